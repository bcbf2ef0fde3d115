package com.dorvono.peacebox.bean;

/**
 * One merchant environment or qualification image.
 */
public class MerchantEnvir {
    private String url;

    public MerchantEnvir(String url) {
        this.url = url;
    }

    public String getUrl() {
        return this.url;
    }
}
