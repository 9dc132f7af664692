/*
 * Holds one success flag for the password reset. A missing status field leaves it false.
 */
package com.telratra.app.login.bean;

import java.io.Serializable;

/**
 * 忘记密码-重置密码结果
 */
public class ResetDoneBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 是否重置成功
     */
    private boolean status;

    public boolean isStatus() {
        return status;
    }
}
