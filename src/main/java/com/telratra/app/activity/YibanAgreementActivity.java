/*
 * Shows an agreement page in a WebView. initView inflates the layout and sets up the title bar and
 * the WebView. setViewStatus then styles the bar and fills the title and URL from the launching
 * intent's PROTOCOL_TITLE and PROTOCOL_URL extras, which is why initView must run before it.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telratra.app.R;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.widget.CustomTitleBar;

public class YibanAgreementActivity extends CommonActivity{

    public static final String PROTOCOL_TITLE = "protocol_title";
    public static final String PROTOCOL_URL = "protocol_url";

    private CustomTitleBar mTitleBar;
    private WebView mWebView;

    @Override
    public void initView() {
        setContentView(R.layout.activity_setting_user_help);
        mTitleBar = (CustomTitleBar) findViewById(
                R.id.widget_custom_titlebar);
        mWebView = (WebView) findViewById(R.id.webView);
        mWebView.getSettings().setSavePassword(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // With a plain WebViewClient set, followed links load inside this WebView.
        mWebView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void setViewStatus() {
        mTitleBar.setActivity(this);
        mTitleBar.setBackBtnIcon();
        mTitleBar.setCenterTitleColor();
        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.WHITE);

        initData(getIntent());
    }

    private void initData(Intent intent){
        if(intent == null)
            return;
        String title = intent.getStringExtra(PROTOCOL_TITLE);
        // The title is set even when the extra is missing.
        mTitleBar.setCenterTitle(title);

        String url = intent.getStringExtra(PROTOCOL_URL);
        // Without a URL the page stays blank.
        if(!TextUtils.isEmpty(url)){
            mWebView.loadUrl(url);
        }
    }
}
