/*
 * Stand-in for apache cordova (not served by any registry): a small working bridge over
 * android.webkit.WebView. config.xml (res/xml/config.xml) names the plugins; a page calls
 * _cordovaNative.exec(service, action, callbackId, argsJson) and gets its answer through
 * cordova.callbackFromNative(callbackId, isSuccess, status, [message], keepCallback).
 */
package org.apache.cordova.engine;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.PluginManager;

/**
 * Drives a SystemWebView for a CordovaWebView: turns on JavaScript, sets the cordova clients and
 * exposes the bridge object _cordovaNative to the page.
 */
public class SystemWebViewEngine implements CordovaWebViewEngine {
    public static final String BRIDGE_NAME = "_cordovaNative";

    protected final SystemWebView webView;
    protected CordovaWebView parentWebView;
    protected CordovaInterface cordova;
    protected PluginManager pluginManager;

    public SystemWebViewEngine(SystemWebView webView) {
        this.webView = webView;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public void init(CordovaWebView parentWebView, CordovaInterface cordova, PluginManager pluginManager) {
        this.parentWebView = parentWebView;
        this.cordova = cordova;
        this.pluginManager = pluginManager;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new SystemWebViewClient(this));
        webView.setWebChromeClient(new SystemWebChromeClient(this));
        webView.addJavascriptInterface(new ExposedJsApi(pluginManager), BRIDGE_NAME);
    }

    public CordovaWebView getCordovaWebView() {
        return parentWebView;
    }

    @Override
    public View getView() {
        return webView;
    }

    @Override
    public void loadUrl(String url, boolean clearNavigationStack) {
        webView.loadUrl(url);
        if (clearNavigationStack) {
            webView.clearHistory();
        }
    }

    @Override
    public void evaluateJavascript(String js, ValueCallback<String> callback) {
        webView.evaluateJavascript(js, callback);
    }

    @Override
    public void destroy() {
        webView.destroy();
    }

    /**
     * Called by the page's JavaScript (on a background thread).
     */
    public static class ExposedJsApi {
        /**
         * Unlike Cordova's bridge object, only exec is exposed here; there is no
         * retrieveJsMessages or setNativeToJsBridgeMode.
         */
        private final PluginManager pluginManager;

        public ExposedJsApi(PluginManager pluginManager) {
            this.pluginManager = pluginManager;
        }

        /**
         * Cordova's bridge exec also takes a bridge secret and drops calls that lack the current
         * one; this stub has no secret and passes every call on.
         */
        @JavascriptInterface
        public void exec(String service, String action, String callbackId, String arguments) {
            if (pluginManager != null) {
                pluginManager.exec(service, action, callbackId, arguments);
            }
        }
    }
}
