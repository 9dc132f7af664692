/*
 * Keeps only schoolName, which has no setter; it is null unless filled from outside this class's
 * code.
 */
package com.telratra.app.schoolcertification.bean;

import java.io.Serializable;

/**
 * 一条学校认证记录 (api/v4/user/cert-info); the list row (item_cert_info) shows its school name.
 */
public class CertInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 认证的学校名
     */
    private String schoolName;

    public String getSchoolName() {
        return schoolName;
    }
}
