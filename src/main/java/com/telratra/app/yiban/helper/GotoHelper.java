/*
 * Starts an intent in a light app screen, picking YibanLightAppActivity or LightAppActivity by
 * flagCordovaVersion, which is true here, so YibanLightAppActivity is the one used.
 */
package com.telratra.app.yiban.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.telratra.app.activity.LightAppActivity;
import com.telratra.app.activity.YibanLightAppActivity;

public class GotoHelper {
    private static boolean flagCordovaVersion = true;

    // The flag is fixed; this setter has no effect.
    public static void setFlagCordovaVersion(boolean flagCordovaVersion) {
    }

    public static void gotoActivity(Context context, Intent intent) {
        // setClass replaces any component the caller set, while the intent's action and extras are
        // kept.
        intent.setClass(context,
                flagCordovaVersion ?
                        YibanLightAppActivity.class :
                        LightAppActivity.class);
        context.startActivity(intent);
    }

    /**
     * The result arrives in the given activity's onActivityResult with this requestCode.
     */
    public static void gotoActivityForResult(Activity context, Intent intent, int requestCode) {
        intent.setClass(context,
                flagCordovaVersion ?
                        YibanLightAppActivity.class :
                        LightAppActivity.class);
        context.startActivityForResult(intent, requestCode);
    }
}
