/*
 * Serializable banner entry holding the picture url, the link it opens and a title. The title has
 * only a getter here, so callers can read it but not set it.
 */
package com.telratra.app.home.bean;

import java.io.Serializable;

/**
 * 轮播图: image is the picture url, url the link it opens.
 */
public class BannerBean implements Serializable {
    private String image;
    private String url;
    private String title;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }
}
