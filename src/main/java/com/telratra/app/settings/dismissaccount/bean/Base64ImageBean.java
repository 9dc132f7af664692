/*
 * Holds the picture only as text; turning the base64 string into an image is left to the reader.
 */
package com.telratra.app.settings.dismissaccount.bean;

import java.io.Serializable;

/**
 * 销户图形验证码
 */
public class Base64ImageBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * base64 编码的图片
     */
    private String base64String;

    public String getBase64String() {
        return base64String;
    }
}
