/*
 * Carries a server error message that RxSubscriber reads as "code;text".
 */
package com.dorvono.peacebox.retrofit;

/**
 * Description：自定义服务器抛出的异常，返回异常信息
 */
public class ServerException extends Exception {
    public ServerException(String detailMessage) {
        super(detailMessage);
    }
}
