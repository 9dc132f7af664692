/*
 * Serializable holder for one picked media item: its uri and url, the original-image url, and the
 * selected and original flags.
 */
package com.telratra.app.entity;

import java.io.Serializable;

public class PhotoBean implements Serializable {

    public PhotoBean(){

    }

    /**
     * Kept apart from url; both are only stored and returned, with no conversion between them.
     */
    private String uri;
    /**
     * 是否被选中
     */
    private boolean isSelect;
    /**
     * 标识是否选择原图
     */
    private boolean isOriginal;
    /**
     * 媒体文件路径
     */
    private String url;
    /**
     *  原图url
     */
    private String originalUrl;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getUrl() {
        return url;
    }
    public String  getOriginalUrl() {
        return originalUrl;
    }
    /**
     * Returns a Boolean boxed from the primitive field, so the value is never null; a flag never
     * set reads false.
     */
    public Boolean getIsSelect() {
        return isSelect;
    }
    public Boolean getIsOriginal() {
        return isOriginal;
    }

    public void setUrl(String url) {
        this.url = url;
    }
    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public void setIsOriginal(boolean isOriginal) {
        this.isOriginal = isOriginal;
    }
    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }
}
