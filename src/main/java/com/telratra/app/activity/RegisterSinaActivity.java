/*
 * Runs registration in a WebView for a phone number and a code taken from the launching intent,
 * then logs the new account in. setViewStatus loads the registration page with both values in the
 * query, and its WebViewClient reacts to two server URLs. On the success URL it copies the phone
 * and password from the cookie into user preferences and starts LoginTask. On the error URL it
 * shows the decoded message and finishes with RESULT_CANCELED. LoginTask reads the stored
 * credentials, drops the password, sends the login request and, on success, stores the user and
 * app flags and finishes with RESULT_OK.
 */
package com.telratra.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telratra.app.R;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.common.APIActions;
import com.telratra.app.common.GlobalSetting;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.entity.User;
import com.telratra.app.javascript.interfaces.JavaScriptBaseInterface;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;
import com.telratra.framework.net.util.NetworkUtil;

import java.net.URLDecoder;

import org.json.JSONObject;

public class RegisterSinaActivity extends BaseWebSocketServiceActivity
{
    private WebView m_vWebView;
    private CustomTitleBar m_vTitleBar;
    
    /**
     * Cookie keys located by indexOf in the success cookie; the slicing adds their lengths plus
     * one to skip the '=' after each key.
     */
    private static final String ACCOUNT = "phone";
    private static final String PASSWORD = "password";
    /**
     * Phone number and code from the launching intent; both go into the registration URL.
     */
    private String mPhone;
    private String mCode;
    
    /**
     * The server URLs are built once, at class initialisation, from the domain GlobalSetting
     * reports then, and are matched against navigations with contains.
     */
    private static final String URL = "https://" + GlobalSetting.getInstance().getServerDomain()
            + "/api/passport/register?phone=";
    private static final String SUCCESS_URL = "https://" + GlobalSetting.getInstance().getServerDomain()
            + "/api/passport/register/success";
    private static final String ERROR_URL = "https://" + GlobalSetting.getInstance().getServerDomain()
            + "/api/passport/register/error";
    @Override
    public void initIntentParam(Intent intent)
    {
        mPhone = intent.getStringExtra("intent_extra_register_phone");
        mCode = intent.getStringExtra("intent_extra_sina_code");
    }
    @Override
    public void initView()
    {
        setContentView(R.layout.activity_register);
        m_vTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
        m_vWebView = (WebView) findViewById(R.id.webView);
        
    }
    
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void setViewStatus()
    {
        m_vTitleBar.setActivity(this);
        m_vTitleBar.setBackBtnIcon();
        m_vTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        m_vTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE);
        m_vTitleBar.setCenterTitle(R.string.common_register_bind);
        m_vTitleBar.setActivity(this);
        // Page scripts reach JavaScriptBaseInterface as the JavaScript object named demo.
        m_vWebView.addJavascriptInterface(new JavaScriptBaseInterface(RegisterSinaActivity.this), "demo");
        
