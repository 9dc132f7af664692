/*
 * Hosts the server's change-phone-number web page in a WebView, passing the phone number saved in
 * the app preferences as a query parameter. The WebViewClient shows the title-bar progress bar
 * during loads and hands the stored session to every server page through setToken and setAccount
 * script calls. It also watches for the success URL. The phone value at the end of that URL is
 * stored on the current user and in preferences, and then a success dialog appears. Confirming
 * that dialog logs the user out and closes the screen; leaving early goes through a confirmation
 * dialog.
 */
package com.telratra.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telratra.app.R;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.common.GlobalSetting;
import com.telratra.app.entity.User;
import com.telratra.app.javascript.interfaces.JavaScriptBaseInterface;
import com.telratra.app.widget.CreateDialog;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;

/**
 * 设置->修改手机号码
 */
public class SettingChangePhoneNumberActivity extends BaseActivity {
    private static final String URL = "https://" + GlobalSetting.getInstance().getServerDomain() + "/api/passport/setphone?phone=";
    private static final String SUCCESS_URL = "https://" + GlobalSetting.getInstance().getServerDomain() + "/api/passport/setphone/success?phone=";

	protected CustomTitleBar mTitleBar;
    private WebView mWebView;
    /**
     * Created while the activity is constructed, so its posts run on the thread that built the
     * activity, the main thread.
     */
    private Handler mHandler = new Handler();

	@Override
	public void initIntentParam(Intent intent) {
		super.initIntentParam(intent);
		handlerParam(intent);
	}

	@Override
	public void initView() {
		super.initView();
		setContentView(R.layout.activity_setting_change_phone_number);
		mTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
        mWebView = (WebView)findViewById(R.id.webView);
	}
	
	@Override
	public void setViewStatus() {
		super.setViewStatus();
		mTitleBar.setBackBtnIcon();
		mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
		mTitleBar.setCenterTitle(getString(R.string.setting_change_phone_number));
		mTitleBar.setCenterTitleColor();
		mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE_NEW);
		
		mTitleBar.setActivity(this, new CustomTitleBar.OnTitleBarBackListener() {
			@Override
			public void onBtnBackPressed() {
				onBackButtonPressed();
			}
		});

        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setAllowFileAccess(false);
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setSavePassword(false);
        CookieSyncManager.createInstance(this).sync();;
        mWebView.addJavascriptInterface(new JavaScriptBaseInterface(this), "demo");
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        // With no saved "user_phone" the default empty string leaves the phone parameter blank.
        mWebView.loadUrl(URL + YibanApplication.getInstance().getAppPreferences().getString("user_phone", ""));
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                LogManager.getInstance().d(TAG, url);
                // Success is a prefix match because the new number follows the prefix: for a URL
                // ending in "success?phone=12345678901" the substring after SUCCESS_URL is
                // "12345678901". The match is case-sensitive and takes everything after the
                // prefix, including any further parameters.
                if(url != null && url.startsWith(SUCCESS_URL)) {
                    String phone = url.substring(SUCCESS_URL.length());
                    User.getCurrentUser().setPhone(phone);
        			// The value written is read back through getPhone after setPhone, and commit
        			// writes it synchronously before the success dialog appears.
        			YibanApplication.getInstance().getAppPreferences().edit().putString("user_phone", User.getCurrentUser().getPhone()).commit();
                    onSuccessed();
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
                    // Both script calls receive the same stored session value, and they run after
                    // every finished page under the server root, not only the first one.
                    view.loadUrl("javascript:setToken('"+ JsonResponse.loadSession(getActivity()) + "')");
                    view.loadUrl("javascript:setAccount('" + JsonResponse.loadSession(getActivity()) + "')");
                }
                super.onPageFinished(view, url);
            }
        });
        // A default WebChromeClient gives the page's JavaScript alerts and similar browser-side
        // events a handler.
        mWebView.setWebChromeClient(new WebChromeClient());
	}

    @Override
    public void onBackPressed() {
        onBackButtonPressed();
    }

    private void onBackButtonPressed() {
        final CreateDialog quitDialog = new CreateDialog(this);
        quitDialog.setMessage(getResources().getString(R.string.setting_change_phone_number_back_press_tip));
        quitDialog.setPositiveText(getResources().getString(R.string.setting_change_phone_number_back_press_quit_tip));
        quitDialog.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                quitDialog.destoryDialog();
                // super.onBackPressed skips this class's override, which would only reopen the
                // dialog.
                SettingChangePhoneNumberActivity.super.onBackPressed();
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

    private void onSuccessed() {
        final CreateDialog successDialog = new CreateDialog(this);
        String phone = User.getCurrentUser().getPhone();
        // Masks four middle digits of an eleven-digit run for display, e.g. 12345678901 becomes
        // 123****8901; shorter or empty values are shown as they are, and only this local string
        // changes, not the stored phone.
        if(!TextUtils.isEmpty(phone) && phone.length() >= 11) {
            phone = phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        }
        successDialog.setMessage(getResources().getString(R.string.setting_change_phone_number_success_tip, phone));
        successDialog.setPositiveText(getResources().getString(R.string.common_confirm));
        successDialog.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                successDialog.destoryDialog();
                YibanApplication.getInstance().logout();
                SettingChangePhoneNumberActivity.this.finish();
            }
        });
        // The negative button is passed null text; its listener only closes the dialog.
        successDialog.setNegativeButton(null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        successDialog.destoryDialog();
                    }
                });
        successDialog.initDialog();
        successDialog.showDialog();
    }

	private void handlerParam(Intent intent){

	}

    private boolean isServerPage(String url) {
        String root = "https://" + GlobalSetting.getInstance().getServerDomain() + "/";
        return url != null && url.regionMatches(true, 0, root, 0, root.length());
    }

    final class JavaScriptInterface {
        @JavascriptInterface
        public void setPhoneNumber(final String phoneNumber) {
            // WebView calls @JavascriptInterface methods on a background thread, so the update is
            // posted through mHandler to run on the main thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    User.getCurrentUser().setPhone(phoneNumber);
                }
            });
        }
    }
}
