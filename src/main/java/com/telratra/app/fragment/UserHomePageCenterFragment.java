/*
 * Builds a member's home page centre: a header grid showing up to four of the member's thin apps,
 * a list of the member's dynamic posts fetched in pages of ten, and a footer button that opens the
 * full post list. The usual order is setUserId, then onCreateView, initView and setViewStatus,
 * which show the member and thin apps cached in ChatDatabaseManager; setThinAppList then stores
 * fresh apps and starts DiscoverListTask, whose onResult stores the posts and calls setView to
 * toggle the header, footer and empty layouts and rebind the list adapter. Two volatile flags hold
 * back the background database write and the empty-state check until both apps and posts have
 * loaded. Tapping a post opens its detail screen, and a result code of 2 removes that post from
 * the list.
 */
package com.telratra.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.telratra.app.R;
import com.telratra.app.activity.AbstractBaseFragmentActivity;
import com.telratra.app.activity.AddFriendActivity;
import com.telratra.app.activity.BaseHomePageActivity;
import com.telratra.app.activity.ChatActivity;
import com.telratra.app.activity.CloudDiskActivity;
import com.telratra.app.activity.DynamicDetailActivity;
import com.telratra.app.activity.FriendGroupListActivity;
import com.telratra.app.activity.MyDynamicActivity;
import com.telratra.app.activity.UserHomePageMoreThinAppActivity;
import com.telratra.app.adapter.HomePageLimitedThinAppListAdapter;
import com.telratra.app.adapter.UserPageCenterAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.db.entity.Member;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.dynamic.bean.CircleInfo;
import com.telratra.app.entity.User;
import com.telratra.app.utils.PermissionUtil;
import com.telratra.app.helper.GotoHelper;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserHomePageCenterFragment extends BaseFragment implements
        View.OnClickListener{
    public static final String TAG = "UserHomePageCenterFragment";
    /**
     * Most thin apps shown in the header grid; a longer list is cut to this size and flagged as
     * having more.
     */
    public static final int THIN_APP_LIMIT_COUNT = 4;
    /**
     * Request code for the post detail screen, checked again in onActivityResult before a removal
     * is applied.
     */
    public static final int DETAIL_MODIFY_REQUEST_CODE = 2;
    /**
     * Wraps the thin-app grid; setThinAppView shows it only when there is at least one app, and
     * setView reads its visibility.
     */
    private LinearLayout headLayout;
    /**
     * Wraps the more-posts button; setView hides it unless a full page of posts is loaded and the
     * viewer is this member or a friend.
     */
    private LinearLayout footLayout;
    private LinearLayout noneInfoLayout;
    private UserPageCenterAdapter mUserHomePageCenterAdapter;
    private ListView mUserHomePageCenterLV;
    /**
     * Id of the member whose page this is, used for the cached member lookup and in the post list
     * URL.
     */
    private int mUserId;
    /**
     * Replaced by the database copy in readLocalData, so a member passed to setMember is
     * overwritten if setViewStatus runs afterwards; it is sent as an extra to the chat, group and
     * more-apps screens.
     */
    private Member mMember;
    private DiscoverListTask mDiscoverListTask;
    private List<ThinApp> mThinAppList;
    private List<CircleInfo> mDiscoverList;
    private PullToRefreshGridView mPullToRefreshGridView;
    private HomePageLimitedThinAppListAdapter mHomePageLimitedThinAppListAdapter;
    private LayoutInflater mInflater;
    private ChatDatabaseManager chatDBM;
    /**
     * Page size sent to the post list API; setView also uses it to judge whether another page may
     * exist.
     */
    private static final int PAGE_NUM = 10;
    // 轻应用和动态都加载完成后才写入本地数据库
    private volatile boolean isLoadThinApps = false , isLoadDiscovers = false;

    private int setListsCalledCount = 0;

    /**
     * Static, so it is shared by every instance: onItemClick sets it to the tapped post's list
     * index and onActivityResult removes the post at that index.
     */
    public static  int modifyItemPos = -1 ;

    public void setUserId(int userId) {
        this.mUserId = userId;
    }

    public void setMember(Member member) {
        this.mMember = member;
    }

    /**
     * Marks apps as loaded, then writes to the database only if posts had already loaded; it then
     * asks for the first page of posts, where 0 means replace rather than append.
     */
    public void setThinAppList(List<ThinApp> thinApps) {
        this.mThinAppList = thinApps;
        isLoadThinApps = true;
        writeLocalData();
        startDiscoverListTask(0);
    }

    /**
     * Stores the reference as given; a null list is handled by setView as having no posts.
     */
    public void setDiscoverList(List<CircleInfo> discovers) {
        try {
            this.mDiscoverList = discovers;
        } catch (Exception e) {
            this.mDiscoverList = null;
        }
    }

    public ListView getListView() {
        return mUserHomePageCenterLV;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Cached for getHeadView and getFootView, so those may only run after this method.
        mInflater=LayoutInflater.from(getActivity());
        mContentView = inflater
                .inflate(R.layout.fragment_user_home_page_center, container,
                false);
        return mContentView;
    }

    public View getHeadView() {
        // Inflated without a parent; caches the header layout and the grid that setViewStatus
        // configures later.
        View headView=mInflater.inflate(R.layout.item_list_user_home_page_center_head, null);
        headLayout = (LinearLayout) headView.findViewById(R.id.head_layout);
        mPullToRefreshGridView = (PullToRefreshGridView) headView
                .findViewById(R.id.pull_gridview);
        return headView;
    }

    public View getFootView() {
        View footView=mInflater.inflate(R.layout.item_list_user_home_page_center_foot, null);
        footLayout = (LinearLayout) footView.findViewById(R.id.foot_layout);
        Button more_dynamic_btn = (Button) footView
                .findViewById(R.id.more_dynamic_btn);
        // The fragment handles the footer button in onClick by checking the view id.
        more_dynamic_btn.setOnClickListener(this);
        return footView;
    }

    @Override
    public void initView() {
        super.initView();
        noneInfoLayout =  (LinearLayout) mContentView.findViewById(R.id.none_info_layout);
        mUserHomePageCenterLV = (ListView) mContentView.findViewById(R.id.user_home_page_center_lv);
        // Header and footer are added here, while the adapter is not attached until setView calls
        // setAdapter.
        mUserHomePageCenterLV.addHeaderView(getHeadView(),null,true);
        mUserHomePageCenterLV.addFooterView(getFootView(),null,true);
        mUserHomePageCenterAdapter =new UserPageCenterAdapter(getActivity());
        mUserHomePageCenterLV.setOnItemClickListener(listOnIntemClick);
        // Only host activities of this type receive the list for their scroll handling.
        if(getActivity() instanceof BaseHomePageActivity){
            ((BaseHomePageActivity)getActivity()).addOnScrollListener(mUserHomePageCenterLV);
        }
        chatDBM = ChatDatabaseManager.getInstance(getActivity());
        // Both lists start empty so readLocalData can append cached apps into them.
        mThinAppList = new ArrayList<ThinApp>();
        mDiscoverList = new ArrayList<CircleInfo>();
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();
        mHomePageLimitedThinAppListAdapter =  new HomePageLimitedThinAppListAdapter(
                getActivity());
        // The grid adapter gets the same limit that setThinAppView uses when cutting the list.
        mHomePageLimitedThinAppListAdapter.setLimitedCount(THIN_APP_LIMIT_COUNT);
        mHomePageLimitedThinAppListAdapter.setOnThinAppClickListener(mOnThinAppClickListener);
        mPullToRefreshGridView
        .setAdapter(mHomePageLimitedThinAppListAdapter);
        // Pull-to-refresh is turned off, so the grid behaves as a plain grid inside the header.
        mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
        mPullToRefreshGridView.setShowIndicator(false);
        // Cached data is read first so setView can show it before any network result arrives.
        readLocalData();
        setView();
        if (mUserHomePageCenterAdapter != null) {
            mUserHomePageCenterAdapter.setData(mDiscoverList);
            mUserHomePageCenterAdapter.notifyDataSetChanged();
        }
    }

    private void readLocalData() {
        try {
            mMember = chatDBM.readOneMember(mUserId);
            if(mMember!=null){
                if(mMember.getThinApps()!=null){
                    // Thin app ids are stored as one comma-separated string, e.g. "3,7" reads apps
                    // 3 and 7 and skips any id with no saved row; a non-numeric part such as an
                    // empty string throws, and the catch below ends the loop while keeping the
                    // apps already added.
                    String[] thinAppIds=mMember.getThinApps().split(",");
                    for (int i = 0; i < thinAppIds.length; i++) {
                      ThinApp thinApp=chatDBM.readOneThinApp(Integer.parseInt(thinAppIds[i]));
                      if(thinApp!=null)
                      {
                          mThinAppList.add(thinApp);
                      }
                    }
                }
            } 
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void writeLocalData() {
        if (isLoadDiscovers && isLoadThinApps) {
            // The database writes run on a new background thread, reading the fields as they stand
            // when the thread runs.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (mDiscoverList != null && mDiscoverList.size() > 0) {
                        StringBuilder discoverListSb = new StringBuilder();
                        for (CircleInfo discover : mDiscoverList) {
                            // Ids are joined with a trailing comma that is cut off below, e.g.
                            // posts 5 and 9 give "5,9," and then "5,9".
                            discoverListSb.append(discover.getId()).append(",");
                        }
                        String discoverString = discoverListSb.toString();
                        if (mMember != null) {
                            mMember.setDiscoverList(discoverString.substring(0,
                                    discoverString.length() - 1));
                        }
                    }
                    try {
                        if (mMember != null) {
                            // For user kind 12 the public name is saved as the nickname.
                            if (mMember.getUserkind() == 12)
                                mMember.setNickName(
                                        mMember.getPublicName());
                            chatDBM.updateOneMemberByDiscover(mMember.getUserId(),
                                    mMember.getThinApps(),
                                    mMember.getDiscoverList());
                            chatDBM.updateOneMemberByBackground(mMember.getUserId(),
                                    mMember.getBackground());
                            // A contact row and its menu settings are written only when the page
                            // belongs to another user who is a friend.
                            if (mMember.getUserId() != User.getCurrentUser().getUserId()) {
                                if (mMember.isFriend()) {
                                    chatDBM.writeOneContact(mMember);
                                    chatDBM.updateOneContactByMenuDefine(mMember.getUserId(), mMember.getMenuDefine(), mMember.getMenuSwitch());
                                }
                            }
                        }
                        // Each app is written separately; any exception in this block ends the
                        // remaining writes without notice.
                        if (mThinAppList != null) {
                            for (ThinApp app : mThinAppList) {
                                chatDBM.writeOneThinApp(app);
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            }).start();
        }
    }

    public void setView() {
        setThinAppView();
        // A list whose size is not a whole multiple of the page size is taken as complete, e.g. 7
        // posts hide the button while 10 or 20 show it.
        if (mDiscoverList == null
                || mDiscoverList.size() == 0
                || mDiscoverList.size()% PAGE_NUM!=0) {
            // 动态为空或不足整页时隐藏查看更多动态按钮
            if (footLayout != null)
                footLayout.setVisibility(View.GONE);
        } else if (User.getCurrentUser() == null) {
            // 没有当前用户时不再更新界面
            return;
        } else if (User.getCurrentUser() != null
                && mMember != null
                && User.getCurrentUser().getUserId() != mMember.getUserId()
                && !(Contact.isFriend(getActivity(), mMember.getUserId()))) { // 既不是自己号也不是好友
            if (footLayout != null){
                footLayout.setVisibility(View.GONE);
            }
        } else {
            //显示查看更多按钮
            if (footLayout != null)
            {
                footLayout.setVisibility(View.VISIBLE);
            }
        }
        // 是否都没信息
        if (isLoadThinApps && isLoadDiscovers) {
            // isShown also needs the header and its parents to be visible and attached, not just
            // its own visibility.
            if (headLayout == null || headLayout.isShown() || (mDiscoverList != null && mDiscoverList.size() > 0)) {
                if (noneInfoLayout != null)
                    noneInfoLayout.setVisibility(View.GONE);
            } else {
                if (noneInfoLayout != null)
                    noneInfoLayout.setVisibility(View.VISIBLE);
            }
        }
        if (mUserHomePageCenterAdapter != null) {
            mUserHomePageCenterAdapter.setData(mDiscoverList);
            // The adapter is attached again on every call, after the header and footer were added
            // in initView.
            mUserHomePageCenterLV.setAdapter(mUserHomePageCenterAdapter);
            mUserHomePageCenterAdapter.notifyDataSetChanged();
        }
    }

    private void hideThinAppView() {
        if (headLayout != null) {
            headLayout.setVisibility(View.GONE);
        }
    }

    public void setThinAppView() {
        // The header is hidden first and shown again only when the list below proves non-empty.
        hideThinAppView();
        List<ThinApp> limitedThinApps = new ArrayList<ThinApp>();
        // A copy is used, so cutting it to the limit never changes mThinAppList.
        if(mThinAppList!=null&&!mThinAppList.isEmpty()){
            limitedThinApps.addAll(mThinAppList);
        }
        if (headLayout != null) {
            headLayout.setVisibility(View.VISIBLE);
        }
        if (limitedThinApps.isEmpty() || headLayout == null) {
            if (headLayout != null) {
                headLayout.setVisibility(View.GONE);
            }
        } else {
            // Four apps or fewer are shown as is; e.g. six apps become the first four with hasMore
            // true, which shows the adapter's more entry.
            if (limitedThinApps.size() <= THIN_APP_LIMIT_COUNT) {
                mHomePageLimitedThinAppListAdapter.setData(limitedThinApps);
                mHomePageLimitedThinAppListAdapter.setHasMore(false);
            } else {
                // 超过限制数量时只显示前几个，并显示更多
                ArrayList<ThinApp> limitedList = new ArrayList<ThinApp>();
                for (int i = 0; i < THIN_APP_LIMIT_COUNT; i++) {
                    limitedList.add(limitedThinApps.get(i));
                }
                mHomePageLimitedThinAppListAdapter.setData(limitedList);
                mHomePageLimitedThinAppListAdapter.setHasMore(true);
            }
            mHomePageLimitedThinAppListAdapter.updateChange();
        }
        // Set here as well, so showing cached apps in setViewStatus already counts as loaded.
        isLoadThinApps = true;
    }

    /**
     * Wraps the request for one page of posts; lastItem decides whether the result replaces the
     * current list or is appended to it.
     */
    private class DiscoverListTask extends BaseRequestCallBack {
        private HttpGetTask mTask;
        private int lastItem;

        public void setLastItem(int item) {
            this.lastItem = item;
        }

        @Override
        public void doQuery() {
            // A request still running is cancelled first, so only the latest query delivers a
            // result.
            if (mTask != null) {
                mTask.cancel();
            }
            // The URL always carries the same fixed arguments and page size; lastItem is not part
            // of it.
            String url = APIActions.ApiApp_MyDiscoverList(mUserId + "", "1", "0", PAGE_NUM);
            LogManager.getInstance().d("xwz", "url = " + url);
            mTask = new HttpGetTask(UserHomePageCenterFragment.this.getActivity(), url, this);
            mTask.execute();
            super.doQuery();
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            LogManager.getInstance().d("xwz", "jsonObj = " + jsonObj.toString());
            super.onResult(jsonObj);
            List<CircleInfo> list = CircleInfo.getListCircleJsonObj(jsonObj);
            // A positive lastItem appends the new page to the posts already shown; 0 replaces
            // them.
            if (lastItem > 0) {
                ArrayList<CircleInfo> arrayList = new ArrayList<CircleInfo>();
                arrayList.addAll(mDiscoverList);
                arrayList.addAll(list);
                list = arrayList;
            }
            setDiscoverList(list);
            // Posts count as loaded only on success; after an error the empty-state check in
            // setView stays skipped.
            isLoadDiscovers = true;
            setView();
        }

        @Override
        public void onError(int errorCode, String message) {
            super.onError(errorCode, message);
            LogManager.getInstance().d("xwz", "Image:" + errorCode + message);
            // The server message is shown as a warning toast and the current list is left
            // unchanged.
            UserHomePageCenterFragment.this.showWarnToast(message);
        }
    }
    
    /**
     * Links starting with "##" name screens inside the app and are matched by prefix; links
     * starting with "http" open through GotoHelper with the thin app as an extra, and any other
     * link does nothing.
     */
    final HomePageLimitedThinAppListAdapter.OnThinAppClickListener mOnThinAppClickListener = new HomePageLimitedThinAppListAdapter.OnThinAppClickListener() {
        @Override
        public void onThinAppClick(ThinApp thinApp) {
            String linkUrl=thinApp.getLinkUrl();
            if(linkUrl.startsWith("##")){
                if(linkUrl.startsWith("##chat")){
                    // Non-friends are sent to the add-friend screen with the member id; friends go
                    // straight to chat with the whole member.
                    if (!mMember.isFriend()) {
                        Intent intent = new Intent(getActivity(),
                                AddFriendActivity.class);
                        intent.putExtra("intent_extra_user_id", mMember.getUserId());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(),
                                ChatActivity.class);
                        intent.putExtra("common_intent_extra_base_object",
                                mMember);
                        startActivity(intent);
                    }
                }else if(linkUrl.startsWith("##orgGroup")){
                    final Intent intent = new Intent(getActivity(),
                            FriendGroupListActivity.class);
                    intent.putExtra("intent_extra_user_home_page_Member",
                            mMember);
                    startActivity(intent);
                }else if(linkUrl.startsWith("##cloudDisk")){
                    // Assumes the host is this activity type; the cloud disk screen opens only
                    // after storage permission is granted, and a denial shows the permission name
                    // as a warning.
                    final AbstractBaseFragmentActivity hostActivity = (AbstractBaseFragmentActivity)getActivity();
                    PermissionUtil.requestExternalStoragePermission(hostActivity,
                            0,
                            new AbstractBaseFragmentActivity.PermissionResult(){
                        @Override
                        public void onDeny(String permision) {
                            hostActivity.showWarnToast(permision);
                        }

                        @Override
                        public void onGrant(String permission) {
                            Intent intent=new Intent(getActivity(),CloudDiskActivity.class);
                            startActivity(intent);
                        } 
                    });
                }else if(linkUrl.startsWith("##albumApp")){
                    
                }else if(linkUrl.startsWith("##brief")){
                    
                }else if(linkUrl.startsWith("##announcement")){
                    
                }
            }else if(linkUrl.startsWith("http")){
                Intent intent=new Intent();
                intent.putExtra("intent_extra_lightapp_obj", thinApp);
                GotoHelper.gotoActivity(UserHomePageCenterFragment.this.getActivity(), intent);
            }
        }

        @Override
        public void onMoreThinAppClick(View view) {
            if(mMember==null){
                return;
            }
            Intent intent = new Intent(getActivity(),
                    UserHomePageMoreThinAppActivity.class);
            intent.putExtra("intent_extra_member_obj", mMember);
            // The cast relies on the list being serializable, which holds for the ArrayList
            // created in initView.
            intent.putExtra("intent_extra_thin_app_list", (Serializable) mThinAppList);
            startActivity(intent);
        }
    };
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.more_dynamic_btn) {
           // Does nothing until a member is known, because the next screen needs the member's id.
           if(mMember==null){
            return;
           }
            Intent intent = new Intent(getActivity(),
                    MyDynamicActivity.class);
            intent.putExtra("intent_extra_user_id", mMember.getUserId());
            startActivity(intent);
        }
    }
    AdapterView.OnItemClickListener listOnIntemClick =  new  AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // List positions count header rows, so with one header a tap at position 3 maps to
            // post index 2; a tap on the footer maps past the end and is ignored by the range
            // check.
            modifyItemPos = position - mUserHomePageCenterLV.getHeaderViewsCount();
            if(modifyItemPos>=0 && modifyItemPos< mDiscoverList.size())
            {
                CircleInfo discoverListInfo = mDiscoverList.get(modifyItemPos);
                Intent mIntent = new Intent(getActivity(),DynamicDetailActivity.class);       
                mIntent.putExtra("intent_extra_discover_id",discoverListInfo.getId());
                // Started for a result so onActivityResult can remove a post deleted on the detail
                // screen.
                startActivityForResult(mIntent, DETAIL_MODIFY_REQUEST_CODE);
            }

        }

    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        int tmp = 0;
        if (requestCode == DETAIL_MODIFY_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            tmp = data.getIntExtra("m_modify", 0);
            // A value of 2 in "m_modify" means the post was deleted, so it is removed at the index
            // saved when it was tapped.
            if (2 == tmp) {
                mDiscoverList.remove(modifyItemPos);
                mUserHomePageCenterAdapter.updateChange();
            }

        }
        // The base class still receives every result, including ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void startDiscoverListTask(int mLastItem) {
        // One task instance is created on first use and reused, so its previous request can be
        // cancelled by the next query.
        if (mDiscoverListTask == null) {
            mDiscoverListTask = new DiscoverListTask();
        }
        mDiscoverListTask.setLastItem(mLastItem);
        mDiscoverListTask.doQuery();
    }
}
