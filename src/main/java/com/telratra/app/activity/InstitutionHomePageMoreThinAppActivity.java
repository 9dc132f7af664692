/*
 * Shows a grid of light apps for an organization member passed in by the launching intent, and
 * routes taps on them to in-app screens or web links. setViewStatus depends on initIntentParam
 * having set the member: province office organizations get one unpaged request, while other
 * members get a paged list request that pull-up refresh drives. Both request callbacks feed
 * showThinAppListResult. It removes apps already shown in the passed-in list, then replaces or
 * extends the adapter data depending on the current page.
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
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.app.helper.GotoHelper;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.List;

import org.json.JSONObject;

public class InstitutionHomePageMoreThinAppActivity extends BaseActivity{

	protected CustomTitleBar mTitleBar;
	protected PullToRefreshGridView mPullToRefreshGridView;
	protected InstitutionHomePageMoreThinAppAdapter mInstitutionHomePageMoreThinAppAdapter;
	
	/**
	 * Page cursor for the paged list request; its page number also decides whether a result
	 * replaces or extends the adapter data.
	 */
	protected PageSet mPageSet;
	
	protected ThinAppListTask mThinAppListTask;
	
	private Member mMember; 
	
	private ProvinceOrganizationAppsTask mProvinceOrganizationAppsTask;
	
	/**
	 * Starts as the passed-in list and is overwritten by each fetched page, while oldThinApps
	 * keeps the passed-in list for duplicate filtering.
	 */
	private List<ThinApp> mThinApps;
	private List<ThinApp> oldThinApps;
	
	final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch(v.getId()){
            }
        }
    };
    
    final AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ThinApp thinApp = (ThinApp) mInstitutionHomePageMoreThinAppAdapter.getItem(position);
			String linkUrl = thinApp.getLinkUrl();
			if(linkUrl.startsWith("##"))//APP content for processing
			{
				// Apps with ids from 1000000 to 1001000 inclusive are open to every member; any
				// other '##' app is ignored unless the member is a province office organization,
				// so id 999999 tapped for an ordinary member returns here.
				if((thinApp.getAppId() < 1000000 || thinApp.getAppId() > 1001000) && !mMember.isProvinceOfficeOrganization())
					return ;
				
				if(linkUrl.startsWith("##chat"))
				{
					// Chat needs an existing friendship; otherwise the add-friend screen opens
					// with the member's user id instead.
					if(!mMember.isFriend())
					{
						Intent intent = new Intent(getActivity(), AddFriendActivity.class);
						intent.putExtra("intent_extra_user_id", mMember.getUserId());
						startActivity(intent);
					}else {
						Intent intent = new Intent(getActivity(), ChatActivity.class);
						intent.putExtra("common_intent_extra_base_object", mMember);
						startActivity(intent);
					}
				}else if(linkUrl.startsWith("##orgGroup")) {
					Intent intent = new Intent(getActivity(), FriendGroupListActivity.class);
					intent.putExtra("intent_extra_user_home_page_Member", mMember);
					startActivity(intent);
				}else if(linkUrl.startsWith("##cloudDisk")) {

				}else if(linkUrl.startsWith("##province_orgtop")) {
					Intent intent = new Intent(getActivity(), ActiveRanklistActivity.class);
					intent.putExtra("intent_extra_user_home_page_Member", mMember);
					startActivity(intent);
				}else if(linkUrl.startsWith("##province_school")) {
					Intent intent = new Intent(getActivity(), ManagedSchoolListActivity.class);
					intent.putExtra("intent_extra_user_home_page_Member", mMember);
					startActivity(intent);
				}else if(linkUrl.startsWith("##brief")) {
				}else if(linkUrl.startsWith("##announcement")) {
				}
			}else if(linkUrl.startsWith("http"))
			{
				// The intent names no target here; it only carries the whole ThinApp for
				// GotoHelper to open.
				Intent intent = new Intent();
				intent.putExtra("intent_extra_lightapp_obj", thinApp);
				GotoHelper.gotoActivity(getActivity(),intent);
			}
		}
    };
    
    final PullToRefreshBase.OnRefreshListener2<GridView> mOnReFreshListener2 = new PullToRefreshBase.OnRefreshListener2<GridView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
			// Resets to the first page, so the result replaces the grid contents rather than
			// extending them.
			mPageSet.pageFirst();
			startThinAppListTask();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
			// Advances the page, so showThinAppListResult appends the result to what is already
			// shown.
			mPageSet.pageDown();
			startThinAppListTask();
		}
	};
	
	@Override
	public void initIntentParam(Intent intent) {
		super.initIntentParam(intent);
		if(intent == null)
			return;
		mMember = (Member) intent.getSerializableExtra("intent_extra_member_obj");
		mThinApps = (List<ThinApp>) intent.getSerializableExtra("intent_extra_thin_app_list");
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
		mTitleBar.setCenterTitle(getString(R.string.institution_home_page_more_thin_app_title));
		mTitleBar.setActivity(this);
		
		// Replaces the generic title set just above with the member's name when a member was
		// passed in.
		if(mMember != null)
			mTitleBar.setCenterTitle(mMember.getPriorinameWithRealAndNick());
		
		mInstitutionHomePageMoreThinAppAdapter = new InstitutionHomePageMoreThinAppAdapter(this);
		mPullToRefreshGridView.setAdapter(mInstitutionHomePageMoreThinAppAdapter);
		// Only a pull from the end of the grid triggers refresh, which loads the next page.
		mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullToRefreshGridView.setShowIndicator(false);
		mPullToRefreshGridView.setOnItemClickListener(mOnItemClickListener);
		
		mPageSet = new PageSet();
		
		// With no member, no request is made and the grid stays empty.
		if(mMember != null)
		{
			if(mMember.isProvinceOfficeOrganization())
			{
				startProvinceOrganizationAppsTask();
			}else {
				// Only the paged branch gets a refresh listener, so the province list arrives in
				// one response with no pull-to-load.
				mPullToRefreshGridView.setOnRefreshListener(mOnReFreshListener2);
				startThinAppListTask();
			}
		}
	}
	
	public void setHaveNext(boolean haveNext)
	{
		// The footer image and all three loading labels tell the user whether another page exists.
		mPullToRefreshGridView.setFooterLayoutHeaderImageViewVisibility(haveNext);
		if(haveNext)
		{
			mPullToRefreshGridView.getLoadingLayoutProxy().setPullLabel(getString(R.string.common_load_hava_more2));
			mPullToRefreshGridView.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.common_load_hava_more2));
			mPullToRefreshGridView.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.common_load_hava_more2));
		}else {
			mPullToRefreshGridView.getLoadingLayoutProxy().setPullLabel(getString(R.string.common_load_no_more));
			mPullToRefreshGridView.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.common_load_no_more));
			mPullToRefreshGridView.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.common_load_no_more));
		}
	}
	
	public void startThinAppListTask(){
		// A single task is created lazily and reused for every page request.
		if(mThinAppListTask == null)
			mThinAppListTask = new ThinAppListTask();
		mThinAppListTask.doQuery();
	}
	
	public void startProvinceOrganizationAppsTask(){
		if(mProvinceOrganizationAppsTask == null)
			mProvinceOrganizationAppsTask = new ProvinceOrganizationAppsTask();
		mProvinceOrganizationAppsTask.doQuery();
	}
	
	class ThinAppListTask extends BaseRequestCallBack{

		protected HttpGetTask mTask;
		
		@Override
		public void doQuery() {
			// Cancels any request still in flight, so only the latest page's response reaches
			// onResult.
			if(mTask != null)
				mTask.cancel();
			
			if(mMember == null)
				return ;
			
			String url = APIActions.ApiApp_OrganizationAppList(mMember.getUserId(),mPageSet.getPage(),mPageSet.getCount());
			LogManager.getInstance().d("", "url = " + url);
			mTask = new HttpGetTask(getActivity(), url, ThinAppListTask.this);
			mTask.execute();
		}

		@Override
		public boolean onSuggestMsg(JsonResponse response) {
			super.onSuggestMsg(response);
			Log.d(TAG, "" + response);
			return true;
		}

		@Override
		public void onResult(JSONObject response) {
			super.onResult(response);
			showThinAppListResult(response);
			
			// The refresh indicator is closed after a result, a cancel or an error, so the grid
			// never stays stuck refreshing.
			if(mPullToRefreshGridView.isRefreshing())
				mPullToRefreshGridView.onRefreshComplete();
			
		}
		
		public void cancel(){
			if(mTask != null)
				mTask.cancel();	
		}

		@Override
		public void onCancelled() {
			super.onCancelled();
			if(mPullToRefreshGridView.isRefreshing())
				mPullToRefreshGridView.onRefreshComplete();
		}

		@Override
		public void onError(int errCode, String msg) {
			super.onError(errCode, msg);
			LogManager.getInstance().e(TAG, msg);
			showWarnToast(msg);
			if(mPullToRefreshGridView.isRefreshing())
				mPullToRefreshGridView.onRefreshComplete();
		}
	}
	
	public void showThinAppListResult(JSONObject jsonObjectResult)
	{
		// optInt yields 0 for a missing key, so only an explicit havenext of 1 shows the load-more
		// labels.
		setHaveNext(jsonObjectResult.optInt("havenext") == 1);
		mThinApps = ThinApp.parseJsonThinAppListForOrganizationApplications(jsonObjectResult);
		// On an empty or unparsed page, the adapter is left unchanged, but the have-next labels
		// were already updated.
		if(mThinApps == null || mThinApps.size() == 0)
			return ;
		// drop the apps already shown from the previous list
		for(int j=0;j<3;j++){
			// For each of the first three passed-in apps, at most one fetched app with the same
			// name is removed; old names A, B, C with fetched A, D, B leave only D.
			for(int indexFlag=0;indexFlag<mThinApps.size();indexFlag++){
				if(oldThinApps.get(j).getAppName().equals(mThinApps.get(indexFlag).getAppName())){
					mThinApps.remove(indexFlag);
					// Stops after the first match, since removal shifts the later items left and
					// the outer loop moves on to the next old app.
					break;
				}
			}
		}
		// Page 1 replaces the adapter data; any later page appends to it.
		if(1 == mPageSet.getPage())
			mInstitutionHomePageMoreThinAppAdapter.setData(mThinApps);
		else 
			mInstitutionHomePageMoreThinAppAdapter.addData(mThinApps);
		mInstitutionHomePageMoreThinAppAdapter.updateChange();
	} 
	
	class ProvinceOrganizationAppsTask extends BaseRequestCallBack{
		
		protected HttpGetTask mTask;

		@Override
		public void doQuery() {
			if(mTask != null)
				mTask.cancel();
			
			
			// No null check on the member here, because setViewStatus starts this task only after
			// confirming the member is present.
			String url = APIActions.ApiApp_ProvinceOrganizationApps(mMember.getUserId());
			LogManager.getInstance().d(TAG, "url = " + url);
			mTask = new HttpGetTask(getActivity(), url, ProvinceOrganizationAppsTask.this);
			mTask.execute();
		}

		@Override
		public boolean onSuggestMsg(JsonResponse response) {
			super.onSuggestMsg(response);
			return true;
		}

		@Override
		public void onResult(JSONObject response) {
			super.onResult(response);
			LogManager.getInstance().d(TAG, "JSONObject:" + response);
			// Shares the duplicate filtering and adapter update with the paged list request.
			showThinAppListResult(response);
		}

		@Override
		public void onError(int errCode, String msg) {
			super.onError(errCode, msg);
			LogManager.getInstance().d(TAG, "errCode:" + errCode);
			LogManager.getInstance().d(TAG, "msg:" + msg);
			showWarnToast(msg);
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
