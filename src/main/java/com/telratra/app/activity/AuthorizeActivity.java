/*
 * Runs a web sign-in page in a WebView, after first ending any existing session. initIntentParam
 * reads the target URL and callBack from the extras, then logoutt clears local state and sends a
 * logout request. setViewStatus later loads that URL, so it relies on mURL being set first. When a
 * page finishes, any access_token cookie is stored as the session. A URL containing SUCCESS then
 * starts LoginTask, which sends that session to the auto-login API and opens HomeActivity for the
 * returned user. Back navigation walks WebView history first and only then asks before leaving.
 */
package com.telratra.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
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
import com.telratra.app.db.DatabaseUtil;
import com.telratra.app.entity.User;
import com.telratra.app.task.chat.ChatTimeTaskQueue;
import com.telratra.app.websocket.IMService;
import com.telratra.app.websocket.WebSocketManager;
import com.telratra.app.widget.CreateDialog;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;
import com.telratra.framework.net.util.NetworkUtil;

import org.json.JSONObject;

public class AuthorizeActivity extends BaseWebSocketServiceActivity {
    /**
     * Matched as a substring of each finished page's URL, so the path may appear anywhere in it,
     * including the query string.
     */
    private static final String SUCCESS = "/passport/loginsucess";

    private static final String ERROR = "/passport/loginerror";

    /**
     * Built once when the class is initialised, so a server domain changed afterwards is not
     * reflected here.
     */
    private static final String SUCCESS_URL = "http://" + GlobalSetting.getInstance().getServerDomain() + "/api/passport/schoolcert/success";

    private static final String SHOW_URL = "http://" + GlobalSetting.getInstance().getServerDomain() + "/api/passport/schoolcertlist";

    private CustomTitleBar m_vTitleBar;

    private WebView m_vWebView;

    /**
     * Page loaded in setViewStatus; taken from the "params" extra and left null when the intent
     * has no extras.
     */
    private String mURL;

    /**
     * Intent action started after the user confirms leaving; null means nothing is started.
     */
    private String callBack;

    @Override
    public void initIntentParam(Intent intent) {
        // A null intent returns before logoutt, so no local logout or logout request happens in
        // that case.
        if (null == intent){
            return;
        }
        Bundle bundle = intent.getExtras();
        if (null != bundle){
            callBack = bundle.getString("callBack");
            mURL = bundle.getString("params");
        }

        logoutt();
    }

