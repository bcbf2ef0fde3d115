package com.dorvono.peacebox.wxapi;

import android.app.Activity;

import com.dorvono.peacebox.App;
import com.dorvono.peacebox.bean.AppUser;
import com.dorvono.peacebox.event.ThirdLoginEvent;
import com.dorvono.peacebox.retrofit.RxSubscriber;
import com.dorvono.peacebox.rxbus.RxBus;
import com.dorvono.peacebox.utils.SPUtil;
import com.dorvono.peacebox.utils.ToastUtil;

/**
 * Handles the login result. The activity leaves through onBackPressed on both success and error.
 */
class WXEntryActivity$1 extends RxSubscriber<AppUser> {
    final WXEntryActivity activity;

    WXEntryActivity$1(WXEntryActivity wxEntryActivity,
                      Activity context, String hintMsg, boolean showDialog) {
        super(context, hintMsg, showDialog);
        activity = wxEntryActivity;
    }

    @Override
    protected void _onError(String message) {
        ToastUtil.toastShort(message, activity);
        activity.onBackPressed();
    }

    @Override
    protected void _onNext(AppUser appUser) {
        // In-memory login state, user and token are set before the token is also saved through
        // SPUtil under "token".
        App.getInstance().setLogin(true);
        App.getInstance().setAppUser(appUser);
        App.getInstance().setToken(appUser.getToken());
        SPUtil.saveString("token", appUser.getToken());
    }

    @Override
    public void onCompleted() {
        // Runs only when the stream ends without error, so the success toast and event never
        // follow _onError.
        super.onCompleted();
        ToastUtil.toastShort("登录成功", activity);
        RxBus.getDefault().post(new ThirdLoginEvent(true));
        activity.onBackPressed();
    }
}
