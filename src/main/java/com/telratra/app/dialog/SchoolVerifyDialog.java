/*
 * Shows a non-cancelable prompt on the top activity that sends the user to school certification,
 * with a default message when none is given.
 */
package com.telratra.app.dialog;

import android.app.Activity;
import android.text.TextUtils;

import com.telratra.app.application.YibanApplication;
import com.telratra.app.helper.NavigationHelper;

public class SchoolVerifyDialog {
    /**
     * Nothing is shown if no activity is on top. Confirming navigates with argument 0.
     */
    public synchronized static void showDialog(String message) {
        Activity activity = YibanApplication.getTopActivity();
        if (activity == null) return;
        String msg = message;
        if (TextUtils.isEmpty(message)) msg = "该内容仅限校方认证用户访问, 请先进行校方认证";
        new PromptDialog.Builder(activity)
                .positiveCallback(() -> NavigationHelper.pageToSchoolCertificationActivity(0))
                .positive("去认证")
                .negative("取消")
                .setCancelable(false)
                .message(msg).build().show();
    }
}
