/*
 * Holds a user's token, name, mobile number and header image string, plus the id and creation time
 * it inherits from BaseBean.
 */
package com.dorvono.peacebox.bean;

public class AppUser extends BaseBean {
    /**
     * The token is stored exactly as given; nothing in this class checks it or expires it.
     */
    private String token;
    private String name;
    private String mobile;
    private String headerImg;

    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return this.mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getHeaderImg() {
        return this.headerImg;
    }

    public void setHeaderImg(String headerImg) {
        this.headerImg = headerImg;
    }
}
