/*
 * Declares the two change-mobile requests: asking for an SMS code, and submitting mobile, password
 * and code, each tagged with a step.
 */
package com.telratra.app.settings.changephone.callback;

/**
 * 类作用描述 修改手机号
 */

public interface IChangePhoneCallback {
    void getSMSVerificationCode(String phoneNum, String step);

    void changePhonePassword(String mobile, String passwd, String code, String step);
}
