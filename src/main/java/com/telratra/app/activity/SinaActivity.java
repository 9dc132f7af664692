/*
 * Runs a sign-in page in a WebView and reads the sign-in outcome from a JSON object left at the
 * end of the page's cookies. The JSON's status decides what happens next. The screen may log in
 * through LoginTask, which then starts UpdateDeviceIdTask. It may instead return phone and code
 * extras to the caller under result code 17185 or 4660 (or 17186 after a login without a bound
 * phone). Or it switches the WebView to a desktop user agent and keeps browsing. initIntentParam
 * checks the start URL before setViewStatus loads it, and finish always restores the default user
 * agent.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telratra.app.R;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.common.APIActions;
import com.telratra.app.common.GlobalSetting;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.entity.User;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;
import com.telratra.framework.net.util.NetworkUtil;

import java.net.URLDecoder;

import org.json.JSONObject;

public class SinaActivity extends BaseWebSocketServiceActivity {

	private static final String BIND_URL = "http://va.portal.example/weiboauth/index.php";
	private static final String FAKE_USER_AGENT = "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/36.0.1985.125 Safari/537.36";
	private CustomTitleBar m_vTitleBar;
	private WebView m_vWebView;
	private WebSettings mWebSettings;
	private String mUrl;
	private String mDefaultAgent;
	/**
	 * Defaults to true and is overwritten by every parsed cookie result; LoginTask.onResult reads
	 * it to choose between RESULT_OK and result 17186.
	 */
	private boolean isBindPhone=true;
	
	private LoginTask mLoginTask;
	private UpdateDeviceIdTask mUpdateDeviceIdTask;
	
	private static final int TYPE_OK = 1;
	private static final int TYPE_BIND = 2;
	private static final int TYPE_REGISTER = 3;
	private static final int TYPE_LOCATION = 4;
	
	/**
	 * Replies under this code make onActivityResult finish the screen for either RESULT_OK or
	 * RESULT_CANCELED, forwarding RESULT_OK only for the former.
	 */
	static final int REQUEST_SINA_REGISTER_CODE = 0x1041;

	@Override
	public void initIntentParam(Intent intent) {
		mUrl = intent.getStringExtra("url");
		// An absent or empty url closes the screen; any other scheme, such as file:, is blanked
		// first, so only an http or https value is kept.
		if(TextUtils.isEmpty(mUrl)) {
			finish();
		} else if(!URLUtil.isHttpUrl(mUrl) && !URLUtil.isHttpsUrl(mUrl)) {
			mUrl = "";
			finish();
		}
	}
	
	@Override
	public void initView() {
		setContentView(R.layout.activity_register);
		m_vTitleBar = (CustomTitleBar)findViewById(R.id.widget_custom_titlebar);
		m_vWebView = (WebView) findViewById(R.id.webView);
	}

	@Override
	public void setViewStatus() {
		m_vTitleBar.setActivity(this);
        m_vTitleBar.setBackBtnIcon();
        m_vTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        m_vTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE);
        m_vTitleBar.setCenterTitle(R.string.common_sina_auth);
        m_vTitleBar.setActivity(this);
        mWebSettings = m_vWebView.getSettings();
        mWebSettings.setAllowFileAccess(false);
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setSavePassword(false);
        // Captured before any switch so setUserAgent can later restore the WebView's own agent.
        mDefaultAgent = mWebSettings.getUserAgentString();
        
		CookieSyncManager.createInstance(this).sync();
		CookieManager cM = CookieManager.getInstance();
		cM.setAcceptCookie(true);
		// Clearing all cookies first keeps a status JSON left by an earlier sign-in from being
		// read back as this one's result.
		cM.removeAllCookie();
		

        m_vWebView.setVerticalScrollBarEnabled(false);
		m_vWebView.setHorizontalScrollBarEnabled(false);
        m_vWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        m_vWebView.loadUrl(mUrl);
        m_vWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
        	
        });
        m_vWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
            	// An exact, case-insensitive match on BIND_URL is cancelled and the start URL is
            	// loaded again instead; any other link loads normally.
            	if(url.equalsIgnoreCase(BIND_URL)) {
            		m_vWebView.loadUrl(mUrl);
            		return true;
            	}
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
                super.onPageFinished(view, url);
                LogManager.getInstance().d(TAG, url+"");
                String cookiesString = CookieManager.getInstance().getCookie(url);
                try {
					// A null cookie string or a bad encoding throws here and is swallowed by the
					// empty catch, leaving the page open.
					cookiesString = URLDecoder.decode(cookiesString, "utf-8");
					// 登录结果以 JSON 形式放在 cookie 末尾
					int start = cookiesString.lastIndexOf("{");
					int end = cookiesString.lastIndexOf("}");
					// Both indexes are equal only when neither brace exists. If the last '}' sits
					// just before the last '{', the substring is empty and the next check returns;
					// if it sits earlier or is missing, substring throws into the catch. Example:
					// a=1; r={"status":1} yields {"status":1}.
					if(start == -1 || start==end) {
						return;
					}
					String json = cookiesString.substring(start, end + 1);
					if(TextUtils.isEmpty(json)) {
						return;
					}
					JSONObject loginResult = new JSONObject(json);
					int status=loginResult.optInt("status");
					String sid=loginResult.optString("code");
					String phone=loginResult.optString("phone");
					String token=loginResult.optString("acccess_token");
					// Keys are matched as written; a missing key gives 0 or an empty string, so an
					// absent status falls to the default case and does nothing.
					isBindPhone=loginResult.optInt("isBindPhone")==1;
					
					// The token is stored before the switch so that LoginTask.doQuery, which reads
					// the session back, sends it with the autologin request.
					if(!TextUtils.isEmpty(token)){
						 JsonResponse.storeSession(SinaActivity.this, token);
					}
	                  	
					switch(status){
						case TYPE_OK://成功,执行登陆
							startLoginTask(token,phone,sid);
							break;
						case TYPE_BIND://未绑定,返回登录并绑定
							showToast("请登录并绑定易班帐号");
							Intent intent =new Intent();
							intent.putExtra("intent_extra_bind_phone", phone);
							intent.putExtra("intent_extra_sina_code", sid);
							setResult(17185,intent);
				            finish();
							break;
						case TYPE_REGISTER://没有帐号,返回注册
							showToast("请输入易班帐号密码绑定微博或点击\"没有帐号\"重新注册新易班帐号");
							Intent intent2 =new Intent();
							intent2.putExtra("intent_extra_bind_phone", phone);
							intent2.putExtra("intent_extra_sina_code", sid);
							intent2.putExtra("intent_extra_sina_reg", true);
							setResult(4660,intent2);
				            finish();
							break;
						case TYPE_LOCATION://切换为桌面版UA
							// Passing TYPE_BIND selects the desktop user agent; the screen stays
							// open and later pages load with it.
							setUserAgent(TYPE_BIND);
							break;
						default:
							break;
					}
				} catch (Exception e) {
				}
            }
        });
	}
	
	private void startLoginTask(String token, String phone, String code) {
		// One LoginTask is reused, and its doQuery cancels any request still running, so a newer
		// cookie result replaces one in flight.
		if(mLoginTask == null) {
			mLoginTask = new LoginTask();
		}		
		mLoginTask.setToken(token);
		mLoginTask.setPhone(phone);
		mLoginTask.setCode(code);
		mLoginTask.doQuery();
	}
	
	private void startModifyDeviceIdTask() {
		if (mUpdateDeviceIdTask == null) {
			mUpdateDeviceIdTask = new UpdateDeviceIdTask();
		}		
		mUpdateDeviceIdTask.doQuery();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK is forwarded to this screen's caller; a cancelled reply closes this screen
		// without setting a result here.
		if(requestCode==REQUEST_SINA_REGISTER_CODE&&resultCode==RESULT_OK){
			setResult(RESULT_OK);
            finish();
		}else if(requestCode==REQUEST_SINA_REGISTER_CODE&&resultCode==RESULT_CANCELED){
			finish();
		}
	}

	class LoginTask extends BaseRequestCallBack{
		protected HttpGetTask mTask;
		protected String mToken;
		protected String mPhone;
		protected String mCode;
	    
	    void setToken(String token) {
	    	mToken = token;
	    }
	    void setPhone(String phone) {
	    	mPhone = phone;	    	
	    }
	    void setCode(String code) {
	    	mCode = code;
	    }
	    
	    @Override
		public void doQuery() {
			if(mTask!=null){
				mTask.cancel();
			}
			m_vTitleBar.showProgressBar();
			GlobalSetting sysinfo = GlobalSetting.getInstance();
			// The URL carries the session stored from the cookie token and the code taken from the
			// cookie; the three empty strings are passed as blank parameters.
			String url = APIActions.ApiApp_PassportAutologin(String.valueOf(2), String
                    .valueOf(1), String.valueOf(sysinfo.getAppVersion()), NetworkUtil
                    .getAPNType(getApplicationContext()), sysinfo.getIMEI(), YibanApplication.getSig(),
                    JsonResponse.loadSession(SinaActivity.this), sysinfo.getDevice(), String
                    .valueOf(sysinfo.getSdkVersion()),"","","",mCode);

			mTask = new HttpGetTask(getActivity(), url, this);
			mTask.execute();
		}
	    
	    // 去掉默认的toast
        @Override
        public boolean onSuggestMsg(JsonResponse jResponse) {
            super.onSuggestMsg(jResponse);
            Log.d(TAG, jResponse + "");
            m_vTitleBar.hideProgressBar();
            return true;
        }

        @Override
		public void onResult(JSONObject jsonObj) {
			super.onResult(jsonObj); 	
			
			LogManager.getInstance().e(TAG, "login result received");
			// Stores the returned token and URLs and switches the current user, then releases the
			// chat database and reinitializes app data for that user.
			JsonResponse.storeToken(getActivity(), jsonObj.optString("token"));
			
			String spPath=jsonObj.optString("voice_app_url");
			YibanApplication.getInstance().getAppPreferences().edit().putString("k_good_voice_url", spPath).commit();
			String webLoginUrl = jsonObj.optString("web_accesstoken_login_url");
			YibanApplication.getInstance().getAppPreferences().edit().putString("k_web_login_access", webLoginUrl).commit();
			User user = User.getUserFromJsonObj(jsonObj.optJSONObject("user"));	

            setCurrentUser(user);
			SharedPreferences preferences = YibanApplication.getInstance()
                    .getAppPreferences();
			preferences.edit().putBoolean("load_data", true).commit();
			
			//重新加载聊天数据
			ChatDatabaseManager.release();
            YibanApplication.getInstance().initData();	
			
			// A bound phone ends with RESULT_OK and turns on auto login; otherwise result 17186
			// returns the nickname, phone and code.
			if(isBindPhone) {
				setResult(RESULT_OK);
				preferences.edit().putBoolean("auto_login", true).commit();
			}else{
				Intent intent =new Intent();
				intent.putExtra("intent_extra_account", user.getNickName());
				intent.putExtra("intent_extra_bind_phone", mPhone);
				intent.putExtra("intent_extra_sina_code", mCode);
				setResult(17186,intent);
			}
			// The device id update is sent before finishing, and finish resets the user agent to
			// the default.
			startModifyDeviceIdTask();
            SinaActivity.this.finish();
		}

		@Override
		public void onError(int errCode, String msg) {
			super.onError(errCode, msg);
			m_vTitleBar.hideProgressBar();
			LogManager.getInstance().d(TAG, msg);
			// These server codes show one generic retry message; any other code shows the server's
			// own message.
			switch (errCode) {
			case 101:
			case 140:
			case 180:
			case 203:
			case 105:
			case 106:
				showWarnToast("登录出问题了！再试试～");
				break;
			default:
				showWarnToast(msg);
			}
		}

		public void cancel() {
			if (mTask != null) {
				mTask.cancel();
			}
		}
	}
	
	class UpdateDeviceIdTask extends BaseRequestCallBack {

		protected HttpGetTask mTask;

		@Override
		public void doQuery() {
			if (mTask != null) {
				mTask.cancel();
			}
			String url = APIActions.ApiApp_ModifyDevice(GlobalSetting.getInstance().getIMEI());
			mTask = new HttpGetTask(getActivity(), url, this);
			mTask.execute();
		}
	}
	
	private void setUserAgent(int type) {
		// Any type other than TYPE_BIND, such as TYPE_OK from finish, restores the agent captured
		// in setViewStatus.
		if(type==TYPE_BIND){
			mWebSettings.setUserAgentString(FAKE_USER_AGENT);
		}else{
			mWebSettings.setUserAgentString(mDefaultAgent);			
		}
	}
	
	@Override
	public void finish() {
		setUserAgent(TYPE_OK);
		super.finish();
	}	
}
