/*
 * Shows three file lists (own cloud files, shared files and local files) in a ViewPager switched
 * by three tab buttons. mPageIndex holds the selected tab and is updated both by button clicks and
 * by swipes through onPageSelected. The title bar's left button reads that index to open the
 * matching search screen, hiding the title bar until onPageResume shows it again.
 * setTabStyleFromIndex colors the active tab, shows the right edit button only on the local tab,
 * and resets the local fragment.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telratra.app.R;
import com.telratra.app.fragment.CloudFileListFragment;
import com.telratra.app.fragment.LocalFileListFragment;
import com.telratra.app.fragment.ShareFileListFragment;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.app.widget.CustomViewPager;

import java.io.Serializable;

/**
 * 切换云盘页面
 */
public class CloudDiskActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	/**
	 * Request code shared by all three search launches.
	 */
	public static final int REQUEST_CODE = 1;

	public static final int INDEX_MINE = 0;
	public static final int INDEX_SHARE = 1;
	public static final int INDEX_LOCAL = 2;

	/**
	 * Always one of INDEX_MINE, INDEX_SHARE or INDEX_LOCAL, matching the pager positions in
	 * CustomAdapter.
	 */
	private int mPageIndex = INDEX_MINE;

	private Button m_btnMine;
	private Button m_btnShare;
	private Button m_btnLocal;

	private CustomTitleBar m_vTitleBar;
	private CustomViewPager m_vpPager;

	private CloudFileListFragment mCloudFileListFragment;
	private ShareFileListFragment mShareFileListFragment;
	private LocalFileListFragment mLocalFileListFragment;

	@Override
	public void initView() {
		super.initView();
		setContentView(R.layout.activity_cloud_disk);

		m_vTitleBar = (CustomTitleBar) findViewById(R.id.page_cloud_disk_custom_titlebar);
		m_vpPager = (CustomViewPager) findViewById(R.id.page_cloud_disk_custom_viewpager);
		m_btnMine = (Button) findViewById(R.id.page_cloud_disk_mine_btn);
		m_btnShare = (Button) findViewById(R.id.page_cloud_disk_share_btn);
		m_btnLocal = (Button) findViewById(R.id.page_cloud_disk_local_btn);
	}

	@Override
	public void setViewStatus() {
		super.setViewStatus();
		FragmentManager fm = getSupportFragmentManager();
		CustomAdapter adapter = new CustomAdapter(fm);
		// A limit of 3 covers every page, so none of the three fragments is destroyed when
		// switching tabs.
		m_vpPager.setOffscreenPageLimit(3);
		m_vpPager.setAdapter(adapter);
		m_vpPager.setOnPageChangeListener(mOnPageChangeListener);

		m_vTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE_NEW);
		m_vTitleBar.setActivity(this);
		m_vTitleBar.setCenterTitle(R.string.cloud_disk);
		m_vTitleBar.setBackBtnIcon();
		m_vTitleBar.setLeftBtnIcon(R.drawable.action_search);
		m_vTitleBar.setLeftBtnBackground(R.drawable.selector_btn_blue_bg);
		m_vTitleBar.setRightBtnIcon(R.drawable.local_file_edit);
		m_vTitleBar.setRightBtnBackground(R.drawable.selector_btn_blue_bg);
		m_vTitleBar.setLeftBtnOnClickListener(mOnLeftBtnClickListener);
		// Starts hidden because the first page is INDEX_MINE; setTabStyleFromIndex shows it only
		// for INDEX_LOCAL.
		m_vTitleBar.displayRightBtn(false);
		m_btnMine.setOnClickListener(this);
		m_btnShare.setOnClickListener(this);
		m_btnLocal.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.page_cloud_disk_local_btn:
			mPageIndex = INDEX_LOCAL;
			break;
		case R.id.page_cloud_disk_mine_btn:
			mPageIndex = INDEX_MINE;
			break;
		case R.id.page_cloud_disk_share_btn:
			mPageIndex = INDEX_SHARE;
			break;
		default:
			break;
		}
		// Jumps without animation; an unknown view id keeps the current index and just re-applies
		// it.
		m_vpPager.setCurrentItem(mPageIndex, false);
		setTabStyleFromIndex(mPageIndex);
	}

	final View.OnClickListener mOnLeftBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Hidden while the search screen is open; onPageResume makes it visible again.
			m_vTitleBar.setVisibility(View.INVISIBLE);
			switch (mPageIndex) {
			case INDEX_MINE:
				Intent mineIntent = new Intent(getActivity(),
						CloudFileSearchActivity.class);
				mineIntent
						.putExtra("common_intent_extra_from_page",
								CloudFileListFragment.class.getSimpleName());
				startActivityForResult(mineIntent, REQUEST_CODE);
				break;
			case INDEX_SHARE:
				Intent shareFileListIntent = new Intent(getActivity(),
						CloudFileSearchActivity.class);
				shareFileListIntent.putExtra("common_intent_extra_from_page",
						ShareFileListFragment.class.getSimpleName());
				startActivityForResult(shareFileListIntent, REQUEST_CODE);
				break;
			case INDEX_LOCAL:
				Intent localFileListSearchIntent = new Intent(getActivity(),
						MyLocalFileListSearchActivity.class);
				// Sends the local fragment's current file list as a Serializable extra, so the
				// fragment must already exist; getItem or setTabStyleFromIndex creates it.
				localFileListSearchIntent.putExtra(
						"intent_extra_local_file_info_list",
						(Serializable) mLocalFileListFragment
								.getAllLocalFiles());
				startActivityForResult(localFileListSearchIntent, REQUEST_CODE);
				break;
			default:
				break;
			}
		}
	};

	final ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			mPageIndex = position;
			setTabStyleFromIndex(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	/**
	 * Caches each fragment in the activity's fields, so later calls return the same instance the
	 * activity uses for search and tab resets.
	 */
	class CustomAdapter extends FragmentPagerAdapter {

		public CustomAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			switch (position) {
			case INDEX_MINE:
				if (mCloudFileListFragment == null) {
					mCloudFileListFragment = new CloudFileListFragment();
				}
				return mCloudFileListFragment;
			case INDEX_SHARE:
				if (mShareFileListFragment == null) {
					mShareFileListFragment = new ShareFileListFragment();
				}
				return mShareFileListFragment;
			case INDEX_LOCAL:
				if (mLocalFileListFragment == null) {
					mLocalFileListFragment = new LocalFileListFragment();
				}
				return mLocalFileListFragment;
			default:
				return null;
			}

		}

		@Override
		public int getCount() {
			// Three pages, at positions 0 to 2, to match the INDEX constants.
			return 3;
		}

	}

	/**
	 * Creates the local fragment first if needed, so resetState and resetData never run on null;
	 * an index outside 0 to 2 does nothing else. For index 2, the local tab turns blue_new, the
	 * other two grey, the edit button appears and the local data is reset.
	 */
	void setTabStyleFromIndex(int index) {
		if (mLocalFileListFragment == null) {
			mLocalFileListFragment = new LocalFileListFragment();
		}
		switch (index) {
		case INDEX_MINE:
			m_btnMine.setTextColor(getResources().getColor(R.color.blue_new));
			m_btnShare.setTextColor(getResources().getColor(
					R.color.grey_text_tip));
			m_btnLocal.setTextColor(getResources().getColor(
					R.color.grey_text_tip));
			m_vTitleBar.displayRightBtn(false);
			mLocalFileListFragment.resetState();
			break;
		case INDEX_SHARE:
			m_btnMine.setTextColor(getResources().getColor(
					R.color.grey_text_tip));
			m_btnShare.setTextColor(getResources().getColor(R.color.blue_new));
			m_btnLocal.setTextColor(getResources().getColor(
					R.color.grey_text_tip));
			m_vTitleBar.displayRightBtn(false);
			mLocalFileListFragment.resetState();
			break;
		case INDEX_LOCAL:
			m_btnMine.setTextColor(getResources().getColor(
					R.color.grey_text_tip));
			m_btnShare.setTextColor(getResources().getColor(
					R.color.grey_text_tip));
			m_btnLocal.setTextColor(getResources().getColor(R.color.blue_new));
			m_vTitleBar.displayRightBtn(true);
			mLocalFileListFragment.resetData();
			break;
		}
	}

	/**
	 * Gives outside callers access to this screen's title bar.
	 */
	public CustomTitleBar getTitleBar() {
		return m_vTitleBar;
	}

	@Override
	public void onPageResume() {
		super.onPageResume();
		m_vTitleBar.setVisibility(View.VISIBLE);
	}
}
