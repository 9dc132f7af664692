/*
 * Shows a paged, pull-up-to-load list of recommended items filtered by one of three tabs, and
 * opens a tapped item as a web page. The intent extra sets the title, initView finds views and
 * wires the tab clicks, and setViewStatus builds the title bar and adapter and starts the first
 * query. Each query goes through the single AllKindListTask, which builds the URL from the tab
 * index, the PageSet paging values and keyWords, and hands the JSON to showResult. showResult
 * merges items into list, and updateUI pushes them into the adapter; changing tab first resets
 * list, adapter and paging through clearData.
 */
package com.telratra.app.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telratra.arouter.RouterString;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.adapter.AllKindsAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.PageSet;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.entity.Recommend;
import com.telratra.app.utils.UrlUtils;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.app.helper.GotoHelper;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 新应用程序全部分类
 * 
 */
@Route(path = RouterString.AllKindsActivity)
public class AllKindsActivity extends BaseActivity {

	private static final String APP_NAME = "app_name";

	/**
	 * Title shown in the centre of the title bar; onPageResume restores it after the search page
	 * has blanked it.
	 */
	private String mThinAppName;

	/**
	 * Items gathered across loaded pages. It is null until the first result arrives or after
	 * clearData, and the item click handler reads it by position.
	 */
	protected ArrayList<Recommend> list;
	protected PageSet ps;
	/**
	 * Set from the "nextpage" flag of each response and reset to true by clearData.
	 */
	protected boolean isHaveNext = true;

	protected AllKindsAdapter adapter;

	protected PullToRefreshListView mPullToRefreshListView;

	protected RelativeLayout all, ing, begin;
	protected View allLine, ingLine, beginLine;
	
	protected TextView empty;

	/**
	 * Selected tab, sent as the first query parameter: the "all" tab sets 1, "begin" sets 2 and
	 * "ing" sets 3. The search page also receives it as its search type.
	 */
	protected int index = 1;

	protected String keyWords;

	protected CustomTitleBar mTitleBar;

	private AllKindListTask mAllKindListTask;

	@Override
	public void initIntentParam(Intent intent) {
		super.initIntentParam(intent);
		
		String appName = intent.getStringExtra(APP_NAME);
		
		// Falls back to the hot recommend string when the extra is missing or empty.
		if (!TextUtils.isEmpty(appName)) {
			mThinAppName = appName;
		} else {
			mThinAppName = getResources().getString(R.string.hot_recommend);
		}
	}

	@Override
	public void initView() {
		super.initView();
		setContentView(R.layout.activity_all_kinds);
		mTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.aak_pull_refresh_list);
		
		all = (RelativeLayout) findViewById(R.id.aak_activity_all);
		empty = (TextView) findViewById(R.id.aak_result_null);
		
