/*
 * Builds Tencent SDK instances from the configured QQ app id and sends link shares to QQ friends
 * or to Qzone, copying a QQShareBean's fields into a Bundle under the SDK's keys. It also writes
 * the app icon as a PNG into the cache directory for use as a share picture, and checks whether
 * the QQ client package is installed. Every share call gets its instance from getQQInstance. No
 * state is kept between calls apart from that cached picture file.
 */
package com.telratra.app.utils.openqq;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.telratra.app.helper.EncodeConfigHelper;
import com.telratra.app.utils.Util;

import java.util.ArrayList;

/**
 * 分享QQ用的工具包
 */
public class OpenQQUtil {
    /**
     * Package looked up by isQQInstall through Util.isApkInstalled.
     */
    private final static String PACKAGE_NAME = "com.tencent.mobileqq";

    public static Tencent getQQInstance(Context context) {
        // The application context is passed instead of the caller's context, so the Activity given
        // to the share methods is not handed to createInstance.
        return Tencent.createInstance(EncodeConfigHelper.getHelper().getQQAppId(), context.getApplicationContext());
    }

    /**
     * 将内容分享给好友
     */
    public static void shareToQQ(Activity activity, QQShareBean bean, IUiListener listener) {
        Tencent mTencent = getQQInstance(activity);
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", bean.getTitle());
        params.putString("summary", bean.getSummary());
        params.putString("targetUrl", bean.getTargetUrl());
        params.putString("imageUrl", bean.getImageUrl());
        params.putString("appName", bean.getAppName());
        mTencent.shareToQQ(activity, params, listener);
    }


    /**
     * 将内容分享给QQ空间
     */
    public static void shareToQzone(Activity activity, QQShareBean bean, IUiListener iUiListener) {
        Tencent mTencent = getQQInstance(activity);
        final Bundle params = new Bundle();
        // Same request type and text fields as shareToQQ; only the image key differs below.
        params.putInt("req_type", 1);
        params.putString("title", bean.getTitle());
        params.putString("summary", bean.getSummary());
        params.putString("targetUrl", bean.getTargetUrl());
        // Qzone takes imageUrl as a string list, so the single bean image is wrapped in a
        // one-element list, even when getImageUrl returns null.
        ArrayList<String> imageUrls = new ArrayList<>();
        imageUrls.add(bean.getImageUrl());
        params.putStringArrayList("imageUrl", imageUrls);
        params.putString("appName", bean.getAppName());
        mTencent.shareToQzone(activity, params, iUiListener);
    }

    /**
     * 分享用的图片（应用图标）在本机的路径
     */
    public static String getSharePhotoPath() {
        // Derived from the application context's cache directory, so the path is the same
        // whichever activity asks, e.g. <cacheDir>/share_logo.png.
        return new java.io.File(com.telratra.app.application.YibanApplication.getContext().getCacheDir(),
                "share_logo.png").getAbsolutePath();
    }

    /**
     * Writes the app icon to getSharePhotoPath() when it is not there yet.
     *
     * @return true when the picture is ready
     */
    public static boolean isPicInit(Activity activity) {
        java.io.File file = new java.io.File(getSharePhotoPath());
        // Any existing file counts as ready; its content is not checked or rewritten.
        if (file.exists()) {
            return true;
        }
        try {
            android.graphics.drawable.Drawable icon = activity.getPackageManager().getApplicationIcon(activity.getApplicationInfo());
            // Drawables without an intrinsic size report -1, which becomes 1 here (e.g. -1 gives a
            // 1x1 bitmap), so createBitmap never gets a zero or negative size.
            int w = Math.max(1, icon.getIntrinsicWidth());
            int h = Math.max(1, icon.getIntrinsicHeight());
            android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(w, h, android.graphics.Bitmap.Config.ARGB_8888);
            android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
            icon.setBounds(0, 0, w, h);
            icon.draw(canvas);
            java.io.FileOutputStream out = new java.io.FileOutputStream(file);
            try {
                // PNG is lossless, so the quality value 100 has no effect.
                bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                // Closing in finally releases the file even when compress throws.
                out.close();
            }
            return true;
        } catch (Exception e) {
            // Any failure, such as a missing icon or an I/O error, is reported as false rather
            // than thrown.
            return false;
        }
    }

    public static boolean isQQInstall(Context context) {
        return Util.isApkInstalled(context, PACKAGE_NAME);
    }
}