    @Override
    public void beforeInitView() {
        super.beforeInitView();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_register);
        m_vTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
        m_vWebView = (WebView) findViewById(R.id.webView);
    }

    @Override
    public void setViewStatus() {
        m_vTitleBar.setActivity(this);
        m_vTitleBar.setBackBtnIcon();
        m_vTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        m_vTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE);
        m_vTitleBar.setCenterTitle("登录授权");

        // Re-registers the activity with a back listener so the title-bar back button behaves
        // exactly like onBackPressed below.
        m_vTitleBar.setActivity(this, new CustomTitleBar.OnTitleBarBackListener() {
            @Override
            public void onBtnBackPressed() {
                if (m_vWebView.canGoBack())
                    m_vWebView.goBack();
                else
                    onBackButtonPressed();
            }
        });

        WebSettings webSettings = m_vWebView.getSettings();
        webSettings.setAllowFileAccess(true);
        //WebSettings.LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。
        //WebSettings.LOAD_DEFAULT，根据cache-control决定是否从网络上取数据。
        //WebSettings.LOAD_NO_CACHE，不使用缓存，只从网络获取数据.
        //WebSettings.LOAD_CACHE_ONLY，不使用网络，只读取本地缓存数据
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setJavaScriptEnabled(true);
        //不显示缩放控件
        webSettings.setBuiltInZoomControls(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSavePassword(false);

        // Cookies are synced and then all removed, so any access_token read later can only come
        // from pages loaded during this flow.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        //清除浏览器cookie
        cookieManager.removeAllCookie();

        m_vWebView.setVerticalScrollBarEnabled(false);// 设置垂直滚动条不显示
        m_vWebView.setHorizontalScrollBarEnabled(false);// 设置水平滚动条不显示
        m_vWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        m_vWebView.loadUrl(mURL);
        m_vWebView.setWebViewClient(new WebViewClient() {//当新的页面在此WebView中打开的时候，不会打开系统浏览器
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                m_vTitleBar.showProgressBar();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The token is stored before the SUCCESS check so that LoginTask.doQuery, which
                // reads the session through loadSession, sees the value from this page.
                String cookie = CookieManager.getInstance().getCookie(url);
                if (cookie != null && cookie.contains("access_token")) {
                    String accessToken = FindAccessToken(cookie);
                    JsonResponse.storeSession(getActivity(), accessToken);
                }
                if (url.contains(SUCCESS)) {
                    new LoginTask().doQuery();
                }
                m_vTitleBar.hideProgressBar();
                // Uri authority includes any port, so a port in the page URL must also appear in
                // the configured server domain for the token to be passed in.
                if (GlobalSetting.getInstance().getServerDomain().equals(Uri.parse(url).getAuthority())) {
                    LogManager.getInstance().d(TAG, "javascript:setToken");
                    // Hands the stored session to the page's setToken script function; the value
                    // is placed inside single quotes in the script text.
                    view.loadUrl("javascript:setToken('" + JsonResponse.loadSession(getActivity()) + "')");
                }
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps every link inside this WebView, so the redirect to the
                // SUCCESS path reaches onPageFinished.
                return false;//由WebView自行加载链接
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (m_vWebView.canGoBack())
            m_vWebView.goBack();
        else
            onBackButtonPressed();
    }

    /**
     * On confirm, the dialog closes, the activity finishes, and the callBack action is started if
     * one was given; cancel only closes the dialog.
     */
    private void onBackButtonPressed() {
        final CreateDialog quitDialog = new CreateDialog(this);
        quitDialog.setMessage("要退出登录授权吗?");
        quitDialog.setPositiveText(getResources().getString(R.string.common_confirm));
        quitDialog.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                quitDialog.destoryDialog();
                // Calls the superclass version directly. The override in this class would find no
                // history and show this dialog again.
                AuthorizeActivity.super.onBackPressed();
                if (callBack != null) {
                    Intent intent = new Intent(callBack);
                    startActivity(intent);
                }
            }
        });
        quitDialog.setNegativeButton(getResources().getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                quitDialog.destoryDialog();
            }
        });
        quitDialog.initDialog();
        quitDialog.showDialog();
    }

    /**
     * Clears local login state before the web flow. The chat database file is saved first while
     * the user id is still known. Then the chat timer queue, the auto-login and web-cache flags,
     * the session, the token and the WebSocket instance are cleared, and the IM service is
     * stopped. After that the server logout request is sent.
     */
    public void logoutt() {
        // The database file is stored only when the SD card is available and the current user id
        // is nonzero.
        if (GlobalSetting.getInstance().isSDCardAvailable() && User.getCurrentUser().getUserId() != 0) {
            DatabaseUtil.storeDatabaseFile(getActivity(), User.getCurrentUser().getUserId());
        }
        ChatTimeTaskQueue.getInstance().clear();
        SharedPreferences mAppPrefs = YibanApplication.getInstance().getAppPreferences();
        mAppPrefs.edit().putBoolean("auto_login", false).putBoolean("k_web_cache_enable", false).apply();
        mAppPrefs.edit().putString("k_login_show_organization_province_page", "").apply();
        JsonResponse.cleanSession(this);
        JsonResponse.cleanToken(this);
        // The logout flag is set before the instance is destroyed.
        WebSocketManager.isLogout = true;
        WebSocketManager.DistroyInStance();
        //关闭WebSocketService
        stopService(new Intent(this, IMService.class));

        new AuthorizeActivity.LogoutTask().doQuery();
    }

    /**
     * Returns the text after the first '=' in the first ';'-separated piece containing
     * access_token. For example, "a=1; access_token=xyz" yields "xyz". It returns null when no
     * piece matches, and the whole piece if it has no '=', since indexOf gives -1 and substring
     * starts at 0.
     */
    protected String FindAccessToken(String cookie) {
        String[] coo = cookie.split(";");
        if (coo != null && coo.length > 0) {
            for (String session : coo) {
                if (session.contains("access_token")) {
                    return session.substring(session.indexOf("=") + 1);
                }
            }
        }
        return null;
    }

    /**
     * Sends the session picked up from the cookie to the auto-login API and, for a returned user,
     * makes that user current.
     */
    class LoginTask extends BaseRequestCallBack {

        protected HttpGetTask mTask;

        @Override
        public void doQuery() {
            // Cancels any request still running, so repeated SUCCESS pages leave only one
            // auto-login in flight.
            if (mTask != null) {
                mTask.cancel();
            }
            m_vTitleBar.showProgressBar();
            GlobalSetting settings = GlobalSetting.getInstance();
            String url = APIActions.ApiApp_V3PassportAutologin(
                    String.valueOf(2), "1", settings.getAppVersion(),
                    NetworkUtil.getAPNType(getApplicationContext()), settings.getIMEI(),
                    YibanApplication.getSig(),
                    JsonResponse.loadSession(getActivity()),
                    settings.getDevice(), String.valueOf(settings.getSdkVersion()), "",
                    "","","");

            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse jsonResponse) {
            super.onSuggestMsg(jsonResponse);
            Log.d(TAG, "" + jsonResponse);
            m_vTitleBar.hideProgressBar();
            return true;
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            LogManager.getInstance().e(TAG, "jsonObj received");
            JsonResponse.storeToken(getActivity(), jsonObj.optString("token"));
            YibanApplication app = (YibanApplication) YibanApplication.getContext();
            SharedPreferences mUserPrefs = app.getUserPreferences();
            User autoLoginUser = User.getAutoLoginUserFromJsonObj(jsonObj.optJSONObject("user"));
            if (autoLoginUser != null) {
                mAppPrefs.edit().putBoolean("app_guide", false).apply();
                mAppPrefs.edit().putBoolean("k_thirdapp_forward_yiban", true).apply();
                mAppPrefs.edit().putBoolean("auto_login", true).apply();
                JsonResponse.storeSession(getActivity(), autoLoginUser.getAccess_token());
                setCurrentUser(autoLoginUser);
                String redirect = jsonObj.optString("redirect");
                // The chat database manager is released and fetched again after setCurrentUser, so
                // a new instance is created once the new user is current.
                ChatDatabaseManager.release();
                ChatDatabaseManager.getInstance(getActivity());
                mUserPrefs.edit().putString("k_login_show_organization_province_page", redirect).apply();
                Intent intent = new Intent(AuthorizeActivity.this, HomeActivity.class);
                startActivity(intent);
                // Finishing removes this page from the back stack, so Back from HomeActivity does
                // not return here.
                finish();
            }
        }

        public void cancel() {
            if (mTask != null) {
                mTask.cancel();
            }
        }

        @Override
        public void onError(int errorCode, String message) {
            super.onError(errorCode, message);
            m_vTitleBar.hideProgressBar();
            LogManager.getInstance().d(TAG, message);
            // The listed codes all show the same fixed retry message; any other code shows the
            // server's message.
            switch (errorCode) {
                case 101:
                case 140:
                case 180:
                case 203:
                case 105:
                case 106:
                    showWarnToast("登录出问题了！再试试～");
                    break;
                default:
                    showWarnToast(message);
            }
        }

    }

    /**
     * Sends the server logout request started by logoutt; its results only go to the base
     * callback.
     */
    class LogoutTask extends BaseRequestCallBack {
        protected HttpGetTask mTask;

        @Override
        public void doQuery() {
            // When the base callback's mEnableTask is false, no request is sent.
            if (!mEnableTask) {
                return;
            }
            if (mTask != null) {
                mTask.cancel();
            }
            String url = APIActions.ApiApp_Passport_Logout(getActivity());

            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
            super.doQuery();
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
        }

        @Override
        public void onError(int errorCode, String message) {
            super.onError(errorCode, message);
        }
    }
}
