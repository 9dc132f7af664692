/*
 * Hosts a light app page inside a Cordova web view and links it to native features. onCreate
 * injects the routed ThinApp, builds the title bar and web view, and then loads the app's link;
 * the link may first be given an https scheme or swapped for a short link. Requests arrive by two
 * paths. Plain JavaScript calls store action, params and callback through handleJS2MobileJson and
 * are answered through jsHandlerHelper messages or a mobile2js-style page function. Cordova plugin
 * calls are answered through YibanPlugin callbacks keyed by action. Camera, album, file chooser,
 * scan and Bluetooth requests all start another activity and meet again in onActivityResult by
 * request code, with isJsCameraSign, the cached temp image URI and ibeaconAction carrying context
 * across; onDestroy releases every helper.
 */
package com.telratra.app.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telratra.arouter.RouterString;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.zenvonix.fanxi.vrlibrary.ui.PlayerActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.tauth.Tencent;
import com.telratra.app.R;
import com.telratra.app.aim.activity.AimPhotoActivity;
import com.telratra.app.aim.activity.CameraActivity;
import com.telratra.app.base.helper.PermissionGroup;
import com.telratra.app.base.helper.PermissionResult;
import com.telratra.app.base.helper.RequestPermissionBuilder;
import com.telratra.app.common.GlobalSetting;
import com.telratra.app.compress.luban.interfaces.CompressCallback;
import com.telratra.app.compress.utils.LubanUtil;
import com.telratra.app.db.UuidHandler;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.dialog.WebPermissionDialog;
import com.telratra.app.entity.ExtractData;
import com.telratra.app.entity.PhotoBean;
import com.telratra.app.entity.YibanGetWebExtentData;
import com.telratra.app.helper.ActivityHelper;
import com.telratra.app.helper.AppConfigHelper;
import com.telratra.app.helper.CookieManagerHelper;
import com.telratra.app.helper.DispatcherHelper;
import com.telratra.app.helper.GsonHelper;
import com.telratra.app.helper.MatisseHelper;
import com.telratra.app.helper.NavigationHelper;
import com.telratra.app.helper.OaidHelper;
import com.telratra.app.helper.StatusBarHelper;
import com.telratra.app.helper.YibanToastHelper;
import com.telratra.app.js.AMapLocationHelper;
import com.telratra.app.js.CustomWebViewClientHelper;
import com.telratra.app.js.ImageUploadJavaScriptInterface;
import com.telratra.app.js.InJavaScriptLocalObj;
import com.telratra.app.js.JsHandlerHelper;
import com.telratra.app.js.ShareHelper;
import com.telratra.app.js.WebChromeClientHelper;
import com.telratra.app.js.WebViewHelper;
import com.telratra.app.js.YiBanExtentData;
import com.telratra.app.plugin.YibanPlugin;
import com.telratra.app.settings.message.bean.JSUploadImageBean;
import com.telratra.app.settings.message.bean.UploadImageBean;
import com.telratra.app.settings.message.service.MessageService;
import com.telratra.app.shake.iBeaconClass;
import com.telratra.app.utils.BitmapUtil;
import com.telratra.app.utils.BluetoothHelper;
import com.telratra.app.utils.FileUtil;
import com.telratra.app.utils.SPUtil;
import com.telratra.app.utils.ScreenUtil;
import com.telratra.app.utils.StringUtil;
import com.telratra.app.utils.ThreadPoolUtil;
import com.telratra.app.utils.openqq.OpenQQUtil;
import com.telratra.app.utils.wechat.WeChat;
import com.telratra.app.web.helper.WebUtil;
import com.telratra.app.widget.CreateDialog;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.arouter.ARouterHelper;
import com.telratra.framework.cache.CacheCenter;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;
import com.telratra.framework.utils.des.Base64;
import com.telratra.framework.utils.file.FileUtils;
import com.telratra.zxing.activity.NewCaptureActivity;
import com.zhihu.matisse.Matisse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轻应用的 WebViewActivity
 */
