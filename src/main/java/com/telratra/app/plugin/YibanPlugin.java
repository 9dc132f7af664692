/*
 * Serves JavaScript calls from a Cordova web page by running each named action on the UI thread
 * against the hosting YibanLightAppActivity. execute accepts only action strings that match an
 * Action constant. Actions whose result comes later (device info, scan, location, iBeacon start,
 * share) store an ExecuteEntry under the action name in entryMap. The activity then reports back
 * through the static onSuccess/onFail methods, which find the plugin via getInstance and forward
 * to the stored CordovaCallback. Static helpers build {code, message} objects for iBeacon and
 * location status codes.
 */
package com.telratra.app.plugin;

import android.text.TextUtils;
import android.util.Log;

import com.telratra.app.activity.YibanLightAppActivity;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.utils.UMengShare;
import com.telratra.framework.log.LogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 易班Plugin 提供给web端使用
 */
public class YibanPlugin extends CordovaPlugin {
    /**
     *公用方法集合
     */
    public enum Action {
        //返回上一页
        back,
        //显示提示
        showTip,
        showError,
        // 设置导航栏title
        setNavTitle,
        //设置Header
        setNavHeader,
        //显示导航栏
        showNavBar,
        //隐藏导航栏
        hideNavBar,
        //导航栏设置为透明
        transparentNavBar,
        //导航栏设置为不透明
        untransparentNavBar,
        //获取UUID
        getUUID,
        // 获取设备信息
        getDeviceInfo,
        //扫描二维码，参数为"null"时不回调结果
        scan,
        //查看VR全景
        viewVRImage,
        //view VR视频
        viewVRVideo,
        // refresh，刷新
        refresh,
        //获取位置
        getLocation,
        // 关闭当前页
        close,
        /**
         * iBeacon actions: start, getIBeacons and onIBeaconUpdate check the activity's scanning
         * state before they act.
         */
        startIBeaconDiscovery,
        stopIBeaconDiscovery,
        onIBeaconUpdate,
        offIBeaconUpdate,
        getIBeacons,
        //分享
        share,
        /**
         * These names are matched against the exact strings sent from JavaScript through
         * listActions and Action.valueOf, so renaming a constant makes that call unknown to web
         * pages.
         */
        launchWXMiniProgram,
        previewImages,
        openWebView
    }

    /**
     * Holds one pending call (action name, raw arguments, callback) so that a result produced
     * later by the activity can still reach the JavaScript caller; instances are made only through
     * init.
     */
    public static class ExecuteEntry {
        private String action;
        private JSONArray args;
        /**
         * Null means nobody receives the result: a scan started with the argument "null", or an
         * entry cleared by resetCordovaCallback. Every sender checks for null before calling it.
         */
        private CordovaCallback callbackContext;

        private ExecuteEntry(String action, JSONArray args, CordovaCallback callbackContext) {
            this.action = action;
            this.args = args;
            this.callbackContext = callbackContext;
        }

        public static ExecuteEntry init(String action, JSONArray args, CordovaCallback callbackContext) {
            return new ExecuteEntry(action, args, callbackContext);
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public JSONArray getArgs() {
            return args;
        }

        public void setArgs(JSONArray args) {
            this.args = args;
        }

        public CordovaCallback getCallbackContext() {
            return callbackContext;
        }

        public void setCallbackContext(CordovaCallback callbackContext) {
            this.callbackContext = callbackContext;
        }
    }

    /**
     * Lets the activity answer a call without holding Cordova types; the overloads match the
     * payload kinds that CallbackContext can send.
     */
    public interface CordovaCallback {
        void onSuccess(JSONObject message);

        void onSuccess(String message);

        void onSuccess(JSONArray message);

        void onError(JSONObject message);

        void onError(String message);
    }

    private static final String TAG = "YibanPlugin";
    /**
     * Filled once in the static block with every Action name. It is checked before Action.valueOf,
     * which would throw IllegalArgumentException for an unknown string.
     */
    private static List<String> listActions = new ArrayList<>();
    /**
     * Plugin instance cached by getInstance and cleared in onDestroy.
     */
    private static YibanPlugin mYibanPlugin;
    /**
     * Pending calls keyed by Action name, written in the UI-thread runnable; a new call of the
     * same action replaces the earlier entry and its callback.
     */
    private Map<String, ExecuteEntry> entryMap = new HashMap<>();

