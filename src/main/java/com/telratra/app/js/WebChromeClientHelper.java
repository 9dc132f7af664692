/*
 * Supplies the Cordova WebView with one WebChromeClient that passes page events to the light-app
 * activity. It forwards progress, page titles, full-screen video, geolocation prompts and
 * file-chooser requests. A file-chooser request is stored as a pending callback (single Uri for
 * the old API, Uri[] for the newer one). It then becomes either a direct capture or picker call on
 * the activity, or a bottom popup that offers those choices. The activity later returns the chosen
 * file through onReceiveValue. Dismissing a popup without a choice answers with null through
 * cancelCallback, and each callback is answered once and then cleared. getWebChromeClient must run
 * before any page events arrive, and release tears the state down.
 */
package com.telratra.app.js;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.telratra.app.R;
import com.telratra.app.activity.YibanLightAppActivity;
import com.telratra.app.aim.view.MessagePopupWindow;
import com.telratra.app.web.helper.VideoFullScreenHelper;
import com.telratra.framework.log.LogManager;

import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * WebChromeClient从Activity剥离,处理文件上传等
 */

public class WebChromeClientHelper {
    private static final String TAG = "WebChromeClientHelper";
    /**
     * Created together with the client and released in release; it performs the actual show and
     * hide of full-screen custom views.
     */
    private VideoFullScreenHelper mFullScreenHelper = null;
    /**
     * Pending callback of the older single-Uri openFileChooser path; holds a value only between a
     * chooser request and its answer.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending callback of onShowFileChooser; like mUploadMessage, it is set on request and cleared
     * after one answer.
     */
    private ValueCallback<Uri[]> mFilePathMessage;
    /**
     * The most recent selection popup; its click handler dismisses it through this field, so it
     * must be assigned before the user can tap.
     */
    private MessagePopupWindow messagePopupWindow;
    private SystemWebChromeClient webChromeClient;

