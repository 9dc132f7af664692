/*
 * url is set only through the constructor; with the no-argument constructor, getUrl returns null.
 */
package com.telratra.app.eventbus.event;

/**
 * 图片地址变化的事件，地址可为空（只通知刷新）。
 */
public class BackgroundEvent {

    private String url;

    public BackgroundEvent() {
    }

    public BackgroundEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
