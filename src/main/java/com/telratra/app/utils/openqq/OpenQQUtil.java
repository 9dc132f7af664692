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
     * Package name checked by isQQInstall to decide whether the QQ app is present.
     */
    private final static String PACKAGE_NAME = "com.tencent.mobileqq";

    /**
     * A new Tencent instance is created on every call, bound to the application context rather
     * than the caller.
     */
    public static Tencent getQQInstance(Context context) {
        return Tencent.createInstance(EncodeConfigHelper.getHelper().getQQAppId(), context.getApplicationContext());
    }

    /**
     * 将内容分享给好友
     */
    public static void shareToQQ(Activity activity, QQShareBean bean, IUiListener listener) {
        Tencent mTencent = getQQInstance(activity);
        final Bundle params = new Bundle();
        // Both share calls send req_type 1 with title, summary, target link and image.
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
        params.putInt("req_type", 1);
        params.putString("title", bean.getTitle());
        params.putString("summary", bean.getSummary());
        params.putString("targetUrl", bean.getTargetUrl());
        // The Qzone request takes imageUrl as a string list, unlike shareToQQ, which sends one
        // string; this list always holds exactly one entry.
        ArrayList<String> imageUrls = new ArrayList<>();
        imageUrls.add(bean.getImageUrl());
        params.putStringArrayList("imageUrl", imageUrls);
        params.putString("appName", bean.getAppName());
        mTencent.shareToQzone(activity, params, iUiListener);
    }

    public static boolean isQQInstall(Context context) {
        return Util.isApkInstalled(context, PACKAGE_NAME);
    }
}
