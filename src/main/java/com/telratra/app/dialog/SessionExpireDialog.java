/*
 * Tells the user, on the top activity, that the session has ended, with a single button that logs
 * out; a flag keeps a second notice from opening while one is showing.
 */
package com.telratra.app.dialog;

import android.app.Activity;
import android.text.TextUtils;

import com.telratra.app.application.YibanApplication;
import com.telratra.app.login.utils.LoginUtil;

public class SessionExpireDialog {
    /**
     * Static, and set only after a successful show(); only the confirm callback clears it.
     */
    private static boolean isShow = false;

    public synchronized static void showDialog(String msg) {
        Activity activity = YibanApplication.getTopActivity();

        if (activity == null || isShow) {
            return;
        }

        if (TextUtils.isEmpty(msg)) {
            msg = "您的帐号已在其他地方登入,若不是您本人操作,您的密码可能泄露,建议重置密码或联系示例客服。";
        }

        PromptDialog dialog = new PromptDialog.Builder(activity)
                .positiveCallback(() -> {
                    LoginUtil.logout();
                    isShow = false;
                })
                .negative("确定")
                .hideNegative()
                .setCancelable(false)
                .message(msg)
                .build();
        // If the activity is finishing, nothing is shown and isShow stays false, so a later call
        // can try again.
        if (activity != null && !activity.isFinishing()) {
            dialog.show();
            isShow = true;
        }
    }

}
