package com.dorvono.peacebox;

import com.dorvono.peacebox.bean.AppUser;
import com.dorvono.peacebox.bean.LoginResponse;
import com.dorvono.peacebox.retrofit.RxHelper;
import com.dorvono.peacebox.retrofit.ServiceApi;
import com.dorvono.peacebox.utils.SPUtil;

import java.io.UncheckedIOException;

import shopserver.ShopServer;

/**
 * The server stand-in for tests: started once in-process on 127.0.0.1:18089 (the app's server_url).
 * Its store lives as long as the test JVM; call server().store().reset() for a fresh seed.
 */
public class TestServer {
    private static ShopServer server;

    public static synchronized ShopServer start() {
        // Another test JVM on this machine may hold the port: wait (up to 5 minutes) until it ends.
        for (long end = System.currentTimeMillis() + 300_000; server == null; ) {
            try {
                server = ShopServer.start(18089);
            } catch (UncheckedIOException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ignored) {
                }
            }
        }
        return server;
    }

    public static ShopServer server() {
        return start();
    }

    /**
     * Logs in like LoginActivity does: asks for an SMS code, reads it from the server's SMS log,
     * logs in with it; then saves SP "token" and sets App's login state, user and token.
     */
    public static AppUser login(String mobile) {
        start();
        ServiceApi.getLoginSms(mobile).compose(RxHelper.handleResult(Object.class)).toBlocking().first();
        String code = server.store().lastSmsCode(mobile);
        LoginResponse response = ServiceApi.login(mobile, code)
                .compose(RxHelper.handleResult(LoginResponse.class)).toBlocking().first();
        AppUser user = response.getAppUser();
        SPUtil.saveString("token", user.getToken());
        App.getInstance().setLogin(true);
        App.getInstance().setAppUser(user);
        App.getInstance().setToken(user.getToken());
        return user;
    }
}
