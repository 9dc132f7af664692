/*
 * Carries the link, title, content text and icon for a single share. The getters turn null or
 * empty fields into the empty string, so callers can use them without null checks.
 */
package com.telratra.app.web.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class ShareBean implements Serializable {
    private static final long serialVersionUID = -8146513358865552989L;

    private String link;//分享链接
    private String title;//分享标题
    private String content;//分享内容
    private String icon;//分享icon

    /**
     * Applies the same null-to-empty rule as NavBarConfigBean; setters keep null as given, and it
     * is normalized only when read.
     */
    private String NoNullValue(String value) {
        return TextUtils.isEmpty(value) ? "" : value;
    }

    public String getLink() {
        return NoNullValue(link);
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return NoNullValue(title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return NoNullValue(content);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIcon() {
        return NoNullValue(icon);
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
