package com.telratra.app.schoolcertification.bean;

import java.io.Serializable;

/**
 * 图片地址 (s 小图, b 大图)
 */
public class PicBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 小图
     */
    private String s;

    /**
     * 大图
     */
    private String b;

    public String getS() {
        return s;
    }

    public String getB() {
        return b;
    }
}
