/*
 * Shows the personal-info screen as a pull-to-refresh list backed by PersonalAdapter.
 */
package com.telratra.app.activity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.adapter.PersonalAdapter;

/**
 * 设置个人信息
 */
public class PersonalActitiy extends BaseActivity {
	private PullToRefreshListView mListView;
	private PersonalAdapter mAdapter;

	@Override
	public void initView() {
		setContentView(R.layout.activity_personal);
		mListView = (PullToRefreshListView) findViewById(R.id.page_personal_listview);
	}

	@Override
	public void setViewStatus() {
		// Relies on initView having already assigned mListView; if called earlier, setAdapter
		// would hit a null field.
		mAdapter = new PersonalAdapter(this);
		mListView.setAdapter(mAdapter);
	}

}
