/*
 * Returns a login result made of a user record and the newregister flag, which reads false unless
 * set.
 */
package com.dorvono.peacebox.bean;

import java.io.Serializable;

public class LoginResponse implements Serializable {
    private AppUser appUser;
    private boolean newregister;

    public AppUser getAppUser() {
        return this.appUser;
    }

    public boolean isNewregister() {
        return this.newregister;
    }

    public void setAppUser(AppUser appUser) {
        this.appUser = appUser;
    }

    public void setNewregister(boolean newregister) {
        this.newregister = newregister;
    }
}
