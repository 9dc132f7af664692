/*
 * Hosts a light app's web page in a WebView and connects it to native features. The page calls the
 * demo and local_obj JavaScript objects; most requests go through js2mobile, which stores them by
 * action name in js2mobiles and runs them as numbered messages on handler. Replies reach the page
 * as javascript: URLs built by sendJSFunction. CustomWebViewClient decides where each navigation
 * goes and, after every load, injects the token, page-metadata and ready-event scripts; sharing,
 * reporting and copying end in matchShareChannel. File choosing, photos, QR scans, beacon scans
 * and one-shot location return through onActivityResult or listener callbacks, and shared fields
 * such as action, params, callback and mCurrentUrl always hold the latest request or navigation.
 */
package com.telratra.app.activity;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.zenvonix.fanxi.vrlibrary.ui.PlayerActivity;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.telratra.app.R;
import com.telratra.app.js.WebChromeClientHelper;
import com.telratra.app.aim.activity.Aim2Activity;
import com.telratra.app.aim.activity.Aim2SelfActivity;
import com.telratra.app.aim.activity.AimPhotoActivity;
import com.telratra.app.aim.activity.CameraActivity;
import com.telratra.app.aim.activity.ReleaseAimActivity;
import com.telratra.app.aim.activity.TopicInfoActivity;
import com.telratra.app.aim.view.MessagePopupWindow;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.common.APIActions;
import com.telratra.app.common.GlobalSetting;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.UuidHandler;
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
import com.telratra.app.entity.YibanGetWebExtentData;
import com.telratra.app.javascript.interfaces.JavaScriptBaseInterface;
import com.telratra.app.shake.iBeaconClass;
import com.telratra.app.shake.iBeaconClass.iBeacon;
import com.telratra.app.utils.BitmapUtil;
import com.telratra.app.utils.DeviceInfoUtils;
import com.telratra.app.utils.DownloadUtils;
import com.telratra.app.utils.ExtractUtil;
import com.telratra.app.utils.FileDownloader;
import com.telratra.app.utils.FileUtil;
import com.telratra.app.utils.Glide4Engine;
import com.telratra.app.utils.ImageUtil;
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
import com.telratra.app.helper.BlockListHelper;
import com.telratra.app.helper.CookieManagerHelper;
import com.telratra.app.helper.GotoHelper;
import com.telratra.app.helper.IntentHelper;
import com.telratra.app.yiban.helper.SpHelper;
import com.telratra.framework.cache.CacheCenter;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.UploadTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;
import com.telratra.framework.utils.des.Base64;
import com.telratra.app.framework.utils.des.DesUtils;
import com.telratra.zxing.activity.CaptureActivity;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载轻应用的页面.
 */

public class LightAppActivity extends  BaseChatActivity  implements Handler.Callback, IWXAPIEventHandler, LocationSource, AMapLocationListener, Runnable {
    /**
     * Passed to enableCache in setViewStatus; because it is false, the cache bookkeeping there
     * never runs, and WebView caching stays off through the LOAD_NO_CACHE setting in initSetting.
     */
    private static final boolean mCacheEnable = false; // 是否要做缓存处理，默认不做缓存
    public static final int ACTIVITY_TYPE = 4;
    protected WebView mWebView;
    /**
     * Params object of the most recent js2mobile call. handleBLCallback reads its timeout and
     * refuses to scan while it is null, isContainUuid also returns false while it is null, and
     * several handler cases overwrite it with the params of their own action.
     */
    private JSONObject params;
    private AMap aMap;
    private MapView mapView;
    /**
     * Static, so every instance of this activity shares it. It starts as the light app's link from
     * the intent, is replaced on each navigation seen by shouldOverrideUrlLoading, and serves as
     * the URL for sharing, reporting, share logs and copying the link.
     */
    public static String mCurrentUrl;
    protected CustomTitleBar mTitleBar;
    private ProgressBar m_pbLoding;
    /**
     * Request codes passed to startActivityForResult and switched on in onActivityResult; the
     * chat-target share flow uses the literal 8210 next to them, so a new code must not reuse any
     * of these values.
     */
    private static final int REQUEST_CODE_FOR_CAMERA = 257;
    private static final int REQUEST_CODE_FOR_ALBUM = 514;
    private static final int REQUEST_CODE_FOR_REPORT = 771;
    /**
     * Sent to mHandler by showSource once the page HTML has been extracted; handleMessage answers
     * it by recolouring the title bar from the extracted data.
     */
    private final static int HTML_INFO_CHANGED = 1;
    protected static final int REQUEST_ENABLE_BT = 291;
    private static final int CAPTURE_RESULTCODE = 1285;
    private static final int FILECHOOSER_RESULTCODE = 1028;
    private static final int FILECHOOSERALL_RESULTCODE = 2313;
    private static final int FILECHOOSER_CAMERA = 1799; //本地图片或者拍照
    private static final int AIM_RELEASE = 1542;  //发现频道发送标签
    private static final int FILECHOOSER_VIDEO = 2056; //拍摄视频
    /**
     * Main-thread handler that uses this activity's handleMessage. JavaScript bridge methods post
     * to it to leave the WebView's bridge thread, and it is also handed to
     * DownloadUtils.downloadFile.
     */
    private Handler mHandler = new Handler(this);
    /**
     * Second handler, created in the instance initializer further down, that carries out the
     * numbered js2mobile requests and delivers results such as location, uuid, encoded images and
     * device data back to the page.
     */
    private Handler handler;
    private MessagePopupWindow messagePopupWindow;
    /**
     * Appended to the WebView user agent in initSetting, so pages can tell that they run inside
     * this app.
     */
    private static final String TYPE_NAME = "yiban_android";
    private String action;
    /**
     * Callback name from the latest js2mobile call. Replies use it when it is non-empty and fall
     * back to mobile2js, so a newer request also redirects the answers of older requests that are
     * still pending.
     */
    private String callback;
    /**
     * onPageStarted hides the progress bar only for a URL equal to this value; every other URL
     * shows it.
     */
    private String mOriginalUrl = "";
    /**
     * Pending WebView file-chooser callbacks: the single-Uri form for openFileChooser and the
     * array form for onShowFileChooser. Each must be answered once, with a result or with null,
     * and then cleared, which cancelCallback and the onActivityResult cases do.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mFilePathMessage;
    private PopShareWidget popShareWidget;
    /**
     * Read by the PopShareWidget listener, which is created only once, so each showSharePop call
     * stores its mode here instead of relying on a captured parameter.
     */
    private boolean shareIsInterface;
    /**
     * Title, description and icon parsed from the script injected in onPageFinished for pages
     * outside urls; the share button uses it when no page HTML was captured.
     */
    private YibanGetWebExtentData yibanGetWebExtentDataStr;
    /**
     * 文本内容
     */
    private ExtractData extractData;
    /**
     * Page HTML sent back by showSource for pages inside urls; when set and the page has finished
     * loading, sharing runs in interface mode from this HTML.
     */
    private String mHtml;
    private boolean isSend = false;
    /**
     * False from onPageStarted until the end of onPageFinished; both the share button and the
     * shareFeeds bridge method do nothing while it is false.
     */
    private boolean isLoadCompleted;
    private ThinApp mThinApp;
    /**
     * Latest non-empty page title from onReceivedTitle; getAppName prefers it to the light app's
     * own name.
     */
    private String htmlTitle = "";
    private boolean isShowShare  = true;
    /**
     * Set by the camera_sign and yiban_photo actions. It makes doCamera open CameraActivity and
     * makes the camera and album results go back to the page as Base64 text instead of being
     * uploaded; it is cleared when such a result arrives.
     */
    private boolean isJsCameraSign = false;
    /**
     * Beacons collected by mLeScanCallback during one scan window, kept sorted by signal strength;
     * handleBLCallback clears it before each scan and deduplicates it when the window ends.
     */
    private ArrayList<iBeacon> mLeDevices = new ArrayList<>();
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Chat type that postMessage's runnable reads to pick the database table; handleShareResult
     * sets it before every postMessage call.
     */
    private ChatType mCurrentType;

    /**
     * Location state: the last fix, the map listener passed to activate, and the one-shot client
     * that sendJs and destroyActivate shut down after each fix.
     */
    private AMapLocation aMapLocation;
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private Dialog mPhotoDialog;
    private CreateDialog openBluetoothDialog;
    /**
     * Host names that receive the stored session through a page setToken call once a page on them
     * finishes loading; matched with isHostMatch, so subdomains count too.
     */
    private String[] needTokenUrl = new String[]{"api-two.host.example", "api-one.host.example","auth.host.example"};
    /**
     * Optional report details from the launching intent, passed to the report screen by share
     * channel 8 and replaced by empty strings when missing.
     */
    private String reportUsername;
    private String reportComment;
    /**
     * True while an LE scan started by handleBLCallback is running; it blocks a second scan and
     * tells onDestroy that a scan must be stopped.
     */
    private boolean startBTScanEnable;
    /**
     * Action remembered across the system request to turn Bluetooth on, so the REQUEST_ENABLE_BT
     * result can continue the scan for the same action.
     */
    private String ibeaconAction;
    /**
     * Background colour from the last config_nav_bar request; set_nav_bar_transparent restores it
     * when transparency is turned off.
     */
    private int navBarColor;
    /**
     * Set by the popup item handler before it dismisses the popup, so the dismiss listener knows a
     * choice is under way and does not cancel the pending chooser callback.
     */
    private boolean isChoosed = false;
    private String aimTag;
    /**
     * Album pick from the latest REQUEST_CODE_FOR_ALBUM result; UploadImageTask reads its original
     * flag to choose between resizing and the raw file and to pick the upload URL.
     */
    private PhotoBean pb;
    /**
     * Share target returned by the contacts screen, a SessionBrief, Contact, Group or TalkGroup;
     * handleShareResult and getTalkGroup branch on its type.
     */
    private Object mObject;
    /**
     * Domains, each with a leading dot, that get the loginToken cookie, the extra request headers
     * in loadUrl, the HTML capture in onPageFinished and the m_access_token reply.
     */
    private String[] urls = {".host.example", ".partner.example", ".staging.example"};
    /**
     * Set by onShowFileChooser: true when the first accepted type mentions image or video, which
     * makes fileSelector open the image picker instead of the generic file chooser. It keeps its
     * last value for the legacy openFileChooser paths.
     */
    private boolean which = true;
    /**
     * Created in setViewStatus and used for every in-app download, always into its default path.
     */
    private FileDownloader mDownloader;
    /**
     * Created on first use and then reused, so a new upload cancels the one still running inside
     * UploadImageTask.doQuery.
     */
    private UploadImageTask mUploadTask;
    /**
     * Share data for the non-interface mode, filled from the injected page metadata or from a
     * yibanshare request, and read by matchShareChannel and the WeChat and QQ share builders.
     */
    private String htmlShareUrl;
    private String htmlShareTitle;
    private String htmlShareText;
    private String htmlShareIcon;
    /**
     * From the intent; when true, setViewStatus overlays a transparent title bar on a full-screen
     * WebView.
     */
    private boolean isHyaline;
    /**
     * Counter that gives each capture from handCameraResult its own file name.
     */
    private int increaseImageCount = 0;
    /**
     * Full JSON of the latest js2mobile call for each action. Handler cases look up their own
     * entry by action name instead of using params, so a request keeps its data when another
     * action arrives before it runs. Cleared and set to null in onDestroy.
     */
    private HashMap<String, JSONObject> js2mobiles = new HashMap<>();
    /**
     * Called for each advertisement seen during an LE scan. It turns the raw scan record into a
     * beacon, adds it, then re-sorts the list by descending RSSI, so a reading of -40 ends up
     * before one of -70.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            iBeacon beacon = iBeaconClass.fromScanData(device, rssi, scanRecord);
            addDevice(beacon);
            Collections.sort(mLeDevices, new Comparator<iBeacon>() {

                @Override
                public int compare(iBeacon lhs, iBeacon rhs) {
                    return rhs.rssi - lhs.rssi;
                }
            });
        }
    };

    /**
     * Logs the decoded beacon fields and stores the beacon; null results from the decoder are
     * dropped. Repeated readings of one beacon are collapsed later, when handleBLCallback
     * deduplicates by minor and major.
     */
    private void addDevice(iBeacon beacon) {
        if (beacon == null) {
            LogManager.getInstance().i("aaa", "device==null ");
            return;
        }
        LogManager.getInstance().i("aaa", "name:" + beacon.name + "major:" + beacon.major + "minor:" + beacon.minor +
                "proximityUuid:" + beacon.proximityUuid + "bluetoothAddress:" + beacon.bluetoothAddress + "txPower:" +
                beacon.txPower + "accuracy:" + beacon.accuracy + "rssi:" + beacon.rssi);
        for (int i = 0; i < mLeDevices.size(); i++) {
            if (mLeDevices.get(i).bluetoothAddress.equalsIgnoreCase(beacon.bluetoothAddress)) {
                mLeDevices.add(i + 1, beacon);
                mLeDevices.remove(i);
                break;
            }
        }
        mLeDevices.add(beacon);
    }

