/*
 * Fragment that shows one web page in a WebView it creates itself, taking the page from an
 * MMConfigBean stored in its arguments. Through IWebViewBackCallback, the host asks whether the
 * web history can go back and, if so, steps back one page. onDestroyView destroys the WebView and
 * clears the field. After that, both back calls do nothing until onCreateView builds a new one.
 */
package com.telratra.app.home.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.telratra.app.home.bean.MMConfigBean;
import com.telratra.app.home.callback.IWebViewBackCallback;

/**
 * One web tab of the interaction page: shows the page of its MMConfigBean. The config is kept in
 * the arguments, so a fragment recreated through the no-argument constructor shows it again.
 */
public class _WebViewFragment extends Fragment implements IWebViewBackCallback {

    private static final String ARGUMENT_CONFIG = "argument_config";
    private WebView mWebView;

    /**
     * Protected, so only this package and subclasses can call it. The config travels in the
     * arguments bundle, which the framework restores when it recreates the fragment.
     */
    protected _WebViewFragment(MMConfigBean config) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARGUMENT_CONFIG, config);
        setArguments(bundle);
    }

    /**
     * Used when the framework recreates the fragment; the config is then read back from the
     * restored arguments.
     */
    public _WebViewFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mWebView = new WebView(inflater.getContext());
        mWebView.getSettings().setSavePassword(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this same WebView, so it joins the history that
                // webViewGoBack walks.
                view.loadUrl(url);
                return true;
            }
        });
        // With no arguments, or with an empty url, the view stays blank.
        MMConfigBean config = getArguments() != null
                ? (MMConfigBean) getArguments().getSerializable(ARGUMENT_CONFIG) : null;
        if (config != null && !TextUtils.isEmpty(config.getUrl())) {
            mWebView.loadUrl(config.getUrl());
        }
        return mWebView;
    }

    @Override
    public boolean webViewCanGoBack() {
        return mWebView != null && mWebView.canGoBack();
    }

    @Override
    public void webViewGoBack() {
        // Checked first, so a call after onDestroyView, when mWebView is null, does nothing.
        if (webViewCanGoBack()) {
            mWebView.goBack();
        }
    }

    @Override
    public void onDestroyView() {
        if (mWebView != null) {
            // Destroyed together with the view, so the next onCreateView builds a fresh WebView.
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroyView();
    }
}
