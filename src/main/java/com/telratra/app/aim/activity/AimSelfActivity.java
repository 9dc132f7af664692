/*
 * Shows the user's own aims in an embedded fragment, with two title-bar buttons that open bottom
 * popups, one for releasing an aim and one for messages. Picking camera or album in the release
 * popup first requests a runtime permission group, then opens a capture screen or the Matisse
 * picker. onActivityResult turns their results into extras for ReleaseAimActivity, passes the
 * release result back to the fragment and may show a praise popup that closes itself after five
 * seconds. Each popup dims the window through setBackgroundAlpha and restores it on dismiss, and
 * onClick dismisses whichever popup instance the fields currently hold.
 */
package com.telratra.app.aim.activity;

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

import com.telratra.app.R;
import com.telratra.app.aim.bean.AimInfo;
import com.telratra.app.aim.fragment.AimSelfFragment;
import com.telratra.app.aim.view.MessagePopupWindow;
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
import com.telratra.app.utils.Glide4Engine;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.log.LogManager;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AimSelfActivity extends CommonActivity implements ExceptionInterface, View.OnClickListener {

    /**
     * Each request code picks one branch in onActivityResult, so the three values must stay
     * distinct.
     */
    private static final int REQUEST_CODE_FOR_CAMERA = 257;
    private static final int REQUEST_CODE_FOR_ALBUM = 514;
    private static final int REQUEST_CODE_FOR_RELEASE = 771;

    /**
     * Set in initView; setViewStatus and onActivityResult dereference mFragment and mTitleBar
     * without null checks, so they rely on initView having run first.
     */
    private AimSelfFragment mFragment;
    private CustomTitleBar mTitleBar;
    private LinearLayout mEmptyContentTipLayout;
    /**
     * Each show method replaces its field with a new popup instance, and onClick dismisses through
     * these fields, so a popup item click assumes its popup was shown before.
     */
    private ReleasePopupWindow releasePopupWindow;
    private MessagePopupWindow messagePopupWindow;
    private PraisePopupWindow praisePopupWindow;

    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_base_aim_self);
        // Must come after setContentView, because the fragment and both views are looked up in the
        // layout it inflates.
        mFragment = (AimSelfFragment) getSupportFragmentManager().findFragmentById(R.id.aim_fragment);
        mTitleBar = (CustomTitleBar) findViewById(R.id.page_light_apps_custom_titlebar);
        mEmptyContentTipLayout = (LinearLayout) findViewById(R.id.my_empty_content_tip);
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();
        mTitleBar.setActivity(this);
        mTitleBar.setBackBtnIcon();
        mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE_NEW);
        mTitleBar.getM_CenterTitle().setText(R.string.aim_self_title);
        // Both right-hand buttons report to this activity's onClick, which tells them apart by
        // view id.
        mTitleBar.setSelfAimRightBtnIcon(R.drawable.aim_icon_release);
        mTitleBar.setPhotoAimRightBtnIcon(R.drawable.aim_message_dot);
        mTitleBar.setSelfAimRightBtnOnClickListener(this);
        mTitleBar.setPhotoAimRightBtnOnClickListener(this);
        mFragment.setRequestUrl("/article/index/index");
    }

    @Override
    public void hideNoCentent() {
        if (mEmptyContentTipLayout != null) {
            mEmptyContentTipLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hasContent() {
        if (mEmptyContentTipLayout != null){
            mEmptyContentTipLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Besides the two title-bar buttons, this switch also handles the item ids of the release
        // and message popups, whose branches dismiss those popups.
        switch (v.getId()){
            case R.id.photo_aim_right_relative:
                showMessagePopupWindow();
                break;
            case R.id.self_aim_right_relative:
                // Users who are not school-verified get no release popup; the click is silently
                // ignored.
                if (User.getCurrentUser().isSchoolVerify()) {
                    showReleasePopupWindow();
                }
                break;
            case R.id.tv_photo:
                //两步 获取动态权限，同时调起Callback，根据权限信息结果应对不同的操作。
                RequestPermissionBuilder requestPermission = new RequestPermissionBuilder();
                // The callback runs with the permission result: on grant the release popup is
                // dismissed and the camera screen opens, on denial a warning names the permission
                // and the popup stays open.
                requestPermission.permissions(PermissionGroup.CAMERA.permissions()).requestCallback(new IPermissionCallback() {
                    @Override
                    public void onCallback(String permission, int requestCode, PermissionResult result) {
                        if(result == PermissionResult.Grant){
                            //有权限做的事情
                            releasePopupWindow.dismiss();
                            doCamera();
                        }else {
                            //无权限做的事情
                            showWarnToast(permission);
                        }
                    }
                }).request(this);
                break;
            case R.id.tv_album:
                // Same flow as the camera branch, but with the storage group, ending in the album
                // picker.
                RequestPermissionBuilder requestPermission2 = new RequestPermissionBuilder();
                requestPermission2.permissions(PermissionGroup.STORAGE.permissions()).requestCallback(new IPermissionCallback() {
                    @Override
                    public void onCallback(String permission, int requestCode, PermissionResult result) {
                        if(result == PermissionResult.Grant){
                            releasePopupWindow.dismiss();
                            doAlbum();
                        }else {
                            showWarnToast(permission);
                        }
                    }
                }).request(this);
                break;
            case R.id.tv_cancel:
                releasePopupWindow.dismiss();
                break;
            case R.id.tv_release:
                releasePopupWindow.dismiss();
                // Opens the release screen with no media extras; its result returns under
                // REQUEST_CODE_FOR_RELEASE.
                Intent releaseIntent = new Intent(AimSelfActivity.this,ReleaseAimActivity.class);
                startActivityForResult(releaseIntent,REQUEST_CODE_FOR_RELEASE);
                break;
            case R.id.tv_aim_message:
                // Dismissed before navigating, so the dim is restored by the dismiss listener
                // before the message list opens.
                messagePopupWindow.dismiss();
                doMessage();
                break;
            case R.id.tv_aim_cancel:
                messagePopupWindow.dismiss();
                break;
            default:
                break;

        }

    }

    /**
     * 我的目标右上角“+”弹出框
     */
    public void showReleasePopupWindow(){
        // A fresh popup is built on every click; the activity is passed in both as context and as
        // the second argument.
        releasePopupWindow = new ReleasePopupWindow(this,this);
        // Dims first; the dismiss listener below sets the alpha back to 1.
        setBackgroundAlpha(0.5f);
        releasePopupWindow.setBackgroundDrawable(new PaintDrawable());
        // Anchored to the ll_main view at the bottom centre with no offset.
        releasePopupWindow.showAtLocation((View) findViewById(R.id.ll_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        releasePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
    }

    /**
     * 右上角消息弹出框
     */
    public void showMessagePopupWindow(){
        messagePopupWindow = new MessagePopupWindow(this,1,this);
        setBackgroundAlpha(0.5f);
        messagePopupWindow.setBackgroundDrawable(new PaintDrawable());
        messagePopupWindow.showAtLocation((View) findViewById(R.id.ll_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        messagePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
    }

    public void showPraisePopupWindow(String addMoneyMsg){
        // Shows the reward message centred on a transparent background, with the same
        // dim-and-restore handling as the other popups.
        praisePopupWindow = new PraisePopupWindow(this,addMoneyMsg);
        setBackgroundAlpha(0.5f);
        praisePopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.aim_transparent));
        praisePopupWindow.showAtLocation((View) findViewById(R.id.ll_main), Gravity.CENTER, 0, 0);
        praisePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
        // After 5000 ms the runnable dismisses whatever praise popup the field holds at that
        // moment; the null check covers a field that was never set.
        new Handler().postDelayed(new Runnable() {


                @Override
                public void run() {
            if(praisePopupWindow != null){
                praisePopupWindow.dismiss();
            }

                }
            }, 5000);
    }

    /**
     *
     * 此方法用于改变背景的透明度，从而达到一种PopWindow出现后背景变暗的效果
     *
     */
    public void setBackgroundAlpha(float bgAlpha) {

        // lp.alpha is the alpha of the whole activity window, so 0.5 makes the page half
        // transparent behind the popup. FLAG_DIM_BEHIND is added on every call and is never
        // cleared when the alpha goes back to 1.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);

    }

    private void doMessage() {
        Intent intent = new Intent(mContext,MessageListActivity.class);
        startActivity(intent);
    }

    private void doAlbum() {
        // Opens the Matisse picker over all media types, with up to 9 images or 1 video, one media
        // type shown at a time, portrait only; paths come back under REQUEST_CODE_FOR_ALBUM.
        Matisse.from(AimSelfActivity.this)
                .choose(MimeType.ofAll())
                .countable(true)
                .maxSelectablePerMediaType(9, 1)
                .showSingleMediaType(true)
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(1f)
                .imageEngine(new Glide4Engine())
                .forResult(REQUEST_CODE_FOR_ALBUM);
    }

    private void doCamera() {
        // A failure to start the camera screen is only logged as a warning, so the click ends with
        // nothing opened.
        try {
            Intent cameraIntent = new Intent(mContext,CameraActivity.class);
            startActivityForResult(cameraIntent, REQUEST_CODE_FOR_CAMERA);
        } catch (Exception e) {
            LogManager.getInstance().w(TAG, "take picture error", e);
        }
    }

    /**
     * Lowercase video file extensions checked against the lowercased suffix of the first album
     * path.
     */
    private List<String> getSupportFormate() {
        // A new list is built on each call; it mixes plain extensions with names such as quicktime
        // and threegpp.
        List<String> list = new ArrayList<>();
        list.add("mpeg");
        list.add("mp4");
        list.add("quicktime");
        list.add("threegpp");
        list.add("threegpp2");
        list.add("mpg");
        list.add("m4v");
        list.add("mov");
        list.add("3gp");
        list.add("3gpp");
        list.add("3g2");
        list.add("3gpp2");
        list.add("mkv");
        list.add("webm");
        list.add("ts");
        list.add("avi");
        return list;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cancelled or failed results return here, and in that case super.onActivityResult is not
        // called either.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_FOR_CAMERA || requestCode == REQUEST_CODE_FOR_ALBUM){
            String videoUri = null;
            ArrayList<String> uris = new ArrayList<>();
            if (requestCode == REQUEST_CODE_FOR_CAMERA){
                // The camera screen returns one path and a photo-or-video flag that defaults to
                // true. A photo goes on as a one-item list extra, a video as a single path with
                // the flag false, and an empty path launches nothing.
                videoUri = intent.getExtras().getString("intent_extra_photo");
                boolean isphoto = intent.getExtras().getBoolean("intent_extra_photo_or_video", true);
                if (!TextUtils.isEmpty(videoUri) && isphoto){
                    uris.add(videoUri);
                    Intent releaseIntent = new Intent(AimSelfActivity.this,ReleaseAimActivity.class);
                    releaseIntent.putStringArrayListExtra("intent_extra_album_photo_uri_list", uris);
                    startActivityForResult(releaseIntent,REQUEST_CODE_FOR_RELEASE);
                }else if(!TextUtils.isEmpty(videoUri) && !isphoto){
                    Intent releaseIntent = new Intent(AimSelfActivity.this,ReleaseAimActivity.class);
                    releaseIntent.putExtra("intent_extra_photo",videoUri);
                    releaseIntent.putExtra("intent_extra_photo_or_video",isphoto);
                    startActivityForResult(releaseIntent,REQUEST_CODE_FOR_RELEASE);
                }


            }else if (requestCode == REQUEST_CODE_FOR_ALBUM){
                if (intent != null && intent.getExtras()!=null){
                    // Any path from the extras is only a starting value; the suffix check below
                    // can override both the path and the flag.
                    videoUri = intent.getExtras().getString("intent_extra_photo");

                    boolean isphotoOrVideo = intent.getExtras().getBoolean("intent_extra_photo_or_video", true);
                    List<String> list = Matisse.obtainPathResult(intent);
                    // 封装数据
                    List<PhotoBean> photos = new ArrayList<>(list.size());
                    for (String _path : list) {
                        PhotoBean photoBean = new PhotoBean();
                        photoBean.setUrl(_path);
                        photos.add(photoBean);
                    }


                    // Assumes the picker returned at least one path. For example,
                    // "/sdcard/DCIM/a.MP4" gives the suffix "mp4", which is in the list, so the
                    // pick is treated as a video; "/sdcard/DCIM/b.jpg" gives "jpg" and stays a
                    // photo.
                    String filePath = list.get(0);
                    // Takes everything after the last dot, lowercased. A path with no dot gives the
                    // whole path as the suffix, which matches no format.
                    String fileSuffix = filePath.substring(filePath.lastIndexOf(".") + 1).toLowerCase(Locale.ROOT);
                    if (getSupportFormate().contains(fileSuffix)) {
                        isphotoOrVideo = false;
                        videoUri = filePath;
                    }

                    if (isphotoOrVideo && photos.size()>0){
                        // The beans are fresh and carry only a URL. The loop copies URLs until the
                        // first bean whose getIsOriginal is true, and leaves that one and the rest
                        // out. With three photos and the second flagged, uris holds only the first
                        // and image_isoriginal is true. With none flagged, all URLs pass and the
                        // flag is false.
                        boolean isOriginal = false;
                        for (int i = 0; i < photos.size(); i++){
                            isOriginal = photos.get(i).getIsOriginal();
                            if (isOriginal){
                                break;
                            }
                            uris.add(photos.get(i).getUrl());
                        }
                        Intent releaseIntent = new Intent(AimSelfActivity.this,ReleaseAimActivity.class);
                        releaseIntent.putStringArrayListExtra("intent_extra_album_photo_uri_list", uris);
                        releaseIntent.putExtra("image_isoriginal", isOriginal);
                        startActivityForResult(releaseIntent,REQUEST_CODE_FOR_RELEASE);
                    }else if (!TextUtils.isEmpty(videoUri) && !isphotoOrVideo){
                        // The video path goes on as a single string with the flag false, matching
                        // the camera branch's video extras.
                        Intent releaseIntent = new Intent(AimSelfActivity.this,ReleaseAimActivity.class);
                        releaseIntent.putExtra("intent_extra_photo",videoUri);
                        releaseIntent.putExtra("intent_extra_photo_or_video",isphotoOrVideo);
                        startActivityForResult(releaseIntent,REQUEST_CODE_FOR_RELEASE);
                    }
                }
            }
        }else if(requestCode == REQUEST_CODE_FOR_RELEASE){
            if (intent != null && intent.getExtras() != null){
                // The release screen returns an AimInfo under aim_release_result, and the fragment
                // is told about it before any reward is shown.
                AimInfo aimInfo = (AimInfo) intent.getExtras().getSerializable("aim_release_result");
                if (aimInfo != null){
                    mFragment.setReleaseSuccess(aimInfo);
                    // Only the exact string "true" shows the praise popup; "TRUE", null or other
                    // values show nothing.
                    if ("true".equals(aimInfo.getAddMoney())){
                        showPraisePopupWindow(aimInfo.getAddMoneyMsg());
                    }
                }
            }

        }
        // Reached for every OK result, after this activity's own handling.
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
