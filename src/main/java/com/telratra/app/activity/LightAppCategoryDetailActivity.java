/*
 * Lists the light apps of one category in a pull-to-refresh list and loads them from the server
 * one page at a time. The intent supplies the category name and id. setViewStatus binds the
 * adapter to the lightApps list, hands that list to the data manager and requests the first page.
 * A pull-down clears the list and reloads page one. A pull-up asks for the next page only if the
 * last response said there is one. Each response appends its apps and stores the deviation value
 * and the next-page flag for the next request, and a failed request steps the page counter back.
 * initView must run before setViewStatus, and setViewStatus before onPageResume, because each
 * relies on views or the adapter that the earlier step created.
 */
package com.telratra.app.activity;

import android.content.Intent;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.adapter.LightAppsListAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.PageSet;
import com.telratra.app.entity.LightApp;
import com.telratra.app.utils.LightAppListDataManager;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Function:轻应用---显示各分类轻应用所有详细列表activity
 */

public class LightAppCategoryDetailActivity extends BaseActivity {
	private String categoryName;//轻应用分类名
	private int categoryId;//轻应用分类id
	
	private PullToRefreshListView lvLightApp;
	private LightAppsListAdapter appAdapter;
	private CustomTitleBar titleBar;
	private PageSet pageSet = new PageSet();
	/**
	 * Cleared and appended in place, never reassigned, so the adapter set up in setViewStatus
	 * keeps showing this same list.
	 */
	private List<LightApp> lightApps = new ArrayList<LightApp>();
	private GetAppListOfCategoryTask getAppListTask;
	private LightAppListDataManager manager = LightAppListDataManager.getInstance();
	/**
	 * Starts empty, is overwritten from every response and goes into the next request's URL; a
	 * pull-down reload does not reset it.
	 */
	private String deviation = "";
	
	

/*======================================初始化功能=============================================================*/
	@Override
	public void beforeInitView() {
		super.beforeInitView();
	}

	@Override
	public void initIntentParam(Intent intent) {
		super.initIntentParam(intent);
		categoryName = intent.getStringExtra("intent_extra_lightapp_category_name");
		// A missing extra leaves categoryName null and categoryId at -1, and -1 is still sent in
		// the request URL.
		categoryId = intent.getIntExtra("intent_extra_lightapp_category_id", -1);
		
		
	}

	@Override
	public void initView() {
		
		setContentView(R.layout.activity_lightapp_category_details);
		titleBar = (CustomTitleBar) findViewById(R.id.custom_titlebar);
		lvLightApp = (PullToRefreshListView) findViewById(R.id.lv_light_app);
		
	}

	@Override
	public void onPageResume() {
		super.onPageResume();
		// appAdapter only exists after setViewStatus, so this would throw if a resume came first.
		appAdapter.notifyDataSetChanged();
	}
/*======================================加载SetViewStatus=============================================================*/
	
	@Override
	public void setViewStatus() {
		super.setViewStatus();
		titleBar.setCenterTitle(categoryName);
		titleBar.setCenterTitleColor();
		titleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE_NEW);
		titleBar.setBackBtnIcon();
		titleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
		titleBar.setActivity(this); 
		lvLightApp.setMode(PullToRefreshBase.Mode.BOTH);
		lvLightApp.setOnRefreshListener(RefreshNextPageListener);
		
		appAdapter = new LightAppsListAdapter(this);
		appAdapter.setData(lightApps);
		lvLightApp.setAdapter(appAdapter);
		lvLightApp.setOnItemClickListener(appAdapter);
		// The manager receives the list before the first request fills it.
		manager.initListData(lightApps);
		initAppListOfCategory();
	
		
	}
	

/*========================================加载HTTP TASK=========================================================*/
	private void initAppListOfCategory() {
		// Going back to page one and emptying the list first makes a reload replace the rows
		// instead of appending to them.
		pageSet.pageFirst();
		lightApps.clear();
		appAdapter.notifyDataSetChanged();
		startGetAppListTask();	
	}
	
	
