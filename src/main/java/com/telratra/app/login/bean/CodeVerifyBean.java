/*
 * Holds only the code-check flag. A response without status leaves it false, which reads as a
 * wrong code.
 */
package com.telratra.app.login.bean;

import java.io.Serializable;

/**
 * 验证码校验结果
 */
public class CodeVerifyBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 验证码是否正确
     */
    private boolean status;

    public boolean isStatus() {
        return status;
    }
}
