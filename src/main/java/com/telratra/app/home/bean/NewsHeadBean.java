/*
 * Serializable head entry of a news list with id, source name, avatar and link. isEmpty lets the
 * reader skip a head that has nothing to show.
 */
package com.telratra.app.home.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 新闻列表的头条: the source (name, avatar) and the page it opens.
 */
public class NewsHeadBean implements Serializable {
    private int id;
    private String name;
    private String avatar;
    private String url;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUrl() {
        return url;
    }

    /**
     * A head the server sent without a name or a link has nothing to show.
     */
    public boolean isEmpty() {
        // Empty only when both name and url are null or empty. A head that has only an avatar
        // still counts as empty.
        return TextUtils.isEmpty(name) && TextUtils.isEmpty(url);
    }
}
