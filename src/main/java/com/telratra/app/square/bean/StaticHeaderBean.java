/*
 * A header row with a title fixed at construction, always reported as STATIC_HEADER.
 */
package com.telratra.app.square.bean;

/**
 * Description: 榜单头部title
 */
public class StaticHeaderBean implements SpecialBaseBean {
    private String title;

    public StaticHeaderBean(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int itemType() {
        return STATIC_HEADER;
    }
}
