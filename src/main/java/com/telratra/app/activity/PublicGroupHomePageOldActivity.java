/*
 * Shows the home page of a public group and keeps it in step with the server. On setup and on each
 * resume a detail request runs. showResult parses the group, owner, thin apps and members from the
 * JSON reply, then storeData saves them on a background thread and updateUI redraws the page. If
 * the request fails, loadData rebuilds the same fields from the local chat database. The
 * membership flag decides which sections appear and whether the enter button opens the chat or
 * sends a join application.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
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
import com.telratra.app.dialog.ServiceProcotolDialog;
import com.telratra.app.entity.User;
import com.telratra.app.utils.RequestUserInfoUtil;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.app.widget.NewSwitch;
import com.telratra.app.helper.GlideHelper;
import com.telratra.app.helper.ServiceProtocolHelper;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Most views and shared fields (mTitleBar, mGroupId, mGroupOwnerId, mIsGroupMember, mIsStoreData,
 * mFromQrCode and others) come from BaseGroupHomePageActivity, so this class only fills them and
 * reads them.
 */
public class PublicGroupHomePageOldActivity extends BaseGroupHomePageActivity {
    private Group mGroup; // 群对象
    private Member mGroupOwner; // 群主对象
    /**
     * Rebuilt whole by loadData and showResult; every use is null-guarded because the parser's
     * result is used as is.
     */
    private ThinAppListAdapter mThinAppListAdapter;
    private List<ThinApp> mThinApps;
    private GroupHomePageMemberGridAdapter mGroupHomePageMemberGridAdapter;

    /**
     * Created lazily once by startGroupsDetailTask and reused, so a new query can cancel the
     * request still held in its mTask.
     */
    private GroupsDetailTask mGroupsDetailTask;
    /**
     * Kept in the same order as the member grid, because a grid click position indexes straight
     * into this list.
     */
    private List<Member> mMembers;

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

    /**
     * Wires the page's listeners and adapters, seeds the switches from the cached group, then
     * starts the first detail request.
     */
    @Override
    public void setViewStatus() {
        super.setViewStatus();

        mTitleBar.setBackBtnIcon();
        mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE);

        mTitleBar.setCenterTitle(getString(R.string.public_group_home_page_name));
        mTitleBar.setActivity(this);

        mCreatorTip.setText(R.string.group_home_page_creator_tip_owner);

        mSettingNameLayout.setVisibility(View.GONE);
        mEnterButton.setOnClickListener(mOnClickListener);
        mAvatar.setOnClickListener(mOnClickListener);
        mBottomLayout.setVisibility(View.GONE);
        mQrcodeLayout.setOnClickListener(mOnClickListener);

        mThinApps = new ArrayList<ThinApp>();
        mThinAppListAdapter = new ThinAppListAdapter(this);

        mCreatorInforLayout.setOnClickListener(mOnClickListener);
        mMoreMemberTipLayout.setOnClickListener(mOnClickListener);

        mIsStoreData = true;
        mMembers = new ArrayList<Member>();
        mGroupHomePageMemberGridAdapter = new GroupHomePageMemberGridAdapter(this);
        mGroupHomePageMemberGridAdapter.setOnMemberItemClickListener(mOnMemberItemClickListener);
        mGroupHomePageMemberGridAdapter.setUserKindForGroup(1);

        // The cached group seeds the switch states and mTalkGroupId before any network data
        // arrives; if nothing is cached, the switches keep their defaults until a later update.
        Group group = ChatDatabaseManager.getInstance(this).readOneGroup(mGroupId);
        if (group != null) {
            switchNewMessageSwitch(group.isReceiveNewMessage());
            switchNoticeSwitch(group.isReceiveNotice());
            mTalkGroupId = group.getTalkGroupId();
        }

        // Listeners are attached only after the switches are seeded. If seeding fires the
        // checked-change callback, it then does not reach the database write or the push-shield
        // request.
        mNewMessageSwitch.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mNoticeSwitch.setOnCheckedChangeListener(mOnCheckedChangeListener);

        mMemberGridView.setAdapter(mGroupHomePageMemberGridAdapter);
        mMemberGridView.setFocusable(false);

