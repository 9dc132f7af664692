/*
 * Callbacks that a screen hosting a page implements to mirror its loading state: title, progress,
 * completion and load errors.
 */
package com.telratra.onion.inter;

/**
 * Follows a page as it loads (set on X5WebViewClient and X5WebChromeClient).
 */
public interface InterWebListener {

    /** The page's title arrived. */
    void showTitle(String title);

    /** Load progress, 0..100. */
    void startProgress(int newProgress);

    /** The page is loaded: the progress bar can go. */
    void hindProgressBar();

    /** The page failed to load; type is the web view's error code (or the HTTP status). */
    void showErrorView(int type);

    void onPageFinished(String url);
}
