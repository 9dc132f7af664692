/*
 * Shows the home page of a public group: a three-cover gallery (info, group avatar, QR card or
 * join) above three matching fragments, a settings button for joined users, and a list of the
 * group's apps plus vote and forum posts. On start, setViewStatus first shows the group and the
 * vote and forum list from the local database, then starts two HTTP queries: one for the group's
 * details and one for its recent posts. A successful detail query rebuilds the group, owner,
 * members and apps, writes them back on a background thread, and refreshes every fragment through
 * updateUI. A failed query falls back to the database copy instead. The settings and member-list
 * screens return here through onActivityResult, which refreshes the page and queries again.
 */
package com.telratra.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.telratra.app.R;
import com.telratra.app.adapter.FancyCoverFlowSampleAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.db.entity.Group;
import com.telratra.app.db.entity.GroupAndMember;
import com.telratra.app.db.entity.GroupDynamic;
import com.telratra.app.db.entity.Member;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.entity.Forum;
import com.telratra.app.entity.User;
import com.telratra.app.entity.Vote;
import com.telratra.app.fragment.BaseGroupHomePageFragment;
import com.telratra.app.fragment.PublicGroupHomePageInformationFragment;
import com.telratra.app.fragment.PublicGroupHomePageMainFragment;
import com.telratra.app.fragment.PublicGroupHomePageQrFragment;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公众企业 群主页Activity
 *  1.非成员身份访问 该群是公开群的情况
 *  2.成员以及群主身份访问 该群是公开群的情况
 *
 *
 * @description: PublicGroupHomePageActivity
 *
 */

// 顶部右侧按钮 为设置按钮 点击之后对应界面为 {@link PublicGroupSettingActivity}
public class PublicGroupHomePageActivity extends BaseHomePageActivity implements View.OnClickListener {

    private PublicGroupHomePageInformationFragment mPublicGroupHomePageInformationFragment;
    private PublicGroupHomePageMainFragment mPublicGroupHomePageMainFragment;
    private PublicGroupHomePageQrFragment mPublicGroupHomePageQrFragment;

    /**
     * Passed to PhotoActivity as its activity-type extra when the group avatar is opened full
     * size.
     */
    public static final int  ACTIVITY_TYPE = 52;
    //查询某个群的信息任务
    private GroupsDetailTask mGroupsDetailTask;
    //查询某个群的动态信息任务
    private GroupsDynamicTask mGroupsDynamicTask;
    //群信息
    private Group mGroup;
    //群主
    private Member mGroupOwner;
    //群成员
    private List<Member> mMembers;
    //当前群中的要用的应用列表
    private List<ThinApp> mThinApps;
    //通过投票的新鲜事应用调整为普通应用
    private List<Vote> mVotes;
    //通过论坛的新鲜事应用调整为普通应用
    private List<Forum> mForums;
    // 当前滑动的页数
    private int currentPage = 1;
    // 群动态动态列表 投票和论坛
    private List<ThinApp> mDynamicList = new ArrayList<>();
    /**
     * One loading dialog shared by both network tasks; whichever task finishes first dismisses it.
     */
    private Dialog mDialog;

    /**
     * Request code for PublicGroupSettingActivity; its result copies edited fields into mGroup and
     * triggers a fresh detail query.
     */
    public static final int REQUEST_CODE_SETTING = 10;
    // 跳转到群成员列表界面 请求码
    public static final int REQUEST_GROUP_MEMBER_LIST = 11;

    //群聊ID
    protected int mGroupId = -1;
    //某些情况下需要对群名进行缓存
    protected String mGroupName = "";
    /**
     * Taken from the intent and sent with both queries; unlike mTalkGroupId it is not refreshed
     * from the server response.
     */
    protected int mGroupOwnerId = -1;
    protected int mTalkGroupId = -1;
    //当前用户是否是群成员
    protected boolean mIsGroupMember = false;
    //是否要写入本地数据库存储
    protected boolean mIsStoreData = false;
    //是否通过二维码进入推荐群组页面
    protected boolean mFromQrCode = false;

