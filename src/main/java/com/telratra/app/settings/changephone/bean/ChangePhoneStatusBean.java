/*
 * Holds one success flag with only a getter, false until the field is filled.
 */
package com.telratra.app.settings.changephone.bean;

import java.io.Serializable;

/**
 * 换绑手机号 (发送验证码/提交) 结果
 */
public class ChangePhoneStatusBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 是否成功
     */
    private boolean status;

    public boolean getStatus() {
        return status;
    }
}
