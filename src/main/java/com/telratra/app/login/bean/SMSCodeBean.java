/*
 * Holds one success flag for the SMS code request. It defaults to false when the field is absent.
 */
package com.telratra.app.login.bean;

import java.io.Serializable;

/**
 * 短信验证码请求结果
 */
public class SMSCodeBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 是否发送成功
     */
    private boolean status;

    public boolean isStatus() {
        return status;
    }
}