    /**
     * Starts a beacon scan for the given action once Bluetooth can be used. Without an adapter it
     * reports an error to the page; with the radio off it asks the user first; otherwise it goes
     * straight to handlerBLResult for the permission check and the scan.
     */
    private void checkBluetooth(final String ibeaconAction) {
        if (mBluetoothAdapter != null) {
            if (!mBluetoothAdapter.isEnabled()) {
                // Any earlier prompt is destroyed before a new one is built, so repeated requests
                // do not stack dialogs.
                if (openBluetoothDialog != null) {
                    openBluetoothDialog.destoryDialog();
                }
                openBluetoothDialog = new CreateDialog(getActivity());
                openBluetoothDialog.setMessage(getResources().getString(R.string.shake_open_bluetooth));
                openBluetoothDialog.setPositiveText(getResources().getString(R.string.shake_open_button));
                openBluetoothDialog.setPositiveButton(new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        openBluetoothDialog.destoryDialog();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                requestEnableBt(ibeaconAction);
                            }
                        }).start();
                    }
                });
                openBluetoothDialog.setNegativeButton(getResources().getString(R.string.common_cancel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                openBluetoothDialog.destoryDialog();
                                // Declining sends the error through sendErrorMessage, which also
                                // shows it as a toast when the current action is ibeacon_open.
                                sendErrorMessage("蓝牙功能不可用");
                            }
                        });
                openBluetoothDialog.initDialog();
                openBluetoothDialog.showDialog();
            } else {
                handlerBLResult(ibeaconAction);
            }
        } else {
            sendErrorMessage("当前设备不支持蓝牙功能！");
        }
    }

    /**
     * Stores the action before asking the system to enable Bluetooth; onActivityResult continues
     * with it when REQUEST_ENABLE_BT returns OK and reports an error to the page otherwise.
     */
    private void requestEnableBt(String ibeaconAction) {
        this.ibeaconAction = ibeaconAction;
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(intent, REQUEST_ENABLE_BT);
    }

    /**
     * Keeps a seven-day web cache cycle in app preferences: the first run stores the current time,
     * a run after CACHE_INTERVAL clears the cache and restarts the cycle, and a run within it
     * clears the cache once if the enable flag was never set. setViewStatus only passes
     * mCacheEnable, which is false, so none of this runs now.
     */
    private void enableCache(boolean enbale) {
        if (enbale) {
            boolean cacheSetted = YibanApplication.getInstance().getAppPreferences()
                    .getBoolean("k_web_cache_enable", false);
            long now = System.currentTimeMillis();
            // getLong defaults to now, so now == date only when no start time was stored yet, and
            // that first time is then saved.
            long date = YibanApplication.getInstance().getAppPreferences()
                    .getLong("k_web_cache_date", now);
            if (now == date) {
                YibanApplication.getInstance().getAppPreferences().edit()
                        .putLong("k_web_cache_date", now).apply();
            }
            // Example: a start stored 8 days ago gives now - date = 691,200,000 ms, which is above
            // 604,800,000, so the cache is cleared and the start moves to now.
            if (now - date > CACHE_INTERVAL) {
                clearCache();
                YibanApplication.getInstance().getAppPreferences().edit()
                        .putLong("k_web_cache_date", now).apply();
            } else {
                if (!cacheSetted) {
                    clearCache();
                    YibanApplication.getInstance().getAppPreferences().edit()
                            .putBoolean("k_web_cache_enable", true).apply();
                }
            }
        }
    }

    /**
     * 7 × 24 × 3600 × 1000 = 604,800,000 ms, seven days; the int product fits before it is widened
     * to long.
     */
    private final static long CACHE_INTERVAL = 7 * 24 * 3600 * 1000;

    /**
     * Reads the light app and display options from the launching intent. The light app extra is
     * required: its link URL is used at once and becomes the starting mCurrentUrl.
     */
    @Override
    public void initIntentParam(Intent intent) {
        mThinApp = (ThinApp) intent.getSerializableExtra("intent_extra_lightapp_obj");
        mCurrentUrl = mThinApp.getLinkUrl();
        LogManager.getInstance().i("aaa", "mCurrentUrl:" + mCurrentUrl);
        if (!StringUtil.checkUrl(mCurrentUrl)) {
            mCurrentUrl = "http://" + mCurrentUrl;
        }
        reportUsername = intent.getStringExtra("intent_extra_report_username");
        reportComment = intent.getStringExtra("intent_extra_report_comment");
        aimTag = intent.getStringExtra("aim_log_article_tag");
        // Defaults to true, so the share button stays visible unless the caller turns it off;
        // initTitleBar reads it.
        isShowShare = intent.getBooleanExtra("aim_is_show_share", true);
        isHyaline = intent.getBooleanExtra("intent_extra_is_hyaline", false);
    }

    /**
     * Measures the display, inflates the layout and finds the title bar, progress bar and map
     * view. The screen-size script is built once here in density-independent units and reloaded
     * after every page finish.
     */
    @Override
    public void initView() {
        super.initView();
        UIUtils.initDisplayMetrics(this, getWindowManager(), false);
        setContentView(getLayoutId());
        // Example: a 1080 × 1920 pixel screen at density 3.0 produces the call
        // deviceScreenSize(360,640).
        evalScreenSize = sendJSFunction("deviceScreenSize", (int) (UIUtils.getWidth() / UIUtils.getDensity()),
                (int) (UIUtils.getHeight() / UIUtils.getDensity()));
        mTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
        m_pbLoding = (ProgressBar) findViewById(R.id.page_webview_loading_pb);
        mapView = (MapView) findViewById(R.id.webViewMap);
    }

    String evalScreenSize;
    /**
     * Overridable so a subclass can supply another layout, which must still contain every view id
     * looked up in initView, initWebView and showMessagePopupWindow.
     */
    protected int getLayoutId() {
        return R.layout.ligthapp_test_activity;
    }

    /**
     * Wires the page in a fixed order: title bar, WebView with its bridges, cookies, settings and
     * only then the first load, so the login cookie and user agent are in place before any
     * request. The Bluetooth adapter is looked up last and is null on devices without Bluetooth,
     * which checkBluetooth reports to the page.
     */
    @Override
    public void setViewStatus() {
        super.setViewStatus();
        int sdkVersion = Build.VERSION.SDK_INT;
        initTitleBar();
        initWebView();
        enableCookie();
        // The app_clear_cache preference makes every opening wipe stored cookies before the login
        // cookie is written again below.
        if (SpHelper.getBoolean("app_clear_cache")) {
            CookieManagerHelper.clearCookies();
        }
        // Must come after initWebView, because synCookies enables third-party cookies on mWebView.
        synCookies(this,urls);
        initSetting();
        enableCache(mCacheEnable);
        if (mThinApp != null) {
            loadAppUrl();
        }
        mDownloader = new FileDownloader(this);
        if (isHyaline){
            setFrameMode();
            mTitleBar.setBackgroundColorValue(getResources().getColor(R.color.transparent));
        }
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        // Resets the bar to its default white look with back and share buttons, a hidden close
        // button and the current app name. The share button is hidden for one fixed URL prefix or
        // when the caller passed aim_is_show_share as false.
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
        mTitleBar.setCenterTitle(getAppName());
        mTitleBar.displayCenterBtn(false);
        if (mCurrentUrl.contains("http://promo.vendor.example") || !isShowShare) {
            mTitleBar.displayRightBtn(false);
        }
    }

    /**
     * 返回标题栏初始状态
     */
    private void revertTitleBar() {
        // Undoes page styling from config_nav_bar and similar requests; shouldOverrideUrlLoading
        // calls this for navigations the WebView loads itself, so each new page starts from the
        // default bar, white tint and visible.
        initTitleBar();
        setTitleBarTintColor(0xffffffff);
        mTitleBar.setVisibility(View.VISIBLE);
    }

    /**
     * Creates the legacy cookie sync manager and syncs once; synCookies relies on that instance on
     * older platforms.
     */
    private void enableCookie() {
        CookieSyncManager.createInstance(this).sync();
    }

    /**
     * Drops session cookies, then writes a loginToken cookie with the stored session for every
     * domain in the list. Before Lollipop cookies are synced through CookieSyncManager; from
     * Lollipop on, third-party cookies are allowed for this WebView and the cookie store is
     * flushed.
     */
    private void synCookies(Context context,String[]urls) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();// 移除
        for(int i = 0; i<urls.length; i++){
            cookieManager.setCookie(urls[i], "loginToken=" + com.telratra.framework.net.http.support.JsonResponse.loadSession(YibanApplication.getContext()));
        }
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            cookieManager.setAcceptThirdPartyCookies(mWebView, true);
            cookieManager.flush();
        }
    }

    /**
     * Configures the WebView for light apps: JavaScript that may open windows, DOM storage,
     * databases, geolocation, zoom without on-screen controls, wide viewport and no HTTP cache.
     * From Lollipop on, mixed HTTP content is allowed in compatibility mode.
     */
    private void initSetting() {
        WebSettings settings = mWebView.getSettings();
        settings.setAllowFileAccess(true);// 设置允许访问文件数据

        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBlockNetworkImage(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // Keeps the default agent and adds a suffix that pages can detect.
        settings.setUserAgentString(settings.getUserAgentString() + " " + TYPE_NAME);
        settings.setDatabaseEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSavePassword(false);
        // The geolocation database path is relative, not an absolute storage path.
        String dir = "sdcard/yiban/db";
        settings.setGeolocationDatabasePath(dir);
    }

    /**
     * Finds the WebView and registers two JavaScript objects: demo for the camera and album
     * entries and local_obj for everything else. Navigation goes to CustomWebViewClient; titles,
     * geolocation prompts and file choosers go to webChromeClient.
     */
    private void initWebView() {
        mWebView = (WebView) findViewById(R.id.page_webview_wv);
        mWebView.addJavascriptInterface(new ImageUploadJavaScriptInterface(this).setTitlebar(mTitleBar),
                "demo");
        mWebView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setWebViewClient(new CustomWebViewClient());
        // Handles downloads started by the page. apk URLs are skipped here; link navigations to
        // apk files are downloaded in shouldOverrideUrlLoading instead.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, final String userAgent, String contentDisposition, String mimetype, long contentLength) {
                if (!url.endsWith(".apk")) {
                    try {
                        String filename = getFileName(contentDisposition);
                        // Fallback when getFileName finds nothing: the text after the first '=' of
                        // the header with spaces removed, so attachment;name=a.pdf yields a.pdf.
                        if (TextUtils.isEmpty(filename))
                            filename = contentDisposition.replace(" ", "").substring(contentDisposition.replace(" ", "").indexOf("=") + 1);
                        // Network state 1 downloads at once after the storage permission is
                        // granted; any other state first asks for confirmation through showDialog.
                        if (NetUtil.getNetworkState(LightAppActivity.this) == 1) {
                            final String downloadFileName = filename;
                            PermissionUtil.requestExternalStoragePermission(LightAppActivity.this, 0, new PermissionResult() {
                                @Override
                                public void onDeny(String permission) {
                                    showWarnToast(permission);
                                }

                                @Override
                                public void onGrant(String permission) {
                                    showToast("文件资料正在下载，请稍后到资料库中查看 :" + downloadFileName);
                                    mDownloader.downloadFile(url, FileDownloader.DEFAULT_PATH, downloadFileName, true);
                                }
                            });
                        } else {
                            showDialog("当前为非wifi网络,将产生流量,确定下载吗？", url, filename);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        mWebView.setWebChromeClient(webChromeClient);
    }

    /**
     * Extracts the file name from a Content-Disposition header after removing all spaces. The
     * filename* form wins, taking the value after the last apostrophe, so
     * filename*=UTF-8''r%20s.pdf gives r s.pdf after URL decoding. Otherwise the plain filename
     * parameter is used without quotes, so attachment;filename="report.pdf" gives report.pdf.
     * Failures are printed and return the value found so far, possibly empty.
     */
    private String getFileName(String contentDisposition) {
        String filename = "";
        try {
            String[] params_ab = contentDisposition.replace(" ","").split(";");
            if (contentDisposition.toLowerCase().contains("filename*")) {
                for (String param : params_ab) {
                    if (param.contains("filename*")) {
                        filename = param.substring(param.lastIndexOf('\'') + 1);
                        break;
                    }
                }
            } else {
                for (String param : params_ab) {
                    // The text before '=' must be exactly filename, so other parameters that
                    // merely contain the word are skipped.
                    if (param.contains("filename") && param.split("=")[0].equals("filename")) {
                        filename = param.split("=")[1].replace("\"", "");
                        break;
                    }
                }
            }
            filename = URLDecoder.decode(filename,"utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filename;
    }

    /**
     * Handles titles, geolocation prompts and file choosers. The openFileChooser overloads are the
     * pre-Lollipop entry points and onShowFileChooser the current one; each closes any callback
     * still pending with null before storing the new one, so an earlier request is finished before
     * another is tracked.
     */
    WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }


        // Shows the page title in the bar and remembers it for getAppName; an empty title shows 网页
        // but leaves htmlTitle unchanged.
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            LogManager.getInstance().d(TAG, "title value= : " + title);
            if (!TextUtils.isEmpty(title)) {
                htmlTitle = title;
                mTitleBar.setCenterTitle(title);
            } else {
                mTitleBar.setCenterTitle("网页");
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin,
                                                       final GeolocationPermissions.Callback callback) {
            WebChromeClientHelper.askGeolocationPermission(LightAppActivity.this, origin, callback);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        // Legacy chooser without a capture hint: always shows the popup offering file, photo or
        // video.
        public void openFileChooser(ValueCallback<Uri> uploadMsg,String acceptType) {
            if(mUploadMessage != null){
                mUploadMessage.onReceiveValue(null);
                setmUploadMessage(null);
            }
            setmUploadMessage(uploadMsg);
            showMessagePopupWindow();
        }
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, "");
        }

        // A non-empty accept type together with a capture hint skips the popup: image types open
        // the camera, video types the recorder and anything else the file selector, and the hint
        // is passed on to pick the camera.
        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            if(mUploadMessage != null){
                mUploadMessage.onReceiveValue(null);
                setmUploadMessage(null);
            }
            setmUploadMessage(uploadMsg);
            if(!TextUtils.isEmpty(acceptType) && !TextUtils.isEmpty(capture)){
                if(acceptType.contains("image")){
                    takePhoto(capture);
                }else if(acceptType.contains("video")){
                    recordVideo(capture);
                }else {
                    fileSelector();
                }
            }else {
                showMessagePopupWindow();
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            if(mFilePathMessage != null){
                mFilePathMessage.onReceiveValue(null);
                setmFilePathMessage(null);
            }
            setmFilePathMessage(filePathCallback);
            if(fileChooserParams.getAcceptTypes().length > 0){
                String type = fileChooserParams.getAcceptTypes()[0];
                // Remembered for fileSelector: image or video types use the image picker, anything
                // else the generic chooser.
                which = !TextUtils.isEmpty(type) &&  (type.contains("image") || type.contains("video"));
                if(fileChooserParams.isCaptureEnabled()){
                    if(type.contains("image")){
                        takePhoto();
                    }else if(type.contains("video")){
                        recordVideo();
                    }else {
                        fileSelector();
                    }
                }else {
                    showMessagePopupWindow();
                }
            }else {
                showMessagePopupWindow();
            }
            return true;
        }
    };

    private void takePhoto(){
        takePhoto("");
    }

    /**
     * Builds a fresh file name on each call: yiban_camera1.jpg, then yiban_camera2.jpg and so on,
     * counting from the creation of this activity.
     */
    private String getTempFileImage() {
        increaseImageCount++;
        return new StringBuilder("yiban_camera").append(increaseImageCount).append(".jpg").toString();
    }
    /**
     * Opens the camera for a file-chooser request once camera and storage access are granted. When
     * permission must be asked, the answer arrives through the shared permissionResult field, and
     * a denial cancels the pending chooser callbacks.
     */
    private void takePhoto(final String capture) {
        boolean isPermission = PermissionUtil.hasPermission(this, "android.permission.CAMERA") && PermissionUtil
                .isExternalStoragePermitted();
        if(isPermission){
            handCameraResult(capture);
        }else {
            permissionResult = new PermissionResult() {
                @Override
                public void onDeny(String permission) {
                    showWarnToast(permission);
                    cancelCallback();
                }

                @Override
                public void onGrant(String permission) {
                    handCameraResult(capture);
                }
            };
            PermissionUtil.requestPermissions(this, new String[] {"android.permission.CAMERA",
                    "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"
            }, 0);
        }
    }

    /**
     * Starts the system camera writing into a new temporary file. From Nougat on the file is
     * shared through the app's FileProvider, since plain file URIs may not be passed to other apps
     * there. The URI is saved in CacheCenter under temp_image_memory_uri so the FILECHOOSER_CAMERA
     * result can hand it to the WebView.
     */
    private void handCameraResult(String capture){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String filename = getTempFileImage();
        FileUtil.removeFile(BitmapUtil.getTempPhotoPath() + File.separator + filename);
        File photoFile = new File(BitmapUtil.getTempPhotoPath() + File.separator + filename);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", photoFile);
        } else {
            uri = Uri.fromFile(photoFile);
        }
        //value取值1--前置摄像头，value取值2--默认打开后置摄像头
        if(!TextUtils.isEmpty(capture) && !"user".equals(capture)){
            intent.putExtra("camerasensortype", 1);// 调用前置摄像头
        }else {
            intent.putExtra("camerasensortype", 2);// 调用后置摄像头
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        intent.putExtra("android.intent.extra.screenOrientation", 0);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        CacheCenter.getInstance(getActivity()).put("temp_image_memory_uri", uri.toString());
        startActivityForResult(intent, FILECHOOSER_CAMERA);
    }

    private void recordVideo() {
        recordVideo("");
    }

    /**
     * Always asks for camera and storage permissions, unlike takePhoto, which checks first. On
     * grant it opens the system video recorder at high quality, limited to 20 seconds; the
     * FILECHOOSER_VIDEO result turns its URI into a file URI for the page.
     */
    private void recordVideo(final String capture){
        permissionResult = new PermissionResult() {
            @Override
            public void onDeny(String permission) {
                showWarnToast(permission);
                cancelCallback();
            }

            @Override
            public void onGrant(String permission) {
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                //value取值1--前置摄像头，value取值2--默认打开后置摄像头
                if(!TextUtils.isEmpty(capture) && !"user".equals(capture)){
                    intent.putExtra("camerasensortype", 1);// 调用前置摄像头
                }else {
                    intent.putExtra("camerasensortype", 2);// 调用后置摄像头
                }
                intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 20);
                startActivityForResult(intent, FILECHOOSER_VIDEO);
            }
        };
        PermissionUtil.requestPermissions(this, new String[] {"android.permission.CAMERA",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"
        }, 0);
    }

    /**
     * Picks the image picker or the generic chooser according to which, as last set by
     * onShowFileChooser.
     */
    private void fileSelector(){
        if(which){
            chooseFile();
        }else {
            chooseAllFile();
        }
    }

    /**
     * Single JPEG or PNG pick through Matisse after the storage permission; its
     * FILECHOOSER_RESULTCODE result answers the pending chooser callbacks, and a denial cancels
     * them.
     */
    private void chooseFile() {
        PermissionUtil.requestExternalStoragePermission(this, 0, new PermissionResult() {
            @Override
            public void onDeny(String permission) {
                showWarnToast(permission);
                cancelCallback();
            }

            @Override
            public void onGrant(String permission) {
                Matisse.from(LightAppActivity.this)
                        .choose(MimeType.of(MimeType.JPEG,MimeType.PNG))
                        .countable(true)
                        .maxSelectable(1)
                        .showSingleMediaType(true)
                        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        .thumbnailScale(1)
                        .imageEngine(new Glide4Engine())
                        .forResult(FILECHOOSER_RESULTCODE);
            }
        });

    }

    /**
     * Any openable file of any type through the system chooser; the FILECHOOSERALL_RESULTCODE
     * result passes its URI, or null, to the pending callbacks.
     */
    private void chooseAllFile(){
        PermissionUtil.requestExternalStoragePermission(this, 0, new PermissionResult() {
            @Override
            public void onDeny(String permission) {
                showWarnToast(permission);
                cancelCallback();
            }

            @Override
            public void onGrant(String permission) {
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                startActivityForResult(Intent.createChooser(i, "本地文件"), FILECHOOSERALL_RESULTCODE);
            }
        });

    }

    /**
     * Answers both pending chooser callbacks with null and clears them; the WebView takes null as
     * a cancelled choice, and the page can then open another chooser.
     */
    private void cancelCallback() {
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
            setmUploadMessage(null);
        }
        if (mFilePathMessage != null) {
            mFilePathMessage.onReceiveValue(null);
            setmFilePathMessage(null);
        }
    }

    public void setmFilePathMessage(ValueCallback<Uri[]> filePathMessage) {
        mFilePathMessage = filePathMessage;
    }

    public void setmUploadMessage(ValueCallback<Uri> mUploadMessage) {
        this.mUploadMessage = mUploadMessage;
    }

    /**
     * Shows the bottom popup offering file, photo or video and dims the window to half alpha while
     * it is open. Dismissing without a choice cancels the pending chooser callbacks; the flag is
     * reset and full alpha restored in every case.
     */
    public void showMessagePopupWindow(){
        messagePopupWindow = new MessagePopupWindow(this, 8, itemsOnClick);
        setBackgroundAlpha(0.5f);
        messagePopupWindow.setBackgroundDrawable(new PaintDrawable());
        messagePopupWindow.showAtLocation((View) findViewById(R.id.relative), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//底部

        messagePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                if(!isChoosed) {
                    cancelCallback();
                }
                isChoosed = false;
                setBackgroundAlpha(1f);
            }
        });
    }

    /**
     * Changes the alpha of the whole window: 0.5 while the popup is open and 1 after it closes.
     */
    public void setBackgroundAlpha(float f){
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(layoutParams);
    }

    /**
     * Sets isChoosed before dismissing, because dismiss runs the listener that would otherwise
     * cancel the chooser callback the chosen action is about to answer.
     */
    View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_aim_extra:
                    isChoosed = true;
                    fileSelector();
                    break;
                case R.id.tv_aim_message:
                    isChoosed = true;
                    takePhoto();
                    break;
                case R.id.tv_aim_scanning:
                    isChoosed = true;
                    recordVideo();
                    break;
                default:
                    break;
            }
            messagePopupWindow.dismiss();
        }
    };

    /**
     * Overlay layout: the WebView fills the parent and the title bar is aligned to its top, so
     * page content runs under a transparent bar.
     */
    private void setFrameMode() {
        RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(webViewParams);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(
                R.dimen.widget_custom_titlebar_height));
        titleParams.addRule(RelativeLayout.ALIGN_TOP, R.id.page_webview_wv);
        mTitleBar.setLayoutParams(titleParams);
    }

    /**
     * Stacked layout: the title bar sits at the top and the WebView is placed below it.
     */
    private void setFrameModeVertical(){
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(
                R.dimen.widget_custom_titlebar_height));
        mTitleBar.setLayoutParams(titleParams);


        RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        webViewParams.addRule(RelativeLayout.BELOW, R.id.widget_custom_titlebar);
        mWebView.setLayoutParams(webViewParams);

    }

    CustomTitleBar.OnTitleBarBackListener onTitleBarBackListener = new CustomTitleBar.OnTitleBarBackListener() {

        @Override
        public void onBtnBackPressed() {
            goBack();
        }
    };

    /**
     * Steps back through the WebView history first and closes the activity only when there is
     * none; both the title bar back button and the system back key use it.
     */
    private void goBack() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    /**
     * The close button leaves the light app at once, whatever the history; initTitleBar hides it
     * and onPageFinished shows it once there is history.
     */
    View.OnClickListener onCenterButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Bridge registered as demo. Its methods are called on the WebView's JavaScript thread, so
     * each posts to mHandler to start the camera or album on the main thread.
     */
    final class ImageUploadJavaScriptInterface extends JavaScriptBaseInterface {

        public ImageUploadJavaScriptInterface(Context context) {
            super(context);
        }

        @android.webkit.JavascriptInterface
        public void clickOnCamera() {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    doCamera();
                }
            });
        }

        @android.webkit.JavascriptInterface
        public void clickOnAlbum() {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    doAlbum();
                }
            });
        }
    }

    /**
     * Loads the light app's link through loadUrl so the extra headers are added; posting to the
     * WebView runs the load from its message queue after setup has finished.
     */
    private void loadAppUrl() {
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

    /**
     * Callback for mHandler. Only HTML_INFO_CHANGED triggers work; every message, including any
     * sent by DownloadUtils, is reported as handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == HTML_INFO_CHANGED) {
            changeTitleBarColor();
        }
        return true;
    }

    /**
     * Points the shared upload task at exactly one source, a content URI from the camera or a file
     * path from the album, clearing the other, and starts it. With neither given the task keeps
     * its previous source.
     */
    private void startUploadTask(Uri uri, String filepath) {
        if (mUploadTask == null) {
            mUploadTask = new UploadImageTask();
        }
        if (uri != null) {
            mUploadTask.setUri(uri);
            mUploadTask.setFilepath(null);
        } else if (!TextUtils.isEmpty(filepath)) {
            mUploadTask.setFilepath(filepath);
            mUploadTask.setUri(null);
        }
        mUploadTask.doQuery();
    }

    /**
     * Decides for each navigation whether the WebView, another app or a download takes it, and
     * after every page load injects the scripts that give the page its token, metadata and ready
     * event.
     */
    private class CustomWebViewClient extends WebViewClient {

        /**
         * Checks run in order: block list URLs are dropped; weixin, alipays, mqqapi, tel, sms and
         * mailto go to other apps; http apk links are downloaded; other non-web schemes open only
         * when registered in the app_support_scheme preference. Light apps with source 0 or 1 then
         * load as is; otherwise an authorize URL on the app's domain without a token is reloaded
         * with the session appended. Everything else resets the title bar and loads normally, as
         * do URLs whose checks threw.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            super.shouldOverrideUrlLoading(view, url);
            LogManager.getInstance().d(TAG, "shouldOverrideUrlLoading:" + url);
            // Set before any check, so even blocked or handed-off URLs become the share and report
            // URL.
            mCurrentUrl = url;
            try {
                if (BlockListHelper.getInstance().isContainBlockList(url)) {
                    return true;
                } else if (url.startsWith("weixin://") || url.startsWith("alipays://")||url.startsWith("mqqapi://")
                        ||url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("mailto:")) {
                    IntentHelper.actionStartActivity(LightAppActivity.this, url);
                    return true;
                } else if (url.startsWith("http") && url.endsWith(".apk")) {
                    if (NetUtil.getNetworkState(LightAppActivity.this) == 1) {
                        PermissionUtil.requestExternalStoragePermission(LightAppActivity.this, 0, new PermissionResult() {
                            @Override
                            public void onDeny(String permission) {
                                showWarnToast(permission);
                            }

                            @Override
                            public void onGrant(String permission) {
                                String downloadFileName = System.currentTimeMillis() + ".apk";
                                showToast("文件资料正在下载，请稍后到资料库中查看 :" + downloadFileName);
                                mDownloader.downloadFile(url, FileDownloader.DEFAULT_PATH, downloadFileName, true);
                            }
                        });
                    } else {
                        showDialog("当前为非wifi网络,将产生流量,确定下载吗？", url,null);
                    }
                    // Returning true stops the WebView from loading the apk link itself.
                    return true;
                } else if (!url.startsWith("http") && !url.startsWith("ftp") && !url.startsWith("file")
                        && !url.startsWith("rtsp") && !url.startsWith("mms")) {
                    // 仅打开已登记的外部 scheme，其余一律拦截
                    String schemes = SpHelper.getString("app_support_scheme");
                    if (!TextUtils.isEmpty(schemes)) {
                        JSONArray array = new JSONArray(schemes);
                        for (int i = 0; i < array.length(); i++) {
                            if (url.startsWith(array.getString(i))) {
                                IntentHelper.actionStartActivity(LightAppActivity.this, url);
                                return true;
                            }
                        }
                    }
                    return true;
                }
                // Sources 0 and 1 skip both the token rewrite and revertTitleBar.
                if (mThinApp.getSource() == 1 || mThinApp.getSource() == 0) {
                    return false;
                }
                if (!url.contains("token") && url.contains("cgibin/oauth/authorize") && WebUtil.hasYiBanDomain(url)) {
                    // Example: an authorize URL ending in ?client=x becomes
                    // ?client=x&token=<session> and goes through loadUrl, so the extra headers are
                    // added as well.
                    String tokenUrl = url + "&token=" + JsonResponse.loadSession(getActivity());
                    loadUrl(tokenUrl);
                    return true;
                }
            } catch (Exception e) {
                LogManager.getInstance().e(TAG, e.getMessage());
            }
            revertTitleBar();
            return false;
        }

        /**
         * Marks the page as loading, which blocks sharing until onPageFinished, and adds a
         * client=android cookie for the URL being loaded.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            isLoadCompleted = false;
            CookieManager cookieManager = CookieManager.getInstance();
            String CookieStr = "client=android";
            cookieManager.setCookie(url, CookieStr);
            super.onPageStarted(view, url, favicon);
            LogManager.getInstance().d(TAG, "onPageStarted");
            if (!url.equalsIgnoreCase(mOriginalUrl)) {
                m_pbLoding.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Runs after every load in this order: session token for needTokenUrl hosts, then HTML
         * capture for pages inside urls or metadata extraction for all others, then the
         * YibanDeviceReady event, progress bar off, close button when there is history and the
         * screen-size call. isLoadCompleted is set only at the very end, so sharing stays blocked
         * until all of these are queued.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogManager.getInstance().d(TAG, "onPageFinished");
            for(int i=0;i<needTokenUrl.length;i++){
                // Stops at the first matching host, so setToken is sent only once per load.
                if (isHostMatch(url, needTokenUrl[i])) {
                    mWebView.loadUrl(sendJSFunction("setToken", JsonResponse.loadSession(YibanApplication.getContext())));
                    break;
                }
            }
            boolean isLoadedYiBanJs = false;
            for (String s : urls) {
                if (url != null && url.contains(s)) {
                    isLoadedYiBanJs = true;
                    break;
                }
            }
            if (isLoadedYiBanJs) {
                // Asks the page to pass its whole HTML to InJavaScriptLocalObj.showSource, which
                // fills mHtml and extractData.
                view.loadUrl("javascript:window.local_obj.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
            }else {
                // Injects a script defining yibanPrivateGetWebExtentData, which collects
                // document.title, the description meta tag and the last icon link into a JSON
                // string such as {"title":"T", "icon":"I"}; the trailing comma and space are cut
                // before the closing brace is added.
                String mGetHtmlURL = "javascript:var script=document.createElement(\"script\");script.type=\"text/javascript\";" +
                        "script.text='function yibanPrivateGetWebExtentData(){" +
                        "var meta=document.getElementsByTagName(\"meta\");" +
                        "var data={};" +
                        "data.title=document.title;" +
                        "for(i in meta){" +
                        "if(typeof meta[i].name!=\"undefined\"&&meta[i].name.toLowerCase()==\"description\"){" +
                        "data.description=meta[i].content}}" +
                        "var link=document.getElementsByTagName(\"link\");" +
                        "for(i in link){" +
                        "if(typeof link[i].rel!=\"undefined\"&&link[i].rel.toLowerCase().indexOf(\"icon\")!=-1){" +
                        "var img=new Image();" +
                        "img.src=link[i].href;" +
                        "data.icon=img.src}}" +
                        "var invokeMsg=\"{\";" +
                        "if(typeof data.title!=\"undefined\"){invokeMsg=invokeMsg+\\'\"title\":\"\\'+data.title+\\'\", \\'}" +
                        "if(typeof data.description!=\"undefined\"){invokeMsg=invokeMsg+\\'\"description\":\"\\'+data.description+\\'\", \\'}" +
                        "if(typeof data.icon!=\"undefined\"){invokeMsg=invokeMsg+\\'\"icon\":\"\\'+data.icon+\\'\", \\'}" +
                        "if(invokeMsg.length>2){invokeMsg=invokeMsg.substring(0,invokeMsg.length-2);}" +
                        "invokeMsg=invokeMsg+\"}\";" +
                        "return invokeMsg};';" +
                        "document.getElementsByTagName(\"head\")[0].appendChild(script);";
                mWebView.loadUrl(mGetHtmlURL);
                // evaluateJavascript returns the result as a quoted JSON string with escaped
                // quotes; removing every backslash and the outer quote pair turns
                // "{\"title\":\"T\"}" into {"title":"T"} for Gson. A parse failure leaves the
                // previous metadata in place.
                mWebView.evaluateJavascript("javascript:window.yibanPrivateGetWebExtentData()",
                        new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                try {
                                    value = value.replaceAll("\\\\", "");
                                    yibanGetWebExtentDataStr = new Gson().fromJson(value.substring(1, value.length() - 1), YibanGetWebExtentData.class) ;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
            // Fires the YibanDeviceReady document event so page scripts can wait for it before
            // calling the bridge.
            String embedFunction = "javascript:function yibanPrivateDispatchReadyEvent(){var event = window.document.createEvent('Events'); event.initEvent('YibanDeviceReady', false, false); window.document.dispatchEvent(event);} yibanPrivateDispatchReadyEvent();";
            view.loadUrl(embedFunction);
            m_pbLoding.setVisibility(View.GONE);
            if (mWebView.canGoBack()) {
                mTitleBar.displayCenterBtn(true);
            }
            view.loadUrl(evalScreenSize);
            isLoadCompleted = true;
        }

    }

    /**
     * Share button. With page HTML captured it shares in interface mode from the HTML extract;
     * otherwise it fills the htmlShare fields from the injected metadata, with the app name as
     * title fallback, and shares in the other mode. Nothing happens until the page has finished
     * loading; the shareFeeds bridge method repeats the same logic.
     */
    View.OnClickListener onRightButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mHtml != null && isLoadCompleted) {
                extractData = ExtractUtil.extractWebSource(mHtml, 40);
                extractData.setShareThinAppName(getAppName());
                extractData.setSource(mThinApp.getSource());
                showSharePop(true);
            } else if (isLoadCompleted) {
                if (yibanGetWebExtentDataStr != null) {
                    htmlShareUrl = mCurrentUrl;
                    htmlShareTitle = TextUtils.isEmpty(yibanGetWebExtentDataStr.getTitle()) ? getAppName() : yibanGetWebExtentDataStr.getTitle();
                    htmlShareText = TextUtils.isEmpty(yibanGetWebExtentDataStr.getDescription()) ? "" : yibanGetWebExtentDataStr.getDescription();
                    htmlShareIcon = TextUtils.isEmpty(yibanGetWebExtentDataStr.getIcon()) ? "" : yibanGetWebExtentDataStr.getIcon();
                } else {
                    htmlShareUrl = mCurrentUrl;
                    htmlShareTitle = getAppName();
                }
                showSharePop(false);
            }
        }
    };


    /**
     * Single JPEG or PNG pick for the demo bridge and the yiban_photo action; the
     * REQUEST_CODE_FOR_ALBUM result is either uploaded or returned as Base64, depending on
     * isJsCameraSign.
     */
    private void doAlbum() {
        PermissionUtil.requestExternalStoragePermission(this, 0, new PermissionResult() {
            @Override
            public void onDeny(String permission) {
                showWarnToast(permission);
            }

            @Override
            public void onGrant(String permission) {
                Matisse.from(LightAppActivity.this)
                        .choose(MimeType.of(MimeType.JPEG,MimeType.PNG))
                        .countable(true)
                        .maxSelectable(1)
                        .showSingleMediaType(true)
                        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        .thumbnailScale(1)
                        .imageEngine(new Glide4Engine())
                        .forResult(REQUEST_CODE_FOR_ALBUM);
            }
        });
    }

    /**
     * Takes a photo once camera and storage permissions are granted through permissionResult. With
     * isJsCameraSign the app's own CameraActivity is used and returns a photo path; otherwise the
     * system camera writes to a fixed yiban_camera.jpg whose URI is cached for the
     * REQUEST_CODE_FOR_CAMERA result to upload. A missing SD card or any failure shows a warning.
     */
    private void doCamera() {
        permissionResult = new PermissionResult() {
            @Override
            public void onDeny(String permission) {
                showWarnToast(permission);
            }

            @Override
            public void onGrant(String permission) {
                try {
                    if (GlobalSetting.getInstance().isSDCardAvailable()) {
                        if (isJsCameraSign) {
                            Intent i = new Intent(getActivity(), CameraActivity.class);
                            i.putExtra("intent_extra_prompt_text", getResources().getString(
                                    R.string.shake_open_camera_prompt_text));
                            startActivityForResult(i, REQUEST_CODE_FOR_CAMERA);
                        } else {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            FileUtil.removeFile(BitmapUtil.getTempPhotoPath() + File.separator + "yiban_camera.jpg");
                            File photoFile = new File(BitmapUtil.getTempPhotoPath() + File.separator + "yiban_camera.jpg");
                            Uri uri;
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                                uri = FileProvider.getUriForFile(LightAppActivity.this,
                                        getApplicationContext().getPackageName() + ".fileprovider", photoFile);
                            } else {
                                uri = Uri.fromFile(photoFile);
                            }
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                            intent.putExtra("android.intent.extra.screenOrientation", 0);
                            CacheCenter.getInstance(getActivity()).put("temp_image_memory_uri", uri.toString());
                            startActivityForResult(intent, REQUEST_CODE_FOR_CAMERA);
                        }
                    } else {
                        showWarnToast("没有sd卡");
                    }
                } catch (Exception e) {
                    showWarnToast("没有sd卡");
                    LogManager.getInstance().w(TAG, "take picture error", e);
                }
            }
        };
        PermissionUtil.requestPermissions(this, new String[] {"android.permission.CAMERA",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"
        }, 0);
    }

    /**
     * Built on first use and reused; each button closes the dialog after starting the camera or
     * the album.
     */
    private void showPhotoDialog() {
        if (mPhotoDialog == null) {
            mPhotoDialog = new Dialog(this, R.style.MenuDialog);
            View v =
                    LayoutInflater.from(this).inflate(R.layout.dialog_photoselect,
                            null);
            View.OnClickListener btnListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.llCapture:
                            doCamera();
                            break;
                        case R.id.llAlbum:
                            doAlbum();
                            break;
                    }
                    mPhotoDialog.dismiss();
                }
            };
            v.findViewById(R.id.llCapture).setOnClickListener(btnListener);
            v.findViewById(R.id.llAlbum).setOnClickListener(btnListener);
            mPhotoDialog.setContentView(v);
            mPhotoDialog.setCanceledOnTouchOutside(true);
        }
        mPhotoDialog.show();
    }

    /**
     * Non-OK results either report the Bluetooth refusal to the page or cancel the pending chooser
     * callbacks, then return early. OK results are dispatched by request code. In both paths the
     * result is also forwarded to the Tencent SDK so QQ share listeners receive their callbacks.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode != RESULT_OK) {
            if (requestCode == REQUEST_ENABLE_BT) {
                sendErrorMessage("蓝牙不可用");
            } else {
                cancelCallback();
            }
            OpenQQUtil.getQQInstance(this);
            Tencent.onActivityResultData(requestCode, resultCode, intent, null);
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_FOR_ALBUM:
                if(intent == null){
                    return;
                }
                // Only the first picked path is used; the picker allows a single selection anyway.
                List<String> list = Matisse.obtainPathResult(intent);
                if(list.size() <= 0){
                    return;
                }
                pb = new PhotoBean();
                pb.setUrl(list.get(0));
                if (isJsCameraSign) {
                    isJsCameraSign = false;
                    // Loading and PNG-encoding the image run on a worker thread, off the main
                    // thread; message 6 then delivers the Base64 text to the page callback on the
                    // main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String encode = encode(pb.getUrl());
                            Message msg = new Message();
                            msg.what = 6;
                            msg.obj = encode;
                            handler.sendMessage(msg);
                        }
                    }).start();
                } else {
                    startUploadTask(null,pb.getUrl());
                }
                break;
            case REQUEST_CODE_FOR_CAMERA:
                if (isJsCameraSign) {
                    isJsCameraSign = false;
                    // CameraActivity returns the captured photo path in intent_extra_photo; the
                    // result intent must be present here.
                    final String photo = intent.getExtras().getString("intent_extra_photo");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String encode = encode(photo);
                            Message msg = new Message();
                            msg.what = 6;
                            msg.obj = encode;
                            handler.sendMessage(msg);
                        }
                    }).start();
                } else {
                    // The URI that doCamera stored before launching the camera; an empty value
                    // means nothing is uploaded.
                    String memoryUri =  CacheCenter.getInstance(this).getAsString("temp_image_memory_uri");
                    LogManager.getInstance().d(TAG,memoryUri);
                    if(!TextUtils.isEmpty(memoryUri)){
                        startUploadTask(Uri.parse(memoryUri),null);
                    }
                }
                break;
            case FILECHOOSER_CAMERA:
                // Both chooser callback forms receive the capture URI saved by handCameraResult.
                String memoryUri =  CacheCenter.getInstance(this).getAsString("temp_image_memory_uri");
                if(mUploadMessage != null){
                    mUploadMessage.onReceiveValue(Uri.parse(memoryUri));
                    setmUploadMessage(null);
                }
                if (mFilePathMessage != null) {
                    mFilePathMessage.onReceiveValue(new Uri[]{Uri.parse(memoryUri)});
                    setmFilePathMessage(null);
                }
                break;
            case FILECHOOSER_VIDEO:
                // Converts the recorder's content URI to a file path and gives the page a file
                // URI; an unresolved path answers null so the chooser still completes.
                Uri data = null;
                if(intent != null && resultCode == RESULT_OK){
                    data = intent.getData();
                }
                final String path = FileUtil.getPath(this, data);
                if(!TextUtils.isEmpty(path)) {
                    Uri uri = Uri.fromFile(new File(path));
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(uri);
                        setmUploadMessage(null);
                    }
                    if (mFilePathMessage != null) {
                        mFilePathMessage.onReceiveValue(new Uri[]{uri});
                        setmFilePathMessage(null);
                    }

                }else {
                    if(mUploadMessage != null){
                        mUploadMessage.onReceiveValue(null);
                        setmUploadMessage(null);
                    }
                    if (mFilePathMessage != null) {
                        mFilePathMessage.onReceiveValue(null);
                        setmFilePathMessage(null);
                    }

                }
                break;
            // Passes the single chosen URI, or null when no data came back, to whichever callback
            // is pending.
            case FILECHOOSERALL_RESULTCODE:
                Uri resultUri = null;
                if(intent != null){
                    resultUri = intent.getData();
                }
                if(mUploadMessage != null){
                    mUploadMessage.onReceiveValue(resultUri);
                    setmUploadMessage(null);
                }
                if (mFilePathMessage != null) {
                    mFilePathMessage.onReceiveValue(new Uri[]{resultUri});
                    setmFilePathMessage(null);
                }
                break;
            // The single-Uri callback gets intent.getData(), while the array callback gets every
            // URI in Matisse's result list.
            case FILECHOOSER_RESULTCODE:
                Uri tempUri = null;
                if (intent != null && resultCode == RESULT_OK) {
                    tempUri = intent.getData();
                }
                if(mUploadMessage != null){
                    mUploadMessage.onReceiveValue(tempUri);
                    setmUploadMessage(null);
                }
                if (mFilePathMessage != null) {
                    if(intent == null){
                        return;
                    }
                    List<Uri> listUri = Matisse.obtainResult(intent);
                    if(listUri.size() <= 0){
                        return;
                    }
                    Uri[] uris = list2Array(listUri);
                    mFilePathMessage.onReceiveValue(uris);
                    setmFilePathMessage(null);
                }
                break;
            // When CaptureActivity returns a type extra, its value is sent as
            // {"action":"uuid","value":...} to the page callback or mobile2js; otherwise a
            // non-empty yiban_scan_result goes to the page's getScanResult.
            case CAPTURE_RESULTCODE:
                if (!TextUtils.isEmpty(intent.getStringExtra("type"))) {
                    StringBuilder jsonStr = new StringBuilder();
                    jsonStr.append("{\"action\":\"uuid\",\"value\":\"" + intent.getStringExtra("type") + "\"}");
                    LogManager.getInstance().i("aaa", "jsonStr:" + jsonStr.toString());
                    mWebView.loadUrl(sendJSFunction(TextUtils.isEmpty(callback) ? "mobile2js" : callback, jsonStr
                            .toString()));
                } else {
                    if (!TextUtils.isEmpty(intent.getStringExtra("yiban_scan_result"))) {
                        mWebView.loadUrl(sendJSFunction("getScanResult", intent.getStringExtra("yiban_scan_result")));
                    }
                }
                break;
            // 8210 is the request code that share channel 1 in matchShareChannel uses to pick a
            // chat target; the result sends the share messages.
            case 8210:
                handleShareResult(intent);
                break;
            case REQUEST_CODE_FOR_REPORT:
                handleReportResult();
                break;
            case REQUEST_ENABLE_BT:
                handlerBLResult(ibeaconAction);
                break;
            // A result from ReleaseAimActivity, which opensnew starts, reloads the current page.
            case AIM_RELEASE:
                mWebView.reload();
                break;
            default:
                break;
        }

        OpenQQUtil.getQQInstance(this);
        Tencent.onActivityResultData(requestCode, resultCode, intent, null);
    }

    private Uri[] list2Array(List<Uri> list){
        Uri[] uris = new Uri[list.size()];
        for (int i = 0,length = list.size(); i < length; i++){
            uris[i] = list.get(i);
        }
        return uris;
    }

    /**
     * Loads the image at the path, compresses it as PNG and returns Base64 text with spaces and
     * line breaks removed, so it fits in the single-quoted argument that sendJSFunction builds.
     * The quality value has no effect for PNG, which is lossless.
     */
    private String encode(String pictruePath) {
        Bitmap bitmap = BitmapUtil.loadImageForPath(getActivity(), pictruePath);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        byte[] result = Base64.encode(output.toByteArray(), 0);
        String s = new String(result);
        s = s.replace(" ", "").replace("\n", "").replace("\r", "");
        return s;
    }

    /**
     * Reports an in-app share of mCurrentUrl to the share-log API with type 1; the class adds no
     * result handling of its own.
     */
    private class LogBackTask extends BaseRequestCallBack {
        HttpPostTask mTask;

        @Override
        public void doQuery() {

            String reqUrl = APIActions.ApiApp_Logs_Share(1, mCurrentUrl);
            mTask = new HttpPostTask(getActivity(), reqUrl, this);
            mTask.execute();
        }

    }

    void startLogsTask() {
        LogBackTask logTask = new LogBackTask();
        logTask.doQuery();
    }

    /**
     * Logs a third-party share with the type chosen in matchShareChannel: 3 and 4 for the two
     * WeChat targets, 1 for QQ and 2 for QZone.
     */
    private class LogThirdBackTask extends BaseRequestCallBack {
        private int type;
        public LogThirdBackTask(int type) {
            this.type = type;
        }

        @Override
        public void doQuery() {
            String reqUrl = APIActions.ApiApp_Logs_Share_Third(type, mCurrentUrl);
            HttpPostTask postTask = new HttpPostTask(getActivity(), reqUrl, this);
            postTask.execute();
        }

        @Override
        public void onResult(JSONObject result) {
            super.onResult(result);
            LogManager.getInstance().e(TAG, "RESULT=" + result.toString());
        }
    }

    private void startThirdLogsTask(int type){
        LogThirdBackTask logTask = new LogThirdBackTask(type);
        logTask.doQuery();
    }

    /**
     * Reports a share to the server, taking the item id from mCurrentUrl. With isFeeds false,
     * player pages use the text after the last '#' and personal pages the text after the last '=';
     * with isFeeds true, feed pages use the text between the last id= and the last &recommendType,
     * so ...?id=42&recommendType=3 gives 42. matchShareChannel passes true, the WeChat and QQ
     * completion callbacks pass false, and index or null failures are only printed.
     */
    private void startShareResultTask(boolean isFeeds) {
        if (mCurrentUrl != null && mCurrentUrl.contains("mobile/player") && !isFeeds) {
            try {
                if (mCurrentUrl.lastIndexOf("#") != -1) {
                    String currentId = mCurrentUrl.substring(mCurrentUrl.lastIndexOf("#") + 1);
                    String reqUrl = APIActions.ApiApp_Voice_Share(currentId, mCurrentUrl);
                    VoiceShareTask voiceShareTask = new VoiceShareTask(reqUrl, currentId);
                    voiceShareTask.doQuery();
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        } else if (mCurrentUrl != null && mCurrentUrl.contains("mobile/personal") && !isFeeds) {
            try {
                if (mCurrentUrl.lastIndexOf("=") != -1) {
                    String currentId = mCurrentUrl.substring(mCurrentUrl.lastIndexOf("=") + 1);
                    String reqUrl = APIActions.ApiApp_Voice_Share(currentId, mCurrentUrl);
                    VoiceShareTask voiceShareTask = new VoiceShareTask(reqUrl, currentId);
                    voiceShareTask.doQuery();
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        } else if (mCurrentUrl != null && isFeeds && (mCurrentUrl.contains("feed.host.example") || mCurrentUrl.contains("news.staging.example"))) {
            try {
                if (mCurrentUrl.lastIndexOf("=") != -1) {
                    String currentId = mCurrentUrl.substring(mCurrentUrl.lastIndexOf("id=") + 3, mCurrentUrl.lastIndexOf("&recommendType"));
                    String reqUrl = APIActions.ApiApp_AIM_Share(currentId, aimTag);
                    VoiceShareTask voiceShareTask = new VoiceShareTask(reqUrl, currentId);
                    voiceShareTask.doQuery();
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the extracted id, plus recommend_type when aimTag came with the intent, to the given
     * share URL; the response is only logged.
     */
    private class VoiceShareTask extends BaseRequestCallBack {
        private String url;
        private String author_id;

        public VoiceShareTask(String url, String author_id) {
            this.url = url;
            this.author_id = author_id;
        }

        @Override
        public void doQuery() {
            super.doQuery();
            List<NameValuePair> postParams = new ArrayList<>();
            postParams.add(new BasicNameValuePair("id", author_id));
            if (!TextUtils.isEmpty(aimTag)) {
                postParams.add(new BasicNameValuePair("recommend_type", aimTag));
            }
            HttpPostTask postTask = new HttpPostTask(getActivity(), url, this, postParams);
            postTask.execute();
        }

        @Override
        public void onResult(JSONObject result) {
            super.onResult(result);
            LogManager.getInstance().e(TAG, "RESULT=" + result.toString());
        }

        @Override
        public void onError(int status, String jsonData) {
            super.onError(status, jsonData);
        }
    }

    /**
     * Stores the mode for the listener, creates the share popup once and shows it anchored to the
     * root layout.
     */
    public void showSharePop(final boolean isInterface) {
        shareIsInterface = isInterface;
        if(popShareWidget == null) {
            popShareWidget = new PopShareWidget(this, new PopShareInterface() {
                @Override
                public void onClick(int position) {
                    matchShareChannel(String.valueOf(position), shareIsInterface);
                }
            });
        }
        popShareWidget.showPopWindow(findViewById(R.id.relative));
    }

    /**
     * Confirms a download on a network state other than 1. The positive button, labelled 取消, only
     * closes; the negative one, labelled 确定, asks for storage access and then downloads, naming
     * the file after the current time with .apk when no name was given.
     */
    private void showDialog(String msg, final String url,final String filename) {
        final CreateDialog createDialog = new CreateDialog(this);
        createDialog.setMessage(msg);
        createDialog.setPositiveText("取消");
        createDialog.setPositiveButton(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                createDialog.destoryDialog();
            }
        });
        createDialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                PermissionUtil.requestExternalStoragePermission(LightAppActivity.this, 0, new PermissionResult() {
                    @Override
                    public void onDeny(String permission) {
                        showWarnToast(permission);
                    }

                    @Override
                    public void onGrant(String permission) {
                        createDialog.destoryDialog();
                        if(TextUtils.isEmpty(filename)) {
                            String downloadFileName = System.currentTimeMillis() + ".apk";
                            showToast("文件资料正在下载，请稍后到资料库中查看 :" + downloadFileName);
                            mDownloader.downloadFile(url, FileDownloader.DEFAULT_PATH, downloadFileName, true);
                        }else {
                            showToast("文件资料正在下载，请稍后到资料库中查看 :" + filename);
                            mDownloader.downloadFile(url, FileDownloader.DEFAULT_PATH, filename, true);
                        }
                    }
                });
            }
        });
        createDialog.initDialog();
        createDialog.showDialog();
    }

    private String getShareTitle() {
        return getAppName();
    }

    /**
     * Runs the share channel picked in the popup, where channelId is the position as text: 1 picks
     * a chat target, 2 opens a new post, 3 and 4 share to WeChat targets 0 and 1, 5 and 6 to QQ
     * and QZone, 7 clears the cache and reloads, 8 opens the report screen and 9 copies the link.
     * isInterface picks the source: true uses mCurrentUrl and extractData from the page HTML,
     * false the htmlShare fields.
     */
    private void matchShareChannel(String channelId, boolean isInterface) {
        if (channelId.equals("1")) {
            startShareResultTask(true);
            Intent intent = new Intent(getActivity(), RecentContactsActivity.class);
            intent.putExtra("intent_extra_share_dynamic", true);
            if(isInterface){
                // Interface mode reuses extractData exactly as the share button or showSource left
                // it.
                intent.putExtra("intent_extra_share_url", StringUtil.UrlToBeShared(mCurrentUrl));
                intent.putExtra("intent_extra_share_extractdata",extractData);
            } else {
                intent.putExtra("intent_extra_share_url", StringUtil.UrlToBeShared(htmlShareUrl));
                ExtractData extractData = new ExtractData();
                // Null metadata falls back to resource strings for title and text; an empty string
                // is kept as it is.
                extractData.setTitle(htmlShareTitle == null ? getResources().getString(R.string.yiban_web) : htmlShareTitle);
                extractData.setText(htmlShareText == null ? getResources().getString(R.string.yiban_click_detail) : htmlShareText);
                if(htmlShareIcon != null) {
                    List<String> strings = new ArrayList<>();
                    strings.add(htmlShareIcon);
                    extractData.setImageUrl(strings);
                }
                intent.putExtra("intent_extra_share_extractdata", extractData);
            }
            startActivityForResult(intent, 8210);
        } else if (channelId.equals("2")) {
            startShareResultTask(true);
            // The non-interface post is built from the htmlShare fields; in interface mode nothing
            // opens when extractData is null.
            if(!isInterface) {
                Intent intent = new Intent(getActivity(), ReleaseDynamicActivity.class);
                intent.putExtra("intent_extra_share_dynamic", true);
                intent.putExtra("intent_extra_share_url", StringUtil.UrlToBeShared(htmlShareUrl));
                ExtractData extractData = new ExtractData();
                extractData.setTitle(htmlShareTitle == null ? getResources().getString(R.string.yiban_web) : htmlShareTitle);
                extractData.setText(htmlShareText == null ? getResources().getString(R.string.yiban_click_detail) : htmlShareText);
                if(htmlShareIcon != null) {
                    List<String> strings = new ArrayList<>();
                    strings.add(htmlShareIcon);
                    extractData.setImageUrl(strings);
                }
                intent.putExtra("intent_extra_share_extractdata", extractData);
                startActivity(intent);
            } else {
                if(extractData != null) {
                    Intent intent = new Intent(getActivity(), ReleaseDynamicActivity.class);
                    intent.putExtra("intent_extra_share_dynamic", true);
                    intent.putExtra("intent_extra_share_url", StringUtil.UrlToBeShared(mCurrentUrl));
                    intent.putExtra("intent_extra_share_extractdata", extractData);
                    startActivity(intent);
                }
            }
        } else if (channelId.equals("3")) {
            startShareResultTask(true);
            if (YibanApplication.isWeixinAvilible(this)) {
                startThirdLogsTask(3);
                shareToWeChat(0,isInterface);
            } else {
                showWarnToast("未安装微信,不能分享");
            }
        } else if (channelId.equals("4")) {
            startShareResultTask(true);
            if (YibanApplication.isWeixinAvilible(this)) {
                startThirdLogsTask(4);
                shareToWeChat(1,isInterface);
            } else {
                showWarnToast("未安装微信,不能分享");
            }
        } else if (channelId.equals("5")) {
            startShareResultTask(true);
            if (YibanApplication.isQQClientAvailable(this)) {
                startThirdLogsTask(1);
                shareToQQ(isInterface);
            } else {
                showWarnToast("未安装QQ,不能分享");
            }
        } else if (channelId.equals("6")) {
            startShareResultTask(true);
            if (YibanApplication.isQQClientAvailable(this)) {
                startThirdLogsTask(2);
                shareToQZone(isInterface);
            } else {
                showWarnToast("未安装QQ,不能分享");
            }
        } else if (channelId.equals("7")) {
            // Channel 7 clears the WebView cache, then reloads the current page in interface mode
            // or loads htmlShareUrl through loadUrl otherwise.
            clearCache();
            if(isInterface) {
                if (mWebView != null) {
                    mWebView.reload();
                }
                LogManager.getInstance().i("aaa", "mCurrentUrl:" + mCurrentUrl);
            }else {
                loadUrl(htmlShareUrl);
                LogManager.getInstance().i("aaa", "htmlShareUrl:" + htmlShareUrl);
            }
        } else if (channelId.equals("8")) {
            // Report details come from mCurrentUrl and the intent's report comment in interface
            // mode and from the share URL and text otherwise; missing values become empty strings,
            // and the REQUEST_CODE_FOR_REPORT result shows the success dialog.
            String url = "";
            String comment = "";
            Intent intent = new Intent(this, com.telratra.app.activity.ReportCategoryActivity.class);
            intent.putExtra("intent_extra_is_report_user", false);
            if(isInterface) {
                url = mCurrentUrl;
                comment = TextUtils.isEmpty(reportComment) ? "" : reportComment;
                intent.putExtra("intent_extra_report_url", url);
                intent.putExtra("intent_extra_report_comment",comment);
            }else {
                url = htmlShareUrl;
                comment = TextUtils.isEmpty(htmlShareText) ? "" : htmlShareText;
                intent.putExtra("intent_extra_report_url", url);
                intent.putExtra("intent_extra_report_comment",comment);
            }
            String username = TextUtils.isEmpty(reportUsername) ? "" : reportUsername;
            intent.putExtra("intent_extra_report_username", username);
            startActivityForResult(intent, REQUEST_CODE_FOR_REPORT);
        } else if (channelId.equals("9")) {
            // The copied link has its access_token parameters removed by regExrToken.
            final ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if(isInterface){
                clip.setPrimaryClip(ClipData.newPlainText(null, regExrToken(mCurrentUrl)));
            } else {
                clip.setPrimaryClip(ClipData.newPlainText(null, regExrToken(htmlShareUrl)));
            }
            showToast(R.string.clip_board_succ);
        }
    }

    /**
     * Builds the WeChat share card; target is 0 for channel 3 and 1 for channel 4. Interface mode
     * uses the app name, the page's full extracted text or a default description and the image
     * name shareWeChat.png; the other mode uses the htmlShare fields with resource fallbacks. The
     * URL always passes through UrlToBeShared and regExrToken.
     */
    private void shareToWeChat(int target,boolean isInterface) {
        WeShareBean bean = new WeShareBean();
        if(isInterface){
            bean.setTitle(getShareTitle());
            LogManager.getInstance().i("aaa", "aaa:::" + regExrToken(StringUtil.UrlToBeShared(mCurrentUrl)));
            bean.setWebpageUrl(regExrToken(StringUtil.UrlToBeShared(mCurrentUrl)));
            if (extractData!=null && !TextUtils.isEmpty(extractData.getFullText())) {
                bean.setDescription(extractData.getFullText());
            } else {
                bean.setDescription(getResources().getString(R.string.yiban_click_detail));
            }
            bean.setImagePath("shareWeChat.png");
        } else {
            bean.setWebpageUrl(regExrToken(StringUtil.UrlToBeShared(htmlShareUrl)));
            bean.setTitle(htmlShareTitle == null ? getResources().getString(R.string.yiban_web) : htmlShareTitle);
            bean.setDescription(htmlShareText == null ? getResources().getString(R.string.yiban_click_detail) : htmlShareText);
            bean.setImagePath(htmlShareIcon == null ? "shareWeChat.png" : htmlShareIcon);
        }
        WeChat.getInstance(this).wechatShare(target, bean);
    }

    @Override
    public void onReq(BaseReq arg0) {

    }

    /**
     * WeChat SDK reply; only a successful share calls startShareResultTask(false), every other
     * code is just logged.
     */
    @Override
    public void onResp(BaseResp resp) {
        final String tag = "WXEntryActivity";
        LogManager.getInstance().e(tag, "code=" + resp.errCode);
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            startShareResultTask(false);
        }
    }

    /**
     * WeChat share replies arrive as a new intent for this activity; handleIntent routes them to
     * onReq and onResp.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        WeChat.getInstance(this).getWxApi().handleIntent(intent, this);
    }

    /**
     * Shares to QQ only when OpenQQUtil.isPicInit succeeds and returns silently otherwise.
     * Interface mode uses the share photo path and extracted text, the other mode the htmlShare
     * fields; completion calls startShareResultTask(false), while errors and cancel are ignored.
     */
    private void shareToQQ(boolean isInterface) {
        if(!OpenQQUtil.isPicInit(this)){
            return;
        }
        QQShareBean bean = new QQShareBean();
        bean.setAppName(getResources().getString(R.string.app_name));
        if(isInterface) {
            bean.setImageUrl(OpenQQUtil.getSharePhotoPath());
            if (extractData!=null && !TextUtils.isEmpty(extractData.getFullText())) {
                bean.setSummary(extractData.getFullText());
            } else {
                bean.setSummary(getResources().getString(R.string.yiban_click_detail));
            }
            bean.setTargetUrl(regExrToken(StringUtil.UrlToBeShared(mCurrentUrl)));
            bean.setTitle(getShareTitle());
        } else {
            bean.setTargetUrl(regExrToken(StringUtil.UrlToBeShared(htmlShareUrl)));
            bean.setTitle(htmlShareTitle == null ? getResources().getString(R.string.yiban_web) : htmlShareTitle);
            bean.setSummary(htmlShareText == null ? getResources().getString(R.string.yiban_click_detail) : htmlShareText);
            if(htmlShareIcon != null) {
                bean.setImageUrl(htmlShareIcon);
            }
        }
        OpenQQUtil.shareToQQ(this, bean, new IUiListener() {

            @Override
            public void onError(UiError arg0) {

            }

            @Override
            public void onComplete(Object arg0) {
                startShareResultTask(false);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * QZone variant: interface mode sends no single image URL but a one-item list with the share
     * photo path; the other mode sends the icon both ways when present and an empty list
     * otherwise.
     */
    private void shareToQZone(boolean isInterface) {
        if(!OpenQQUtil.isPicInit(this)){
            return;
        }
        QQShareBean bean = new QQShareBean();
        bean.setAppName(getResources().getString(R.string.app_name));
        if(isInterface) {
            bean.setImageUrl(null);
            if (extractData!=null && !TextUtils.isEmpty(extractData.getFullText())) {
                bean.setSummary(extractData.getFullText());
            } else {
                bean.setSummary(getResources().getString(R.string.yiban_click_detail));
            }
            bean.setTargetUrl(regExrToken(StringUtil.UrlToBeShared(mCurrentUrl)));
            bean.setTitle(getShareTitle());
            ArrayList<String> imageUrls = new ArrayList<String>();
            imageUrls.add(OpenQQUtil.getSharePhotoPath());
            bean.setImageUrls(imageUrls);
        } else {
            bean.setTargetUrl(regExrToken(StringUtil.UrlToBeShared(htmlShareUrl)));
            bean.setTitle(htmlShareTitle);
            bean.setSummary(htmlShareText == null ? getResources().getString(R.string.yiban_click_detail) : htmlShareText);
            ArrayList<String> imageUrls = new ArrayList<String>();
            if(htmlShareIcon != null) {
                bean.setImageUrl(htmlShareIcon);
                imageUrls.add(htmlShareIcon);
            }
            bean.setImageUrls(imageUrls);
        }
        OpenQQUtil.shareToQzone(this, bean, new IUiListener() {
            @Override
            public void onError(UiError arg0) {

            }

            @Override
            public void onComplete(Object arg0) {
                startShareResultTask(false);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Clears the WebView cache including its disk files; used by channel 7 and by enableCache.
     */
    private void clearCache() {
        mWebView.clearCache(true);
    }

    @Override
    public boolean HandlerUserChatMessage(ChatMessage message) {

        return false;
    }

    @Override
    public boolean HandlerTalkGroupChatMessage(ChatMessage message) {

        return false;
    }

    @Override
    public boolean HandlerTalkGroupOperateMemberChatMessage(SystemRequest request) {

        return false;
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
     * Sends a saved chat message on the main thread, choosing the send call by chatType, then
     * writes it to the local table chosen by mCurrentType as it is when the runnable runs.
     */
    private void postMessage(final ChatMessage msg,final ChatType chatType){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean sent = false;
                switch (chatType) {
                    case GROUP:
                        sent = sendTalkGroupChatMessage(msg);
                        break;
                    case USER:
                        sent = sendUserChatMessage(msg);
                        break;
                    default:
                        break;
                }
                LogManager.getInstance().d(TAG,"发送成功: " + sent);
                switch (mCurrentType) {
                    case GROUP:
                        ChatDatabaseManager.getInstance(getActivity()).writeOneChatMessageForTalkGroup(msg);
                        break;
                    case USER:
                        ChatDatabaseManager.getInstance(getActivity()).writeOneChatMessageForUser(msg);
                        break;
                }


            }
        });
    }

    /**
     * Bridge registered as local_obj. Its methods are called on the WebView's JavaScript thread;
     * those that touch views or start multi-step flows move to the main thread, the rest start
     * activities directly.
     */
    final class InJavaScriptLocalObj {
        /**
         * Receives the HTML requested in onPageFinished; stores it, extracts the share data, asks
         * mHandler to recolour the title bar and applies the page's share-button meta tag.
         */
        @android.webkit.JavascriptInterface
        public void showSource(String html) {
            LogManager.getInstance().e(TAG, html);
            if (TextUtils.isEmpty(html)) {
                return;
            }
            mHtml = html;
            extractData = ExtractUtil.extractWebSource(mHtml,
                    40);
            mHandler.sendEmptyMessage(HTML_INFO_CHANGED);
            parserHtmlForShare(html);
        }

        /**
         * Page request for a location; with both location permissions it starts the map location
         * at once, otherwise it asks and continues on grant.
         */
        @android.webkit.JavascriptInterface
        public void yibanhtml5location() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(PermissionUtil.hasPermission("android.permission.ACCESS_COARSE_LOCATION")
                            && PermissionUtil.hasPermission("android.permission.ACCESS_FINE_LOCATION")){
                        handlerYibanHtml5Location();
                    }else {
                        permissionResult = new PermissionResult() {
                            @Override
                            public void onDeny(String permission) {
                                showWarnToast(permission);
                            }

                            @Override
                            public void onGrant(String permission) {
                                handlerYibanHtml5Location();
                            }
                        };
                        PermissionUtil.requestPermissions(LightAppActivity.this, new String[] {
                                "android.permission.ACCESS_COARSE_LOCATION",
                                "android.permission.ACCESS_FINE_LOCATION"}, 0);
                    }
                }
            });
        }

        /**
         * Main entry for page requests. The JSON carries action, params and callback; for example
         * {"action":"yiban_device","callback":"cb"} becomes message 15 and answers cb with device
         * data. Parsing runs on the main thread, the shared fields are overwritten on each call
         * and the whole object is stored per action for the handler. Unknown actions are stored
         * but do nothing, and invalid JSON is only printed.
         */
        @android.webkit.JavascriptInterface
        public void js2mobile(final String json) {
            LogManager.getInstance().i("aaa", "js2mobile:" + json);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jo = new JSONObject(json);
                        action = jo.optString("action");
                        params = jo.optJSONObject("params");
                        callback = jo.optString("callback");
                        Message msgObject = Message.obtain();
                        msgObject.obj = params;
                        js2mobiles.put(action, jo);
                        switch (action) {
                            case "uuid":
                                msgObject.what = 3;
                                handler.sendMessage(msgObject);
                                break;
                            case "ibeacon_open":
                                msgObject.what = 4;
                                handler.sendMessage(msgObject);
                                break;
                            case "ibeacon_close":
                                msgObject.what = 5;
                                handler.sendMessage(msgObject);
                                break;
                            // Camera and album actions run at once instead of through the handler,
                            // and set isJsCameraSign so their results go back as Base64 text.
                            case "camera_sign":
                                isJsCameraSign = true;
                                doCamera();
                                break;
                            case "m_access_token":
                                msgObject.what = 7;
                                handler.sendMessage(msgObject);
                                break;
                            case "changetitlecolor":
                                msgObject.what = 8;
                                handler.sendMessage(msgObject);
                                break;
                            case "showsharebutton":
                                msgObject.what = 9;
                                handler.sendMessage(msgObject);
                                break;
                            case "yibanshare":
                                msgObject.what = 10;
                                handler.sendMessage(msgObject);
                                break;
                            case "previewimages":
                                msgObject.what = 11;
                                handler.sendMessage(msgObject);
                                break;
                            case "yiban_photo":
                                isJsCameraSign = true;
                                doAlbum();
                                break;
                            case "yiban_miao_user":
                                msgObject.what = 12;
                                handler.sendMessage(msgObject);
                                break;
                            case "yiban_miao_topic":
                                msgObject.what = 13;
                                handler.sendMessage(msgObject);
                                break;
                            case "yiban_qrencode":
                                msgObject.what = 14;
                                handler.sendMessage(msgObject);
                                break;
                            case "yiban_device":
                                msgObject.what = 15;
                                handler.sendMessage(msgObject);
                                break;
                            case "yiban_login":
                                msgObject.what = 16;
                                handler.sendMessage(msgObject);
                                break;
                            case "yiban_square":
                                msgObject.what = 17;
                                handler.sendMessage(msgObject);
                                break;
                            case "yiban_sport":
                                msgObject.what = 18;
                                handler.sendMessage(msgObject);
                                break;
                            case "yiban_miao":
                                msgObject.what = 19;
                                handler.sendMessage(msgObject);
                                break;
                            case "yiban_h5":
                                msgObject.what = 20;
                                handler.sendMessage(msgObject);
                                break;
                            case "yiban_vr_image":
                                // VR actions also run directly and need params with a vrurl;
                                // without params they are ignored.
                                if (params == null) break;
                                String pic = params.optString("vrurl");
                                PlayerActivity.playPic(LightAppActivity.this, Uri.parse(pic));
                                break;
                            case "yiban_vr_video":
                                if (params == null) break;
                                String video = params.optString("vrurl");
                                PlayerActivity.playVideo(LightAppActivity.this, Uri.parse(video));
                                break;
                            case "config_nav_bar":
                                msgObject.what = 21;
                                handler.sendMessage(msgObject);
                                break;
                            case "yiban_start_ibeacon":
                                msgObject.what = 22;
                                handler.sendMessage(msgObject);
                                break;
                            case "yiban_stop_ibeacon":
                                msgObject.what = 23;
                                handler.sendMessage(msgObject);
                                break;
                            case "set_nav_bar_hidden":
                                msgObject.what = 24;
                                handler.sendMessage(msgObject);
                                break;
                            case "set_nav_bar_transparent":
                                msgObject.what = 25;
                                handler.sendMessage(msgObject);
                                break;
                            case "set_page_orientation":
                                msgObject.what = 26;
                                handler.sendMessage(msgObject);
                                break;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        }

        /**
         * Expects a numeric user id as text and opens that user's home page, clearing activities
         * above it.
         */
        @android.webkit.JavascriptInterface
        public void user(String obj) {
            if (!TextUtils.isEmpty(obj)) {
                Intent intent = new Intent(getActivity(), UserHomePageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("intent_extra_user_id", Integer.valueOf(obj).intValue());
                startActivity(intent);
            }
        }

        @android.webkit.JavascriptInterface
        public void addContact(String obj) {
            if (!TextUtils.isEmpty(obj)) {
                Intent intent = new Intent(getActivity(), AddFriendActivity.class);
                intent.putExtra("intent_extra_user_id", Integer.valueOf(obj).intValue());
                startActivity(intent);
            }
        }

        /**
         * Page-triggered share following the same rules as the title bar share button, run on the
         * main thread.
         */
        @android.webkit.JavascriptInterface
        public void shareFeeds(String obj) {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (mHtml != null && isLoadCompleted) {
                        extractData = ExtractUtil.extractWebSource(mHtml,
                                40);
                        extractData.setShareThinAppName(getAppName());
                        extractData.setSource(mThinApp.getSource());
                        showSharePop(true);
                    } else if (isLoadCompleted) {
                        if (yibanGetWebExtentDataStr != null) {
                            htmlShareUrl = mCurrentUrl;
                            htmlShareTitle = TextUtils.isEmpty(yibanGetWebExtentDataStr.getTitle()) ? getAppName() : yibanGetWebExtentDataStr.getTitle();
                            htmlShareText = TextUtils.isEmpty(yibanGetWebExtentDataStr.getDescription()) ? "" : yibanGetWebExtentDataStr.getDescription();
                            htmlShareIcon = TextUtils.isEmpty(yibanGetWebExtentDataStr.getIcon()) ? "" : yibanGetWebExtentDataStr.getIcon();
                        } else {
                            htmlShareUrl = mCurrentUrl;
                            htmlShareTitle = getAppName();
                        }
                        showSharePop(false);
                    }
                }
            });
        }

        /**
         * Opens the dialler with the number filled in; the call itself is left to the user.
         */
        @android.webkit.JavascriptInterface
        public void phone(String no) {
            if (!TextUtils.isEmpty(no)) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                        + no));
                startActivity(intent);
            }
        }

        /**
         * Opens a mail composer addressed to the given address.
         */
        @android.webkit.JavascriptInterface
        public void mail(String mailAddress) {
            if (!TextUtils.isEmpty(mailAddress)) {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"
                        + mailAddress));
                startActivity(intent);
            }
        }

        /**
         * A target containing :// is opened as a URI by whichever app handles it; otherwise it is
         * taken as a package name and that package's launch intent is started. Failures, including
         * an unknown package, are only printed.
         */
        @android.webkit.JavascriptInterface
        public void app(String target) {
            if (!TextUtils.isEmpty(target)) {
                try {
                    Intent intent = new Intent();
                    if (target.contains("://")) {
                        intent.setData(Uri.parse(target));
                    } else {
                        intent = getPackageManager().getLaunchIntentForPackage(target);
                    }
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Replies through message 0, which calls the page's getAppVersion with the app version.
         */
        @android.webkit.JavascriptInterface
        public void appversion (){
            Message msgObject = Message.obtain();
            msgObject.what = 0;
            handler.sendMessage(msgObject);
        }


        /**
         * Shows the capture-or-album dialog on the main thread.
         */
        @android.webkit.JavascriptInterface
        public void camera() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showPhotoDialog();
                }
            });

        }

        /**
         * Only the value 1 opens the new post screen; its AIM_RELEASE result reloads the page.
         */
        @android.webkit.JavascriptInterface
        public void opensnew(String obj) {
            if("1".equals(obj)){
                Intent intent = new Intent(getActivity(), ReleaseAimActivity.class);
                intent.putExtra("image_lightappactivity", "html");
                startActivityForResult(intent, AIM_RELEASE);
            }
        }

        /**
         * Hands the URL to whichever app views it instead of downloading it inside this app.
         */
        @android.webkit.JavascriptInterface
        public void download(String url) {
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            }
        }

        @android.webkit.JavascriptInterface
        public void downloadFile(String url) {
            startDownloading(url);
        }

        /**
         * Opens the QR scanner once the camera permission is granted; the CAPTURE_RESULTCODE
         * result is sent back to the page.
         */
        @android.webkit.JavascriptInterface
        public void encode() {
            permissionResult = new PermissionResult() {
                @Override
                public void onDeny(String permission) {
                    showWarnToast(permission);
                }

                @Override
                public void onGrant(String permission) {
                    startActivityForResult(new Intent(LightAppActivity.this, CaptureActivity.class), CAPTURE_RESULTCODE);
                }
            };
            PermissionUtil.requestPermissions(getActivity(), new String[] {"android.permission.CAMERA"}, 0);
        }

        /**
         * Closes the activity whatever the WebView history holds.
         */
        @android.webkit.JavascriptInterface
        public void back() {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    finish();
                }
            });
        }
    }

    /**
     * Every app-initiated load goes through here. Hosts matching urls get a Bearer Authorization
     * header and a loginToken header with the stored session, the app version, and a signature
     * made by DesUtils from userId_token_millis_random, where random runs from 0 to 9999. The
     * signature is sent only for a user id above 0 with a non-empty token, and with its newlines
     * removed.
     */
    public void loadUrl(String url) {
        Map<String, String> headers = new HashMap<String, String>();
        boolean isLoadedYiBanJs = false;
        for (String s : urls) {
            if (url!= null && isHostMatch(url, s)) {
                isLoadedYiBanJs = true;
                break;
            }
        }
        if (isLoadedYiBanJs) {
            String loginToken = com.telratra.framework.net.http.support.JsonResponse.loadSession(YibanApplication
                    .getContext());
            headers.put("Authorization", "Bearer " + loginToken);
            String key = User.getCurrentUser().getUserId() + "_" + loginToken + "_" + System
                    .currentTimeMillis() + "_" + (int) Math.floor(new Random().nextDouble() * 10000);
            String signature = DesUtils.encode(key);
            if (signature != null && User.getCurrentUser().getUserId() > 0 && !TextUtils.isEmpty(loginToken)) {
                headers.put("signature",signature.replace("\n",""));
            }
            headers.put("loginToken",loginToken);
            headers.put("AppVersion", GlobalSetting.getInstance().getAppVersion());
        }
        loadUrlFromWebView(url, headers);
    }

    /**
     * Does nothing for an empty URL or after onDestroy has released the WebView; subclasses can
     * override it to change how loads are issued.
     */
    protected void loadUrlFromWebView(String url, Map<String, String> headers) {
        if (mWebView != null && !TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url, headers);
        }
    }

    /**
     * 开始下载
     *
     * @param url
     */
    protected void startDownloading(final String url) {
        // Downloads a file on a worker thread after checking the SD card. The part before the
        // first '?' is percent-encoded with spaces as %20 and ':' and '/' restored, so a path
        // /files/a b.pdf becomes /files/a%20b.pdf, while the query after it is kept as is.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (!GlobalSetting.getInstance().isSDCardAvailable()) {
            showWarnToast(R.string.page_download_sdcard_error);
            return;
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    String[] temp = url.split("\\?");
                    String replacetemp = URLEncoder.encode(temp[0], "UTF-8").replaceAll("\\+", "%20").replaceAll("%3A", ":").replaceAll("%2F", "/");
                    String newUrl = replacetemp + "?" + (temp.length > 1 ? temp[1] : "");
                    DownloadUtils.downloadFile(newUrl.trim(), newUrl.trim(), mHandler, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();

    }

    /**
     * Title used for the bar and for shares: the last page title, else the light app's name, else
     * 网页.
     */
    public String getAppName() {
        if (!TextUtils.isEmpty(htmlTitle)) {
            return htmlTitle;
        } else {
            if(mThinApp != null && !TextUtils.isEmpty(mThinApp.getAppName())){
                return mThinApp.getAppName();
            }else {
                return "网页";
            }
        }
    }

    /**
     * Reads the yibanmobile meta tag: the matched tag has its prefix and quotes removed and &quot;
     * turned back into quotes, so content="{&quot;isshare&quot;:&quot;1&quot;}" becomes
     * {"isshare":"1"} and is parsed as JSON. Without the tag the share button is left as it is.
     */
    private void parserHtmlForShare(String html) {
        if (html == null) {
            return;
        }
        String mPatternYibanMobile = "<meta name=\"yibanmobile\" content=\".*?\"";
        Pattern patternYibanMobile = Pattern.compile(mPatternYibanMobile, Pattern.CASE_INSENSITIVE);
        Matcher m = patternYibanMobile.matcher(html);
        String yibanmobile = "";
        if (m.find()) {
            yibanmobile = m.group();
            yibanmobile = yibanmobile.replace("<meta name=\"yibanmobile\" content=\"", "").replace("\"", "");
            yibanmobile = yibanmobile.replace("&quot;","\"");
        }
        if (yibanmobile != null && yibanmobile.length() != 0) {
            try {
                String TAG_isshare = "isshare";
                JSONObject objyibanmobile = new JSONObject(yibanmobile);
                String isShareStr = objyibanmobile.optString(TAG_isshare);
                // Only isshare equal to 1 shows the share button; any other value hides it. The
                // change is posted to the button because this runs on the JavaScript thread.
                if (isShareStr != null && isShareStr.length() > 0 && "1".equalsIgnoreCase(isShareStr)) {
                    mTitleBar.getRightBtn().post(new Runnable() {
                        @Override
                        public void run() {
                            mTitleBar.getRightBtn().setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    mTitleBar.getRightBtn().post(new Runnable() {
                        @Override
                        public void run() {
                            mTitleBar.getRightBtn().setVisibility(View.GONE);
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends a shared page to the chat target picked in the contacts screen. A share card message
     * of type 13 with text [分享] is always built, and a plain text message of type 1 is added when
     * the user typed one. Each message is saved locally, written to the session list and posted
     * for sending. The success toast and share log follow even when the target type matches no
     * branch.
     */
    private void handleShareResult(Intent data) {
        if (data != null && data.getExtras() != null) {
            mObject = data.getExtras().get("intent_extra_repost_object");
            String url = data.getStringExtra("intent_extra_share_url");
            ExtractData extractData = (ExtractData) data
                    .getSerializableExtra("intent_extra_share_extractdata");
            ChatMessage msg = null;
            // extractData must be in the result; its message decides whether the text message is
            // sent as well.
            boolean sendMsg = !TextUtils.isEmpty(extractData.getMessage());
            if (sendMsg) {
                msg = new ChatMessage();
            }
            ChatMessage multiMsgMessage = new ChatMessage();
            // The card carries the first image URL or an empty string, and the extracted text
            // twice.
            MultiMsg multi = new MultiMsg(
                    extractData.getTitle(),
                    String.valueOf(extractData.getSource()),
                    extractData.getImageUrl().size() == 0 ? "" : extractData.getImageUrl().get(0), url,
                    extractData.getText(), extractData.getText(),extractData.getShareThinAppName());
            multiMsgMessage.setMultiMsg(multi);
            if (mObject instanceof SessionBrief) {
                SessionBrief sessionBrief = (SessionBrief) mObject;
                multiMsgMessage.setPoster(User.getCurrentUser().getUserId());
                multiMsgMessage.setUserKind(sessionBrief.getUserKind());
                multiMsgMessage.setTime(System.currentTimeMillis());
                multiMsgMessage.setPosition(0);
                multiMsgMessage.setStatus(0);
                multiMsgMessage.setAvatarUrl(User.getCurrentUser()
                        .getSmallAvatar());
                multiMsgMessage.setTargetName(sessionBrief.getTargetName());
                multiMsgMessage.setType(13);
                multiMsgMessage.setTouser(-1);
                multiMsgMessage.setTogroup(-1);
                multiMsgMessage.setText("[分享]");
                if (sendMsg) {
                    msg.setPoster(User.getCurrentUser().getUserId());
                    msg.setUserKind(sessionBrief.getUserKind());
                    msg.setTime(System.currentTimeMillis());
                    msg.setPosition(0);
                    msg.setStatus(0);
                    msg.setText(extractData.getMessage());
                    msg.setAvatarUrl(User.getCurrentUser()
                            .getSmallAvatar());
                    msg.setTargetName(sessionBrief.getTargetName());
                    msg.setType(1);
                    msg.setTouser(-1);
                    msg.setTogroup(-1);
                }
                // User kinds 1, 2 and 3 go to a talk group by target id and 4 to a single user;
                // any other kind sends nothing.
                switch (sessionBrief.getUserKind()) {
                    case 1:
                    case 2:
                    case 3:
                        // mCurrentType is set before each postMessage because the posted runnable
                        // reads it to pick the database table.
                        mCurrentType = ChatType.GROUP;
                        multiMsgMessage.setTogroup(sessionBrief.getTargetId());
                        multiMsgMessage = saveMessageForTalkGroup(multiMsgMessage);
                        writeOneSessionBriefForTalkGroup(multiMsgMessage);
                        postMessage(multiMsgMessage, ChatType.GROUP);
                        if (sendMsg) {
                            mCurrentType = ChatType.GROUP;
                            msg.setTogroup(sessionBrief.getTargetId());
                            msg = saveMessageForTalkGroup(msg);
                            writeOneSessionBriefForTalkGroup(msg);
                            postMessage(msg, ChatType.GROUP);
                        }
                        break;
                    case 4:
                        mCurrentType = ChatType.USER;
                        multiMsgMessage.setTouser(sessionBrief.getTargetId());
                        multiMsgMessage = saveMessageFromMeToOther(multiMsgMessage);
                        writeOneSessionBriefForUser(multiMsgMessage);
                        postMessage(multiMsgMessage, ChatType.USER);
                        if (sendMsg) {
                            mCurrentType = ChatType.USER;
                            msg.setTouser(sessionBrief.getTargetId());
                            msg = saveMessageFromMeToOther(msg);
                            writeOneSessionBriefForUser(msg);
                            postMessage(msg, ChatType.USER);
                        }
                        break;
                    default:
                        break;
                }
            } else if (mObject instanceof Contact) {
                mCurrentType = ChatType.USER;
                Contact contact = (Contact) mObject;
                multiMsgMessage.setMsgId("");
                multiMsgMessage.setPoster(User.getCurrentUser().getUserId());
                // Contacts are always person chats, so the user kind is fixed at 4.
                multiMsgMessage.setUserKind(4);
                multiMsgMessage.setTime(System.currentTimeMillis());
                multiMsgMessage.setPosition(0);
                multiMsgMessage.setStatus(0);
                multiMsgMessage.setAvatarUrl(User.getCurrentUser()
                        .getSmallAvatar());
                multiMsgMessage.setTargetName(contact.getPrioriNameWithNick());
                multiMsgMessage.setTouser(contact.getUserId());
                multiMsgMessage.setType(13);
                multiMsgMessage.setTogroup(-1);
                multiMsgMessage.setText("[分享]");
                multiMsgMessage = saveMessageFromMeToOther(multiMsgMessage);
                writeOneSessionBriefForUser(multiMsgMessage);
                postMessage(multiMsgMessage, ChatType.USER);
                if (sendMsg) {
                    msg.setMsgId("");
                    msg.setPoster(User.getCurrentUser().getUserId());
                    msg.setUserKind(4);
                    msg.setTime(System.currentTimeMillis());
                    msg.setPosition(0);
                    msg.setStatus(0);
                    msg.setText(extractData.getMessage());
                    msg.setAvatarUrl(User.getCurrentUser()
                            .getSmallAvatar());
                    msg.setTargetName(contact.getPrioriNameWithNick());
                    msg.setTouser(contact.getUserId());
                    msg.setType(1);
                    msg.setTogroup(-1);
                    msg = saveMessageFromMeToOther(msg);
                    writeOneSessionBriefForUser(msg);
                    postMessage(msg, ChatType.USER);
                }
            } else if (mObject instanceof Group) {
                mCurrentType = ChatType.GROUP;
                Group group = (Group) mObject;
                multiMsgMessage.setMsgId("");
                multiMsgMessage.setPoster(User.getCurrentUser().getUserId());
                multiMsgMessage.setUserKind(group.getUserKind());
                multiMsgMessage.setTime(System.currentTimeMillis());
                multiMsgMessage.setPosition(0);
                multiMsgMessage.setStatus(0);
                multiMsgMessage.setAvatarUrl(User.getCurrentUser()
                        .getSmallAvatar());
                multiMsgMessage.setTargetName(group.getGroupName());
                multiMsgMessage.setTogroup(group.getTalkGroupId());
                multiMsgMessage.setType(13);
                multiMsgMessage.setTouser(-1);
                multiMsgMessage.setText("[分享]");
                multiMsgMessage = saveMessageForTalkGroup(multiMsgMessage);
                writeOneSessionBriefForTalkGroup(multiMsgMessage);
                postMessage(multiMsgMessage, ChatType.GROUP);
                if (sendMsg) {
                    msg.setMsgId("");
                    msg.setPoster(User.getCurrentUser().getUserId());
                    msg.setUserKind(group.getUserKind());
                    msg.setTime(System.currentTimeMillis());
                    msg.setPosition(0);
                    msg.setStatus(0);
                    msg.setText(extractData.getMessage());
                    msg.setAvatarUrl(User.getCurrentUser()
                            .getSmallAvatar());
                    msg.setTargetName(group.getGroupName());
                    msg.setTogroup(group.getTalkGroupId());
                    msg.setType(1);
                    msg.setTouser(-1);
                    msg = saveMessageForTalkGroup(msg);
                    writeOneSessionBriefForTalkGroup(msg);
                    postMessage(msg, ChatType.GROUP);
                }
            } else if (mObject instanceof TalkGroup) {
                mCurrentType = ChatType.GROUP;
                TalkGroup talkgroup = (TalkGroup) mObject;
                multiMsgMessage.setMsgId("");
                multiMsgMessage.setPoster(User.getCurrentUser().getUserId());
                // Talk groups always use user kind 3.
                multiMsgMessage.setUserKind(3);
                multiMsgMessage.setTime(System.currentTimeMillis());
                multiMsgMessage.setPosition(0);
                multiMsgMessage.setStatus(0);
                multiMsgMessage.setAvatarUrl(User.getCurrentUser()
                        .getSmallAvatar());
                multiMsgMessage.setTargetName(talkgroup.getTalkGroupName());
                multiMsgMessage.setTogroup(talkgroup.getTalkGroupId());
                multiMsgMessage.setType(13);
                multiMsgMessage.setTouser(-1);
                multiMsgMessage = saveMessageForTalkGroup(multiMsgMessage);
                multiMsgMessage.setText("[分享]");
                writeOneSessionBriefForTalkGroup(multiMsgMessage);
                postMessage(multiMsgMessage, ChatType.GROUP);
                if (sendMsg) {
                    msg.setMsgId("");
                    msg.setPoster(User.getCurrentUser().getUserId());
                    msg.setUserKind(3);
                    msg.setTime(System.currentTimeMillis());
                    msg.setPosition(0);
                    msg.setStatus(0);
                    msg.setText(extractData.getMessage());
                    msg.setAvatarUrl(User.getCurrentUser()
                            .getSmallAvatar());
                    msg.setTargetName(talkgroup.getTalkGroupName());
                    msg.setTogroup(talkgroup.getTalkGroupId());
                    msg.setType(1);
                    msg.setTouser(-1);
                    msg = saveMessageForTalkGroup(msg);
                    writeOneSessionBriefForTalkGroup(msg);
                    postMessage(msg, ChatType.GROUP);
                }
            }
            showToast("分享成功");
            startLogsTask();
        }
    }

    /**
     * Updates the chat list entry for a person chat: when the current user sent the message the
     * avatar comes from the stored contact, otherwise from the message itself.
     */
    private void writeOneSessionBriefForUser(ChatMessage msg) {
        String friendAvatarUrl = "";
        if (msg.getPoster() == User.getCurrentUser()
                .getUserId()) {
            Contact contact = ChatDatabaseManager.getInstance(
                    getActivity()).readOneContact(msg.getTouser());
            if (contact != null) {
                friendAvatarUrl = contact.getSmallAvatarUrl();
            }
        } else {
            friendAvatarUrl = msg.getAvatarUrl();
        }
        ChatDatabaseManager.getInstance(this).writeOneSessionBriefForUser(
                new SessionBrief(msg.getTouser(), msg.getTargetName(), msg
                        .getUserKind(), friendAvatarUrl, msg.getPoster(), msg
                        .getText(), msg.getTime(), msg.getType(), msg
                        .getStatus(), 0));
    }

    /**
     * Updates the chat list entry for a talk group, taking the avatar from the stored group or
     * leaving it empty when the group is not stored.
     */
    private void writeOneSessionBriefForTalkGroup(ChatMessage msg) {
        TalkGroup group = ChatDatabaseManager.getInstance(
                getActivity()).readOneTalkGroup(msg.getTogroup());
        String avatarUrl = "";
        if (group != null) {
            avatarUrl = group.getAvatarUrl();
        }
        ChatDatabaseManager.getInstance(this).writeOneSessionBriefForTalkGroup(
                new SessionBrief(msg.getTogroup(), msg.getTargetName(), msg
                        .getUserKind(), avatarUrl, msg.getPoster(), msg
                        .getText(), msg.getTime(), msg.getType(), msg
                        .getStatus(), 0));
    }

    /**
     * Shows a success dialog that a touch outside cannot close and that closes itself after 2000
     * ms.
     */
    private void handleReportResult() {
        final Dialog reportSucceedDialog = new Dialog(this, R.style.MenuDialog);
        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_report_succeed, null);
        reportSucceedDialog.setContentView(view);
        reportSucceedDialog.setCanceledOnTouchOutside(false);
        reportSucceedDialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                reportSucceedDialog.dismiss();
            }
        }, 2000);
    }

    /**
     * Shows the message text, when there is any, as a toast and returns false.
     */
    @Override
    public boolean getMessageFromself(ChatMessage message) {

        if (message != null && !TextUtils.isEmpty(message.getMsg())) {
            showToast(message.getMsg());
        }
        return false;
    }

    /**
     * Gives the base class the talk group of the current share target: for a Group it reads the
     * stored talk group by id, for a TalkGroup it uses the object itself. When nothing is found a
     * new TalkGroup is built with the group's id and name, or 0 and an empty name for other
     * targets.
     */
    @Override
    public TalkGroup getTalkGroup() {
        int id = 0;
        String name = "";
        TalkGroup talkgroup = null;
        if(mObject instanceof Group){
            Group group = (Group) mObject;
            talkgroup = ChatDatabaseManager.getInstance(this)
                    .readOneTalkGroup(group.getTalkGroupId());
            id = group.getTalkGroupId();
            name = group.getGroupName();
        }else if(mObject instanceof TalkGroup){
            talkgroup = (TalkGroup) mObject;
        }
        if(talkgroup == null){
            talkgroup = new TalkGroup();
            talkgroup.setTalkGroupId(id);
            talkgroup.setTalkGroupName(name);
        }
        return talkgroup;
    }

    /**
     * Removes access_token parameters, matched case-insensitively with an optional leading '&' and
     * '=' or '/' before word characters, so p?x=1&access_token=ab12 becomes p?x=1.
     */
    private String regExrToken(String url) {

        return url.replaceAll("&?(?i)(access_token)[=|/]\\w+", "");
    }

    /**
     * Compares a URL's host with a domain, ignoring case. A domain with a leading dot matches any
     * host ending with it; a bare domain matches the host itself or a subdomain, so a.b matches
     * x.a.b but not xa.b. Null URLs, URLs without a host and empty domains never match.
     */
    private boolean isHostMatch(String url, String domain) {
        String host = url == null ? null : Uri.parse(url).getHost();
        if (host == null || TextUtils.isEmpty(domain)) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        String d = domain.toLowerCase(Locale.US);
        return d.startsWith(".") ? host.endsWith(d) : (host.equals(d) || host.endsWith("." + d));
    }

    /**
     * True when the URL's host matches any entry in urls; message 7 uses it to decide whether the
     * page gets the session token.
     */
    private boolean isTrustedUrl(String url) {
        for (String s : urls) {
            if (isHostMatch(url, s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * From KitKat on the system location mode must not be off; earlier versions need at least one
     * allowed provider. A missing setting counts as off.
     */
    public boolean isLocationEnabled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                int locationMode = Settings.Secure.getInt(this.getContentResolver(), Settings.Secure.LOCATION_MODE);
                return locationMode != Settings.Secure.LOCATION_MODE_OFF;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            String locationProviders = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * With location on, isSend is cleared and the map is set up with this activity as location
     * source, which makes the map call activate and start a one-shot fix that ends in
     * onLocationChanged. With location off, message 2 gives the page a failure text asking to turn
     * location on.
     */
    private void handlerYibanHtml5Location() {
        LogManager.getInstance().i("aaa", "isLocationEnabled():" + isLocationEnabled());
        if (isLocationEnabled()) {
            isSend = false;
            init();
        } else {
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("pos", "-打开\"定位服务\"以允许\"示例应用\"确定您的位置");
            msg.what = 2;
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }

    /**
     * Colours the bar from the page's extracted colour using its last eight characters, so
     * ...ff336699 gives alpha 255 and RGB 51, 102, 153. Any parse failure, including a value
     * shorter than eight characters, is logged and the bar keeps its colour.
     */
    public void changeTitleBarColor() {
        try {
            if (!TextUtils.isEmpty(extractData.color)) {
                String color = extractData.color.substring(extractData.color.length() - 8, extractData.color.length());
                int alpha = 255;
                // When those characters start with 0x the alpha stays 255, so 0x336699 gives
                // opaque 51, 102, 153.
                if (!"0x".equalsIgnoreCase(color.substring(0, 2))) {
                    alpha = Integer.valueOf(color.substring(0, 2), 16);
                }
                int red = Integer.valueOf(color.substring(2, 4), 16);
                int green = Integer.valueOf(color.substring(4, 6), 16);
                int blue = Integer.valueOf(color.substring(6), 16);
                LogManager.getInstance().e(TAG, "alpha : " + alpha + " red : " + red + " green : " + green + " blue : " + blue);
                mTitleBar.setBackgroundColorValue(Color.argb(alpha, red, green, blue));
            }
        } catch (Exception e) {
            LogManager.getInstance().e(TAG, e.toString());
        }
    }

    /**
     * Same parsing for a colour sent with the changetitlecolor action, without trimming: the first
     * two characters are alpha in hex, or 0x for opaque, followed by red, green and blue. For
     * example 80ff0000 gives red with alpha 128.
     */
    public void changeTitleBarColor(String color) {
        try {
            if (!TextUtils.isEmpty(color)) {
                int alpha = 255;
                if (!"0x".equalsIgnoreCase(color.substring(0, 2))) {
                    alpha = Integer.valueOf(color.substring(0, 2), 16);
                }
                int red = Integer.valueOf(color.substring(2, 4), 16);
                int green = Integer.valueOf(color.substring(4, 6), 16);
                int blue = Integer.valueOf(color.substring(6), 16);
                LogManager.getInstance().e(TAG, "alpha : " + alpha + " red : " + red + " green : " + green + " blue : " + blue);
                mTitleBar.setBackgroundColorValue(Color.argb(alpha, red, green, blue));
            }
        } catch (Exception e) {
            LogManager.getInstance().e(TAG, e.toString());
        }
    }

    /**
     * Gets the map once and reapplies the location layer settings on every location request.
     */
    private void init() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        setUpMap();
    }

    private void setUpMap() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.strokeColor(Color.BLACK);// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));// 设置圆形的填充颜色
        myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
    }

    /**
     * Handler 消息处理及 Lightapp 页面回调
     */
    {
        // Created in an instance initializer, so it exists before onCreate and belongs to the
        // thread that constructs the activity, the main thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String pos;
                try {
                    // Message numbers: 0 app version, 1 and 2 location result or failure, 3 device
                    // uuid, 4 and 22 beacon scans, 5 and 23 stop scanning, 6 encoded image, 7
                    // session token, 8 to 11 title colour, share button, share and image preview,
                    // 12 to 20 navigation, QR scan, device data, logout and sub pages, 21 and 24
                    // to 26 title bar and orientation. Any exception is printed, so one bad
                    // request does not end the activity.
                    switch (msg.what) {
                        case 0:
                            String version = GlobalSetting.getInstance()
                                    .getAppVersion();
                            mWebView.loadUrl(sendJSFunction("getAppVersion", version));
                            break;
                        case 1:
                            // Location JSON handed over by sendJs.
                            pos = msg.getData().getString("pos");
                            mWebView.loadUrl(sendJSFunction("yibanhtml5location", pos));
                            break;
                        case 2:
                            // Failure text from handlerYibanHtml5Location, or an empty string when
                            // onLocationChanged failed, appended to 定位失败.
                            pos = msg.getData().getString("pos");
                            pos = TextUtils.isEmpty(pos) ? "" : pos;
                            mWebView.loadUrl(sendJSFunction("yibanhtml5location", "定位失败" + pos));
                            break;
                        case 3:
                            // A uuid stored earlier is reused; otherwise handleUuidLogic builds
                            // one, which first needs the phone state permission.
                            String uuid = getStorageUUId();
                            if (!TextUtils.isEmpty(uuid)) {
                                mWebView.loadUrl(sendJSFunction(TextUtils.isEmpty(callback) ? "mobile2js" : callback, getUuidJsonString(uuid)));
                            } else {
                                //采用TelephonyManager.getDeviceId()获得DeviceId，需先取得读取手机状态权限
                                if (ActivityCompat.checkSelfPermission(LightAppActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                                    permissionResult = new PermissionResult() {
                                        @Override
                                        public void onDeny(String permission) {
                                            showWarnToast(permission);
                                        }

                                        @Override
                                        public void onGrant(String permission) {
                                            handleUuidLogic();
                                        }
                                    };
                                    PermissionUtil.requestPermissions(LightAppActivity.this, new String[]{
                                            "android.permission.READ_PHONE_STATE"}, 0);
                                    return;
                                }
                                handleUuidLogic();
                            }
                            break;
                        case 4:
                            // ibeacon_open scans under its own action name, so isContainUuid later
                            // keeps only the fixed beacon uuid.
                            if (js2mobiles.get("ibeacon_open") == null) {
                                return;
                            }
                            String ibeaconAction = js2mobiles.get("ibeacon_open").optString("action");
                            checkBluetooth(ibeaconAction);
                            break;
                        case 5:
                        case 23:
                            // Stops the scan early; the timed callback in handleBLCallback still
                            // runs and reports what was collected.
                            if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
                                mBluetoothAdapter.stopLeScan(mLeScanCallback);
                            }
                            break;
                        case 6:
                            // msg.obj holds the Base64 image text from the camera or album result.
                            mWebView.loadUrl(sendJSFunction(TextUtils.isEmpty(callback) ? "mobile2js" : callback, msg.obj + ""));
                            break;
                        case 7:
                            // The session token is sent only to pages whose current host matches
                            // urls; others get no reply.
                            if (mWebView == null || !isTrustedUrl(mWebView.getUrl())) {
                                break;
                            }
                            StringBuilder tokenJsonStr = new StringBuilder();
                            tokenJsonStr.append("{\"action\":\"m_access_token\",\"value\":\"" + JsonResponse.loadSession(YibanApplication.getContext()) + "\"}");
                            LogManager.getInstance().i("aaa", "jsonStr: m_access_token");
                            mWebView.loadUrl(sendJSFunction(TextUtils.isEmpty(callback) ? "mobile2js" : callback, tokenJsonStr.toString()));
                            break;
                        case 8:
                            if(js2mobiles.get("changetitlecolor") != null && js2mobiles.get("changetitlecolor").optJSONObject("params") != null){
                                changeTitleBarColor(js2mobiles.get("changetitlecolor").optJSONObject("params").optString("value"));
                            }
                            break;
                        case 9:
                            if(js2mobiles.get("showsharebutton") != null && js2mobiles.get("showsharebutton").optJSONObject("params") != null){

                                if("0".equals(js2mobiles.get("showsharebutton").optJSONObject("params").optString("value"))){
                                    mTitleBar.displayRightBtn(false);
                                }else {
                                    mTitleBar.displayRightBtn(true);
                                }
                            }
                            break;
                        case 10:
                            if(js2mobiles.get("yibanshare") != null && js2mobiles.get("yibanshare").optJSONObject("params") != null){
                                params = js2mobiles.get("yibanshare").optJSONObject("params");
                                // Missing keys become empty strings, which matchShareChannel then
                                // uses as given, so its null fallbacks do not apply.
                                htmlShareUrl = params.has("link") ? params.optString("link") : "";
                                htmlShareTitle = params.has("title") ? params.optString("title") : "";
                                htmlShareText = params.has("content") ? params.optString("content") : "";
                                htmlShareIcon = params.has("icon") ? params.optString("icon") : "";
                                showSharePop(false);
                            }
                            break;
                        case 11:
                            if(js2mobiles.get("previewimages") != null && js2mobiles.get("previewimages").optJSONObject("params") != null){
                                // Expects a value array of image URLs; the same list serves as
                                // full and thumbnail images, and the viewer opens at the first.
                                JSONArray picArray = js2mobiles.get("previewimages").optJSONObject("params").optJSONArray("value");
                                ArrayList<String> images = new ArrayList<>();
                                for (int i = 0; i < picArray.length(); i++){
                                    images.add(picArray.optString(i));
                                }
                                Intent it = new Intent(getActivity(), AimPhotoActivity.class);
                                it.putStringArrayListExtra("image_list_values_raw", images);
                                it.putStringArrayListExtra("image_list_values_thumb", images);
                                it.putExtra("image_list_index",0);
                                it.putExtra("image_list_title", "详情");
                                startActivity(it);
                            }
                            break;
                        case 12:
                            if(js2mobiles.get("yiban_miao_user") != null && js2mobiles.get("yiban_miao_user").optJSONObject("params") != null){
                                String idUser = js2mobiles.get("yiban_miao_user").optJSONObject("params").optString("mid");
                                if(!TextUtils.isEmpty(idUser)) {
                                    Intent it = new Intent(getActivity(), Aim2SelfActivity.class);
                                    it.putExtra("intent_extra_user_id", idUser);
                                    startActivity(it);
                                }
                            }
                            break;
                        case 13:
                            if(js2mobiles.get("yiban_miao_topic") != null && js2mobiles.get("yiban_miao_topic").optJSONObject("params") != null){
                                String idTopic = js2mobiles.get("yiban_miao_topic").optJSONObject("params").optString("mid");
                                String titleTopic = js2mobiles.get("yiban_miao_topic").optJSONObject("params").optString("title");
                                if(!TextUtils.isEmpty(idTopic)) {
                                    Intent it = new Intent(getActivity(), TopicInfoActivity.class);
                                    it.putExtra("aim_message_topic_id", idTopic);
                                    it.putExtra("aim_message_topic_title", titleTopic);
                                    startActivity(it);
                                }
                            }
                            break;
                        case 14:
                            // Needs the camera permission; a type of 1 in params is passed on to
                            // CaptureActivity, whose result returns through CAPTURE_RESULTCODE.
                            // Without params the scanner is not started.
                            permissionResult = new PermissionResult() {
                                @Override
                                public void onDeny(String permission) {
                                    showWarnToast(permission);
                                }

                                @Override
                                public void onGrant(String permission) {
                                    Intent i = new Intent(LightAppActivity.this, CaptureActivity.class);
                                    if(js2mobiles.get("yiban_qrencode") != null && js2mobiles.get("yiban_qrencode").optJSONObject("params") != null) {
                                        String type = js2mobiles.get("yiban_qrencode").optJSONObject("params").optString("type");
                                        if ("1".equals(type)) {
                                            i.putExtra("type", "1");
                                        }
                                        startActivityForResult(i, CAPTURE_RESULTCODE);
                                    }
                                }
                            };
                            PermissionUtil.requestPermissions(getActivity(), new String[] {"android.permission.CAMERA"}, 0);
                            break;
                        case 15:
                            // Example reply:
                            // {"action":"yiban_device","value":{"appVersion":...,"deviceModel":...,"systemVersion":...}}.
                            StringBuilder deviceJsonStr = new StringBuilder();
                            deviceJsonStr.append("{\"action\":\"yiban_device\",\"value\":{");
                            deviceJsonStr.append("\"appVersion\":\"" + DeviceInfoUtils.getDeviceInfo(getActivity()).appVersion + "\",");
                            deviceJsonStr.append("\"deviceModel\":\"" + DeviceInfoUtils.getDeviceInfo(getActivity()).deviceModel + "\",");
                            deviceJsonStr.append("\"systemVersion\":\"" + DeviceInfoUtils.getDeviceInfo(getActivity()).systemVersion + "\"");
                            deviceJsonStr.append("}}");
                            LogManager.getInstance().i("aaa", "jsonStr:" + deviceJsonStr.toString());
                            mWebView.loadUrl(sendJSFunction(TextUtils.isEmpty(callback) ? "mobile2js" : callback, deviceJsonStr.toString()));
                            break;
                        case 16:
                            YibanApplication.getInstance().logout();
                            break;
                        case 17:
                            Intent it = new Intent(getActivity(), com.telratra.app.activity.LightAppStoreActivity.class);
                            startActivity(it);
                            break;
                        case 18:
                            it = new Intent(getActivity(), com.telratra.app.stepcount.StepActivity.class);
                            startActivity(it);
                            break;
                        case 19:
                            it = new Intent(getActivity(), Aim2Activity.class);
                            startActivity(it);
                            break;
                        case 20:
                            // Opens another light app screen through GotoHelper with the given
                            // title and URL; isshare 1 keeps its share button, any other value
                            // hides it.
                            if (js2mobiles.get("yiban_h5") != null && js2mobiles.get("yiban_h5").optJSONObject("params") != null) {
                                params = js2mobiles.get("yiban_h5").optJSONObject("params");
                                if (params != null) {
                                    Intent intent = new Intent();
                                    ThinApp app = new ThinApp();
                                    app.setAppName(params.optString("title"));
                                    app.setLinkUrl(params.optString("url"));
                                    if ("1".equals(params.optString("isshare"))) {
                                        intent.putExtra("aim_is_show_share", true);
                                    } else {
                                        intent.putExtra("aim_is_show_share", false);
                                    }
                                    intent.putExtra("intent_extra_lightapp_obj", app);
                                    GotoHelper.gotoActivity(getActivity(), intent);
                                }
                            }
                            break;
                        case 21:
                            // Applies a whole title bar configuration: visibility, background
                            // colour through handlerColor with blue_new as default, transparent
                            // overlay or stacked layout, tint, title, bottom line colour and share
                            // button, and finally the pageOrientation value.
                            if(js2mobiles.get("config_nav_bar") != null && js2mobiles.get("config_nav_bar").optJSONObject("params") != null) {
                                params = js2mobiles.get("config_nav_bar").optJSONObject("params");
                                String title = params.optString("title");
                                boolean showShareButton = params.optBoolean("showShareButton", true);
                                String bg_color = params.optString("backgroundColor");
                                String tint_color = params.optString("tintColor");
                                String line_color = params.optString("bottomLineColor");
                                boolean hideNavBar = params.optBoolean("hideNavBar");
                                boolean transparentNavBar = params.optBoolean("transparentNavBar");
                                if (!hideNavBar) {
                                    mTitleBar.setVisibility(View.VISIBLE);
                                    // navBarColor is stored so set_nav_bar_transparent can switch
                                    // back to it later.
                                    navBarColor = TextUtils.isEmpty(bg_color) ? getResources().getColor(R.color.blue_new) : handlerColor(bg_color);
                                    if (transparentNavBar) {
                                        setFrameMode();
                                        mTitleBar.setBackgroundColorValue(getResources().getColor(R.color.transparent));
                                    } else {
                                        setFrameModeVertical();
                                        mTitleBar.setBackgroundColorValue(navBarColor);
                                    }
                                    if (!TextUtils.isEmpty(tint_color)) {
                                        int tintColor = handlerColor(tint_color);
                                        setTitleBarTintColor(tintColor);
                                    }
                                    mTitleBar.getCenterTitle().setText(title);
                                    if (!TextUtils.isEmpty(line_color)) {
                                        int lineColor = handlerColor(line_color);
                                        mTitleBar.setLineBackgound(lineColor);
                                    }
                                    mTitleBar.displayRightBtn(showShareButton);
                                } else {
                                    mTitleBar.setVisibility(View.GONE);
                                }
                                setOrientation("pageOrientation", js2mobiles.get("config_nav_bar").optJSONObject("params"));
                            }
                            break;
                        case 24:
                            if(js2mobiles.get("set_nav_bar_hidden") != null && js2mobiles.get("set_nav_bar_hidden").optJSONObject("params") != null) {
                                boolean hideNavBar = js2mobiles.get("set_nav_bar_hidden").optJSONObject("params").optBoolean("value");
                                if (hideNavBar) {
                                    mTitleBar.setVisibility(View.GONE);
                                } else {
                                    mTitleBar.setVisibility(View.VISIBLE);
                                }
                            }
                            break;
                        case 22:
                            // Unlike ibeacon_open, this scan needs params, because isContainUuid
                            // filters by the uuids list in them.
                            if(js2mobiles.get("yiban_start_ibeacon") != null && js2mobiles.get("yiban_start_ibeacon").optJSONObject("params") != null) {
                                String ibeaconOpenAction = js2mobiles.get("yiban_start_ibeacon").optString("action");
                                checkBluetooth(ibeaconOpenAction);
                            }
                            break;
                        case 25:
                            if(js2mobiles.get("set_nav_bar_transparent") != null && js2mobiles.get("set_nav_bar_transparent").optJSONObject("params") != null) {
                                mTitleBar.setVisibility(View.VISIBLE);
                                boolean transparent = js2mobiles.get("set_nav_bar_transparent").optJSONObject("params").optBoolean("value");
                                if (transparent) {
                                    setFrameMode();
                                } else {
                                    setFrameModeVertical();
                                }
                                // Turning transparency off restores navBarColor, which is 0 until
                                // config_nav_bar has set it.
                                int i = transparent ? getResources().getColor(R.color.transparent) : navBarColor;
                                mTitleBar.setBackgroundColorValue(i);
                            }
                            break;
                        case 26:
                            if(js2mobiles.get("set_page_orientation") != null && js2mobiles.get("set_page_orientation").optJSONObject("params") != null) {
                                setOrientation("value",js2mobiles.get("set_page_orientation").optJSONObject("params"));
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * 处理uuid逻辑
     */
    private void handleUuidLogic() {
        // 采用TelephonyManager.getDeviceId()获得DeviceId
        StringBuilder jsonStr = new StringBuilder();
        // Builds a device uuid from hashes of the telephony device id, the SIM serial and
        // ANDROID_ID, stores it in UuidHandler and in preferences, and sends
        // {"action":"uuid","value":...} to the page. Null values become the text null before
        // hashing, so a result is always produced. Message 3 checks the phone state permission
        // before calling this.
        TelephonyManager telephonyManager = (TelephonyManager) getBaseContext().getSystemService(Context
                .TELEPHONY_SERVICE);
        final String tmDevice, tmSerial, androidId;
        tmDevice = "" + telephonyManager.getDeviceId();
        tmSerial = "" + telephonyManager.getSimSerialNumber();
        androidId = "" + android.provider.Settings.Secure.getString(
                getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        // The most significant half is the hash of ANDROID_ID; the least significant half combines
        // the device id hash, shifted up 32 bits, with the SIM serial hash, so the same inputs
        // always give the same uuid.
        UUID deviceUuid = new UUID(androidId.hashCode(), (long) tmDevice.hashCode() << 32 | tmSerial.hashCode());
        jsonStr.append("{\"action\":\"uuid\",\"value\":\"" + deviceUuid.toString() + "\"}");
        LogManager.getInstance().i("aaa", "jsonStr:" + jsonStr.toString());
        saveUuid2Storage(deviceUuid.toString());
        mWebView.loadUrl(sendJSFunction(TextUtils.isEmpty(callback) ? "mobile2js" : callback, jsonStr.toString()));
    }

    /**
     * Writes to two stores so getStorageUUId can fall back to preferences when UuidHandler has no
     * value.
     */
    private void saveUuid2Storage(String uuid) {
        UuidHandler.getInstance(this).writeUuid(uuid);
        SpHelper.putString("app_uuid", uuid);
    }

    /**
     * Uses JSONObject, so the value is escaped; returns an empty string if building fails.
     */
    private String getUuidJsonString(String uuid) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("action", "uuid");
            jo.put("value",uuid);
            return jo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    private String getStorageUUId() {
        String uuid = UuidHandler.getInstance(this).selectUuid();
        if (TextUtils.isEmpty(uuid)) {
            uuid = SpHelper.getString("app_uuid");
        }
        return uuid;
    }

    /**
     * A scan starts only with both fine and coarse location granted; a denial reports 定位权限未打开 to
     * the page.
     */
    private void handlerBLResult(final String ibeaconAction) {
        if (PermissionUtil.hasPermission(this, "android.permission.ACCESS_FINE_LOCATION")
                && PermissionUtil.hasPermission(this, "android.permission.ACCESS_COARSE_LOCATION")) {
            handleBLCallback(ibeaconAction);
        } else {
            permissionResult = new PermissionResult() {
                @Override
                public void onDeny(String permission) {
                    sendErrorMessage("定位权限未打开");
                }

                @Override
                public void onGrant(String permission) {
                    handleBLCallback(ibeaconAction);
                }
            };
            PermissionUtil.requestPermissions(this, new String[] {"android.permission.ACCESS_FINE_LOCATION"
                    , "android.permission.ACCESS_COARSE_LOCATION"}, 0);
        }
    }

    /**
     * Runs one timed scan window. It returns at once without params or while the scan flag is set,
     * so overlapping requests start no second scan. A params timeout counts in seconds, so 5 gives
     * 5000 ms; without one the window is 2000 ms. At the end the scan stops, beacons are
     * deduplicated by minor followed by major, keeping the first and strongest reading, and those
     * passing isContainUuid are sent as {action, value:[{minor, rssi, major, accuracy, uuid}]}.
     */
    private synchronized void handleBLCallback(final String ibeaconAction) {
        long timeout = 2 * 1000;
        if (params == null || startBTScanEnable) {
            return;
        }
        mLeDevices.clear();
        LogManager.getInstance().i("aaa", "开始执行");
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.startLeScan(mLeScanCallback);
            startBTScanEnable = true;
        }
        if (params.has("timeout")) {
            try {
                // A timeout that getLong cannot read keeps the 2000 ms default.
                timeout = params.getLong("timeout") * 1000;
            } catch (JSONException e) {
            }
        } else {
            timeout = params.optLong("timeout", 2000);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                    startBTScanEnable = false;
                }
                HashMap<String ,String> map = new HashMap<>();
                List<iBeacon> list = new ArrayList<>(mLeDevices);
                mLeDevices.clear();
                for (int a = 0;a<list.size();a++){
                    String id = list.get(a).minor+""+list.get(a).major;
                    String value = map.get(id);
                    if(TextUtils.isEmpty(value)){
                        mLeDevices.add(list.get(a));
                        map.put(id,"value");
                    }
                }
                try {
                    JSONObject jo = new JSONObject();
                    jo.put("action", ibeaconAction);
                    JSONArray ja = new JSONArray();
                    for (iBeacon i : mLeDevices) {
                        String uuid = i.proximityUuid;
                        if(isContainUuid(uuid, ibeaconAction)) {
                            JSONObject val = new JSONObject();
                            val.put("minor", i.minor);
                            val.put("rssi", i.rssi);
                            val.put("major", i.major);
                            val.put("accuracy", i.accuracy);
                            val.put("uuid", i.proximityUuid);
                            ja.put(val);
                        }
                    }
                    jo.put("value",ja);
                    mWebView.loadUrl(sendJSFunction(TextUtils.isEmpty(callback) ? "mobile2js" : callback, jo.toString()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, timeout);
    }

    /**
     * Sends {"error":..., "action":<current action>} to the page callback or mobile2js; the error
     * is shown as a toast too when the current action is ibeacon_open.
     */
    private void sendErrorMessage(String error) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("error", error);
            jo.put("action", action);
            if ("ibeacon_open".equals(action)) {
                showWarnToast(error);
            }
            mWebView.loadUrl(sendJSFunction(TextUtils.isEmpty(callback) ? "mobile2js" : callback, jo.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Locks orientation from a page value; configuration orientation 1 is portrait and 2
     * landscape. An empty value locks landscape only when already landscape, landscape in any
     * letter case locks landscape only when currently portrait, and any other value locks
     * portrait.
     */
    private void setOrientation(String key,JSONObject jsonObject){
        int ori = getResources().getConfiguration().orientation;
        String str = jsonObject.optString(key);
        if (TextUtils.isEmpty(str)) {
            if(ori==2){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            if("landscape".equals(str.toLowerCase())){
                if(ori==1) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//强制为横屏
                }
            }else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制为竖屏
            }
        }
    }


    /**
     * 判断 uuid 是否在列表中
     * @param uuid
     * @param action 动作
     * @return true 存在 ，否则 false
     */
    private boolean isContainUuid(String uuid,String action) {
        // Empty uuids and missing params never match. ibeacon_open accepts only one fixed uuid;
        // yiban_start_ibeacon accepts any uuid in its params uuids array, ignoring case; other
        // actions match nothing.
        if(TextUtils.isEmpty(uuid)){
            return false;
        }
        if(params == null){
            return false;
        }
        // action 为 ibeacon_open 时只匹配固定的 uuid
        boolean isContain = false;
        if("ibeacon_open".equalsIgnoreCase(action)){
            isContain = "FDA50693-A4E2-4FB1-AFCF-C6EB07647825".equalsIgnoreCase(uuid);
        } else if("yiban_start_ibeacon".equals(action)){
            try {
                JSONArray ja = js2mobiles.get(action).optJSONObject("params").optJSONArray("uuids");
                if (ja == null || ja.length() <= 0) {
                    return false;
                }
                for (int i = 0; i < ja.length(); i++) {
                    if(uuid.equalsIgnoreCase(ja.optString(i))){
                        return true;
                    }
                }
            }catch (Exception e){
            }
        }
        return isContain;
    }

    /**
     * Applies one colour to the title text and as a colour filter on the icons of all three
     * buttons.
     */
    private void setTitleBarTintColor(int color){
        mTitleBar.getCenterTitle().setTextColor(color);
        mTitleBar.getBackButton().setColorFilter(color);
        mTitleBar.getRightBtn().setColorFilter(color);
        mTitleBar.getCenterBtn().setColorFilter(color);
    }

    /**
     * Prepares a page colour for Color.parseColor: a value starting with # is used as is, one
     * without a prefix gets #, so ff0000 becomes #ff0000, and a leading 0x is removed. Any value
     * that fails to parse yields the blue_new resource colour.
     */
    public int handlerColor(String color){
        int fillcolor;
        try {
            if (!color.startsWith("#")) {
                if (color.startsWith("0x")) {
                    color = color.replace("0x", "");
                } else {
                    color = "#".concat(color);
                }
            }
            fillcolor = Color.parseColor(color);
        }catch (Exception e){
            fillcolor = getResources().getColor(R.color.blue_new);
        }
        return fillcolor;
    }

    /**
     * Releases the WebView and the uuid store, stops a running scan, removes pending handler work
     * such as the scan-window callback so it cannot reach the released WebView, and clears the
     * stored requests.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        UuidHandler.release();
        if (mBluetoothAdapter != null && startBTScanEnable && mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
            startBTScanEnable = false;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (js2mobiles != null) {
            js2mobiles.clear();
            js2mobiles = null;
        }
    }

    /**
     * Sends the first fix to the page as JSON with longitude, latitude, accuracy, formatted time
     * and the desc address extra, then shuts down the client. isSend prevents a second delivery
     * within one request. A null location or missing map listener sends message 2 without text,
     * which the page receives as a failure.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation){
        if (mListener != null && aMapLocation != null) {
            mListener.onLocationChanged(aMapLocation); //显示系统小蓝点
            this.aMapLocation = aMapLocation;
            String pos;
            double latitude;
            double longitude;
            longitude = aMapLocation.getLongitude();//获取经度
            latitude = aMapLocation.getLatitude();//获取纬度
            Bundle bundle = aMapLocation.getExtras();
            String addr = "";
            if (bundle != null) {
                addr = bundle.getString("desc");
            }
            try {
                JSONObject jo = new JSONObject();
                jo.put("longitude", longitude);
                jo.put("latitude", latitude);
                jo.put("accuracy", aMapLocation.getAccuracy());
                jo.put("time", convertToTime(aMapLocation.getTime()));
                jo.put("address", addr);
                pos = jo.toString();
                if (!isSend && !TextUtils.isEmpty(pos)) {
                    sendJs(pos);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            destroyActivate();
        } else {
            Message msg = new Message();
            msg.what = 2;
            handler.sendMessage(msg);
        }
    }

    /**
     * Detaches the map listener and shuts down the location client, so the next request starts a
     * fresh client in activate.
     */
    private void destroyActivate() {
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * Shuts down the client, marks the result as sent and passes the JSON to message 1 for the
     * page.
     */
    private void sendJs(String pos){
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
        isSend = true;
        Message msg = new Message();
        Bundle data = new Bundle();
        Log.i("aaa", "pos:" + pos);
        data.putString("pos", pos);
        msg.what = 1;
        msg.setData(data);
        handler.sendMessage(msg);
    }

    /**
     * Builds a javascript: URL that calls the named page function with one string argument only
     * when such a function exists. For example name cb and argument it's give
     * javascript:(function() {if(typeof cb != 'undefined' && cb instanceof
     * Function){cb('it\'s')}})(). The name is not escaped, so it must be a plain identifier, and a
     * null argument arrives as the text null.
     */
    private String sendJSFunction(String json,String args){
        // 转义参数，使其保持在单引号 JS 字符串内
        String safeArgs = args == null ? null : args.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
        return String.format("javascript:(function() {" +
                "if(typeof %s != 'undefined' && %s instanceof Function){" +
                "%s('%s')" +
                "}" +
                "})()",json,json,json,safeArgs);
    }

    /**
     * Numeric variant used for deviceScreenSize; the numbers are passed unquoted, as in
     * deviceScreenSize(360,640).
     */
    private String sendJSFunction(String json,int width,int height){
        return String.format(Locale.CHINA,"javascript:(function() {" +
                "if(typeof %s != 'undefined' && %s instanceof Function){" +
                "%s(%d,%d)" +
                "}" +
                "})()",json,json,json,width,height);
    }

    /**
     * Formats epoch milliseconds as yyyy-MM-dd HH:mm:ss in the device's default time zone; a new
     * formatter per call means no SimpleDateFormat is shared between threads.
     */
    public static String convertToTime(long time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Date date = new Date(time);
        return dateFormat.format(date);
    }

    /**
     * Called by the map when the location layer is enabled. A client is created only when none
     * exists: one-shot, high accuracy, background location off, reporting to onLocationChanged.
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        mListener = onLocationChangedListener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mlocationClient.disableBackgroundLocation(true);
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //只是定位一次,这里用的是高精度定位模式
            mLocationOption.setOnceLocation(true);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
    }

    @Override
    public void run() {
        if (aMapLocation == null) {
            deactivate();
        }
    }

    /**
     * Pauses the WebView and map view together with the page; onPageResume resumes them in the
     * opposite order.
     */
    @Override
    public void onPagePause() {
        mWebView.onPause();
        mapView.onPause();
        super.onPagePause();
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
        mWebView.onResume();
        mapView.onResume();
    }

    /**
     * Uploads one image and gives the server's JSON to the page's Q_camera_callback. doQuery
     * cancels any running upload, decodes the image and rotates it by the angle readImgDegree
     * reports. Album images not marked original are scaled by 0.8 before encoding, while original
     * ones are read straight from the file; the same flag picks the upload URL variant 1 or 0.
     */
    class UploadImageTask extends BaseRequestCallBack {
        protected UploadTask mTask;
        protected Uri mUri = null;
        protected String filepath = null;

        @Override
        public void doQuery() {
            if (mTask != null) {
                mTask.cancel();
            }
            List images = new ArrayList<>();
            if (mUri != null) {
                String realPath = BitmapUtil.getRealPath(mUri, LightAppActivity.this.getActivity());
                Bitmap bitmap = BitmapUtil.loadImageForPath(LightAppActivity.this.getActivity(), realPath);
                Bitmap rotated = BitmapUtil.rotaingImgView(BitmapUtil.readImgDegree(realPath), bitmap);
                LogManager.getInstance().d(LightAppActivity.this.TAG, "bitmap path : " + realPath);
                byte[] bytes = ImageUtil.Bitmap2Bytes(rotated);
                if (bytes != null) {
                    images.add(bytes);
                }
                bitmap.recycle();
                if (rotated != null) {
                    rotated.recycle();
                }
            } else if (!TextUtils.isEmpty(filepath)) {
                Bitmap bitmap = BitmapUtil.loadImageForPath(LightAppActivity.this.getActivity(), filepath);
                Bitmap rotated = BitmapUtil.rotaingImgView(BitmapUtil.readImgDegree(filepath), bitmap);
                byte[] bytes;
                if (!pb.getIsOriginal()) {
                    rotated = BitmapUtil.getResizeBitmap(rotated, 0.8f);
                    bytes = BitmapUtil.convertBitmapToByte(rotated);
                } else {
                    bytes = ImageUtil.Bitmap2Bytes2(filepath);
                }
                if (bytes != null) {
                    images.add(bytes);
                }
                if (rotated != null) {
                    rotated.recycle();
                }
                bitmap.recycle();
            }
            String reqUrl = APIActions.ApiApp_MessageImageUpload(pb != null && pb.getIsOriginal().booleanValue() ? "1" : "0");
            mTask = new UploadTask(LightAppActivity.this.getActivity(), reqUrl, images, this);
            mTask.execute();
        }

        public void setUri(Uri mUri) {
            this.mUri = mUri;
        }

        public void setFilepath(String filepath) {
            this.filepath = filepath;
        }

        /**
         * Passes the full response text to Q_camera_callback, escaped by sendJSFunction.
         */
        @Override
        public void onResult(JSONObject result) {
            super.onResult(result);
            LogManager.getInstance().d(LightAppActivity.this.TAG, result.toString());
            mWebView.loadUrl(sendJSFunction("Q_camera_callback", result.toString()));
        }

        /**
         * Shows the server's message as a warning; the page gets no callback on failure.
         */
        @Override
        public void onError(int status, String message) {
            super.onError(status, message);
            showWarnToast(message);
        }
    }

}