		// Each tab click returns early when its tab is already selected, so repeated taps don't
		// refetch. Otherwise it moves the underline, drops the old data and queries again with
		// fresh paging.
		all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (index == 1)
					return;
				index = 1;
				allLine.setVisibility(View.VISIBLE);
				ingLine.setVisibility(View.INVISIBLE);
				beginLine.setVisibility(View.INVISIBLE);
				clearData();
				startAllKindTask();
			}
		});
		
		ing = (RelativeLayout) findViewById(R.id.aak_start_ing_all);
		ing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (index == 3)
					return;
				index = 3;
				allLine.setVisibility(View.INVISIBLE);
				ingLine.setVisibility(View.VISIBLE);
				beginLine.setVisibility(View.INVISIBLE);
				clearData();
				startAllKindTask();
			}
		});
		
		begin = (RelativeLayout) findViewById(R.id.aak_start_all);
		begin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (index == 2)
					return;
				index = 2;
				allLine.setVisibility(View.INVISIBLE);
				ingLine.setVisibility(View.INVISIBLE);
				beginLine.setVisibility(View.VISIBLE);
				clearData();
				startAllKindTask();
			}
		});
		
		// The underline views are looked up after the listeners are set. This works because the
		// listeners only read them when clicked, which happens after initView has returned.
		allLine = findViewById(R.id.aak_activity_all_line);
		ingLine = findViewById(R.id.aak_start_ing_line);
		beginLine = findViewById(R.id.aak_start_line);
	}

	@Override
	public void setViewStatus() {
		super.setViewStatus();
		// Paging state must exist before startAllKindTask below, since doQuery reads its page and
		// count.
		ps = new PageSet();
		
		mTitleBar.setActivity(AllKindsActivity.this);
		mTitleBar.setBackBtnIcon();
		mTitleBar.setCenterTitle(mThinAppName);
		mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
		mTitleBar.setRightBtnBackground(R.drawable.selector_btn_blue_bg);
		mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE);
		mTitleBar.getRightBtn().setVisibility(View.GONE);
		mTitleBar.setLeftBtnIcon(R.drawable.action_search);
		mTitleBar.setLeftBtnOnClickListener(searchOnClickListener);

		adapter = new AllKindsAdapter(AllKindsActivity.this);
		mPullToRefreshListView.setAdapter(adapter);
		mPullToRefreshListView.setOnItemClickListener(mOnItemClickListener);
		mPullToRefreshListView.setOnRefreshListener(reFreshListener);
		// Only pulling from the bottom is enabled, and it loads the next page, so the pull-down
		// handler is left empty.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullToRefreshListView.setShowIndicator(false);
		
		setHaveNext(true);
		startAllKindTask();
	}
	
	/**
	 * Resets paging and drops the list and adapter. The next showResult then builds a new list,
	 * and updateUI creates and attaches a new adapter instead of appending.
	 */
	public void clearData() {
		isHaveNext = true;
		list = null;
		adapter = null;
		ps = new PageSet();
	}
	
	/**
	 * Reuses one AllKindListTask; its doQuery cancels any earlier request before sending a new
	 * one.
	 */
	public void startAllKindTask() {
		if (mAllKindListTask == null) {
			mAllKindListTask = new AllKindListTask();
		}
		mAllKindListTask.doQuery();
	}

	final View.OnClickListener searchOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int vId = v.getId();
			
			if (vId == R.id.widget_custom_titlebar_right_alpha_btn) {
				toSearchPage();
				
			}
		}
	};

	final AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
			try {
				// itemPosition counts the list view's header views, so they are subtracted to get
				// the index into list. With one header, position 3 maps to index 2. Any failure,
				// such as a null list or an out-of-range index, is caught and the tap is ignored.
				int position = itemPosition - mPullToRefreshListView.getRefreshableView().getHeaderViewsCount();
				Recommend recommend = list.get(position);
				gotoWebPage(recommend);
			} catch (Exception e) {
			}
		}
	};
	
	private void toSearchPage() {
		// Hides the title bar items and clears the title before opening search; onPageResume puts
		// them back.
		mTitleBar.hideViewItem();
		mTitleBar.setBackBtnIcon();
		mTitleBar.setCenterTitle("");
		Intent intent = new Intent(this, SearchKindsOnlineActivity.class);
		intent.putExtra("intent_extra_recommend_search_type", index);
		startActivity(intent);
	}

	@Override
	public void onPageResume() {
		mTitleBar.showViewItem();
		mTitleBar.setCenterTitle(mThinAppName);
		mTitleBar.setBackBtnIcon();
	}

	final PullToRefreshBase.OnRefreshListener2<ListView> reFreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// After paging advances, showResult appends rather than replaces, because it only
			// starts the list over when ps reports page 1.
			ps.pageDown();
			startAllKindTask();

		}
	};

	/**
	 * Shows the empty text instead of the list when there are no items. Otherwise it either builds
	 * a new adapter from list, which is the case after clearData, or replaces the existing
	 * adapter's data and notifies it.
	 */
	public void updateUI() {
		if (list == null || list.size() == 0) {
			empty.setVisibility(View.VISIBLE);
			mPullToRefreshListView.setVisibility(View.GONE);
		} else {
			empty.setVisibility(View.GONE);
			mPullToRefreshListView.setVisibility(View.VISIBLE);
			if (adapter == null) {
				adapter = new AllKindsAdapter(AllKindsActivity.this);
				adapter.addData(list);
				mPullToRefreshListView.setAdapter(adapter);
			} else {
				adapter.setData(list);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Switches the footer's pull, refreshing and release labels between the "more" and "no more"
	 * strings, and toggles the footer image with the same flag.
	 */
	public void setHaveNext(boolean haveNext) {
		mPullToRefreshListView.setFooterLayoutHeaderImageViewVisibility(haveNext);
		if (haveNext) {
			mPullToRefreshListView.getLoadingLayoutProxy().setPullLabel(getString(R.string.common_load_hava_more));
			mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.common_load_hava_more));
			mPullToRefreshListView.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.common_load_hava_more));
		} else {
			mPullToRefreshListView.getLoadingLayoutProxy().setPullLabel(getString(R.string.common_load_no_more));
			mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.common_load_no_more));
			mPullToRefreshListView.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.common_load_no_more));
		}
	}

	/**
	 * Request callback that works on the activity's fields. Every way a request ends (result,
	 * cancel, error) also ends the pull-to-refresh spinner if it is showing.
	 */
	class AllKindListTask extends BaseRequestCallBack {

		protected HttpGetTask mTask;

		@Override
		public void doQuery() {
			if (mTask != null) {
				mTask.cancel();
			}
			// The query parameters are, in order: tab index, page, page size and keyWords.
			String url = APIActions.ApiApp_AllKind(String.valueOf(index), String.valueOf(ps.getPage()), String.valueOf(ps.getCount()), keyWords);
			LogManager.getInstance().d("", "url = " + url);

			mTask = new HttpGetTask(getActivity(), url, this);
			mTask.execute();
		}

		@Override
		public boolean onSuggestMsg(JsonResponse resp) {
			super.onSuggestMsg(resp);
			Log.d(TAG, resp + "");
			return true;
		}

		@Override
		public void onResult(JSONObject jsonObj) {
			super.onResult(jsonObj);
			LogManager.getInstance().d("", "AllKindListTask jsonObj = " + jsonObj.toString());
			showResult(jsonObj);

			if (mPullToRefreshListView.isRefreshing()) {
				mPullToRefreshListView.onRefreshComplete();
			}
		}

		public void cancel() {
			if (mTask != null) {
				mTask.cancel();
			}
		}

		@Override
		public void onCancelled() {
			super.onCancelled();
			if (mPullToRefreshListView.isRefreshing()) {
				mPullToRefreshListView.onRefreshComplete();
			}
		}

		@Override
		public void onError(int errCode, String errDesc) {
			super.onError(errCode, errDesc);
			LogManager.getInstance().e(TAG, errDesc);
			showWarnToast(errDesc);

			if (mPullToRefreshListView.isRefreshing()) {
				mPullToRefreshListView.onRefreshComplete();
			}
		}

	}

	public void showResult(JSONObject jsonObj) {
		if (jsonObj == null) {
			return;
		}
		// Only the string "1" means more pages follow. Any other value, or a missing key, gives
		// false and switches the footer labels to "no more".
		isHaveNext = ("1".equals(jsonObj.optString("nextpage")) ? true : false);
		LogManager.getInstance().d("test", "isHaveNext = " + isHaveNext);
		setHaveNext(isHaveNext);
		ArrayList<Recommend> ks = Recommend.getRecommendFromJson(jsonObj);
		
		// Page 1 starts the list over, creating it or clearing it, so a fresh query replaces old
		// items; any other page appends. For example, 10 items on page 1 and then 10 on the next
		// page give 20 rows.
		if (1 == ps.getPage()) {
			if (list == null) {
				list = new ArrayList<Recommend>();
			} else {
				list.clear();
			}
		}
		
		// A null or empty page adds nothing, but updateUI still runs and shows the empty view if
		// the list has no items.
		if (ks != null && ks.size() != 0) {
			list.addAll(ks);
		}
		updateUI();
	}
	
	/**
	 * Wraps the item in a ThinApp whose link goes through UrlUtils.changeToken, with the title as
	 * app name and source 1, and hands the intent to GotoHelper.
	 */
	public void gotoWebPage(Recommend recommend) {
		if (recommend == null) {
			return;
		}

		Intent intent = new Intent();
		ThinApp thinApp = new ThinApp();
		intent.putExtra("intent_extra_lightapp_obj", recommend.url);
		thinApp.setLinkUrl(UrlUtils.changeToken(getActivity(), recommend.url));
		thinApp.setAppName(recommend.title);
		thinApp.setSource(1);
		intent.putExtra("intent_extra_lightapp_obj", thinApp);
 		GotoHelper.gotoActivity(getActivity(), intent);
	}

}
