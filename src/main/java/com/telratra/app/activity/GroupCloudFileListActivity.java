/*
 * Hosts the group cloud disk file list and keeps the Group and path from the intent, which the
 * hosted fragment can read through getGroup and getPath. The title bar's left button hides the bar
 * and opens the file search for this group, tagged as coming from the share file list fragment.
 * The bar is shown again when the page resumes.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telratra.app.R;
import com.telratra.app.db.entity.Group;
import com.telratra.app.fragment.GroupShareFileListFragment;
import com.telratra.app.widget.CustomTitleBar;

/**
 * 功能介绍: 群组云盘列表Activity
 */
public class GroupCloudFileListActivity extends BaseFragmentActivity {
	/** 顶部title */
	CustomTitleBar m_vTitleBar;
	/** 群对象 */
	private Group mGroup = new Group();
	/** 当前路径 */
	private String mPath;

	/**
	 * Static so the static fragment helpers can use it; it must be assigned, as setViewStatus
	 * does, before initFragment or changeFragment runs.
	 */
	public static FragmentManager mManager;

	@Override
	public void initIntentParam(Intent intent) {
		super.initIntentParam(intent);
		mPath = intent.getStringExtra("intent_extra_cloud_file_path");

		// Replaces the default empty Group, and becomes null if the extra is missing.
		mGroup = (Group) intent.getSerializableExtra("intent_extra_group_obj");
	}

	public void initView() {
		super.initView();
		setContentView(R.layout.activity_group_cloud_file_list);
		m_vTitleBar = (CustomTitleBar) findViewById(R.id.page_sub_file_list_custom_titlebar);
	}

	public void setViewStatus() {
		super.setViewStatus();
		m_vTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE_NEW);
		m_vTitleBar.setActivity(this);
		m_vTitleBar.setCenterTitle(R.string.cloud_disk);

		m_vTitleBar.setBackBtnIcon();
		m_vTitleBar.setLeftBtnIcon(R.drawable.action_search);
		m_vTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
		m_vTitleBar.setLeftBtnOnClickListener(mOnLeftBtnClickListener);

		// The fragment declared in the layout is fetched and then replaced into its own container,
		// with no back stack entry.
		initFragment((GroupShareFileListFragment) (mManager = getSupportFragmentManager()).findFragmentById(R.id.fragment_sub_file_list));
	}

	@Override
	public void onPageResume() {
		super.onPageResume();
		m_vTitleBar.setVisibility(View.VISIBLE);
	}

	final View.OnClickListener mOnLeftBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Hidden while the search screen is open; onPageResume makes it visible again on
			// return.
			m_vTitleBar.setVisibility(View.INVISIBLE);
			Intent intent = new Intent(getActivity(), GroupCloudFileSearchActivity.class);
			intent.putExtra("intent_extra_group_obj", mGroup);
			// This tag makes the search screen run in its share-file mode.
			intent.putExtra("common_intent_extra_from_page", GroupShareFileListFragment.class.getSimpleName());
			startActivity(intent);
		}
	};

	public static void initFragment(Fragment fragment) {
		// Always passes true, so the replacement is never added to the back stack.
		changeFragment(fragment, true);
	}

	private static void changeFragment(Fragment fragment, boolean addDrawerActivity) {
		FragmentTransaction transaction = mManager.beginTransaction();
		transaction.replace(R.id.fragment_sub_file_list, fragment);
		// Only a false flag records the transaction, which would let Back undo the replacement.
		if (!addDrawerActivity) {
			transaction.addToBackStack(null);
		}
		transaction.commit();
	}

	public Group getGroup() {
		return mGroup;
	}

	public String getPath() {
		return mPath;
	}

}
