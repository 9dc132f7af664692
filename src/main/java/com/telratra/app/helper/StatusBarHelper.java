/*
 * Sets the status bar colour and the light or dark look of its icons on an Activity's window.
 */
package com.telratra.app.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏颜色和图标深浅。
 */
public class StatusBarHelper {

    public static void setStatusBarBackgroundColor(Context context, int color) {
        if (!(context instanceof Activity)) {
            return;
        }
        Window window = ((Activity) context).getWindow();
        // A translucent status bar does not show the colour, and the window must draw system bar
        // backgrounds for setStatusBarColor to take effect. A non-Activity context returns before
        // this.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * @param dark true shows dark icons (for a light status bar)
     */
    public static void setDarkStatusIcon(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        // Starts from the current flags, so only the light-status-bar bit changes and all other
        // system UI flags stay.
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /**
     * Only the colour, the window flags are left as they are.
     */
    public static void simpleSetStatusBarBackgroundColor(Activity activity, int color) {
        // The colour shows only if the window already draws system bar backgrounds and is not
        // translucent.
        activity.getWindow().setStatusBarColor(color);
    }
}
