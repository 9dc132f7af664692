/*
 * Holds a single success flag for the profile submitted during registration. It stays false if the
 * response lacks it.
 */
package com.telratra.app.login.bean;

import java.io.Serializable;

/**
 * 注册-完善用户信息结果
 */
public class RegisterInfoDoneBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 是否提交成功
     */
    private boolean status;

    public boolean isStatus() {
        return status;
    }
}
