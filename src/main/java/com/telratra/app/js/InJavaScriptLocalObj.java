/*
 * Bridges JavaScript in the light-app web page to native actions of a YibanLightAppActivity. Each
 * @JavascriptInterface method is called by the WebView off the UI thread. Each one looks up the
 * activity through a weak reference and returns quietly if it is gone, and posts view work with
 * runOnUiThread. js2mobile parses a JSON request and either acts on it directly or wraps its
 * params in a Message whose what code the activity's handler dispatches on. The other methods each
 * map one single-purpose call to an intent, dialog or permission request. Most calls are first
 * reported to analytics through traceOldJSEvent or traceOldJSActionEvent.
 */
package com.telratra.app.js;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.zenvonix.fanxi.vrlibrary.ui.PlayerActivity;
import com.telratra.app.R;
import com.telratra.app.activity.YibanLightAppActivity;
import com.telratra.app.aim.activity.ReleaseAimActivity;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.base.helper.PermissionGroup;
import com.telratra.app.base.helper.PermissionResult;
import com.telratra.app.base.helper.RequestPermissionBuilder;
import com.telratra.app.base.interfaces.IPermissionCallback;
import com.telratra.app.dialog.WebPermissionDialog;
import com.telratra.app.minehome.activity.PersonalMainPageActivity;
import com.telratra.app.plugin.YibanPlugin;
import com.telratra.app.utils.UMengShare;
import com.telratra.framework.log.LogManager;
import com.telratra.zxing.activity.NewCaptureActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InJavaScriptLocalObj {
   /**
    * Held weakly so the bridge, which the WebView keeps for the page's lifetime, does not keep a
    * finished activity in memory; every entry point therefore re-checks for null before acting.
    */
   private  WeakReference<YibanLightAppActivity>activity;
    /**
     * Built lazily on the first camera() call and reused afterwards, so later calls only show it
     * again.
     */
    private Dialog mPhotoDialog;

    public InJavaScriptLocalObj(YibanLightAppActivity activity)
    {
        this.activity=new WeakReference<>(activity);
    }
    /**
     * Returns the live activity, or null once the reference was never set or has been cleared by
     * garbage collection.
     */
    private YibanLightAppActivity getActivity()
    {
        if (activity!=null&&activity.get()!=null)
        {
            return activity.get();
        }
        return null;
    }
    @JavascriptInterface
    public void yibanJsLoadFinish()
    {
        // Notifies the activity that the page script has loaded, reading the current URL on the UI
        // thread.
        YibanLightAppActivity activity=getActivity();
        if (activity==null)return;
        activity.runOnUiThread(()->{
            String url=activity.getCurrentUrl();
            // An empty URL ends the call without notifying the activity.
            if (TextUtils.isEmpty(url))
            {
                return;
            }
            // Only URLs whose host passes WebViewHelper.hasYibanDomainHostSuffix reach the
            // activity; pages on any other host are ignored.
            if (WebViewHelper.hasYibanDomainHostSuffix(url))
            {
                activity.yibanJsLoadFinish();
            }

        });
    }
    /**
     * 获取GPS
     */
    @JavascriptInterface
    public void yibanhtml5location() {
        // Location is a two-step consent: an in-app dialog naming the page's origin comes first,
        // and only then the system permission request, both on the UI thread.
        traceOldJSEvent("yibanhtml5location");
        if (getActivity()==null)return;
        YibanLightAppActivity activity=getActivity();
        activity.runOnUiThread(()-> {
            if (TextUtils.isEmpty(activity.getCurrentUrl()))return;
            Uri uri = Uri.parse(activity.getCurrentUrl());
            // The origin shown is the scheme, then "://", then the encoded authority, so for a
            // page with scheme https and authority a.b:8080 the text is the scheme followed by
            // a.b:8080, and path, query and fragment are dropped.
            WebPermissionDialog.showLocationDialog(String.format(Locale.CHINESE,"%s://%s", uri.getScheme(), uri
                            .getEncodedAuthority()),
                    new WebPermissionDialog.DialogChooseResult() {
                        @Override
                        public void onGranted() {
                            // Agreeing in the dialog triggers the runtime location request; a
                            // Grant result runs handLocationLogic, and any other result shows the
                            // message field of YibanPlugin.getUnavailableLocation() as a warning
                            // toast.
                            new RequestPermissionBuilder()
                                    .permissions(PermissionGroup.LOCATION.permissions())
                                    .requestCallback(new IPermissionCallback() {
                                        @Override
                                        public void onCallback(String permission, int requestCode, PermissionResult result) {
                                            if (result == PermissionResult.Grant) {
                                                activity.handLocationLogic();
                                            } else {
                                                activity.showWarnToast(YibanPlugin.getUnavailableLocation()
                                                        .optString("message"));
                                            }
                                        }
                                    })
                                    .request(activity);
                        }

                        @Override
                        public void onDenied() {
                            // Declining the in-app dialog skips the system prompt entirely and
                            // reports the refusal to the activity.
                            activity.userDeniedLocation();
                        }
                    });

        });

    }
    /**
     * 与原生交互
     *
     * @param json 请求json
     */
    @JavascriptInterface
    public void js2mobile(final String json) {
        // The raw request is logged before any check, even when the activity is already gone.
        LogManager.getInstance().i("aaa", "js2mobile:" + json);
        if (getActivity()==null)return;
        YibanLightAppActivity appActivity=getActivity();
        // Parsing and dispatch run on the UI thread; a body that is not valid JSON is caught below
        // and only printed, so nothing is dispatched for it.
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    JSONObject jsonobj = new JSONObject(json);
                    // 前端为每个请求分配一个action代表不同的请求
                    String action = jsonobj.optString("action");
                    // params is null when the request has none; optString turns a missing action
                    // or callback into an empty string, and an empty action falls through to the
                    // default branch.
                    JSONObject params = jsonobj.optJSONObject("params");
                    String callback = jsonobj.optString("callback");
                    // The whole request goes to handleJS2MobileJson and addItem2Js2Mobile before
                    // the switch, so every action reaches the activity there as well as in any
                    // branch below.
                    appActivity.handleJS2MobileJson(jsonobj);
                    traceOldJSActionEvent(action,callback);
                    // The message carries params as obj, and forwarded branches set the what code
                    // that the activity's handler switches on; branches that act directly never
                    // send it.
                    Message msg = Message.obtain();
                    msg.obj = params;
                    appActivity.addItem2Js2Mobile(action,jsonobj);
                    // A switch on a String compares with equals, so action names must match
                    // exactly, case included.
                    switch (action) {
                        case "uuid":
                            msg.what = 3;
                            appActivity.js2MobleSendMessage2Handler(msg);
                            break;
                        case "ibeacon_open":
                            msg.what = 4;
                            appActivity.js2MobleSendMessage2Handler(msg);
                            break;
                        case "ibeacon_close":
                            msg.what = 5;
                            appActivity.js2MobleSendMessage2Handler(msg);
                            break;
                        // Camera and album requests set isJsCameraSign(true) first and then start
                        // capture directly instead of going through the handler.
                        case "camera_sign":// 拍照签到
                            appActivity.isJsCameraSign(true);
                            appActivity.doCamera();
                            break;
                        case "m_access_token":// 获取token
                            msg.what = 7;
                            appActivity.js2MobleSendMessage2Handler(msg);
                            break;
                        case "changetitlecolor":// js 控制 native color
                            msg.what = 8;
                            appActivity.js2MobleSendMessage2Handler(msg);
                            break;
                        case "showsharebutton":// js 控制分享按钮
                            msg.what = 9;
                            appActivity.js2MobleSendMessage2Handler(msg);
                            break;
                        case "yibanshare":
                            msg.what = 10;
                            appActivity.js2MobleSendMessage2Handler(msg);
                            break;
                        case "previewimages":
                            msg.what = 11;
                            appActivity.js2MobleSendMessage2Handler(msg);
                            break;
                        case "yiban_photo":// 获取图片,从相册获取
                            appActivity.isJsCameraSign(true);
                            appActivity.doAlbum();
                            break;
                        case "yiban_miao":
                            break;
                        case "yiban_miao_user":
                            msg.what = 12;
                            appActivity.js2MobleSendMessage2Handler(msg);
                            break;
                        case "yiban_miao_topic":
                            msg.what = 13;
                            appActivity.js2MobleSendMessage2Handler(msg);
                            break;
                        case "yiban_qrencode":
                            msg.what = 14;
                            appActivity.js2MobleSendMessage2Handler(msg);
                            break;
                        case "yiban_device":
                            msg.what = 15;
                            appActivity.js2MobleSendMessage2Handler(msg);
                            break;
                        case "yiban_login":
                            msg.what = 16;
                            appActivity.js2MobleSendMessage2Handler(msg);
                            break;
                        case "yiban_square":
                            msg.what = 17;
                            appActivity.js2MobleSendMessage2Handler(msg);
                            break;
                        case "yiban_sport":
                            msg.what = 18;
                            appActivity.js2MobleSendMessage2Handler(msg);
                            break;
                        case "yiban_h5":
                            msg.what = 20;
                            appActivity.js2MobleSendMessage2Handler(msg);
                            break;
                        // VR actions open PlayerActivity directly with params.vrurl parsed as a
                        // Uri; without a params object the branch does nothing.
                        case "yiban_vr_image":
                            if (params == null) break;
                            String picVrUrl = params.optString("vrurl");
                            PlayerActivity.playPic(appActivity, Uri.parse(picVrUrl));

                            break;
                        case "yiban_vr_video":
                            if (params == null) break;
                            String videoVrUrl = params.optString("vrurl");
                            PlayerActivity.playVideo(appActivity, Uri.parse(videoVrUrl));

                            break;
                        case "config_nav_bar":
                            msg.what = 21;
                            appActivity.js2MobleSendMessage2Handler(msg);
                            break;
                        case "yiban_start_ibeacon":
                            msg.what = 22;
                            appActivity.js2MobleSendMessage2Handler(msg);
                            break;
                        case "yiban_stop_ibeacon":
                            msg.what = 23;
                            appActivity.js2MobleSendMessage2Handler(msg);
                            break;
                        case "set_nav_bar_hidden":
                            msg.what = 24;
                            appActivity.js2MobleSendMessage2Handler(msg);
                            break;
                        case "set_nav_bar_transparent":
                            msg.what = 25;
                            appActivity.js2MobleSendMessage2Handler(msg);
                            break;
                        case "set_page_orientation":
                            msg.what = 26;
                            appActivity.js2MobleSendMessage2Handler(msg);
                            break;

                        case "refresh":
                            msg.what = 27;
                            appActivity.js2MobleSendMessage2Handler(msg);
                            break;
                        case "openWebView":
                            msg.what = 28;
                            appActivity.js2MobleSendMessage2Handler(msg);
                            break;
                        // Unknown actions get no dispatch here, only the activity calls and
                        // tracking already done above.
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }
    /**
     * 进入个人空间对应的code
     */
    @JavascriptInterface
    public void user(String code) {
        // Opens the profile page for a decimal user code, for example "123" becomes the int extra
        // extra_id = 123.
        traceOldJSEvent("user");
    YibanLightAppActivity activity=getActivity();
        // An empty code or a missing activity skips the launch.
        if (!TextUtils.isEmpty(code) && activity != null) {
            Intent intentProfile = new Intent(activity,
                    PersonalMainPageActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing instance of the profile
            // page in the task instead of stacking another copy.
            intentProfile.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intentProfile.putExtra("extra_id", Integer.valueOf(code).intValue());
            activity.startActivity(intentProfile);
        }
    }

    /**
     * 分享
     */
    @JavascriptInterface
    public void shareFeeds(String shareFeeds) {
        // Only tracks the call and hands sharing to the activity's handlerShareFeeds.
        traceOldJSEvent("shareFeeds");
        YibanLightAppActivity activity=getActivity();
        if (activity==null)return;
        activity.handlerShareFeeds();
    }

    /**
     * 拨打电话
     */
    @JavascriptInterface
    public void phone(String phone) {
        // The dial action only fills the dialer with "tel:" plus the given text for the user to
        // confirm, so no call permission is needed.
        traceOldJSEvent("phone");
        YibanLightAppActivity activity=getActivity();
        if (!TextUtils.isEmpty(phone) && activity != null) {
            Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri
                    .parse("tel:" + phone));

            activity.startActivity(phoneIntent);

        }
    }

    /**
     * 发送邮件
     */
    @JavascriptInterface
    public void mail(String mail) {
        // SENDTO with a mailto: URI limits the choice to mail apps; the address is appended
        // exactly as given.
        traceOldJSEvent("mail");
        YibanLightAppActivity activity=getActivity();
        if (!TextUtils.isEmpty(mail) && activity != null) {
            Intent sendIntent = new Intent("android.intent.action.SENDTO", Uri
                    .parse("mailto:" + mail));


            activity.startActivity(sendIntent);

        }
    }

    /**
     * 启动应用
     */
    @JavascriptInterface
    public void app(String pkgName) {
        // A value containing "://" is treated as a URI and opened by its data alone; anything else
        // is treated as a package name and launched through its launcher intent.
        traceOldJSEvent("app");
        if (!TextUtils.isEmpty(pkgName)) {
            try {
                YibanLightAppActivity activity=getActivity();
                if (activity==null)return;
                Intent intent = new Intent();
                if (pkgName.contains("://")) {
                    intent.setData(Uri.parse(pkgName));
                } else {
                    PackageManager packageManager = activity.getPackageManager();
                    intent = packageManager.getLaunchIntentForPackage(pkgName);
                }

                activity.startActivity(intent);
            } catch (Exception e) {
                // Any failure to resolve or start the target is caught and printed, so the page
                // gets no error back.
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取api版本号
     */
    @JavascriptInterface
    public void appversion() {
        // Sends what code 0 to the activity's handler with no params, using a new Message and
        // without switching to the UI thread first.
        traceOldJSEvent("appversion");
        YibanLightAppActivity activity=getActivity();
        if (activity==null)return;
            Message msg = new Message();
            msg.what = 0;
            activity.js2MobleSendMessage2Handler(msg);
    }

    /**
     * 调用相机
     */
    @JavascriptInterface
    public void camera() {
        // The photo-choice dialog must be built and shown on the UI thread, so it is posted there.
        traceOldJSEvent("camera");
        YibanLightAppActivity activity=getActivity();
        if (activity==null)return;
        activity.runOnUiThread(()->{
            showPhotoDialog(activity);
        });
    }

    /**
     * 新鲜事和课程动态
     */
    @JavascriptInterface
    public void opensnew(String code) {
        // Only code "1" opens ReleaseAimActivity, with extra image_lightappactivity set to "html";
        // any other code, null included, does nothing.
        traceOldJSEvent("opensnew");
        YibanLightAppActivity activity=getActivity();
        if (activity==null)return;
            if ("1".equals(code)) {
                Intent receptIntent = new Intent(activity,
                        ReleaseAimActivity.class);
                receptIntent.putExtra("image_lightappactivity", "html");
                // The result comes back to the activity under request code 1542.
                activity.startActivityForResult(
                        receptIntent,
                        1542);

            }
    }

    /**
     * 下载文件，给browser的下载专用
     */
    @JavascriptInterface
    public void download(String url) {
        // Hands the URL to whichever app handles ACTION_VIEW for it; nothing is fetched by this
        // class.
        traceOldJSEvent("download");
        YibanLightAppActivity activity=getActivity();
        if (activity==null)return;
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);

          activity.startActivity(intent);
        }
    }



    /**
     * 调用二维码扫描
     */
    @JavascriptInterface
    public void encode() {
        // Requests camera permission before scanning, without posting to the UI thread first.
        traceOldJSEvent("encode");
        YibanLightAppActivity appActivity=getActivity();
        if (appActivity==null)return;

            new RequestPermissionBuilder().permissions(
                    PermissionGroup.CAMERA.permissions()).requestCallback(new IPermissionCallback() {
                @Override
                public void onCallback(String permission, int requestCode, PermissionResult result) {
                    // On grant starts the scanner with scan_call_back set, and its result returns
                    // under request code 1285.
                    if (result == PermissionResult.Grant){
                        Intent intent = new Intent(appActivity,
                                NewCaptureActivity.class);
                        intent.putExtra("scan_call_back", true);
                        appActivity.startActivityForResult(intent,
                                1285);
                    }else {
                        // Otherwise shows the permission name as a toast and cancels the pending
                        // callback held by webChromeClientHelper.
                        appActivity.showWarnToast(permission);
                        appActivity.webChromeClientHelper.cancelCallback();
                    }
                }
            }).request(appActivity);


    }

    @JavascriptInterface
    public void photo(String url) {
        // Unlike the other calls this one is not tracked; it shows a toast with the URL, then
        // previews it as a one-element JSON array starting at index 0.
        YibanLightAppActivity activity=getActivity();
        if (activity==null)return;
        activity.showToast("photo url = " + url);

        JSONArray images = new JSONArray();
        images.put(url);
        activity.previewImages(images, 0);
    }

    @JavascriptInterface
    public void back() {
        // finish runs on the UI thread because the bridge call arrives on another thread.
        traceOldJSEvent("back");
        YibanLightAppActivity activity=getActivity();
        if (activity==null)return;
        activity.runOnUiThread(activity::finish);
    }

    /**
     * Reports a single-purpose bridge call as event yb_web_old_js, with its method name as the
     * only parameter.
     */
    private void traceOldJSEvent(String method){
        Map<String, String> params = new HashMap<>();
        params.put("method", method);

        UMengShare.clickEvent(
                YibanApplication.getInstance(),
                "yb_web_old_js", params);
    }
    /**
     * Reports js2mobile requests as event yb_web_old_action_js; an empty action or callback is
     * left out of the map rather than sent as an empty string.
     */
    private void traceOldJSActionEvent(String action,String callback){
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(action))params.put("action", action);
        if (!TextUtils.isEmpty(callback))params.put("callback", callback);

        UMengShare.clickEvent(
                YibanApplication.getInstance(),
                "yb_web_old_action_js", params);
    }
    /**
     * The dialog is created once and shown on every call; its click listener keeps the activity
     * given on the first call.
     */
    private void showPhotoDialog(YibanLightAppActivity activity) {
        if (mPhotoDialog == null) {
            mPhotoDialog = new Dialog(activity, R.style.MenuDialog);
            View view = LayoutInflater.from(activity).inflate(R.layout.dialog_photoselect, null);
            // One listener serves both rows, choosing camera or album by the clicked view's id.
            View.OnClickListener listener = v -> {
                switch (v.getId()) {
                    case R.id.llCapture:
                        activity.doCamera();
                        break;
                    case R.id.llAlbum:
                        activity.doAlbum();
                        break;
                }
                // Either choice dismisses the dialog after starting capture or the album, and
                // touching outside it also closes it.
                mPhotoDialog.dismiss();
            };
            view.findViewById(R.id.llCapture).setOnClickListener(listener);
            view.findViewById(R.id.llAlbum).setOnClickListener(listener);
            mPhotoDialog.setContentView(view);
            mPhotoDialog.setCanceledOnTouchOutside(true);
        }
        mPhotoDialog.show();
    }
}
