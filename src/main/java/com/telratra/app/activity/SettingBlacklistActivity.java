/*
 * Shows the user's blacklist in a pull-to-refresh list with pulling turned off, opens a contact's
 * home page when its row is tapped, and removes entries through a per-row action. setViewStatus
 * wires up the title bar, adapter and listeners, then starts BlackListTask. The GET result from
 * that task replaces mBlackList and switches between the list and the empty-data tip. The title
 * bar's right button toggles the adapter's edit mode. A row action from the adapter starts a
 * BlackListDeleteTask, which on status 1 drops that contact from the adapter's list in place and
 * checks the empty state again.
 */
package com.telratra.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.adapter.BlackListAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpDeleteTask;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 黑名单设置界面
 */
public class SettingBlacklistActivity extends BaseActivity {
	private CustomTitleBar mTitleBar;
	private PullToRefreshListView mPullRefreshListView;
	/**是否没有数据提示**/
	private RelativeLayout mNoDataTip;
	/**
	 * Set to an empty list in setViewStatus and replaced only when the server returns a non-empty
	 * list; item clicks index into this field, so its order has to match the rows the adapter
	 * draws.
	 */
	private List<Contact> mBlackList;
	private BlackListAdapter mBlackListAdapter;
	
	
	@Override
	public void initIntentParam(Intent intent) {
		super.initIntentParam(intent);
		handlerParam(intent);
	}

	@Override
	public void initView() {
		super.initView();
		setContentView(R.layout.activity_setting_blacklist);
		mTitleBar = (CustomTitleBar)findViewById(R.id.widget_custom_titlebar);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mNoDataTip = (RelativeLayout)findViewById(R.id.no_data_tip);
	}
	
	@Override
	public void setViewStatus() {
		super.setViewStatus();
		mTitleBar.setBackBtnIcon();
		mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
		mTitleBar.setCenterTitle(getString(R.string.setting_blacklist));
		mTitleBar.setCenterTitleColor();
		mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE_NEW);
		mTitleBar.setRightBtnIcon(R.drawable.selector_bar_right_edit_btn);
		mTitleBar.setRightBtnBackground(R.drawable.selector_btn_blue_bg);
		mTitleBar.setActivity(this);
		mTitleBar.getRightBtn().setVisibility(View.GONE); // 默认不显示
		mTitleBar.setRightBtnOnClickListener(mOnClickListener);
		mBlackList = new ArrayList<Contact>();
		mBlackListAdapter = new BlackListAdapter(this);
		mBlackListAdapter.setData(mBlackList);
		mBlackListAdapter.setOnMemberItemClickListener(mOnMemberItemClickListener);
		mPullRefreshListView.setOnItemClickListener(mOnItemClickListener);
		ListView listView = mPullRefreshListView.getRefreshableView();
		mPullRefreshListView.setShowIndicator(false);
		// DISABLED turns off both pull directions, so the list is loaded only once, by the query
		// at the end of this method.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setAdapter(mBlackListAdapter);
		
