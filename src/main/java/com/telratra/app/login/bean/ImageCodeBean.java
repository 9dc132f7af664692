/*
 * Holds a single string, raw, which getRaw returns exactly as received, with no decoding here.
 */
package com.telratra.app.login.bean;

import java.io.Serializable;

/**
 * 图形验证码 (return_raw=1 时为 base64 编码的图片)
 */
public class ImageCodeBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 图片内容
     */
    private String raw;

    public String getRaw() {
        return raw;
    }
}
