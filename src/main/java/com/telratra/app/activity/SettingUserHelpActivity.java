/*
 * Help screen that shows the bundled asset help.html in a WebView under a white title bar with a
 * back button; WebView password saving is turned off when the view is built.
 */
package com.telratra.app.activity;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.telratra.app.R;
import com.telratra.app.widget.CustomTitleBar;

public class SettingUserHelpActivity extends BaseActivity{

    private CustomTitleBar mTitleBar;
    private WebView mWebView;

    @Override
    public void initView() {

        setContentView(R.layout.activity_setting_user_help);

        mTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
        mWebView = (WebView) findViewById(R.id.webView);
        WebSettings settings = mWebView.getSettings();
        settings.setSavePassword(false);//禁止WebView保存密码
    }

    @Override
    public void setViewStatus() {

        mTitleBar.setActivity(this);
        mTitleBar.setCenterTitle(getString(R.string.setting_user_help));
        mTitleBar.setBackBtnIcon();
        mTitleBar.setCenterTitleColor();
        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.WHITE);
        // Loaded in setViewStatus, after initView has found the WebView; the file comes from the
        // app's assets folder.
        mWebView.loadUrl("file:///android_asset/help.html");
    }

}
