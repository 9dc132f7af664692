/*
 * Lets the user pick a college within a school that an earlier screen passed in as intent extras,
 * together with a province. initView builds the list and adapter, then starts a GET request for
 * the school's colleges. The callback fills the adapter or shows the empty-state text. The
 * title-bar action opens RegCollegeSearchActivity with the loaded list. When that screen returns
 * RESULT_OK with data, this activity hands the same Intent back as its own result and finishes, so
 * the choice passes straight through to whoever started it.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.adapter.CollegeAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.entity.Colleges;
import com.telratra.app.entity.Province;
import com.telratra.app.entity.School;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 选择学院
 */
public class RegCollegeActivity extends BaseActivity {

	/**
	 * Request code for the search screen; onActivityResult reacts only to results tagged with this
	 * value.
	 */
	public static final int COLLEGESCODE = 0X06;
	private CustomTitleBar mTitleBar;
	private PullToRefreshListView mListView;
	private CollegeAdapter mAdapter;
	private TextView m_tvNull;
	/**
	 * Stays null until the first successful response, and each new parse replaces it.
	 */
	private List<Colleges> mList;
	private Province mProvince;

	private School mSchool;
	private GetCollegeListTask mTask;

	@Override
	public void beforeInitView() {
		super.beforeInitView();
		// Read before any views are built, because initView hands both values to the adapter and
		// the query needs mSchool's id.
		mProvince = (Province) getIntent().getSerializableExtra(
				"intent_extra_province");
		mSchool = (School) getIntent().getSerializableExtra(
				"intent_extra_school");
	}

	@Override
	public void initView() {
		super.initView();
		setContentView(R.layout.reg_school_list);
		// mList is still null at this point, so the adapter starts empty and receives rows later
		// through setmList in onResult.
		mAdapter = new CollegeAdapter(getActivity(),
				android.R.layout.simple_list_item_1, mList);
		mAdapter.setmProvince(mProvince);
		mAdapter.setmSchool(mSchool);
		m_tvNull = (TextView) findViewById(R.id.page_search_result_null_tv);
		mTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
		mListView = (PullToRefreshListView) this
				.findViewById(R.id.pull_refresh_list);
		mListView.setAdapter(mAdapter);
		// The callback object is created only once and reused, but each doQuery call builds and
		// runs a new HttpGetTask.
		if (mTask == null) {
			mTask = new GetCollegeListTask();
		}
		mTask.doQuery();
	}

	@Override
	public void setViewStatus() {
		super.setViewStatus();
		// 设置TitleBar
		mTitleBar.setActivity(this);
		mTitleBar.setBackBtnIcon();
		mTitleBar.setCenterTitle("学院与学校");
		mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
		mTitleBar.setRightBtnBackground(R.drawable.selector_btn_blue_bg);
		mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE);
		mTitleBar.getRightBtn().setVisibility(View.GONE);
		mTitleBar.setLeftBtnIcon(R.drawable.action_search);
		mTitleBar.setLeftBtnOnClickListener(mOnActionClickListener);

	}

	final View.OnClickListener mOnActionClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.widget_custom_titlebar_right_alpha_btn) {
				mTitleBar.setCenterTitle("");
				mTitleBar.setBackBtnIcon();
				toSearchPage();
			}
		}
	};

	private CustomTitleBar.OnTitleBarBackListener titleBarListener = new CustomTitleBar.OnTitleBarBackListener() {

		@Override
		public void onBtnBackPressed() {
		}
	};

	private void toSearchPage() {
		mTitleBar.hideViewItem();
		mTitleBar.getBackButton().setVisibility(View.GONE);
		Intent intent = new Intent(this, RegCollegeSearchActivity.class);
		// The cast succeeds only if the list returned by the parser implements Serializable;
		// before the first load this extra is null.
		intent.putExtra("intent_extra_college_list",
				(Serializable) mList);
		intent.putExtra("intent_extra_province", mProvince);
		intent.putExtra("intent_extra_school", mSchool);
		// The back button hidden above is shown again by onPageResume.
		startActivityForResult(intent, COLLEGESCODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == COLLEGESCODE && resultCode == RESULT_OK
				&& data != null) {
			mProvince = (Province) data
					.getSerializableExtra("intent_extra_province");
			mSchool = (School) data
					.getSerializableExtra("intent_extra_school");
			Colleges mColleges = (Colleges) data
					.getSerializableExtra("intent_extra_college");

			// The search screen's Intent is forwarded unchanged, so the caller receives whatever
			// province, school and college extras it carries.
			setResult(RESULT_OK, data);
			finish();
		}
	}

	class GetCollegeListTask extends BaseRequestCallBack {
		protected HttpGetTask mTask;

		@Override
		public void doQuery() {
			// Requires mSchool to be non-null; if the school extra was missing, getId throws here.
			final String url = APIActions.ApiApp_GetCollegeList(mSchool.getId());
			mTask = new HttpGetTask(getActivity(), url, this);
			mTask.execute();
		}

		@Override
		public boolean onSuggestMsg(JsonResponse response) {
			return super.onSuggestMsg(response);
		}

		@Override
		public void onResult(JSONObject json) {
			super.onResult(json);
			try {
				// On a JSONException the stack trace is printed and the previous list and
				// visibility stay as they were, while the refresh below still completes.
				mList = Colleges.parseJsonArray(json.getJSONArray("colleges"));
				// A null or empty result hides the list and shows the empty-state text instead.
				if (mList != null && mList.size() > 0) {
					showListView();
					mAdapter.setmList(mList);
					mAdapter.notifyDataSetChanged();

				} else {
					hiddenListView();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Only a pull-to-refresh in progress needs ending; the first automatic query never set
			// the refreshing state.
			if (mListView.isRefreshing()) {
				mListView.onRefreshComplete();
			}
		}

		@Override
		public void onError(int errorCode, String message) {
			super.onError(errorCode, message);
			LogManager.getInstance().e(TAG, "" + message);
			// Failures also stop the refresh indicator, and then show the error message as a
			// toast.
			if (mListView.isRefreshing()) {
				mListView.onRefreshComplete();
			}
			showWarnToast(message);
		}
	}

	private void showListView() {
		mListView.setVisibility(View.VISIBLE);
		m_tvNull.setVisibility(View.GONE);
	}

	private void hiddenListView() {
		mListView.setVisibility(View.GONE);
		m_tvNull.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPageResume() {
		// Undoes what toSearchPage hid and resets the title when this screen comes back into view.
		mTitleBar.getBackButton().setVisibility(View.VISIBLE);
		mTitleBar.getRightItem().setVisibility(View.VISIBLE);
		mTitleBar.setCenterTitle("学院与学校");
		mTitleBar.setBackBtnIcon();
	}

}
