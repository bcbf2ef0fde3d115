/*
 * Forwards to android.util.Log, using the fixed tag when none is given; String.valueOf turns a
 * null message into "null" so Log always gets a string.
 */
package com.dorvono.peacebox.utils;

import android.util.Log;

/**
 * Log wrapper with a default tag.
 */
public class Logger {
    private static final String TAG = "peacebox";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
