/*
 * Hosts the list fragment of aims and drives the whole release flow from the title bar. The right
 * buttons open the user's own aim page or, for school-verified users, a bottom popup offering
 * album, camera, plain release or cancel. Album and camera first ask for a runtime permission,
 * then launch Matisse or CameraActivity. onActivityResult turns their results into a
 * ReleaseAimActivity launch carrying either a photo list or one video path. The release result
 * returns to the same method and is passed to the fragment, with a self-closing praise popup when
 * money was added. Popups dim the window and restore it when dismissed, and the popup field is
 * shared between showReleasePopupWindow and the click handler.
 */
package com.telratra.app.aim.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.PaintDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentManager;

import com.telratra.app.R;
import com.telratra.app.aim.bean.AimInfo;
import com.telratra.app.aim.fragment.AimFragment;
import com.telratra.app.aim.view.PraisePopupWindow;
import com.telratra.app.aim.view.ReleasePopupWindow;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.base.helper.PermissionGroup;
import com.telratra.app.base.helper.PermissionResult;
import com.telratra.app.base.helper.RequestPermissionBuilder;
import com.telratra.app.base.interfaces.IPermissionCallback;
import com.telratra.app.callback.ExceptionInterface;
import com.telratra.app.entity.PhotoBean;
import com.telratra.app.entity.User;
import com.telratra.app.helper.NavigationHelper;
import com.telratra.app.utils.BitmapUtil;
import com.telratra.app.utils.Glide4Engine;
import com.telratra.app.widget.CreateDialog;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.log.LogManager;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 易点列表界面
 */
public class AimActivity extends CommonActivity implements ExceptionInterface, View.OnClickListener {

    /**
     * The three request codes are the only keys onActivityResult switches on, so each must stay
     * distinct.
     */
    private static final int REQUEST_CODE_FOR_ALBUM = 0x202;
    private static final int REQUEST_CODE_FOR_CAMERA = 0x101;
    private static final int REQUEST_CODE_FOR_RELEASE = 0x303;

    /**
     * Found in initView and used unguarded by setViewStatus and onActivityResult, so initView must
     * run first.
     */
    private AimFragment mFragment;
    private CustomTitleBar mTitleBar;

