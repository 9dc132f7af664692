/*
 * Takes calls from the page's JavaScript bridge and turns them into native actions in the hosting
 * screen. The constructor reads the context, activity, web view and four helpers (title bar,
 * share, location, Bluetooth) from the IWebCallback once. Calls are then either forwarded
 * unchanged to the matching helper or handled here by starting activities, showing toasts, or
 * answering through the CallBackFunction given with the call. Script setup runs in order:
 * bridgeInjected injects the YiBan script, and yibanJSInjected then flushes start-up messages and
 * applies the page's extension data to the title bar. Arguments are read with org.json opt*
 * getters, so a missing entry gives an empty string, null or a default instead of an exception.
 */
package com.telratra.app.web.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zenvonix.fanxi.vrlibrary.ui.PlayerActivity;
import com.tencent.smtt.sdk.ValueCallback;
import com.telratra.app.aim.activity.AimPhotoActivity;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.base.helper.PermissionGroup;
import com.telratra.app.base.helper.PermissionResult;
import com.telratra.app.base.helper.RequestPermissionBuilder;
import com.telratra.app.base.interfaces.IPermissionCallback;
import com.telratra.app.bean.OaidBean;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.helper.GotoHelper;
import com.telratra.app.helper.GsonHelper;
import com.telratra.app.helper.OaidHelper;
import com.telratra.app.js.YiBanExtentData;
import com.telratra.app.utils.DeviceInfoUtils;
import com.telratra.app.utils.wechat.WeChat;
import com.telratra.app.web.bean.DeviceInfoBean;
import com.telratra.app.web.interfaces.IHandlerCallback;
import com.telratra.app.web.interfaces.IWebCallback;
import com.telratra.onion.inter.CallBackFunction;
import com.telratra.onion.inter.CallBackFunctionExt;
import com.telratra.onion.view.X5WebView;
import com.telratra.zxing.activity.NewCaptureActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * webview中jsbridge方法的处理。
 */
public class JSHandler implements IHandlerCallback {

    /**
     * Host that owns the page; every toast, activity launch, back, finish and reload goes through
     * it, and all other fields are copied from it in the constructor.
     */
    private IWebCallback mCallback;
    private Context mContext;
    private CommonActivity mActivity;
    private X5WebView mWebView;
    private WebTitleBarHelper mTitleBarHelper;
    private WebShareHelper mShareHelper;
    private WebLocationHelper mLocationHelper;
    private WebBlueToothHelper mBlueToothHelper;

    public JSHandler(IWebCallback callback) {
        mCallback = callback;
        mContext = callback.context();
        mActivity = callback.activity();
        mWebView = callback.webView();

        mTitleBarHelper = callback.titleBarHelper();
        mShareHelper = callback.shareHelper();
        mLocationHelper = callback.locationHelper();
        mBlueToothHelper = callback.blueToothHelper();

        // The helpers must already exist on the callback before this object is built; the checks
        // run in order, so only the first missing helper is reported to WebUtil.throwException.
        if (mTitleBarHelper == null) {
            WebUtil.throwException("WebTitleBarHelper对象需要在JSHandler对象前生成");
        } else if (mShareHelper == null) {
            WebUtil.throwException("WebShareHelper对象需要在JSHandler对象前生成");
        } else if (mLocationHelper == null) {
            WebUtil.throwException("WebLocationHelper对象需要在JSHandler对象前生成");
        } else if (mBlueToothHelper == null) {
            WebUtil.throwException("WebBlueToothHelper对象需要在JSHandler对象前生成");
        }
    }

    /**
     * Holds no cleanup; every field keeps its reference after this call.
     */
    public void destroy() {
    }

    /**
     * Copies each DeviceInfoUtils field into the bean sent to the page; any exception is printed
     * and null returned, which getDeviceInfoJS turns into a warning toast.
     */
    private DeviceInfoBean getDeviceInfo() {
        try {

            DeviceInfoUtils.DeviceInfo deviceInfo = DeviceInfoUtils.getDeviceInfo(mContext);
            DeviceInfoBean bean = new DeviceInfoBean();
            bean.setAppVersion(deviceInfo.appVersion);
            bean.setDeviceModel(deviceInfo.deviceModel);
            bean.setSystemVersion(deviceInfo.systemVersion);
            bean.setScreenWidth(deviceInfo.screenWidth);
            bean.setScreenHeight(deviceInfo.screenHeight);
            bean.setStatusBarHeight(deviceInfo.statusBarHeight);
            bean.setPixelRatio(deviceInfo.pixelRatio);
            return bean;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 预览图片
     *
     * @param array
     * @param index
     */
    private void previewImages(JSONArray array, int index) {
        // Each entry is read with optString, so a non-string entry is stored in its string form
        // and the list keeps the array's order.
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optString(i));
        }
        Intent intent = new Intent(mContext, AimPhotoActivity.class);
        // The same list is passed as both raw and thumbnail images, and the index selects the
        // first image shown.
        intent.putStringArrayListExtra("image_list_values_raw", list);
        intent.putStringArrayListExtra("image_list_values_thumb", list);
        intent.putExtra("image_list_index", index);
        intent.putExtra("image_list_title", "详情");
        mCallback.startActivity(intent);
    }

