/*
 * Reports whether the app may post notifications, and opens the system page where the user changes
 * that, either plainly or for a result. Both openers share settingIntent, which picks the page by
 * Android version.
 */
package com.telratra.app.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.telratra.app.application.YibanApplication;

/**
 * 通知权限：是否已开启，打开系统的通知设置页。
 */
public class NotificationHelper {

    /** Request code of openNotificationSettingForResult. */
    public static final int REQUEST_CODE_NOTIFICATION_SETTING = 291;

    public static boolean isNotificationsEnabled() {
        // Uses the application context, so it can be asked from anywhere; it reflects the app-wide
        // notification switch.
        return NotificationManagerCompat.from(YibanApplication.getContext()).areNotificationsEnabled();
    }

    private static Intent settingIntent(Activity activity) {
        Intent intent;
        // From Android 8.0 the app's own notification settings open directly. Older versions lack
        // that action and get the app details page, from which notifications are reached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        }
        return intent;
    }

    public static void openNotificationSetting(Activity activity) {
        activity.startActivity(settingIntent(activity));
    }

    /**
     * The caller reads the new state in onActivityResult with request code 291.
     */
    public static void openNotificationSettingForResult(Activity activity) {
        activity.startActivityForResult(settingIntent(activity), REQUEST_CODE_NOTIFICATION_SETTING);
    }
}
