/*
 * Serializable, read-only description of the popup shown on entering the home page: type, image,
 * link, title and intro.
 */
package com.telratra.app.home.bean;

import java.io.Serializable;

/**
 * 进入首页时的活动弹窗: type 1 shows a dialog (with a timer when countdown, in seconds, is
 * positive); image is the picture, url the page that "去看看" opens.
 */
public class ComingBean implements Serializable {
    private int type;
    private String image;
    private String url;
    private String title;
    private String intro;
    /**
     * The countdown in seconds. A positive value adds a timer to the dialog, and an absent field
     * reads as 0.
     */
    private int countdown;

    public int getType() {
        return type;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getIntro() {
        return intro;
    }

    public int getCountdown() {
        return countdown;
    }
}
