/*
 * Shows the recipients of one notice in two tabs, split by delivery status or by read status, and
 * fetches each tab's list from the server. initIntentParam reads the statistics type and notice
 * id. setViewStatus then labels the tabs, picks the starting bucket, attaches the adapter and runs
 * the first query. Each tab click changes the shared kind field and starts a new
 * NoticeStatisticsTask. Its onResult ignores replies from any task that is no longer the current
 * one, then either fills the list or shows an empty-state message chosen by type and kind.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.adapter.NoticeCountListAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.db.entity.PageSet;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.List;

import org.json.JSONObject;

public class NoticesCountListActivity extends
		BaseFragmentActivity {

	private NoticeStatisticsTask getNoticeStatisticsTask;
	private NoticeCountListAdapter mAdapter;
	private List<Contact> mList;
	private FrameLayout nofriendtext;
	private LinearLayout notice_layout;
	private TextView txt_tab_left, txt_tab_right, no_user_text;
	private final static int MODE_REFRESH = 0;
	private final static int MODE_LOAD = 1;
 
	private boolean haveNext = false;
	/**
	 * Statistics mode from the intent: 1 is delivery, 2 is read. Any other value leaves the title
	 * and tab labels unset and kind at 0, and tab clicks never change kind either.
	 */
	private int type = -1;
	/**
	 * Starts at -1; doQuery refuses to send a request while it still holds -1.
	 */
	private int notice_id = -1;
	/**
	 * Bucket code sent with each query: 1 or 2 for the left tab (delivered or read), 3 or 4 for
	 * the right tab (undelivered or unread).
	 */
	private int kind; 

	@Override
	public void initIntentParam(Intent intent) {
		type = intent.getExtras().getInt("type");
		notice_id = intent.getExtras().getInt("notice_id");
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_notice_statistic);
	}

	@Override
	public void setViewStatus() {
		new PageSet().setFirst(true);

		nofriendtext = (FrameLayout) findViewById(R.id.nofriendtext);
		nofriendtext.setVisibility(View.GONE);
		notice_layout = (LinearLayout) findViewById(R.id.notice_layout);
		notice_layout.setVisibility(View.VISIBLE);
		no_user_text = (TextView) findViewById(R.id.no_user_text);

		TextView static_num = (TextView) findViewById(R.id.static_num);
		View static_num_line = (View) findViewById(R.id.static_num_line);

		txt_tab_left = (TextView) findViewById(R.id.btn_tab_left);
		txt_tab_right = (TextView) findViewById(R.id.btn_tab_right);
		
		txt_tab_left.setOnClickListener(onClick);
		txt_tab_right.setOnClickListener(onClick);
		
		
		CustomTitleBar mCustomTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
		mCustomTitleBar.setBackBtnIcon();
		mCustomTitleBar
				.setBackgroundColor(CustomTitleBar.ColorType.WHITE);
		mCustomTitleBar.setActivity(this);
		// Type decides the title, the tab texts, whether the static_num row is shown, and the
		// starting bucket, which is always the left tab's.
		if (type == 1) {
			mCustomTitleBar.setCenterTitle("发送统计");
			static_num.setVisibility(View.VISIBLE);
			static_num_line.setVisibility(View.VISIBLE);
			txt_tab_left.setText("已送达");
			txt_tab_right.setText("未送达");
			kind = 1;
		} else if (type == 2) {
			mCustomTitleBar.setCenterTitle("阅读统计");
			static_num.setVisibility(View.GONE);
			static_num_line.setVisibility(View.GONE);
			txt_tab_left.setText("已读");
			txt_tab_right.setText("未读");
			kind = 2;
		}
		// The left tab is highlighted at start because kind was just set to its bucket.
		txt_tab_left.setTextColor(getResources().getColor(R.color.blue_new));
		mCustomTitleBar.setCenterTitleColor();

		PullToRefreshListView mListView = (PullToRefreshListView) findViewById(R.id.widget_custom_listview);

		mListView.setShowIndicator(false);

		// mList is still null here; rows only reach the adapter through setData in onResult.
		mAdapter = new NoticeCountListAdapter(getActivity(),
				mList);
		mListView.setAdapter(mAdapter);
		// An existing task is reused, so the first query's callback is the object that onResult
		// later compares against.
		if (getNoticeStatisticsTask == null) {
			getNoticeStatisticsTask = new NoticeStatisticsTask();
		}
		getNoticeStatisticsTask.doQuery();
	}
	
	
	final View.OnClickListener onClick= new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Clicks set kind before the new query is built, because doQuery reads kind when it
			// forms the URL.
			switch (v.getId()) {
			case R.id.btn_tab_left:
				
				if(type==1){
					kind = 1;
				}else if(type==2){
					kind = 2;
				}
				
				txt_tab_left.setTextColor(getResources().getColor(R.color.blue_new));
				txt_tab_right.setTextColor(getResources().getColor(R.color.black_text));
				
				break;
			case R.id.btn_tab_right:
				if(type==1){
					kind = 3;
				}else if(type==2){
					kind = 4;
				}
				
				txt_tab_left.setTextColor(getResources().getColor(R.color.black_text));
				txt_tab_right.setTextColor(getResources().getColor(R.color.blue_new));
				
				break;
			}

			mList = null;
			// A fresh callback per query lets onResult ignore responses to earlier tabs.
			getNoticeStatisticsTask = new NoticeStatisticsTask();
			getNoticeStatisticsTask.doQuery(); 
			
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
 
	public class NoticeStatisticsTask extends BaseRequestCallBack {
		protected HttpGetTask mTask;

		@Override
		public void doQuery() {
			if (notice_id != -1) {
				// The URL takes kind at call time, so each request reflects the tab selected when
				// it was sent.
				String url = APIActions.ApiApp_NoticesSendStatus(notice_id,
						kind);
				mTask = new HttpGetTask(getActivity(), url, this);
				mTask.execute();
			} else {
				showWarnToast("请求错误！");
			}
		}

		@Override
		public boolean onSuggestMsg(JsonResponse jsonResponse) {
			Log.e("onSuggestMsg", "" + jsonResponse);
			return super.onSuggestMsg(jsonResponse);
		}

		@Override
		public void onResult(JSONObject result) {
			super.onResult(result);
			Log.e("onResult", "" + result);
			// Logging and the superclass handling still run for stale replies; only the screen
			// update is skipped.
			if (this != getNoticeStatisticsTask) {
				return;
			}

			mList = Contact.getUserListFormJsonObj(result);

			// A null result and an empty list both lead to the empty-state branch.
			if (mList != null && mList.size() > 0) {

				notice_layout.setVisibility(View.VISIBLE);
				nofriendtext.setVisibility(View.GONE);
				mAdapter.setData(mList);
				mAdapter.updateChange();
			} else {
				notice_layout.setVisibility(View.GONE);
				nofriendtext.setVisibility(View.VISIBLE);
				// For delivery statistics an empty "undelivered" bucket (kind 3) gets a different
				// message from an empty "delivered" bucket. For read statistics an empty "unread"
				// bucket (kind 4) likewise gets its own message.
				if (type == 1) {
					if (kind == 3) {
						no_user_text.setText("小伙伴们应该都收到通知了哦～～");
					} else {
						no_user_text.setText("小伙伴们还没有收到通知哦，再等等吧~");
					}

				} else if (type == 2) {
					if (kind == 4) {
						no_user_text.setText("小伙伴们应该都阅读通知了哦～～");
					} else {
						no_user_text.setText("小伙伴们还没有阅读通知哦，再等等吧~");
					}
				}
				mAdapter.setData(mList);
				mAdapter.updateChange();
			}

		}

		/**
		 * Errors are only logged, so the list and empty-state view keep whatever they showed
		 * before.
		 */
		@Override
		public void onError(int errorNo, String errorMsg) {
			super.onError(errorNo, errorMsg);
			Log.e(TAG, "" + errorMsg);

		}

		@Override
		public void onCancelled() {
			super.onCancelled();
		}

	}
 

	/**
	 * Nothing reloads on resume; the list only changes after a tab click.
	 */
	@Override
	public void onPageResume() {

	}
 
}