/*======================================================判度是否有下一页================================================*/
	PullToRefreshBase.OnRefreshListener2 RefreshNextPageListener = new PullToRefreshBase.OnRefreshListener2() {
		//下拉的请求数据
		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			
			initAppListOfCategory();
		}
		//上拉的请求数据
		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			// haveNext reflects the nextPage field of the last response; when it is false the
			// gesture is simply ended so the loading indicator does not stay visible.
			if(pageSet.haveNext()){
				pageSet.pageDown();
				startGetAppListTask();
			}
			else{
				if(lvLightApp.isRefreshing()){
					lvLightApp.onRefreshComplete();
				}
			}
		}
	};	
	
	
	private void startGetAppListTask() {
		// One callback object is reused for every page, and each doQuery builds a fresh
		// HttpGetTask.
		if(getAppListTask==null){
			getAppListTask = new GetAppListOfCategoryTask();
		}
		getAppListTask.doQuery();
		
	}
	
	private class GetAppListOfCategoryTask extends BaseRequestCallBack {
/*=====================================HTTP请求网络数据========================================================*/
		@Override
		public void doQuery() {
			super.doQuery();
			// The page size is fixed at 20, and the page number is read at call time, after
			// pageFirst or pageDown has run.
			String url = APIActions.ApiApp_LightAppList(categoryId,pageSet.getPage(),20,deviation);
			HttpGetTask task = new HttpGetTask(getActivity(), url, this);
			task.execute();
		}
		@Override
		public boolean onSuggestMsg(JsonResponse jsonResult) {
			return super.onSuggestMsg(jsonResult);
		}

		@Override
		public void onResult(JSONObject json) {
			super.onResult(json);
			if(lvLightApp.isRefreshing()){
				lvLightApp.onRefreshComplete();
			}
			handleGetAppListResult(json);//JSONObject解析数据成轻应用数据
		}

		@Override
		public void onCancelled() {
			super.onCancelled();
		}

		@Override
		public void onError(int errCode, String errDesc) {
			if(lvLightApp.isRefreshing()){
				lvLightApp.onRefreshComplete();
			}
			// A failed pull-up goes back to the last loaded page, so the next pull-up asks for the
			// failed page again.
			if(pageSet.getPage() > 1){
				// For example, if loading page 3 fails, the counter goes back to 2 and the next
				// pull-up's pageDown asks for 3 again.
				pageSet.setPage(pageSet.getPage() - 1);
				pageSet.setHaveNext(true);
			}
			super.onError(errCode, errDesc);
		}
	}

	private void handleGetAppListResult(JSONObject json) {
/*========================================JSONObject解析数据成轻应用数据===============================================*/
		JSONArray appJsonArray = json.optJSONArray("apps");
		// Each element becomes a LightApp appended at the end, so pages accumulate in server
		// order.
		for(int i = 0; i < appJsonArray.length(); i++){
			JSONObject jo = appJsonArray.optJSONObject(i);
			LightApp lightApp = LightApp.getAppFromJSONObject(jo);
			lightApps.add(lightApp);
		}
		deviation = json.optString("deviation");
		// A nextPage of 0, or no nextPage field at all, means there are no more pages; any other
		// value means more remain.
		pageSet.setHaveNext(json.optInt("nextPage")==0?false:true);
		handleHaveNextPage();
		appAdapter.notifyDataSetChanged();
		
	}

	private void handleHaveNextPage() {
		if (!pageSet.haveNext()) {
		     // (false, true) targets only the pull-up footer; the header labels for pull-down stay
		     // unchanged.
		     lvLightApp.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.common_load_no_more));
		     lvLightApp.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.common_load_no_more));
		     lvLightApp.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.common_load_no_more));
		     lvLightApp.getLoadingLayoutProxy(false, true).setLoadingDrawable(null);
		}		
	}
	

	@Override
	public void finish() {
		super.finish();
		// The manager is released when this screen finishes.
		manager.recycle();
	}

	
}
