/*
 * Lets the user view and edit a profile: avatar, background image, nickname, signature, sex and
 * birth date, with the zodiac sign worked out from that date. On start it registers for EventBus,
 * reads the user id from the arguments, fetches the profile and binds it to the layout. Each row
 * click opens a dialog, a date picker or an editing page. Image edits go through a permission
 * request, the camera or the album, compression and a multipart upload. The isChangeHead flag, set
 * on the click, decides whether that upload goes to the avatar or the background endpoint, and
 * EventBus subscribers keep the bound user in step with nick and signature edits made elsewhere.
 */
package com.telratra.app.minehome.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;

import androidx.databinding.DataBindingUtil;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.telratra.app.R;
import com.telratra.app.aim.activity.CameraActivity;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.base.fragment.CommonFragment;
import com.telratra.app.base.helper.PermissionGroup;
import com.telratra.app.base.helper.RequestPermissionBuilder;
import com.telratra.app.base.helper.RequestPermissionChain;
import com.telratra.app.bean.UserProfileBean;
import com.telratra.app.compress.luban.interfaces.CompressCallback;
import com.telratra.app.compress.utils.LubanUtil;
import com.telratra.app.databinding.FragmentMineHomePageSettingBinding;
import com.telratra.app.eventbus.EventBusHelper;
import com.telratra.app.eventbus.event.AvatarEvent;
import com.telratra.app.eventbus.event.BackgroundEvent;
import com.telratra.app.eventbus.event.NickEvent;
import com.telratra.app.eventbus.event.SignEvent;
import com.telratra.app.glide.GlideUtil;
import com.telratra.app.minehome.bean.BaseBuilder;
import com.telratra.app.minehome.bean.BaseBundleBuilder;
import com.telratra.app.minehome.bean.StatusBean;
import com.telratra.app.minehome.bean.UploadBackgroundBean;
import com.telratra.app.minehome.bean.UploadImageBean;
import com.telratra.app.minehome.fragment.transition.SwatchAlterStringFragment;
import com.telratra.app.minehome.helper.SaveSignatureHelper;
import com.telratra.app.minehome.helper.SinglePageHelper;
import com.telratra.app.minehome.services.UserHomeService;
import com.telratra.app.utils.BitmapUtil;
import com.telratra.app.utils.Glide4Engine;
import com.telratra.app.utils.ImageUtil;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 完善资料
 */
public class MineHomePageSettingFragment extends CommonFragment {
    /**
     * Holds both the row views and the bound user bean; the callbacks below read the user from it
     * and write back to it instead of keeping their own copy.
     */
    private FragmentMineHomePageSettingBinding mBinding;
    private static final String USER_ID = "user_id";
    public static final String TITLE_KEY = "title_key";

    /**
     * Created on first use, then reused for every later open.
     */
    private Dialog mPhotoDialog;
    private Dialog mSexDialog;

    /**
     * Request codes that onActivityResult tells apart; the crop code reaches only an empty case
     * there.
     */
    private static final int REQUEST_CODE_FOR_CAMERA = 0x101;
    private static final int REQUEST_CODE_FOR_ALBUM = 0x202;
    private static final int CROP_BIG_PICTURE = 0x303;

    /**
     * One Retrofit service shared by the profile fetch, field updates and both image uploads.
     */
    private final UserHomeService mService = RetrofitUtil.createService(UserHomeService.class);

    /**
     * Stays -1 only when the fragment has no arguments, because getInt returns 0 for a missing
     * key; modifySex and navigation do nothing while it is -1.
     */
    private int mUserId = -1;

    /**
     * Arguments are normally made by BundleBuilder, which stores the user id under USER_ID and the
     * title under TITLE_KEY.
     */
    public static CommonFragment getInstance(Bundle bundle) {
        CommonFragment fragment = new MineHomePageSettingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Data-binding inflation, so later code reaches views and the bound user through mBinding
        // rather than findViewById.
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_mine_home_page_setting, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with the unregister in onDetach; the nick and sign subscribers can fire only
        // between these two calls.
        EventBusHelper.register(this);
        // Must come before initListener, since the nick, sign and sex handlers check mUserId.
        getParams();
        requestUserInfo();
        initListener();
    }

