/*
 * Receives a bitmap load's outcome from GlideUtil.loadBitmap.
 */
package com.telratra.app.glide.interfaces;

import android.graphics.Bitmap;

/**
 * 以 Bitmap 形式加载图片的结果。
 */
public interface LoadBitmapCallback {

    void onSucceed(Bitmap bitmap);

    void onFailed();
}
