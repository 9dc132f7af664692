/*
 * Relays commands between an H5 page in a WebView and native screens, in both directions. A
 * main-looper Handler receives messages, and the message's what code picks an action. For many
 * codes, the request parameters are read at handling time from the activity's js2mobile map, keyed
 * by action name. The result goes back to the activity, or it is injected into the WebView as
 * JavaScript built by sendJSFunction. Call setWeakWebView and setAppActivity before posting
 * messages; a case whose WebView or activity is gone returns without acting. onRelease drops
 * pending messages and references, and afterwards sendMessage does nothing.
 */
package com.telratra.app.js;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import com.telratra.app.R;
import com.telratra.app.activity.YibanLightAppActivity;
import com.telratra.app.aim.activity.AimPhotoActivity;
import com.telratra.app.aim.activity.TopicInfoActivity;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.base.helper.PermissionGroup;
import com.telratra.app.base.helper.PermissionResult;
import com.telratra.app.base.helper.RequestPermissionBuilder;
import com.telratra.app.base.interfaces.IPermissionCallback;
import com.telratra.app.common.GlobalSetting;
import com.telratra.app.db.UuidHandler;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.helper.GotoHelper;
import com.telratra.app.helper.NavigationHelper;
import com.telratra.app.plugin.YibanPlugin;
import com.telratra.app.stepcount.StepActivity;
import com.telratra.app.utils.DeviceInfoUtils;
import com.telratra.app.utils.SPUtil;
import com.telratra.framework.net.http.support.JsonResponse;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsHandlerHelper {

    /**
     * Bound to the main looper, so every case runs on the UI thread, where WebView and activity
     * calls must be made. Codes that have no case here, such as 16 or 19, fall through the switch
     * and do nothing.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The weak references are read again for every message, so a message queued before the
            // activity or WebView was collected sees null and its case bails out.
            WebView webView = getWebView();
            YibanLightAppActivity mActivity = getAppActivity();
            Map<String, JSONObject> mJs2Mobiles = getJs2Mobile();

            try {
                switch (msg.what) {
                    // The version string is wrapped by sendJSFunction and passed to the page's
                    // global getAppVersion, if the page defines one.
                    case 0:
                        //向H5传递客户端版本号
                        if (webView == null) {
                            return;
                        }
                        String version = GlobalSetting.getInstance().getAppVersion();
                        webView.loadUrl(sendJSFunction("getAppVersion", version));
                        break;

                    case 1:
                        //向H5传递定位结果
                        if (webView == null) {
                            return;
                        }
                        // Unlike most cases, the payload travels in the message's Bundle under
                        // "pos", not in the js2mobile map. A missing key gives null, which
                        // sendJSFunction turns into the string "null".
                        String location_result = msg.getData().getString("pos");
                        webView.loadUrl(sendJSFunction("yibanhtml5location", location_result));
                        break;

                    case 2:
                        //向H5传递定位失败的信息
                        if (webView == null) {
                            return;
                        }
                        // The failure text comes from the plugin's stored failed-location object.
                        // optString yields "" when there is no "message" field.
                        String school_location_message = YibanPlugin.getFailedLocation().optString("message");
                        webView.loadUrl(sendJSFunction("yibanhtml5location", school_location_message));
                        break;

                    case 3:
                        //向H5传递uuid
                        if (webView == null) {
                            return;
                        }
                        if (mActivity == null) {
                            return;
                        }
                        final String uuid = getStorageUUId();
                        // With no stored UUID, the page gets no reply from this step. The phone
                        // permission is requested instead, and on grant the activity's
                        // handleUuidLogic takes over.
                        if (TextUtils.isEmpty(uuid)) {
                            new RequestPermissionBuilder()
                                    .permissions(PermissionGroup.PHONE.permissions())
                                    .requestCallback(new IPermissionCallback() {
                                        @Override
                                        public void onCallback(String permission, int requestCode, PermissionResult permissionResult) {
                                            if (permissionResult == PermissionResult.Grant) {
                                                mActivity.handleUuidLogic();
                                            } else {
                                                mActivity.showWarnToast(permission);
                                            }
                                        }
                                    })
                                    .request(mActivity);
                        } else {
                            // The activity's callback name wins when it is non-empty; otherwise
                            // the reply goes to the global mobile2js. For uuid "abc" the page
                            // receives the string {"action":"uuid","value":"abc"}.
                            webView.loadUrl(sendJSFunction(!TextUtils.isEmpty(mActivity.getCallback()) ? mActivity.getCallback() : "mobile2js",
                                    getUuidJsonString(uuid)));
                        }
                        break;

                    case 4:
                        // The action to check Bluetooth for is read from the top-level
                        // "ibeacon_open" entry, not from its params.
                        if (mJs2Mobiles == null || mJs2Mobiles.get("ibeacon_open") == null) {
                            return;
                        }
                        if (mActivity == null) {
                            return;
                        }
                        mActivity.checkBluetooth(mJs2Mobiles.get("ibeacon_open").optString("action"));
                        break;

                    // Codes 5 and 23 both just stop the BLE scan.
                    case 5:
                    case 23:
                        if (mActivity == null) {
                            return;
                        }
                        mActivity.stopLeScan();
                        break;

                    case 6:
                        if (webView == null) {
                            return;
                        }
                        if (mActivity == null) {
                            return;
                        }
                        // The payload is the message's obj turned into a string, so a null obj
                        // reaches the page as the text "null".
                        webView.loadUrl(sendJSFunction(!TextUtils.isEmpty(mActivity.getCallback()) ? mActivity.getCallback() : "mobile2js",
                                msg.obj + ""));
                        break;

                    case 7:
                        if (webView == null) {
                            return;
                        }
                        if (mActivity == null) {
                            return;
                        }
                        // the session token goes only to a page on the app's own domains
                        StringBuilder tokenString = new StringBuilder();
                        // The JSON is assembled by hand, and the session value is appended as is
                        // between the quotes. Off-domain pages get
                        // {"action":"m_access_token","value":""}.
                        tokenString.append("{\"action\":\"m_access_token\",\"value\":\"")
                                .append(WebViewHelper.hasCookieDomainHostSuffix(webView.getUrl()) ? JsonResponse.loadSession(YibanApplication.getContext()) : "")
                                .append("\"}");
                        webView.loadUrl(sendJSFunction(!TextUtils.isEmpty(mActivity.getCallback()) ? mActivity.getCallback() : "mobile2js", tokenString.toString()));
                        break;

                    case 8:
                        //改变标题栏颜色
                        if (mJs2Mobiles == null || mJs2Mobiles.get("changetitlecolor") == null || mJs2Mobiles.get("changetitlecolor").optJSONObject("params") == null) {
                            return;
                        }
                        if (mActivity == null) {
                            return;
                        }
                        // The colour is passed as the raw string from params.value, with "" when
                        // absent; parsing it is left to the activity.
                        mActivity.changeTitleBarColor(mJs2Mobiles.get("changetitlecolor").optJSONObject("params").optString("value"));
                        break;

                    case 9:
                        //控制是否显分享按钮
                        if (mActivity == null) {
                            return;
                        }
                        if (mJs2Mobiles == null || mJs2Mobiles.get("showsharebutton") == null || mJs2Mobiles.get("showsharebutton").optJSONObject("params") == null) {
                            return;
                        }
                        // Only the exact string "0" hides the button. Any other value, including a
                        // missing one (optString gives ""), shows it: value "1" shows, value "0"
                        // hides.
                        mActivity.displayRightBtn(!"0".equals(mJs2Mobiles.get("showsharebutton").optJSONObject("params").optString("value")));
                        break;

                    case 10:
                        //显示分享
                        if (mJs2Mobiles == null || mJs2Mobiles.get("yibanshare") == null || mJs2Mobiles.get("yibanshare").optJSONObject("params") == null) {
                            return;
                        }
                        if (mActivity == null) {
                            return;
                        }
                        mActivity.setShareParams(mJs2Mobiles.get("yibanshare").optJSONObject("params"));
                        mActivity.showSharePop(false);
                        break;

                    case 11:
                        //多图
                        if (mActivity == null) {
                            return;
                        }
                        if (mJs2Mobiles != null && mJs2Mobiles.get("previewimages") != null && mJs2Mobiles.get("previewimages").optJSONObject("params") != null) {
                            // params.value is expected to be a JSON array of image URLs. Each
                            // element is read with optString, so non-string elements become their
                            // string form.
                            JSONArray jsonArrays = mJs2Mobiles.get("previewimages").optJSONObject("params").optJSONArray("value");
                            ArrayList<String> imageUrls = new ArrayList<>();
                            for (int i = 0; i < jsonArrays.length(); i++) {
                                imageUrls.add(jsonArrays.optString(i));
                            }

                            Intent intent = new Intent(mActivity, AimPhotoActivity.class);
                            // The same URL list serves as both the full-size and thumbnail lists,
                            // and the viewer opens at the first image.
                            intent.putStringArrayListExtra("image_list_values_raw", imageUrls);
                            intent.putStringArrayListExtra("image_list_values_thumb", imageUrls);
                            intent.putExtra("image_list_index", 0);
                            intent.putExtra("image_list_title", "详情");
                            mActivity.startActivity(intent);
                        } else {
                            return;
                        }
                        break;

                    case 12:
                        //打开用户信息页
                        if (mActivity == null) {
                            return;
                        }
                        if (mJs2Mobiles != null && mJs2Mobiles.get("yiban_miao_user") != null && mJs2Mobiles.get("yiban_miao_user").optJSONObject("params") != null) {
                            // "mid" must parse as an int. A non-numeric id such as "u12" throws
                            // NumberFormatException, which is caught here, so no page opens.
                            String uid = mJs2Mobiles.get("yiban_miao_user").optJSONObject("params").optString("mid");
                            if (!TextUtils.isEmpty(uid)) {
                                try {
                                    NavigationHelper.pageToUserInfoPage(Integer.parseInt(uid));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            return;
                        }
                        break;

                    case 13:
                        //打开话题详情
                        if (mActivity == null) {
                            return;
                        }
                        if (mJs2Mobiles != null && mJs2Mobiles.get("yiban_miao_topic") != null && mJs2Mobiles.get("yiban_miao_topic").optJSONObject("params") != null) {
                            String topicId = mJs2Mobiles.get("yiban_miao_topic").optJSONObject("params").optString("mid");
                            String topicTitle = mJs2Mobiles.get("yiban_miao_topic").optJSONObject("params").optString("title");
                            // An empty topic id opens nothing. The title is passed even when it is
                            // empty.
                            if (!TextUtils.isEmpty(topicId)) {

                                Intent intent = new Intent(mActivity, TopicInfoActivity.class);
                                intent.putExtra("aim_message_topic_id", topicId);
                                intent.putExtra("aim_message_topic_title", topicTitle);
                                mActivity.startActivity(intent);
                            }
                        } else {
                            return;
                        }
                        break;

                    case 14:
                        //申请相机权限后继续处理
                        if (mActivity == null) {
                            return;
                        }
                        // No parameters are read. The camera permission is requested, and on grant
                        // the activity's handleTypeLogic continues whatever request was pending.
                        new RequestPermissionBuilder()
                                .permissions(PermissionGroup.CAMERA.permissions())
                                .requestCallback(new IPermissionCallback() {
                                    @Override
                                    public void onCallback(String permission, int requestCode, PermissionResult permissionResult) {
                                        if (permissionResult == PermissionResult.Grant) {
                                            mActivity.handleTypeLogic();
                                        } else {
                                            mActivity.showWarnToast(permission);
                                        }
                                    }
                                })
                                .request(mActivity);
                        break;

                    case 15:
                        // The device JSON is built before the null check, so it is built even when
                        // the result is then discarded.
                        StringBuilder builder = getDeviceInfo();
                        if (webView == null || mActivity == null) {
                            return;
                        }
                        webView.loadUrl(sendJSFunction(!TextUtils.isEmpty(mActivity.getCallback()) ? mActivity.getCallback() : "mobile2js", builder.toString()));
                        break;

                    case 17:
                        //打开轻应用商店
                        if (mActivity == null) {
                            return;
                        }
                        // The activity reference is only checked for presence; navigation goes
                        // through NavigationHelper rather than the activity.
                        NavigationHelper.pageToLightAppStorePage();
                        break;

                    case 18:
                        //打开运动
                        if (mActivity == null) {
                            return;
                        }
                        mActivity.startActivity(new Intent(mActivity, StepActivity.class));
                        break;

                    case 20:
                        //打开新的webview
                        if (mJs2Mobiles == null || mActivity == null) {
                            return;
                        }
                        if (mJs2Mobiles.get("yiban_h5") == null || mJs2Mobiles.get("yiban_h5").optJSONObject("params") == null) {
                            return;
                        }
                        // params is already known to be non-null from the check above, so this
                        // branch is always taken.
                        JSONObject record = mJs2Mobiles.get("yiban_h5").optJSONObject("params");
                        if (record != null) {
                            Intent intent = new Intent();
                            ThinApp app = new ThinApp();
                            app.setAppName(record.optString("title"));
                            app.setLinkUrl(record.optString("url"));
                            // Only "1" turns the share button on; any other value, or none, passes
                            // false.
                            if ("1".equals(record.optString("isshare"))) {
                                intent.putExtra("aim_is_show_share", true);
                            } else {
                                intent.putExtra("aim_is_show_share", false);
                            }
                            intent.putExtra("intent_extra_lightapp_obj", app);
                            // The intent carries no target class, so GotoHelper decides which
                            // screen opens it, using the ThinApp extra that holds the title and
                            // URL.
                            GotoHelper.gotoActivity(mActivity, intent);
                        }
                        break;

                    case 21:
                        //配置导航栏
                        if (mActivity == null) {
                            return;
                        }
                        if (mJs2Mobiles == null || mJs2Mobiles.get("config_nav_bar") == null || mJs2Mobiles.get("config_nav_bar").optJSONObject("params") == null) {
                            return;
                        }
                        JSONObject confignav = mJs2Mobiles.get("config_nav_bar").optJSONObject("params");
                        // The same params object is handed to the activity twice: once stored as
                        // its params, then applied as the nav bar config.
                        mActivity.setParams(confignav);
                        mActivity.setConfigNavBar(confignav);
                        break;

                    case 22:
                        if (mActivity == null) {
                            return;
                        }
                        if (mJs2Mobiles == null || mJs2Mobiles.get("yiban_start_ibeacon") == null || mJs2Mobiles.get("yiban_start_ibeacon").optJSONObject("params") == null) {
                            return;
                        }
                        // The existence of params is required, but the action still comes from the
                        // top-level "yiban_start_ibeacon" entry.
                        mActivity.checkBluetooth(mJs2Mobiles.get("yiban_start_ibeacon").optString("action"));
                        break;

                    case 24:
                        //value为true时隐藏导航栏，否则显示
                        if (mActivity == null) {
                            return;
                        }
                        if (mJs2Mobiles == null || mJs2Mobiles.get("set_nav_bar_hidden") == null || mJs2Mobiles.get("set_nav_bar_hidden").optJSONObject("params") == null) {
                            return;
                        }
                        // optBoolean defaults to false, so a missing or non-boolean value leaves
                        // the title bar visible.
                        mActivity.setTitleBarVisible(!mJs2Mobiles.get("set_nav_bar_hidden").optJSONObject("params").optBoolean("value"));
                        break;

                    case 25:
                        //透明时使用沉浸模式，不透明时使用竖直模式
                        if (mActivity == null) {
                            return;
                        }
                        if (mJs2Mobiles == null || mJs2Mobiles.get("set_nav_bar_transparent") == null || mJs2Mobiles.get("set_nav_bar_transparent").optJSONObject("params") == null) {
                            return;
                        }
                        // The title bar is forced visible first, so a bar hidden earlier by code
                        // 24 reappears before the mode changes.
                        mActivity.setTitleBarVisible(true);
                        boolean ifTransparent = mJs2Mobiles.get("set_nav_bar_transparent").optJSONObject("params").optBoolean("value");
                        if (ifTransparent) {
                            mActivity.setFrameMode();
                        } else {
                            mActivity.setFrameModeVertical();
                        }

                        // The bar background follows the same choice: fully transparent in
                        // immersive mode, the activity's own nav bar colour otherwise.
                        int color;
                        if (ifTransparent) {   //透明
                            color = mActivity.getResources().getColor(R.color.transparent);
                        } else {    //不透明
                            color = mActivity.getNavBarColor();
                        }

                        mActivity.setBackgroundColorValue(color);
                        break;

                    case 26:
                        if (mActivity == null) {
                            return;
                        }
                        if (mJs2Mobiles == null || mJs2Mobiles.get("set_page_orientation") == null || mJs2Mobiles.get("set_page_orientation").optJSONObject("params") == null) {
                            return;
                        }
                        // The activity is given the key name "value" and the whole params object,
                        // and reads the orientation itself.
                        mActivity.setOrientation("value", mJs2Mobiles.get("set_page_orientation").optJSONObject("params"));
                        break;

                    case 27:
                        //重新加载页面
                        if (webView != null) {
                            webView.reload();
                        }
                        break;

                    case 28:
                        //按params打开新的webview
                        if (mActivity == null) {
                            return;
                        }
                        if (mJs2Mobiles == null || mJs2Mobiles.get("openWebView") == null || mJs2Mobiles.get("openWebView").optJSONObject("params") == null) {
                            return;
                        }
                        // The whole params object is handed to the activity, which decides how the
                        // new WebView is opened.
                        mActivity.openWebView(mJs2Mobiles.get("openWebView").optJSONObject("params"));
                        break;
                }
            } catch (Exception e) {
                // Any exception from a case, such as a malformed params shape, is logged here and
                // dropped, so one bad request does not crash the UI thread.
                e.printStackTrace();
            }
        }
    };

    /**
     * Held weakly so queued messages do not keep the WebView alive; cleared and nulled by
     * onRelease.
     */
    private WeakReference<WebView> weakWebView;

    /**
     * Replaces any earlier reference, so the helper serves only the most recently set WebView.
     */
    public void setWeakWebView(WebView webView) {
        weakWebView = new WeakReference<>(webView);
    }

    /**
     * Held weakly so queued messages do not keep the activity alive after it finishes.
     */
    private WeakReference<YibanLightAppActivity> appActivity;

    public void setAppActivity(YibanLightAppActivity mActivity) {
        appActivity = new WeakReference<>(mActivity);
    }

    /**
     * Returns null in three situations: no WebView was ever set, onRelease ran, or the WebView was
     * garbage-collected.
     */
    private WebView getWebView() {
        if (weakWebView != null) {
            if (weakWebView.get() != null) {
                return weakWebView.get();
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Same null rules as getWebView: never set, released, or collected.
     */
    private YibanLightAppActivity getAppActivity() {
        if (appActivity != null) {
            if (appActivity.get() != null) {
                return appActivity.get();
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * The map belongs to the activity, so it becomes unavailable once the activity reference is
     * gone.
     */
    private Map<String, JSONObject> getJs2Mobile() {
        YibanLightAppActivity mActivity = getAppActivity();
        if (mActivity != null) {
            return mActivity.getJs2mobiles();
        } else {
            return null;
        }
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * The database value is tried first, then shared preferences under "app_uuid". The result is
     * "" when neither holds one, which case 3 treats as needing permission.
     */
    private String getStorageUUId() {
        String uuid = UuidHandler.getInstance(YibanApplication.getInstance()).selectUuid();
        if (TextUtils.isEmpty(uuid)) {
            uuid = SPUtil.instance().App().getString("app_uuid", "");
        }
        return uuid;
    }

    /**
     * 生成调用web端方法的javascript
     */
    public String sendJSFunction(String js_function, String param) {
        // The function name is inserted three times unquoted, so js_function must be a name the
        // page can evaluate. The typeof and instanceof guards make the script do nothing when the
        // page has no such function.
        String js = "javascript:(function() {if(typeof %s != 'undefined' && %s instanceof Function){%s(%s)}})()";
        String quoted = JSONObject.quote(String.valueOf(param)).replace("%", "\\u0025");
        return String.format(js, js_function, js_function, js_function, quoted);
    }

    /**
     * Sends two integers instead of a string. For example, ("f", 1, 0) produces ...{f(1,0)}})().
     */
    public String sendJSFunction(String js_function, int gpsState, int placeState) {
        String js = "javascript:(function() {if(typeof %s != 'undefined' && %s instanceof Function){%s(%d,%d)}})()";
        // A fixed locale keeps the %d formatting from depending on the device's default locale.
        return String.format(Locale.CHINA, js, js_function, js_function, js_function, gpsState, placeState);
    }

    /**
     * get device info
     */
    private StringBuilder getDeviceInfo() {
        // Every field is emitted as a JSON string, numbers included. Values are appended without
        // escaping, so the JSON stays well formed only while they contain no quotes or
        // backslashes.
        StringBuilder devicetionInfo = new StringBuilder();
        DeviceInfoUtils.DeviceInfo deviceInfo = DeviceInfoUtils.getDeviceInfo(YibanApplication.getInstance());

        devicetionInfo.append("{\"action\":\"yiban_device\",\"value\":{");
        devicetionInfo.append("\"appVersion\":\"").append(deviceInfo.appVersion).append("\",");
        devicetionInfo.append("\"deviceModel\":\"").append(deviceInfo.deviceModel).append("\",");
        devicetionInfo.append("\"systemVersion\":\"").append(deviceInfo.systemVersion).append("\",");
        devicetionInfo.append("\"screenWidth\":\"").append(deviceInfo.screenWidth).append("\",");
        devicetionInfo.append("\"screenHeight\":\"").append(deviceInfo.screenHeight).append("\",");
        devicetionInfo.append("\"statusBarHeight\":\"").append(deviceInfo.statusBarHeight).append("\",");
        devicetionInfo.append("\"pixelRatio\":\"").append(deviceInfo.pixelRatio).append("\"");
        devicetionInfo.append("}}");
        return devicetionInfo;
    }

    /**
     * Builds {"action":"uuid","value":uuid} through JSONObject, so the value is escaped. If put
     * throws, the page receives an empty string instead.
     */
    private String getUuidJsonString(String uuid) {
        try {
            JSONObject object = new JSONObject();
            object.put("action", "uuid");
            object.put("value", uuid);
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The null token removes every queued message and callback. Nulling the handler then turns
     * sendMessage and getHandler into a no-op and a null, and the helper cannot be reused.
     */
    public void onRelease() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // Clearing the references means any message still being handled finds no WebView or
        // activity.
        if (weakWebView != null) {
            weakWebView.clear();
            weakWebView = null;
        }
        if (appActivity != null) {
            appActivity.clear();
            appActivity = null;
        }
    }

    /**
     * Messages sent after onRelease are dropped silently instead of throwing.
     */
    public void sendMessage(Message msg) {
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }
}