    private void getParams() {
        if (getArguments() == null) {
            return;
        }
        mUserId = getArguments().getInt(USER_ID);
    }

    private void initListener() {
        mBinding.rlAvatar.setOnClickListener(v -> {
            isChangeHead = true;
            showPhotoDialog();
        });
        // The 20 and 40 given to navigation become the size passed to the editing page; its title
        // comes from the hint text beside the field.
        mBinding.rlNick.setOnClickListener(v -> navigation(
                20,
                mBinding.tvNickName.getText().toString(),
                mBinding.tvNickHint.getText().toString()));
        mBinding.rlSign.setOnClickListener(v -> navigation(
                40,
                mBinding.tvSign.getText().toString(),
                mBinding.tvSignHint.getText().toString()));
        mBinding.rlSex.setOnClickListener(v -> showSexDialog());
        // The avatar and background rows share one photo dialog, so the flag set here is the only
        // thing telling the later upload which image to replace.
        mBinding.rlBackground.setOnClickListener(v -> {
            isChangeHead = false;
            showPhotoDialog();
        });
        mBinding.rlConstellation.setOnClickListener(v -> showDataPickerDialog());
    }

    /**
     * Shows a date picker seeded with the stored birth date; a picked date is written to the bound
     * user and then sent to the server by modifyConstellation.
     */
    private void showDataPickerDialog() {
        if (mBinding == null || mBinding.getUser() == null){
            return;
        }
        String birth = mBinding.getUser().getBirth();

        // An empty or all-zero date is cleared, so the parse below fails and the picker opens on
        // today.
        if (TextUtils.isEmpty(birth) || "0000-00-00".equals(birth)) {
            mBinding.getUser().setBirth("");
        }

        // Formatting uses the same yyyy-MM-dd pattern that date2Constellation parses, so the
        // string sent to the server can be turned into a sign again.
        final SimpleDateFormat simpleDataFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
        TimePickerView timePickerView = new TimePickerBuilder(mHostActivity, (date, v) -> {
             {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                final String newBirth = simpleDataFormat.format(date.getTime());
                if (mBinding != null) {
                    mBinding.getUser().setBirth(newBirth);
                }
                // The bound user already shows the new date before the server answers; only the
                // sign text waits for success.
                modifyConstellation(newBirth);
            }
        }).build();
        Calendar calendar = Calendar.getInstance();
        try{
            calendar.setTime(simpleDataFormat.parse(mBinding.getUser().getBirth()));
        }catch (Exception e){
            // For example an empty birth string cannot be parsed, so the picker starts at the
            // current date.
            calendar.setTime(new Date());
            e.printStackTrace();
        }
        
        timePickerView.setDate(calendar);
        timePickerView.show();
    }


