/*
 * Runs one location request at a time from a singleton whose fields hold that request's state.
 * registerLocationAuto first tries the newest last-known fix. Failing that, it listens on every
 * enabled provider and arms a main-thread timeout. Either path ends in geocode or in a false
 * result. stopUpdates clears the listener and the timeout together, so a late fix and the timeout
 * cannot both act. placeApi and its shared OkHttp client serve the geocoding call and can also be
 * used on their own.
 */
package com.dorvono.peacebox.manager;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorvono.peacebox.App;
import com.dorvono.peacebox.R;
import com.dorvono.peacebox.event.LocationEvent;
import com.dorvono.peacebox.rxbus.RxBus;
import com.dorvono.peacebox.utils.SPUtil;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Locates the user: takes a fix from Android's location service, asks the server's reverse
 * geocoding for the address, saves position, address and city (SPUtil) and posts
 * LocationEvent(true). No fix within the timeout, or no address, posts LocationEvent(false).
 */
public class LocationManager {
    /**
     * Milliseconds to wait for a live fix once the listeners are registered; 15000 is 15 seconds.
     */
    private static final long FIX_TIMEOUT = 15000;
    private static LocationManager iManager;

    /**
     * Bound to the main looper, the same looper the listener callbacks use, so the timeout and a
     * fix never run at the same moment on different threads.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private android.location.LocationManager systemManager;
    private LocationListener listener;
    private Runnable timeout;
    private static OkHttpClient client;

    public static synchronized LocationManager getIManager() {
        if (iManager == null) {
            iManager = new LocationManager();
        }
        return iManager;
    }

    /**
     * Locates once; the result comes as a LocationEvent on RxBus.
     */
    public void registerLocationAuto(Activity activity) {
        // Cancels any earlier request first, so calling this again leaves at most one listener and
        // one timeout active.
        stopUpdates();
        // Taken from the application context, so the stored manager does not refer to the
        // activity.
        systemManager = (android.location.LocationManager) activity.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
        try {
            // getProviders(true) lists only enabled providers; an empty list means no provider can
            // be asked.
            List<String> providers = systemManager.getProviders(true);
            Location best = null;
            for (String provider : providers) {
                Location location = systemManager.getLastKnownLocation(provider);
                // Keeps the cached fix with the newest time stamp, e.g. a fix 2 minutes old beats
                // one 10 minutes old. Its age is not otherwise limited.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            // A cached fix is used at once, so no listener or timeout is set up.
            if (best != null) {
                geocode(best);
                return;
            }
            if (providers.isEmpty()) {
                postResult(false);
                return;
            }
            listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // Several providers may deliver; only the first fix counts.
                    if (listener != this) {
                        return;
                    }
                    // Removes the listener from every provider and cancels the timeout before
                    // geocoding, so no second fix or timeout result follows this one.
                    stopUpdates();
                    geocode(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            for (String provider : providers) {
                // minTime 0 and minDistance 0 ask for every update. Callbacks arrive on the main
                // looper, like the timeout.
                systemManager.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
            }
            timeout = new Runnable() {
                @Override
                public void run() {
                    // Clearing the listener makes any fix that arrives after the timeout return
                    // early.
                    stopUpdates();
                    postResult(false);
                }
            };
            handler.postDelayed(timeout, FIX_TIMEOUT);
        } catch (SecurityException e) {
            // No location permission.
            stopUpdates();
            postResult(false);
        }
    }

    /**
     * Each part is guarded, so this can run when no request is active. listener is always set to
     * null, which is what makes stale callbacks return early.
     */
    private void stopUpdates() {
        if (timeout != null) {
            handler.removeCallbacks(timeout);
            timeout = null;
        }
        if (listener != null && systemManager != null) {
            systemManager.removeUpdates(listener);
        }
        listener = null;
    }

    private void geocode(Location location) {
        final String lat = String.valueOf(location.getLatitude());
        final String lng = String.valueOf(location.getLongitude());
        // placeApi subscribes on the io scheduler and nothing switches back, so the SPUtil saves
        // and the posted event happen off the main thread.
        placeApi("geocoder?location=" + lat + "," + lng)
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onNext(String body) {
                        JSONObject json = JSON.parseObject(body);
                        // Only status 0 with a result object counts as found; any other status, or
                        // a missing result, posts false.
                        JSONObject result = json.getIntValue("status") == 0 ? json.getJSONObject("result") : null;
                        if (result == null) {
                            postResult(false);
                            return;
                        }
                        String formatted = result.getString("formatted_address");
                        String name = formatted;
                        JSONArray pois = result.getJSONArray("pois");
                        // The first nearby place's name becomes the short address name. The
                        // formatted address is used instead when there is no place or its name is
                        // empty.
                        if (pois != null && !pois.isEmpty() && !TextUtils.isEmpty(pois.getJSONObject(0).getString("name"))) {
                            name = pois.getJSONObject(0).getString("name");
                        }
                        JSONObject component = result.getJSONObject("addressComponent");
                        SPUtil.saveLocation(lat, lng);
                        SPUtil.saveAddressName(name);
                        SPUtil.saveAddressDes(formatted);
                        // The city is saved only when addressComponent exists, while the city code
                        // is saved either way, possibly as null.
                        if (component != null) {
                            SPUtil.saveCity(component.getString("city"));
                        }
                        SPUtil.saveCityCode(result.getString("cityCode"));
                        postResult(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Request failures end here with a false result.
                        postResult(false);
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    /**
     * GET on the place services of the server (reverse geocoding, place search, open cities),
     * answering the body on the io scheduler.
     */
    public static Observable<String> placeApi(final String pathAndQuery) {
        // fromCallable defers the request until subscription, so each subscribe sends a new GET.
        // The path is appended unchanged to the server_url string.
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                Request request = new Request.Builder()
                        .url(App.getContext().getString(R.string.server_url) + pathAndQuery).build();
                Response response = getClient().newCall(request).execute();
                try {
                    // The whole body is read as a string, and the response is closed in finally
                    // even when reading throws. Bodies of non-2xx answers are returned like any
                    // other.
                    return response.body().string();
                } finally {
                    response.close();
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * One client, built on first use under the class lock and shared by every placeApi call.
     * Connect and read each time out after 10 seconds.
     */
    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    /**
     * Both the success and every failure path end in this single post.
     */
    private void postResult(boolean located) {
        RxBus.getDefault().post(new LocationEvent(located));
    }
}