    /**
     * 扫一扫
     *
     * @param array
     * @param callback
     */
    private void doScan(JSONArray array, CallBackFunction callback) {
        // The camera permission is requested first; the scanner starts only inside the callback
        // and only when the result is Grant.
        RequestPermissionBuilder builder = new RequestPermissionBuilder();
        builder.permissions(PermissionGroup.CAMERA.permissions())
                .requestCallback(new IPermissionCallback() {
                    @Override
                    public void onCallback(String msg, int requestCode, PermissionResult result) {
                        if (result == PermissionResult.Grant) { //授予权限
                            boolean hasCallback = false;
                            //扫码结果可通过CallBackFunctionExt接口回调返回，此处要区分是否有回调
                            if (callback instanceof CallBackFunctionExt) {
                                mCallback.getCallBackFunctions().put("handler_cb_scan", callback);
                                hasCallback = true;
                            }
                            Intent intent = new Intent(mContext, NewCaptureActivity.class);
                            intent.putExtra("scan_call_back", hasCallback);
                            // 14 is the request code that comes back with the capture screen's
                            // result.
                            mCallback.startActivityForResult(intent, 14);
                        } else {
                            mCallback.showWarnToast(msg);
                        }
                    }
                })
                .request(mActivity);
    }

    @Override
    public void bridgeInjected() {
        //bridge注入完成，注入JS代码
        WebUtil.injectYibanJS(mContext, mWebView);
    }

