/*
 * Sets window and view flags for a translucent status bar. setImmersion lets content draw under
 * the bar, setFitSystem pads a container back out of it, and setStatusbarColor chooses dark or
 * light icons to suit the bar's colour.
 */
package com.telratra.app.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * 沉浸式状态栏：内容延伸到状态栏下，按状态栏底色切换图标深浅。
 */
public class ImmersionUtil {

    public static void setImmersion(Activity activity, boolean immersion) {
        if (immersion) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Lets the container keep clear of the status bar (padding for the system bars).
     */
    public static void setFitSystem(Activity activity, ViewGroup container, boolean fit) {
        if (container != null) {
            container.setFitsSystemWindows(fit);
            // Asks for insets again so the new setting reaches a container that is already laid
            // out.
            container.requestApplyInsets();
        }
    }

    /**
     * @param whiteBar true for a white status bar, which then gets dark icons
     */
    public static void setStatusbarColor(Context context, boolean whiteBar) {
        // A non-Activity context has no window here, so the call does nothing.
        if (!(context instanceof Activity)) {
            return;
        }
        View decor = ((Activity) context).getWindow().getDecorView();
        // Starts from the current flags and flips only the light-status-bar bit, keeping any other
        // system UI flags already set.
        int flags = decor.getSystemUiVisibility();
        if (whiteBar) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
