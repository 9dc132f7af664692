/*
 * Opens a web page whose address comes in the intent, inside a WebView with JavaScript on and
 * caching off. The WebViewClient keeps links inside the view and shows the title bar's progress
 * bar while a page loads. When a page from the app's own server finishes loading, it calls that
 * page's setToken function with the current session.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telratra.app.R;
import com.telratra.app.common.GlobalSetting;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;

public class UserHomePageSelectedContentActivity extends BaseActivity{

	protected CustomTitleBar mTitleBar;
	private WebView mWebView;
	private String mUrl;
	
	@Override
	public void initIntentParam(Intent intent) {
		super.initIntentParam(intent);
		handlerParam(intent);
	}

	private void handlerParam(Intent intent) {
		if (intent == null) {
			return;
		}
		// A missing or empty address leaves the view blank, because loading is skipped below.
		mUrl = intent.getStringExtra("intent_extra_user_home_page_selected_content");
	}

	@Override
	public void initView() {
		super.initView();
		setContentView(R.layout.activity_user_home_page_selected_content);
		mTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
		mWebView = (WebView) findViewById(R.id.webView);
	}

	@Override
	public void setViewStatus() {
		super.setViewStatus();
		mTitleBar.setCenterTitle(getString(R.string.user_home_page_selected_content));
		mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE_NEW);
		mTitleBar.setActivity(this);
		mTitleBar.setBackBtnIcon();
		mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
		// This second call overrides the BLUE_NEW color set above, so the bar ends up BLUE.
		mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE);
		
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setAllowFileAccess(true);// 设置可以访问文件
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
		webSettings.setJavaScriptEnabled(true);// 设置JS可用
		webSettings.setBuiltInZoomControls(true);// 是否开启缩放功能。如果设置为false，不能利用WebView进行缩放

		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 允许JS自动打开窗口
		webSettings.setUseWideViewPort(true);// 调整页面至WebView宽度
		webSettings.setSavePassword(false);
		// The sync manager must be created before its instance is used; both happen before the
		// first page load.
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().sync();
		mWebView.setVerticalScrollBarEnabled(false);// 隐藏垂直滚动条
		mWebView.setHorizontalScrollBarEnabled(false);// 隐藏水平滚动条
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);// 设置垂直，水平的滚动滚动条位置在内部

		if (!TextUtils.isEmpty(mUrl)) {
			mWebView.loadUrl(mUrl);
		}
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogManager.getInstance().d(TAG, url);
				// Returning false lets the WebView load every link itself instead of handing it to
				// another app.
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
				// hand the session token to the page, only on the app's own server
				if (GlobalSetting.getInstance().getServerDomain().equals(Uri.parse(url).getAuthority())) {
					// getAuthority includes any port, so a page at host:8080 matches only if the
					// stored domain is also host:8080. The log shows a masked token, so the
					// session does not appear in this log line.
					LogManager.getInstance().d(
							TAG,
							"javascript:setToken('***')");

					// The session is placed inside single quotes in the script, so setToken
					// receives it as a string argument.
					view.loadUrl("javascript:setToken('"
							+ JsonResponse.loadSession(getActivity()) + "')");
				}
				super.onPageFinished(view, url);
			}
			});
	}
}
