/*
 * Opens a URL through an ACTION_VIEW intent in whatever installed app handles it, and shows a
 * warning toast when none does.
 */
package com.telratra.app.helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 用系统里能处理的应用打开链接（电话、短信、邮件、其他应用的 scheme）。
 */
public class IntentHelper {

    /**
     * @return false when no installed app handles the address
     */
    public static boolean actionStartActivity(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Starting an activity from a non-Activity context needs a new task, or Android
            // refuses the start.
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            YibanToastHelper.warnToast("无法打开此链接");
            return false;
        }
    }
}
