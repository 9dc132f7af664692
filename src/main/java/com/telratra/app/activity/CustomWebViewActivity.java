/*
 * Shows the web page named by the webview_url intent extra in a WebView under a blue title bar,
 * with a progress indicator displayed while each page loads.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telratra.app.R;
import com.telratra.app.widget.CustomTitleBar;

public class CustomWebViewActivity extends BaseActivity {

	private String mUrl;

	/* 自定义标题栏类 */
	private CustomTitleBar m_vTitleBar;

	/* 显示网页的内部浏览 */
	private WebView m_vWebView;

	@Override
	public void initIntentParam(Intent intent) {
		mUrl = intent.getStringExtra("webview_url");
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_register);
		m_vTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
		m_vWebView = (WebView) findViewById(R.id.webView);
	}

	@Override
	public void setViewStatus() {
		// 设置titleBar的标题栏所在的activity
		m_vTitleBar.setActivity(this);
		// 设置空间的icon
		m_vTitleBar.setBackBtnIcon();
		m_vTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
		m_vTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE);

		// JavaScript, file access and windows opened by script are enabled, and LOAD_NO_CACHE
		// makes every load skip the cache.
		WebSettings mSettings = m_vWebView.getSettings();
		// 设置在WebView内部是否允许访问文件
		mSettings.setAllowFileAccess(true);

		// 不使用缓存
		mSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		// 设置WebView是否支持JavaScript脚本语言，浏览器的核心功能
		mSettings.setJavaScriptEnabled(true);
		// 启用内置缩放控件
		mSettings.setBuiltInZoomControls(true);

		mSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		
		mSettings.setUseWideViewPort(true);
		
		mSettings.setSavePassword(false);
		
		//设置不显示滚动条
		m_vWebView.setVerticalScrollBarEnabled(false);

		//设置不显示滚动条
		m_vWebView.setHorizontalScrollBarEnabled(false);
		
		m_vWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		
		m_vWebView.loadUrl(mUrl);
		// Because the client returns the default from shouldOverrideUrlLoading, links open inside
		// this WebView rather than leaving the activity.
		m_vWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The indicator is shown at each page start and hidden again in onPageFinished.
				m_vTitleBar.showProgressBar();
				// 页面开始加载
				super.onPageStarted(view, url, favicon);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				m_vTitleBar.hideProgressBar();
				super.onPageFinished(view, url);
			}
			
		});
	}
}
