/*
 * Stand-in for zhihu Matisse (media picker, not served by any registry): Matisse.from(...)
 * .choose(types) builds a SelectionCreator whose forResult(code) opens MatisseActivity, a small
 * grid picker over the device media (MediaStore images and/or videos). Its result carries the
 * chosen content Uris and file paths, read back with Matisse.obtainResult / obtainPathResult.
 */
package com.zhihu.matisse.internal.entity;

import android.net.Uri;

import com.zhihu.matisse.MimeType;

public class Item {

    public final long id;
    /**
     * This is an enum here, while in the library this field is the MIME type string.
     */
    public final MimeType mimeType;
    public final Uri uri;
    public final String path;
    public final long size;
    /** milliseconds, 0 for images */
    public final long duration;

    public Item(long id, MimeType mimeType, Uri uri, String path, long size, long duration) {
        this.id = id;
        this.mimeType = mimeType;
        this.uri = uri;
        this.path = path;
        this.size = size;
        this.duration = duration;
    }

    public Uri getContentUri() {
        return uri;
    }

    public boolean isImage() {
        return mimeType.isImage();
    }

    public boolean isGif() {
        return mimeType == MimeType.GIF;
    }

    public boolean isVideo() {
        return !mimeType.isImage();
    }
}
