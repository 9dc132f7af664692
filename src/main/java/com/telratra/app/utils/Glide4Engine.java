/*
 * Supplies Matisse's thumbnails by loading each Uri through Glide as a bitmap, scaled to a resize
 * by resize square and centre-cropped into the view.
 */
package com.telratra.app.utils;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.telratra.app.glide.module.GlideApp;
import com.zhihu.matisse.engine.ImageEngine;

/**
 * 图片选择器（Matisse）的缩略图由 Glide 加载。
 */
public class Glide4Engine implements ImageEngine {

    @Override
    public void loadThumbnail(Context context, int resize, ImageView imageView, Uri uri) {
        GlideApp.with(context).asBitmap().load(uri).override(resize, resize).centerCrop().into(imageView);
    }
}
