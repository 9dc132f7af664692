/*
 * Shared constants for the web layer, kept in an interface so classes can bring them in with a
 * static import, as WebBlueToothHelper does. They cover bridge handler and callback names, action
 * strings carried in page messages, JSON keys, URL schemes and hosts, activity request codes, and
 * numeric status codes returned to pages. Fields in an interface are implicitly public static
 * final, so it makes no difference that some fields spell out those modifiers and others do not.
 * These values are matched by page script and by activity-result handling, so changing one means
 * changing every place that compares against it.
 */
package com.telratra.app.web.helper;

public interface WebConstants {

    //本地处理webview的定义
    //打开一个新的webActivity Uri
    static final int WEB_ACTIVITY_TYPE = 4;

    //mobile2js 本地统一处理回调函数名
    static final String FUNC_NAME_MOBILE2JS = "mobile2js";
    //获取app版本号
    static final String FUNC_NAME_GETAPPVERSION = "getAppVersion";
    //处理Js扫描调起
    static final String FUNC_NAME_GETSCANRESULT = "getScanResult";
    //yibanhtml5location回调方法名
    static final String FUNC_NAME_YIBANHTML5LOCATION = "yibanhtml5location";

    static final String FUNC_NAME_Q_CAMERA_CALLBACK = "Q_camera_callback";

    /**
     * Keys into the map returned by IWebCallback.getCallBackFunctions(). WebBlueToothHelper stores
     * the pending discovery callback under FUNC_KEY_BT_START_DISCOVERY while the enable-Bluetooth
     * request is open.
     */
    static final String FUNC_KEY_SCAN = "handler_cb_scan";

    static final String FUNC_KEY_BT_START_DISCOVERY = "handler_cb_bt_start_discovery";

    //扫一扫
    static final String HANDLER_NAME_SCAN = "scan";
    //分享
    static final String HANDLER_NAME_SHARE = "share";
    //关闭
    static final String HANDLER_NAME_CLOSE = "close";

    //以下为适用于h5调用公共模块新增功能的常量
    static final String HANDLER_NAME_BACK = "back";
    /**
     * Each handler name must match exactly, case included, the name the page script uses when it
     * calls through the bridge.
     */
    static final String HANDLER_NAME_SETNAVTITLE = "setNavTitle";
    static final String HANDLER_NAME_OPENWEBVIEW = "openWebView";
    static final String HANDLER_NAME_TRANSPARENTNAVBAR = "transparentNavBar";
    static final String HANDLER_NAME_UNTRANSPARENTNAVBAR = "untransparentNavBar";
    static final String HANDLER_NAME_HIDENAVBAR = "hideNavBar";
    static final String HANDLER_NAME_SHOWNAVBAR = "showNavBar";
    static final String HANDLER_NAME_GETLOCATION = "getLocation";
    static final String HANDLER_NAME_GETUUID = "getUUID";
    static final String HANDLER_NAME_GETDEVICEINFO = "getDeviceInfo";
    static final String HANDLER_NAME_SHOWTIP = "showTip";
    static final String HANDLER_NAME_BRIDGE_INJECTED = "BridgeInjected";
    static final String HANDLER_NAME_YIBAN_JS_INJECTED = "YiBanJSInjected";
    static final String HANDLER_NAME_REFRESH = "refresh";
    static final String HANDLER_NAME_SETNAVHEADER = "setNavHeader";
    static final String HANDLER_NAME_SHOWERROR = "showError";
    static final String HANDLER_NAME_LAUNCHWXMINIPROGRAM = "launchWXMiniProgram";
    static final String HANDLER_NAME_VIEWVRIMAGE = "viewVRImage";
    static final String HANDLER_NAME_VIEWVRVIDEO = "viewVRVideo";
    static final String HANDLER_NAME_PREVIEWIMAGES = "previewImages";
    static final String HANDLER_NAME_STARTIBEACONDISCOVERY = "startIBeaconDiscovery";
    static final String HANDLER_NAME_STOPIBEACONDISCOVERY = "stopIBeaconDiscovery";
    static final String HANDLER_NAME_ONIBEACONUPDATE = "onIBeaconUpdate";
    static final String HANDLER_NAME_OFFIBEACONUPDATE = "offIBeaconUpdate";
    static final String HANDLER_NAME_GETIBEACONS = "getIBeacons";