    private LinearLayout mEmptyContentTipLayout;
    /**
     * Replaced by each showReleasePopupWindow call; the album, photo, release and cancel clicks
     * dismiss it, so they assume the popup has been shown.
     */
    private ReleasePopupWindow popupWindow;
    /**
     * Read again when the delayed close runs, not captured at the time it was posted.
     */
    private PraisePopupWindow praisePopupWindow;

    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
    }

    @Override
    public void initView() {
        super.initView();
        // The layout must be set before any findViewById lookup below, or those lookups return
        // null.
        setContentView(R.layout.activity_base_aim);
        FragmentManager fm = getSupportFragmentManager();
        mTitleBar = findViewById(R.id.page_light_apps_custom_titlebar);
        // The fragment is declared in the layout, so it is fetched by id and cast rather than
        // added by a transaction.
        mFragment = (AimFragment) fm.findFragmentById(R.id.aim_fragment);
        mEmptyContentTipLayout = findViewById(R.id.my_empty_content_tip);
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();
        mTitleBar.setActivity(this);
        mTitleBar.setBackBtnIcon();
        mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE_NEW);
        mTitleBar.getM_CenterTitle().setText(R.string.aim_title);
        mTitleBar.setSelfAimRightBtnIcon(R.drawable.aim_icon_person);
        mTitleBar.setPhotoAimRightBtnIcon(R.drawable.aim_icon_release);
        mTitleBar.setSelfAimRightBtnOnClickListener(this);
        mTitleBar.setPhotoAimRightBtnOnClickListener(this);
        // The fragment receives the relative path of its list request only here, after initView
        // has found it.
        mFragment.setRequestUrl("/news/index/index2");
    }

    @Override
    public void hideNoCentent() {
        // Makes the empty-content tip visible; hasContent hides it again, and both do nothing if
        // the tip layout was not found.
        if (mEmptyContentTipLayout != null) {
            mEmptyContentTipLayout.setVisibility(View.VISIBLE);

        }

    }

    @Override
    public void hasContent() {
        if (mEmptyContentTipLayout != null) {
            mEmptyContentTipLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Handles both the title bar buttons and the buttons inside the release popup, because
        // this activity is their shared listener.
        switch (view.getId()) {
            case R.id.self_aim_right_relative:
                Intent intent = new Intent(this, AimSelfActivity.class);
                startActivity(intent);
                break;
            case R.id.photo_aim_right_relative:
                // Unverified users never see the popup; the dialog offers a jump to the school
                // verification page instead.
                if (User.getCurrentUser().isSchoolVerify()) {
                    showReleasePopupWindow();
                } else {
                    showVerifyDialog();
                }
                break;
            case R.id.tv_album:
                // On grant the popup is closed before the album opens; on denial a warning toast
                // names the permission group and the popup stays open.
                new RequestPermissionBuilder()
                        .permissions(PermissionGroup.STORAGE.permissions())
                        .requestCallback(new IPermissionCallback() {
                            @Override
                            public void onCallback(String groupName, int requestCode, PermissionResult result) {
                                if (result == PermissionResult.Grant) {
                                    popupWindow.dismiss();
                                    doAlbum();
                                } else {
                                    showWarnToast(groupName);
                                }
                            }
                        })
                        .request(this);
                break;
            case R.id.tv_photo:
                // Same flow as the album case, but it asks for the camera group and opens the
                // camera page.
                new RequestPermissionBuilder()
                        .permissions(PermissionGroup.CAMERA.permissions())
                        .requestCallback(new IPermissionCallback() {
                            @Override
                            public void onCallback(String groupName, int requestCode, PermissionResult result) {
                                if (result == PermissionResult.Grant) {
                                    popupWindow.dismiss();
                                    doCamera();
                                } else {
                                    showWarnToast(groupName);
                                }
                            }
                        })
                        .request(this);
                break;
            // A release without media starts ReleaseAimActivity directly, and its result comes
            // back under the release request code.
            case R.id.tv_release:
                popupWindow.dismiss();
                Intent releaseIntent = new Intent(this, ReleaseAimActivity.class);
                startActivityForResult(releaseIntent, REQUEST_CODE_FOR_RELEASE);
                break;
            case R.id.tv_cancel:
                popupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 弹出易点发布选择弹出框
     */
    public void showReleasePopupWindow() {
        // A fresh popup is built on every click, so no state carries over from a previous one.
        popupWindow = new ReleasePopupWindow(AimActivity.this, AimActivity.this);

        // Dims the activity to half opacity; the dismiss listener below restores full opacity
        // however the popup is closed.
        setBackgroundAlpha(0.5f);

        popupWindow.setBackgroundDrawable(new PaintDrawable());

        // Anchored to the root ll_main view at the bottom centre with no offset.
        popupWindow.showAtLocation((View) this.findViewById(R.id.ll_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1.0f);
            }
        });
    }

    /**
     * Shows the add-money message centred over a dimmed window and closes it after 5000 ms unless
     * it is dismissed earlier.
     */
    public void showPraisePopupWindow(String addMoneyMsg) {
        praisePopupWindow = new PraisePopupWindow(AimActivity.this, addMoneyMsg);

        setBackgroundAlpha(0.5f);
        praisePopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.aim_transparent));

        praisePopupWindow.showAtLocation((View) this.findViewById(R.id.ll_main), Gravity.CENTER, 0, 0);
        praisePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1.0f);
            }
        });
        //五秒后关闭窗口
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // The check runs when the delay expires, so it closes whichever praise popup the
                // field holds at that moment.
                if (praisePopupWindow != null) {
                    praisePopupWindow.dismiss();
                }
            }
        }, 5000);
    }

    /**
     * Changes the alpha of the activity window itself, from 0.0 transparent to 1.0 opaque; for
     * example 0.5 while a popup shows and 1.0 after it closes. The changed attributes only take
     * effect once they are set back on the window.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    /**
     * The negative button carries the verify label and leads to the verification page; the
     * positive button is cancel. Both destroy the dialog, and initDialog must run before
     * showDialog.
     */
    private void showVerifyDialog() {
        final CreateDialog quitDialog = new CreateDialog(AimActivity.this);
        quitDialog.setMessage(this.getResources().getString(R.string.aim_verify_text));
        quitDialog.setNegativeButton(this.getResources().getString(R.string.aim_verify_button),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        NavigationHelper.pageToSchoolVerifyPage();
                        quitDialog.destoryDialog();
                    }
                });
        quitDialog.setPositiveText(this.getResources().getString(R.string.common_cancel));
        quitDialog.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                quitDialog.destoryDialog();
            }
        });
        quitDialog.initDialog();
        quitDialog.showDialog();
    }

    /**
     * 打开相册
     */
    private void doAlbum() {
        // Allows up to 9 images or 1 video, locks the picker to portrait and loads thumbnails
        // through Glide4Engine; the chosen paths return under REQUEST_CODE_FOR_ALBUM.
        Matisse.from(AimActivity.this)
                .choose(MimeType.ofAll())
                .countable(true)
                .maxSelectablePerMediaType(9, 1)
                .showSingleMediaType(true)
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(1)
                .imageEngine(new Glide4Engine())
                .forResult(REQUEST_CODE_FOR_ALBUM);
    }

    /**
     * 打开相机
     */
    private void doCamera() {
        // Any failure to start the camera page is only logged under the inherited TAG, and no
        // toast is shown.
        try {
            Intent intent = new Intent(mContext, CameraActivity.class);
            startActivityForResult(intent, REQUEST_CODE_FOR_CAMERA);
        } catch (Exception e) {
            LogManager.getInstance().w(TAG, "take picture error", e);
        }
    }


    /**
     * 获取支持的视频格式
     */
    private List<String> getSupportFormate() {
        // Lower-case file extensions matched against the first selected file's extension to decide
        // whether an album pick is a video. The list is rebuilt on every call.
        List<String> supportFormat = new ArrayList<>();
        supportFormat.add("mpeg");
        supportFormat.add("mp4");
        supportFormat.add("quicktime");
        supportFormat.add("threegpp");
        supportFormat.add("threegpp2");
        supportFormat.add("mkv");
        supportFormat.add("webm");
        supportFormat.add("ts");
        supportFormat.add("avi");
        supportFormat.add("mpg");
        supportFormat.add("m4v");
        supportFormat.add("mov");
        supportFormat.add("3gp");
        supportFormat.add("3gpp");
        supportFormat.add("3g2");
        supportFormat.add("3gpp2");
        return supportFormat;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results return early, so super.onActivityResult is also skipped for
        // them.
        if (resultCode != RESULT_OK) {
            return;
        }
        String videoPath = "";
        // Defaults to photo mode with no path until a camera or album result overrides them.
        boolean isPhotoOrVideo = true;   //是否是发布照片 ,true照片，false视频
        List<String> mImageUris = new ArrayList<>();
        switch (requestCode) {

            //发布新的易点的返回结果
            case REQUEST_CODE_FOR_RELEASE:
                // The released AimInfo goes to the fragment; the praise popup appears only when
                // getAddMoney is exactly the string "true", since equals is case-sensitive.
                if (data != null && data.getExtras() != null) {
                    AimInfo aimInfo = (AimInfo) data.getExtras().getSerializable("aim_release_result");
                    if (aimInfo != null) {
                        mFragment.setReleaseSuccess(aimInfo);
                    }
                    if (aimInfo != null && "true".equals(aimInfo.getAddMoney())) {
                        showPraisePopupWindow(aimInfo.getAddMoneyMsg());
                    }
                }
                break;
            case REQUEST_CODE_FOR_CAMERA:
                // The camera returns one path and a flag that defaults to true, meaning photo. A
                // photo is wrapped in a one-element list under the album list key, a video is sent
                // as a single path, and an empty path starts nothing.
                videoPath = data.getExtras().getString("intent_extra_photo");
                isPhotoOrVideo = data.getExtras().getBoolean("intent_extra_photo_or_video", true);
                if (!TextUtils.isEmpty(videoPath) && isPhotoOrVideo) {
                    mImageUris.add(videoPath);
                    Intent intent = new Intent(this, ReleaseAimActivity.class);
                    intent.putStringArrayListExtra("intent_extra_album_photo_uri_list", (ArrayList<String>) mImageUris);
                    intent.putExtra("intent_extra_photo_or_video", isPhotoOrVideo);
                    startActivityForResult(intent, REQUEST_CODE_FOR_RELEASE);
                } else if (!TextUtils.isEmpty(videoPath) && !isPhotoOrVideo) {
                    Intent intent = new Intent(this, ReleaseAimActivity.class);
                    intent.putExtra("intent_extra_photo", videoPath);
                    intent.putExtra("intent_extra_photo_or_video", isPhotoOrVideo);
                    startActivityForResult(intent, REQUEST_CODE_FOR_RELEASE);
                }
                break;
            case REQUEST_CODE_FOR_ALBUM:
                if (data != null && data.getExtras() != null) {
                    videoPath = data.getExtras().getString("intent_extra_photo");
                    isPhotoOrVideo = data.getExtras().getBoolean("intent_extra_photo_or_video", true);
                    // Matisse.obtainPathResult gives the file paths of the selected items.
                    List<String> mSelected = Matisse.obtainPathResult(data);
                    final List<PhotoBean> mImages = new ArrayList<>(mSelected.size());
                    for (String path : mSelected) {
                        PhotoBean photoBean = new PhotoBean();
                        photoBean.setUrl(path);
                        mImages.add(photoBean);
                    }
                    // Only the first selection decides the type: for "/dcim/Clip.MP4" the text
                    // after the last dot becomes "mp4", which is in the list, so the pick is
                    // treated as a video with that path. A path without a dot yields the whole
                    // path, which matches nothing.
                    String name = mSelected.get(0);
                    String imageName = name.substring(name.lastIndexOf(".") + 1).toLowerCase(Locale.ROOT);
                    List<String> formateList = getSupportFormate();
                    if (formateList.contains(imageName)) {
                        isPhotoOrVideo = false;
                        videoPath = name;
                    }
                    // Only paths for which BitmapUtil.loadImageForPath returns a bitmap are kept,
                    // so unreadable files are dropped from the list sent on.
                    if (isPhotoOrVideo && (mImages.size() > 0)) {
                        for (int i = 0; i < mImages.size(); i++) {
                            if (BitmapUtil.loadImageForPath(this, mImages.get(i).getUrl()) != null) {
                                mImageUris.add(mImages.get(i).getUrl());
                            }
                        }
                        // 是否选择原图
                        boolean isOutlet = false;
                        // Stops at the first bean that reports an original image, so the flag is
                        // true if any one does.
                        for (int i = 0; i < mImages.size(); i++) {
                            isOutlet = mImages.get(i).getIsOriginal();
                            if (isOutlet) {
                                break;
                            }
                        }
                        // Unlike the camera photo case, this intent sends the original-image flag
                        // and omits the photo-or-video extra.
                        Intent releaseIntent = new Intent(this, ReleaseAimActivity.class);
                        releaseIntent.putStringArrayListExtra("intent_extra_album_photo_uri_list", (ArrayList<String>) mImageUris);
                        releaseIntent.putExtra("image_isoriginal", isOutlet);
                        startActivityForResult(releaseIntent, REQUEST_CODE_FOR_RELEASE);
                    } else if (!TextUtils.isEmpty(videoPath) && !isPhotoOrVideo) {
                        Intent releaseIntent = new Intent(this, ReleaseAimActivity.class);
                        releaseIntent.putExtra("intent_extra_photo", videoPath);
                        releaseIntent.putExtra("intent_extra_photo_or_video", isPhotoOrVideo);
                        startActivityForResult(releaseIntent, REQUEST_CODE_FOR_RELEASE);
                    }
                }
                break;
            default:
                break;
        }
        // Reached only for OK results, after this activity has handled its own request codes.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
