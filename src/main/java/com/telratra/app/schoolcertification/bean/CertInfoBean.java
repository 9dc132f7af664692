package com.telratra.app.schoolcertification.bean;

import java.io.Serializable;

/**
 * 一条学校认证记录 (api/v4/user/cert-info). The list row binds it through item_cert_info.
 */
public class CertInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;
}
