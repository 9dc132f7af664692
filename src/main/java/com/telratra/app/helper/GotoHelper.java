/*
 * Sends web-page Intents to one of two activities chosen by WebUtil.ONION_ENABLE, starting them
 * either directly or for a result.
 */
package com.telratra.app.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.telratra.app.activity.YibanLightAppActivity;
import com.telratra.app.web.activity.YiBanWebActivity;
import com.telratra.app.web.helper.WebUtil;

public class GotoHelper {

    /**
     * Web pages always open in the web activities below; the server's cordova switch is not
     * used for routing.
     */
    public static void setFlagCordovaVersion(boolean flagCordovaVersion) {
    }

    /**
     * The caller's intent is retargeted in place, overwriting any component it already named while
     * keeping its extras and data.
     */
    public static void gotoActivity(Context context, Intent intent) {
        if (WebUtil.ONION_ENABLE) {
            intent.setClass(context, YiBanWebActivity.class);
        } else {
            intent.setClass(context, YibanLightAppActivity.class);
        }
        context.startActivity(intent);
    }

    /**
     * Same routing, but the result returns to the given Activity under requestCode.
     */
    public static void gotoActivityForResult(Activity context, Intent intent, int requestCode) {
        if (WebUtil.ONION_ENABLE) {
            intent.setClass(context, YiBanWebActivity.class);
        } else {
            intent.setClass(context, YibanLightAppActivity.class);
        }
        context.startActivityForResult(intent, requestCode);
    }

}
