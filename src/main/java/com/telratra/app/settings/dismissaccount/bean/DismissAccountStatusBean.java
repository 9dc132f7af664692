/*
 * Holds one success flag with no setter, shared by both steps; false until filled.
 */
package com.telratra.app.settings.dismissaccount.bean;

import java.io.Serializable;

/**
 * 销户 (提交密码/提交验证码) 结果
 */
public class DismissAccountStatusBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 是否成功
     */
    private boolean status;

    public boolean getStatus() {
        return status;
    }
}