    /**
     * Sends only the birth field; on success the sign label is recomputed from the same string,
     * and if it cannot be parsed the label is left as it was.
     */
    private void modifyConstellation(String birth) {
        Map<String, String> params = new HashMap<>(1);
        params.put("birth", birth);
        RetrofitUtil.request(this, mService.updateUserInfo(params), new CallBack<StatusBean>() {
            @Override
            public void onResponse(StatusBean statusBean) {
                showToast("修改成功");
                String constellation = date2Constellation(birth);
                if (!TextUtils.isEmpty(constellation)) {
                    mBinding.tvConstellation.setText(constellation);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                showWarnToast(msg);
            }
        });
    }

    /**
     * Indexed by calendar month: index i is the sign that begins in month i, so index 0 starts in
     * January and index 11 in December.
     */
    public static final String[] constellationArray = new String[]{"水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
    /**
     * First day, in the month of the same index, of the sign at that index; for month 2 (March)
     * the sign at index 2 starts on the 21st.
     */
    public static final int[] constellationEdgeDay = new int[]{20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    /**
     * Parses a yyyy-MM-dd string with the default locale and delegates to the Calendar overload; a
     * parse failure, such as an empty string, gives null.
     */
    public static String date2Constellation(String time){
        Calendar c = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");

        try {
            c.setTime(simpleDateFormat.parse(time));
            String constellation = date2Constellation(c);
            System.out.println("星座：" + constellation);
            return constellation;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据月、日判断星座
     */
    public static String date2Constellation(Calendar time) {
        // Calendar.MONTH is zero-based, so it indexes both arrays directly; for example 10 March
        // gives month 2, day 10 < 21, so index 1 is returned.
        int month = time.get(Calendar.MONTH);
        int day = time.get(Calendar.DAY_OF_MONTH);
        // Before the edge day the date still belongs to the previous month's sign.
        if (day < constellationEdgeDay[month]) {
            month = month - 1;
        }
        // Only January before the 20th drops to -1, which is the December sign at index 11; for
        // example 10 January gives -1 and so index 11, while 25 December gives index 11 directly.
        if (month >= 0) {
            return constellationArray[month];
        }
        //default to return 摩羯
        return constellationArray[11];
    }


    /**
     * Set by the avatar row to true and by the background row to false, then read only later, in
     * modifyUserInfoImage after compression.
     */
    private boolean isChangeHead;

    /**
     * Each choice asks for its permission group with a pre-hint and, once granted, starts capture
     * or album picking; the dialog closes after any click.
     */
    private void showPhotoDialog() {
        if (mPhotoDialog == null) {
            mPhotoDialog = new Dialog(mHostActivity, R.style.MenuDialog);
            View view = LayoutInflater.from(mHostActivity).inflate(R.layout.dialog_photoselect, null);
            View.OnClickListener listener = v -> {
                switch (v.getId()) {
                    case R.id.llCapture:
                        // 相机
                        List permissions0 = new ArrayList<>();
                        // A one-entry chain holding only the camera permission group and its hint.
                        permissions0.add(new RequestPermissionBuilder()
                                .permissions(PermissionGroup.CAMERA.permissions())
                                .preHint("当您使用摄像头拍照更换头像时需要系统授权拍照权限"));
                        RequestPermissionChain.request(mHostActivity, permissions0, (
                        ) -> {
                            doCamera();
                        });
                        break;
                    case R.id.llAlbum:
                        // 相册
                        List permissions = new ArrayList<>();
                        permissions.add(new RequestPermissionBuilder()
                                .permissions(PermissionGroup.STORAGE.permissions())
                                .preHint("当您使用相册图片更换头像时需要系统授权存储权限"));
                        // Same chain for storage; doAlbum runs only from the granted callback.
                        RequestPermissionChain.request(mHostActivity,
                                permissions, (
                                ) -> {
                                    doAlbum();
                                });
                        break;
                    default:

                }
                // Runs right after the permission request starts, so the dialog is gone before any
                // system prompt appears.
                mPhotoDialog.dismiss();
            };
            view.findViewById(R.id.llCapture).setOnClickListener(listener);
            view.findViewById(R.id.llAlbum).setOnClickListener(listener);
            mPhotoDialog.setContentView(view);
            mPhotoDialog.setCanceledOnTouchOutside(true);
        }
        mPhotoDialog.show();
    }

    /**
     * Checks storage permission again before opening the Matisse picker, limited to one JPEG or
     * PNG in portrait; if not granted it shows a warning built from the missing permissions
     * instead.
     */
    private void doAlbum() {
        List<String> dangerousPermissions = new ArrayList<>();
        dangerousPermissions.addAll(PermissionGroup.STORAGE.permissions());

        if (hasPermission(dangerousPermissions)) {
            Matisse.from(MineHomePageSettingFragment.this)
                    .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                    .countable(true)
                    .maxSelectable(1)
                    .showSingleMediaType(true)
                    .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .thumbnailScale(1.0f)
                    .imageEngine(new Glide4Engine())
                    .forResult(MineHomePageSettingFragment.REQUEST_CODE_FOR_ALBUM);
        } else {
            String text = buildPermissionPrompt(dangerousPermissions);
            showWarnToast(text);
        }
    }

    /**
     * Same permission check as doAlbum, then starts CameraActivity asking for one picture; any
     * exception on the way is logged rather than thrown.
     */
    private void doCamera() {
        try {
            List<String> dangerousPermissions = new ArrayList<>();
            dangerousPermissions.addAll(PermissionGroup.CAMERA.permissions());

            if (hasPermission(dangerousPermissions)) {
                try {
                    Intent intent = new Intent(mContext, CameraActivity.class);
                    intent.putExtra("intent_extra_album_piccount", 1);
                    intent.putExtra("on_click_enable", true);
                    intent.putExtra("on_long_click_enable", false);
                    // The result comes back under REQUEST_CODE_FOR_CAMERA, with the saved path
                    // under the intent_extra_photo extra.
                    startActivityForResult(intent, REQUEST_CODE_FOR_CAMERA);
                } catch (Exception e) {
                    LogManager.getInstance().w(TAG, "take picture error", e);
                }
            } else {
                String text = buildPermissionPrompt(dangerousPermissions);
                showWarnToast(text);
            }
        } catch (Exception e) {
            LogManager.getInstance().w(TAG, "take picture error", e);
        }
    }

    /**
     * Both image sources end in compressImage with one path; cancelled results return early, and a
     * missing path or empty selection does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_FOR_CAMERA:
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    String mImagePath = bundle.getString("intent_extra_photo");
                    if (!TextUtils.isEmpty(mImagePath)) {
                        compressImage(mImagePath);
                    }
                }
                break;
            case REQUEST_CODE_FOR_ALBUM:
                if (data != null) {
                    // At most one path can come back because maxSelectable is 1, so only the first
                    // one is used.
                    List<String> selectedPhotos = Matisse.obtainPathResult(data);

                    if (selectedPhotos.size() > 0) {
                        compressImage(selectedPhotos.get(0));
                    }
                }
                break;
            case CROP_BIG_PICTURE:
                break;
        }

    }

    /**
     * 选择压缩图片
     */
    private void compressImage(final String path) {
        // Compresses the chosen file with Luban and uploads the compressed file's path;
        // compression failures are only printed.
        try {
            LubanUtil.compress(path, new CompressCallback() {
                @Override
                public void onSuccess(File file, String path) {
                    modifyUserInfoImage(file.getAbsolutePath());
                }

                @Override
                public void onFailed(Throwable e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public String getFileExtension(String path) {
        String fileSuffix = MimeTypeMap.getFileExtensionFromUrl(path);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileSuffix.toLowerCase());
        if (TextUtils.isEmpty(mime)) {
            mime = "image/*";
        }
        return mime;
    }

    /**
     * Reads the compressed file into a bitmap, turns it into bytes and uploads them as the
     * multipart field image; a missing path, bitmap or byte array stops it quietly.
     */
    private void modifyUserInfoImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Bitmap bitmap = BitmapUtil.loadImageForPath(mHostActivity, path);
        if (bitmap == null) {
            return;
        }
        byte[] imageByte = ImageUtil.Bitmap2Bytes(bitmap);
        if (imageByte == null) {
            return;
        }

        // The bytes are already in hand, so the bitmap can be freed before the request goes out.
        bitmap.recycle();

        String fileSuffix = MimeTypeMap.getFileExtensionFromUrl(path);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileSuffix);
        final RequestBody requestBody = RequestBody.create(MediaType.parse(getFileExtension(
                path)), imageByte);
        // The part's file name is the current time in milliseconds plus .jpg, whatever the source
        // format.
        MultipartBody.Part body = MultipartBody.Part
                .createFormData("image", System.currentTimeMillis() + ".jpg", requestBody);

        // The flag was set by the row click before the dialog opened, so it still holds the right
        // choice when the async compression finishes.
        if (isChangeHead) {
            // 修改头像
            RetrofitUtil.request(MineHomePageSettingFragment.this, mService.uploadAvatar(body),
                    new CallBack<UploadImageBean>() {
                        @Override
                        public void onResponse(UploadImageBean uploadImageBean) {
                            if (mBinding == null || uploadImageBean == null) {
                                return;
                            }
                            SaveSignatureHelper.updateMeSignature();

                            // Shows the local compressed file at once; other screens get the
                            // server's value through AvatarEvent.
                            GlideUtil.loadMineAvatar(YibanApplication.getInstance(), path, mBinding.ivAvatar);
                            EventBusHelper.postEvent(new AvatarEvent(uploadImageBean.getM()));
                            showToast("修改成功");
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            showWarnToast(msg);
                        }
                    }
            );
        } else {
            //背景图片
            RetrofitUtil.request(MineHomePageSettingFragment.this, mService.uploadBackground(body),
                    new CallBack<UploadBackgroundBean>() {
                        @Override
                        public void onResponse(UploadBackgroundBean changeBackgroundBean) {
                            if (mBinding == null || changeBackgroundBean == null) {
                                return;
                            }
                            // Same pattern for the background: local file for this view, returned
                            // URL for listeners of BackgroundEvent.
                            GlideUtil.load(YibanApplication.getInstance(), path, mBinding.ivBackground);
                            EventBusHelper.postEvent(new BackgroundEvent(changeBackgroundBean.getUrl()));
                            showToast("修改成功");
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            showWarnToast(msg);
                        }
                    }
            );
        }

    }

    /**
     * Lazily built once; male sends 1 and female sends 2, and any failure while building or
     * showing is only printed.
     */
    private void showSexDialog() {
        try {
            if (mSexDialog == null) {
                mSexDialog = new Dialog(mHostActivity, R.style.MenuDialog);
                View view = LayoutInflater.from(mHostActivity).inflate(R.layout.dialog_sex, null);
                View.OnClickListener listener = v -> {
                    switch (v.getId()) {
                        case R.id.llMale:
                            modifySex("1");
                            break;
                        case R.id.llFemale:
                            modifySex("2");
                            break;
                        default:
                    }
                    mSexDialog.dismiss();
                };
                view.findViewById(R.id.llMale).setOnClickListener(listener);
                view.findViewById(R.id.llFemale).setOnClickListener(listener);
                mSexDialog.setContentView(view);
                mSexDialog.setCanceledOnTouchOutside(true);
            }
            mSexDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends just the sex field; the bound user is changed only after the server reports success.
     */
    private void modifySex(final String sex) {
        if (mUserId == -1) {
            return;
        }
        Map<String, String> params = new HashMap<>(1);
        params.put("sex", sex);
        RetrofitUtil.request(MineHomePageSettingFragment.this, mService.updateUserInfo(params),
                new CallBack<StatusBean>() {
                    @Override
                    public void onResponse(StatusBean statusBean) {
                        showToast("修改成功");
                        if (mBinding != null) {
                            // A failed or empty profile fetch can leave the binding without a
                            // user, so one is created before setSex.
                            checkUserNull();
                            mBinding.getUser().setSex(sex);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        showWarnToast(msg);
                    }
                }
        );
    }

    /**
     * Makes sure the binding has a user bean so the setters after it have something to write to.
     */
    private void checkUserNull() {
        if (mBinding.getUser() == null) {
            mBinding.setUser(new UserProfileBean.ProfileBean());
        }
    }

    /**
     * Opens the single-page string editor with the current text, title and size; needs a user id,
     * so it does nothing while mUserId is -1.
     */
    private void navigation(int size, String content, String title) {

        if (mUserId == -1) {
            return;
        }

        SinglePageHelper.of().goTargetFragment(
                SwatchAlterStringFragment.class,
                new AlterStringFragment.BundleBuilder.Builder()
                        .setTitle(title)
                        .setSize(size)
                        .setContent(content)
                        .setUserId(mUserId)
                        .create()
                        .builder());
    }

    /**
     * Fetches the profile only for a positive user id, so a 0 from a builder where setUserId was
     * never called skips the fetch.
     */
    private void requestUserInfo() {
        if (getArguments() != null && getArguments().getInt(USER_ID) > 0) {
            RetrofitUtil.request(MineHomePageSettingFragment.this, mService.requestMineInfo(getArguments().getInt(USER_ID)),
                    new CallBack<UserProfileBean>() {
                        @Override
                        public void onResponse(UserProfileBean userProfileBean) {
                            try {
                                // Images and the sign label are filled only for a present profile;
                                // a missing one just gets an empty bean on the response.
                                UserProfileBean.ProfileBean profile = userProfileBean.getProfile();
                                if (profile == null) {
                                    userProfileBean.setProfile(new UserProfileBean.ProfileBean());
                                } else {
                                    forceLoadImage(profile); // 强制重新加载头像和背景图片
                                    setConstellation(profile);
                                }
                                mBinding.setUser(profile);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Any exception while binding the response ends here instead of
                                // failing the callback.
                                showWarnToast("用户个人信息解析失败...");
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            showWarnToast(msg);
                        }
                    }
            );
        }

    }

    /**
     * 强制重新加载头像和背景图片，避免图片重用问题
     */
    private void forceLoadImage(UserProfileBean.ProfileBean profileBean) {

        // Loads avatar and background with the last flag set to true; each image is skipped when
        // its address is empty.
        if (profileBean.getAvatar() != null && !TextUtils.isEmpty(profileBean.getAvatar().getM())) {
            GlideUtil.loadMutable(YibanApplication.getInstance(), profileBean.getAvatar().getM(), mBinding.ivAvatar, true);
        }

        if (!TextUtils.isEmpty(profileBean.getBackGroundImg())) {
            GlideUtil.loadMutable(YibanApplication.getInstance(), profileBean.getBackGroundImg(), mBinding.ivBackground, true);
        }
    }

    /**
     * 设置星座
     */
    private void setConstellation(UserProfileBean.ProfileBean profileBean) {

        // An empty or unparsable birth date yields null from date2Constellation, so the label
        // shows the placeholder text.
        String birth = profileBean.getBirth();

        String constellation = date2Constellation(birth);

        if (!TextUtils.isEmpty(constellation)) {
            mBinding.tvConstellation.setText(constellation);
        } else {
            mBinding.tvConstellation.setText("未设置");
        }
    }

    /**
     * Called on the main thread when the nickname is changed elsewhere, such as by the editing
     * page, so the bound view updates.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void modifyNickName(NickEvent nickEvent) {
        checkUserNull();
        mBinding.getUser().setNick(nickEvent.nick);
    }

    /**
     * Same as modifyNickName but for the signature.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void modifySignName(SignEvent signEvent) {
        checkUserNull();
        mBinding.getUser().setSignature(signEvent.sign);
    }

    /**
     * Unregistering here, not in onDestroyView, keeps the subscribers live until the fragment
     * leaves its activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        EventBusHelper.unregister(this);
    }

    /**
     * Builds the argument Bundle this fragment reads; mTitle is a field inherited from
     * BaseBundleBuilder.
     */
    public static class BundleBuilder extends BaseBundleBuilder {
        private final int mUserId;

        public BundleBuilder(int userId, String title) {
            this.mUserId = userId;
            this.mTitle = title;
        }

        public Bundle builder() {
            Bundle bundle = new Bundle();
            bundle.putInt(USER_ID, mUserId);
            bundle.putString(TITLE_KEY, mTitle);
            return bundle;
        }

        /**
         * Fluent builder; a user id that is never set stays 0.
         */
        public static class Builder extends BaseBuilder {
            private int mUserId;

            public Builder setUserId(int userId) {
                mUserId = userId;
                return this;
            }

            public Builder setTitle(String title) {
                mTitle = title;
                return this;
            }

            /**
             * An empty title is replaced by the default title string.
             */
            public BundleBuilder create() {
                return new BundleBuilder(mUserId,
                        TextUtils.isEmpty(mTitle) ? "个人信息" : mTitle);
            }
        }
    }
}