    /**
     * Asks the user whether the page's origin may read the location, and answers the WebView
     * with that choice (not remembered).
     */
    public static void askGeolocationPermission(Activity activity, final String origin,
                                                final GeolocationPermissions.Callback callback) {
        new AlertDialog.Builder(activity)
                .setMessage("是否允许 " + origin + " 获取您的位置？")
                .setCancelable(false)
                .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The last argument false means the answer is not retained, so the WebView
                        // can ask again on a later request.
                        callback.invoke(origin, true, false);
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, false, false);
                    }
                })
                .show();
    }

    /**
     * Builds the client on the first call and caches it: later calls return the same instance,
     * bound to the first activity, until release. The engine of cordovaWebView must be a
     * SystemWebViewEngine, or the cast throws ClassCastException.
     */
    public WebChromeClient getWebChromeClient(final YibanLightAppActivity activity, CordovaWebViewImpl cordovaWebView) {
        if (mFullScreenHelper == null) {
            mFullScreenHelper = new VideoFullScreenHelper(activity);
        }
        if (webChromeClient == null) {
            webChromeClient = new SystemWebChromeClient(((SystemWebViewEngine) cordovaWebView.getEngine())) {
                @Override
                public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                    printConsoleMessage(consoleMessage);
                    return super.onConsoleMessage(consoleMessage);
                }


                @Override
                public void onShowCustomView(View view, CustomViewCallback callback) {
                    // The superclass runs first, then the helper shows the video view;
                    // onHideCustomView keeps the same order.
                    super.onShowCustomView(view, callback);
                    mFullScreenHelper.showCustomView(view, callback);
                }

                @Override
                public void onHideCustomView() {
                    super.onHideCustomView();
                    mFullScreenHelper.hideCustomView();
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    if (activity != null) {
                        activity.onProgressChanged(newProgress);
                    }

                }

                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    return super.onJsAlert(view, url, message, result);
                }

                /**
                 * 如果有title,标题以title为主,否则显示为网页,防止页面空白闪现
                 */
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    LogManager.getInstance().d(TAG, "title value= : " + title);
                    if (!TextUtils.isEmpty(title)) {
                        activity.setHtmlTitle(title);
                        if (title.startsWith("http://") || title.startsWith("https://")) {
                            activity.setCenterTitle("网页");
                        } else {
                            activity.setCenterTitle(title);
                        }
                    } else {
                        activity.setCenterTitle("网页");
                    }
                }

                //启用地理定位
                @Override
                public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                    // The dialog is asynchronous, so the user's answer reaches the callback later,
                    // after the superclass method has already run.
                    askGeolocationPermission(activity, origin, callback);
                    super.onGeolocationPermissionsShowPrompt(origin, callback);
                }

                //5.0以下的处理
                @Override
                public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                    // Any earlier pending callback is answered with null before it is replaced, so
                    // an older chooser request is never left unanswered.
                    cancelCallback();
                    mUploadMessage = uploadMsg;
                    // Only when both the accept type and a capture hint are present does the
                    // request go straight to camera, video or file picking. Otherwise the popup is
                    // shown, with the photo option enabled when the type mentions image.
                    if (!TextUtils.isEmpty(acceptType) && !TextUtils.isEmpty(capture)) {
                        if (acceptType.contains("image")) {
                            activity.takePhoto(capture);
                        } else if (acceptType.contains("video")) {
                            activity.recordVideo();
                        } else {
                            activity.fileSelector(acceptType);
                        }
                    } else {
                        showMessagePopupWindow(acceptType.contains("image"), acceptType, activity);
                    }
                }

                //5.0以上的处理
                @Override
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                    // Same reason as in openFileChooser: an earlier pending Uri[] request is
                    // closed with null first.
                    cancelCallback();
                    mFilePathMessage = filePathCallback;
                    if (fileChooserParams.getAcceptTypes().length > 0) {
                        String image = fileChooserParams.getAcceptTypes()[0];
                        // Marks whether a media result is expected, but the popups reset this flag
                        // when they open.
                        activity.setHasMedia(!TextUtils.isEmpty(image) && (image.contains("image") || image.contains("video")));
                        if (fileChooserParams.isCaptureEnabled()) {
                            if (image.contains("image")) {
                                activity.takePhoto();
                            } else if (image.contains("video")) {
                                activity.recordVideo();
                            } else {
                                activity.fileSelector(image);
                            }
                        } else {
                            if (image.contains("video")) {
                                showVideoPopupWindow(false, activity);
                            } else if (image.contains("image")) {
                                showMessagePopupWindow(image.contains("image"), image, activity);
                            } else {
                                activity.fileSelector(image);
                            }
                        }
                    } else {
                        // A request with no accept types gets the popup without the photo option
                        // and an empty type, so choosing a file there calls fileSelector("").
                        showMessagePopupWindow(false, "", activity);
                    }
                    // Returning true keeps filePathCallback with this client; it is answered later
                    // through onReceiveValue or cancelCallback.
                    return true;
                }
            };
        }

        return webChromeClient;
    }

    /**
     * 显示视频选择弹窗
     */
    public void showVideoPopupWindow(final boolean containVideo, final YibanLightAppActivity appActivity) {
        // hasMedia starts as false; only a tap that will later deliver a file sets it to true.
        // onDismiss relies on this to decide whether to cancel.
        appActivity.setHasMedia(false);
        (messagePopupWindow = new MessagePopupWindow(appActivity, 8,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.tv_aim_extra: //选择视频
                                appActivity.setHasMedia(true);
                                appActivity.chooseVideo();
                                break;
                            case R.id.tv_aim_scanning: //录制
                                appActivity.setHasMedia(true);
                                appActivity.recordVideo();
                                break;
                            case R.id.tv_aim_cancel: //取消
                                appActivity.setHasMedia(false);
                                break;
                            default:
                                break;
                        }
                        // Dismissing after the switch means onDismiss already sees the hasMedia
                        // value set by the tap, so a real choice does not cancel the pending
                        // callback.
                        messagePopupWindow.dismiss();
                    }
                })).hideTakePhoto();
        // Current callers always pass false here.
        messagePopupWindow.setContainImage(containVideo);
        //弹窗显示时背景变暗
        setBackgroundAlpha(0.5f, appActivity);
        messagePopupWindow.setBackgroundDrawable(new PaintDrawable());
        messagePopupWindow.showAtLocation((View) appActivity.findViewById(R.id.relative), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //显示在底部
        messagePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // A dismissal with no media choice, whether by cancel, outside touch or back,
                // answers the page with null. The flag and the window alpha are then reset for the
                // next popup.
                if (!appActivity.getHasMedia()) {
                    cancelCallback();
                }
                appActivity.setHasMedia(false);
                setBackgroundAlpha(1f, appActivity);
            }
        });
    }

    /**
     * 显示网页选择弹窗
     */
    public void showMessagePopupWindow(boolean needTakePhoto, final String type, final YibanLightAppActivity appActivity) {
        // Same flow as showVideoPopupWindow, but with photo, file and recording options; the photo
        // option is governed by needTakePhoto.
        appActivity.setHasMedia(false);
        messagePopupWindow = new MessagePopupWindow(appActivity, 8,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.tv_aim_message: //拍照
                                appActivity.setHasMedia(true);
                                appActivity.takePhoto();
                                break;
                            case R.id.tv_aim_extra: //选择文件
                                appActivity.setHasMedia(true);
                                // With a known accept type the file picker is filtered by it; with
                                // an empty type the generic selector is used.
                                if (!TextUtils.isEmpty(type)) {
                                    appActivity.chooseAllFile(type);
                                } else {
                                    appActivity.fileSelector("");
                                }
                                break;
                            case R.id.tv_aim_scanning: //录制
                                appActivity.setHasMedia(true);
                                appActivity.recordVideo();
                                break;
                            case R.id.tv_aim_cancel: //取消
                                appActivity.setHasMedia(false);
                                break;
                            default:
                                break;
                        }
                        messagePopupWindow.dismiss();
                    }
                });
        messagePopupWindow.setContainImage(needTakePhoto);
        //弹窗显示时背景变暗
        setBackgroundAlpha(0.5f, appActivity);
        messagePopupWindow.setBackgroundDrawable(new PaintDrawable());
        messagePopupWindow.showAtLocation((View) appActivity.findViewById(R.id.relative), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //显示在底部
        messagePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!appActivity.getHasMedia()) {
                    cancelCallback();
                }
                appActivity.setHasMedia(false);
                setBackgroundAlpha(1f, appActivity);
            }
        });
    }


    /**
     * 设置添加屏幕的背景透明度
     */
    public void setBackgroundAlpha(float bgAlpha, YibanLightAppActivity activity) {
        // Changes the alpha of the whole activity window: 0.5 while a popup is open and 1 on
        // dismiss.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }


    /**
     * 取消选择,回调返回null
     */
    public void cancelCallback() {
        // Sends null to whichever callback is pending, so the page sees the chooser as cancelled.
        onReceiveValue(null);
    }

    public ValueCallback<Uri> getUploadMessage() {
        return mUploadMessage;
    }

    public ValueCallback<Uri[]> getFilePathMessage() {
        return mFilePathMessage;
    }

    /**
     * 由于版本问题,5.0以下返回是Uri,5.0以上返回是Uri[],均要考虑到
     *
     * @param uri Uri
     */
    public void onReceiveValue(Uri uri) {
        // Both forms are fed because only one of them is normally pending. A single Uri is wrapped
        // into a one-element array, and null stays null so that a cancel reaches the newer API as
        // null rather than as an empty array.
        onReceiveValueFromUploadMessage(uri);
        onReceiveValueFromFilePathMessage(uri == null ? null : new Uri[]{uri});
    }

    /**
     * FilePathMessage的Callback
     *
     * @param uris Uris
     */
    public void onReceiveValueFromFilePathMessage(Uri[] uris) {
        // Clearing the field after the call ensures each callback is answered at most once; a
        // second call does nothing.
        if (mFilePathMessage != null) {
            mFilePathMessage.onReceiveValue(uris);
            mFilePathMessage = null;
        }
    }


    /**
     * UploadMessage的Callback
     *
     * @param uri Uri
     */
    public void onReceiveValueFromUploadMessage(Uri uri) {
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(uri);
            mUploadMessage = null;
        }
    }


    /**
     * Releases the full-screen helper and drops the cached client and any pending callbacks
     * without sending them a value; the next getWebChromeClient call builds a new client.
     */
    public void release() {
        if (mFullScreenHelper != null) {
            mFullScreenHelper.release();
            mFullScreenHelper = null;
        }
        webChromeClient = null;
        mFilePathMessage = null;
        mUploadMessage = null;
    }

    private void printConsoleMessage(ConsoleMessage consoleMessage) {
    }


}
