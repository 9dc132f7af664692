/*
 * Buffers bridge answers during each page load and flushes them afterwards. onPageStarted puts a
 * fresh empty list on the web view, which makes X5WebView.queueMessage append answers instead of
 * dispatching them. onPageFinished takes the list, clears the field, then dispatches each message
 * in arrival order.
 */
package com.telratra.onion.client;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.smtt.sdk.WebView;
import com.telratra.onion.base.X5WebViewClient;
import com.telratra.onion.bridge.WebJsMessage;
import com.telratra.onion.view.X5WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * The client of a bridge web view: while a page loads, the bridge's answers wait (startup
 * messages); they go out once the page is loaded, unless the app sent them earlier.
 */
public class JsX5WebViewClient extends X5WebViewClient {

    public JsX5WebViewClient(X5WebView webView, Context context) {
        super(webView, context);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        webView.setStartupMessage(new ArrayList<WebJsMessage>());
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        List<WebJsMessage> messages = webView.getStartupMessage();
        // The field is cleared before dispatching, so any answer queued from now on goes out at
        // once instead of into a list that is no longer read.
        webView.setStartupMessage(null);
        if (messages != null) {
            for (WebJsMessage message : messages) {
                webView.dispatchMessage(message);
            }
        }
    }
}
