/*
 * Shows an institution group's home page as a three-page cover-flow gallery (information, main, QR
 * card), each page backed by its own fragment. setViewStatus first reads the cached group and
 * cached dynamic JSON from ChatDatabaseManager, then sends two HTTP GET requests: one for group
 * detail and one for group dynamics. A detail result is parsed in showResult into the group,
 * owner, thin apps and members, written to the database on a background thread, and pushed to the
 * fragments by updateUI. A dynamic result is merged into one list of votes followed by forums and
 * cached. On either error the code falls back to the local database (loadData or loadGroupDynamic)
 * and then refreshes the UI, so every field that updateUI reads may come from the server or from
 * the cache.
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
import com.telratra.app.fragment.InstitutionGroupHomePageInformationFragment;
import com.telratra.app.fragment.InstitutionGroupHomePageMainFragment;
import com.telratra.app.fragment.InstitutionGroupHomePageQrFragment;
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
 * Supplies the base home page's hooks (fragment list, page change, gallery click, page type) and
 * serves as the click listener for the title bar's right button, which opens the settings screen.
 */
public class InstitutionGroupHomePageActivity extends BaseHomePageActivity implements View.OnClickListener {
    /**
     * Passed to PhotoActivity as the activity-type extra when the group avatar is opened.
     */
    public static final int ACTIVITY_TYPE = 51;

    /**
     * A RESULT_OK returned under this code from the settings screen closes this activity.
     */
    public static final int REQUEST_CODE_SETTING = 10;

    /**
     * Defaults to -1 when the extra is absent; it is the key for every database read and is sent
     * in both request URLs.
     */
    protected int mGroupId = -1;

    protected String mGroupName = "";

    /**
     * Only used to build the request URLs; the owner that is shown and passed on comes from
     * mGroupOwner.
     */
    protected int mGroupOwnerId = -1;

    /**
     * Overwritten with the server group's talk group id in showResult.
     */
    protected int mTalkGroupId = -1;

    /**
     * Recomputed in loadData; true only when the current user is among the group's members found
     * in the database.
     */
    protected boolean mIsGroupMember = false;

    /**
     * Checked by the storeData thread; setViewStatus sets it before any request starts, so detail
     * results are persisted.
     */
    protected boolean mIsStoreData = false;

    protected boolean mFromQrCode = false;

    private Dialog mDialog;

    private GroupsDetailTask mGroupsDetailTask;

    private GroupsDynamicTask mGroupsDynamicTask;

    /**
     * Starts as an empty Group so it is non-null before any load; it is later replaced by the
     * cached row, the parsed server group, or the loadData result.
     */
    private Group mGroup = new Group();

    /**
     * Position of the gallery page treated as selected. It starts at 1, the avatar page, and
     * onGalleryItemClick compares taps against it.
     */
    private int currentPage = 1;

    private InstitutionGroupHomePageInformationFragment mInstitutionGroupHomePageInformationFragment;

    private InstitutionGroupHomePageMainFragment mInstitutionGroupHomePageMainFragment;

    private InstitutionGroupHomePageQrFragment mInstitutionGroupHomePageQrFragment;

    /**
     * Set from the server's nested "user" object or from the database; onClick does nothing while
     * it is null.
     */
    private Member mGroupOwner;

    private List<Member> mMembers;

    private List<ThinApp> mThinApps;

    /**
     * Votes come first, then forums, each converted to a ThinApp. It starts empty so the main
     * fragment gets a non-null list before any load.
     */
    private List<ThinApp> mDynamicList = new ArrayList<>();

    private List<Vote> mVotes;

    private List<Forum> mForums;

