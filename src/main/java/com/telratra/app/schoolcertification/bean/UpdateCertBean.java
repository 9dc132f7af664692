/*
 * Only a status flag, without a setter; it defaults to false.
 */
package com.telratra.app.schoolcertification.bean;

import java.io.Serializable;

/**
 * 更新认证机构结果
 */
public class UpdateCertBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 是否更新成功
     */
    private boolean status;

    public boolean getStatus() {
        return status;
    }
}
