/*
 * Abstract base screen for organization, union and personal main pages. It builds a list in a
 * refresh layout, with refresh and load-more both off by default, and a title bar under a
 * transparent status bar. A scroll listener fades the title bar in as the detail header scrolls
 * away. Most IMainPage callbacks are empty hooks, so subclasses fill the adapter and then call
 * updateUI, fetchDone or showEmptyDataView to finish a load.
 */
package com.telratra.app.minehome.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telratra.app.R;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.dialog.PromptDialog;
import com.telratra.app.helper.DispatcherHelper;
import com.telratra.app.listwrap.smartrefresh.CommonRefreshLayout;
import com.telratra.app.listwrap.smartrefresh.RefreshLoadMoreListener;
import com.telratra.app.minehome.adapter.MainPageAdapter;
import com.telratra.app.minehome.bean.MainPageDetailItem;
import com.telratra.app.minehome.bean.MainPageHintItem;
import com.telratra.app.minehome.bean.OrgMainPageBean;
import com.telratra.app.minehome.bean.PersonalMainPageBean;
import com.telratra.app.minehome.bean.UnionMainPageBean;
import com.telratra.app.minehome.interfaces.IMainPage;
import com.telratra.app.minehome.services.MainPageService;
import com.telratra.app.mm.bean.MinePublishListBean;
import com.telratra.app.utils.ScreenUtil;
import com.telratra.framework.net.retrofit.RetrofitUtil;

