/*
 * Tells callers whether an activity is unusable: a null, finishing or already destroyed activity
 * all give true.
 */
package com.telratra.app.yiban.helper;

import android.app.Activity;

public class ActivityHelper {
    public static boolean isActivityDestroyed(Activity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return true;
        }
        return false;
    }
}