    public PublicGroupHomePageActivity() {
        super();

        // Starts non-null so the click and UI paths have a group object before any data arrives;
        // loadData may later set it back to null.
        mGroup = new Group();
    }

    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);

        // Must run in initIntentParam, before setViewStatus, because the local read and both
        // queries there use mGroupId and mGroupOwnerId.
        handlerParam(intent);
    }

    @Override
    public void beforeInitView() {
        super.beforeInitView();
    }

    //前置操作
    private void handlerParam(Intent intent) {

        if (intent == null) {
            return;
        }

        // Missing extras leave the ids at -1 and the name at null; the queries are still sent with
        // those values.
        mGroupId = intent.getIntExtra("intent_extra_group_home_page_group_id", -1);
        mGroupName = intent.getStringExtra("intent_extra_group_home_page_group_name");
        mGroupOwnerId = intent.getIntExtra("intent_extra_group_home_page_group_owner_id", -1);
        mTalkGroupId = intent.getIntExtra("intent_extra_group_home_page_talk_group_id", -1);
        mFromQrCode = intent.getBooleanExtra("intent_extra_group_home_page_group_frome_qr_code", false);
    }

    @Override
    public void initView() {
        super.initView();

    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();

        mTitleBar.setBackBtnIcon();
        mTitleBar.setBackBtnBackground(R.drawable.selector_btn_orange_bg);

        mTitleBar.setRightBtnOnClickListener(PublicGroupHomePageActivity.this);
        mTitleBar.setRightBtnIcon(R.drawable.set_icon);
        mTitleBar.setRightBtnBackground(R.drawable.selector_btn_blue_bg);

        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.ORANGE);
        mTitleBar.setCenterTitle(getString(R.string.public_group_home_page_name));
        mTitleBar.setActivity(this);

        // 需要在本地读取数据 在网络获取数据之前
        mIsStoreData = true;
        // A cached group replaces the empty default so the page has data to show while the network
        // requests run; if nothing is cached, the default is kept.
        Group g = ChatDatabaseManager.getInstance(this).readOneGroup(mGroupId);
        if (g != null) {
            mGroup = g;
        }

        mCircleIndicator.setStrokeColor(getResources().getColor(R.color.public_group_dot));
        m_ivGalleryBg.setImageResource(R.drawable.bg_public_group);

        // Fills mDynamicList from the cached JSON before the network result, if any, replaces it.
        loadGroupDynamic();

        startGroupsDetailTask();
        startGroupsDynamicTask();

    }

    @Override
    public void onPageResume() {
        super.onPageResume();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Cancelled or failed child screens change nothing here.
        if (resultCode != RESULT_OK) {
            return;
        }


        switch (requestCode) {
            case REQUEST_CODE_SETTING:
                // Settings normally return the edited group in the intent; without one, the
                // database copy written by that screen is read instead.
                Group group = null;
                if (intent != null) {
                    group = (Group) intent.getSerializableExtra("intent_extra_group_obj");
                } else {
                    group = ChatDatabaseManager.getInstance(this).readOneGroup(mGroupId);
                }

                // Only these seven editable fields are copied, so values the settings screen does
                // not return (owner, avatar, app list, talk-group id) stay as loaded.
                if (group != null) {
                    mGroup.setGroupName(group.getGroupName());
                    mGroup.setBrief(group.getBrief());
                    mGroup.setCategory(group.getCategory());
                    mGroup.setAuth(group.getAuth());
                    mGroup.setSort(group.getSort());
                    mGroup.setJoin(group.isJoin());
                    mGroup.setVisible(group.isVisible());
                }
                // Shows the local edits at once; the detail query that follows then replaces them
                // with the server's copy.
                updateUI();
                //需要刷新数据信息
                startGroupsDetailTask();
                break;
            case REQUEST_GROUP_MEMBER_LIST:
                //刷新群主页信息
                startGroupsDetailTask();
                break;

            default:
                break;
        }

    }

    /**
     * A tap only acts if its position equals currentPage, the last position recorded. For example,
     * with currentPage at 1, tapping 2 stores 2 and returns; tapping 2 again then does nothing.
     * Tapping the avatar cover (position 1) while it is current opens the photo viewer. Because
     * currentPage starts at 1, the first tap on the avatar opens it straight away.
     */
    @Override
    void onGalleryItemClick(int position) {
        //记录上一次点击事件跟当前点击事件一致
        if (currentPage == position) {
            //将第一页修改为启动图像详情界面
            if (currentPage == 1) {
                if (mGroup == null) {
                    return;
                }

                Intent intent = new Intent(getActivity(), PhotoActivity.class);
                intent.putExtra("intent_extra_album_photo_activity_type", PublicGroupHomePageActivity.ACTIVITY_TYPE);
                ArrayList<String> urls = new ArrayList<String>();
                // An empty avatar URL leaves nothing to show, so the viewer is not opened.
                String url = mGroup.getAvatarUrl();
                if (url.length() > 0) {
                    urls.add(url);
                } else {
                    return;
                }

                if (urls.isEmpty()) {
                    return;
                }


                // The single image shown uses the "user/320" form of the URL, while both URL lists
                // keep the URL exactly as stored. For example, ".../user/160/a.jpg" is shown as
                // ".../user/320/a.jpg".
                String url2 = url.replace("user/160", "user/320");
                intent.putExtra("intent_extra_album_photo_index", 0);
                intent.putExtra("intent_extra_album_photo_uri", url2);
                intent.putExtra("intent_extra_album_photo_uri_original", url2);
                intent.putStringArrayListExtra("intent_extra_album_photo_uri_list", urls);
                intent.putStringArrayListExtra("intent_extra_album_photo_uri_list_original", urls);
                startActivity(intent);
            }

            return;
        }
        //将触发的事件点位置保存下来 以免错误触发
        currentPage = position;
    }

    @Override
    public void onClick(View v) {

        // mGroupOwner is set only by showResult or loadData, so the settings button does nothing
        // until group data has loaded.
        if (mGroup == null || mGroupOwner == null) {
            return;
        }

        Intent intent = new Intent(PublicGroupHomePageActivity.this, PublicGroupSettingActivity.class);
        intent.putExtra("intent_extra_group_home_page_group_id", mGroup.getGroupId());
        intent.putExtra("intent_extra_group_home_page_group_name", mGroup.getGroupName());
        intent.putExtra("intent_extra_group_obj", mGroup);
        intent.putExtra("intent_extra_group_home_page_group_owner_id", mGroupOwner.getUserId());
        intent.putExtra("intent_extra_group_home_page_talk_group_id", mGroup.getTalkGroupId());

        // The result returns through onActivityResult with REQUEST_CODE_SETTING.
        startActivityForResult(intent, REQUEST_CODE_SETTING);
    }

    @Override
    int getPageType() {
        return 1;
    }

    @Override
    void setFragmentList() {
        if (mPublicGroupHomePageInformationFragment == null) {
            mPublicGroupHomePageInformationFragment = new PublicGroupHomePageInformationFragment();
        }
        if (mPublicGroupHomePageMainFragment == null) {
            mPublicGroupHomePageMainFragment = new PublicGroupHomePageMainFragment();
        }
        if (mPublicGroupHomePageQrFragment == null) {
            mPublicGroupHomePageQrFragment = new PublicGroupHomePageQrFragment();
        }

        mFragments = new ArrayList<>();
        mFragments.add(mPublicGroupHomePageInformationFragment);
        mFragments.add(mPublicGroupHomePageMainFragment);
        mFragments.add(mPublicGroupHomePageQrFragment);
    }

    @Override
    void onPageChange(int position) {
        // Assumes every entry in mFragments is a BaseGroupHomePageFragment; this holds for the
        // three added in setFragmentList.
        addOnScrollListener(((BaseGroupHomePageFragment)mFragments.get(position)).getListView());
    }

    /**
     * 加载显示数据
     */
    private void loadData() {
        mGroup = ChatDatabaseManager.getInstance(this).readOneGroup(mGroupId);
        if (mGroup == null) {
            // With no cached group, mGroup becomes null, and updateUI and onClick then do nothing.
            return;
        }

        //读取群主
        mGroupOwner = ChatDatabaseManager.getInstance(this).readOneMember(mGroup.getOwnerId());
        if (mGroupOwner == null) {
            // Without a cached owner, the method stops here and mMembers and mThinApps keep their
            // previous values.
            return;
        }

        // Membership is worked out again from the cached member list. The group's join flag is set
        // to true when the current user is found, but is never set to false here.
        mIsGroupMember = false;
        //读取群成员
        List<GroupAndMember> groupAndMembers = ChatDatabaseManager.getInstance(this).readMembersInGroup(mGroupId);
        mMembers = new ArrayList<>();
        boolean isJoin = false;
        for (int i = 0; i < groupAndMembers.size(); i++) {
            Member member = ChatDatabaseManager.getInstance(this).readOneMember(groupAndMembers.get(i).getUserId());
            // Membership rows whose member record is missing are skipped, so mMembers can be
            // shorter than the membership list.
            if (member == null) {
                continue;
            }
            mMembers.add(member);
            //判断当前用户是否是群成员
            if (User.getCurrentUser().getUserId() == member.getUserId()) {
                mIsGroupMember = true;
                isJoin = true;

                mGroup.setJoin(isJoin);
            }
        }


        //创建应用列表
        mThinApps = new ArrayList<>();
        // The group stores its app ids as JSON; showResult writes that JSON, and this line turns
        // it back into ids so each app can be read from the database.
        List<Integer> appIdLists = Group.changeThinAppsJsonToThinAppList(mGroup.getThinApps());
        for (int i = 0; i < appIdLists.size(); i++) {
            ThinApp thinApp = ChatDatabaseManager.getInstance(this).readOneThinApp(appIdLists.get(i));
            mThinApps.add(thinApp);
        }
    }

    /**
     * 加载群组动态数据
     */
    private void loadGroupDynamic() {
        // Reads the same JSON that GroupsDynamicTask writes after a successful query, so the
        // cached and live results are parsed the same way.
        GroupDynamic dynamic = ChatDatabaseManager.getInstance(getActivity()).readOneGroupDynamic(mGroupId);

        if (dynamic != null && !TextUtils.isEmpty(dynamic.getJsonContent())) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(dynamic.getJsonContent());

                JSONObject listJson = jsonObject.optJSONObject("list");
                // Without a "list" object, the previous mDynamicList is kept. Otherwise a new list
                // is built with all votes first, then all forum posts, each converted to a
                // ThinApp.
                if (listJson != null) {
                    mVotes = Vote.parseJsonObjList(listJson);
                    mForums = Forum.parseJsonObjList(listJson);

                    mDynamicList = new ArrayList<>();

                    for (Vote vote : mVotes) {
                        mDynamicList.add(Vote.toThinApp(vote));
                    }

                    for (Forum forum : mForums) {
                        mDynamicList.add(Forum.toThinApp(getActivity(), forum));
                    }
                }
            } catch (JSONException e) {
                // Bad cached JSON is only logged; the page shows whatever list it had before.
                e.printStackTrace();
            }

        }
    }

    private void storeData() {
        //写入数据线程
        new Thread() {
            @Override
            public void run() {
                // Nothing is written until setViewStatus has set mIsStoreData.
                if (!mIsStoreData) {
                    return;
                }

                // Groups that are not visible (and a null group) are not stored at all: no group
                // row, no apps and no members.
                if (mGroup != null && mGroup.isVisible()) {
                    ChatDatabaseManager.getInstance(PublicGroupHomePageActivity.this).writeOneGroup(mGroup);
                    ChatDatabaseManager.getInstance(PublicGroupHomePageActivity.this)
                            .updateOneGroupByReceiveNewMessage(mGroup.getGroupId(), mGroup.isReceiveNewMessage());
                    ChatDatabaseManager.getInstance(PublicGroupHomePageActivity.this)
                            .updateOneGroupByReceiveNotice(mGroup.getGroupId(), mGroup.isReceiveNotice());
                } else {
                    return;
                }

                Member owner = mGroupOwner;
                if (mThinApps != null) {
                    for (int i = 0; i < mThinApps.size(); i++) {
                        ChatDatabaseManager.getInstance(PublicGroupHomePageActivity.this).writeOneThinApp(mThinApps.get(i));
                    }
                }
                if (mMembers != null) {
                    // Memberships for this group are removed first and then written again from
                    // mMembers, so the database ends up with exactly the latest list. A null
                    // mMembers leaves the stored memberships untouched.
                    ChatDatabaseManager.getInstance(PublicGroupHomePageActivity.this).removeAllMembersInGroup(mGroup.getGroupId());
                    for (int i = 0; i < mMembers.size(); i++) {
                        Member member = mMembers.get(i);
                        ChatDatabaseManager.getInstance(PublicGroupHomePageActivity.this).writeOneMember(member.getUserId(), member.getUserName(),
                                member.getNickName(), member.getSmallAvatarUrl());
                        ChatDatabaseManager.getInstance(PublicGroupHomePageActivity.this)
                                .writeOneGroupAndMember(new GroupAndMember(mGroup.getGroupId(), member.getUserId()));
                    }
                }
            }
        }.start();

    }

    /**
     * 刷新UI界面
     */
    private void updateUI() {
        if (mGroup == null) {
            return;
        }

        if (mTitleBar != null) {
            // The settings button is shown only when the current user has joined the group.
            mTitleBar.displayRightBtn(mGroup.isJoin());
        }

        setHeadImageAndBg(currentPage);
        // Puts the gallery back on the last recorded position after its covers are replaced.
        m_cfGallery.setSelection(currentPage);

        if (mPublicGroupHomePageInformationFragment != null) {
            mPublicGroupHomePageInformationFragment.setGroup(mGroup);
            mPublicGroupHomePageInformationFragment.setGroupOwner(mGroupOwner);
            mPublicGroupHomePageInformationFragment.updateUI();
        }

        if (mPublicGroupHomePageMainFragment != null) {
            mPublicGroupHomePageMainFragment.setGroup(mGroup);
            mPublicGroupHomePageMainFragment.setGroupOwner(mGroupOwner);
            mPublicGroupHomePageMainFragment.setDynamicList(mDynamicList);
            mPublicGroupHomePageMainFragment.setThinApps(mThinApps);
            mPublicGroupHomePageMainFragment.updateUI();
        }

        if (mPublicGroupHomePageQrFragment != null) {
            mPublicGroupHomePageQrFragment.setGroup(mGroup);
            mPublicGroupHomePageQrFragment.setGroupOwner(mGroupOwner);
            mPublicGroupHomePageQrFragment.setWidth(((int) (getResources().getDimension(R.dimen.qr_code_width2))));
            mPublicGroupHomePageQrFragment.updateUI();
        }
    }

    /**
     * Builds three covers in fixed order: information, the group's avatar and name, then either
     * the QR card (joined) or an apply-to-join cover (not joined).
     */
    private void setHeadImageAndBg(int position)
    {
        if(mGroup == null)
        {
            return;
        }

        List<FancyCoverFlowSampleAdapter.CoverFlowImage> coverFlowImages = new ArrayList<>();
        coverFlowImages.add(new FancyCoverFlowSampleAdapter.CoverFlowImage(R.drawable.white_big_info_icon, null, getString(R.string.group_home_page_information)));
        coverFlowImages.add(new FancyCoverFlowSampleAdapter.CoverFlowImage(R.drawable.small_org_head_icon, mGroup.getAvatarUrl(), mGroup.getGroupName()));

        if (mGroup.isJoin()) {
            //当前用户已加入该群 显示二维码名片
            coverFlowImages.add(new FancyCoverFlowSampleAdapter.CoverFlowImage(R.drawable.white_small_qr_icon, null, getString(R.string.group_home_page_qr_visiting_card)));
        } else {
            coverFlowImages.add(new FancyCoverFlowSampleAdapter.CoverFlowImage(R.drawable.white_add_icon, null, getString(R.string.group_home_page_apply_to_join)));
        }


        //需要重新赋值
        setImages(coverFlowImages);
    }

    /**
     * 获取到群的信息展示界面
     * @param jsonObject
     */
    private void showResult(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        JSONObject group = jsonObject.optJSONObject("group");

        mGroup = Group.getGroupFromGroupHomePageJsonObj(group);
        // Sets fixed kind values on the parsed group and owner before they are stored.
        mGroup.setUserKind(1);
        if(group != null)
        {
            if(group.has("user"))
            {
                mGroupOwner = Member.getUserFromGroupHomePageJsonObj(group.optJSONObject("user"));
                mGroupOwner.setUserkind(11);

                // The owner's remark is replaced with the one on the local contact, if that
                // contact exists.
                modifyDataOfContact(mGroupOwner);
            }
        }

        mThinApps = ThinApp.parseJsonForAppsFromGroupHomePage(jsonObject);
        List<Integer> appIds = new ArrayList<>();
        // The app ids are saved into the group as JSON so loadData can rebuild mThinApps from the
        // database. For example, apps 3 and 9 become the id list [3, 9]. An empty or missing app
        // list leaves the group's stored apps as parsed.
        if (mThinApps != null && mThinApps.size() > 0) {
            for (int i = 0; i < mThinApps.size(); i++) {
                appIds.add(mThinApps.get(i).getAppId());
            }
            mGroup.setThinApps(Group.changeThinAppListToThinAppsJson(appIds));
        }

        mTalkGroupId = mGroup.getTalkGroupId();

        mMembers = Member.getMembersFromGroupHomePageJsonObj(jsonObject);
        // The save runs on its own thread and reads these fields, so they must all be set before
        // this call.
        storeData();
        updateUI();
    }

    /**
     * Same parsing as loadGroupDynamic, but on the live response; the raw JSON is cached by the
     * caller afterwards.
     */
    private void showDynamicResult(JSONObject jsonObject) {
        JSONObject listJson = jsonObject.optJSONObject("list");

        if (listJson != null) {
            mVotes = Vote.parseJsonObjList(listJson);
            mForums = Forum.parseJsonObjList(listJson);

            mDynamicList = new ArrayList<>();

            for (Vote v : mVotes) {
                mDynamicList.add(Vote.toThinApp(v));
            }

            for (Forum f : mForums) {
                mDynamicList.add(Forum.toThinApp(getActivity(), f));
            }
        }

        updateUI();
    }


    /**
     * 获取userId string
     * @param members
     * @return
     */
    protected String changeMemberListToIdsString(List<Contact> members) {
        String ids = "";

        if (members == null || members.size() <= 0) {
            return ids;
        }

        ids += members.get(0).getUserId();

        for (int i = 1; i < members.size(); i++) {
            ids = ids + "," + members.get(i).getUserId();
        }
        return ids;
    }

    /**
     * 修改联系人的备注
     * @param contacts
     * @param <T>
     */
    protected <T extends Contact> void modifyDataOfContacts(List<T> contacts) {
        if (contacts == null) {
            return;
        }

        for (T c : contacts) {
            Contact contact = ChatDatabaseManager.getInstance(PublicGroupHomePageActivity.this).readOneContact(c.getUserId());
            if (contact == null) {
                continue;
            }
            c.setRemarks(contact.getRemarks());
        }
    }

    /**
     *  处理存储联系人备注
     * @param c
     */
    protected void modifyDataOfContact(Contact c) {
        if (c == null) {
            return;
        }

        Contact contact = ChatDatabaseManager.getInstance(PublicGroupHomePageActivity.this).readOneContact(c.getUserId());
        if (contact == null) {
            return;
        }
        //使用本地联系人的备注
        c.setRemarks(contact.getRemarks());
    }

    protected void showDialog() {
        // The dialog is created once and reused. Touching outside it does not close it.
        if (mDialog == null) {
            mDialog = new Dialog(PublicGroupHomePageActivity.this, R.style.TranslucentNoTitleDialog);
            mDialog.setContentView(R.layout.dialog_loading_progress);
            mDialog.setCanceledOnTouchOutside(false);
        }
        mDialog.show();
    }

    protected void hideDialog() {
        // Any exception is ignored here, including the one thrown if hideDialog runs before
        // showDialog has ever created the dialog.
        try {
            mDialog.dismiss();
        } catch (Exception e) {

        }
    }

    protected void setMemberCount(int count) {
    }

    /**
     * Reuses one task object, so a new call cancels a request that is still running before sending
     * another.
     */
    private void startGroupsDetailTask() {
        if (mGroupsDetailTask == null) {
            mGroupsDetailTask = new GroupsDetailTask();
        }

        mGroupsDetailTask.doQuery();
    }
    class GroupsDetailTask extends BaseRequestCallBack {
        protected HttpGetTask mTask;

        public void doQuery() {
            if (mTask != null) {
                mTask.cancel();
            }

            showDialog();

            String url = APIActions.ApiApp_GroupsDetail2(String.valueOf(mGroupId),
                    String.valueOf(mGroupOwnerId));
            // The request URL is built from the intent's group and owner ids.
            LogManager.getInstance().d("", "url = " + url);
            mTask = new HttpGetTask(getActivity(), url, this);

            mTask.execute();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse jsonResponse) {
            super.onSuggestMsg(jsonResponse);

            Log.d(TAG, "" + jsonResponse);
            return true;
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            // The dialog is hidden before parsing, so it closes even if showResult returns early
            // on a null object.
            hideDialog();
            LogManager.getInstance().d("", "GroupsMemberListTask jsonObj = "
                    + jsonObj.toString());

            showResult(jsonObj);
        }

        public void cancel() {
            if (mTask != null) {
                mTask.cancel();
            }
        }

        @Override
        public void onError(int statusCode, String err) {
            super.onError(statusCode, err);
            hideDialog();
            LogManager.getInstance().e(TAG, err);

            // When the network request fails, the page shows the database copy instead.
            loadData();
            updateUI();
        }
    }

    /**
     * Works like startGroupsDetailTask, but for the vote and forum posts.
     */
    private void startGroupsDynamicTask() {
        if (mGroupsDynamicTask == null) {
            mGroupsDynamicTask = new GroupsDynamicTask();
        }

        mGroupsDynamicTask.doQuery();
    }
    class GroupsDynamicTask extends BaseRequestCallBack {
        protected HttpGetTask mTask;

        public void doQuery() {
            if (mTask != null) {
                mTask.cancel();
            }

            showDialog();

            String url = APIActions.ApiApp_GroupsDynamic(
                    String.valueOf(mGroupId),
                    String.valueOf(mGroupOwnerId));
            LogManager.getInstance().d("", "url = " + url);
            mTask = new HttpGetTask(getActivity(), url, this);

            mTask.execute();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse jsonResponse) {
            super.onSuggestMsg(jsonResponse);

            Log.d(TAG, "" + jsonResponse);
            return true;
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            hideDialog();
            LogManager.getInstance().d("", "GroupsMemberListTask jsonObj = "
                    + jsonObj.toString());

            showDynamicResult(jsonObj);
            // The raw response is cached after it is shown, so loadGroupDynamic can show it on the
            // next start or after a failed request.
            ChatDatabaseManager.getInstance(getActivity()).writeOneGroupDynamic(mGroupId, jsonObj.toString());
        }

        public void cancel() {
            if (mTask != null) {
                mTask.cancel();
            }
        }

        @Override
        public void onError(int statusCode, String err) {
            super.onError(statusCode, err);
            hideDialog();
            LogManager.getInstance().e(TAG, err);
            // Unlike the detail query, this failure also shows the error text to the user before
            // falling back to the cached posts.
            showWarnToast(err);

            loadGroupDynamic();
            updateUI();
        }
    }
}
