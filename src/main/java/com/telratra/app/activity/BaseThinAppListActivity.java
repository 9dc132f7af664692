/*
 * Hosts two pager tabs of thin apps, recommended and new, each a fragment fed by the same
 * activity. The fragments push the apps they load into one activity-level map keyed by app id and
 * read the merged set back through OnResultCacheUpdateListener. Tab buttons and the pager stay in
 * step: tapping a tab moves the pager, and a page change recolors the tabs and asks both fragments
 * to update. Pressing back returns every cached app to the caller as the activity result.
 * Subclasses supply the search page opened from the right title button.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.UnderlinePageIndicator;
import com.telratra.app.R;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.fragment.ThinAppListNewFragment;
import com.telratra.app.fragment.ThinAppListRecommendFragment;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.app.widget.CustomViewPager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BaseThinAppListActivity extends BaseFragmentActivity {

    public static final int RESULT_CODE_ADD_THIN_APP = 1000;
    public static final int REQUEST_CODE_ADD_THIN_APP = 2000;

    protected CustomTitleBar mTitleBar;
    protected CustomViewPager mViewPager;
    protected UnderlinePageIndicator mIndicator;
    protected Button mRecommendTab;
    protected Button mNewTab;

    protected ThinAppListRecommendFragment mThinAppListRecommendFragment;
    protected ThinAppListNewFragment mThinAppListNewFragment;

    /**
     * Passed to both fragments whenever they are created or restored; nothing in this class
     * changes it from 1.
     */
    protected int kind = 1;
    /**
     * Stays -1 when the intent has no group id extra.
     */
    protected int mGroupId = -1;

    protected List<ThinApp> mResult;

    protected HashMap<Integer, ThinApp> mResultCache;

    /**
     * Contract between this activity and its tab fragments: fragments report the apps they loaded
     * and can read back the combined set from both tabs.
     */
    public interface OnResultCacheUpdateListener {
        public void onResultCacheUpdate(List<ThinApp> result);

        public List<ThinApp> getResultCache();
    }

    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
        if (intent == null) return;
        mGroupId = intent.getIntExtra("intent_extra_group_id", -1);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_thin_app_list);
        mTitleBar = (CustomTitleBar) findViewById(R.id.custom_titlebar);
        mViewPager = (CustomViewPager) findViewById(R.id.custom_viewpager);
        mIndicator = (UnderlinePageIndicator) findViewById(R.id.indicator);
        mRecommendTab = (Button) findViewById(R.id.thin_app_list_recommend_tab_btn);
        mNewTab = (Button) findViewById(R.id.thin_app_list_new_tab_btn);
    }

    /**
     * Left empty, so returning to this screen does not reload either tab.
     */
    @Override
    public void onPageResume() {
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();
        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE_NEW);
        mTitleBar.setBackBtnIcon();
        mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setCenterTitleColor();
        mTitleBar.setActivity(this, new CustomTitleBar.OnTitleBarBackListener() {
            @Override
            public void onBtnBackPressed() {
                onBackPressed();
            }
        });
        mTitleBar.setRightBtnIcon(R.drawable.action_search);
        mTitleBar.setRightBtnBackground(R.drawable.selector_btn_blue_bg);

        // The adapter must be set before the indicator is bound to the pager, since setViewPager
        // reads the pager's adapter.
        CustomAdapter customAdapter = new CustomAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(customAdapter);
        mIndicator.setViewPager(mViewPager);
        mIndicator.setOnPageChangeListener(mOnPageChangeListener);
        mIndicator.setSelectedPadding(20);

        mRecommendTab.setOnClickListener(mOnTabClickListener);
        mNewTab.setOnClickListener(mOnTabClickListener);

        // All three title buttons share one listener, but only the right button's id triggers an
        // action.
        mTitleBar.setLeftBtnOnClickListener(mOnActionClickListener);
        mTitleBar.setCenterBtnOnClickListener(mOnActionClickListener);
        mTitleBar.setRightBtnOnClickListener(mOnActionClickListener);

        // Styles the first tab as selected to match the pager's starting page, since
        // onPageSelected does not fire for the initial page.
        setTabStyleFromIndex(0);

        // These must exist before back is pressed, because onBackPressed fills mResult from
        // mResultCache.
        mResult = new ArrayList<>();
        mResultCache = new HashMap<>();
    }

    final View.OnClickListener mOnActionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            switch (id) {
                case R.id.widget_custom_titlebar_right_gamma_btn:
                    toSearchPage();
                    break;
                default:
                    break;
            }
        }
    };

    final OnResultCacheUpdateListener mOnResultCacheUpdateListener = new OnResultCacheUpdateListener() {
        @Override
        public void onResultCacheUpdate(List<ThinApp> result) {
            if (mResultCache == null) {
                mResultCache = new HashMap<>();
            }
            // A null or empty list changes nothing. Keys are app ids, so a repeated id replaces
            // the earlier entry; for example, apps with ids 5 and 7 followed by a new app with id
            // 5 leave two entries, the second id-5 app and the id-7 app.
            if (result != null && !result.isEmpty()) {
                for (ThinApp thinApp : result) {
                    mResultCache.put(thinApp.getAppId(), thinApp);
                }
            }
        }

        @Override
        public List<ThinApp> getResultCache() {
            // Returns a fresh list, so callers can change it without touching the map; its order
            // follows HashMap iteration and is not the insertion order.
            List<ThinApp> sResultCache = new ArrayList<>();
            sResultCache.addAll(mResultCache.values());
            return sResultCache;
        }
    };

    class CustomAdapter extends FragmentPagerAdapter {

        public CustomAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each fragment is created once and reused; kind and the cache listener are set before
            // updateUI so the fragment loads with them. getCount keeps positions to 0 and 1, so
            // the null return is not reached through the adapter.
            switch (position) {
                case 0:
                    if (mThinAppListRecommendFragment == null) {
                        mThinAppListRecommendFragment = new ThinAppListRecommendFragment();
                    }
                    mThinAppListRecommendFragment.setKind(kind);
                    mThinAppListRecommendFragment.setOnResultCacheUpdateListener(mOnResultCacheUpdateListener);
                    mThinAppListRecommendFragment.updateUI();
                    return mThinAppListRecommendFragment;
                case 1:
                    if (mThinAppListNewFragment == null) {
                        mThinAppListNewFragment = new ThinAppListNewFragment();
                    }
                    mThinAppListNewFragment.setKind(kind);
                    mThinAppListNewFragment.setOnResultCacheUpdateListener(mOnResultCacheUpdateListener);
                    mThinAppListNewFragment.updateUI();
                    return mThinAppListNewFragment;
            }
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Also reached for fragments the manager restores, where getItem is not called.
            Object item = super.instantiateItem(container, position);
            // Rebinding the fields lets updateFragmentUI and later getItem calls reach the
            // fragment instances that are actually shown rather than stale or null ones.
            if (position == 0 && item instanceof ThinAppListRecommendFragment) {
                mThinAppListRecommendFragment = (ThinAppListRecommendFragment) item;
                mThinAppListRecommendFragment.setKind(kind);
                mThinAppListRecommendFragment.setOnResultCacheUpdateListener(mOnResultCacheUpdateListener);
            } else if (position == 1 && item instanceof ThinAppListNewFragment) {
                mThinAppListNewFragment = (ThinAppListNewFragment) item;
                mThinAppListNewFragment.setKind(kind);
                mThinAppListNewFragment.setOnResultCacheUpdateListener(mOnResultCacheUpdateListener);
            }
            return item;
        }
    }

    /**
     * Either fragment may not exist yet if its page has not been created, so each is checked
     * separately.
     */
    public void updateFragmentUI() {
        if (mThinAppListRecommendFragment != null) {
            mThinAppListRecommendFragment.updateUI();
        }
        if (mThinAppListNewFragment != null) {
            mThinAppListNewFragment.updateUI();
        }
    }

    public abstract void toSearchPage();

    final View.OnClickListener mOnTabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.thin_app_list_recommend_tab_btn:
                    mViewPager.setCurrentItem(0, true);
                    break;
                case R.id.thin_app_list_new_tab_btn:
                    mViewPager.setCurrentItem(1, true);
                    break;
                default:
                    break;
            }
        }
    };

    final ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            setTabStyleFromIndex(position);
            updateFragmentUI();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private void setTabStyleFromIndex(int i) {
        Resources r = getResources();
        // The indicator color is the same for both tabs; only the text colors swap. Indexes other
        // than 0 and 1 leave the styles unchanged.
        switch (i) {
            case 0:
                mRecommendTab.setTextColor(r.getColor(R.color.blue_new));
                mNewTab.setTextColor(r.getColor(R.color.black_text));
                mIndicator.setSelectedColor(r.getColor(R.color.blue_new));
                break;
            case 1:
                mRecommendTab.setTextColor(r.getColor(R.color.black_text));
                mNewTab.setTextColor(r.getColor(R.color.blue_new));
                mIndicator.setSelectedColor(r.getColor(R.color.blue_new));
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // mResult is rebuilt from the cache each time, so it holds one entry per app id gathered
        // from both tabs. The ArrayList created in setViewStatus makes the Serializable cast hold.
        mResult.clear();
        mResult.addAll(mResultCache.values());
        Intent intent = new Intent();
        intent.putExtra("intent_extra_thin_app_list", (Serializable) mResult);
        // The result code is 1000 even when the cache is empty, so callers must check the list
        // rather than the code.
        setResult(RESULT_CODE_ADD_THIN_APP, intent);
        finish();
        super.onBackPressed();
    }
}
