/*
 * Screen for composing a notice that goes out to one or more chosen groups, with an optional
 * single photo taken by the camera or picked with the Matisse gallery picker. Group choices come
 * back from ManagedGroupListActivity through onActivityResult, which refills groupList and draws
 * one avatar chip per group in a horizontal strip. onTextChanged keeps a weighted character count
 * in the static field min, and the send button checks scope, text and that count before calling
 * SendNoticeTask.doQuery. doQuery packs the photo bytes and form fields into an UploadTask, and a
 * reply carrying a notice_id closes the screen. Back and the title-bar back button both ask for
 * confirmation before leaving.
 */
package com.telratra.app.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.common.APIActions;
import com.telratra.app.common.GlobalSetting;
import com.telratra.app.db.entity.Group;
import com.telratra.app.entity.PhotoBean;
import com.telratra.app.utils.BitmapUtil;
import com.telratra.app.utils.Glide4Engine;
import com.telratra.app.utils.ImageUtil;
import com.telratra.app.utils.PermissionUtil;
import com.telratra.app.utils.StringUtil;
import com.telratra.app.widget.CreateDialog;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.app.helper.GlideHelper;
import com.telratra.framework.cache.CacheCenter;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.UploadTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.io.Serializable;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 发送通知
 */
public class MyPostNotifyActivity extends BaseFragmentActivity implements TextWatcher {
    /**
     * Request code for the group picker; onActivityResult matches it and reads the returned group
     * list.
     */
    private static final int REQUEST_CODE = 10;
    // 启动想机
    private static final int CAMERA_WITH_DATA = 3023;
    // 相册
    private static final int PHOTO_PICKED_WITH_DATA = 3021;
    /**
     * Value 123 is not read anywhere in this class.
     */
    private static final int reqSuccess = 123;

    /**
     * Built once in initView and reused for every send, so its flag guards against repeat uploads
     * across clicks.
     */
    private SendNoticeTask sendNoticeTask;

    /**
     * Groups picked as the notice's scope. It is replaced by the list returned from the picker, so
     * it can become null if that extra is missing; getGroupId allows for null.
     */
    private List<Group> groupList = new ArrayList<Group>();

    private HorizontalScrollView scrollview;
    private LinearLayout selected_gourp_layout;
    /**
     * Maps each picked group to the chip layout drawn for it. Lookups use Group's equals and
     * hashCode, so a group already present is not drawn again, and removePath uses the stored view
     * to take the chip off screen.
     */
    private HashMap<Group, View> groupMap = new HashMap<Group, View>();

    /**
     * Bitmap of the attached photo, from either the gallery or the camera. It is recycled before
     * each new pick and uploaded by doQuery.
     */
    private Bitmap photo;
    private ImageView iv_image_item1;
    // 文件路径
    private String filePath = null;
    // 请求回来的地址
    private String strUrl = null;

    private TextView txt_group_count, txt_select_group, txt_select_moregroup;
    private File mCurrentPhotoFile;
    private Dialog mPhotoDialog;
    private EditText et_input;
    /**
     * Limit counted in Chinese characters; the weighted count in min is halved before it is
     * compared with this value.
     */
    public static int max = 600;
    /**
     * Rotation read from the chosen image. It is applied both to the preview and to the bitmap
     * compressed for upload.
     */
    private int degree;
    /**
     * Extra returned with a gallery pick; its isOriginal flag picks the "1" or "0" in the last
     * send parameter.
     */
    private PhotoBean pb;
    private TextView txt_current_size;
    private LinearLayout l_select_album, l_select_camera;
    /**
     * Static, so the last count survives across instances. onTextChanged writes it and the send
     * button reads it.
     */
    public static float min;

    /**
     * Inflates the layout and creates the send callback; setViewStatus then binds the views.
     */
    @Override
    public void initView() {
        setContentView(R.layout.activity_sendnotify);
        sendNoticeTask = new SendNoticeTask();
    }

    /**
     * Request callback for the send; it assembles the upload, reports errors as toasts and closes
     * the screen on success.
     */
    public class SendNoticeTask extends BaseRequestCallBack {

