/*
 * Bridges JavaScript calls from a Cordova web view to the hosting YibanLightAppActivity. execute
 * only acts when that activity hosts the plugin. handleActionLogin then posts the work to the UI
 * thread, checks the action name against the Action enum and calls the matching activity method.
 * For the actions that answer later (getDeviceInfo, scan, getLocation), it stores an ExecuteEntry
 * with a wrapped callback in entryMap, keyed by action name. The static onSuccess/onFail methods
 * later find the plugin through the cached instance and deliver the result. The getXxxLocation
 * helpers build the {code, message} JSON used as location results.
 */
package com.telratra.app.yiban.plugin;

import android.util.Log;

import com.telratra.app.activity.YibanLightAppActivity;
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
 * 易班的 cordova 插件，主要提供易班应用与js的交互
 * 命名规则采用驼峰标记，首字母为动词
 */
public class YibanPlugin extends CordovaPlugin {

    private static final String TAG = "YibanPlugin";

    /**
     * Location result codes: 0 means success and 12000 to 12003 are the failure kinds;
     * getLocationInfo pairs each with a fixed message.
     */
    public static final int YB_LOCATION_RESULT_OK = 0;                 //正常
    public static final int YB_LOCATION_RESULT_NOT_SUPPORT = 12000;       //系统或设备不支持
    public static final int YB_LOCATION_RESULT_UNAVAILABLE = 12001;        //位置服务不可用
    public static final int YB_LOCATION_RESULT_UN_AUTHORIZATION = 12002;     //用户未授权
    public static final int YB_LOCATION_RESULT_LOCATION_FAILED = 12003;      //定位失败

    /**
     * Shared by the static onSuccess/onFail entry points; getInstance fills it lazily and
     * onDestroy clears it.
     */
    private static YibanPlugin mYibanPlugin;

    /**
     * Double-checked lazy lookup of the plugin registered under "yiban" in the given web view's
     * plugin manager. After the first non-null result, later calls return the cached object
     * whatever web view they pass, until onDestroy resets it. A null lookup is not cached, and the
     * static callers return early on null.
     */
    public static YibanPlugin getInstance(CordovaWebView cordovaWebView) {
        if (mYibanPlugin == null) {
            synchronized (YibanPlugin.class) {
                if (mYibanPlugin == null) {
                    mYibanPlugin = (YibanPlugin) cordovaWebView.getPluginManager().getPlugin("yiban");
                }
            }
        }
        return mYibanPlugin;
    }

    /**
     * 返回定位信息（错误信息）
     * code -> 消息值
     * message -> 消息描述
     *
     * @param code errorCode
     * @return JsonObject
     */
    private static JSONObject getLocationInfo(int code) {
        // Builds {"code": code, "message": text}; a code outside the five known ones gets only
        // "code", e.g. 99 gives {"code":99}. On JSONException the trace is printed and the partly
        // filled object is still returned.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            switch (code) {
                case 0:
                    jsonObject.put("message", "正常");
                    break;
                case YB_LOCATION_RESULT_NOT_SUPPORT:
                    jsonObject.put("message", "系统或设备不支持");
                    break;
                case YB_LOCATION_RESULT_UNAVAILABLE:
                    jsonObject.put("message", "位置服务不可用");
                    break;
                case YB_LOCATION_RESULT_UN_AUTHORIZATION:
                    jsonObject.put("message", "用户未授权");
                    break;
                case YB_LOCATION_RESULT_LOCATION_FAILED:
                    jsonObject.put("message", "定位失败");
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Convenience factories, e.g. getUnAuthorizationLocation() yields
     * {"code":12002,"message":"用户未授权"}.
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
     * Constant names must match the JS action strings exactly, because dispatch uses
     * Action.valueOf(action).
     */
    public enum Action {
        back,
        showTip,
        showError,
        setNavTitle,
        setNavHeader,
        showNavBar,
        hideNavBar,
        transparentNavBar,
        untransparentNavBar,
        getUUID,
        getDeviceInfo,
        scan,
        viewVRImage,
        viewVRVideo,
        refresh,
        getLocation,
        close
    }

    /**
     * Holds every Action name so an unknown action string can be rejected before valueOf, which
     * would throw IllegalArgumentException.
     */
    private static final List<String> listActions = new ArrayList<>();
    static {
        listActions.clear();
        for (Action action : Action.values()) {
            listActions.add(action.name());
        }
    }

    /**
     * One pending entry per action name; a repeated call for the same action replaces the earlier
     * entry, so only the latest callback receives results.
     */
    private final Map<String, ExecuteEntry> entryMap = new HashMap<>();

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
    }

