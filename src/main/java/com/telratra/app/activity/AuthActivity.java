/*
 * Hosts the school-certification flow in a WebView and turns certain page navigations into app
 * actions. A cookie-free page load starts the flow, and the WebViewClient watches each URL: a
 * "responseData" payload, the list page or the success page ends the screen and either returns a
 * result or moves on to another screen. When a page finishes, any access_token cookie is stored as
 * the session and, on a login-success path, an auto-login request refreshes the current user.
 * StudentInfoTask and LoginTask are inner callbacks that run HTTP GETs and write their results
 * into the current user or the preferences.
 */
package com.telratra.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telratra.app.R;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.common.APIActions;
import com.telratra.app.common.GlobalSetting;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.entity.JoinGroup;
import com.telratra.app.entity.OrgSchool;
import com.telratra.app.entity.User;
import com.telratra.app.widget.CreateDialog;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;
import com.telratra.framework.net.util.NetworkUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import org.json.JSONObject;

public class AuthActivity extends BaseWebSocketServiceActivity{
    private CustomTitleBar m_vTitleBar;
    private WebView m_vWebView;
    private boolean verify = false;
    private String phone;
    private String pwd;
    private String mURL;
    /**
     * Created on first use by startStudentInfoTask and reused after that, so a new query cancels
     * the previous request.
     */
    private StudentInfoTask mStudentInfoTask;
    /**
     * 来源页面的类名
     */
    private String mFrom;
    
    /**
     * All URLs below are built once, when the class loads, from the server domain that
     * GlobalSetting returns at that moment.
     */
    private static String URL =  "https://"+
            GlobalSetting.getInstance().getServerDomain()+
            "/api/passport/schoolcert";
    
    private static final String SUCCESS_URL =  "https://"+
            GlobalSetting.getInstance().getServerDomain()+
            "/api/passport/schoolcert/success";
    
    private static final String SHOW_URL =  "https://"+
            GlobalSetting.getInstance().getServerDomain()+
            "/api/passport/schoolcertlist";
    
    /**
     * Path fragments matched with contains() in onPageFinished rather than against a full URL.
     */
    private static final String SUCCESS = "/passport/loginsucess";
    private static final String ERROR = "/passport/loginerror";

    @Override
    public void initIntentParam(Intent intent) {
        // With a null intent every field keeps its default and mURL stays null.
        if(intent!=null){
            verify = intent.getBooleanExtra("verify", false);
            phone = intent.getStringExtra("intent_extra_register_phone");
            pwd = intent.getStringExtra("intent_extra_register_password");
            mFrom = intent.getStringExtra("common_intent_extra_from_page");
            // A null or empty school-card URL extra falls back to the default certification URL.
            if(!TextUtils.isEmpty(intent.getStringExtra("intent_extra_school_card_url"))){
                mURL = intent.getStringExtra("intent_extra_school_card_url");
            }else{
                mURL = URL;
            }
        }
    }

