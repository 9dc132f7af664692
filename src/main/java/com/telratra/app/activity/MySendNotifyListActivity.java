/*
 * Lists the notices the current user has sent, five per page, paging by the id of the last notice
 * shown. Every onPageResume resets paging and requests the first page. While that request runs, it
 * shows the static cache from the previous visit and restores the scroll position saved in
 * SharedPreferences. When the last item becomes visible, the next page is requested if the
 * previous reply reported havenext. GetNoticeListTask sends the requests and handlerResult either
 * replaces or appends according to mCurrentMode, which must be set before doQuery because the
 * reply reads it. Tapping a row opens its detail page, and the title bar's right button opens the
 * posting screen.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.adapter.MyNoticeListAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.Notices;
import com.telratra.app.db.entity.PageSet;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/**
 * 
 * Description: 通知列表
 */
public class MySendNotifyListActivity extends BaseFragmentActivity {

	/**
	 * MODE_REFRESH makes handlerResult replace the list; MODE_LOAD makes it append.
	 */
	private static final int MODE_REFRESH = 0;
	private static final int MODE_LOAD = 1;
	private int mCurrentMode;

	// 显示内容
	private CustomTitleBar mTitleBar;
	private TextView txt_nodata;
	private PullToRefreshListView m_PullToRefreshListView;
	private MyNoticeListAdapter mNoticeListAdapter;
	private List<Notices> mNoticesList;
	private GetNoticeListTask getNoticeListTask;
	private PageSet mPageSet;
	/**
	 * Static, so it outlives this activity instance within the process; it holds the same list
	 * object as mNoticesList, not a copy.
	 */
	private static List<Notices> noticesListCache;
	private int lastVisibleItemPosition;// 滑动的时候最后一项
	private boolean scrollFlag; // 标记是否滚动
	/**
	 * POSITION, SCROLLEDY and LOCATION are the preference keys and file name used to save and
	 * restore the scroll position.
	 */
	private final String POSITION = "position_notice";
	private final String SCROLLEDY = "scrolledy_notice";
	private final String LOCATION = "location_notice";
	private SharedPreferences sp;
	private int position;
	private int scrolledY;
	/**
	 * Set from each reply's havenext field; until the first reply it is false, so reaching the end
	 * disables loading.
	 */
	private boolean haveNext = false; // 是否还有下一页

	@Override
	public void initView() {
		setContentView(R.layout.activity_noticelist);
	}

	@Override
	public void setViewStatus() {
		// Page size 5; the first flag is set here and again on every resume.
		mPageSet = new PageSet();
		mPageSet.setFirst(true);
		mPageSet.setCount(5);
		mCurrentMode = MODE_REFRESH;
		mTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
		mTitleBar.setBackBtnIcon();
		mTitleBar.setRightBtnIcon(R.drawable.send_dis);
		mTitleBar.setRightBtnBackground(R.drawable.selector_btn_blue_bg);
		mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
		mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.WHITE);
		mTitleBar.setRightBtnOnClickListener(mOnActionClickListener);// 发布功能
		mTitleBar.setActivity(this);
		mTitleBar.setCenterTitle("我发布的通知");
		mTitleBar.setCenterTitleColor();
		txt_nodata = (TextView) findViewById(R.id.txt_nodata);
		txt_nodata.setVisibility(View.GONE);
		m_PullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		m_PullToRefreshListView.setShowIndicator(false);