    /**
     * 执行js时的代理
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        Log.d(TAG, "execute: action = " + action + " args = " + args.toString());
        boolean result = false;
        // Any other host activity gets false back, and nothing is dispatched.
        if (cordova.getActivity() != null && cordova.getActivity() instanceof YibanLightAppActivity) {
            result = handleActionLogin(action, args, callbackContext);
        }
        return result;
    }

    /**
     * Returns true at once, before the action has run; the real work happens later on the UI
     * thread, so any answer reaches JS only through callbackContext. Unknown action names also
     * return true and are only logged.
     */
    private boolean handleActionLogin(final String action, final JSONArray args, final CallbackContext callbackContext) {
        postUIThread(new Runnable() {
            @Override
            public void run() {
                if (!listActions.contains(action)) {
                    LogManager.getInstance().i(TAG, "此方法不可使用");
                    return;
                }
                Action action1 = Action.valueOf(action);
                // This cast relies on execute having checked the activity type before posting.
                YibanLightAppActivity yibanLightAppActivity = (YibanLightAppActivity) cordova.getActivity();
                switch (action1) {
                    case back:
                        yibanLightAppActivity.cordovaBack();
                        break;
                    case setNavTitle:
                        // optString(0) yields an empty string when no first argument was passed.
                        yibanLightAppActivity.cordovaSetNavTitle(args.optString(0));
                        break;
                    case showTip:
                        yibanLightAppActivity.cordovaShowTip(args.optString(0));
                        break;
                    case showError:
                        yibanLightAppActivity.cordovaShowError(args.optString(0));
                        break;
                    case setNavHeader:
                        yibanLightAppActivity.cordovaSetNavHeader(args.optString(0));
                        break;
                    case showNavBar:
                        yibanLightAppActivity.cordovaShowNavBar();
                        break;
                    case hideNavBar:
                        yibanLightAppActivity.cordovaHideNavBar();
                        break;
                    case transparentNavBar:
                        yibanLightAppActivity.cordovaTransparentNavBar();
                        break;
                    case untransparentNavBar:
                        yibanLightAppActivity.cordovaUnTransparentNavBar();
                        break;
                    case viewVRImage:
                        yibanLightAppActivity.cordovaViewVRImage(args.optString(0));
                        break;
                    case viewVRVideo:
                        yibanLightAppActivity.cordovaViewVRVideo(args.optString(0));
                        break;
                    case refresh:
                        yibanLightAppActivity.cordovaRefresh();
                        break;
                    // getUUID hands its callback straight to the activity and stores no entry, so
                    // the static onSuccess/onFail find nothing for this action.
                    case getUUID:
                        if (callbackContext == null) break;
                        yibanLightAppActivity.cordovaGetUUID(getCordovaCallback(callbackContext));
                        break;
                    case getDeviceInfo:
                        if (callbackContext == null) break;
                        CordovaCallback callback = getCordovaCallback(callbackContext);
                        // The stored entry lets a later static onSuccess/onFail or
                        // getCordovaCallback(Action) reach the same JS callback.
                        entryMap.put(action1.name(), ExecuteEntry.init(action, args, callback));
                        yibanLightAppActivity.cordovaGetDeviceInfo(callback);
                        break;
                    case scan:
                        // A callback is made only when the first argument is not the text "null"
                        // and a context exists; otherwise an entry with a null callback is stored,
                        // and later results are dropped by the null checks in onSuccess/onFail.
                        CordovaCallback callback2 = null;
                        if (!args.optString(0).equals("null") && callbackContext != null) {
                            callback2 = getCordovaCallback(callbackContext);
                        }
                        entryMap.put(action1.name(), ExecuteEntry.init(action, args, callback2));
                        yibanLightAppActivity.cordovaScan();
                        break;
                    case getLocation:
                        // The activity's getLocation() takes no callback, so its result must come
                        // back through onSuccess/onFail(Action.getLocation, ...), e.g. with the
                        // JSON from getOkLocation().
                        CordovaCallback callback1 = null;
                        if (callbackContext != null) {
                            callback1 = getCordovaCallback(callbackContext);
                        }
                        entryMap.put(action1.name(), ExecuteEntry.init(action, args, callback1));
                        yibanLightAppActivity.getLocation();
                        break;
                    case close:
                        yibanLightAppActivity.close();
                        break;
                    default:
                        break;
                }
            }
        });
        return true;
    }

