/*
 * Holds one success flag for binding a phone number. The flag stays false when the response omits
 * it.
 */
package com.telratra.app.login.bean;

import java.io.Serializable;

/**
 * 绑定/换绑手机号结果
 */
public class BindResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 是否绑定成功
     */
    private boolean status;

    public boolean isStatus() {
        return status;
    }
}
