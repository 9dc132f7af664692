/*
 * Builds the main tab of a public group's home page: a header with a grid of up to four app
 * shortcuts and, below it, a list of group posts whose items open their linked page. The host
 * fills the data through setDynamicList and setThinApps, then calls updateUI, which shows the
 * content when the user has joined the group or the group is visible, and otherwise hides it
 * behind a tip. showThinApps puts a resource-library entry first for members, cuts the list to
 * four and turns on a "more" link. setViewStatus uses views found in getHeadView, so the header
 * must be inflated first.
 */
package com.telratra.app.fragment;

import android.content.Intent;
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

public class PublicGroupHomePageMainFragment extends BaseGroupHomePageFragment {
	public static final int THIN_APP_LIMIT_COUNT = 4;// HomePageLimitedThinAppListAdapter里还要判断一次
	private LinearLayout mThinAppBodyLayout; // 前4个轻应用提示
	private LinearLayout mBodyLayout;
	private RelativeLayout mNoDynamicTipLayout;
	private PullToRefreshGridView mPullToRefreshGridView;
	private GroupDynamicListAdapter mGroupDynamicListAdapter;
	private HomePageLimitedThinAppListAdapter mHomePageLimitedThinAppListAdapter;
	/**
	 * Posts shown in the list and indexed by onItemClick; setDynamicList replaces the whole
	 * reference, so it can become null, which showNewsInfo turns back into an empty list.
	 */
	private List<ThinApp> mNewsInfoList = new ArrayList<ThinApp>();
	private List<ThinApp> mThinApps = new ArrayList<ThinApp>();
	/**
	 * Counts updateUI calls made while the group is hidden from a non-member, so the tip bubble is
	 * held back on the first two calls.
	 */
	private int updateUICalledCount = 0;

	final HomePageLimitedThinAppListAdapter.OnThinAppClickListener mOnThinAppClickListener = new HomePageLimitedThinAppListAdapter.OnThinAppClickListener() {

		@Override
		public void onThinAppClick(ThinApp mThinApp) {
			String url = mThinApp.getLinkUrl();
			// Links starting with "##" are internal targets, such as the resource-library entry
			// that showThinApps adds; of these, only "##cloudDisk" starts an activity, passing the
			// group along.
			if (url.startsWith("##")) {
				if (url.startsWith("##cloudDisk")) {// 0班群资料 ##cloudDisk
					Intent intent = new Intent(getActivity(), GroupCloudFileListActivity.class);
					intent.putExtra("intent_extra_group_obj", mGroup);
					startActivity(intent);
				} else if (url.startsWith("##albumApp")) { // 1@群相册 ##albumApp

				} else if (url.startsWith("##brief")) { // 2@群简介 ##brief

				} else if (url.startsWith("##announcement")) {// 班级公告 ##announcement

				}
			} else if (url.startsWith("http")) {

				// Web links hand the whole app object to GotoHelper, which picks the screen from
				// the intent extra.
				Intent intent = new Intent();
				intent.putExtra("intent_extra_lightapp_obj", mThinApp);
				GotoHelper.gotoActivity(getActivity(), intent);
			}
		}

		@Override
		public void onMoreThinAppClick(View mMoreThinAppView) {
			// The "more" screen gets the full app list rather than the four shown; the cast works
			// only if the list given to setThinApps is serializable, as the default ArrayList is.
			if (mGroup != null && mThinApps != null) {
				Intent lIntent = new Intent(mContext, PublicGroupHomePageMoreThinAppActivity.class);
				lIntent.putExtra("intent_extra_group_obj", mGroup);
				lIntent.putExtra("intent_extra_thin_app_list", (Serializable) mThinApps);
				startActivity(lIntent);
			}
		}
	};

	@Override
	public void initView() {
		super.initView();
		Intent lIntent = getActivity().getIntent();
		if (lIntent != null) {
			lIntent.getExtras();
		}
	}

	@Override
	public void setViewStatus() {
		super.setViewStatus();
		mGroupDynamicListAdapter = new GroupDynamicListAdapter(getActivity());
		// Pulling is turned off for both the post list and the app grid, so neither view refreshes
		// from a drag.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mPullToRefreshListView.setAdapter(mGroupDynamicListAdapter);
		mPullToRefreshListView.setOnItemClickListener(this);

		mHomePageLimitedThinAppListAdapter = new HomePageLimitedThinAppListAdapter(getActivity());
		mHomePageLimitedThinAppListAdapter.setLimitedCount(THIN_APP_LIMIT_COUNT);
		mHomePageLimitedThinAppListAdapter.setOnThinAppClickListener(mOnThinAppClickListener);
		mPullToRefreshGridView.setAdapter(mHomePageLimitedThinAppListAdapter);
		mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
		mPullToRefreshGridView.setShowIndicator(false);
	}

