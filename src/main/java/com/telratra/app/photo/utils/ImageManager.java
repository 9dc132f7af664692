package com.telratra.app.photo.utils;

/**
 * 相册图片。
 */
public class ImageManager {

    /**
     * One picture of the phone's gallery.
     */
    public interface IImage {
        /**
         * The picture's title (its display name); photos sort by it.
         */
        String getTitle();
    }
}
