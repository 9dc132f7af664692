/*
 * Shows a server-hosted list of school authentication records in a WebView and lets the user start
 * re-authentication from the title bar. initView finds the title bar and WebView, and
 * setViewStatus uses both to configure them and load the list URL, so initView must run first.
 * After a page from the configured server domain finishes loading, the stored session is handed to
 * it through a setToken JavaScript call.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telratra.app.R;
import com.telratra.app.common.GlobalSetting;
import com.telratra.app.javascript.interfaces.JavaScriptBaseInterface;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;

/**
 * 展示认证列表的Activity
 */
public class ShowAuthActivity extends BaseActivity {
    /**
     * Request code for the re-authentication screen; onActivityResult checks it before reloading
     * the list.
     */
    public static final int REQUEST_CODE_SCHOOL_AUTH = 20001;
    /**
     * Built once when the class is initialised, so a later change to the server domain does not
     * alter this URL.
     */
    private static final String URL = "https://" + GlobalSetting.getInstance().getServerDomain() + "/api/passport/schoolcertlist";

    /**
     * Starts AuthActivity in verify mode, passing this activity's TAG as the caller, then closes
     * this screen.
     */
    final View.OnClickListener mOnReauthClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), AuthActivity.class);
            intent.putExtra("verify", true);
            intent.putExtra("intent_extra_user", TAG);
            startActivityForResult(intent, REQUEST_CODE_SCHOOL_AUTH);
            finish();
        }
    };

    private CustomTitleBar m_vTitleBar;

    private WebView m_vWebView;

    @Override
    public void initView() {
        // Reuses the register layout, which must contain the title bar and webView ids looked up
        // next.
        setContentView(R.layout.activity_register);
        m_vTitleBar = findViewById(R.id.widget_custom_titlebar);
        m_vWebView = findViewById(R.id.webView);
    }

    @Override
    public void setViewStatus() {
        m_vTitleBar.setActivity(this);
        m_vTitleBar.setBackBtnIcon();
        m_vTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        m_vTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE);
        m_vTitleBar.setRightBtnIcon(R.drawable.reauth);
        m_vTitleBar.setRightBtnOnClickListener(mOnReauthClickListener);
        m_vTitleBar.setRightBtnBackground(R.drawable.selector_btn_blue_bg);
        m_vTitleBar.setCenterTitle(R.string.common_school_auth);

        WebSettings settings = m_vWebView.getSettings();
        settings.setAllowFileAccess(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // JavaScript is needed for the setToken call made in onPageFinished and for the interface
        // added below.
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setSavePassword(false);
        CookieSyncManager.createInstance(this).sync();
        // Exposes JavaScriptBaseInterface to page scripts under the name demo.
        m_vWebView.addJavascriptInterface(new JavaScriptBaseInterface(this), "demo");
        m_vWebView.setVerticalScrollBarEnabled(false);
        m_vWebView.setHorizontalScrollBarEnabled(false);
        m_vWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        LogManager.getInstance().d(TAG, "load url : " + URL);
        m_vWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogManager.getInstance().d(TAG, url);
                // Returning false lets the WebView load every navigated URL itself; the URL is
                // only logged here.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                m_vTitleBar.showProgressBar();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                m_vTitleBar.hideProgressBar();
                // The authority includes any port, so the token is injected only when the page's
                // host and port text equals the configured domain exactly; pages from other
                // servers get nothing.
                if (GlobalSetting.getInstance().getServerDomain().equals(Uri.parse(url).getAuthority())) {
                    // Logs a placeholder instead of the session value.
                    LogManager.getInstance().d(TAG, "javascript:setToken(...)");
                    view.loadUrl("javascript:setToken('" + JsonResponse.loadSession(getActivity()) + "')");
                }
                super.onPageFinished(view, url);
            }
        });
        m_vWebView.loadUrl(URL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes or a cancelled result leave the current page as it is.
        if (requestCode == REQUEST_CODE_SCHOOL_AUTH && resultCode == RESULT_OK) {
            m_vWebView.loadUrl(URL);
        }
    }
}