		new BlackListTask().doQuery();
	}
	/**
	 * Results with RESULT_OK are consumed here and never reach the base class; every other result
	 * code is forwarded to super.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode != Activity.RESULT_OK){
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void handlerParam(Intent intent){
		
	}

	//=================== event process ===============
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the title bar's right button is handled: each click flips the adapter's edit
			// mode, swaps the icon between edit and cancel, and invalidates the data set so every
			// row is rebuilt with or without its edit controls.
			if(v.getId() == R.id.widget_custom_titlebar_right_gamma_btn) {
				if(mBlackListAdapter == null) {return;}
				if(mBlackListAdapter.isEditApp()){
					mTitleBar.setRightBtnIcon(R.drawable.selector_bar_right_edit_btn);
					mBlackListAdapter.setEditApp(false);
					mBlackListAdapter.notifyDataSetInvalidated();
				} else {
					mTitleBar.setRightBtnIcon(R.drawable.selector_bar_right_cancel_btn);
					mBlackListAdapter.setEditApp(true);
					mBlackListAdapter.notifyDataSetInvalidated();
				}
			}
		}
	};

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions from the wrapped list count header views, so the header count is
			// subtracted; with one header, a click at position 1 maps to mBlackList index 0.
			int itemPosition = position - mPullRefreshListView.getRefreshableView().getHeaderViewsCount();
			LogManager.getInstance().e(TAG, "itemPosition:" + itemPosition);
			// Positions at or past the end of the list, such as a footer row, are ignored.
			if(mBlackList == null || itemPosition >= mBlackList.size()) {
				return;
			}
			Contact contact = mBlackList.get(itemPosition);
			int userId = contact.getUserId();
			Intent intent = null;
			// Public accounts and ordinary users open different home-page activities; both get the
			// user id under the same extra key.
			if(Contact.isPublicAccount(getActivity(),userId)) {
				intent = new Intent(getActivity(), PublicUserHomePageActivity.class);
			} else{
				intent = new Intent(getActivity(), UserHomePageActivity.class);
			}
			intent.putExtra("intent_extra_user_id", userId);
			startActivity(intent);
		}
	};

	BlackListAdapter.OnMemberItemClickListener mOnMemberItemClickListener = new BlackListAdapter.OnMemberItemClickListener() {
		@Override
		public void onMembeItemClick(View view, int position, Contact contact) {
			// A new task is made for each row action, so each removal is its own request and keeps
			// its own contact for onResult.
			BlackListDeleteTask task = new  BlackListDeleteTask();

			if(contact != null){
				task.setContact(contact);
				task.doQuery();
			}
		}
	};

	//=================== network process ===================
	/**
	 * 获取黑名单列表
	 */
	class BlackListTask extends BaseRequestCallBack {
		protected HttpGetTask mTask;
		@Override
		public void doQuery() {
			// Cancelling the previous request first keeps at most one list request of this task in
			// flight when doQuery is called again.
			if (mTask != null) {
				mTask.cancel();
			}
			String url = APIActions.ApiApp_BlackList();
			mTask = new HttpGetTask(SettingBlacklistActivity.this, url, this);
			mTask.execute();
		}

		@Override
		public boolean onSuggestMsg(JsonResponse jsonRes) {
			super.onSuggestMsg(jsonRes);
			Log.d(TAG, "" + jsonRes);
			return true;
		}

		@Override
		public void  onResult(JSONObject result) {
			super.onResult(result);
			Log.d(TAG, "" + result);
			// When the parsed list is null or empty, mBlackList and the adapter data stay as they
			// were and only the empty-data tip is shown; updateChange runs in both branches.
			List<Contact> blackList = Contact.getBlackListFromJsonArray(result);
			if(blackList != null && blackList.size() > 0) {
				mTitleBar.getRightBtn().setVisibility(View.VISIBLE);
				mNoDataTip.setVisibility(View.GONE);
				mBlackList = blackList;
				mBlackListAdapter.setData(mBlackList);
			} else {
				mTitleBar.getRightBtn().setVisibility(View.GONE);
				mNoDataTip.setVisibility(View.VISIBLE);
			}
			mBlackListAdapter.updateChange();
		}

		public void cancel() {
			if (mTask != null) {
				mTask.cancel();
			}
		}

		@Override
		public void onError(int errorId,String errorMsg) {
			super.onError(errorId,errorMsg);
			LogManager.getInstance().e(TAG,errorMsg);
		}
	};

	/**
     * 黑名单解除任务
     */
    class BlackListDeleteTask extends BaseRequestCallBack {
    	protected HttpDeleteTask mTask;
    	private Contact contact;
    	
    	public Contact getContact() {
			return contact;
		}

		public void setContact(Contact contact) {
			this.contact = contact;
		}
		@Override
    	public void doQuery() {
    		if (mTask != null) {
                mTask.cancel();
            }
    		// setContact must be called before doQuery; without a contact no request is sent.
    		if(contact == null) {return;}
    		String url = APIActions.ApiApp_BlackListDelete(String.valueOf(contact.getUserId()));
    		mTask = new HttpDeleteTask(SettingBlacklistActivity.this, url, this);
            mTask.execute();
    	}
    	
    	@Override
    	public boolean onSuggestMsg(JsonResponse jsonRes) {
    		super.onSuggestMsg(jsonRes);
    		Log.d(TAG, "" + jsonRes);
    		return true;
    	}

        @Override
        public void  onResult(JSONObject result) {
        	super.onResult(result);
    		Log.d(TAG, "" + result);
    		// Only a response carrying status 1 changes the screen; any other or missing status
    		// leaves the list as it is.
    		if(result.has("status") && 1 == result.optInt("status")) {
    			/**更新adapter**/
    			List<Contact>list = mBlackListAdapter.getData();
    			if(list != null && contact != null) {
    				// The contact is removed from the adapter's own list in place, so no reload is
    				// needed; the checks below then see the shortened list, e.g. removing the only
    				// entry hides the edit button and shows the empty tip.
    				list.remove(contact);
    				showToast("成功解除拉黑");
    			}
    			if(list == null || list.size() <= 0) {
    				mTitleBar.getRightBtn().setVisibility(View.GONE);
    				mNoDataTip.setVisibility(View.VISIBLE);
    			} else {
    				mTitleBar.getRightBtn().setVisibility(View.VISIBLE);
    				mNoDataTip.setVisibility(View.GONE);
    			}
    			mBlackListAdapter.updateChange();
    			}
        }
        
    	public void cancel() {
    		if(mTask != null) {
    			mTask.cancel();
    		}
    	}
    	
    	@Override
        public void onError(int errorId,String errorMsg) {
            super.onError(errorId,errorMsg);
            LogManager.getInstance().e(TAG, errorMsg);
        }
    }
}