        // The first fetch; its reply or its error path fills the page through showResult or
        // loadData.
        startGroupsDetailTask();
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
        // Each resume requests the detail again; because the task object is shared, a request
        // still in flight is cancelled first.
        startGroupsDetailTask();
    }

    /**
     * Fallback used when the detail request fails. It returns early, leaving the member and app
     * lists unchanged, when either the group or its owner is not in the database.
     */
    private void loadData() {
        mGroup = ChatDatabaseManager.getInstance(this).readOneGroup(mGroupId);
        if (mGroup == null) {
            return;
        }

        mGroupOwner = ChatDatabaseManager.getInstance(this).readOneMember(mGroup.getOwnerId());
        if (mGroupOwner == null) {
            return;
        }

        // Membership is recomputed from scratch: it stays false unless the current user's id is
        // found among the group's stored members.
        mIsGroupMember = false;
        {
            List<GroupAndMember> list = ChatDatabaseManager.getInstance(this).readMembersInGroup(
                    mGroupId);
            mMembers = new ArrayList<Member>();
            for (int i = 0; i < list.size(); i++) {
                Member member = ChatDatabaseManager.getInstance(this).readOneMember(
                        list.get(i).getUserId());
                mMembers.add(member);

                if (User.getCurrentUser().getUserId() == member.getUserId()) {
                    mIsGroupMember = true;
                    // Recording membership on the group matters because updateUI recomputes
                    // mIsGroupMember from mGroup.isJoin(). If the user is not found, isJoin keeps
                    // whatever value the database held.
                    mGroup.setJoin(mIsGroupMember);
                }
            }
        }
        {
            mThinApps = new ArrayList<ThinApp>();
            // The group stores its app ids as JSON; they are decoded to a list and each app is
            // read back from the database one by one.
            List<Integer> thinAppsIds = Group.changeThinAppsJsonToThinAppList(mGroup.getThinApps());
            for (int i = 0; i < thinAppsIds.size(); i++) {
                ThinApp thinApp = ChatDatabaseManager.getInstance(this).readOneThinApp(
                        thinAppsIds.get(i));
                mThinApps.add(thinApp);
            }
        }
    }

    /**
     * Persists the latest server data on a new thread so the database writes stay off the UI
     * thread. The fields are read when the thread runs, not when this method is called.
     */
    private void storeData() {
        new Thread() {
            public void run() {

                if (!mIsStoreData) {
                    return;
                }

                // Data is saved only for groups the current user has joined; a group seen only as
                // a visitor is never written.
                if (mGroup == null || (mGroup != null && !mGroup.isJoin())) {
                    return;
                }

                // 存储一个群
                ChatDatabaseManager.getInstance(PublicGroupHomePageOldActivity.this).writeOneGroup(
                        mGroup);
                // The two receive flags are written again right after the whole group is written,
                // so those columns end with the group object's current values.
                ChatDatabaseManager.getInstance(PublicGroupHomePageOldActivity.this)
                        .updateOneGroupByReceiveNewMessage(mGroup.getGroupId(),
                                mGroup.isReceiveNewMessage());
                ChatDatabaseManager.getInstance(PublicGroupHomePageOldActivity.this)
                        .updateOneGroupByReceiveNotice(mGroup.getGroupId(), mGroup.isReceiveNotice());

                // 存储app
                if (mThinApps != null) {
                    for (int i = 0; i < mThinApps.size(); i++) {
                        ChatDatabaseManager.getInstance(PublicGroupHomePageOldActivity.this)
                                .writeOneThinApp(mThinApps.get(i));
                    }
                }

                // 存储成员列表
                if (mMembers != null) {
                    // The group's member links are cleared before rewriting, so members absent
                    // from the latest reply do not linger locally.
                    ChatDatabaseManager.getInstance(PublicGroupHomePageOldActivity.this)
                            .removeAllMembersInGroup(mGroup.getGroupId());
                    for (int i = 0; i < mMembers.size(); i++) {
                        Member member = mMembers.get(i);
                        ChatDatabaseManager
                                .getInstance(PublicGroupHomePageOldActivity.this)
                                .writeOneMember(member.getUserId(), member.getUserName(),
                                        member.getNickName(), member.getSmallAvatarUrl());
                        // Each member gets a member row plus a group-to-member link row, which is
                        // what readMembersInGroup reads back in loadData.
                        ChatDatabaseManager.getInstance(PublicGroupHomePageOldActivity.this)
                                .writeOneGroupAndMember(
                                        new GroupAndMember(mGroup.getGroupId(), member.getUserId()));
                    }
                }
            }
        }.start();

    }

    /**
     * Writes the new flag for mGroupId to the database first, then moves the switch to match.
     */
    @Override
    public void updateReceiveNewMessage(boolean isReceiveNewMessage) {
        ChatDatabaseManager.getInstance(this).updateOneGroupByReceiveNewMessage(mGroupId,
                isReceiveNewMessage);
        switchNewMessageSwitch(isReceiveNewMessage);
    }

    @Override
    public void updateReceiveNotice(boolean isReceiveNotice) {
        ChatDatabaseManager.getInstance(this).updateOneGroupByReceiveNotice(mGroupId,
                isReceiveNotice);
        switchNoticeSwitch(isReceiveNotice);
    }

    /**
     * A user toggle is saved locally first and then sent to the server through the base class's
     * push-shield tasks, with the same checked value.
     */
    NewSwitch.OnCheckedChangeListener mOnCheckedChangeListener = new NewSwitch.OnCheckedChangeListener() {
        public void onCheckedChanged(View buttonView, boolean isChecked) {
            int id = buttonView.getId();
            switch (id) {
                case R.id.group_home_page_new_message_switch:
                    ChatDatabaseManager.getInstance(PublicGroupHomePageOldActivity.this)
                            .updateOneGroupByReceiveNewMessage(mGroupId, isChecked);
                    startGroupsPushShieldNewMessageTask(isChecked);
                    break;
                case R.id.group_home_page_notice_switch:
                    ChatDatabaseManager.getInstance(PublicGroupHomePageOldActivity.this)
                            .updateOneGroupByReceiveNotice(mGroupId, isChecked);
                    startGroupsPushShieldNoticeTask(isChecked);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * One listener serves every clickable part of the page and chooses the action by view id.
     */
    final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {

            int id = v.getId();
            switch (id) {
                case R.id.group_home_page_enter_chatting_btn:
                    // Members go straight to the chat with the current group object. Non-members
                    // send a join application through a new task instance on every click.
                    if (mIsGroupMember) {
                        Intent intent = new Intent(PublicGroupHomePageOldActivity.this,
                                ChatActivity.class);
                        intent.putExtra("common_intent_extra_base_object", mGroup);
                        startActivity(intent);
                    } else {
                        new GroupsGroupApplyTask().doQuery();
                    }
                    break;

                case R.id.group_home_page_creator_infor_layout:
                case R.id.group_home_page_creator_image:
                    // Before any data has loaded the owner is null, so a click on the creator area
                    // does nothing.
                    if (mGroupOwner != null) {
                        RequestUserInfoUtil.toHomePage(PublicGroupHomePageOldActivity.this,
                                mGroupOwner.getUserId(), 11);
                    }

                    break;
                case R.id.group_home_page_header_avatar:
                    // mGroup is checked here, as in the creator and QR branches.
                    if (mGroup != null) {
                        LogManager.getInstance().e(TAG, "Group:" + mGroup.getGroupId() + ":"+ mGroup.getGroupName());
                    }
                    break;
                // Passes the group id, name and owner id from the base fields, plus the owner
                // object, which may still be null if nothing has loaded.
                case R.id.group_home_page_more_member_tip_layout:
                    Intent intent = new Intent(PublicGroupHomePageOldActivity.this,
                            PublicGroupMemberListActivity.class);
                    intent.putExtra("intent_extra_group_home_page_group_id", mGroupId);
                    intent.putExtra("intent_extra_group_home_page_group_name",
                            mGroupName);
                    intent.putExtra(
                            "intent_extra_group_home_page_group_owner_id",
                            mGroupOwnerId);
                    intent.putExtra(
                            "intent_extra_group_home_page_owner_object",
                            mGroupOwner);
                    startActivity(intent);
                    LogManager.getInstance().e(TAG, "click:");
                    break;
                case R.id.group_home_page_qrcode_layout:
                    // The QR page reads the group fresh from the database rather than using
                    // mGroup, so it opens only once the group has been stored locally.
                    Group group = ChatDatabaseManager.getInstance(PublicGroupHomePageOldActivity.this)
                            .readOneGroup(mGroupId);
                    if (group != null) {
                        Intent intentrq = new Intent(PublicGroupHomePageOldActivity.this,
                                EwCardActivity.class);
                        intentrq.putExtra(
                                "intent_extra_qrobject", group);
                        startActivity(intentrq);
                    }
                    break;
            }

        }
    };

    /**
     * Opens the profile of a tapped member, choosing the organization page or the user page from
     * the member's own flag.
     */
    final GroupHomePageMemberGridAdapter.OnMemberItemClickListener mOnMemberItemClickListener = new GroupHomePageMemberGridAdapter
            .OnMemberItemClickListener() {

        @Override
        public void onMembeItemClick(View view, int position) {
            // Ignores taps whose position falls outside the current list, for example after
            // mMembers was replaced with a shorter list.
            if (mMembers == null || position >= mMembers.size())
                return;

            Member member = mMembers.get(position);
            Intent intentm;
            if (member.isOrganization()) {
                intentm = new Intent(PublicGroupHomePageOldActivity.this, OrganizationHomePageActivity.class);
            } else {
                intentm = new Intent(PublicGroupHomePageOldActivity.this, UserHomePageActivity.class);
            }
            intentm.putExtra("intent_extra_user_id", member.getUserId());
            startActivity(intentm);
            LogManager.getInstance().e(TAG, "Member:" + member.getUserId() + ":" + member.getUserName());
        }
    };

    /**
     * Turns a successful detail reply into page state. A null reply changes nothing.
     */
    private void showResult(JSONObject jsonObj) {
        if (jsonObj == null) {
            return;
        }

        // 获取群
        JSONObject groupObj = jsonObj.optJSONObject("group");
        mGroup = Group.getGroupFromGroupHomePageJsonObj(groupObj);
        // The member count is taken from the top-level "count" key, not from the group object.
        mGroup.setMemberCount(jsonObj.optInt("count"));
        mGroup.setUserKind(1);

        // 群主
        if (groupObj != null && groupObj.has("user")) {
            JSONObject userObj = groupObj.optJSONObject("user");
            mGroupOwner = Member.getUserFromGroupHomePageJsonObj(userObj);
            mGroupOwner.setUserkind(11);
            // 缓存该对象到通讯录
            modifyDataOfContact(mGroupOwner);
        }

        // App数据
        mThinApps = ThinApp.parseJsonForAppsFromGroupHomePage(jsonObj);
        List<Integer> thinAppIds = new ArrayList<Integer>();
        // App ids are written back into the group as JSON only when the list is non-empty. For
        // apps with ids 3 and 5, the list [3, 5] is encoded here, and loadData decodes it later.
        // An empty or null list leaves the group's own value alone.
        if (mThinApps != null && mThinApps.size() > 0) {
            for (int i = 0; i < mThinApps.size(); i++) {
                thinAppIds.add(mThinApps.get(i).getAppId());
            }
            mGroup.setThinApps(Group.changeThinAppListToThinAppsJson(thinAppIds));
        }

        mTalkGroupId = mGroup.getTalkGroupId();

        mMembers = Member.getMembersFromGroupHomePageJsonObj(jsonObj);

        // Saving starts before the redraw but runs on its own thread, so the UI update does not
        // wait for the database.
        storeData();
        updateUI();
    }

    /**
     * Redraws the page from the current fields. Later steps override earlier ones, so the
     * membership checks near the end decide the final visibility of the member and app sections.
     */
    private void updateUI() {
        // The help layout is shown first, then hidden below when there is no group or its egpa
        // value is "false", compared without regard to case.
        mHeaderEGPALayout.setVisibility(View.VISIBLE);
        SpannableString spanUser = new SpannableString(
                getString(R.string.group_home_page_egpa_out_of_range_tip));
        // The link covers characters 7 to 9 of the tip string (end index 10 is exclusive), so the
        // string resource must keep the link text at those offsets and be at least 10 characters
        // long.
        spanUser.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                ServiceProtocolHelper.go2YibanAgreement(PublicGroupHomePageOldActivity.this,
                        ServiceProcotolDialog.YIBAN_HELP, getString(R.string.setting_user_help));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Draws the link in the paint's link color and without an underline; the colour
                // span below then sets the text colour for the same range.
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        }, 7, 10, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanUser.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.egpa_help)), 7,
                10, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is needed for the ClickableSpan to receive taps; without it the link
        // text is inert.
        mEgpaOutOfRangeTip.setMovementMethod(LinkMovementMethod.getInstance());
        mEgpaOutOfRangeTip.setText(spanUser);
        if (mGroup == null
                || (mGroup != null && "false".equalsIgnoreCase(mGroup.getEgpa()))) {
            mHeaderEGPALayout.setVisibility(View.GONE);
        }

        // The member visibility set here is overridden further down by the membership check.
        if (mMembers != null) {
            mGroupHomePageMemberGridAdapter.setData(mMembers);
            mGroupHomePageMemberGridAdapter.notifyDataSetChanged();
            if (mMembers.isEmpty()) {
                mMemberLayout.setVisibility(View.GONE);
            } else {
                mMemberLayout.setVisibility(View.VISIBLE);
            }
        }

        if (mGroup != null) {
            // The group avatar skips the image cache so a changed avatar shows at once; the
            // creator avatar below uses the cached path.
            GlideHelper.displayImageFromUrlSkipCache(this,
                    mGroup.getAvatarUrl(), mAvatar,
                    Integer.valueOf(R.drawable.avatar_def));
            mName.setText(mGroup.getGroupName());

            mEgpaValue.setText(mGroup.getEgpa());

            mBrief.setText(mGroup.getBrief());

            setMemberCount(mGroup.getMemberCount());
        }

        if (mThinApps != null) {
            showThinApps();
            if (mThinApps.isEmpty()) {
                mThinAppLayout.setVisibility(View.GONE);
            } else {
                mThinAppLayout.setVisibility(View.VISIBLE);
            }
        }

        if (mGroupOwner != null) {
            GlideHelper.displayImageFromUrl(this,
                    mGroupOwner.getSmallAvatarUrl(), mCreatorAvatar,
                    Integer.valueOf(R.drawable.avatar_def));
            mCreatorName.setText(mGroupOwner.getPriorinameWithRealAndNick());
            // Scrolls the middle area back to the top once the owner block has content.
            mMiddleLayoutScrollView.fullScroll(View.FOCUS_UP);
        }

        // Membership comes from mGroup.isJoin(): set by the reply parser on the network path, or
        // by loadData on the fallback path.
        mIsGroupMember = mGroup == null ? false : mGroup.isJoin();

        if (mIsGroupMember && mMembers != null && !mMembers.isEmpty()) {
            mMemberLayout.setVisibility(View.VISIBLE);
        } else {
            mMemberLayout.setVisibility(View.GONE);
        }

        if (mIsGroupMember && mThinApps != null && !mThinApps.isEmpty()) {
            mThinAppLayout.setVisibility(View.VISIBLE);
        } else {
            mThinAppLayout.setVisibility(View.GONE);
        }

        if (mIsGroupMember) {
            // Members see the enter button only when they came in via a QR code; otherwise the
            // bottom bar stays hidden.
            if (mFromQrCode) {
                mEnterButton.setText(getString(R.string.group_home_page_enter_chatting));
                mEnterButton.setBackgroundResource(R.drawable.shape_btn);
                mBottomLayout.setVisibility(View.VISIBLE);
            } else {
                mBottomLayout.setVisibility(View.GONE);
            }

            mNewMessageLayout.setVisibility(View.VISIBLE);
            mNoticeLayout.setVisibility(View.VISIBLE);
            mQrcodeLayout.setVisibility(View.VISIBLE);
        } else {
            // Non-members always get the apply button, and the notification and QR rows are
            // hidden.
            mEnterButton.setText(getString(R.string.group_home_page_apply_add_group));
            mEnterButton.setBackgroundResource(R.drawable.shape_btn);

            mBottomLayout.setVisibility(View.VISIBLE);

            mNewMessageLayout.setVisibility(View.GONE);
            mNoticeLayout.setVisibility(View.GONE);
            mQrcodeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the app rows by hand in a plain layout, using the adapter only as a view factory with
     * a null parent. The layout is emptied first so repeated updates do not duplicate rows, and a
     * row whose creation throws is skipped.
     */
    private void showThinApps() {
        mThinAppBodyLayout.removeAllViews();

        mThinAppListAdapter.setData(mThinApps);
        for (int i = 0; i < mThinAppListAdapter.getCount(); i++) {
            try {
                View view = mThinAppListAdapter.getView(i, null, null);
                mThinAppBodyLayout.addView(view);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Fetches the group detail with a GET request and shows a progress dialog for its duration.
     */
    class GroupsDetailTask extends BaseRequestCallBack {
        protected HttpGetTask mTask;

        @Override
        public void doQuery() {
            // Cancels the previous request held by this shared instance, so only the newest reply
            // reaches showResult.
            if (mTask != null) {
                mTask.cancel();
            }

            showDialog();
            // Http Get请求方式
            String url = APIActions.ApiApp_GroupsDetail(String.valueOf(mGroupId),
                    String.valueOf(mGroupOwnerId));
            LogManager.getInstance().d("", "url = " + url);
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse response) {
            super.onSuggestMsg(response);
            Log.d(TAG, "" + response);
            return true;
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            hideDialog();
            LogManager.getInstance().d("", "GroupsMemberListTask jsonObj = " + jsonObj.toString());
            showResult(jsonObj);
        }

        public void cancel() {
            if (mTask != null) {
                mTask.cancel();
            }
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            super.onError(errorCode, errorMsg);
            hideDialog();
            LogManager.getInstance().e(TAG, errorMsg);
            showWarnToast(errorMsg);
            loadData();
            updateUI();
        }
    }

    /**
     * Sends a join application by POST. onClick creates a fresh instance each time, so on that
     * path mTask is null on entry.
     */
    class GroupsGroupApplyTask extends BaseRequestCallBack {
        protected HttpPostTask mTask;

        @Override
        public void doQuery() {
            if (mTask != null) {
                mTask.cancel();
            }
            // The owner's id is part of the request, so nothing is sent until the owner is known.
            if (mGroupOwner == null) {
                return;
            }
            String url = APIActions.ApiApp_GroupsApply(String.valueOf(mGroupId),
                    String.valueOf(mGroupOwner.getUserId()), "");

            mTask = new HttpPostTask(PublicGroupHomePageOldActivity.this, url, this);
            mTask.execute();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse response) {
            super.onSuggestMsg(response);
            Log.d(TAG, "" + response);
            return true;
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            Log.d(TAG, "" + jsonObj);
            // Only a reply whose "status" equals 1 counts as success; any other reply shows
            // nothing.
            if (jsonObj.has("status")) {
                if (1 == jsonObj.optInt("status")) {
                    showToast("申请成功");
                    // When the group's auth value is 1, the owner is also saved as a local member
                    // and a contact after its fields are updated.
                    if (mGroup != null && 1 == mGroup.getAuth()) {
                        if (mGroupOwner != null) {
                            mGroupOwner.setFrom(2);
                            mGroupOwner.setSettingVisible(true);
                            mGroupOwner.setUserkind(11);
                            ChatDatabaseManager.getInstance(PublicGroupHomePageOldActivity.this)
                                    .writeOneMember(mGroupOwner);
                            ChatDatabaseManager.getInstance(PublicGroupHomePageOldActivity.this)
                                    .writeOneContact(mGroupOwner);
                        }

                    }
                }
            }
        }

        public void cancel() {
            if (mTask != null) {
                mTask.cancel();
            }
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            super.onError(errorCode, errorMsg);
            LogManager.getInstance().e(TAG, errorMsg);
            showWarnToast(errorMsg);
        }
    }

    /**
     * Keeps a single task instance across calls so each new query can cancel the one before it.
     */
    private void startGroupsDetailTask() {
        if (mGroupsDetailTask == null) {
            mGroupsDetailTask = new GroupsDetailTask();
        }
        mGroupsDetailTask.doQuery();
    }
}
