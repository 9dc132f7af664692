/*
 * Carries a web page share to WeChat in four plain fields read and written through accessors, with
 * no checks or defaults, so an unset field stays null.
 */
package com.telratra.app.utils.wechat;

/**
 * 分享到微信的网页：标题、描述、链接和缩略图（本地路径、网址或 assets 中的文件名）。
 */
public class WeShareBean {

    private String title;
    private String description;
    private String webpageUrl;
    private String imagePath;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getWebpageUrl() {
        return webpageUrl;
    }

    public void setWebpageUrl(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