		// Only pulling from the end is enabled; reloading from the top happens in onPageResume.
		m_PullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		m_PullToRefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					/**
					 * 如果是最后一项
					 */
					@Override
					public void onLastItemVisible() {
						// Without a next page, a toast is shown and the pull-from-end mode is
						// switched off.
						if (haveNext) {
							// The request URL uses mPageSet's last id, which handlerResult set to
							// the id of the last notice in the list.
							mPageSet.pageDown();
							if (getNoticeListTask == null) {
								getNoticeListTask = new GetNoticeListTask();
							}
							mCurrentMode = MODE_LOAD;
							getNoticeListTask.doQuery();
						} else {
							showToast("当前为最后一页");
							m_PullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
						}
					}
				});
		m_PullToRefreshListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					/**
					 * 进入通知详情页面
					 */
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent_to_notice_detail = new Intent(
								MySendNotifyListActivity.this,
								NoticeForNewDetailActivity.class);
						Bundle mBundle = new Bundle();
						// Offset by one because PullToRefreshListView counts its header row, so
						// the first notice arrives as position 1.
						mBundle.putSerializable("intent_extra_notice_obj",
								(Serializable) (mNoticesList.get(position - 1)));
						intent_to_notice_detail.putExtras(mBundle);
						startActivity(intent_to_notice_detail);
					}

				});

		// mNoticesList is still null on first creation; later lists arrive through setData.
		mNoticeListAdapter = new MyNoticeListAdapter(MySendNotifyListActivity.this,
				mNoticesList);

		m_PullToRefreshListView.setAdapter(mNoticeListAdapter);
		m_PullToRefreshListView.setOnScrollListener(new PullListViewOnScrollListener());
	}

	private class PullListViewOnScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (scrollFlag) {
				// 最后出现项的positon
				lastVisibleItemPosition = lastVisibleItemPosition;
			}
			// Records the first visible item whenever it changes.
			if (firstVisibleItem == lastVisibleItemPosition) {

			} else {
				lastVisibleItemPosition = firstVisibleItem;
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// 停止时，调用保留位置的方法
			if (scrollState == SCROLL_STATE_IDLE) {
				// When scrolling stops, saves the first visible row and its top offset in pixels,
				// e.g. row 12 scrolled 40px up is saved as position 12, scrolledY -40.
				position = m_PullToRefreshListView.getRefreshableView().getFirstVisiblePosition();
				View v = m_PullToRefreshListView.getRefreshableView().getChildAt(0);
				scrolledY = v.getTop();
				if (sp == null) {
					sp = getActivity().getSharedPreferences(LOCATION, 0);
				}
				sp.edit().putInt(POSITION, position).apply();
				sp.edit().putInt(SCROLLEDY, scrolledY).apply();
			}
			// True only while the user is dragging the list with a finger.
			scrollFlag = (scrollState == SCROLL_STATE_TOUCH_SCROLL);
		}
	}

	@Override
	public void onPageResume() {
		mTitleBar.getBackButton().setVisibility(View.VISIBLE);
		mTitleBar.setCenterTitle("我发布的通知");
		mTitleBar.displayRightBtn(true);
		mTitleBar.setCenterTitleColor();
		if (mPageSet == null) {
			mPageSet = new PageSet();
		}

		// Each resume restarts from the first page with last id 0, so the reply replaces the list.
		mPageSet.setFirst(true);
		mPageSet.setLastId(0);
		mCurrentMode = MODE_REFRESH;
		if (getNoticeListTask == null) {
			getNoticeListTask = new GetNoticeListTask();
		}
		getNoticeListTask.doQuery();
		// The cached list is shown at once while the request runs, and handlerResult replaces it
		// when the reply arrives.
		if (noticesListCache != null && noticesListCache.size() > 0) {
			mNoticesList = noticesListCache;
			mNoticeListAdapter.setData(mNoticesList);
			mNoticeListAdapter.updateChange();
			// The saved position is read from preferences only while sp is null; after that the
			// in-memory fields updated by the scroll listener are used.
			if (sp == null) {
				sp = getActivity().getSharedPreferences(LOCATION,
						0);
				position = sp.getInt(POSITION, 0);
				scrolledY = sp.getInt(SCROLLEDY, 0);
			}
			m_PullToRefreshListView.getRefreshableView().setSelectionFromTop(
					position, scrolledY);
		}

	}

	final View.OnClickListener mOnActionClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(MySendNotifyListActivity.this,
					MyPostNotifyActivity.class);
			MySendNotifyListActivity.this.startActivity(intent);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with RESULT_OK are consumed here; all other results go to the superclass.
		if (resultCode == RESULT_OK) {
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 
	 * Description: 处理当前得到的Notices数据
	 * 
	 * @param jsonObj
	 */
	private void handlerResult(JSONObject jsonObj) {
		txt_nodata.setVisibility(View.GONE);
		m_PullToRefreshListView.setVisibility(View.VISIBLE);
		// Cleared first and set again from havenext at the end, after the list has been updated.
		haveNext = false;
		switch (mCurrentMode) {
		case MODE_REFRESH:
			// On refresh an empty or missing list shows the no-data text and hides the list view.
			mNoticesList = null;
			mNoticesList = Notices.parseJsonForNotices(jsonObj);
			LogManager.getInstance().d(TAG,
					"mNoticesList=" + mNoticesList);
			if (null != mNoticesList && mNoticesList.size() > 0) {
				mNoticeListAdapter.setData(mNoticesList);
				mNoticeListAdapter.updateChange();
			} else {
				txt_nodata.setVisibility(View.VISIBLE);
				txt_nodata.setText("暂时没有新通知~>_<");
				m_PullToRefreshListView.setVisibility(View.GONE);
			}
			break;
		case MODE_LOAD:
			// On load the new page is appended to the existing list; an empty page leaves it
			// unchanged, but the adapter is still refreshed.
			List<Notices> mTempList = Notices.parseJsonForNotices(jsonObj);
			if (null != mTempList && mTempList.size() > 0) {
				mNoticesList.addAll(mTempList);
			}
			mNoticeListAdapter.setData(mNoticesList);
			mNoticeListAdapter.updateChange();
			break;
		default:
			break;
		}
		// The last notice's id becomes the cursor for the next page; an empty list resets it to 0.
		if (null != mNoticesList && mNoticesList.size() != 0) {
			mPageSet.setLastId(mNoticesList.get(mNoticesList.size() - 1)
					.getNoticeId());
		} else {
			mPageSet.setLastId(0);
		}
		// optInt returns 0 when havenext is absent, which counts as no next page.
		int mHaveNext = jsonObj.optInt("havenext");
		haveNext = mHaveNext != 0;
		// The cache shares this list reference, so later appends also show up in it.
		noticesListCache = mNoticesList;
	}

	/**
	 * 
	 * Description: 获取通知列表
	 */
	public class GetNoticeListTask extends BaseRequestCallBack {
		protected HttpGetTask mTask;
		public StringBuffer groupid = new StringBuffer();

		public GetNoticeListTask() {

		}

		@Override
		public void doQuery() {
			// No request is sent while mEnableTask is false.
			if (!mEnableTask) {
				return;
			}
			// Cancels any request still in flight so a newer query takes its place, e.g. a resume
			// while a page is loading.
			if (mTask != null) {
				mTask.cancel();
			}
			String url = APIActions.ApiApp_NoticeMyNoticeList(
					MySendNotifyListActivity.this.mPageSet.getLastId(),
					MySendNotifyListActivity.this.mPageSet.getCount());

			mTask = new HttpGetTask(MySendNotifyListActivity.this.getActivity(), url, this);
			mTask.execute();
			super.doQuery();
		}

		@Override
		public void onResult(JSONObject jsonObj) {
			super.onResult(jsonObj);
			handlerResult(jsonObj);
		}

		@Override
		public void onError(int errorCode, String errorMessage) {
			super.onError(errorCode, errorMessage);
			MySendNotifyListActivity.this.showWarnToast(errorMessage);
		}
	}

}
