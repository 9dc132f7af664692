/*
 * Carries no fields; it exists only as a serializable, field-free response type.
 */
package com.telratra.app.mm.bean;

import java.io.Serializable;

/**
 * 上传凭证（接口返回类型；调用方不读取其内容）。
 */
public class UploadTokenBean implements Serializable {

    private static final long serialVersionUID = 1L;
}
