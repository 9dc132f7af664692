/*
 * Shows a user home page announcement by loading the URL from the intent into a JavaScript-enabled
 * WebView under a blue title bar. While a page loads, the title bar shows a progress bar. When a
 * page from the same scheme, host and port as the starting URL finishes, the client calls that
 * page's setToken function with the stored session token. initIntentParam must run before
 * setViewStatus so that mUrl is set when loading starts.
 */
package com.telratra.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telratra.app.R;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;

/**
 * @ClassName: UserHomePageAnnouncementActivity
 * @Description: 用户主页公告
 */
public class UserHomePageAnnouncementActivity extends BaseActivity {

    /**
     * The title bar
     */
    protected CustomTitleBar mTitleBar;

    /**
     * Stays null when the intent or the extra is missing. In that case nothing is loaded and no
     * token is ever sent.
     */
    private String mUrl;

    private WebView mWebView;

    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
        handlerParam(intent);
    }

    /**
     * Handler the Actions request params<br/>
     *
     * @param intent
     */
    private void handlerParam(Intent intent) {
        if (intent == null)
            return;
        mUrl = intent.getStringExtra("intent_extra_user_home_page_announcement");
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_user_home_page_announcement);
        mTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
        mWebView = (WebView) findViewById(R.id.webView);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void setViewStatus() {
        super.setViewStatus();
        mTitleBar.setCenterTitle(getString(R.string.user_home_page_announcement));
        mTitleBar.setActivity(this);
        mTitleBar.setBackBtnIcon();
        mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE);

        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setAllowFileAccess(true);
        // Every load is fetched from the network instead of the WebView cache.
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setSavePassword(false);//去除保存密码提示框
        // createInstance must be called before sync can be used.
        CookieSyncManager.createInstance(this).sync();
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        if (!TextUtils.isEmpty(mUrl))
            mWebView.loadUrl(mUrl);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogManager.getInstance().d(TAG, url);
                // Returning false lets the WebView follow every link itself; links are only
                // logged.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mTitleBar.showProgressBar();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mTitleBar.hideProgressBar();
                // The token goes only to pages on the starting URL's origin. The log line leaves
                // out the token value.
                if (isAnnouncementOrigin(url)) {
                    String token = JsonResponse.loadSession(getActivity());
                    LogManager.getInstance().d(TAG, "javascript:setToken(...)");
                    view.loadUrl("javascript:setToken('" + token + "')");
                }
                super.onPageFinished(view, url);
            }

        });
    }

    /**
     * Scheme and host are compared case-insensitively and the port exactly. A page on the same
     * host with a different path matches, but the same host under another scheme does not.
     * Uri.getPort gives -1 when no port is written, so an explicit default port does not match one
     * left implicit.
     */
    private boolean isAnnouncementOrigin(String url) {
        if (TextUtils.isEmpty(mUrl) || TextUtils.isEmpty(url))
            return false;
        Uri base = Uri.parse(mUrl);
        Uri page = Uri.parse(url);
        if (base.getScheme() == null || base.getHost() == null)
            return false;
        return base.getScheme().equalsIgnoreCase(page.getScheme())
                && base.getHost().equalsIgnoreCase(page.getHost())
                && base.getPort() == page.getPort();
    }
}
