/*
 * Three read-only size variants of one picture; any of them is null when left unfilled.
 */
package com.telratra.app.schoolcertification.bean;

import java.io.Serializable;

/**
 * 图片地址 (s 小图, m 中图, b 大图)
 */
public class PicBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 小图
     */
    private String s;

    /**
     * 中图
     */
    private String m;

    /**
     * 大图
     */
    private String b;

    public String getS() {
        return s;
    }

    public String getM() {
        return m;
    }

    public String getB() {
        return b;
    }
}