    static {
        listActions.clear();
        for (Action action : Action.values()) {
            listActions.add(action.name());
        }
    }

    /**
     * Looks up the plugin registered as "yiban" and caches it once it is non-null; until onDestroy
     * clears the cache, later calls return the cached instance whatever webView they pass.
     */
    public static YibanPlugin  getInstance(CordovaWebView webView) {
        if (mYibanPlugin == null)
            synchronized (YibanPlugin.class) {
                if (mYibanPlugin == null)
                    mYibanPlugin = (YibanPlugin) webView.getPluginManager().getPlugin("yiban");
            }
        return mYibanPlugin;
    }

    /**
     * Status codes sent to JavaScript through getIBeaconInfo: 0 means normal and 11000 to 11006
     * are failures.
     */
    public static final int IBEACON_NORMAL = 0;
    //手机不支持iBeacon
    public static final int IBEACON_NOT_SUPPORT = 11000;
    //请开启手机蓝牙功能
    public static final int IBEACON_BLUETEETH_NOT_USE = 11001;
    //请开启手机的位置服务/定位功能
    public static final int IBEACON_LOCATION_NOT_USE = 11002;
    //已经开始搜索
    public static final int IBEACON_SEARCHING = 11003;
    //还未开始搜索，请先调用 开始搜索
    public static final int IBEACON_NOT_SEARCHING = 11004;
    //iBeacon系统错误
    public static final int IBEACON_SYSTEM_ERROR = 11005;
    //iBeacon请求参数错误
    public static final int IBEACON_ARGUEMENT_ERROR = 11006;

