/*
 * Shows a light-app web page in a WebView inside a chat-capable activity, and lets the user share
 * that page into chats or to WeChat and QQ. setViewStatus builds the title bar and WebView and
 * then loads a stored login URL. When that first page finishes, the thin app's own link URL is
 * loaded once. After every page load, the page's HTML is sent back through the local_obj bridge to
 * showSource, which hands off to handleMessage to recolor and retitle the title bar. The right
 * title button opens a share popup whose numbered channels route to chat sharing (completed in
 * onActivityResult and handleShareResult), posts, WeChat, QQ, refresh, report or copying the link.
 * loadUrl adds login headers only for the hosts that isTrustedHost accepts.
 */
package com.telratra.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.telratra.app.R;
import com.telratra.app.js.WebChromeClientHelper;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.common.APIActions;
import com.telratra.app.common.GlobalSetting;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.ChatMessage;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.db.entity.Group;
import com.telratra.app.db.entity.SessionBrief;
import com.telratra.app.db.entity.SystemRequest;
import com.telratra.app.db.entity.TalkGroup;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.entity.ExtractData;
import com.telratra.app.entity.MultiMsg;
import com.telratra.app.entity.PhotoBean;
import com.telratra.app.entity.User;
import com.telratra.app.utils.ExtractUtil;
import com.telratra.app.utils.FileDownloader;
import com.telratra.app.utils.NetUtil;
import com.telratra.app.utils.PermissionUtil;
import com.telratra.app.utils.StringUtil;
import com.telratra.app.utils.UIUtils;
import com.telratra.app.utils.openqq.OpenQQUtil;
import com.telratra.app.utils.openqq.QQShareBean;
import com.telratra.app.utils.wechat.WeChat;
import com.telratra.app.utils.wechat.WeShareBean;
import com.telratra.app.web.helper.WebUtil;
import com.telratra.app.widget.CreateDialog;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.app.widget.popshare.PopShareInterface;
import com.telratra.app.widget.popshare.PopShareWidget;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;
import com.telratra.app.framework.utils.des.DesUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class EduOrgHomeActivity extends BaseChatActivity implements Handler.Callback, IWXAPIEventHandler {

    /**
     * Appended to the WebView user-agent string in initSetting, so served pages see this marker on
     * every request.
     */
    private final static String TYPE_NAME = "yiban_android";
    public final static int ACTIVITY_TYPE = 4;
    private WebView mWebView;
    // 控制跳出统一登录功能的标志
    private boolean isLoginUrl = true;
    private final boolean mCacheEnable = false;
    /**
     * False from onPageStarted until onPageFinished; the right-button share popup opens only while
     * this is true.
     */
    private boolean isLoadCompleted;
    // 清除缓存时间间隔
    private static final long CACHE_INTERVAL = 7 * 24 * 60 * 60 * 1000;
    /**
     * Shown in onPageStarted for every URL except mOriginalUrl and hidden again in onPageFinished.
     */
    private ProgressBar m_pbLoding;
    private CustomTitleBar mTitleBar;
    /**
     * Chat target returned by RecentContactsActivity, stored in handleShareResult and also read by
     * getTalkGroup.
     */
    private Object mObject;
    private PopShareWidget popShareWidget;
    /**
     * Set just before each postMessage call; the posted runnable reads this field when it runs to
     * choose which chat table to write.
     */
    private BaseChatActivity.ChatType mCurrentType;
    private static final int REQUEST_CODE_FOR_CAMERA = 0x101;
    private PhotoBean pb;
    private ThinApp mThinApp;
    private boolean isHyaline;
    private static final int REQUEST_CODE_FOR_ALBUM = 0x202;
    /**
     * Static, so it is shared by every instance and outlives the activity; a value of 1 makes
     * back, close and the hardware back key open HomeActivity instead of just finishing.
     */
    private static int type;
    private static final int REQUEST_CODE_FOR_REPORT = 0x303;
	/**
	 * Created in setViewStatus and used only for links that start with http and end in .apk.
	 */
	FileDownloader mDownloader;
    /**
     * Message code sent by the JavaScript bridge after new page HTML has been extracted.
     */
    private static final int HTML_INFO_CHANGED = 1;
    /**
     * Login URL read from preferences in login(); it is one of the two hosts isTrustedHost
     * accepts, and the progress bar is hidden while it loads.
     */
    private String mOriginalUrl;
    /**
     * Last non-empty title reported by the page; getAppName prefers it over the thin app's name.
     */
    private String htmlTitle = "";
    /**
     * Created while the activity is constructed, so it is tied to that thread's looper; work
     * posted here from the bridge or postMessage runs on the UI thread.
     */
    private Handler mHandler = new Handler(this);
    /**
     * JavaScript URL built in initView and run after each page finishes, passing the screen size
     * in dp to the page's deviceScreenSize function.
     */
    String evalScreenSize;

    /**
     * URL of the most recently started page; sharing, refresh, report, copy-link and both log
     * tasks read it.
     */
    private String mCurrentUrl;

    /**
     * Written from the bridge thread in showSource and again on the right-button click; the share
     * channels read it and check it for null.
     */
    private ExtractData extractData;

    /**
     * Latest full page HTML from showSource; while it is null the right button does nothing.
     */
    private String mHtml;

    /**
     * If the thin app's link URL contains any of these fragments, initTitleBar hides the right
     * (more/share) button.
     */
    String[] xihuaUrl = {"www.portal.example/t/student/showtk", "www.portal.example/t/student/showsj", "www.portal.example/t/student/submitsj",
            "www.portal.example/t/student/showrecord"};

    /**
     * Reads the thin app and the transparent-frame flag. initTitleBar and later methods use
     * mThinApp without a null check, so callers must supply intent_extra_lightapp_obj.
     */
    @Override
    public void initIntentParam(Intent intent) {
        mThinApp = (ThinApp) intent.getSerializableExtra("intent_extra_lightapp_obj");
        isHyaline = intent.getBooleanExtra("intent_extra_is_hyaline", false);
    }

    /**
     * Display metrics must be set up before the width and height are read. Pixels are divided by
     * density to get dp: for example, 1080x1920 px at density 3.0 gives 360x640, so evalScreenSize
     * becomes "javascript: deviceScreenSize(360,640);".
     */
    @Override
    public void initView() {
        super.initView();
        UIUtils.initDisplayMetrics(this, getWindowManager(), false);
        setContentView(R.layout.ligthapp_test_activity);
        int mScreenWidth = (int) (UIUtils.getWidth() / UIUtils.getDensity());
        int mScreenHeight = (int) (UIUtils.getHeight() / UIUtils.getDensity());
        evalScreenSize = String.format("javascript: deviceScreenSize(%d,%d);", mScreenWidth, mScreenHeight);
        mTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
        m_pbLoding = (ProgressBar) findViewById(R.id.page_webview_loading_pb);
    }

    /**
     * Order matters here. initWebView must run before initSetting and clearCache because both use
     * mWebView, and login() runs last because it starts the first load. In transparent mode,
     * setFrameMode then stretches the WebView under the title bar.
     */
    @Override
    public void setViewStatus() {
        super.setViewStatus();
        initTitleBar();
        initWebView();
        initSetting();
        enableCookie();
        enableCache(mCacheEnable);
        login();
        mDownloader = new FileDownloader(this);
        if (isHyaline) {
            setFrameMode();
        }
    }

    /**
     * Sets the static back-navigation mode for every later instance; see the type field.
     */
    public static void setType(int type) {
        EduOrgHomeActivity.type = type;
    }

    private void enableCache(boolean enable) {
        if (enable) {
            boolean catchEnable = YibanApplication.getInstance().getAppPreferences()
                    .getBoolean("k_web_cache_enable", false);
            long currentTime = System.currentTimeMillis();
            long requestTime = YibanApplication.getInstance().getAppPreferences()
                    .getLong("k_web_cache_date", currentTime);
            if (currentTime == requestTime) {
                YibanApplication.getInstance().getAppPreferences().edit()
                        .putLong("k_web_cache_date", currentTime).apply();
            }
            long time = currentTime - requestTime;
            if (time > CACHE_INTERVAL) {
                clearCache();
                YibanApplication.getInstance().getAppPreferences().edit()
                        .putLong("k_web_cache_date", currentTime).apply();
            } else if (!catchEnable) {
                clearCache();
                YibanApplication.getInstance().getAppPreferences().edit()
                        .putBoolean("k_web_cache_enable", true).apply();
            }
        }
    }

    /**
     * Sets mOriginalUrl before loading, so isTrustedHost already knows the login host when loadUrl
     * decides whether to attach headers. If the preference is missing, the empty string is loaded.
     */
    private void login() {
        mOriginalUrl = YibanApplication.getInstance().getAppPreferences()
                .getString("k_web_login_access", "");
        loadUrl(mOriginalUrl);
    }

    /**
     * The bridge is registered as "local_obj", which is the name the script injected in
     * onPageFinished calls.
     */
    private void initWebView() {
        mWebView = (WebView) findViewById(R.id.page_webview_wv);
        mWebView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.getSettings().setSavePassword(false);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setWebViewClient(new CustomWebViewClient());
        mWebView.setWebChromeClient(webChromeClient);
    }

    /**
     * Methods exposed to page JavaScript. The WebView calls them on its own background thread,
     * which is why showSource hands off to mHandler instead of touching views.
     */
    final class InJavaScriptLocalObj {
        @JavascriptInterface
        public void showSource(String html) {
            if (TextUtils.isEmpty(html)) {
                return;
            }
            // Empty or null HTML returns early, so mHtml and extractData keep the previous page's
            // values.
            mHtml = html;
            extractData = ExtractUtil.extractWebSource(mHtml, 40);
            mHandler.sendEmptyMessage(HTML_INFO_CHANGED);
        }

        /**
         * Opens a user's home page. A non-numeric ID makes Integer.valueOf throw
         * NumberFormatException, which is not caught here.
         */
        @JavascriptInterface
        public void user(String userId) {
            if (!TextUtils.isEmpty(userId)) {
                Intent intent = new Intent(getActivity(), UserHomePageActivity.class);
                // CLEAR_TOP reuses an existing UserHomePageActivity in the task and drops any
                // activities above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("intent_extra_user_id", Integer.valueOf(userId).intValue());
                startActivity(intent);
            }
        }

        @JavascriptInterface
        public void addContact(String userId) {
            // Same ID parsing as user(): an empty ID is ignored and a non-numeric one throws.
            if (!TextUtils.isEmpty(userId)) {
                Intent intent = new Intent(getActivity(), AddFriendActivity.class);
                intent.putExtra("intent_extra_user_id", Integer.valueOf(userId).intValue());
                startActivity(intent);
            }
        }

    }

    private class CustomWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            super.shouldOverrideUrlLoading(view, url);
            LogManager.getInstance().d(TAG, "shouldOverrideUrlLoading");
            try {
                if (!url.startsWith("http") || !url.endsWith(".apk")) {
                    //source为1或0时交给WebView自行加载
                    if (mThinApp.getSource() == 1 || mThinApp.getSource() == 0) {
                        return false;
                    }
                    // 添加对于统一登陆跳转的处理
                    if (!url.contains("token") && url.contains("cgibin/oauth/authorize") && WebUtil.hasYiBanDomain(url)) {
                        String token = JsonResponse.loadSession(getActivity());
                        url = url + "&token=" + token;
                    }
                    loadUrl(url);
                    return true;
                } else {
                    // Any network state other than 1 shows the data-usage confirmation dialog
                    // before downloading.
                    if (NetUtil.getNetworkState(EduOrgHomeActivity.this) == 1) {
                        final String downloadUrl = url;
                        PermissionUtil.requestExternalStoragePermission(EduOrgHomeActivity.this, 0, new AbstractBaseFragmentActivity.PermissionResult() {
                            @Override
                            public void onDeny(String Permission) {
                                showWarnToast(Permission);
                            }

                            @Override
                            public void onGrant(String Permission) {
                                // The file is saved under FileDownloader.DEFAULT_PATH with the
                                // current time in milliseconds as its name, e.g.
                                // 1700000000000.apk.
                                mDownloader.downloadFile(downloadUrl, FileDownloader.DEFAULT_PATH, System.currentTimeMillis() + ".apk", true);
                            }
                        });
                    } else {
                        showDialog("当前为非wifi网络,将产生流量,确定下载吗？", url);
                    }
                    return true;
                }
            } catch (Exception e) {
                // Any exception, for example from mThinApp or a null URL, is logged and the method
                // falls through to return true, so the WebView does not load that navigation.
                LogManager.getInstance().e(TAG, e.getMessage());
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, final String url, Bitmap favicon) {
            // Clearing the flag disables sharing until this page finishes; the client=android
            // cookie is set for the URL as soon as its load starts.
            isLoadCompleted = false;
            CookieManager.getInstance().setCookie(url, "client=android");
            super.onPageStarted(view, url, favicon);
            LogManager.getInstance().d(TAG, "onPageStarted");
            mCurrentUrl = url;
            if (!url.equalsIgnoreCase(mOriginalUrl)) {
                m_pbLoding.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogManager.getInstance().d(TAG, "onPageFinished");
            view.loadUrl(
                    "javascript:window.local_obj.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
            if (isLoginUrl) {
                if (mThinApp != null) {
                    // loadAppUrl posts the load, so it starts after this callback returns rather
                    // than during it.
                    loadAppUrl();
                }
                isLoginUrl = false;
            }
            m_pbLoding.setVisibility(View.GONE);
            if (mWebView.canGoBack()) {
                mTitleBar.displayCenterBtn(true);
            }
            // Runs after the HTML-extraction script, so the page receives its screen size on every
            // finished load.
            view.loadUrl(evalScreenSize);
            isLoadCompleted = true;
        }

    }

    //创建WebChromeClient对象，
    WebChromeClient webChromeClient = new WebChromeClient() {

        // WebView loading状态变化
        @Override
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);
        }

        // title标题
        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Only non-empty titles replace htmlTitle. The title bar always shows getAppName(),
            // which falls back to the thin app name or a default label.
            super.onReceivedTitle(view, title);
            LogManager.getInstance().d(TAG, "title value= : " + title);
            if (!TextUtils.isEmpty(title)) {
                htmlTitle = title;
            }
            mTitleBar.setCenterTitle(getAppName());
        }

		@Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // The permission prompt for this origin is handled by WebChromeClientHelper with this
            // activity as context.
            WebChromeClientHelper.askGeolocationPermission(EduOrgHomeActivity.this, origin, callback);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

    };

    /**
     * Sets icons and listeners and starts with the close button hidden; onPageFinished shows it
     * once the WebView can go back. The loop stops at the first matching fragment.
     */
    private void initTitleBar() {
        mTitleBar.setActivity(this, onTitleBarBackListener);
        mTitleBar.setCenterBtnOnClickListener(onCenterButtonClickListener);
        mTitleBar.setRightBtnOnClickListener(onRightButtonClickListener);
        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.WHITE);
        mTitleBar.setBackBtnIcon();
        mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setCenterBtnIcon(R.drawable.action_close);
        mTitleBar.setRightBtnIcon(R.drawable.action_more);
        mTitleBar.setCenterBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setRightBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setCenterTitleColor();
        mTitleBar.displayCenterBtn(false);

        for (String url : xihuaUrl) {
            if (mThinApp.getLinkUrl().contains(url)) {
                mTitleBar.displayRightBtn(false);
                return;
            }
        }

    }

    CustomTitleBar.OnTitleBarBackListener onTitleBarBackListener = new CustomTitleBar.OnTitleBarBackListener() {
        @Override
        public void onBtnBackPressed() {
            // type 1 goes to HomeActivity and finishes; any other value just finishes. Web history
            // is never walked back.
            if (type == 1) {
                goBack();
            } else {
                finish();
            }
        }
    };

    View.OnClickListener onCenterButtonClickListener = new View.OnClickListener() {
        public void onClick(View arg0) {
            // The close button follows the same rule as the back button.
            if (type == 1) {
                goBack();
            } else {
                finish();
            }
        }
    };

    View.OnClickListener onRightButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Re-extracts from the latest HTML on every click, so the shared data matches the
            // current page. The thin app name and source are then stamped on before the popup
            // opens.
            if (mHtml != null && isLoadCompleted) {
                extractData = ExtractUtil.extractWebSource(mHtml, 40);
                extractData.setShareThinAppName(getAppName());
                extractData.setSource(mThinApp.getSource());
                showSharePop();
            }
        }
    };


    private void enableCookie() {
        // Creates the CookieSyncManager singleton; clearCookies later creates it again before
        // syncing.
        CookieSyncManager.createInstance(this).sync();
    }

    private void initSetting() {
        WebSettings settings = mWebView.getSettings();
        settings.setAllowFileAccess(true);
        // LOAD_NO_CACHE makes every page load come from the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Appends rather than replaces, so the default WebView user agent stays in front of the
        // marker.
        settings.setUserAgentString(settings.getUserAgentString() + " " + TYPE_NAME);
        settings.setDatabaseEnabled(true);
        // WebView databases are kept in the app-private "database" directory.
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        settings.setDatabasePath(dir);
        settings.setGeolocationEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationDatabasePath("sdcard/yiban/db");
    }

    /**
     * The WebView fills the whole parent, and the title bar, with its standard height, is aligned
     * to the WebView's top so it floats over the page.
     */
    private void setFrameMode() {
        android.widget.RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(layoutParams);
        android.widget.RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelOffset(R.dimen.widget_custom_titlebar_height));
        layoutParams1.addRule(RelativeLayout.ALIGN_TOP, R.id.page_webview_wv);
        mTitleBar.setLayoutParams(layoutParams1);
    }

    private void goBack() {
        // Starts HomeActivity before finishing, so the user lands there rather than on whatever
        // was behind this activity.
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    private void loadAppUrl() {
        // An empty link URL means nothing else is loaded after login; the load itself is queued on
        // the WebView's thread.
        if (!TextUtils.isEmpty(mThinApp.getLinkUrl())) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    LogManager.getInstance().d(TAG, mThinApp.getLinkUrl());
                    loadUrl(mThinApp.getLinkUrl());
                }
            });
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // 如果msg为null, 会抛出异常
        switch (msg.what) {
            case HTML_INFO_CHANGED:
                changeTitleBarColor();
                mTitleBar.setCenterTitle(getShareTitle());
                break;
        }
        return true;
    }

    /**
     * The positive button is labeled cancel and only closes the dialog. The negative button
     * confirms: it requests storage permission, and only when that is granted does it close the
     * dialog and download the URL under a millisecond-based .apk name.
     */
    private void showDialog(String text, final String url) {
        final CreateDialog createDialog = new CreateDialog(this);
        createDialog.setMessage(text);
        createDialog.setPositiveText("取消");
        createDialog.setPositiveButton(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                createDialog.destoryDialog();
            }
        });
        createDialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                PermissionUtil.requestExternalStoragePermission(EduOrgHomeActivity.this, 0, new AbstractBaseFragmentActivity.PermissionResult() {

                    @Override
                    public void onDeny(String Permission) {
                        showWarnToast(Permission);
                    }

                    @Override
                    public void onGrant(String Permission) {
                        createDialog.destoryDialog();
                        mDownloader.downloadFile(url, FileDownloader.DEFAULT_PATH, System.currentTimeMillis() + ".apk",
                                true);
                    }
                });
            }
        });
        createDialog.initDialog();
        createDialog.showDialog();

    }

    /**
     * The share title is always the same text as the title bar, taken from getAppName.
     */
    private String getShareTitle() {
        return getAppName();
    }


    /**
     * This page handles no incoming chat messages itself; all three handlers return false.
     */
    @Override
    public boolean HandlerUserChatMessage(ChatMessage chatMessage) {
        return false;
    }

    @Override
    public boolean HandlerTalkGroupChatMessage(ChatMessage chatMessage) {
        return false;
    }

    @Override
    public boolean HandlerTalkGroupOperateMemberChatMessage(SystemRequest item) {
        return false;
    }

    @Override
    public void onResp(BaseResp resp) {
        // WeChat responses are only logged by error code.
        LogManager.getInstance().e("WXEntryActivity", "code=" + resp.errCode);
        int errCode = resp.errCode;
    }

    @Override
    public void onReq(BaseReq arg0) {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        WeChat.getInstance(this).getWxApi().handleIntent(intent, this);
    }

    private void clearCache() {
        // Passing true also removes disk-cached files, not only memory.
        mWebView.clearCache(true);
    }

    @Override
    public void onBackPressed() {
        if (type == 1) {
            goBack();
        } else {
            finish();
        }
    }


    /**
     * Uses the last 8 characters of the extracted color. If they start with "0x", alpha is 255;
     * otherwise the first pair is the hex alpha. For example, "#803366CC" gives alpha 128 and RGB
     * 51,102,204, and "0x3366CC" gives alpha 255 with the same RGB. Shorter strings or non-hex
     * pairs throw, which is caught and logged, and the old color stays.
     */
    public void changeTitleBarColor() {
        try {
            if (!TextUtils.isEmpty(extractData.color)) {
                String color = extractData.color.substring(extractData.color.length() - 8, extractData.color.length());
                int alpha = "0x".equalsIgnoreCase(color.substring(0, 2)) ? 255 : Integer.valueOf(color.substring(0, 2),
                        16);
                int red = Integer.valueOf(color.substring(2, 4), 16);
                int green = Integer.valueOf(color.substring(4, 6), 16);
                int blue = Integer.valueOf(color.substring(6), 16);
                LogManager.getInstance()
                        .e(TAG, "alpha : " + alpha + " red : " + red + " green : " + green + " blue : " + blue);
                mTitleBar.setBackgroundColorValue(Color.argb(alpha, red, green, blue));
            }
        } catch (Exception e) {
            LogManager.getInstance().e(TAG, e.toString());
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled. 8210 is the request code used when sharing to a
        // friend in matchShareChannel.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_FOR_REPORT:
                    handleReportResult();
                    break;
                case 8210:
                    handleShareResult(data);
                    break;
                default:
                    break;
            }
        }
        IUiListener listener = null;
        OpenQQUtil.getQQInstance(this);
        // Every result, whatever its code, is also passed to the QQ SDK so it can finish its own
        // share flows.
        Tencent.onActivityResultData(requestCode, resultCode, data, listener);
    }

    @Override
    public TalkGroup getTalkGroup() {
        TalkGroup talkGroup = null;
        int talkGroupId = 0;
        String talkGroupName = "";
        if (mObject instanceof Group) {
            Group group = (Group) mObject;
            talkGroup = ChatDatabaseManager.getInstance(this).readOneTalkGroup(group.getTalkGroupId());
            talkGroupId = group.getTalkGroupId();
            talkGroupName = group.getGroupName();
        } else if (mObject instanceof TalkGroup) {
            talkGroup = (TalkGroup) mObject;
        }
        if (null == talkGroup) {
            talkGroup = new TalkGroup();
            talkGroup.setTalkGroupId(talkGroupId);
            talkGroup.setTalkGroupName(talkGroupName);
        }
        return talkGroup;
    }

    @Override
    public int getTargetId() {
        return 0;
    }

    @Override
    public ChatType getChatType() {
        return null;
    }

    /**
     * Shows a toast with the text of any non-empty message and always returns false.
     */
    @Override
    public boolean getMessageFromself(ChatMessage chatMessage) {
        if (chatMessage != null && !TextUtils.isEmpty(chatMessage.getMsg())) {
            showToast(chatMessage.getMsg());
        }
        return false;
    }

    private void handleReportResult() {
        // The success dialog cannot be closed by touching outside it and dismisses itself after
        // 2000 ms. The local Handler hides the field of the same name.
        final Dialog dialog = new Dialog(this, R.style.MenuDialog);
        View convertView = LayoutInflater.from(this).inflate(R.layout.dialog_report_succeed, null);
        dialog.setContentView(convertView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            public void run() {
                dialog.dismiss();
            }
        }, 2000);
    }


    /**
     * The popup is created on first use and reused afterwards; the channel number it reports is
     * turned into a string for matchShareChannel.
     */
    public void showSharePop() {
        if (null == popShareWidget) {
            popShareWidget = new PopShareWidget(this, new PopShareInterface() {

                @Override
                public void onClick(int count) {
                    matchShareChannel(String.valueOf(count));
                }
            });
        }
        popShareWidget.showPopWindow(findViewById(R.id.relative));
    }

    private void matchShareChannel(String shareChannel) {
        // Friend sharing opens the contact picker for a result, with code 8210. Unlike channel 2,
        // it passes extractData even when it is null.
        if (shareChannel.equals("1")) {//分享给好友
            Intent intent = new Intent(getActivity(), RecentContactsActivity.class);
            intent.putExtra("intent_extra_share_dynamic", true);
            intent.putExtra("intent_extra_share_url", StringUtil.UrlToBeShared(mCurrentUrl));
            intent.putExtra("intent_extra_share_extractdata", extractData);
            startActivityForResult(intent, 8210);
        } else if (shareChannel.equals("2")) {//分享到动态
            if (null != extractData) {
                Intent intent = new Intent(getActivity(), ReleaseDynamicActivity.class);
                intent.putExtra("intent_extra_share_dynamic", true);
                intent.putExtra("intent_extra_share_url", StringUtil.UrlToBeShared(mCurrentUrl));
                intent.putExtra("intent_extra_share_extractdata", extractData);
                startActivity(intent);
            }
        } else if (shareChannel.equals("3")) {//微信朋友
            // The third-party log codes are 3 for WeChat friends, 4 for Moments, 1 for QQ and 2
            // for QZone. Each log is sent before the share starts, and only when the client app is
            // installed.
            if (YibanApplication.isWeixinAvilible(this)) {
                startThridLogsTask(3);
                shareToWeChat(0);
            } else {
                showWarnToast("未安装微信,不能分享");
            }
        } else if (shareChannel.equals("4")) {//微信朋友圈
            if (YibanApplication.isWeixinAvilible(this)) {
                startThridLogsTask(4);
                shareToWeChat(1);
            } else {
                showWarnToast("未安装微信,不能分享");
            }
        } else if (shareChannel.equals("5")) {//腾讯qq
            if (YibanApplication.isQQClientAvailable(this)) {
                startThridLogsTask(1);
                shareToQQ();
            } else {
                showWarnToast("未安装QQ,不能分享");
            }
        } else if (shareChannel.equals("6")) {//腾讯qq空间
            if (YibanApplication.isQQClientAvailable(this)) {
                startThridLogsTask(2);
                shareToQZone();
            } else {
                showWarnToast("未安装QQ,不能分享");
            }
        } else if (shareChannel.equals("7")) {//刷新
            // Refresh clears the cache and reloads through loadUrl, so trusted hosts get fresh
            // login headers.
            clearCache();
            loadUrl(mCurrentUrl);
        } else if (shareChannel.equals("8")) {//举报
            Intent intent = new Intent(this, ReportCategoryActivity.class);
            intent.putExtra("intent_extra_is_report_user", false);
            intent.putExtra("intent_extra_report_url", mCurrentUrl);
            // The result comes back through onActivityResult and shows the report-success dialog.
            startActivityForResult(intent, REQUEST_CODE_FOR_REPORT);
        } else if (shareChannel.equals("9")) {//复制链接
            ClipboardManager clipboard = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
            // The copied link has any access_token parameter stripped by regExrToken.
            ClipData clip = ClipData.newPlainText(null, regExrToken(mCurrentUrl));
            clipboard.setPrimaryClip(clip);
            showToast(R.string.clip_board_succ);
        }
    }

    private void startThridLogsTask(int type) {
        LogThridBackTask logThridBackTask = new LogThridBackTask(type);
        logThridBackTask.doQuery();
    }

    /**
     * scene 0 is used for channel 3 and 1 for channel 4. The description is the extracted full
     * text or, if that is missing, a standard click-for-details string.
     */
    private void shareToWeChat(int scene) {
        WeShareBean bean = new WeShareBean();
        bean.setTitle(getShareTitle());
        bean.setWebpageUrl(regExrToken(StringUtil.UrlToBeShared(mCurrentUrl)));
        if (null != extractData && !TextUtils.isEmpty(extractData.getFullText())) {
            bean.setDescription(extractData.getFullText());
        } else {
            bean.setDescription(getResources().getString(R.string.yiban_click_detail));
        }
        bean.setImagePath("shareWeChat.png");
        WeChat.getInstance(this).wechatShare(scene, bean);
    }

    private void shareToQZone() {
        // Nothing is shared unless OpenQQUtil reports the share picture as ready. The picture goes
        // in the image list, and the single image URL stays null.
        if (!OpenQQUtil.isPicInit(this)) {
            return;
        }
        QQShareBean bean = new QQShareBean();
        bean.setAppName(getResources().getString(R.string.app_name));
        bean.setImageUrl(null);
        if (null != extractData && !TextUtils.isEmpty(extractData.getFullText())) {
            bean.setSummary(extractData.getFullText());
        } else {
            bean.setSummary(getResources().getString(R.string.yiban_click_detail));
        }
        bean.setTargetUrl(regExrToken(StringUtil.UrlToBeShared(mCurrentUrl)));
        bean.setTitle(getShareTitle());
        ArrayList<String> imageUrl = new ArrayList<>();
        imageUrl.add(OpenQQUtil.getSharePhotoPath());
        bean.setImageUrls(imageUrl);
        IUiListener listener = new IUiListener() {
            public void onComplete(Object response) {//////分享成功回调
            }

            @Override
            public void onError(UiError uiError) {//////分享失败回调

            }

            @Override
            public void onCancel() {

            }
        };
        OpenQQUtil.shareToQzone(this, bean, listener);

    }

    private void shareToQQ() {
        // Same readiness check as QZone; here the share picture path is the single image URL.
        if (!OpenQQUtil.isPicInit(this)) {
            return;
        }
        QQShareBean bean = new QQShareBean();
        bean.setAppName(getResources().getString(R.string.app_name));
        bean.setImageUrl(OpenQQUtil.getSharePhotoPath());
        if (null != extractData && !TextUtils.isEmpty(extractData.getFullText())) {
            bean.setSummary(extractData.getFullText());
        } else {
            bean.setSummary(getResources().getString(R.string.yiban_click_detail));
        }
        bean.setTargetUrl(regExrToken(StringUtil.UrlToBeShared(mCurrentUrl)));
        bean.setTitle(getShareTitle());
        IUiListener listener = new IUiListener() {
            public void onComplete(Object response) {//////分享成功回调
            }

            @Override
            public void onError(UiError uiError) {//////分享失败回调

            }

            @Override
            public void onCancel() {

            }
        };
        OpenQQUtil.shareToQQ(this, bean, listener);
    }

    private void handleShareResult(Intent data) {
        // Reads the picked target, URL and extracted data from the picker's result. It then sends
        // a share card (type 13, text "[分享]"), plus a plain text message (type 1) when the user
        // left a message. Each message is saved locally, its session brief is written, and then it
        // is posted for sending. The ExtractData extra must be present because getMessage is
        // called on it directly.
        if (data == null || data.getExtras() == null) {
            return;
        }
        mObject = data.getExtras().get("intent_extra_repost_object");
        String extractUrl = data.getStringExtra("intent_extra_share_url");
        ExtractData extractData = (ExtractData) data.getSerializableExtra("intent_extra_share_extractdata");

        ChatMessage chatMessageForBlog = null;
        boolean isLeaveMessage = !TextUtils.isEmpty(extractData.getMessage());
        if (isLeaveMessage) {
            chatMessageForBlog = new ChatMessage();
        }
        ChatMessage chatMessage = new ChatMessage();
        // The card's image is the first extracted image URL, or "" when the list is empty.
        MultiMsg multiMsg = new MultiMsg(extractData.getTitle(), String.valueOf(extractData.getSource()), extractData.getImageUrl().size() == 0 ? "" : extractData.getImageUrl().get(0), extractUrl, "", extractData.getText(), extractData.getShareThinAppName());
        chatMessage.setMultiMsg(multiMsg);
        if (null != mObject) {
            if (mObject instanceof SessionBrief) {
                SessionBrief sessionBrief = (SessionBrief) mObject;
                chatMessage.setPoster(User.getCurrentUser().getUserId());
                chatMessage.setUserKind(sessionBrief.getUserKind());
                chatMessage.setTime(System.currentTimeMillis());
                chatMessage.setPosition(0);
                chatMessage.setStatus(0);
                chatMessage.setAvatarUrl(User.getCurrentUser().getSmallAvatar());
                chatMessage.setTargetName(sessionBrief.getTargetName());
                chatMessage.setType(13);
                chatMessage.setTouser(-1);
                chatMessage.setTogroup(-1);
                chatMessage.setText("[分享]");
                if (isLeaveMessage) {
                    chatMessageForBlog.setPoster(User.getCurrentUser().getUserId());
                    chatMessageForBlog.setUserKind(sessionBrief.getUserKind());
                    chatMessageForBlog.setTime(System.currentTimeMillis());
                    chatMessageForBlog.setPosition(0);
                    chatMessageForBlog.setStatus(0);
                    chatMessageForBlog.setText(extractData.getMessage());
                    chatMessageForBlog.setAvatarUrl(User.getCurrentUser().getSmallAvatar());
                    chatMessageForBlog.setTargetName(sessionBrief.getTargetName());
                    chatMessageForBlog.setType(1);
                    chatMessageForBlog.setTouser(-1);
                    chatMessageForBlog.setTogroup(-1);
                }
                // User kinds 1 to 3 send to the group whose ID is the session's target, and 4
                // sends to a single user. Any other kind sends nothing, but the share is still
                // logged below.
                switch (sessionBrief.getUserKind()) {
                    // 群聊会话
                    case 1:
                    case 2:
                    case 3:
                        mCurrentType = BaseChatActivity.ChatType.GROUP;
                        chatMessage.setTogroup(sessionBrief.getTargetId());
                        chatMessage = saveMessageForTalkGroup(chatMessage);
                        writeOneSessionBriefForTalkGroup(chatMessage);
                        postMessage(chatMessage, mCurrentType);
                        if (isLeaveMessage) {
                            mCurrentType = BaseChatActivity.ChatType.GROUP;
                            chatMessageForBlog.setTogroup(sessionBrief.getTargetId());
                            chatMessageForBlog = saveMessageForTalkGroup(chatMessageForBlog);
                            writeOneSessionBriefForTalkGroup(chatMessageForBlog);
                            postMessage(chatMessageForBlog, mCurrentType);
                        }
                        break;
                    // 单聊会话
                    case 4:
                        mCurrentType = BaseChatActivity.ChatType.USER;
                        chatMessage.setTouser(sessionBrief.getTargetId());
                        chatMessage = saveMessageFromMeToOther(chatMessage);
                        writeOneSessionBriefForUser(chatMessage);
                        postMessage(chatMessage, mCurrentType);
                        if (isLeaveMessage) {
                            mCurrentType = BaseChatActivity.ChatType.USER;
                            chatMessageForBlog.setTouser(sessionBrief.getTargetId());
                            chatMessageForBlog = saveMessageFromMeToOther(chatMessageForBlog);
                            writeOneSessionBriefForUser(chatMessageForBlog);
                            postMessage(chatMessageForBlog, mCurrentType);
                        }
                        break;
                    default:
                        break;
                }
            } else if (mObject instanceof Contact) {
                mCurrentType = BaseChatActivity.ChatType.USER;
                Contact contact = (Contact) mObject;
                chatMessage.setMsgId("");
                chatMessage.setPoster(User.getCurrentUser().getUserId());
                chatMessage.setUserKind(4);
                chatMessage.setTime(System.currentTimeMillis());
                chatMessage.setPosition(0);
                chatMessage.setStatus(0);
                chatMessage.setAvatarUrl(User.getCurrentUser().getSmallAvatar());
                chatMessage.setTargetName(contact.getPrioriNameWithNick());
                chatMessage.setTouser(contact.getUserId());
                chatMessage.setType(13);
                chatMessage.setTogroup(-1);
                chatMessage.setText("[分享]");
                chatMessage = saveMessageFromMeToOther(chatMessage);
                writeOneSessionBriefForUser(chatMessage);
                postMessage(chatMessage, mCurrentType);
                if (isLeaveMessage) {
                    chatMessageForBlog.setMsgId("");
                    chatMessageForBlog.setPoster(User.getCurrentUser().getUserId());
                    chatMessageForBlog.setUserKind(4);
                    chatMessageForBlog.setTime(System.currentTimeMillis());
                    chatMessageForBlog.setPosition(0);
                    chatMessageForBlog.setStatus(0);
                    chatMessageForBlog.setText(extractData.getMessage());
                    chatMessageForBlog.setAvatarUrl(User.getCurrentUser().getSmallAvatar());
                    chatMessageForBlog.setTargetName(contact.getPrioriNameWithNick());
                    chatMessageForBlog.setTouser(contact.getUserId());
                    chatMessageForBlog.setType(1);
                    chatMessageForBlog.setTogroup(-1);
                    chatMessageForBlog = saveMessageFromMeToOther(chatMessageForBlog);
                    writeOneSessionBriefForUser(chatMessageForBlog);
                    postMessage(chatMessageForBlog, mCurrentType);
                }
            } else if (mObject instanceof Group) {
                mCurrentType = BaseChatActivity.ChatType.GROUP;
                Group group = (Group) mObject;
                chatMessage.setMsgId("");
                chatMessage.setPoster(User.getCurrentUser().getUserId());
                chatMessage.setUserKind(group.getUserKind());
                chatMessage.setTime(System.currentTimeMillis());
                chatMessage.setPosition(0);
                chatMessage.setStatus(0);
                chatMessage.setAvatarUrl(User.getCurrentUser().getSmallAvatar());
                chatMessage.setTargetName(group.getGroupName());
                chatMessage.setTogroup(group.getTalkGroupId());
                chatMessage.setType(13);
                chatMessage.setTouser(-1);
                chatMessage.setText("[分享]");
                chatMessage = saveMessageForTalkGroup(chatMessage);
                writeOneSessionBriefForTalkGroup(chatMessage);
                postMessage(chatMessage, ChatType.GROUP);
                if (isLeaveMessage) {
                    chatMessageForBlog.setMsgId("");
                    chatMessageForBlog.setPoster(User.getCurrentUser().getUserId());
                    chatMessageForBlog.setUserKind(group.getUserKind());
                    chatMessageForBlog.setTime(System.currentTimeMillis());
                    chatMessageForBlog.setPosition(0);
                    chatMessageForBlog.setStatus(0);
                    chatMessageForBlog.setText(extractData.getMessage());
                    chatMessageForBlog.setAvatarUrl(User.getCurrentUser().getSmallAvatar());
                    chatMessageForBlog.setTargetName(group.getGroupName());
                    chatMessageForBlog.setTogroup(group.getTalkGroupId());
                    chatMessageForBlog.setType(1);
                    chatMessageForBlog.setTouser(-1);
                    chatMessageForBlog = saveMessageForTalkGroup(chatMessageForBlog);
                    writeOneSessionBriefForTalkGroup(chatMessageForBlog);
                    postMessage(chatMessageForBlog, ChatType.GROUP);
                }
            } else if (mObject instanceof TalkGroup) {
                mCurrentType = BaseChatActivity.ChatType.GROUP;
                TalkGroup group = (TalkGroup) mObject;
                chatMessage.setMsgId("");
                chatMessage.setPoster(User.getCurrentUser().getUserId());
                chatMessage.setUserKind(3);
                chatMessage.setTime(System.currentTimeMillis());
                chatMessage.setPosition(0);
                chatMessage.setStatus(0);
                chatMessage.setAvatarUrl(User.getCurrentUser().getSmallAvatar());
                chatMessage.setTargetName(group.getTalkGroupName());
                chatMessage.setTogroup(group.getTalkGroupId());
                chatMessage.setType(13);
                chatMessage.setTouser(-1);
                chatMessage = saveMessageForTalkGroup(chatMessage);
                chatMessage.setText("[分享]");
                writeOneSessionBriefForTalkGroup(chatMessage);
                postMessage(chatMessage, ChatType.GROUP);
                if (isLeaveMessage) {
                    chatMessageForBlog.setMsgId("");
                    chatMessageForBlog.setPoster(User.getCurrentUser().getUserId());
                    chatMessageForBlog.setUserKind(3);
                    chatMessageForBlog.setTime(System.currentTimeMillis());
                    chatMessageForBlog.setPosition(0);
                    chatMessageForBlog.setStatus(0);
                    chatMessageForBlog.setText(extractData.getMessage());
                    chatMessageForBlog.setAvatarUrl(User.getCurrentUser().getSmallAvatar());
                    chatMessageForBlog.setTargetName(group.getTalkGroupName());
                    chatMessageForBlog.setTogroup(group.getTalkGroupId());
                    chatMessageForBlog.setType(1);
                    chatMessageForBlog.setTouser(-1);
                    chatMessageForBlog = saveMessageForTalkGroup(chatMessageForBlog);
                    writeOneSessionBriefForTalkGroup(chatMessageForBlog);
                    postMessage(chatMessageForBlog, ChatType.GROUP);
                }
            }
        }
        // Runs even when the result had no target, so every returned share is logged.
        startLogsTask();
    }

    private void postMessage(final ChatMessage chatMessage, final ChatType chatType) {
        // Runs on the UI thread. Sending is chosen by the chatType argument, but the database
        // write is chosen by mCurrentType as read when the runnable runs. Every caller in this
        // class sets the two to the same value before posting.
        mHandler.post(new Runnable() {
            public void run() {
                boolean isSendSuccess;
                switch (chatType) {
                    case GROUP:
                        isSendSuccess = sendTalkGroupChatMessage(chatMessage);
                        break;
                    case USER:
                        isSendSuccess = sendUserChatMessage(chatMessage);
                        break;
                    default:
                        isSendSuccess = false;
                        break;
                }
                LogManager.getInstance().d(TAG, "发送成功: " + isSendSuccess);
                switch (mCurrentType) {
                    case USER:
                        ChatDatabaseManager.getInstance(getActivity()).writeOneChatMessageForUser(chatMessage);
                        break;
                    case GROUP:
                        ChatDatabaseManager.getInstance(getActivity()).writeOneChatMessageForTalkGroup(chatMessage);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * For messages sent by the current user, the avatar comes from the recipient's contact record,
     * or "" if none exists. Otherwise the message's own avatar is used. The brief is keyed by the
     * recipient's user ID.
     */
    private void writeOneSessionBriefForUser(ChatMessage chatMessage) {
        String avatarUrl = "";
        if (chatMessage.getPoster() == User.getCurrentUser().getUserId()) {
            Contact contact = ChatDatabaseManager.getInstance(getActivity()).readOneContact(chatMessage.getTouser());
            if (null != contact) {
                avatarUrl = contact.getSmallAvatarUrl();
            }
        } else {
            avatarUrl = chatMessage.getAvatarUrl();
        }
        SessionBrief sessionBrief = new SessionBrief(chatMessage.getTouser(), chatMessage.getTargetName(),
                chatMessage.getUserKind(), avatarUrl, chatMessage.getPoster(), chatMessage.getText(),
                chatMessage.getTime(), chatMessage.getType(), chatMessage.getStatus(),
                0);
        ChatDatabaseManager.getInstance(this).writeOneSessionBriefForUser(sessionBrief);
    }

    private void writeOneSessionBriefForTalkGroup(ChatMessage chatMessage) {
        // The brief is keyed by the group ID and uses the talk group's avatar, or "" if the group
        // is not stored locally.
        TalkGroup talkGroup = ChatDatabaseManager.getInstance(getActivity())
                .readOneTalkGroup(chatMessage.getTogroup());
        String avatarUrl = "";
        if (null != talkGroup) {
            avatarUrl = talkGroup.getAvatarUrl();
        }
        SessionBrief sessionBrief = new SessionBrief(chatMessage.getTogroup(),
                chatMessage.getTargetName(),
                chatMessage.getUserKind(), avatarUrl, chatMessage.getPoster(),
                chatMessage.getText(), chatMessage.getTime(), chatMessage.getType(),
                chatMessage.getStatus(),
                0);
        ChatDatabaseManager.getInstance(this).writeOneSessionBriefForTalkGroup(sessionBrief);
    }

    void startLogsTask() {
        // Logs an in-app share of the current URL with log type 1.
        LogBackTask logBackTask = new LogBackTask();
        logBackTask.doQuery();
    }

    private class LogBackTask extends BaseRequestCallBack {

        HttpPostTask mTask;

        @Override
        public void doQuery() {
            String url = APIActions.ApiApp_Logs_Share(1, mCurrentUrl);
            mTask = new HttpPostTask(getActivity(), url, this);
            mTask.execute();
        }

    }

    /**
     * Posts a third-party share log; type is the channel code picked in matchShareChannel.
     */
    private class LogThridBackTask extends BaseRequestCallBack {

        private int type;

        public LogThridBackTask(int type) {
            this.type = type;
        }

        @Override
        public void doQuery() {
            String url = APIActions.ApiApp_Logs_Share_Third(type, mCurrentUrl);
            HttpPostTask mTask = new HttpPostTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public void onResult(JSONObject result) {
            super.onResult(result);
            // The response is only logged; a null result would throw here.
            LogManager.getInstance().e(TAG, "RESULT=" + result.toString());
        }

    }

    @Override
    public void onPagePause() {
        // The WebView is paused before the base class and resumed after it, so the two steps
        // mirror each other.
        mWebView.onPause();
        super.onPagePause();
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
        mWebView.onResume();
    }

    private boolean isTrustedHost(String url) {
        // A URL is trusted when its host matches, case-insensitively, the host of either the login
        // URL or the thin app's link URL. URLs with no host, such as javascript: or relative ones,
        // are rejected. If mOriginalUrl has no host, only the link-URL check can succeed.
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        return host.equalsIgnoreCase(Uri.parse(mOriginalUrl).getHost())
                || host.equalsIgnoreCase(Uri.parse(mThinApp.getLinkUrl()).getHost());
    }

    /**
     * 除去URL中的token
     */
    private String regExrToken(String url) {
        // Removes an optional leading "&" plus "access_token" in any case, followed by "=", "/" or
        // "|" and word characters. For example, "/p?a=1&access_token=abc123" becomes "/p?a=1", but
        // "/p?access_token=x&b=2" becomes "/p?&b=2".
        String regEx = "&?(?i)(access_token)[=|/]\\w+";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(url);
        return m.replaceAll("");
    }

    public static String convertToTime(long msec) {
        // Formats epoch milliseconds in the device's default time zone, e.g. as "2020-01-31
        // 08:05:09".
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(msec);
        return formatter.format(date);
    }

    public void clearCookies() {
        // Removes every cookie in the app's shared WebView cookie store, not just this page's, and
        // then syncs.
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        cookieSyncManager.sync();
    }

    @Override
    public void onPageDestroy() {
        super.onPageDestroy();
        // Cookies, including the client=android ones set in onPageStarted, are wiped whenever this
        // page is destroyed.
        clearCookies();
    }

    /**
     * 在WebView中加载网页地址<br>
     */
    public void loadUrl(String url) {
        // 非本应用域名的链接不带登录凭据
        if (!isTrustedHost(url)) {
            // Untrusted hosts get a plain load with no Authorization, signature or token headers.
            mWebView.loadUrl(url);
            return;
        }
        // The session token is read fresh on every load, so a refreshed login takes effect on the
        // next navigation.
        String access_token = JsonResponse.loadSession(YibanApplication.getContext());
        Map<String, String> additionalHttpHeaders = new HashMap<>();
        additionalHttpHeaders.put("Authorization", "Bearer " + access_token);
        // The signature source is userId_token_millis, e.g. "42_abc_1700000000000". The timestamp
        // makes it differ on every call.
        String str = User.getCurrentUser().getUserId() + "_" + access_token + "_" + System.currentTimeMillis();
        String encode = DesUtils.encode(str);
        // The signature header is added only when encoding succeeded, the user ID is positive and
        // the token is non-empty. Line breaks are stripped so the value stays on one header line.
        if (encode != null && User.getCurrentUser().getUserId() > 0 && !TextUtils.isEmpty(access_token)) {
            additionalHttpHeaders.put("signature", encode.replace("\n", ""));
        }
        // loginToken and AppVersion are always sent to trusted hosts, even when the token is
        // empty.
        additionalHttpHeaders.put("loginToken", access_token);
        additionalHttpHeaders.put("AppVersion", GlobalSetting.getInstance().getAppVersion());
        mWebView.loadUrl(url, additionalHttpHeaders);
    }

    public String getAppName() {
        // The page title comes first, then the thin app's name, then a default label for "web
        // page".
        if (!TextUtils.isEmpty(htmlTitle)) {
            return htmlTitle;
        } else if (!TextUtils.isEmpty(mThinApp.getAppName())) {
            return mThinApp.getAppName();
        } else {
            return "网页";
        }
    }

}
