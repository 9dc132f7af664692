/*
 * Shows the groups the current user created, loaded from the server one page at a time, and lets
 * the user pick one. onResume resets paging and requests page 1. onLastItemVisible requests the
 * next page while the server's havenext value is 1 and no request is in flight. Each response is
 * appended to m_groupList, which the adapter displays. Intent flags choose what a tap does: in
 * repost mode a confirm dialog returns the group as the result, in share mode a share dialog
 * returns the group with the share data, and otherwise the group settings screen opens.
 */
package com.telratra.app.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.adapter.MyCreateGroupAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.Group;
import com.telratra.app.entity.ExtractData;
import com.telratra.app.widget.CreateDialog;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.app.widget.dialog.shareInfo.ShareInfoDialog;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyCreateGroupActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener,
											PullToRefreshBase.OnLastItemVisibleListener{
	/**
	 * Sent as the page size in every list request, together with currentPage.
	 */
	private static final int PAGE_COUNT = 10;//分页加载一页的数据条数
	private CustomTitleBar m_vTitleBar;
	private ListView m_myGroupLv;
	private MyCreateGroupAdapter m_MyCreateGroupAdapter;
	private MyCreateGroupListTask m_MyCreateGroupListTask;
	private List<Group> m_groupList;
	private RelativeLayout m_DefaultGroupLayout;
	private TextView m_DefaultGroupNumTv;
	/**
	 * Last page number requested. It is 0 when nothing has been requested yet, so the first call
	 * to startMyCreateGroupListTask asks for page 1.
	 */
	private int currentPage = 0;
	/**
	 * The server's havenext value from the last response. Only 1 allows another page request, and
	 * a response without the key sets it to 0. reSetPage sets it back to 1.
	 */
	private int havenext = 1;
	private boolean isRepostContact = false;  					   //是不是转发联系人
	/**
	 * Share mode: a tapped group opens ShareInfoDialog, and shareUrl and extractData are sent back
	 * with the chosen group.
	 */
	private boolean isShareDynamic = false;    
	private String shareUrl;
	private ExtractData extractData;
	
	
	@Override
	public void beforeInitView() {
		super.beforeInitView();
		// The list is created here so that reSetPage and onResult always have a list to clear or
		// append to.
		m_groupList = new ArrayList<Group>();
	}
	
	@Override
	public void initIntentParam(Intent intent) {
		super.initIntentParam(intent);
		// These flags decide what an item tap does and whether the default group row can be shown.
		isRepostContact = intent.getBooleanExtra("intent_extra_repost_contact", false);
		isShareDynamic = intent.getBooleanExtra("intent_extra_share_dynamic", false);
		shareUrl = intent.getStringExtra("intent_extra_share_url");
		extractData = (ExtractData) intent.getSerializableExtra("intent_extra_share_extractdata");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Clearing before loading means each return to this screen rebuilds the list from page 1
		// instead of appending the same groups again.
		reSetPage();
		startMyCreateGroupListTask();//加载数据
	}
	
	@Override
	public void initView() {
		setContentView(R.layout.activity_my_group);
		m_vTitleBar = (CustomTitleBar) findViewById(R.id.page_home_custom_titlebar);
		PullToRefreshListView mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.my_group_listview);
		// Pull gestures are off, so the last-item-visible callback is the only trigger for loading
		// more.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mPullToRefreshListView.setOnLastItemVisibleListener(this);
		m_myGroupLv = mPullToRefreshListView.getRefreshableView();
		m_MyCreateGroupAdapter = new MyCreateGroupAdapter(this);
		m_DefaultGroupLayout = (RelativeLayout) findViewById(R.id.default_group_layout);
		m_DefaultGroupNumTv = (TextView) findViewById(R.id.default_group_people_number);
		// Sharing modes never show the default group row, and onResult also leaves it alone in
		// those modes.
		if(isRepostContact||isShareDynamic){
			m_DefaultGroupLayout.setVisibility(View.GONE);
		}
		super.initView();
	}

	@Override
	public void setViewStatus() {
		m_vTitleBar.setActivity(this);
		m_vTitleBar.setBackBtnIcon();
		m_vTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
		m_vTitleBar.setBackgroundColor(CustomTitleBar.ColorType.WHITE);
		m_vTitleBar.setCenterTitleColor();
		m_vTitleBar.setCenterTitle(R.string.my_create_group_bar_title);
		
		m_myGroupLv.setOnItemClickListener(this);
		m_myGroupLv.setAdapter(m_MyCreateGroupAdapter);
		m_DefaultGroupLayout.setOnClickListener(this);
		super.setViewStatus();
	}

	/**
	 * 滑动到底部加载更多数据
	 */
	@Override
	public void onLastItemVisible() {
		// Skipping while a request is pending stops repeated scrolls to the bottom from sending
		// overlapping requests, each of which would advance currentPage.
		if (m_MyCreateGroupListTask != null && m_MyCreateGroupListTask.loading) {
			return;
		}
		startMyCreateGroupListTask();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// ListView positions include header views, so they are subtracted to get an index into
		// m_groupList. For example, with one header, position 3 maps to group 2.
		position = position - m_myGroupLv.getHeaderViewsCount();
		if(isRepostContact){
			groupShowDialogs(position);
		}else if(isShareDynamic){
			showShareDialog(position);
		}else{
			Intent intent = new Intent(this,GroupSettingActivity.class);
			intent.putExtra("intent_extra_my_create_group_id", m_groupList.get(position));
			startActivity(intent);
		}
	}
	
	private void showShareDialog(final int position){
		final Group group = m_groupList.get(position);
		final ShareInfoDialog dialog = new ShareInfoDialog(this, R.style.shareDialog);
		dialog.show();
		dialog.setViewStatus(extractData);
		dialog.setShareOkBtnListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				String content = dialog.getSendMessage();
				// The text typed in the dialog becomes the message of the shared extractData. The
				// group, URL and data are then returned with RESULT_OK, and this screen closes.
				extractData.setMessage(content);
				intent.putExtra("intent_extra_repost_object", group);
				intent.putExtra("intent_extra_share_url", shareUrl);
				intent.putExtra("intent_extra_share_extractdata", extractData);
				setResult(Activity.RESULT_OK,intent);
				finish();
				dialog.cancel();
			}
		});
		dialog.setShareCancelBtnListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}
	
	private void groupShowDialogs(final int position){
		final Group group = m_groupList.get(position);
		// The confirm button returns only the chosen group with RESULT_OK and closes this screen.
		// Cancel just dismisses the dialog.
		String msg = "确定发送给：" + group.getGroupName();
		final CreateDialog deleteThinAppDialog = new CreateDialog(this);
		deleteThinAppDialog.setMessage(msg);
		deleteThinAppDialog.setPositiveText("确定");
		deleteThinAppDialog.setPositiveButton(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteThinAppDialog.destoryDialog();
				Intent intent = new Intent();
				intent.putExtra("intent_extra_repost_object", group);
				setResult(Activity.RESULT_OK,intent);
				finish();
			}
		});
		deleteThinAppDialog.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteThinAppDialog.destoryDialog();
					}
				});
		// The buttons and message are set first, then initDialog builds the dialog, and only then
		// is it shown.
		deleteThinAppDialog.initDialog();
		deleteThinAppDialog.showDialog();
	}
	
	private void reSetPage(){
		if(m_groupList != null){
			m_groupList.clear();
			havenext = 1;
			currentPage = 0;
		}
	}

	/**
	 * One task object is reused for every page. The page counter advances and a request is sent
	 * only while havenext is 1. For example, after a reset currentPage goes from 0 to 1, then 2 on
	 * the next scroll. Once a response sets havenext to 0, calls do nothing until reSetPage runs.
	 */
	private void startMyCreateGroupListTask() {
		if(m_MyCreateGroupListTask == null) {
			m_MyCreateGroupListTask = new MyCreateGroupListTask();
		}
		if (havenext == 1) {
			currentPage = currentPage + 1;
			m_MyCreateGroupListTask.setPage(currentPage);
			m_MyCreateGroupListTask.doQuery();
		}
	}

	/**
	 * 获取自己创建的群列表的接口回调函数
	 */
	private class MyCreateGroupListTask extends BaseRequestCallBack {

		/**
		 * Holds the request in progress, and doQuery cancels it before starting a new one.
		 */
		protected HttpGetTask mTask;
		
		private int page;

		/**
		 * True from doQuery until onResult or onError runs. onLastItemVisible reads it to avoid
		 * starting a second request.
		 */
		private boolean loading = false;

		public int getPage() {
			return page;
		}

		public void setPage(int page) {
			this.page = page;
		}

		@Override
		public void doQuery() {
			if(mTask != null) {
				mTask.cancel();
			}
			// The URL is built from a fixed first argument, the page set by setPage, and
			// PAGE_COUNT.
			String url = APIActions.ApiApp_GroupsList("2",page,PAGE_COUNT);
			mTask = new HttpGetTask(getActivity(), url, this);
			loading = true;
			mTask.execute();
			super.doQuery();
		}
		

		@Override
		public boolean onSuggestMsg(JsonResponse response) {
			return super.onSuggestMsg(response);
		}

		@Override
		public void onResult(JSONObject jsonObj) {
			loading = false;
			LogManager.getInstance().d("xwz", "jsonObj = " + jsonObj.toString());
			// A missing havenext key counts as 0, which ends paging.
			havenext = jsonObj.has("havenext") ? jsonObj.optInt("havenext") : 0;
			if(jsonObj != null){
				//显示默认群
				int ungroup_count =jsonObj.optInt("ungroup_count");
				//分享的时候不需要显示默认分组的TAB
				if(!isRepostContact&&!isShareDynamic){
					// A missing ungroup_count reads as 0 and hides the row. A count of 5, for
					// example, shows the row with the text "5人".
					if(ungroup_count > 0){
						m_DefaultGroupLayout.setVisibility(View.VISIBLE);
						m_DefaultGroupNumTv.setText(ungroup_count + "人");
					}else{
						m_DefaultGroupLayout.setVisibility(View.GONE);
					}
				}
				List<Group> groupList = Group.getMyCrateGroupJsonListObj(jsonObj);
				// Pages accumulate in m_groupList, and the adapter is given the whole list and
				// then refreshed.
				m_groupList.addAll(groupList);
				if(m_groupList != null){
					m_MyCreateGroupAdapter.setData(m_groupList);
					m_MyCreateGroupAdapter.updateChange();
				}
			}
			super.onResult(jsonObj);
		}

		@Override
		public void onError(int errCode, String errMsg) {
			// Clearing the flag lets the next scroll to the bottom send another request.
			loading = false;
			LogManager.getInstance().d("", "errCode = " + errCode);
			LogManager.getInstance().d("", "msg = " + errMsg);
			super.onError(errCode, errMsg);
		}
		
		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only the default group row is registered with this listener, and it opens the default
		// group management screen.
		if (id == R.id.default_group_layout) {
			startActivity(new Intent(this, DefaultGroupManageActivity.class));
		}
	}
	
}
