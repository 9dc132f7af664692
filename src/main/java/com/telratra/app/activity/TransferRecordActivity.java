/*
 * Lists the user's transfer records under a header showing their total, paging through the records
 * with currentPage. Two callbacks call the same endpoint. TransferMineAssetsTask replaces the list
 * and updates the total, while PullUptoLoadMoreTask appends to the list. Both move currentPage
 * forward when a response holds records and store nextPageUrl. isHaveNextPage then sets the footer
 * labels, and all three share currentPage, recordDataList and nextPageUrl.
 */
package com.telratra.app.activity;

import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.adapter.RecordListAdapter;
import com.telratra.app.adapter.RecordListAdapter.TransferRecord;
import com.telratra.app.common.APIActions;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransferRecordActivity extends BaseActivity {
	
	 /**
	  * Page number for the next request; starts at 1 and grows only when a response returns at
	  * least one record.
	  */
	 private int currentPage = 1;
	 private JSONArray array;
	 private int totalAmount;
	 private JSONObject logsJson;
	 private String nextPageUrl;
	 /**
	  * Rows given to the adapter: a refresh clears it before filling, a load-more appends to it.
	  */
	 private List<RecordListAdapter.TransferRecord> recordDataList = new ArrayList<RecordListAdapter.TransferRecord>();
	 private TransferMineAssetsTask mineAssetsTask;
	 private PullUptoLoadMoreTask loadMoreTask;
	 private RecordListAdapter listAdapter;
	
	 private PullToRefreshListView mRecordListView;
	 
	 private LinearLayout headLayout;
	 private TextView totalAmountTextView;
	 
    private CustomTitleBar mTitleBar;
    private CustomTitleBar.OnTitleBarBackListener titleBarBackListener = new CustomTitleBar.OnTitleBarBackListener() {

        @Override
        public void onBtnBackPressed() {
           	onBackPressed();
        }
        
    };
    
	@Override
	public void initView() {
		setContentView(R.layout.activity_transfer_record);
		mTitleBar = (CustomTitleBar) findViewById(R.id.activity_transfer_record_custom_titlebar);
		mRecordListView = (PullToRefreshListView) findViewById(R.id.transfer_record_listview);
		headLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.transfer_record_head, null);
		totalAmountTextView = (TextView) headLayout.findViewById(R.id.transfer_record_total_amount);
	}

	@Override
	public void setViewStatus() {
		mTitleBar.setActivity(this, titleBarBackListener);
		mTitleBar.setBackBtnIcon();
		mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
		mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE_NEW);
		mTitleBar.setCenterButtonText("我的网薪");

		startMineAssetsTask();
		// The header is added to the inner ListView before the adapter is set.
		mRecordListView.getRefreshableView().addHeaderView(headLayout);
		
        listAdapter = new RecordListAdapter(this);
        mRecordListView.setAdapter(listAdapter);
        mRecordListView.setOnRefreshListener(mOnRefreshListener);
        // PULL_FROM_END enables only the pull-up gesture, so onPullUpToRefresh drives loading and
        // the pull-down handler is not reached by gesture.
        mRecordListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
	
	}
	
	final PullToRefreshBase.OnRefreshListener2 mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			startMineAssetsTask();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			startLoadMoreTask();
		}
	};
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
    private void startMineAssetsTask(){
    	if(mineAssetsTask == null){
    		mineAssetsTask = new TransferMineAssetsTask();
    	}
    	mineAssetsTask.doQuery();
    }
    
    private void startLoadMoreTask(){
    	if(loadMoreTask == null){
    		loadMoreTask = new PullUptoLoadMoreTask();
    	}
    	loadMoreTask.doQuery();
    }

    private void isHaveNextPage() {
        // A JSON null nextPageUrl reads back from optString as the text "null"; a missing key
        // gives an empty string and takes the else branch.
        if ("null".equals(nextPageUrl)) {

        	// The (false, true) proxy targets only the footer loading layout, here showing a fixed
        	// notice with no loading icon.
        	mRecordListView.getLoadingLayoutProxy(false, true).setPullLabel("最多显示最近7天纪录~");
        	mRecordListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("最多显示最近7天纪录~");
        	mRecordListView.getLoadingLayoutProxy(false, true).setReleaseLabel("最多显示最近7天纪录~");
        	mRecordListView.getLoadingLayoutProxy(false, true).setLoadingDrawable(null);
        } else {

        	// Restores the normal load-more labels when another page exists.
        	mRecordListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.common_load_hava_more2));
        	mRecordListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.common_loading));
        	mRecordListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_to_refresh));
        }

    }
	
	class TransferMineAssetsTask extends BaseRequestCallBack {
        protected HttpGetTask mTask;

        @Override
        public void doQuery() {
            String url = APIActions.ApiApp_GetTransfer_MineAssets(String.valueOf(currentPage));
            LogManager.getInstance().d("xwz", "url = " + url);
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }

		@Override
		public void onResult(JSONObject jsonData) {
			super.onResult(jsonData);
	        if (mRecordListView.isRefreshing()) {
                mRecordListView.onRefreshComplete();
            }
	        LogManager.getInstance().d("xwz", "jsonObj = "+jsonData.toString());
	        // Parse errors are swallowed; for example, a response without "logs" throws before
	        // recordDataList.clear, so the old rows stay and only the total updates.
	        try{
	        totalAmount = jsonData.optInt("total");
        	 logsJson = jsonData.optJSONObject("logs");
        	 array = logsJson.optJSONArray("data");
	        JSONObject  jPagination = logsJson.optJSONObject("pagination");
	        	nextPageUrl = jPagination.optString("nextPageUrl");
	        	
	        // A refresh replaces all rows rather than appending.
	        recordDataList.clear();
	        // An empty page leaves currentPage unchanged, so the next request asks for the same
	        // page again.
	        if(array.length() > 0){
	        	currentPage += 1;
	        	}
	        for(int i=0;i<array.length();i++){
	        	JSONObject temp = array.optJSONObject(i);
	        	TransferRecord	transferRecord =  TransferRecord.getDataFromJsonObject(temp);
	        	recordDataList.add(transferRecord);
	        	}	
	        	
	        }catch(Exception e){
	        	
	        }
	        // Runs even after a parse failure; a missing "total" shows 0.
	        totalAmountTextView.setText(String.valueOf(totalAmount));
        	listAdapter.setData(recordDataList);
            listAdapter.notifyDataSetChanged();
        	isHaveNextPage();
        
		}

        /**
         * Errors only end the spinner; no message is shown.
         */
        @Override
        public void onError(int status, String jsonMsg) {
            super.onError(status, jsonMsg);
            if (mRecordListView.isRefreshing()) {
                mRecordListView.onRefreshComplete();
            }
        }

	}
	 class PullUptoLoadMoreTask extends BaseRequestCallBack {
	        protected HttpGetTask mTask;

		@Override
		public void doQuery() {
			String url = APIActions.ApiApp_GetTransfer_MineAssets(String.valueOf(currentPage));
            LogManager.getInstance().d("xwz", "url = " + url);
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
		}
		
		/**
		 * Parses like the refresh callback but appends to recordDataList and leaves the total
		 * unchanged.
		 */
		@Override
		public void onResult(JSONObject jsonData) {
			super.onResult(jsonData);
	        if (mRecordListView.isRefreshing()) {
	            mRecordListView.onRefreshComplete();
	        }
	        LogManager.getInstance().d("xwz", "jsonObj = "+jsonData.toString());
	        try{
	        	logsJson = jsonData.optJSONObject("logs");
	        	array = logsJson.optJSONArray("data");
		        JSONObject  jPagination = logsJson.optJSONObject("pagination");
		        nextPageUrl = jPagination.optString("nextPageUrl");
	       	if (array.length() > 0) {
	       		currentPage += 1;
	       	}
	       	for(int i=0;i<array.length();i++){
	        	JSONObject temp = array.optJSONObject(i);
		    	TransferRecord	transferRecord =  TransferRecord.getDataFromJsonObject(temp);
	        	recordDataList.add(transferRecord);
	        	}	
	        }catch(Exception e){
	        	
	        }
	       	listAdapter.setData(recordDataList);
	        listAdapter.notifyDataSetChanged();
            isHaveNextPage();
		}
		
	        /**
	         * As with the refresh callback, a failed load only ends the spinner.
	         */
	        @Override
	        public void onError(int status, String jsonMsg) {
	            super.onError(status, jsonMsg);
	            if (mRecordListView.isRefreshing()) {
	                mRecordListView.onRefreshComplete();
	            }
	    
	        }
	}
}