public abstract class MainPageActivity extends CommonActivity implements IMainPage, View.OnClickListener,
        RefreshLoadMoreListener {
	public static final int REQUEST_GROUP_MEMBER_LIST = 101;
	public static final int DETAIL_MODIFY_REQUEST_CODE = 100;
	public static final int REQUEST_CODE_ADD_FRIEND = 102;

	protected MainPageAdapter mAdapter;

	protected MainPageService mService;

    protected RecyclerView mListView;
	protected CommonRefreshLayout<RecyclerView> mRefresh;

	protected OrgMainPageBean mOrganizationInfo;
	protected UnionMainPageBean mUnionInfo;
	protected PersonalMainPageBean mPersonalInfo;
	protected MainPageDetailItem mDetailItem;

	protected final String URL_PREFIX_ORGGROUP = "##orgGroup";
	protected final String URL_PREFIX_CLOUDDISK = "##cloudDisk";
	protected final String URL_PREFIX_BRIEF = "##brief";
	protected final String URL_PREFIX_ANNOUNCEMENT = "##announcement";
	protected final String URL_PREFIX_PROVINCE_ORGTOP = "##province_orgtop";
	protected final String URL_PREFIX_PROVINCE_SCHOOL = "##province_school";
	private ViewGroup mTitleBar;
	protected PromptDialog mBriefInfoDialog;

	@Override
	protected boolean isFullSceen() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_main_page);

		mService = RetrofitUtil.createService(MainPageService.class);

		mRefresh = findViewById(R.id.mp_refresh);
		// Both gestures start off, and onRefresh and onLoadMore are empty here, so a subclass has
		// to enable and handle them.
		mRefresh.enableRefresh(false);
		mRefresh.enableLoadMore(false);
		mRefresh.setRefreshLoadMoreListener(this);

		mAdapter = new MainPageAdapter(mContext, this);
		mLayoutManager = new LinearLayoutManager(this);
		mListView = mRefresh.getScrollableView();
		mListView.setLayoutManager(mLayoutManager);
		mListView.setAdapter(mAdapter);
		// The listener reads mLayoutManager, which is assigned just above, before any scroll can
		// happen.
		mListView.addOnScrollListener(mScrollListener);

		mTitleBar = findViewById(R.id.mp_titlebar);
		// Full-screen mode draws under the status bar, so the bar's height is added as top padding
		// to keep the title content below it.
		int paddingTop = ScreenUtil.getStatusBarHeight(mContext);
		mTitleBar.setPadding(mTitleBar.getPaddingLeft(), paddingTop, mTitleBar.getPaddingRight(), mTitleBar.getPaddingBottom());
		// Setting even a null listener makes the view clickable, so taps on the bar are not passed
		// to the list underneath.
		mTitleBar.setOnClickListener(null);
		mTitleView = findViewById(R.id.mp_title);

		findViewById(R.id.mp_back).setOnClickListener(this);
		findViewById(R.id.mp_setting).setOnClickListener(this);
		// Starts opaque with the title shown; fetchDone sets the real state once data arrives.
		setTitleBarAlpha(1.0f);
	}

	@Override
	protected int statusBarColor() {
		return ContextCompat.getColor(this, R.color.transparent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps a showing dialog from outliving its activity's window.
		if(mBriefInfoDialog != null && mBriefInfoDialog.isShowing()) {
			mBriefInfoDialog.dismiss();
			mBriefInfoDialog = null;
		}
	}

	@Override
	public Context context() {
		return this;
	}

	@Override
	public Handler handler() {
		return mHandler;
	}

	@Override
	public int mainPageType() {
		// The base type is 0; fetchDone only shows the setting button for type 1.
		return 0;
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}

	// Fades the title bar in as the detail header scrolls out of view
	public RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			int alphaValue = 0;
			if (mDetailItem == null || mDetailItem.getView() == null) {
				alphaValue = 0;
				setTitleBarAlpha(alphaValue);
			} else {
				int[] location = new int[2];
				View view = mDetailItem.getView();
				view.getLocationOnScreen(location);
				// While the header is the first item, alpha is the header's scrolled offset
				// divided by header height minus title bar height, clamped to 0..1. Example:
				// header 600, bar 150, offset 225 gives 0.5, and an offset of 450 or more gives 1.
				int offset = Math.abs(location[1]);
				if (mLayoutManager.findFirstVisibleItemPosition() == 0) {
					float alpha = Math.min(offset / ((view.getHeight() - mTitleBar.getHeight()) * 1.0f), 1);
					alpha = Math.max(0, alpha);
					setTitleBarAlpha(alpha);
				} else {
					// The header has scrolled fully past, so the bar is opaque.
					alphaValue = 1;
					setTitleBarAlpha(alphaValue);
				}
			}
		}
	};

	private LinearLayoutManager mLayoutManager;

	private void setTitleBarAlpha(float alpha) {
		// Values out of range are ignored, and the bar keeps its last color.
		if (alpha < 0 || alpha > 1) {
			return;
		}
		int rgb = mContext.getResources().getColor(R.color.colorPrimary);
		int red = Color.red(rgb);
		int green = Color.green(rgb);
		int blue = Color.blue(rgb);
		// The alpha is truncated to an int, so 0.5 becomes 127.
		mTitleBar.setBackgroundColor(Color.argb((int) (alpha * 255), red, green, blue));
		// The title is shown only at full opacity, and the updateTitle hook runs on every change.
		showTitle(alpha >= 1);
	}

	private TextView mTitleView;

	private void showTitle(boolean show) {
		mTitleView.setVisibility(show ? View.VISIBLE : View.GONE);
		updateTitle(mTitleView);
	}

	/**
	 * Subclass hook to fill in the title text; it is called whether the title is being shown or
	 * hidden.
	 */
	protected void updateTitle(TextView title) {

	}

	protected void showSetting(boolean show) {
		findViewById(R.id.mp_setting).setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.mp_back) {
			finish();
		} else if (viewId == R.id.mp_setting) {
			clickSetting();
		}
	}

	@Override
	public void clickSetting() {

	}

	@Override
	public void clickQRCode() {

	}

	protected void finishLoading() {
		if (mRefresh != null) {
			mRefresh.finishLoadMore();
			mRefresh.finishRefresh();
		}
	}

	@Override
	public void clickMember() {

	}

	@Override
	public void follow(View v) {

	}

	@Override
	public void unFollow(View v) {

	}

	@Override
	public void gotoChat() {

	}

	@Override
	public void clickSubOrg() {

	}

	@Override
	public void clickClass() {
	}

	protected void updateUI() {
		mAdapter.notifyDataSetChanged();
		mRefresh.finishRefresh();
	}

	protected void fetchDone(boolean hideRefreshBar) {
		mRefresh.finishRefresh(hideRefreshBar);

		// With no items there is no header to fade from, so the bar is made opaque; otherwise it
		// starts transparent and the scroll listener takes over.
		boolean noData = mAdapter.getDatas().isEmpty();
		setTitleBarAlpha(noData ? 1.0f : 0.0f);

		if (hideRefreshBar && mainPageType() == 1) {
			showSetting(true);
		}
	}

	protected void showEmptyDataView() {
		// The hint row (type 106, half the screen tall) counts as data, so a later fetchDone sees
		// a non-empty adapter.
		mAdapter.addData(getMainPageHintItem());
		updateUI();
	}

	private MainPageHintItem getMainPageHintItem() {
		MainPageHintItem hintItem = new MainPageHintItem();
		hintItem.setItemType(106);
		hintItem.setHeight(ScreenUtil.getScreenHeight(mContext) / 2);
		hintItem.setHint("没有内容可查看哟!");
		return hintItem;
	}

	@Override
	public void clickNews(MinePublishListBean news) {
		DispatcherHelper.pushInDispatcher(this, news.getUrl());
	}

	@Override
	public void clickThinApp(ThinApp app) {
	}

	protected boolean handleSpecialThinApp(ThinApp app) {
		// Returns false in this base class, so no app is treated as special unless a subclass
		// overrides it.
		app.getLinkUrl();
		return false;
	}

	protected boolean checkThinAppUrl(ThinApp app) {
		String url = app.getLinkUrl();
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		return url.toLowerCase().startsWith("http");
	}

	@Override
	public void clickCollege() {

	}

	@Override
	public void clickSchool() {

	}

	@Override
	public void clickBriefInfo() {

	}

	@Override
	public void clickOwnedSchool() {

	}

	@Override
	public void clickTeachersRecommend() {

	}

	@Override
	public void clickManageredGroup() {

	}
}
