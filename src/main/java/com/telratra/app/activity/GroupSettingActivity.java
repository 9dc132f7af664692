/*
 * An Android screen where the user views and edits one group's settings: avatar, name, brief,
 * category and permission, plus a grid of members with shortcuts to add members, manage the member
 * list, open the chat or open the group's thin apps. The Group object arrives in the launching
 * Intent, and initIntentParam must load it and the label arrays before setViewStatus reads them.
 * Each edit goes to a child screen through startActivityForResult and comes back through
 * onActivityResult. The new value is written into m_Group and sent by a PUT; on error the values
 * saved in temp are restored. Avatar changes run camera or album, then rotation, then
 * CropImageActivity, then upload; member changes call the member-list GET again.
 */
package com.telratra.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.adapter.GroupHomePageMemberGridAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.common.GlobalSetting;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.db.entity.Group;
import com.telratra.app.db.entity.Member;
import com.telratra.app.dialog.PrePermissionDialog;
import com.telratra.app.entity.User;
import com.telratra.app.utils.BitmapUtil;
import com.telratra.app.utils.FileUtil;
import com.telratra.app.utils.Glide4Engine;
import com.telratra.app.utils.ImageUtil;
import com.telratra.app.utils.PermissionUtil;
import com.telratra.app.utils.RequestUserInfoUtil;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.app.helper.GlideHelper;
import com.telratra.framework.cache.CacheCenter;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.HttpPutTask;
import com.telratra.framework.net.task.UploadTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The activity is its own click listener, so one onClick switch on the view id handles every row,
 * image and button registered in setViewStatus.
 */
