package com.dorvono.peacebox.bean;

/**
 * Upload token and url prefix (ending with '/') for the avatar upload.
 */
public class QiniuUpload {
    private String token;
    private String path;

    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
