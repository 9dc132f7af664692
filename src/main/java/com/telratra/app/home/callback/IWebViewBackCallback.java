package com.telratra.app.home.callback;

/**
 * Lets a caller ask whether the web view can go back, and then make it go back.
 */
public interface IWebViewBackCallback {
    public boolean webViewCanGoBack();

    public void webViewGoBack();
}
