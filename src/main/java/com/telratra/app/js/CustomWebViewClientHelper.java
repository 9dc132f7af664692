/*
 * Routes page navigations for a light-app activity through a Cordova SystemWebViewClient subclass.
 * Own-domain URLs are reloaded with login headers. Block-listed URLs are swallowed, app and phone
 * schemes go to external apps, and .apk links go to the system browser. Web schemes are left to
 * the WebView, and other schemes are checked against a scheme list kept in preferences. When a
 * page finishes, the client injects the session token on selected hosts and resets the title bar
 * if the host differs from the first one seen. It also runs the cached screen-size script and
 * records the load state and URL on the activity. The activity is held weakly; without it,
 * navigation is left to the WebView.
 */
package com.telratra.app.js;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.telratra.app.activity.YibanLightAppActivity;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.common.GlobalSetting;
import com.telratra.app.entity.User;
import com.telratra.app.helper.BlockListHelper;
import com.telratra.app.helper.IntentHelper;
import com.telratra.app.utils.SPUtil;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.app.framework.utils.des.DesUtils;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONArray;

/**
 * Description:自定义 WebViewClient 帮助类
 */
public class CustomWebViewClientHelper {

    private final static String TAG = "CustomWebViewClientHelp";
    /**
     * Set from the first finished page and kept for the life of this helper, including after
     * onRelease; later pages are compared against it.
     */
    private String currentHost;
    private WeakReference<YibanLightAppActivity> weakAppActivity;  //弱引用Activity
    private CustomWebViewClient webViewClient;
    /**
     * Fetched from the activity on the first finished page and reused for every later page.
     */
    private String evalScreenSize;  //emu h5屏幕宽度缓存;

    /**
     * 设置应用Activity
     */
    public void setAppActivity(YibanLightAppActivity appActivity) {
        this.weakAppActivity = new WeakReference<>(appActivity);
    }

    /**
     * 获取activity
     */
    private YibanLightAppActivity getAppActivity() {
        if (weakAppActivity == null || weakAppActivity.get() == null) {
            return null;
        }
        return weakAppActivity.get();
    }

    /**
     * 获取CustomWebViewClient
     *
     * @return CustomWebViewClient
     */
    public CustomWebViewClient getCustomWebViewClient(final SystemWebViewEngine parentEngine) {
        // Created lazily once; later calls return the same instance and ignore their parentEngine
        // argument.
        if (webViewClient == null) {
            webViewClient = new CustomWebViewClient(parentEngine);
        }
        return webViewClient;
    }

    /**
     * 页面加载完成后需要注入登录 token 的 host
     */
    private final String[] needTokenUrls = {
            "graph2t.campus.example",
            "graph1t.campus.example",
            "oauth.campus.example"
    };

    public class CustomWebViewClient extends SystemWebViewClient {

