/*
 * Starts one Glide request bound to the stored context on each call; from makes a new instance
 * that holds only that context. Both displayImage methods show defaultResId while the image loads
 * and when loading fails.
 */
package com.telratra.app.photo.utils;

import android.content.Context;
import android.widget.ImageView;

import com.telratra.app.glide.module.GlideApp;

/**
 * 显示本地或网络图片（Glide），失败时显示默认图。
 */
public class ImageManager2 {

    private final Context mContext;

    private ImageManager2(Context context) {
        mContext = context;
    }

    public static ImageManager2 from(Context context) {
        return new ImageManager2(context);
    }

    public void displayImage(ImageView imageView, String path, int defaultResId) {
        // path goes to Glide as a string, so it can be a local file path or a network URL.
        GlideApp.with(mContext).load(path).placeholder(defaultResId).error(defaultResId).into(imageView);
    }

    /**
     * Decoded at width x height at most.
     */
    public void displayImage(ImageView imageView, String path, int defaultResId, int width, int height) {
        // override caps the decoded size. For example, 200 x 200 stops a large photo from being
        // decoded at full resolution.
        GlideApp.with(mContext).load(path).placeholder(defaultResId).error(defaultResId)
                .override(width, height).into(imageView);
    }
}
