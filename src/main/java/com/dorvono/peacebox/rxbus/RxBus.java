/*
 * A process-wide event bus. Every event goes through one subject, and subscribers pick out their
 * events by class. postSticky also records the latest event of each exact runtime class in a map,
 * which toObservableSticky reads at call time. Every access to that map synchronizes on the map
 * itself.
 */
package com.dorvono.peacebox.rxbus;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * Event bus on an RxJava 1 subject. post() reaches the subscribers of the event's class;
 * postSticky() also keeps the last event of each class for subscribers that come later.
 */
public class RxBus {
    /**
     * volatile makes the double-checked locking in getDefault publish a fully built instance.
     */
    private static volatile RxBus defaultInstance;

    private final Subject<Object, Object> bus;
    private final Map<Class<?>, Object> stickyEventMap;

    public RxBus() {
        // SerializedSubject lets post be called from several threads at once. PublishSubject gives
        // each subscriber only the events posted after it subscribes.
        bus = new SerializedSubject<>(PublishSubject.create());
        stickyEventMap = new HashMap<>();
    }

    public static RxBus getDefault() {
        if (defaultInstance == null) {
            synchronized (RxBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new RxBus();
                }
            }
        }
        return defaultInstance;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        // ofType also lets through subclasses of eventType, so a subscriber for a supertype
        // receives subclass events too.
        return bus.ofType(eventType);
    }

    public void postSticky(Object event) {
        synchronized (stickyEventMap) {
            // Keyed by the exact runtime class, so one value is kept per class and a newer event
            // replaces the older one. A subclass event is stored under its own class, so
            // toObservableSticky for the supertype does not find it.
            stickyEventMap.put(event.getClass(), event);
        }
        post(event);
    }

    /**
     * Emits the kept sticky event of this class first (if any), then the following ones.
     */
    public <T> Observable<T> toObservableSticky(final Class<T> eventType) {
        synchronized (stickyEventMap) {
            Observable<T> observable = bus.ofType(eventType);
            // The sticky event is looked up when this method is called, not when the result is
            // subscribed. An event posted in between reaches the subscriber only through the live
            // stream.
            final Object event = stickyEventMap.get(eventType);
            if (event != null) {
                // The merged source emits the stored event on each subscription and never
                // completes, so the combined stream stays open as long as the bus.
                return observable.mergeWith(Observable.create(new Observable.OnSubscribe<T>() {
                    @Override
                    public void call(Subscriber<? super T> subscriber) {
                        subscriber.onNext(eventType.cast(event));
                    }
                }));
            }
            return observable;
        }
    }

    public <T> T removeStickyEvent(Class<T> eventType) {
        synchronized (stickyEventMap) {
            // Casting null gives null, so the method returns null when nothing is stored for that
            // class.
            return eventType.cast(stickyEventMap.remove(eventType));
        }
    }

    public void removeAllStickyEvents() {
        synchronized (stickyEventMap) {
            stickyEventMap.clear();
        }
    }
}
