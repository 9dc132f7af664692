/*
 * Receives the results of the three deletion steps: fetching the captcha image, submitting
 * password and captcha, and the final deletion. Each step has a success method carrying the parsed
 * bean and a failure method carrying a code and message.
 */
package com.telratra.app.settings.dismissaccount.callback;

import com.telratra.app.settings.dismissaccount.bean.Base64ImageBean;
import com.telratra.app.settings.dismissaccount.bean.DismissAccountStatusBean;

/**
 * 类作用描述 注销账号result listener
 */

public interface IDismissAccountResultListener {

    void showBase64ImageSuccess(Base64ImageBean imageBean);

    void showBase64ImageFailure(int code, String msg);

    void showBase64ImageAndPasswordSuccess(DismissAccountStatusBean accountStatus);

    void showBase64ImageAndPasswordFailure(int code, String msg);

    void showDismissAccountSuccess(DismissAccountStatusBean accountStatus);

    void showDismissAccountFailure(int code, String msg);
}
