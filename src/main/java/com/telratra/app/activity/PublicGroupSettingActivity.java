/*
 * Drives the settings screen for a public group: it shows the group's avatar, name, brief,
 * category, permission, push switches and member grid, and lets the user edit each of them. Each
 * edit opens another screen with startActivityForResult, and onActivityResult routes the reply by
 * request code. Text and choice edits change the inherited mGroup first and then send every
 * editable field in one PUT. The avatar goes through a chain: pick from camera (257) or album
 * (514), crop (771), then upload. Added members are POSTed and the member list is reloaded. The
 * inner BaseRequestCallBack subclasses hold the network calls and write their results back into
 * mGroup, m_Members and the local chat database.
 */
package com.telratra.app.activity;

import android.Manifest;
import android.app.Activity;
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

import com.telratra.app.R;
import com.telratra.app.adapter.GroupHomePageMemberGridAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.common.GlobalSetting;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.db.entity.Group;
import com.telratra.app.db.entity.Member;
import com.telratra.app.entity.PhotoBean;
import com.telratra.app.entity.User;
import com.telratra.app.utils.BitmapUtil;
import com.telratra.app.utils.FileUtil;
import com.telratra.app.utils.Glide4Engine;
import com.telratra.app.utils.ImageUtil;
import com.telratra.app.utils.PermissionUtil;
import com.telratra.app.utils.RequestUserInfoUtil;
import com.telratra.app.widget.CreateDialog;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.app.widget.NewSwitch;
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

public class PublicGroupSettingActivity extends BasePublicGroupSettingActivity
{
    /**
     * Created on first use by startGroupsMemberListTask and then reused, so a new query can cancel
     * the request still pending on the same instance.
     */
    protected GroupsMemberListTask m_GroupsMemberListTask;

    /**
     * Created the first time the member picker (request 1028) returns contacts, then reused for
     * later additions.
     */
    protected GroupsMemberAddTask m_GroupsMemberAddTask;

    protected ModifyGroupInfoTask m_ModifyGroupInfoTask;

    /**
     * Only created by startModifyGroupImage; the crop branch of onActivityResult calls that method
     * right before calling doQuery on this field.
     */
    protected ModifyGroupImageTask mModifyGroupImageTask;

    @Override
    public void initIntentParam(Intent intent)
    {
        super.initIntentParam(intent);
    }

    @Override
    public void beforeInitView()
    {
        super.beforeInitView();
    }

    @Override
    public void initView()
    {
        super.initView();
    }

    /**
     * Runs the base setup first so the inherited views exist, then restyles the title bar, fills
     * the fields from mGroup, attaches all listeners and starts loading the member list.
     */
    @Override
    public void setViewStatus()
    {
        super.setViewStatus();
        mTitleBar.setBackBtnIcon();
        mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE_NEW);
        mTitleBar.setCenterTitleColor();
        mTitleBar.setCenterTitle(getString(R.string.public_group_setting_name));
        mTitleBar.setActivity(this);
        mNameLayout.setVisibility(View.GONE);
        mRemoveFriendLayout.setVisibility(View.GONE);
        mUserInfoLayout.setVisibility(View.GONE);
        mQrcodeLayout.setOnClickListener(mOnClickListener);
        // The two switches are seeded from the group row stored locally, not from mGroup. The user
        // info layout appears only when the current user owns that stored group; if no row exists,
        // the switches keep their base state and the layout stays hidden.
        Group group = ChatDatabaseManager.getInstance(this).readOneGroup(mGroupId);
        if (group != null) {
            switchNewMessageSwitch(group.isReceiveNewMessage());
            switchNoticeSwitch(group.isReceiveNotice());
            if (User.getCurrentUser().getUserId() == group.getOwnerId() ) {
                mUserInfoLayout.setVisibility(View.VISIBLE);
            }
        }
        // The listener is attached only after the switches are seeded above, so seeding them
        // cannot trigger a database write or a push-shield request.
        mNewMessageSwitch.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mNoticeSwitch.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mQuitButton.setOnClickListener(mOnClickListener);

