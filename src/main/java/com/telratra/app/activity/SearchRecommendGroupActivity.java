/*
 * Shows recommended groups matching a keyword passed in the launching Intent, either public groups
 * (kind 1) or organization groups (kind 2), and opens the matching group home page when a row is
 * tapped. setViewStatus sets the titles and list behaviour and, when a kind was supplied, starts
 * the first search. SearchGroupTask sends an HTTP GET with the mapped type, the PageSet page and
 * size, and the keyword. A reply for page 1 replaces the list and later pages append to it, while
 * the reply's havenext flag switches the footer labels between more and no more.
 */
package com.telratra.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.adapter.SearchRecommendGroupAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.Group;
import com.telratra.app.db.entity.PageSet;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

public class SearchRecommendGroupActivity extends BaseActivity
{

	public final static int TYPE_GROUP_PUB = 0;
	public final static int TYPE_GROUP_ORG = 1;
	/**
	 * Group kind from the Intent: 1 for public, 2 for organization, and -1 when absent, in which
	 * case no search is started.
	 */
	int mKind;

	String mKeyword;

	SearchGroupTask mSearchGroupTask;
	PageSet mPageSet;
	SearchRecommendGroupAdapter mAdapter;
	Dialog mLoadDialog;

	PullToRefreshListView mPullToRefreshListView;
	TextView m_tvTitle;
	CustomTitleBar m_vTitlebar;

	@Override
	public void initIntentParam(Intent intent)
	{
		super.initIntentParam(intent);
		mKind = intent.getIntExtra("intent_extra_user_kind", -1);
		mKeyword = intent.getStringExtra("intent_extra_keywords");
	}

	@Override
	public void initView()
	{
		super.initView();
		setContentView(R.layout.activity_search_recommend_group_list);
		m_vTitlebar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		m_tvTitle = (TextView) findViewById(R.id.page_search_recommend_group_title_tv);
	}

	@Override
	public void setViewStatus()
	{
		super.setViewStatus();
		switch (mKind)
		{
		case 1:
			m_tvTitle.setText(getResources().getString(R.string.page_public_group));
			m_vTitlebar.setCenterTitle(R.string.page_public_group);
			break;
		case 2:
			m_tvTitle.setText(getResources().getString(R.string.page_org_group));
			m_vTitlebar.setCenterTitle(R.string.page_org_group);
			break;
		default:
			break;
		}
		m_vTitlebar.setActivity(this);
		m_vTitlebar.setBackBtnIcon();
		m_vTitlebar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
		m_vTitlebar.setRightBtnBackground(R.drawable.selector_btn_blue_bg);
		m_vTitlebar.setBackgroundColor(CustomTitleBar.ColorType.BLUE);
		m_vTitlebar.getRightBtn().setVisibility(View.GONE);
		mAdapter = new SearchRecommendGroupAdapter(this, mKeyword);
		mPageSet = new PageSet();
		// Only pulling from the end is enabled, so the user's gesture here is the load-more pull
		// that reaches onPullUpToRefresh.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullToRefreshListView.setShowIndicator(false);
		mPullToRefreshListView.setOnItemClickListener(mOnItemClickListener);
		mPullToRefreshListView.setOnRefreshListener(mOnRefreshListener);
		mPullToRefreshListView.setAdapter(mAdapter);
		// The footer starts in the has-more state before the first reply arrives.
		setHaveNext(true);
		if (mKind != -1)
		{
			showLoadDialog();
			startSearchGroupTask(mKind);
		}
	}