    /**
     * Keys of the {code, message} status object built by WebBlueToothHelper.getIBeaconInfo.
     */
    static final String KEY_CODE = "code";
    static final String KEY_MESSAGE = "message";

    //以下为js的控制参数
    static final String ACTION_SET_NAV_BAR_TRANSPARENT = "set_nav_bar_transparent";

    static final String ACTION_SET_NAV_BAR_HIDDEN = "set_nav_bar_hidden";

    static final String ACTION_SET_PAGE_ORIENTATION = "set_page_orientation";

    static final String ACTION_CONFIG_NAV_BAR = "config_nav_bar";

    static final String ACTION_YIBAN_LOGIN = "yiban_login";

    static final String ACTION_YIBAN_PHOTO = "yiban_photo";

    static final String ACTION_YIBAN_SQUARE = "yiban_square";

    static final String ACTION_YIBAN_H5 = "yiban_h5";

    static final String ACTION_YIBAN_MIAO = "yiban_miao";

    static final String ACTION_YIBAN_MIAO_USER = "yiban_miao_user";

    static final String ACTION_YIBAN_MIAO_TOPIC = "yiban_miao_topic";

    static final String ACTION_YIBAN_SPORT = "yiban_sport";

    static final String ACTION_YIBAN_QRENCODE = "yiban_qrencode";

    static final String ACTION_YIBANSHARE = "yibanshare";

    static final String ACTION_SHOWSHAREBUTTON = "showsharebutton";

    //以下为添加新功能的常量
    static final String ACTION_UUID = "uuid";

    static final String ACTION_M_ACCESS_TOKEN = "m_access_token";

    static final String ACTION_CHANGETITLECOLOR = "changetitlecolor";

    static final String ACTION_REFRESH = "refresh";

    static final String ACTION_PREVIEWIMAGES = "previewimages";

    static final String ACTION_YIBAN_VR_IMAGE = "yiban_vr_image";

    static final String ACTION_YIBAN_VR_VIDEO = "yiban_vr_video";

    /**
     * ACTION_YIBAN_START_IBEACON and ACTION_IBEACON_OPEN decide which enable-Bluetooth request
     * code iBeaconOpenJS passes. ACTION_IBEACON_OPEN also makes unEnableBlueTooth show its error
     * as a toast.
     */
    static final String ACTION_YIBAN_START_IBEACON = "yiban_start_ibeacon";

    static final String ACTION_YIBAN_STOP_IBEACON = "yiban_stop_ibeacon";

    static final String ACTION_YIBAN_DEVICE = "yiban_device";

    static final String ACTION_CAMERA_SIGN = "camera_sign";

    static final String ACTION_IBEACON_OPEN = "ibeacon_open";

    static final String ACTION_IBEACON_CLOSE = "ibeacon_close";

    static final String EXTRA_KEY_TYPE = "type";

    static final String EXTRA_KEY_RESULT_CONTENT = "result_content";

    /**
     * KEY_ACTION, KEY_ERROR and KEY_VALUE name the fields of the JSON objects WebBlueToothHelper
     * sends to page callbacks.
     */
    static final String KEY_ACTION = "action";

    static final String KEY_ERROR = "error";

    static final String KEY_VALUE = "value";

    //屏幕方向
    static final String ORIENTATION_PORTRAIT = "portrait";

    static final String ORIENTATION_LANDSCAPE = "landscape";

    //scheme
    static final String SCHEME_HTTP = "http";

    static final String SCHEME_HTTPS = "https";

    //hosts
    static final String HOST_YIBAN_CN = ".portal.example";

    static final String HOST_YIBAN_DEV = ".portal-dev.example";

    static final String HOST_10_21_3_91 = "10.21.3.91";

    static final String HOST_10_21_3_93 = "10.21.3.93";

