/*
 * Shows an organization's home page for the user id passed in the launching intent. The page is a
 * list whose header holds the organization's names, images and three app tiles, with group entries
 * below the header. initView builds the views and starts three HTTP GET callbacks: organization
 * info, app list and group list. All three query with the shared userId and reuse one loading
 * dialog. Their results fill orgInfo, mAppList and mList, which the click handlers read later, and
 * the info result is also written into the local chat database.
 */
package com.telratra.app.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.adapter.OrganizationHomePageAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.db.entity.Member;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.entity.OrgGroupInfo;
import com.telratra.app.entity.OrganizationInfo;
import com.telratra.app.entity.User;
import com.telratra.app.utils.UIUtils;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.app.widget.NoScrollListView;
import com.telratra.app.widget.ObservableScrollView;
import com.telratra.app.widget.RoundHeadImageView;
import com.telratra.app.helper.GlideHelper;
import com.telratra.app.helper.GotoHelper;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.List;

import org.json.JSONObject;

/**
 * 机构主页
 */

public class OrganizationHomePageOldActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rHeadview;
    private ImageView iv_org_background, iv_gonggao, iv_weishequ, iv_org_group;
    private RoundHeadImageView RIOrgHead;
    private TextView tvSchoolName, tvOrgName, tv_gonggao, tv_weishequ, tv_org_group;
    private Dialog mDialog;
    /**
     * Stays null until OrgInfoTask parses a response. The settings button, the tile clicks and the
     * Member passed to other screens all read it.
     */
    private OrganizationInfo orgInfo = null;
    /**
     * Read from the "intent_extra_user_id" extra. Every request URL and every forwarded intent
     * uses this value.
     */
    private int userId;
    /**
     * Each task object is created once on first use and then reused. Its doQuery cancels the
     * request it still holds before starting a new one.
     */
    private OrgInfoTask orgTask;
    private OrgAppListTask appListTask;
    private OrgGroupListTask groupListTask;
    /**
     * Filled by OrgAppListTask. Entries 0, 1 and 2 back the gonggao, weishequ and org_group tiles
     * in that order.
     */
    private List<ThinApp> mAppList;
    /**
     * Written by both the group list and the dynamic callbacks. The adapter shows this list, and
     * item clicks index into it.
     */
    private List<OrgGroupInfo> mList;
    private OrganizationHomePageAdapter mAdapter;
    private ChatDatabaseManager chatDBM;
    private static final float FADE_LENGTH = 300f;
    /**
     * 滚动控件
     */
    private ObservableScrollView svMain;
    /**
     * 导航栏占位
     */
    private RelativeLayout layoutFiller;

    /**
     * Used as the what value of every scroll message posted to handler.
     */
    private static final int SCOLL_TIME = 3;

    /**
     * 标题栏
     */
    private CustomTitleBar mTitleBar;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };


    @Override
    public void beforeInitView() {
        super.beforeInitView();
    }

    @Override
    public void initIntentParam(Intent intent) {
        if (intent == null) {
            finish();
        }
        // A missing extra yields the default -1. Any id of 0 or below reaches finish().
        userId = intent.getIntExtra("intent_extra_user_id", -1);
        if (userId <= 0) {
            finish();
        }

        // Only OrgInfoTask's result uses this, to store the organization as a member and possibly
        // as a contact.
        chatDBM = ChatDatabaseManager.getInstance(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_orghomepage);

        // api 19 及以上：布局延伸至状态栏下
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The root is no longer padded for the status bar. setViewStatus compensates by adding
            // the status bar height to the title bar margin and to the header heights.
            ViewGroup layoutOrgHome = (ViewGroup) findViewById(R.id.layoutOrgHome);
            layoutOrgHome.setFitsSystemWindows(false);
            layoutOrgHome.setClipToPadding(false);
        }
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so it is not attached to the activity. Its child views are
        // therefore looked up on view rather than through findViewById, and it is shown by adding
        // it as the list header below.
        View view = inflater.inflate(R.layout.activity_orghomepage_headview, null);
        mTitleBar = (CustomTitleBar) findViewById(R.id.page_home_custom_titlebar);
        // Left blank until reFreshHeadView puts the organization's remark here.
        mTitleBar.setCenterTitle("");
        mTitleBar.setBackBtnIcon();
        mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.TRANSPARENCY);
        mTitleBar.setActivity(this);
        mTitleBar.setRightBtnIcon(R.drawable.group_home_page_setting_normal);
        mTitleBar.setRightBtnBackground(R.drawable.selector_btn_blue_bg);
        // If orgInfo has not loaded yet, the settings screen starts without the id and member
        // extras. reFreshHeadView shows this button only when the organization is a friend.
        mTitleBar.setRightBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent settings = new Intent(getActivity(), UserHomePageSettingActivity.class);
                if (orgInfo != null) {
                    Member user = OrganizationInfo.toMember(orgInfo);
                    settings.putExtra("intent_extra_user_id", userId);
                    settings.putExtra("intent_extra_user", user);
                }
                startActivity(settings);
            }
        });
        layoutFiller = (RelativeLayout) findViewById(R.id.layoutFiller);
        svMain = (ObservableScrollView) findViewById(R.id.svMain);

        RelativeLayout rOrgDesc = (RelativeLayout) view.findViewById(R.id.r_org_desc);
        rHeadview = (RelativeLayout) view.findViewById(R.id.r_org_headview);
        iv_org_background = (ImageView) view.findViewById(R.id.iv_org_background);
        RIOrgHead = (RoundHeadImageView) view.findViewById(R.id.ivOrgHead);
        ImageView iv_org_icon = (ImageView) view.findViewById(R.id.iv_org_icon);
        tvSchoolName = (TextView) view.findViewById(R.id.txt_org_school_desc);
        tvOrgName = (TextView) view.findViewById(R.id.txt_org_name);
        LinearLayout l_gonggao = (LinearLayout) view.findViewById(R.id.l_gonggao);
        tv_gonggao = (TextView) view.findViewById(R.id.tv_gonggao);
        tv_gonggao.setGravity(Gravity.CENTER);
        LinearLayout l_weishequ = (LinearLayout) view.findViewById(R.id.l_weishequ);
        tv_weishequ = (TextView) view.findViewById(R.id.tv_weishequ);
        tv_weishequ.setGravity(Gravity.CENTER);
        LinearLayout l_org_group = (LinearLayout) view.findViewById(R.id.l_org_group);
        tv_org_group = (TextView) view.findViewById(R.id.tv_org_group);
        tv_org_group.setGravity(Gravity.CENTER);
        TextView tv_org_more = (TextView) view.findViewById(R.id.tv_org_more);
        tv_org_more.setGravity(Gravity.CENTER);
        LinearLayout l_org_more = (LinearLayout) view.findViewById(R.id.l_org_more);

        iv_gonggao = (ImageView) view.findViewById(R.id.iv_gonggao);
        iv_weishequ = (ImageView) view.findViewById(R.id.iv_weishequ);
        iv_org_group = (ImageView) view.findViewById(R.id.iv_org_group);
        ImageView iv_org_more = (ImageView) view.findViewById(R.id.iv_org_more);
        // All four tiles route to this activity's onClick, which picks the branch by view id.
        l_gonggao.setOnClickListener(this);
        l_weishequ.setOnClickListener(this);
        l_org_group.setOnClickListener(this);
        l_org_more.setOnClickListener(this);

        /**
         *  set scrollViewChanged listener.
         */
        svMain.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView,
                                        int x, int y, int oldx, int oldy) {
                // Each scroll change posts a message with the current scroll Y as arg1. handler's
                // handleMessage only calls super.
                Message getY = new Message();
                getY.what = SCOLL_TIME;
                getY.arg1 = svMain.getScrollY();
                handler.sendMessage(getY);
            }
        });
        NoScrollListView lv_org_content = (NoScrollListView) findViewById(R.id.lv_org_content);
        // The header takes list position 0, so every group item's position is one more than its
        // index in mList.
        lv_org_content.addHeaderView(view);

        mAdapter = new OrganizationHomePageAdapter(getActivity(), this);
        lv_org_content.setAdapter(mAdapter);
        // One ThinApp instance serves every item click. Its link and name are overwritten before
        // it is put into each new intent.
        final ThinApp mApp = new ThinApp();
        lv_org_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 位置 0 为头部视图
                if (position >= 1) {
                    // For example, tapping position 3 opens mList.get(2), whose URL and title are
                    // copied into mApp.
                    OrgGroupInfo orgGroupInfo = mList.get(position - 1);
                    mApp.setLinkUrl(orgGroupInfo.getUrl());
                    mApp.setAppName(orgGroupInfo.getTitle());
                    Intent data = new Intent();
                    data.putExtra("intent_extra_lightapp_obj", mApp);
                    GotoHelper.gotoActivity(getActivity(), data);
                }
            }
        });

        // Each doQuery below also calls showDialog, which reuses this same dialog instance.
        showDialog();
        // The three requests start back to back without waiting for each other, so their results
        // may arrive in any order.
        OrgInfoGetStartTask();
        OrgGetAppListTask();
        OrgGetGroupListTask();

    }

    @Override
    public void setViewStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The top margin equals the status bar height, pushing the title bar below the status
            // bar that the layout now covers.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitleBar.getLayoutParams();
            layoutParams.topMargin = UIUtils.getStatusBarHeight(this);
            mTitleBar.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) rHeadview.getLayoutParams();
            // The status bar height is added to the current height. For example, a 200px header
            // with a 24px status bar becomes 224px, and a second call would grow it again.
            layoutParams1.height = layoutParams1.height + UIUtils.getStatusBarHeight(this);
            rHeadview.setLayoutParams(layoutParams1);

            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) iv_org_background.getLayoutParams();
            layoutParams2.height = layoutParams2.height + UIUtils.getStatusBarHeight(this);
            iv_org_background.setLayoutParams(layoutParams2);

            // The filler only takes the navigation bar height when the device has one. Otherwise
            // it keeps its layout height.
            if (UIUtils.hasNavigationBar(this)) {
                RelativeLayout.LayoutParams lll = (RelativeLayout.LayoutParams) layoutFiller.getLayoutParams();
                lll.height = UIUtils.getNavigationBarHeight(this);
                layoutFiller.setLayoutParams(lll);
            }
        }
        // These title bar settings apply on every API level, outside the KITKAT branch.
        mTitleBar.setBackBtnIcon();
        mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.TRANSPARENCY);
        mTitleBar.setActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // Tile clicks do nothing until the app list has loaded with at least one entry. The three
        // tile cases read entries 0, 1 and 2; a tile whose entry is missing does nothing.
        if (mAppList != null && mAppList.size() > 0) {
            // The same Member is used by both the "##orgGroup" branches and the more tile.
            Member member = OrganizationInfo.toMember(orgInfo);
            switch (v.getId()) {
                // Each tile's entry link chooses a screen. "##chat" opens a chat when the
                // organization is a friend and otherwise the add-friend screen. "##orgGroup" opens
                // the friend group list. Any other link hands the ThinApp itself to GotoHelper.
                case R.id.l_gonggao:
                    if ("##chat".equals(mAppList.get(0).getLinkUrl())) {
                        // When orgInfo has not loaded, this test fails and the add-friend screen
                        // opens with the user id.
                        if (orgInfo != null && orgInfo.getIsFriend()) {
                            intent = new Intent(getActivity(), ChatActivity.class);
                            intent.putExtra("common_intent_extra_base_object", OrganizationInfo.toContact(orgInfo));
                        } else {
                            intent = new Intent(getActivity(), AddFriendActivity.class);
                            intent.putExtra("intent_extra_user_id", userId);
                        }
                        startActivity(intent);
                    } else if ("##orgGroup".equals(mAppList.get(0).getLinkUrl())) {
                        intent = new Intent(getActivity(), FriendGroupListActivity.class);
                        intent.putExtra("intent_extra_user_home_page_Member", member);
                        startActivity(intent);
                    } else {
                        intent = new Intent();
                        intent.putExtra("intent_extra_lightapp_obj", mAppList.get(0));
                        GotoHelper.gotoActivity(getActivity(), intent);
                    }
                    break;
                case R.id.l_weishequ:
                    // For example, with a one-entry app list this tile does nothing and leaves
                    // intent null.
                    if (mAppList.size() < 2) {
                        break;
                    }
                    if ("##chat".equals(mAppList.get(1).getLinkUrl())) {
                        if (orgInfo != null && orgInfo.getIsFriend()) {
                            intent = new Intent(getActivity(), ChatActivity.class);
                            intent.putExtra("common_intent_extra_base_object", OrganizationInfo.toContact(orgInfo));
                        } else {
                            intent = new Intent(getActivity(), AddFriendActivity.class);
                            intent.putExtra("intent_extra_user_id", userId);

                        }
                        startActivity(intent);
                    } else if ("##orgGroup".equals(mAppList.get(1).getLinkUrl())) {
                        intent = new Intent(getActivity(), FriendGroupListActivity.class);
                        intent.putExtra("intent_extra_user_home_page_Member", member);
                        startActivity(intent);
                    } else {
                        intent = new Intent();
                        intent.putExtra("intent_extra_lightapp_obj", mAppList.get(1));
                        GotoHelper.gotoActivity(getActivity(), intent);
                    }
                    break;
                case R.id.l_org_group:
                    // The org_group tile needs a third entry; with two or fewer entries it returns
                    // without action.
                    if (mAppList.size() < 3) {
                        break;
                    }
                    if ("##chat".equals(mAppList.get(2).getLinkUrl())) {
                        if (orgInfo != null && orgInfo.getIsFriend()) {
                            intent = new Intent(getActivity(), ChatActivity.class);
                            intent.putExtra("common_intent_extra_base_object", OrganizationInfo.toContact(orgInfo));
                        } else {
                            intent = new Intent(getActivity(), AddFriendActivity.class);
                            intent.putExtra("intent_extra_user_id", userId);
                        }
                        startActivity(intent);
                    } else if ("##orgGroup".equals(mAppList.get(2).getLinkUrl())) {
                        intent = new Intent(getActivity(), FriendGroupListActivity.class);
                        intent.putExtra("intent_extra_user_home_page_Member", member);
                        startActivity(intent);
                    } else {
                        intent = new Intent();
                        intent.putExtra("intent_extra_lightapp_obj", mAppList.get(2));
                        GotoHelper.gotoActivity(getActivity(), intent);
                    }
                    break;
                // Unlike the three tiles, this one needs no particular entry, only the non-empty
                // list checked above.
                case R.id.l_org_more:
                    intent = new Intent(this, InstitutionHomePageMoreThinAppActivity.class);
                    intent.putExtra("intent_extra_member_obj", member);
                    startActivity(intent);
                    break;
            }
        }
    }

    /**
     * The dialog is created lazily the first time and kept. Touching outside cannot dismiss it.
     */
    private void showDialog() {
        if (mDialog == null) {
            mDialog = new Dialog(this, R.style.TranslucentNoTitleDialog);
            mDialog.setContentView(R.layout.dialog_loading_progress);
            mDialog.setCanceledOnTouchOutside(false);
        }
        mDialog.show();
    }

    /**
     * Calling this before showDialog ever ran does nothing.
     */
    private void hideDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * Calling this again re-runs the query on the same task object.
     */
    private void OrgInfoGetStartTask() {
        if (orgTask == null) {
            orgTask = new OrgInfoTask();
        }
        orgTask.doQuery();
    }

    private void OrgGetAppListTask() {
        if (appListTask == null) {
            appListTask = new OrgAppListTask();
        }
        appListTask.doQuery();
    }

    private void OrgGetGroupListTask() {
        if (groupListTask == null) {
            groupListTask = new OrgGroupListTask();
        }
        groupListTask.doQuery();
    }

    /**
     * Fetches the organization's profile, fills the header from it and stores it as a member and,
     * when allowed, as a contact.
     */
    class OrgInfoTask extends BaseRequestCallBack {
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
        public boolean onSuggestMsg(JsonResponse info) {
            super.onSuggestMsg(info);
            // Both this callback and onError dismiss the shared loading dialog.
            hideDialog();
            return true;
        }

        @Override
        public void onResult(JSONObject response) {
            super.onResult(response);
            LogManager.getInstance().d(TAG, "JSONObject:" + response);
            // When parsing returns null, the else branch shows a warning toast and the header
            // keeps its layout defaults.
            orgInfo = OrganizationInfo.parseJsonObj(getActivity(), response);
            hideDialog();
            if (orgInfo != null) {
                reFreshHeadView(orgInfo);

                Member member = OrganizationInfo.toMember(orgInfo);
                Contact contact = OrganizationInfo.toContact(orgInfo);
                // The member row is always written, then its background is updated separately with
                // the parsed value.
                chatDBM.writeOneMember(member);
                chatDBM.updateOneMemberByBackground(member.getUserId(), member.getBackground());
                // A contact is stored only for another user who is a friend. For example, opening
                // one's own page skips this even when isFriend is true.
                if (member.getUserId() != User.getCurrentUser().getUserId() && member.isFriend()) {
                    chatDBM.writeOneContact(contact);
                    chatDBM.updateOneContactByMenuDefine(contact.getUserId(), contact.getMenuDefine(),contact.getMenuSwitch());
                }
            } else {
                showWarnToast("获取机构信息失败~");
            }

        }

        @Override
        public void onError(int errCode, String errMsg) {
            super.onError(errCode, errMsg);
            // After dismissing the dialog, this logs the code and message and shows the server
            // message as a toast.
            hideDialog();
            LogManager.getInstance().d(TAG, "errCode:" + errCode);
            LogManager.getInstance().d(TAG, "msg:" + errMsg);
            showWarnToast(errMsg);
        }


    }

    /**
     * Requests page 1 with 20 items of the organization's dynamic list. It fills mList and the
     * adapter exactly as OrgGroupListTask does.
     */
    class OrganizationDynamicTask extends BaseRequestCallBack {
        protected HttpGetTask mTask;

        @Override
        public void doQuery() {
            if (mTask != null) {
                mTask.cancel();
            }
            showDialog();
            String url = APIActions.ApiApp_OrganizatDynamic(userId, 1, 20);
            LogManager.getInstance().d(TAG, "url = " + url);
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse info) {
            super.onSuggestMsg(info);
            hideDialog();
            return true;
        }

        @Override
        public void onResult(JSONObject response) {
            super.onResult(response);
            LogManager.getInstance().d(TAG, "JSONObject:" + response);
            // org.json's optJSONArray returns null when "list" is absent or is not an array.
            mList = OrgGroupInfo.parseOrgGroupList(response.optJSONArray("list"));
            // A null or empty result leaves the adapter showing whatever it had before.
            if (mList != null && mList.size() > 0) {
                mAdapter.setData(mList);
                mAdapter.notifyDataSetChanged();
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
     * Loads the organization's app entries that drive the three header tiles.
     */
    class OrgAppListTask extends BaseRequestCallBack {
        protected HttpGetTask mTask;

        @Override
        public void doQuery() {
            if (mTask != null) {
                mTask.cancel();

            }
            showDialog();
            // Only the first page of 20 apps is requested. The tiles use at most the first three.
            String url = APIActions.ApiApp_OrganizationAppList(userId, 1, 20);
            LogManager.getInstance().d(TAG, "url = " + url);
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse info) {
            super.onSuggestMsg(info);
            hideDialog();
            return true;
        }

        @Override
        public void onResult(JSONObject response) {
            // The results path does not call hideDialog. In this task only onSuggestMsg dismisses
            // the dialog.
            super.onResult(response);
            LogManager.getInstance().d(TAG, "JSONObject:" + response);
            // The server's order decides which app lands on which tile and which branch onClick
            // takes.
            mAppList = ThinApp.parseJsonForOrgApps(response);
            if (mAppList != null && mAppList.size() > 0) {
                reFreshAppListView(mAppList);
            } else {
                // An empty app list shows the same warning text as a failed organization info
                // request.
                showWarnToast("获取机构信息失败~");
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
     * Each name text view is shown with its value when non-empty and hidden with GONE when empty
     * or null.
     */
    private void reFreshHeadView(OrganizationInfo orgInfo) {
        if (!TextUtils.isEmpty(orgInfo.getName())) {
            tvSchoolName.setText(orgInfo.getName());
            tvSchoolName.setVisibility(View.VISIBLE);
        } else {
            tvSchoolName.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(orgInfo.getPublicName())) {
            tvOrgName.setText(orgInfo.getPublicName());
            tvOrgName.setVisibility(View.VISIBLE);
        } else {
            tvOrgName.setVisibility(View.GONE);
        }
        // The title set blank in initView is replaced here with the remark.
        mTitleBar.setCenterTitle(orgInfo.getRemark());
        // The second image falls back to the default background drawable.
        GlideHelper.displayImageFromUrl(this, orgInfo.getB(), RIOrgHead.getM_userPhoto());
        GlideHelper.displayImageFromUrl(this, orgInfo.getBg_b(), iv_org_background, R.drawable.org_homebg_defalult);
        // This controls the settings button created in initView, so only friends of the
        // organization can open settings.
        if (orgInfo.getIsFriend()) {
            mTitleBar.displayRightBtn(true);
        } else {
            mTitleBar.displayRightBtn(false);
        }

    }

    /**
     * Tiles map in order: entry 0 to gonggao, 1 to weishequ, 2 to org_group. A tile without an
     * entry keeps its previous content.
     */
    private void reFreshAppListView(List<ThinApp> mAppListt) {
        // get(0) relies on the caller having checked that the list is non-empty, as
        // OrgAppListTask's onResult does.
        tv_gonggao.setText(mAppListt.get(0).getAppName());
        if (mAppListt.size() > 1) {
            tv_weishequ.setText(mAppListt.get(1).getAppName());
        }
        if (mAppListt.size() > 2) {
            tv_org_group.setText(mAppListt.get(2).getAppName());
        }
        // Icons follow the same size checks as the names. For example, a two-entry list sets the
        // gonggao and weishequ icons and leaves org_group untouched.
        GlideHelper.displayImageFromUrl(this, mAppListt.get(0).getPhotoUrl(), iv_gonggao);
        if (mAppListt.size() > 1) {
            GlideHelper.displayImageFromUrl(this, mAppListt.get(1).getPhotoUrl(), iv_weishequ);
        }
        if (mAppListt.size() > 2) {
            GlideHelper.displayImageFromUrl(this, mAppListt.get(2).getPhotoUrl(), iv_org_group);
        }

    }


    /**
     * Fetches page 1 of up to 20 group entries for the list below the header.
     */
    class OrgGroupListTask extends BaseRequestCallBack {
        protected HttpGetTask mTask;

        @Override
        public void doQuery() {
            if (mTask != null) {
                mTask.cancel();
            }
            showDialog();
            String url = APIActions.ApiApp_OrganizationGroupList(userId, 1, 20);
            LogManager.getInstance().d(TAG, "url = " + url);
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse info) {
            super.onSuggestMsg(info);
            hideDialog();
            return true;
        }

        @Override
        public void onResult(JSONObject response) {
            super.onResult(response);
            LogManager.getInstance().d(TAG, "JSONObject:" + response);
            // This replaces mList, so later item clicks index into the new list. The same
            // null-or-empty rule as the dynamic task keeps old data when nothing arrives.
            mList = OrgGroupInfo.parseOrgGroupList(response.optJSONArray("list"));
            if (mList != null && mList.size() > 0) {
                mAdapter.setData(mList);
                mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onError(int errCode, String errMsg) {
            // Errors only log and show the message as a toast; this callback does not dismiss the
            // dialog.
            super.onError(errCode, errMsg);
            LogManager.getInstance().d(TAG, "errCode:" + errCode);
            LogManager.getInstance().d(TAG, "msg:" + errMsg);
            showWarnToast(errMsg);
        }

    }

}