@Route(path = RouterString.YibanLightAppActivity)
public class YibanLightAppActivity extends CordovaSupportActivity
        implements IWXAPIEventHandler, ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Extra key under which the scan activities return their decoded text. onActivityResult reads
     * it for all three scan request codes.
     */
    public static final String RESULT_CONTENT = "result_content";

    /**
     * Request code for a scan started by handleTypeLogic for a stored yiban_qrencode request. The
     * result goes either to the page or to DispatcherHelper, depending on the type extra.
     */
    private static final int CAPTURE_RESULTCODE_TYPE_ONE = 1286;
    public static final int CAPTURE_RESULTCODE = 1285;
    /**
     * Request code for a scan started by a Cordova plugin call. The decoded text answers the
     * plugin's scan callback, or goes to DispatcherHelper when no callback is pending.
     */
    public static final int CAPTURE_RESULTCODE_FROM_CORDOVA = 0x9;
    /**
     * Request code for the single-image picker opened by chooseFile. The picked URIs are handed to
     * the web chrome client's upload callbacks.
     */
    private static final int FILECHOOSER_RESULTCODE = 1028;
    /**
     * When a successful result with this code comes back, onActivityResult reloads the page.
     */
    public static final int AIM_RELEASE = 1542;
    // 打开相机
    private static final int REQUEST_CODE_FOR_CAMERA = 0x101;

    // 相册或者拍照
    private static final int REQUEST_CODE_FOR_ALBUM = 0x202;

    // 举报请求码
    public static final int REQUEST_CODE_FOR_REPORT = 0x303;

    // 打开蓝牙相关
    public static final int REQUEST_ENABLE_BT = 0x123;
    /**
     * Same role as REQUEST_ENABLE_BT, but for the Cordova path. Its result, including a refusal,
     * is answered through the startIBeaconDiscovery plugin callback rather than a page function.
     */
    protected static final int REQUEST_ENABLE_BT_FROM_CORDOVA = 0x124;

    /**
     * Request codes for the file chooser's camera capture and video capture. Both results end in
     * webChromeClientHelper, either with a URI or as a cancel.
     */
    private static final int FILECHOOSER_CAMERA = 0x707;
    private static final int FILECHOOSER_VIDEO = 0x808;

    /**
     * Request code for the any-type document picker opened by chooseAllFile.
     */
    private static final int FILECHOOSERALL_RESULTCODE = 0x909;
    public static final int ACTIVITY_TYPE= 4;

    /**
     * Light app being shown. It is filled by ARouter injection, read again by initIntentParam and
     * replaced by onNewIntent, and its link URL is what loadAppUrl loads.
     */
    ThinApp mThinApp;

    /**
     * Cordova web view wrapper built in makeWebView. initWebView reuses its engine when it
     * installs the web view client.
     */
    public CordovaWebViewImpl mCordovaWebViewImpl;

    protected SystemWebView mWebView;

    protected CustomTitleBar mTitleBar;
    /**
     * Link after loadAppUrl's scheme and short-link rewriting. getCurrentUrl prefers the web
     * view's live URL and falls back to this value.
     */
    public String mCurrentUrl;
    private String
            /**
             * 用于分享的自定义标题
             */
            htmlShareTitle,
            /**
             * 用于分享的自定义icon
             */
            htmlShareIcon,
            /**
             * 用于分享的自定义副标题
             */
            htmlShareText,
            /**
             * 用于分享的自定义url
             */
            htmlShareUrl;

    private boolean hasMedia;

    private ProgressBar m_pbLoding;

    private boolean isShowShare = true;
    /**
     * True while a camera or album request came from the JS bridge. In that case the matching
     * result sends Base64 image data to the page instead of compressing and uploading, and the
     * flag is cleared as soon as the result arrives.
     */
    private boolean isJsCameraSign = false;
    private PhotoBean pb;

    /**
     * handleJS2MobileJson, setParams and setShareParams each replace this whole object. Bluetooth
     * scan settings (uuids, timeout) and share fields therefore use the same slot, and the last
     * writer wins.
     */
    private JSONObject params;  // 轻应用展示分享朋友圈/发送给朋友 内容参数

    /**
     * Action name kept across the system Bluetooth enable request, so the scan started after the
     * result can be tagged with it.
     */
    public String ibeaconAction;

    /**
     * At most one Bluetooth prompt is kept. A new prompt destroys the previous one before
     * replacing it.
     */
    private CreateDialog openBluetoothDialog;

    /**
     * Last JS bridge action. sendErrorMessage echoes it back to the page and shows a toast only
     * for ibeacon_open.
     */
    private String action;  // action

    /**
     * Name of the page function that receives results. When it is empty, every sender here falls
     * back to mobile2js.
     */
    private String callback;

    /**
     * Delay in milliseconds before some Cordova title bar changes are applied, posted through the
     * title bar's own queue.
     */
    private static final int postDelayed = 50;

    /**
     * Colour restored when the nav bar stops being transparent. It defaults to the blue_new
     * resource and setConfigNavBar replaces it.
     */
    private int navBarColor;
    private MessageService mService;
    /**
     * Set from outside through setLoadCompleted. The right title button ignores taps until it is
     * true.
     */
    private boolean isLoadCompleted;

    /**
     * When the intent sets this flag, setViewStatus lays the web view under a transparent title
     * bar.
     */
    private boolean isHyaline;

    /**
     * Share data last read from the page. When it is null, sharing falls back to the app name and
     * the current URL.
     */
    private YibanGetWebExtentData yibanGetWebExtentDataStr;

    /**
     * Page extent data converted in yibanJsLoadFinish and handed out through getExtractData.
     */
    private ExtractData extractData;
    /**
     * The chrome client helper owns the pending file chooser callbacks. Every picker and capture
     * result in onActivityResult ends in it, either with a URI or with cancelCallback.
     */
    public final WebChromeClientHelper webChromeClientHelper = new WebChromeClientHelper();
    private final JsHandlerHelper jsHandlerHelper = new JsHandlerHelper();
    private final CustomWebViewClientHelper clientHelper = new CustomWebViewClientHelper();
    /**
     * Location and share helpers are created on first use. The Bluetooth helper is created in
     * setViewStatus. All three stay null until then, so callers check them first.
     */
    private AMapLocationHelper locationHelper = null;
    private ShareHelper shareHelper = null;
    private BluetoothHelper bluetoothHelper = null;

    /**
     * key主要是标记
     */
    private Map<String, JSONObject> js2mobiles = new HashMap<>();

    /**
     * The order matters. Injection fills mThinApp before initView and initData use it. initView
     * sets the layout before the Cordova setup so the web view can be found by id. The keyboard
     * workaround is attached last, once the content view exists.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouterHelper.inject(this);
        setStatusBarBackgroundColor();
        initView();
        final Bundle extras = getIntent().getExtras();
        // A cdvStartInBackground extra sends the task to the back right away, and setup still
        // finishes.
        if (extras != null && extras.getBoolean("cdvStartInBackground", false)) {
            this.moveTaskToBack(true);
        }
        initData();
        // Lets content draw under the status bar. initView makes up for this with a title bar top
        // padding equal to the status bar height.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // Measures the first child of android.R.id.content, so the content view must already be
        // set.
        YibanLightAppActivity.AndroidBug5497Workaround.assistActivity(this, mWebView);
    }

    /**
     * On every onPageFinished message with a string payload, injects a script tag that loads the
     * JS SDK from a path relative to the page's own origin. The message is then passed on to the
     * superclass as usual.
     */
    @Override
    public Object onMessage(final String id, final Object data) {
        if (id.equals("onPageFinished") && data instanceof String) {
            if (mWebView != null) {
                mWebView.loadUrl(
                        "javascript:(function(){var a=document.createElement(\"script\");a.src=\"/yibanapp/yiban_js_sdk.js\";document.head.appendChild(a);})();");
            }
        }
        return super.onMessage(id, data);
    }

    /**
     * 初始化控件和事件
     */
    public void setViewStatus() {
        // The title bar comes first because initWebView passes mTitleBar to the upload interface.
        // The helpers receive this activity and the web view before any URL loads, so early page
        // callbacks find them.
        initTitleBar();
        initWebView();
        WebViewHelper.synCookies(this, mWebView);
        WebViewHelper.initSetting(mWebView);
        jsHandlerHelper.setAppActivity(this);
        jsHandlerHelper.setWeakWebView(mWebView);
        clientHelper.setAppActivity(this);
        bluetoothHelper = new BluetoothHelper(this);
        // mThinApp is null when no extra was passed, and then nothing is loaded.
        if (mThinApp != null) {
            loadAppUrl();
        }
        // Transparent mode overrides the white title bar that initTitleBar just set.
        if (isHyaline) {
            WebViewHelper.setFrameMode(mWebView, mTitleBar);
            mTitleBar.setBackgroundColorValue(getResources().getColor(R.color.transparent));
        }
    }

    /**
     * TitleBar returned button listener
     */
    CustomTitleBar.OnTitleBarBackListener onTitleBarBackListener = () -> goBack();

    /**
     * TitleBar center button listener
     */
    View.OnClickListener onCenterButtonClickListener = view -> finish();

    /**
     * TitleBar right button listener
     */
    View.OnClickListener onRightButtonClickListener = new View.OnClickListener() {
        // Works only once the page reports that loading is complete. It asks the page for share
        // data with one of two JS functions, depending on whether the current URL has the Yiban
        // domain suffix. The answer is parsed as YibanGetWebExtentData; if parsing fails, the
        // previous value stays. The share panel opens in either case.
        @Override
        public void onClick(View view) {
            if (isLoadCompleted) {
                if (WebViewHelper.hasYibanDomainHostSuffix(getCurrentUrl())) {
                    mWebView.evaluateJavascript("yiban.getYiBanExtentData()",
                            value -> {
                                try {
                                    setYibanGetWebExtentDataStr(GsonHelper
                                            .fromJson(value, YibanGetWebExtentData.class));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                handlerShareLogicByDomain();
                            });
                } else {
                    mWebView.evaluateJavascript("yiban.getWebExtentData()",
                            value -> {
                                try {
                                    setYibanGetWebExtentDataStr(GsonHelper
                                            .fromJson(value, YibanGetWebExtentData.class));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                handlerShareLogicByDomain();
                            });
                }
            }
        }
    };

    /**
     * Opens the given url and title as a new light app page through NavigationHelper. Missing keys
     * become empty strings through optString.
     */
    public void openWebView(JSONObject params) {
        if (params == null) {
            return;
        }
        String url = params.optString("url");
        String appName = params.optString("title");
        ThinApp thinApp = new ThinApp();
        thinApp.setLinkUrl(url);
        thinApp.setAppName(appName);
        NavigationHelper.pageToLightAppPage(thinApp);
    }

    /**
     * Reports cancellation only to a pending Cordova share callback, then clears that callback so
     * a later result cannot fire it again. Without a pending callback nothing happens.
     */
    public void onShareCanceled() {
        try {
            YibanPlugin.CordovaCallback callback = YibanPlugin.getInstance(appView)
                    .getCordovaCallback(YibanPlugin.Action.share);
            if (callback != null) {
                callback.onError("取消分享");
                YibanPlugin.getInstance(appView).resetCordovaCallback(YibanPlugin.Action.share);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A Cordova share call gets the channel and url through its callback, which is then cleared.
     * Otherwise the same object is passed to the page's yiban.onSharedCallback, but only if the
     * page defines it as a function.
     */
    public void onShared(String type, String content) {
        try {
            YibanPlugin.CordovaCallback callback = YibanPlugin.getInstance(appView
            ).getCordovaCallback(YibanPlugin.Action.share);
            JSONObject callbackData = new JSONObject();
            callbackData.put("channel", type);
            callbackData.put("url", content);
            if (callback != null) {
                callback.onSuccess(callbackData);
                YibanPlugin.getInstance(appView).resetCordovaCallback(YibanPlugin.Action.share);
            } else {
                mWebView.evaluateJavascript(
                        "if(yiban && typeof yiban.onSharedCallback != 'undefined' && "
                                + "yiban.onSharedCallback "
                               + "instanceof Function){yiban.onSharedCallback("
                                + callbackData
                                + ")}",
                        null
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the hidden navigation_bar_height dimension id by reflection and converts it to pixels.
     * Any failure returns 0, which leaves the web view without a bottom margin.
     */
    private static int getNavigationBarHeight(Context context) {
        int result = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("navigation_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            return context.getResources().getDimensionPixelSize(x);
        }
        catch (Exception e1) {
            e1.printStackTrace();
        }
        return result;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Intent parameters are read before setViewStatus, because initTitleBar and loadAppUrl
        // depend on mCurrentUrl and mThinApp.
        Intent intent = getIntent();
        if (intent != null) {
            initIntentParam(intent);   //初始化传递过来的参数
        }
        setViewStatus();
    }

    /**
     * Wraps the layout's web view in Cordova's system engine, so plugins and this activity drive
     * the same view. mCordovaWebViewImpl is kept so initWebView can reach the engine.
     */
    @Override
    protected CordovaWebView makeWebView() {
        SystemWebView webView = findViewById(R.id.page_webview_wv);
        mCordovaWebViewImpl = new CordovaWebViewImpl(new SystemWebViewEngine(webView));
        return mCordovaWebViewImpl;
    }

    /**
     * Compares the usable display height with the real display height and treats any difference as
     * a visible navigation bar. For example, a real height of 2340 and a usable height of 2214
     * return true.
     */
    public static boolean isNavigationBarShow(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        Point realSize = new Point();
        display.getSize(size);
        display.getRealSize(realSize);
        return realSize.y != size.y;
    }

    /**
     * Does not call the superclass, because the layout already contains the web view. Only the
     * optional BackgroundColor preference and touch focus are applied.
     */
    @Override
    protected void createViews() {
        if (preferences.contains("BackgroundColor")) {
            int backgroundColor = preferences.getInteger("BackgroundColor", Color.BLACK);
            // Background of activity:
            appView.getView().setBackgroundColor(backgroundColor);
        }
        appView.getView().requestFocusFromTouch();
    }

    /**
     * 初始化传递过来的数据
     */
    public void initIntentParam(Intent intent) {
        // aim_is_show_share defaults to true and intent_extra_is_hyaline defaults to false.
        // mCurrentUrl starts as the raw link, before loadAppUrl rewrites it.
        Object obj = intent.getSerializableExtra("intent_extra_lightapp_obj");
        mThinApp = (ThinApp) obj;
        mCurrentUrl = mThinApp.getLinkUrl();
        isShowShare = intent.getBooleanExtra("aim_is_show_share", true);
        isHyaline = intent.getBooleanExtra("intent_extra_is_hyaline", false);
    }

    /**
     * 初始化页面
     */
    public void initView() {
        // The layout is set before super.init so the Cordova setup can find the web view by id.
        // The title bar is padded by the status bar height because the window is laid out full
        // screen.
        setContentView(R.layout.yiban_ligthapp_test_activity);
        super.init();

        mTitleBar = findViewById(R.id.widget_custom_titlebar);
        m_pbLoding = findViewById(R.id.page_webview_loading_pb);

        int statusBarHeight = ScreenUtil.getStatusBarHeight(this);
        mTitleBar.setTopPadding(statusBarHeight);
    }

    /**
     * Returns the script text built by jsHandlerHelper. Callers in this class pass it to loadUrl
     * to run it in the page.
     */
    public String sendJSFunction(String function, String jsonParams) {
        return jsHandlerHelper.sendJSFunction(function, jsonParams);
    }

    /**
     * Created on first use and released in onDestroy only if it was ever created.
     */
    private AMapLocationHelper getLocationHelper() {
        if (locationHelper == null) {
            locationHelper = new AMapLocationHelper(this);
        }
        return locationHelper;
    }

    private ShareHelper getShareHelper() {
        if (shareHelper == null) {
            shareHelper = new ShareHelper(this);
        }
        return shareHelper;
    }

    /**
     * JS bridge path. When Bluetooth is off, a prompt asks to enable it: confirming starts the
     * system enable request, and cancelling sends an error to the page. When Bluetooth is on, the
     * flow goes straight to the location permission step. If setViewStatus has not created the
     * helper yet, nothing happens.
     */
    public void checkBluetooth(final String action) {
        if (null == bluetoothHelper) {
            return;
        }
        if (!bluetoothHelper.bluetoothAdapterIsEnabled()) {
            if (null != openBluetoothDialog) {
                openBluetoothDialog.destoryDialog();
            }
            openBluetoothDialog = new CreateDialog(this);
            openBluetoothDialog.setMessage(getResources().getString(R.string.shake_open_bluetooth));
            openBluetoothDialog.setPositiveText(
                    getResources().getString(R.string.shake_open_button));
            openBluetoothDialog.setPositiveButton((dialog, which) -> {
                openBluetoothDialog.destoryDialog();
                // The enable request is started on a new thread. requestEnableBt stores
                // ibeaconAction before the system screen returns.
                new Thread(() -> requestEnableBt(action)).start();
            });
            openBluetoothDialog.setNegativeButton(
                    getResources().getString(R.string.common_cancel),
                    (dialog, which) -> {
                        openBluetoothDialog.destoryDialog();
                        sendErrorMessage("蓝牙功能不可用");
                    });
            openBluetoothDialog.initDialog();
            openBluetoothDialog.showDialog();
        } else {
            handlerBLResult(action);
        }
    }

    /**
     * Stores the action first, so onActivityResult can tag the later scan result with it once the
     * user enables Bluetooth.
     */
    private void requestEnableBt(String action) {
        ibeaconAction = action;
        Intent enabler = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enabler, REQUEST_ENABLE_BT);
    }

    public void stopLeScan() {
        if (null == bluetoothHelper) {
            return;
        }
        bluetoothHelper.stopScan();
    }

    /**
     * 初始化WebView相关操作
     */
    private void initWebView() {
        // Cookies are cleared first when the app config asks for it. This runs before
        // setViewStatus syncs cookies.
        if (AppConfigHelper.isNeedClearCache()) {
            CookieManagerHelper.clearCookies();
        }

        mWebView = findViewById(R.id.page_webview_wv);
        // The page reaches these objects under the names demo and local_obj. The upload interface
        // also receives the title bar.
        mWebView.addJavascriptInterface(
                new ImageUploadJavaScriptInterface(this).setTitlebar(mTitleBar), "demo");
        mWebView.addJavascriptInterface(new InJavaScriptLocalObj(this), "local_obj");

        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // The client is built around Cordova's engine, so Cordova keeps receiving page events
        // through it.
        mWebView.setWebViewClient(
                clientHelper.getCustomWebViewClient((SystemWebViewEngine) mCordovaWebViewImpl.getEngine()));

        // Every download URL is handed to the system browser. Errors are only logged.
        mWebView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            try {
                ShareHelper.openUrlBySystemBrowser(YibanLightAppActivity.this, url);

            }
            catch (Exception e) {
                e.printStackTrace();
            }
        });
        mWebView.setWebChromeClient(webChromeClientHelper.getWebChromeClient(YibanLightAppActivity.this, mCordovaWebViewImpl));
    }

    /**
     * Applies the shared styling, then sets the page title from getAppName.
     */
    private void initTitleBar() {
        initTitleBarWithoutContainTitle();
        mTitleBar.setCenterTitle(getAppName());
    }

    /**
     * Back goes through goBack, so web history comes first. The hidden centre button closes the
     * page, and the right button opens the share flow. The right button is hidden when the current
     * URL's host ends with hd.smart.campus.example.
     */
    public void initTitleBarWithoutContainTitle() {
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

        // Default colour remembered for cordovaUnTransparentNavBar.
        navBarColor = getResources().getColor(R.color.blue_new);

        if (!TextUtils.isEmpty(mCurrentUrl)) {
            Uri uri = Uri.parse(mCurrentUrl);
            String shouBtnHost = uri.getHost();
            if (!TextUtils.isEmpty(shouBtnHost) && shouBtnHost.endsWith("hd.smart.campus.example")) {
                mTitleBar.displayRightBtn(false);
            }
        }
        // White tint on the title and icons, with light status bar icons to match.
        setTitleBarTintColor(Color.WHITE);
        StatusBarHelper.setDarkStatusIcon(this, false);
    }

    /**
     * 拍照
     */
    public void takePhoto() {
        // An empty capture value asks handCameraResult for the front camera.
        takePhoto("");
    }

    /**
     * Timestamped so each capture gets its own file name, in the form yiban_camera_<millis>.jpg.
     */
    private String getTempFileImage() {
        StringBuilder builder = new StringBuilder();
        builder.append("yiban_camera_");
        builder.append(System.currentTimeMillis());
        builder.append(".jpg");
        return builder.toString();
    }

    /**
     * Asks for camera permission first. On denial the chooser callback is cancelled, so the page's
     * file input is not left waiting.
     */
    public void takePhoto(String capture) {
        new RequestPermissionBuilder()
                .permissions(PermissionGroup.CAMERA.permissions())
                .requestCallback((message, requestCode, result) -> {
                    if (result == PermissionResult.Grant) {
                        handCameraResult(capture);
                    } else {
                        showWarnToast(message);
                        webChromeClientHelper.cancelCallback();
                    }
                }).request(this);
    }

    /**
     * Deletes any earlier file with the same name, then gives the camera an output URI. From
     * Android 7 (N) on this is a FileProvider URI; before that it is a file URI. The URI is cached
     * under temp_image_memory_uri, and the FILECHOOSER_CAMERA result reads it back from there
     * instead of from the returned intent.
     */
    private void handCameraResult(String capture) {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        String filename = getTempFileImage();
        FileUtil.removeFile(BitmapUtil.getTempPhotoPath() + File.separator + filename);
        Uri uri;
        File tempFile = new File(BitmapUtil.getTempPhotoPath() + File.separator + filename);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String authority = FileUtils.getLocalFileAuthority();
            uri = FileProvider.getUriForFile(YibanLightAppActivity.this,
                    authority, tempFile);
        } else {
            uri = Uri.fromFile(tempFile);
        }
        // An empty value or user sets camerasensortype to 2 (front camera). Any other value sets 1
        // (back camera).
        if (TextUtils.isEmpty(capture) || "user".equals(capture)) {
            intent.putExtra("camerasensortype", 2); // 调用前置摄像头
        } else {
            intent.putExtra("camerasensortype", 1); // 调用后置摄像头
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        intent.putExtra("android.intent.extra.screenOrientation", 0);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // 将Uri保存下来，以便于回调
        CacheCenter cacheCenter = CacheCenter.getInstance(YibanLightAppActivity.this);
        // Cached so onActivityResult can find the output again after a round trip through another
        // app.
        cacheCenter.put("temp_image_memory_uri", uri.toString());
        startActivityForResult(intent, FILECHOOSER_CAMERA);
    }

    /**
     * 录像
     */
    public void recordVideo() {
        new RequestPermissionBuilder()
                .permissions(PermissionGroup.CAMERA.permissions())
                .requestCallback((message, requestCode, result) -> {
                    if (result == PermissionResult.Grant) {
                        handleRecordVideo();
                    } else {
                        showWarnToast(message);
                        webChromeClientHelper.cancelCallback();
                    }
                }).request(YibanLightAppActivity.this);
    }

    /**
     * Records video with quality 1 and a duration limit of 20. The result's data URI is turned
     * into a file path in onActivityResult.
     */
    private void handleRecordVideo() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 20);
        startActivityForResult(intent, FILECHOOSER_VIDEO);
    }

    public void launchWXMiniProgram(JSONObject params) {
        WeChat.getInstance(this).launchWXMiniProgram(params);
    }

    /**
     * Copies the URLs into one list and passes it as both the raw and the thumbnail images,
     * opening at the given index.
     */
    public void previewImages(JSONArray imageUrls, int index) {
        ArrayList<String> imgUrlsList = new ArrayList<>();
        for (int i = 0; i < imageUrls.length(); i++) {
            imgUrlsList.add(imageUrls.optString(i));
        }
        Intent intent = new Intent(this, AimPhotoActivity.class);
        intent.putStringArrayListExtra("image_list_values_raw", imgUrlsList);
        intent.putStringArrayListExtra("image_list_values_thumb", imgUrlsList);
        intent.putExtra("image_list_index", index);
        intent.putExtra("image_list_title", "详情");
        startActivity(intent);
    }

    /**
     * 加载完成的进度条
     * @param newProgressInt 进度
     */
    public void onProgressChanged(int newProgressInt) {
        // Hides the bar only when progress is exactly 100. Any other value shows it.
        if (m_pbLoding != null) {
            m_pbLoding.setVisibility(newProgressInt == 100 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * The accept type is passed along, but chooseAllFile always asks for every type.
     */
    public void fileSelector(String acceptType) {
        chooseAllFile(acceptType);
    }

    /**
     * 照片选择
     */
    private void chooseFile() {
        // Matisse picker limited to one image. The result arrives under FILECHOOSER_RESULTCODE.
        new RequestPermissionBuilder()
                .permissions(PermissionGroup.STORAGE.permissions())
                .requestCallback((message, requestCode, result) -> {
                    if (result == PermissionResult.Grant) {
                        MatisseHelper.getInstance().chooseOnlyImage(this, 1, FILECHOOSER_RESULTCODE);
                    } else {
                        showWarnToast(message);
                        webChromeClientHelper.cancelCallback();
                    }
                }).request(this);
    }

    /**
     * Same as fileSelector with an empty type. The picker is not limited to video.
     */
    public void chooseVideo() {
        chooseAllFile("");
    }

    /**
     * 文件选择
     */
    public void chooseAllFile(String type) {
        // Needs storage permission. The picked document returns under FILECHOOSERALL_RESULTCODE,
        // and its URI, or null, goes to the chrome client.
        new RequestPermissionBuilder()
                .permissions(PermissionGroup.STORAGE.permissions())
                .requestCallback((message, requestCode, result) -> {
                    if (result == PermissionResult.Grant) {
                        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                        i.addCategory(Intent.CATEGORY_OPENABLE);
                        i.setType("*/*");
                        startActivityForResult(Intent.createChooser(i, "本地文件"), FILECHOOSERALL_RESULTCODE);
                    } else {
                        showWarnToast(message);
                        webChromeClientHelper.cancelCallback();
                    }
                }).request(this);
    }

    /**
     * 为Html5页面设置透明度
     * @param f 透明度
     */
    public void setBackgroundAlpha(float f) {
        // Sets the alpha of the whole window (0 is transparent, 1 is opaque) and turns on dimming
        // behind the window.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    /**
     * Asks the loaded JS SDK for its extent data. The result becomes extractData and recolours the
     * title bar from navColor. When yibanMobile holds JSON, the right button is shown only if
     * isshare equals "1". Parse failures are logged and earlier state is kept.
     */
    public void yibanJsLoadFinish() {
        if (mWebView == null) {
            return;
        }
        mWebView.evaluateJavascript("yiban.getYiBanExtentData()", value -> {
            try {
                YiBanExtentData yiBanExtentData = GsonHelper
                        .fromJson(value, YiBanExtentData.class);
                if (yiBanExtentData != null) {
                    extractData = yiBanExtentData.toExtractData();
                    Log.d(TAG, "onReceiveValue: mYibanExtentData = " + yiBanExtentData.toString());
                    changeTitleBarColor(yiBanExtentData.getNavColor());
                    if (TextUtils.isEmpty(yiBanExtentData.getYibanMobile())) {
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(yiBanExtentData.getYibanMobile());
                        boolean isShowShareValue = "1"
                                .equals(jsonObject.optString("isshare"));
                        // 设置右上角按钮
                        displayRightBtn(isShowShareValue);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 处理自定义分享
     */
    private void handlerShareLogicByDomain() {
        // Fills the share fields from the page's answer. An empty title falls back to the app
        // name, an empty description or icon becomes an empty string, and the URL is always
        // mCurrentUrl. With no answer, only the URL and title are set, so the text and icon keep
        // their earlier values.
        if (yibanGetWebExtentDataStr != null) {
            htmlShareUrl = mCurrentUrl;
            if (TextUtils.isEmpty(yibanGetWebExtentDataStr.getTitle())) {
                htmlShareTitle = getAppName();
            } else {
                htmlShareTitle = yibanGetWebExtentDataStr.getTitle();
            }
            if (TextUtils.isEmpty(yibanGetWebExtentDataStr.getDescription())) {
                htmlShareText = "";
            } else {
                htmlShareText = yibanGetWebExtentDataStr.getDescription();
            }
            if (TextUtils.isEmpty(yibanGetWebExtentDataStr.getIcon())) {
                htmlShareIcon = "";
            } else {
                htmlShareIcon = yibanGetWebExtentDataStr.getIcon();
            }
        } else {
            htmlShareUrl = mCurrentUrl;
            htmlShareTitle = getAppName();
        }
        showSharePop(false);
    }

    /**
     * Steps back through web history when it can. The activity finishes only from the first page.
     */
    private void goBack() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    /**
     * 加载轻应用链接
     */
    private void loadAppUrl() {
        if(!TextUtils.isEmpty(mThinApp.getLinkUrl())) {
            mCurrentUrl = mThinApp.getLinkUrl();
            if (!TextUtils.isEmpty(mCurrentUrl) && !StringUtil.checkUrl(mCurrentUrl)) {
                Uri uri = Uri.parse(mCurrentUrl);
                String scheme = uri.getScheme();
                if (TextUtils.isEmpty(scheme)) {
                    mCurrentUrl = "https://" + mCurrentUrl;
                }
            }
            if (!TextUtils.isEmpty(mCurrentUrl) && !WebUtil.hasInternalDomain(mCurrentUrl)
                    && !WebUtil.hasWebWhiteListDomain(mCurrentUrl)) {
                mCurrentUrl = GlobalSetting.getInstance().getShortLinkUrl(mCurrentUrl);
            }
            mWebView.post(() -> {
                LogManager.getInstance().d(TAG, mCurrentUrl);
                clientHelper.loadUrl(mCurrentUrl, mWebView);
            });
        }
    }

    private String getFileExtension(String compressedImagePath) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(compressedImagePath);
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String MimeResult = mime.getMimeTypeFromExtension(extension.toLowerCase());
        if (TextUtils.isEmpty(MimeResult)) {
            MimeResult = "image/*";
        }
        return MimeResult;
    }

    /**
     * Builds one multipart part named image per path, using the text after the last slash as the
     * file name, or the current millis when that text is empty. All parts go up in one request. On
     * success the returned URL fills all three fields of JSUploadImageBean and is sent to
     * Q_camera_callback. On failure a warning toast shows the error.
     */
    private void uploadImage(List<String> pathList) {
        List<MultipartBody.Part> parts = new ArrayList<>();
        for (int i = 0; i < pathList.size(); i++) {
            String path = pathList.get(i);
            String fileName = path.substring(path.lastIndexOf("/") + 1);
            if (TextUtils.isEmpty(fileName)) {
                fileName = String.valueOf(System.currentTimeMillis());
            }
            MultipartBody.Part part = MultipartBody.Part.createFormData(
                    "image",
                    fileName,
                    RequestBody.create(MediaType.parse(getFileExtension(path)), new File(path))
            );
            parts.add(part);
        }
        // The service is created once and reused for later uploads.
        if (mService == null) {
            mService = RetrofitUtil.createService(MessageService.class);
        }
        RetrofitUtil.request(mService.uploadImages(parts), new CallBack<UploadImageBean>() {
            @Override
            public void onResponse(UploadImageBean data) {
                if (mWebView != null && data != null) {
                    JSUploadImageBean bean = new JSUploadImageBean(data.getUrl(), data.getUrl(),
                            data.getUrl());
                    mWebView.loadUrl(jsHandlerHelper.sendJSFunction("Q_camera_callback",
                            GsonHelper.jsonString(bean)));
                }
            }

            @Override
            public void onFailure(int code, String error) {
                showWarnToast(error);
            }
        });
    }

    /**
     * Single-image picker for the JS bridge, opened after storage permission is granted. The
     * result is handled under REQUEST_CODE_FOR_ALBUM.
     */
    public void doAlbum() {
        new RequestPermissionBuilder()
                .permissions(PermissionGroup.STORAGE.permissions())
                .requestCallback((message, requestCode, result) -> {
                    if (result == PermissionResult.Grant) {
                        MatisseHelper.getInstance().chooseOnlyImage(this, 1, REQUEST_CODE_FOR_ALBUM);
                    } else {
                        showWarnToast(message);
                        webChromeClientHelper.cancelCallback();
                    }
                }).request(this);

    }

    /**
     * Asks for camera permission first. A denial shows a toast and cancels the chooser callback.
     */
    public void doCamera() {
        new RequestPermissionBuilder()
                .permissions(PermissionGroup.CAMERA.permissions())
                .requestCallback((message, requestCode, result) -> {
                    if (result == PermissionResult.Grant) {
                        handleCameraLogic();
                    } else {
                        showWarnToast(message);
                        webChromeClientHelper.cancelCallback();
                    }
                }).request(this);
    }

    /**
     * JS bridge requests use the in-app CameraActivity, whose result carries a file path. Other
     * requests use the system camera, writing to a fixed yiban_camera.jpg through FileProvider
     * with the URI cached for the result. Both return under REQUEST_CODE_FOR_CAMERA. Any error is
     * logged and no activity starts.
     */
    private void handleCameraLogic() {
        try {
            Intent captureIntent;
            if (isJsCameraSign) {
                captureIntent = new Intent(this, CameraActivity.class);
                captureIntent.putExtra("intent_extra_prompt_text",
                        getResources().getString(R.string.shake_open_camera_prompt_text));
            } else {
                captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                String fileName = "yiban_camera.jpg";
                // Removes the previous capture first, because the file name never changes.
                FileUtil.removeFile(BitmapUtil.getTempPhotoPath() + File.separator + fileName);
                File tempFile = new File(BitmapUtil.getTempPhotoPath() + File.separator + fileName);
                String authority = FileUtils.getLocalFileAuthority();
                Uri uri
                        = FileProvider.getUriForFile(YibanLightAppActivity.this, authority,
                        tempFile);
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                captureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                captureIntent.putExtra("android.intent.extra.screenOrientation", 0);
                // 将Uri保存下来，以便于回调
                CacheCenter cacheCenter = CacheCenter
                        .getInstance(YibanLightAppActivity.this.getApplicationContext());
                cacheCenter.put("temp_image_memory_uri", uri.toString());
            }
            startActivityForResult(captureIntent, REQUEST_CODE_FOR_CAMERA);
        } catch (Exception e) {
            LogManager.getInstance().w(TAG, "take picture error", e);
        }
    }

    /**
     * Successful results are dispatched by request code. When the user declines to enable
     * Bluetooth, the page or the Cordova callback gets an error. Any other unsuccessful result
     * cancels the pending file chooser callback so the page's input is released. Paths that reach
     * the end also forward the result to the QQ SDK; cases that return early skip that step.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // If no Cordova scan callback is pending, the text is handled by DispatcherHelper
                // like an ordinary scan. Otherwise the callback receives it.
                case CAPTURE_RESULTCODE_FROM_CORDOVA:
                    String resultStr = data.getStringExtra(RESULT_CONTENT);
                    if (TextUtils.isEmpty(resultStr)) {
                        return;
                    }
                    YibanPlugin.CordovaCallback cordovaCallback = YibanPlugin.getInstance(appView).
                            getCordovaCallback(YibanPlugin.Action.scan);
                    if (null == cordovaCallback) {
                        DispatcherHelper.handleDecode(YibanLightAppActivity.this, resultStr);
                        return;
                    }
                    if (!TextUtils.isEmpty(resultStr)) {
                        cordovaCallback.onSuccess(resultStr);
                    } else {
                        cordovaCallback.onError("解析数据有误");
                    }
                    break;
                case REQUEST_CODE_FOR_REPORT:
                    handleReportResult();
                    break;
                // A JS bridge capture returns its file path in intent_extra_photo. It is
                // Base64-encoded on a worker thread and posted to the JS handler as message 6. A
                // system camera capture is found again through the cached URI, then compressed and
                // uploaded.
                case REQUEST_CODE_FOR_CAMERA:
                    if (isJsCameraSign) {
                        // Cleared before anything else, so the next camera request that does not
                        // come from the JS bridge takes the upload path.
                        isJsCameraSign = false;
                        if (data == null || data.getExtras() == null) {
                            return;
                        }
                        final String filePath
                                = data.getExtras().getString("intent_extra_photo");
                        ThreadPoolUtil.getInstance().execute(() -> {
                            String base64Data = encode(filePath);
                            Message message = new Message();
                            message.what = 6;
                            message.obj = base64Data;
                            jsHandlerHelper.sendMessage(message);
                        });
                    } else {
                        CacheCenter cacheCenter = CacheCenter.getInstance(YibanLightAppActivity.this);
                        String imageUri = cacheCenter.getAsString("temp_image_memory_uri");
                        LogManager.getInstance().d(TAG, imageUri);
                        if (!TextUtils.isEmpty(imageUri)) {
                            String realPath = BitmapUtil.getRealPath(Uri.parse(imageUri),
                                    YibanLightAppActivity.this.getApplicationContext());
                            compressImage(realPath);
                        }
                    }
                    break;
                case REQUEST_CODE_FOR_ALBUM:
                    if (data == null) {
                        return;
                    }
                    // The picker was opened with a limit of 1, so only the first path is used. The
                    // same split as the camera case follows: Base64 to the page for the JS bridge,
                    // otherwise compress and upload.
                    List<String> paths = Matisse.obtainPathResult(data);
                    if (paths.size() <= 0) {
                        return;
                    }
                    // Kept in a field because the background task reads the path after this method
                    // has returned.
                    pb = new PhotoBean();
                    pb.setUrl(paths.get(0));
                    if (isJsCameraSign) {
                        isJsCameraSign = false;
                        ThreadPoolUtil.getInstance().execute(() -> {
                            String base64Data = encode(pb.getUrl());
                            Message message = new Message();
                            message.what = 6;
                            message.obj = base64Data;
                            jsHandlerHelper.sendMessage(message);
                        });
                    } else {
                        compressImage(pb.getUrl());
                    }
                    break;
                case CAPTURE_RESULTCODE:
                    String result = data.getStringExtra(RESULT_CONTENT);
                    if (TextUtils.isEmpty(result)) {
                        return;
                    }
                    // Results tagged with yiban_scan_result go to the page's getScanResult.
                    // Anything else is handled as a general scan by DispatcherHelper.
                    if (result.contains("yiban_scan_result")) {
                        mWebView.loadUrl(
                                jsHandlerHelper.sendJSFunction("getScanResult", result));
                    } else {
                        DispatcherHelper.handleDecode(this, result);
                    }
                    break;
                case CAPTURE_RESULTCODE_TYPE_ONE:
                    String resultContentType = data.getStringExtra(RESULT_CONTENT);
                    if (TextUtils.isEmpty(resultContentType)) {
                        return;
                    }
                    // handleTypeLogic made the scanner intent this activity's own intent, so the
                    // type extra is read from there. With type "1", the text is wrapped as
                    // {action: yiban_qrencode, value} and sent to the page's callback or to
                    // mobile2js.
                    if ("1".equals(getIntent().getStringExtra("type"))) {
                        try {
                            JSONObject scanJson = new JSONObject();
                            scanJson.put("action", "yiban_qrencode");
                            scanJson.put("value", resultContentType);
                            String jsonStr = scanJson.toString();
                            mWebView.loadUrl(jsHandlerHelper.sendJSFunction(
                                    TextUtils.isEmpty(callback) ? "mobile2js" : callback,
                                    jsonStr));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        DispatcherHelper.handleDecode(this, resultContentType);
                    }
                    break;
                case REQUEST_ENABLE_BT:
                    // ibeaconAction was stored by requestEnableBt before the system screen opened.
                    handlerBLResult(ibeaconAction);
                    break;
                case REQUEST_ENABLE_BT_FROM_CORDOVA:
                    handlerBLResultFromCordova();
                    break;
                case FILECHOOSER_CAMERA:
                    // The returned intent is not read. The URI cached by handCameraResult is
                    // handed to the chrome client.
                    String imgUri = CacheCenter.getInstance(YibanLightAppActivity.this)
                            .getAsString(
                            "temp_image_memory_uri");
                    if (!TextUtils.isEmpty(imgUri)) {
                        Uri uri = Uri.parse(imgUri);
                        webChromeClientHelper.onReceiveValue(uri);
                    }
                    break;
                case FILECHOOSER_VIDEO:
                    // The picked video is resolved to a file path. With no path the callback is
                    // cancelled, so the page is not left waiting.
                    String filePath = FileUtil.getPath(YibanLightAppActivity.this, data == null ? null : data.getData());
                    if (TextUtils.isEmpty(filePath)) {
                        webChromeClientHelper.cancelCallback();
                    } else {
                        Uri uri = Uri.fromFile(new File(filePath));
                        webChromeClientHelper.onReceiveValue(uri);
                    }
                    break;
                case FILECHOOSER_RESULTCODE:
                    // The upload-message callback receives the data URI first. If a
                    // file-path-message callback is also pending, the Matisse selections are
                    // turned into an array and delivered to it.
                    webChromeClientHelper.onReceiveValueFromUploadMessage(
                            data == null ? null : data.getData());
                    if (webChromeClientHelper.getFilePathMessage() != null) {
                        if (data == null) {
                            return;
                        }
                        List<Uri> selects = Matisse.obtainResult(data);
                        if (selects.size() <= 0) {
                            return;
                        }
                        Uri[] uris = list2Array(selects);
                        webChromeClientHelper.onReceiveValueFromFilePathMessage(uris);
                    }
                    break;
                case FILECHOOSERALL_RESULTCODE:
                    Uri fileUri = data == null ? null : data.getData();
                    webChromeClientHelper.onReceiveValue(fileUri);
                    break;
                case AIM_RELEASE:
                    mWebView.reload();
                    break;
                default:
                    break;
            }
        } else if (requestCode == REQUEST_ENABLE_BT) {
            // The user declined to enable Bluetooth for a JS bridge request, and the page gets an
            // error.
            sendErrorMessage("蓝牙不可用");
        } else if (requestCode == REQUEST_ENABLE_BT_FROM_CORDOVA) {
            // Declined for a Cordova request. The plugin gets getIBeaconInfo(11001), the same
            // value the prompt's cancel button sends.
            YibanPlugin.getInstance(appView)
                    .getCordovaCallback(YibanPlugin.Action.startIBeaconDiscovery)
                    .onError(YibanPlugin.getIBeaconInfo(11001));
        } else {
            webChromeClientHelper.cancelCallback();
        }
        // QQ handler
        OpenQQUtil.getQQInstance(YibanLightAppActivity.this);
        // Every result that reaches this point is passed to the QQ SDK, so results from its own
        // flows are handled there.
        Tencent.onActivityResultData(requestCode, resultCode, data, null);
    }

    private void compressImage(String path) {
        // Compresses with Luban and uploads the one compressed file. A compression failure is only
        // logged, so the page gets no callback.
        LubanUtil.compress(path, new CompressCallback() {
            @Override
            public void onSuccess(File file, String originalFilePath) {
                uploadImage(Collections.singletonList(file.getAbsolutePath()));
            }

            @Override
            public void onFailed(Throwable e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Copies the URIs, in order, into an array of the same size.
     */
    private Uri[] list2Array(List<Uri> paths) {
        Uri[] uris = new Uri[paths.size()];
        final int size = paths.size();
        for (int i = 0; i < size; i++) {
            uris[i] = paths.get(i);
        }
        return uris;
    }

    /**
     * Loads the image, re-encodes it as PNG at quality 100, Base64-encodes the bytes and removes
     * spaces and line breaks, so the result is a single unbroken line.
     */
    private String encode(String filePath) {
        // 根据路径获得图片
        Bitmap bm = BitmapUtil.loadImageForPath(getApplicationContext(), filePath);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] b = Base64.encode(stream.toByteArray(), 0);
        return new String(b).replace(" ", "")
                .replace("\n", "")
                .replace("\r", "");
    }

    public String getShareTitle() {
        return getAppName();
    }

    public void showToast(String content) {
        YibanToastHelper.infoToast(content);
    }

    public void showWarnToast(String content) {
        YibanToastHelper.warnToast(content);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    /**
     * Only logs the WeChat response code.
     */
    @Override
    public void onResp(BaseResp baseResp) {
        LogManager.getInstance().e("WXEntryActivity", "code=" + baseResp.errCode);
    }

    /**
     * A new ThinApp extra replaces the current app and loads its URL in the same web view. The
     * intent is then stored and passed to the WeChat API, so its callbacks reach onReq and onResp.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            Object obj = intent.getSerializableExtra("intent_extra_lightapp_obj");
            if (obj instanceof ThinApp) {
                mThinApp = (ThinApp) obj;
                mCurrentUrl = mThinApp.getLinkUrl();
                loadAppUrl();
            }
        }
        setIntent(intent);
        WeChat.getInstance(this).getWxApi().handleIntent(intent, this);
    }

    /**
     * Prefers the web view's live URL. Falls back to mCurrentUrl before the web view exists or
     * while it has no URL yet.
     */
    public String getCurrentUrl() {
        if (mWebView == null) {
            return mCurrentUrl;
        }
        if (TextUtils.isEmpty(mWebView.getUrl())) {
            return mCurrentUrl;
        }
        return mWebView.getUrl();
    }

    public void clearCache() {
        mWebView.clearCache(true);
    }

    /**
     * Reads the system location mode. Any mode other than off counts as enabled, and a missing
     * setting counts as disabled.
     */
    public boolean isLocationEnabled() {
        try {
            int mode = Settings.Secure.getInt(
                    getContentResolver(), Settings.Secure.LOCATION_MODE);
            return mode != Settings.Secure.LOCATION_MODE_OFF;
        }
        catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    ////////override method////////
    @Override
    public void onBackPressed() {
        // Back uses web history first, the same as the title bar's back button.
        goBack();
    }

    /**
     * Runs the right button's share flow on the UI thread, so the call may come from any thread;
     * evaluateJavascript has to run there.
     */
    public void handlerShareFeeds() {
        runOnUiThread(() -> onRightButtonClickListener.onClick(null));
    }

    /**
     * JS bridge location request. With location on, a success goes to sendJs as message 1, and a
     * failure posts an empty message 2. With location off, message 2 carries the
     * unavailable-location text under pos.
     */
    public void handLocationLogic() {
        LogManager.getInstance().i("aaa", "isLocationEnabled():" + isLocationEnabled());
        if (isLocationEnabled()) {
            getLocationHelper().startLocation(new AMapLocationHelper.LocationResultListener() {
                @Override
                public void onSuccess(String result) {
                    sendJs(result);
                }

                @Override
                public void onFailed(String error) {
                    Message message = Message.obtain();
                    message.what = 2;
                    jsHandlerHelper.sendMessage(message);
                }
            });
            return;
        }
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("pos",
                YibanPlugin.getUnavailableLocation().optString("message"));
        message.what = 2;
        message.setData(bundle);
        jsHandlerHelper.sendMessage(message);
    }

    /**
     * Parses an 8-character hex string in which the first two characters are alpha, or 0x to mean
     * fully opaque. For example, 0x1A2B3C gives alpha 255, red 26, green 43 and blue 60, while
     * 801A2B3C gives alpha 128 with the same colour. Malformed or short input is logged and leaves
     * the title bar unchanged.
     */
    public void changeTitleBarColor(String colorStr) {
        try {
            if (TextUtils.isEmpty(colorStr)) {
                return;
            }
            int opacity = 255;
            if (!"0x".equalsIgnoreCase(colorStr.substring(0, 2))) {
                opacity = Integer.valueOf(colorStr.substring(0, 2), 16);
            }
            int red = Integer.valueOf(colorStr.substring(2, 4), 16);
            int green = Integer.valueOf(colorStr.substring(4, 6), 16);
            int blue = Integer.valueOf(colorStr.substring(6), 16);
            int parseColor = Color.argb(opacity, red, green, blue);
            mTitleBar.setBackgroundColorValue(parseColor);
            setStatusBarBackgroundColor();
        } catch (Exception e) {
            LogManager.getInstance().e(TAG, e.toString());
        }
    }

    /**
     * Pauses and resumes the web view together with the activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    public void onReceivedError(int errorCode, String description, String failingUrl) {
    }

    /**
     * Releases the web view and each helper that exists. js2mobiles is cleared and set to null;
     * addItem2Js2Mobile recreates it if it is called later.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView = null;
        }
        if (js2mobiles != null) {
            js2mobiles.clear();
            js2mobiles = null;
        }
        if (webChromeClientHelper != null) {
            webChromeClientHelper.release();
        }
        if (clientHelper != null) {
            clientHelper.onRelease();
        }
        if (locationHelper != null) {
            locationHelper.release();
        }
        if (jsHandlerHelper != null) {
            jsHandlerHelper.onRelease();
        }
        if (shareHelper != null) {
            shareHelper.release();
        }
        if (bluetoothHelper != null) {
            bluetoothHelper.destroy();
        }
        if (YibanPlugin.getInstance(appView) != null) {
            YibanPlugin.getInstance(appView).onDestroy();
        }
    }

    /**
     * Shows the report success dialog, which taps outside cannot close, and dismisses it after
     * 2000 ms through the JS handler's handler unless the activity is gone by then. Without a
     * handler the dialog stays open.
     */
    private void handleReportResult() {
        final Dialog dialog = new Dialog(this, R.style.MenuDialog);
        dialog.setContentView(
                LayoutInflater.from(this).inflate(R.layout.dialog_report_succeed, null));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        if (getHandler() != null) {
            getHandler().postDelayed(() -> {
                if (!ActivityHelper.isActivityDestroyed(YibanLightAppActivity.this)) {
                    dialog.dismiss();
                }
            }, 2000);
        }
    }

    public Handler getHandler() {
        return jsHandlerHelper.getHandler();
    }

    /**
     * Applies a page's nav bar options. statusStyle black gives dark status icons. Unless
     * hideNavBar is set, the bar is shown and backgroundColor, or blue_new, becomes navBarColor.
     * transparentNavBar lays the page under a transparent bar; otherwise the page sits below a bar
     * in navBarColor. showShareButton defaults to true, and pageOrientation is applied in every
     * case.
     */
    public void setConfigNavBar(JSONObject options) {
        String title = options.optString("title");
        boolean showShareButton = options.optBoolean("showShareButton", true);
        String backgroundColor = options.optString("backgroundColor");
        String tintColor = options.optString("tintColor");
        String bottomLineColor = options.optString("bottomLineColor");
        boolean hideNavBar = options.optBoolean("hideNavBar");
        boolean transparentNavBar = options.optBoolean("transparentNavBar");
        String statusStyle = options.optString("statusStyle");
        StatusBarHelper.setDarkStatusIcon(this, "black".equals(statusStyle));
        if (!hideNavBar) {
            mTitleBar.setVisibility(View.VISIBLE);
            navBarColor = TextUtils.isEmpty(backgroundColor) ? getResources()
                    .getColor(R.color.blue_new) :
                    WebViewHelper.handlerColor(backgroundColor);
            if (transparentNavBar) {
                WebViewHelper.setFrameMode(mWebView, mTitleBar);
                mTitleBar.setBackgroundColorValue(getResources().getColor(R.color.transparent));
            } else {
                WebViewHelper.setFrameModeVertical(mWebView, mTitleBar);
                mTitleBar.setBackgroundColorValue(navBarColor);
            }
            if (!TextUtils.isEmpty(tintColor)) {
                setTitleBarTintColor(WebViewHelper.handlerColor(tintColor));
            }
            // The title is set even when it is empty, which clears the current title.
            mTitleBar.getCenterTitle().setText(title);
            if (!TextUtils.isEmpty(bottomLineColor)) {
                int colorValue = WebViewHelper.handlerColor(bottomLineColor);
                mTitleBar.setLineBackgound(colorValue);
            }
            mTitleBar.displayRightBtn(showShareButton);
            setStatusBarBackgroundColor();
        } else {
            mTitleBar.setVisibility(View.GONE);
        }
        setOrientation("pageOrientation", options);
    }

    /**
     * 处理Js与Mobile的Type逻辑
     */
    public void handleTypeLogic() {
        // Starts the scanner for a stored yiban_qrencode request. Nothing happens without that
        // entry or its params object. The type 1 flag is copied only when the shared params field
        // is also set.
        Intent intent = new Intent(this, NewCaptureActivity.class);
        JSONObject js2mobile = js2mobiles.get("yiban_qrencode");
        if (js2mobile == null) {
            return;
        }

        if (js2mobile.optJSONObject("params") == null) {
            return;
        }

        if (params != null) {
            if ("1".equals(js2mobile.optJSONObject("params").optString("type"))) {
                intent.putExtra("type", "1");
            }
        }
        // 是否使用callback，默认不使用。
        intent.putExtra("scan_call_back", true);
        // Replaces this activity's own intent. The CAPTURE_RESULTCODE_TYPE_ONE result reads type
        // back through getIntent().
        setIntent(intent);
        startActivityForResult(intent, CAPTURE_RESULTCODE_TYPE_ONE);
    }

    /**
     * The callback flag is set unless the first plugin argument is JSON null, which optString
     * reads as the text null. A missing argument gives an empty string, so it also sets the flag.
     */
    private void handleTypeLogicFromCordova() {
        Intent intent = new Intent(this, NewCaptureActivity.class);
        JSONArray jsonArray = YibanPlugin.getInstance(appView)
                .getExecuteEntry(YibanPlugin.Action.scan).getArgs();
        if (!"null".equalsIgnoreCase(jsonArray.optString(0))) {
            intent.putExtra("scan_call_back", true);            // 是否使用callback，默认不使用。
        }
        startActivityForResult(intent, CAPTURE_RESULTCODE_FROM_CORDOVA);
    }

    /**
     * 处理uuid获取
     */
    public void handleUuidLogic() {
        // Sends {action: uuid, value} to the page's callback or to mobile2js.
        String retStr = getUUIDString();
        mWebView.loadUrl(
                jsHandlerHelper.sendJSFunction(TextUtils.isEmpty(callback) ? "mobile2js"
                        : callback, retStr));
    }

    /**
     * Also stores the device uuid through UuidHandler and in preferences under app_uuid before
     * returning the JSON text.
     */
    private String getUUIDString() {
        StringBuilder jsonstr = new StringBuilder();
        String mDeviceId = WebViewHelper.getDeviceUuid();
        jsonstr.append("{\"action\":\"uuid\",\"value\":\"");
        jsonstr.append(mDeviceId);
        jsonstr.append("\"}");
        LogManager.getInstance().i("aaa", "jsonStr:" + jsonstr.toString());
        saveUuid2Storage(mDeviceId);
        return jsonstr.toString();
    }

    private void saveUuid2Storage(String mUuid) {
        UuidHandler.getInstance(this).writeUuid(mUuid);
        SPUtil.putString(SPUtil.instance().App(), "app_uuid", mUuid);
    }

    /**
     * 处理蓝牙结果
     */
    private void handlerBLResult(final String action) {
        // Scanning needs location permission. A denial only shows a toast, and the page gets no
        // result.
        new RequestPermissionBuilder()
                .permissions(PermissionGroup.LOCATION.permissions())
                .requestCallback((message, requestCode, result) -> {
                    if (result == PermissionResult.Grant) {
                        handleBlueTeethLogic(action);
                    } else {
                        showWarnToast(message);
                    }
                }).request(this);
    }

    /**
     * Needs scan settings in params and a device with Bluetooth. Starts continuous scanning if it
     * is idle, then asks for one scan window of the timeout length filtered by the requested
     * UUIDs. The list found is sent as {action, value: list as JSON} to the page's callback or to
     * mobile2js.
     */
    private synchronized void handleBlueTeethLogic(final String action) {
        if (params == null || bluetoothHelper == null || !bluetoothHelper.supportBluetooth()) {
            return;
        }
        if (!bluetoothHelper.isScanning()) {
            bluetoothHelper.startScan();
        }
        final long delayTime = getDelyTime();
        List<String> uuidList = getUUIDFromParams();
        bluetoothHelper.onceStartScan(uuidList, delayTime, list -> {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("action", action);
                jsonObject.put("value", GsonHelper.jsonString(list));
                mWebView.loadUrl(jsHandlerHelper.sendJSFunction(
                        TextUtils.isEmpty(callback) ? "mobile2js" : callback,
                        jsonObject.toString()));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Collects the non-empty uuids from params, lowercased. A missing array gives an empty list.
     */
    private List<String> getUUIDFromParams() {
        List<String> result = new ArrayList<>();
        if (null != params) {
            JSONArray uuidArray = params.optJSONArray("uuids");
            if (uuidArray != null) {
                for (int i = 0; i < uuidArray.length(); i++) {
                    String uuid = uuidArray.optString(i);
                    if (!TextUtils.isEmpty(uuid)) {
                        result.add(uuid.toLowerCase());
                    }
                }
            }
        }
        return result;
    }

    /**
     * A timeout key is read in seconds, so {timeout: 3} gives 3000 ms. If the key is missing, or
     * is not a number, the result is 2000 ms. The caller has already checked that params is not
     * null.
     */
    private long getDelyTime() {
        long delayTime = 2000L;
        if (params.has("timeout")) {
            try {
                delayTime = params.getLong("timeout") * 1000L;
            } catch (JSONException e) {
            }
        } else {
            delayTime = params.optLong("timeout", 2000L);
        }
        return delayTime;
    }

    /**
     * Sends {error, action} to the page's callback or to mobile2js. Only the ibeacon_open action
     * also shows a toast.
     */
    private void sendErrorMessage(String message) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("error", message);
            jsonObject.put("action", action);
            if ("ibeacon_open".equals(action)) {
                showWarnToast(message);
            }
            mWebView.loadUrl(jsHandlerHelper.sendJSFunction(
                    TextUtils.isEmpty(callback) ? "mobile2js" : callback,
                    jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing or non-landscape value locks the screen to portrait. landscape forces landscape
     * only when the screen is currently portrait; otherwise the requested orientation is left as
     * it is.
     */
    public void setOrientation(String key, JSONObject options) {
        int orient = getResources().getConfiguration().orientation;
        String orientationValue = options.optString(key);
        if (TextUtils.isEmpty(orientationValue)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if ("landscape".equals(orientationValue.toLowerCase())) {
            if (orient == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Applies one colour to the title text and to all three button icons.
     */
    private void setTitleBarTintColor(int textColor) {
        mTitleBar.getCenterTitle().setTextColor(textColor);
        mTitleBar.getBackButton().setColorFilter(textColor);
        mTitleBar.getRightBtn().setColorFilter(textColor);
        mTitleBar.getCenterBtn().setColorFilter(textColor);
    }

    /**
     * Posts a location result as message 1, with the text under pos.
     */
    public void sendJs(String result) {
        Message message = new Message();
        Bundle b = new Bundle();
        Log.i("aaa", "pos:" + result);
        b.putString("pos", result);
        message.what = 1;
        message.setData(b);
        jsHandlerHelper.sendMessage(message);
    }

    /**
     * Returns the ThinApp's name, or 网页 when there is no app or the app has no name.
     */
    public String getAppName() {
        String appName = "";
        if (!TextUtils.isEmpty(appName)) {
            return appName;
        }
        if (mThinApp != null) {
            if (!TextUtils.isEmpty(mThinApp.getAppName())) {
                return mThinApp.getAppName();
            }
        }
        return "网页";
    }

    public void cordovaBack() {
        goBack();
    }

    /**
     * Applied after postDelayed milliseconds through the title bar's queue.
     */
    public void cordovaSetNavTitle(final String title) {
        if (mTitleBar != null) {
            mTitleBar.postDelayed(()-> mTitleBar.setCenterTitle(title), postDelayed);
        }
    }

    public void cordovaShowTip(final String message) {
        showToast(message);
    }

    public void cordovaShowError(String message) {
        showWarnToast(message);
    }

    /**
     * Parses the JSON text and applies it with setConfigNavBar. Invalid JSON is only logged.
     */
    public void cordovaSetNavHeader(String param) {
        try {
            JSONObject jsonObject = new JSONObject(param);
            setConfigNavBar(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cordovaShowNavBar() {
        if (mTitleBar != null) {
            mTitleBar.postDelayed(()-> mTitleBar.setVisibility(View.VISIBLE), postDelayed);
        }
    }

    /**
     * Hides the bar immediately, while showing it waits postDelayed.
     */
    public void cordovaHideNavBar() {
        if (mTitleBar != null) {
            mTitleBar.setVisibility(View.GONE);
        }
    }

    /**
     * After a short delay, restores navBarColor and moves the page back below the bar.
     */
    public void cordovaUnTransparentNavBar() {
        if (mTitleBar != null) {
            mTitleBar.postDelayed(() -> {
                mTitleBar.setBackgroundColorValue(navBarColor);
                WebViewHelper.setFrameModeVertical(mWebView, mTitleBar);
            }, postDelayed);
        }
    }

    /**
     * Takes effect immediately and lays the page under the now transparent bar.
     */
    public void cordovaTransparentNavBar() {
        if (mTitleBar != null) {
            mTitleBar.setBackgroundColorValue(getResources().getColor(R.color.transparent));
            WebViewHelper.setFrameMode(mWebView, mTitleBar);
        }
    }

    /**
     * Both the image and the video methods open PlayerActivity with the parsed path. Empty paths
     * are ignored.
     */
    public void cordovaViewVRImage(final String path) {
        if (TextUtils.isEmpty(path))
            return;
        PlayerActivity.playVideo(this, Uri.parse(path));
    }

    public void cordovaViewVRVideo(final String path) {
        if (TextUtils.isEmpty(path))
            return;
        PlayerActivity.playVideo(this, Uri.parse(path));
    }

    /**
     * Answers the Cordova callback with the value from OaidHelper, not with the device uuid that
     * handleUuidLogic sends.
     */
    public void cordovaGetUUID(final YibanPlugin.CordovaCallback callback) {
        OaidHelper.of().getOaid(callback::onSuccess);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Answers with the device info JSON, or an error when WebViewHelper returns null.
     */
    public void cordovaGetDeviceInfo(final YibanPlugin.CordovaCallback callback) {
        JSONObject deviceInfo = WebViewHelper.getDeviceInfo();
        if (deviceInfo == null) {
            callback.onError("获取deviceinfo失败");
        } else {
            callback.onSuccess(deviceInfo);
        }
    }

    /**
     * Asks for camera permission first. A denial only shows a toast, and the scan callback stays
     * pending.
     */
    public void cordovaScan() {
        new RequestPermissionBuilder()
                .permissions(PermissionGroup.CAMERA.permissions())
                .requestCallback((message, requestCode, result) -> {
                    if (result == PermissionResult.Grant) {
                        handleTypeLogicFromCordova();
                    } else {
                        showWarnToast(message);
                    }
                }).request(this);
    }

    /**
     * Stops iBeacon discovery and updates before reloading, so the reloaded page does not receive
     * old scan callbacks.
     */
    public void cordovaRefresh() {
        releaseCordovaResource();
        if (mWebView != null)
            mWebView.reload();
    }

    /**
     * Starts a location request and answers the getLocation plugin callback with the parsed JSON
     * result, or with the failed-location error. A result that is not JSON is logged, and the
     * callback is not answered.
     */
    private void initMapViewFromCordova() {
        getLocationHelper().startLocation(
                new AMapLocationHelper.LocationResultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject geoLocation = new JSONObject(result);
                    YibanPlugin.CordovaCallback callback = YibanPlugin.getInstance(appView
                    ).getCordovaCallback(YibanPlugin.Action.getLocation);
                    callback.onSuccess(geoLocation);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailed(String msg) {
                YibanPlugin.CordovaCallback callback = YibanPlugin.getInstance(appView
                ).getCordovaCallback(YibanPlugin.Action.getLocation);
                callback.onError(YibanPlugin.getFailedLocation());
            }
        });
    }

    /**
     * With location off, the callback gets the unavailable-location error and the location helper
     * is never asked.
     */
    private void handLocationLogicFromCordova() {
        LogManager.getInstance().i("aaa", "isLocationEnabled():" + isLocationEnabled());
        if (isLocationEnabled()) {
            initMapViewFromCordova();
        } else {
            YibanPlugin.CordovaCallback callback = YibanPlugin.getInstance(appView
            ).getCordovaCallback(YibanPlugin.Action.getLocation);
            callback.onError(YibanPlugin.getUnavailableLocation());
        }
    }

    /**
     * Asks the user, in a dialog naming the page's origin, whether this page may use location.
     * Granting leads to the system permission request and then the location lookup. Refusing
     * answers the getLocation callback with the unauthorized error. Without a loaded URL nothing
     * happens.
     */
    public void getLocation() {
        if (mWebView == null) {
            return;
        }
        if (TextUtils.isEmpty(mWebView.getUrl())) {
            return;
        }
        Uri uri = Uri.parse(mWebView.getUrl());
        WebPermissionDialog.showLocationDialog(String.format(Locale.CHINESE, "%s://%s", uri.getScheme(), uri.getEncodedAuthority()), new WebPermissionDialog.DialogChooseResult() {
            @Override
            public void onGranted() {
                new RequestPermissionBuilder()
                        .permissions(PermissionGroup.LOCATION.permissions())
                        .requestCallback((message, requestCode, result) -> {
                            if (result == PermissionResult.Grant) {
                                handLocationLogicFromCordova();
                            } else {
                                YibanPlugin.CordovaCallback callback
                                        = YibanPlugin.getInstance(appView).getCordovaCallback(
                                                YibanPlugin.Action.getLocation);
                                callback.onError(YibanPlugin.getUnavailableLocation());
                            }
                        }).request(YibanLightAppActivity.this);
            }

            @Override
            public void onDenied() {
                YibanPlugin.CordovaCallback callback
                        = YibanPlugin.getInstance(appView).getCordovaCallback(YibanPlugin.Action.getLocation);
                callback.onError(YibanPlugin.getUnAuthorizationLocation());
            }
        });
    }

    public void close() {
        finish();
    }

    /**
     * Resizes the content view when the soft keyboard opens under the full-screen layout set in
     * onCreate. It listens for global layout changes on the first child of android.R.id.content
     * and also sets the web view's bottom margin for the navigation bar.
     */
    public static class AndroidBug5497Workaround {

        // To use this class, simply invoke assistActivity() on an Activity that already has its content view set.

        public static void assistActivity(Activity activity, SystemWebView webView) {

            // The new instance stays reachable through the layout listener it registers, so
            // nothing else has to keep it.
            new YibanLightAppActivity.AndroidBug5497Workaround(activity, webView);
        }

        /**
         * Weak references, so the layout listener does not keep the activity or web view reachable
         * through this object.
         */
        private final WeakReference<Activity> mActivity;
        private final WeakReference<SystemWebView> mWebView;
        private final View mChildOfContent;
        private final FrameLayout.LayoutParams frameLayoutParams;
        /**
         * Last measured visible height. Work happens only when the height changes; it starts at 0,
         * so the first layout always runs.
         */
        private int usableHeightPrevious;

        /**
         * Registers the listener and keeps the child's FrameLayout params. This relies on the
         * child sitting directly in android.R.id.content, which is a FrameLayout.
         */
        private AndroidBug5497Workaround(Activity activity, SystemWebView webView) {
            mActivity = new WeakReference<>(activity);
            mWebView = new WeakReference<>(webView);
            FrameLayout content = activity.findViewById(android.R.id.content);
            mChildOfContent = content.getChildAt(0);
            mChildOfContent.getViewTreeObserver()
                    .addOnGlobalLayoutListener(
                            YibanLightAppActivity.AndroidBug5497Workaround.this::possiblyResizeChildOfContent);

            frameLayoutParams
                    = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        }

        /**
         * Treats a loss of more than a quarter of the root height as an open keyboard. For
         * example, a root of 2000 with a visible frame from 80 to 1200 gives a usable height of
         * 1120 and a difference of 880, which is more than 500. The height then becomes 2000 - 880
         * + 80 = 1200. With no keyboard the height is the full root height.
         */
        private void possiblyResizeChildOfContent() {
            int usableHeightNow = computeUsableHeight();
            if (usableHeightNow != usableHeightPrevious) {
                int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
                int heightDifference = usableHeightSansKeyboard - usableHeightNow;
                boolean isKeyboardShown = heightDifference > (usableHeightSansKeyboard / 4);
                if (isKeyboardShown) {
                    frameLayoutParams.height =
                            usableHeightSansKeyboard - heightDifference + getOffset();
                } else {
                    frameLayoutParams.height = usableHeightSansKeyboard;
                }

                mChildOfContent.requestLayout();
                usableHeightPrevious = usableHeightNow;
                if (mWebView != null && mWebView.get() != null) {
                    buildWebViewBottomMargin(mWebView.get(), isKeyboardShown);
                }
            }
        }

        /**
         * Height of the visible window frame, which excludes the area the keyboard covers.
         */
        private int computeUsableHeight() {
            Rect r = new Rect();
            mChildOfContent.getWindowVisibleDisplayFrame(r);
            return (r.bottom - r.top);
        }

        /**
         * Top of the visible frame, added to the keyboard-open height in
         * possiblyResizeChildOfContent.
         */
        private int getOffset() {
            Rect r = new Rect();
            mChildOfContent.getWindowVisibleDisplayFrame(r);
            return r.top;
        }

        /**
         * @param webView          webView
         * @param isKeyboardShown 键盘状态
         */
        private void buildWebViewBottomMargin(SystemWebView webView, boolean isKeyboardShown) {
            // Gives the web view a bottom margin equal to the navigation bar height only when that
            // bar is shown and the keyboard is closed; otherwise the margin is 0. The web view
            // must sit in a RelativeLayout for the cast to hold.
            if (webView == null) {
                return;
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                    webView.getLayoutParams();
            if (mActivity != null && mActivity.get() != null) {
                if (isNavigationBarShow(mActivity.get())) {
                    if (isKeyboardShown) {
                        layoutParams.bottomMargin = 0;
                    } else {
                        layoutParams.bottomMargin = getNavigationBarHeight(webView.getContext());
                    }
                }
                else {
                    layoutParams.bottomMargin = 0;
                }
                webView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Cordova iBeacon discovery goes through the support, enabled and permission checks in
     * checkBluetoothFromCordova.
     */
    public void startIBeaconDiscovery() {
        checkBluetoothFromCordova();
    }

    public void stopIBeaconDiscovery() {
        stopLeScan();
    }

    /**
     * Copies each scanned beacon's fields into a JSON object. An error ends the loop and returns
     * the beacons converted so far.
     */
    public JSONArray list2JSONArray() {
        JSONArray jsonArray = new JSONArray();
        try {
            List<iBeaconClass.iBeacon> iBeaconList = bluetoothHelper.getResultList();
            for (iBeaconClass.iBeacon iBeacon : iBeaconList) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("name", iBeacon.name);
                jsonObject.put("major", iBeacon.major);
                jsonObject.put("minor", iBeacon.minor);
                jsonObject.put("accuracy", iBeacon.accuracy);
                jsonObject.put("rssi", iBeacon.rssi);
                jsonObject.put("txPower", iBeacon.txPower);
                jsonObject.put("bluetoothAddress", iBeacon.bluetoothAddress);
                jsonObject.put("proximityUuid", iBeacon.proximityUuid);
                jsonArray.put(jsonObject);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * Asks the helper for repeated scan results, passing 1000 as the interval argument. Each list
     * is passed as JSON to window.yiban.iBeaconUpdateCallback.
     */
    public void onIBeaconUpdate() {
        if (bluetoothHelper == null) {
            return;
        }
        bluetoothHelper.continueStartScan(1000, list ->
                mWebView.evaluateJavascript("javascript:window.yiban.iBeaconUpdateCallback("
                        + GsonHelper.jsonString(list) + ")", null));
    }

    /**
     * Stops only the repeated callback. Scanning itself is stopped by stopLeScan.
     */
    public void offIBeaconUpdate() {
        if (bluetoothHelper == null) {
            return;
        }
        bluetoothHelper.closeContinueCallback();
    }

    /**
     * Cordova share. The first argument object supplies link, title, content and icon; without it
     * nothing is shown.
     */
    public void share() {
        JSONArray args = YibanPlugin
                .getInstance(appView).getExecuteEntry(YibanPlugin.Action.share).getArgs();
        if (null == args || args.optJSONObject(0) == null) {
            return;
        }
        setShareParams(args.optJSONObject(0));
        showSharePop(false);
    }

    public boolean isScanning() {
        return bluetoothHelper != null && bluetoothHelper.isScanning();
    }

    public void startScan() {
        if (bluetoothHelper == null) {
            return;
        }
        bluetoothHelper.startScan();
    }

    /**
     * Cordova version of checkBluetooth. A device without Bluetooth is reported with
     * getIBeaconInfo(11000) and a cancelled prompt with 11001. When Bluetooth is on, the flow goes
     * to the location permission step.
     */
    private void checkBluetoothFromCordova() {
        if (null == bluetoothHelper) {
            return;
        }
        if (!bluetoothHelper.supportBluetooth()) {
            YibanPlugin.getInstance(appView)
                    .getCordovaCallback(YibanPlugin.Action.startIBeaconDiscovery).onError(YibanPlugin
                    .getIBeaconInfo(11000));
            return;
        }

        if (!bluetoothHelper.bluetoothAdapterIsEnabled()) {
            if (null != openBluetoothDialog) {
                openBluetoothDialog.destoryDialog();
            }
            openBluetoothDialog = new CreateDialog(this);
            openBluetoothDialog.setMessage(getResources().getString(R.string.shake_open_bluetooth));
            openBluetoothDialog.setPositiveText(
                    getResources().getString(R.string.shake_open_button));
            openBluetoothDialog.setPositiveButton((dialog, which) -> {
                openBluetoothDialog.destoryDialog();
                new Thread(YibanLightAppActivity.this::requestEnableBtFromCordova).start();
            });
            openBluetoothDialog.setNegativeButton(
                    getResources().getString(R.string.common_cancel),
                    (dialog, which) -> {
                        openBluetoothDialog.destoryDialog();
                        YibanPlugin.getInstance(appView)
                                .getCordovaCallback(YibanPlugin.Action.startIBeaconDiscovery)
                                .onError(YibanPlugin
                                        .getIBeaconInfo(11001));
                    });
            openBluetoothDialog.initDialog();
            openBluetoothDialog.showDialog();
        } else {
            handlerBLResultFromCordova();
        }
    }

    /**
     * The result returns under REQUEST_ENABLE_BT_FROM_CORDOVA, and a refusal is answered in
     * onActivityResult.
     */
    private void requestEnableBtFromCordova() {
        Intent enabler = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enabler, REQUEST_ENABLE_BT_FROM_CORDOVA);
    }

    /**
     * A location permission denial is reported with getIBeaconInfo(11002).
     */
    private void handlerBLResultFromCordova() {
        new RequestPermissionBuilder()
                .permissions(PermissionGroup.LOCATION.permissions())
                .requestCallback((message, requestCode, result) -> {
                    if (result == PermissionResult.Grant) {
                        handleBlueTeethLogicFromCordova();
                    } else {
                        YibanPlugin.getInstance(appView)
                                .getCordovaCallback(YibanPlugin.Action.startIBeaconDiscovery)
                                .onError(YibanPlugin.getIBeaconInfo(11002));
                    }
                }).request(this);
    }

    /**
     * Reads uuids from the first argument object of the stored startIBeaconDiscovery call,
     * lowercased and without empty entries. Anything missing gives an empty list.
     */
    private List<String> array2List() {
        List<String> uuidList = new ArrayList<>();
        final YibanPlugin.ExecuteEntry executeEntry = YibanPlugin.getInstance(appView)
                .getExecuteEntry(YibanPlugin.Action.startIBeaconDiscovery);
        if (null != executeEntry && executeEntry.getArgs() != null && executeEntry.getArgs().optJSONObject(0) != null) {
            JSONArray jsonArray = executeEntry.getArgs().optJSONObject(0).optJSONArray("uuids");
            if (jsonArray == null) {
                return uuidList;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                String uuid = jsonArray.optString(i);
                if (!TextUtils.isEmpty(uuid)) {
                    uuidList.add(uuid.toLowerCase());
                }
            }
        }
        return uuidList;
    }

    /**
     * Adds the requested UUIDs, starts scanning and answers the plugin with getIBeaconInfo(0). If
     * that throws, the callback context still gets onSuccess, carrying getIBeaconInfo(11005).
     */
    private synchronized void handleBlueTeethLogicFromCordova() {
        if (bluetoothHelper == null) {
            return;
        }
        bluetoothHelper.addUUIDList(array2List());
        try {
            startScan();
            YibanPlugin.getInstance(appView)
                    .getExecuteEntry(YibanPlugin.Action.startIBeaconDiscovery)
                    .getCallbackContext()
                    .onSuccess(YibanPlugin.getIBeaconInfo(0));
        } catch (Exception e) {
            e.printStackTrace();
            YibanPlugin.getInstance(appView)
                    .getExecuteEntry(YibanPlugin.Action.startIBeaconDiscovery)
                    .getCallbackContext().onSuccess(YibanPlugin
                    .getIBeaconInfo(11005));
        }
    }

    /**
     * Stops discovery and the repeated update callback. cordovaRefresh calls this before
     * reloading.
     */
    public void releaseCordovaResource() {
        stopIBeaconDiscovery();
        offIBeaconUpdate();
    }

    /**
     * Keeps the status bar transparent, so the title bar colour shows through. It is called again
     * after each title bar colour change.
     */
    private void setStatusBarBackgroundColor() {
        StatusBarHelper
                .simpleSetStatusBarBackgroundColor(this, ContextCompat.getColor(this, R.color.transparent));
    }

    public ExtractData getExtractData() {
        return extractData;
    }

    /**
     * Stores the latest JS bridge request. Each call overwrites action, params and callback, so
     * results go to whichever request came last. Missing keys give empty strings and a null
     * params.
     */
    public void handleJS2MobileJson(JSONObject options) {
        action = options.optString("action");
        params = options.optJSONObject("params");
        callback = options.optString("callback");
    }

    /**
     * Recreates the map if onDestroy set it to null. A repeated key replaces the earlier entry.
     */
    public void addItem2Js2Mobile(String key, JSONObject value) {
        if (js2mobiles == null) {
            js2mobiles = new HashMap<>();
        }
        js2mobiles.put(key, value);
    }

    public void js2MobleSendMessage2Handler(Message message) {
        jsHandlerHelper.sendMessage(message);
    }

    public void isJsCameraSign(boolean isJsCameraSign) {
        this.isJsCameraSign = isJsCameraSign;
    }

    public void setHtmlTitle(String title) {
        htmlShareTitle = title;
    }

    public void setCenterTitle(String centerTitle) {
        if (mTitleBar != null) {
            mTitleBar.setCenterTitle(centerTitle);
        }
    }

    public void setHasMedia(boolean hasMedia) {
        this.hasMedia = hasMedia;
    }

    public boolean getHasMedia() {
        return hasMedia;
    }

    public Map<String, JSONObject> getJs2mobiles() {
        return js2mobiles;
    }

    /**
     * Also replaces params. Each missing key gives an empty share field.
     */
    public void setShareParams(JSONObject params) {
        this.params = params;
        htmlShareUrl = this.params.has("link") ? this.params.optString("link") : "";
        htmlShareTitle = this.params.has("title") ? this.params.optString("title") : "";
        htmlShareText = this.params.has("content") ? this.params.optString("content") : "";
        htmlShareIcon = this.params.has("icon") ? this.params.optString("icon") : "";
    }

    public void setParams(JSONObject params) {
        this.params = params;
    }

    public void setTitleBarVisible(boolean isVisible) {
        if (mTitleBar == null) {
            return;
        }
        mTitleBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setBackgroundColorValue(int color) {
        if (mTitleBar == null) {
            return;
        }
        mTitleBar.setBackgroundColorValue(color);
    }

    public void displayRightBtn(boolean isDisplay) {
        if (mTitleBar == null) {
            return;
        }
        mTitleBar.displayRightBtn(isDisplay);
    }

    public String getCallback() {
        return callback;
    }

    public int getNavBarColor() {
        return navBarColor;
    }

    public void displayCenterBtn(boolean isDisplay) {
        if (mTitleBar == null) {
            return;
        }
        mTitleBar.displayCenterBtn(isDisplay);
    }

    public void setYibanGetWebExtentDataStr(YibanGetWebExtentData yibanGetWebExtentDataStr) {
        this.yibanGetWebExtentDataStr = yibanGetWebExtentDataStr;
    }

    /**
     * Passes width and height in density-independent units. For example, 1080 px at density 3.0
     * gives 360.
     */
    public String getEvalScreenSize() {
        return jsHandlerHelper.sendJSFunction("deviceScreenSize",
                (int) (ScreenUtil.getScreenWidth(YibanLightAppActivity.this) / ScreenUtil
                        .getDensity(YibanLightAppActivity.this)),
                (int) (ScreenUtil.getScreenHeight(YibanLightAppActivity.this) / ScreenUtil
                        .getDensity(YibanLightAppActivity.this)));
    }

    /**
     * Sends the denial text to the page's callback or to mobile2js.
     */
    public void userDeniedLocation() {
        mWebView.loadUrl(jsHandlerHelper.sendJSFunction(TextUtils.isEmpty(callback) ? "mobile2js" : callback, "定位失败-用户拒绝授权"));
    }

    public void setLoadCompleted(boolean loadCompleted) {
        isLoadCompleted = loadCompleted;
    }

    public void setCurrentUrl(String mCurrentUrl) {
        this.mCurrentUrl = mCurrentUrl;
    }

    public ThinApp getThinApp() {
        return mThinApp;
    }

    public String getHtmlShareUrl() {
        return htmlShareUrl;
    }

    public String getHtmlShareTitle() {
        return htmlShareTitle;
    }

    public String getHtmlShareText() {
        return htmlShareText;
    }

    public String getHtmlShareIcon() {
        return htmlShareIcon;
    }

    /**
     * The flag is passed straight to ShareHelper, which is created on first use.
     */
    public void showSharePop(boolean z) {
        getShareHelper().showSharePop(z);
    }

    public void setFrameMode() {
        WebViewHelper.setFrameMode(mWebView, mTitleBar);
    }

    public void setFrameModeVertical() {
        WebViewHelper.setFrameModeVertical(mWebView, mTitleBar);
    }
}
