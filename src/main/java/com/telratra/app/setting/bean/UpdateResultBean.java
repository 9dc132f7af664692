/*
 * Single read-only success flag; isStatus gives false unless the field is filled from outside.
 */
package com.telratra.app.setting.bean;

import java.io.Serializable;

/**
 * 保密设置更新结果
 */
public class UpdateResultBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 是否更新成功
     */
    private boolean status;

    public boolean isStatus() {
        return status;
    }
}
