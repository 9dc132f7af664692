/*
 * Serializable holder of one picture's size variants as five strings: large, medium, small and
 * thumbnail per the field notes, plus imagesO. Each field has only a plain getter and setter, so
 * any of them may be null, and none is checked against or derived from another.
 */
package com.telratra.app.dynamic.bean;

import java.io.Serializable;

/**
 * 动态图片大小
 */
public class DyImgSize implements Serializable {

    private String imagesB;//大图
    private String imagesM;//中图
    private String imagesS;//小图
    private String imagesT;//缩略图
    private String imagesO;

    public String getImagesM() {
        return imagesM;
    }

    public void setImagesM(String imagesM) {
        this.imagesM = imagesM;
    }

    public String getImagesT() {
        return imagesT;
    }

    public void setImagesT(String imagesT) {
        this.imagesT = imagesT;
    }

    public String getImagesB() {
        return imagesB;
    }

    public void setImagesB(String imagesB) {
        this.imagesB = imagesB;
    }

    public String getImagesS() {
        return imagesS;
    }

    public void setImagesS(String imagesS) {
        this.imagesS = imagesS;
    }

    public String getImagesO() {
        return imagesO;
    }

    public void setImagesO(String imagesO) {
        this.imagesO = imagesO;
    }
}
