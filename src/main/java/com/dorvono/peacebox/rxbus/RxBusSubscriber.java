package com.dorvono.peacebox.rxbus;

import rx.Subscriber;

/**
 * Subscriber for RxBus events: a failure inside onEvent is caught, so one bad event does not end
 * the subscription.
 */
public abstract class RxBusSubscriber<T> extends Subscriber<T> {

    @Override
    public void onNext(T t) {
        try {
            onEvent(t);
        } catch (Exception e) {
            e.printStackTrace();
            onError(e);
        }
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    protected abstract void onEvent(T t);
}
