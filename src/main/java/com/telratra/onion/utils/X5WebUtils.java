/*
 * Starts the X5 core's preparation for the application through QbSdk.preInit. Both callbacks only
 * log through X5LogUtils, so their output appears only when logging is on. onViewInitFinished
 * reports whether the X5 core is in use.
 */
package com.telratra.onion.utils;

import android.app.Application;

import com.tencent.smtt.sdk.QbSdk;

/**
 * Prepares the X5 web core once for the application: loads the core if one is installed
 * (QbSdk.preInit; it downloads nothing), else the web views use the system WebView.
 */
public final class X5WebUtils {

    private X5WebUtils() {
    }

    public static void init(Application application) {
        QbSdk.preInit(application, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                X5LogUtils.d("x5 core init finished");
            }

            @Override
            public void onViewInitFinished(boolean isX5) {
                X5LogUtils.d("x5 view init finished, x5 core in use: " + isX5);
            }
        });
    }
}
