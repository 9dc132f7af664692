/*
 * Collects device, screen and app details into one DeviceInfo and can render it as a JSON string.
 * getDeviceInfo caches the first object it builds in a static field and returns that same object
 * on every later call. The fields it cannot fill stay at their defaults.
 */
package com.telratra.app.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.telratra.app.application.YibanApplication;

import java.io.File;
import java.util.Locale;

public class DeviceInfoUtils {
    private static DeviceInfo info;

    public static DeviceInfo getDeviceInfo(Context context) {
        // The cache does not depend on context. If the first call passes null, every later call
        // returns an object with only deviceName set.
        if (info != null) {
            return info;
        }

        info = new DeviceInfo();

        try {
            info.deviceName = Build.PRODUCT;
            if (context == null) {
                return info;
            }
            info.systemName = "Android";
            info.systemVersion = Build.VERSION.RELEASE;
            // Joins manufacturer and model with ":", while deviceLocalModel keeps the model alone.
            info.deviceModel = Build.MANUFACTURER + ":" + Build.MODEL;
            info.deviceLocalModel = Build.MODEL;
            // Language and country are joined with "_". The country part can be empty, which
            // leaves a trailing underscore.
            info.deviceLocale = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
            info.deviceJailBreak = isRooted() ? 1 : 0;

            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            info.screenWidth = metrics.widthPixels;
            info.screenHeight = metrics.heightPixels;
            info.pixelRatio = metrics.density;

            info.statusBarHeight = getStatusBarHeight();

            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            info.appName = context.getPackageName();
            info.appVersion = pi.versionName;
            info.appBuild = pi.versionCode;
        } catch (Exception e) {
            return info;
        }

        return info;
    }

    public static int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's own status_bar_height dimension. getIdentifier returns 0 when
        // the resource is not found, so the method then returns 0.
        int resourceId = YibanApplication.getInstance().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = YibanApplication.getInstance().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private static boolean isRooted() {
        // Returns true as soon as either of the two fixed su paths exists.
        String[] suPaths = {"/system/bin/su", "/system/xbin/su"};
        boolean ret = false;

        for (String s : suPaths) {
            File suFile = new File(s);
            if (suFile.exists()) {
                ret = true;
                break;
            }
        }

        return ret;
    }

    public static class DeviceInfo {
        public String deviceName; //设备名称
        public String systemName; // 操作系统
        public String systemVersion; // 系统版本
        public String deviceModel; // 设备型号
        public String deviceLocalModel;
        /**
         * Defaults apply when a field is never filled. action is -1, time and yibanAccount are
         * empty, and bindAccount is null.
         */
        public int deviceJailBreak = 0;
        public String deviceLocale;
        public int statusBarHeight;
        public int screenWidth;
        public int screenHeight;
        public float pixelRatio;
        public String appName;
        public String appVersion;
        public int appBuild;
        public int action = -1;
        public String time = "";
        public String yibanAccount = "";
        public String bindAccount;

        public String toJson() {
            // Builds the JSON by string formatting, with values inserted as they are. A null
            // string field is written as the text "null" inside quotes. statusBarHeight and
            // pixelRatio are not included in the output.
            String dataJSON = "{";
            dataJSON += String.format("\"device_name\":\"%s\",", deviceName);
            dataJSON += String.format("\"system_name\":\"%s\",", systemName);
            dataJSON += String.format("\"system_version\":\"%s\",", systemVersion);
            dataJSON += String.format("\"device_model\":\"%s\",", deviceModel);
            dataJSON += String.format("\"device_local_model\":\"%s\",", deviceLocalModel);
            dataJSON += String.format("\"device_locale\":\"%s\",", deviceLocale);
            // Locale.US keeps %d in ASCII digits whatever the default locale is.
            dataJSON += String.format(Locale.US, "\"device_root\":%d,", deviceJailBreak);
            dataJSON += String.format(Locale.US, "\"screen_width\":%d,", screenWidth);
            dataJSON += String.format(Locale.US, "\"screen_height\":%d,", screenHeight);
            dataJSON += String.format("\"app_name\":\"%s\",", appName);
            dataJSON += String.format("\"app_version\":\"%s\",", appVersion);
            // appBuild is an int but is formatted with %s inside quotes, so it comes out as a JSON
            // string.
            dataJSON += String.format("\"app_build\":\"%s\",", appBuild);
            dataJSON += String.format(Locale.US, "\"action\":%d,", action);
            dataJSON += String.format("\"time\":\"%s\",", time);
            dataJSON += String.format("\"yiban_account\":\"%s\",", yibanAccount);
            dataJSON += String.format("\"bind_account\":\"%s\"", bindAccount);
            dataJSON += "}";
            return dataJSON;
        }
    }
}
