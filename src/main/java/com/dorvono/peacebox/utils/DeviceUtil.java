/*
 * Reads connectivity and the app's own package record through App's context. Both version getters
 * share getPackageInfo and fall back to 0 or an empty string when the package lookup fails.
 */
package com.dorvono.peacebox.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorvono.peacebox.App;

/**
 * Network state and the installed version of this app, read through the application context.
 */
public class DeviceUtil {

    /**
     * True when a network is connected.
     */
    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) App.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as offline rather than throwing.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // When no network is active the info is null, which is also reported as not connected.
        return info != null && info.isConnected();
    }

    public static int getAppVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo() {
        Context context = App.getContext();
        try {
            // Flags 0 asks for no extra package data; the name looked up is the running app's own.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