    @Override
    public void beforeInitView() {
        super.beforeInitView();
        // Set on every open, before the view is inflated, and written with commit() so the flag is
        // saved before the method returns.
        YibanApplication.getInstance().getUserPreferences().edit().putBoolean("user_college_verify", true).commit();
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
        // mFrom holds a caller's simple class name, so the title and the back dialog text both
        // switch on it.
        if(LoginNew2Activity.class.getSimpleName().equals(mFrom)){
            m_vTitleBar.setCenterTitle(R.string.common_uis_auth);
        }else{
            m_vTitleBar.setCenterTitle(R.string.common_school_auth);
        }
        m_vTitleBar.setActivity(this, new CustomTitleBar.OnTitleBarBackListener() {

            @Override
            public void onBtnBackPressed() {
                // Back walks the page history first; once that step lands on the first entry
                // (index 0), the quit dialog is shown as well.
                if (m_vWebView.canGoBack()) {
                    m_vWebView.goBack();
                    // 回到第一页时弹出退出确认
                    WebBackForwardList webBackForwardList = m_vWebView.copyBackForwardList();
                    if (webBackForwardList != null
                            && webBackForwardList.getCurrentIndex() == 0) {
                        onBackButtonPressed();
                    }
                } else {
                	onBackButtonPressed();
                }
            }
        });
        
        WebSettings webSettings=m_vWebView.getSettings();  
        webSettings.setAllowFileAccess(true);  
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);  
        webSettings.setJavaScriptEnabled(true);   
        webSettings.setBuiltInZoomControls(false);  
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);  
        webSettings.setUseWideViewPort(true);  
        
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSavePassword(false);
        
        // 5.0以上允许加载http和https混合的页面
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(0);
        }
        
        // Cookies are cleared before the first load so the certification page starts with no
        // earlier session; onPageFinished later reads the new access_token cookie.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
        //移除旧的cookie
        CookieManager cookieManager =CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeAllCookie();
        //不显示垂直滚动条
        m_vWebView.setVerticalScrollBarEnabled(false);
        //不显示水平滚动条
        m_vWebView.setHorizontalScrollBarEnabled(false);
        m_vWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        m_vWebView.loadUrl(mURL);
        m_vWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogManager.getInstance().d(TAG, url);
                // The payload follows the marker, so the whole URL is decoded first. If decoding
                // throws, str stays empty, indexOf gives -1 and substring throws, which the second
                // catch absorbs.
                if(url!=null && url.contains("?responseData=")){
                    String str = "";
                    try {
                        // URL编码转换成字符串
                        str = URLDecoder.decode(url, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        System.out.println("encoding cause,change failure");
                    } catch (Exception ex) {
                        System.out.println("others cause,change failure");
                    }
                    try {
                        // The marker "?responseData=" is 14 characters long: if it starts at index
                        // 20, the JSON is read from index 34 to the end.
                        String needWords = str.substring(str.indexOf("?responseData=") + 14, str.length());
                        JSONObject obj = new JSONObject(needWords);
                        if(obj.has("data")){
                            //显示学校认证且获取好友推荐
                            JSONObject data = obj.optJSONObject("data");
                            List<JoinGroup> resultList = JoinGroup.parseData(data.getJSONArray("friends"), data.getJSONArray("groups"));
                            // A null recommendation list, or a caller that asked only for
                            // verification, counts as a finished certification; otherwise the
                            // friend and group list is passed to the next registration screen
                            // along with the phone and password.
                            if(resultList == null || verify){
                                startStudentInfoTask();
                                User.getCurrentUser().setCollegeVerify(true);
                                Intent intent = new Intent();
                                intent.putExtra("intent_extra_authetination", User.getCurrentUser().isCollegeVerify());
                                //已经出现过认证，就不用在出认证了
                                if(ShowAuthActivity.class.getSimpleName().equals(mFrom)){
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }else{
                                    intent.setClass(getActivity(), ShowAuthActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                                // Returning true keeps the WebView from loading the intercepted
                                // URL.
                                return true;
                            }else{
                                // This branch finishes the activity but does not return, so the
                                // SHOW_URL and SUCCESS_URL checks below still run for this URL.
                                Intent intent=new Intent(getActivity(),RegSecondGuideListActivity.class);
                                intent.putExtra("intent_extra_regguide_data", (Serializable) resultList);
                                intent.putExtra("intent_extra_register_phone", phone);
                                intent.putExtra("intent_extra_register_password", pwd);
                                startActivity(intent);
                                finish();
                            }
                        }
                        System.out.println(needWords);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The list page ends the screen the same way but neither marks the user verified
                // nor fetches student info.
                if(url!=null && url.contains(SHOW_URL)){
                    Intent intent=new Intent();
                    intent.putExtra("intent_extra_authetination", User.getCurrentUser().isCollegeVerify());
                    //已经出现过认证，就不用在出认证了
                    if(ShowAuthActivity.class.getSimpleName().equals(mFrom)){
                        setResult(RESULT_OK, intent);
                        finish();
                    }else{
                        intent.setClass(getActivity(), ShowAuthActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    return true;
                }
                // The success page must match exactly, ignoring case; a query string or trailing
                // slash makes it fall through to normal loading.
                if(url!=null && url.equalsIgnoreCase(SUCCESS_URL)){
                    startStudentInfoTask();
                    User.getCurrentUser().setCollegeVerify(true);
                    Intent intent=new Intent();
                    intent.putExtra("intent_extra_authetination", User.getCurrentUser().isCollegeVerify());
                    //已经出现过认证，就不用在出认证了
                    if(ShowAuthActivity.class.getSimpleName().equals(mFrom)){
                        setResult(RESULT_OK, intent);
                        finish();
                    }else{
                        intent.setClass(getActivity(), ShowAuthActivity.class);
                        startActivity(intent);
                        finish();
                    }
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
                CookieManager cookieManager = CookieManager.getInstance();
                String cookieStr = cookieManager.getCookie(url);
                // The cookie is read and stored before the setToken call below, so the page
                // receives the token from this load.
                if (cookieStr != null && cookieStr.contains("access_token")) {
                    String token = FindAccessToken(cookieStr);
                    JsonResponse.storeSession(getActivity(), token);
                }
                // Any URL containing the login-success path starts a fresh LoginTask, so each such
                // page finish sends its own request.
                if(url.contains(SUCCESS)){
                    new LoginTask().doQuery();
                }
                m_vTitleBar.hideProgressBar();
                if (isServerPage(url)) {
                    LogManager.getInstance().d(TAG, "javascript:setToken");
                    // The stored session is pushed into the page only when it is served from the
                    // app's own domain.
                    view.loadUrl("javascript:setToken('"+JsonResponse.loadSession(getActivity())+"')");
                }
                super.onPageFinished(view, url);
            }
        });
    }

    private boolean isServerPage(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String authority = uri.getAuthority();
        return scheme != null && (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))
                && authority != null
                && authority.equalsIgnoreCase(GlobalSetting.getInstance().getServerDomain());
    }

    /**
     * Returns whatever follows the first "=" of the first segment whose text contains
     * "access_token"; for "a=1; access_token=xyz; b=2" it returns "xyz", and null if no segment
     * matches.
     */
    protected String FindAccessToken(String cookieString) {
        String tokens = "access_token";
        String[] splitCookie = cookieString.split(";");
        if (splitCookie != null && splitCookie.length > 0) {
            for (String str : splitCookie) {
                if (str.contains(tokens)) {
                    int index = str.indexOf("=");
                    return str.substring(index + 1);
                }
            }
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // The hardware back key follows the same history-first rule, but it asks for confirmation
        // only when there is no page left to go back to.
        if (m_vWebView.canGoBack()) {
            m_vWebView.goBack();
        } else {
        	onBackButtonPressed();
        }
    }
    
    private void onBackButtonPressed() {
    	final CreateDialog quitDialog=new CreateDialog(this);
        if(LoginNew2Activity.class.getSimpleName().equals(mFrom)){
            quitDialog.setMessage(getResources().getString(R.string.setting_uis_auth_back_press_tip));
            quitDialog.setPositiveText(getResources().getString(R.string.common_confirm));
        }else{
            quitDialog.setMessage(getResources().getString(R.string.setting_school_auth_back_press_tip));
            quitDialog.setPositiveText(getResources().getString(R.string.setting_school_auth_back_press_quit_tip));
        }
        quitDialog.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                quitDialog.destoryDialog();                                     
                // Calls the superclass back handling instead of this class's override, so leaving
                // does not reopen the dialog.
                AuthActivity.super.onBackPressed();
            }
        });
        // Cancel only closes the dialog and leaves the WebView on its current page.
        quitDialog.setNegativeButton(getResources().getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                quitDialog.destoryDialog();
            }
        });
        quitDialog.initDialog();
        quitDialog.showDialog();
		}
    
    private void startStudentInfoTask(){
        if(mStudentInfoTask==null){
            mStudentInfoTask=new StudentInfoTask();
        }
        mStudentInfoTask.doQuery();
      }

    class StudentInfoTask extends BaseRequestCallBack{
          protected HttpGetTask mTask;
          
          @Override
          public void doQuery() {
              // Cancels any request this instance still has running, so only the latest response
              // updates the user.
              if (mTask != null) {
                  mTask.cancel();
              }
              String url = APIActions.ApiApp_StudentInfo();
              mTask = new HttpGetTask(getActivity(), url, this);
              mTask.execute();
          }
          
          
          @Override
          public void onResult(JSONObject jsonObj) {
              super.onResult(jsonObj);
              // A missing "schoolOrganization" object leaves the user's current school unchanged.
              JSONObject schoolObj=jsonObj.optJSONObject("schoolOrganization");
              if(schoolObj!=null){
                  OrgSchool orgSchool=OrgSchool.getOrgSchoolFromJsonObj(schoolObj);
                  User.getCurrentUser().setOrgSchool(orgSchool);
              }
          }
          
          @Override
          public void onError(int stateCode, String errorMsg) {
              super.onError(stateCode, errorMsg);
          }
      }
    
    /**
     * onPageFinished creates a new instance for each success page, so the cancel in doQuery and
     * cancel() only reach requests started by the same instance.
     */
    class LoginTask extends BaseRequestCallBack{
          protected HttpGetTask mTask;
          
          @Override
          public void doQuery() {
              if (mTask != null) {
                  mTask.cancel();
              }
              m_vTitleBar.showProgressBar();
              GlobalSetting globalSetting = GlobalSetting.getInstance();
              
              // The session saved from the cookie in onPageFinished is sent as one of the
              // auto-login parameters.
              String url = APIActions.ApiApp_V3PassportAutologin(
                      String.valueOf(2), 
                      String.valueOf(1),
                      globalSetting.getAppVersion(), 
                      NetworkUtil.getAPNType(getApplicationContext()), 
                      globalSetting.getIMEI(), 
                      YibanApplication.getSig(),
                      JsonResponse.loadSession(getActivity()), 
                      globalSetting.getDevice(), 
                      String.valueOf(globalSetting.getSdkVersion()),
                      "", "", "", "");
              
              mTask = new HttpGetTask(getActivity(), url, this);
              mTask.execute();
          }
          
          @Override
          public boolean onSuggestMsg(JsonResponse response) {
              super.onSuggestMsg(response);
              Log.d(TAG, ""+response);
              m_vTitleBar.hideProgressBar();
              // Hides the progress bar shown in doQuery and returns true to the base callback.
              return true;
          }
          
          @Override
          public void onResult(JSONObject jsonObj) {
              super.onResult(jsonObj);
              LogManager.getInstance().e(TAG,"jsonObj received");
              // The token is stored even when no user is parsed; the steps that follow run only if
              // the "user" object parses.
              JsonResponse.storeToken(getActivity(), jsonObj.optString("token"));
              SharedPreferences userPreferences = ((YibanApplication) YibanApplication.getContext()).getUserPreferences();
              User user = User.getAutoLoginUserFromJsonObj(jsonObj.optJSONObject("user"));
              if (null != user) {
                  JsonResponse.storeSession(getActivity(), user.getAccess_token());
                  setCurrentUser(user);
                  String redirectUrl=jsonObj.optString("redirect");
                  // The chat database instance is released and created again after the current
                  // user changes.
                  ChatDatabaseManager.release();
                  ChatDatabaseManager.getInstance(getActivity());
                  userPreferences.edit().putString("k_login_show_organization_province_page", redirectUrl).apply();
                  // A user who already has a nickname returns RESULT_OK to the caller; a user
                  // without one is sent to fill in their profile first, and both paths finish this
                  // screen.
                  if(!TextUtils.isEmpty(user.getNickName())){
                      setResult(RESULT_OK);
                  }else{
                      Intent intent=new Intent(getActivity(),RegWriteInfoActivity.class);
                      startActivity(intent);
                  }
                  finish();
              }
          }
          
          public void cancel(){
              if(mTask != null){
                  mTask.cancel();
              }
          }
          
          @Override
          public void onError(int stateCode, String errorMsg) {
              super.onError(stateCode, errorMsg);
              m_vTitleBar.hideProgressBar();
              LogManager.getInstance().d(TAG, errorMsg);
              // The listed state codes get a fixed retry message, while any other code shows the
              // server's own error text.
              if(stateCode == 101 || stateCode == 140 ||
                      stateCode == 180 || stateCode == 203 ||
                      stateCode == 105 || stateCode == 106){
                  showWarnToast("登录出问题了！再试试～");
              }else{
                  showWarnToast(errorMsg);
              }
          }
      }
}
