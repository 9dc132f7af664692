package com.telratra.app.home.callback;

import com.telratra.app.home.fragment.WebViewFragment;

/**
 * Takes the WebViewFragment whose back navigation should be handled.
 */
public interface IShowWebViewBackCallback {
    public void showWebViewGoBack(WebViewFragment fragment);
}
