/*
 * Record of one media item that is built only through the package-private fromJson and is
 * read-only from outside. It is Serializable with a fixed serialVersionUID, so the getters are its
 * whole public surface.
 */
package com.telratra.app.aim.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 易瞄的一张图片或一段视频：原图（或视频）地址、缩略图、全尺寸缩略图，视频另有时长。
 */
public class ImageInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Every field starts as an empty string, so an instance created without JSON never returns
     * null from its getters.
     */
    private String raw = "";
    private String thumbnail = "";
    private String thumbnail_fullsize = "";
    private String time = "";

    public String getRaw() {
        return raw;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getThumbnail_fullsize() {
        return thumbnail_fullsize;
    }

    public String getTime() {
        return time;
    }

    static ImageInfo fromJson(JSONObject json) {
        ImageInfo info = new ImageInfo();
        // optString gives an empty string for a missing key, so a missing field reads the same as
        // the default.
        info.raw = json.optString("raw");
        info.thumbnail = json.optString("thumbnail");
        info.thumbnail_fullsize = json.optString("thumbnail_fullsize");
        info.time = json.optString("time");
        return info;
    }
}
