/*
 * Bridges page JavaScript in an X5WebView to native Android features and sends answers back to the
 * page. The page calls the @JavascriptInterface methods; each one runs its matching method ending
 * in JS on the main thread, posting through mHandler when called from another thread. js2mobile
 * carries JSON whose action picks the feature, and the parsed request is kept in JSParamsMap.
 * Screens are started through IWebCallback with request codes 102 to 109, and onActivityResult
 * later looks the request up by action to answer the page's callback through
 * WebUtil.invokeJSFunction. The location, Bluetooth, title bar and share helpers must exist before
 * construction, and destroy clears the stored requests and the photo dialog.
 */
package com.telratra.app.web.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;

import androidx.core.content.FileProvider;

import com.zenvonix.fanxi.vrlibrary.ui.PlayerActivity;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.telratra.app.R;
import com.telratra.app.aim.activity.AimPhotoActivity;
import com.telratra.app.aim.activity.CameraActivity;
import com.telratra.app.aim.activity.ReleaseAimActivity;
import com.telratra.app.aim.activity.TopicInfoActivity;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.base.helper.PermissionGroup;
import com.telratra.app.base.helper.PermissionResult;
import com.telratra.app.base.helper.RequestPermissionBuilder;
import com.telratra.app.base.interfaces.IPermissionCallback;
import com.telratra.app.common.GlobalSetting;
import com.telratra.app.db.UuidHandler;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.entity.PhotoBean;
import com.telratra.app.helper.DispatcherHelper;
import com.telratra.app.helper.GotoHelper;
import com.telratra.app.helper.GsonHelper;
import com.telratra.app.helper.MatisseHelper;
import com.telratra.app.helper.NavigationHelper;
import com.telratra.app.minehome.activity.PersonalMainPageActivity;
import com.telratra.app.stepcount.StepActivity;
import com.telratra.app.utils.BitmapUtil;
import com.telratra.app.utils.DeviceInfoUtils;
import com.telratra.app.utils.FileUtil;
import com.telratra.app.utils.SPUtil;
import com.telratra.app.utils.UMengShare;
import com.telratra.app.web.bean.DeviceInfoBean;
import com.telratra.app.web.bean.Js2MobileBean;
import com.telratra.app.web.bean.ShareBean;
import com.telratra.app.web.interfaces.IWebCallback;
import com.telratra.app.web.task.WebTask;
import com.telratra.framework.cache.CacheCenter;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.support.ResponseCallback;
import com.telratra.framework.utils.des.Base64;
import com.telratra.framework.utils.file.FileUtils;
import com.telratra.onion.view.X5WebView;
import com.telratra.zxing.activity.NewCaptureActivity;
import com.zhihu.matisse.Matisse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSLocal {

    /**
     * Host that supplies context, activity, web view and helpers; every screen here is started
     * through it, using the request codes that onActivityResult below matches.
     */
    private IWebCallback mCallback;

    private Context mContext;
    private CommonActivity mActivity;
    private X5WebView mWebView;
    /**
     * Target for posting bridge calls that arrive off the main thread.
     */
    private Handler mHandler;
    private WebLocationHelper mLocationHelper;
    private WebBlueToothHelper mBlueToothHelper;
    private WebTitleBarHelper mTitleBarHelper;
    private WebShareHelper mShareHelper;
    /**
     * Latest request for each action name, written by js2mobileJS before dispatch.
     * onActivityResult reads the entries for the ibeacon, camera_sign, yiban_photo and
     * yiban_qrencode actions to find the page callback. A second request with the same action
     * replaces the first.
     */
    private Map<String, Js2MobileBean> JSParamsMap = new HashMap<>();
    /**
     * Runs photo uploads for startUpload; it is created before the helper checks below run.
     */
    private WebTask mWebTask;

    /**
     * Copies each collaborator out of the callback once, so a helper swapped on the callback later
     * is not seen here. The null checks form an else-if chain, so only the first missing helper is
     * reported, in the order location, Bluetooth, title bar, share.
     */
    public JSLocal(IWebCallback callback) {

        mCallback = callback;
        mContext = callback.context();
        mActivity = callback.activity();
        mWebView = callback.webView();
        mHandler = callback.handler();
        mLocationHelper = callback.locationHelper();
        mBlueToothHelper = callback.blueToothHelper();
        mTitleBarHelper = callback.titleBarHelper();
        mShareHelper = callback.shareHelper();
        mWebTask = new WebTask(callback.activity());

        if (mLocationHelper == null) {
            WebUtil.throwException("WebLocationHelper对象需要在JSLocal对象前生成");
        } else if (mBlueToothHelper == null) {
            WebUtil.throwException("WebBlueToothHelper对象需要在JSLocal对象前生成");
        } else if (mTitleBarHelper == null) {
            WebUtil.throwException("WebTitleBarHelper对象需要在JSLocal对象前生成");
        } else if (mShareHelper == null) {
            WebUtil.throwException("WebShareHelper对象需要在JSLocal对象前生成");
        }
    }

    @JavascriptInterface
    public void yibanJsLoadFinish() {
        yibanJsLoadFinishJS();
    }

    public void yibanJsLoadFinishJS() {

    }

    /**
     * The WebView calls JavaScript-interface methods on a background thread, not the main thread.
     * So this method and the bridge methods below do their work inline only when already on the
     * main looper, and otherwise post it to mHandler. The real work is in the matching method
     * whose name ends in JS.
     */
    @JavascriptInterface
    public void yibanhtml5location() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            yibanhtml5locationJS();
        } else {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    yibanhtml5locationJS();
                }
            });
        }
    }

    public void yibanhtml5locationJS() {
        mLocationHelper.yibanHtml5LocationJS();
    }

    /**
     * The raw string is handed unchanged to js2mobileJS, so all parsing happens on the main
     * thread.
     */
    @JavascriptInterface
    public void js2mobile(final String paramsJson) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            js2mobileJS(paramsJson);
        } else {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    js2mobileJS(paramsJson);
                }
            });
        }
    }

    @JavascriptInterface
    public void user(final String user) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            userJS(user);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    userJS(user);
                }
            });
        }
    }

    @JavascriptInterface
    public void shareFeeds(final String value) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            shareFeedsJS(value);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    shareFeedsJS(value);
                }
            });
        }
    }

    @JavascriptInterface
    public void phone(final String value) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            phoneJS(value);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    phoneJS(value);
                }
            });
        }
    }

    @JavascriptInterface
    public void mail(final String value) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            mailJS(value);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mailJS(value);
                }
            });
        }
    }

    @JavascriptInterface
    public void app(final String value) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            appJS(value);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    appJS(value);
                }
            });
        }
    }

    @JavascriptInterface
    public void appversion() {

        if (Looper.getMainLooper() == Looper.myLooper()) {
            appversionJS();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    appversionJS();
                }
            });
        }
    }

    @JavascriptInterface
    public void camera() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            cameraJS();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    cameraJS();
                }
            });
        }
    }

    @JavascriptInterface
    public void opensnew(final String value) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            opensnewJS(value);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    opensnewJS(value);
                }
            });
        }
    }

    @JavascriptInterface
    public void download(final String value) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            downloadJS(value);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    downloadJS(value);
                }
            });
        }
    }

    @JavascriptInterface
    public void encode() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            encodeJS();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    encodeJS();
                }
            });
        }
    }

    @JavascriptInterface
    public void photo(final String value) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            photoJS(value);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    photoJS(value);
                }
            });
        }
    }

    @JavascriptInterface
    public void back() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            backJS();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    backJS();
                }
            });
        }
    }

    /**
     * Calls the page's global getAppVersion function with the bare version string, not the
     * action/value JSON used by js2mobile replies.
     */
    public void appversionJS() {
        String appver = GlobalSetting.getInstance().getAppVersion();
        WebUtil.invokeJSFunction(mWebView, "getAppVersion", appver);
    }

    /**
     * The id must parse as a decimal int: "42" opens the profile with extra_id 42, while "abc" or
     * a number beyond int range logs the parse error and opens nothing. CLEAR_TOP reuses a profile
     * screen already in the task instead of stacking another one.
     */
    public void userJS(String user) {
        if (!TextUtils.isEmpty(user)) {
            Intent intent = new Intent(mContext, PersonalMainPageActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            try {
                intent.putExtra("extra_id", Integer.valueOf(user).intValue());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return;
            }
            mCallback.startActivity(intent);
        }
    }

    public void shareFeedsJS(String value) {
        mTitleBarHelper.shareFeedsLocal(value);
    }

    /**
     * Shows a two-choice picker. Both choices use the false variants of takePhoto and openAlbum,
     * so their results (request codes 103 and 105) are uploaded rather than returned to the page
     * as Base64. An earlier picker still showing is dismissed first so two never stack, and the
     * new one replaces mPhotoDialog.
     */
    public void cameraJS() {
        if (mPhotoDialog != null && mPhotoDialog.isShowing()) {
            mPhotoDialog.dismiss();
        }

        mPhotoDialog = new Dialog(mActivity, R.style.MenuDialog);

        View contentView = LayoutInflater.from(mActivity)
                .inflate(R.layout.dialog_photoselect, null);

        View.OnClickListener listener = v -> {
            switch (v.getId()) {
                case R.id.llCapture:
                    takePhoto(false);
                    break;

                case R.id.llAlbum:
                    openAlbum(false);
                    break;

            }
            // Runs after either choice, so the dialog closes as soon as the permission request has
            // been started.
            mPhotoDialog.dismiss();
        };

        contentView.findViewById(R.id.llCapture).setOnClickListener(listener);
        contentView.findViewById(R.id.llAlbum).setOnClickListener(listener);

        mPhotoDialog.setContentView(contentView);
        mPhotoDialog.setCanceledOnTouchOutside(true);
        mPhotoDialog.show();
    }

    /**
     * Only the exact value "1" opens the release screen; when it finishes with RESULT_OK, request
     * 108 makes onActivityResult reload the page.
     */
    public void opensnewJS(String value) {
        if (!TextUtils.isEmpty(value))
            if (value.equals("1")) {
                Intent intent = new Intent(mContext, ReleaseAimActivity.class);
                intent.putExtra("image_lightappactivity", "html");
                mCallback.startActivityForResult(intent, 108);
            }
    }

    /**
     * Hands the given URI to whichever app handles ACTION_VIEW; nothing is fetched by this class.
     */
    public void downloadJS(String value) {
        if (!TextUtils.isEmpty(value)) {
            Uri uri = Uri.parse(value);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            mCallback.startActivity(intent);
        }
    }

    /**
     * The scanner opened here uses request 109 with scan_call_back set. In onActivityResult, text
     * containing yiban_scan_result goes to the page's getScanResult function and any other text
     * goes to DispatcherHelper.handleDecode. If the camera permission is refused, a warning is
     * shown and the host's file-chooser callback is answered with null.
     */
    public void encodeJS() {
        new RequestPermissionBuilder().permissions(PermissionGroup.CAMERA.permissions())
                .requestCallback(new IPermissionCallback() {

            @Override
            public void onCallback(String packageName, int result, PermissionResult msg) {
                if (PermissionResult.Grant == msg) {
                    Intent intent = new Intent(mContext, NewCaptureActivity.class);
                    intent.putExtra("scan_call_back", true);
                    mCallback.startActivityForResult(intent, 109);
                } else {
                    mCallback.showWarnToast(packageName);
                    mCallback.invokeFileChooserCallback(null);
                }
            }
        }).request(mActivity);
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, for example value "123" gives
     * the URI tel:123; the user still starts the call.
     */
    public void phoneJS(String value) {
        if (!TextUtils.isEmpty(value)) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + value));
            mCallback.startActivity(intent);
        }
    }

    /**
     * The address is appended to "mailto:", so value "x" gives mailto:x, and a mail app opens a
     * draft addressed to it.
     */
    public void mailJS(String value) {
        if (!TextUtils.isEmpty(value)) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + value));
            mCallback.startActivity(intent);
        }
    }

    /**
     * A value containing "://" is treated as a link and started as an intent carrying only that
     * data URI. Any other value is taken as a package name and started through its launcher
     * intent. Failures to resolve or start are caught and only logged.
     */
    public void appJS(String value) {
        if (!TextUtils.isEmpty(value)) {
            try {
                Intent intent = new Intent();
                if (value.contains("://")) {
                    intent.setData(Uri.parse(value));
                } else {
                    intent = mContext.getPackageManager().getLaunchIntentForPackage(value);
                }
                mCallback.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the URL in a toast, then opens the image viewer on a one-item list. The same URL
     * serves as both full image and thumbnail, and viewing starts at index 0.
     */
    public void photoJS(String value) {
        if (!TextUtils.isEmpty(value)) {
            mCallback.showToast("photo url = " + value);
            ArrayList<String> sign = new ArrayList<String>();
            sign.add(value);
            Intent intent = new Intent(mContext, AimPhotoActivity.class);
            intent.putStringArrayListExtra("image_list_values_raw", sign);
            intent.putStringArrayListExtra("image_list_values_thumb", sign);
            intent.putExtra("image_list_index", 0);
            intent.putExtra("image_list_title", "详情");
            mCallback.startActivity(intent);
        }
    }

    public void backJS() {
        mCallback.handleBack();
    }

    /**
     * Picker dialog from cameraJS, kept so that a new request or destroy can dismiss the one still
     * open.
     */
    private Dialog mPhotoDialog;

    /**
     * Matches the request codes this class starts. 102 and 104 send a Base64 PNG to the page
     * callback, 103 and 105 upload the photo, 106 hands scan text to DispatcherHelper, 107 sends
     * scan text to the page callback, 108 reloads, and 109 routes scan text by content. Codes 100
     * and 101 answer the Bluetooth prompt for the two ibeacon start actions. Any other code is
     * ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100) {
            // The stored request gives the Bluetooth helper the page callback it answers, on
            // success or with the failure message.
            Js2MobileBean mobileBean = JSParamsMap.get("yiban_start_ibeacon");
            if (resultCode == Activity.RESULT_OK) {
                mBlueToothHelper.startIBeacon(mobileBean);
            } else {
                mBlueToothHelper.unEnableBlueTooth(mobileBean, "蓝牙不可用");
            }
        } else if (requestCode == 101) {
            Js2MobileBean mobileBean = JSParamsMap.get("ibeacon_open");
            if (resultCode == Activity.RESULT_OK) {
                mBlueToothHelper.startIBeacon(mobileBean);
            } else {
                mBlueToothHelper.unEnableBlueTooth(mobileBean, "蓝牙不可用");
            }
        } else if (requestCode == 102) {
            // camera_sign started the in-app camera through takePhoto(true). That camera returns a
            // file path in the intent_extra_photo extra, which is re-encoded as a Base64 PNG for
            // the page.
            Js2MobileBean mobileBean = JSParamsMap.get("camera_sign");
            if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
                String path = data.getExtras().getString("intent_extra_photo");
                String encodePath = encodePath(path);
                String callback = callbackName(mobileBean);
                WebUtil.invokeJSFunction(mWebView, callback, encodePath);
            }
        } else if (requestCode == 103) {
            if (resultCode == Activity.RESULT_OK) {
                // The system camera was given EXTRA_OUTPUT, so the photo sits in the file whose
                // content URI takePhoto(false) cached under temp_image_memory_uri. The result
                // intent itself is not read.
                String path = CacheCenter.getInstance(mContext)
                        .getAsString("temp_image_memory_uri");
                if (!TextUtils.isEmpty(path)) {
                    startUpload(null, Uri.parse(path), null);
                }
            }
        } else if (requestCode == 104) {
            Js2MobileBean mobileBean = JSParamsMap.get("yiban_photo");
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Only the first chosen path is used; openAlbum limits the picker to one image.
                List<String> paths = Matisse.obtainPathResult(data);
                if (!paths.isEmpty()) {
                    PhotoBean photoBean = new PhotoBean();
                    photoBean.setUrl(paths.get(0));
                    String path = NoNullVaule(photoBean.getUrl());
                    String encodePath = encodePath(path);
                    String callback = callbackName(mobileBean);
                    WebUtil.invokeJSFunction(mWebView, callback, encodePath);
                }
            }
        } else if (requestCode == 105) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                List<String> paths = Matisse.obtainPathResult(data);
                if (!paths.isEmpty()) {
                    PhotoBean photoBean = new PhotoBean();
                    photoBean.setUrl(paths.get(0));
                    String path = NoNullVaule(photoBean.getUrl());
                    // Uploads by file path with a PhotoBean and no URI, unlike code 103, which
                    // passes only the URI.
                    startUpload(photoBean, null, path);
                }
            }
        } else if (requestCode == 106) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String content = data.getStringExtra("result_content");
                    if (!TextUtils.isEmpty(content)) {
                        // Scan text from a scan without type "1" is routed by DispatcherHelper
                        // instead of being returned to the page.
                        DispatcherHelper.handleDecode(mActivity,content);
                    }
                }
            }
        } else if (requestCode == 107) {
            Js2MobileBean mobileBean = JSParamsMap.get("yiban_qrencode");
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String content = data.getStringExtra("result_content");
                    if (!TextUtils.isEmpty(content)) {
                        JsonObject jsonObject = new JsonObject();
                        // The reply has the same shape as other js2mobile replies, for example
                        // {"action":"yiban_qrencode","value":"<scan text>"}.
                        jsonObject.addProperty("action", mobileBean.getAction());
                        jsonObject.addProperty("value", content);
                        WebUtil.invokeJSFunction(mWebView, callbackName(mobileBean),
                                GsonHelper.toJson(jsonObject));
                    }
                }
            }
        } else if (requestCode == 108) {
            if (resultCode == Activity.RESULT_OK) {
                mCallback.reload();
            }
        } else if (requestCode == 109) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String content = data.getStringExtra("result_content");
                    if (TextUtils.isEmpty(content)) return;
                    // Text containing yiban_scan_result is passed raw to the page's getScanResult,
                    // not wrapped in action/value JSON.
                    if (content.contains("yiban_scan_result")) {
                        WebUtil.invokeJSFunction(mWebView, "getScanResult", content);
                    } else {
                        DispatcherHelper.handleDecode(mActivity, content);
                    }
                }
            }
        }
    }

    /**
     * Maps both null and "" to "", so callers never get null back; other strings pass through
     * unchanged.
     */
    private String NoNullVaule(String value) {
        return TextUtils.isEmpty(value) ? "" : value;
    }

    /**
     * Uses the callback name the page gave in its request, or mobile2js when that name is null or
     * empty. For example, a request with callback "" is answered through mobile2js. The bean must
     * not be null, because getCallback is called on it.
     */
    public static String callbackName(Js2MobileBean bean) {
        return !TextUtils.isEmpty(bean.getCallback()) ?
                bean.getCallback() : "mobile2js";
    }

    /**
     * Parses the request, records it in JSParamsMap under its action (a missing action becomes
     * ""), then dispatches on exact, case-sensitive action names. Unknown actions are stored but
     * do nothing. Any exception from parsing or from a handler, such as a missing or wrongly typed
     * parameter, is caught here and only logged, so the page gets no reply.
     */
    public void js2mobileJS(String paramsJson) {

        if (TextUtils.isEmpty(paramsJson)) {
            return;
        }

        try {
            Js2MobileBean js2MobileBean = GsonHelper.fromJson(paramsJson, Js2MobileBean.class);
            String action = NoNullVaule(js2MobileBean.getAction());

            // Stored before dispatch because handlers that open another screen answer later from
            // onActivityResult, which looks the request up by its action.
            JSParamsMap.put(action, js2MobileBean);

            if (action.equals("refresh")) {

                // refresh reloads the page and sends no reply.
                mCallback.reload();

            } else if (action.equals("uuid")) {

                getUuid(js2MobileBean);

            } else if (action.equals("ibeacon_open")) {

                // Both ibeacon start actions make the same helper call. onActivityResult reads the
                // ibeacon_open entry for code 101 and the yiban_start_ibeacon entry for code 100.
                mBlueToothHelper.iBeaconOpenJS(js2MobileBean);

            } else if (action.equals("ibeacon_close")) {

                // Both stop actions only stop the scan; no reply is sent from here.
                mBlueToothHelper.stopScan();

            } else if (action.equals("camera_sign")) {

                // true selects the in-app camera, whose result (102) is returned to the page as
                // Base64 instead of being uploaded.
                takePhoto(true);

            } else if (action.equals("yiban_start_ibeacon")) {

                mBlueToothHelper.iBeaconOpenJS(js2MobileBean);

            } else if (action.equals("yiban_stop_ibeacon")) {

                mBlueToothHelper.stopScan();

            } else if (action.equals("yiban_photo")) {

                // true selects request 104, answered to the page as Base64, instead of 105, which
                // uploads.
                openAlbum(true);

            } else if (action.equals("yiban_device")) {

                getDeviceinfo(js2MobileBean);

            } else if (action.equals("config_nav_bar")) {

                configNavBar(js2MobileBean);

            } else if (action.equals("m_access_token")) {

                getAccessToken(js2MobileBean);

            } else if (action.equals("changetitlecolor")) {

                changeTitleColor(js2MobileBean);

            } else if (action.equals("showsharebutton")) {

                showShareButton(js2MobileBean);

            } else if (action.equals("yibanshare")) {

                yibanShare(js2MobileBean);

            } else if (action.equals("previewimages")) {

                previewImages(js2MobileBean);

            } else if (action.equals("yiban_miao_user")) {

                yibanMiaoUser(js2MobileBean);

            } else if (action.equals("yiban_miao_topic")) {

                yibanMiaoTopic(js2MobileBean);

            } else if (action.equals("yiban_qrencode")) {

                yibanQRCode(js2MobileBean);

            } else if (action.equals("yiban_login")) {

                yibanLogin(js2MobileBean);

            } else if (action.equals("yiban_square")) {

                yibanSquare(js2MobileBean);

            } else if (action.equals("yiban_sport")) {

                yibanSport(js2MobileBean);

            } else if (action.equals("yiban_miao")) {

                yibanMiao(js2MobileBean);

            } else if (action.equals("yiban_h5")) {

                yibanH5(js2MobileBean);

            } else if (action.equals("yiban_vr_image")) {

                yibanVRImage(js2MobileBean);

            } else if (action.equals("yiban_vr_video")) {

                yibanVRVideo(js2MobileBean);

            } else if (action.equals("set_nav_bar_hidden")) {

                setNavBarHidden(js2MobileBean);

            } else if (action.equals("set_nav_bar_transparent")) {

                setNavBarTransparent(js2MobileBean);

            } else if (action.equals("set_page_orientation")) {

                setPageOrientation(js2MobileBean);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the action name as the "method" value of a yb_web_old_js click event through
     * UMengShare.
     */
    private void traceEvent(String action) {
        Map<String, String> map = new HashMap<>();
        map.put("method", action);
        UMengShare.clickEvent(mContext, "yb_web_old_js", map);
    }

    /**
     * Relies on the phone permission that getUuid obtains first. Concatenating with "" turns a
     * null id into the text "null", so each part always has a hash. The UUID's high 64 bits are
     * the Android ID hash widened to long. Its low 64 bits are the IMEI hash shifted into the
     * upper half, ORed with the SIM serial hash. That int is sign-extended before the OR, so IMEI
     * hash 1 and SIM hash 2 give 0x0000000100000002, but a SIM hash of -1 makes all 64 bits ones.
     */
    private String buildUuid() {
        // 得到手机信息管理实例对象
        TelephonyManager mTelephonyMgr =
                (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // 获取设备ID（imei），sim卡串号
        String szImei = "" + mTelephonyMgr.getDeviceId();
        String m_szDevIDShort = "" + mTelephonyMgr.getSimSerialNumber();
        // 获Android ID，可能为空
        String m_szAndroidID = "" + Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // 得到一个利用前面三个ID得到的一个UUID
        UUID uuid = new UUID(m_szAndroidID.hashCode(),
                ((long) szImei.hashCode() << 32) | m_szDevIDShort.hashCode());
        String uuidStr = uuid.toString();

        // Saved to both the database and shared preferences so that getUuid finds it next time
        // without asking for the permission again.
        UuidHandler.getInstance(mContext).writeUuid(uuidStr);
        SPUtil.putString(SPUtil.instance().App(), "app_uuid", uuidStr);

        // The reply always names the action "uuid", which is the action that leads here.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("action", "uuid");
        jsonObject.addProperty("value", uuidStr);

        return GsonHelper.toJson(jsonObject);
    }

    /**
     * Looks the id up in the database first, then in shared preferences. Only when both are empty
     * does it ask for the phone permission and derive a new id with buildUuid. A refused
     * permission shows a warning and sends no reply, so the page callback is not called in that
     * case.
     */
    private void getUuid(final Js2MobileBean js2MobileBean) {

        String dbuuid = UuidHandler.getInstance(mContext).selectUuid();
        if (TextUtils.isEmpty(dbuuid)) {
            dbuuid = SPUtil.instance().App().getString("app_uuid", "");
        }
        if (TextUtils.isEmpty(dbuuid)) {

            new RequestPermissionBuilder().permissions(PermissionGroup.PHONE.permissions())
                    .requestCallback(new IPermissionCallback() {

                @Override
                public void onCallback(String packageName, int result, PermissionResult msg) {

                    if (PermissionResult.Grant == msg) {
                        String uuid = buildUuid();
                        WebUtil.invokeJSFunction(mWebView, callbackName(js2MobileBean), uuid);
                    } else {
                        mCallback.showWarnToast(packageName);
                    }
                }
            }).request(mActivity);
        } else {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("action", js2MobileBean.getAction());
            jsonObject.addProperty("value", dbuuid);
            String uuid = GsonHelper.toJson(jsonObject);
            WebUtil.invokeJSFunction(mWebView, callbackName(js2MobileBean), uuid);
        }
    }

    /**
     * The reply nests the device data as a JSON string inside value, so the page parses twice. The
     * outer object holds the action, and value holds DeviceInfoBean serialized to text.
     */
    private void getDeviceinfo(final Js2MobileBean js2MobileBean) {

        DeviceInfoUtils.DeviceInfo deviceInfo = DeviceInfoUtils.getDeviceInfo(mContext);
        DeviceInfoBean deviceInfoBean = new DeviceInfoBean();
        deviceInfoBean.setAppVersion(deviceInfo.appVersion);
        deviceInfoBean.setDeviceModel(deviceInfo.deviceModel);
        deviceInfoBean.setSystemVersion(deviceInfo.systemVersion);
        deviceInfoBean.setScreenWidth(deviceInfo.screenWidth);
        deviceInfoBean.setScreenHeight(deviceInfo.screenHeight);
        deviceInfoBean.setStatusBarHeight(deviceInfo.statusBarHeight);
        deviceInfoBean.setPixelRatio(deviceInfo.pixelRatio);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("action", js2MobileBean.getAction());
        jsonObject.addProperty("value", GsonHelper.toJson(deviceInfoBean));

        WebUtil.invokeJSFunction(mWebView, callbackName(js2MobileBean), GsonHelper.toJson(jsonObject));
    }

    /**
     * Wraps the request params in a one-element JSONArray because setNavHeaderLocal takes an
     * array. Params that are not valid JSON are logged and the bar is left unchanged.
     */
    private void configNavBar(final Js2MobileBean js2MobileBean) {

        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject json2Mobile = new JSONObject(js2MobileBean.paramsToJson());

            jsonArray.put(json2Mobile);

            mTitleBarHelper.setNavHeaderLocal(jsonArray);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void getAccessToken(final Js2MobileBean js2MobileBean) {

        // the session token goes only to a page on the app's own domain
        String accessSession = WebUtil.hasYiBanDomain(mCallback.getCurrentUrl()) ? JsonResponse.loadSession(mContext) : "";
        // Pages outside the domain still get a reply, with an empty value, so their callback fires
        // either way.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("action", js2MobileBean.getAction());
        jsonObject.addProperty("value", accessSession);

        WebUtil.invokeJSFunction(mWebView, callbackName(js2MobileBean), GsonHelper.toJson(jsonObject));

    }

    /**
     * params.value is passed through as the color text; its format is decided by changeColor.
     */
    private void changeTitleColor(final Js2MobileBean js2MobileBean) {

        JsonObject jsonObject = js2MobileBean.getParams();
        if (jsonObject == null) return;

        if (jsonObject.has("value")) {
            String color = jsonObject.get("value").getAsString();
            mTitleBarHelper.changeColor(color);
        }
    }

    /**
     * value must be numeric text: "0" hides the share button and any other number, such as "2",
     * shows it. Non-numeric text throws, and js2mobileJS logs it.
     */
    private void showShareButton(final Js2MobileBean js2MobileBean) {
        JsonObject jsonObject = js2MobileBean.getParams();
        if (jsonObject == null) return;

        if (jsonObject.has("value")) {
            int result = Integer.parseInt(jsonObject.get("value").getAsString());
            mTitleBarHelper.setRightButtonVisible(result != 0 ? true : false);
        }
    }

    /**
     * The whole params object is deserialized as a ShareBean. It is stored before showSharePop so
     * that the popup uses it.
     */
    private void yibanShare(final Js2MobileBean js2MobileBean) {
        JsonObject jsonObject = js2MobileBean.getParams();
        if (jsonObject == null) return;
        ShareBean shareBean = GsonHelper.fromJson(js2MobileBean.paramsToJson(),
                ShareBean.class);
        mShareHelper.setShareDetail(shareBean);
        mShareHelper.showSharePop(false);
    }

    /**
     * value must be a JSON array of strings; any other type throws, and js2mobileJS absorbs it. An
     * empty array opens no viewer. Each URL serves as both full image and thumbnail, and viewing
     * starts at the first one.
     */
    private void previewImages(final Js2MobileBean js2MobileBean) {

        JsonObject jsonObject = js2MobileBean.getParams();
        if (jsonObject == null) return;
        if (jsonObject.has("value")) {
            String web_values = jsonObject.get("value").getAsJsonArray().toString();
            // The array text is at least "[]", so an empty list is caught by the size check below
            // instead of here.
            if (TextUtils.isEmpty(web_values)) return;

            ArrayList<String> sign = GsonHelper.fromJson(web_values,
                    new TypeToken<List<String>>() {
                    }.getType());
            if (sign == null || sign.isEmpty()) return;

            Intent intent = new Intent(mContext, AimPhotoActivity.class);
            intent.putStringArrayListExtra("image_list_values_raw", sign);
            intent.putStringArrayListExtra("image_list_values_thumb", sign);
            intent.putExtra("image_list_index", 0);
            intent.putExtra("image_list_title", "详情");
            mCallback.startActivity(intent);
        }
    }

    /**
     * mid must be decimal int text: "12" opens user 12, while other text fails to parse and the
     * error is caught and logged here.
     */
    private void yibanMiaoUser(final Js2MobileBean js2MobileBean) {

        JsonObject jsonObject = js2MobileBean.getParams();
        if (jsonObject == null) return;

        if (jsonObject.has("mid")) {
            String mid = jsonObject.get("mid").getAsString();
            if (!TextUtils.isEmpty(mid)) {
                try {
                    NavigationHelper.pageToUserInfoPage(Integer.parseInt(mid));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * When mid is present, title must be present too. get("title") returns null for a missing key,
     * and the call on it throws; js2mobileJS catches that, so no topic page opens. The topic id is
     * passed on as text and is not parsed.
     */
    private void yibanMiaoTopic(final Js2MobileBean js2MobileBean) {
        JsonObject jsonObject = js2MobileBean.getParams();
        if (jsonObject == null) return;

        if (jsonObject.has("mid")) {
            String mid = jsonObject.get("mid").getAsString();
            if (!TextUtils.isEmpty(mid)) {
                String mtitle = NoNullVaule(jsonObject.get("title").getAsString());
                Intent intent = new Intent(mContext, TopicInfoActivity.class);

                intent.putExtra("aim_message_topic_id", mid);
                intent.putExtra("aim_message_topic_title", mtitle);
                mCallback.startActivity(intent);
            }
        }
    }

    /**
     * Opens the scanner only after the camera permission is granted and only if params are
     * present. type "1" uses request 107, whose result goes back to the page callback as JSON. Any
     * other or missing type uses 106, whose result is handed to DispatcherHelper. A refused
     * permission shows a warning only.
     */
    private void yibanQRCode(final Js2MobileBean js2MobileBean) {
        new RequestPermissionBuilder().permissions(PermissionGroup.CAMERA.permissions())
                .requestCallback(new IPermissionCallback() {

            @Override
            public void onCallback(String packageName, int result, PermissionResult msg) {
                if (PermissionResult.Grant == msg) {

                    JsonObject jsonObject = js2MobileBean.getParams();
                    if (jsonObject == null) return;

                    int requestCode = 106;

                    Intent intent = new Intent(mContext, NewCaptureActivity.class);

                    if (jsonObject.has("type")) {
                        String nolimit = jsonObject.get("type").getAsString();
                        if (!TextUtils.isEmpty(nolimit) && nolimit.equals("1")) {
                            intent.putExtra("type", "1");
                            requestCode = 107;
                        }
                    }
                    intent.putExtra("scan_call_back", true);
                    mCallback.startActivityForResult(intent, requestCode);
                } else {
                    mCallback.showWarnToast(packageName);
                }
            }
        }).request(mActivity);
    }

    /*
    * 登录验证
    * */
    private void yibanLogin(final Js2MobileBean js2MobileBean) {
    }

    /*
    * 一拎便利
    * */
    private void yibanSquare(final Js2MobileBean js2MobileBean) {
        NavigationHelper.pageToLightAppStorePage();
    }

    /*
    * 一拎运动
    * */
    private void yibanSport(final Js2MobileBean js2MobileBean) {
        mCallback.startActivity(new Intent(mContext, StepActivity.class));
    }

    /*
    * 一拎喵喵
    * */
    private void yibanMiao(final Js2MobileBean js2MobileBean) {
        NavigationHelper.pageToMiaoMiaoPage();
    }

    /*
    * 一拎H5
    * */
    private void yibanH5(final Js2MobileBean js2MobileBean) {
        // title, url and isshare must all be present, for the same null-get reason as in
        // yibanMiaoTopic. Only isshare equal to "1" turns sharing on.
        JsonObject jsonObject = js2MobileBean.getParams();
        if (jsonObject == null) return;

        String nmtitle = NoNullVaule(jsonObject.get("title").getAsString());
        String nmurl = NoNullVaule(jsonObject.get("url").getAsString());
        String nmshare = NoNullVaule(jsonObject.get("isshare").getAsString());


        Intent intent = new Intent();
        // The light-app object carries only the name and the link; its other fields keep their
        // defaults.
        ThinApp lightApp = new ThinApp();
        lightApp.setAppName(nmtitle);
        lightApp.setLinkUrl(nmurl);

        intent.putExtra("aim_is_show_share", "1".equals(nmshare));
        intent.putExtra("intent_extra_lightapp_obj", lightApp);
        GotoHelper.gotoActivity(mContext, intent);
    }

    /**
     * A request without vrurl does nothing; otherwise the text is parsed into a Uri and handed to
     * the player as given.
     */
    private void yibanVRImage(final Js2MobileBean js2MobileBean) {

        JsonObject jsonObject = js2MobileBean.getParams();
        if (jsonObject == null) return;

        if (jsonObject.has("vrurl")) {
            String vrurl = jsonObject.get("vrurl").getAsString();

            PlayerActivity.playPic(mContext, Uri.parse(vrurl));
        }
    }

    /**
     * Same rule as yibanVRImage, but the URI is played as a video.
     */
    private void yibanVRVideo(final Js2MobileBean js2MobileBean) {

        JsonObject jsonObject = js2MobileBean.getParams();
        if (jsonObject == null) return;

        if (jsonObject.has("vrurl")) {
            String vrurl = jsonObject.get("vrurl").getAsString();

            PlayerActivity.playVideo(mContext, Uri.parse(vrurl));
        }
    }

    /**
     * value is a "hidden" flag, so it is inverted for setVisible: true hides the bar and false
     * shows it. Gson's getAsBoolean treats the string "true" as true and any other string as
     * false.
     */
    private void setNavBarHidden(final Js2MobileBean js2MobileBean) {
        JsonObject jsonObject = js2MobileBean.getParams();
        if (jsonObject == null) {
            return;
        }
        if (jsonObject.has("value")) {
            boolean visible = jsonObject.get("value").getAsBoolean();
            mTitleBarHelper.setVisible(!visible);
        }
    }

    private void setNavBarTransparent(final Js2MobileBean js2MobileBean) {
        JsonObject jsonObject = js2MobileBean.getParams();
        if (jsonObject == null) {
            return;
        }
        if (jsonObject.has("value")) {
            mTitleBarHelper.setNavBarTransparentLocal(jsonObject.get("value").getAsBoolean());
        }
    }

    /**
     * The orientation text is passed through unchanged; setPageOrientationLocal decides which
     * values it accepts.
     */
    private void setPageOrientation(final Js2MobileBean js2MobileBean) {
        JsonObject jsonObject = js2MobileBean.getParams();
        if (jsonObject == null) {
            return;
        }
        if (jsonObject.has("value")) {
            String orientation = jsonObject.get("value").getAsString();
            mTitleBarHelper.setPageOrientationLocal(orientation);
        }
    }

    /**
     * Callers fill either the URI (request 103) or a PhotoBean with a file path (request 105). On
     * success the server JSON goes as a string to the page's fixed Q_camera_callback function, not
     * to the request's callback. A null result sends nothing, and a failure shows its message as a
     * warning.
     */
    private void startUpload(final PhotoBean photoBean, Uri path, final String filePath) {
        mWebTask.startUploadTask(photoBean, path, filePath, new ResponseCallback() {
            @Override
            public void onSuccess(final JSONObject result) {
                if (result != null) {
                    WebUtil.invokeJSFunction(mWebView, "Q_camera_callback", result.toString());
                }
            }

            @Override
            public void onFailed(final int code, final String msg) {
                mCallback.showWarnToast(msg);
            }
        });
    }

    /**
     * Loads the image, re-encodes it as PNG, which is lossless so the quality value has no effect,
     * and Base64-encodes the bytes. Spaces and line breaks are then removed so the result can be
     * passed as a single JS argument.
     */
    private String encodePath(final String path) {
        Bitmap bitmap = BitmapUtil.loadImageForPath(mContext, path);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] miniImageData = baos.toByteArray();
        byte[] result = Base64.encode(miniImageData, 0);
        return new String(result).replace(" ", "").replace("\n", "").replace("\r", "");
    }

    /**
     * isDirect true starts the in-app CameraActivity with a prompt text and request 102, whose
     * result carries a file path. false starts the system camera, which writes into the fixed temp
     * file yiban_camera.jpg; any earlier copy is deleted first and request 103 is used. Errors
     * while building the intent show their message as a warning.
     */
    private void takePhoto(final boolean isDirect) {
        new RequestPermissionBuilder().permissions(PermissionGroup.CAMERA.permissions())
                .requestCallback(new IPermissionCallback() {

            @Override
            public void onCallback(String packageName, int result, PermissionResult msg) {
                if (PermissionResult.Grant == msg) {
                    try {
                        Intent intent;
                        if (isDirect) {
                            intent = new Intent(mContext, CameraActivity.class);
                            String promptText = mContext.getResources().getString(R.string.shake_open_camera_prompt_text);
                            intent.putExtra("intent_extra_prompt_text", promptText);
                        } else {
                            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            FileUtil.removeFile(BitmapUtil.getTempPhotoPath() + File.separator + "yiban_camera.jpg");
                            File file = new File(BitmapUtil.getTempPhotoPath() + File.separator + "yiban_camera.jpg");
                            // The file is shared with the camera app as a FileProvider content
                            // URI, because newer Android versions reject plain file URIs passed to
                            // another app.
                            Uri uri = FileProvider.getUriForFile(
                                    mContext, FileUtils.getLocalFileAuthority(), file);

                            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                            intent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, 0);

                            // Cached because the system camera returns no path when EXTRA_OUTPUT
                            // is set; onActivityResult reads the URI back for code 103.
                            CacheCenter.getInstance(mContext).put("temp_image_memory_uri", uri.toString());
                        }
                        if (isDirect) {
                            mCallback.startActivityForResult(intent, 102);
                        } else {
                            mCallback.startActivityForResult(intent, 103);
                        }
                    } catch (Exception ex) {
                        mCallback.showWarnToast(ex.getMessage());
                    }
                } else {
                    mCallback.showWarnToast(packageName);
                    mCallback.invokeFileChooserCallback(null);
                }
            }
        }).request(mActivity);
    }

    /**
     * Asks for the storage permission, then opens a picker limited to one image. isDirest true
     * uses request 104 (Base64 to the page), and false uses 105 (upload). A refused permission
     * shows a warning and answers the host's file-chooser callback with null.
     */
    private void openAlbum(final boolean isDirest) {
        new RequestPermissionBuilder().permissions(PermissionGroup.STORAGE.permissions())
                .requestCallback(new IPermissionCallback() {

            @Override
            public void onCallback(String packageName, int result, PermissionResult msg) {
                if (PermissionResult.Grant == msg) {
                    if (isDirest) {
                        MatisseHelper.getInstance().chooseOnlyImage(mActivity, 1, 104);
                    } else {
                        MatisseHelper.getInstance().chooseOnlyImage(mActivity, 1, 105);
                    }
                } else {
                    mCallback.showWarnToast(packageName);
                    mCallback.invokeFileChooserCallback(null);
                }
            }
        }).request(mActivity);
    }

    /**
     * Clears the stored requests, so results arriving afterwards find no map entries, and
     * dismisses the picker if it is still showing.
     */
    public void destroy() {
        JSParamsMap.clear();
        if (mPhotoDialog != null && mPhotoDialog.isShowing()) {
            mPhotoDialog.dismiss();
        }
    }
}
