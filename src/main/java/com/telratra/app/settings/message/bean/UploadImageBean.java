/*
 * Result of an image upload: holds only the address of the stored picture, read back through
 * getUrl.
 */
package com.telratra.app.settings.message.bean;

import java.io.Serializable;

/**
 * 上传图片的结果
 */
public class UploadImageBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 图片地址
     */
    private String url;

    public String getUrl() {
        return url;
    }
}
