/*
 * Shows the feed for one topic. The topic title arrives as an intent extra, is shown in the title
 * bar, and is handed to the embedded list fragment along with the topic feed endpoint. The title
 * bar's right button opens the release screen with that topic filled in. Returning results either
 * reload the list or apply an edited circle to it. setViewStatus uses fields filled by
 * initIntentParam and initView, so both must run first.
 */
package com.telratra.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.telratra.app.R;
import com.telratra.app.dynamic.bean.CircleInfo;
import com.telratra.app.fragment.BaseDynamicFragment;
import com.telratra.app.widget.CustomTitleBar;

public class DynamicTopicActivity extends BaseFragmentActivity {// 话题主页

	/**
	 * Request code for the release screen; any return carrying it reloads the list, whatever the
	 * result code.
	 */
	public static final int RELEASE_DYNAMIC = 4369;// 发动态
	public static final int PULL_DIRECTION_DOWN = 1; // 下拉刷新

	private BaseDynamicFragment mFragment; // 动态列表fragment
	private String mTopicTitle;// 话题标题

	private CustomTitleBar m_vTitleBar;


	@Override
	public void initIntentParam(Intent intent) {
		super.initIntentParam(intent);
		// 获取话题话题标题
		mTopicTitle = getActivity().getIntent().getStringExtra(
				"intent_extra_topic_words_extractdata");
	}

	@Override
	public void initView() {
		this.setContentView(R.layout.activity_base_dynamic);
		m_vTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
		// The fragment is declared in the layout, so it can be looked up as soon as setContentView
		// has run.
		mFragment = (BaseDynamicFragment) getSupportFragmentManager()
				.findFragmentById(R.id.discover_fragment);
	}

	@Override
	public void setViewStatus() {
		m_vTitleBar.setActivity(this);
		m_vTitleBar.setBackBtnIcon();
		m_vTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
		m_vTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE);
		m_vTitleBar.setCenterTitle("话题          " + mTopicTitle);
		m_vTitleBar.setRightBtnOnClickListener(rightBtnListener);
		m_vTitleBar.setRightBtnIcon(R.drawable.input_icon);
		m_vTitleBar.setRightBtnBackground(R.drawable.selector_btn_blue_bg);
		
		mFragment.setTopic(mTopicTitle);
		
		// Points the fragment at the topic feed endpoint, after it has been given the topic to
		// show.
		mFragment.setRequestUrl("v3/feeds/topic");
		
	}

	private View.OnClickListener rightBtnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent putExtra = new Intent(getActivity(),
					ReleaseDynamicActivity.class);
			putExtra.putExtra("intent_extra_topic_words_extractdata",
					mTopicTitle);
			startActivityForResult(putExtra, RELEASE_DYNAMIC);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RELEASE_DYNAMIC) { // 发布动态

			// Refreshes in the pull-down direction so a post just released can appear.
			mFragment.startLoadingData(PULL_DIRECTION_DOWN, 0);

		} else {

			if ((resultCode == Activity.RESULT_OK)
					&& (requestCode == 2)) {

				// Request code 2 returns an edited circle and a modify value, which the fragment
				// applies to its list.
				CircleInfo circle = (CircleInfo) data.getExtras()
						.getSerializable("DiscoverInfo");
				int m_mod = data.getExtras().getInt("m_modify");
				mFragment.updateUI(circle, m_mod);

				return;
			}

		}
	}
	
}
