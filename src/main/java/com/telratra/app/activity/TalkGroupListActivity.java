/*
 * Shows the current user's discussion groups in a pull-to-refresh list that loads page by page
 * over HTTP, and opens a chat when a row is tapped. setViewStatus sets up the title bar and list,
 * starts the first request and shows a loading dialog. Reaching the last item asks for the next
 * page, but only if the previous response said one exists. GetTalkGroupListTask builds each
 * request from the current user and mPageSet's page, holds isLoading while a request is in flight,
 * and hands responses to handlerResult. handlerResult replaces or extends the list according to
 * mCurrentMode, then updates haveNext and the page.
 */
package com.telratra.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.adapter.TalkGroupListAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.PageSet;
import com.telratra.app.db.entity.TalkGroup;
import com.telratra.app.entity.User;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.List;

import org.json.JSONObject;

public class TalkGroupListActivity extends BaseFragmentActivity{
	private List<TalkGroup> talkGroupList = null;
	private PullToRefreshListView mPullRefreshListView;
	private PageSet mPageSet;
	private static final int MODE_REFRESH = 0;
	private static final int MODE_LOAD = 1;
	private int mCurrentMode;
	private FrameLayout nofriendtext;
	private boolean haveNext = false;
	private TalkGroupListAdapter talkGroupAdatper;
	private GetTalkGroupListTask talkGroupListTask;
	private RelativeLayout no_friend_layout;
	private Dialog mLoadDialog;// 进度条
	private boolean isLoading = false;

	@Override
	public void initView() {
		setContentView(R.layout.activity_group_list);
		// talkGroupList is still null here; the adapter gets real data later through setData in
		// handlerResult.
		talkGroupAdatper = new TalkGroupListAdapter(TalkGroupListActivity.this,talkGroupList);
	}

