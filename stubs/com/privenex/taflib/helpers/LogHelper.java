// Stand-in for the unavailable taflib helper library, written from the app's calls.
package com.privenex.taflib.helpers;

import android.util.Log;

public class LogHelper {
    private static final String TAG = "taflib";

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag != null ? tag : TAG, String.valueOf(msg));
    }

    public static void logx(Throwable e) {
        logx(TAG, e);
    }

    public static void logx(String tag, Throwable e) {
        Log.e(tag != null ? tag : TAG, e != null ? String.valueOf(e.getMessage()) : "null", e);
    }
}