        /**
         * Builder for the comma-joined group ids, rebuilt on every getGroupId call.
         */
        StringBuffer groupid;

        /**
         * 获得请求参数
         */
        public String getGroupId() {
            // Joins every group's id with a trailing comma, then drops the last character. For
            // example ids a and b give "a,b," and then "a,b". A null or empty groupList yields
            // null, which the send button treats as "no scope chosen".
            StringBuffer retuStb = null;
            if (groupList != null && groupList.size() > 0) {
                groupid = new StringBuffer();
                for (int i = 0; i < groupList.size(); i++) {
                    if (!groupid.equals(groupList.get(i).getGroupId())) {
                        groupid.append(groupList.get(i).getGroupId() + ",");
                    }
                }
                // The substring removes only the final comma; the loop always adds one after each
                // id.
                retuStb = new StringBuffer(groupid.substring(0, groupid.length() - 1));
            }
            return retuStb == null ? null : retuStb.toString();
        }

        /**
         * Starts at most one upload at a time. flag is set once the task runs and is cleared only
         * by onResult or onError.
         */
        @Override
        public void doQuery() {
            if (!flag) {
                LogManager.getInstance().d("", "groupid=[" + getGroupId() + "] ");
                List<byte[]> f = new ArrayList<byte[]>();
                // Without a photo the byte list stays empty and only the text and scope are sent.
                if (photo != null) {
                    // filePath is set only by a gallery pick, so those bytes come from the file
                    // itself. A camera shot clears filePath, so its rotated bitmap is compressed
                    // at quality 100 instead.
                    if (filePath != null && !"".equals(filePath)) {
                        f.add(ImageUtil.Bitmap2Bytes2(filePath));
                    } else {
                        f.add(ImageUtil.compress(BitmapUtil.rotaingImgView(degree, photo), 100));
                    }
                }

                // Text is URL-encoded with a space appended, and the ids are wrapped in brackets.
                // For example "a,b" becomes "[a,b]".
                String url = APIActions.ApiApp_NoticeSend(
                        URLEncoder.encode(et_input.getText().append(" ").toString()), "[" + getGroupId() + "]", "1",
                        "", "[1254.0,45212.0]",
                        (pb != null && pb.getIsOriginal().booleanValue()) ? "1" : "0");

                // UploadTask gets the URL, the image bytes and this callback, which receives
                // onResult or onError.
                mTask = new UploadTask(getActivity(), url, f, this);
                mTask.execute();
                flag = true;
            }

            super.doQuery();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse jsonResponse) {
            LogManager.getInstance().d("onSuggestMsg", "" + jsonResponse);

            return super.onSuggestMsg(jsonResponse);
        }