	@Override
	public void setViewStatus() {
		// A fresh page state in refresh mode makes the first response replace the list rather than
		// append to it.
		mPageSet = new PageSet();
		mPageSet.setFirst(true);
		mCurrentMode = MODE_REFRESH;
		nofriendtext=(FrameLayout)findViewById(R.id.nofriendtext);
		nofriendtext.setVisibility(View.GONE);
		// The list layout stays visible and the empty view hidden until a refresh returns no
		// groups.
		no_friend_layout = (RelativeLayout) findViewById(R.id.to_friend_layout);
		no_friend_layout.setVisibility(View.VISIBLE);
		CustomTitleBar titleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
		titleBar.setLeftBtnOnClickListener(mOnActionClickListener);
		titleBar.setActivity(this);
		titleBar.setBackBtnIcon();
		titleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
		titleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE);
		titleBar.setCenterTitle("讨论组");
		
		
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int item,
					long id) {
				if(talkGroupList!=null&&talkGroupList.size()>0){
					// Header rows shift adapter positions, so the header count is subtracted to
					// get the list index; for example, with one header, position 1 is group 0.
					TalkGroup talkGroup = talkGroupList.get(item-(mPullRefreshListView.getRefreshableView().getHeaderViewsCount()));
					Intent intent = new Intent(TalkGroupListActivity.this,ChatActivity.class);
					// Passing the TalkGroup object as an extra requires it to be Serializable or
					// Parcelable.
					intent.putExtra("common_intent_extra_base_object", talkGroup);
					startActivity(intent);
				}
			
			}
			
		});
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mPullRefreshListView.getRefreshableView().setAdapter(talkGroupAdatper);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener(){
			@Override
			public void onLastItemVisible() {
				// The listener can fire again while a page is loading; this guard prevents a
				// second concurrent request.
				if(isLoading){
					return;
				}
				// haveNext is only true after a response carried havenext "true"; otherwise
				// pulling is switched off for good.
				if(haveNext){
					if(talkGroupListTask==null){
						talkGroupListTask = new GetTalkGroupListTask();
					}
					// The mode is set before the query so that handlerResult appends the response
					// instead of replacing the list.
					mCurrentMode =  MODE_LOAD;
					talkGroupListTask.doQuery();
				}else{
					showToast("当前为最后一页");
					mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
				}
			}
			
		});
		startTalkGroupTask();
		showLoadDialog();
	}
	/**
	 * One callback object is reused, but each doQuery creates a new HttpGetTask.
	 */
	private void startTalkGroupTask(){
		if(talkGroupListTask==null){
			talkGroupListTask = new GetTalkGroupListTask();
		}
		talkGroupListTask.doQuery();
	}
	
	private void handlerResult(JSONObject result){
		// Clearing haveNext first means an early return below leaves paging stopped.
		haveNext = false;
		switch (mCurrentMode) {
		case MODE_REFRESH:
			talkGroupList = TalkGroup.getTempGroupListFromJson(result);
			LogManager.getInstance().d(TAG, "listNotices="+talkGroupList.size());
			if(talkGroupList!=null&&talkGroupList.size()>0){
				talkGroupAdatper.setData(talkGroupList);
				talkGroupAdatper.updateChange();
			}else{
				nofriendtext.setVisibility(View.VISIBLE);
				no_friend_layout.setVisibility(View.GONE);
			}
			break;
		case MODE_LOAD:
			List<TalkGroup> tempList = TalkGroup.getTempGroupListFromJson(result);
			talkGroupList.addAll(tempList);
			if(talkGroupList==null||talkGroupList.size()<=0){
				haveNext = false;
				return ;
			}
			talkGroupAdatper.addData(talkGroupList);
			talkGroupAdatper.updateChange();
			break;
		default:
			break;
		}
		if(talkGroupList!=null&&talkGroupList.size()>0){
			// The id of the last loaded group is stored in mPageSet, while the request URL itself
			// uses only the page number.
			mPageSet.setLastId(talkGroupList.get(talkGroupList.size()-1).getTalkGroupId());
		}
		// optString returns an empty string when the key is missing, so an absent flag counts as
		// no next page.
		haveNext = "true".equals(result.optString("havenext"));
		if(haveNext){
			// The page advances only when more pages exist, so the next doQuery fetches the
			// following page.
			mPageSet.pageDown();
		}
	}
	
	
	class GetTalkGroupListTask extends BaseRequestCallBack{
		protected HttpGetTask mTask;
		@Override
		public void doQuery() {
			String userId = String.valueOf(User.getCurrentUser().getUserId());
			String url = APIActions.ApiApp_UserTalksList(userId,mPageSet.getPage()+"");
			mTask = new HttpGetTask(getActivity(), url, this);
			// isLoading is set before execute and cleared in onResult, onError and onCancelled
			// alike.
			isLoading = true;
			mTask.execute();
			
		}
		@Override
		public void onResult(JSONObject result) {
			super.onResult(result);
			Log.d(TAG, result.toString());
			isLoading = false;
			hideLoadDialog(mLoadDialog);
			handlerResult(result);
		}
		@Override
		public void onError(int errorCode, String errorMessage) {
			super.onError(errorCode, errorMessage);
			Log.d(TAG, errorMessage+"");
			isLoading = false;
			hideLoadDialog(mLoadDialog);
			showWarnToast(errorMessage);
		}
		@Override
		public void onCancelled() {
			isLoading = false;
			hideLoadDialog(mLoadDialog);
			super.onCancelled();
		}
		
	}
	
	
	@Override
	public void onPageResume() {
	}
	

	/**
	 * Wired to the title bar's left button, it opens the search screen.
	 */
	final View.OnClickListener mOnActionClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) 
		{
			Intent i = new Intent(TalkGroupListActivity.this, SearchActivity.class);
			startActivity(i);
		}
	};
	public void showLoadDialog() {
		// The dialog is built once and reused, and a tap outside it does not dismiss it.
		if (mLoadDialog == null) {
			mLoadDialog = new Dialog(this,
					R.style.TranslucentNoTitleDialog);
			mLoadDialog
					.setContentView(R.layout.dialog_loading_progress);
			mLoadDialog.setCanceledOnTouchOutside(false);
		}
		mLoadDialog.show();
	}

}
