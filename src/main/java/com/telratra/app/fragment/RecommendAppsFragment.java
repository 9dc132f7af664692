/*
 * Builds an app-browsing screen with a banner carousel on top and four tabbed list pages below.
 * setViewStatus wires both pagers and first fills the carousel from a JSON response cached in user
 * preferences. It then starts a network fetch whose result overwrites the cache and, if the
 * fragment is still attached, rebuilds the carousel. mBannerList is shared by the fragment,
 * BannerTask and BannerPagerAdapter, and each of them replaces or reads it. The three nested list
 * fragments differ only in adapter, list kind number, cache key prefix and pull-to-refresh mode,
 * all set before the base setup runs.
 */
package com.telratra.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.telratra.app.R;
import com.telratra.app.activity.LightAppDetailActivity;
import com.telratra.app.activity.TopicDetailActivity;
import com.telratra.app.adapter.BaseLightAppsListAdapter;
import com.telratra.app.adapter.RecommendAppsListAdapter;
import com.telratra.app.adapter.ViewPageFragmentAdapter;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.common.APIActions;
import com.telratra.app.entity.LightAppBanner;
import com.telratra.app.utils.Util;
import com.telratra.app.widget.BannerViewPager;
import com.telratra.app.widget.CircleIndicator;
import com.telratra.app.widget.EmptyLayout;
import com.telratra.app.widget.PagerSlidingTabStrip;
import com.telratra.app.helper.GlideHelper;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 随手应用Fragment
 */
public class RecommendAppsFragment extends BaseFragment {

    public String TAG = "RecommendAppsFragment";
    public Context mContext;
    //顶部banner ViewPager
    protected BannerViewPager mBannerViewPager;
    protected BannerTask mBannerTask;
    //随手热门、最新
    protected PagerSlidingTabStrip mTabStrip;
    protected ViewPager mLightAppsViewPager;
    protected ViewPageFragmentAdapter mTabsAdapter;
    protected EmptyLayout mErrorLayout;
    protected LayoutInflater mInflater;
    private CircleIndicator mIndicator;
    private BannerPagerAdapter mBannerPagerAdapter;
    /**
     * The editor and preferences come from the same user preferences object. BannerTask writes the
     * key "k_lightapp_banner_cache" through the editor, and loadBannerJSONObj reads it back.
     */
    private SharedPreferences.Editor mEditor = YibanApplication.getInstance().getUserPreferences().edit();
    private SharedPreferences mSharedPreferences = YibanApplication.getInstance().getUserPreferences();
    /**
     * Replaced as a whole on each load. The adapter treats null as no banners.
     */
    private List<LightAppBanner> mBannerList = new ArrayList<LightAppBanner>();

