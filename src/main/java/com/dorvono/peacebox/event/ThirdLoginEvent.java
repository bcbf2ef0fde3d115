package com.dorvono.peacebox.event;

/**
 * Posted when a third-party (WeChat) login has finished.
 */
public class ThirdLoginEvent {
    private boolean login;

    public ThirdLoginEvent(boolean login) {
        this.login = login;
    }

    public boolean isLogin() {
        return login;
    }
}
