/*
 * Hosts a dynamic-feed fragment declared in the layout and points it at the check-in feed request
 * path. Activity results drive the fragment: a RELEASE_DYNAMIC result reloads the list from the
 * top, and a successful request-code-2 result passes an edited item back to it. Both the title-bar
 * back button and the system back key go to HomeActivity through backHandler.
 */
package com.telratra.app.activity;

import android.content.Intent;

import com.telratra.app.R;
import com.telratra.app.dynamic.bean.CircleInfo;
import com.telratra.app.fragment.BaseDynamicFragment;
import com.telratra.app.widget.CustomTitleBar;

public class CheckinFeedsActivity extends BaseFragmentActivity {
	/** 下拉刷新 */
	public final static int PULL_DIRECTION_DOWN=1;
	/**
	 * Request code whose result triggers a pull-down reload whatever the result code is.
	 */
	public final static int RELEASE_DYNAMIC=0x1111;
	private CustomTitleBar m_vTitleBar;
	private BaseDynamicFragment mFragment;
	
	private int userId=0;

	private CustomTitleBar.OnTitleBarBackListener onBackListenner=new CustomTitleBar.OnTitleBarBackListener() {
		@Override
		public void onBtnBackPressed() {
			backHandler();
		}
	};
	
	@Override
	public void initIntentParam(Intent intent) {
		super.initIntentParam(intent);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_base_dynamic);
		m_vTitleBar=(CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
		// The fragment is declared in activity_base_dynamic, so this lookup only works after
		// setContentView above.
		mFragment=(BaseDynamicFragment)getSupportFragmentManager().findFragmentById(R.id.discover_fragment);
	}

	@Override
	public void setViewStatus() {
		m_vTitleBar.setActivity(this);
		m_vTitleBar.setBackBtnIcon();
		m_vTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
		m_vTitleBar.setBackgroundColor(CustomTitleBar.ColorType.RED);
		m_vTitleBar.setCenterTitle(getString(R.string.check_in_feeds));
		// Registers onBackListenner so that title-bar back runs backHandler, the same path as the
		// system back key.
		m_vTitleBar.setActivity(this,onBackListenner);
		// The relative request path sets which feed the shared fragment loads.
		mFragment.setRequestUrl("v3/feeds/checkin");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RELEASE_DYNAMIC) {
			mFragment.startLoadingData(PULL_DIRECTION_DOWN, 0);
		} else if (resultCode == RESULT_OK&&requestCode==2) {
			CircleInfo circleInfo = (CircleInfo) data.getExtras()
					.getSerializable("DiscoverInfo");
			int modify = data.getExtras().getInt("m_modify");
			mFragment.updateUI(circleInfo, modify);

		}
	}
	
	@Override
	public void onBackPressed() {
		backHandler();
	}
	
	private void backHandler(){
		Intent backIntent = new Intent(this, HomeActivity.class);
		backIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(backIntent);
	}
}
