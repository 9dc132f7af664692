/*
 * Shows a pull-to-refresh list of light apps or topics, filled first from a disk cache and then
 * from the network. setViewStatus wires the adapter and listeners, then asks for the cache stored
 * under getCacheKeyPrefix(). A loaded cache fills the list through OnLoadCacheDataSuccess, and a
 * cache error starts FetchRecommendAppsTask instead. Fetch results replace the list, or for the
 * campus kind are appended page by page, and are put in the in-memory map that onDetachFragment
 * writes back to disk once isUiChanged is set. Item and button clicks open detail screens, or post
 * an add request whose success marks the app as used.
 */
package com.telratra.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.activity.LightAppDetailActivity;
import com.telratra.app.activity.LightAppStoreActivity;
import com.telratra.app.activity.TopicDetailActivity;
import com.telratra.app.adapter.BaseLightAppsListAdapter;
import com.telratra.app.adapter.RecommendAppsListAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.PageSet;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.entity.LightApp;
import com.telratra.app.entity.TopicInfo;
import com.telratra.app.helper.GotoHelper;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.model.BaseObject;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class BaseLightAppsListFragment extends BaseFragment implements AdapterView.OnItemClickListener{
	
	/**
	 * Passed to startActivityForResult on the host activity rather than on this fragment, so the
	 * result for the detail screen is delivered to the activity.
	 */
	public static final int REQUEST_CODE_ADD_APP = 100;
	public static final int RESULT_CODE_ADD_APP = 200;
	private FetchRecommendAppsTask mFetchAppsTask;
	private AddLightAppTask mAddLightAppTask;
	protected BaseLightAppsListAdapter.OnButtonActionListener mBtnActionListener;
	
	private BaseLightAppsListAdapter mAdapter;
	protected PullToRefreshListView mPullToRefreshListView;
	protected TextView empty;
	/**
	 * Shared by the adapter and the memory cache; for the campus kind it grows across pages, for
	 * other kinds each response replaces it, and after a cache load it can be null if the key was
	 * absent.
	 */
	private List<LightApp> mRecommendApps = new ArrayList<LightApp>();
	private List<TopicInfo> mRecommendTopics = new ArrayList<TopicInfo>();
	public static final String CACHE_KEY_OF_HOT = "hot_apps_cache";
	public static final String CACHE_KEY_OF_NEW = "new_apps_cache";
	public static final String CACHE_KEY_OF_CAMPUS = "campus_apps_cache";
	public static final String CACHE_KEY_OF_TOPIC = "topic_apps_cache";
	public static final int RECOMMEND_APPS_NUM = 15;
	public static final int CAMPUS_APPS_NUM = 20;
	public static final int KIND_OF_HOT = 1;
	public static final int KIND_OF_NEW = 2;
	public static final int KIND_OF_CAMPUS = 3;
	public static final int KIND_OF_TOPIC = 4;
	//轻应用列表类型
	public int mAppsListKind =KIND_OF_HOT;
	/**
	 * Set by a fetch result or a successful add; only when it is true does onDetachFragment write
	 * the memory map to disk.
	 */
	protected boolean isUiChanged;
	/**
	 * Holds the lists under the keys "recommend_apps" and "recommend_topics"; a successful cache
	 * load replaces the whole map with the cached object.
	 */
	private HashMap<String, List<? extends BaseObject>> mMemoryCacheMap;
	private String cacheKeyPrefix;
	protected PageSet mPageSet;
	/**
	 * Applied only inside setViewStatus, so setListRefreshMode has to be called before the view is
	 * set up to have any effect.
	 */
	public PullToRefreshBase.Mode mListRefreshMode =PullToRefreshBase.Mode.DISABLED;
	protected boolean mHaveNext;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_thin_app_list, container, false);
        return mContentView;
    }

	@Override
	public void initView() {
		super.initView();
		
		empty= (TextView) mContentView.findViewById(R.id.no_content_tip);
		mPullToRefreshListView=(PullToRefreshListView) mContentView.findViewById(R.id.pull_listview);
	}
	
	@Override
	public void setViewStatus() {
		super.setViewStatus();
		// Returns the adapter given to setAppsListAdapter or a plain one; non-campus kinds later
		// cast it to RecommendAppsListAdapter, so those screens need that subclass set beforehand.
		mAdapter=getAppsListAdapter();
		mAppsListKind=getAppsListKind();
		// A new PageSet per setup, so paging restarts from its first page each time the view is
		// built.
		mPageSet=new PageSet();
		mAdapter.setOnButtonListener(new OnAddEnterActionListener());
		mPullToRefreshListView.setAdapter(mAdapter);
		setHeaderLabel();
		mPullToRefreshListView.setOnItemClickListener(this);
		mPullToRefreshListView.setOnRefreshListener(mOnRefreshListener);
		mPullToRefreshListView.setMode(mListRefreshMode);
		mPullToRefreshListView.setShowIndicator(false);
		
		// The map starts empty before the cache is read, so a fetch that runs because the cache
		// failed still has somewhere to store its lists.
		mMemoryCacheMap=new HashMap<String, List<? extends BaseObject>>();
		readDiskCache(getCacheKeyPrefix());
	}

	final PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener=new  PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// Pull down returns to the first page; the campus list is cleared because campus
			// results are appended, and keeping the old items would repeat the first page.
			mPageSet.pageFirst();
			if (KIND_OF_CAMPUS==mAppsListKind) {
				mRecommendApps.clear();
			}
			startFetchAppsTask();
			((LightAppStoreActivity)mContext).updateBanner();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull up advances one page before fetching; onError steps it back if the request
			// fails.
			mPageSet.pageDown();
			startFetchAppsTask();
		}
	};

	@Override
	protected void OnLoadCacheDataSuccess(Serializable object) {
		mMemoryCacheMap=(HashMap<String, List<? extends BaseObject>>)object;
		// A null cached object shows nothing and leaves the list as it was before the cache was
		// read.
		if (mMemoryCacheMap==null) {
			return ;
		}
		mRecommendApps=(List<LightApp>) mMemoryCacheMap.get("recommend_apps");
		// Campus lists carry no topics, so topics are only restored and pushed to the adapter for
		// the other kinds.
		if(KIND_OF_CAMPUS!=getAppsListKind()){//此处判断是否是校园轻应用
			mRecommendTopics=(List<TopicInfo>) mMemoryCacheMap.get("recommend_topics");
			((RecommendAppsListAdapter)mAdapter).setDataTopics(mRecommendTopics);
		}
		
		// Covers both a missing "recommend_apps" entry (null) and an empty one: either hides the
		// list and shows the empty tip.
		if ((mRecommendApps!=null)&&(mRecommendApps.size()>0)) {
			empty.setVisibility(View.GONE);
			mPullToRefreshListView.setVisibility(View.VISIBLE);
		}else {
			empty.setVisibility(View.VISIBLE);
			mPullToRefreshListView.setVisibility(View.GONE);
		}
		mAdapter.setData(mRecommendApps);
		mAdapter.updateChange();
	}
	
	@Override
	protected void OnLoadCacheDataError(Serializable object) {
		// When the cache cannot be loaded, data comes straight from the network for the current
		// kind and page.
		startFetchAppsTask();
	}

	public void setAppsListAdapter(BaseLightAppsListAdapter adapter) {
		this.mAdapter=adapter;
	}
	
	public BaseLightAppsListAdapter getAppsListAdapter(){
		if(mAdapter==null){
			mAdapter= new BaseLightAppsListAdapter(getActivity());
		}
		return mAdapter;
	}
	
	public void setListener(BaseLightAppsListAdapter.OnButtonActionListener listener) {
		this.mBtnActionListener=listener;
	}
	/**
	 * 设置轻应用列表类型
	 * @param kind
	 */
	public void setAppsListKind(int kind){
		this.mAppsListKind=kind;
	}

	public void setListRefreshMode(PullToRefreshBase.Mode mode){
		this.mListRefreshMode=mode;
	}
	
	public int getAppsListKind(){
		return mAppsListKind;
	}
	
	public void setCacheKeyPrefix(String cacheKeyPrefix){
		this.cacheKeyPrefix=cacheKeyPrefix;
	}
	
	public String getCacheKeyPrefix(){
		return cacheKeyPrefix;
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (KIND_OF_TOPIC==mAppsListKind) {
			// The list's first row is a header, so clicked position 1 maps to adapter item 0.
			TopicInfo topicInfo=(TopicInfo) mAdapter.getItem(position-1);
			if (topicInfo!=null) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), TopicDetailActivity.class);
				// The topic id is a string parsed to int here; a non-numeric id throws
				// NumberFormatException.
				intent.putExtra("intent_extra_topic_id", Integer.parseInt(topicInfo.getTopicID()));
				mContext.startActivity(intent);
			}
			return;
		}
		LightApp lightApp=(LightApp) mAdapter.getItem(position-1);
		if (lightApp!=null) {
			//应用详情页面
			Intent lightAppIntent=new Intent(mContext, LightAppDetailActivity.class);
			lightAppIntent.putExtra("intent_extra_lightapp_id", lightApp.getId());
			getActivity().startActivityForResult(lightAppIntent, REQUEST_CODE_ADD_APP);
			
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDetachFragment() {
		super.onDetachFragment();
		// Skips the disk write when nothing was fetched or added since the cache was read.
		if(isUiChanged){
			WriteDiskCache(getCacheKeyPrefix(), mMemoryCacheMap);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Receives the adapter's button callbacks; a null app or topic is ignored in each of them.
	 */
	protected class OnAddEnterActionListener implements BaseLightAppsListAdapter.OnButtonActionListener{

		@Override
		public void onAddClick(LightApp lightApp) {
			if (lightApp!=null) {
				startAddLightAppTask(lightApp);
			}
		}

		@Override
		public void onEnterClick(LightApp lightApp) {
			if (lightApp!=null) {
				Intent intent = new Intent();
				// Only the app name and URL are copied into the ThinApp handed to GotoHelper.
				ThinApp thinApp=new ThinApp();
				thinApp.setAppName(lightApp.getName());
				thinApp.setLinkUrl(lightApp.getAppUrl());
				intent.putExtra("intent_extra_lightapp_obj", thinApp);
				GotoHelper.gotoActivity(mContext, intent);
			}
		}
		
		@Override
		public void onTopicImgClick(TopicInfo topicInfo) {
			if (topicInfo!=null) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), TopicDetailActivity.class);
				intent.putExtra("intent_extra_topic_id", Integer.parseInt(topicInfo.getTopicID()));
				mContext.startActivity(intent);
			}
		}
		
	}
	
	/**
	 * 开始网络请求添加应用
	 * */
	private void startAddLightAppTask(LightApp lightApp){
		// One task object is reused and setLightApp overwrites its target, so if a second add
		// starts before the first answers, onResult marks the later app.
		if(mAddLightAppTask==null)
			mAddLightAppTask=new AddLightAppTask();
		mAddLightAppTask.setLightApp(lightApp);
		mAddLightAppTask.doQuery();
	}
	
	/**
	 * 依据添加结果分情况作出动作*/
	private void handleAddAppResult(JSONObject jsonObj,LightApp lightApp){
		// A null body or missing status gives 0, which counts as failure; only status 1 marks the
		// app used and flags the cache for write-back.
		int status=jsonObj!=null?jsonObj.optInt("status"):0;
		//1表示添加成功
		if (status==1) {
			lightApp.setUsed(true);
			isUiChanged=true;
			mAdapter.notifyDataSetChanged();
		}
	}
	
	
	
	/**添加轻应用网络请求*/
	private class AddLightAppTask extends BaseRequestCallBack{
		HttpPostTask task;
		LightApp lightApp;
		
		public void setLightApp(LightApp lightApp){
			this.lightApp=lightApp;
		}
		
		@Override
		public void doQuery() {
			super.doQuery();
			// The app id travels in the URL; no request body is built here.
			String url = APIActions.ApiApp_AddLightApp(lightApp.getId());
			task=new HttpPostTask(mContext, url, this);
			task.execute();
		}

		@Override
		public boolean onSuggestMsg(JsonResponse status) {
			return super.onSuggestMsg(status);
		}

		@Override
		public void onResult(JSONObject jsonObj) {
			// The result is applied before the base callback runs.
			handleAddAppResult(jsonObj,lightApp);
			super.onResult(jsonObj);
		}

		@Override
		public void onError(int errCode, String errMsg) {
			super.onError(errCode, errMsg);
			showWarnToast(errMsg);
		}

		@Override
		public void onCancelled() {
			super.onCancelled();
		}
		
	}
	
	public void startFetchAppsTask(){
		// The task is reused, but the kind is copied at each start, so a later setAppsListKind
		// takes effect on the next fetch.
		if(mFetchAppsTask==null)
			mFetchAppsTask=new FetchRecommendAppsTask();
		mFetchAppsTask.setFetchTaskKind(mAppsListKind);
		mFetchAppsTask.doQuery();
	}
	
	/**根据不同的启动类型获取数据 */
	private class FetchRecommendAppsTask extends BaseRequestCallBack{
		protected HttpGetTask mTask;
		private int appsListKind;
		
		public void setFetchTaskKind(int kind){
			this.appsListKind=kind;
		}
		
		@Override
		public void doQuery() {
			String url = null;
			int count;
			// Page size depends on kind: campus asks for 20 items per page, every other kind for
			// 15, always with the current page number.
			if (appsListKind == KIND_OF_CAMPUS) {
				count = CAMPUS_APPS_NUM;
			} else {
				count = RECOMMEND_APPS_NUM;
			}
			url = APIActions.ApiApp_LightAppRecommend(appsListKind,
					mPageSet.getPage(), count);
			LogManager.getInstance().d("xwz", "url = " + url);
			mTask = new HttpGetTask(getActivity(), url, this);
			mTask.execute();
			// Here the base doQuery runs after the request has started, the reverse of
			// AddLightAppTask.
			super.doQuery();
		}

		@Override
		public boolean onSuggestMsg(JsonResponse status) {
			return super.onSuggestMsg(status);
		}

		@Override
		public void onResult(JSONObject jsonObj) {
			LogManager.getInstance().d("xwz", "jsonObj = "+jsonObj);
			if (null != jsonObj) {
				if(KIND_OF_CAMPUS==appsListKind){
					List<LightApp> campusApps=LightApp.getLightAppListFromJsonObj(jsonObj);
					//nextPage非0表示有下一页
					mHaveNext = jsonObj.optInt("nextPage") != 0;
					// Updates the footer text to match whether another page exists.
					setFooterLabel(mHaveNext);
					mRecommendApps.addAll(campusApps);
				}else {
					// Non-campus kinds keep only the latest response, so pulling up replaces the
					// list rather than extending it.
					mRecommendApps= LightApp.getLightAppListFromJsonObj(jsonObj);
					mRecommendTopics=TopicInfo.getTopicListFromJsonObj(jsonObj);
					((RecommendAppsListAdapter)mAdapter).setDataTopics(mRecommendTopics);
				}
				if (mRecommendApps.size()>0) {
					empty.setVisibility(View.GONE);
					mPullToRefreshListView.setVisibility(View.VISIBLE);
				}else {
					empty.setVisibility(View.VISIBLE);
					mPullToRefreshListView.setVisibility(View.GONE);
				}
				mAdapter.setData(mRecommendApps);
				mAdapter.updateChange();
				// The map now points at the current lists; for the campus kind the stored topic
				// list is whatever mRecommendTopics already held.
				isUiChanged=true;
				mMemoryCacheMap.put("recommend_apps", mRecommendApps);
				mMemoryCacheMap.put("recommend_topics", mRecommendTopics);
			} else {
				// A null body leaves the list unchanged; the refresh spinner is still stopped
				// below.
				showWarnToast("获取轻应用相关数据失败");
			}
			// Ends the pull animation whether or not data arrived.
			if(mPullToRefreshListView.isRefreshing()){
				mPullToRefreshListView.onRefreshComplete();
			}
			super.onResult(jsonObj);
		}

		@Override
		public void onError(int errCode, String errMsg) {
			LogManager.getInstance().d("", "errCode = "+errCode);
			LogManager.getInstance().d("", "msg = "+errMsg);
			if(mPullToRefreshListView.isRefreshing()){
				mPullToRefreshListView.onRefreshComplete();
			}
			// A failed pull up gives back the page it advanced to, so the next pull asks for it again.
			if(mPageSet.getPage()>1){
				mPageSet.setPage(mPageSet.getPage()-1);
			}
			super.onError(errCode, errMsg);
		}
	}
	
	/**将指定应用标记为已添加，并更新UI*/
	public void updateUI(int appId) {
		// Marks every entry whose id matches and then redraws; does nothing when the list is null
		// or empty.
		if (mRecommendApps!=null&&mRecommendApps.size()>0) {
			for (LightApp app : mRecommendApps) {
				if(app.getId()==appId){
					app.setUsed(true);
				}
			}
			if(mAdapter!=null)
				mAdapter.updateChange();
		}
		
	}

	/**设置下拉刷新头标*/
	public void setHeaderLabel(){
		// getString needs an attached activity, so labels are only set while the fragment is
		// attached.
		if (getActivity()!=null) {
			boolean isLoadHead=true;
			boolean isLoadFoot=false;
			// getLoadingLayoutProxy(true, false) targets only the header layout, leaving the
			// footer labels alone.
			mPullToRefreshListView.getLoadingLayoutProxy(isLoadHead, isLoadFoot).setPullLabel(getString(R.string.pull_list));
			mPullToRefreshListView.getLoadingLayoutProxy(isLoadHead, isLoadFoot).setReleaseLabel(getString(R.string.pull_to_refresh));
			mPullToRefreshListView.getLoadingLayoutProxy(isLoadHead, isLoadFoot).setRefreshingLabel(getString(R.string.loading));
		}
	}
	
	/**设置上拉加载尾标*/
	public void setFooterLabel(boolean isHaveNext){
		if (getActivity()!=null) {
			boolean isLoadHead=false;
			boolean isLoadFoot=true;
			// The footer arrow shows only when there is a next page; the release label is only set
			// in the no-more branch, so otherwise it keeps its earlier text.
			mPullToRefreshListView.setFooterLayoutHeaderImageViewVisibility(isHaveNext);
			if(isHaveNext){
				mPullToRefreshListView.getLoadingLayoutProxy(isLoadHead, isLoadFoot).setPullLabel(getString(R.string.common_load_hava_more2));
				mPullToRefreshListView.getLoadingLayoutProxy(isLoadHead, isLoadFoot).setRefreshingLabel(getString(R.string.loading));
			}else {
				mPullToRefreshListView.getLoadingLayoutProxy(isLoadHead, isLoadFoot).setPullLabel(getString(R.string.common_load_no_more));
				mPullToRefreshListView.getLoadingLayoutProxy(isLoadHead, isLoadFoot).setRefreshingLabel(getString(R.string.common_load_no_more));
				mPullToRefreshListView.getLoadingLayoutProxy(isLoadHead, isLoadFoot).setReleaseLabel(getString(R.string.common_load_no_more));
			}
		
			
		}
	}
	
	
}
