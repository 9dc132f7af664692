/*
 * Holds one success flag with only a getter, so it reads false until filled.
 */
package com.telratra.app.settings.changepassword.bean;

import java.io.Serializable;

/**
 * 修改密码结果
 */
public class ChangePasswordStatusBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 是否修改成功
     */
    private boolean status;

    public boolean getStatus() {
        return status;
    }
}
