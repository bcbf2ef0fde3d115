// Stand-in for Tencent's QQ open SDK client (not served). There is no QQ app on this machine.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
    private final String appId;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context.getApplicationContext();
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    /** Server-side login leaves no access token on the device, so no client session is ever held. */
    public boolean isSessionValid() {
        return false;
    }

    /**
     * No QQ app asks the user here: authorisation completes at once (on the main looper, as the SDK's
     * activity result would) with the openid that stands for this installation.
     */
    public int loginServerSide(Activity activity, String scope, final IUiListener listener) {
        final JSONObject values = new JSONObject();
        try {
            values.put("ret", 0);
            values.put("openid", installationOpenId());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(values);
            }
        });
        return 0;
    }

    /** The openid that stands for this installation, as loginServerSide gives it. */
    public String getOpenId() {
        return installationOpenId();
    }

    /** A random id made once and kept in this app's preferences. */
    private String installationOpenId() {
        SharedPreferences sp = context.getSharedPreferences("tencent_" + appId, Context.MODE_PRIVATE);
        String openId = sp.getString("openid", null);
        if (openId == null) {
            openId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            sp.edit().putString("openid", openId).apply();
        }
        return openId;
    }

    /** This stand-in starts no QQ activity, so no activity result carries QQ data. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    /** Sharing needs the QQ app, which is not here: the listener gets an error. */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        notInstalled(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        notInstalled(listener);
    }

    private static void notInstalled(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(-1, "QQ is not installed", null));
            }
        });
    }
}
