/*
 * Hosts the light app store as four fragment tabs built from MainTab in declaration order, under a
 * title bar whose search button opens LightAppSearchActivity. Each tab's tag is its localized
 * name, which getCurrentFragment uses to find the fragment on screen. The search button hides and
 * blanks the title bar before leaving, and onPageResume restores it. An add-app result or an
 * updateBanner call reaches the recommend fragment only while tab 0 is current.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telratra.app.R;
import com.telratra.app.fragment.BaseLightAppsListFragment;
import com.telratra.app.fragment.LightAppCategoryFragment;
import com.telratra.app.fragment.MyAppFragment;
import com.telratra.app.fragment.RecommendAppsFragment;
import com.telratra.app.fragment.TopAppsFragment;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.app.widget.MyFragmentTabHost;

public class LightAppStoreActivity extends BaseFragmentActivity implements TabHost.OnTabChangeListener{
	public static final int REQUEST_CODE_ADD_APP = 100;
	public static final int RESULT_CODE_ADD_APP = 200;
	/** 顶部标题栏*/
	private CustomTitleBar mTitleBar;

	private MyFragmentTabHost mTabHost;

	/**
	 * Declaration order sets tab order: RECOMMEND becomes tab 0, which updateUI and updateBanner
	 * depend on.
	 */
	private enum MainTab {
		RECOMMEND(0, R.string.light_apps_tab1, R.drawable.light_app_tab_recommend,
				RecommendAppsFragment.class),

		RANK(1, R.string.light_apps_tab2, R.drawable.light_app_tab_rank, TopAppsFragment.class),

		CATEGORY(2, R.string.light_apps_tab3, R.drawable.light_app_tab_cat,
				LightAppCategoryFragment.class),

		LOCAL(3, R.string.light_apps_tab4, R.drawable.light_app_tab_local,
				MyAppFragment.class);

		private int tabName;

		private int tabIcon;

		private Class<?> clz;

		/**
		 * index is not stored; a tab's position comes only from declaration order.
		 */
		private MainTab(int index, int tabName, int tabIcon, Class<?> clz) {
			this.tabName = tabName;
			this.tabIcon = tabIcon;
			this.clz = clz;
		}

		public int getTabName() {
			return tabName;
		}

		public void setTabName(int tabName) {
			this.tabName = tabName;
		}

		public int getResIcon() {
			return tabIcon;
		}

		public void setResIcon(int resIcon) {
			this.tabIcon = resIcon;
		}

		public Class<?> getClz() {
			return clz;
		}

		public void setClz(Class<?> clz) {
			this.clz = clz;
		}

	}

	@Override public void initView() {
		setContentView(R.layout.light_apps_main_tab_layout);
		mTitleBar = (CustomTitleBar) findViewById(R.id.page_light_apps_custom_titlebar);

		mTabHost = (MyFragmentTabHost) findViewById(android.R.id.tabhost);
		// Tab fragments are placed in the realtabcontent container.
		mTabHost.setup(this,getSupportFragmentManager(), R.id.realtabcontent);
		initTabs();
		mTabHost.setCurrentTab(0);
		// The listener is attached after setCurrentTab(0), so that first selection does not call
		// onTabChanged.
		mTabHost.setOnTabChangedListener(this);
	}

	/**
	 * 初始化顶部Tab
	 */
	private void initTabs() {
		MainTab[] tabs = MainTab.values();
		final int size = tabs.length;
		for (int i = 0; i < size; i++) {
			MainTab mainTab = tabs[i];
			// The tag is getString of the tab name, the same text shown on the indicator;
			// getCurrentFragment looks fragments up by this tag.
			TabHost.TabSpec tab = mTabHost.newTabSpec(getString(mainTab
					.getTabName()));
			View indicator = LayoutInflater.from(LightAppStoreActivity.this).inflate(
					R.layout.light_apps_tab_item_view, null);
			ImageView imageView = (ImageView) indicator
					.findViewById(R.id.imageview);
			imageView.setImageResource(mainTab.getResIcon());

			final TextView textView = (TextView) indicator.findViewById(R.id.textview);
			textView.setText(getString(mainTab.getTabName()));
			tab.setIndicator(indicator);
			mTabHost.addTab(tab, mainTab.getClz(), null);
		}
	}

	@Override
	public void setViewStatus(){
		mTitleBar.setActivity(this);
		mTitleBar.setBackBtnIcon();
		mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
		mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE_NEW);
		mTitleBar.setCenterTitle(R.string.light_apps_title);
		mTitleBar.setRightBtnIcon(R.drawable.action_search);
		mTitleBar.setRightBtnBackground(R.drawable.selector_btn_blue_bg);
		mTitleBar.setRightBtnOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Title bar items are hidden and the title cleared before the search screen opens;
				// onPageResume puts them back.
				mTitleBar.hideViewItem();
				mTitleBar.setBackBtnIcon();
				mTitleBar.setCenterTitle("");
				Intent intent=new Intent(LightAppStoreActivity.this, LightAppSearchActivity.class);
				startActivity(intent);
			}
		});
	}

	private Fragment getCurrentFragment(){
		return getSupportFragmentManager().findFragmentByTag(mTabHost.getCurrentTabTag());
	}

	@Override
	public void onPageResume() {
		super.onPageResume();
		mTitleBar.showViewItem();
		mTitleBar.setBackBtnIcon();
		mTitleBar.setCenterTitle(R.string.light_apps_title);
		mTitleBar.setRightBtnIcon(R.drawable.action_search);
	}

	@Override public void onTabChanged(String tabId) {
		final int size = mTabHost.getTabWidget().getTabCount();
		// Marks only the current tab's indicator as selected, so its selected state shows.
		for (int i = 0; i < size; i++) {
			View v = mTabHost.getTabWidget().getChildAt(i);
			if (i == mTabHost.getCurrentTab()) {
				v.setSelected(true);
			} else {
				v.setSelected(false);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Matches on the result code alone, whatever the request code; the app id defaults to -1
		// when the extra is absent, and any exception thrown while reading it or updating is
		// caught and dropped.
		if(resultCode==RESULT_CODE_ADD_APP){
			try {
				int appId=data.getIntExtra("intent_extra_lightapp_id",-1);
				updateUI(appId);
			}catch (Exception e){}
		}
	}

	public void updateUI(int appId){
		// Acts only on tab 0, casting the current fragment to RecommendAppsFragment and its
		// current column to BaseLightAppsListFragment.
		if(mTabHost.getCurrentTab()==0){
			((BaseLightAppsListFragment)((RecommendAppsFragment) getCurrentFragment()).getCurrentColumn()).updateUI(appId);
		}
	}

	public void updateBanner(){
		if(mTabHost.getCurrentTab()==0){
			RecommendAppsFragment fragment=(RecommendAppsFragment)getCurrentFragment();
			// The fragment is null when none is found for the current tab's tag.
			if(fragment!=null){
				fragment.startFetchBannersTask();
			}
		}
	}
}
