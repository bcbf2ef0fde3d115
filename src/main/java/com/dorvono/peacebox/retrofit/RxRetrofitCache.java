/*
 * Serves a value from the local cache when one is read back, otherwise from the given network
 * Observable, whose results are saved under the same key. The cache read runs on the io scheduler
 * and is observed on the Android main thread. forceRefresh skips the cache read.
 */
package com.dorvono.peacebox.retrofit;

import android.content.Context;

import java.io.Serializable;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RxRetrofitCache {

    /**
     * Same as the full overload, with an expireTime of 0.
     */
    public static <T> Observable<T> load(final Context context, final String key,Observable<T> source, boolean forceRefresh) {
        return load(context,key,0,source,forceRefresh);
    }

    /**
     * 本地缓存，已处理线程调度
     *  @param context 上下文
     * @param key 缓存内容的key
     * @param expireTime 数据的缓存时间
     * @param source 本地确实没有数据时 需要获取的 被观察者
     * @param forceRefresh 是否强制刷新
     */
    public static <T> Observable<T> load(final Context context, final String key, final long expireTime,
            Observable<T> source, boolean forceRefresh) {

        //创建一个用于修改源Observable的自定义Observable
        Observable<T> cache = Observable.<T>create(new Observable.OnSubscribe<T>() {

            @Override
            public void call(Subscriber<? super T> subscriber) {
                //读取本地缓存中Key对应的数据
                Serializable cache = (Serializable) CacheManager.readObject(context, key, expireTime);
                // Emitting without onCompleted is enough: first() below takes this one item and
                // unsubscribes, so the network source is never subscribed.
                if (cache != null) {//如果有数据 就不去调用网络请求
                    subscriber.onNext((T) cache);//通知订阅者
                } else {
                    subscriber.onCompleted();
                }
            }//onNext()和onCompleted() 互斥只调用一个

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        // 获取网络源头
        Observable<T> mNetwork = source.map(new Func1<T, T>() {
            @Override
            public T call(T result) { //在这里保存数据 并传递给下游
                CacheManager.saveObject(context, (Serializable) result, key); //相应结果存储到本地
                return result;//返回去 给观察者 onNext()
            }
        });

        //concat,可以多级嵌套，几级缓存，就写几级，确保顺序
        return forceRefresh ? mNetwork : Observable.concat(cache, mNetwork).first();
    }
}
