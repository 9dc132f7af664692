/*
 * Stand-in for the old support library's ActivityCompat (com.android.support, not in this build):
 * arouter-api 1.5.2 starts every routed activity through it (on Android builds the jetifier renames
 * this reference to androidx). Only the two calls ARouter makes; both hand on to androidx.core.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

/**
 * Unlike the support library class, this one does not extend ContextCompat and has only these two
 * methods.
 */
public class ActivityCompat {

    public static void startActivity(Context context, Intent intent, Bundle options) {
        ContextCompat.startActivity(context, intent, options);
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode, Bundle options) {
        androidx.core.app.ActivityCompat.startActivityForResult(activity, intent, requestCode, options);
    }
}
