/*
 * Shows a fixed FAQ web page under a title bar with a back button. initView finds the title bar
 * and the WebView. setViewStatus styles the title, configures the WebView, clears stored cookies
 * and then loads the page. Scrollbars are hidden, and caching is turned off, so the page is
 * fetched fresh on every visit.
 */
package com.telratra.app.stepcount;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.telratra.app.R;
import com.telratra.app.activity.BaseActivity;
import com.telratra.app.widget.CustomTitleBar;

public class StepQuestionActivity extends BaseActivity {

    // 主界面View
    private CustomTitleBar mTitleBar;
    private WebView mWebView;
    private WebSettings mWebSettings;

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_stepquestion);
        // 初始化view
        mTitleBar = (CustomTitleBar) findViewById(R.id.page_light_apps_custom_titlebar);
        mWebView = (WebView) findViewById(R.id.webView);
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();
        mTitleBar.setActivity(this, new CustomTitleBar.OnTitleBarBackListener() {
            @Override
            public void onBtnBackPressed() {
                onBackPressed();
            }
        });
        mTitleBar.setBackBtnIcon(R.drawable.action_back);
        mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setBackgroundColor(R.color.step_titlebar_bg);
        mTitleBar.getM_CenterTitle().setText("运动数据常见问题");

        // These settings are applied before loadUrl, so JavaScript, no caching and the viewport
        // options already hold when the page first loads.
        mWebSettings = mWebView.getSettings();//取得WebSettings
        mWebSettings.setAllowFileAccess(true);//设置可以访问文件
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//禁用缓存
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setBuiltInZoomControls(false);//不显示缩放控件
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);//允许JS自动打开窗口
        // Wide viewport plus overview mode scales the page to fit the screen width, not a fixed
        // mobile width.
        mWebSettings.setUseWideViewPort(true);  //使用宽视口
        mWebSettings.setLoadWithOverviewMode(true);

        //同步cookie
        CookieSyncManager mCookieSyncManager = CookieSyncManager.createInstance(StepQuestionActivity.this);
        mCookieSyncManager.sync();
        CookieManager mCookieManager = CookieManager.getInstance();
        mCookieManager.setAcceptCookie(true);
        mCookieManager.removeAllCookie();
        //不显示滚动条
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        // The scrollbars are disabled above, and this style draws any remaining scrollbar over the
        // content instead of reserving space for it.
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        mWebView.loadUrl("http://mobile.example/h5/static/faq-sports-android.html");
    }
}
