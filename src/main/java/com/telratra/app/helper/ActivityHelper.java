/*
 * Treats an Activity as unusable when it is null, finishing, or already destroyed, checked in that
 * order.
 */
package com.telratra.app.helper;

import android.app.Activity;

public class ActivityHelper {
    /**
     * 判断activity是否被销毁
     */
    public static boolean isActivityDestroyed(Activity activity) {
        if (activity == null) {
            return true;
        }
        if (activity.isFinishing()) {
            return true;
        }
        return activity.isDestroyed();
    }
}
