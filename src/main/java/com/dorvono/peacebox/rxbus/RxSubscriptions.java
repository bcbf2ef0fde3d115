/*
 * Keeps screen subscriptions in one shared composite so they can be released one at a time.
 */
package com.dorvono.peacebox.rxbus;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Holds the bus subscriptions of the screens; remove() unsubscribes.
 */
public class RxSubscriptions {
    /**
     * Static and shared by every caller; add and remove ignore null.
     */
    private static CompositeSubscription mSubscriptions = new CompositeSubscription();

    public static void add(Subscription s) {
        if (s != null) {
            mSubscriptions.add(s);
        }
    }

    public static void remove(Subscription s) {
        if (s != null) {
            mSubscriptions.remove(s);
        }
    }
}
