/*
 * Second step of a publish flow: it takes the content bean from the previous screen and shows it
 * in a mixed text/image editor, a default scope panel and a scope list. On submit it sends the
 * combined result through SeniorPublishRequest, whose outcomes come back through the
 * ISeniorPublishResultListener methods below. Visibility, area, block, album and camera pickers
 * are launched with their own request codes, and their results land in onActivityResult.
 * mScopeView, mScopeBean and mSingleImage record which scope row or image slot started a pick, so
 * the later result is applied to it; the callbacks must set them before the matching result
 * arrives.
 */
package com.telratra.app.mm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.telratra.app.R;
import com.telratra.app.aim.activity.CameraActivity;
import com.telratra.app.alert.ActionSheetDialog;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.base.helper.PermissionGroup;
import com.telratra.app.base.helper.RequestPermissionBuilder;
import com.telratra.app.base.helper.RequestPermissionChain;
import com.telratra.app.compress.luban.interfaces.CompressCallback;
import com.telratra.app.compress.utils.LubanUtil;
import com.telratra.app.databinding.ActivitySeniorPublishNextBinding;
import com.telratra.app.eventbus.EventBusHelper;
import com.telratra.app.helper.MatisseHelper;
import com.telratra.app.mm.bean.BlockBean;
import com.telratra.app.mm.bean.ChooseSelectAreaItemBean;
import com.telratra.app.mm.bean.FinallyPublishBean;
import com.telratra.app.mm.bean.PublishContentJsonBean;
import com.telratra.app.mm.bean.PublishScopeBean;
import com.telratra.app.mm.callback.IAddImageCallback;
import com.telratra.app.mm.callback.IPublishScopeCallback;
import com.telratra.app.mm.callback.ISeniorPublishResultListener;
import com.telratra.app.mm.event.FinishSeniorActivityEvent;
import com.telratra.app.mm.helper.RememberLastPublishContentHelper;
import com.telratra.app.mm.request.SeniorPublishRequest;
import com.telratra.app.mm.view.PublishScopeView;
import com.telratra.app.mm.view.PublishSingleImage;
import com.telratra.app.myview.YiBanTitleBar;
import com.telratra.app.settings.message.bean.UploadImageBean;
import com.telratra.framework.log.LogManager;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The activity is its own result listener: initRequest passes it as both arguments when building
 * mRequest.
 */
public class SeniorPublishNextActivity extends CommonActivity implements ISeniorPublishResultListener {

    private ActivitySeniorPublishNextBinding mBinding;
    private PublishScopeView mScopeView;

    /**
     * Extras key for the serializable PublishContentJsonBean; goPublishNextActivity writes it and
     * initParseParams reads it back with getSerializableExtra.
     */
    private final static String JSON_VALUE = "json_value";

    /**
     * The bean is stored as a Serializable extra, so the next screen receives its own deserialized
     * instance, not the caller's object.
     */
    public static void goPublishNextActivity(Context context, PublishContentJsonBean jsonBean) {
        Intent intent = new Intent(context, SeniorPublishNextActivity.class);
        intent.putExtra(JSON_VALUE, jsonBean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_senior_publish_next);
        initLogic();
    }

    @Override
    protected int statusBarColor() {
        return ContextCompat.getColor(this, R.color.white);
    }

    /**
     * The views are filled from the intent before any callbacks are attached. mRequest is created
     * before any click can reach finallyPublish or an image upload.
     */
    private void initLogic() {
        initParseParams();
        initRequest();
        initListener();
    }

    /**
     * Built once in initRequest; compressImage still checks it for null before uploading.
     */
    private SeniorPublishRequest mRequest;

    private void initRequest() {
        mRequest = new SeniorPublishRequest(this, this);
    }

    /**
     * Scope bean of the row whose academy or block picker was opened last; mCallback sets it and
     * onActivityResult writes the picked academy or block into it.
     */
    private PublishScopeBean mScopeBean;

