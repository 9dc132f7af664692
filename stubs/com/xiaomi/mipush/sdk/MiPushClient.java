/*
 * Stand-in for xiaomi mipush (not served by any registry): registration and alias calls are
 * accepted and kept locally; no push channel is opened.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

public class MiPushClient {

    private static final String TAG = "MiPushClient";

    private static String sAlias;

    public static void registerPush(Context context, String appId, String appKey) {
        Log.i(TAG, "push not available (stand-in), register ignored");
    }

    public static void setAlias(Context context, String alias, String category) {
        sAlias = alias;
    }

    public static void unsetAlias(Context context, String alias, String category) {
        if (alias != null && alias.equals(sAlias)) {
            sAlias = null;
        }
    }
}
