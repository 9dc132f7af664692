/*
 * Gates debug and error logging behind one static flag, under a fixed tag. The flag is a plain
 * static, so setIsLog affects every caller from then on. While it is false, d and e drop their
 * messages.
 */
package com.telratra.onion.utils;

import android.util.Log;

/**
 * The web views' log, off unless setIsLog(true).
 */
public final class X5LogUtils {

    private static final String TAG = "X5WebView";
    private static boolean isLog = false;

    private X5LogUtils() {
    }

    public static void setIsLog(boolean log) {
        isLog = log;
    }

    public static void d(String msg) {
        if (isLog) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (isLog) {
            Log.e(TAG, msg);
        }
    }
}
