/*
 * Filters a college list handed over by RegCollegeActivity as the user types. On every text
 * change, the text watcher rebuilds a filtered copy from the full list and pushes it to the
 * adapter. It then chooses between the result list and the empty-state text. The search box's
 * visibility handling and the click handler share the same views. Clearing the text hides both the
 * results and the empty-state text. A tap below the results closes the screen only when the box is
 * empty. Touches that start outside the window plus the touch slop are consumed.
 */
package com.telratra.app.activity;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.adapter.CollegeSearchAdapter;
import com.telratra.app.entity.Colleges;
import com.telratra.app.entity.Province;
import com.telratra.app.entity.School;

import java.util.ArrayList;
import java.util.List;

public class RegCollegeSearchActivity extends BaseActivity {

	private CollegeSearchAdapter mAdapter;

	private List<Colleges> mResults;
	/**
	 * The same list object is held by the adapter; it is cleared and refilled in place on each
	 * keystroke rather than replaced.
	 */
	private List<Colleges> mFilteredResults;

	private TextView m_tvNull;
	private Province mProvince;
	private School mSchool;

	@Override
	public void beforeInitView() {
		super.beforeInitView();
		// Unchecked cast of the list extra; if it is absent, mResults stays null and every search
		// shows the empty-state text.
		mResults = (List<Colleges>) getIntent().getExtras().getSerializable(
				"intent_extra_college_list");
		mProvince = (Province) getIntent().getSerializableExtra(
				"intent_extra_province");
		mSchool = (School) getIntent().getSerializableExtra(
				"intent_extra_school");
	}

	@Override
	public void initView() {
		setContentView(R.layout.reg_school_search_activity);
		m_ibBackBtn = (ImageButton) findViewById(R.id.page_search_back_ib);
		m_etSearch = (EditText) findViewById(R.id.page_search_content_et);
		m_btnCancel = (Button) findViewById(R.id.page_search_cancel_btn);
		m_lvSearch = (ListView) findViewById(R.id.page_search_result_lv);
		m_llSearchResult = (FrameLayout) findViewById(R.id.page_search_result_layout);
		m_llBelowSearchResult = (LinearLayout) findViewById(R.id.page_below_search_result_layout);
		m_tvNull = (TextView) findViewById(R.id.page_search_result_null_tv);
		m_btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				m_lvSearch.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void setViewStatus() {

		m_btnCancel.setOnClickListener(mOnClickListener);
		m_ibBackBtn.setOnClickListener(mOnClickListener);
		m_llSearchResult.setOnClickListener(mOnClickListener);
		m_llBelowSearchResult.setOnClickListener(mOnClickListener);
		m_etSearch.addTextChangedListener(mWatcher);
		// afterTextChanged null-checks this list, since the watcher is attached one line earlier
		// than the list is created.
		mFilteredResults = new ArrayList<Colleges>();

		mAdapter = new CollegeSearchAdapter(getActivity(),
				android.R.layout.simple_list_item_1, mFilteredResults);
		mAdapter.setmProvince(mProvince);
		mAdapter.setmSchool(mSchool);
		m_lvSearch.setAdapter(mAdapter);
		m_lvSearch.setOnItemClickListener(mItemClickListener);
	}

	final AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

		}

	};

	private Button m_btnCancel;

	final TextWatcher mWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Rebuilt from the full mResults each time, so deleting characters widens the results
			// again.
			if (mFilteredResults != null) {
				mFilteredResults.clear();
			}
			if (mResults != null && mResults.size() > 0) {

				for (int i = 0; i < mResults.size(); i++) {
					// An item matches when its name contains the query case-sensitively, or its
					// getFirstL value contains it ignoring case; for example a getFirstL of "SXY"
					// matches the query "sx" because both sides are lowercased.
					if ((!TextUtils.isEmpty(mResults.get(i).getName()) && mResults
							.get(i).getName()
							.contains(m_etSearch.getText().toString()))
							|| (!TextUtils.isEmpty(mResults.get(i).getFirstL()) && mResults
									.get(i).getFirstL().toLowerCase()
									.contains(m_etSearch.getText().toString().toLowerCase()))) {
						mFilteredResults.add(mResults.get(i));
					}
				}
				if (mFilteredResults != null && mFilteredResults.size() > 0) {
					updateResultsDataChanged(mFilteredResults);
					showListView();
				} else {
					hiddenListView();
				}
			} else {
				hiddenListView();
			}
			// A blank query hides both views and overrides the branch above; an empty string is
			// contained in every name, so everything matched but nothing is shown.
			if (TextUtils.isEmpty(m_etSearch.getText().toString().trim())) {
				m_lvSearch.setVisibility(View.GONE);
				m_tvNull.setVisibility(View.GONE);
			}
		}

	};

	final View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.page_search_back_ib:
				finish();
				break;
			case R.id.page_search_cancel_btn:
				// Clearing the text fires afterTextChanged, which takes the blank-query path and
				// hides the list and the empty-state text.
				m_etSearch.setText(null);
				break;
			case R.id.page_below_search_result_layout:
				// With text in the box, a tap below the results does nothing; only an empty box
				// closes the screen.
				if (!TextUtils.isEmpty(m_etSearch.getText())) {

				} else {
					finish();
				}
				break;

			default:
				break;
			}
		}
	};

	private LinearLayout m_llBelowSearchResult;
	private EditText m_etSearch;

	private ImageButton m_ibBackBtn;
	private FrameLayout m_llSearchResult;
	private ListView m_lvSearch;

	private void showListView() {
		m_lvSearch.setVisibility(View.VISIBLE);
		m_tvNull.setVisibility(View.GONE);
	}

	private void hiddenListView() {
		m_lvSearch.setVisibility(View.GONE);
		m_tvNull.setVisibility(View.VISIBLE);
	}

	private void updateResultsDataChanged(List<Colleges> list) {
		mAdapter.setmList(list);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			// Returning true consumes the out-of-window press, so the superclass never handles it.
			if (isOutOfBounds(this, event)) {
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	private boolean isOutOfBounds(Activity context, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		// With a slop of 8 and a decor width of 1080, x = -9 or x = 1089 counts as outside, while
		// x = -8 or x = 1088 is still inside.
		final int slop = ViewConfiguration.get(context)
				.getScaledWindowTouchSlop();
		final View decorView = context.getWindow().getDecorView();
		// outside the window area extended by the touch slop
		return (x < -slop) || (y < -slop)
				|| (x > (decorView.getWidth() + slop))
				|| (y > (decorView.getHeight() + slop));
	}

}
