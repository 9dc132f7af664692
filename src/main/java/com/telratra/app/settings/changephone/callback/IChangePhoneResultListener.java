/*
 * Receives the outcome of the two change-mobile requests, with one success method carrying the
 * status bean and one failure method carrying code and message for each request.
 */
package com.telratra.app.settings.changephone.callback;

import com.telratra.app.settings.changephone.bean.ChangePhoneStatusBean;

/**
 * 类作用描述 修改手机号result listener
 */

public interface IChangePhoneResultListener {

    void showSMSVerificationCodeSuccess(ChangePhoneStatusBean statusBean);

    void showSMSVerificationCodeFailure(int code, String msg);

    void showChangePasswordFailure(int code, String msg);

    void showChangePasswordSuccess(ChangePhoneStatusBean statusBean);
}
