/*
 * Fetches recommended users from the server when the view is set up and shows them in a list.
 * RecommendTask's onResult fills mList, creates the adapter the first time, and attaches it to the
 * list. onActivityResult then removes single entries from that same mList by position, as reported
 * by a screen started with REQUEST_CODE.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.util.Log;
import android.widget.ListView;

import com.telratra.app.R;
import com.telratra.app.adapter.RecommendUserAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendActivity extends BaseActivity {

	/**
	 * onActivityResult acts only on results that come back with this request code.
	 */
	public final static int REQUEST_CODE = 26231;

	private CustomTitleBar m_vTitleBar;
	private ListView m_lvRecommend;

	private List<Contact> mList;
	private RecommendUserAdapter mAdapter;
	private RecommendTask mRecommendTask;

	@Override
	public void initView() {
		setContentView(R.layout.activity_recommend);
		m_vTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
		m_lvRecommend = (ListView) findViewById(R.id.page_recommend_listview);
	}

	@Override
	public void setViewStatus() {
		m_vTitleBar.setActivity(this);
		m_vTitleBar.setBackBtnIcon();
		m_vTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
		m_vTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE);
		m_vTitleBar.setCenterTitle(R.string.page_recommend_title);
		startRecommendTask();
	}

	private void startRecommendTask(){
		if (mRecommendTask == null){
			mRecommendTask = new RecommendTask();
		}
		mRecommendTask.doQuery();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE
				&& resultCode == RESULT_OK ){
			//删除列表内容
			int pos = data.getIntExtra("intent_extra_item_pos",-1);
			if (pos != -1){
				// Removes the entry from mList, the list passed to the adapter in onResult;
				// updateChange then refreshes the view.
				mList.remove(pos);
				mAdapter.updateChange();
			}
		}
	}

	class RecommendTask extends BaseRequestCallBack{

		protected HttpGetTask mTask;

		@Override
		public void doQuery() {
			// Each call builds a new HttpGetTask and replaces mTask.
			String url = APIActions.ApiApp_UserFriendsRecommend();
			mTask = new HttpGetTask(RecommendActivity.this.getActivity(),url,this);
			mTask.execute();
		}

		@Override
		public void onResult(JSONObject result) {
			super.onResult(result);
			// A null result or a missing "list" array leaves the current list and adapter
			// unchanged.
			if (result == null){
				return;
			}
			JSONArray array = result.optJSONArray("list");
			if (array == null){
				return;
			}

			// The list is reused and cleared rather than replaced, so the adapter gets a fresh set
			// of entries on each result.
			if (mList == null){
				mList = new ArrayList<Contact>();
			} else {
				mList.clear();
			}

			for(int i=0;i<array.length();i++){
				mList.add(Contact.getRecommendContactFromJsonObj(array.optJSONObject(i)));
			}

			// The adapter is created once and reused on later results.
			if (mAdapter == null){
				mAdapter = new RecommendUserAdapter(RecommendActivity.this.getActivity());
			}
			mAdapter.setData(mList);
			m_lvRecommend.setAdapter(mAdapter);
		}

		@Override
		public void onError(int errorno, String msg) {
			super.onError(errorno, msg);
			// Concatenating with "" turns a null msg into the text "null" for the log line.
			Log.e(RecommendActivity.this.TAG,"" + msg);
			showWarnToast(msg);
		}
	}
}
