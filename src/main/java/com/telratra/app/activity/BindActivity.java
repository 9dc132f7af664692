/*
 * Runs an account-binding flow inside a WebView and then logs in with the credentials the page
 * leaves behind. setViewStatus loads the binding page for the phone number from the intent. When
 * the page navigates to the success address, the WebViewClient copies the phone and password out
 * of that address's cookies into user preferences and starts LoginTask. LoginTask reads them back,
 * deletes the stored password and sends the login request; on success it saves the token and user,
 * then finishes with RESULT_OK. The page can also call clickOnDialog through the "demo" bridge to
 * open a recovery menu, and every back action goes through a confirmation dialog.
 */
package com.telratra.app.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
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
import com.telratra.app.widget.CreateDialog;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;
import com.telratra.framework.net.util.NetworkUtil;

import org.json.JSONObject;

public class BindActivity extends BaseWebSocketServiceActivity implements Handler.Callback
{
    private CustomTitleBar m_vTitleBar;
    
    private WebView m_vWebView;
    /**
     * Cookie names that the success handler searches for in the cookie string.
     */
    private static final String ACCOUNT = "phone";
    private static final String PASSWORD = "password";
    /**
     * Built once when the class loads from the server domain; setViewStatus appends the phone
     * number as the query value, e.g. "...bind?phone=13800000000".
     */
    private static final String URL = "https://" + GlobalSetting.getInstance().getServerDomain()
            + "/api/passport/bind?phone=";
    private static final String SUCCESS_URL = "https://" + GlobalSetting.getInstance().getServerDomain()
            + "/api/passport/bind/success";
    private static final String ERROE_URL = "https://" + GlobalSetting.getInstance().getServerDomain()
            + "/api/passport/bind/error";

    private String mAccount;
    private LoginTask mLoginTask;
    /**
     * Created with this activity as its callback; handleMessage returns false, so it only serves
     * to run posted Runnables on the thread that created the activity.
     */
    private Handler mHandler = new Handler(this);
    private Dialog mMenuDialog;
    /**
     * Shared by all three recovery-menu actions, so their results cannot be told apart by request
     * code.
     */
    private static final int REQUEST_RETRIEVE_CODE = 0x1030;
    
    @Override
    public void initIntentParam(Intent intent)
    {
        // Read before the views are set up; a missing extra leaves this null, which is then
        // appended as the text "null".
        mAccount = intent.getStringExtra("intent_extra_bind_phone");
    }

    @Override
    public void initView()
    {
        setContentView(R.layout.activity_register);
        m_vTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
        m_vWebView = (WebView) findViewById(R.id.webView);
    }

    @Override
    public void setViewStatus()
    {
        m_vTitleBar.setActivity(this);
        m_vTitleBar.setBackBtnIcon();
        m_vTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        m_vTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE);
        m_vTitleBar.setCenterTitle(R.string.common_bind);
        m_vTitleBar.setActivity(this, new CustomTitleBar.OnTitleBarBackListener()
        {
            @Override
            public void onBtnBackPressed()
            {
                onBackButtonPressed();
            }
        });
        // 添加js交互接口类，在webview中以别名 demo 调用
        m_vWebView.addJavascriptInterface(new DialogJavaScriptInterface(this),"demo");


        // 下面的代码是设置Webview的参数
        WebSettings webSettings = m_vWebView.getSettings();
        webSettings.setAllowFileAccess(true);
        // Skips the cache so each load of the binding page goes to the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 启用JavaScript
        webSettings.setJavaScriptEnabled(true);

