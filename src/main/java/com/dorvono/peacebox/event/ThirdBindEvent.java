/*
 * Carries the result of one bind attempt: a success flag and an error text. Both are set in the
 * constructor and only read afterwards.
 */
package com.dorvono.peacebox.event;

/**
 * Posted when binding a third-party (WeChat) account has finished.
 */
public class ThirdBindEvent {
    private boolean bindSuccess;
    private String errorMessage;

    public ThirdBindEvent(boolean bindSuccess, String errorMessage) {
        this.bindSuccess = bindSuccess;
        this.errorMessage = errorMessage;
    }

    public boolean isBindSuccess() {
        return bindSuccess;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
