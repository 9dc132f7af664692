/*
 * Runs the password-recovery flow in a WebView, choosing the phone or the email variant from the
 * "phone_or_mail" intent extra. setViewStatus sets up the title bar, the web settings and a
 * JavaScript bridge, then loads the start page for the chosen variant and watches navigation. When
 * the matching success page is reached, the activity closes. Both the title-bar back button and
 * the system back key open a confirm dialog, and only its positive button actually leaves the
 * page.
 */
package com.telratra.app.activity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telratra.app.R;
import com.telratra.app.common.GlobalSetting;
import com.telratra.app.javascript.interfaces.JavaScriptBaseInterface;
import com.telratra.app.widget.CreateDialog;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.log.LogManager;

/**
 * Find password webview
 */
public class FindPwdActivity extends BaseActivity {

	/**
	 * PHONE and MAIL also index URL and SUCCESS_URL, so entry 0 of each array must be the phone
	 * variant and entry 1 the email variant.
	 */
	public static final int PHONE = 0;
	public static final int MAIL = 1;

	/**
	 * Built once at class initialisation from the server domain in GlobalSetting.
	 */
	private static final String URL[] = new String[] {
			"https://" + GlobalSetting.getInstance().getServerDomain()
					+ "/api/passport/findpass?type=phone",
			"https://" + GlobalSetting.getInstance().getServerDomain()
					+ "/api/passport/findpass?type=email" };

	private static final String SUCCESS_URL[] = new String[] {
			"https://" + GlobalSetting.getInstance().getServerDomain()
					+ "/api/passport/findpass/success?type=phone",
			"https://" + GlobalSetting.getInstance().getServerDomain()
					+ "/api/passport/findpass/success?type=email" };

	private CustomTitleBar m_vTitleBar;

	private WebView m_vWebView;

	private int phone_or_mail;

	@Override
	public void initView() {
		this.setContentView(R.layout.activity_register);

		m_vTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);

		m_vWebView = (WebView) findViewById(R.id.webView);

	}

	@SuppressWarnings("deprecation")
	@Override
	public void setViewStatus() {

		// Defaults to PHONE. Callers must pass 0 or 1: any other value leaves the title unset and
		// makes the URL index at loadUrl throw ArrayIndexOutOfBoundsException.
		phone_or_mail = getIntent().getIntExtra("phone_or_mail", PHONE);

		m_vTitleBar.setActivity(this);
		m_vTitleBar.setBackBtnIcon();
		m_vTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
		m_vTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE);
		if (phone_or_mail == PHONE) {
			m_vTitleBar.setCenterTitle(R.string.menu_forgot_pwd_phone);
		} else if (phone_or_mail == MAIL) {
			m_vTitleBar.setCenterTitle(R.string.menu_forgot_pwd_mail);
		}
		// This second setActivity call adds a back listener, so the title-bar back button goes
		// through the same confirm dialog as the back key.
		m_vTitleBar.setActivity(this, new CustomTitleBar.OnTitleBarBackListener() {

			@Override
			public void onBtnBackPressed() {
				onBackButtonPressed();
			}

		});

		WebSettings mWebSettings = m_vWebView.getSettings();
		mWebSettings.setAllowFileAccess(true);
		mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setBuiltInZoomControls(true);
		mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		mWebSettings.setUseWideViewPort(true);
		mWebSettings.setSavePassword(false);

		// Cookies are synced before the first page loads.
		CookieSyncManager.createInstance(this).sync();

		// The bridge object is exposed to page scripts under the name "demo".
		m_vWebView.addJavascriptInterface(new JavaScriptBaseInterface(this),
				"demo");
		m_vWebView.setVerticalScrollBarEnabled(false);
		m_vWebView.setHorizontalScrollBarEnabled(false);
		m_vWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		m_vWebView.loadUrl(URL[phone_or_mail]);

		m_vWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogManager.getInstance().d(TAG, url);
				// The match is exact apart from case, so a success URL with extra query parameters
				// or a different path does not close the page. Returning true stops the WebView
				// from loading the success page.
				if (url != null
						&& url.equalsIgnoreCase(SUCCESS_URL[phone_or_mail])) {
					// 找回密码成功后关闭页面
					FindPwdActivity.this.finish();
					return true;
				}

				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The progress bar is shown on every page start and hidden in onPageFinished.
				m_vTitleBar.showProgressBar();
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				m_vTitleBar.hideProgressBar();
				super.onPageFinished(view, url);
			}

		});

	}

	/**
	 * The back key is rerouted to the confirm dialog instead of closing at once.
	 */
	@Override
	public void onBackPressed() {
		this.onBackButtonPressed();
	}

	private void onBackButtonPressed() {

		final CreateDialog quitDialog = new CreateDialog(this);
		quitDialog.setMessage(getResources().getString(
				R.string.setting_find_pwd_back_press_tip));
		quitDialog.setPositiveText(getResources().getString(
				R.string.setting_find_pwd_back_press_quit_tip));
		quitDialog.setPositiveButton(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				quitDialog.destoryDialog();
				// Calls the superclass method directly, because calling this class's onBackPressed
				// would open the dialog again.
				FindPwdActivity.super.onBackPressed();
			}
		});
		quitDialog.setNegativeButton(
				getResources().getString(R.string.common_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancel only dismisses the dialog and leaves the page open.
						quitDialog.destoryDialog();
					}
				});
		// The dialog is built with initDialog before showDialog is called.
		quitDialog.initDialog();
		quitDialog.showDialog();
	}

}
