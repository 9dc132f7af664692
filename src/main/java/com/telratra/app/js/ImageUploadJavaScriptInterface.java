/*
 * Exposes two JavaScript bridge methods that let a page open the activity's camera or photo album.
 * Bridge calls arrive on a WebView background thread, so each one moves the work onto the
 * activity's UI thread. If the weakly held activity is gone, the call does nothing.
 */
package com.telratra.app.js;

import android.webkit.JavascriptInterface;

import com.telratra.app.activity.YibanLightAppActivity;
import com.telratra.app.javascript.interfaces.JavaScriptBaseInterface;

import java.lang.ref.WeakReference;

/**
 * Description:图片上传 javascript 接口处理类
 */
public class ImageUploadJavaScriptInterface extends JavaScriptBaseInterface {

    private WeakReference<YibanLightAppActivity> appActivity;

    public ImageUploadJavaScriptInterface(YibanLightAppActivity appActivity) {
        super(appActivity);
        //弱引用持有 Activity
        this.appActivity = new WeakReference<>(appActivity);
    }

    /**
     * 获取activity
     */
    private YibanLightAppActivity getAppActivity() {
        if (appActivity == null || appActivity.get() == null) {
            return null;
        }
        return appActivity.get();
    }

    @JavascriptInterface
    public void clickOnCamera() {
        // The activity is read once into a local variable, so the null check and the posted method
        // refer to the same instance.
        final YibanLightAppActivity appActivity = getAppActivity();
        if (appActivity == null) return;
        //拍照
        appActivity.runOnUiThread(appActivity::doCamera);
    }

    @JavascriptInterface
    public void clickOnAlbum() {
        final YibanLightAppActivity appActivity = getAppActivity();
        if (appActivity == null) return;
        //相册选择
        appActivity.runOnUiThread(appActivity::doAlbum);
    }
}