	@Override
	public void onItemClick(AdapterView<?> mAdapterView, View mTargetView, int position, long id) {
		// List positions include header views, so with one header a tap on the first post arrives
		// as 1 and becomes index 0, and a tap on the header becomes -1 and is ignored.
		position = position - mListView.getHeaderViewsCount(); // account for header views
		if (position == -1 || mNewsInfoList.size() == 0) {
			return;
		}
		ThinApp mThinApp = mNewsInfoList.get(position);
		Intent intent = new Intent();
		intent.putExtra("intent_extra_lightapp_obj", mThinApp);
		GotoHelper.gotoActivity(getActivity(), intent);
	}

	public void setDynamicList(List<ThinApp> list) {
		mNewsInfoList = list;
	}

	public void setThinApps(List<ThinApp> list) {
		mThinApps = list;
	}

	private void showThinApps() {
		//资源库
		List<ThinApp> list = new ArrayList<ThinApp>();
		// isAdded is checked because getString needs the fragment attached to an activity; the
		// entry appears only for members.
		if (isAdded() && mGroup != null && mGroup.isJoin()) {
			ThinApp lGroupCloudThinApp = new ThinApp();
			lGroupCloudThinApp.setAppName(getString(R.string.user_home_page_resource_lib));
			lGroupCloudThinApp.setPhotoResId(R.drawable.resource_lib_app);
			lGroupCloudThinApp.setLinkUrl("##cloudDisk");
			list.add(lGroupCloudThinApp); //必须是group的第一个
		}

		if (mThinApps != null && !mThinApps.isEmpty()) {
			list.addAll(mThinApps);
		}

		// The grid section is shown at first and hidden again below when there is nothing to list.
		if (mThinAppBodyLayout != null) {
			mThinAppBodyLayout.setVisibility(View.VISIBLE);
		}
		if (!list.isEmpty() && mThinAppBodyLayout != null) {
			// With six entries (resource library plus five apps), only the first four reach the
			// adapter and the "more" link is enabled; with exactly four, all are shown and there
			// is no link.
			if (list.size() > THIN_APP_LIMIT_COUNT) {
				List<ThinApp> datas = new ArrayList<ThinApp>();
				for (int i = 0; i < THIN_APP_LIMIT_COUNT; i++) {
					datas.add(list.get(i));
				}
				mHomePageLimitedThinAppListAdapter.setData(datas);
				mHomePageLimitedThinAppListAdapter.setHasMore(true);
			} else {
				mHomePageLimitedThinAppListAdapter.setData(list);
				mHomePageLimitedThinAppListAdapter.setHasMore(false);
			}
			mHomePageLimitedThinAppListAdapter.updateChange();
		} else {
			if (mThinAppBodyLayout != null) {
				mThinAppBodyLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void updateUI() {
		if (mGroup == null) {
			return;
		}
		// Members and non-members of a visible group get the same content.
		if (mGroup.isJoin()) {
			showNewsInfo();
			showThinApps();
		} else if (mGroup.isVisible()) {
			showNewsInfo();
			showThinApps();
		} else {
			if (mNotJoinTipLayout != null && mBodyLayout != null) {
				// On the first and second hidden-state calls the counter is 0 and 1, so no tip
				// shows; from the third call (counter 2) the group's tip text is shown.
				if (updateUICalledCount > 1) {// 气泡提示
					mNotJoinTip.setText(mGroup.getTips());
					mNotJoinTipLayout.setVisibility(View.VISIBLE);
				}
				updateUICalledCount++;
				mBodyLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 群动态
	 */
	public void showNewsInfo() {
		if (mNotJoinTipLayout != null && mBodyLayout != null) {
			mNotJoinTipLayout.setVisibility(View.GONE);
			mBodyLayout.setVisibility(View.VISIBLE);
		}
		// The list is made non-null before the adapter receives it, so the adapter always gets a
		// list.
		if (mNewsInfoList == null) {
			mNewsInfoList = new ArrayList<ThinApp>();
		}
		if (mGroupDynamicListAdapter != null) {
			mGroupDynamicListAdapter.setData(mNewsInfoList);
		}
		if (mNoDynamicTipLayout != null) {
			// With no posts, the group's tip text is written into the shared tip view and the
			// empty-state layout is shown.
			if (mNewsInfoList == null || mNewsInfoList.isEmpty()) {
				mNotJoinTip.setText(mGroup.getTips());
				mNoDynamicTipLayout.setVisibility(View.VISIBLE);
			} else {
				mNoDynamicTipLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public View getHeadView() {
		// The header is inflated without a parent, and its child views are saved to fields for
		// showThinApps, showNewsInfo and setViewStatus.
		View headView = mInflater.inflate(R.layout.fragment_group_home_page_head_main, null);
		mThinAppBodyLayout = (LinearLayout) headView.findViewById(R.id.group_home_page_thin_app_body_layout);
		mPullToRefreshGridView = (PullToRefreshGridView) headView.findViewById(R.id.pull_gridview);
		mBodyLayout = (LinearLayout) headView.findViewById(R.id.body_layout);
		mNoDynamicTipLayout = (RelativeLayout) headView.findViewById(R.id.no_dynamic_layout);
		return headView;
	}
}