        /**
         * Clears flag before checking the reply, so a reply without an id still lets the user send
         * again.
         */
        @Override
        public void onResult(JSONObject result) {
            super.onResult(result);
            LogManager.getInstance().d("onResult", "" + result);
            flag = false;
            if (result != null) {
                try {
                    // optString gives an empty string for a missing key, so the screen finishes
                    // only when the server returns a non-empty notice_id.
                    if (!TextUtils.isEmpty(result.optString("notice_id"))
                            && !TextUtils.isEmpty(result.optString("notice_id"))) {
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        /**
         * Clears the in-flight flag so the user can retry, and shows the server's description as a
         * warning.
         */
        @Override
        public void onError(int code, String desc) {
            super.onError(code, desc);
            flag = false;
            LogManager.getInstance().e(TAG, desc + "");
            showWarnToast(desc);
        }

        protected UploadTask mTask;
        /**
         * True while an upload started by doQuery is pending.
         */
        boolean flag;
    }

    /**
     * 自定义相机，相册选择
     */
    private void showPhotoDialog() {
        // The dialog is built once and kept in mPhotoDialog; later calls only show it again.
        if (mPhotoDialog == null) {
            mPhotoDialog = new Dialog(this, R.style.MenuDialog);

            View dailog_view = LayoutInflater.from(this).inflate(R.layout.dialog_photoselect, null);
            /** 添加监听器 */
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    // Both choices first request external storage permission. The album opens only
                    // on grant, and the camera also needs mounted media. A denial shows the
                    // permission name.
                    switch (clickedView.getId()) {
                        case R.id.llAlbum:
                            PermissionUtil.requestExternalStoragePermission(MyPostNotifyActivity.this, 0,
                                    new PermissionResult() {
                                        @Override
                                        public void onDeny(String permission) {
                                            showWarnToast(permission);
                                        }

                                        @Override
                                        public void onGrant(String permission) {
                                            doPickPhotoFromGallery();
                                        }
                                    });

                            break;
                        case R.id.llCapture:
                            PermissionUtil.requestExternalStoragePermission(MyPostNotifyActivity.this, 0,
                                    new PermissionResult() {
                                        @Override
                                        public void onDeny(String permission) {
                                            showWarnToast(permission);
                                        }

                                        @Override
                                        public void onGrant(String permission) {
                                            if (Environment.getExternalStorageState().equals(
                                                    Environment.MEDIA_MOUNTED)) {
                                                doTakePhoto();
                                            } else {
                                                showWarnToast("没有SD卡");
                                            }
                                        }
                                    });

                            break;
                    }
                    // The dialog closes after any click, without waiting for the permission
                    // result.
                    mPhotoDialog.dismiss();
                }
            };
            dailog_view.findViewById(R.id.llCapture).setOnClickListener(listener);
            dailog_view.findViewById(R.id.llAlbum).setOnClickListener(listener);
            mPhotoDialog.setContentView(dailog_view);
            mPhotoDialog.setCanceledOnTouchOutside(true);
        }
        mPhotoDialog.show();
    }

    /**
     * Opens the camera with an output Uri and saves that Uri in CacheCenter, so the
     * CAMERA_WITH_DATA branch can find where the shot was written.
     */
    protected void doTakePhoto() {
        try {
            if (GlobalSetting.getInstance().isSDCardAvailable()) {
                // Launch camera to take photo
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                Uri u;
                // On SDK below 5 a plain file Uri under BitmapUtil.PHOTO_DIR is used. Otherwise a
                // MediaStore row is inserted and its content Uri becomes the target.
                if (GlobalSetting.getInstance().getSdkVersion() < 5) {
                    u = Uri.fromFile(new File(BitmapUtil.PHOTO_DIR, getPhotoFileName()));
                } else {
                    long dateTaken = System.currentTimeMillis();
                    File outDir = new File(Environment.getExternalStorageDirectory() + "/DCIM/yiban/Camera");
                    // mkdir creates only the last folder level, so the parent folders under DCIM
                    // must already exist.
                    if (!outDir.exists()) {
                        outDir.mkdir();
                    }
                    String path = new File(outDir, String.valueOf(dateTaken) + ".jpg").toString();
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.ImageColumns.TITLE, path);
                    values.put(MediaStore.Images.ImageColumns.DESCRIPTION, "Image capture by camera");
                    values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, path);
                    values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, dateTaken);
                    values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
                    // The insert returns the content Uri for the new image row, which the camera
                    // writes into.
                    u = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                intent.putExtra("android.intent.extra.screenOrientation", 0);

                // The Uri is stored as text under "temp_image_memory_uri" and parsed back in
                // onActivityResult.
                CacheCenter.getInstance(MyPostNotifyActivity.this).put("temp_image_memory_uri", u.toString());

                startActivityForResult(intent, CAMERA_WITH_DATA);
            } else {
                showWarnToast("没有sd卡");
            }
        } catch (ActivityNotFoundException e) {
            showWarnToast("未找到");
        }
    }

