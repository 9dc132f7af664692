/*
 * Stand-in for apache cordova (not served by any registry): a small working bridge over
 * android.webkit.WebView. config.xml (res/xml/config.xml) names the plugins; a page calls
 * _cordovaNative.exec(service, action, callbackId, argsJson) and gets its answer through
 * cordova.callbackFromNative(callbackId, isSuccess, status, [message], keepCallback).
 */
package org.apache.cordova.engine;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the page's start and end to the plugins and the host (onPageStarted, onPageFinished).
 */
public class SystemWebViewClient extends WebViewClient {
    /**
     * Unlike Cordova's client, this one has no URL-override, request-interception or SSL-error
     * handling, so WebViewClient's defaults apply.
     */
    protected final SystemWebViewEngine parentEngine;

    public SystemWebViewClient(SystemWebViewEngine parentEngine) {
        this.parentEngine = parentEngine;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (parentEngine.parentWebView != null) {
            parentEngine.parentWebView.postMessage("onPageStarted", url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (parentEngine.parentWebView != null) {
            JSONObject data = new JSONObject();
            try {
                data.put("errorCode", errorCode);
                data.put("description", description);
                data.put("url", failingUrl);
            } catch (JSONException e) {
                return;
            }
            parentEngine.parentWebView.postMessage("onReceivedError", data);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (parentEngine.parentWebView != null) {
            parentEngine.parentWebView.postMessage("onPageFinished", url);
        }
    }
}