    /**
     * Any exception is caught and printed, including a NullPointerException when the extra is
     * missing and jsonBean is null, and the views are left partly or wholly unfilled. The scope
     * label is only updated when the bean carries a non-empty scope.
     */
    private void initParseParams() {
        try {
            PublishContentJsonBean jsonBean = (PublishContentJsonBean) getIntent().getSerializableExtra(JSON_VALUE);
            if (!TextUtils.isEmpty(jsonBean.getScope())) {
                setScopeViewData(jsonBean.getScope());
            }
            mBinding.mixTextImage.setData(jsonBean);
            mBinding.defaultPublishScope.setData(jsonBean.getDefaultScopeBean());
            mBinding.scopeListView.setData(jsonBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initListener() {
        if (mBinding == null) {
            return;
        }
        // The chooser returns its choice as the "choose_result" extra, which is handled under
        // REQUEST_VISIBLE_SCOPE.
        mBinding.rlVisibleScope.setOnClickListener(v -> startActivityForResult(new Intent(SeniorPublishNextActivity.this, SelectVisibleScopeActivity.class), REQUEST_VISIBLE_SCOPE));
        mBinding.defaultPublishScope.setScopeCallback(mCallback);
        mBinding.scopeListView.setScopeCallback(mCallback);
        mBinding.mixTextImage.setAddSingleImageCallback(mAddImageCallback);
        mBinding.ybTitleBar.setMoreListener(new YiBanTitleBar.MoreClickListener() {
            @Override
            public void onMoreClick(int skinIndex) {
                // checkImage returns a non-empty message when the images are not ready to publish;
                // the message is shown and nothing is sent.
                String checkResult = mBinding.mixTextImage.checkImage();
                if (!TextUtils.isEmpty(checkResult)) {
                    showWarnToast(checkResult);
                    return;
                }
                PublishContentJsonBean jsonBean = mBinding.mixTextImage.getJsonBean();
                // Scope checks run in order: a scope must be chosen, and for scope "0" the default
                // panel must no longer be in its default state. If getJsonBean returns null, both
                // checks are skipped and publishing goes ahead.
                if (jsonBean != null) {
                    if (TextUtils.isEmpty(jsonBean.getScope())) {
                        showWarnToast("请选择可见范围");
                        return;
                    } else {
                        if ("0".equals(jsonBean.getScope())) {
                            if (mBinding.defaultPublishScope.isDefaultState()) {
                                showWarnToast("请添加默认发布内容");
                                return;
                            }
                        }
                    }
                }
                FinallyPublishBean finallyPublishBean = getFinallyPublish();
                showLoading();
                // The submit button stays disabled while the request runs, which blocks repeated
                // submissions. Only showFinallyPublishFailure enables it again; on success the
                // activity finishes instead.
                mBinding.ybTitleBar.setMoreEnable(false);
                mRequest.finallyPublish(finallyPublishBean);
            }
        });

        mBinding.ybTitleBar.setCloseClickListener(new YiBanTitleBar.CloseClickListener() {
            @Override
            public void onBackClick() {
                onBackPressed();
            }
        });
    }

    /**
     * Builds the final payload from the editor content plus the scope list, with the default
     * panel's scope appended last. It is appended only when both are non-null, and a null list is
     * passed on as is.
     */
    private FinallyPublishBean getFinallyPublish() {
        FinallyPublishBean publishBean = new FinallyPublishBean();
        PublishScopeBean scopeBean = mBinding.defaultPublishScope.getScope();
        List<PublishScopeBean> list = mBinding.scopeListView.getPublishContent();
        if (scopeBean != null && list != null) {
            list.add(scopeBean);
        }
        publishBean.makePublishContent(mBinding.mixTextImage.getJsonBean(), list);
        return publishBean;
    }

    /**
     * Offers two choices: the first opens the camera and the second the album.
     */
    private void takePhoto() {
        ActionSheetDialog dialog = new ActionSheetDialog(SeniorPublishNextActivity.this)
                .builder();
        dialog.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                (which -> doCamera())
        );
        dialog.addSheetItem("从相册中选择", ActionSheetDialog.SheetItemColor.Blue,
                (which) -> doImageFromAlbum());
        dialog.show();
    }


    /**
     * Asks for storage permissions with an explanatory hint before the request. The callback
     * checks the permissions again and opens the album limited to one image only if they are
     * granted; otherwise it shows a prompt. The picked path comes back under REQUEST_IMAGE_CODE.
     */
    private void doImageFromAlbum() {
        List<RequestPermissionBuilder> mPermissions = Collections.singletonList(
                new RequestPermissionBuilder()
                        .permissions(PermissionGroup.STORAGE.permissions())
                        .preHint("“易班”想访问您的相册，为了帮您分享更多图片资源给易班的好友等"));
        RequestPermissionChain.request(this, mPermissions, () -> {
            ArrayList<String> permissionList = new ArrayList<>(PermissionGroup.STORAGE.permissions());
            if (hasPermission(permissionList)) {
                MatisseHelper.getInstance().chooseOnlyImage(SeniorPublishNextActivity.this, 1, REQUEST_IMAGE_CODE);
            } else {
                showWarnToast(buildPermissionPrompt(permissionList));
            }

        });
    }

    /**
     * Same permission pattern as the album path, but for the camera. The camera screen is asked
     * for a single picture and returns its path as "intent_extra_photo"; a failure to launch it is
     * logged, not rethrown.
     */
    private void doCamera() {
        List<RequestPermissionBuilder> mPermissions = new ArrayList<>();
        mPermissions.add(new RequestPermissionBuilder()
                .permissions(PermissionGroup.CAMERA.permissions())
                .preHint("“易班”想访问您的相机，为了帮您分享更多图片资源给易班的好友等"));
        RequestPermissionChain.request(this, mPermissions, () -> {
            ArrayList<String> permissionList = new ArrayList<>(PermissionGroup.CAMERA.permissions());
            if (hasPermission(permissionList)) {
                try {
                    Intent intent = new Intent(mContext, CameraActivity.class);
                    //设置最大值
                    intent.putExtra("intent_extra_album_piccount", 1);
                    intent.putExtra("on_click_enable", true);
                    intent.putExtra("on_long_click_enable", false);
                    startActivityForResult(intent, REQUEST_TAKE_PHOTO_CODE);
                } catch (Exception e) {
                    LogManager.getInstance().w(TAG, "take picture error", e);
                }
            } else {
                showWarnToast(buildPermissionPrompt(permissionList));
            }
        });
    }

    /**
     * These codes tell the five pickers apart in onActivityResult, so each must stay distinct.
     */
    private final static int REQUEST_VISIBLE_SCOPE = 100;
    private final static int REQUEST_AREA_CODE = 200;
    private final static int REQUEST_BLOCK_CODE = 300;
    private final static int REQUEST_IMAGE_CODE = 400;
    private final static int REQUEST_TAKE_PHOTO_CODE = 500;


    /**
     * Created with the activity, so it posts to the main thread. It carries the delayed finish
     * from showFinallyPublishSuccess, and onDestroy clears it so that runnable cannot run after
     * destruction.
     */
    private final Handler mHandler = new Handler();

    /**
     * Image slot that last asked to add or remove a picture; the upload result is written back
     * into it.
     */
    private PublishSingleImage mSingleImage;


    /**
     * Scope "0" shows the first label and reveals the area/block row. Any other value shows the
     * second label and hides the row.
     */
    private void setScopeViewData(String scope) {
        if (mBinding != null) {
            mBinding.tvScope.setText("0".equals(scope) ? "所有人" : "私密");
            mBinding.llAreaBlock.setVisibility("0".equals(scope) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored for every request code.
        if (resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            switch (requestCode) {
                case REQUEST_VISIBLE_SCOPE:
                    String result = data.getStringExtra("choose_result");
                    if (!TextUtils.isEmpty(result)) {
                        setScopeViewData(result);
                        mBinding.mixTextImage.updatePublishContentJsonBean(result);
                    }
                    break;
                case REQUEST_AREA_CODE:
                    ChooseSelectAreaItemBean areaItemBean = (ChooseSelectAreaItemBean) data.getSerializableExtra("choose_area_result");
                    if (areaItemBean == null || mScopeView == null) {
                        return;
                    }
                    // Relies on onClickAcademy having set mScopeBean together with mScopeView. The
                    // bean keeps only the area name, while the view receives the full selection.
                    mScopeBean.setAcademy(areaItemBean.getSelectArea().getName());
                    // 重新设置校区选中信息
                    mScopeView.setAcademySelected(true);
                    mScopeView.setChooseSelectAreaItem(areaItemBean);
                    break;
                case REQUEST_BLOCK_CODE:
                    BlockBean block = (BlockBean) data.getSerializableExtra("choose_block_result");
                    if (block == null || mScopeView == null) {
                        return;
                    }
                    mScopeView.setSelectAreaBlock(block);
                    mScopeBean.setBlock(block.getName());
                    // 重新设置院系选中状态
                    mScopeView.setBlockSelected(true);
                    // After a block is chosen, the list view re-runs its default-scope handling.
                    // The scroll to the bottom is deferred 50 ms instead of running at once, so it
                    // follows the view changes just made.
                    mBinding.scopeListView.handlerDefaultScopeViewLogic();

                    mBinding.nsvScrollView.postDelayed(() -> mBinding.nsvScrollView.fullScroll(View.FOCUS_DOWN), 50);

                    break;
                case REQUEST_IMAGE_CODE:
                    // Only the first path is used, which matches the one-image limit set in
                    // doImageFromAlbum.
                    List<String> path = Matisse.obtainPathResult(data);
                    if (path == null || path.size() <= 0) {
                        return;
                    }
                    compressImage(path.get(0));
                    break;
                case REQUEST_TAKE_PHOTO_CODE:
                    if (data.getExtras() != null) {
                        String pathName = data.getExtras().getString("intent_extra_photo");
                        if (!TextUtils.isEmpty(pathName)) {
                            compressImage(pathName);
                        }
                    }
                    break;
            }
        }
    }


    /**
     * Shared by the default scope panel and the scope list. Each click stores the row's view and
     * bean so the picker result can be applied to that row.
     */
    private final IPublishScopeCallback mCallback = new IPublishScopeCallback() {
        @Override
        public void onClickAcademy(PublishScopeView scopeView, PublishScopeBean scopeBean) {
            mScopeBean = scopeBean;
            mScopeView = scopeView;
            startActivityForResult(new Intent(SeniorPublishNextActivity.this, SelectAreaActivity.class), REQUEST_AREA_CODE);
        }

        @Override
        public void onClickBlock(PublishScopeView scopeView, PublishScopeBean scopeBean) {
            mScopeBean = scopeBean;
            mScopeView = scopeView;
            // The block picker opens only when the row already has a selected area, whose orgId is
            // passed on. Without an area the click does nothing.
            if (mScopeView.getScope() != null) {
                if (mScopeView.getScope().getItemBean() != null) {
                    if (mScopeView.getScope().getItemBean().getSelectArea() != null) {
                        // 选择所选校区下的院系
                        SelectBlockActivity.goSelectBlockActivity(SeniorPublishNextActivity.this, mScopeView.getScope().getItemBean().getSelectArea().getOrgId(), REQUEST_BLOCK_CODE);
                    }
                }
            }
        }
    };


    /**
     * Adding records the slot and opens the photo source sheet. Removing records the slot and
     * clears its URL in the editor by writing an empty string.
     */
    private final IAddImageCallback mAddImageCallback = new IAddImageCallback() {
        @Override
        public void addImage(PublishSingleImage singleImage) {
            mSingleImage = singleImage;
            // 启动拍照，选择相册信息
            takePhoto();
        }

        @Override
        public void removeImage(PublishSingleImage singleImage) {
            mSingleImage = singleImage;
            // 将图片url置为空
            mBinding.mixTextImage.updateImageUrlFromPublishSingleImage(mSingleImage, "");
        }
    };

    /**
     * Compresses the picture, then uploads the single compressed file. Loading is shown only once
     * compression succeeds, and a failed compression hides it. The upload result arrives in
     * showPublishImageSuccess or showPublishFailure.
     */
    private void compressImage(String path) {
        LubanUtil.compress(path, new CompressCallback() {
            @Override
            public void onSuccess(File file, String outFilePath) {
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

    /**
     * A non-empty URL is written both to the slot and to the editor's content. Loading is hidden
     * in every case, even when nothing is written.
     */
    @Override
    public void showPublishImageSuccess(UploadImageBean bean) {
        if (bean != null) {
            if (mSingleImage != null) {
                if (!TextUtils.isEmpty(bean.getUrl())) {
                    // 设置图片url
                    mSingleImage.setImageUrl(bean.getUrl());
                    // 更新MixTextImageView中的url结果
                    mBinding.mixTextImage.updateImageUrlFromPublishSingleImage(mSingleImage, bean.getUrl());
                }
            }
        }
        hideLoading();
    }

    @Override
    public void showPublishFailure(int status, String msg) {
        showWarnToast(msg);
        hideLoading();
    }

    /**
     * After the toast, waits 1000 ms, then posts FinishSeniorActivityEvent, saves the default
     * panel's block through RememberLastPublishContentHelper and finishes. If the activity is
     * destroyed first, onDestroy cancels this runnable.
     */
    @Override
    public void showFinallyPublishSuccess(String msg) {
        hideLoading();
        showToast(TextUtils.isEmpty(msg) ? "发布成功" : msg);
        mHandler.postDelayed(() -> {
            FinishSeniorActivityEvent event = new FinishSeniorActivityEvent();
            EventBusHelper.postEvent(event);
            RememberLastPublishContentHelper.onlySaveBlock(mBinding.defaultPublishScope.getScope());
            finish();
        }, 1000);
    }

    @Override
    public void showFinallyPublishFailure(int status, String msg) {
        hideLoading();
        mBinding.ybTitleBar.setMoreEnable(true);
        showWarnToast(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Both the back key and the title bar close button pass through here, so the scope list always
     * receives the default panel's scope before the screen closes.
     */
    @Override
    public void onBackPressed() {
        // 返回时，将默认发布内容更新到范围列表
        if (mBinding != null) {
            PublishScopeBean scopeBean = mBinding.defaultPublishScope.getScope();
            mBinding.scopeListView.updatePublish(scopeBean);
        }
        super.onBackPressed();
    }
}
