/*
 * Both transformers pass each raw body through unwrap, which parses the envelope, records
 * serverTime and rejects a missing or nonzero code. After that they differ only in how they read
 * data. Failures, parse errors included, are returned as Observable.error inside flatMap, so they
 * reach the subscriber's onError instead of being thrown.
 */
package com.dorvono.peacebox.retrofit;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.functions.Func1;

/**
 * Unwraps the server's envelope {"code","msg","data","serverTime"}: code 0 gives the data parsed
 * into the asked class (null when absent; an empty list for lists), any other code fails with
 * ServerException("code;msg").
 */
public class RxHelper {

    /** The server clock of the latest answer, "yyyy-MM-dd HH:mm:ss" (device clock until then). */
    public static String serverTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());

    /**
     * For each body: a missing data gives null. String gives data as text, Object gives it as
     * fastjson parsed it, and any other class re-parses the data text into that class.
     */
    public static <T> Observable.Transformer<String, T> handleResult(final Class<T> clazz) {
        return new Observable.Transformer<String, T>() {
            @Override
            public Observable<T> call(Observable<String> source) {
                return source.flatMap(new Func1<String, Observable<T>>() {
                    @Override
                    public Observable<T> call(String body) {
                        try {
                            JSONObject envelope = unwrap(body);
                            Object data = envelope.get("data");
                            T result;
                            // This null is emitted to onNext, so subscribers of a nullable result
                            // must check for it.
                            if (data == null) {
                                result = null;
                            } else if (clazz == String.class || clazz == Object.class) {
                                result = clazz.cast(clazz == String.class ? envelope.getString("data") : data);
                            } else {
                                result = JSON.parseObject(envelope.getString("data"), clazz);
                            }
                            return Observable.just(result);
                        } catch (Exception e) {
                            return Observable.error(e);
                        }
                    }
                });
            }
        };
    }

    /**
     * Callers name the type argument as the element type, as the list type or not at all, so the
     * transformer is raw; it gives a List of clazz.
     */
    public static <T> Observable.Transformer handleList(final Class<?> clazz) {
        return new Observable.Transformer<String, List<?>>() {
            @Override
            public Observable<List<?>> call(Observable<String> source) {
                return source.flatMap(new Func1<String, Observable<List<?>>>() {
                    @Override
                    public Observable<List<?>> call(String body) {
                        try {
                            JSONObject envelope = unwrap(body);
                            String data = envelope.getString("data");
                            List<?> list = data == null ? null : JSON.parseArray(data, clazz);
                            // A missing data, or one that parses to null, yields a new empty
                            // ArrayList, so subscribers always get a list.
                            return Observable.<List<?>>just(list == null ? new ArrayList<>() : list);
                        } catch (Exception e) {
                            return Observable.error(e);
                        }
                    }
                });
            }
        };
    }

    private static JSONObject unwrap(String body) throws ServerException {
        JSONObject envelope;
        // A body that is not JSON, or that parses to null, fails with code -1 in the same
        // "code;msg" form.
        try {
            envelope = JSON.parseObject(body);
        } catch (Exception e) {
            throw new ServerException("-1;数据解析失败");
        }
        if (envelope == null) {
            throw new ServerException("-1;数据解析失败");
        }
        // Only answers that carry serverTime update it. This happens before the code check, so
        // failed answers update it too.
        if (envelope.getString("serverTime") != null) {
            serverTime = envelope.getString("serverTime");
        }
        Integer code = envelope.getInteger("code");
        // A missing code counts as failure: {"msg":"x"} gives ServerException("null;x"), and code
        // 3 with no msg gives "3;".
        if (code == null || code != 0) {
            String msg = envelope.getString("msg");
            throw new ServerException(code + ";" + (msg == null ? "" : msg));
        }
        return envelope;
    }
}
