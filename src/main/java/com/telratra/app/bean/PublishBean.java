/*
 * Immutable: bitmap, url and kind are set once in the constructor. The enum value none (lowercase)
 * marks a cell with no media, so code switching on MediaType has to handle it as well as Image and
 * Video.
 */
package com.telratra.app.bean;

import android.graphics.Bitmap;

/**
 * A picture or video picked for a post: its thumbnail, path or url, and kind (none marks the
 * "add" cell).
 */
public class PublishBean {

    public enum MediaType {
        Image, Video, none
    }

    private final Bitmap bitmap;
    private final String url;
    private final MediaType mediaType;

    public PublishBean(Bitmap bitmap, String url, MediaType mediaType) {
        this.bitmap = bitmap;
        this.url = url;
        this.mediaType = mediaType;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getUrl() {
        return url;
    }

    public MediaType getMediaType() {
        return mediaType;
    }
}
