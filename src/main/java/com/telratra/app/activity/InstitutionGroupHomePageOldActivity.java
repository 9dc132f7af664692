/*
 * Shows an institution group's home page. It fetches the group detail from the server and falls
 * back to the local database when the request fails. It then draws the header, the owner, the
 * member grid and the controls that depend on membership, and lets non-members apply to join.
 * setViewStatus wires the views, applies the cached notification preferences and starts
 * GroupsDetailTask, and onPageResume starts it again. A successful response goes through
 * showResult, which parses it into mGroup, mGroupOwner and mMembers, saves them on a background
 * thread and calls updateUI. An error goes through loadData and then updateUI, so both paths
 * redraw from the same shared fields.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.telratra.app.R;
import com.telratra.app.adapter.GroupHomePageMemberGridAdapter;
import com.telratra.app.adapter.ThinAppListAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.Group;
import com.telratra.app.db.entity.GroupAndMember;
import com.telratra.app.db.entity.Member;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.entity.User;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.app.widget.NewSwitch;
import com.telratra.app.helper.GlideHelper;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Keeps the group, its owner and its members in fields that the UI thread, the request callbacks
 * and the background store thread all read, so updateUI always redraws from whatever these fields
 * hold at that moment.
 */
public class InstitutionGroupHomePageOldActivity extends
        BaseGroupHomePageActivity {
    /**
     * 组信息
     */
    private Group mGroup;
    /**
     * 群主信息
     */
    private Member mGroupOwner;

    /**
     * 群成员集合
     */
    private List<Member> mMembers;

    /**
     * 群成员展示适配器
     */
    private GroupHomePageMemberGridAdapter mGroupHomePageMemberGridAdapter;

    /**
     * 应用展示适配器
     */
    private ThinAppListAdapter mThinAppListAdapter;

    private List<ThinApp> mThinApps;

    /**
     * 请求网络对象
     */
    private GroupsDetailTask mGroupsDetailTask;

    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
    }

    @Override
    public void beforeInitView() {
        super.beforeInitView();
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();
        mTitleBar.setBackBtnIcon();
        mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE);
        mTitleBar.setCenterTitle(this
                .getString(R.string.institution_group_home_page_name));
        mTitleBar.setActivity(this);

        // Institution groups show the owner tip and hide the name-setting and app sections.
        mCreatorTip.setText(R.string.group_home_page_creator_tip_owner);
        mSettingNameLayout.setVisibility(View.GONE);
        mThinAppLayout.setVisibility(View.GONE);
        mEnterButton.setOnClickListener(mOnClickListener);
        mAvatar.setOnClickListener(mOnClickListener);

        // 默认gone
        mBottomLayout.setVisibility(View.GONE);
        mQrcodeLayout.setOnClickListener(mOnClickListener);
        mCreatorInforLayout.setOnClickListener(mOnClickListener);
        mMoreMemberTipLayout.setOnClickListener(mOnClickListener);
        // Lets storeData write; its background thread returns without writing anything while this
        // flag is false.
        mIsStoreData = true;
        // Starts with an empty list so the member click listener and updateUI see a non-null list
        // before the first response arrives.
        mMembers = new ArrayList<Member>();
        mGroupHomePageMemberGridAdapter = new GroupHomePageMemberGridAdapter(
                this);
        mGroupHomePageMemberGridAdapter
                .setOnMemberItemClickListener(mOnMemberItemClickListener);
        // Uses the same user kind, 2, that showResult assigns to the parsed group.
        mGroupHomePageMemberGridAdapter.setUserKindForGroup(2);
        // Reads the cached group before any network call so the two switches show the stored
        // preferences at once; if the group is not cached, the switches keep their default state
        // and mTalkGroupId is left unchanged.
        Group tempGroup = ChatDatabaseManager.getInstance(this).readOneGroup(
                mGroupId);
        if (tempGroup != null) {
            switchNewMessageSwitch(tempGroup.isReceiveNewMessage());
            switchNoticeSwitch(tempGroup.isReceiveNotice());
            mTalkGroupId = tempGroup.getTalkGroupId();
        }

        // Listeners are registered only after the cached states are applied, so those initial
        // states are already in place when a listener first becomes active.
        mNewMessageSwitch.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mNoticeSwitch.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mMemberGridView.setAdapter(mGroupHomePageMemberGridAdapter);
        mMemberGridView.setFocusable(false);
        // First detail request; onPageResume issues another one each time the page comes back.
        startGroupsDetailTask();
    }
    
    @Override
    public void onPageResume() {
        super.onPageResume();
        // Refreshes on every resume; doQuery cancels a request that is still running before
        // starting the new one.
        startGroupsDetailTask();
    }

    /**
     * 从本地数据库加载数据
     */
    private void loadData() {
        // Used only as the fallback after a failed request; if the group or its owner is not in
        // the database, it returns early and mMembers keeps its previous contents.
        mGroup = ChatDatabaseManager.getInstance(this).readOneGroup(mGroupId);
        if (mGroup == null)
            return;

        mGroupOwner = ChatDatabaseManager.getInstance(this).readOneMember(
                mGroup.getOwnerId());
        if (mGroupOwner == null)
            return;
        // Reset before the scan and set true only when the current user's id matches a cached
        // member; updateUI later recomputes this flag from mGroup.isVisible().
        mIsGroupMember = false;
        List<GroupAndMember> groupAndMembers = ChatDatabaseManager.getInstance(
                this).readMembersInGroup(mGroupId);

        mMembers = new ArrayList<Member>();
        // Links whose member row is missing are skipped, so mMembers can be shorter than the link
        // list: 5 links with 1 missing member give 4 entries.
        for (int i = 0; i < groupAndMembers.size(); i++) {
            Member member = ChatDatabaseManager.getInstance(this)
                    .readOneMember(groupAndMembers.get(i).getUserId());
            if (member == null) {
                continue;
            }
            mMembers.add(member);
            if (User.getCurrentUser().getUserId() == member.getUserId()) {
                mIsGroupMember = true;
                mGroup.setJoin(mIsGroupMember);
            }
        }
    }

    /**
     * 保存数据至本地数据库
     */
    private void storeData() {
        // Database writes run on a new thread so the UI thread is not blocked; the thread reads
        // the fields when it runs, so a later response may already have replaced them.
        new Thread() {
            @Override
            public void run() {
                if (!mIsStoreData)
                    return;
                if (mGroup != null) {
                    // A group that is not visible is not cached at all, so neither the group, its
                    // preferences nor its members are written.
                    if (!mGroup.isVisible())
                        return;
                    ChatDatabaseManager.getInstance(
                            InstitutionGroupHomePageOldActivity.this)
                            .writeOneGroup(mGroup);
                    ChatDatabaseManager.getInstance(
                            InstitutionGroupHomePageOldActivity.this)
                            .updateOneGroupByReceiveNewMessage(
                                    mGroup.getGroupId(),
                                    mGroup.isReceiveNewMessage());
                    ChatDatabaseManager.getInstance(
                            InstitutionGroupHomePageOldActivity.this)
                            .updateOneGroupByReceiveNotice(mGroup.getGroupId(),
                                    mGroup.isReceiveNotice());

                    Member member = mGroupOwner;

                    if (mMembers != null) {
                        // All existing links for the group are removed before the current members
                        // are rewritten, so members missing from the response lose their link; an
                        // empty list leaves the group with no links.
                        ChatDatabaseManager.getInstance(
                                InstitutionGroupHomePageOldActivity.this)
                                .removeAllMembersInGroup(mGroup.getGroupId());
                        for (int i = 0; i < mMembers.size(); i++) {
                            member = mMembers.get(i);
                            ChatDatabaseManager.getInstance(
                                    InstitutionGroupHomePageOldActivity.this)
                                    .writeOneMember(member.getUserId(),
                                            member.getUserName(),
                                            member.getNickName(),
                                            member.getSmallAvatarUrl());
                            ChatDatabaseManager
                                    .getInstance(
                                            InstitutionGroupHomePageOldActivity.this)
                                    .writeOneGroupAndMember(
                                            new GroupAndMember(mGroup
                                                    .getGroupId(), member
                                                    .getUserId()));
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Saves the preference locally and updates the switch without sending anything to the server,
     * unlike the switch listener.
     */
    @Override
    public void updateReceiveNewMessage(boolean isReceiveNewMessage) {
        ChatDatabaseManager.getInstance(this).updateOneGroupByReceiveNewMessage(
                mGroupId, isReceiveNewMessage);
        switchNewMessageSwitch(isReceiveNewMessage);
    }

    @Override
    public void updateReceiveNotice(boolean isReceiveNotice) {
        ChatDatabaseManager.getInstance(this).updateOneGroupByReceiveNotice(
                mGroupId, isReceiveNotice);
        switchNoticeSwitch(isReceiveNotice);
    }


    /**
     * 请求结果处理
     * 
     * @param jobj
     */
    private void showResult(JSONObject jobj) {
        // A null response is ignored, and the fields and UI keep their previous state.
        if (jobj == null)
            return;
        JSONObject groupJson = jobj.optJSONObject("group");

        // The group comes from the "group" object, while the member count comes from the top-level
        // "count"; if "count" is absent, optInt yields 0.
        mGroup = Group.getGroupFromGroupHomePageJsonObj1(groupJson);
        mGroup.setMemberCount(jobj.optInt("count"));
        mGroup.setUserKind(2);
        // The owner is replaced only when the group JSON carries "user"; otherwise the previous
        // owner, possibly null, stays. The owner is given user kind 12, the same value
        // GroupsGroupApplyTask writes.
        if (groupJson != null && groupJson.has("user")) {
            mGroupOwner = Member.getUserFromGroupHomePageJsonObj(groupJson
                    .optJSONObject("user"));
            mGroupOwner.setUserkind(12);
            modifyDataOfContact(mGroupOwner);
        }
        mTalkGroupId = mGroup.getTalkGroupId();
        // Members are parsed from the whole response object, not from the group object.
        mMembers = Member.getMembersFromGroupHomePageJsonObj(jobj);

        // The store runs asynchronously, so the UI update below does not wait for the database
        // writes.
        storeData();

        updateUI();
    }

    /**
     * 刷新UI状态
     */
    private void updateUI() {
        // A null member list leaves the grid showing its previous data.
        if (mMembers != null) {
            mGroupHomePageMemberGridAdapter.setData(mMembers);
            mGroupHomePageMemberGridAdapter.notifyDataSetChanged();
        }

        if (mGroup != null) {
            GlideHelper.displayImageFromUrl(this, mGroup.getAvatarUrl(), mAvatar,
                    R.drawable.avatar_def);
            mName.setText(mGroup.getGroupName());
            mBrief.setText(mGroup.getBrief());
            setMemberCount(mGroup.getMemberCount());
        }

        if (mGroupOwner != null) {
            GlideHelper.displayImageFromUrl(this, mGroupOwner.getSmallAvatarUrl(),
                    mCreatorAvatar, R.drawable.avatar_def);
            mCreatorName.setText(mGroupOwner.getPriorinameWithRealAndNick());
            // Scrolls the middle section back to the top once the owner details are filled in.
            mMiddleLayoutScrollView.fullScroll(View.FOCUS_UP);
        }

        // Membership is taken from the group's visible flag, which overrides the value loadData
        // computed; with no group it is false.
        mIsGroupMember = (mGroup == null ? false : mGroup.isVisible());
        // The member grid is shown only to members, and only when there is at least one member to
        // show.
        if (mIsGroupMember && mMembers != null && !mMembers.isEmpty()) {
            mMemberLayout.setVisibility(View.VISIBLE);
        } else {
            mMemberLayout.setVisibility(View.GONE);
        }

        // Members see the bottom button, labelled for entering chat, only when the page was opened
        // from a QR code, and they get the preference switches and the QR row. Non-members get an
        // apply button and no switches or QR row.
        if (mIsGroupMember) {
            if (mFromQrCode) {
                mEnterButton.setText(getString(R.string.group_home_page_enter_chatting));
                mEnterButton
                        .setBackgroundResource(R.drawable.shape_btn);
                mBottomLayout.setVisibility(View.VISIBLE);
            } else {
                mBottomLayout.setVisibility(View.GONE);
            }
            mNewMessageLayout.setVisibility(View.VISIBLE);
            mNoticeLayout.setVisibility(View.VISIBLE);
            mQrcodeLayout.setVisibility(View.VISIBLE);
        } else {
            mEnterButton.setText(getString(R.string.group_home_page_apply_add_group));
            mEnterButton
                    .setBackgroundResource(R.drawable.shape_btn);
            mBottomLayout.setVisibility(View.VISIBLE);
            mNewMessageLayout.setVisibility(View.GONE);
            mNoticeLayout.setVisibility(View.GONE);
            mQrcodeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 展示应用
     */
    private void showThinApps() {
        mThinAppBodyLayout.removeAllViews();
        mThinAppListAdapter.setData(mThinApps);
        for (int i = 0; i < mThinAppListAdapter.getCount(); i++) {
            View view = mThinAppListAdapter.getView(i, null, mThinAppBodyLayout);
            mThinAppBodyLayout.addView(view);
        }
    }

    /**
     * The task is created once and reused, so each doQuery can cancel the request started by the
     * previous call.
     */
    private void startGroupsDetailTask() {
        if (null == mGroupsDetailTask)
            mGroupsDetailTask = new GroupsDetailTask();
        mGroupsDetailTask.doQuery();
    }
    
    /**
     * 新消息/通知开关切换监听
     */
    NewSwitch.OnCheckedChangeListener mOnCheckedChangeListener = new NewSwitch.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(View view, boolean isChecked) {
            // Each switch writes the new preference locally first and then starts the matching
            // server request with the same value.
            switch (view.getId()) {
            case R.id.group_home_page_new_message_switch:
                ChatDatabaseManager
                        .getInstance(InstitutionGroupHomePageOldActivity.this)
                        .updateOneGroupByReceiveNewMessage(mGroupId, isChecked);
                startGroupsPushShieldNewMessageTask(isChecked);
                break;
            case R.id.group_home_page_notice_switch:
                ChatDatabaseManager
                        .getInstance(InstitutionGroupHomePageOldActivity.this)
                        .updateOneGroupByReceiveNotice(mGroupId, isChecked);
                startGroupsPushShieldNoticeTask(isChecked);
                break;
            }
        }
    };
    
    final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = null;
            switch (v.getId()) {
            // The member list page receives the group id, the name, the owner id and the owner
            // object as extras.
            case R.id.group_home_page_more_member_tip_layout:
                intent = new Intent(InstitutionGroupHomePageOldActivity.this,
                        InstitutionGroupMemberListActivity.class);
                intent.putExtra(
                        "intent_extra_group_home_page_group_id",
                        mGroupId);
                intent.putExtra(
                        "intent_extra_group_home_page_group_name",
                        mGroupName);
                intent.putExtra("intent_extra_group_home_page_group_owner_id",
                        mGroupOwnerId);
                intent.putExtra(
                        "intent_extra_group_home_page_owner_object",
                        mGroupOwner);
                startActivity(intent);
                // 测试数据
                LogManager.getInstance().e(TAG, "click:");
                break;
            case R.id.group_home_page_qrcode_layout:
                // The QR card uses the cached group rather than mGroup, so nothing opens when the
                // group was never stored, for example when it is not visible.
                Group qrGroup = ChatDatabaseManager.getInstance(
                        InstitutionGroupHomePageOldActivity.this).readOneGroup(
                        mGroupId);
                if (qrGroup != null) {
                    intent = new Intent(
                            InstitutionGroupHomePageOldActivity.this,
                            EwCardActivity.class);
                    intent.putExtra("intent_extra_qrobject",
                            qrGroup);
                    startActivity(intent);
                }
                break;
            // Both the creator image and the creator layout open the owner's organization page;
            // the click does nothing until an owner is known.
            case R.id.group_home_page_creator_image:
            case R.id.group_home_page_creator_infor_layout:
                if (mGroupOwner != null) {
                    intent = new Intent(InstitutionGroupHomePageOldActivity.this,
                            OrganizationHomePageActivity.class);
                    intent.putExtra("intent_extra_user_id",
                            mGroupOwner.getUserId());
                    startActivity(intent);
                }
                break;
            case R.id.group_home_page_enter_chatting_btn:
                // Members go straight to chat with the current group; non-members send a join
                // application.
                if (mIsGroupMember) {
                    intent = new Intent(InstitutionGroupHomePageOldActivity.this,
                            ChatActivity.class);
                    intent.putExtra("common_intent_extra_base_object",
                            mGroup);
                    startActivity(intent);
                } else {
                    if (mGroup == null)
                        return;
                    // The application is blocked at 1000 members: a count of 1000 shows the limit
                    // toast, while 999 still sends the application.
                    if (mGroup.getMemberCount() >= 1000) {
                        showToast(getString(R.string.group_home_page_over_memver_count_max_limit_tip2));
                        return;
                    }
                    // A new task instance is created for every click.
                    new GroupsGroupApplyTask().doQuery();
                }
                break;
            // The header avatar only logs the group id and name; it opens nothing.
            case R.id.group_home_page_header_avatar:
                // 不允许打开组详情（或者查看大图）
                if (mGroup != null) {
                    LogManager.getInstance().e(
                            TAG,
                            "Group:" + mGroup.getGroupId() + ":"
                                    + mGroup.getGroupName()); // 测试数据
                }
                break;
            default:
                break;
            }
        }
    };

    final GroupHomePageMemberGridAdapter.OnMemberItemClickListener mOnMemberItemClickListener = new GroupHomePageMemberGridAdapter.OnMemberItemClickListener() {
        @Override
        public void onMembeItemClick(View view, int position) {
            // Guards against stale positions: if the grid still shows 6 items but mMembers now
            // holds 4, a tap at position 5 is ignored.
            if (mMembers == null || position >= mMembers.size())
                return;

            Member user = mMembers.get(position);
            Intent intent = null;
            // Organization members open the organization page and everyone else opens the user
            // page; both receive only the user id.
            if (user.isOrganization()) { // 组织用户
                intent = new Intent(InstitutionGroupHomePageOldActivity.this,
                        OrganizationHomePageActivity.class);
            } else {
                intent = new Intent(InstitutionGroupHomePageOldActivity.this,
                        UserHomePageActivity.class);
            }
            intent.putExtra("intent_extra_user_id",
                    user.getUserId());
            startActivity(intent);
            LogManager.getInstance().e(
                    TAG,
                    "Member:" + user.getUserId() + ":" + user.getUserName()); // 测试数据
        }
    };

    /**
     * Fetches the group detail and feeds the result to showResult, or on error falls back to the
     * database; the progress dialog is shown in doQuery and hidden in both onResult and onError.
     */
    class GroupsDetailTask extends BaseRequestCallBack {
        protected HttpGetTask mTask;

        @Override
        public void doQuery() {
            if (mTask != null)
                mTask.cancel();

            showDialog();
            // The request URL is built from the group id and the owner id.
            String url = APIActions.ApiApp_GroupsDetail(String.valueOf(mGroupId), String.valueOf(mGroupOwnerId));
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse jobj) {
            super.onSuggestMsg(jobj);
            Log.d(TAG, "" + jobj);
            return true;
        }

        @Override
        public void onResult(JSONObject jobj) {
            super.onResult(jobj);
            hideDialog();
            Log.d(TAG, "" + jobj);
            showResult(jobj);
        }

        public void cancel() {
            if (mTask != null)
                mTask.cancel();

        }

        @Override
        public void onError(int errCode, String strErr) {
            super.onError(errCode, strErr);
            hideDialog();
            LogManager.getInstance().e(TAG, strErr);
            showWarnToast(strErr);
            // After the warning toast, the page is rebuilt from the local database so it still
            // shows cached data.
            loadData();
            updateUI();
        }

    }

    /**
     * Posts a join application for the current group; the outcome is only shown as a toast on
     * success and logged on error.
     */
    class GroupsGroupApplyTask extends BaseRequestCallBack {
        protected HttpPostTask mTask;

        @Override
        public void doQuery() {
            if (mTask != null)
                mTask.cancel();

            // The URL needs the owner's id, so without an owner nothing is sent and the user gets
            // no feedback.
            if (mGroupOwner == null)
                return;
            String url = APIActions.ApiApp_GroupsApply(
                    String.valueOf(mGroupId),
                    String.valueOf(mGroupOwner.getUserId()), "");

            mTask = new HttpPostTask(InstitutionGroupHomePageOldActivity.this, url, this);
            mTask.execute();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse jobj) {
            super.onSuggestMsg(jobj);
            Log.d(TAG, "" + jobj);
            return true;
        }

        @Override
        public void onResult(JSONObject jobj) {
            super.onResult(jobj);
            Log.d(TAG, "" + jobj);
            // Only status 1 counts as success; a response without "status" or with any other value
            // produces no message.
            if (jobj.has("status") && 1 == jobj.optInt("status")) {
                showToast("申请成功");
                // When the group's auth value is 1 and the owner is known, the owner is saved
                // locally with user kind 12.
                if (mGroup != null && 1 == mGroup.getAuth()
                        && mGroupOwner != null) {
                    mGroupOwner.setUserkind(12);
                    ChatDatabaseManager.getInstance(InstitutionGroupHomePageOldActivity.this)
                            .writeOneMember(mGroupOwner);
                }
            }
        }

        public void cancel() {
            if (mTask != null)
                mTask.cancel();

        }

        /**
         * Failures are only logged; unlike the detail task, no toast is shown.
         */
        @Override
        public void onError(int errCode, String strErr) {
            super.onError(errCode, strErr);
            LogManager.getInstance().e(TAG, strErr);
        }

    }
}
