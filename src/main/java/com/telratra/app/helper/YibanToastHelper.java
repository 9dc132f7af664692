/*
 * Shows short info toasts and long warning toasts from any thread. The overloads without a context
 * use the application context. All four entry points end in show, which drops empty input and
 * posts the toast to the main looper when it is called from another thread.
 */
package com.telratra.app.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.telratra.app.application.YibanApplication;

/**
 * 提示：普通提示（短）和警告提示（长），可在任意线程调用。
 */
public class YibanToastHelper {

    /**
     * Bound to the main looper, so posted toasts run on the UI thread.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void infoToast(String message) {
        infoToast(YibanApplication.getContext(), message);
    }

    public static void infoToast(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void warnToast(String message) {
        warnToast(YibanApplication.getContext(), message);
    }

    public static void warnToast(Context context, String message) {
        show(context, message, Toast.LENGTH_LONG);
    }

    private static void show(final Context context, final String message, final int duration) {
        // A null context, or a null or empty message, shows nothing.
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        // The application context is preferred so the toast does not keep the caller's context.
        // The passed context is used only when getApplicationContext returns null.
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(app, message, duration).show();
        } else {
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(app, message, duration).show();
                }
            });
        }
    }
}
