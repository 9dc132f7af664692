/*
 * Hosts the main dynamic feed in a DynamicListMainFragement and connects it to the application's
 * shared memory cache, the release screen and the disk cache. initView looks up the fragment, and
 * setViewStatus dereferences it, so initView must run first. The fragment's detach listener
 * reports whether the list changed, and onPageDestroy uses that flag to decide whether to save the
 * current user's list. Results from the release screen reload the list, and results with request
 * code 2 patch one item in place.
 */
package com.telratra.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;

import com.telratra.app.R;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.dynamic.bean.CircleInfo;
import com.telratra.app.dynamic.widgets.DynamicListMainFragement;
import com.telratra.app.entity.User;
import com.telratra.app.widget.CustomSystemBarColor;
import com.telratra.app.widget.CustomTitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DynamicActivity extends BaseFragmentActivity{
	/**
	 * Request code given to startActivityForResult for the release screen and matched again in
	 * onActivityResult.
	 */
	public static final int RELEASE_DYNAMIC = 4369;
	public static final int IS_REFRESH = 1; // 是否刷新页
	/**
	 * The same key goes to the fragment through setCacheKey and to WriteDiskCache in
	 * onPageDestroy, so both sides use one name.
	 */
	private static final String CACHE_KEY_PREFIX = "dynamic_main_cache";// 缓存动态信息的键

	/**
	 * Page size passed to startDiscoverListTask when the list reloads after a release.
	 */
	private static final int PAGE_NUM = 20;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;
	private DynamicListMainFragement mFragment;

	/**
	 * Static, and taken from the application in setViewStatus, so every instance and the fragment
	 * share one map, keyed by user id.
	 */
	private static HashMap<Integer, List<CircleInfo>> mMemoryCacheMap;

	/**
	 * Starts false, so onPageDestroy writes nothing unless the fragment has reported a change
	 * through its detach callback.
	 */
	protected boolean isUiChanged;

	private CustomTitleBar m_vTitleBar;

	@Override
	public void initIntentParam(Intent intent) {
		super.initIntentParam(intent);
	}

	@Override
	public void initView() {
		Window window = getWindow();
		// The translucent status flag is added before setContentView, so the window has it when
		// the layout is inflated and the tint below is applied.
		window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

		setContentView(R.layout.activity_dynamic_initial);
		mFragment = (DynamicListMainFragement) getSupportFragmentManager()
				.findFragmentById(R.id.discover_fragment);
		// 修改状态栏图示的颜色
		CustomSystemBarColor mTintManager = new CustomSystemBarColor(this);
		// 激活当前状态类颜色设置
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setTintColor(Color.parseColor("#00a5ed"));
	}

	@Override
	public void setViewStatus() {
		// 初始状态
		setDiscoverListType(DynamicListMainFragement.DynamicListType.INITIAL_STATE);

		mMemoryCacheMap = ((YibanApplication) getApplication())
				.getDynamicMenoryCache();

		mFragment
				.setOnDetachListener(new DynamicListMainFragement.OnDetachFragmentListener() {

					@Override
					public void onDetachFragment(boolean isUiChanged) {
						DynamicActivity.this.isUiChanged = isUiChanged; // 当menory中的数据发生变化时，进行更新

					}
				});

		mFragment
				.setOnTitlebarClickListener(new DynamicListMainFragement.OnTitleBarClickListener() {

					@Override
					public void onBackBtnClick() {
						DynamicActivity.this.onBackPressed();
					}

					@Override
					public void onRightBtnClick() {
						Intent putExtra = new Intent(getActivity(),
								ReleaseDynamicActivity.class);
						startActivityForResult(putExtra, RELEASE_DYNAMIC);
					}
				});
		// The cache and its key are handed over only after the listeners are in place.
		mFragment.setMemoryCache(mMemoryCacheMap);
		mFragment.setCacheKey(CACHE_KEY_PREFIX);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RELEASE_DYNAMIC) { // 发布动态

			// This branch ignores resultCode, so even a cancelled release reloads the list with
			// PAGE_NUM items.
			mFragment.startDiscoverListTask("", "", "", 1, 0,
					PAGE_NUM);

		} else {

			// Only a successful result for request code 2 is handled. Its extras carry a
			// serialized CircleInfo under "DiscoverInfo" and an int under "m_modify", and both go
			// to updateUI.
			if ((resultCode == Activity.RESULT_OK)
					&& (requestCode == 2)) {

				CircleInfo circle = (CircleInfo) data.getExtras()
						.getSerializable("DiscoverInfo");
				int m_mod = data.getExtras().getInt("m_modify");
				mFragment.updateUI(circle, m_mod);

				return;
			}

		}

	}

	/** 镀锡当前显示哪种类型的动态列表 **/
	public static void setDiscoverListType(DynamicListMainFragement.DynamicListType fMark) {
		// Static delegation: the type is held on the fragment class, not on this activity
		// instance.
		DynamicListMainFragement.setDiscoverListType(fMark);
	}

	public static DynamicListMainFragement.DynamicListType getDiscoverListType() {
		return DynamicListMainFragement.getDiscoverListType();
	}

	public DynamicListMainFragement getContentFragment() {
		return mFragment;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	};

	@Override
	public void onPageDestroy() {
		super.onPageDestroy();

		// The entry for the current user id is cast to ArrayList, so values put into the shared
		// map must be ArrayLists or this cast throws.
		if ((isUiChanged) && (mMemoryCacheMap != null)) {
			WriteDiskCache(CACHE_KEY_PREFIX, (ArrayList<CircleInfo>) mMemoryCacheMap
					.get(User.getCurrentUser().getUserId()));
		}
	}

}
