/*
 * Lists one member's applications in a grid and loads them from the server one page at a time. The
 * intent supplies the member and the apps already shown on their home page. setViewStatus builds
 * the grid and sends the first request, and ThinAppListTask fetches the page held in mPageSet.
 * showThinAppListResult then removes apps already shown and either replaces or extends both the
 * adapter and mAllThinApps. A pull-up moves to the next page and reuses the same task, whose
 * doQuery cancels any request still running.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.telratra.app.R;
import com.telratra.app.adapter.InstitutionHomePageMoreThinAppAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.Member;
import com.telratra.app.db.entity.PageSet;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.entity.User;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.app.helper.GotoHelper;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserHomePageMoreThinAppActivity  extends BaseActivity {

	protected CustomTitleBar mTitleBar;
	protected PullToRefreshGridView mPullToRefreshGridView;
	protected InstitutionHomePageMoreThinAppAdapter mInstitutionHomePageMoreThinAppAdapter;
	protected  PageSet mPageSet ;
	/**
	 * Apps parsed from the latest response, with duplicates removed; replaced on every result.
	 */
	private List<ThinApp> mThinApps;
	/**
	 * Every app shown in the grid, in the adapter's order, so a clicked position indexes straight
	 * into it.
	 */
	private List<ThinApp> mAllThinApps = new ArrayList<ThinApp>();
	protected ThinAppListTask mThinAppListTask;
	
	private Member mMember;
	/**
	 * Apps already on the member's home page; only its first two or three entries are used to drop
	 * duplicates.
	 */
	private List<ThinApp> oldThinApps;

	@Override
	public void initIntentParam(Intent intent) {
		super.initIntentParam(intent);
		handlerParam(intent);
	}

	private void handlerParam(Intent intent) {
		if (intent == null) {
			return;
		}
		
		// Without a member no request is ever sent, so the grid stays empty.
		mMember = (Member) intent.getSerializableExtra("intent_extra_member_obj"); 
		oldThinApps = (List<ThinApp>) intent.getSerializableExtra("intent_extra_thin_app_list");
		
	}

	@Override
	public void initView() {
		super.initView();
		setContentView(R.layout.activity_institution_home_page_more_thin_app);
		mTitleBar = (CustomTitleBar) findViewById(R.id.custom_titlebar);
		mPullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pull_gridview);
	}

	@Override
	public void setViewStatus() {
		super.setViewStatus();
		mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.GREEN);
		mTitleBar.setBackBtnIcon();
		mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
		mTitleBar.setCenterTitle(getString(R.string.user_home_page_more_thin_app_title));
		mTitleBar.setActivity(this);
		mInstitutionHomePageMoreThinAppAdapter = new InstitutionHomePageMoreThinAppAdapter(this);
		mPullToRefreshGridView.setAdapter(mInstitutionHomePageMoreThinAppAdapter);
		// Only pulling from the bottom is allowed, so further pages can be loaded but the grid
		// cannot be pulled down to reload.
		mPullToRefreshGridView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_END);
		mPullToRefreshGridView.setShowIndicator(false);
		mPullToRefreshGridView.setOnItemClickListener(mOnItemClickListener);
		mPullToRefreshGridView.setOnRefreshListener(mOnReFreshListener2);
		
		mPageSet = new PageSet();
		if (mMember != null) {
			startThinAppListTask();
		}
	}
	
	public void setHaveNext(boolean isHaveNext){
		// Shows the footer image only while more pages exist, and sets all three footer labels to
		// either the load-more or the no-more text.
		mPullToRefreshGridView.setFooterLayoutHeaderImageViewVisibility(isHaveNext);
		if (isHaveNext) {
			mPullToRefreshGridView.getLoadingLayoutProxy().setPullLabel(getString(R.string.common_load_hava_more2));
			mPullToRefreshGridView.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.common_load_hava_more2));
			mPullToRefreshGridView.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.common_load_hava_more2));
		} else {
			mPullToRefreshGridView.getLoadingLayoutProxy().setPullLabel(getString(R.string.common_load_no_more));
			mPullToRefreshGridView.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.common_load_no_more));
			mPullToRefreshGridView.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.common_load_no_more));
		}
	}
	
	public void showThinAppListResult(JSONObject jsonObj){
		// The server reports further pages with havenext equal to 1; any other or absent value
		// turns off the load-more cue.
		setHaveNext(jsonObj.optInt("havenext") == 1);
		mThinApps = ThinApp.parseJsonForThinApps(jsonObj);
		// apps already shown on the home page: 2 for the own page, 3 otherwise
		int size = 3;
		if(mMember != null && mMember.getUserId() ==  com.telratra.app.entity.User.getCurrentUser().getUserId())
			size = 2;
		if(mThinApps != null && mThinApps.size() != 0){	
			int size1 = mThinApps.size();
			int size2 = oldThinApps.size();
			// drop the apps already shown on the home page
			for(int i = 0; i < size && i < size2; i++){
				// This runs for every page, not just the first, and each old app removes at most
				// the first page entry with the same name. Example: on another user's page (size
				// 3), an old list A,B,C,D and a page B,X,D leave X,D, since D is the fourth old
				// entry and is never checked.
				for(int j = 0; j < mThinApps.size(); j++){
					if(oldThinApps.get(i).getAppName().equals(mThinApps.get(j).getAppName())){
						mThinApps.remove(j);
						break;
					}
				}
			}
			// Page 1 replaces both the list and the adapter, while later pages append to both;
			// keeping the two in step is what makes click positions correct.
			if(1 == mPageSet.getPage()){
				mAllThinApps.clear();
				mAllThinApps.addAll(mThinApps);
				mInstitutionHomePageMoreThinAppAdapter.setData(mThinApps);
			}else{
				mAllThinApps.addAll(mThinApps);
				mInstitutionHomePageMoreThinAppAdapter.addData(mThinApps);
			}
		// Reached only for a non-empty page, so an empty or missing result leaves the grid as it
		// was, even after a reload.
		mInstitutionHomePageMoreThinAppAdapter.updateChange();
	}
}

	public void startThinAppListTask() {
		// One task is created lazily and reused for every page, so its mTask field always refers
		// to the latest request.
		if (mThinAppListTask == null) {
			mThinAppListTask = new ThinAppListTask();
		}
		
		mThinAppListTask.doQuery();
	}

	class ThinAppListTask extends BaseRequestCallBack {

		protected HttpGetTask mTask;

		@Override
		public void doQuery() {
			// Cancelling the previous request stops a slower earlier page from arriving after the
			// one asked for now.
			if (mTask != null) {
				mTask.cancel();
			}
			if(mMember == null)
				return;
			// The page number and page size come from mPageSet, so it must already have been moved
			// by pageFirst or pageDown when this runs.
			String url = APIActions.ApiApp_UserApplications(String.valueOf(mMember.getUserId()), String.valueOf(mPageSet.getPage()), String.valueOf(mPageSet.getCount()));
			LogManager.getInstance().d("xwz", "url = " + url);
			mTask = new HttpGetTask(getActivity(), url, this);
			mTask.execute();
		}

		@Override
		public boolean onSuggestMsg(JsonResponse jsonResponse) {
			super.onSuggestMsg(jsonResponse);
			Log.d(TAG, jsonResponse + "");
			return true;
		}

		@Override
		public void onResult(JSONObject jsonObj) {
			super.onResult(jsonObj);
			LogManager.getInstance().d("xwz","jsonObj = "+jsonObj.toString());
			showThinAppListResult(jsonObj);
			// The refresh animation is ended on success, cancel and error alike, so the footer
			// never stays spinning.
			if (mPullToRefreshGridView.isRefreshing()) {
				mPullToRefreshGridView.onRefreshComplete();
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
			if (mPullToRefreshGridView.isRefreshing()) {
				mPullToRefreshGridView.onRefreshComplete();
			}
		}

		@Override
		public void onError(int errCode, String message) {
			super.onError(errCode, message);
			LogManager.getInstance().e(TAG, message);
			// The server's message is shown to the user as a warning.
			showWarnToast(message);
			if (mPullToRefreshGridView.isRefreshing()) {
				mPullToRefreshGridView.onRefreshComplete();
			}
		}
	}

    final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
            default:
                break;
            }
        }
    };

    final AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			Intent intent = new Intent();
			// The position indexes mAllThinApps, which mirrors the adapter's contents across all
			// loaded pages.
			intent.putExtra("intent_extra_lightapp_obj", (Serializable)mAllThinApps.get(position));
			GotoHelper.gotoActivity(getActivity(), intent);
		}
	};
	
	final PullToRefreshBase.OnRefreshListener2<GridView> mOnReFreshListener2 = new PullToRefreshBase.OnRefreshListener2<GridView>() {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<GridView> refreshView) {
            // Resets to the first page, so the result replaces the list instead of extending it.
            mPageSet.pageFirst();
            startThinAppListTask();
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<GridView> refreshView) {
            // Advances the page before querying, so the result is appended to what is already
            // shown.
            mPageSet.pageDown();
            startThinAppListTask();
		}
};

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
