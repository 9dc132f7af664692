/*
 * Hosts a web-based rich text editor for writing a post with a title and a body, with undo and
 * redo, image insertion, and a placeholder under the toolbar that is sized to the keyboard. Images
 * come from the camera or the album after permission requests. They are compressed and uploaded
 * through SeniorPublishRequest, whose callbacks hand the uploaded image to the editor view. Once
 * the editor page reports it has loaded, a pool-thread loop pulls the content every five seconds
 * and stores it through RememberLastPublishContentHelper, and a previously saved draft can be put
 * back. The next step checks the title and body, then opens SeniorPublishNextActivity; a
 * FinishSeniorActivityEvent on the event bus closes this screen.
 */
package com.telratra.app.mm.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.blankj.utilcode.util.KeyboardUtils;
import com.telratra.app.R;
import com.telratra.app.aim.activity.CameraActivity;
import com.telratra.app.alert.ActionSheetDialog;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.base.helper.PermissionGroup;
import com.telratra.app.base.helper.RequestPermissionBuilder;
import com.telratra.app.base.helper.RequestPermissionChain;
import com.telratra.app.compress.luban.interfaces.CompressCallback;
import com.telratra.app.compress.utils.LubanUtil;
import com.telratra.app.databinding.ActivitySeniorPublicBinding;
import com.telratra.app.eventbus.EventBusHelper;
import com.telratra.app.helper.AppConfigHelper;
import com.telratra.app.helper.GsonHelper;
import com.telratra.app.helper.MatisseHelper;
import com.telratra.app.mm.bean.PublishContentJsonBean;
import com.telratra.app.mm.callback.IJSStatusCallback;
import com.telratra.app.mm.callback.ISeniorPublishResultListener;
import com.telratra.app.mm.event.FinishSeniorActivityEvent;
import com.telratra.app.mm.helper.RememberLastPublishContentHelper;
import com.telratra.app.mm.request.SeniorPublishRequest;
import com.telratra.app.settings.message.bean.UploadImageBean;
import com.telratra.app.utils.ThreadPoolUtil;
import com.telratra.framework.log.LogManager;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SeniorPublishActivity extends CommonActivity
        implements ISeniorPublishResultListener, KeyboardUtils.OnSoftInputChangedListener {

    public static final int REQUEST_VIDEO = 291;
    /**
     * These request codes are matched in onActivityResult to decide how the returned image path is
     * read.
     */
    public static final int REQUEST_IMAGE = 292;//打开相册对应的请求码
    public static final int REQUEST_CAMERA = 293;//启动拍照对应的

    private ActivitySeniorPublicBinding mBinding;
    private SeniorPublishRequest mRequest;
    /**
     * The first nonzero keyboard height reported by onSoftInputChanged. It sizes the placeholder
     * when the text button hides a visible keyboard.
     */
    private int mKeyboardHeight;//键盘高度记录
    /**
     * Set when the editor reports a tap on the title or body, so the keyboard change that follows
     * does not collapse the placeholder; it is cleared after that change.
     */
    private boolean hideKeyboardFromClickRichEditor;//是否从点击编辑器 隐藏键盘状态
    /**
     * Set by the text button so that the keyboard change it triggers keeps the placeholder; it is
     * cleared after the next change.
     */
    private boolean hideKeyboardFromUser;//用户触发键盘消失状态（点击图标键盘消失状态）
    /**
     * Runs the autosave loop. It is volatile because the loop reads it on a pool thread while
     * onPause and onDestroy clear it on the main thread.
     */
    private volatile boolean isAlive = true;//保持存活

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_senior_public);
        init();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onPause stops the loop, so returning to the screen starts it again; the check avoids
        // starting a second loop while the flag is still set.
        if (!isAlive) {
            isAlive = true;
            savePublishContent();
        }
    }

    private void init() {
        mBinding.textEditView.setCallback(mBinding.preRichEditor);
        initListener();
        //隐藏键盘
        KeyboardUtils.hideSoftInput(this);
    }

    private void initListener() {
        // Registration happens before the binding check, so the finish event is still received if
        // setup stops early.
        EventBusHelper.register(this);
        if (mBinding == null) {
            return;
        }
        mRequest = new SeniorPublishRequest(this, this);
        KeyboardUtils.registerSoftInputChangedListener(this, this);
        //添加的文字
        mBinding.ivText.setOnClickListener(v -> {
            hideKeyboardFromUser = true;//键盘引起面板显示状态
            mBinding.llActions.setVisibility(View.VISIBLE);
            // The keyboard state is read before toggling. If the keyboard was shown, the toggle
            // hides it and the placeholder keeps the remembered height, so the action panel stays
            // in place. If it was hidden, the toggle shows it and the placeholder collapses to 0.
            boolean imeVisible = KeyboardUtils.isSoftInputVisible(this);
            KeyboardUtils.toggleSoftInput();
            if (imeVisible) {
                //使用高度记录方式
                visibleKeyboard(mKeyboardHeight);
            } else {
                visibleKeyboard(0);
            }
            mBinding.textEditView.getEnabledStyles();
        });
        //撤销操作
        mBinding.ivUndo.setOnClickListener(v -> {
            mBinding.textEditView.unDo();
            // After an undo, the editor is asked asynchronously whether more steps remain. Only a
            // case-insensitive "true" enables the button; an empty answer leaves it unchanged.
            mBinding.preRichEditor.canUndo(value -> {
                if (TextUtils.isEmpty(value)) {
                    return;
                }
                setUnDoEnableStyle("true".equals(value.toLowerCase()), mBinding.ivUndo);
            });
        });
        //重做操作
        mBinding.ivRedo.setOnClickListener(v -> {
            mBinding.textEditView.reDo();
            // Same as undo: the reply from the editor sets whether the redo button is enabled.
            mBinding.preRichEditor.canRedo(value -> {
                if (TextUtils.isEmpty(value)) {
                    return;
                }
                setUnDoEnableStyle("true".equals(value.toLowerCase()), mBinding.ivRedo);
            });
        });
        //图片添加
        mBinding.ivPhotoImage.setOnClickListener(v -> takePhoto());
        //下一步
        mBinding.ybTitleBar.setMoreListener(v -> {
            // The editor returns its content as JSON asynchronously; validation and navigation
            // happen in goNextPublishPage.
            mBinding.preRichEditor.getPublishContent(this::goNextPublishPage);
        });

        //JS 操作
        mBinding.preRichEditor.setJSCallback(new WebViewJSCallback());
        //长按的时候，取消键盘回退
        mBinding.preRichEditor.setOnLongClickListener(v -> {
            // Collapses the placeholder on a long press; returning false leaves the press to the
            // editor's default handling.
            visibleKeyboard(0);
            return false;
        });
        // Both buttons start disabled and dimmed until the editor reports that history exists.
        setUnDoEnableStyle(false, mBinding.ivUndo);
        setUnDoEnableStyle(false, mBinding.ivRedo);

    }

    /**
     * 拍照 or 拍摄
     */
    private void takePhoto() {
        ActionSheetDialog dialog = new ActionSheetDialog(this).builder();
        dialog.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                which -> doCamera());
        dialog.addSheetItem("从相册中选择", ActionSheetDialog.SheetItemColor.Blue,
                which -> doImageFromAlbum());
        dialog.show();
    }

    /**
     * 相册
     */
    private void doImageFromAlbum() {
        List<RequestPermissionBuilder> permissions = new ArrayList<>();
        permissions.add(new RequestPermissionBuilder().permissions(PermissionGroup.STORAGE.permissions())
                .preHint("“易班”想访问您的相册，为了帮您分享更多图片资源给易班的好友等"));
        RequestPermissionChain.request(this, permissions, () -> {
            List<String> storagePermissions = new ArrayList<>(PermissionGroup.STORAGE.permissions());
            // Permissions are checked again after the request chain, so a denial shows a prompt
            // instead of opening the picker, which is limited to one image.
            if (hasPermission(storagePermissions)) {
                MatisseHelper.getInstance().chooseOnlyImage(this, 1, REQUEST_IMAGE);
            } else {
                showWarnToast(buildPermissionPrompt(storagePermissions));
            }
        });
    }

    /**
     * 启动拍照
     */
    private void doCamera() {
        List<RequestPermissionBuilder> permissions = new ArrayList<>();
        permissions.add(new RequestPermissionBuilder().permissions(PermissionGroup.CAMERA.permissions())
                .preHint("“易班”想访问您的相机，为了帮您分享更多图片资源给易班的好友等"));
        RequestPermissionChain.request(this, permissions, () -> {
            List<String> permission_camera = new ArrayList<>(PermissionGroup.CAMERA.permissions());
            if (hasPermission(permission_camera)) {
                try {
                    // The camera screen gets a limit of one photo, with taps enabled and long
                    // press disabled; the photo path comes back under REQUEST_CAMERA.
                    Intent intent = new Intent(mContext, CameraActivity.class);
                    intent.putExtra("intent_extra_album_piccount", 1);
                    //可以点击，不可以长按
                    intent.putExtra("on_click_enable", true);
                    intent.putExtra("on_long_click_enable", false);
                    startActivityForResult(intent, REQUEST_CAMERA);
                } catch (Exception e) {
                    LogManager.getInstance().w(TAG, "take picture error", e);
                }
            } else {
                showWarnToast(buildPermissionPrompt(permission_camera));
            }
        });
    }

    /**
     * 跳转下一步发布页面
     *
     * @param publishJsonStr 传入的 json
     */
    private void goNextPublishPage(String publishJsonStr) {
        // The checks run in order: unparsable JSON stops silently, then the title must be present
        // and 5 to 30 characters long, then the body must be non-empty. For example, a 4-character
        // title is rejected and a 30-character title passes.
        PublishContentJsonBean publishContentBean = str2PublishContentBean(publishJsonStr);
        if (publishContentBean == null) {
            return;
        }

        String contentTitle = publishContentBean.getTitle();
        if (TextUtils.isEmpty(contentTitle)) {
            showWarnToast("请输入标题");
            return;
        }

        int length = contentTitle.length();
        if (length < 5) {
            showWarnToast("标题字数不得少于5个字");
            return;
        }
        if (length > 30) {
            showWarnToast("标题字数不得多于30个字");
            return;
        }
        String content = publishContentBean.getContent();
        if (TextUtils.isEmpty(content)) {
            showWarnToast("请输入正文");
            return;
        }
        // The bean is stored in the helper first, and the next page gets the object that the
        // helper returns.
        RememberLastPublishContentHelper.initOncePublishContent(publishContentBean);//初始化要传输的数据
        SeniorPublishNextActivity.goPublishNextActivity(this, RememberLastPublishContentHelper.getSavePublishContentJsonBean());

    }

    //json 2 bean
    private PublishContentJsonBean str2PublishContentBean(String publishJsonStr) {
        return GsonHelper.fromJson(publishJsonStr, PublishContentJsonBean.class);
    }

    /**
     * 软键盘高度
     */
    private void visibleKeyboard(int keyboardHeight) {
        if (mBinding != null) {
            // The placeholder height equals the given keyboard height, and a nonzero height also
            // tints the text button as active.
            mBinding.llPlace.getLayoutParams().height = keyboardHeight;
            setTextTint(keyboardHeight > 0);
        }
    }

    /**
     * 每 5 秒缓存一次编辑内容
     */
    private void savePublishContent() {
        // The loop sleeps 5000 ms and then fetches the content on the UI thread, where the WebView
        // must be called. isAlive is checked only before each sleep, so one more save can run
        // after the flag is cleared. An interrupted sleep is printed and the loop goes on.
        ThreadPoolUtil.getInstance().execute(() -> {
            while (isAlive) {
                try {
                    Thread.sleep(5000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mBinding == null) {
                    isAlive = false;
                    return;
                }
                runOnUiThread(() -> mBinding.preRichEditor.getPublishContent(jsonStr -> {
                    // Empty replies are skipped before parsing, so nothing is stored for them.
                    if (TextUtils.isEmpty(jsonStr)) {
                        return;
                    }
                    PublishContentJsonBean publishContentBean = GsonHelper.fromJson(jsonStr, PublishContentJsonBean.class);
                    RememberLastPublishContentHelper.savePublishContent(publishContentBean);
                }));
            }
        });
    }

    /**
     * 设置撤销 重做 可用状态的时候的样式.
     *
     * @param undo 是否可用： true 可用
     */
    private void setUnDoEnableStyle(boolean undo, View view) {
        view.setEnabled(undo);
        setViewAlpha(undo, view);
    }

    //调整 alpha
    private void setViewAlpha(boolean enable, View view) {
        // A disabled button is drawn at half opacity, an enabled one fully opaque.
        view.setAlpha(enable ? 1f : 0.5f);
    }

    /**
     * 设置ImageView tint
     */
    private void setTextTint(boolean color) {
        Drawable drawable = mBinding.ivText.getDrawable();
        if (drawable == null) {
            return;
        }
        // The active state uses colorPrimary and the inactive state black; if the drawable is
        // missing, tinting is skipped.
        drawable.setTint(color ? ContextCompat.getColor(this, R.color.colorPrimary) : Color.BLACK);
    }

    @Override
    public void onSoftInputChanged(int height) {
        // The first nonzero height is remembered. A later nonzero height that differs returns
        // early, which leaves both flags set. For example, with 800 stored, a report of 850 is
        // ignored entirely, while a report of 0 carries on.
        if (height > 0) {
            if (mKeyboardHeight == 0) {
                mKeyboardHeight = height;
            } else if (mKeyboardHeight != height) {
                return;
            }
        }
        // Changes caused by the text button keep the placeholder and only log. Changes after
        // editor taps leave it alone. Any other change, such as the user closing the keyboard,
        // collapses it. Both flags are then reset so each applies to one change only.
        if (hideKeyboardFromUser) {
            Log.d(TAG, "onSoftInputChanged: scrollview  height = " + mKeyboardHeight);
        } else if (!hideKeyboardFromClickRichEditor) {
            visibleKeyboard(0);
        }
        hideKeyboardFromClickRichEditor = false;
        hideKeyboardFromUser = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the autosave loop whenever the screen leaves the foreground; onRestart starts it
        // again.
        isAlive = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishActivity(FinishSeniorActivityEvent event) {
        finish();
    }

    private class WebViewJSCallback implements IJSStatusCallback {

        @Override
        public void domLoaded() {
            // Autosave starts only after the editor page has loaded, so content requests reach a
            // ready page.
            savePublishContent();//保持文章数据
            mBinding.textEditView.setImageUrlPrefix(AppConfigHelper.getAppConfigBean().getImgUrlPrefix());
            //上次发布内容记录
            RememberLastPublishContentHelper.showLastPublishContentDialog(publishContentJsonStr -> {
                // The saved draft comes back as JSON. Empty or unparsable drafts, and a released
                // binding, are ignored; otherwise the body HTML and the title are put back into
                // the editor.
                if (TextUtils.isEmpty(publishContentJsonStr)) {
                    return;
                }
                PublishContentJsonBean publishContentJsonBean = str2PublishContentBean(publishContentJsonStr);
                if (publishContentJsonBean == null || mBinding == null) {
                    return;
                }
                mBinding.textEditView.setCustomHtml(publishContentJsonBean.getHtmlContent());
                mBinding.textEditView.setCustomTitle(publishContentJsonBean.getTitle());
            });
        }

        @Override
        public void clickTitle() {
            // A tap on the title hides the action panel and collapses the placeholder; the flag
            // keeps onSoftInputChanged from handling the keyboard change that follows.
            hideKeyboardFromClickRichEditor = true;
            mBinding.llActions.setVisibility(View.GONE);
            visibleKeyboard(0);
        }

        @Override
        public void clickBody() {
            // A tap on the body shows the action panel and keeps the current placeholder height.
            hideKeyboardFromClickRichEditor = true;
            mBinding.llActions.setVisibility(View.VISIBLE);
        }

        @Override
        public void canUndo(boolean enable) {
            setUnDoEnableStyle(enable, mBinding.ivUndo);
        }

        @Override
        public void canRedo(boolean enable) {
            setUnDoEnableStyle(enable, mBinding.ivRedo);
        }

        @Override
        public void clickViewPort() {
            //解决键盘透传问题
            visibleKeyboard(0);
        }
    }

    @Override
    protected int statusBarColor() {
        return Color.WHITE;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the loop flag and removes the event bus subscription and the keyboard listener
        // registered in initListener.
        isAlive = false;
        EventBusHelper.unregister(this);
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only successful results with data are handled. Album results take the first returned
        // path, camera results read "intent_extra_photo", and both go to compression.
        if (resultCode == RESULT_OK && intent != null) {
            if (requestCode == REQUEST_IMAGE) {
                List<String> path = Matisse.obtainPathResult(intent);
                if (path == null || path.size() <= 0) {
                    return;
                }
                compressImage(path.get(0));
                return;
            }

            if (requestCode == REQUEST_CAMERA) {
                if (intent.getExtras() != null) {
                    String photoPath = intent.getExtras().getString("intent_extra_photo");
                    if (TextUtils.isEmpty(photoPath)) {
                        return;
                    }
                    compressImage(photoPath);
                }
            }
        }
    }

    //压缩
    private void compressImage(String photoPath) {
        // Compression is asynchronous. On success, the compressed file's absolute path is uploaded
        // as a one-item list with loading shown; on failure, loading is hidden.
        LubanUtil.compress(photoPath, new CompressCallback() {

            @Override
            public void onSuccess(File file, String path) {
                // When there is no request object, nothing is uploaded and no loading indicator
                // appears.
                if (mRequest != null) {
                    showLoading();
                    mRequest.seniorPublishFile(Collections.singletonList(file.getAbsolutePath()));
                }
            }

            @Override
            public void onFailed(Throwable e) {
                e.printStackTrace();
                hideLoading();
            }
        });
    }

    @Override
    public void showPublishEmptyResult() {
    }


    @Override
    public void showPublishImageSuccess(UploadImageBean uploadImageBean) {
        // The upload result is passed to the editor view, and the loading indicator shown in
        // compressImage is dismissed.
        mBinding.textEditView.showPublishImageSuccess(uploadImageBean);
        hideLoading();
    }

    @Override
    public void showPublishFailure(int code, String msg) {
        // An upload error shows its message and ends the loading state.
        showWarnToast(msg);
        hideLoading();
    }

    @Override
    public void showFinallyPublishSuccess(String info) {

    }

    @Override
    public void showFinallyPublishFailure(int code, String msg) {

    }
}