        GlideHelper.displayImageFromUrl(this, mGroup.getAvatarUrl(), m_HeadIv,R.drawable.avatar_def);
        m_NameTv.setText(mGroup.getGroupName());
        m_IntroductionTv.setText(mGroup.getBrief());
        // Auth and category values are 1-based while the label arrays are 0-based, and zero or
        // negative values fall back to the first label. For example, auth 3 shows mPermission[2]
        // and auth 0 shows mPermission[0].
        int authIndex = ( mGroup.getAuth() > 0 )? (mGroup.getAuth() - 1) : 0;
        m_PermissionTv.setText(mPermission[authIndex]);
        int categoryIndex = ( mGroup.getCategory() > 0 )? (mGroup.getCategory() - 1) : 0;
        m_TypeTv.setText(mCategory[categoryIndex]);
        m_HeadIv.setOnClickListener(mOnClickListener);
        m_NameLayout.setOnClickListener(mOnClickListener);
        m_IntroductionLayout.setOnClickListener(mOnClickListener);
        m_TypeLayout.setOnClickListener(mOnClickListener);
        m_PermissionLayout.setOnClickListener(mOnClickListener);
        m_GroupThinappLayout.setOnClickListener(mOnClickListener);
        m_MoreMemberPromptLayout.setOnClickListener(mOnClickListener);

        // Add is enabled on the adapter; the grid click handler treats the position just past the
        // last member as the add cell.
        m_GroupHomePageMemberGridAdapter = new GroupHomePageMemberGridAdapter(this);
        m_GroupHomePageMemberGridAdapter.setUserKindForGroup(mGroup.getUserKind());
        m_GroupHomePageMemberGridAdapter.setOnMemberItemClickListener(onMemberItemClickListener);
        m_GroupHomePageMemberGridAdapter.setEnableAdd(true);