    /**
     * Lets the base class read the intent first, then takes this page's extras.
     */
    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
        handlerParam(intent);
    }

    @Override
    public void beforeInitView() {
        super.beforeInitView();
    }

    /**
     * A null intent keeps the field defaults. A missing name extra leaves mGroupName null rather
     * than "".
     */
    private void handlerParam(Intent intent) {
        if (intent == null) {
            return;
        }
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

    /**
     * The order of steps is: title bar setup, the store flag, the cached group, cached dynamics,
     * then both network requests, so cached data is in place before any callback calls updateUI.
     */
    @Override
    public void setViewStatus() {
        super.setViewStatus();
        mTitleBar.setBackBtnIcon();
        mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setRightBtnOnClickListener(this);
        mTitleBar.setRightBtnIcon(R.drawable.set_icon);
        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE_NEW);
        mTitleBar.setCenterTitle(getString(R.string.institution_group_home_page_name));
        mTitleBar.setActivity(this);
        mIsStoreData = true;
        // The cached group replaces the empty default only when a row exists, so mGroup stays
        // non-null at this point.
        Group group = ChatDatabaseManager.getInstance(this).readOneGroup(mGroupId);
        if (group != null) {
            mGroup = group;
        }
        mCircleIndicator.setStrokeColor(getResources().getColor(R.color.institution_group_dot));
        m_ivGalleryBg.setImageResource(R.drawable.bg_institution_group);

        // Fills mDynamicList from the cache so that an updateUI triggered by the detail result can
        // show dynamics before the dynamic request returns.
        loadGroupDynamic();

        // Both requests show the same mDialog, and each result or error hides it.
        startGroupsDetailTask();
        startGroupsDynamicTask();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK under REQUEST_CODE_SETTING is acted on; every other combination does
        // nothing here.
        if(resultCode == RESULT_OK) {
            switch (requestCode){
                case REQUEST_CODE_SETTING:
                    this.finish();
                    break;
            }
        }
    }

    /**
     * A tap on a page that is not current only records its position. A second tap on the same page
     * acts. For example, with currentPage at 1, tapping 2 sets currentPage to 2; tapping 2 again
     * reaches case 2, which does nothing; only repeated taps on 1 open the avatar.
     */
    @Override
    void onGalleryItemClick(int position) {
        FancyCoverFlowSampleAdapter.CoverFlowImage coverFlowImage = new FancyCoverFlowSampleAdapter.CoverFlowImage(23, "");
        if (currentPage == position) {
            switch (position) {
                case 0:
                    break;
                case 1:
                    if (mGroup == null) {
                        break;
                    }
                    Intent intent = new Intent(getActivity(), PhotoActivity.class);
                    intent.putExtra("intent_extra_album_photo_activity_type", ACTIVITY_TYPE);
                    ArrayList<String> uriList = new ArrayList<>();
                    String imageUri = mGroup.getAvatarUrl();
                    // An empty avatar URL leaves the list empty, so the guard below skips starting
                    // PhotoActivity.
                    if (imageUri.length() > 0) {
                        uriList.add(imageUri);
                    }
                    if ((uriList != null) && (uriList.isEmpty() == false)) {
                        // The rewrite reaches both single-URI extras, while the two list extras
                        // keep the URL as it was read. For example, "x/user/160/a.jpg" is sent as
                        // "x/user/320/a.jpg" in the URI extras, but the lists still hold
                        // "x/user/160/a.jpg".
                        if (imageUri.contains("user/160")) {
                            imageUri = imageUri.replace("user/160", "user/320");
                        }
                        intent.putExtra("intent_extra_album_photo_index", 0);
                        intent.putExtra("intent_extra_album_photo_uri", imageUri);
                        intent.putExtra("intent_extra_album_photo_uri_original", imageUri);
                        intent.putStringArrayListExtra("intent_extra_album_photo_uri_list", uriList);
                        intent.putStringArrayListExtra("intent_extra_album_photo_uri_list_original", uriList);
                        startActivity(intent);
                    }
                    break;
                case 2:
                    break;
            }
        } else {
            currentPage = position;
        }
    }

    @Override
    int getPageType() {
        return 1;
    }

    /**
     * Needs both the group and the owner, which exist only after showResult or a successful
     * loadData. The extras reuse the keys that handlerParam reads, but their values come from the
     * current mGroup and owner rather than the launching intent.
     */
    @Override
    public void onClick(View v) {
        if (mGroup == null || mGroupOwner == null) {
            return;
        }
        Intent intent = new Intent(this, InstitutionGroupSettingActivity.class);
        intent.putExtra("intent_extra_group_home_page_group_id", mGroup.getGroupId());
        intent.putExtra("intent_extra_group_home_page_group_name", mGroup.getGroupName());
        intent.putExtra("intent_extra_group_home_page_group_owner_id", mGroupOwner.getUserId());
        intent.putExtra("intent_extra_group_home_page_talk_group_id", mGroup.getTalkGroupId());
        startActivityForResult(intent, REQUEST_CODE_SETTING);
    }

    /**
     * Fragments are created once and then reused. The list is rebuilt in the fixed order
     * information, main, QR, which matches gallery positions 0, 1 and 2 from setHeadImageAndBg and
     * the index used by onPageChange.
     */
    @Override
    void setFragmentList() {
        if (mInstitutionGroupHomePageInformationFragment == null) {
            mInstitutionGroupHomePageInformationFragment = new InstitutionGroupHomePageInformationFragment();
        }
        if (mInstitutionGroupHomePageMainFragment == null) {
            mInstitutionGroupHomePageMainFragment = new InstitutionGroupHomePageMainFragment();
        }
        if (mInstitutionGroupHomePageQrFragment == null) {
            mInstitutionGroupHomePageQrFragment = new InstitutionGroupHomePageQrFragment();
        }
        mFragments = new ArrayList<>();
        mFragments.add(mInstitutionGroupHomePageInformationFragment);
        mFragments.add(mInstitutionGroupHomePageMainFragment);
        mFragments.add(mInstitutionGroupHomePageQrFragment);
    }

    @Override
    void onPageChange(int position) {
        // The cast requires every entry in mFragments to extend BaseGroupHomePageFragment; the
        // selected page's list view is registered for scroll handling.
        addOnScrollListener(((BaseGroupHomePageFragment) mFragments.get(position)).getListView());
    }

    protected void setMemberCount(int count) {
    }

    /**
     * Local-database fallback used when the detail request fails. A missing group or owner returns
     * early, leaving that field null and the members and thin apps from their earlier state.
     */
    private void loadData() {
        mGroup = ChatDatabaseManager.getInstance(this).readOneGroup(mGroupId);
        if(mGroup == null) {
            return;
        }
        mGroupOwner = ChatDatabaseManager.getInstance(this).readOneMember(mGroup.getOwnerId());
        if(mGroupOwner == null) {
            return;
        }
        // Reset so that membership reflects only this read.
        mIsGroupMember = false;
        List<GroupAndMember> groupAndMembers = ChatDatabaseManager.getInstance(this).readMembersInGroup(mGroupId);
        mMembers = new ArrayList<>();
        for (int i = 0; i < groupAndMembers.size(); i++) {
            // Members without a database row are skipped. Finding the current user sets both the
            // activity flag and the group's join flag, and the join flag drives the title-bar
            // button and the third gallery page.
            Member member = ChatDatabaseManager.getInstance(this).readOneMember(groupAndMembers.get(i).getUserId());
            if(member == null) {
                continue;
            }
            mMembers.add(member);
            if(User.getCurrentUser().getUserId() == member.getUserId()) {
                mIsGroupMember = true;
                mGroup.setJoin(true);
            }
        }

        mThinApps = new ArrayList<>();
        // Thin app ids are kept as JSON on the group row; each id is looked up one by one, in
        // stored order.
        List<Integer> thinAppIdList = Group.changeThinAppsJsonToThinAppList(mGroup.getThinApps());
        for (int i = 0; i < thinAppIdList.size(); i++) {
            ThinApp thinApp = ChatDatabaseManager.getInstance(this).readOneThinApp(thinAppIdList.get(i));
            mThinApps.add(thinApp);
        }
    }

    /**
     * Reads the same JSON that GroupsDynamicTask caches, so the "list" handling mirrors
     * showDynamicResult. A missing row, empty content, or no "list" object leaves mDynamicList
     * unchanged; malformed JSON is caught and printed.
     */
    private void loadGroupDynamic() {
        GroupDynamic groupDynamic = ChatDatabaseManager.getInstance(getActivity()).readOneGroupDynamic(mGroupId);
        if (groupDynamic != null && !TextUtils.isEmpty(groupDynamic.getJsonContent())) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(groupDynamic.getJsonContent());
                JSONObject jsonObj = jsonObject.optJSONObject("list");
                if (jsonObj != null) {
                    mVotes = Vote.parseJsonObjList(jsonObj);
                    mForums = Forum.parseJsonObjList(jsonObj);
                    // The list is rebuilt rather than appended to, so a reload replaces earlier
                    // items; votes are added before forums.
                    mDynamicList = new ArrayList<>();
                    for (Vote v : mVotes){
                        mDynamicList.add(Vote.toThinApp(v));
                    }

                    for (Forum f : mForums) {
                        mDynamicList.add(Forum.toThinApp(getActivity(), f));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Database writes run on a new thread, off the UI thread. The thread reads the fields when it
     * runs, not when storeData is called.
     */
    private void storeData() {
        new Thread() {
            @Override
            public void run() {
                if(!mIsStoreData) {
                    return;
                }
                //群相关信息
                if(mGroup != null && mGroup.isVisible()) {
                    ChatDatabaseManager.getInstance(InstitutionGroupHomePageActivity.this).writeOneGroup(mGroup);
                    ChatDatabaseManager.getInstance(InstitutionGroupHomePageActivity.this).updateOneGroupByReceiveNewMessage(mGroup.getGroupId(), mGroup.isReceiveNewMessage());
                    ChatDatabaseManager.getInstance(InstitutionGroupHomePageActivity.this).updateOneGroupByReceiveNotice(mGroup.getGroupId(), mGroup.isReceiveNotice());
                    //群创建者相关信息
                    Member member = mGroupOwner;
                    //群应用相关信息
                    if(mThinApps != null) {
                        for (int i = 0; i < mThinApps.size(); i++) {
                            ChatDatabaseManager.getInstance(InstitutionGroupHomePageActivity.this).writeOneThinApp(mThinApps.get(i));
                        }
                    }
                    //存储群成员时，先从本地库中删除本群所有成员，再添加新群成员
                    if(mMembers != null) {
                        // Clearing first drops members who are no longer returned by the server;
                        // an empty list leaves the group with no member links. Each member gets
                        // both a member row and a group-member link.
                        ChatDatabaseManager.getInstance(InstitutionGroupHomePageActivity.this).removeAllMembersInGroup(mGroup.getGroupId());
                        for (int i = 0; i < mMembers.size(); i++) {
                            Member m = mMembers.get(i);
                            ChatDatabaseManager.getInstance(InstitutionGroupHomePageActivity.this).writeOneMember(m.getUserId(), m.getUserName(), m.getNickName(), m.getSmallAvatarUrl());
                            ChatDatabaseManager.getInstance(InstitutionGroupHomePageActivity.this).writeOneGroupAndMember(new GroupAndMember(mGroup.getGroupId(), m.getUserId()));
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Called after every result and every error, so it runs with server data or cached data. The
     * right button is shown only when the group is marked as joined.
     */
    private void updateUI() {
        if (mGroup == null) return;

        if (mTitleBar != null) {
            mTitleBar.displayRightBtn(mGroup.isJoin());
        }
        // The gallery images are rebuilt before the selection is restored, so the third page
        // matches the current join state.
        setHeadImageAndBg(currentPage);
        m_cfGallery.setSelection(currentPage);
        if (mInstitutionGroupHomePageInformationFragment != null) {
            mInstitutionGroupHomePageInformationFragment.setGroup(mGroup);
            mInstitutionGroupHomePageInformationFragment.setGroupOwner(mGroupOwner);
            mInstitutionGroupHomePageInformationFragment.updateUI();
        }
        if (mInstitutionGroupHomePageMainFragment != null) {
            mInstitutionGroupHomePageMainFragment.setGroup(mGroup);
            mInstitutionGroupHomePageMainFragment.setGroupOwner(mGroupOwner);
            mInstitutionGroupHomePageMainFragment.setDynamicList(mDynamicList);
            mInstitutionGroupHomePageMainFragment.setThinApps(mThinApps);
            mInstitutionGroupHomePageMainFragment.updateUI();
        }
        if (mInstitutionGroupHomePageQrFragment != null) {
            mInstitutionGroupHomePageQrFragment.setGroup(mGroup);
            // The dimension resource is returned in pixels; the int cast truncates any fraction.
            int width = (int) getResources().getDimension(R.dimen.qr_code_width2);
            mInstitutionGroupHomePageQrFragment.setWidth(width);
            mInstitutionGroupHomePageQrFragment.updateUI();
        }
    }

    /**
     * Builds the pages in gallery order: information, avatar with group name, then the QR card
     * when the group is joined or apply-to-join otherwise.
     */
    private void setHeadImageAndBg(int currentPage) {
        if (mGroup == null) return;
        List<FancyCoverFlowSampleAdapter.CoverFlowImage> imageList = new ArrayList<>();

        FancyCoverFlowSampleAdapter.CoverFlowImage image;
        image = new FancyCoverFlowSampleAdapter.CoverFlowImage(R.drawable.white_big_info_icon, null, getString(R.string.group_home_page_information));
        imageList.add(image);
        image = new FancyCoverFlowSampleAdapter.CoverFlowImage(R.drawable.small_org_head_icon, mGroup.getAvatarUrl(), mGroup.getGroupName());
        imageList.add(image);

        if(mGroup.isJoin()) {
            image = new FancyCoverFlowSampleAdapter.CoverFlowImage(R.drawable.white_small_qr_icon, null, getString(R.string.group_home_page_qr_visiting_card));
            imageList.add(image);
        } else {
            image = new FancyCoverFlowSampleAdapter.CoverFlowImage(R.drawable.white_add_icon, null, getString(R.string.group_home_page_apply_to_join));
            imageList.add(image);
        }

        setImages(imageList);
    }

    /**
     * Fetches group detail for mGroupId and mGroupOwnerId. A success is handed to showResult; a
     * failure shows a toast and falls back to loadData.
     */
    class GroupsDetailTask extends BaseRequestCallBack {

        protected HttpGetTask mTask;

        @Override
        public void doQuery() {
            // Cancels a request still held from an earlier call before starting the new one.
            if (mTask != null) {
                mTask.cancel();
            }
            showDialog();
            String url = APIActions.ApiApp_GroupsDetail2(String.valueOf(mGroupId), String.valueOf(mGroupOwnerId));
            LogManager.getInstance().d("GroupsDetailTask", "url = " + url);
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
            LogManager.getInstance().d("", "GroupsDetailTask jsonObj = " + jsonObj.toString());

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
     * Reads the group from "group", the owner from that object's nested "user", and thin apps and
     * members from the top-level object. It then stores the data and refreshes the UI.
     */
    private void showResult(JSONObject jsonObj) {
        if (jsonObj == null) {
            return;
        }
        JSONObject groupJson = jsonObj.optJSONObject("group");
        mGroup = Group.getGroupFromGroupHomePageJsonObj1(groupJson);
        // Every server-parsed group gets user kind 2, and the owner below gets user kind 11,
        // before anything is stored.
        mGroup.setUserKind(2);
        if (groupJson != null && groupJson.has("user")) {
            JSONObject userObj = groupJson.optJSONObject("user");
            mGroupOwner = Member.getUserFromGroupHomePageJsonObj(userObj);
            mGroupOwner.setUserkind(11);
            // Replaces the owner's remarks with the remark saved locally, when one exists.
            modifyDataOfContact(mGroupOwner);
        }
        mThinApps = ThinApp.parseJsonForAppsFromInstitutionGroupHomePage(jsonObj);
        // The app ids are written back into the group's JSON field so that loadData can rebuild
        // the list from the database. When the server sends no apps, the group keeps whatever
        // value the parser set.
        List<Integer> mThinAppIdList = new ArrayList<>();
        if (mThinApps != null && mThinApps.size() > 0) {
            for (int i = 0; i < mThinApps.size(); i++) {
                mThinAppIdList.add(mThinApps.get(i).getAppId());
            }
            mGroup.setThinApps(Group.changeThinAppListToThinAppsJson(mThinAppIdList));
        }

        mTalkGroupId = mGroup.getTalkGroupId();
        mMembers = Member.getMembersFromGroupHomePageJsonObj(jsonObj);
        // storeData comes before updateUI, and both read the same fields.
        storeData();
        updateUI();
    }

    /**
     * Parses like loadGroupDynamic, but with no try block because optJSONObject does not throw.
     * updateUI runs even when "list" is missing.
     */
    private void showDynamicResult(JSONObject jsonObj) {
        JSONObject listObj = jsonObj.optJSONObject("list");
        if(listObj != null) {
            mVotes = Vote.parseJsonObjList(listObj);
            mForums = Forum.parseJsonObjList(listObj);
            mDynamicList = new ArrayList<>();
            for (Vote v : mVotes){
                mDynamicList.add(Vote.toThinApp(v));
            }

            for (Forum f : mForums) {
                mDynamicList.add(Forum.toThinApp(getActivity(), f));
            }
        }
        updateUI();
    }

    /**
     * Joins user ids with commas and adds no trailing comma: ids 7, 12 and 30 give "7,12,30"; a
     * null or empty list gives "".
     */
    protected String changeMemberListToIdsString(List<Contact> contactList) {
        String idsStr = "";
        if(contactList != null && contactList.size() > 0) {
            idsStr = "" + contactList.get(0).getUserId();
            for (int i = 1; i < contactList.size(); i++) {
                idsStr += ",";
                idsStr += contactList.get(i).getUserId();
            }
        }
        return idsStr;
    }


    /**
     * 用本地数据库中保存的备注覆盖联系人的remarks
     */
    protected <T extends Contact> void modifyDataOfContacts(List<T> contacts) {
        // A contact with a database row gets that row's remark; a contact without one keeps its
        // own. Elements are changed in place.
        if(contacts == null) {
            return;
        }
        for (T contact : contacts) {
            Contact  currentContactInDB = ChatDatabaseManager.getInstance(this).readOneContact(contact.getUserId());
            if(currentContactInDB != null) {
                contact.setRemarks(currentContactInDB.getRemarks());
            }
        }
    }

    /**
     * Single-contact form used for the group owner in showResult.
     */
    protected void modifyDataOfContact(Contact contact) {
        if(contact == null) {
            return;
        }
        Contact currentContactInDB = ChatDatabaseManager.getInstance(this).readOneContact(contact.getUserId());
        if(currentContactInDB != null) {
            contact.setRemarks(currentContactInDB.getRemarks());
        }
    }

    /**
     * Created lazily once and reused by both tasks; touching outside the dialog does not close it.
     */
    protected void showDialog() {
        if (mDialog == null) {
            mDialog = new Dialog(this, R.style.TranslucentNoTitleDialog);
            mDialog.setContentView(R.layout.dialog_loading_progress);
            mDialog.setCanceledOnTouchOutside(false);
        }
        mDialog.show();
    }

    /**
     * Depends on showDialog having created the dialog; each task calls showDialog in doQuery
     * before any callback can arrive.
     */
    protected void hideDialog() {
        mDialog.dismiss();
    }

    /**
     * One task object is reused across calls; its doQuery cancels the request it still holds.
     */
    private void startGroupsDetailTask() {
        if (mGroupsDetailTask == null) {
            mGroupsDetailTask = new GroupsDetailTask();
        }
        mGroupsDetailTask.doQuery();
    }

    private void startGroupsDynamicTask() {
        if (mGroupsDynamicTask == null) {
            mGroupsDynamicTask = new GroupsDynamicTask();
        }
        mGroupsDynamicTask.doQuery();
    }

    /**
     * Fetches the group's dynamic list. A success is shown and cached; a failure falls back to the
     * cached JSON without a toast.
     */
    class GroupsDynamicTask extends BaseRequestCallBack {

        protected HttpGetTask mTask;

        @Override
        public void doQuery() {
            if (mTask != null) {
                mTask.cancel();
            }
            showDialog();
            String url = APIActions.ApiApp_GroupsDynamic(String.valueOf(mGroupId), String.valueOf(mGroupOwnerId));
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
            showDynamicResult(jsonObj);
            ChatDatabaseManager.getInstance(getActivity()).writeOneGroupDynamic(mGroupId, jsonObj.toString());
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
            loadGroupDynamic();
            updateUI();
        }

    }

}
