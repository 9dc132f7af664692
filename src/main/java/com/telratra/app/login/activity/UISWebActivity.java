/*
 * Web page for a school's identity login. A web listener records each finished page URL, and once
 * a URL contains the login-success path the page gathers the cookies of every recorded URL. It
 * then pulls the access_token value out of them, stores it as the session and runs auto-login,
 * going to the home page when LoginUtil validates the login progress. URLS and COOKIES grow over
 * the page's life, and mAccessToken is kept once set. A LoginDoneEvent closes the page.
 */
package com.telratra.app.login.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.telratra.app.eventbus.EventBusHelper;
import com.telratra.app.eventbus.event.LoginDoneEvent;
import com.telratra.app.helper.NavigationHelper;
import com.telratra.app.login.bean.LoginBean;
import com.telratra.app.login.utils.LoginUtil;
import com.telratra.app.web.activity.YiBanWebActivity;
import com.telratra.app.web.helper.WebCookieUtil;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.onion.inter.InterWebListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UISWebActivity extends YiBanWebActivity {
    /**
     * Matched as a substring anywhere in a finished page URL.
     */
    private final String LOGIN_SUCCESS_PATH = "passport/loginsucess";
    private final String ACCESS_TOKEN_KEY = "access_token";

    /**
     * Every finished URL in order, duplicates included. Each success check scans all of them for
     * cookies.
     */
    private List<String> URLS = new ArrayList<>();
    /**
     * A set, so a cookie pair seen on several URLs is kept only once.
     */
    private Set<String> COOKIES = new HashSet<>();

    private String mAccessToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusHelper.register(this);

        mTitleBarHelper.setShowShare(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);

        // attachBaseContext runs before onCreate, and the field initializer has already run during
        // construction, so the listener assigned here is non-null.
        mWebListener = WebListener;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginDoneEvent event) {
        //登录、注册成功后结束当前页面
        finish();
    }

    //==========================================================================================

    private InterWebListener WebListener = new InterWebListener() {
        @Override
        public void showTitle(String title) {

        }

        @Override
        public void startProgress(int newProgress) {
            mProgress.setWebProgress(newProgress);
        }

        @Override
        public void hindProgressBar() {
            mProgress.hide();
        }

        @Override
        public void showErrorView(int type) {
            mProgress.hide();
        }

        @Override
        public void onPageFinished(String url) {
            // The URL is recorded before the check so that the success page's own cookies are read
            // too.
            URLS.add(url);
            checkLoginSuccess(url);
        }
    };

    private void getAccessToken() {
        for (String url : URLS) {
            String cookie = WebCookieUtil.getCookie(mContext, url);
            if (!TextUtils.isEmpty(cookie)) {
                // Cookie pairs are split on ";" and may keep a leading space, which the loop below
                // trims.
                String[] strings = cookie.split(";");
                List<String> strList = Arrays.asList(strings);
                COOKIES.addAll(strList);
            }
        }

        if (!COOKIES.isEmpty()) {
            for (String item : COOKIES) {
                item = item.trim();

                // Once a token has been found, the remaining items are skipped.
                if (TextUtils.isEmpty(mAccessToken)) {
                    // Example: "access_token=abc" splits to ["access_token","abc"]. The list holds
                    // the key, so "abc", the first part that is not the key, becomes the token and
                    // is stored as the session. "access_token=" splits to just ["access_token"]
                    // and gives no token.
                    String[] strings1 = item.split("=");
                    List<String> strList1 = Arrays.asList(strings1);
                    if (strList1.contains(ACCESS_TOKEN_KEY)) {
                        for (String item1 : strList1) {
                            if (!item1.equals(ACCESS_TOKEN_KEY)) {
                                mAccessToken = item1;
                                JsonResponse.storeSession(mContext, mAccessToken);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }


    private void checkLoginSuccess(String url) {
        if (url.contains(LOGIN_SUCCESS_PATH)) {
            //登录成功后从Cookie中读取“access_token”
            getAccessToken();
            // If no cookie held the key, the token stays empty and only a warning toast appears.
            if (!TextUtils.isEmpty(mAccessToken)) {
                //自动登录
                login();
            } else {
                showWarnToast("未获取到AccessToken");
            }
        }
    }

    private void login() {
        LoginUtil.autoLogin(this, false, new CallBack<LoginBean>() {
            @Override
            public void onResponse(LoginBean bean) {
                if (bean != null) {
                    // The page navigates only when validateLoginProgress returns true; otherwise
                    // nothing more happens here.
                    if (LoginUtil.validateLoginProgress()) {
                        //登录成功：《易班》页面
                        NavigationHelper.pageToHomePage();
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                showWarnToast(msg);
            }
        });
    }
}
