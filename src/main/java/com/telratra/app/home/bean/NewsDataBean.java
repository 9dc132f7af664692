/*
 * Serializable news item holding title, summary, link, source, time and image urls. toPublishBean
 * maps it onto a MinePublishListBean, so news can be shown with the published-content row layout.
 */
package com.telratra.app.home.bean;

import com.telratra.app.mm.bean.MinePublishListBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一条新闻: type 1 纯文, 2 小图, 3 大图, 4 多图.
 */
public class NewsDataBean implements Serializable {
    private int type;
    private String title;
    private String summary;
    private String url;
    private String from;
    private String fromIcon;
    private String publishedAt;
    /**
     * May be null when no images come with the item; toPublishBean handles that case.
     */
    private List<String> images;

    public int getType() {
        return type;
    }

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFrom() {
        return from;
    }

    public String getFromIcon() {
        return fromIcon;
    }

    public void setFromIcon(String fromIcon) {
        this.fromIcon = fromIcon;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public List<String> getImages() {
        return images;
    }

    /**
     * The same news as a published-content row. The news types 1 to 4 are the row's thumb types
     * (none, single, big, three images); the image list is copied, since the row pads its own.
     */
    public MinePublishListBean toPublishBean() {
        MinePublishListBean bean = new MinePublishListBean();
        bean.setTitle(title);
        bean.setSummary(summary);
        bean.setUrl(url);
        // The type number passes through unchanged, so news type 3 becomes thumb type 3.
        bean.setThumbType(type);
        // A fresh list is passed, so padding done by the row cannot change this item's images.
        // Null images become an empty list rather than null.
        bean.setThumbList(images != null ? new ArrayList<>(images) : new ArrayList<String>());
        // publishedAt is passed unchanged as the row's time text, with no formatting.
        bean.setFromNewTime(publishedAt);
        return bean;
    }
}
