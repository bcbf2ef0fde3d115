package com.dorvono.peacebox.retrofit;

import android.app.Activity;

/**
 * RxSubscriber with success/failure callbacks (GoodsActivity).
 */
public abstract class LCallback<T> extends RxSubscriber<T> {

    public LCallback(Activity mActivity, String msg, boolean showDialog) {
        super(mActivity, msg, showDialog);
    }

    public abstract void onSuccess(T t);

    /** errorCode is -1: RxSubscriber passes on only the text. */
    public abstract void onFailure(int errorCode, String msg);

    @Override
    protected void _onNext(T t) {
        onSuccess(t);
    }

    @Override
    protected void _onError(String message) {
        onFailure(-1, message);
    }
}