    static final String HOST_10_21_3_172 = "10.21.3.172";

    static final String HOST_10_21_168_172 = "10.21.168.172";

    static final String HOST_YOOC_TEST = ".course-test.example";

    static final String HOST_YOOC_ME = ".course.example";

    static final String HOST_YMM_DEV = "news.portal-dev.example";

    static final String HOST_YMM_PRO = "news.portal.example";

    /**
     * Request codes passed to startActivityForResult. Each must differ from the others so the
     * result handler can tell which caller a result belongs to. For example, 17 marks the
     * discovery path, while 100 and 101 mark the action path.
     */
    static final int REQUEST_CODE_FILECHOOSER_IMAGE = 10;

    static final int REQUEST_CODE_FILECHOOSER_VIDEO = 11;

    static final int REQUEST_CODE_EXPLORE_FILE = 12;

    static final int REQUEST_CODE_EXPLORE_VIDEO_FILE = 13;

    static final int REQUEST_CODE_CAPTURE = 14;

    static final int REQUEST_CODE_SEND_CHAT = 15;

    static final int REQUEST_CODE_FOR_REPORT = 16;

    static final int REQUEST_CODE_ENABLE_BT = 17;

    static final int REQUEST_CODE_LOCAL_YB_ENABLE_BT = 100;

    static final int REQUEST_CODE_LOCAL_SIGN_ENABLE_BT = 101;

    static final int REQUEST_CODE_LOCAL_SIGN_TAKE_PHOTO = 102;

    static final int REQUEST_CODE_LOCAL_TAKE_PHOTO = 103;

    static final int REQUEST_CODE_LOCAL_SIGN_OPEN_ALBUM = 104;

    static final int REQUEST_CODE_LOCAL_OPEN_ALBUM = 105;

    //掃一扫
    static final int REQUEST_CODE_LOCAL_YB_QRCODE = 106;

    static final int REQUEST_CODE_LOCAL_YB_TYPE1_QRCODE = 107;

    static final int REQUEST_CODE_LOCAL_OPEN_NEWS = 108;

    static final int REQUEST_CODE_LOCAL_ENCODE = 109;

    static final int REQUEST_CODE_DEMO_TAKE_PHOTO = 200;

    static final int REQUEST_CODE_DEMO_OPEN_ALBUM = 201;

    /**
     * IBEACON_* codes are sent as the code field. 0 means success and the errors run from 11000 to
     * 11006; IBEACON_ARGUEMENT_ERROR is declared first but has the highest number.
     * WebBlueToothHelper keys its message table on these values, so a new code without a table
     * entry is sent with a null message.
     */
    int IBEACON_ARGUEMENT_ERROR = 11006;

    int IBEACON_NORMAL = 0;
    /**
     * 不支持iBeacon
     */
    int IBEACON_NOT_SUPPORT = 11000;
    /**
     * 蓝牙不可用
     */
    int IBEACON_BLUETEETH_NOT_USE = 11001;
    /**
     * 位置服务不可用
     */
    int IBEACON_LOCATION_NOT_USE = 11002;
    /**
     * 已经开始搜索/监听
     */
    int IBEACON_SEARCHING = 11003;
    /**
     * 还未开始搜索/监听
     */
    int IBEACON_NOT_SEARCHING = 11004;
    /**
     * 系统错误
     */
    int IBEACON_SYSTEM_ERROR = 11005;

    /**
     * Location results follow the same pattern: 0 for success and errors from 12000 upward, so
     * they never overlap the 11000 to 11006 iBeacon codes.
     */
    int LOCATION_RESULT_OK = 0;
    /**
     * 不支持定位
     */
    int LOCATION_RESULT_NOT_SUPPORT = 12000;
    /**
     * 位置服务不可用
     */
    int LOCATION_RESULT_UNAVAILABLE = 12001;
    /**
     * 位置服务未授权
     */
    int LOCATION_RESULT_UN_AUTHORIZATION = 12002;
    /**
     * 定位失败
     */
    int LOCATION_RESULT_LOCATION_FAILED = 12003;
}
