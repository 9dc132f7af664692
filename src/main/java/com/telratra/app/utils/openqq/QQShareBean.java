/*
 * Holds the content of a QQ or QQ Zone share in plain fields set and read through accessors;
 * nothing is checked, and unset fields stay null.
 */
package com.telratra.app.utils.openqq;

import java.util.ArrayList;

/**
 * 分享到QQ/QQ空间的内容。QQ空间分享给的是图片列表，单张图片取列表的第一张。
 */
public class QQShareBean {

    private String title;
    private String summary;
    private String targetUrl;
    private String imageUrl;
    private ArrayList<String> imageUrls;
    private String appName;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    /**
     * A set imageUrl wins. Only while it is null does the first entry of a non-empty imageUrls
     * come back, so with both set the single image is returned, and an empty list still gives
     * null.
     */
    public String getImageUrl() {
        if (imageUrl == null && imageUrls != null && !imageUrls.isEmpty()) {
            return imageUrls.get(0);
        }
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public ArrayList<String> getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(ArrayList<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