        // The member request is sent before the adapter is attached; its results reach the grid
        // later through updateUI in GroupsMemberListTask.onResult.
        startGroupsMemberListTask();
        m_MemberGridView.setFocusable(false);
        m_MemberGridView.setAdapter(m_GroupHomePageMemberGridAdapter);
    }

    /**
     * Each toggle writes the new flag to the local group row first, then starts the matching
     * push-shield request with the same value.
     */
    NewSwitch.OnCheckedChangeListener mOnCheckedChangeListener = new NewSwitch.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(View v, boolean isCheck)
        {
            switch (v.getId()) {
                case R.id.group_setting_new_message_switch:
                    // 修改自己的 新消息设置
                    ChatDatabaseManager mgr = ChatDatabaseManager.getInstance(PublicGroupSettingActivity.this);
                    mgr.updateOneGroupByReceiveNewMessage(mGroupId, isCheck);
                    startGroupsPushShieldNewMessageTask(isCheck);
                    break;
                case R.id.group_setting_notice_switch:
                    // 修改自己的 公告设置
                    ChatDatabaseManager mgr2 = ChatDatabaseManager.getInstance(PublicGroupSettingActivity.this);
                    mgr2.updateOneGroupByReceiveNotice(mGroupId, isCheck);
                    startGroupsPushShieldNoticeTask(isCheck);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Writes the flag to the local group row and moves the switch to match, so the stored value
     * and the switch agree.
     */
    @Override
    public void updateReceiveNewMessage( boolean s )
    {
        //更新数据库
        ChatDatabaseManager mgr = ChatDatabaseManager.getInstance(PublicGroupSettingActivity.this);
        mgr.updateOneGroupByReceiveNewMessage(mGroupId, s);
        switchNewMessageSwitch(s);
    }

    @Override
    public void updateReceiveNotice( boolean s )
    {
        //更新数据库
        ChatDatabaseManager mgr2 = ChatDatabaseManager.getInstance(PublicGroupSettingActivity.this);
        mgr2.updateOneGroupByReceiveNotice(mGroupId, s);
        switchNoticeSwitch(s);
    }

    /**
     * Acts only when quitting succeeded. It removes the group's session entry, marks mGroup as not
     * joined, returns it to the caller under intent_extra_group_obj with RESULT_OK and closes the
     * screen. A false value changes nothing.
     */
    @Override
    public void updateQuiteGroup( boolean s )
    {
        if (s){
            ChatDatabaseManager.getInstance(this).removeSessionBriefRow(mGroup.getTalkGroupId(), mGroup.getUserKind());

            //更新Club的变量
            mGroup.setJoin(false);

            //返回参数
            Intent it = new Intent();
            it.putExtra("intent_extra_group_obj", mGroup);
            setResult(Activity.RESULT_OK, it);

            finish();
        }
    }

    /**
     * One Intent is built per click and used by whichever case opens another screen. Request codes
     * 0 to 3 come back to the default branch of onActivityResult, where the inner switch picks
     * which field changed.
     */
    final View.OnClickListener mOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(final View v)
        {
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.group_setting_head_iv:
                    // 修改群头像
                    showPhotoDialog();
                    break;
                case R.id.group_setting_name_layout:
                    // 修改群组名称
                    intent.putExtra("intent_extra_key_title", getResources().getString(R.string.group_setting_name_text));
                    intent.putExtra("intent_extra_key_content", mGroup.getGroupName());
                    // The size extra is a "min,max" string; here the name may be 0 to 20
                    // characters, and the brief below 0 to 100.
                    intent.putExtra("intent_extra_key_content_size", "0,20"); //名称最大20个字
                    intent.setClass(getActivity(), UserInfoModifyTextActivity.class);
                    startActivityForResult(intent, 0);
                    break;
                case R.id.group_setting_introduction_layout:
                    // 修改群 简介
                    intent.putExtra("intent_extra_key_title", getResources().getString(R.string.group_setting_introduction_text));
                    intent.putExtra("intent_extra_key_content", mGroup.getBrief());
                    intent.putExtra("intent_extra_key_content_size", "0,100"); //简介最大100个字
                    intent.setClass(getActivity(), UserInfoModifyTextActivity.class);
                    startActivityForResult(intent, 1);
                    break;
                case R.id.group_setting_type_layout:
                    // 修改群组 类型
                    intent.setClass(getActivity(), GroupCategoryActivity.class);
                    intent.putExtra("intent_extra_group_category_values", mGroup.getCategory());
                    startActivityForResult(intent, 2);
                    break;
                case R.id.group_setting_permission_layout:
                    // 修改群权限
                    intent.setClass(getActivity(), GroupPermissionActivity.class);
                    intent.putExtra("intent_extra_group_permission_values", mGroup.getAuth());
                    startActivityForResult(intent, 3);
                    break;
                case R.id.group_setting_mythinapp_layout:
                    //更新club
                    setResult(Activity.RESULT_OK);

                    intent.setClass(getActivity(), MyGroupThinAppActivity.class);
                    intent.putExtra("intent_extra_group_id", mGroup.getGroupId());
                    startActivity(intent);
                    break;
                case R.id.group_home_page_more_member_prompt:
                    intent.setClass(getActivity(), MyCreateGroupMemberListActivity.class);
                    intent.putExtra("intent_extra_group_home_page_group_id", mGroupId);
                    intent.putExtra("intent_extra_group_home_page_group_name", mGroup.getGroupName());
                    intent.putExtra("intent_extra_group_home_page_group_owner_id", mGroup.getOwnerId());
                    // The owner object passed on is built from the current user, not from mGroup's
                    // owner id. Request 1285 makes onActivityResult reload the member list when
                    // that screen returns OK.
                    Member owner = new Member();
                    owner.setUserId(User.getCurrentUser().getUserId());
                    owner.setUserName(User.getCurrentUser().getUserName());
                    owner.setNickName(User.getCurrentUser().getNickName());
                    intent.putExtra("intent_extra_group_home_page_owner_object", owner);
                    startActivityForResult(intent, 1285);
                    break;
                case R.id.group_setting_quit_chatting_btn:
                    /*
                     * 此处需询问是否真的退出群聊。
                     */

                    if ( User.getCurrentUser().getUserId() == mOwnerId ) {
                        onUnableQuitGroupButtonPressed();
                    } else {
                        onQuitGroupButtonPressed();
                    }
                    break;
                case R.id.group_setting_qrcode_layout:
                    //进入群二维码界面
                    Group group1 = ChatDatabaseManager.getInstance(PublicGroupSettingActivity.this).readOneGroup( mGroupId );
                    LogManager.getInstance().e(TAG,"group1:"+group1);
                    if (group1 != null){
                        Intent ewCardIntent = new Intent(PublicGroupSettingActivity.this,EwCardActivity.class);
                        ewCardIntent.putExtra("intent_extra_qrobject",group1);
                        startActivity(ewCardIntent);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Maps grid positions to actions. With 5 members, positions 0 to 4 open that member's home
     * page, position 5 is the add cell and opens the contact picker with request 1028, and
     * position 6 does nothing. A null member list ignores every click.
     */
    private GroupHomePageMemberGridAdapter.OnMemberItemClickListener onMemberItemClickListener = new GroupHomePageMemberGridAdapter.OnMemberItemClickListener()
    {
        @Override
        public void onMembeItemClick(View v, int position)
        {
            if (m_Members == null) {
                return;
            }
            if (position == m_Members.size()) {//添加按钮
                Intent intent = new Intent(PublicGroupSettingActivity.this, CreateTalkGroupChatActivity.class);
                intent.putExtra("intent_extra_update_grouplist", "1");
                startActivityForResult(intent, 1028);
            } else if (position != (m_Members.size() + 1)) {
                Member member = m_Members.get(position);
                RequestUserInfoUtil.toHomePage(PublicGroupSettingActivity.this, member.getUserId(), 11);
            }
        }
    };

    /**
     * Does nothing until a member list has been loaded, because m_Members stays null until then.
     */
    public void updateUI()
    {
        if (m_Members != null) {
            m_GroupHomePageMemberGridAdapter.setData(m_Members);
            m_GroupHomePageMemberGridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only the positive button starts the quit request; both buttons destroy the dialog.
     */
    private void onQuitGroupButtonPressed()
    {
        final CreateDialog quitGroupTipDialog = new CreateDialog(PublicGroupSettingActivity.this);
        quitGroupTipDialog.setMessage(getResources().getString(R.string.group_setting_quit_group_tip));
        quitGroupTipDialog.setPositiveText(getResources().getString(R.string.common_ok));
        quitGroupTipDialog.setPositiveButton(new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                startQuiteGroupTask();
                quitGroupTipDialog.destoryDialog();
            }
        });
        quitGroupTipDialog.setNegativeButton(getResources().getString(R.string.common_cancel), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                quitGroupTipDialog.destoryDialog();
            }
        });
        quitGroupTipDialog.initDialog();
        quitGroupTipDialog.showDialog();
    }

    /**
     * The single button only closes the dialog; nothing is sent.
     */
    private void onUnableQuitGroupButtonPressed()
    {
        final CreateDialog unableQuitGroupTipDialog = new CreateDialog(PublicGroupSettingActivity.this);
        unableQuitGroupTipDialog.setMessage(getResources().getString(R.string.group_setting_unable_quit_group_tip));
        unableQuitGroupTipDialog.setPositiveText(getResources().getString(R.string.common_ok));
        unableQuitGroupTipDialog.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                unableQuitGroupTipDialog.destoryDialog();
            }
        });
        unableQuitGroupTipDialog.initDialog();
        unableQuitGroupTipDialog.showDialog();
    }

    /**
     * Reuses one task instance, whose doQuery cancels any request still in flight, so repeated
     * calls (on start, after 1285, after adding members) keep only the latest response.
     */
    private void startGroupsMemberListTask()
    {
        if (m_GroupsMemberListTask == null) {
            m_GroupsMemberListTask = new GroupsMemberListTask();
        }
        m_GroupsMemberListTask.doQuery();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored entirely. The request codes handled are 257
        // camera, 514 album, 771 crop, 1028 member picker, 1285 member list, and anything else
        // counts as a field edit (0 to 3).
        if (resultCode == Activity.RESULT_OK)
        {
            String path2 = null;
            switch (requestCode) {
                // Camera and album share one path: each produces a rotated bitmap in rotaBmp plus
                // its file path in path2, and both then go on to the crop screen.
                case 257: /*拍照*/
                case 514:
                    // The camera result intent is not read. The photo's Uri comes from the cache
                    // entry that doCamera wrote before launching the camera, and the bitmap is
                    // rotated by the degree read for that file's real path.
                    if (requestCode == 257) {
                        rotaBmp = null;
                        CacheCenter cache = CacheCenter.getInstance(this);
                        String imageStorageUri = cache.getAsString("temp_image_memory_uri");
                        Bitmap bitmap = BitmapUtil.loadImage(this, Uri.parse(imageStorageUri));
                        path2 = BitmapUtil.getRealPath(Uri.parse(imageStorageUri), this);
                        rotaBmp = BitmapUtil.rotaingImgView(BitmapUtil.readImgDegree(path2), bitmap);
                    } else if (data != null) {
                        rotaBmp = null;
                        PhotoBean photoBean = (PhotoBean) data.getExtras().getSerializable("intent_extra_photo");
                        List<String> paths = Matisse.obtainPathResult(data);
                        // If the album picker returns no path, the method returns before the crop
                        // screen is started.
                        if (paths.size() == 0){
                            return;
                        }
                        // 传入的是本地存储图片的绝对路径
                        String path = paths.get(0);
                        Bitmap bitmap = BitmapUtil.loadImageForPath(this, path);
                        rotaBmp = BitmapUtil.rotaingImgView(BitmapUtil.readImgDegree(path), bitmap);
                        path2 = path;
                    }

                    // The rotated bitmap is PNG-encoded at quality 100 and passed as bytes
                    // together with its source path; the crop screen answers with request 771.
                    if (requestCode != 771) {
                        Intent intent = new Intent(PublicGroupSettingActivity.this, com.telratra.app.activity.CropImageActivity.class);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        rotaBmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
                        byte[] photoBytes = baos.toByteArray();
                        intent.putExtra("bitmap", photoBytes);

                        intent.putExtra("beCropBmpStr", path2);
                        startActivityForResult(intent, 771);
                    }
                    break;

                case 771:
                    if (data != null) {
                        //提交修改
                        String path = data.getExtras().getString("imagePath");
                        if (!TextUtils.isEmpty(path)) {
                            //提交修改
                            startModifyGroupImage();
                            mModifyGroupImageTask.doQuery(path, APIActions.ApiApp_GroupAvatar("" + mGroup.getGroupId()), requestCode, imageType);
                        }
                    }
                    break;


                    // 参加群组的人
                case 1028:
                    // The picker returns the chosen Contacts. They are kept in mMembersForResult
                    // so GroupsMemberAddTask.onResult can show them, and are sent as a
                    // comma-separated id string that leaves out the current user.
                    mMembersForResult = (List<Contact>) data.getSerializableExtra("intent_extra_exchange_grouplist");
                    if (mMembersForResult != null) {
                        if (m_GroupsMemberAddTask == null) {
                            m_GroupsMemberAddTask = new GroupsMemberAddTask();
                        }
                        m_GroupsMemberAddTask.setMemberIds(changeMemberListToIdsString(mMembersForResult));
                        m_GroupsMemberAddTask.doQuery();
                    }
                    break;

                // 初始化群成员
                case 1285:
                    startGroupsMemberListTask();
                    break;

                default:
                    // 修改群组信息
                    String content = data.getStringExtra("intent_extra_key_content");

                    temp = new Group();
                    temp.setGroupName(mGroup.getGroupName());
                    temp.setBrief(mGroup.getBrief());
                    temp.setCategory(mGroup.getCategory());
                    temp.setAuth(mGroup.getAuth());
                    temp.setSort(mGroup.getSort());

                    switch (requestCode) {
                        
                        case 0: //修改群名称
                            m_NameTv.setText(content);
                            mGroup.setGroupName(content);
                            break;
                            

                        case 1://修改群简介
                            m_IntroductionTv.setText(content);
                            mGroup.setBrief(content);
                            break;
                            

                        case 2://修改群组 类型
                            // The category screen returns a 0-based index as a string. The label
                            // uses it directly, while the stored value goes through
                            // findIndexForArray. For example, "2" shows mCategory[2] and stores 3,
                            // which setViewStatus maps back to index 2 via category - 1.
                            int centerIndex = Integer.parseInt(content);
                            m_TypeTv.setText(mCategory[centerIndex]);
                            int num = findIndexForArray(centerIndex);
                            mGroup.setCategory(num);
                            break;
                            

                        case 3://修改群权限
                            // The label comes from the returned text, while the numeric auth comes
                            // from a separate extra; if that extra is missing, the stored value is
                            // 0.
                            m_PermissionTv.setText(content);
                            int centerIndex2 = data.getIntExtra("intent_extra_group_permission_num", 0);
                            mGroup.setAuth(centerIndex2);
                            break;
                            
                            
                        default:
                            break;
                    }
                    // Sends all editable fields, not only the one that changed.
                    startModifyGroupInfo();
                    break;
            }
        }
    }

    /**
     * Creates the task once and sends a fresh PUT on every call.
     */
    private void startModifyGroupInfo()
    {
        if (m_ModifyGroupInfoTask == null) {
            m_ModifyGroupInfoTask = new ModifyGroupInfoTask();
        }
        m_ModifyGroupInfoTask.doQuery();
    }

    private class ModifyGroupInfoTask extends BaseRequestCallBack
    {
        protected HttpPutTask mTask;

        public ModifyGroupInfoTask() {}

        @Override
        public void doQuery()
        {
            // With no group loaded, no request is made, but the base doQuery still runs.
            if (mGroup != null) {
                String url = APIActions.ApiApp_GroupsModify("" + mGroupId, "" + mGroup.getOwnerId(), mGroup.getGroupName(), mGroup.getBrief(), "" + mGroup.getCategory(),
                        "" + mGroup.getAuth(), "" + mGroup.getSort());
                LogManager.getInstance().d("xwz", "url = " + url);
                mTask = new HttpPutTask(getActivity(), url, this);
                mTask.execute();
            }
            super.doQuery();
        }

        /**
         * Shows the server message, then restores the five fields and their labels from the
         * snapshot taken in onActivityResult, using the same 1-based label mapping as
         * setViewStatus.
         */
        @Override
        public void onError(int errCode, String errMsg)
        {
            showWarnToast(errMsg);


            m_NameTv.setText(temp.getGroupName());
            m_IntroductionTv.setText(temp.getBrief());
            int authIndex = ( temp.getAuth() > 0 )? (temp.getAuth() - 1) : 0;
            m_PermissionTv.setText(mPermission[authIndex]);
            int categoryIndex = ( temp.getCategory() > 0 )? (temp.getCategory() - 1) : 0;
            m_TypeTv.setText(mCategory[categoryIndex]);

            mGroup.setGroupName(temp.getGroupName());
            mGroup.setBrief(temp.getBrief());
            mGroup.setCategory(temp.getCategory());
            mGroup.setAuth(temp.getAuth());
            mGroup.setSort(temp.getSort());


        }

        @Override
        public boolean onSuggestMsg(JsonResponse resp)
        {
            return super.onSuggestMsg(resp);
        }

        @Override
        public void onResult(JSONObject jsonObj)
        {
            // On success, user kind is set to 1, the group is saved locally, and the updated group
            // becomes this screen's result under intent_extra_group_obj.
            LogManager.getInstance().d("xwz", "jsonObj = " + jsonObj.toString());

            mGroup.setUserKind(1);

            ChatDatabaseManager.getInstance(getActivity()).writeOneGroup(mGroup);

            Intent it = new Intent();
            it.putExtra("intent_extra_group_obj", mGroup);
            setResult(Activity.RESULT_OK, it);
            super.onResult(jsonObj);
        }
    }

    /**
     * Loads one page of group members with a GET. The page is chosen by the inherited mLastId and
     * mNextNum, and the current user's id is included in the URL.
     */
    private class GroupsMemberListTask extends BaseRequestCallBack
    {
        protected HttpGetTask mTask;

        public GroupsMemberListTask() {}

        @Override
        public void doQuery()
        {
            if (mTask != null) {
                mTask.cancel();
            }
            String url = APIActions.ApiApp_GroupsMemberList(String.valueOf(mGroupId), String.valueOf(User.getCurrentUser().getUserId()), String.valueOf(mLastId),
                    String.valueOf(mNextNum));
            LogManager.getInstance().d("xwz", "url = " + url);
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }

        public void cancel()
        {
            if (mTask != null) {
                mTask.cancel();
            }
        }

        @Override
        public void onError(int errCode, String errMsg)
        {
            super.onError(errCode, errMsg);
            LogManager.getInstance().d("", "errCode = " + errCode);
            LogManager.getInstance().d("", "msg = " + errMsg);
        }

        @Override
        public boolean onSuggestMsg(JsonResponse resp)
        {
            // Returns true whatever the base class returns, after logging the response.
            super.onSuggestMsg(resp);
            LogManager.getInstance().d("xwz", "response = " + resp.toString());
            return true;
        }

        @Override
        public void onResult(JSONObject jsonObj)
        {
            super.onResult(jsonObj);
            LogManager.getInstance().d("xwz", "jsonObj = " + jsonObj.toString());

            // optInt gives 0 when "count" is absent. A null member list keeps the previous
            // m_Members and leaves the grid unchanged.
            memberCount = jsonObj.optInt("count");
            List<Member> members = Member.getMembersFromGroupHomePageJsonObj(jsonObj);
            if (members == null) {
                return;
            }
            m_Members = new ArrayList<Member>();
            // Only the first mMaxMemberNum members are shown and stored, each with its group link.
            // For example, with a cap of 10 and 15 returned, members 10 to 14 are neither shown
            // nor written.
            for (int i = 0; i < members.size(); i++) {
                Member m = members.get(i);
                if (i < mMaxMemberNum) {
                    m_Members.add(m);

                    ChatDatabaseManager.getInstance(getActivity()).writeOneMember(m);
                    ChatDatabaseManager.getInstance(getActivity()).writeOneGroupAndMember(mGroupId, m.getUserId());
                }
            }
            updateUI();
        }
    }

    /**
     * POSTs the ids in mMemberIds to add them to the group, then refreshes the grid.
     */
    private class GroupsMemberAddTask extends BaseRequestCallBack
    {
        protected HttpPostTask mTask;

        /**
         * A comma-separated id string set by onActivityResult before doQuery; it may be empty when
         * the only contact picked is the current user.
         */
        private String mMemberIds = "";

        public GroupsMemberAddTask() {}

        public String getMemberIds()
        {
            return mMemberIds;
        }

        public void setMemberIds(String memberIds)
        {
            mMemberIds = memberIds;
        }

        @Override
        public void doQuery()
        {
            // Cancels a pending add so a second pick does not leave two requests racing.
            if (mTask != null) {
                mTask.cancel();
            }
            String url = APIActions.ApiApp_GroupsMemberAdd("" + mGroupId, "" + User.getCurrentUser().getUserId(), mMemberIds);
            LogManager.getInstance().d("xwz", "url = " + url);
            mTask = new HttpPostTask(getActivity(), url, this);
            mTask.execute();
        }

        public void cancel()
        {
            if (mTask != null) {
                mTask.cancel();
            }
        }

        @Override
        public void onError(int errCode, String errMsg)
        {
            super.onError(errCode, errMsg);
            LogManager.getInstance().d("xwz", "errCode = " + errCode);
            LogManager.getInstance().d("xwz", "msg = " + errMsg);
        }

        @Override
        public boolean onSuggestMsg(JsonResponse resp)
        {
            super.onSuggestMsg(resp);
            LogManager.getInstance().d("xwz", "response = " + resp);
            return true;
        }

        @Override
        public void onResult(JSONObject jsonObj)
        {
            super.onResult(jsonObj);
            LogManager.getInstance().d("xwz", "jsonObj = " + jsonObj);
            // Acts only when the response has status 1. If a list is loaded, the grid first shows
            // the picked contacts as Members, capped at mMaxMemberNum, for immediate feedback. The
            // member list is then reloaded from the server, which replaces m_Members again.
            if (jsonObj.has("status") && jsonObj.optInt("status") == 1) {
                if (mMemberIds != null) {
                    if (mMembersForResult != null && m_Members != null) {
                        m_Members.clear();
                        for (int i = 0; i < mMembersForResult.size(); i++) {
                            Contact m = mMembersForResult.get(i);
                            Member gm = new Member();
                            gm.setUserId(m.getUserId());
                            gm.setUserName(m.getUserName());
                            gm.setNickName(m.getNickName());
                            gm.setUserkind(m.getUserkind());
                            if (i < mMaxMemberNum) {
                                m_Members.add(gm);
                            }
                        }
                        m_GroupHomePageMemberGridAdapter.updateChange();
                    }
                    startGroupsMemberListTask();
                }
            }
        }
    }

    /**
     * The loading dialog is built once, cannot be dismissed by touching outside it, and is reused
     * for each upload.
     */
    private void showDialog()
    {
        if (mDialog == null) {
            mDialog = new Dialog(this, R.style.LoadingDialog);
            mDialog.setContentView(R.layout.dialog_loading_progress);
            mDialog.setCanceledOnTouchOutside(false);
        }
        mDialog.show();
    }

    /**
     * Expects showDialog to have run, since mDialog is only created there.
     */
    private void hideDialog()
    {
        mDialog.dismiss();
    }

    /**
     * 上传图片
     */
    private class ModifyGroupImageTask extends BaseRequestCallBack
    {
        protected UploadTask mTask;

        private MediaScannerConnection mConnection;

        private Bitmap mBitmap;
        /**
         * Local path of the cropped image to upload; it shadows the activity's temp Group field
         * inside this class.
         */
        private String temp;

        private String url;

        /**
         * Keeps only the path and URL; requestCode and kind are accepted but not stored. The
         * no-argument doQuery reads both fields, so this overload has to set them first.
         */
        public void doQuery( String s, String url, int requestCode, int kind )
        {
            this.temp = s;
            this.url = url;
            doQuery();
        }

        /**
         * Cancels any earlier upload and shows the loading dialog. It then decodes the file,
         * converts it to bytes and frees the bitmap before sending. If the conversion yields null,
         * the upload goes out with an empty list.
         */
        @Override
        public void doQuery()
        {
            if (mTask != null) {
                mTask.cancel();
            }
            showDialog();
            List<byte[]> lf = new ArrayList<byte[]>();

            Bitmap bitmap1 = BitmapUtil.loadImageForPath(getActivity(), temp);
            byte[] cover = ImageUtil.Bitmap2Bytes(bitmap1);
            if (cover != null) {
                lf.add(cover);
            }
            bitmap1.recycle();

            mTask = new UploadTask(getActivity(), url, lf, this);
            mTask.execute();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse resp)
        {
            super.onSuggestMsg(resp);
            LogManager.getInstance().d("", "response = " + resp);
            // The loading dialog is closed here and in onError, so it goes away whether the call
            // succeeds or fails.
            hideDialog();
            return true;
        }

        @Override
        public void onError(int errCode, String errMsg)
        {
            super.onError(errCode, errMsg);
            LogManager.getInstance().d("", "Image:" + errCode + errMsg);
            hideDialog();
            showWarnToast(errMsg);
        }

        @Override
        public void onResult(JSONObject jsonObj)
        {
            super.onResult(jsonObj);
            LogManager.getInstance().d("", "jsonObj = " + jsonObj.toString());

            // On status 1, the avatar view is reloaded from mGroup's avatar URL; mGroup itself is
            // not changed here.
            if (jsonObj.optInt("status") == 1) {
                GlideHelper.displayImageFromUrl(PublicGroupSettingActivity.this, mGroup.getAvatarUrl(), m_HeadIv,R.drawable.avatar_def);
            }
        }
    }

    /**
     * Only ensures the task exists; the caller starts the upload with the four-argument doQuery.
     */
    private void startModifyGroupImage()
    {
        if (mModifyGroupImageTask == null) {
            mModifyGroupImageTask = new ModifyGroupImageTask();
        }
    }
    

    /**
     * 头像点击弹出层
     */
    private void showPhotoDialog() {
        // The menu dialog is built on first use and only shown on later calls. It is dismissed
        // right after either option is tapped, before any permission answer arrives.
        if (mPhotoDialog == null)
        {
            mPhotoDialog = new Dialog(this, R.style.MenuDialog);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_photoselect, null);

            View.OnClickListener l = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.llCapture: {
                            // The camera branch stores its callback in the inherited
                            // permissionResult field before requesting three permissions, while
                            // the album branch passes its callback directly to the storage
                            // permission request.
                            permissionResult = new AbstractBaseFragmentActivity.PermissionResult() {
                                @Override
                                public void onDeny(String permission) {
                                    showWarnToast(permission);
                                }

                                @Override
                                public void onGrant(String permission) {
                                    doCamera();
                                }
                            };
                            PermissionUtil.requestPermissions(PublicGroupSettingActivity.this,
                                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                                    0);
                        }
                        break;
                        case R.id.llAlbum:
                            PermissionUtil.requestExternalStoragePermission(PublicGroupSettingActivity.this,
                                    0, new AbstractBaseFragmentActivity.PermissionResult() {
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

    /**
     * Opens the album picker for a single image in portrait and returns through request code 514.
     */
    private void doAlbum() {
        // 限制文件类型
        Matisse.from(PublicGroupSettingActivity.this)
                .choose(MimeType.ofImage())
                .countable(true)//true:选中后显示数字;false:选中后显示对号
                .maxSelectable(1)//最大选择数量
                .showSingleMediaType(true)
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(1.0f)//缩放比例
                .imageEngine(new Glide4Engine())//使用的图片加载引擎
                .forResult(514);
    }

    /**
     * Launches the system camera to write into a fixed temp file. The old file is removed first so
     * a stale photo cannot be read back. The file Uri is cached under temp_image_memory_uri for
     * the 257 branch of onActivityResult. Any exception shows the same no-SD-card toast and is
     * logged.
     */
    private void doCamera()
    {
        try {
            if (GlobalSetting.getInstance().isSDCardAvailable()) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                File temp = new File(BitmapUtil.getTempPhotoPath() + File.separator + "yiban_camera.jpg");

                FileUtil.removeFile(BitmapUtil.getTempPhotoPath() + File.separator + "yiban_camera.jpg");

                Uri uri = Uri.fromFile(temp);

                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                intent.putExtra("android.intent.extra.screenOrientation", 0);

                CacheCenter cache = CacheCenter.getInstance(this);
                cache.put("temp_image_memory_uri", uri.toString());
                startActivityForResult(intent, 257);
            } else {
                showWarnToast("没有sd卡");
            }
        } catch (final Exception e) {
            showWarnToast("没有sd卡");
            LogManager.getInstance().w(TAG, "take picture error", e);
        }
    }

    /**
     * Builds a comma-separated id list that leaves out the current user. For example, with the
     * current user 7 and contacts 3, 7, 9, the result is "3,9". A null or empty list, or a list
     * holding only the current user, gives "".
     */
    protected String changeMemberListToIdsString( List<Contact> ms )
    {
        String re = "";
        if (ms != null && ms.size() > 0) {
            for (int i = 0; i < ms.size(); i++) {
                if (User.getCurrentUser().getUserId() == ms.get(i).getUserId()) {
                    continue;
                }
                re += ms.get(i).getUserId();
                re += ",";
            }
            // 去掉末尾的逗号
            if (re.length() > 0) {
                re = re.substring(0, re.length() - 1);
            }
        }
        return re;
    }

    /**
     * Turns the category screen's 0-based index into the 1-based value sent to the server: 0 or
     * less becomes 1, and any other value adds one, so 2 becomes 3.
     */
    private int findIndexForArray(int centerIndex)
    {
        if (centerIndex < 1) {
            return 1;
        }
        return (centerIndex + 1);
    }
}
