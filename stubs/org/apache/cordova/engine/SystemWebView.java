/*
 * Stand-in for apache cordova (not served by any registry): a small working bridge over
 * android.webkit.WebView. config.xml (res/xml/config.xml) names the plugins; a page calls
 * _cordovaNative.exec(service, action, callbackId, argsJson) and gets its answer through
 * cordova.callbackFromNative(callbackId, isSuccess, status, [message], keepCallback).
 */
package org.apache.cordova.engine;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The android.webkit.WebView that a SystemWebViewEngine drives.
 */
public class SystemWebView extends WebView {
    public SystemWebView(Context context) {
        this(context, null);
    }

    public SystemWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
