/*
 * Shows the profile of the user whose id arrives in the launching intent and lets them edit it:
 * avatar, home-page background, nickname, signature, birthday (shown as a constellation), sex,
 * brief, and school, college and class, plus read-only experience and money. After the views are
 * bound, setViewStatus wires the clicks and starts RequestUserInfoTask. That task parses the reply
 * into mMember and the current User's school, college and class, saves the member to the chat
 * database, and calls resetView to fill the screen. Text edits come back from
 * UserInfoModifyTextActivity into the pending mModify* fields. Sex and birthday edits change
 * mMember directly, and either kind is sent by ModifyUserInfoTask as one PUT. Image edits go from
 * camera or album to CropImageActivity, are uploaded by ModifyUserImageTask and trigger a fresh
 * fetch; the shared isChangeHead flag decides whether the upload goes to the avatar or the
 * background endpoint.
 */
package com.telratra.app.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.common.APIActions;
import com.telratra.app.common.GlobalSetting;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.Group;
import com.telratra.app.db.entity.Member;
import com.telratra.app.dialog.PrePermissionDialog;
import com.telratra.app.entity.ClassInfo;
import com.telratra.app.entity.GroupInfo;
import com.telratra.app.entity.SchoolInfo;
import com.telratra.app.entity.User;
import com.telratra.app.utils.BitmapUtil;
import com.telratra.app.utils.DateUtil;
import com.telratra.app.utils.FileUtil;
import com.telratra.app.utils.Glide4Engine;
import com.telratra.app.utils.ImageUtil;
import com.telratra.app.utils.PermissionUtil;
import com.telratra.app.widget.CreateDialog;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.app.eventbus.event.AvatarEvent;
import com.telratra.app.eventbus.EventBusHelper;
import com.telratra.app.helper.GlideHelper;
import com.telratra.app.helper.NetWorkHelper;
import com.telratra.app.yiban.helper.SpHelper;
import com.telratra.framework.cache.CacheCenter;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.HttpPutTask;
import com.telratra.framework.net.task.UploadTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * show user info
 * <h1>
 * modify userinfo, images, etc
 * </h1>
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * display
     */
    private RelativeLayout rluserinfo;// 点击用户信息，进入个人主页
    /**
     * ivUnauth is the badge that isCollegeVerify shows when the "user_college_verify" preference
     * is false and hides otherwise.
     */
    private ImageView ivHead, ivHomePageBackGround, ivUnauth;// 头像；个人主页背景

    private RelativeLayout rlNickName, rlConstellation, rlSex, rlBrief;// 昵称部分；性别部分
    private TextView tvNickName, tvSign, tvSex, tvBrief, tvConstellation, tvSchoolVeri;
    private LinearLayout rlSign;
    private RelativeLayout schoolVeriLayout, codeSignLayout;

    private RelativeLayout schoolLayout, acadamyLayout, classLayout;
    private TextView schoolName, acadamyName, className;// 学校、学院、班级部分

    private TextView expTv, moneyTv;// 财富部分
    /**
     * variables
     */
    private Dialog mPhotoDialog;// 选择头像弹窗
    // 图片请求码
    private static final int CROP_BIG_PICTURE = 771;
    /**
     * Constellation names loaded in setViewStatus; entry i is the name for Member constellation
     * number i + 1, and resetView and the date picker both rely on that offset.
     */
    private String[] HOROSCOPENAME;
    /**
     * Per-month day thresholds indexed by month - 1; getConstellation uses them to decide whether
     * a day still belongs to the earlier of the two signs in that month.
     */
    private int[] HOROSCOPENAMESCOPE;
    /**
     * Null until the first fetch parses; resetView returns early and the click handlers guard
     * against null while it is unset.
     */
    private Member mMember;
    private CustomTitleBar mTitleBar;
    private ChatDatabaseManager chatDBM;
    private String imageTemp = null;
    private int imageType = 0;
    private Uri saveUri = null;

    /**
     * Recycled in onDestroy when it is non-null.
     */
    private Bitmap rotaBmp;

    private Dialog mSexDialog;
    private DatePickerDialog mDateDialog;

    /**
     * Read from the "intent_extra_user_id" extra; used in both the fetch URL and the PUT URL.
     */
    private int userId;
    /**
     * Cached copies of the current User's groups, refreshed by initBaseData and by the fetch;
     * onClick uses them to decide whether the college and class rows may be edited yet.
     */
    private Group mSchool, mCollege, mClass;

    private ModifyUserInfoTask mModifyUserInfoTask;
    private ModifyUserImageTask mModifyUserImageTask;
    private RequestUserInfoTask mRequestUserInfoTask;

    /**
     * Pending text edits. Null means the field is unchanged. onActivityResult sets them, and a
     * successful PUT applies them to the views and mMember and then clears them.
     */
    private String mModifyNickName = null;
    private String mModifyBrief = null;
    private String mModifySign = null;

    private static final int IMAGE_CAMERA = 1;// 调起相机
    private static final int IMAGE_ALBUM = 2;// 调起相册
    /**
     * Set just before the photo dialog opens (true for the avatar, false for the background). It
     * is passed to the crop screen and read again after cropping to choose the upload endpoint.
     */
    private boolean isChangeHead = true;// 判断是否换头

    private Dialog mDialog;
    /**
     * The camera and album codes, like CROP_BIG_PICTURE, differ from the CODE_* values 0 to 4, so
     * onActivityResult can route image results apart from text-edit results.
     */
    private static final int REQUEST_CODE_FOR_CAMERA = 257;
    private static final int REQUEST_CODE_FOR_ALBUM = 514;

    public static final String STATE = "state";

    /**
     * 修改昵称、签名、简介、生日、性别接口的请求码
     */
    public static final int CODE_NICKNAME = 0, CODE_SIGN = 1, CODE_BRIEF = 2, CODE_BIRTH = 3, CODE_SEX = 4;

    /**
     * Calls finish() when the intent is null or the user id extra is missing or not positive (the
     * default is -1). finish() only schedules the close, so execution continues to the following
     * lines.
     */
    @Override
    public void initIntentParam(Intent data) {
        if (data == null) {
            finish();
        }

        userId = data.getIntExtra("intent_extra_user_id", -1);
        if (userId <= 0) {
            finish();
        }

        super.initIntentParam(data);
    }

    /**
     * Binds every view. The school-verification, QR-code, school, academy and class rows start as
     * GONE, and no code in this class sets them visible again.
     */
    @Override
    public void initView() {
        setContentView(R.layout.activity_userinfo);
        mTitleBar = (CustomTitleBar) findViewById(R.id.page_home_custom_titlebar);
        ivHead = (ImageView) findViewById(R.id.ivHead);
        rlNickName = (RelativeLayout) findViewById(R.id.rlNickName);
        tvNickName = (TextView) findViewById(R.id.tvNickName);
        rluserinfo = (RelativeLayout) findViewById(R.id.rluserinfo);
        rlSign = (LinearLayout) findViewById(R.id.rlSign);
        tvSign = (TextView) findViewById(R.id.tvSign);
        rlConstellation = (RelativeLayout) findViewById(R.id.rlConstellation);
        tvConstellation = (TextView) findViewById(R.id.tvConstellation);
        rlSex = (RelativeLayout) findViewById(R.id.rlSex);
        tvSex = (TextView) findViewById(R.id.tvSex);
        rlBrief = (RelativeLayout) findViewById(R.id.rlBrief);
        tvBrief = (TextView) findViewById(R.id.tvBrief);
        tvSchoolVeri = (TextView) findViewById(R.id.veri_text);
        ImageView codeSignIv = (ImageView) findViewById(R.id.code_sign_iv);

        ivUnauth = (ImageView) findViewById(R.id.unauth_msg_iv);

        schoolVeriLayout = (RelativeLayout) findViewById(R.id.school_veri_layout);
        codeSignLayout = (RelativeLayout) findViewById(R.id.code_sign_layout);
        schoolLayout = (RelativeLayout) findViewById(R.id.school_layout);
        acadamyLayout = (RelativeLayout) findViewById(R.id.academy_layout);
        classLayout = (RelativeLayout) findViewById(R.id.class_layout);

        schoolVeriLayout.setVisibility(View.GONE);
        codeSignLayout.setVisibility(View.GONE);
        schoolLayout.setVisibility(View.GONE);
        acadamyLayout.setVisibility(View.GONE);
        classLayout.setVisibility(View.GONE);

        ivHomePageBackGround = (ImageView) findViewById(R.id.ivHomePageBackGround);

        expTv = (TextView) findViewById(R.id.experience_value_tv);
        moneyTv = (TextView) findViewById(R.id.net_salary_tv);

        schoolName = (TextView) findViewById(R.id.school_name);
        acadamyName = (TextView) findViewById(R.id.academy_name);
        className = (TextView) findViewById(R.id.class_name);

    }

    /**
     * Must run after initView because it configures the bound views. The constellation arrays are
     * loaded here before the fetch starts, because resetView indexes them.
     */
    @Override
    public void setViewStatus() {
        HOROSCOPENAME = getResources().getStringArray(R.array.server_constant_horoscopename);
        HOROSCOPENAMESCOPE = getResources().getIntArray(R.array.constant_horoscopename_scope);

        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.WHITE);
        mTitleBar.setBackBtnIcon();
        mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setRightBtnIcon(0);
        mTitleBar.setRightBtnBackground(0);
        mTitleBar.setCenterTitle(R.string.person_home_page_user_info);
        mTitleBar.setCenterTitleColor();

        // The title-bar back button does the same as onBackPressed: it sets result 8213 and then
        // finishes.
        mTitleBar.setActivity(this, new CustomTitleBar.OnTitleBarBackListener() {
            @Override
            public void onBtnBackPressed() {
                UserInfoActivity.this.setResult(8213);
                UserInfoActivity.this.finish();

            }
        });


        ivHead.setOnClickListener(this);
        rlNickName.setOnClickListener(this);
        rluserinfo.setOnClickListener(this);
        rlSign.setOnClickListener(this);
        rlConstellation.setOnClickListener(this);
        rlSex.setOnClickListener(this);
        rlBrief.setOnClickListener(this);
        ivHomePageBackGround.setOnClickListener(this);
        schoolVeriLayout.setOnClickListener(this);
        codeSignLayout.setOnClickListener(this);
        schoolLayout.setOnClickListener(this);
        acadamyLayout.setOnClickListener(this);
        classLayout.setOnClickListener(this);


        // The database manager must be set before requestUserInfo, because the fetch callback
        // writes the parsed member through it.
        chatDBM = ChatDatabaseManager.getInstance(this);
        requestUserInfo();
    }

    @Override
    public void onBackPressed() {
        setResult(8213);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isCollegeVerify();
    }

    /**
     * Runs on every onResume, so coming back from the auth or school screens refreshes both
     * indicators. The badge follows the stored preference, while the label follows the current
     * User's own verify flag ("未认证" unverified, "已认证" verified).
     */
    private void isCollegeVerify() {

        boolean isAdded = YibanApplication.getInstance().getUserPreferences().getBoolean("user_college_verify", false);

        if (!isAdded) {
            ivUnauth.setVisibility(View.VISIBLE);
        } else {
            ivUnauth.setVisibility(View.GONE);
        }

        if (!User.getCurrentUser().isCollegeVerify()) {
            tvSchoolVeri.setText("未认证");
        } else {
            tvSchoolVeri.setText("已认证");
        }
    }

    /**
     * Fills the school, academy and class labels from the current User. A null group or a group id
     * of 0 counts as unset and shows R.string.unset.
     */
    private void initBaseData() {
        mSchool = User.getCurrentUser().getSchool();

        if (mSchool != null && mSchool.getGroupId() != 0) {
            schoolName.setText(mSchool.getGroupName());
        } else {
            schoolName.setText(getResources().getString(R.string.unset));
        }

        mCollege = User.getCurrentUser().getCollege();

        if (mCollege != null && mCollege.getGroupId() != 0) {
            acadamyName.setText(mCollege.getGroupName());
        } else {
            acadamyName.setText(getResources().getString(R.string.unset));
        }

        mClass = User.getCurrentUser().getMyClass();

        if (mClass != null && mClass.getGroupId() != 0) {
            className.setText(mClass.getGroupName());
        } else {
            className.setText(getResources().getString(R.string.unset));
        }

    }

    /**
     * Copies mMember into the views and does nothing before the first successful fetch.
     */
    private void resetView() {
        if (mMember == null) {
            return;
        }
        if (!TextUtils.isEmpty(mMember.getSmallAvatarUrl())) {
            // When the member has a small avatar URL, the "self_avatar_url" preference written by
            // the profile request takes precedence over it.
            GlideHelper.displaySelfAvatarFromUrl(this, TextUtils.isEmpty(SpHelper.getString("self_avatar_url")) ? mMember.getSmallAvatarUrl() : SpHelper.getString("self_avatar_url"), ivHead, R.drawable.avatar_def);
        }
        if (!TextUtils.isEmpty(mMember.getBackground())) {
            GlideHelper.displaySelfAvatarFromUrl(this, mMember.getBackground(), ivHomePageBackGround, R.drawable.avatar_def);
        }

        tvNickName.setText(mMember.getNickName());
        tvSign.setText(mMember.getWhatsUp());

        // Member constellation is 1-based. Values 1 to 12 map to HOROSCOPENAME[0..11]; for
        // example, 3 becomes index 2. A value of 0 or anything above 12 clears the label.
        int index = mMember.getConstellation() - 1;
        if (index >= 0 && index < 12) {
            if (index == 0) {
                tvConstellation.setText(HOROSCOPENAME[0]);
            } else {
                tvConstellation.setText(HOROSCOPENAME[index]);
            }
        } else {
            tvConstellation.setText("");
        }
        // Any sex value other than "M" in any case, including null, is shown as female.
        if ("M".equalsIgnoreCase(mMember.getSex())) {
            tvSex.setText("男");
        } else {
            tvSex.setText("女");
        }
        tvBrief.setText(mMember.getBrief());
        // The brief row is hidden unless the member is public or an organization; it is only ever
        // hidden here, never shown again.
        if (!mMember.isPublic() && !mMember.isOrganization()) {
            rlBrief.setVisibility(View.GONE);
        }
        expTv.setText(MessageFormat.format("{0}", mMember.getExp()));
        moneyTv.setText(MessageFormat.format("{0}", mMember.getMoney()));

        // Refreshes the group labels from the current User, which the fetch callback updates
        // before it calls resetView.
        initBaseData();
    }

    /**
     * Reuses a single task instance; its doQuery cancels any request still running before it
     * starts a new one.
     */
    private void requestUserInfo() {
        if (mRequestUserInfoTask == null) {
            mRequestUserInfoTask = new RequestUserInfoTask();
        }
        mRequestUserInfoTask.doQuery();
    }

    private void modifyUserInfo() {
        if (mModifyUserInfoTask == null) {
            mModifyUserInfoTask = new ModifyUserInfoTask();
        }
        mModifyUserInfoTask.doQuery();
    }

    /**
     * Only creates the task lazily; the caller then supplies the image path and endpoint through
     * doQuery(String, String, int).
     */
    private void modifyUserImage() {
        if (mModifyUserImageTask == null) {
            mModifyUserImageTask = new ModifyUserImageTask();
        }
    }

    /**
     * Handles every row click. The shared Intent data serves the three text-edit rows, and any
     * exception thrown while dispatching is caught and discarded.
     */
    @Override
    public void onClick(View v) {
        try {
            Intent data = new Intent();

            switch (v.getId()) {

                // A verified user only sees a tip naming the current school. An unverified user is
                // sent to the province picker, tagged "myHome", to choose one.
                case R.id.school_layout:
                    if (User.getCurrentUser().isCollegeVerify()) {
                        onSchoolButtonPressed();
                    } else {
                        Intent intent = new Intent(UserInfoActivity.this, RegProvinceActivity.class);
                        intent.putExtra("intent_extra_set_school_from", "myHome");
                        startActivity(intent);
                    }
                    break;
                case R.id.academy_layout:
                    // A college can only be chosen once a school with a non-zero id is set; the
                    // school id and name scope the college list.
                    if (mSchool == null || mSchool.getGroupId() == 0) {
                        showSetSchoolFirstDialog();
                    } else {
                        Intent intent = new Intent(UserInfoActivity.this, SetCollegeOrClassActivity.class);
                        intent.putExtra("intent_extra_is_set_college", true);
                        intent.putExtra("intent_extra_school_id", mSchool.getGroupId());
                        intent.putExtra("intent_extra_school_name", mSchool.getGroupName());
                        if (mCollege != null) {
                            intent.putExtra("intent_extra_current_college", mCollege);
                        }
                        startActivity(intent);
                    }
                    break;
                case R.id.class_layout:
                    // A class requires a college with a non-empty name, which is a different test
                    // from the school's id check above.
                    if (mCollege == null || TextUtils.isEmpty(mCollege.getGroupName())) {
                        showSetCollegeFirstDialog();
                    } else {
                        Intent intent = new Intent(UserInfoActivity.this, SetCollegeOrClassActivity.class);
                        intent.putExtra("intent_extra_is_set_college", false);
                        intent.putExtra("intent_extra_college_id", mCollege.getGroupId());
                        intent.putExtra("intent_extra_college_name", mCollege.getGroupName());
                        if (mClass != null) {
                            intent.putExtra("intent_extra_current_class_id", mClass);
                        }
                        startActivity(intent);
                    }
                    break;
                case R.id.code_sign_layout:
                    Intent intent = new Intent(UserInfoActivity.this, EwCardActivity.class);
                    intent.putExtra("intent_extra_qrcode", User.getCurrentUser().getQrCode());
                    startActivity(intent);
                    break;
                case R.id.school_veri_layout:
                    if (!User.getCurrentUser().isCollegeVerify()) {
                        Intent authIntent = new Intent(UserInfoActivity.this, AuthActivity.class);
                        authIntent.putExtra("verify", true);
                        startActivity(authIntent);
                    } else {
                        Intent showAuthIntent = new Intent(UserInfoActivity.this, ShowAuthActivity.class);
                        showAuthIntent.putExtra("verify", true);
                        startActivity(showAuthIntent);
                    }
                    break;
                /**
                 * 选择用户头像
                 */
                case R.id.ivHead:
                    // The flag is set before the dialog opens because the choice is read only
                    // after the photo has been cropped.
                    isChangeHead = true;
                    showPhotoDialog();
                    break;
                /**
                 * 选择个人主页背景
                 */
                case R.id.ivHomePageBackGround:
                    isChangeHead = false;
                    showPhotoDialog();
                    break;
                case R.id.rluserinfo:
                    Intent userIntent = new Intent(UserInfoActivity.this, UserHomePageActivity.class);
                    userIntent.putExtra("intent_extra_user_id", User.getCurrentUser().getUserId());
                    startActivity(userIntent);
                    break;
                case R.id.rlNickName:
                    data.putExtra("intent_extra_key_title", getResources().getString(R.string.common_nickname));
                    if (mMember != null) {
                        data.putExtra("intent_extra_key_content", mMember.getNickName());
                        // The "nickname" marker and the current text are sent only when mMember
                        // has loaded. The "0,20" size string is always sent.
                        data.putExtra("intent_extra_key_nickname", "nickname");
                    }
                    data.putExtra("intent_extra_key_content_size", "0,20");
                    data.setClass(this.getActivity(), UserInfoModifyTextActivity.class);
                    startActivityForResult(data, CODE_NICKNAME);
                    break;
                case R.id.rlSign:

                    data.putExtra("intent_extra_key_title", getResources().getString(R.string.user_info_sign));
                    if (mMember != null) {
                        data.putExtra("intent_extra_key_content", mMember.getWhatsUp());
                    }
                    data.putExtra("intent_extra_key_content_size", "0,40");
                    data.setClass(this.getActivity(), UserInfoModifyTextActivity.class);
                    startActivityForResult(data, CODE_SIGN);
                    break;
                // The constellation is not picked directly. It is derived from the birthday chosen
                // in the date picker.
                case R.id.rlConstellation:
                    showDataPickerDialog();
                    break;
                case R.id.rlSex:
                    showSexDialog();
                    break;
                case R.id.rlBrief:
                    data.putExtra("intent_extra_key_title", "简介");
                    if (mMember != null) {
                        data.putExtra("intent_extra_key_content", mMember.getBrief());
                    }
                    data.putExtra("intent_extra_key_content_size", "0,120");
                    data.setClass(this.getActivity(), UserInfoModifyTextActivity.class);
                    startActivityForResult(data, CODE_BRIEF);
                    break;

                default:
                    break;
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * 选择头像
     */
    private void showPhotoDialog() {
        // The dialog is built once and reused, and the same listener serves both entries.
        if (mPhotoDialog == null) {
            mPhotoDialog = new Dialog(this, R.style.MenuDialog);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_photoselect, null);
            android.view.View.OnClickListener listener = new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    switch (v.getId()) {
                        case R.id.llCapture:
                            // Camera capture needs camera permission first and then storage
                            // permission, granted in a nested chain before doCamera runs; a denial
                            // at either step shows a warning with the permission name.
                            PrePermissionDialog.showCameraDialogFromUserInfo(new PermissionUtil.PermissionResult() {
                                @Override
                                public void onDeny(String permission) {
                                    //相机权限被拒绝
                                    showWarnToast(permission);
                                }

                                @Override
                                public void onGrant(String permission) {
                                    //检测sd卡权限
                                    PrePermissionDialog.showStorageDialogFromMiaoMiao(new PermissionUtil.PermissionResult() {
                                        @Override
                                        public void onDeny(String permission) {
                                            showWarnToast(permission);
                                        }

                                        @Override
                                        public void onGrant(String permission) {
                                            doCamera();
                                        }
                                    });
                                }
                            });
                            break;
                        case R.id.llAlbum:
                            // Album picking needs only storage permission.
                            PrePermissionDialog.showStorageDialogFromUserInfo(new PermissionUtil.PermissionResult() {
                                @Override
                                public void onDeny(String permission) {
                                    //存储权限被拒绝
                                    showWarnToast(permission);
                                }

                                @Override
                                public void onGrant(String permission) {
                                    doAlbum();//获取权限成功
                                }
                            });

                            break;
                    }

                    // The dialog closes right after the tap, before the permission callbacks
                    // report back.
                    mPhotoDialog.dismiss();
                }
            };

            View capture = view.findViewById(R.id.llCapture);
            capture.setOnClickListener(listener);

            View album = view.findViewById(R.id.llAlbum);
            album.setOnClickListener(listener);

            mPhotoDialog.setContentView(view);
            mPhotoDialog.setCanceledOnTouchOutside(true);

        }
        mPhotoDialog.show();
    }

    /**
     * 显示日期选择对话框
     */
    private void showDataPickerDialog() {
        // A missing or all-zero birthday is replaced on mMember itself with 1970-01-01 so the
        // picker has a start date. A string that still fails to parse falls back to today.
        if (mMember.getBirthday() == null || "0000-00-00".equals(mMember.getBirthday())) {
            mMember.setBirthday("1970-01-01");
        }

        Date date = DateUtil.parse(mMember.getBirthday(), "yyyy-MM-dd");
        if (date == null) {
            date = new Date();
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // No date-set callback is registered; the selection is read from the picker inside the
        // button listener below.
        mDateDialog = new DatePickerDialog(this.getActivity(), null, cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        mDateDialog.setCanceledOnTouchOutside(true);
        // Both buttons share this listener, so only the positive button acts.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    DatePicker picker = mDateDialog.getDatePicker();
                    int year, month, day;
                    year = picker.getYear();
                    month = picker.getMonth();
                    day = picker.getDayOfMonth();
                    // DatePicker months are 0-based; the month is formatted as is, and
                    // getConstellation below receives month + 1.
                    String str = DateUtil.formatStringToYYYY_MM_dd(year, month, day);
                    mMember.setBirthday(str);
                    // The PUT carries mMember's new birthday. The constellation is recomputed
                    // afterwards and only updated locally.
                    modifyUserInfo();
                    String newHoroScope = getConstellation(month + 1, day);
                    tvConstellation.setText(newHoroScope);
                    // Maps the computed name back to its 1-based number by a linear search, the
                    // reverse of the lookup in resetView.
                    for (int i = 0; i < HOROSCOPENAME.length; i++) {
                        if (newHoroScope.equals(HOROSCOPENAME[i])) {
                            mMember.setConstellation(i + 1);
                            break;
                        }
                    }
                }
            }
        };
        mDateDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.common_ok), listener);
        mDateDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.common_cancel), listener);
        mDateDialog.show();
    }

    /**
     * 计算日期所在星座
     *
     * @return 星座名称
     */
    public String getConstellation(int monthNum, int date) {
        @SuppressWarnings("unused")
        int index = -1;
        int month = monthNum * 2;
        if (date < HOROSCOPENAMESCOPE[monthNum - 1]) {
            month = month - 2;
        }
        try {
            String temp = "01020304050607080910111201".substring(month, month + 2);
            index = Integer.parseInt(temp) - 1;
        } catch (NumberFormatException e) {
            index = 0;
        }
        return HOROSCOPENAME[index];
    }

    /**
     * The sex dialog is built once. Either choice updates the label and mMember, closes the dialog
     * and sends the PUT; tapping outside closes it without sending anything.
     */
    private void showSexDialog() {
        try {
            if (mSexDialog == null) {
                mSexDialog = new Dialog(this, R.style.MenuDialog);
                View view = LayoutInflater.from(this).inflate(R.layout.dialog_sex, null);
                android.view.View.OnClickListener listener = new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.llFemale:
                                tvSex.setText("女");
                                if (mMember != null) {
                                    mMember.setSex("F");
                                }
                                break;
                            case R.id.llMale:
                                tvSex.setText("男");
                                if (mMember != null) {
                                    mMember.setSex("M");
                                }
                                break;
                        }
                        mSexDialog.dismiss();
                        modifyUserInfo();
                    }
                };

                View sex1 = view.findViewById(R.id.llMale);
                sex1.setOnClickListener(listener);

                View sex2 = view.findViewById(R.id.llFemale);
                sex2.setOnClickListener(listener);

                mSexDialog.setContentView(view);
                mSexDialog.setCanceledOnTouchOutside(true);

            }
            mSexDialog.show();
        } catch (Exception ignored) {

        }
    }

    /**
     * Acts only on RESULT_OK. For image codes, a first switch resolves the picked file path for
     * camera or album, and a second switch uploads a crop result; any non-crop image result is
     * then forwarded to the crop screen. Every other code is treated as a text-edit result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (REQUEST_CODE_FOR_CAMERA == requestCode || REQUEST_CODE_FOR_ALBUM == requestCode || CROP_BIG_PICTURE == requestCode) {
                String imagePath = null;
                switch (requestCode) {
                    case REQUEST_CODE_FOR_CAMERA:
                        // The camera returns no data when EXTRA_OUTPUT is set, so the file URI
                        // stored in CacheCenter by doCamera is read back here.
                        String pathUri = CacheCenter.getInstance(this).getAsString("temp_image_memory_uri");
                        try {
                            imagePath = BitmapUtil.getRealPath(Uri.parse(pathUri), this);
                        } catch (Exception ignored) {

                        }
                        break;
                    case REQUEST_CODE_FOR_ALBUM:
                        if (data != null) {
                            // The album picker allows one selection, so only the first path is
                            // used.
                            List<String> imageList = Matisse.obtainPathResult(data);
                            if (imageList.size() > 0) {
                                imagePath = imageList.get(0);
                            }
                        }
                        break;
                }
                switch (requestCode) {
                    case CROP_BIG_PICTURE:
                        if (data != null) {
                            // The crop screen hands back the saved file under "imagePath".
                            String imgPath = data.getExtras().getString("imagePath");
                            if (!TextUtils.isEmpty(imgPath)) {
                                modifyUserImage();
                                if (isChangeHead) {
                                    // The third argument is not stored by ModifyUserImageTask;
                                    // only the path and the endpoint chosen by isChangeHead
                                    // matter.
                                    mModifyUserImageTask.doQuery(imgPath, APIActions.ApiApp_UserAvatar(), requestCode);
                                } else {
                                    LogManager.getInstance().d("devlog", "imgPath：" + imgPath);
                                    mModifyUserImageTask.doQuery(imgPath, APIActions.ApiApp_UserBackground(), requestCode);
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
                if (requestCode != CROP_BIG_PICTURE) {
                    Intent intent = new Intent(UserInfoActivity.this, CropImageActivity.class);
                    // When the path could not be resolved, the crop screen is not opened and the
                    // selection is dropped.
                    if (imagePath != null) {
                        intent.putExtra("beCropBmpStr", imagePath);
                        intent.putExtra("isChangeHead", isChangeHead);
                        startActivityForResult(intent, CROP_BIG_PICTURE);
                    }
                }

            } else {
                // Text results arrive under "intent_extra_key_content".
                String result = data.getStringExtra("intent_extra_key_content");
                switch (requestCode) {
                    case CODE_NICKNAME:
                        mModifyNickName = result;
                        break;
                    case CODE_SIGN:
                        mModifySign = result;
                        break;
                    case CODE_BRIEF:
                        mModifyBrief = result;
                        break;
                    case CODE_BIRTH:
                        break;
                    case CODE_SEX:
                        break;
                    default:
                        break;
                }
                // Sends one PUT that includes every pending field along with mMember's current
                // birthday and sex.
                modifyUserInfo();
            }
        }
    }

    /**
     * The tip text embeds whatever the school label currently shows.
     */
    private void onSchoolButtonPressed() {
        final CreateDialog schoolTipDialog = new CreateDialog(this);
        schoolTipDialog.setMessage(getResources().getString(R.string.person_home_page_verified_school_tip, schoolName.getText()));
        schoolTipDialog.setPositiveText(getResources().getString(R.string.common_ok));
        schoolTipDialog.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                schoolTipDialog.destoryDialog();
            }
        });
        schoolTipDialog.initDialog();
        schoolTipDialog.showDialog();
    }

    private void showSetSchoolFirstDialog() {
        final CreateDialog tipDialog = new CreateDialog(this);
        tipDialog.setMessage(getResources().getString(R.string.please_set_school_first));
        tipDialog.setPositiveText(getResources().getString(R.string.common_ok));
        tipDialog.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tipDialog.destoryDialog();
            }
        });
        tipDialog.initDialog();
        tipDialog.showDialog();
    }

    private void showSetCollegeFirstDialog() {
        final CreateDialog tipDialog = new CreateDialog(this);
        tipDialog.setMessage(getResources().getString(R.string.person_home_page_setting_academy_tip));
        tipDialog.setPositiveText(getResources().getString(R.string.common_ok));
        tipDialog.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tipDialog.destoryDialog();
            }
        });
        tipDialog.initDialog();
        tipDialog.showDialog();
    }

    /**
     * A single loading dialog, created lazily and not dismissible by an outside touch, is shared
     * by all three tasks; hideDialog is called from their suggest and error callbacks.
     */
    private void showDialog() {
        try {
            if (mDialog == null) {
                mDialog = new Dialog(this, R.style.LoadingDialog);
                mDialog.setContentView(R.layout.dialog_loading_progress);
                mDialog.setCanceledOnTouchOutside(false);
            }
            mDialog.show();
        } catch (Exception ignored) {

        }
    }

    private void hideDialog() {
        try {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Opens the picker for a single JPEG or PNG image in portrait orientation; the result returns
     * under REQUEST_CODE_FOR_ALBUM.
     */
    private void doAlbum() {
        Matisse.from(UserInfoActivity.this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                .countable(true)
                .maxSelectable(1)
                .showSingleMediaType(true)
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(1.0f)
                .imageEngine(new Glide4Engine())
                .forResult(REQUEST_CODE_FOR_ALBUM);
    }

    /**
     * Deletes any previous temp photo first, so a leftover file from an earlier capture cannot be
     * mistaken for the new one. The camera then writes to that fixed path through EXTRA_OUTPUT.
     */
    private void doCamera() {
        try {
            if (GlobalSetting.getInstance().isSDCardAvailable()) {
                Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                FileUtil.removeFile(BitmapUtil.getTempPhotoPath() + File.separator + "yiban_camera.jpg");
                Uri uri = Uri.fromFile(new File(BitmapUtil.getTempPhotoPath() + File.separator + "yiban_camera.jpg"));
                getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                getImageByCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                getImageByCamera.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, 0);
                // The URI is cached under "temp_image_memory_uri" so onActivityResult can locate
                // the captured file.
                CacheCenter.getInstance(this).put("temp_image_memory_uri", uri.toString());
                startActivityForResult(getImageByCamera, REQUEST_CODE_FOR_CAMERA);
            } else {
                showWarnToast("没有sd卡");
            }
        } catch (Exception e) {
            showWarnToast("没有sd卡");
            LogManager.getInstance().w(TAG, "take picture error", e);
        }
    }

    @Override
    protected void onDestroy() {
        if (rotaBmp != null) {
            rotaBmp.recycle();
        }
        super.onDestroy();
    }


    /**
     * Fetches the profile for userId with a GET and shows the loading dialog while the request
     * runs.
     */
    class RequestUserInfoTask extends BaseRequestCallBack {
        protected HttpGetTask mTask;

        @Override
        public void doQuery() {
            if (mTask != null) {
                mTask.cancel();
            }
            showDialog();
            String url = APIActions.ApiApp_UserInfoV2(userId);
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }


        @Override
        public boolean onSuggestMsg(JsonResponse jsonResponse) {
            super.onSuggestMsg(jsonResponse);
            hideDialog();
            return true;
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            LogManager.getInstance().d("devlog", "jsonObj user info：" + jsonObj.toString());
            try {
                // Expects a "user" array and takes its first element. A missing key or an empty
                // array throws, which shows a parse-failure toast and finishes the activity.
                JSONArray jsonObjUserArray = jsonObj.getJSONArray("user");
                JSONObject jsonObjUser = jsonObjUserArray.getJSONObject(0);
                mMember = Member.parseJSONFromUserInfo(jsonObjUser);

                // The school is replaced only when the parser returns an object, and its owner id
                // is set only when it is non-zero.
                SchoolInfo gso = SchoolInfo.parseJSONFromSchoolInfopage(jsonObjUser);
                if (gso != null) {
                    Group school = new Group();
                    school.setGroupId(gso.getSchoolId());
                    school.setGroupName(gso.getSchoolName());
                    if (gso.getUserId() != 0) {
                        school.setOwnerId(gso.getUserId());
                    }

                    User.getCurrentUser().setSchool(school);
                }

                // College and class, unlike the school, are always overwritten on the current
                // User, even when the converted group is null.
                GroupInfo collegeInfo = GroupInfo.getGroupInfoFromJsonObj1(jsonObjUser);
                mCollege = GroupInfo.toGroup(collegeInfo);
                User.getCurrentUser().setCollege(mCollege);

                ClassInfo cso = ClassInfo.parseJSONFromClassInfo(jsonObjUser);
                mClass = ClassInfo.toGroup(cso);
                User.getCurrentUser().setMyClass(mClass);


            } catch (Exception e) {
                e.printStackTrace();
                showWarnToast("用户个人信息解析失败...");
                finish();
                return;
            }
            // The member is persisted to the chat database only after all parsing has succeeded.
            chatDBM.writeOneMember(mMember);
            chatDBM.writeOneContact(mMember);

            // A second, asynchronous request loads the profile of the current user (not userId) to
            // refresh the avatar. A non-empty avatar URL is cached in "self_avatar_url" and
            // redrawn using the application context, and failures are ignored.
            NetWorkHelper.getUserInfoTask(APIActions.ApiApp_GetUser_Profile_Info(String.valueOf(User.getCurrentUser().getUserId())), JSONObject.class, new NetWorkHelper.JSONApiCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject data) {
                    JSONObject userInfo = data.optJSONObject("profile");
                    if (userInfo != null) {
                        String avatarUrl = userInfo.optString("avatar");
                        if (!TextUtils.isEmpty(avatarUrl)) {
                            SpHelper.putString("self_avatar_url", avatarUrl);
                        }
                        GlideHelper.displaySelfAvatarFromUrl(YibanApplication.getInstance(), TextUtils.isEmpty(SpHelper.getString("self_avatar_url")) ? mMember.getSmallAvatarUrl() : SpHelper.getString("self_avatar_url"), ivHead, R.drawable.avatar_def);
                    }
                }

                @Override
                public void onFailed(String error) {

                }
            });


            // Runs before the profile request above returns, so the avatar first shows whatever
            // URL was cached earlier.
            resetView();
        }

        @Override
        public void onError(int status, String errMsg) {
            super.onError(status, errMsg);
            hideDialog();
            showWarnToast(errMsg);
        }

    }

    /**
     * 普通文本修改请调接口
     */
    class ModifyUserInfoTask extends BaseRequestCallBack {
        protected HttpPutTask mTask;

        @Override
        public void doQuery() {
            if (mTask != null) {
                mTask.cancel();
            }
            showDialog();
            // An exception while building or starting the request, for example when mMember is
            // still null, is caught, and no request is sent.
            try {
                String url = APIActions.ApiApp_UserInfo(userId, mModifyNickName, mModifySign, mMember.getBirthday(),
                        mMember.getSex(), mModifyBrief);
                mTask = new HttpPutTask(getActivity(), url, this);
                mTask.execute();
            } catch (Exception ignored) {

            }
        }

        @Override
        public boolean onSuggestMsg(JsonResponse jsonResponse) {
            super.onSuggestMsg(jsonResponse);
            hideDialog();
            return true;
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            LogManager.getInstance().d("devlog", " ModifyUser jsonObj：" + jsonObj.toString());
            // Status 1 means success. Each non-null pending field is applied to the label and
            // mMember (the nickname also to the current User), the pending fields are cleared, and
            // the member is saved again.
            if (jsonObj.optInt("status") == 1) {
                showToast("修改成功");
                if (mMember != null) {
                    if (mModifyNickName != null) {
                        User.getCurrentUser().setNickName(mModifyNickName);
                        tvNickName.setText(mModifyNickName);
                        mMember.setNickName(mModifyNickName);
                    }
                    if (mModifySign != null) {
                        tvSign.setText(mModifySign);
                        mMember.setWhatsUp(mModifySign);
                    }
                    if (mModifyBrief != null) {
                        tvBrief.setText(mModifyBrief);
                        mMember.setBrief(mModifyBrief);
                    }
                    mModifyNickName = null;
                    mModifySign = null;
                    mModifyBrief = null;
                    chatDBM.writeOneMember(mMember);
                    chatDBM.writeOneContact(mMember);
                }
            } else {
                showWarnToast("修改失败");
            }
        }

        @Override
        public void onError(int status, String errMsg) {
            super.onError(status, errMsg);
            hideDialog();
            showWarnToast(errMsg);
        }

    }


    /**
     * 修改图片资源接口
     */
    class ModifyUserImageTask extends BaseRequestCallBack {
        private String imagePath;
        private String mUrl;

        protected UploadTask mTask;
        private MediaScannerConnection mConnection;

        public void doQuery(String imgPath, String url, int type) {
            this.imagePath = imgPath;
            this.mUrl = url;
            doQuery();
        }

        @Override
        public void doQuery() {
            if (mTask != null) {
                mTask.cancel();
            }
            showDialog();
            List<byte[]> imgs = new ArrayList<>();
            // The bitmap is turned into bytes and recycled before the upload starts. When decoding
            // fails, no upload is made and the loading dialog stays open.
            Bitmap bmp = BitmapUtil.loadImageForPath(UserInfoActivity.this, imagePath);
            if (bmp != null) {
                byte[] body = ImageUtil.Bitmap2Bytes(bmp);
                if (body != null) {
                    imgs.add(body);
                }
                bmp.recycle();
                mTask = new UploadTask(getActivity(), mUrl, imgs, this);
                mTask.execute();

            }
        }

        @Override
        public boolean onSuggestMsg(JsonResponse jsonResponse) {
            super.onSuggestMsg(jsonResponse);
            hideDialog();
            return true;
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            // On status 1, for either the avatar or the background, a fresh timestamp is stored as
            // the avatar signature, a sticky AvatarEvent is posted for other screens, and the
            // profile is fetched again to show the new image URLs.
            if (jsonObj.optInt("status") == 1) {
                //首页头像允许更新
                SpHelper.putString("self_avatar_signature", String.valueOf(System.currentTimeMillis()));
                EventBusHelper.postSticky(new AvatarEvent());
                requestUserInfo();

            }

        }

        @Override
        public void onError(int errCode, String errMsg) {
            super.onError(errCode, errMsg);
            hideDialog();
            showWarnToast(errMsg);
        }

    }

}