        CustomWebViewClient(SystemWebViewEngine parentEngine) {
            super(parentEngine);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            YibanLightAppActivity appActivity = getAppActivity();
            // With no activity, returning false lets the WebView load the URL itself.
            if (appActivity == null) return false;

            String url = request.getUrl().toString();
            LogManager.getInstance().d(TAG, "shouldOverrideUrlLoading:"+url);
            // Own-domain URLs are loaded again through loadUrl with the login headers, and the
            // original navigation is cancelled. On API 27 (O_MR1) this is skipped and the URL goes
            // through the rules below.
            if (WebViewHelper.hasYibanDomainHostSuffix(url) && Build.VERSION.SDK_INT != Build.VERSION_CODES.O_MR1) {
                //附带登录请求头重新加载
                loadUrl(url, view);
                return true;
            }
            // Every navigation that reaches this point releases the Cordova resources first; a
            // failure there is printed and ignored.
            try {
                appActivity.releaseCordovaResource();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (BlockListHelper.getInstance().isContainBlockList(url)) {
                    // 黑名单屏蔽
                    return true;
                }
                // 如果是微信,支付宝,QQ,电话,短信,Email等协议,则直接由Activity启动对应应用进行处理
                if (url.startsWith("weixin://")
                        || url.startsWith("alipays://")
                        || url.startsWith("mqqapi://")
                        || url.startsWith("tel:")
                        || url.startsWith("sms:")
                        || url.startsWith("mailto:")) {
                    IntentHelper.actionStartActivity(appActivity, url);
                    return true;
                } else if (url.startsWith("http") && url.endsWith(".apk")) {
                    // apk 交由系统浏览器下载
                    ShareHelper.openUrlBySystemBrowser(appActivity, url);
                    return true;
                } else if (url.startsWith("http") || url.startsWith("ftp") || url.startsWith("file") || url.startsWith("rtsp") || url.startsWith("mms")) {
                    // false表示webview会继续处理这个请求
                    return false;
                } else {
                    String supportScheme = SPUtil.instance().App().getString("app_support_scheme", "");
                    if (!TextUtils.isEmpty(supportScheme)) {
                        JSONArray array = new JSONArray(supportScheme);
                        for (int i = 0; i < array.length(); i++) {
                            if (url.startsWith(array.getString(i))) {
                                try {
                                    IntentHelper.actionStartActivity(appActivity, url);
                                } catch (Exception e) {
                                }
                                return true;
                            }
                        }
                    }
                    // Unknown schemes are always consumed, so the WebView never tries to load
                    // them.
                    return true;
                }
            } catch (Exception e) {
                LogManager.getInstance().e(TAG, e.getMessage());
                return false;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogManager.getInstance().d(TAG, "onPageStarted");
            YibanLightAppActivity appActivity = getAppActivity();
            if (appActivity != null) {
                // Marks the page as loading until onPageFinished sets it back to true.
                appActivity.setLoadCompleted(false);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogManager.getInstance().d(TAG, "onPageFinished");
            if (WebViewHelper.hasCookieDomainHostSuffix(url, needTokenUrls)) {
                //向页面注入登录 token
                YibanLightAppActivity appActivity = getAppActivity();
                if (appActivity == null) return;
                // The session is sent through the activity's setToken wrapper, and the string that
                // comes back is passed to loadUrl to run in the page.
                String js = appActivity.sendJSFunction("setToken", JsonResponse.loadSession(YibanApplication.getContext()));
                view.loadUrl(js);
            }
            //不同 host 时重置标题栏
            handlerSameHostLogic(url);

            YibanLightAppActivity appActivity = getAppActivity();
            if (view.canGoBack() && appActivity != null) {
                appActivity.displayCenterBtn(true);
            }
            // Cached after the first non-empty value; if the activity is gone at that point, the
            // fetch is tried again on the next page.
            if (TextUtils.isEmpty(evalScreenSize) && appActivity != null) {
                evalScreenSize = appActivity.getEvalScreenSize();
            }
            view.loadUrl(evalScreenSize);               // emu h5屏幕宽度适配
            // Load completion and the current URL are recorded only after the token and
            // screen-size scripts have been queued.
            if (appActivity != null) {
                appActivity.setLoadCompleted(true);
                appActivity.setCurrentUrl(url);
            }
        }

        // 如果在同一个host，则不处理
        private void handlerSameHostLogic(String url) {
            // The first host seen becomes the reference. If the first page is on a.example, a
            // later b.example page resets the title bar and a return to a.example does not. If the
            // first URL has no host, currentHost stays empty and every page resets the title bar.
            if (TextUtils.isEmpty(currentHost)) {
                currentHost = getHostFromUrl(url);
            }
            LogManager.getInstance().d(TAG, getHostFromUrl(url));
            if (TextUtils.isEmpty(currentHost) || !currentHost.equals(getHostFromUrl(url))) {
                YibanLightAppActivity appActivity = getAppActivity();
                if (appActivity != null) {
                    appActivity.initTitleBarWithoutContainTitle();
                }
            }
        }

    }

    /**
     * 附带登录请求头加载 url
     */
    public void loadUrl(String url, WebView mWebView) {
        String sessionToken;
        Map<String, String> additionalHttpHeaders = new HashMap<>();
        if (WebViewHelper.hasCookieDomainHostSuffix(url)) {
            //注入网页访问头
            sessionToken = JsonResponse.loadSession(YibanApplication.getContext());
            additionalHttpHeaders.put("Authorization", "Bearer " + sessionToken);
            //在request Header中增加signature参数，signature 为 DES 加密的
            //userId+"_"+sessionToken+"_"+time+"_"+nonce
            //time:是当前系统时间，以毫秒为单位；nonce：是0～9999的随机数
            long currentTimeMillis = System.currentTimeMillis();
            // The nonce is drawn from 0 to 9999 inclusive.
            int random = new SecureRandom().nextInt(10000);
            //加密
            String signature = DesUtils.encode(User.getCurrentUser().getUserId() + "_" + sessionToken + "_" + currentTimeMillis + "_" + random);
            // The signature is sent only for a positive user id and a non-empty token. Line breaks
            // are removed so the encoded text fits in a single HTTP header value.
            if (signature != null && User.getCurrentUser().getUserId() > 0 && !TextUtils.isEmpty(sessionToken)) {
                signature = String.valueOf(signature).replace("\n", "");
                additionalHttpHeaders.put("signature", signature);
            }
            // loginToken is sent whenever the token is non-null, even when it is empty.
            if (sessionToken != null) {
                additionalHttpHeaders.put("loginToken", sessionToken);
            }
            additionalHttpHeaders.put("AppVersion", GlobalSetting.getInstance().getAppVersion());
        }
        loadUrlFromWebView(url, additionalHttpHeaders, mWebView);
    }

    /**
     * A null WebView or an empty URL loads nothing.
     */
    private void loadUrlFromWebView(String url, Map<String, String> headers, WebView webView) {
        if (webView != null && !TextUtils.isEmpty(url)) {
            webView.loadUrl(url, headers);
        }
    }

    /**
     * Returns null for URIs without a host, such as "about:blank". Returns "" when parsing throws,
     * which includes a null url.
     */
    public String getHostFromUrl(String url) {
        try {
            URI uri = new URI(url);
            return uri.getHost();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Drops the activity and the client; the host and screen-size caches are kept.
     */
    public void onRelease() {
        if (weakAppActivity != null) {
            weakAppActivity.clear();
            weakAppActivity = null;
        }
        if (webViewClient != null) {
            webViewClient = null;
        }
    }
}
