/*
 * Runs the app's main screen: a four-page view pager of lazily created fragments, a bottom tab bar
 * and a title bar, plus the background wiring around them. Setup repairs stored chat session
 * records on a worker thread, starts a Wi-Fi check, and optionally runs a version check. It also
 * fetches the user's personal config and the app config, storing the results in preferences.
 * Broadcast receivers for chat messages, group and system events, connectivity and socket status
 * update red-dot tips, refresh the fragments and drive the network banner. Chat messages with
 * poster -1000 also raise a status-bar notification. Message receivers are registered in
 * setViewStatus and removed in onPageDestroy and onDestroy, and the IM service is bound on every
 * onPageResume.
 */
package com.telratra.app.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telratra.app.BroadcastReceiver.PacketRangeBroadcastReceiver;
import com.telratra.app.R;
import com.telratra.app.adapter.AddListAdapter;
import com.telratra.app.adapter.MenuListAdapter;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.ChatMessage;
import com.telratra.app.db.entity.Member;
import com.telratra.app.db.entity.SessionBrief;
import com.telratra.app.db.entity.TalkGroup;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.dialog.NotificationDialog;
import com.telratra.app.entity.User;
import com.telratra.app.entity.Version;
import com.telratra.app.fragment.AggregationFragment;
import com.telratra.app.fragment.ChatListFragment;
import com.telratra.app.fragment.ContactsFragment;
import com.telratra.app.fragment.ExploreFragment;
import com.telratra.app.javascript.interfaces.UnreadDynamicListener;
import com.telratra.app.utils.NetUtil;
import com.telratra.app.utils.StringUtil;
import com.telratra.app.utils.UIUtils;
import com.telratra.app.utils.UMengShare;
import com.telratra.app.utils.YiBanWifiInterface;
import com.telratra.app.utils.YiBanWifiUtil2;
import com.telratra.app.websocket.IMService;
import com.telratra.app.websocket.WebSocketManager;
import com.telratra.app.websocket.YBNotificationMessage;
import com.telratra.app.widget.CreateDialog;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.app.widget.CustomViewPager;
import com.telratra.app.helper.CookieManagerHelper;
import com.telratra.app.helper.GlideHelper;
import com.telratra.app.helper.GotoHelper;
import com.telratra.app.helper.NetWorkHelper;
import com.telratra.app.yiban.helper.SpHelper;
import com.telratra.app.helper.YibanToastHelper;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class HomeActivity extends BaseFragmentActivity implements Handler.Callback {

    /**
     * Pager positions. CustomAdapter.getItem, the tab listener and setTabStyleFromIndex all switch
     * on these values, so they must stay in step with the adapter's page order.
     */
    public static final int INDEX_AGGREGATION = 0;

    public static final int INDEX_CHAT = 1;

    public static final int INDEX_CONTACT = 2;

    public static final int INDEX_EXPLORE = 3;

    /**
     * Action handled by CameraNoPermissionReceiver. It is registered as not exported, so only
     * broadcasts sent from inside the app reach it.
     */
    public static final String ACTION_NO_CAMERA_PERMISSION = "com.telratra.camera.no_permission";

    /**
     * Boolean extra; when onNewIntent sees it set to true, it moves the pager straight to the chat
     * page.
     */
    public static final String FROM_MIPUSH = "from_mipush";

    /**
     * Message code the checkData worker thread posts when it finishes, so handleMessage can
     * refresh the chat list on the main thread.
     */
    private int CHECK_COMPLETED = 0x1001;

    /**
     * Created without an explicit Looper, so it binds to the thread that builds the activity (the
     * main thread), and handleMessage may touch views.
     */
    private Handler mHandler = new Handler(this);

    /**
     * Created on first use by startVersionCheckTask and reused afterwards.
     */
    private VersionCheckTask mCheckTask;

    private ConfigInfoTask mConfigTask;

    private CustomTitleBar m_vTitleBar;

    private LinearLayout page_home_netcontect_status;

    private CustomViewPager m_vpPager;

    private PopupWindow m_pAddWin;

    private PopupWindow m_pMenuWin;

    private ImageButton m_btnYibanTab;

    private ImageButton m_btnChatTab;

    private ImageButton m_btnContactsTab;

    private ImageButton m_btnDiscoverTab;

    private ImageView mIvRedTip;

    private ImageView mIvRedTipChat;

    private ImageView mIvRedTipContacts;

    /**
     * Gate that lets only one version check start at a time. startVersionCheckTask clears it. A
     * non-forced result, an error or onPageResume sets it back to true. After a forced-update
     * result it stays false until the next onPageResume.
     */
    private boolean mSwitch = true;

    private List<String> mAddList;

    private AddListAdapter mAddAdapter;

    private List<String> mMenuList;

    private MenuListAdapter mMenuAdapter;

    enum PopwinMode {
        ADD,
        MENU
    }

    /**
     * Reset to false on every onPageResume.
     */
    private boolean isMenuOpen;

    /**
     * Registered in setViewStatus for the "com.telratra.app" action and unregistered in onDestroy.
     */
    private PacketRangeBroadcastReceiver mPacketReceiver;

    /**
     * Page fragments stay null until CustomAdapter.getItem creates them, so every use outside the
     * adapter checks for null first. CheckSchoolVerified sets this one back to null.
     */
    private AggregationFragment mAggregationNewFragment;

    private ChatListFragment mChatListFragment;

    private ContactsFragment mContactsFragment;

    private ExploreFragment mExploreFragment;

    /**
     * Shared by netReceiver and socketReceiver, and overwritten on every broadcast either one
     * receives.
     */
    private ConnectivityManager connectivityManager;

    /**
     * Asks ActivityManager for the single top task and compares its top activity's class name with
     * the literal "HomeActivity". It returns false when no task is reported. Since API 21 the
     * platform reports only the caller's own tasks.
     */
    public boolean isForegroundRunning() {

        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);

        if (!tasks.isEmpty()) {

            String topTaskActivityName = tasks.get(0).topActivity.getClassName();

            if ("HomeActivity".equals(topTaskActivityName)) {

                return true;

            } else {

                return false;
            }

        }

        return false;

    }

    private NetworkInfo info;

    /**
     * Filter and receiver pair registered in onCreate and unregistered in onDestroy.
     */
    private IntentFilter filterCameraNoPermission = new IntentFilter(ACTION_NO_CAMERA_PERMISSION);

    private CameraNoPermissionReceiver receiverCameraNoPermission = new CameraNoPermissionReceiver();

    /**
     * Asks the server whether the app must update. When exit_update is 1, it opens
     * ApplicationDownloadActivity with the new version's details. Otherwise it reopens the mSwitch
     * gate.
     */
    class VersionCheckTask extends BaseRequestCallBack {

        HttpGetTask mTask;

        @Override
        public void doQuery() {
            super.doQuery();

            String url = APIActions.ApiApp_CheckVersion();

            this.mTask = new HttpGetTask(getActivity(), url, this);
            this.mTask.execute();
        }

        @Override
        public void onResult(JSONObject json) {
            super.onResult(json);
            LogManager.getInstance().d(TAG, json.toString());

            // optInt yields 0 for a missing key, so a response without exit_update counts as no
            // update.
            int exitUpdate = json.optInt("exit_update");
            if (exitUpdate == 1) {
                Version now = Version.getVersionFromJsonObj(json.optJSONObject("version"));
                Intent intent = new Intent(getActivity(), ApplicationDownloadActivity.class);
                intent.putExtra("update_version_code", now.getVersionCode());
                intent.putExtra("update_version", now.getVersion());
                intent.putExtra("update_content", now.getContent());
                intent.putExtra("update_url", now.getUrl());
                // A version state of 1 marks the update as forced; any other state passes false.
                intent.putExtra("update_fouce", now.getState() == 1);
                startActivity(intent);

            } else {
                mSwitch = true;
            }
        }

        @Override
        public void onError(int code, String msg) {
            super.onError(code, msg);
            LogManager.getInstance().e(TAG, msg);
            showWarnToast(msg);
            mSwitch = true;

            // Error code 106 logs the user out in addition to showing the toast.
            if (code == 106)
                YibanApplication.getInstance().logout();
        }

    }

    /**
     * Fetches the current user's personal config and, on success, replaces the current User and
     * caches several of its fields in preferences.
     */
    class ConfigInfoTask extends BaseRequestCallBack {
        protected HttpGetTask mTask;
 
        @Override
        public void doQuery() {
            // Cancels any request still in flight, so only the latest call's response is applied.
            if (this.mTask != null) {
                this.mTask.cancel();
            }
 
            // getCurrentUser() is dereferenced directly, so a current user must already be set
            // when startConfigInfo runs.
            String url = APIActions.ApiApp_V3PersonalConfig("" + User.getCurrentUser().getUserId());

            this.mTask = new HttpGetTask(getActivity(), url, this);
            this.mTask.execute();
        }
 
        @Override
        public void onResult(JSONObject json) {
            super.onResult(json);
            User user = User.getPersonalConfigInfo(json);

            // A null parse result leaves the current user and all cached preferences unchanged.
            if (user != null) {

                User.setCurrentUser(user);
                // Phone and voice URL go to app-wide preferences, while the verify and public
                // flags go to per-user preferences.
                YibanApplication.getInstance().getAppPreferences().edit().putString("user_phone", user.getPhone()).apply();
                YibanApplication.getInstance().getAppPreferences().edit().putString("k_good_voice_url", user.getVoice_app_url()).apply();
                YibanApplication.getInstance().getUserPreferences().edit().putBoolean("user_college_verify", user.isCollegeVerify()).apply();
                YibanApplication.getInstance().getUserPreferences().edit().putBoolean("user_is_public", user.isPublic()).apply();

            }
        }
 
        @Override
        public void onError(int code, String msg) {
            super.onError(code, msg);
            showWarnToast(msg);

            //失败，重新登录
            if(code == 106)
                YibanApplication.getInstance().logout();
        }
 
    }

    private View m_vMask;

    private Button m_btnClose;

    private boolean mDyniamicRefresh = false;

    /**
     * Counts taps on the guide overlay. The first tap shows image 02, the second shows image 03,
     * and the third hides the overlay and turns the guide off.
     */
    private int mNextGuideIndex = 0;

    private ImageView mHomeGuide;

    private ImageView im_loading;

    private ImageView im_socket_loading;

    /**
     * Created in beforeInitView. showNotification adds each notified message to it, so
     * beforeInitView must run before any message arrives.
     */
    private YBNotificationMessage mYBNotificationMessage;

    /**
     * Set only by onPageSelected and starts at 0. The receivers read it to skip a red tip for the
     * page already on screen.
     */
    private int mPageIndex ;

    private Button m_btnRealize;

    /**
     * Serves a fixed four pages. getItem caches each fragment in an activity field so receivers
     * and lifecycle methods can call into it. FragmentPagerAdapter calls getItem only when the
     * fragment manager holds no fragment for that position, so the side effects in cases 1 and 3
     * run at creation time.
     */
    class CustomAdapter extends FragmentPagerAdapter {

        public CustomAdapter(
                FragmentManager fragmentManager) {
            super(fragmentManager);

        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public Fragment getItem(int pageIndex) {
            switch (pageIndex) {
                case 0:
                    if (mAggregationNewFragment == null) {
                        mAggregationNewFragment = new AggregationFragment();
                    }
                    return mAggregationNewFragment;
                case 1:
                    if (mChatListFragment == null) {
                        mChatListFragment = new ChatListFragment();
                    }
                    // Shows the title bar's head image when the chat page's fragment is first
                    // created.
                    m_vTitleBar.getM_RHeadImageView().setVisibility(View.VISIBLE);
                    return mChatListFragment;
                case 2:
                    if (mContactsFragment == null) {
                        mContactsFragment = new ContactsFragment();
                    }
                    return mContactsFragment;
                case 3:
                    if (mExploreFragment == null) {
                        mExploreFragment = new ExploreFragment();
                    }
                    // Hooks the explore fragment's unread listener as soon as that fragment
                    // exists.
                    unreadDynamic();
                    return mExploreFragment;
            }
            // getCount keeps the pager within 0 to 3, so this null return is not reached in normal
            // paging.
            return null;
        }
    }

    /**
     * Handles the instruction mask buttons and taps on the multi-step home guide overlay.
     */
    final View.OnClickListener
            mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.instruct_close_btn:
                    m_vMask.setVisibility(View.GONE);
                    // Writing app_instruct as false keeps refreshMaskView from leaving the mask up
                    // on later resumes.
                    setInstructEnable(false);
                    break;
                case R.id.instruct_realize_btn:
                    Intent realize = new Intent(getActivity(), InstructActivity.class);
                    startActivity(realize);
                    setInstructEnable(false);
                    break;
                case R.id.home_guide:
                    mNextGuideIndex++;
                    if (mNextGuideIndex == 1) {
                        mHomeGuide.setImageResource(R.drawable.home_guide_02);
                    } else if (mNextGuideIndex == 2) {
                        mHomeGuide.setImageResource(R.drawable.home_guide_03);
                    } else {
                        mHomeGuide.setVisibility(View.GONE);
                        // Persists k_home_guide as false so the guide is marked as finished, then
                        // shows the notification dialog.
                        YibanApplication.getInstance().getUserPreferences().edit().putBoolean("k_home_guide", false).apply();
                        NotificationDialog.show(getSupportFragmentManager());
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Title bar actions: the search button opens the search page, and the add-friend button opens
     * SearchFriendActivity.
     */
    final View.OnClickListener
            mOnActionClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.widget_custom_right_btn:
                    toSearchPage();
                    break;
                case R.id.widget_add_friend:
                    Intent intent = new Intent(getActivity(),
                            SearchFriendActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Each tab scrolls the pager smoothly. The tab restyle then happens in onPageSelected, not
     * here.
     */
    final View.OnClickListener
            mOnTabClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.page_home_yiban_tab_btn:
                    m_vpPager.setCurrentItem(INDEX_AGGREGATION, true);
                    break;
                case R.id.page_home_chat_tab_btn:
                    m_vpPager.setCurrentItem(INDEX_CHAT, true);
                    break;
                case R.id.page_home_contacts_tab_btn:
                    m_vpPager.setCurrentItem(INDEX_CONTACT, true);
                    break;
                case R.id.page_home_discover_tab_btn:
                    m_vpPager.setCurrentItem(INDEX_EXPLORE, true);
                    break;
            }
        }
    };

    final ViewPager.OnPageChangeListener
            mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        public void onPageScrollStateChanged(int state) {
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        // The only listener method with a body. It records the page and restyles the tabs for it.
        public void onPageSelected(int pageIndex) {
            mPageIndex = pageIndex;
            setTabStyleFromIndex(pageIndex);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered first thing in onDestroy, so the receiver lives for the
        // whole activity.
        ContextCompat.registerReceiver(this, receiverCameraNoPermission, filterCameraNoPermission,
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // If a single sign-on request is pending, relaunches YiBanSSOActivity with the app id,
        // security token and callback action it stored statically.
        if(YiBanSSOActivity.shouldGotoSSO()){
            Intent intent = new Intent(HomeActivity.this, YiBanSSOActivity.class);
            intent.putExtra("appId",YiBanSSOActivity.appId);
            intent.putExtra("securityToken",YiBanSSOActivity.secToken);
            intent.putExtra("callbackAction",YiBanSSOActivity.callbackAction);
            startActivity(intent);
        }

        // Reloads the saved avatar URL on each resume. An empty value is ignored by setHead.
        setHead(SpHelper.getString("self_avatar_url"));
    }

    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);

        // The Member is read from the activity's launch intent. Any other object type, or no
        // extra, opens nothing.
        Serializable obj = getIntent().getSerializableExtra("common_intent_extra_base_object");
        if (obj instanceof Member) {
            Intent chatIntent = new Intent(HomeActivity.this, ChatActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is added before ChatActivity is started for that member.
            chatIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Member m = (Member) obj;
            chatIntent.putExtra("common_intent_extra_base_object", m);
            startActivity(chatIntent);
        }
    }

    @Override
    public void beforeInitView() {
        super.beforeInitView();
        // checkData does database I/O, so it runs on a plain worker thread. The completion message
        // then returns control to the main thread through mHandler.
        new Thread() {

            @Override
            public void run() {
                checkData();
                // Sent even if checkData failed, because checkData swallows its exceptions.
                mHandler.sendEmptyMessage(CHECK_COMPLETED);
            }

        }.start();

        checkYiBanWifi();
        mYBNotificationMessage = new YBNotificationMessage();
    }

    /**
     * Registers WifiResult, which shows any auth response in a dialog, and then starts the Wi-Fi
     * check.
     */
    public void checkYiBanWifi() {
        YiBanWifiUtil2.getInstance().init(HomeActivity.this, new WifiResult());
        YiBanWifiUtil2.getInstance().startYiBanWifi();
    }

    @Override
    public boolean handleMessage(Message msg) {

        // If the chat fragment has not been created yet, the refresh is skipped, and the fragment
        // loads fresh data when it is built.
        if (msg.what == CHECK_COMPLETED) {
            if (mChatListFragment != null) {
                mChatListFragment.refreshFragment();
            }

        }

        // Returns true for every message, so the Handler treats each one as handled.
        return true;
    }

    /**
     * Repairs stale session records. For each session brief with user kind 3, it loads the talk
     * group with the same target id. If that group exists with a different kind, it rewrites the
     * brief with the group's kind. Example: brief kind 3, group kind 2, so the brief is stored
     * again with kind 2.
     */
    private void checkData() {
        try {
            ChatDatabaseManager databaseManager = ChatDatabaseManager
                    .getInstance(getActivity());

            List<SessionBrief> sessionBriefList = databaseManager
                    .readAllSessionBrief();

            // A null list skips the loop entirely.
            for (int i = 0; sessionBriefList != null && i < sessionBriefList.size(); i++) {
                if (sessionBriefList.get(i).getUserKind() == 3) {
                    TalkGroup talkGroup = databaseManager.readOneTalkGroup(sessionBriefList.get(i).getTargetId());
                    if (talkGroup != null && talkGroup.getUserKind() != 3) {

                        // Rereads the brief by target id and kind 3 rather than reusing the list
                        // entry, then writes it back through the talk-group write path.
                        SessionBrief sessionBrief2 = databaseManager.readOneSessionBrief(sessionBriefList.get(i).getTargetId(), 3);
                        sessionBrief2.setUserKind(talkGroup.getUserKind());
                        databaseManager.writeOneSessionBriefForTalkGroup(sessionBrief2);
                    }
                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * Inflates the layout and looks up every view. setViewStatus, the receivers and the tab
     * styling dereference these fields, so this must run first.
     */
    @Override
    public void initView() {
        UIUtils.initDisplayMetrics(this, getWindowManager(), false);
        setContentView(R.layout.activity_home);
        m_vTitleBar = (CustomTitleBar) findViewById(R.id.page_home_custom_titlebar);
        page_home_netcontect_status = (LinearLayout) findViewById(R.id.page_home_netcontect_status);
        m_vpPager = (CustomViewPager) findViewById(R.id.page_home_custom_viewpager);
        m_btnYibanTab = (ImageButton) findViewById(R.id.page_home_yiban_tab_btn);
        m_btnChatTab = (ImageButton) findViewById(R.id.page_home_chat_tab_btn);
        m_btnContactsTab = (ImageButton) findViewById(R.id.page_home_contacts_tab_btn);
        m_btnDiscoverTab = (ImageButton) findViewById(R.id.page_home_discover_tab_btn);
        mIvRedTip = (ImageView) findViewById(R.id.red_tip);
        mIvRedTipChat = (ImageView) findViewById(R.id.red_tip_chat);
        mIvRedTipContacts = (ImageView) findViewById(R.id.red_tip_contacts);
        mHomeGuide = (ImageView) findViewById(R.id.home_guide);
        m_vMask = findViewById(R.id.instruct_mask_layout);
        m_btnClose = (Button) findViewById(R.id.instruct_close_btn);
        im_loading = (ImageView) findViewById(R.id.im_loading);
        im_socket_loading = (ImageView) findViewById(R.id.im_socket_loading);
        m_btnRealize = (Button) findViewById(R.id.instruct_realize_btn);

    }

    /**
     * Null or empty titles are ignored, so the previous text stays.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            m_vTitleBar.getM_vCenterTitle2().setText(title);
        }
    }

    /**
     * A non-empty URL is saved under self_avatar_url so onResume can reload it, then loaded into
     * the title bar photo with avatar_def as the placeholder.
     */
    public void setHead(String url){
            if (!TextUtils.isEmpty(url)) {
                SpHelper.putString("self_avatar_url", url);
                GlideHelper.displayImageFromUrl(this, url,
                        m_vTitleBar.getM_RHeadImageView().getM_userPhoto(),
                        R.drawable.avatar_def);
            }
    }


    @Override
    public void setViewStatus() {
        super.setViewStatus();

        // These receivers are removed in onPageDestroy and again in onDestroy. Each unregister
        // call catches its own exception, so the second round does no harm.
        this.registerMessageReceiver();

        // Placeholder shown until setHead loads the real avatar.
        m_vTitleBar.getM_RHeadImageView().getM_userPhoto().setImageResource(R.drawable.avatar_def);

        mAddList = Arrays.asList(getResources().getStringArray(
                R.array.action_add_item_list));
        mMenuList = Arrays.asList(getResources().getStringArray(
                R.array.action_menu_item_list));

         m_vTitleBar.displayBaseViewItem1(false);
         m_vTitleBar.displayBaseViewItem2(true);
         m_vTitleBar.setRightBtnIcon2(R.drawable.action_search);
         m_vTitleBar.setRightBtnIcon3(R.drawable.action_add);
        m_vTitleBar.getM_RightBtnAdd().setVisibility(View.VISIBLE);

        CustomAdapter adapter = new CustomAdapter(getSupportFragmentManager());
        // Sets the initial banner state. Later changes come from setViewVisible via the
        // connectivity and socket receivers.
        if (NetUtil.isNetworkConnected(this)) {
            page_home_netcontect_status.setVisibility(View.GONE);
        } else {
            page_home_netcontect_status.setVisibility(View.VISIBLE);
        }

        // A limit of 4 is at least the page count minus one, so every page is created and kept
        // alive once the pager lays out.
        m_vpPager.setOffscreenPageLimit(4);
        m_vpPager.setAdapter(adapter);
        m_vpPager.addOnPageChangeListener(mOnPageChangeListener);
        m_btnYibanTab.setOnClickListener(mOnTabClickListener);
        m_btnChatTab.setOnClickListener(mOnTabClickListener);
        m_btnContactsTab.setOnClickListener(mOnTabClickListener);
        m_btnDiscoverTab.setOnClickListener(mOnTabClickListener);

        m_vTitleBar.setRightBtn2OnClickListener(mOnActionClickListener);
        m_vTitleBar.setRightBtnOnClickListener(mOnActionClickListener);
        m_btnClose.setOnClickListener(mOnClickListener);
        mHomeGuide.setOnClickListener(mOnClickListener);

        m_vTitleBar.getM_RightBtnAdd().setOnClickListener(mOnActionClickListener);
        m_btnRealize.setOnClickListener(mOnClickListener);

        // onPageSelected does not fire for the initial page, so page 0 is styled explicitly.
        setTabStyleFromIndex(INDEX_AGGREGATION);

        if (YibanApplication.isShowUpdateDialog()) {
            startVersionCheckTask();
        }

        // Opens any third-party share page stored in preferences. The stored value is then
        // cleared, so it opens only once.
        gotoThirdPartApplicationSharePage();

        startConfigInfo();

        m_vTitleBar.getM_RHeadImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, UserInfoPageActivity.class);
                startActivity(intent);
            }

        });

        // detect school verification status
        CheckSchoolVerified();



        //初始化，注册广播
        mPacketReceiver = new PacketRangeBroadcastReceiver();
        // Receives broadcasts with the "com.telratra.app" action for PacketRangeBroadcastReceiver.
        IntentFilter filter = new IntentFilter();
        //过滤器过滤哪些广播
        filter.addAction("com.telratra.app");
        ContextCompat.registerReceiver(this, mPacketReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // Shows the notification dialog every time setViewStatus runs, separately from the one
        // shown when the guide finishes.
        NotificationDialog.show(getSupportFragmentManager());

        // get app config
        NetWorkHelper.getAppConfig(APIActions.ApiApp_Config(), new NetWorkHelper.ApiCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {

                // The android object's clear_cache flag wins. The top-level flag is checked only
                // when the android object exists and its own flag is false. Example:
                // {"clear_cache":true} with no android object leaves needClear false and clears no
                // cookies.
                boolean needClear = false;

                String blocklist = "";
                JSONObject androidObject = jsonObject.optJSONObject("android");
                if (androidObject != null) {
                    if (androidObject.optBoolean("clear_cache")) {
                        needClear = true;
                        CookieManagerHelper.clearCookies();
                    } else if (jsonObject.optBoolean("clear_cache")) {
                        needClear = true;
                        CookieManagerHelper.clearCookies();
                    }
                }
                SpHelper.putBoolean("app_clear_cache", needClear);

                // Stores supportSchemes as the text of its JSON array.
                if (jsonObject.has("supportSchemes")) {
                    SpHelper.putString("app_support_scheme",
                            jsonObject.optJSONArray("supportSchemes").toString());
                }

                // True only when the android object exists and either it or the top level sets
                // enableCordova. Example: top-level true with no android object gives false.
                GotoHelper.setFlagCordovaVersion(androidObject != null && (androidObject.optBoolean("enableCordova") || jsonObject.optBoolean("enableCordova")));

                // A non-empty android blocklist wins, and the top-level one is used only when the
                // android one is empty. An empty result keeps the previously stored block_list.
                if (androidObject != null) {
                    if (!TextUtils.isEmpty(androidObject.optString("blocklist"))) {
                        blocklist = androidObject.optString("blocklist");
                    } else if (!TextUtils.isEmpty(jsonObject.optString("blocklist"))) {
                        blocklist = jsonObject.optString("blocklist");
                    }
                }

                if (!TextUtils.isEmpty(blocklist)) {
                    SpHelper.putString("block_list", blocklist);
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                // If the config request fails, it clears cookies and records that the cache was
                // cleared.
                SpHelper.putBoolean("app_clear_cache", true);
                CookieManagerHelper.clearCookies();
            }
        });

        // Lets a FROM_MIPUSH launch intent open the chat page as well. This must come after the
        // adapter is attached to the pager.
        onNewIntent(getIntent());
    }

    /**
     * Uses an AggregationFragment, creating one if the field is null, only to ask whether the
     * school is verified. A true answer is persisted and hides the title bar's school tip. The
     * field is then set to null, and only a later getItem call for page 0 sets it again.
     */
    private void CheckSchoolVerified(){
        if (mAggregationNewFragment == null) {
            mAggregationNewFragment = new AggregationFragment();
        }

        if (mAggregationNewFragment.isSchoolVerified()) {
            YibanApplication.getInstance().getAppPreferences().edit().putBoolean("user_verifystate", true).apply();
            m_vTitleBar.getSchoolRedTip().setVisibility(View.GONE);
        }
        mAggregationNewFragment = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            if (intent.getBooleanExtra(FROM_MIPUSH, false)) {
                m_vpPager.setCurrentItem(1);
            }
        }
    }

    /**
     * 打开第三方应用分享界面
     */
    private void gotoThirdPartApplicationSharePage(){
        // The stored value is the URL to open. An empty value means nothing is pending.
        String urlString =YibanApplication.getInstance().getAppPreferences().getString("k_third_party_application_parameters", "");
        if(TextUtils.isEmpty(urlString))
            return ;
        LogManager.getInstance().e(TAG, "urlString3:" + urlString);
        // Wraps the URL in a ThinApp named with the school_good_voice string, so GotoHelper can
        // route it like any light app.
        ThinApp t = new ThinApp();
        t.setAppName(getString(R.string.school_good_voice));
        t.setLinkUrl(urlString);

        Intent intent = new Intent();
        intent.putExtra("intent_extra_lightapp_obj", t);
        GotoHelper.gotoActivity(getActivity(), intent);

        // Cleared after navigating, so the page opens once per stored value.
        YibanApplication.getInstance().getAppPreferences().edit().putString("k_third_party_application_parameters", "").apply();
    }

    /**
     * 刷新蒙板显示
     */
    private void refreshMaskView(){
        // Only hides the mask, and only once app_instruct has been set to false. The mask is never
        // shown from here.
        if (!isInstructEnable()) {
            m_vMask.setVisibility(View.GONE);
        }
    }

    private void toSearchPage() {
        UMengShare.clickEvent(this, "yb_search");
        // Hides the title bar items before leaving. onPageResume shows them again on return.
        m_vTitleBar.hideViewItem2();
        m_vTitleBar.getM_RightBtnAdd().setVisibility(View.GONE);
        Intent intent = new Intent(this, SearchActivity.class);
        startActivity(intent);
    }

    @Override
    public void onPageResume() {
        // Binds the IM service on every resume. onPageDestroy and onDestroy unbind it.
        this.bindService();
        // 执行刷新遮罩视图
        this.refreshMaskView();

        m_vTitleBar.showViewItem2();
        m_vTitleBar.getM_RightBtnAdd().setVisibility(View.VISIBLE);
        mSwitch = true;
        // Refreshes the explore page's special apps only when that page is on screen.
        if (mExploreFragment != null && mPageIndex == INDEX_EXPLORE) {
            mExploreFragment.setSpecialAppRefresh();
        }

        if(m_vpPager.getCurrentItem()==0){
            m_vTitleBar.getM_RHeadImageView().setVisibility(View.VISIBLE);
        }

        // Clears the contacts tip when no friend, group message or group request counts remain.
        showMenuTipCount();
        isMenuOpen = false;

    }

    /**
     * Reads three pending counters from user preferences. Only when all three are zero does it
     * reset new_apple_menu_request_num and hide the contacts tip. Example: counts 0, 0, 0 with the
     * apple count at 2 resets it to 0. A non-zero count leaves everything as is.
     */
    public void showMenuTipCount() {
        int newFirendReq = YibanApplication.getInstance().getUserPreferences().getInt("new_friend_request_num", 0);
        int newGroupMsg = YibanApplication.getInstance().getUserPreferences().getInt("new_group_message_num", 0);
        int newGroupReq = YibanApplication.getInstance().getUserPreferences().getInt("new_group_request_num", 0);

        int newAppleMRequest = YibanApplication.getInstance().getUserPreferences().getInt("new_apple_menu_request_num", 0);

        if (newAppleMRequest > 0 && (newFirendReq + newGroupMsg + newGroupReq == 0))
            YibanApplication.getInstance().getUserPreferences().edit().putInt("new_apple_menu_request_num", 0).apply();

        if (newFirendReq + newGroupMsg + newGroupReq == 0) {

            showContactsTipCount(false);
        }
    }

    @Override
    public void onPageDestroy() {
        // onDestroy repeats both calls, and their catch blocks absorb the second attempt.
        this.unBindService();
        this.unregisterMessageReceiver();
    }

    @Override
    protected void onDestroy() {
        // These two receivers are unregistered without a try block, so they must have been
        // registered by onCreate and setViewStatus.
        unregisterReceiver(receiverCameraNoPermission);
        //取消广播注册
        unregisterReceiver(mPacketReceiver);
        super.onDestroy();
        // unbindService and unregisterReceiver throw IllegalArgumentException when nothing is
        // bound or registered, and these helpers catch it.
        this.unBindService();
        this.unregisterMessageReceiver();
    }

    /**
     * Attaches a listener that shows the explore red tip when the fragment reports true and hides
     * it otherwise. It does nothing until the explore fragment exists, and runs from getItem and
     * onRestart.
     */
    private void unreadDynamic() {
        if (mExploreFragment != null) {
            mExploreFragment.setUnreadDynamic(new UnreadDynamicListener() {
                @Override
                public void setRead(boolean auto) {
                    if (auto) {
                        mIvRedTip.setVisibility(View.VISIBLE);
                    } else {
                        mIvRedTip.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogManager.getInstance().d("xwz", "onRestart");
        unreadDynamic();
    }

    /**
     * Highlights one of the four tab icons and applies the same blue title bar style for every
     * page. Page-specific side effects: the home page shows the head image, the chat page hides
     * the chat tip, the contacts page hides the contacts and explore tips, and the explore page
     * refreshes its fragment. Values other than 0 to 3 change nothing.
     */
    private void setTabStyleFromIndex(int currentIndex) {
        switch (currentIndex) {

            case INDEX_AGGREGATION:
                m_vMask.setVisibility(View.GONE);
                m_vTitleBar.getM_RHeadImageView().setVisibility(View.VISIBLE);
                m_btnYibanTab.setImageResource(R.drawable.ic_yiban_focus);
                m_btnChatTab.setImageResource(R.drawable.ic_chat);
                m_btnContactsTab.setImageResource(R.drawable.ic_contact);
                m_btnDiscoverTab.setImageResource(R.drawable.ic_discover);

                m_vTitleBar.setBackgroundColor2(CustomTitleBar.ColorType.BLUE_NEW);
                m_vTitleBar.setButtonSelector(R.drawable.selector_btn_blue_bg);
                break;
            case INDEX_CHAT:
                mIvRedTipChat.setVisibility(View.GONE);
                m_btnYibanTab.setImageResource(R.drawable.ic_yiban);
                m_btnChatTab.setImageResource(R.drawable.ic_chat_focus);
                m_btnContactsTab.setImageResource(R.drawable.ic_contact);
                m_btnDiscoverTab.setImageResource(R.drawable.ic_discover);
                m_vTitleBar.setBackgroundColor2(CustomTitleBar.ColorType.BLUE_NEW);
                m_vTitleBar.setButtonSelector(R.drawable.selector_btn_blue_bg);
                break;
            case INDEX_CONTACT:

                mIvRedTipContacts.setVisibility(View.GONE);
                m_vMask.setVisibility(View.GONE);
                if (mIvRedTip.getVisibility() == View.VISIBLE) {
                    mIvRedTip.setVisibility(View.GONE);
                }
                m_btnYibanTab.setImageResource(R.drawable.ic_yiban);
                m_btnChatTab.setImageResource(R.drawable.ic_chat);
                m_btnContactsTab.setImageResource(R.drawable.ic_contact_focus);
                m_btnDiscoverTab.setImageResource(R.drawable.ic_discover);
                m_vTitleBar.setBackgroundColor2(CustomTitleBar.ColorType.BLUE_NEW);
                m_vTitleBar.setButtonSelector(R.drawable.selector_btn_blue_bg);
                break;
            case INDEX_EXPLORE:
                m_vMask.setVisibility(View.GONE);
                m_btnYibanTab.setImageResource(R.drawable.ic_yiban);
                m_btnChatTab.setImageResource(R.drawable.ic_chat);
                m_btnContactsTab.setImageResource(R.drawable.ic_contact);
                m_btnDiscoverTab.setImageResource(R.drawable.ic_discover_focus);
                m_vTitleBar.setBackgroundColor2(CustomTitleBar.ColorType.BLUE_NEW);
                m_vTitleBar.setButtonSelector(R.drawable.selector_btn_blue_bg);
                if (mExploreFragment != null) {
                    // Tells the explore fragment to refresh its dynamic content and special apps
                    // each time that page is selected.
                    mExploreFragment.setDynamicRefresh(true);
                    mExploreFragment.setSpecialAppRefresh();
                }
                break;
        }
    }

    /**
     * Both callbacks are empty. The binding exists only to keep IMService running; with
     * BIND_AUTO_CREATE the service is created if needed and lives while bound.
     */
    public ServiceConnection conn = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {

        }

        public void onServiceDisconnected(ComponentName name) {

        }
    };

    private void bindService() {
        Intent intent = new Intent(this, IMService.class);
        bindService(intent, conn, BIND_AUTO_CREATE);
    }

    private void unBindService() {
        try {
            // conn is set at field initialisation, and the catch absorbs the exception thrown when
            // the service is not bound.
            if (conn != null)
                unbindService(conn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers five receivers, all not exported. System broadcasts such as CONNECTIVITY_ACTION
     * are still delivered to receivers registered that way.
     */
    public void registerMessageReceiver() {

        IntentFilter intentFilter = new IntentFilter("intent_action_get_message");
        ContextCompat.registerReceiver(this, mReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        IntentFilter intentFilter1 = new IntentFilter("intent_action_get_group");
        ContextCompat.registerReceiver(this, mGroupReceiver, intentFilter1, ContextCompat.RECEIVER_NOT_EXPORTED);


        IntentFilter intentFilter2 = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        ContextCompat.registerReceiver(this, netReceiver, intentFilter2, ContextCompat.RECEIVER_NOT_EXPORTED);

        IntentFilter intentFilter3 = new IntentFilter("intent_action_get_system_request");
        ContextCompat.registerReceiver(this, mSysReceiver, intentFilter3, ContextCompat.RECEIVER_NOT_EXPORTED);

        IntentFilter socketFilter = new IntentFilter("intent_action_socket_status");
        ContextCompat.registerReceiver(this, socketReceiver, socketFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Each receiver has its own try block, so a failure on one still unregisters the rest.
     */
    public void unregisterMessageReceiver() {
        try {
            unregisterReceiver(mReceiver);
        } catch (Exception e) {

            e.printStackTrace();
        }

        try {
            unregisterReceiver(mGroupReceiver);
        } catch (Exception e) {

            e.printStackTrace();
        }

        try {
            unregisterReceiver(netReceiver);
        } catch (Exception e) {

            e.printStackTrace();
        }

        try {
            unregisterReceiver(mSysReceiver);
        } catch (Exception e) {

            e.printStackTrace();
        }

        try {
            unregisterReceiver(socketReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * true shows the chat red dot and false hides it.
     */
    public void showChatTipCount(boolean showTipCount) {

        if (!showTipCount) {
            mIvRedTipChat.setVisibility(View.GONE);
        } else {
            mIvRedTipChat.setVisibility(View.VISIBLE);
        }
    }

    public void showContactsTipCount(boolean showTipCount) {

        if (!showTipCount) {
            mIvRedTipContacts.setVisibility(View.GONE);
        } else {
            mIvRedTipContacts.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles system requests. Friend request or accept events flag the contacts tab and refresh
     * contacts. Group membership and group system-message events flag the chat tab and refresh the
     * chat list. Friend or group info changes only refresh the chat list. If the target fragment
     * is null, neither the tip nor the refresh happens.
     */
    private BroadcastReceiver mSysReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || !"intent_action_get_system_request".equals(intent.getAction()))
                return;
            //新朋友
            String operateFriend = intent.getStringExtra("new_friend_action");
            if (!StringUtil.isEmpty(operateFriend)) {
                if (operateFriend.equals("request") || operateFriend.equals("accept")) {
                    if (isMenuOpen) {

                    }
                    if (mContactsFragment == null) ;
                    else {
                        // No red tip for the page already on screen, which is index 2 here and
                        // index 1 in the group branch below.
                        if (mPageIndex != 2) {
                            mIvRedTipContacts.setVisibility(View.VISIBLE);
                        }
                        mContactsFragment.refreshFragment();
                    }
                }
            }
            //群聊老师群讨论组变化
            if (!StringUtil.isEmpty(operateFriend)) {
                if (operateFriend.equals("GMemberAdd") || operateFriend.equals("GMemberRemove") || operateFriend.equals("GCreaterChange") || operateFriend.equals("groupKick") || operateFriend.equals(
                        "sendSysMessageToGroup")) {
                    if (mChatListFragment == null) ;
                    else {
                        if (mPageIndex != 1) {
                            mIvRedTipChat.setVisibility(View.VISIBLE);
                        }
                        mChatListFragment.refreshFragment();
                    }
                }
            }

            //群聊変化 组名变化头像变化
            String groupChange = intent.getStringExtra("change_info_action");

            // Info changes refresh the chat list but never set a red tip.
            if (!TextUtils.isEmpty(groupChange)) {
                if (groupChange.equals("FInfoChange")||groupChange.equals("GInfoChange")) {

                    if (mChatListFragment == null) ;
                    else {
                        mChatListFragment.refreshFragment();
                    }
                }
            }
        }
    };
    /**
     * Reads a ChatMessage from the common extra and ignores broadcasts without one. An order of
     * "dis", in any case, only shows the message text as a toast. All others go to handlerMessage.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            ChatMessage message = (ChatMessage) intent
                    .getSerializableExtra("common_intent_extra_base_object");
            if (message == null) {
                return;
            }
            if (message.getOrder().equalsIgnoreCase("dis")) {
                showToast(message.getMsg());
            } else {
                handlerMessage(message);
            }
        }
    };

    /**
     * Every group broadcast refreshes the chat list, whatever its extras.
     */
    private BroadcastReceiver mGroupReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            handlerMessage();
        }
    };

    /**
     * Records network availability in the static WebSocketManager.isAvailable flag, reloads the
     * home page's images when a network is available, and then updates the banner.
     */
    private BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                Log.d("mark", "网络状态已经改变");
                connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                info = connectivityManager.getActiveNetworkInfo();
                if (info != null && info.isAvailable()) {
                    String name = info.getTypeName();
                    Log.d("mark", "当前网络名称：" + name);
                    WebSocketManager.isAvailable = true;
                    if (mAggregationNewFragment != null) {
                        mAggregationNewFragment.reloadImage();
                    }
                } else {
                    Log.d("mark", "没有可用网络");
                    WebSocketManager.isAvailable = false;
                }
                setViewVisible();
            }

        }
    };

    /**
     * Sets WebSocketManager.isSocketConnected from whether an active network is available, reading
     * no extras from the broadcast, and then updates the banner.
     */
    private BroadcastReceiver socketReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("intent_action_socket_status")) {
                Log.d("mark", "socket状态广播");
                connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                info = connectivityManager.getActiveNetworkInfo();
                if (info != null && info.isAvailable()) {
                    String name = info.getTypeName();
                    WebSocketManager.isSocketConnected = true;
                    Log.d("mark", "当前网络名称：" + name);
                } else {
                    WebSocketManager.isSocketConnected = false;
                }
                setViewVisible();
            }
        }
    };

    /**
     * Three banner states, checked in order: no network shows the plain loading image; a network
     * without a socket shows the animated socket spinner; both present hide the banner.
     */
    private void setViewVisible() {
        if (!WebSocketManager.isAvailable) {
            page_home_netcontect_status.setVisibility(View.VISIBLE);
            im_loading.setVisibility(View.VISIBLE);
            im_socket_loading.setVisibility(View.GONE);
        } else if (!WebSocketManager.isSocketConnected) {
            page_home_netcontect_status.setVisibility(View.VISIBLE);
            im_loading.setVisibility(View.GONE);
            im_socket_loading.setVisibility(View.VISIBLE);
            im_socket_loading.setImageResource(R.drawable.network_progressbar);
            // The cast requires network_progressbar to be an animation-list drawable.
            AnimationDrawable anim = (AnimationDrawable) im_socket_loading.getDrawable();
            anim.start();
        } else {
            page_home_netcontect_status.setVisibility(View.GONE);
        }
    }

    /**
     * Poster -1000 also raises a status-bar notification. Then, as for group events, it sets the
     * chat tip unless the chat page is showing and refreshes the list if that fragment exists.
     */
    public void handlerMessage(ChatMessage message) {
        if (message.getPoster() == -1000) {
            showNotification(message);
        }
        message.getUserKind();
        if (mChatListFragment == null) ;
        else {
            if (mPageIndex != 1) {
                mIvRedTipChat.setVisibility(View.VISIBLE);
            }
            mChatListFragment.refreshFragment();

        }
    }

    public void handlerMessage() {
        // Refresh only; no red tip is set for group broadcasts.
        if (mChatListFragment == null) ;
        else {
            mChatListFragment.refreshFragment();
        }
    }


    /**
     * Persists app_instruct as false, the value both callers pass.
     */
    private void setInstructEnable(boolean isEnable) {
        YibanApplication.getInstance().getAppPreferences().edit().putBoolean("app_instruct", false).apply();
    }

    /**
     * Defaults to true until setInstructEnable has run once.
     */
    private boolean isInstructEnable() {
        return YibanApplication.getInstance().getAppPreferences().getBoolean("app_instruct", true);
    }

    @Override
    public void onPagePause() {

    }

    @Override
    public void onBackPressed() {
        // Back sends the user to the launcher instead of finishing, and super is not called, so
        // this activity stays in its task.
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addCategory(Intent.CATEGORY_HOME);
        startActivity(i);
    }

    /**
     * 版本更新提示
     */
    private void startVersionCheckTask() {
        // Skips the check while one is running. The task is built once, and the gate is closed
        // before the request starts.
        if (mSwitch) {
            if (mCheckTask == null)
                mCheckTask = new VersionCheckTask();
            mSwitch = false;
            mCheckTask.doQuery();
        }

    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    /**
     * 从服务器获取当前用户 config信息
     */
    void startConfigInfo(){
        // Reuses one task. Its doQuery cancels any earlier request before starting a new one.
        if(mConfigTask == null)
            mConfigTask = new ConfigInfoTask();
        mConfigTask.doQuery();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Guards against the title bar not yet being looked up, then hides the school tip once
        // user_verifystate has been stored as true.
        if(m_vTitleBar!=null) {
            if(YibanApplication.getInstance().getAppPreferences().getBoolean("user_verifystate",false))
                m_vTitleBar.getSchoolRedTip().setVisibility(View.GONE);
        }
    }

    public CustomViewPager getM_vpPager() {
        return m_vpPager;
    }

    /**
     * Message types 529, 530 and 531 follow the main_notify_alert setting, which defaults to true.
     * Every other type returns false.
     */
    private boolean isNotifyAlert(ChatMessage message) {
        if (message.getType() == 531) {
            return YibanApplication.getInstance().getAppPreferences().getBoolean("main_notify_alert", true);
        }
        if (message.getType() == 530) {
            return YibanApplication.getInstance().getAppPreferences().getBoolean("main_notify_alert", true);
        } else if (message.getType() == 529) {
            return YibanApplication.getInstance().getAppPreferences().getBoolean("main_notify_alert", true);
        }
        return false;
    }

    /**
     * The mirror of isNotifyAlert: types 529, 530 and 531 return false, and every other type
     * follows main_msg_alert, which defaults to true.
     */
    private boolean isReceiveMessage(ChatMessage message) {
        if (message.getType() == 531) {
            return false;
        }
        if (message.getType() == 530) {
            return false;
        } else if (message.getType() == 529) {
            return false;
        }
        return YibanApplication.getInstance().getAppPreferences().getBoolean("main_msg_alert", true);
    }

    private boolean isSound() {
        // Defaults to true, so sound plays until the user turns it off.
        return YibanApplication.getInstance().getAppPreferences().getBoolean("main_sound_alert", true);
    }

    private boolean isVibrate() {
        return YibanApplication.getInstance().getAppPreferences().getBoolean("main_vibrate_alert", true);
    }


    /**
     * inKeyguardRestrictedInputMode reports whether the keyguard currently restricts input. The
     * result is also printed to standard output.
     */
    public static boolean isScreenLocked(Context c) {

        android.app.KeyguardManager mKeyguardManager = (KeyguardManager) c
                .getSystemService(Context.KEYGUARD_SERVICE);

        boolean isPin = mKeyguardManager.inKeyguardRestrictedInputMode();

        System.out.println("isScreenLocked=" + isPin);

        return isPin;


    }

    private void showNotification(ChatMessage message) {
        if (message == null) {
            return;
        }
        Activity context = getActivity();

        // No notification while this activity is reported in front and the screen is unlocked.
        if (isForegroundRunning() && !isScreenLocked(context)) {
            return;
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Builds the notification through the legacy public fields. The sound and vibrate defaults
        // depend on preferences, while lights and auto-cancel are always added.
        Notification notification = new Notification();

        notification.icon = R.drawable.yiban_icon;
        notification.tickerText = message.getNotificationContent(context);

        notification.when = System.currentTimeMillis();

        if (isSound()) {
            notification.defaults |= Notification.DEFAULT_SOUND;
        }

        if (isVibrate()) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }

        notification.defaults |= Notification.DEFAULT_LIGHTS;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.audioStreamType = Notification.STREAM_DEFAULT;

        // Tapping sends an immutable broadcast with ACTION_NEW_YIBAN_MESSAGE carrying the message.
        // Request code 0 is used for every such intent.
        Intent boardcast = new Intent(ACTION_NEW_YIBAN_MESSAGE);

        boardcast.putExtra("common_intent_extra_base_object", message);
        notification.contentIntent = PendingIntent.getBroadcast(context, 0,
                boardcast, PendingIntent.FLAG_IMMUTABLE);

        mYBNotificationMessage.addChatMessage(message);

        // Always uses id 1 and cancels first, so at most one of these notifications is shown at a
        // time. Failures from notify are caught and printed.
        notificationManager.cancel(1);
        try {
            notificationManager.notify(1, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static final String ACTION_NEW_YIBAN_MESSAGE = "com.telratra.app.NEW_YIBAN_MESSAGE";


    /**
     * Shows the Wi-Fi auth response in a non-cancelable dialog whose single button dismisses it.
     */
    private class WifiResult implements YiBanWifiInterface {

        @Override
        public void onAuthResult(String responseStr) {

            final CreateDialog wifiDialog = new CreateDialog(HomeActivity.this);
            wifiDialog.setMessage(responseStr);

            wifiDialog.setPositiveText(HomeActivity.this.getResources().getString(R.string.wifi_ok));

            wifiDialog.setPositiveButton(new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            wifiDialog.destoryDialog();

                        }
                    }
            );
            wifiDialog.initDialogNoCancel();
            wifiDialog.showDialog();
        }
    }


    public class CameraNoPermissionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Checks the action again before showing the toast, since any intent delivered here
            // reaches onReceive.
            if (action != null && action.equals(ACTION_NO_CAMERA_PERMISSION)) {
                YibanToastHelper.infoToast(TOAST_NO_PERMISSION);
            }
        }

    }

    /**
     * Text of the toast shown by CameraNoPermissionReceiver.
     */
    private static final String TOAST_NO_PERMISSION = "请开启摄像头权限";

}
