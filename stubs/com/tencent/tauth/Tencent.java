/*
 * Stand-in for the Tencent QQ open SDK (com.tencent.tauth, not served by any registry). QQ sign-in
 * and share are not available in this build: every share request answers the caller's listener
 * with onError ("not available"), and no activity result belongs to QQ.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {

    /**
     * Error code reported for every request: the QQ SDK is not part of this build.
     */
    public static final int ERROR_NOT_AVAILABLE = -6;

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        // The QQ SDK's shareToQQ and shareToQzone start a share through QQ; this stub never shares
        // and always answers onError with ERROR_NOT_AVAILABLE.
        notAvailable(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        notAvailable(listener);
    }

    /**
     * No request went to QQ, so no result is QQ's: always false, and the listener is not called.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private static void notAvailable(IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_NOT_AVAILABLE, "QQ is not available", "the QQ SDK is not part of this build"));
        }
    }
}
