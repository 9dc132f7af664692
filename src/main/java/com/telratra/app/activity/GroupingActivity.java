/*
 * Shows two paged lists of groups, public and organization, behind two tabs, and fetches each list
 * from the server one page of PAGE_NUM groups at a time. Each request is a new GroupingListTask
 * that carries its kind and that kind's page number. When the reply or error arrives, the task
 * updates the matching list, page counter and havenext flag, then posts a message to the handler.
 * The handler makes that kind's list visible and gives the groups gathered so far to its adapter.
 * A tab click loads data only when that kind's list is still empty and otherwise redisplays what
 * is held; groupKind records the tab so that a pull-up fetches the next page of the kind on
 * screen.
 */
package com.telratra.app.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.adapter.GroupingAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.Group;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupingActivity extends BaseActivity implements
		View.OnClickListener {

	private CustomTitleBar mCustomTitleBar;
	
	private RelativeLayout mPublicGroupLayout;
	private RelativeLayout mOrgGroupLayout;
	private TextView mPublicGroupTv;
	private TextView mOrgGroupTv;
    private View vPubGroup;
    private View vOrgGroup;
	
	private PullToRefreshListView mPublicListView;
	private PullToRefreshListView mOrgListView;

	private LinearLayout mPublicListViewLayout;
	private LinearLayout mOrgListViewLayout;
	
	private GroupingAdapter mPublicGroupingAdapter;
	private GroupingAdapter mOrgGroupingAdapter;
	
	/**
	 * A new task instance is made on each start with its own kind and page, and onResult reads
	 * that kind when the reply arrives.
	 */
	private GroupingListTask mGroupingListTask;
	
	/**
	 * Page size sent with every request, and also the total below which onResult turns pull-up off
	 * for a list.
	 */
	public static final int PAGE_NUM = 20;
	/**
	 * Next page to request for each kind; it starts at 1 and advances only when a reply parses
	 * into a non-null list, so a failed request is retried with the same page.
	 */
	private int publicPage = 1;
	private int orgPage = 1;
	/**
	 * Last havenext value received for each kind, passed to setHaveNext to choose the footer
	 * labels.
	 */
	private boolean publicHaveNext = true;
	private boolean orgHaveNext = true;
	public static final int PUBLIC_GROUP_KIND = 1;
	public static final int ORG_GROUP_KIND = 2;
	
	/**
	 * Groups gathered across every page loaded so far; replies append to these lists and nothing
	 * in this class clears them.
	 */
	private List<Group> publicGroupList;
	private List<Group> orgGroupList;
	
	/**
	 * Tab currently shown; onRefresh reads it to decide which kind's next page to fetch.
	 */
	private int groupKind = PUBLIC_GROUP_KIND;

	@Override
	public void beforeInitView() {
		// The first public page is requested before the lists below are created; onResult appends
		// to them, so they have to exist before a reply is handled.
		startPulicTask();
		publicGroupList = new ArrayList<Group>();
		orgGroupList = new ArrayList<Group>();
		super.beforeInitView();
	}
	
	private void startPulicTask(){
		startGroupingListTask(PUBLIC_GROUP_KIND, publicPage, publicHaveNext);
	}
	
	private void startOrgTask(){
		startGroupingListTask(ORG_GROUP_KIND, orgPage, orgHaveNext);
	}
	
	@Override
	public void initView() {
		super.initView();
		setContentView(R.layout.activity_grouping);
		
		mCustomTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
		mPublicGroupLayout = (RelativeLayout) findViewById(R.id.l_public_group);
		mOrgGroupLayout = (RelativeLayout) findViewById(R.id.l_org_group);
		mPublicGroupTv = (TextView) findViewById(R.id.txt_public_group);
		mOrgGroupTv = (TextView) findViewById(R.id.txt_org_group); 

		mPublicListView = (PullToRefreshListView) findViewById(R.id.prlv_grouping_public_listview);
		mOrgListView = (PullToRefreshListView) findViewById(R.id.prlv_grouping_org_listview);
		mPublicListViewLayout = (LinearLayout) findViewById(R.id.prlv_grouping_public_listview_layout);
		mOrgListViewLayout = (LinearLayout) findViewById(R.id.prlv_grouping_org_listview_layout);
		vPubGroup =  findViewById(R.id.v_public_group);
		vOrgGroup =  findViewById(R.id.v_org_group);
	}

	@Override
	public void setViewStatus() {
		super.setViewStatus();
		
		
		mCustomTitleBar.setCenterTitle("群分组");
		mCustomTitleBar.setActivity(this);
		mCustomTitleBar.setBackBtnIcon();
		mCustomTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE);
		mCustomTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
		
		mPublicGroupLayout.setOnClickListener(this);
		mOrgGroupLayout.setOnClickListener(this);
		
		
		 // Both lists load only on a pull from the end, so a pull-up fetches the next page and
		 // never reloads the first.
		 mPublicListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		 mPublicListView.setOnRefreshListener(onRefresh);
		 mOrgListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		 mOrgListView.setOnRefreshListener(onRefresh);
		
		 // The one-argument overload always targets the public list, so the org list is passed
		 // explicitly.
		 setHaveNext(publicHaveNext);
		 setHaveNext(mOrgListView, orgHaveNext);
		 
		 mPublicGroupingAdapter = new GroupingAdapter(this);
		 mPublicListView.setAdapter(mPublicGroupingAdapter);
		 
		 mOrgGroupingAdapter = new GroupingAdapter(this);
		 mOrgListView.setAdapter(mOrgGroupingAdapter);
		 
		 // The public tab is highlighted first, which matches the request started in
		 // beforeInitView and the initial value of groupKind.
		 showPubGroup();
	}

	/**
	 * One listener serves both lists and ignores which list was pulled; it goes by groupKind,
	 * which only a tab click changes.
	 */
	private PullToRefreshBase.OnRefreshListener<ListView> onRefresh = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			if(groupKind == PUBLIC_GROUP_KIND){
				 startPulicTask();
			}else{
				startOrgTask();
			}
		}
	};
	
	
	/**
	 * Message codes posted by GroupingListTask; for either kind, success and failure lead to the
	 * same redisplay of whatever groups that kind holds.
	 */
	private static final int GET_PUBLIC_DATA_SUCCESS = 0x0101;
	private static final int GET_PUBLIC_DATA_FAIL			= 0xF101;
	private static final int GET_ORG_DATA_SUCCESS = 0x0202;
	private static final int GET_ORG_DATA_FAIL			= 0xF202;
	
	private Handler handle = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_PUBLIC_DATA_SUCCESS:
			case GET_PUBLIC_DATA_FAIL:
				clickPublicGroup();
				break;
			case GET_ORG_DATA_SUCCESS:
				clickOrgGroup();
				break;
			case GET_ORG_DATA_FAIL:
				clickOrgGroup();
				break;
			default:
				break;
			}
		};
	};
	/**
	 * With no groups held, the adapter is cleared and a toast is shown. After a failed later page,
	 * the groups already loaded stay visible, for example 40 from two earlier pages.
	 */
	private void clickPublicGroup(){
		showPulicListView();
		if(publicGroupList != null && publicGroupList.size()>0){
			mPublicGroupingAdapter.setData(publicGroupList);
			mPublicGroupingAdapter.updateChange();
		}else{
			mPublicGroupingAdapter.setData(null);
			mPublicGroupingAdapter.updateChange();
			showToast("暂无公共群分组");
		}
	}
	
	/**
	 * Changes only the tab header styling and underline; which list is visible is set separately
	 * by showPulicListView or showOrgListView.
	 */
	public void showPubGroup(){
		mPublicGroupTv.setTextAppearance(this, R.style.txtBoldStyle);
		mOrgGroupTv.setTextAppearance(this, R.style.txtNormalStyle);
		vPubGroup.setVisibility(View.VISIBLE);
		vOrgGroup.setVisibility(View.INVISIBLE);
	}
	
	public void showOrgGroup(){
		mOrgGroupTv.setTextAppearance(this, R.style.txtBoldStyle);
		mPublicGroupTv.setTextAppearance(this, R.style.txtNormalStyle);
		vPubGroup.setVisibility(View.INVISIBLE);
		vOrgGroup.setVisibility(View.VISIBLE);
	}
	
	private void clickOrgGroup(){
		showOrgListView();
		if(orgGroupList != null && orgGroupList.size()>0){
			mOrgGroupingAdapter.setData(orgGroupList);
			mOrgGroupingAdapter.updateChange();
		}else{
			mOrgGroupingAdapter.setData(null);
			mOrgGroupingAdapter.updateChange();
			showToast("暂无机构群分组");
		}
	}
	
	private void showPulicListView(){
		
		mPublicListViewLayout.setVisibility(View.VISIBLE);
		mOrgListViewLayout.setVisibility(View.GONE);
	}
	private void showOrgListView(){
		mPublicListViewLayout.setVisibility(View.GONE);
		mOrgListViewLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * A tab with no groups yet requests its current page, while a tab that already has groups is
	 * redisplayed without a network call.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.l_public_group:
			showPubGroup();
			
			// An empty list can also mean an earlier load returned nothing, so clicking the tab
			// again asks the server once more.
			if(publicGroupList == null || publicGroupList.size()==0){
				startPulicTask();
			}else{
				clickPublicGroup();
			}
			// groupKind is set after the request starts, but the task carries its own kind, so the
			// reply still lands in the right list.
			groupKind = PUBLIC_GROUP_KIND;
			break;
		case R.id.l_org_group:
			showOrgGroup();
			if(orgGroupList == null || orgGroupList.size()==0){
				startOrgTask();
			}else{
				clickOrgGroup();
			}
			groupKind = ORG_GROUP_KIND;
			break;
		default:
			break;
		}
	}
	
	/**
	 * Each call replaces mGroupingListTask with a new task bound to kind and page and starts its
	 * request; an earlier task is not cancelled here.
	 */
	private void startGroupingListTask(int kind, int page, boolean haveNext) {
		mGroupingListTask = new GroupingListTask();
		mGroupingListTask.setKind(kind);
		mGroupingListTask.setPage(page);
		mGroupingListTask.doQuery();
	}

	public void setHaveNext(boolean hasNext) {
		setHaveNext(mPublicListView, hasNext);
	}

	/**
	 * Switches the footer icon and the three loading labels of the given list between the
	 * load-more and no-more texts.
	 */
	private void setHaveNext(PullToRefreshListView listView, boolean hasNext) {

		// The footer arrow image is shown only while more pages exist.
		listView.setFooterLayoutHeaderImageViewVisibility(hasNext);
		if (hasNext) {
			// Only this branch sets the mode, which turns pull-up back on; the no-more branch
			// leaves the mode unchanged, so a list disabled in onResult stays disabled.
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			listView.getLoadingLayoutProxy().setPullLabel(
					getString(R.string.common_load_more));
			listView.getLoadingLayoutProxy().setRefreshingLabel(
					getString(R.string.common_load_more));
			listView.getLoadingLayoutProxy().setReleaseLabel(
					getString(R.string.common_load_more));
		} else {
			listView.getLoadingLayoutProxy().setPullLabel(
					getString(R.string.common_load_no_more));
			listView.getLoadingLayoutProxy().setRefreshingLabel(
					getString(R.string.common_load_no_more));
			listView.getLoadingLayoutProxy().setReleaseLabel(
					getString(R.string.common_load_no_more));
		}

	}

	// ------------数据获取的类------------
	class GroupingListTask extends BaseRequestCallBack {
		protected HttpGetTask mTask;
		/**
		 * Set when the task is created and read when the reply arrives, so each reply is matched
		 * to the kind it was requested for; any value other than PUBLIC_GROUP_KIND is handled as
		 * organization.
		 */
		private int kind;
		private int page;

		public int getKind() {
			return kind;
		}

		public void setKind(int kind) {
			this.kind = kind;
		}

		public int getPage() {
			return page;
		}

		public void setPage(int page) {
			this.page = page;
		}

		@Override
		public void doQuery() {
			// Requests the given page of size PAGE_NUM for the kind; for example kind 2, page 3,
			// count 20.
			String url = APIActions.ApiApp_UserFriendsGroupingList(kind, page, PAGE_NUM);
			LogManager.getInstance().d("xwz","url = "+url);
			mTask = new HttpGetTask(GroupingActivity.this.getActivity(), url, this);
			mTask.execute();
		}

		@Override
		public void onResult(JSONObject jsonObj) {
			super.onResult(jsonObj);
			LogManager.getInstance().d("xwz","jsonObj = "+ jsonObj);
			try {
				JSONArray mJsonArray = null;
				// Without a groups key, null is passed to the parser in place of an array.
				if(jsonObj.has("groups")){
					mJsonArray = jsonObj.optJSONArray("groups");
				}
				if(kind == PUBLIC_GROUP_KIND){
					// The spinner and the havenext labels are updated before parsing, so they
					// change even when parsing yields null.
					mPublicListView.onRefreshComplete();
					publicHaveNext = jsonObj.optInt("havenext") == 1;
					setHaveNext(publicHaveNext);
					List<Group> mGroupList = Group.getPublicOrOrgJsonListObj(mJsonArray,PUBLIC_GROUP_KIND);
					if (mGroupList == null) {
						handle.sendEmptyMessage(GET_PUBLIC_DATA_FAIL);
					} else {
						publicPage = publicPage + 1;
						publicGroupList.addAll(mGroupList);
						// The check uses the total held, not the size of the reply. A first page
						// of 12 gives 12 < 20 and disables pull-up, while a full page of 20
						// followed by 5 more gives 25 and leaves it on. Because it runs after
						// setHaveNext, it overrides the PULL_FROM_END mode set for a havenext of
						// 1.
						if(publicGroupList.size() < PAGE_NUM){
							mPublicListView.setMode(PullToRefreshBase.Mode.DISABLED);
						}
						handle.sendEmptyMessage(GET_PUBLIC_DATA_SUCCESS);
					}
				}else{
					mOrgListView.onRefreshComplete();
					orgHaveNext = jsonObj.optInt("havenext") == 1;
					setHaveNext(mOrgListView, orgHaveNext);
					List<Group> mGroupList = Group.getPublicOrOrgJsonListObj(mJsonArray,ORG_GROUP_KIND);
					if (mGroupList == null) {
						// A failed org parse also switches the footer to the no-more labels, which
						// the public branch does not do.
						setHaveNext(mOrgListView, false);
						handle.sendEmptyMessage(GET_ORG_DATA_FAIL);
					} else {
						orgPage = orgPage + 1;
						orgGroupList.addAll(mGroupList);
						if(orgGroupList.size() < PAGE_NUM){
							mOrgListView.setMode(PullToRefreshBase.Mode.DISABLED);
						}
						handle.sendEmptyMessage(GET_ORG_DATA_SUCCESS);
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public boolean onSuggestMsg(JsonResponse jsonResponse) {
			return super.onSuggestMsg(jsonResponse);
		}

		@Override
		public void onError(int statusCode, String msg) {
			// Neither the page nor the list changes on error, so the next pull asks for the same
			// page again.
			super.onError(statusCode, msg);
			LogManager.getInstance().d("xwz","msg = "+msg);
			if(kind == PUBLIC_GROUP_KIND){
				mPublicListView.onRefreshComplete();
				handle.sendEmptyMessage(GET_PUBLIC_DATA_FAIL);
			}else{
				mOrgListView.onRefreshComplete();
				handle.sendEmptyMessage(GET_ORG_DATA_FAIL);
			}
		}
	}
}