public class GroupSettingActivity extends BaseActivity implements
        View.OnClickListener {

    private CustomTitleBar m_vTitleBar;
    private ImageView m_HeadIv;
    private TextView m_NameTv;
    private TextView m_IntroductionTv;
    private TextView m_TypeTv;
    private TextView m_PermissionTv;
    private LinearLayout m_NameLayout;
    private LinearLayout m_IntroductionLayout;
    private RelativeLayout m_TypeLayout;
    private RelativeLayout m_PermissionLayout;
    private RelativeLayout m_GroupThinappLayout;

    /**
     * Permission labels from resources, indexed by the group's 1-based auth value minus one;
     * filled in initIntentParam and read in setViewStatus, onActivityResult and the rollback in
     * ModifyGroupInfoTask.onError.
     */
    private String[] mPermission;
    /**
     * Category labels from resources; setViewStatus indexes them by category minus one, while the
     * category result in onActivityResult indexes them directly with the returned number.
     */
    private String[] mCategory;

    /**
     * Request codes for the image and member flows; onActivityResult's outer switch matches these
     * first, and any other code falls into the default branch that treats the result as a settings
     * edit.
     */
    private static final int REQUEST_CODE_FOR_CAMERA = 0x101;
    private static final int REQUEST_CODE_FOR_ALBUM = 0x202;
    private static final int REQUEST_CODE_FOR_ADD_MEMBER = 0x404;
    private static final int REQUEST_CODE_FOR_DELETE_MEMBER = 0x505;
    private static final int CROP_BIG_PICTURE = 0x303;

    /**
     * Request codes for the text and choice edit screens; they are not matched by name in the
     * outer switch but reach the default branch, where an inner switch tells them apart.
     */
    public static final int CODE_NAME = 0;
    public static final int CODE_BRIEF = 1;
    public static final int CODE_CATEGOTY = 2;
    public static final int CODE_PERMISSION = 3;
    private Dialog mPhotoDialog;
    private final static int IMAGE_CAMERA = 1;
    private final static int IMAGE_ALBUM = 2;
    private Dialog mDialog;
    private GridView m_MemberGridView;
    private GroupHomePageMemberGridAdapter m_GroupHomePageMemberGridAdapter;

    private Button m_EnterChatBtn;

    private List<Member> m_Members;
    /**
     * Offset and page size passed as-is to the member-list request URL.
     */
    protected int mLastId = 0;
    protected int mNextNum = 20;
    /**
     * Limit on how many members are kept in m_Members and shown in the grid, both after a list
     * fetch and after an add.
     */
    protected int mMaxMemberNum = 20;
    /**
     * Stays -1 until initIntentParam copies the id from the Group extra; every member and modify
     * URL is built from it.
     */
    private int m_GroupId = -1;
    private Group m_Group;
    private GroupsMemberListTask m_GroupsMemberListTask;
    private ModifyGroupInfoTask m_ModifyGroupInfoTask;
    private LinearLayout m_MoreMemberPromptLayout;
    private Member m_DeletedMember;
    private ModifyGroupImageTask mModifyGroupImageTask;
    private String imageTemp = null;
    private GroupsMemberAddTask m_GroupsMemberAddTask;
    /**
     * Contacts picked on the add-member screen, kept so GroupsMemberAddTask.onResult can show them
     * at once while the full list is fetched again.
     */
    private List<Contact> mMembersForResult;
    /**
     * Photo from the camera or album after rotation; it is compressed to PNG and handed to the
     * crop screen.
     */
    private Bitmap rotaBmp;
    private Uri saveUri = null;
    /**
     * Copy of the editable fields taken just before each settings edit is applied, so
     * ModifyGroupInfoTask.onError can restore both the labels and m_Group if the PUT fails.
     */
    private Group temp;

    @Override
    public void beforeInitView() {
        super.beforeInitView();
    }

    @Override
    public void initIntentParam(Intent it) {
        // With no Intent nothing is loaded, so the arrays and m_Group stay unset.
        if (it == null)
            return;
        // The label arrays are loaded here, ahead of the Group, because setViewStatus and
        // onActivityResult index them by the group's values.
        mPermission = getResources().getStringArray(
                R.array.constant_group_permission);
        mCategory = getResources().getStringArray(
                R.array.constant_group_category);

        // The whole Group comes in as a Serializable extra; its id is cached separately because
        // the request tasks build URLs from m_GroupId.
        m_Group = (Group) it
                .getSerializableExtra("intent_extra_my_create_group_id");
        m_GroupId = m_Group.getGroupId();

        super.initIntentParam(it);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_group_setting);
        m_vTitleBar = (CustomTitleBar) findViewById(R.id.page_home_custom_titlebar);
        m_HeadIv = (ImageView) findViewById(R.id.group_setting_head_iv);
        m_NameTv = (TextView) findViewById(R.id.group_setting_name_tv);
        m_IntroductionTv = (TextView) findViewById(R.id.group_setting_introduction_tv);
        m_TypeTv = (TextView) findViewById(R.id.group_setting_type_tv);
        m_PermissionTv = (TextView) findViewById(R.id.group_setting_permission_tv);
        m_NameLayout = (LinearLayout) findViewById(R.id.group_setting_name_layout);
        m_IntroductionLayout = (LinearLayout) findViewById(R.id.group_setting_introduction_layout);
        m_TypeLayout = (RelativeLayout) findViewById(R.id.group_setting_type_layout);
        m_PermissionLayout = (RelativeLayout) findViewById(R.id.group_setting_permission_layout);
        m_GroupThinappLayout = (RelativeLayout) findViewById(R.id.group_setting_mythinapp_layout);

        m_MemberGridView = (GridView) findViewById(R.id.group_home_page_member_gridView);
        ScrollView scrollView;
        scrollView = (ScrollView) findViewById(R.id.group_setting_sv);
        m_EnterChatBtn = (Button) findViewById(R.id.enter_chat_btn);
        m_MoreMemberPromptLayout = (LinearLayout) findViewById(R.id.group_home_page_more_member_prompt);
        super.initView();
    }

    @Override
    public void setViewStatus() {
        m_vTitleBar.setActivity(GroupSettingActivity.this);
        m_vTitleBar.setBackBtnIcon();
        m_vTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        m_vTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE_NEW);
        m_vTitleBar.setCenterTitleColor();
        m_vTitleBar.setCenterTitle(R.string.group_setting_bar_title);
        GlideHelper.displayImageFromUrl(GroupSettingActivity.this,
                m_Group.getAvatarUrl(), m_HeadIv, R.drawable.avatar_def);
        m_NameTv.setText(m_Group.getGroupName());
        m_IntroductionTv.setText(m_Group.getBrief());

        // Auth is stored 1-based: auth 2 shows mPermission[1], and auth 0 or less falls back to
        // the first label.
        int permissionIndex = 0;
        if (m_Group.getAuth() > 0) {
            permissionIndex = m_Group.getAuth() - 1;
        }
        m_PermissionTv.setText(mPermission[permissionIndex]);

        // Category uses the same mapping: category 3 shows mCategory[2], and 0 or less shows
        // mCategory[0].
        int categoryIndex = 0;
        if (m_Group.getCategory() > 0) {
            categoryIndex = m_Group.getCategory() - 1;
        }
        m_TypeTv.setText(mCategory[categoryIndex]);

        m_HeadIv.setOnClickListener(this);
        m_NameLayout.setOnClickListener(this);
        m_IntroductionLayout.setOnClickListener(this);
        m_TypeLayout.setOnClickListener(this);
        m_PermissionLayout.setOnClickListener(this);
        m_GroupThinappLayout.setOnClickListener(this);
        m_EnterChatBtn.setOnClickListener(this);
        m_MoreMemberPromptLayout.setOnClickListener(this);

        // The adapter is given the user's kind in this group and the item listener; enabling add
        // makes the position just past the last member act as an add tile in
        // onMemberItemClickListener.
        m_GroupHomePageMemberGridAdapter = new GroupHomePageMemberGridAdapter(
                GroupSettingActivity.this);
        m_GroupHomePageMemberGridAdapter.setUserKindForGroup(m_Group
                .getUserKind());
        m_GroupHomePageMemberGridAdapter
                .setOnMemberItemClickListener(onMemberItemClickListener);
        m_GroupHomePageMemberGridAdapter.setEnableAdd(true);
        // The fetch runs asynchronously, and its result reaches the grid through updateUI, so the
        // adapter can be attached after the request starts.
        startGroupsMemberListTask();
        m_MemberGridView.setFocusable(false);
        m_MemberGridView.setAdapter(m_GroupHomePageMemberGridAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // 点击监听事件
    @Override
    public void onClick(View v) {
        // One Intent is shared by the branches that set a class on it; the chat branch builds its
        // own.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.group_setting_head_iv: {
                showPhotoDialog();
                break;
            }
            case R.id.group_setting_name_layout: {
                intent.putExtra(
                        "intent_extra_key_title",
                        getResources().getString(
                                R.string.group_setting_name_text));
                intent.putExtra("intent_extra_key_content",
                        m_Group.getGroupName());
                // The allowed content size is passed as a comma-separated string to the text
                // editor; the brief uses "0,100" instead.
                intent.putExtra("intent_extra_key_content_size", "0,20");
                intent.setClass(getActivity(),
                        UserInfoModifyTextActivity.class);
                // The edited name comes back to onActivityResult under CODE_NAME in the extra
                // intent_extra_key_content.
                startActivityForResult(intent, CODE_NAME);
                break;
            }
            case R.id.group_setting_introduction_layout: {
                intent.putExtra(
                        "intent_extra_key_title",
                        getResources().getString(
                                R.string.group_setting_introduction_text));
                intent.putExtra("intent_extra_key_content",
                        m_Group.getBrief());
                intent.putExtra("intent_extra_key_content_size",
                        "0,100");
                intent.setClass(getActivity(),
                        UserInfoModifyTextActivity.class);
                startActivityForResult(intent, CODE_BRIEF);
                break;
            }
            case R.id.group_setting_type_layout: {
                // The current category is passed in, and the chosen one comes back as a number in
                // intent_extra_key_content under CODE_CATEGOTY.
                intent.setClass(getActivity(), GroupCategoryActivity.class);
                intent.putExtra("intent_extra_group_category_values",
                        m_Group.getCategory());
                startActivityForResult(intent, CODE_CATEGOTY);
                break;
            }
            case R.id.group_setting_permission_layout: {
                // The permission screen returns both a label (intent_extra_key_content) and a
                // number (intent_extra_group_permission_num), and onActivityResult uses each for
                // its own purpose.
                intent.setClass(getActivity(), GroupPermissionActivity.class);
                intent.putExtra("intent_extra_group_permission_values",
                        m_Group.getAuth());
                startActivityForResult(intent, CODE_PERMISSION);
                break;
            }
            case R.id.group_setting_mythinapp_layout:
                intent.setClass(getActivity(), MyGroupThinAppActivity.class);
                intent.putExtra("intent_extra_group_id", m_Group.getGroupId());
                startActivity(intent);
                break;
            // 点击进入对话
            case R.id.enter_chat_btn:
                // The chat screen receives the whole Group object, not just its id.
                Intent intentChat = new Intent(getActivity(),
                        ChatActivity.class);
                intentChat
                        .putExtra(
                                "common_intent_extra_base_object",
                                m_Group);
                startActivity(intentChat);
                break;
            case R.id.group_home_page_more_member_prompt:
                intent.setClass(getActivity(),
                        MyCreateGroupMemberListActivity.class);
                intent.putExtra(
                        "intent_extra_group_home_page_group_id",
                        m_GroupId);
                intent.putExtra(
                        "intent_extra_group_home_page_group_name",
                        m_Group.getGroupName());
                intent.putExtra(
                        "intent_extra_group_home_page_group_owner_id",
                        m_Group.getOwnerId());
                // The owner object passed along is built from the current user's id and names,
                // while the owner id extra above comes from the group itself.
                Member owner = new Member();
                owner.setUserId(User.getCurrentUser().getUserId());
                owner.setUserName(User.getCurrentUser().getUserName());
                owner.setNickName(User.getCurrentUser().getNickName());
                intent.putExtra(
                        "intent_extra_group_home_page_owner_object",
                        owner);
                // When this list screen returns OK, onActivityResult fetches the members again, so
                // removals made there show in the grid.
                startActivityForResult(intent, REQUEST_CODE_FOR_DELETE_MEMBER);
                break;
            default:
                break;
        }
    }

    /**
     * One task instance is reused; its doQuery cancels any request still running, so only the
     * latest response fills the grid.
     */
    private void startGroupsMemberListTask() {
        if (m_GroupsMemberListTask == null) {
            m_GroupsMemberListTask = new GroupsMemberListTask();
        }
        m_GroupsMemberListTask.doQuery();
    }

    /**
     * m_Members stays null until a list response parses, so a refresh before then leaves the
     * adapter untouched.
     */
    private void updateUI() {
        if (m_Members == null) {
            return;
        }
        m_GroupHomePageMemberGridAdapter.setData(m_Members);
        m_GroupHomePageMemberGridAdapter.notifyDataSetChanged();
    }

    /**
     * Positions map as follows: below m_Members.size() is a member and opens that user's home
     * page, exactly size is the add tile (5 members means position 5), and size plus one is
     * ignored.
     */
    private GroupHomePageMemberGridAdapter.OnMemberItemClickListener onMemberItemClickListener = new GroupHomePageMemberGridAdapter.OnMemberItemClickListener() {

        @Override
        public void onMembeItemClick(View view, int position) {
            if (m_Members == null) {
                return;
            }
            if (position == m_Members.size()) {
                Intent intent = new Intent(GroupSettingActivity.this,
                        CreateTalkGroupChatActivity.class);
                // The add screen returns the picked contacts under
                // intent_extra_exchange_grouplist, which the REQUEST_CODE_FOR_ADD_MEMBER branch
                // reads.
                intent.putExtra(
                        "intent_extra_update_grouplist", "1");
                startActivityForResult(intent, REQUEST_CODE_FOR_ADD_MEMBER);
            } else if (position == (m_Members.size() + 1)) {

            } else {
                Member member = m_Members.get(position);
                RequestUserInfoUtil.toHomePage(GroupSettingActivity.this,
                        member.getUserId(), 11);
            }

        }
    };

    @Override
    @SuppressWarnings("incomplete-switch")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled or failed child screens are ignored, so m_Group and temp stay as they were.
        if (resultCode == RESULT_OK) {

            String path = null;
            // region 图片管理相关处理
            switch (requestCode) {
                case REQUEST_CODE_FOR_CAMERA:
                case REQUEST_CODE_FOR_ALBUM:
                case CROP_BIG_PICTURE:
                    // isImage decides whether a bitmap goes on to the crop screen; the crop result
                    // is the last step and uploads instead.
                    boolean isImage = true;
                    switch (requestCode) {
                        case REQUEST_CODE_FOR_CAMERA:
                            this.rotaBmp = null;
                            // The camera was told to write to a file through EXTRA_OUTPUT, so the
                            // photo is read from the URI doCamera saved in CacheCenter rather than
                            // from data.
                            String cameraUri = CacheCenter.getInstance(this).getAsString("temp_image_memory_uri");
                            Bitmap photo = BitmapUtil.loadImage(this, Uri.parse(cameraUri));
                            path = BitmapUtil.getRealPath(Uri.parse(cameraUri), this);
                            // The bitmap is rotated by the degree read from the saved file, so the
                            // crop screen gets the picture as it should stand.
                            int cameraDegree = BitmapUtil.readImgDegree(path);
                            rotaBmp = BitmapUtil.rotaingImgView(cameraDegree, photo);
                            break;
                        case REQUEST_CODE_FOR_ALBUM:
                            if (data != null) {
                                rotaBmp = null;
                                // The album allows only one pick, so the first path is the chosen
                                // image; an empty result returns without cropping.
                                List<String> pathList = Matisse.obtainPathResult(data);
                                if (pathList.size() == 0) {
                                    return;
                                }
                                path = pathList.get(0);
                                Bitmap src = BitmapUtil.loadImageForPath(this, path);
                                // 判断手机旋转角度
                                int degree = BitmapUtil.readImgDegree(path);
                                Bitmap dst = BitmapUtil.rotaingImgView(degree, src);
                                rotaBmp = dst;
                            }
                            break;
                        case CROP_BIG_PICTURE:
                            if (data != null) {
                                Bundle bundle = data.getExtras();
                                // The crop screen returns the cropped file's path under imagePath;
                                // an empty path skips the upload. startModifyGroupImage only
                                // creates the task, and this doQuery overload stores the path and
                                // the group-avatar URL, then uploads.
                                String temp = bundle.getString("imagePath");
                                if (!TextUtils.isEmpty(temp)) {
                                    startModifyGroupImage();
                                    mModifyGroupImageTask.doQuery(temp, APIActions.ApiApp_GroupAvatar(m_Group.getGroupId() + ""), requestCode, 0);
                                }
                            }
                            // Cleared so the cropped result is not sent back to the crop screen
                            // again.
                            isImage = false;
                            break;
                    }
                    if (isImage) {
                        Intent intent = new Intent(this, CropImageActivity.class);
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        // The bitmap travels to the crop screen as PNG bytes, where the quality
                        // value of 100 has no effect because PNG is lossless, along with the
                        // source path.
                        rotaBmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
                        intent.putExtra("bitmap", bos.toByteArray());
                        intent.putExtra("beCropBmpStr", path);
                        startActivityForResult(intent, CROP_BIG_PICTURE);
                    }

                    break;
                case REQUEST_CODE_FOR_ADD_MEMBER:
                    // The picked contacts are joined into a comma-separated id string without the
                    // current user, then posted by the reused add task.
                    mMembersForResult = (List<Contact>) data.getSerializableExtra("intent_extra_exchange_grouplist");
                    if (mMembersForResult != null) {
                        if (m_GroupsMemberAddTask == null) {
                            m_GroupsMemberAddTask = new GroupsMemberAddTask();
                        }
                        m_GroupsMemberAddTask
                                .setMemberIds(changeMemberListToIdsString(mMembersForResult));
                        m_GroupsMemberAddTask.doQuery();
                    }
                    break;
                case REQUEST_CODE_FOR_DELETE_MEMBER:
                    startGroupsMemberListTask();
                    break;
                default:
                    // The default branch handles CODE_NAME through CODE_PERMISSION; each of them
                    // returns its new value as a string under intent_extra_key_content.
                    String result = data
                            .getStringExtra("intent_extra_key_content");

                    // The fields are copied before the inner switch changes m_Group, so the copy
                    // holds the values from before this edit.
                    temp = new Group();
                    temp.setGroupName(m_Group.getGroupName());
                    temp.setBrief(m_Group.getBrief());
                    temp.setCategory(m_Group.getCategory());
                    temp.setAuth(m_Group.getAuth());
                    temp.setSort(m_Group.getSort());
                    switch (requestCode) {
                        case CODE_NAME:
                            m_NameTv.setText(result);
                            m_Group.setGroupName(result);
                            break;
                        case CODE_BRIEF:
                            m_IntroductionTv.setText(result);
                            m_Group.setBrief(result);
                            break;
                        case CODE_CATEGOTY:
                            // The returned number is a direct index into mCategory for the label,
                            // but the stored value goes through findIndexForArray: "2" shows
                            // mCategory[2] and stores 3, which setViewStatus would map back to
                            // mCategory[2].
                            int i = Integer.parseInt(result);
                            m_TypeTv.setText(mCategory[i]);
                            i = findIndexForArray(i);
                            m_Group.setCategory(i);
                            break;
                        case CODE_PERMISSION:
                            // The label text comes from the content extra, while the stored auth
                            // comes from a separate int extra that defaults to 0 if it is absent.
                            m_PermissionTv.setText(result);
                            int value = data.getIntExtra(
                                    "intent_extra_group_permission_num",
                                    0);
                            m_Group.setAuth(value);
                            break;
                    }
                    // The PUT sends every editable field of m_Group, not only the one just
                    // changed.
                    startModifyGroupInfo();
                    break;
            }
        }
    }

    /**
     * Lazily creates the single modify task and starts a PUT with the current m_Group values.
     */
    private void startModifyGroupInfo() {
        if (m_ModifyGroupInfoTask == null) {
            m_ModifyGroupInfoTask = new ModifyGroupInfoTask();
        }
        m_ModifyGroupInfoTask.doQuery();

    }

    /**
     * Only makes sure the upload task exists; the caller starts it with the cropped path and URL.
     */
    private void startModifyGroupImage() {
        if (mModifyGroupImageTask == null) {
            mModifyGroupImageTask = new ModifyGroupImageTask();
        }
    }

    /**
     * The loading dialog is built once, cannot be closed by touching outside, and is reused for
     * each upload.
     */
    private void showDialog() {
        if (mDialog == null) {
            mDialog = new Dialog(GroupSettingActivity.this, R.style.LoadingDialog);
            mDialog.setContentView(R.layout.dialog_loading_progress);
            mDialog.setCanceledOnTouchOutside(false);
        }
        mDialog.show();
    }

    private void hideDialog() {
        mDialog.dismiss();
    }

