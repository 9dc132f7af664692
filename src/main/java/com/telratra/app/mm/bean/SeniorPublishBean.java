/*
 * Holds no fields; it serves only as a serializable, field-free response type.
 */
package com.telratra.app.mm.bean;

import java.io.Serializable;

/**
 * 高级发布上传文件的结果项（接口返回类型；调用方不读取其内容）。
 */
public class SeniorPublishBean implements Serializable {

    private static final long serialVersionUID = 1L;
}
