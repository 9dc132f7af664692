/*
 * Routes X5 WebView navigation and page-load events for the app. Each URL the page tries to open
 * is checked against a block list and a scheme list kept as JSON in app preferences; app schemes
 * are handed to WebSchemeIntent, and YiBan-domain pages are reloaded with extra headers unless the
 * current ThinApp's source is 0 or 1. Page start records the URL and the first host through
 * IWebCallback. Page finish debounces a task that fires the device-ready event, restores the title
 * bar when the host has changed, and passes the screen size to the page. setCallback must be
 * called before pages load, since the page callbacks use mCallback without a null check.
 */
package com.telratra.app.web.client;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.tencent.smtt.sdk.WebView;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.helper.GsonHelper;
import com.telratra.app.utils.SPUtil;
import com.telratra.app.utils.ScreenUtil;
import com.telratra.app.web.helper.WebUtil;
import com.telratra.app.web.interfaces.IWebCallback;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.onion.client.JsX5WebViewClient;
import com.telratra.onion.helper.WebSchemeIntent;
import com.telratra.onion.view.X5WebView;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YiBanWebViewClient extends JsX5WebViewClient {

    private IWebCallback mCallback;
    private X5WebView mWebView;
    private Context mContext;
    /**
     * Host of the first page that started; set once and kept, so later hosts are compared against
     * the entry host.
     */
    private String mPreHost;
    /**
     * Screen-size script, built on the first page finish and reused after that.
     */
    private String EvalScreenSizeJS;

    public YiBanWebViewClient(X5WebView webView, Context context) {
        super(webView, context);
        mWebView = webView;
        mContext = context;
    }

    @Override
    public boolean onCustomShouldOverrideUrlLoading(String url) {
        // Returning true means the URL was handled here and the WebView must not load it; false
        // lets it load normally.
        Uri uri = Uri.parse(url);
        // Blocked URLs are swallowed: nothing loads and no other handler runs.
        if (isBlackList(url)) {
            return true;
        }

        //停止蓝牙链接
        if (mCallback != null) {
            mCallback.stopBle();
        }

        //parse scheme
        String scheme = uri.getScheme();
        if (!TextUtils.isEmpty(scheme)) {
            //处理静默scheme
            if (WebSchemeIntent.isSilentType(scheme)) {
                return WebSchemeIntent.handleSilently(mContext, uri);
            }
            //处理立即唤醒scheme
            else if (WebSchemeIntent.isAliveType(scheme)) {
                return WebSchemeIntent.handleAlive(mContext, uri);
            }
            //处理启动新Activity的scheme
            else if (isSupportScheme(scheme)) {
                WebSchemeIntent.startWithActivity(mContext, uri);
                return true;
            }
        }
        // Pages of a ThinApp whose source is 0 or 1 load as they are, skipping the token and
        // header handling below.
        if (mCallback != null){
            ThinApp app = mCallback.thinApp();
            if (app != null && (app.getSource() == 1 || app.getSource() == 0)){
                return false;
            }
        }
        //OA登陆 需要附带 token
        if (!url.contains("token") && url.contains("cgibin/oauth/authorize") && WebUtil.hasYiBanDomain(url)) {
            Map<String,String> header = new HashMap<>();
            header.put("token",JsonResponse.loadSession(mContext));
            mWebView.loadUrl(url,header);
            return true;
        }
        //易班请求 需要附带业务参数
        else if (WebUtil.hasYiBanDomain(url)) {
            mWebView.loadUrl(url,WebUtil.YiBanRequestHeaders(mContext));
            // Returning true after loadUrl keeps the WebView from also loading the same URL
            // without the headers.
            return true;
        }

        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        mCallback.setCurrentUrl(url);
        if (mCallback.titleBarHelper() != null){
            mCallback.titleBarHelper().setCenterButtonVisible(mWebView.pageCanGoBack());
        }
        if (TextUtils.isEmpty(mPreHost)){
            mPreHost = host(url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (TextUtils.isEmpty(EvalScreenSizeJS)){
            // Width and height are turned into density-independent units: a 1080 x 2340 px screen
            // at density 3.0 gives 360 x 780.
            EvalScreenSizeJS = WebUtil.buildJSCode("deviceScreenSize",
                    (int)(ScreenUtil.getScreenWidth(mContext) / ScreenUtil.getDensity(mContext)),
                    (int)(ScreenUtil.getScreenHeight(mContext) / ScreenUtil.getDensity(mContext)));
        }
        // Removing before posting debounces: several finishes within 250 ms run the task only
        // once, 250 ms after the last one.
        mCallback.handler().removeCallbacks(PageFinishedRunnable);
        mCallback.handler().postDelayed(PageFinishedRunnable,250);
    }

    public void setCallback(IWebCallback callback) {
        mCallback = callback;
    }


    /**
     * A match needs the whole URL to equal an entry, ignoring case, not a prefix or pattern; any
     * read or parse error is printed and treated as not blocked.
     */
    private boolean isBlackList(String url) {
        try {
            String blockListStr = SPUtil.instance().App().getString("block_list", "");
            if (!TextUtils.isEmpty(blockListStr)) {
                Type blockListType = new TypeToken<List<String>>() {
                }.getType();
                List<String> blockList = (List<String>) GsonHelper.fromJson(blockListStr, blockListType);
                for (String patternStr : blockList) {
                    if (url.toLowerCase().equalsIgnoreCase(patternStr)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Uses the same stored JSON list format as the block list and compares case-insensitively
     * against the scheme alone; unlike isBlackList, a parse error is not caught here.
     */
    private boolean isSupportScheme(String scheme) {
        if (!TextUtils.isEmpty(scheme)) {
            String schemeListStr = SPUtil.instance().App().getString("app_support_scheme", "");
            if (!TextUtils.isEmpty(schemeListStr)) {
                Type schemeListType = new TypeToken<List<String>>() {
                }.getType();
                List<String> schemeList = (List<String>) GsonHelper.fromJson(schemeListStr, schemeListType);
                for (String patternStr : schemeList) {
                    if (scheme.equalsIgnoreCase(patternStr)) {
                        return true;
                    }
                }

            }
        }
        return false;
    }

    /**
     * Runs on the callback's handler after the debounce in onPageFinished, in this order:
     * device-ready event, title bar check, then screen size.
     */
    private Runnable PageFinishedRunnable = new Runnable() {
        @Override
        public void run() {
            WebUtil.dispatchDeviceReadyEvent(mContext, mWebView);
            checkRecoverTitleBar();
            evaluateScreenSize();
        }
    };

    private void checkRecoverTitleBar(){
        String host = host(mCallback.getCurrentUrl());
        // If the first page was on host A and the current URL is on host B, the title bar is
        // recovered; a URL without a host gives an empty host and also counts as changed.
        if (!TextUtils.isEmpty(mPreHost)
                && !mPreHost.equalsIgnoreCase(host)){
            mCallback.recoverTitleBar();
        }
    }

    /**
     * Never returns null: a URL with no host gives an empty string.
     */
    private String host(String str){
        Uri uri = Uri.parse(str);
        return !TextUtils.isEmpty(uri.getHost()) ? uri.getHost() : "";
    }


    private void evaluateScreenSize(){
        if (!TextUtils.isEmpty(EvalScreenSizeJS)){
            mWebView.evaluateJavascript(EvalScreenSizeJS);
        }
    }

    public void destroy(){
        mContext = null;
        mCallback = null;
    }
}
