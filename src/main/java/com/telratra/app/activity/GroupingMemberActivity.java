/*
 * Lists the members of one group passed in the starting intent, loading them NUM_PAGE at a time
 * and appending each batch below the last. Paging works by cursor: each request sends the index of
 * the last member held, or 0 at first. A single GroupingMemberListTask is reused for every
 * request, and startjsonGroupingMemberListTask lets it run only while mHaveNext is true. Replies
 * and errors post REFRESH_COMPLETE to the handler to end the pull-up spinner.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.adapter.GroupingMemberAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.Group;
import com.telratra.app.db.entity.Member;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GroupingMemberActivity extends BaseActivity implements View.OnClickListener {

	private CustomTitleBar mCustomTitleBar;
	
	private PullToRefreshListView mListView;
	private GroupingMemberAdapter mGroupingMemberAdapter;
	private List<Member> mMembers;
	private GroupingMemberListTask mGroupingMemberListTask;
	private int lastid = 0;												//列表最后一个节点ID
	private boolean mHaveNext = true;
	private TextView mSettingRemindTv;
	private boolean isFirst = true;				//判断是不是一进入该界面就在刷新
	
	private Group group;
	
	private static final int REFRESH_COMPLETE	= 0x0101;
	/**
	 * Number of members requested per call.
	 */
	private static final int NUM_PAGE = 10;
	
	@Override
	public void initIntentParam(Intent intent) {
		super.initIntentParam(intent);
		// Without a group extra, finish is requested; later steps read the group's id, name and
		// user kind.
		group = (Group) intent.getSerializableExtra("group");
		if(group == null){
			finish();
		}
	}

	@Override
	public void beforeInitView() {
		super.beforeInitView();
		mMembers = new ArrayList<Member>();
		// The first batch is requested before the views exist; mMembers is created first because
		// doQuery reads it and onResult appends to it.
		startjsonGroupingMemberListTask();
	}
	
	@Override
	public void initView() {
		super.initView();
		setContentView(R.layout.activity_grouping_member);
		
		mCustomTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
		mListView = (PullToRefreshListView) findViewById(R.id.prlv_grouping_listview);
		mSettingRemindTv = (TextView) findViewById(R.id.tv_setting_remind);
	}

	@Override
	public void setViewStatus() {
		super.setViewStatus();
		mCustomTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE_NEW);
		mCustomTitleBar.setActivity(this);
		mCustomTitleBar.setBackBtnIcon();
		mCustomTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
		
		mSettingRemindTv.setVisibility(View.VISIBLE);
		
		mCustomTitleBar.setCenterTitle(group.getGroupName());
		mGroupingMemberAdapter = new GroupingMemberAdapter(this);
		mGroupingMemberAdapter.setGroidKind(group.getUserKind());
		mListView.setAdapter(mGroupingMemberAdapter);
		mListView.setOnRefreshListener(reFreshListener);
        // Only a pull from the end is enabled, which is why the pull-down callback can stay empty.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
	}

	private PullToRefreshBase.OnRefreshListener2 reFreshListener = new PullToRefreshBase.OnRefreshListener2() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			 startjsonGroupingMemberListTask();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_setting_remind:
			break;

		default:
			break;
		}
	}
	
	/**
	 * 设置显示底部是否还有更多加载提示 
	 * @param hasNext
	 */
	public void setHaveNext(boolean hasNext) {
		
		mListView.setFooterLayoutHeaderImageViewVisibility(hasNext);
		if(hasNext){
			mListView.getLoadingLayoutProxy().setPullLabel(getString(R.string.common_load_hava_more));
			mListView.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.common_load_hava_more));
			mListView.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.common_load_hava_more));
		}else{
			mListView.getLoadingLayoutProxy().setPullLabel(getString(R.string.common_load_no_more));
			mListView.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.common_load_no_more));
			mListView.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.common_load_no_more));
		}
		
	}

	/**
	 * The task is created once and reused, so doQuery can cancel a request still in flight. On the
	 * first call, while isFirst is true, the footer labels are left as they are.
	 */
	private void startjsonGroupingMemberListTask() {
		if (mGroupingMemberListTask == null) {
			mGroupingMemberListTask = new GroupingMemberListTask();
		}
		if(!isFirst){
			setHaveNext(mHaveNext);
		}
		// mHaveNext is cleared as soon as a request is sent, so pulls made before the reply only
		// stop the spinner. onResult restores it from havenext, while onError sets it back to true.
		if(mHaveNext){
			isFirst = false;
			mGroupingMemberListTask.doQuery();
			mHaveNext = false;
		}else{
			// When no page is allowed, whether because none remain or a request is pending,
			// nothing is sent and the spinner is simply stopped.
			handle.sendEmptyMessage(REFRESH_COMPLETE);
		}
	}

	private class GroupingMemberListTask extends BaseRequestCallBack {
		protected HttpGetTask mTask;

		@Override
		public void doQuery() {
			if (mTask != null) {
				mTask.cancel();
			}
			// The cursor is the index of the last member held; if it is 57, the next request asks
			// for 10 members after 57. With no members held, lastid keeps its value, which is 0 at
			// start.
			if(mMembers != null && !mMembers.isEmpty() && mMembers.size()>0){
				lastid = mMembers.get(mMembers.size()-1).getIndex();
			}
			String url = APIActions.ApiApp_GroupingMemberList(group.getGroupId(), lastid, NUM_PAGE);
			LogManager.getInstance().d("xwz","url = "+url);
			mTask = new HttpGetTask(GroupingMemberActivity.this.getActivity(), url, this);
			mTask.execute();
		}

		@Override
		public void onResult(JSONObject jsonObj) {
			super.onResult(jsonObj);
			// A havenext of 1 allows the next pull-up to fetch; any other value, or a missing key,
			// which optInt reads as 0, makes later pull-ups only stop the spinner.
			mHaveNext = jsonObj.optInt("havenext") == 1;
			LogManager.getInstance().d("xwz","jsonObj = "+jsonObj.toString());
			List<Member> members = Member.getMembersGroupingJsonObj(jsonObj);
			// Only a non-null list is appended and handed to the adapter, and only then is
			// REFRESH_COMPLETE posted.
			if(members != null){
				mMembers.addAll(members);
				mGroupingMemberAdapter.setData(mMembers);
				mGroupingMemberAdapter.updateChange();
				handle.sendEmptyMessage(REFRESH_COMPLETE);
			}
		}

		@Override
		public boolean onSuggestMsg(JsonResponse jsonResponse) {
			super.onSuggestMsg(jsonResponse);
			// Returns true whatever the base implementation returns.
			return true;
		}

		@Override
		public void onError(int statusCode, String msg) {
			super.onError(statusCode, msg);
			// An error re-enables paging so that the next pull-up retries from the same cursor.
			mHaveNext = true;
			handle.sendEmptyMessage(REFRESH_COMPLETE);
		}
	}

	private Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_COMPLETE:
				// Ends the pull-up spinner for successful replies, errors and skipped requests
				// alike.
				mListView.onRefreshComplete();
				break;
			default:
				break;
			}
		};
	};
	
}