    /**
     * Builds a plain capture intent that writes to the given file.
     */
    public static Intent getTakePickIntent(File f) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        return intent;
    }

    /**
     * Name made of the literal IMG, an underscore, the current date and time with a space and
     * colons, and ".jpg".
     */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(date) + ".jpg".trim();
    }

    /**
     * Opens the Matisse picker to choose a single image from the gallery.
     */
    protected void doPickPhotoFromGallery() {
        // Limits the picker to images with one selection in portrait. The result arrives under
        // PHOTO_PICKED_WITH_DATA, where Matisse.obtainPathResult reads the path.
        Matisse
                .from(this)
                .choose(MimeType.ofImage())
                .countable(true)
                .maxSelectable(1).showSingleMediaType(true)
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT).thumbnailScale(1)
                .imageEngine(new Glide4Engine()).forResult(PHOTO_PICKED_WITH_DATA);
    }

    /**
     * Generic content picker for any image type, asking for return-data.
     */
    public static Intent getPhotoPickIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        intent.putExtra("return-data", true);
        return intent;
    }

    /**
     * System back does not leave directly; it asks for confirmation first.
     */
    @Override
    public void onBackPressed() {
        showDialog("是否取消发布?");
    }

    /**
     * The positive button, labelled continue publishing, only closes the dialog. The negative
     * cancel button closes it and finishes the activity, dropping the draft.
     */
    private void showDialog(String message) {

        final CreateDialog deleteThinAppDialog = new CreateDialog(this);
        deleteThinAppDialog.setMessage(message);
        deleteThinAppDialog.setPositiveText("继续发布");
        deleteThinAppDialog.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteThinAppDialog.destoryDialog();
            }
        });
        deleteThinAppDialog.setNegativeButton(getResources().getString(R.string.common_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteThinAppDialog.destoryDialog();
                        finish();
                    }
                });
        deleteThinAppDialog.initDialog();
        deleteThinAppDialog.showDialog();
    }

    /**
     * No intent parameters are used; all state comes from user input on this screen.
     */
    @Override
    public void initIntentParam(Intent intent) {

    }

    /**
     * Binds the views and sets the first state: the select-group prompt visible, the count and
     * more-groups links hidden, and the counter suffix showing "/600".
     */
    @SuppressWarnings("static-access")
    @Override
    public void setViewStatus() {
        txt_group_count = (TextView) findViewById(R.id.txt_group_count);
        txt_group_count.setVisibility(View.GONE);
        txt_select_group = (TextView) findViewById(R.id.txt_select_group);
        txt_select_group.setVisibility(View.VISIBLE);
        iv_image_item1 = (ImageView) findViewById(R.id.iv_image_item1);
        iv_image_item1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPhotoDialog();
            }
        });
        txt_current_size = (TextView) findViewById(R.id.txt_current_size);
        TextView txt_max_size = (TextView) findViewById(R.id.txt_max_size);
        txt_max_size.setText("/" + max);
        et_input = (EditText) findViewById(R.id.et_input);
        et_input.addTextChangedListener(this);
        txt_select_moregroup = (TextView) findViewById(R.id.txt_select_moregroup);
        txt_select_moregroup.setVisibility(View.GONE);
        selected_gourp_layout = (LinearLayout) findViewById(R.id.selected_gourp_layout);
        scrollview = (HorizontalScrollView) findViewById(R.id.scrollview);

        // 设置标题栏信息
        CustomTitleBar titleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
        // 标题栏背景设置
        titleBar.setBackgroundColor(CustomTitleBar.ColorType.WHITE);
        titleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        titleBar.setCenterTitle("发送通知");
        titleBar.setCenterTitleColor();
        titleBar.setActivity(this, titleBarListener);

        titleBar.setRightBtnIcon(R.drawable.send_dis);
        titleBar.setRightBtnBackground(R.drawable.selector_btn_blue_bg);
        // Sending checks in order that a scope is chosen, that the text is not empty and that the
        // halved count does not pass max. Only then does it start the upload.
        titleBar.setRightBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LogManager.getInstance().d(TAG, "通知范围 ：=" + sendNoticeTask.getGroupId());
                if (TextUtils.isEmpty(sendNoticeTask.getGroupId())) {
                    showWarnToast("请选择通知的范围");
                    return;
                } else {
                    LogManager.getInstance().d("", "通知内容：=" + et_input.getText().toString());
                    if (TextUtils.isEmpty(et_input.getText().toString())) {
                        showWarnToast("通知没有内容呢");
                        return;
                    }

                    else {
                        // min is the weighted count, so 1202 units give 601 characters, which is
                        // over 600 and shows the warning.
                        if (min / 2 > max) {
                            showWarnToast("通知最多600个汉字哟");
                        } else {
                            sendNoticeTask.doQuery();
                        }

                    }

                }

            }
        });
        // Reopens the picker with the current groupList as an extra, so the existing choices can
        // be passed on.
        txt_select_moregroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyPostNotifyActivity.this, ManagedGroupListActivity.class);
                intent.putExtra("intent_extra_selected_grouplist", (Serializable) groupList);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
        // 选择群
        txt_select_group.setOnClickListener(new View.OnClickListener() {
            // First pick: opens the picker without any current selection.
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyPostNotifyActivity.this, ManagedGroupListActivity.class);
                startActivityForResult(intent, REQUEST_CODE);

            }
        });

    }

    /**
     * True when the running SDK level is at or above VersionCode.
     */
    public static boolean isMethodsCompat(int VersionCode) {
        int currentVersion = android.os.Build.VERSION.SDK_INT;
        return currentVersion >= VersionCode;
    }

    /**
     * Handles three request codes: group picks, gallery photos and camera photos. Any other code,
     * or a result other than RESULT_OK, goes to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE:

                    if (data != null) {
                        // The old list and every chip view are cleared before the new list is
                        // read.
                        groupList.clear();
                        selected_gourp_layout.removeAllViews();

                        // The list sent back by the picker under "intent_extra_group_notice"
                        // replaces the field outright.
                        groupList = (List<Group>) data.getExtras().getSerializable("intent_extra_group_notice");
                        if (groupList != null && groupList.size() > 0) {
                            txt_group_count.setVisibility(View.VISIBLE);
                            txt_select_group.setVisibility(View.GONE);
                            txt_select_moregroup.setVisibility(View.VISIBLE);

                            // Sums member counts across the picked groups; the i == 0 branch
                            // simply starts the total. For example groups of 10 and 25 give 35.
                            int count = 0;
                            for (int i = 0; i < groupList.size(); i++) {
                                if (i == 0) {
                                    count = groupList.get(i).getMemberCount();
                                } else {
                                    count += groupList.get(i).getMemberCount();
                                }

                                // 如果不存在才添加
                                if (!groupMap.containsKey(groupList.get(i))) {
                                    // Only groups not yet in groupMap get a chip: an inflated item
                                    // with the name and avatar, the default avatar used until
                                    // Glide loads the URL.
                                    View v = LayoutInflater.from(this).inflate(R.layout.groupchat_select_item,
                                            selected_gourp_layout, false);
                                    LinearLayout l_groupchat_select = (LinearLayout) v
                                            .findViewById(R.id.l_groupchat_select);
                                    TextView groupchat_username = (TextView) v
                                            .findViewById(R.id.txt_groupchat_select_username);
                                    ImageView iv_groupchat_select = (ImageView) v.findViewById(R.id.iv_groupchat_select);
                                    groupchat_username.setText(groupList.get(i).getGroupName());
                                    iv_groupchat_select.setImageResource(R.drawable.avatar_def);
                                    GlideHelper.displayImageFromUrl(this, groupList.get(i).getAvatarUrl(),
                                            iv_groupchat_select, R.drawable.avatar_def);
                                    selected_gourp_layout.addView(v);
                                    l_groupchat_select.setTag(groupList.get(i));

                                    // Delayed 100 ms so the new chip is measured before scrolling.
                                    // Scrolling goes to content width minus viewport width, for
                                    // example 800 − 600 = 200, and does not happen when everything
                                    // fits.
                                    l_groupchat_select.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            int downX = selected_gourp_layout.getMeasuredWidth()
                                                    - scrollview.getWidth();
                                            if (downX > 0) {
                                                scrollview.smoothScrollTo(downX, 0);
                                            }
                                        }
                                    }, 100);

                                    groupMap.put(groupList.get(i), l_groupchat_select);
                                }
                            }
                            // Shows the number of groups and the member total, for example
                            // "已选择2个群，共35人".
                            txt_group_count.setText("已选择" + groupList.size() + "个群，共" + count + "人");
                        } else {
                            txt_select_group.setVisibility(View.VISIBLE);
                            txt_group_count.setVisibility(View.GONE);
                            txt_select_moregroup.setVisibility(View.GONE);
                        }
                    }
                    break;
                case PHOTO_PICKED_WITH_DATA:

                    // The previous bitmap is recycled before a new one is loaded.
                    if (photo != null && !photo.isRecycled()) {
                        photo.recycle();
                    }
                    if (data == null) {
                        return;
                    }
                    // The PhotoBean extra sets whether the image goes up as original.
                    pb = (PhotoBean) data.getExtras().getSerializable("intent_extra_photo");
                    List<String> mSelected = Matisse.obtainPathResult(data);
                    if (mSelected.size() == 0) {
                        return;
                    }
                    // Only the first path is used; the picker allows one selection.
                    filePath = mSelected.get(0);
                    // 获取到路径
                    if (!TextUtils.isEmpty(filePath)) {
                        photo = BitmapUtil.loadImageForPath(this, filePath);
                        degree = BitmapUtil.readImgDegree(filePath);
                        if (photo != null) {
                            iv_image_item1.setImageBitmap(BitmapUtil.rotaingImgView(degree, photo));
                        }
                    }

                    break;

                case CAMERA_WITH_DATA:
                    // Reads back the Uri that doTakePhoto stored and resolves it to a file path to
                    // load.
                    String u = CacheCenter.getInstance(MyPostNotifyActivity.this).getAsString("temp_image_memory_uri");
                    Uri uri = Uri.parse(u);
                    String realPath = BitmapUtil.getRealPath(uri, getActivity());
                    LogManager.getInstance().d(TAG + "#####", u + "%%%%%%uri=" + uri);
                    if (photo != null && !photo.isRecycled()) {
                        photo.recycle();
                    }
                    photo = null;
                    // filePath is cleared so doQuery compresses this bitmap rather than reading a
                    // gallery file.
                    filePath = null;

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 8;
                    // Rotation is read from the saved file and applied to the preview here and to
                    // the upload in doQuery.
                    degree = BitmapUtil.readImgDegree(realPath);
                    Log.d(TAG, "loadImage out of memory filePath=" + realPath);
                    try {
                        photo = BitmapUtil.loadImageForPath(getActivity(), realPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (photo != null) {
                        iv_image_item1.setImageBitmap(BitmapUtil.rotaingImgView(degree, photo));
                    }

                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Removes a group's chip, map entry and list entry and unchecks it. Returns false and changes
     * nothing when the group has no chip.
     */
    @SuppressWarnings("unused")
    private boolean removePath(Group group) {
        boolean isExist = false;
        if (groupMap.containsKey(group)) {
            View linearLayout = groupMap.get(group);
            selected_gourp_layout.removeView(linearLayout);

            groupMap.remove(group);
            removeOneData(groupList, group);
            group.setGroupIsCheck(false);
            isExist = true;
        }
        return isExist;
    }

    /*
     * 把group元素从ret移除
     */
    private void removeOneData(List<Group> ret, Group group) {
        // Removes only the first element equal to group, then stops; a list without it is left as
        // it was.
        Group searchUser = null;
        for (int i = 0; i < ret.size(); i++) {
            searchUser = ret.get(i);
            if (searchUser.equals(group)) {
                ret.remove(i);
                break;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Updates min and the visible counter on every edit. A null sequence leaves both unchanged.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        if (s != null) {
            // 一个汉字按照2个英文字母计算
            min = StringUtil.returnCharNum(s.toString());
            // A count of exactly 1201 becomes 1202. The cast applies before the division, so the
            // counter shows 601 instead of 600 and the overflow is visible.
            if (min == (max * 2 + 1)) {
                min = min + 1;
            }

            // The cast applies to min before dividing, so the shown value uses integer division: 7
            // units show as 3.
            txt_current_size.setText("" + (int) min / 2);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * The title-bar back button shows the same leave-confirmation dialog as system back.
     */
    private CustomTitleBar.OnTitleBarBackListener titleBarListener = new CustomTitleBar.OnTitleBarBackListener() {

        @Override
        public void onBtnBackPressed() {
            showDialog("是否取消发布?");

        }
    };
}
