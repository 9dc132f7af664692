package com.telratra.app.settings.changepassword.callback;

/**
 * The phone selects the account; the activity passes the current user's, not typed input.
 */
public interface IChangePasswordCallback {
    /**
     * 更改密码
     *
     * @param phone       手机号
     * @param oldPassword 旧密码
     * @param newPassword 新密码
     */
    void changePassword(String phone, String oldPassword, String newPassword);
}