//--------------启动本地相机 ,本地相册----------------

    private void showPhotoDialog() {
        // The menu dialog is built once, and both rows share listener l, which closes the dialog
        // right after a click while the permission flow carries on in its callbacks.
        if (mPhotoDialog == null) {
            mPhotoDialog = new Dialog(GroupSettingActivity.this, R.style.MenuDialog);
            View view = LayoutInflater.from(GroupSettingActivity.this).inflate(R.layout.dialog_photoselect,
                    null);
            OnClickListener l = new View.OnClickListener() {
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.llAlbum:
                            // The album needs only the storage permission; a denial shows a
                            // warning toast naming the permission.
                            PrePermissionDialog.showStorageDialogFromUserInfo(new PermissionUtil.PermissionResult() {
                                @Override
                                public void onDeny(String permission) {
                                    showWarnToast(permission);
                                }

                                @Override
                                public void onGrant(String permission) {
                                    doAlbum();
                                }
                            });
                            break;
                        case R.id.llCapture:
                            PrePermissionDialog.showCameraDialogFromUserInfo(new PermissionUtil.PermissionResult() {
                                @Override
                                public void onDeny(String permission) {
                                    showWarnToast(permission);
                                }

                                @Override
                                public void onGrant(String permission) {
                                    // The camera path asks for storage only after the camera
                                    // permission is granted, so doCamera runs only when both are
                                    // granted.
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
                    }
                    mPhotoDialog.dismiss();
                }
            };
            view.findViewById(R.id.llCapture).setOnClickListener(l);
            view.findViewById(R.id.llAlbum).setOnClickListener(l);
            mPhotoDialog.setContentView(view);
            mPhotoDialog.setCanceledOnTouchOutside(true);
        }
        mPhotoDialog.show();
    }

    private void doAlbum() {
        // Matisse is set up for a single portrait-orientation image, and its result returns under
        // REQUEST_CODE_FOR_ALBUM, where the first path is used.
        Matisse.from(GroupSettingActivity.this)
                .choose(MimeType.ofImage())
                .countable(true)
                .maxSelectable(1)
                .showSingleMediaType(true)
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(1)
                .imageEngine(new Glide4Engine())
                .forResult(REQUEST_CODE_FOR_ALBUM);
    }

    private void doCamera() {
        Intent intent;
        try {
            if (GlobalSetting.getInstance().isSDCardAvailable()) {
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 系統常數， 啟動相機待會儲存資料圖片的路徑
                FileUtil.removeFile(BitmapUtil.getTempPhotoPath() + File.separator
                        + "yiban_camera.jpg");
                Uri uri = Uri.fromFile(new File(BitmapUtil.getTempPhotoPath()
                        + File.separator + "yiban_camera.jpg"));
                intent.putExtra(
                        MediaStore.EXTRA_OUTPUT,
                        uri);
                intent.putExtra("android.intent.extra.videoQuality", 1);
                // 用來設定
                // 0為橫拍,1為直拍
                // （有些android版本直拍後會轉頭，但預設都還是會顯示成橫拍）
                intent.putExtra("android.intent.extra.screenOrientation", 0);
                // The output URI is saved in CacheCenter so the REQUEST_CODE_FOR_CAMERA branch can
                // find the file when the camera returns.
                CacheCenter.getInstance(this).put("temp_image_memory_uri", uri.toString());
                startActivityForResult(intent, REQUEST_CODE_FOR_CAMERA);
            } else {
                showWarnToast("没有sd卡");
            }
        } catch (Exception e) {
            showWarnToast("没有sd卡");
            LogManager.getInstance().w(TAG, "take picture error", e);
        }
    }

    // 拼接成员 id（逗号分隔），跳过当前用户
    protected String changeMemberListToIdsString(List<Contact> list) {
        // With the current user 7 and contacts 3, 7 and 9 the loop builds "3,9," and the trim
        // gives "3,9"; a null or empty list, or one holding only the current user, gives "".
        String ids = "";
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (User.getCurrentUser().getUserId() != list.get(i).getUserId()) {
                    ids = ids + list.get(i).getUserId() + ",";
                }
            }
            if (ids.length() > 0) {
                ids = ids.substring(0, ids.length() - 1);
            }
        }
        return ids;
    }

    /**
     * Fetches the group's members by GET, keeps at most mMaxMemberNum of them, saves each one and
     * its group link to the local chat database, then refreshes the grid.
     */
    private class GroupsMemberListTask extends BaseRequestCallBack {
        protected HttpGetTask mTask;

        @Override
        public void doQuery() {
            if (mTask != null) {
                mTask.cancel();
            }

            // The URL carries the group id, the current user's id, mLastId as the offset and
            // mNextNum as the page size.
            String url = APIActions.ApiApp_GroupsMemberList(String.valueOf(m_GroupId), String.valueOf(User.getCurrentUser().getUserId()),
                    String.valueOf(mLastId), String.valueOf(mNextNum));

            LogManager.getInstance().d("xwz", "url = " + url);
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse response) {
            super.onSuggestMsg(response);
            LogManager.getInstance().d("xwz",
                    "response = " + response.toString());
            return true;
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            LogManager.getInstance().d("xwz",
                    "jsonObj = " + jsonObj.toString());
            int count = jsonObj.optInt("count");
            List<Member> members = Member
                    .getMembersFromGroupHomePageJsonObj(jsonObj);
            // An unparseable member list leaves the previous list and grid as they were.
            if (members == null) {
                return;
            }
            // A new list replaces the old one, so fetching again after an add or delete does not
            // duplicate members.
            m_Members = new ArrayList<Member>();
            for (int i = 0; i < members.size(); i++) {
                Member m = members.get(i);
                // Only the first mMaxMemberNum entries are shown and cached: with 25 returned, 20
                // are kept and written to the database, and the other 5 are dropped.
                if (i < mMaxMemberNum) {
                    m_Members.add(m);
                    ChatDatabaseManager
                            .getInstance(getActivity()).writeOneMember(m);
                    ChatDatabaseManager
                            .getInstance(getActivity())
                            .writeOneGroupAndMember(m_GroupId, m.getUserId());
                }

            }
            updateUI();
        }

        public void cancel() {
            if (mTask != null) {
                mTask.cancel();
            }
        }

        /**
         * On error only the code and message are logged, and the grid keeps its previous contents.
         */
        @Override
        public void onError(int errorCode, String sErrorMsg) {
            super.onError(errorCode, sErrorMsg);
            LogManager.getInstance().d("", "errCode = " + errorCode);
            LogManager.getInstance().d("", "msg = " + sErrorMsg);
        }
    }

    /**
     * Sends the group's current editable fields by PUT; on success it saves the group locally, and
     * on error it restores the values saved in temp.
     */
    private class ModifyGroupInfoTask extends BaseRequestCallBack {
        protected HttpPutTask mTask;

        @Override
        public void doQuery() {
            // With no group no request is built, but the base doQuery is still called.
            if (m_Group != null) {
                String url = APIActions.ApiApp_GroupsModify(
                        String.valueOf(m_GroupId),
                        String.valueOf(m_Group.getOwnerId()),
                        m_Group.getGroupName(), m_Group.getBrief(),
                        String.valueOf(m_Group.getCategory()),
                        String.valueOf(m_Group.getAuth()),
                        String.valueOf(m_Group.getSort()));
                LogManager.getInstance().d("xwz", "url = " + url);
                mTask = new HttpPutTask(getActivity(), url, this);
                mTask.execute();
            }
            super.doQuery();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse response) {
            return super.onSuggestMsg(response);
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            LogManager.getInstance().d("xwz",
                    "jsonObj = " + jsonObj.toString());
            // User kind is set to 1 before the group is written to the local chat database.
            m_Group.setUserKind(1);
            ChatDatabaseManager
                    .getInstance(getActivity()).writeOneGroup(m_Group);
            super.onResult(jsonObj);
        }

        @Override
        public void onError(int errorCode, String sErrorMsg) {
            // The labels are rolled back with the same 1-based mapping as setViewStatus, and then
            // m_Group is restored, so the next edit's copy and PUT start from the values from
            // before the failed edit.
            showWarnToast(sErrorMsg);
            m_NameTv.setText(temp.getGroupName());
            m_IntroductionTv.setText(temp.getBrief());
            int permissionIndex = 0;
            if (temp.getAuth() > 0) {
                permissionIndex = temp.getAuth() - 1;
            }
            m_PermissionTv.setText(mPermission[permissionIndex]);

            int categoryIndex = 0;
            if (temp.getCategory() > 0) {
                categoryIndex = temp.getCategory() - 1;
            }
            m_TypeTv.setText(mCategory[categoryIndex]);


            m_Group.setGroupName(temp.getGroupName());
            m_Group.setBrief(temp.getBrief());
            m_Group.setCategory(temp.getCategory());
            m_Group.setAuth(temp.getAuth());
            m_Group.setSort(temp.getSort());
        }
    }

    /**
     * Maps a chosen category number to the stored value: values below 1 become 1 and others are
     * raised by one, so 0 becomes 1, 1 becomes 2 and 4 becomes 5.
     */
    private int findIndexForArray(int index) {
        if (index < 1) {
            return 1;
        }
        return ++index;
    }

    /**
     * Uploads the cropped avatar: it loads the file, turns it into bytes and posts them with
     * UploadTask to the group-avatar URL, showing the loading dialog until the response or an
     * error arrives.
     */
    private class ModifyGroupImageTask extends BaseRequestCallBack {
        protected UploadTask mTask;
        private String temp;
        private String url;
        private MediaScannerConnection mConnection;
        private Bitmap mBitmap;

        /**
         * Only the path and URL are stored on the task before the upload starts.
         */
        public void doQuery(String temp, String url, int requestCode, int which) {
            this.temp = temp;
            this.url = url;
            doQuery();
        }

        @Override
        public void doQuery() {
            // A previous upload still running is cancelled first, so two avatar uploads never run
            // at once from this task.
            if (mTask != null) {
                mTask.cancel();
            }
            showDialog();
            List<byte[]> datas = new ArrayList<byte[]>();
            Bitmap bitmap = BitmapUtil.loadImageForPath(getActivity(), temp);
            byte[] bytes = ImageUtil.Bitmap2Bytes(bitmap);
            if (bytes != null) {
                datas.add(bytes);
            }
            // Once the bytes are taken, the bitmap is recycled to free its pixel memory right
            // away.
            bitmap.recycle();

            mTask = new UploadTask(getActivity(), url, datas, this);
            mTask.execute();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse response) {
            super.onSuggestMsg(response);
            LogManager.getInstance().d("", "response = " + response);
            // The loading dialog is dismissed here on the message path, and also in onError.
            hideDialog();
            return true;
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            LogManager.getInstance().d("",
                    "jsonObj = " + jsonObj.toString());
            int status = jsonObj.optInt("status");
            // Status 1 is treated as success, and the avatar is then reloaded from m_Group's
            // stored avatar URL.
            if (status == 1) {
                GlideHelper.displayImageFromUrl(GroupSettingActivity.this, m_Group.getAvatarUrl(), m_HeadIv, R.drawable.avatar_def);
            }
        }

        @Override
        public void onError(int errorCode, String sErrorMsg) {
            super.onError(errorCode, sErrorMsg);
            LogManager.getInstance().d("",
                    "Image:" + errorCode + sErrorMsg);
            hideDialog();
            showWarnToast(sErrorMsg);

        }

    }

    /**
     * Adds the picked members by POST; on status 1 it shows the picked contacts in the grid at
     * once, then fetches the full member list from the server.
     */
    private class GroupsMemberAddTask extends BaseRequestCallBack {
        protected HttpPostTask mTask;
        private String mMemberIds = "";

        public String getMemberIds() {
            return mMemberIds;
        }

        public void setMemberIds(String memberIds) {
            mMemberIds = memberIds;
        }

        @Override
        public void doQuery() {
            if (mTask != null) {
                mTask.cancel();
            }

            // The URL carries the group id, the current user's id and the comma-separated ids from
            // changeMemberListToIdsString.
            String url = APIActions.ApiApp_GroupsMemberAdd(String.valueOf(m_GroupId),
                    String.valueOf(User.getCurrentUser().getUserId()), mMemberIds);

            LogManager.getInstance().d("xwz", "url = " + url);
            mTask = new HttpPostTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse response) {
            super.onSuggestMsg(response);
            LogManager.getInstance().d("xwz",
                    "response = " + response);
            return true;
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            LogManager.getInstance().d("xwz",
                    "jsonObj = " + jsonObj);
            int status = jsonObj.optInt("status");
            if (status == 1) {
                if (mMemberIds == null)
                    return;
                if (mMembersForResult != null && m_Members != null) {
                    // The grid briefly holds only the picked contacts, for example 3 picked means
                    // 3 tiles, until GroupsMemberListTask replaces them with the full list.
                    m_Members.clear();
                    for (int i = 0; i < mMembersForResult.size(); i++) {
                        Contact contact = mMembersForResult.get(i);
                        Member member = new Member();
                        member.setUserId(contact.getUserId());
                        member.setUserName(contact.getUserName());
                        member.setNickName(contact.getNickName());
                        member.setUserkind(contact.getUserkind());
                        // The same mMaxMemberNum cap as the list fetch applies, so at most 20
                        // picked contacts are shown.
                        if (i < mMaxMemberNum) {
                            m_Members.add(member);
                        }
                    }
                    m_GroupHomePageMemberGridAdapter.updateChange();
                }
                startGroupsMemberListTask();
            }
        }

        public void cancel() {
            if (mTask != null) {
                mTask.cancel();
            }
        }

        @Override
        public void onError(int errorCode, String sErrorMsg) {
            super.onError(errorCode, sErrorMsg);
            LogManager.getInstance().d("xwz", "errCode = " + errorCode);
            LogManager.getInstance().d("xwz", "msg = " + sErrorMsg);
        }
    }
}
