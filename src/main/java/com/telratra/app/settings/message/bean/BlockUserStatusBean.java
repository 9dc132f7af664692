/*
 * Holds one read-only success flag, which reads false until filled from outside.
 */
package com.telratra.app.settings.message.bean;

import java.io.Serializable;

/**
 * 加入黑名单结果
 */
public class BlockUserStatusBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 是否成功
     */
    private boolean status;

    public boolean getStatus() {
        return status;
    }
}
