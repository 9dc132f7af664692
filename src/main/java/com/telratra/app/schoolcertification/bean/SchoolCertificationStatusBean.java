/*
 * Read-only flag; getStatus returns false until the field is filled from outside this class.
 */
package com.telratra.app.schoolcertification.bean;

import java.io.Serializable;

/**
 * 学校认证提交结果
 */
public class SchoolCertificationStatusBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 是否提交成功
     */
    private boolean status;

    public boolean getStatus() {
        return status;
    }
}
