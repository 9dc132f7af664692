/*
 * Caches the screen width, height and density in static fields. initDisplayMetrics fills them from
 * the default display and the getters only read them, so a getter called first returns 0 for the
 * sizes and 1 for the density. The navigation bar methods ask the platform's own resources on
 * every call instead of caching.
 */
package com.telratra.app.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;

/**
 * 屏幕尺寸，由页面在创建时用 initDisplayMetrics 记下。
 */
public class UIUtils {

    private static int sWidth;
    private static int sHeight;
    private static float sDensity = 1f;

    /**
     * @param includeStatusBar false subtracts the status bar from the height
     */
    public static void initDisplayMetrics(Activity activity, WindowManager windowManager, boolean includeStatusBar) {
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        sWidth = dm.widthPixels;
        // With includeStatusBar false the status bar is subtracted: a 1920-pixel display with a
        // 72-pixel status bar stores 1848.
        sHeight = includeStatusBar ? dm.heightPixels : dm.heightPixels - getStatusBarHeight(activity);
        sDensity = dm.density;
    }

    public static int getWidth() {
        return sWidth;
    }

    public static int getHeight() {
        return sHeight;
    }

    public static float getDensity() {
        return sDensity;
    }

    public static int getStatusBarHeight(Context context) {
        return ScreenUtil.getStatusBarHeight(context);
    }

    public static boolean hasNavigationBar(Context context) {
        // The platform's config_showNavigationBar flag decides when that resource exists. An id of
        // 0 means it does not, and then a bar is assumed only when there is neither a hardware
        // menu key nor a back key.
        int id = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            return context.getResources().getBoolean(id);
        }
        return !ViewConfiguration.get(context).hasPermanentMenuKey()
                && !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
    }

    public static int getNavigationBarHeight(Context context) {
        if (!hasNavigationBar(context)) {
            return 0;
        }
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