        webSettings.setBuiltInZoomControls(true);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);

        // webview不保存密码
        webSettings.setSavePassword(false);
        // Pushes the current cookie state to storage before the page loads, since the success
        // handler reads cookies back through CookieManager.
        CookieSyncManager.createInstance(this).sync();

        m_vWebView.setVerticalScrollBarEnabled(false);
        m_vWebView.setHorizontalScrollBarEnabled(false);
        m_vWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        m_vWebView.loadUrl(URL + mAccount);
        // Stop local links and redirects from opening in browser instead of
        // WebView
        m_vWebView.setWebViewClient(new WebViewClient()
        {
            // Returning true tells the WebView not to load the address, so every link except the
            // success address is swallowed here.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url)
            {
                LogManager.getInstance().d(TAG, url);
                if (url != null && url.contains(SUCCESS_URL))
                {
                    String cookieString = CookieManager.getInstance().getCookie(url);
                    // Only when both cookies are present is the login started; otherwise false
                    // lets the WebView load the success page itself.
                    if (cookieString.contains(ACCOUNT) == true && cookieString.contains(PASSWORD) == true)
                    {
                        // Assumes the string looks like "phone=123; password=abc". The phone
                        // starts one character past its name (0+5+1=6) and ends two before
                        // "password" (11-2=9), giving "123"; the password runs from 11+8+1=20 to
                        // the end, giving "abc". The phone cookie must come first for this to
                        // work.
                        StringBuilder jsessionAccount = new StringBuilder(cookieString.subSequence(cookieString
                                .indexOf(ACCOUNT)
                                + ACCOUNT.length() + 1, cookieString.indexOf(PASSWORD) - 2));
                        StringBuilder jsessionPwd = new StringBuilder(cookieString.subSequence(cookieString
                                .indexOf(PASSWORD)
                                + PASSWORD.length() + 1, cookieString.length()));

                        // Both values are parked in user preferences because LoginTask reads its
                        // credentials from there, not from these local variables.
                        YibanApplication.getInstance().getUserPreferences().edit()
                                .putString("user_account", jsessionAccount.toString()).commit();
                        YibanApplication.getInstance().getUserPreferences().edit()
                                .putString("user_pwd", jsessionPwd.toString()).commit();

                        startLoginTask();
                        return true;
                    }
                    
                    return false;
                }
                if (url != null && url.contains(ERROE_URL))
                {

                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url,
                    Bitmap favicon) {
                // The same title-bar progress bar is also driven by LoginTask, so a page load and
                // a login can each show or hide it.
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
    
    
    @Override
    public void onBackPressed()
    {
        // Hardware back and the title-bar back button both lead to the same confirmation dialog.
        onBackButtonPressed();
    }
    
    private void onBackButtonPressed()
    {
        final CreateDialog quitDialog = new CreateDialog(this);
        quitDialog.setMessage(getResources().getString(R.string.setting_binding_back_press_tip));
        quitDialog.setPositiveText(getResources().getString(R.string.common_exit));
        quitDialog.setPositiveButton(new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                quitDialog.destoryDialog();
                // Calls the superclass directly; calling this class's onBackPressed would only
                // reopen the dialog instead of leaving.
                BindActivity.super.onBackPressed();
            }
        });
        quitDialog.setNegativeButton(getResources().getString(R.string.common_cancel), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                quitDialog.destoryDialog();
            }
        });
        quitDialog.initDialog();
        quitDialog.showDialog();
    }
    
    @Override
    public boolean handleMessage(Message msg)
    {
        return false;
    }

    /**
     * One instance is reused by startLoginTask; each doQuery replaces the previous HttpGetTask and
     * reports back to the callbacks below.
     */
    class LoginTask extends BaseRequestCallBack
    {
        protected HttpGetTask mTask;

        @Override
        public void doQuery() {
            // Cancels any request still running, so only the latest login delivers results.
            if (mTask != null) {
                mTask.cancel();
            }
            m_vTitleBar.showProgressBar();

            String account = YibanApplication.getInstance().getUserPreferences().getString("user_account", "");
            String pwd = YibanApplication.getInstance().getUserPreferences().getString("user_pwd", "");
            // the password is kept only until this login reads it
            YibanApplication.getInstance().getUserPreferences().edit().remove("user_pwd").commit();

            GlobalSetting globalSetting = GlobalSetting.getInstance();
            // The literal arguments and the empty string are passed through as they stand; the
            // request is a GET with every value carried in the URL.
            String url = APIActions.ApiApp_PassportLogin2(account, pwd, String.valueOf(2),
                    String.valueOf(1), globalSetting.getAppVersion(),
                    NetworkUtil.getAPNType(getApplicationContext()), globalSetting.getIMEI(),
                    YibanApplication.getSig(), "",
                    globalSetting.getDevice(), String.valueOf(globalSetting.getSdkVersion()), null);

            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }
        
        @Override
        public boolean onSuggestMsg(JsonResponse jsonResponse)
        {
            super.onSuggestMsg(jsonResponse);
            // Hides the progress bar and returns true; the superclass decides what the response
            // means.
            Log.d(TAG, "" + jsonResponse);
            m_vTitleBar.hideProgressBar();
            return true;
        }

        @Override
        public void onResult(JSONObject jsonObj)
        {
            super.onResult(jsonObj);
            // 存登录令牌
            JsonResponse.storeToken(getActivity(), jsonObj.optString("token"));
            // 解析用户信息
            User user = User.getUserFromJsonObj(jsonObj.optJSONObject("user"));
            // 登陆成功后设置当前用户和存放账号信息
            setCurrentUser(user);
            // Each preference write commits on its own, so each key is saved synchronously before
            // the next step.
            SharedPreferences appPrefs = YibanApplication.getInstance().getAppPreferences();
            appPrefs.edit().putBoolean("auto_login", true).commit();
            appPrefs.edit().putBoolean("load_data", true).commit();
            String voiceUrl = jsonObj.optString("voice_app_url");

            YibanApplication.getInstance().getAppPreferences().edit().putString("k_good_voice_url", voiceUrl).commit();

            String webLoginUrl = jsonObj.optString("web_accesstoken_login_url");
            YibanApplication.getInstance().getAppPreferences().edit().putString("k_web_login_access", webLoginUrl).commit();
            // Runs after the token and current user are set, so the application's data is
            // re-initialized for the newly logged-in account before the activity closes.
            ChatDatabaseManager.release();
            YibanApplication.getInstance().initData();
            setResult(RESULT_OK);
            finish();
        }
        
        public void cancel() {
            if (mTask != null) {
                mTask.cancel();
            }
        }
        
        @Override
        public void onError(int errcode, String errmesg)
        {
            super.onError(errcode, errmesg);
            m_vTitleBar.hideProgressBar();
            LogManager.getInstance().d(TAG, errmesg);
            // Listed codes show one fixed message; any other code shows the server's own message
            // text.
            switch (errcode)
            {
                case 101:
                case 140:
                case 180:
                case 203:
                case 105:
                case 106:
                    showWarnToast("登录出问题了！再试试～");
                    break;
                default:
                    showWarnToast(errmesg);
                    break;
            }
        }
    }

    private void startLoginTask() {
        // Created lazily and kept, so repeated success navigations reuse one task and cancel its
        // earlier request.
        if (mLoginTask == null) {
            mLoginTask = new LoginTask();
        }
        mLoginTask.doQuery();
    }

    private void showForgotPwdDialog() {
        // Must be assigned before initDialogView, which sets its content view, and before the menu
        // listener, which dismisses it.
        mMenuDialog = new Dialog(BindActivity.this, R.style.MenuDialog);
        initDialogView();
        // The menu stays open until an option is picked or back is pressed.
        mMenuDialog.setCanceledOnTouchOutside(false);
        mMenuDialog.show();
    }

    private void initDialogView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with no parent, so the layout's root layout parameters are not applied until
        // the dialog sets it as content.
        View mainView = inflater.inflate(R.layout.dialog_menu, null);
        View mPhoneLl = mainView.findViewById(R.id.dialog_phone_ll);
        View mMailLl = mainView.findViewById(R.id.dialog_mail_ll);
        View mServiceLl = mainView.findViewById(R.id.dialog_service_ll);
        mPhoneLl.setOnClickListener(mOnMenuClickListener);
        mMailLl.setOnClickListener(mOnMenuClickListener);
        mServiceLl.setOnClickListener(mOnMenuClickListener);
        mMenuDialog.setContentView(mainView);
    }
    
    // 点击菜单按钮的监听
    final View.OnClickListener mOnMenuClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Picking any of the three rows opens another screen and then closes the menu.
            Intent intent;
            switch (v.getId())
            {
                case R.id.dialog_phone_ll:
                    intent = new Intent(BindActivity.this, FindPwdActivity.class);
                    // The phone row passes 0 and the mail row passes 1 to the same
                    // FindPwdActivity.
                    intent.putExtra("phone_or_mail", 0);
                    startActivityForResult(intent, REQUEST_RETRIEVE_CODE);
                    break;
                case R.id.dialog_mail_ll:
                    intent = new Intent(BindActivity.this, FindPwdActivity.class);
                    intent.putExtra("phone_or_mail", 1);
                    startActivityForResult(intent, REQUEST_RETRIEVE_CODE);
                    break;
                case R.id.dialog_service_ll:
                    // ACTION_DIAL opens the dialer with the service number from resources already
                    // filled in; the user still has to place the call.
                    Uri uri = Uri.parse("tel:" + getString(R.string.menu_forgot_pwd_service_call_num));
                    intent = new Intent(Intent.ACTION_DIAL, uri);
                    startActivityForResult(intent, REQUEST_RETRIEVE_CODE);
                    break;
                default:
                    break;
            }
            // Runs for every click, including ids that match no case.
            mMenuDialog.dismiss();
        }
    };

    final class DialogJavaScriptInterface extends JavaScriptBaseInterface
    {
        public DialogJavaScriptInterface(Context context)
        {
            super(context);
        }
        
        @JavascriptInterface
        public void clickOnDialog()
        {
            // Bridge methods are invoked off the main thread, so the dialog is shown through the
            // handler rather than directly here.
            mHandler.post(new Runnable()
            {
                
                @Override
                public void run()
                {
                    showForgotPwdDialog();
                }
            });
        }
    }
}