    /**
     * Adapts a Cordova CallbackContext to CordovaCallback, mapping onSuccess to success and
     * onError to error for both JSON and string payloads.
     */
    private CordovaCallback getCordovaCallback(final CallbackContext callbackContext) {
        return new CordovaCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                callbackContext.success(jsonObject);
            }

            @Override
            public void onSuccess(String jsonObject) {
                callbackContext.success(jsonObject);
            }

            @Override
            public void onError(JSONObject jsonObject) {
                callbackContext.error(jsonObject);
            }

            @Override
            public void onError(String jsonObject) {
                callbackContext.error(jsonObject);
            }
        };
    }

    /**
     * Returns null when the action was never stored or was stored without a callback.
     */
    public CordovaCallback getCordovaCallback(Action action) {
        ExecuteEntry entry = getExecuteEntry(action);
        if (entry == null) return null;
        return entry.callbackContext;
    }

    public ExecuteEntry getExecuteEntry(Action action) {
        return entryMap.get(action.name());
    }

    /**
     * Resolves the plugin, finds the entry for the action and delivers the result. It does nothing
     * when the plugin, entry or callback is missing. The entry stays in the map after delivery.
     */
    public static void onSuccess (Action action, JSONObject jsonObject, CordovaWebView cordovaWebView) {
        YibanPlugin instance = YibanPlugin.getInstance(cordovaWebView);
        if (instance == null) return;

        ExecuteEntry entry = instance.entryMap.get(action.name());
        if (entry != null && entry.callbackContext != null) {
            entry.callbackContext.onSuccess(jsonObject);
        }
    }

    public static void onSuccess (Action action, String result, CordovaWebView cordovaWebView) {
        YibanPlugin instance = YibanPlugin.getInstance(cordovaWebView);
        if (instance == null) return;

        ExecuteEntry entry = instance.entryMap.get(action.name());
        if (entry != null && entry.callbackContext != null) {
            entry.callbackContext.onSuccess(result);
        }
    }

    /**
     * Same lookup path as onSuccess, but routes the payload to the JS error callback.
     */
    public static void onFail (Action action, JSONObject jsonObject, CordovaWebView cordovaWebView) {
        YibanPlugin instance = YibanPlugin.getInstance(cordovaWebView);
        if (instance == null) return;

        ExecuteEntry entry = instance.entryMap.get(action.name());
        if (entry != null && entry.callbackContext != null) {
            entry.callbackContext.onError(jsonObject);
        }
    }

    public static void onFail (Action action, String result, CordovaWebView cordovaWebView) {
        YibanPlugin instance = YibanPlugin.getInstance(cordovaWebView);
        if (instance == null) return;

        ExecuteEntry entry = instance.entryMap.get(action.name());
        if (entry != null && entry.callbackContext != null) {
            entry.callbackContext.onError(result);
        }
    }

    /**
     * Record of one pending call: the action name, its arguments and the callback that later
     * results go to.
     */
    public static class ExecuteEntry {
        private String action;
        private JSONArray args;
        private CordovaCallback callbackContext;

        private ExecuteEntry(String action, JSONArray args, CordovaCallback callbackContext) {
            this.action = action;
            this.args = args;
            this.callbackContext = callbackContext;
        }

        public static ExecuteEntry init (String action, JSONArray args, CordovaCallback callbackContext) {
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
     * Plugin-side callback contract with JSON and string variants for both outcomes;
     * getCordovaCallback supplies the only shown implementation.
     */
    public interface CordovaCallback {
        void onSuccess(JSONObject jsonObject);
        void onSuccess(String result);

        void onError(JSONObject jsonObject);
        void onError(String result);
    }

    /**
     * Assumes getActivity() is non-null, which execute checks before calling handleActionLogin.
     */
    private void postUIThread(Runnable runnable) {
        cordova.getActivity().runOnUiThread(runnable);
    }

    /**
     * Clears the static cache so the next getInstance looks the plugin up again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mYibanPlugin = null;
    }
}
