/*
 * Searches a group's cloud disk or shared files by keyword and shows paged results in a
 * pull-to-refresh list. The page that opened it sets the mode: the cloud file list fragment
 * selects TYPE_CLOUD and the share file list fragment selects TYPE_SHARE. Pressing the keyboard
 * search key stores the keyword and starts at the first page, and pulling up from the end loads
 * the next page. Either task's result goes to analyseResult, which replaces or appends adapter
 * data according to mCurrentMode and records the havenext flag in mPageSet. Tapping a result opens
 * its detail page.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.adapter.CloudFileSearchAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.Group;
import com.telratra.app.db.entity.PageSet;
import com.telratra.app.entity.CloudFile;
import com.telratra.app.fragment.GroupCloudFileListFragment;
import com.telratra.app.fragment.GroupShareFileListFragment;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.List;

import org.json.JSONObject;

/**
 * 群云盘与共享文件搜索
 */
public class GroupCloudFileSearchActivity extends BaseActivity implements View.OnClickListener {

	protected EditText m_etSearch;
	protected Button m_btnCancel;
	protected ImageButton m_ibBackBtn;
	protected FrameLayout m_llSearchResult;
	protected PullToRefreshListView m_lvResult;
	protected TextView m_tvNull;

	public static final int TYPE_CLOUD = 0;
	public static final int TYPE_SHARE = 1;
	/**
	 * Stays 0 (TYPE_CLOUD) when the from-page extra matches neither fragment name.
	 */
	public int mCurrentType;

	public static final int MODE_REFRESH = 0;
	public static final int MODE_LOAD = 1;
	/**
	 * Set by startSearch before each request so analyseResult knows whether to replace or append.
	 */
	public int mCurrentMode;

	String path = "";
	/**
	 * Last submitted search text; it is not updated while typing, so later page loads reuse it.
	 */
	String keyword = "";

	PageSet mPageSet = new PageSet();

	private Group mGroup = new Group();

	protected CloudFileSearchAdapter mSearchAdapter;

	protected SearchFileTask mSearchTask;

	@Override
	public void initView() {
		super.initView();
		setContentView(R.layout.activity_cloud_file_search);
		// Lets the window take the full width but only the height its content needs.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		m_ibBackBtn = (ImageButton) findViewById(R.id.page_search_back_ib);
		m_etSearch = (EditText) findViewById(R.id.page_search_content_et);
		m_btnCancel = (Button) findViewById(R.id.page_search_cancel_btn);
		m_llSearchResult = (FrameLayout) findViewById(R.id.page_search_result_layout);
		m_tvNull = (TextView) findViewById(R.id.page_search_result_null_tv);
		m_lvResult = (PullToRefreshListView) findViewById(R.id.page_search_result_lv);
	}

	@Override
	public void initIntentParam(Intent intent) {
		super.initIntentParam(intent);
		String mClassName = intent.getStringExtra("common_intent_extra_from_page");
		if (GroupCloudFileListFragment.class.getSimpleName().equals(mClassName)) {
			mCurrentType = TYPE_CLOUD;
		} else if (GroupShareFileListFragment.class.getSimpleName().equals(mClassName)) {
			mCurrentType = TYPE_SHARE;
		}
		mGroup = (Group) intent.getSerializableExtra("intent_extra_group_obj");
	}

	@Override
	public void setViewStatus() {
		super.setViewStatus();
		m_etSearch.setOnEditorActionListener(onEditorActionListener);
		m_etSearch.addTextChangedListener(textWatcher);
		m_ibBackBtn.setOnClickListener(this);
		m_btnCancel.setOnClickListener(this);
		m_lvResult.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		m_lvResult.setOnRefreshListener(onRefreshListener);
		m_lvResult.setOnItemClickListener(onItemClickListener);
		mSearchAdapter = new CloudFileSearchAdapter(this, mCurrentType);
		m_lvResult.setAdapter(mSearchAdapter);
	}

