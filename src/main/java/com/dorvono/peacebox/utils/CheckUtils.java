package com.dorvono.peacebox.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.dorvono.peacebox.App;
import com.dorvono.peacebox.ui.activities.LoginActivity;

import java.util.List;

/**
 * Empty checks, error prompts and the login check.
 */
public class CheckUtils {

    public static boolean isEmptyStr(String str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean isNoEmptyStr(String str) {
        return !TextUtils.isEmpty(str);
    }

    public static boolean isEmptyList(List list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNoEmptyList(List list) {
        return !isEmptyList(list);
    }

    /**
     * Shows the message of a failed request.
     */
    public static void checkResultCode(Activity activity, int code, String msg) {
        ToastUtil.toastShort(msg, activity);
    }

    public static void showErrorPrompt(String msg) {
        ToastUtil.toastShort(msg, App.getContext());
    }

    /**
     * True when logged in; otherwise opens the login screen and returns false.
     */
    public static boolean checkLogin(Activity activity) {
        if (App.getInstance().isLogin()) {
            return true;
        }
        activity.startActivity(new Intent(activity, LoginActivity.class));
        return false;
    }
}
