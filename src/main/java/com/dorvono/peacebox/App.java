/*
 * Application subclass that, when created, publishes itself and its context through static
 * getters, installs a process-wide crash handler and initializes the push, map, WeChat and Tencent
 * SDKs. Activities register weak references here when created and remove them when destroyed, so
 * exit() can finish each one still alive. Login state, user and token are held only in memory on
 * this instance. The crash handler keeps the time of the last crash in private preferences so that
 * it does not relaunch in a loop.
 */
package com.dorvono.peacebox;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.dorvono.peacebox.bean.AppUser;
import com.dorvono.peacebox.ui.activities.MainActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class App extends Application {

    /**
     * Assigned in onCreate; until then getContext returns null.
     */
    private static Context context;
    private static Tencent mTencent;
    private static App instance;
    /**
     * Holds weak references, so an entry never keeps a destroyed activity alive; add, remove and
     * exit lock the list itself.
     */
    private final List<WeakReference<Activity>> mActivities = new LinkedList<>();
    private boolean isLogin;
    private AppUser appUser;
    private String token;
    private IWXAPI api;

    public static Context getContext() {
        return context;
    }

    public static App getInstance() {
        return instance;
    }

    public static Tencent getmTencent() {
        return mTencent;
    }

    /**
     * Registers the activity as running and returns its weak reference.
     */
    public WeakReference<Activity> addActivity(Activity activity) {
        synchronized (mActivities) {
            WeakReference<Activity> wrActivity = new WeakReference<Activity>(activity);
            mActivities.add(wrActivity);
            // Callers must keep this exact object, because removeActivity matches by identity and
            // WeakReference does not override equals.
            return wrActivity;
        }
    }

    public void exit() {
        synchronized (mActivities) {
            // A reference whose activity was already collected yields null and is skipped; clear
            // then drops every entry.
            for (WeakReference<Activity> wrActivity : mActivities) {
                Activity activity = wrActivity.get();
                if (activity != null) {
                    activity.finish();
                }
            }
            mActivities.clear();
        }
    }

    public AppUser getAppUser() {
        return appUser;
    }

    /**
     * Counts entries, including references whose activity was already collected.
     */
    public int getCurrentRunningActivitySize() {
        return mActivities.size();
    }

    public String getToken() {
        return token;
    }

    public String getTopActivity() {
        ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Only the front task is requested, and the class name of its top activity is returned.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
        if (runningTaskInfos != null)
            return (runningTaskInfos.get(0).topActivity).getClassName();
        else
            return null;
    }

    /**
     * Returns the live list, not a copy, so iteration should lock on it as the methods here do.
     */
    public List<WeakReference<Activity>> getmActivities() {
        return mActivities;
    }

    public boolean isLogin() {
        return isLogin;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getInstance and getContext work for everything that runs afterwards,
        // including the crash handler, which starts activities through context.
        instance = this;
        context = getApplicationContext();
        Thread.setDefaultUncaughtExceptionHandler(new MyUnCaughtExceptionHandle());
        JPushInterface.setDebugMode(false);
        JPushInterface.init(context);
        SDKInitializer.initialize(context);
        api = WXAPIFactory.createWXAPI(getApplicationContext(), getString(R.string.wechat_appid), true);
        api.registerApp(getString(R.string.wechat_appid));
        mTencent = Tencent.createInstance(getString(R.string.tencent_appid), getApplicationContext());
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        exit();
    }

    public void removeActivity(WeakReference<Activity> wrActivity) {
        synchronized (mActivities) {
            mActivities.remove(wrActivity);
        }
    }

    public void setAppUser(AppUser appUser) {
        this.appUser = appUser;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public void setToken(String token) {
        this.token = token;
    }

    private class MyUnCaughtExceptionHandle implements Thread.UncaughtExceptionHandler {

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            ex.printStackTrace();
            // Any throwable except UnsatisfiedLinkError relaunches MainActivity, unless the last
            // crash came within a minute: a crash while the relaunched screen starts would relaunch
            // it forever. In every case the process is then killed.
            SharedPreferences crashes = getSharedPreferences("crash", MODE_PRIVATE);
            // Defaults to 0, so with no crash on record the one-minute check always passes.
            long lastCrash = crashes.getLong("last_crash", 0);
            // commit writes synchronously, so the time is stored before the process is killed
            // below.
            crashes.edit().putLong("last_crash", System.currentTimeMillis()).commit();
            // Example: a crash 30 s after the last one skips the relaunch, while a crash 90 s
            // after it relaunches.
            if (!(ex instanceof UnsatisfiedLinkError) && System.currentTimeMillis() - lastCrash > 60 * 1000) {
                Intent intent = new Intent(context, MainActivity.class);
                // NEW_TASK is needed because context is the application, not an activity;
                // CLEAR_TASK drops the screens of the old task.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }
}
