/*
 * Shows an organization account's home page as three gallery pages (information, head/main feed,
 * and a last slot that is a QR card, chat or add-friend), using the gallery, fragment list and
 * title bar inherited from BaseHomePageActivity. setViewStatus first paints the member and
 * thin-app list cached in the local chat database, then requests the organization info over HTTP.
 * That answer rebuilds mMember and mContact and starts either the province-office requests (top
 * news, apps) or the ordinary ones (dynamic feed, app list, teacher recommendations). Every result
 * is stored in a field, and updateUI pushes all fields into the three fragments. writeLocalData
 * saves the info and app ids on a background thread.
 */
package com.telratra.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.telratra.app.R;
import com.telratra.app.adapter.FancyCoverFlowSampleAdapter;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.db.entity.Member;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.entity.Forum;
import com.telratra.app.entity.OrganizationInfo;
import com.telratra.app.entity.OrganizationRecommend;
import com.telratra.app.entity.User;
import com.telratra.app.entity.Vote;
import com.telratra.app.fragment.BaseOrganizationHomePageFragment;
import com.telratra.app.fragment.OrganizationHomePageInformationFragment;
import com.telratra.app.fragment.OrganizationHomePageMainFragment;
import com.telratra.app.fragment.OrganizationHomePageQrFragment;
import com.telratra.app.utils.ImageUtil;
import com.telratra.app.helper.GlideHelper;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrganizationHomePageActivity extends BaseHomePageActivity implements View.OnClickListener {

    /**
     * Callback for the organization-info request; created once by startOrganizationInformationTask
     * and reused, so a repeated query cancels the HTTP task still in flight.
     */
    private OrganizationInformationTask mGroupsDetailTask;
    /**
     * The four callbacks below follow the same lazy create-and-reuse pattern; which of them run
     * depends on whether the fetched member is a province office organization.
     */
    private OrgTeacherRecommendedTask mOrgTeacherRecommendedTask;
    private OrgAppListTask mOrgAppListTask;
    private ProvinceOrganizationTopNewsTask mProvinceOrganizationTopNewsTask;
    private ProvinceOrganizationAppsTask mProvinceOrganizationAppsTask;

    /**
     * Fetches the dynamic feed for ordinary organizations; its result replaces mDynamicList.
     */
    private OrganizationDynamicTask mOrganizationDynamicTask;

    /**
     * 各个 Fragment
     */
    private OrganizationHomePageInformationFragment mOrganizationHomePageInformationFragment;
    private OrganizationHomePageMainFragment mOrganizationHomePageMainFragment;
    private OrganizationHomePageQrFragment mOrganizationHomePageQrFragment;

    /**
     * 显示的用户
     */
    private Member mMember;
    /**
     * 显示的用户对应的联系人
     */
    private Contact mContact;

    /**
     * Sent as the album activity type extra when the head item opens PhotoActivity.
     */
    public static final int ACTIVITY_TYPE = 53;

    protected boolean mIsStoreData = false;

    /**
     * Obtained in initIntentParam; readLocalData, writeLocalData, onPageResume and the contact
     * helpers read through this or the same singleton, so it must be set before setViewStatus
     * runs.
     */
    private ChatDatabaseManager chatDBM;

    protected boolean mFromQrCode = false;

    private static List<ThinApp> thinAppListCache;
    private static List<ThinApp> dynamicListCache;

    private List<Forum> mForums;

    /**
     * Filled by OrgTeacherRecommendedTask and handed to the information fragment and to the second
     * landing page.
     */
    private List<Member> mTeachers;
    /**
     * The "url" field of the teacher answer; optString yields an empty string when the key is
     * missing.
     */
    private String teacherRecommendedUrl;

    /**
     * Starts null; readLocalData appends the cached apps, and both app-list tasks replace it with
     * the parsed network list.
     */
    private List<ThinApp> mThinAppList;
    private List<Vote> mVotes;
    
    /**
     * Starts empty so the main fragment receives a list before any feed arrives; each feed result
     * swaps in a new list instead of mutating this one.
     */
    private List<ThinApp> mDynamicList = new ArrayList<ThinApp>();
    
    private List<OrganizationRecommend> mOrganizationRecommends;
    
    
    /**
     * Parsed from the info answer in showResult; writeLocalData derives the member, contact,
     * counts and QR string from it.
     */
    private OrganizationInfo orgInfo = null;

    /**
     * Organization account id from the intent; every request URL is built from it, and
     * readLocalData looks up the cached member with it.
     */
    private int userId;
    /**
     * groupCount, schoolCount and qrcodeStr are assigned only inside writeLocalData's thread, so
     * the information fragment sees them after that thread has run and a later updateUI call
     * happens.
     */
    private int groupCount = 0;
    private int schoolCount = 0;
    private String qrcodeStr = "";//二维码


    /**
     * Single loading dialog shared by all requests; whichever request hides it first closes it for
     * the others still running.
     */
    private Dialog mDialog;

    /**
     * Gallery position: 0 information, 1 head/main, 2 the last action slot. Starts at 1 so the
     * head item is selected first.
     */
    private int currentPage = 1;

    private static final int ISBACK = 0x101;

    /**
     * Set when the settings page returns result 8213; onPageResume then reloads the member from
     * the database and redraws.
     */
    private boolean isBackResetView = false;

    /**
     * onGalleryItemClick sets this after handling slot 2, so the next onPageChange to slot 2
     * returns early instead of launching chat or add-friend a second time.
     */
    private boolean isClick = false;//判断事件是否是click引起的

    private int intoFirstPageCount = 0;

    /**
     * True only when the shown account is the current user, as decided in setHeadImageAndBg; then
     * slot 2 shows the QR fragment rather than being reset to 1 on resume.
     */
    private boolean isQrView = false;

    /**
     * Request code for AddFriendActivity; a RESULT_OK reply refetches the organization info.
     */
    public static final int REQUEST_CODE_ADD_FRIEND = 0x105;

    /**
     * Parses the intent before fetching the database manager; handlerParam may already have called
     * finish(), which does not stop this method.
     */
    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
        this.handlerParam(intent);
        chatDBM = ChatDatabaseManager.getInstance(this);
    }

    @Override
    public void beforeInitView() {
        super.beforeInitView();
    }

    /**
     * A missing or non-positive id ends the activity: no extra gives -1, and -1 <= 0 calls
     * finish(). The method keeps running afterwards and still reads the QR flag. A null intent
     * returns early and leaves userId at 0.
     */
    private void handlerParam(Intent intent) {
        if (intent == null) {
            return;
        }

        userId = intent.getIntExtra("intent_extra_user_id", -1);
        if(userId <= 0) {
            finish();
        }

        mFromQrCode = intent.getBooleanExtra(
                "intent_extra_group_home_page_group_frome_qr_code", false);
    }

    @Override
    public void initView() {
        super.initView();
    }

    /**
     * Order matters: the title bar must be set up before updateUI, which returns early without
     * mTitleBar. Cached data is drawn first, and the network answer replaces it later.
     */
    @Override
    public void setViewStatus() {
        super.setViewStatus();
        mTitleBar.setBackBtnIcon();
        mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setRightBtnIcon(R.drawable.set_icon);
        mTitleBar.setCenterTitle(getString(R.string.organization_home_page_setting_title));
        mTitleBar.setActivity(this);
        mTitleBar.setRightBtnOnClickListener(rightOnclick);

        mIsStoreData = true;
        //本地读数据
        readLocalData();
        updateUI();

        startOrganizationInformationTask(); //联网获取数据
    }

    /**
     * Restores the settings button; updateUI calls this for the current user or a friend.
     */
    private void showTitleRightButton() {
        mTitleBar.setRightBtnIcon(R.drawable.set_icon);
        mTitleBar.setRightBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setRightBtnOnClickListener(rightOnclick);
    }

    /**
     * Passing 0 resources and a null listener leaves the right button without icon, background or
     * action.
     */
    private void hideTitleRightButton() {
        mTitleBar.setRightBtnIcon(0);
        mTitleBar.setRightBtnBackground(0);
        mTitleBar.setRightBtnOnClickListener(null);
    }

    /**
     * 开始进入 用户主页 引导页（第一步）
     */
    private void startLandingPageStepOne() {
        boolean isFirstLoadUserHomePage = YibanApplication.getInstance().getAppPreferences().getBoolean("k_first_into_organization_step_one", true);
        if (isFirstLoadUserHomePage) {
            YibanApplication.getInstance().getAppPreferences().edit().putBoolean("k_first_into_organization_step_one", false).commit();
            Intent intent = new Intent(this, OrganizationHomePageLandingStepOneActivity.class);
            intent.putExtra("intent_extra_member_obj", mMember);
            startActivity(intent);
        }
    }

    /**
     * 开始进入 用户主页 引导页（第二步）
     */
    private void startLandingPageStepTwo() {
        // Same one-time pattern as step one, with its own key; it passes the teacher list and the
        // academy count.
        boolean isFirstLoadUserHomePage = YibanApplication.getInstance().getAppPreferences().getBoolean("k_first_into_organization_step_two", true);
        if (isFirstLoadUserHomePage) {
            YibanApplication.getInstance().getAppPreferences().edit().putBoolean("k_first_into_organization_step_two", false).commit();
            Intent intent = new Intent(this, OrganizationHomePageLandingStepTwoActivity.class);
            intent.putExtra("intent_extra_teachers_list", (Serializable) mTeachers);
            intent.putExtra("intent_extra_academy_count",groupCount);
            startActivity(intent);
        }
    }

    /**
     * Result codes are checked per request: 21845 is the settings request sent by rightOnclick.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_ADD_FRIEND:

                if (resultCode == RESULT_OK) {

                    startOrganizationInformationTask();
                }

                break;
            // 从主页设置页返回
            case 21845:
                if (resultCode == RESULT_OK) {
                    // Passes the settings page's success on to this activity's caller and closes
                    // the home page.
                    setResult(RESULT_OK);
                    finish();
                } else if (resultCode == 8213) {
                    // Deferred: the reload happens in onPageResume, not here.
                    isBackResetView = true;
                }
                break;
        }
    }
    
    @Override
    void setFragmentList() {
        if (mOrganizationHomePageInformationFragment == null) {
            mOrganizationHomePageInformationFragment = new OrganizationHomePageInformationFragment();
        }
        if (mOrganizationHomePageMainFragment == null) {
            mOrganizationHomePageMainFragment = new OrganizationHomePageMainFragment();
        }
        if (mOrganizationHomePageQrFragment == null) {
            mOrganizationHomePageQrFragment = new OrganizationHomePageQrFragment();
        }

        mFragments = new ArrayList<Fragment>();
        mFragments.add(mOrganizationHomePageInformationFragment);
        mFragments.add(mOrganizationHomePageMainFragment);
        mFragments.add(mOrganizationHomePageQrFragment);

    }

    @Override
    void onPageChange(int currentPage) {
        Fragment fragment = mFragments.get(currentPage);
        if (currentPage == 2) {
            selectLast(currentPage);
        } else {
            this.currentPage = currentPage;
        }
        addOnScrollListener(((BaseOrganizationHomePageFragment) fragment).getListView());
        if (currentPage == 0) {
            if (mMember != null) {
                mMember.isProvinceOfficeOrganization();
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Cached apps are stored on the member as a comma-separated id string, for example "12,7"
     * reads app 12, then app 7. Ids with no row are skipped. A non-numeric id throws
     * NumberFormatException, which is caught, so the apps read before it are kept.
     */
    private void readLocalData() {
        mMember = chatDBM.readOneMember(userId);
        if (mMember != null) {
            if (mMember.getThinApps() != null) {
                try {
                    // The list is appended to, not cleared, so it is created here only when still
                    // null.
                    if (mThinAppList == null) {
                        mThinAppList = new ArrayList<ThinApp>();
                    }
                    String[] thinAppIds = mMember.getThinApps().split(",");
                    for (int i = 0; i < thinAppIds.length; i++) {
                        ThinApp thinApp = chatDBM.readOneThinApp(Integer.parseInt(thinAppIds[i]));
                        if (thinApp != null) {
                            mThinAppList.add(thinApp);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void storeData() {
        new Thread() {
            @Override
            public void run() {
            }
        }.start();
    }

    /**
     * Returns early without a member or title bar. Otherwise it recomputes the title and right
     * button, rebuilds the cover flow, then copies every current field into each fragment before
     * telling it to redraw.
     */
    private void updateUI() {
        if (mMember == null || mTitleBar == null) {
            return;
        }

        // Both friendship checks here read the database through Contact.isFriend, whereas the
        // displayRightBtn call below relies on the member's own isFriend flag.
        if (User.getCurrentUser().getUserId() == mMember.getUserId() || Contact.isFriend(getActivity(), mMember.getUserId())) {
            showTitleRightButton();
        } else {
            hideTitleRightButton();
        }
        mTitleBar.setCenterTitle(mMember.getPriorinameWithRealAndNick());
        if (mTitleBar != null) {
            mTitleBar.displayRightBtn(mMember.isFriend() || User.getCurrentUser().getUserId() == mMember.getUserId());
        }

        // The cover flow is rebuilt before selecting, so setSelection indexes the fresh three-item
        // list.
        setHeadImageAndBg(currentPage);

        m_cfGallery.setSelection(currentPage);

        if (mOrganizationHomePageInformationFragment != null) {
            mOrganizationHomePageInformationFragment.setMember(mMember);
            mOrganizationHomePageInformationFragment.setTeacherRecommendedUrl(teacherRecommendedUrl);
            mOrganizationHomePageInformationFragment.setTeacherRecommendedList(mTeachers);
            mOrganizationHomePageInformationFragment.setGroupCount(groupCount);
            mOrganizationHomePageInformationFragment.setSchoolCount(schoolCount);
            mOrganizationHomePageInformationFragment.setQrcodeStr(qrcodeStr);
            mOrganizationHomePageInformationFragment.setOrganization(orgInfo);
            mOrganizationHomePageInformationFragment.updateUI();
        }

        if (mOrganizationHomePageMainFragment != null) {
            mOrganizationHomePageMainFragment.setMember(mMember);
            mOrganizationHomePageMainFragment.setDynamicList(mDynamicList);
            mOrganizationHomePageMainFragment.setThinApps(mThinAppList);
            mOrganizationHomePageMainFragment.updateUI();
        }
        if (mOrganizationHomePageQrFragment != null) {
            mOrganizationHomePageQrFragment.setQrView(isQrView);
            mOrganizationHomePageQrFragment.setMember(mMember);
            // The dimension is read in pixels and truncated to int for the QR size.
            mOrganizationHomePageQrFragment.setWidth((int) getResources().getDimension(R.dimen.qr_code_width2));
            mOrganizationHomePageQrFragment.updateUI();
        }

    }

    /**
     * Runs on a new thread and assigns activity fields from there. The contact is written only for
     * another account that is a friend, never for the current user's own page.
     */
    private void writeLocalData() {
        new Thread(new Runnable() {

            @Override
            public void run() {

                if (orgInfo != null) {
                    mMember = OrganizationInfo.toMember(orgInfo);
                    mContact = OrganizationInfo.toContact(orgInfo);
                    groupCount = orgInfo.getGroupCount();
                    schoolCount = orgInfo.getSchoolCount();
                    qrcodeStr = orgInfo.getQrIndex();
                    chatDBM.writeOneMember(mMember);
                    chatDBM.updateOneMemberByBackground(mMember.getUserId(), mMember.getBackground());
                    if (mMember.getUserId() != User.getCurrentUser().getUserId() && mMember.isFriend()) {
                        chatDBM.writeOneContact(mContact);
                        chatDBM.updateOneContactByMenuDefine(mContact.getUserId(), mContact.getMenuDefine(), mContact.getMenuSwitch());
                    }
                }

                // Joins the app ids: apps 12 and 7 give "12,7,", and the substring drops the
                // trailing comma to "12,7", the format readLocalData splits.
                if (mThinAppList != null && mThinAppList.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (ThinApp thinApp : mThinAppList) {
                        sb.append(thinApp.getAppId());
                        sb.append(",");
                    }
                    String str = sb.toString();
                    mMember.setThinApps(str.substring(0, str.length() - 1));
                    for (ThinApp thinApp : mThinAppList) {
                        chatDBM.writeOneThinApp(thinApp);
                    }
                }

            }
        }).start();
    }

    /**
     * mDialog is non-null here because OrganizationInformationTask.doQuery calls showDialog before
     * sending the request. A failed parse (null orgInfo) leaves the previous member and UI
     * untouched.
     */
    private void showResult(JSONObject jsonObj) {
        if (jsonObj == null) {
            return;
        }
        orgInfo = OrganizationInfo.parseJsonObj(this.getActivity(), jsonObj);
        if (mDialog.isShowing()) {
            hideDialog();
        }
        if (orgInfo != null) {
            mMember = OrganizationInfo.toMember(orgInfo);
            mContact = OrganizationInfo.toContact(orgInfo);
            // The branch uses mMember as built from the network answer.
            if (mMember != null && mMember.isProvinceOfficeOrganization()) {
                startProvinceOrganizationTopNewsTask();
                startProvinceOrganizationAppsTask();
            } else {
                startOrganizationDynamicTask();
                startOrgAppListTask();
                startOrgTeacherRecommendedTask();
            }
            
            if (mMember != null) {
                mMember.isProvinceOfficeOrganization();
            }
            updateChange();
            updateUI();
        }

    }

    /**
     * Only the "list" array is read. When it is absent, the previous mDynamicList stays, but
     * updateUI still runs.
     */
    private void showDynamicResult(JSONObject jsonObj) {
        JSONArray thinApps = jsonObj.optJSONArray("list");
        if(thinApps != null) {
            mOrganizationRecommends = OrganizationRecommend.parseOrganizationRecommendList(thinApps);
            mDynamicList = new ArrayList<ThinApp>();
            for (OrganizationRecommend orgRecommend : mOrganizationRecommends) {
                mDynamicList.add(OrganizationRecommend.toThinApp(orgRecommend));
            }
        }
        updateUI();
    }

    /**
     * Province variant of showDynamicResult; it uses the second parser and the context-taking
     * toThinApp overload.
     */
    private void showProvinceOrganizationTopNewsResult(JSONObject jsonObj) {
        JSONArray thinApps = jsonObj.optJSONArray("list");
        if (thinApps != null) {
            mOrganizationRecommends = OrganizationRecommend.parseOrganizationRecommendList2(thinApps);
            mDynamicList = new ArrayList<ThinApp>();
            for (OrganizationRecommend orgRecommend : mOrganizationRecommends) {
                mDynamicList.add(OrganizationRecommend.toThinApp(getActivity(),orgRecommend));
            }
        }
        updateUI();
    }

    /**
     * Joins contact ids with commas, for example ids 5, 9 and 14 give "5,9,14". A null or empty
     * list gives "".
     */
    protected String changeMemberListToIdsString(List<Contact> contacts) {
        String userIdsString = "";
        if (contacts != null && contacts.size() > 0) {
            userIdsString += contacts.get(0).getUserId();
            for (int i = 1; i < contacts.size(); i++) {
                userIdsString += ",";
                userIdsString += contacts.get(i).getUserId();
            }
        }
        return userIdsString;
    }

    /**
     * Copies the locally stored remarks onto each contact with the same user id. Contacts with no
     * local record keep their own remarks.
     */
    protected <T extends Contact> void modifyDataOfContacts(List<T> contacts) {
        if (contacts == null) {
            return;
        }

        for (T contact : contacts) {
            Contact c = ChatDatabaseManager.getInstance(this).readOneContact(contact.getUserId());
            if (c != null) {
                contact.setRemarks(c.getRemarks());
            }
        }
    }

    /**
     * Single-contact form of modifyDataOfContacts; null input returns without a lookup.
     */
    protected void modifyDataOfContact(Contact contact) {
        if (contact == null) {
            return;
        }

        Contact c = ChatDatabaseManager.getInstance(this).readOneContact(contact.getUserId());
        if (c != null) {
            contact.setRemarks(c.getRemarks());
        }

    }

    protected void setMemberCount(int count) {

    }

    /**
     * The dialog is built once and then reused. Touches outside it do not dismiss it, and it is
     * not shown while the activity is finishing.
     */
    protected void showDialog() {
        if (mDialog == null) {
            mDialog = new Dialog(this, R.style.TranslucentNoTitleDialog);
            mDialog.setContentView(R.layout.dialog_loading_progress);
            mDialog.setCanceledOnTouchOutside(false);
        }

        if (!isFinishing()) {
            mDialog.show();
        }
    }

    /**
     * Any exception is swallowed, including the NullPointerException when showDialog has never
     * run.
     */
    protected void hideDialog() {
        try {
            mDialog.dismiss();
        } catch (Exception e) {
        }
    }
    
    /**
     * Each start method lazily creates its callback and calls doQuery; doQuery cancels the
     * callback's previous HTTP task before sending a new one.
     */
    private void startOrganizationInformationTask() {
        if (mGroupsDetailTask == null) {
            mGroupsDetailTask = new OrganizationInformationTask();
        }
        mGroupsDetailTask.doQuery();
    }

    private void startOrganizationDynamicTask() {
        if (mOrganizationDynamicTask == null) {
            mOrganizationDynamicTask = new OrganizationDynamicTask();
        }
        mOrganizationDynamicTask.doQuery();
    }

    private void startProvinceOrganizationTopNewsTask() {
        if (mProvinceOrganizationTopNewsTask == null) {
            mProvinceOrganizationTopNewsTask = new ProvinceOrganizationTopNewsTask();
        }
        mProvinceOrganizationTopNewsTask.doQuery();
    }

    private void startOrgAppListTask() {
        if (mOrgAppListTask == null) {
            mOrgAppListTask = new OrgAppListTask();
        }
        mOrgAppListTask.doQuery();
    }

    private void startProvinceOrganizationAppsTask() {
        if (mProvinceOrganizationAppsTask == null) {
            mProvinceOrganizationAppsTask = new ProvinceOrganizationAppsTask();
        }
        mProvinceOrganizationAppsTask.doQuery();
    }

    private void startOrgTeacherRecommendedTask() {
        if (mOrgTeacherRecommendedTask == null) {
            mOrgTeacherRecommendedTask = new OrgTeacherRecommendedTask();
        }
        mOrgTeacherRecommendedTask.doQuery();
    }

    /**
     * 点击最后一项：二维码名片、聊天或加好友
     *
     * @param currentPage
     */
    private void selectLast(int currentPage) {
        if (isClick) {
            isClick = false;
            return;
        }
        this.currentPage = currentPage;
        if (mMember != null) {
            if (mMember.getUserId() == User.getCurrentUser().getUserId()) {
                m_cfGallery.setSelection(currentPage);
            } else if (Member.isFriend(this.getActivity(), mMember.getUserId())) {
                Intent intent = new Intent(this.getActivity(),
                        ChatActivity.class);
                intent.putExtra("common_intent_extra_base_object", mContact);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this.getActivity(),
                        AddFriendActivity.class);
                intent.putExtra("intent_extra_user_id", userId);
                startActivityForResult(intent, REQUEST_CODE_ADD_FRIEND);
            }
        }
    }

    @Override
    void onGalleryItemClick(int currentPage) {
        if (currentPage == 2) {
            selectLast(currentPage);
            isClick = true;
        } else if (this.currentPage != currentPage) {
            this.currentPage = currentPage;
        } else {
            if (this.currentPage == 1 && mMember != null) {
                // 进入用户头像展示页
                Intent intent = new Intent(this.getActivity(), PhotoActivity.class);
                intent.putExtra("intent_extra_album_photo_activity_type", ACTIVITY_TYPE);

                ArrayList<String> photoThumbnailUrlList = new ArrayList<String>();
                String largeAvatarUrl = mMember.getLargerAvatarUrl();
                // Falls back to the small avatar when no large one exists. If both are empty, the
                // list stays empty and nothing is started.
                if (largeAvatarUrl.length() == 0) {
                    largeAvatarUrl = mMember.getSmallAvatarUrl();
                }
                if (largeAvatarUrl.length() > 0) {
                    photoThumbnailUrlList.add(largeAvatarUrl);
                }
                if (!photoThumbnailUrlList.isEmpty()) {
                    String uri = largeAvatarUrl;
                    // Only the viewer URI is upgraded, for example ".../user/160/..." becomes
                    // ".../user/320/...". The URL lists keep the original string.
                    if (uri.contains("user/160")) {
                        uri = uri.replace("user/160", "user/320");
                    }
                    intent.putExtra("intent_extra_album_photo_index", 0);
                    intent.putExtra("intent_extra_album_photo_uri", uri);
                    intent.putExtra("intent_extra_album_photo_uri_original", uri);
                    intent.putStringArrayListExtra("intent_extra_album_photo_uri_list", photoThumbnailUrlList);
                    intent.putStringArrayListExtra("intent_extra_album_photo_uri_list_original", photoThumbnailUrlList);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onPageResume() {
        if (isBackResetView) {
            isBackResetView = false;
            if ((mMember = chatDBM.readOneMember(userId)) != null) {
                updateUI();
            }
        }

        if (!isQrView && currentPage == 2) {
            currentPage = 1;
            m_cfGallery.setSelection(currentPage);
            setHeadImageAndBg(currentPage);
        }

    }

    /**
     * Builds exactly three cover-flow items: information, avatar with display name, and the last
     * action. A member background gets white icons and a blurred copy of the image, falling back
     * to the unblurred bitmap on OutOfMemoryError. With no background, blue icons are used on the
     * blue_new color. It also sets isQrView.
     */
    private void setHeadImageAndBg(int position) {
        if (mMember == null) {
            return;
        }

        //需要放到集合中的CoverFlow实体
        List<FancyCoverFlowSampleAdapter.CoverFlowImage> coverFlowImages = new ArrayList<FancyCoverFlowSampleAdapter.CoverFlowImage>();
        if (!TextUtils.isEmpty(mMember.getBackground())) {
            //如果用户设置了背景图片 使用用户的
            GlideHelper.displayImageFromUrl(this, mMember.getBackground(),
                    m_ivGalleryBg, new GlideHelper.LoadImageListener() {
                        @Override
                        public void onLoadSuccess(Bitmap backGroundBitmap) {

                            try {
                                Bitmap blurBitmap = ImageUtil.convertToBlur(backGroundBitmap);
                                m_ivGalleryBg.setImageBitmap(blurBitmap);
                            } catch (OutOfMemoryError e) {
                                m_ivGalleryBg.setImageBitmap(backGroundBitmap);
                            }
                        }

                        @Override
                        public void onLoadFailed() {

                        }
                    });

            //设置用户信息和二维码名片都为白色
            if (mMember.isProvinceOfficeOrganization()) {
                coverFlowImages.add(new FancyCoverFlowSampleAdapter.CoverFlowImage(
                        R.drawable.white_small_info_icon, null, getString(R.string.user_home_page_province_office_information)));
            } else {
                coverFlowImages.add(new FancyCoverFlowSampleAdapter.CoverFlowImage(
                        R.drawable.white_small_info_icon, null, getString(R.string.user_home_page_information)));
            }

            coverFlowImages.add(new FancyCoverFlowSampleAdapter.CoverFlowImage(
                    R.drawable.small_org_head_icon, mMember.getSmallAvatarUrl(), getHomeName()));
            if (mMember.getUserId() == User.getCurrentUser().getUserId()) {
                coverFlowImages.add(new FancyCoverFlowSampleAdapter.CoverFlowImage(
                        R.drawable.white_small_qr_icon, null, "二维码名片"));
                isQrView = true;
            } else if (Member.isFriend(this.getActivity(), mMember.getUserId())) {
                coverFlowImages.add(new FancyCoverFlowSampleAdapter.CoverFlowImage(
                        R.drawable.white_chat_icom, null));
                isQrView = false;
            } else {
                coverFlowImages.add(new FancyCoverFlowSampleAdapter.CoverFlowImage(
                        R.drawable.white_add_icon, null));
                isQrView = false;
            }

        } else {
            //用户没有设置背景图 使用默认的蓝色背景和蓝色图标
            m_ivGalleryBg.setBackgroundColor(getResources().getColor(R.color.blue_new));

            if (mMember.isProvinceOfficeOrganization()) {
                coverFlowImages.add(new FancyCoverFlowSampleAdapter.CoverFlowImage(
                        R.drawable.blue_small_info_icon, null, getString(R.string.user_home_page_province_office_information)));
            } else {
                coverFlowImages.add(new FancyCoverFlowSampleAdapter.CoverFlowImage(
                        R.drawable.blue_small_info_icon, null, getString(R.string.user_home_page_information)));
            }
            coverFlowImages.add(new FancyCoverFlowSampleAdapter.CoverFlowImage(
                    R.drawable.small_org_head_icon, mMember.getSmallAvatarUrl(), getHomeName()));

            if (mMember.getUserId() == User.getCurrentUser().getUserId()) {
                coverFlowImages.add(new FancyCoverFlowSampleAdapter.CoverFlowImage(
                        R.drawable.blue_small_qr_icon, null, "二维码名片"));
                isQrView = true;
            } else if (Member.isFriend(this.getActivity(), mMember.getUserId())) {
                coverFlowImages.add(new FancyCoverFlowSampleAdapter.CoverFlowImage(
                        R.drawable.blue_chat_icom, null));
                isQrView = false;
            } else {
                coverFlowImages.add(new FancyCoverFlowSampleAdapter.CoverFlowImage(
                        R.drawable.blue_add_icon, null));
                isQrView = false;
            }
        }

        setImages(coverFlowImages);
    }

    /**
     * The current user, or a friend with a name or remark, sees name plus remark, for example name
     * "A" and remark "B" give "A(B)", and a remark alone gives "(B)". Everyone else sees the
     * nickname or the fixed placeholder.
     */
    private String getHomeName() {
        String name = mMember.getUserName();
        String remarks = mMember.getRemarks();
        String nickName = mMember.getNickName();
        String flowName = "";
        if (User.getCurrentUser().getUserId() == mMember.getUserId() ||
                (mMember.isFriend() && (!TextUtils.isEmpty(name) || !TextUtils.isEmpty(remarks)))) {
            StringBuffer flowNameBuffer = new StringBuffer();
            //是当前用户，或是好友并且有名字或备注，则显示对应的名字（名字(备注)）
            if (!TextUtils.isEmpty(name)) {
                flowNameBuffer.append(name);
            }
            if (!TextUtils.isEmpty(remarks)) {
                flowNameBuffer.append("(");
                flowNameBuffer.append(remarks);
                flowNameBuffer.append(")");
            }
            flowName = flowNameBuffer.toString();
        } else {
            //否则头像下方的名字显示用户昵称
            if (!TextUtils.isEmpty(nickName)) {
                flowName = nickName;
            } else {
                flowName = "暂未设置昵称";
            }
        }
        return flowName;
    }

    @Override
    int getPageType() {
        if (mMember == null) {
            return 3;
        }
        if (mMember.isProvinceOfficeOrganization()) {
            return 31;
        } else {
            return 3;
        }
    }

    /**
     * Opens the settings page under request code 21845, which onActivityResult handles. Member
     * extras are added only once a member is loaded.
     */
    View.OnClickListener rightOnclick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(OrganizationHomePageActivity.this, UserHomePageSettingActivity.class);
            if (mMember != null) {
                intent.putExtra("intent_extra_user_id", mMember.getUserId());
                intent.putExtra("intent_extra_user", mMember);
            }
            startActivityForResult(intent, 21845);
        }
    };
    

    /**
     * Loads the organization info. doQuery cancels any running request, shows the shared dialog
     * and executes an HttpGetTask with this object as its callback; the result or error comes back
     * through onResult or onError.
     */
    class OrganizationInformationTask extends BaseRequestCallBack {
        protected HttpGetTask mTask;

        @Override
        public void doQuery() {
            if (mTask != null) {
                mTask.cancel();
            }
            showDialog();
            String url = APIActions.ApiApp_OrganizationInfo(userId);
            LogManager.getInstance().d(TAG, "url = " + url);

            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse response) {
            super.onSuggestMsg(response);
            Log.d(TAG, response + "");
            return true;
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            hideDialog();
            LogManager.getInstance().d(TAG, "JSONObject:" + jsonObj);

            showResult(jsonObj);
        }

        public void cancel() {
            if (mTask != null) {
                mTask.cancel();
            }
        }

        @Override
        public void onError(int errCode, String errMsg) {
            super.onError(errCode, errMsg);
            hideDialog();
            LogManager.getInstance().e(TAG, errMsg);
            showWarnToast(errMsg);
        }

    }
    
    /**
     * Same request pattern as OrganizationInformationTask, for the dynamic feed, with fixed
     * arguments 1 and 20 in the URL.
     */
    class OrganizationDynamicTask extends BaseRequestCallBack {

        protected HttpGetTask mTask;

        @Override
        public void doQuery() {
            if (mTask != null) {
                mTask.cancel();
            }
            showDialog();
            String url = APIActions.ApiApp_OrganizatDynamic(userId,1,20);
            LogManager.getInstance().d(TAG, "url = " + url);

            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse response) {
            super.onSuggestMsg(response);
            Log.d(TAG, response + "");
            return true;
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            hideDialog();
            LogManager.getInstance().d("", "GroupsMemberListTask jsonObj = " + jsonObj.toString());
            
            showDynamicResult(jsonObj);
        }

        public void cancel() {
            if (mTask != null) {
                mTask.cancel();
            }
        }

        @Override
        public void onError(int errCode, String errMsg) {
            super.onError(errCode, errMsg);
            hideDialog();
            LogManager.getInstance().e(TAG, errMsg);
            showWarnToast(errMsg);
        }

    }

    /**
     * Province counterpart of OrganizationDynamicTask. Its result fills mDynamicList through
     * showProvinceOrganizationTopNewsResult.
     */
    class ProvinceOrganizationTopNewsTask extends BaseRequestCallBack {

        protected HttpGetTask mTask;

        @Override
        public void doQuery() {
            if (mTask != null) {
                mTask.cancel();
            }
            showDialog();
            String url = APIActions.ApiApp_ProvinceOrganizationTopNews(userId);
            LogManager.getInstance().d(TAG, "url = " + url);

            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse response) {
            super.onSuggestMsg(response);
            Log.d(TAG, response + "");
            return true;
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            hideDialog();
            LogManager.getInstance().d("", "GroupsMemberListTask jsonObj = " + jsonObj.toString());

            showProvinceOrganizationTopNewsResult(jsonObj);
        }

        public void cancel() {
            if (mTask != null) {
                mTask.cancel();
            }
        }

        @Override
        public void onError(int errCode, String errMsg) {
            super.onError(errCode, errMsg);
            hideDialog();
            LogManager.getInstance().e(TAG, errMsg);
            showWarnToast(errMsg);
        }

    }

    /**
     * Unlike the info task, this hides the dialog in onSuggestMsg, not in onResult.
     */
    class OrgAppListTask extends BaseRequestCallBack {

        protected HttpGetTask mTask;

        @Override
        public void doQuery() {
            if (mTask != null) {
                mTask.cancel();
            }
            showDialog();
            String url = APIActions.ApiApp_OrganizationAppList(userId,1,20);
            LogManager.getInstance().d(TAG, "url = " + url);

            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse response) {
            super.onSuggestMsg(response);
            hideDialog();
            return true;
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            LogManager.getInstance().d(TAG, "JSONObject:" + jsonObj);
            // The parsed list replaces the cached one. The UI is refreshed only when it is
            // non-empty, but writeLocalData runs either way, which also saves orgInfo and its
            // counts.
            mThinAppList = ThinApp.parseJsonForOrgApps(jsonObj);
            if (mThinAppList != null && mThinAppList.size() > 0) {
                updateUI();
            }
            writeLocalData();
        }

        @Override
        public void onError(int errCode, String errMsg) {
            super.onError(errCode, errMsg);
            LogManager.getInstance().d(TAG, "errCode:" + errCode);
            LogManager.getInstance().d(TAG, "msg:" + errMsg);
            showWarnToast(errMsg);
        }

    }

    /**
     * Province counterpart of OrgAppListTask. It replaces mThinAppList and redraws when the list
     * is non-empty, but nothing is written to the database.
     */
    class ProvinceOrganizationAppsTask extends BaseRequestCallBack {

        protected HttpGetTask mTask;

        @Override
        public void doQuery() {
            if (mTask != null) {
                mTask.cancel();
            }
            showDialog();
            String url = APIActions.ApiApp_ProvinceOrganizationApps(userId);
            LogManager.getInstance().d(TAG, "url = " + url);

            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse response) {
            super.onSuggestMsg(response);
            hideDialog();
            return true;
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            LogManager.getInstance().d(TAG, "JSONObject:" + jsonObj);
            mThinAppList = ThinApp.parseJsonForOrgApps(jsonObj);
            if (mThinAppList != null && mThinAppList.size() > 0) {
                updateUI();
            }

        }

        @Override
        public void onError(int errCode, String errMsg) {
            super.onError(errCode, errMsg);
            LogManager.getInstance().d(TAG, "errCode:" + errCode);
            LogManager.getInstance().d(TAG, "msg:" + errMsg);
            showWarnToast(errMsg);
        }

    }

    /**
     * Loads recommended teachers with fixed arguments 1 and 20. The dialog is hidden in
     * onSuggestMsg.
     */
    class OrgTeacherRecommendedTask extends BaseRequestCallBack {

        protected HttpGetTask mTask;

        @Override
        public void doQuery() {
            if (mTask != null) {
                mTask.cancel();
            }
            showDialog();
            String url = APIActions.ApiApp_OrganizationTeacherRecommendedList(userId,1,20);
            LogManager.getInstance().d(TAG, "url = " + url);

            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse response) {
            super.onSuggestMsg(response);
            hideDialog();
            return true;
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            LogManager.getInstance().d(TAG, "JSONObject:" + jsonObj);
            // The list and the URL are both replaced from this answer. updateUI runs only when at
            // least one teacher was parsed.
            mTeachers = Member.parseJsonForOrgTeacherList(jsonObj);
            teacherRecommendedUrl = jsonObj.optString("url");
            if (mTeachers != null && mTeachers.size() > 0) {
                updateUI();
            }
        }

        @Override
        public void onError(int errCode, String errMsg) {
            super.onError(errCode, errMsg);
            LogManager.getInstance().d(TAG, "errCode:" + errCode);
            LogManager.getInstance().d(TAG, "msg:" + errMsg);
            showWarnToast(errMsg);
        }

    }

}