    @Override
    public void yibanJSInjected() {
        //注入ybjs完成，处理待发送消息
        WebUtil.handleStartUpMessages(mWebView);
        mCallback.setExtractData(null);
        //获取页面扩展数据
        String url = mCallback.getCurrentUrl();
        if (TextUtils.isEmpty(url)) return;
        // The value arrives asynchronously; an empty value or a failed Gson parse leaves extract
        // data null and the title bar unchanged.
        WebUtil.checkGetYiBanExtentData(mContext, mWebView, url, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if (!TextUtils.isEmpty(value)) {
                    YiBanExtentData data = GsonHelper.fromJson(value, YiBanExtentData.class);
                    if (data == null) {
                        return;
                    }
                    mCallback.setExtractData(data.toExtractData());
                    //设置nav的背景色
                    mTitleBarHelper.changeColor(data.getNavColor());
                    //分享菜单按钮
                    String mobile = data.getYibanMobile();
                    if (!TextUtils.isEmpty(mobile)) {
                        try {
                            // The mobile field is itself a JSON string: "isshare" equal to "1"
                            // shows the right button, and any other or missing value hides it,
                            // while malformed JSON is printed and leaves the button as it was.
                            JSONObject jsonObject = new JSONObject(mobile);
                            boolean isShare = "1".equals(jsonObject.optString("isshare"));
                            mTitleBarHelper.setRightButtonVisible(isShare);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Back, close and refresh carry no arguments and are handed straight to the host.
     */
    @Override
    public void backJS() {
        mCallback.handleBack();
    }

    @Override
    public void closeJS() {
        mCallback.handleFinish();
    }

    @Override
    public void refreshJS() {
        mCallback.reload();
    }

    @Override
    public void shareJS(JSONArray array, CallBackFunction function) {
        mShareHelper.shareJS(array, function);
    }

    @Override
    public void showTipJS(JSONArray array) {
        // With no argument optString(0) gives an empty string, so an empty toast is still
        // requested.
        String msg = array.optString(0);
        mCallback.showToast(msg);
    }

    @Override
    public void showErrorJS(JSONArray array) {
        String msg = array.optString(0);
        mCallback.showWarnToast(msg);
    }

    @Override
    public void setNavTitleJS(JSONArray array) {
        mTitleBarHelper.setNavTitleJS(array);
    }

    @Override
    public void setNavHeaderJS(JSONArray array) {
        mTitleBarHelper.setNavHeaderJS(array);
    }

    @Override
    public void showNavBarJS() {
        mTitleBarHelper.showNavBarJS();
    }

    @Override
    public void hideNavBarJS() {
        mTitleBarHelper.hideNavBarJS();
    }

    @Override
    public void transparentNavBarJS() {
        mTitleBarHelper.transparentNavBarJS();
    }

    @Override
    public void untransparentNavBarJS() {
        mTitleBarHelper.untransparentNavBarJS();
    }

    @Override
    public void getUUIDJS(CallBackFunction callback) {
        // With a null callback the OAID is never requested; otherwise the value is delivered
        // asynchronously and wrapped by WebUtil.toArray before being returned to the page.
        if (callback != null) {
            OaidHelper.of().getOaid(new OaidBean.OaidListener() {
                @Override
                public void showOaid(String oaid) {
                    callback.onCallBack(WebUtil.toArray(oaid));
                }
            });
        }
    }

    @Override
    public void getDeviceInfoJS(CallBackFunction function) {
        //返回设备基本信息
        DeviceInfoBean json = getDeviceInfo();
        if (function != null) {
            if (json == null) {
                mCallback.showWarnToast("获取deviceinfo失败");
            } else {
                function.onCallBack(WebUtil.toArray(json));
            }
        }
    }

    @Override
    public void scanJS(JSONArray array, CallBackFunction function) {
        doScan(array, function);
    }

    @Override
    public void viewVRImageJS(JSONArray array) {
        // A missing argument yields an empty string, which is still parsed and handed to the
        // player.
        String url = array.optString(0);
        //VR全景图
        PlayerActivity.playPic(mContext, Uri.parse(url));
    }

    @Override
    public void viewVRVideoJS(JSONArray array) {
        String url = array.optString(0);
        //VR全景视频
        PlayerActivity.playVideo(mContext, Uri.parse(url));
    }

    @Override
    public void launchWXMiniProgramJS(JSONArray array) {
        JSONObject json = array.optJSONObject(0);
        // A first argument that is not an object, or one without a non-empty "userName", is
        // ignored; otherwise the whole object goes to WeChat.
        if (json == null || TextUtils.isEmpty(json.optString("userName"))) return;
        //打开微信小程序
        WeChat.getInstance(mContext).launchWXMiniProgram(json);
    }

    @Override
    public void previewImagesJS(JSONArray array) {
        // The second argument defaults to 0; for example [["a","b"],1] previews "b", while
        // [["a"],3] returns without opening the viewer because 3 is not below the list length of
        // 1.
        JSONArray list = array.optJSONArray(0);
        int currentIndex = array.optInt(1, 0);
        if (list == null || list.length() == 0) return;
        if (currentIndex >= list.length()) return;
        //展示图片集合
        previewImages(list, currentIndex);
    }

    @Override
    public void getLocationJS(JSONArray array, CallBackFunction function) {
        //获取手机定位信息
        mLocationHelper.getLocationJS(array, function);
    }

    /**
     * All five iBeacon calls are forwarded unchanged to mBlueToothHelper with no checks here.
     */
    @Override
    public void startIBeaconDiscoveryJS(JSONArray array, CallBackFunction function) {
        mBlueToothHelper.startIBeaconDiscoveryJS(array, function);
    }

    @Override
    public void stopIBeaconDiscoveryJS() {
        mBlueToothHelper.stopIBeaconDiscoveryJS();
    }

    @Override
    public void onIBeaconUpdateJS() {
        mBlueToothHelper.onIBeaconUpdateJS();
    }

    @Override
    public void offIBeaconUpdateJS() {
        mBlueToothHelper.offIBeaconUpdateJS();
    }

    @Override
    public void getIBeaconsJS(JSONArray array, CallBackFunction function) {
        mBlueToothHelper.getIBeaconsJS(array, function);
    }

    @Override
    public void openWebView(JSONArray array, CallBackFunction function) {
        // An empty argument array or a non-object first entry does nothing; missing "title" or
        // "url" become empty strings in the ThinApp, and the intent, which names no target class
        // here, is passed to GotoHelper.gotoActivity.
        if (array.length() > 0) {
            JSONObject json = array.optJSONObject(0);
            if (json == null) return;
            String title = json.optString("title");
            String url = json.optString("url");
            Intent intent = new Intent();
            ThinApp app = new ThinApp();

            app.setAppName(title);
            app.setLinkUrl(url);
            intent.putExtra("intent_extra_lightapp_obj", app);
            GotoHelper.gotoActivity(mContext, intent);
        }
    }
}