        WebSettings webSettings = m_vWebView.getSettings();
        webSettings.setAllowFileAccess(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSavePassword(false);
        // Creates the cookie sync manager, which older Android versions need before CookieManager
        // is used, and syncs cookies.
        CookieSyncManager.createInstance(this).sync();
        
        m_vWebView.setVerticalScrollBarEnabled(false);
        m_vWebView.setHorizontalScrollBarEnabled(false);
        m_vWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Phone and code are concatenated into the query exactly as the intent supplied them.
        m_vWebView.loadUrl(URL+mPhone+"&code="+mCode);
        m_vWebView.setWebViewClient(new WebViewClient() {
            // Returns true only for a handled success or error URL. Other URLs, a success URL
            // whose cookie lacks a key, and any thrown exception all return false, so the WebView
            // loads the URL itself.
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                LogManager.getInstance().d(TAG, url);
                try
                {
                    if (url != null && url.contains(SUCCESS_URL))
                    {
                        // the cookie carries the phone and password of the new account
                        String cookie = CookieManager.getInstance().getCookie(url);
                        
                        if(cookie != null && cookie.contains(ACCOUNT) && cookie.contains(PASSWORD))
                        {
                            // Assumes the cookie is phone first, then "; ", then password last.
                            // For "phone=123; password=xyz" this yields "123" (characters 6 to 9)
                            // and "xyz" (from 20 to the end).
                            CharSequence account = cookie.subSequence(cookie.indexOf(ACCOUNT) + ACCOUNT.length()+1, cookie.indexOf(PASSWORD)-2);
                            CharSequence password = cookie.subSequence(cookie.indexOf(PASSWORD) + PASSWORD.length()+1, cookie.length());
                            // commit writes synchronously, so LoginTask.doQuery can read both
                            // values right away.
                            YibanApplication.getInstance().getUserPreferences().edit().putString("user_account", account.toString()).commit();
                            YibanApplication.getInstance().getUserPreferences().edit().putString("user_pwd", password.toString()).commit();
                            
                            startLoginTask();
                        }
                        else{
                            return false;
                        }
                        return true;
                    }
                    
                    else if(url != null && url.contains(ERROR_URL))
                    {
                        // the error message is the last parameter of the url
                        int index = url.lastIndexOf("=");
                        // Takes everything after the last '='. For example,
                        // ".../register/error?msg=bad%20code" gives "bad%20code", which decodes to
                        // "bad code".
                        if(index != -1)
                        {
                            String msg = url.substring(index+1);
                            // URLDecoder.decode can throw for an unsupported charset; the catch
                            // below logs that.
                            msg = URLDecoder.decode(msg,"utf-8");
                            LogManager.getInstance().d(TAG, msg);
                            showWarnToast(msg);
                            // Ends the screen with RESULT_CANCELED, so the caller sees that
                            // registration failed.
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                        else {
                            // With no '=' in the URL, a generic toast is shown and the activity
                            // stays open.
                            showWarnToast("error");
                        }
                        
                        return true;
                    }
                }
                catch(Exception e)
                {
                    // Any exception is only logged; control falls through to return false.
                    LogManager.getInstance().e(TAG, e.toString());
                }
                
                return false;
                
            };

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                m_vTitleBar.showProgressBar();
                super.onPageStarted(view, url, favicon);
            }

            public void onPageFinished(WebView view, String url) {
                m_vTitleBar.hideProgressBar();
                super.onPageFinished(view, url);
            }
        });
    }
    
    /**
     * Created lazily and reused, so repeated success navigations share one callback whose doQuery
     * cancels any request still running.
     */
    private LoginTask mLoginTask;

    private void startLoginTask() {
        if(mLoginTask == null) {
            mLoginTask = new LoginTask();
        }
        mLoginTask.doQuery();
    }
    
    /**
     * Login request and its callbacks. It reads the credentials stored by
     * shouldOverrideUrlLoading, and on success it makes the new user current and closes the
     * activity.
     */
    class LoginTask extends BaseRequestCallBack{
        protected HttpGetTask mTask;

        public void doQuery() {
            // Only one request runs at a time; a new query cancels the previous one first.
            if (mTask != null) {
                mTask.cancel();
            }
            m_vTitleBar.showProgressBar();
            String account = YibanApplication.getInstance().getUserPreferences().getString("user_account", "");
            String pwd = YibanApplication.getInstance().getUserPreferences().getString("user_pwd", "");
            // the password is kept only until this login reads it
            YibanApplication.getInstance().getUserPreferences().edit().remove("user_pwd").commit();
            GlobalSetting global = GlobalSetting.getInstance();
            // Builds the login GET URL from the stored account and password plus fixed arguments,
            // app version, APN type, IMEI, signature, device and SDK version.
            String url = APIActions.ApiApp_PassportLogin(account, pwd,
                    String.valueOf(2), 
                    String.valueOf(1), global.getAppVersion(), 
                    NetworkUtil.getAPNType(getApplicationContext()), 
                    global.getIMEI(),YibanApplication.getSig(),"",GlobalSetting.getInstance().getDevice(),
                    String.valueOf(GlobalSetting.getInstance().getSdkVersion()));
            // This object is the callback, so the response arrives in onResult, onError or
            // onSuggestMsg.
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }
        
        @Override
        public boolean onSuggestMsg(JsonResponse resp) {
            super.onSuggestMsg(resp);
            Log.d(TAG, "" + resp);
            // Hides the progress bar after the parent handling and returns true.
            m_vTitleBar.hideProgressBar();
            return true;
        }

        public void onResult(JSONObject jObj) {
            super.onResult(jObj);

            // optJSONObject returns null when "user" is absent, and that null goes straight to
            // User.getUserFromJsonObj.
            User user = User.getUserFromJsonObj(jObj.optJSONObject("user"));
            setCurrentUser(user);

            final SharedPreferences pref = YibanApplication.getInstance().getAppPreferences();
            pref.edit().putBoolean("auto_login", true).commit();
            pref.edit().putBoolean("load_data", true).commit();
            // optString returns "" for a missing key, so an absent URL overwrites the stored value
            // with an empty string.
            String strVoiceAppUrl = jObj.optString("voice_app_url");
            YibanApplication.getInstance().getAppPreferences().edit().putString("k_good_voice_url", strVoiceAppUrl).commit();
            String strWebLoginUrl = jObj.optString("web_accesstoken_login_url");
            YibanApplication.getInstance().getAppPreferences().edit().putString("k_web_login_access", strWebLoginUrl).commit();
            
            // Runs after setCurrentUser: it releases the chat database manager and then
            // reinitialises application data.
            ChatDatabaseManager.release();
            YibanApplication.getInstance().initData();
            
            setResult(RESULT_OK);
            finish();
        }
        /**
         * Cancels the running request, if any, without hiding the progress bar.
         */
        public void cancel() {
            if (mTask != null) {
                mTask.cancel();
            }
        }

        public void onError(int errorCode, String err) {
            super.onError(errorCode, err);
            m_vTitleBar.hideProgressBar();
            LogManager.getInstance().d(TAG, err);
            // The listed server codes get a fixed retry message, and any other code shows the
            // server's own error text.
            if (errorCode == 101
                    || errorCode == 140
                    || errorCode == 180
                    || errorCode == 203
                    || errorCode == 105
                    || errorCode == 106) {
                showWarnToast("登录出问题了！再试试～");
            } else {
                showWarnToast(err);
            }
        }
    }
}