    /**
     * Builds {code, message}; a code with no case gets only "code". Example: 11003 gives code
     * 11003 with message "已经开始搜索". A JSONException is only printed, so the object may come back
     * partly filled.
     */
    public static JSONObject getIBeaconInfo(int code) {
        JSONObject result = new JSONObject();
        try {
            result.put("code", code);

            switch (code) {
                case IBEACON_NORMAL:
                    result.put("message", "正常");
                    break;
                case IBEACON_NOT_SUPPORT:
                    result.put("message", "系统或设备不支持");
                    break;
                case IBEACON_BLUETEETH_NOT_USE:
                    result.put("message", "蓝牙服务不可用");
                    break;
                case IBEACON_LOCATION_NOT_USE:
                    result.put("message", "位置服务不可用");
                    break;
                case IBEACON_SEARCHING:
                    result.put("message", "已经开始搜索");
                    break;
                case IBEACON_NOT_SEARCHING:
                    result.put("message", "还未开始搜索");
                    break;
                case IBEACON_SYSTEM_ERROR:
                    result.put("message", "系统错误");
                    break;
                case IBEACON_ARGUEMENT_ERROR:
                    result.put("message", "参数不正确");
                    break;
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Location status codes: 0 means ok and the 12000 range holds failures, turned into {code,
     * message} by getLocationInfo.
     */
    public static final int YB_LOCATION_RESULT_OK = 0;
    public static final int YB_LOCATION_RESULT_NOT_SUPPORT = 12000;
    public static final int YB_LOCATION_RESULT_UNAVAILABLE = 12001;
    public static final int YB_LOCATION_RESULT_UN_AUTHORIZATION = 12002;
    public static final int YB_LOCATION_RESULT_LOCATION_FAILED = 12003;



    /**
     * Same pattern as getIBeaconInfo; callers reach it through the five public getters below.
     */
    private static JSONObject getLocationInfo(int code) {
        JSONObject result = new JSONObject();
        try {
            result.put("code", code);
            switch (code) {
                case YB_LOCATION_RESULT_OK:
                    result.put("message", "正常");
                    break;
                case YB_LOCATION_RESULT_NOT_SUPPORT:
                    result.put("message", "系统或设备不支持");
                    break;
                case YB_LOCATION_RESULT_UNAVAILABLE:
                    result.put("message", "位置服务不可用");
                    break;
                case YB_LOCATION_RESULT_LOCATION_FAILED:
                    result.put("message", "定位失败");
                    break;
                case YB_LOCATION_RESULT_UN_AUTHORIZATION:
                    result.put("message", "用户未授权");
                    break;
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Each getter returns a new object for one fixed location code.
     */
    public static JSONObject getOkLocation() {
        return getLocationInfo(YB_LOCATION_RESULT_OK);
    }

    public static JSONObject getNotSupportLocation() {
        return getLocationInfo(YB_LOCATION_RESULT_NOT_SUPPORT);
    }

    public static JSONObject getUnavailableLocation() {
        return getLocationInfo(YB_LOCATION_RESULT_UNAVAILABLE);
    }

    public static JSONObject getUnAuthorizationLocation() {
        return getLocationInfo(YB_LOCATION_RESULT_UN_AUTHORIZATION);
    }

    public static JSONObject getFailedLocation() {
        return getLocationInfo(YB_LOCATION_RESULT_LOCATION_FAILED);
    }

    /**
     * Adds nothing to the base setup; all state is the static fields and entryMap.
     */
    @Override
    public void initialize(CordovaInterface cordova, final  CordovaWebView webView) {
        super.initialize(cordova, webView);
    }

    /**
     * Returns false, which Cordova reports as an invalid action, only when the current activity is
     * not a YibanLightAppActivity; otherwise the result is true even for unknown names, which are
     * just logged.
     */
    @Override
    public boolean execute(final String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        Log.d(TAG, "execute: action = " + action + " args = " + args.toString());
        if (cordova.getActivity() == null || !(cordova.getActivity() instanceof YibanLightAppActivity)) return false;
        if(handleActionLogin(action, args, callbackContext)) return true;
        return false;
    }

    /**
     * Queues the whole dispatch to the UI thread and returns true before it runs. Early returns
     * and failures inside therefore happen after execute has returned, and actions such as back or
     * setNavTitle never answer callbackContext.
     */
    private boolean handleActionLogin(final String action, final JSONArray args, final CallbackContext callbackContext) {
        postUIThread(new Runnable() {
            private Map<String, String> attributeMap = new HashMap<>();

            @Override
            public void run() {
                // Rejects unknown strings here, before valueOf.
                if (listActions.contains(action)) {
                    attributeMap.put("action", action);
                    // Sends a "yb_web_js" analytics event tagged with the action name for every
                    // accepted call.
                    UMengShare.clickEvent(YibanApplication.getInstance(), "yb_web_js", attributeMap);

                    YibanPlugin.Action pluginAction = YibanPlugin.Action.valueOf(action);
                    YibanLightAppActivity cordovaActivity = (YibanLightAppActivity) cordova.getActivity();

                    switch (pluginAction) {
                        case back:
                            cordovaActivity.cordovaBack();
                            break;
                        case setNavTitle:
                            cordovaActivity.cordovaSetNavTitle(args.optString(0));
                            break;
                        case showTip:
                            cordovaActivity.cordovaShowTip(args.optString(0));
                            break;
                        case showError:
                            cordovaActivity.cordovaShowError(args.optString(0));
                            break;
                        case setNavHeader:
                            cordovaActivity.cordovaSetNavHeader(args.optString(0));
                            break;
                        case showNavBar:
                            cordovaActivity.cordovaShowNavBar();
                            break;
                        case hideNavBar:
                            cordovaActivity.cordovaHideNavBar();
                            break;
                        case transparentNavBar:
                            cordovaActivity.cordovaTransparentNavBar();
                            break;
                        case untransparentNavBar:
                            cordovaActivity.cordovaUnTransparentNavBar();
                            break;
                        case getUUID:
                            // The callback goes straight to the activity and is not stored, so
                            // static onSuccess/onFail for getUUID find no entry.
                            if (callbackContext == null) return;
                            cordovaActivity.cordovaGetUUID(getCordovaCallback(action, callbackContext));
                            break;
                        case getDeviceInfo:
                            // Stored and passed directly, so the activity can answer either
                            // through this object or through the static onSuccess/onFail.
                            CordovaCallback deviceInfoCallback = getCordovaCallback(action, callbackContext);
                            entryMap.put(pluginAction.name(), ExecuteEntry.init(action, args, deviceInfoCallback));
                            cordovaActivity.cordovaGetDeviceInfo(deviceInfoCallback);
                            break;
                        case scan:
                            CordovaCallback scanCallback = null;
                            // Only the literal string "null" skips the callback; a missing
                            // argument gives "" from optString, so the caller still gets a result.
                            if (!args.optString(0).equals("null")) {
                                scanCallback = getCordovaCallback(action, callbackContext);
                            }
                            // Stored even with a null callback, which replaces any earlier scan
                            // callback so a late result from an older scan is dropped.
                            entryMap.put(pluginAction.name(), ExecuteEntry.init(action, args, scanCallback));
                            cordovaActivity.cordovaScan();
                            break;
                        case viewVRImage:
                            cordovaActivity.cordovaViewVRImage(args.optString(0));
                            break;
                        case viewVRVideo:
                            cordovaActivity.cordovaViewVRVideo(args.optString(0));
                            break;
                        case refresh:
                            cordovaActivity.cordovaRefresh();
                            break;
                        case getLocation:
                            CordovaCallback locationCallback = getCordovaCallback(action, callbackContext);
                            entryMap.put(pluginAction.name(), ExecuteEntry.init(action, args, locationCallback));
                            cordovaActivity.getLocation();
                            break;
                        case close:
                            cordovaActivity.close();
                            break;
                        case startIBeaconDiscovery:
                            // The first argument must be an object with a non-empty "uuids" array.
                            // Example: [{"uuids":[]}] gets error 11006; a scan already running
                            // gets 11003.
                            if (!containUUIDs(args)) {
                                callbackContext.error(getIBeaconInfo(IBEACON_ARGUEMENT_ERROR));
                                return;
                            }
                            if (cordovaActivity.isScanning()) {
                                callbackContext.error(getIBeaconInfo(IBEACON_SEARCHING));
                                return;
                            }
                            CordovaCallback startScanCallback = getCordovaCallback(action, callbackContext);
                            // Kept so the activity can report the start result later through
                            // static onSuccess/onFail.
                            entryMap.put(pluginAction.name(), ExecuteEntry.init(action, args, startScanCallback));
                            cordovaActivity.startIBeaconDiscovery();
                            break;
                        case stopIBeaconDiscovery:
                            cordovaActivity.stopIBeaconDiscovery();
                            break;
                        case getIBeacons:
                            // Answers at once with the activity's current list, or with error
                            // 11004 when no scan is running.
                            if (!cordovaActivity.isScanning()) {
                                callbackContext.error(getIBeaconInfo(IBEACON_NOT_SEARCHING));
                                return;
                            }
                            callbackContext.success(cordovaActivity.list2JSONArray());
                            break;
                        case onIBeaconUpdate:
                            // Ignored without any reply while no scan is running, unlike
                            // getIBeacons, which sends an error.
                            if (!cordovaActivity.isScanning()) return;
                            cordovaActivity.onIBeaconUpdate();
                            break;
                        case offIBeaconUpdate:
                            cordovaActivity.offIBeaconUpdate();
                            break;
                        case share:
                            CordovaCallback shareCallback = getCordovaCallback(action, callbackContext);
                            entryMap.put(pluginAction.name(), ExecuteEntry.init(action, args, shareCallback));
                            cordovaActivity.share();
                            break;
                        case launchWXMiniProgram:
                            JSONObject launchWXMiniProgramData = args.optJSONObject(0);
                            // A missing object or an empty "userName" returns without answering
                            // the caller.
                            if (launchWXMiniProgramData == null || TextUtils.isEmpty(launchWXMiniProgramData.optString("userName")))  return;
                            cordovaActivity.launchWXMiniProgram(launchWXMiniProgramData);
                            break;
                        case previewImages:
                            JSONArray imageUrls = args.optJSONArray(0);
                            // The index defaults to 0 when the second argument is missing.
                            // Example: 3 URLs with index 3 fails the next check and nothing is
                            // shown.
                            int defaultSelectedIndex = args.optInt(1, 0);
                            if (imageUrls == null || imageUrls.length() == 0) return;
                            if (defaultSelectedIndex >= imageUrls.length()) return;
                            cordovaActivity.previewImages(imageUrls, defaultSelectedIndex);
                            break;
                        case openWebView:
                            // Last case, so it has no break; the first argument is forwarded as
                            // is, possibly null.
                            cordovaActivity.openWebView(args.optJSONObject(0));
                    }
                } else
                    LogManager.getInstance().i("YibanPlugin", "此方法不可使用");
            }
        });
        return true;
    }

    /**
     * True only when args[0] is a JSON object whose "uuids" value is an array with at least one
     * element.
     */
    private boolean containUUIDs(JSONArray args) {
        return args.optJSONObject(0) != null
                && args.optJSONObject(0).optJSONArray("uuids") != null
                && args.optJSONObject(0).optJSONArray("uuids").length() > 0;
    }

    /**
     * Adapts a CallbackContext. Both error overloads also log a "yb_web_js_error" analytics event
     * with the action name and message; successes are not tracked.
     */
    private CordovaCallback getCordovaCallback(final String actionName, final CallbackContext callbackContext) {
        return new CordovaCallback() {
            @Override
            public void onSuccess(JSONObject message) {
                callbackContext.success(message);
            }

            @Override
            public void onSuccess(String message) {
                callbackContext.success(message);
            }

            @Override
            public void onSuccess(JSONArray message){callbackContext.success(message);}

            @Override
            public void onError(JSONObject message) {
                callbackContext.error(message);
                // Sent to JavaScript first; the event is skipped for a null object, just as the
                // String overload skips an empty message.
                if (message != null) {
                    traceErrorEvent(message.toString());
                }
            }

            @Override
            public void onError(String message) {
                callbackContext.error(message);
                if (!TextUtils.isEmpty(message)) {
                    traceErrorEvent(message);
                }
            }

            // A new map per event, so concurrent errors do not share attributes.
            private void traceErrorEvent(String message) {
                Map<String, String> attributeMap = new HashMap<>();
                attributeMap.put("action", actionName);
                attributeMap.put("error", message);
                UMengShare.clickEvent(YibanApplication.getInstance(), "yb_web_js_error", attributeMap);
            }
        };
    }

    /**
     * Null when the action never stored an entry or its callback was reset.
     */
    public CordovaCallback getCordovaCallback(Action action) {
        ExecuteEntry executeEntry = getExecuteEntry(action);
        return executeEntry == null ? null : executeEntry.callbackContext;
    }

    /**
     * Keeps the entry but clears its callback, so later static onSuccess/onFail for this action do
     * nothing until JavaScript calls the action again.
     */
    public void resetCordovaCallback(Action action) {
        ExecuteEntry executeEntry = getExecuteEntry(action);
        if (executeEntry == null) return;
        executeEntry.setCallbackContext(null);
    }

    /**
     * Keyed by the enum name, matching what handleActionLogin stores.
     */
    public ExecuteEntry getExecuteEntry(Action action) {
        return entryMap.get(action.name());
    }

    /**
     * Entry point for the activity's asynchronous results. The result is silently dropped when
     * there is no plugin, no entry or no callback. The callback stays stored, so it is reused for
     * any further result of the same action.
     */
    public static void onSuccess(Action action, JSONObject message, CordovaWebView webView) {
        YibanPlugin yibanPlugin = getInstance(webView);
        if (yibanPlugin == null) return;
        ExecuteEntry entry = yibanPlugin.entryMap.get(action.name());
        if (entry != null && entry.callbackContext != null)
            entry.callbackContext.onSuccess(message);
    }

    /**
     * String form of the success path, with the same lookup and drop rules.
     */
    public static void onSuccess(Action action, String message, CordovaWebView webView) {
        YibanPlugin yibanPlugin = getInstance(webView);
        if (yibanPlugin == null) return;
        ExecuteEntry entry = yibanPlugin.entryMap.get(action.name());
        if (entry != null && entry.callbackContext != null)
            entry.callbackContext.onSuccess(message);
    }

    /**
     * Failure path; the stored callback's onError also sends the analytics event.
     */
    public static void onFail(Action action, JSONObject message, CordovaWebView webView) {
        YibanPlugin yibanPlugin = getInstance(webView);
        if (yibanPlugin == null) return;
        ExecuteEntry entry = yibanPlugin.entryMap.get(action.name());
        if (entry != null && entry.callbackContext != null)
            entry.callbackContext.onError(message);
    }

    /**
     * String form of the failure path, with the same lookup and drop rules.
     */
    public static void onFail(Action action, String message, CordovaWebView webView) {
        YibanPlugin yibanPlugin = getInstance(webView);
        if (yibanPlugin == null) return;
        ExecuteEntry entry = yibanPlugin.entryMap.get(action.name());
        if (entry != null && entry.callbackContext != null)
            entry.callbackContext.onError(message);
    }

    /**
     * Every dispatch goes through the activity's runOnUiThread, since the handlers change views.
     */
    private void postUIThread(Runnable runnable) {
        cordova.getActivity().runOnUiThread(runnable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static cache so getInstance stops returning this destroyed instance and looks
        // the plugin up again.
        mYibanPlugin = null;
    }
}