	final AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The list counts header rows in position, so they are subtracted to get the adapter
			// index; for example, with one header, position 3 maps to item 2.
			final int index = position - m_lvResult.getRefreshableView().getHeaderViewsCount();
			final CloudFile file = (CloudFile) mSearchAdapter.getItem(index);
			Intent intent = new Intent(getActivity(), AttachmentDetailActivity.class);
			intent.putExtra("intent_extra_local_file_info_obj", file.toFileInfo());
			// Cloud results open in download-only mode; shared results get no such flag.
			if (mCurrentType == TYPE_CLOUD) {
				intent.putExtra("intent_extra_only_file_down", true);
			}
			intent.putExtra("intent_extra_from", true);
			startActivity(intent);
		}
	};

	final TextWatcher textWatcher = new TextWatcher() {

		/**
		 * 点X，或者输入为空的时候清空
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Empty text clears the results and hides the no-result message; clearing the field
			// with the cancel button also lands here.
			if (s.length() == 0) {
				mSearchAdapter.clear();
				mSearchAdapter.updateChange();
				m_tvNull.setVisibility(View.GONE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	final TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only the search action starts a query, but returning true consumes every editor
			// action.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				keyword = v.getText().toString();
				startSearch();
			}
			return true;
		}
	};

	final PullToRefreshBase.OnRefreshListener2 onRefreshListener = new PullToRefreshBase.OnRefreshListener2() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			// startSearch(true) advances the page itself
			startSearch(true);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.page_search_back_ib:
			finish();
			break;
		case R.id.page_search_cancel_btn:
			// Setting null text empties the field, which fires the text watcher's clearing branch.
			m_etSearch.setText(null);
		default:
			break;
		}
	}

	public void startSearch() {
		startSearch(false);
	}

	/**
	 * A new search resets to the first page and a load-more advances it; in both cases the
	 * adapter's keyword is updated first.
	 */
	public void startSearch(boolean nextPage) {
		mSearchAdapter.setKeyword(keyword);
		if (nextPage) {
			mCurrentMode = MODE_LOAD;
			mPageSet.pageDown();
		} else {
			mCurrentMode = MODE_REFRESH;
			mPageSet.pageFirst();
		}
		switch (mCurrentType) {
		case TYPE_CLOUD:
			startCloudFileSearch();
			break;
		case TYPE_SHARE:
			startShareFileSearch();
			break;
		default:
			break;
		}
	}

	protected ShareFileTask mShareTask;

	public void startShareFileSearch() {
		if (mShareTask == null) {
			mShareTask = new ShareFileTask();
		}
		mShareTask.doQuery();
	}

	class ShareFileTask extends BaseRequestCallBack {
		HttpGetTask mTask;
		String name;

		@Override
		public void doQuery() {
			// Without a group there is no id to query, so nothing is sent.
			if (mGroup == null) {
				return;
			}
			// User kind 1 or 2 is passed through unchanged; any other value is sent as 0.
			int mUserKind = 0;
			if (1 == mGroup.getUserKind()) {
				mUserKind = 1;
			} else if (2 == mGroup.getUserKind()) {
				mUserKind = 2;
			}
			String url = APIActions.ApiApp_YDFS_GroupResourceList(String.valueOf(mGroup.getGroupId()), String.valueOf(mUserKind),
					keyword, "1", String.valueOf(mPageSet.getPage()), String.valueOf(mPageSet.getCount()));
			mTask = new HttpGetTask(GroupCloudFileSearchActivity.this.getActivity(), url, this);
			mTask.execute();
		}

		@Override
		public void onResult(JSONObject dataJson) {
			super.onResult(dataJson);
			LogManager.getInstance().d(GroupCloudFileSearchActivity.this.TAG, dataJson.toString());
			// Closes the pull indicator before the list is updated from the data.
			m_lvResult.onRefreshComplete();
			analyseResult(dataJson);
		}

		@Override
		public void onError(int reason, String message) {
			super.onError(reason, message);
			LogManager.getInstance().d(GroupCloudFileSearchActivity.this.TAG, message);
			// On failure the indicator closes, but the adapter and page number keep their current
			// values.
			m_lvResult.onRefreshComplete();
		}
	}

	public void startCloudFileSearch() {
		if (mSearchTask == null) {
			mSearchTask = new SearchFileTask();
		}
		mSearchTask.doQuery();
	}

	class SearchFileTask extends BaseRequestCallBack {
		HttpGetTask mTask;
		String name;

		@Override
		public void doQuery() {
			// Searches by the path field and keyword rather than by group id.
			String url = APIActions.ApiApp_YDFS_DIR_SEARCH(path, keyword, mPageSet.getPage(), mPageSet.getCount());
			mTask = new HttpGetTask(GroupCloudFileSearchActivity.this.getActivity(), url, this);
			mTask.execute();
		}

		@Override
		public void onResult(JSONObject dataJson) {
			super.onResult(dataJson);
			LogManager.getInstance().d(GroupCloudFileSearchActivity.this.TAG, dataJson.toString());
			m_lvResult.onRefreshComplete();
			analyseResult(dataJson);
		}

		@Override
		public void onError(int reason, String message) {
			super.onError(reason, message);
			LogManager.getInstance().d(GroupCloudFileSearchActivity.this.TAG, message);
			m_lvResult.onRefreshComplete();
		}
	}

	/**
	 * A refresh replaces the data and shows the empty message when nothing came back; a load
	 * appends without changing that message.
	 */
	private void analyseResult(JSONObject jsonObject) {
		List<CloudFile> fileList = CloudFile.getCloudFileListFromJsonObj(jsonObject);
		switch (mCurrentMode) {
		case MODE_REFRESH:
			if (fileList == null || fileList.isEmpty()) {
				m_tvNull.setVisibility(View.VISIBLE);
			} else {
				m_tvNull.setVisibility(View.GONE);
			}
			mSearchAdapter.setData(fileList);
			break;
		case MODE_LOAD:
			mSearchAdapter.addData(fileList);
			break;
		default:
			break;
		}
		mSearchAdapter.updateChange();
		// Only havenext equal to 1 means another page exists.
		boolean mHaveNext = jsonObject.optInt("havenext") == 1 ? true : false;
		mPageSet.setHaveNext(mHaveNext);
	}

}
