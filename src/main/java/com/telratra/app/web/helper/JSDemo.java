/*
 * Connects a web page's JavaScript to native screens and actions. Each @JavascriptInterface method
 * calls its matching ...JS method directly when it is already on the main looper, and otherwise
 * posts that call through the callback's handler, so all UI work runs on the main thread. The
 * constructor reads the context, activity, web view, handler and title bar helper from the
 * IWebCallback once and keeps them for the object's lifetime. Camera and album requests start
 * activities with request codes 200 and 201. The host must forward those results to
 * onActivityResult, which uploads the image through WebTask and passes the JSON reply to the
 * page's Q_camera_callback. One call dialog is built lazily, reused across calls, and dismissed by
 * destroy.
 */
package com.telratra.app.web.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.telratra.app.R;
import com.telratra.app.activity.PhotoActivity;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.base.helper.PermissionGroup;
import com.telratra.app.base.helper.PermissionResult;
import com.telratra.app.base.helper.RequestPermissionBuilder;
import com.telratra.app.base.interfaces.IPermissionCallback;
import com.telratra.app.entity.PhotoBean;
import com.telratra.app.entity.User;
import com.telratra.app.helper.MatisseHelper;
import com.telratra.app.minehome.activity.OrgMainPageActivity;
import com.telratra.app.minehome.activity.PersonalMainPageActivity;
import com.telratra.app.utils.BitmapUtil;
import com.telratra.app.utils.FileUtil;
import com.telratra.app.web.interfaces.IWebCallback;
import com.telratra.app.web.task.WebTask;
import com.telratra.framework.cache.CacheCenter;
import com.telratra.framework.net.task.support.ResponseCallback;
import com.telratra.framework.utils.file.FileUtils;
import com.telratra.onion.view.X5WebView;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class JSDemo {

    /**
     * Supplies every collaborator at construction and is also the target for starting activities,
     * showing toasts, finishing and handling back.
     */
    private IWebCallback mCallback;
    /**
     * Runs the image uploads started from onActivityResult; it is built from the callback's
     * activity.
     */
    private WebTask mWebTask;

    private X5WebView mWebView;
    private CommonActivity mActivity;
    private Context mContext;
    /**
     * Moves bridge calls onto the main thread when they arrive on any other thread.
     */
    private Handler mHandler;
    /**
     * Must be non-null: the title, title bar and screen mode methods call it without any null
     * check.
     */
    private WebTitleBarHelper mTitleBarHelper;


    /**
     * Collaborators are copied into fields here, so later changes to what the callback returns are
     * not seen by this object.
     */
    public JSDemo(IWebCallback callBack) {
        mCallback = callBack;

        mContext = mCallback.context();
        mActivity = mCallback.activity();
        mWebView = mCallback.webView();
        mHandler = mCallback.handler();
        mTitleBarHelper = mCallback.titleBarHelper();

        mWebTask = new WebTask(mCallback.activity());

        // The check runs after every field is assigned, so the title bar helper has to exist
        // before this object is created.
        if (mTitleBarHelper == null) {
            WebUtil.throwException("WebTitleBarHelper对象需要在JSDemo对象前生成");
        }
    }


    /******************************************************************
     *  activity afterCallback
     ******************************************************************/
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Code 200 is the one clickOnCameraJS uses. The camera writes to the file given in
        // EXTRA_OUTPUT, so the intent is ignored and the URI is read back from the CacheCenter key
        // stored just before launch.
        if (requestCode == 200) {
            if (resultCode == Activity.RESULT_OK) {
                String tempUrl = CacheCenter.getInstance(mContext).getAsString("temp_image_memory_uri");
                // If the key is missing or empty, nothing is uploaded and the page gets no
                // callback.
                if (!TextUtils.isEmpty(tempUrl))
                    startUpload(null, Uri.parse(tempUrl), null);
            }
        } else if (requestCode == 201) {
            // Code 201 is the one clickOnAlbumJS passes to MatisseHelper. A cancelled pick or a
            // null intent is ignored.
            if (resultCode == Activity.RESULT_OK && intent != null) {
                // The picker is opened with a maximum of 1, so only the first path is used. An
                // empty list uploads nothing.
                List<String> listt = Matisse.obtainPathResult(intent);
                if (!listt.isEmpty()) {
                    PhotoBean photoBean = new PhotoBean();
                    photoBean.setUrl(listt.get(0));
                    // The album branch passes a bean and its path with a null URI. The camera
                    // branch passes only a URI.
                    startUpload(photoBean, null, NoNullVaule(photoBean.getUrl()));
                }
            }
        }
    }

    /**
     * Maps both null and "" to "", so the callers below never pass null on.
     */
    private String NoNullVaule(String data) {
        return TextUtils.isEmpty(data) ? "" : data;
    }

    /**
     * Every caller here passes either a bean or a URI. The outcome goes to the page on success and
     * to a toast on failure.
     */
    private void startUpload(PhotoBean photoBean, Uri uri, String url) {
        mWebTask.startUploadTask(photoBean, uri, url, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                // A success with a null body sends nothing to the page.
                if (json != null) {
                    // The whole JSON reply is turned into a string and passed as the single
                    // argument to the page function Q_camera_callback.
                    WebUtil.invokeJSFunction(mWebView, "Q_camera_callback", json.toString());
                }
            }

            @Override
            public void onFailed(int code, String s) {
                // On failure the page is not told. Only the message text s is shown to the user.
                mCallback.showWarnToast(s);
            }
        });
    }

    /******************************************************************
     *  JS 调用
     ******************************************************************/

    public void setCenterTitleJS(String title) {
        // A null title from the page becomes an empty title instead of being passed on as null.
        mTitleBarHelper.setCenterTitle(NoNullVaule(title));
    }

    public void clickOnCallJS(String phoneNumber) {
        showCallDialogJS(phoneNumber);
    }

    public void onImageClickJS(String url, boolean isQRcode) {

    }

    public void toGroupListPageJS(int groupID) {

    }

    public void toGroupMemberPageJS() {

    }

    public void toOrganizationListPageJS() {

    }

    public void setPhoneNumberJS(String phoneNumber) {
        // Stores whatever string the page sends on the current user, without any checks.
        User.getCurrentUser().setPhone(phoneNumber);
    }

    /**
     * Read by the dialog's click listener when the call item is tapped, so the number from the
     * latest showCallDialogJS call is the one dialled.
     */
    private String mPhoneNum;// call dialog

    private Dialog mCallDialog;

    public void showCallDialogJS(String number) {

        this.mPhoneNum = number;

        // A dialog that is already showing is dismissed first, then shown again below with the new
        // number.
        if (null != mCallDialog && mCallDialog.isShowing()) {
            mCallDialog.dismiss();
        }

        // The layout and listeners are set up only once. Later calls reuse the same dialog and
        // change only its title.
        if (null == mCallDialog) {
            mCallDialog = new Dialog(mContext, R.style.MenuDialog);
            View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_call_menu, null);
            View callmenu = dialogView.findViewById(R.id.dialog_call_ll);
            View cancelmenu = dialogView.findViewById(R.id.dialog_cancel_ll);
            callmenu.setOnClickListener(CallDialogClickListener);
            cancelmenu.setOnClickListener(CallDialogClickListener);
            mCallDialog.setContentView(dialogView);
            // Touches outside the dialog do not close it. The call and cancel items both dismiss
            // it through the listener.
            mCallDialog.setCanceledOnTouchOutside(false);
        }

        // the dialog is reused, so the title is refreshed with the current number
        TextView gametv = (TextView) mCallDialog.findViewById(R.id.dialog_title_tv);
        gametv.setText(mContext.getString(R.string.menu_server_call, number));

        mCallDialog.show();
    }

    /**
     * One listener serves both items. Any view other than the call item simply closes the dialog.
     */
    final View.OnClickListener CallDialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dialog_call_ll:
                    // With an empty number nothing is launched, but the dialog is still dismissed
                    // below. ACTION_DIAL opens the dialer with the number filled in and does not
                    // place the call.
                    if (!TextUtils.isEmpty(mPhoneNum)) {
                        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mPhoneNum));
                        mCallback.startActivity(dial);
                    }
                    break;
                default:
                    break;
            }
            mCallDialog.dismiss();
        }
    };

    /**
     *
     * @param receiverId : 要跳转的用户的id
     */
    public void toHomePageJS(int receiverId) {
        // The target page reads the id from the "extra_id" extra. This overload always opens the
        // personal page.
        Intent intent = new Intent(mContext, PersonalMainPageActivity.class);
        intent.putExtra("extra_id", receiverId);
        mCallback.startActivity(intent);
    }

    /**
     *
     * @param receiverId : 要跳转的用户（或者官方）的id
     * @param object ： 判断是要跳转到官方主页还是个人主页。 11=官方 12= 官方校园 13= 个人
     */
    public void toHomePageJS(int receiverId, int object) {
        // For example, object=12 with receiverId=5 opens OrgMainPageActivity with extra_id 5, the
        // same as 11. Any value other than 11, 12 or 13 does nothing.
        switch (object) {
            case 11:
                Intent intent = new Intent(mContext, OrgMainPageActivity.class);
                intent.putExtra("extra_id", receiverId);
                mCallback.startActivity(intent);
                break;
            case 12:
                Intent intent1 = new Intent(mContext, OrgMainPageActivity.class);
                intent1.putExtra("extra_id", receiverId);
                mCallback.startActivity(intent1);
                break;
            case 13:
                Intent intent2 = new Intent(mContext, PersonalMainPageActivity.class);
                intent2.putExtra("extra_id", receiverId);
                mCallback.startActivity(intent2);
                break;
        }
    }


    public void hideTitleBarJS() {
        mTitleBarHelper.setVisible(false);
    }

    public void showTitlerBarJS() {
        mTitleBarHelper.setVisible(true);
    }


    /**
     * 关闭当前网页回到上一页面，此功能和HTML返回键不同
     */
    public void closeWebViewJS() {
        mCallback.handleFinish();
    }

    /**
     * 调用此方法执行返回操作
     */
    public void backJS() {
        mCallback.handleBack();
    }

    public void clickOnCameraJS() {

        // The camera is launched only from the permission callback, after the CAMERA group has
        // been granted.
        new RequestPermissionBuilder().permissions(PermissionGroup.CAMERA.permissions()).requestCallback(new IPermissionCallback() {
            @Override
            public void onCallback(String permissionGroup, int groupType, PermissionResult permissionResult) {

                // If permission is refused, the group name is shown as a warning and the file
                // chooser callback gets null.
                if (permissionResult == PermissionResult.Grant) {
                    try {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        String name = "yiban_camera.jpg";
                        // Any earlier capture with the same name is deleted first, so an old image
                        // cannot be read back if the camera writes nothing.
                        FileUtil.removeFile(BitmapUtil.getTempPhotoPath() + File.separator + name);
                        File cameraVideoPath = new File(BitmapUtil.getTempPhotoPath() + File.separator + name);
                        Uri uri;

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            uri = FileProvider.getUriForFile(mContext, FileUtils.getLocalFileAuthority(), cameraVideoPath);
                        } else {
                            uri = Uri.fromFile(cameraVideoPath);
                        }
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        /**
                         * Intent.EXTRA_VIDEO_QUALITY 视频录制质量。
                         * 0：低画质，有利于彩信发送；
                         * 1：高质量。
                         */
                        intent.putExtra("android.intent.extra.videoQuality", 1);
                        /**
                         * 拍照时的屏幕方向参数。
                         */
                        intent.putExtra("android.intent.extra.screenOrientation", 0);
                        // The URI is saved before the launch because onActivityResult gets no path
                        // back and reads it from this key.
                        CacheCenter.getInstance(mContext).put("temp_image_memory_uri", uri.toString());
                        mCallback.startActivityForResult(intent, 200);
                    } catch (Exception e) {
                    }
                } else {
                    mCallback.showWarnToast(permissionGroup);
                    // Passing null tells the host that no file was chosen, so a pending chooser
                    // request does not wait forever.
                    mCallback.invokeFileChooserCallback(null);
                }

            }
        }).request(mActivity);

    }

    public void clickOnAlbumJS() {
        new RequestPermissionBuilder().permissions(PermissionGroup.STORAGE.permissions()).requestCallback(new IPermissionCallback() {
            @Override
            public void onCallback(String permissionGroup, int groupType, PermissionResult permissionResult) {

                if (permissionResult == PermissionResult.Grant) {
                    // Allows one image only and uses request code 201, which onActivityResult
                    // handles.
                    MatisseHelper.getInstance().chooseOnlyImage(mActivity, 1, 201);
                } else {
                    mCallback.showWarnToast(permissionGroup);
                    mCallback.invokeFileChooserCallback(null);
                }
            }
        }).request(mActivity);
    }

    /**
     * 横屏全屏
     */
    public void horzFullScreenJS() {
        // Enters landscape fullscreen: hides the title bar, sets the fullscreen and no-limits
        // window flags, then locks the screen to landscape.
        mTitleBarHelper.setVisible(false);
        WindowManager.LayoutParams attributes = mActivity.getWindow().getAttributes();
        // The flag is ORed into a copy of the attributes. It takes effect only when setAttributes
        // writes them back on the next line.
        attributes.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        mActivity.getWindow().setAttributes(attributes);
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * Undoes horzFullScreenJS step by step: shows the title bar, clears both window flags and
     * locks the screen to portrait.
     */
    public void vertNormalScreenJS() {
        mTitleBarHelper.setVisible(true);
        WindowManager.LayoutParams attributes = mActivity.getWindow().getAttributes();
        attributes.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        mActivity.getWindow().setAttributes(attributes);
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }


    public void onImageClickJS(String url) {
        //匹配包含 com/ 或 cn/ 且以 jpg、jpeg、gif、png 结尾的图片地址
        String RegEx = "^.*(com/|cn/).*\\.(jpg|jpeg|gif|png)$";
        Pattern pattern = Pattern.compile(RegEx);
        Matcher matcher = pattern.matcher(url);
        // With ^ and $ and no MULTILINE flag, find succeeds only when the whole string matches.
        // Anything else is ignored without a message.
        if (matcher.find()) {
            Intent intent = new Intent(mContext, PhotoActivity.class);
            intent.putExtra("intent_extra_album_photo_uri", url);
            intent.putExtra("intent_extra_album_photo_activity_type", 4);
            // This launch goes through mContext directly, while the other screens in this class
            // are started through mCallback.
            mContext.startActivity(intent);
        }
    }

    // Destroy
    public void destroy() {
        // Dismisses the call dialog only if it exists and is showing. No other resources are
        // released here.
        if (null != mCallDialog && mCallDialog.isShowing()) {
            mCallDialog.dismiss();
        }
    }


    /******************************************************************
     *  JS Bridge
     ******************************************************************/

    @JavascriptInterface
    public void setCenterTitle(final String title) {
        // This check is shared by every bridge method below. On the main looper the call runs at
        // once, otherwise it is queued on mHandler and runs after the bridge method returns.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            setCenterTitleJS(title);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    setCenterTitleJS(title);
                }
            });
        }
    }

    @JavascriptInterface
    public void clickOnCall(final String phoneNumber) {
        // Because a posted call runs later, the page cannot rely on the dialog being visible when
        // this method returns.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            clickOnCallJS(phoneNumber);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    clickOnCallJS(phoneNumber);
                }
            });
        }
    }


    @JavascriptInterface
    public void setPhoneNumber(final String phoneNumber) {
        // The phone number is stored only when the queued runnable runs, not during the JavaScript
        // call itself.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            setPhoneNumberJS(phoneNumber);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    setPhoneNumberJS(phoneNumber);
                }
            });
        }
    }

    @JavascriptInterface
    public void showCallDialog(final String number) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            showCallDialogJS(number);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showCallDialogJS(number);
                }
            });
        }
    }

    /**
     * The single-argument overload always opens the personal page, whatever kind of id the page
     * passes.
     */
    @JavascriptInterface
    @Deprecated
    public void toHomePage(final int receiverId) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            toHomePageJS(receiverId);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    toHomePageJS(receiverId);
                }
            });
        }
    }
    /**
     * The page selects this overload by passing two arguments. The kind code is checked only
     * inside toHomePageJS, on the main thread.
     */
    @JavascriptInterface
    public void toHomePage(final int receiverId, final int object) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            toHomePageJS(receiverId, object);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    toHomePageJS(receiverId, object);
                }
            });
        }
    }

    /**
     * Hiding and showing the title bar both go through the main thread, because they change views.
     */
    @JavascriptInterface
    public void hideTitleBar() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            hideTitleBarJS();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    hideTitleBarJS();
                }
            });
        }
    }

    @JavascriptInterface
    public void showTitlerBar() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            showTitlerBarJS();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showTitlerBarJS();
                }
            });
        }
    }

    /**
     * Finishing goes through the callback rather than the web view's history.
     */
    @JavascriptInterface
    public void closeWebView() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            closeWebViewJS();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    closeWebViewJS();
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
     * Window flags and the requested orientation must be changed on the main thread, so a call
     * from any other thread is always posted.
     */
    @JavascriptInterface
    public void horzFullScreen() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            horzFullScreenJS();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    horzFullScreenJS();
                }
            });
        }
    }
    @JavascriptInterface
    public void vertNormalScreen() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            vertNormalScreenJS();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    vertNormalScreenJS();
                }
            });
        }
    }

    @JavascriptInterface
    public void onImageClick(final String url, final boolean isQRcode) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            onImageClickJS(url, isQRcode);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onImageClickJS(url, isQRcode);
                }
            });
        }
    }

    /**
     * The one-argument overload is the one that checks the URL against the pattern and may open
     * the photo screen.
     */
    @JavascriptInterface
    public void onImageClick(final String url) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            onImageClickJS(url);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onImageClickJS(url);
                }
            });
        }
    }

    /**
     * The permission request itself is also started on the main thread. The camera intent follows
     * only after the permission callback runs.
     */
    @JavascriptInterface
    public void clickOnCamera() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            clickOnCameraJS();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    clickOnCameraJS();
                }
            });
        }
    }

    /**
     * As with the camera, the picker opens only after the storage permission callback reports a
     * grant.
     */
    @JavascriptInterface
    public void clickOnAlbum() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            clickOnAlbumJS();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    clickOnAlbumJS();
                }
            });
        }
    }

}
