package com.dorvono.peacebox.wxapi;

import android.app.Activity;

import com.dorvono.peacebox.event.ThirdBindEvent;
import com.dorvono.peacebox.retrofit.RxSubscriber;
import com.dorvono.peacebox.rxbus.RxBus;
import com.dorvono.peacebox.utils.ToastUtil;

/**
 * The bind outcome is always reported through ThirdBindEvent. The activity finishes in _onNext or
 * _onError, never in onCompleted.
 */
class WXEntryActivity$2 extends RxSubscriber<Object> {
    final WXEntryActivity activity;

    WXEntryActivity$2(WXEntryActivity wxEntryActivity,
                      Activity context, String hintMsg, boolean showDialog) {
        super(context, hintMsg, showDialog);
        activity = wxEntryActivity;
    }

    @Override
    protected void _onError(String message) {
        // No toast on failure; the message travels in the event instead.
        RxBus.getDefault().post(new ThirdBindEvent(false, message));
        activity.finish();
    }

    @Override
    protected void _onNext(Object o) {
        ToastUtil.toastShort("绑定成功", activity);
        RxBus.getDefault().post(new ThirdBindEvent(true, "success"));
        activity.finish();
    }

    @Override
    public void onCompleted() {
        super.onCompleted();
    }
}
