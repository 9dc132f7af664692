package com.telratra.app.settings.dismissaccount.callback;

/**
 * 类作用描述 注销账号 callback
 */

public interface IDismissAccountCallback {
    /**
     * 获取图形验证码
     */
    void requestGraphicVerificationCode(String step);

    /**
     * 提交图形验证码和密码
     */
    void requestGraphicVerificationCodeAndPassword(String passwrd, String captcha, String step);

    /**
     * 注销账号
     */
    void requestDismissAccount(String passwd, String code, String step);
}