    /**
     * Each subclass must call its setters before super.setViewStatus so the base setup sees the
     * configured adapter, kind and cache prefix. This one uses kind 1.
     */
    public static class HotAppsFragment extends BaseLightAppsListFragment {
        @Override
        public void setViewStatus() {
            super.setAppsListAdapter(new RecommendAppsListAdapter(getActivity()));
            super.setAppsListKind(1);
            super.setCacheKeyPrefix("hot_apps_cache");
            super.setListRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START);
            super.setViewStatus();
        }
    }

    public static class NewAppsFragment extends BaseLightAppsListFragment {
        @Override
        public void setViewStatus() {
            super.setAppsListAdapter(new RecommendAppsListAdapter(getActivity()));
            super.setAppsListKind(2);
            super.setCacheKeyPrefix("new_apps_cache");
            super.setListRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START);
            super.setViewStatus();
        }
    }

    /**
     * Uses the plain base adapter, and Mode.BOTH allows refreshing by pulling from either end of
     * the list.
     */
    public static class CampusAppsFragment extends BaseLightAppsListFragment {
        @Override
        public void setViewStatus() {
            super.setAppsListAdapter(new BaseLightAppsListAdapter(getActivity()));
            super.setAppsListKind(3);
            super.setCacheKeyPrefix("campus_apps_cache");
            super.setListRefreshMode(PullToRefreshBase.Mode.BOTH);
            super.setViewStatus();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mContext = getActivity();
        this.mInflater = inflater;
        // Inflated without a root, so the layout's root parameters are not applied until the
        // container attaches it.
        View view = inflater.inflate(R.layout.recommend_apps_fragment, null);
        mContentView = view;
        return view;
    }

    /**
     * Only looks up views. setViewStatus depends on every field assigned here.
     */
    public void initView() {

        super.initView();

        mBannerViewPager = (BannerViewPager) mContentView.findViewById(R.id.lightapp_banner_viewpager);
        mIndicator = (CircleIndicator) mContentView.findViewById(R.id.lightapp_banner_indicator);
        mTabStrip = (PagerSlidingTabStrip) mContentView.findViewById(R.id.pager_tabstrip);
        mLightAppsViewPager = (ViewPager) mContentView.findViewById(R.id.light_apps_pager);
    }

    public void setViewStatus() {
        super.setViewStatus();
        mBannerPagerAdapter = new BannerPagerAdapter();
        mBannerViewPager.setAdapter(mBannerPagerAdapter);
        mBannerViewPager.setOnPageChangeListener(mOnPageChangeListener);

        // A limit of 4 covers all four tabs on either side of the current one, so no tab page is
        // destroyed while switching.
        mLightAppsViewPager.setOffscreenPageLimit(4);
        mTabsAdapter = new ViewPageFragmentAdapter(getChildFragmentManager(), mTabStrip, mLightAppsViewPager);
        // The string array must hold at least four titles, one for each tab added below.
        String[] arrays = getResources().getStringArray(R.array.recommend_apps_viewpage_arrays);
        mTabsAdapter.addTab(arrays[0], "hot_apps", HotAppsFragment.class, null);
        mTabsAdapter.addTab(arrays[1], "new_apps", NewAppsFragment.class, null);
        mTabsAdapter.addTab(arrays[2], "campus_apps", CampusAppsFragment.class, null);
        mTabsAdapter.addTab(arrays[3], "topic_apps", TopicAppsFragment.class, null);
        // Load Banners from PrefCache
        mBannerList = LightAppBanner.getBannerListFromJsonObj(loadBannerJSONObj());
        refreshBannerView();
        // Start FetchBannerTask
        startFetchBannersTask();
    }

    /**
     * Only moves the indicator dot to the selected banner page.
     */
    final ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            mIndicator.onSwitched(null, position);
        }
    };

    /**
     * The page views must be rebuilt before notifying, and the indicator reads the new count
     * afterward.
     */
    private void refreshBannerView() {
        mBannerPagerAdapter.initViewList();
        mBannerPagerAdapter.notifyDataSetChanged();
        setBannerIndicator(mIndicator);
    }

    public void setBannerIndicator(CircleIndicator indicator) {
        indicator.setSpacing(Util.dip2px(mContext, 6));
        indicator.setRadius(Util.dip2px(mContext, 4));
        indicator.setStrokeColor(getResources().getColor(R.color.grey_stroke));
        indicator.setFillColor(getResources().getColor(R.color.blue_new));
        indicator.setCircleCount(mBannerPagerAdapter.getCount());
        indicator.onSwitched(null, 0);
        // With zero or one banner there is nothing to page through, so the dots are hidden.
        if (mBannerPagerAdapter.getCount() < 2) {
            mIndicator.setVisibility(View.GONE);
        } else {
            mIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A single BannerTask is reused. Each call creates and runs a new HttpGetTask.
     */
    public void startFetchBannersTask() {
        if (mBannerTask == null) {
            mBannerTask = new BannerTask();
        }
        mBannerTask.doQuery();
    }

    /**
     * Returns the adapter's item for the tab now shown in the lower pager.
     */
    public Fragment getCurrentColumn() {
        int currentViewPagerIndex = mLightAppsViewPager.getCurrentItem();
        return mTabsAdapter.getItem(currentViewPagerIndex);
    }

    class BannerTask extends BaseRequestCallBack {

        protected HttpGetTask mTask;

        @Override
        public void doQuery() {
            super.doQuery();
            String requestUrl = APIActions.ApiApp_LightAppBanner();
            mTask = new HttpGetTask(mContext, requestUrl, this);
            mTask.execute();
        }

        @Override
        public void onResult(JSONObject response) {
            super.onResult(response);
            // The raw response is cached before parsing, so the next setViewStatus can show it
            // immediately.
            cacheBannerJSONObj(response);
            mBannerList = LightAppBanner.getBannerListFromJsonObj(response);
            // The response can arrive after the fragment is detached. refreshBannerView calls
            // getResources, which needs an attached fragment.
            if (isAdded()) {
                refreshBannerView();
            }
        }

        void cacheBannerJSONObj(JSONObject response) {
            // apply writes to disk asynchronously and does not block the request callback.
            mEditor.putString("k_lightapp_banner_cache", response.toString()).apply();
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            super.onError(errorCode, errorMsg);
        }

    }

    JSONObject loadBannerJSONObj() {
        JSONObject bannerJsonObj = null;
        try {
            // An empty default marks no cache. A parse failure is caught below, logged, and
            // returns null.
            String cache = mSharedPreferences.getString("k_lightapp_banner_cache", "");
            if (!TextUtils.isEmpty(cache)) {
                bannerJsonObj = new JSONObject(cache);
            }
        } catch (Exception e) {
            LogManager.getInstance().e(TAG, e.getMessage());
        }
        return bannerJsonObj;
    }


    /**
     * Banner 适配器
     */
    private class BannerPagerAdapter extends PagerAdapter {

        /**
         * Index i here corresponds to mBannerList index i.
         */
        List<View> viewList = new ArrayList<View>();

        public BannerPagerAdapter() {

        }

        public void resetBannerList() {
            initViewList();
        }

        /**
         * Rebuilds every page view from the current mBannerList, discarding the old ones.
         */
        public void initViewList() {
            viewList.clear();
            if (mBannerList == null) {
                return;
            }
            for (int i = 0; i < mBannerList.size(); i++) {
                View view = mInflater.inflate(R.layout.banner_image_layout, null);
                ImageView imageView = (ImageView) view.findViewById(R.id.large_banner_iv);
                // Captured per view so each click handler looks up its own banner.
                final int position = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the list at click time, not at build time.
                        LightAppBanner banner = mBannerList.get(position);
                        // href type 1 opens a topic, anything else a light app
                        if (banner.getHrefType() == 1) {
                            String idStr = banner.getHrefId();
                            Intent intent = new Intent(mContext, TopicDetailActivity.class);
                            // The string id is parsed to an int before it is put in the intent
                            // extra.
                            intent.putExtra("intent_extra_topic_id", Integer.valueOf(idStr));
                            mContext.startActivity(intent);
                        } else {
                            String idStr = banner.getHrefId();
                            Intent intent = new Intent(mContext, LightAppDetailActivity.class);
                            intent.putExtra("intent_extra_lightapp_id", Integer.valueOf(idStr));
                            mContext.startActivity(intent);
                        }
                    }
                });
                // Shows the placeholder drawable until the banner image loads from its URL.
                GlideHelper.displayImageFromUrl(mContext, mBannerList.get(i).getBannerLogo(),
                        imageView, R.drawable.icon_banner_large);
                viewList.add(view);
            }
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            if (viewList.size() < 1) {
                return null;
            }
            // The prebuilt view for this position is attached to the pager and returned as the
            // page key, which isViewFromObject checks by identity.
            container.addView(viewList.get(position), 0);
            return viewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pairs with instantiateItem, which returns null when no views exist.
            if (object == null) {
                return;
            }
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            // The count follows mBannerList, so initViewList must run before any notify to keep
            // viewList the same size.
            return mBannerList == null ? 0 : mBannerList.size();
        }

        public void reloadImage() {
            for (int i = 0; viewList != null && i < viewList.size(); i++) {
                GlideHelper.displayImageFromUrl(mContext, mBannerList.get(i).getBannerLogo(), (ImageView) viewList.get(i).findViewById(R.id.large_banner_iv));
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // Marks every page as gone on notifyDataSetChanged, so the pager destroys the old
            // pages and instantiates them from the rebuilt viewList.
            return POSITION_NONE;
        }
    }

}
