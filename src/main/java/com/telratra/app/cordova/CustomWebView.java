/*
 * Hosts a Cordova web view inside an Android view. Construction parses the app's Cordova config,
 * and when the context is an Activity it merges the launching intent's extras into those
 * preferences and builds an engine and a CordovaWebViewImpl around this view. The load and
 * evaluate helpers all go through one engine instance, and release tears down the Cordova web view
 * only if it was built.
 */
package com.telratra.app.cordova;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.ValueCallback;

import java.util.Map;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;

public class CustomWebView extends SystemWebView {

    /**
     * Stays null unless the view was created with an Activity context, which is why release checks
     * it.
     */
    private CordovaWebViewImpl cordovaWebView;
    private SystemWebViewEngine mSystemWebViewEngine;

    public CustomWebView(Context context) {
        this(context, null);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(context);

        CordovaPreferences preferences = parser.getPreferences();

        // With any other context only the config is parsed, so both fields stay null until
        // getEngine creates an engine.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            preferences.setPreferencesBundle(activity.getIntent().getExtras());
            mSystemWebViewEngine = new SystemWebViewEngine(this);
            cordovaWebView = new CordovaWebViewImpl(mSystemWebViewEngine);
            cordovaWebView.init(new CordovaInterfaceImpl(activity),
                    parser.getPluginEntries(), preferences);
        }
    }

    public void loadUrlFromCordova(String url, Map<String, String> additionalHttpHeaders) {
        // TextUtils.isEmpty is true for null and for a zero-length string, so both are ignored
        // without loading anything.
        if (!TextUtils.isEmpty(url)) {
            loadUrl(url, additionalHttpHeaders);
        }
    }

    /**
     * Creates an engine on first use when init did not, then keeps returning that same instance.
     */
    public SystemWebViewEngine getEngine() {
        if (mSystemWebViewEngine == null) {
            mSystemWebViewEngine = new SystemWebViewEngine(this);
        }
        return mSystemWebViewEngine;
    }

    public void release() {
        if (cordovaWebView != null) {
            cordovaWebView.handleDestroy();
        }
    }

    public void loadUrlFromJavaScript(String url) {
        getEngine().loadUrl(url, false);
    }

    public void loadUrlFromJavaScript(String js, ValueCallback<String> callback) {
        // The script's result arrives as a string in callback rather than as a return value.
        getEngine().evaluateJavascript(js, callback);
    }
}
