/*
 * Hosts the server's change-password web page in a WebView and ends the flow when navigation
 * reaches a fixed success URL. setViewStatus configures the title bar and WebView, loads URL, and
 * installs a WebViewClient. That client shows the title-bar progress bar while pages load and
 * passes the stored session to each server page through a setToken script call. On the success URL
 * it shows a toast, logs the user out and closes. Back navigation, from the title bar or the
 * system key, first asks for confirmation in a dialog.
 */
package com.telratra.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telratra.app.R;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.common.GlobalSetting;
import com.telratra.app.widget.CreateDialog;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;

/**
 * 设置->修改密码
 */
public class SettingChangePasswordActivity extends BaseActivity {
    /**
     * Both URLs are built once, when the class is initialized, from the server domain
     * GlobalSetting returns at that moment.
     */
    private static final String URL = "https://" + GlobalSetting.getInstance().getServerDomain() + "/api/passport/setpass";
    private static final String SUCCESS_URL = "https://" + GlobalSetting.getInstance().getServerDomain() + "/api/passport/setpass/success";

	protected CustomTitleBar mTitleBar;
    private WebView mWebView;

	@Override
	public void initIntentParam(Intent intent) {
		super.initIntentParam(intent);
		handlerParam(intent);
	}

	@Override
	public void initView() {
		super.initView();
		setContentView(R.layout.activity_setting_change_password);
		mTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
        mWebView = (WebView)findViewById(R.id.webView);
	}
	
	@Override
	public void setViewStatus() {
		super.setViewStatus();
		mTitleBar.setBackBtnIcon();
		mTitleBar.setCenterTitle(getString(R.string.setting_change_password));
		mTitleBar.setCenterTitleColor();
		mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.WHITE);
		
		mTitleBar.setActivity(this, new CustomTitleBar.OnTitleBarBackListener() {
			@Override
			public void onBtnBackPressed() {
				onBackButtonPressed();
			}
		});

        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setSavePassword(false);
        CookieSyncManager.createInstance(this).sync();;
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        mWebView.loadUrl(URL);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                LogManager.getInstance().d(TAG, url);
                // The success page must match as a whole URL, ignoring case, so an extra query
                // string or fragment will not count; returning true keeps the WebView from loading
                // it.
                if(url != null && url.equalsIgnoreCase(SUCCESS_URL)) {
                    showToast(R.string.setting_change_password_successed);
                    YibanApplication.getInstance().logout();
                    finish();
                    return true;
                }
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
                // 会话令牌不写入日志
                if (isServerPage(url)) {
                    LogManager.getInstance().d(TAG, "javascript:setToken('***')");
                    // The session reaches the page by running a script in it after loading, so the
                    // page must define setToken; pages outside the server root get no session.
                    view.loadUrl("javascript:setToken('"+ JsonResponse.loadSession(getActivity()) + "')");
                }
                super.onPageFinished(view, url);
            }
        });
	}

    /**
     * The system back key goes to the same confirmation dialog as the title bar's back button.
     */
    @Override
    public void onBackPressed() {
        onBackButtonPressed();
    }

    private void onBackButtonPressed() {
        final CreateDialog quitDialog = new CreateDialog(this);
        quitDialog.setMessage(getResources().getString(R.string.setting_change_password_back_press_tip));
        quitDialog.setPositiveText(getResources().getString(R.string.common_ok));
        quitDialog.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                quitDialog.destoryDialog();
                // super.onBackPressed skips the override in this class, which would only reopen
                // this dialog instead of leaving.
                SettingChangePasswordActivity.super.onBackPressed();
            }
        });
        quitDialog.setNegativeButton(getResources().getString(R.string.common_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        quitDialog.destoryDialog();
                    }
                });
        quitDialog.initDialog();
        quitDialog.showDialog();
    }
	
	private void handlerParam(Intent intent){

	}

    private boolean isServerPage(String url) {
        String root = "https://" + GlobalSetting.getInstance().getServerDomain() + "/";
        return url != null && url.regionMatches(true, 0, root, 0, root.length());
    }
}
