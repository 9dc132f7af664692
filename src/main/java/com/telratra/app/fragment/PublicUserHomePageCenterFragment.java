/*
 * Shows a member's home page center: a list of the member's discoveries (CircleInfo), with a
 * header grid of the member's thin apps and a footer button for more discoveries. The host
 * supplies data through setMember, setThinAppList and setDiscoverList. setThinAppList only stores
 * its list, so it takes effect on the next setView, which runs from setDiscoverList and from
 * setViewStatus. setView decides the footer, the header and the empty-state view, and pushes the
 * discovery list into the list adapter. Row clicks open a detail screen for a result, and
 * onActivityResult then removes or replaces that row; thin app clicks are routed by the prefix of
 * the app's link URL.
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
import com.telratra.app.db.entity.Contact;
import com.telratra.app.db.entity.Member;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.dynamic.bean.CircleInfo;
import com.telratra.app.entity.User;
import com.telratra.app.utils.PermissionUtil;
import com.telratra.app.helper.GotoHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PublicUserHomePageCenterFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Most grid cells the header shows; with 6 apps only the first 4 are passed to the grid
     * adapter and setHasMore(true) is set.
     */
    public static final int THIN_APP_LIMIT_COUNT = 4;// 轻应用展示数

    private PullToRefreshGridView mPullToRefreshGridView;
    private LinearLayout headLayout;
    private LinearLayout footLayout;
    private LinearLayout noneInfoLayout;
    private HomePageLimitedThinAppListAdapter mHomePageLimitedThinAppListAdapter;

    private LayoutInflater mInflater;
    private List<Object> list;
    private UserPageCenterAdapter mUserHomePageCenterAdapter;
    private List<ThinApp> mThinAppList;//轻应用列表

    /**
     * Passed to startActivityForResult on a row click; onActivityResult acts only on results
     * carrying this code.
     */
    public static final int DETAIL_MODIFY_REQUEST_CODE = 2;// 详情界面修改请求码

    /**
     * Compared with the "m_modify" extra returned by the detail screen: 1 replaces the row, 2
     * removes it, and 0 leaves it alone.
     */
    public static final int CIRCLE_NOT_MODEFIED = 0;// 动态没有改动
    public static final int CIRCLE_MODEFIED = 1;// 动态改动
    public static final int CIRCLE_DELETED = 2;// 动态删除
    /**
     * Starts at -1 and is set on each discovery row click. It is held by this fragment, so another
     * home page's clicks do not move it.
     */
    public int modifyItemPos = -1;

    private ListView mUserHomePageCenterLV;

    private Member mMember;//该成员资料

    /**
     * Each flag goes true once its data has been applied, by setThinAppView and setDiscoverList,
     * and neither is ever reset; setView waits for both before deciding the empty state.
     */
    private volatile boolean isLoadThinApps = false;//是否加载完轻应用
    private volatile boolean isLoadDiscovers = false;//是否加载完动态

    private List<CircleInfo> mDiscoverList;//用户动态集合

    private int setListsCalledCount = 0;

    public void setMember(Member member) {
        this.mMember = member;
    }

    /**
     * Does not refresh the view; the list is shown on the next setView, so call it before
     * setDiscoverList or before the view is set up.
     */
    public void setThinAppList(List<ThinApp> thinAppList) {
        this.mThinAppList = thinAppList;
    }

    /**
     * May run before initView has created the views, which is why setView checks each view and
     * adapter for null.
     */
    public void setDiscoverList(List<CircleInfo> discoverList) {
        this.mDiscoverList = discoverList;
        isLoadDiscovers = true;
        setView();
    }

    public ListView getListView() {
        return mUserHomePageCenterLV;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // getHeadView and getFootView inflate with this, so it must be set before initView calls
        // them.
        mInflater = LayoutInflater.from(getActivity());

        mContentView = inflater.inflate(R.layout.fragment_user_home_page_center, container,
                false);

        return mContentView;
    }

    /**
     * headLayout is the part setThinAppView shows or hides; the grid inside it is configured later
     * in setViewStatus.
     */
    public View getHeadView() {
        View view = mInflater.inflate(R.layout.item_list_user_home_page_center_head, null);

        headLayout = (LinearLayout) view.findViewById(R.id.head_layout);
        mPullToRefreshGridView = (PullToRefreshGridView) view.findViewById(R.id.pull_gridview);

        return view;
    }

    /**
     * footLayout is the part setView shows or hides; the button's click reaches onClick.
     */
    public View getFootView() {
        View view = mInflater.inflate(R.layout.item_list_user_home_page_center_foot, null);

        footLayout = (LinearLayout) view.findViewById(R.id.foot_layout);

        Button moreDynamicButton = view.findViewById(R.id.more_dynamic_btn);
        moreDynamicButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void initView() {
        super.initView();

        noneInfoLayout = (LinearLayout) mContentView.findViewById(R.id.none_info_layout);
        mUserHomePageCenterLV = (ListView) mContentView.findViewById(R.id.user_home_page_center_lv);

        // Header and footer are added before setAdapter, which older Android ListView versions
        // require; the header shifts row positions by one, which listOnItemClick subtracts.
        mUserHomePageCenterLV.addHeaderView(getHeadView(), null, true);
        mUserHomePageCenterLV.addFooterView(getFootView(), null, true);

        mUserHomePageCenterAdapter = new UserPageCenterAdapter(getActivity());

        mUserHomePageCenterLV.setAdapter(mUserHomePageCenterAdapter);
        mUserHomePageCenterLV.setOnItemClickListener(listOnItemClick);

        // Lets the host page react to scrolling of this list; other hosts get no listener.
        if (getActivity() instanceof BaseHomePageActivity) {
            BaseHomePageActivity baseHomePageActivity = (BaseHomePageActivity) getActivity();
            baseHomePageActivity.addOnScrollListener(mUserHomePageCenterLV);
        }

    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();

        getResources();

        // Created here rather than in initView; setThinAppView fills this adapter, so the setView
        // call at the end must come after it.
        mHomePageLimitedThinAppListAdapter = new HomePageLimitedThinAppListAdapter(getActivity());
        mHomePageLimitedThinAppListAdapter.setLimitedCount(THIN_APP_LIMIT_COUNT);
        mHomePageLimitedThinAppListAdapter.setOnThinAppClickListener(mOnThinAppClickListener);

        mPullToRefreshGridView.setAdapter(mHomePageLimitedThinAppListAdapter);
        // Pull-to-refresh is turned off, so the grid only displays the thin apps.
        mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
        mPullToRefreshGridView.setShowIndicator(false);

        setView();
    }

    /**
     * Rebuilds the header, the footer, the empty state and the list contents from the current
     * fields; it can run many times and each run starts from the stored data.
     */
    private void setView() {

        setThinAppView();

        // 动态数为整页时才显示“更多动态”
        if (mDiscoverList != null && mDiscoverList.size() != 0
                && mDiscoverList.size() % 10 == 0) {

            // Footer example: 20 discoveries give 20 % 10 == 0, so it shows if the viewer is the
            // member or a friend of the member; 15 discoveries hide it for everyone. mMember must
            // be set by then.
            if (User.getCurrentUser().getUserId() == mMember.getUserId()
                    || Contact.isFriend(getActivity(), mMember.getUserId())) {
                if (footLayout != null) {
                    footLayout.setVisibility(View.VISIBLE);
                }
            } else {
                if (footLayout != null) {
                    footLayout.setVisibility(View.GONE);
                }
            }

        } else {
            if (footLayout != null) {
                footLayout.setVisibility(View.GONE);
            }
        }

        // The empty-state view is decided only after both thin apps and discoveries have been set
        // at least once. It shows only when setThinAppView hid the header and there are no
        // discoveries.
        if (isLoadThinApps && isLoadDiscovers) {
            if ((headLayout != null && headLayout.getVisibility() != View.VISIBLE)
                    && (mDiscoverList == null || mDiscoverList.size() == 0)) {

                if (noneInfoLayout != null) {
                    noneInfoLayout.setVisibility(View.VISIBLE);
                }

            } else {
                if (noneInfoLayout != null) {
                    noneInfoLayout.setVisibility(View.GONE);
                }
            }

        }

        // A null list becomes an empty one so the adapter, listOnItemClick and onActivityResult
        // can call size() on it.
        if (mDiscoverList == null) {
            mDiscoverList = new ArrayList<CircleInfo>();
        }

        if (mUserHomePageCenterAdapter != null) {
            mUserHomePageCenterAdapter.setData(mDiscoverList);
            mUserHomePageCenterAdapter.notifyDataSetChanged();
        }
    }

    // 隐藏轻应用（头部）视图
    private void hideThinAppView() {
        if (headLayout != null) {
            headLayout.setVisibility(View.GONE);
        }
    }


    // 设置轻应用（头部）视图
    private void setThinAppView() {
        // Hidden first, so the header stays hidden whenever the list built below is empty.
        hideThinAppView();

        List<ThinApp> thinAppLists = new ArrayList<ThinApp>();

        // Only on the viewer's own page is a resource library entry put first; its "##cloudDisk"
        // link is routed to the cloud disk by mOnThinAppClickListener.
        if (mMember != null && mMember.getUserId() == User.getCurrentUser().getUserId()) {
            ThinApp thinApp = new ThinApp();

            // getString needs the fragment attached to an activity and would throw otherwise, so a
            // detached fragment adds the entry without a name.
            if (isAdded()) {
                thinApp.setAppName(getString(R.string.user_home_page_resource_lib));// 资源库
            }

            thinApp.setPhotoResId(R.drawable.resource_lib_app);
            thinApp.setLinkUrl("##cloudDisk");
            thinAppLists.add(thinApp);
        }

        if (mThinAppList != null && !mThinAppList.isEmpty()) {
            thinAppLists.addAll(mThinAppList);
        }

        if (headLayout != null) {
            headLayout.setVisibility(View.VISIBLE);
        }

        if (!thinAppLists.isEmpty() && headLayout != null) {

            // Own page with 4 apps from setThinAppList: the resource library entry makes 5, so the
            // first 4 are kept and the "more" cell is enabled.
            if (thinAppLists.size() <= THIN_APP_LIMIT_COUNT) {
                mHomePageLimitedThinAppListAdapter.setData(thinAppLists);
                mHomePageLimitedThinAppListAdapter.setHasMore(false);
            } else {
                List<ThinApp> limitedThinAppLists = new ArrayList<ThinApp>();

                for (int i = 0; i < THIN_APP_LIMIT_COUNT; i++) {
                    limitedThinAppLists.add(thinAppLists.get(i));
                }

                mHomePageLimitedThinAppListAdapter.setData(limitedThinAppLists);
                mHomePageLimitedThinAppListAdapter.setHasMore(true);
            }

            mHomePageLimitedThinAppListAdapter.updateChange();
        } else {
            if (headLayout != null) {
                headLayout.setVisibility(View.GONE);
            }
        }

        // Set even when no apps exist, since an empty header is a finished result for the
        // empty-state check.
        isLoadThinApps = true;
    }

    AdapterView.OnItemClickListener listOnItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Example with one header: position 1 gives index 0; the footer at position size + 1
            // gives index size and is rejected below. The index is kept for onActivityResult.
            modifyItemPos = position - mUserHomePageCenterLV.getHeaderViewsCount();
            if (modifyItemPos >= 0 && modifyItemPos < mDiscoverList.size()) {
                CircleInfo info = mDiscoverList.get(modifyItemPos);
                Intent detailIntent = new Intent(getActivity(), DynamicDetailActivity.class);
                detailIntent.putExtra("intent_extra_discover_id",
                        info.getId());
                startActivityForResult(detailIntent, DETAIL_MODIFY_REQUEST_CODE);
            }
        }
    };

    /**
     * 轻应用点击事件监听
     */
    final HomePageLimitedThinAppListAdapter.OnThinAppClickListener mOnThinAppClickListener
            = new HomePageLimitedThinAppListAdapter.OnThinAppClickListener() {

        @Override
        public void onThinAppClick(ThinApp thinApp) {
            // A "##" prefix marks a built-in page, an "http" prefix a web app; any other link does
            // nothing.
            String linkUrl = thinApp.getLinkUrl();

            if (linkUrl.startsWith("##")) {

                if (linkUrl.startsWith("##chat")) {// 聊天

                    // A friend goes straight to chat with the Member object; anyone else goes to
                    // the add-friend screen with only the user id.
                    if (mMember.isFriend()) {
                        Intent intent = new Intent(getActivity(), ChatActivity.class);
                        intent.putExtra("common_intent_extra_base_object",
                                mMember);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), AddFriendActivity.class);
                        intent.putExtra("intent_extra_user_id",
                                mMember.getUserId());
                        startActivity(intent);
                    }

                } else if (linkUrl.startsWith("##orgGroup")) {// 院系组织
                    Intent intent = new Intent(getActivity(), FriendGroupListActivity.class);
                    intent.putExtra("intent_extra_user_home_page_Member",
                            mMember);
                    startActivity(intent);
                } else if (linkUrl.startsWith("##cloudDisk")) {
                    // 云盘
                    final AbstractBaseFragmentActivity hostActivity
                            = (AbstractBaseFragmentActivity) getActivity();

                    // The cloud disk opens only from onGrant; on denial the host shows the message
                    // it was given as a warning toast.
                    PermissionUtil.requestExternalStoragePermission(
                            hostActivity,
                            0,
                            new AbstractBaseFragmentActivity.PermissionResult() {
                                @Override
                                public void onDeny(String message) {
                                    hostActivity.showWarnToast(
                                            message);
                                }

                                @Override
                                public void onGrant(String message) {
                                    Intent intent = new Intent(getActivity(), CloudDiskActivity.class);
                                    startActivity(intent);
                                }
                            });

                } else if (!linkUrl.startsWith("##albumApp")) {
                    if (linkUrl.startsWith("##brief")) {
                        // 简介
                    } else if (linkUrl.startsWith("##announcement")) {
                        // 公告
                    }
                }
            } else if (linkUrl.startsWith("http")) {
                // 网页应用

                Intent intent = new Intent();
                // The whole ThinApp is passed so GotoHelper can read its link; no target class is
                // set on the intent here.
                intent.putExtra("intent_extra_lightapp_obj", thinApp);
                GotoHelper.gotoActivity(getActivity(), intent);
            }
        }

        @Override
        public void onMoreThinAppClick(View view) {// 更多轻应用

            // Without a member the more-apps screen has no owner to show, so the click is ignored.
            if (mMember == null) {
                return;
            }

            Intent intent = new Intent(getActivity(), UserHomePageMoreThinAppActivity.class);
            intent.putExtra("intent_extra_member_obj", mMember);
            // Sends the full list from setThinAppList, not the cut-down grid list, and without the
            // resource library entry setThinAppView adds.
            intent.putExtra("intent_extra_thin_app_list",
                    (Serializable) mThinAppList);
            startActivity(intent);
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {

            case R.id.more_dynamic_btn:
                // 更多动态
                Intent intent = new Intent(getActivity(), MyDynamicActivity.class);
                // Opens the full discovery list of the member whose page this is, not of the
                // viewer.
                intent.putExtra("intent_extra_user_id", mMember.getUserId());
                startActivity(intent);

                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == DETAIL_MODIFY_REQUEST_CODE && resultCode == Activity.RESULT_OK
                && data != null && modifyItemPos >= 0 && modifyItemPos < mDiscoverList.size()) {
            // A missing extra reads as 0, which is CIRCLE_NOT_MODEFIED, so the list is left
            // unchanged. modifyItemPos holds the index set by the row click that opened the detail
            // screen (the check above leaves the list as it is when no row of it did, as after a
            // restart of the process).
            int type = data.getIntExtra("m_modify", 0);
            CircleInfo info = (CircleInfo) data.getSerializableExtra(
                    "DiscoverInfo");

            if (CIRCLE_DELETED == type) {
                // Later rows move up one place; the adapter is told through updateChange rather
                // than setView, so the footer and empty state keep their last state.
                mDiscoverList.remove(modifyItemPos);

                mUserHomePageCenterAdapter.updateChange();
            } else if (CIRCLE_MODEFIED == type) {
                // The row is replaced by the object returned under "DiscoverInfo".
                mDiscoverList.set(modifyItemPos, info);
                mUserHomePageCenterAdapter.updateChange();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

}
