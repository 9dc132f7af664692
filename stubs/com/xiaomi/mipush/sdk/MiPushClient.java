/*
 * Stand-in for xiaomi mipush (not served by any registry): registration and alias calls are
 * accepted and kept locally (the registration in the "mipush" preferences); no push channel is
 * opened.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

public class MiPushClient {

    private static final String TAG = "MiPushClient";

    private static String sAlias;

    public static void registerPush(Context context, String appId, String appKey) {
        context.getSharedPreferences("mipush", Context.MODE_PRIVATE).edit()
                .putString("appId", appId).putString("appKey", appKey).apply();
        Log.i(TAG, "registered " + appId + " (stand-in, no push channel)");
    }

    /**
     * Context and category are ignored, and the alias is kept only in memory.
     */
    public static void setAlias(Context context, String alias, String category) {
        sAlias = alias;
    }

    public static void unsetAlias(Context context, String alias, String category) {
        if (alias != null && alias.equals(sAlias)) {
            sAlias = null;
        }
    }
}
