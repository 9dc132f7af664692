/*
 * Static helpers that ask the running app and the system about the app's current state. They
 * report the resumed activity, the top task's activity class, whether the app process is in the
 * foreground, whether the caller is on the main thread, and whether the keyguard is showing. Three
 * of them query system services through the application context that is captured when the class
 * loads.
 */
package com.telratra.app.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Looper;

import com.telratra.app.application.YibanApplication;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

public class YiBanAppUtil {
    /**
     * Read once at class load, so the application instance must exist before any method here is
     * first used.
     */
    private static Context mContext = YibanApplication.getInstance().getApplicationContext();

    /**
     * 获取当前运行的Activity
     */
    public static Activity getTopRunningActivity() {
        try {
            // Reads the platform's private ActivityThread.mActivities map by reflection, along
            // with each record's "paused" and "activity" fields.
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread")
                    .invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map activities = (Map) activitiesField.get(activityThread);
            Activity activity = null;
            // Keeps the last unpaused record in the map's iteration order. If every activity is
            // paused, the result is null.
            for (Object activityRecord : activities.values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    activity = (Activity) activityField.get(activityRecord);
                }
            }
            return activity;
        } catch (Exception e) {
            // Any reflection failure reaches the caller as an unchecked RuntimeException wrapping
            // the cause.
            throw new RuntimeException(e);
        }
    }

    public static String getTopActivityName() {
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for the first running task only. When no task comes back, the method returns an
        // empty name.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
            return runningTaskInfos.get(0).topActivity.getClassName();
        }
        return "";
    }

    public static boolean isAppForeground() {
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        if (runningProcesses == null || runningProcesses.isEmpty()) {
            return false;
        }
        String mainTaskName = mContext.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : runningProcesses) {
            // Only a process named exactly the package name, ignoring case, counts, and the first
            // such entry decides. Any importance other than IMPORTANCE_FOREGROUND gives false.
            if (process.processName.equalsIgnoreCase(mainTaskName)) {
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    public static boolean isOnMainThread() {
        return (Looper.myLooper() == Looper.getMainLooper());
    }

    public static boolean isScreenLock() {
        KeyguardManager km = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
        // Without a KeyguardManager, the screen is reported as unlocked.
        if (km == null) {
            return false;
        }
        return km.inKeyguardRestrictedInputMode();
    }
}
