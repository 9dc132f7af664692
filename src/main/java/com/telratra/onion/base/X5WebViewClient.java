/*
 * Both shouldOverrideUrlLoading overloads, the URL one and the request one, go to
 * onCustomShouldOverrideUrlLoading. Here it returns false, so every link loads in the web view.
 * When a page finishes, the progress bar is hidden and the URL is reported; load errors show the
 * listener's error view with the error code. A missing listener skips all reports.
 */
package com.telratra.onion.base;

import android.content.Context;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.telratra.onion.inter.InterWebListener;
import com.telratra.onion.view.X5WebView;

/**
 * The web view client of X5WebView: tells the InterWebListener how the page loads, and lets a
 * subclass take a link over (onCustomShouldOverrideUrlLoading).
 */
public class X5WebViewClient extends WebViewClient {

    protected final X5WebView webView;
    protected final Context context;
    private InterWebListener webListener;

    public X5WebViewClient(X5WebView webView, Context context) {
        this.webView = webView;
        this.context = context;
    }

    public void setWebListener(InterWebListener listener) {
        this.webListener = listener;
    }

    /**
     * @return true when the link is handled here and the web view must not load it.
     */
    public boolean onCustomShouldOverrideUrlLoading(String url) {
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return onCustomShouldOverrideUrlLoading(url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The request's Uri is turned into a string, so subclasses handle one form for both
        // overloads.
        return onCustomShouldOverrideUrlLoading(request.getUrl().toString());
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The progress bar is hidden before onPageFinished is reported.
        if (webListener != null) {
            webListener.hindProgressBar();
            webListener.onPageFinished(url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Every call of this overload shows the error view with its code.
        if (webListener != null) {
            webListener.showErrorView(errorCode);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Only main-frame failures show the error view; a failing image or script inside a page
        // does not.
        if (webListener != null && request != null && request.isForMainFrame()) {
            webListener.showErrorView(error.getErrorCode());
        }
    }
}
