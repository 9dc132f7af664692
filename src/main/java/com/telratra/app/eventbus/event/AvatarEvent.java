/*
 * url is set only by the constructor and has no setter, so the event is fixed once built.
 */
package com.telratra.app.eventbus.event;

/**
 * 图片地址变化的事件，地址可为空（只通知刷新）。
 */
public class AvatarEvent {

    private String url;

    public AvatarEvent() {
    }

    public AvatarEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