	/**
	 * Shows or hides the footer arrow and sets all three footer labels to the same has-more or
	 * no-more text; it changes only the display, not the paging.
	 */
	public void setHaveNext(boolean have)
	{

		mPullToRefreshListView.setFooterLayoutHeaderImageViewVisibility(have);
		if (have)
		{
			mPullToRefreshListView.getLoadingLayoutProxy().setPullLabel(getString(R.string.common_load_hava_more));
			mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(
					getString(R.string.common_load_hava_more));
			mPullToRefreshListView.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.common_load_hava_more));
		}
		else
		{
			mPullToRefreshListView.getLoadingLayoutProxy().setPullLabel(getString(R.string.common_load_no_more));
			mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.common_load_no_more));
			mPullToRefreshListView.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.common_load_no_more));
		}

	}

	/**
	 * 启动搜索
	 * 
	 * @param type
	 *            1 公共群 2 机构群
	 */
	void startSearchGroupTask(int type)
	{
		if (null == mSearchGroupTask)
		{
			mSearchGroupTask = new SearchGroupTask();
		}
		// setType maps kind 1 to 0 and kind 2 to 1; any other kind keeps the previously set type.
		mSearchGroupTask.setType(type);
		mSearchGroupTask.doQuery();
	}

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{

			// List positions include the ListView's header views, so the header count is
			// subtracted to get the adapter index.
			Group tmp = mAdapter.getItem(position - mPullToRefreshListView.getRefreshableView().getHeaderViewsCount());
			Intent intent = new Intent();
			switch (mKind)
			{
			case 1:
				intent.setClass(getActivity(), PublicGroupHomePageActivity.class);
				break;
			case 2:
				intent.setClass(getActivity(), InstitutionGroupHomePageActivity.class);
				break;
			default:
				break;
			}
			intent.putExtra("intent_extra_group_home_page_group_id", tmp.getGroupId());
			intent.putExtra("intent_extra_group_home_page_group_name", tmp.getGroupName());
			intent.putExtra("intent_extra_group_home_page_group_owner_id", tmp.getOwnerId());
			startActivity(intent);
		}
	};

	/**
	 * 拉取到顶部或到底部监听函数
	 */
	final PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>()
	{
		@Override
		public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView)
		{
			// Rewinds to the first page so that onResult replaces the adapter data instead of
			// appending to it.
			mPageSet.pageFirst();
			startSearchGroupTask(mKind);
		}

		@Override
		public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView)
		{
			// Advances the page before the query so doQuery requests the next page; onError winds
			// the counter back if the request fails.
			mPageSet.pageDown();
			startSearchGroupTask(mKind);
		}
	};

	class SearchGroupTask extends BaseRequestCallBack
	{

		protected HttpGetTask mTask;
		private int type;

		public void setType(int langType)
		{
			switch (langType)
			{
			case 1:
				type = 0;
				break;
			case 2:
				type = 1;
				break;

			default:
				break;
			}
		}

		@Override
		public void doQuery()
		{
			final String url = APIActions.ApiApp_GetRecommend_GroupListSearch(type, mPageSet.getPage(),
					mPageSet.getCount(), mKeyword);

			mTask = new HttpGetTask(getActivity(), url, this);
			mTask.execute();
		}

		@Override
		public void onResult(JSONObject result)
		{
			super.onResult(result);
			hideLoadDialog(mLoadDialog);
			// The first load comes from setViewStatus without a pull, so the check avoids
			// completing a refresh that never started.
			if (mPullToRefreshListView.isRefreshing())
			{
				mPullToRefreshListView.onRefreshComplete();
			}
			List<Group> tmp;
			// optInt returns 0 for a missing field, so an absent flag is treated as no more pages.
			int havenext = result.optInt("havenext");
			if (1 == havenext)
			{
				setHaveNext(true);
			}
			else
			{
				setHaveNext(false);
			}
			tmp = Group.parseSearchedPublicGroupJson(result.optJSONArray("list"));
			// Page 1 replaces the data and any other page appends to it, so the page number set
			// before the request decides how the results merge.
			if (1 == mPageSet.getPage())
			{
				mAdapter.setData(tmp);
			}
			else
			{
				mAdapter.addData(tmp);
			}
			mAdapter.updateChange();
		}

		@Override
		public void onError(int ex, String message)
		{
			super.onError(ex, message);
			hideLoadDialog(mLoadDialog);
			// Step the page counter back so the failed page is requested again.
			int failedPage = mPageSet.getPage();
			mPageSet.pageFirst();
			// Rebuilds the counter from the first page by calling pageDown until getPage() reaches
			// failedPage - 1; for example, a failedPage of 3 stops the loop once getPage() returns
			// 2.
			while (mPageSet.getPage() < failedPage - 1)
			{
				mPageSet.pageDown();
			}
			if (mPullToRefreshListView.isRefreshing())
			{
				mPullToRefreshListView.onRefreshComplete();
			}
		}
	}

	/**
	 * Built once and reused, and not dismissed by outside touches; both onResult and onError hide
	 * it.
	 */
	void showLoadDialog()
	{
		if (mLoadDialog == null)
		{
			mLoadDialog = new Dialog(this, R.style.TranslucentNoTitleDialog);
			mLoadDialog.setContentView(R.layout.dialog_loading_progress);
			mLoadDialog.setCanceledOnTouchOutside(false);
		}
		mLoadDialog.show();
	}
}
