/*
 * Runs the main tab of a group home page: a header grid of at most four thin apps above a list of
 * group dynamics. Callers supply data through setDynamicList and setThinApps, then call updateUI.
 * Joined or visible groups get both sections filled; for other groups the body is hidden, and a
 * tip appears once updateUI has been called enough times. setViewStatus attaches an adapter to the
 * grid bound in getHeadView, so getHeadView has to run first. Taps on dynamics and on http thin
 * apps go through GotoHelper, the resource library entry opens the group's cloud file list, and
 * "more" opens the full thin app list.
 */
package com.telratra.app.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.telratra.app.R;
import com.telratra.app.activity.GroupCloudFileListActivity;
import com.telratra.app.activity.PublicGroupHomePageMoreThinAppActivity;
import com.telratra.app.adapter.GroupDynamicListAdapter;
import com.telratra.app.adapter.HomePageLimitedThinAppListAdapter;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.helper.GotoHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InstitutionGroupHomePageMainFragment extends BaseGroupHomePageFragment {
    private GroupDynamicListAdapter mGroupDynamicListAdapter;
    /**
     * Backs both the dynamic list adapter and the item click lookup. setDynamicList replaces the
     * reference, and the change shows on the next updateUI.
     */
    private List<ThinApp> mNewsInfoList = new ArrayList<ThinApp>();
    private PullToRefreshGridView mPullToRefreshGridView;
    private List<ThinApp> mThinApps = new ArrayList<ThinApp>();
    private HomePageLimitedThinAppListAdapter mHomePageLimitedThinAppListAdapter;
    /**
     * Counts updateUI calls made while the group is neither joined nor visible; the not-joined tip
     * stays hidden for the first two.
     */
    private int updateUICalledCount = 0;
    private LinearLayout mBodyLayout;
    private RelativeLayout mNoDynamicTipLayout;
    private Resources mResources;
    /**
     * Maximum number of thin apps shown in the header grid. Longer lists are cut and flagged as
     * having more.
     */
    public static final int THIN_APP_LIMIT_COUNT = 4;
    private LinearLayout mThinAppBodyLayout;
    @Override
    public void initView() {
        super.initView();
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            intent.getExtras();
        }
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();
        // Dynamic rows report taps to this fragment's onItemClick.
        mGroupDynamicListAdapter = new GroupDynamicListAdapter(getActivity());
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mPullToRefreshListView.setAdapter(mGroupDynamicListAdapter);
        mPullToRefreshListView.setOnItemClickListener(this);
        //
        mHomePageLimitedThinAppListAdapter = new HomePageLimitedThinAppListAdapter(getActivity());
        mHomePageLimitedThinAppListAdapter.setLimitedCount(THIN_APP_LIMIT_COUNT);
        mHomePageLimitedThinAppListAdapter.setOnThinAppClickListener(mOnThinAppClickListener);
        mPullToRefreshGridView.setAdapter(mHomePageLimitedThinAppListAdapter);
        mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
        mPullToRefreshGridView.setShowIndicator(false);
        // mResources is cached here, so showThinApps can name the resource library entry only
        // after setViewStatus has run.
        mResources = getResources();
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long id) {
        // List positions include header rows. With one header, a tap at position 3 maps to index
        // 2, and a tap on the header gives -1, which is ignored.
        position = position - mListView.getHeaderViewsCount();
        if (position < 0 || position >= mNewsInfoList.size()) {
            return;
        }
        ThinApp thinApp = mNewsInfoList.get(position);
        Intent intent = new Intent();
        intent.putExtra("intent_extra_lightapp_obj",
                thinApp);
        GotoHelper.gotoActivity(mContext, intent);
    }

    public void setDynamicList(List<ThinApp> list) {
        mNewsInfoList = list;
    }

    /**
     * Stores the full thin app list, which "more" later passes on without truncation.
     */
    public void setThinApps(List<ThinApp> list) {
        mThinApps = list;
    }

    /**
     * <pre>
     * 1.显示轻应用
     * 2.资源库如果加入群组，默认显示
     * </pre>
     */
    private void showThinApps() {
        // Joined groups get a resource library entry at the front of the list, linked to
        // "##cloudDisk", which onThinAppClick maps to the cloud file list.
        List<ThinApp> list = new ArrayList<ThinApp>();
        // 资源库需要特殊处理
        if (null != mGroup && mGroup.isJoin()) {
            // 加入资源库快捷入口
            ThinApp resouceLib = new ThinApp();
            if (mResources != null) {
                resouceLib.setAppName(mResources
                        .getString(R.string.user_home_page_resource_lib));
            }
            resouceLib.setPhotoResId(R.drawable.resource_lib_app);
            resouceLib.setLinkUrl("##cloudDisk");
            list.add(resouceLib);
        }
        if (null != mThinApps && !mThinApps.isEmpty()) {
            list.addAll(mThinApps);
        }
        if (mThinAppBodyLayout != null) {
            mThinAppBodyLayout.setVisibility(View.VISIBLE);
        }
        // Example: a joined group with five thin apps has six entries, so only the first four are
        // shown and hasMore is set. With three apps there are four entries, and all are shown with
        // no "more".
        if (!list.isEmpty() && null != mThinAppBodyLayout) {
            if (list.size() <= THIN_APP_LIMIT_COUNT) {
                mHomePageLimitedThinAppListAdapter.setData(list);
                mHomePageLimitedThinAppListAdapter.setHasMore(false);
            } else {
                List<ThinApp> limitedCountList = new ArrayList<ThinApp>();
                for (int i = 0; i < THIN_APP_LIMIT_COUNT; i++) {
                    limitedCountList.add(list.get(i));
                }
                mHomePageLimitedThinAppListAdapter.setData(limitedCountList);
                mHomePageLimitedThinAppListAdapter.setHasMore(true);
            }
            // The adapter is refreshed only after its data and more-flag are set.
            mHomePageLimitedThinAppListAdapter.updateChange();
        } else {
            if (mThinAppBodyLayout != null) {
                // An empty list hides the whole thin app section.
                mThinAppBodyLayout.setVisibility(View.GONE);
            }
        }
    }
    public void updateUI() {
        if (mGroup == null) {
            return;
        }
        // Joined and visible groups get identical treatment: the dynamics and the thin apps are
        // shown.
        if (mGroup.isJoin()) {
            showNewsInfo();
            showThinApps();
        } else if (mGroup.isVisible()) {
            showNewsInfo();
            showThinApps();
        } else {
            if (null == mNotJoinTipLayout || null == mBodyLayout) {
                return;
            }
            // updateUI 可能被多次回调，之后才显示未加入提示
            if (updateUICalledCount > 1) {
                mNotJoinTip.setText(mGroup.getTips());
                mNotJoinTipLayout.setVisibility(View.VISIBLE);
            }
            updateUICalledCount++;
            mBodyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示动态列表
     */
    public void showNewsInfo() {
        // Reverses the hidden-group state by hiding the not-joined tip and showing the body.
        if (null != mNotJoinTipLayout && null != mBodyLayout) {
            mNotJoinTipLayout.setVisibility(View.GONE);
            mBodyLayout.setVisibility(View.VISIBLE);
        }
        if (null != mNewsInfoList && null != mGroupDynamicListAdapter) {
            mGroupDynamicListAdapter
                    .setData(mNewsInfoList);
        }
        if (null != mNoDynamicTipLayout) {
            // A null or empty dynamic list shows the no-dynamic row instead of an empty list.
            if (null == mNewsInfoList || mNewsInfoList.isEmpty()) {
                mNotJoinTip.setText(mGroup.getTips());
                mNoDynamicTipLayout.setVisibility(View.VISIBLE);
            } else {
                mNoDynamicTipLayout.setVisibility(View.GONE);
            }
        }
    }

    final HomePageLimitedThinAppListAdapter.OnThinAppClickListener mOnThinAppClickListener = new HomePageLimitedThinAppListAdapter.OnThinAppClickListener() {

        @Override
        public void onThinAppClick(ThinApp lightApp) {
            // Links starting with "##" are local entries. Only "##cloudDisk" opens a screen, the
            // other recognised local prefixes do nothing, and links with neither "##" nor "http"
            // are ignored.
            String linkUrl = lightApp.getLinkUrl();
            // 本地轻应用跳转
            if (linkUrl.startsWith("##")) {
                if (linkUrl.startsWith("##cloudDisk")) {
                    Intent intent = new Intent(getActivity(),
                            GroupCloudFileListActivity.class);
                    intent.putExtra("intent_extra_group_obj", mGroup);
                    startActivity(intent);
                } else if (linkUrl.startsWith("##albumApp")) {
                } else if (linkUrl.startsWith("##brief")) {
                } else if (linkUrl.startsWith("##announcement")) {
                }
            } else if (linkUrl.startsWith("http")) {
                Intent intent = new Intent();
                intent.putExtra("intent_extra_lightapp_obj", lightApp);
                GotoHelper.gotoActivity(getActivity(), intent);
            }
        }

        @Override
        public void onMoreThinAppClick(View view) {
            // Passes the full mThinApps list, without the resource library entry, rather than the
            // four entries shown in the grid.
            if (null == mGroup || null == mThinApps) {
                return;
            }
            Intent intent = new Intent(mContext, PublicGroupHomePageMoreThinAppActivity.class);
            intent.putExtra("intent_extra_group_obj", mGroup);
            intent.putExtra("intent_extra_thin_app_list", (Serializable) mThinApps);
            startActivity(intent);
        }
    };
    @Override
    public View getHeadView() {
        // Inflates the header with no parent and binds the grid, the body and the no-dynamic row
        // used by setViewStatus, updateUI and showThinApps.
        View headView = mInflater.inflate(R.layout.fragment_group_home_page_head_main, null);
        mThinAppBodyLayout = (LinearLayout) headView
                .findViewById(R.id.group_home_page_thin_app_body_layout);
        mPullToRefreshGridView = (PullToRefreshGridView) headView.findViewById(R.id.pull_gridview);
        mBodyLayout = (LinearLayout) headView.findViewById(R.id.body_layout);
        mNoDynamicTipLayout = (RelativeLayout) headView.findViewById(R.id.no_dynamic_layout);
        return headView;
    }
}
