/*
 * Hosts the home screen's scrolling feed. It is a RecyclerView inside a SmartRefreshLayout with a
 * custom pull header and a paging footer. An overlay container holds the tab strip once the list
 * scrolls past it. Page data is kept per tab in a map keyed by tab index, and banner, hot-app and
 * tab rows are built from a HomePageData payload before the lists go to the adapter. Requests go
 * through the presenter, and results come back through updateDatas, requestFailed and the finish
 * methods. The home-page view, presenter and adapter must be set before the first layout or touch,
 * because the layout, touch and scroll handlers dereference them; scroll position is turned into
 * an offset sent to that view.
 */
package com.telratra.app.home.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.telratra.app.R;
import com.telratra.app.bean.AppConfigBean;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.helper.AppConfigHelper;
import com.telratra.app.helper.GotoHelper;
import com.telratra.app.helper.GsonHelper;
import com.telratra.app.helper.ReplaceTokenHelper;
import com.telratra.app.home.activity.AppManageActivity;
import com.telratra.app.home.activity.HomeActivityV2;
import com.telratra.app.home.adapter.HomePageAdapter;
import com.telratra.app.home.bean.BannerBean;
import com.telratra.app.home.bean.BannerItem;
import com.telratra.app.home.bean.BigImageItem;
import com.telratra.app.home.bean.CheckinBean;
import com.telratra.app.home.bean.CheckinItem;
import com.telratra.app.home.bean.HomePageData;
import com.telratra.app.home.bean.HomePageItem;
import com.telratra.app.home.bean.HomePageList;
import com.telratra.app.home.bean.HotAppBean;
import com.telratra.app.home.bean.HotAppItem;
import com.telratra.app.home.bean.ListBean;
import com.telratra.app.home.bean.NewsBean;
import com.telratra.app.home.bean.NewsDataBean;
import com.telratra.app.home.bean.NewsHeadBean;
import com.telratra.app.home.bean.TabBean;
import com.telratra.app.home.bean.TabItem;
import com.telratra.app.home.helper.HotAppHelper;
import com.telratra.app.home.helper.PlamformHelper;
import com.telratra.app.home.interfaces.IHomePageList;
import com.telratra.app.home.interfaces.IHomePagePresenter;
import com.telratra.app.home.interfaces.IHomePageView;
import com.telratra.app.listwrap.smartrefresh.CommonRefreshFooter;
import com.telratra.app.utils.DensityUtil;
import com.telratra.app.utils.SPUtil;
import com.telratra.app.widget.CommonBannerView;
import com.telratra.framework.log.LogManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the IHomePageList the adapter calls back into, and as the listener for refresh,
 * load-more, header pull movement and header state. It also listens for global layout and observes
 * the host activity's lifecycle.
 */
public class HomePageListView extends FrameLayout implements IHomePageList, OnRefreshListener, OnLoadMoreListener, HomePageRefreshHeader.MovingListener,
        HomePageRefreshHeader.StateChangedListener, ViewTreeObserver.OnGlobalLayoutListener, LifecycleObserver {

    private final String TAG = HomePageListView.class.getSimpleName();

    private HomePageAdapter mHomePageAdapter;

    private RecyclerView mListView;

    private LinearLayoutManager mLayoutManager;

    private SmartRefreshLayout mRefreshLayout;

    private HomePageRefreshHeader mRefreshHeader;

    private FrameLayout mStickyContainer;

    private IHomePagePresenter mHomePagePresenter;

    private IHomePageView mHomePageView;

    private HomeActivityV2 mActivity;

    /**
     * Row models for the fixed sections above the feed. A recorded height of 0 means the row has
     * not been measured yet, and that blocks touch handling and the scroll-offset math.
     */
    private BannerItem mBannerItem;
    private HotAppItem mHotAppItem;
    private TabItem mTabItem;
    private CheckinItem mCheckinItem;

    /**
     * Page state for each tab, keyed by tab index. A missing entry means that tab was never
     * requested, and switchTab relies on this to decide whether to send a request.
     */
    private Map<Integer, HomePageList> mHomePageLists = new HashMap<>();

    /**
     * Hot apps from the last server payload. This is the base that cached user picks are merged
     * onto in composeCacheHotAppData.
     */
    private List<HotAppBean> mHotApps = new ArrayList<>();

    /**
     * Header inset in dp, set only once by onBannerLayout. Pull-to-refresh stays disabled while
     * this is 0, so the header cannot be pulled before the banner has been measured.
     */
    private int mRefreshHeaderOffset;

    /**
     * Screen position of the title bar, captured on the first ACTION_DOWN.
     * computeHomePageScrollOffset returns early until it is set.
     */
    private int[] mTitleBarLocation;

    public HomePageListView(@NonNull Context context) {
        this(context, null);
    }

    public HomePageListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomePageListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The styled attributes are obtained and recycled without any value being read from them.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HomePageListView);

        typedArray.recycle();

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_home_page_list, this, true);

        mListView = findViewById(R.id.home_page_listview);
        // On every scroll, this listener drives both the title-bar offset and the handoff of the
        // sticky tab.
        mListView.addOnScrollListener(mScrollListener);
        mRefreshHeader = new HomePageRefreshHeader(getContext());
        mRefreshHeader.setMovingListener(this);
        mRefreshHeader.setStateChangedListener(this);
        mRefreshLayout = findViewById(R.id.home_page_refresh_layout);
        mRefreshLayout.setRefreshHeader(mRefreshHeader);
        mRefreshLayout.setRefreshFooter(new CommonRefreshFooter(getContext()));
        mRefreshLayout.setRefreshContent(mListView);
        mRefreshLayout.setOnRefreshListener(this);

        mRefreshLayout.setOnLoadMoreListener(this);
        // mRefreshHeaderOffset is still 0 at this point, so refresh starts disabled until
        // onBannerLayout sets an inset.
        mRefreshLayout.setEnableRefresh(mRefreshHeaderOffset != 0);

        mStickyContainer = findViewById(R.id.home_page_sticky_container);
        // Keeps the overlay above the list, so a tab strip moved into it draws over the scrolled
        // content.
        mStickyContainer.bringToFront();
        // Fires on every layout pass until the title bar reports a nonzero height.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        // Top padding equal to the title bar height, with clipToPadding off, lets rows scroll
        // under the title bar while the first row starts below it. The overlay's top margin
        // matches, so a pinned tab sits just under the bar. The listener is then removed, so this
        // runs once.
        if (mHomePageView.getTitleBarHeight() != 0) {
            mListView.setPadding(0, mHomePageView.getTitleBarHeight(), 0, 0);
            mListView.setClipToPadding(false);
            FrameLayout.LayoutParams lp = (LayoutParams) mStickyContainer.getLayoutParams();
            lp.topMargin = mHomePageView.getTitleBarHeight();
            mListView.scrollToPosition(0);
            getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is swallowed while the header is open or the hot-app animation runs. Touches
        // are also swallowed until both the banner and hot-app rows have heights, so nothing
        // scrolls before the offset math has its inputs.
        if (isRefreshing() || isHotAppAnimateRunning()) {
            return false;
        }
        if (mBannerItem == null || mBannerItem.getHeight() == 0 || mHotAppItem == null || mHotAppItem.getHeight() == 0) {
            return false;
        }
        // Only the first ACTION_DOWN reads the title bar position; every later scroll computation
        // reuses it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && mTitleBarLocation == null) {
            mTitleBarLocation = new int[2];
            mHomePageView.getTitleBarLocation(mTitleBarLocation);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        if (mHomePagePresenter != null) {
            mHomePagePresenter.onRefresh();
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Pages only the visible tab. If that tab has no stored list or no next page, load-more is
        // switched off instead of sending a request.
        int index = curTabIndex();
        HomePageList datas = mHomePageLists.get(index);
        if (datas != null && datas.hasNextPage()) {
            String apiUrl = datas.getPagination().getNextPageUrl();
            mHomePagePresenter.onLoadMore(apiUrl, index);
        } else {
            mRefreshLayout.setEnableLoadMore(false);
        }
    }

    @Override
    public void onRefreshHeaderMoving(float percent, int offset) {
        // Clamps percent to the range 0 to 1 and inverts it. For example, percent 0.25 gives
        // progress 0.75, so the banner fades as the header is pulled further and becomes INVISIBLE
        // once percent reaches 1.
        float progress = 1f - Math.max(0, Math.min(1, percent));
        //背景图片渐变
        if (mBannerItem != null && mBannerItem.getView() != null) {
            View bannerView = mBannerItem.getView();
            // The banner is only touched while its view is attached to a parent.
            if (bannerView != null && bannerView.getParent() != null) {
                bannerView.setAlpha(progress);
                bannerView.setVisibility(progress > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        }
        if (AppConfigHelper.isAlwaysShowBgImage())
            return; // 如果配置项为一直显示背景图片，则不做TitleBar渐变隐藏
        mHomePageView.onRefreshHeaderMoving(percent, offset);
    }

    @Override
    public void onRefreshStateChanged(RefreshState oldState, RefreshState newState) {
        // Maps refresh states to the header label. None shares the pull-down text, so an idle
        // header reads the same as one being pulled; states not listed leave the label as it was.
        TextView tv = (TextView) mRefreshHeader.findViewById(R.id.refresh_header_state);
        switch (newState) {
            case None:
            case PullDownToRefresh://下拉刷新
                tv.setText("下拉刷新");
                break;
            case ReleaseToRefresh://释放刷新
                tv.setText("释放刷新");
                break;
            case Refreshing:
            case RefreshReleased://正在刷新
                tv.setText("正在加载...");
                break;
            default:
                break;
        }
    }

    @Override
    public BannerItem bannerItem() {
        return mBannerItem;
    }

    @Override
    public HotAppItem hotAppItem() {
        return mHotAppItem;
    }

    @Override
    public TabItem tabItem() {
        return mTabItem;
    }

    @Override
    public CheckinItem checkinItem() {
        return mCheckinItem;
    }

    @Override
    public int curTabIndex() {
        // Clamps the stored tab index into the range 0 to tab count minus 1. For example, index 5
        // with 3 tabs gives 2, and -1 gives 0. An empty tab list makes min yield -1, which max
        // lifts to 0.
        return Math.max(0, Math.min(mTabItem.getIndex(), mTabItem.getData().size() - 1));
    }

    @Override
    public boolean switchTab(int index) {
        // Any load-more in progress is closed and the fling is stopped before the comparison. So
        // tapping the current tab still halts scrolling, and the method returns true on every
        // path.
        int currentTabIndex = curTabIndex();
        if (isLoadingMore()) {
            finishLoadMore();
        }
        mListView.stopScroll();
        if (currentTabIndex == index) return true;
        // These positions are read before the switch so the old tab's scroll position can be
        // saved.
        int firstPosition = mLayoutManager.findFirstVisibleItemPosition();
        int tabPosition = mTabItem.getAdapterPosition();
        mTabItem.setIndex(index);
        // Load-more stays off until the new tab's pagination is known.
        mRefreshLayout.setEnableLoadMore(false);
        HomePageList datas = mHomePageLists.get(index);
        TabBean tab = mTabItem.getData().get(index);
        // For a tab never loaded, the request is sent and a loading placeholder is shown at once.
        // The list is stored immediately, so a second tap finds the entry and does not send
        // another request.
        if (datas == null) {
            mHomePagePresenter.switchTabRequest(tab, index);
            datas = new HomePageList();
            datas.setLoading(buildLoadingItem());
            mHomePageAdapter.notifyDataSetChanged(datas.getAllDatas(), index, true);
            mHomePageLists.put(index, datas);

            // The old tab's first visible row is saved. If the list was scrolled to or past the
            // tab strip, it jumps so the strip sits at the top rather than leaving the viewport
            // deep in the new tab's content.
            mTabItem.setFirstPosition(currentTabIndex, firstPosition);
            if (firstPosition >= tabPosition) {
                mLayoutManager.scrollToPositionWithOffset(tabPosition, 0);
            }
        } else {
            mHomePageAdapter.notifyDataSetChanged(datas.getAllDatas(), index, true);
            mRefreshLayout.setEnableLoadMore(datas.hasNextPage());

            mTabItem.setFirstPosition(currentTabIndex, firstPosition);
            if (firstPosition >= tabPosition) {
                // A tab loaded before restores its saved position, but never above the strip. For
                // example, with the strip at 2, a saved 10 scrolls to 10 and a saved 0 scrolls to
                // 2.
                mLayoutManager.scrollToPositionWithOffset(Math.max(tabPosition, mTabItem.getFirstPosition(index)), 0);
            }
        }
        return true;
    }

    @Override
    public int contentHeight() {
        // Row space is this view's height minus both its own and the list's vertical padding. For
        // example, a height of 1920 with 150 of list top padding and no other padding gives 1770.
        int padding = mListView.getPaddingTop() + mListView.getPaddingBottom() + getPaddingTop() + getPaddingBottom();
        return getHeight() - padding;
    }

    @Override
    public void clickHotApp(HotAppBean hotApp, int index, int tabIndex) {
        // The click is logged through the presenter before navigation starts.
        mHomePagePresenter.startHotAppLog(hotApp, index, tabIndex);
        HotAppHelper.pageToApp(mActivity, hotApp);
    }

    @Override
    public void clickBanner(CommonBannerView.BannerItem banner, int index) {
        // Wraps the banner in a ThinApp carried under the intent extra key passed to GotoHelper.
        // The link URL is set, then replaced by the result of replaceAccessToken; "Z" goes to the
        // log call as it is.
        ThinApp hotApp = new ThinApp();
        hotApp.setAppName(banner.getTitle());
        hotApp.setLinkUrl(banner.getRouterUrl());
        hotApp.setPhotoUrl(banner.getUrl());
        hotApp.setLinkUrl(ReplaceTokenHelper.replaceAccessToken(mActivity, hotApp.getLinkUrl()));
        Intent intent = new Intent();
        intent.putExtra("intent_extra_lightapp_obj", hotApp);
        GotoHelper.gotoActivity(mActivity, intent);
        mHomePagePresenter.startBannerLog(hotApp, index, "Z");
    }

    @Override
    public void onBannerLayout(int width, int height) {
        if (mBannerItem != null) {
            mBannerItem.setHeight(height);
        }
        // The header inset is title bar height plus banner height minus 8dp, converted to dp. For
        // example, at density 3: 150 + 600 − 24 = 726 px, which gives 242 dp. This is applied only
        // while the stored offset is still 0.
        int headerOffset = mHomePageView.getTitleBarHeight() + Math.max(0, height) - DensityUtil.dp2px(8);
        if (mRefreshHeaderOffset == 0 && headerOffset != 0) {
            mRefreshHeaderOffset = DensityUtil.px2dp(getContext(), headerOffset);
            mRefreshLayout.setEnableRefresh(true);
            mRefreshLayout.setHeaderInsetStart(mRefreshHeaderOffset);
        }

        AppConfigBean.HomeConfigBean config = AppConfigHelper.getHomeConfig();
        if (config != null) {
            String currColor = config.getBannerDotCurrColor();
            String normalColor = config.getBannerDotNomalColor();
            // Both indicator colours must be present. parseColor throws IllegalArgumentException
            // on a malformed value, which is caught and logged, so a bad config leaves the
            // indicator unchanged.
            if (!TextUtils.isEmpty(currColor) && !TextUtils.isEmpty(normalColor)) {
                try {
                    int curr = Color.parseColor(currColor);
                    int normal = Color.parseColor(normalColor);
                    HomePageBannerView bannerView = (HomePageBannerView) mBannerItem.getView();
                    bannerView.updateIndicator(curr, normal);
                } catch (IllegalArgumentException e) {
                    LogManager.getInstance().d(TAG, "onBannerLayout: invalid indicator color");
                }
            }
        }
    }

    @Override
    public void onHotAppLayout(int width, int height) {
        if (mHotAppItem != null) {
            // The stored height feeds both the touch gate in dispatchTouchEvent and the scroll
            // range in computeHomePageScrollOffset.
            mHotAppItem.setHeight(height);
        }
    }

    @Override
    public void itemClick(int position) {
        // The position indexes the adapter's current list, which belongs to whichever tab was last
        // pushed to it.
        HomePageItem item = mHomePageAdapter.getDatas().get(position);
        PlamformHelper.navigation(mActivity, item);
    }

    @Override
    public void reLoad() {
        // Retries the visible tab. Its map entry must already exist, as requestFailed guarantees.
        // The error is replaced by a loading placeholder and the tab's own API URL is requested
        // again.
        int index = curTabIndex();
        String apiUrl = mTabItem.getData().get(index).getApiUrl();
        HomePageList datas = mHomePageLists.get(index);
        datas.setLoading(buildLoadingItem());
        mHomePageAdapter.notifyDataSetChanged(datas.getAllDatas(), index, true);
        mHomePagePresenter.homeNewsDataRequest(apiUrl, index);
    }

    @Override
    public boolean hasHeadView() {
        int index = curTabIndex();
        HomePageList datas = mHomePageLists.get(index);
        // Returns true only when the visible tab has a stored list carrying a head row.
        return datas != null && datas.getHead() != null;
    }

    private boolean isHotAppAnimateRunning() {
        if (mHotAppItem == null || mHotAppItem.getView() == null) return false;
        return ((HomePageHotAppView) mHotAppItem.getView()).isAnimateRunning();
    }

    public void setActivity(HomeActivityV2 activity) {
        mActivity = activity;
        // Registering as an observer makes onDestroy run when the activity reaches ON_DESTROY.
        mActivity.getLifecycle().addObserver(this);
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Stops the check-in countdown and tears down the banner view, checking each for null
        // first.
        if (mCheckinItem != null) {
            if (mCheckinItem.getCountDownTimerView() != null) {
                mCheckinItem.getCountDownTimerView().stop();
            }
        }
        if (mBannerItem != null) {
            if (mBannerItem.getView() != null) {
                HomePageBannerView bannerView = (HomePageBannerView) mBannerItem.getView();
                bannerView.destroy();
            }
        }
    }

    public void setHomePageView(IHomePageView view) {
        mHomePageView = view;
    }

    public void setHomePagePresenter(IHomePagePresenter presenter) {
        mHomePagePresenter = presenter;
    }

    public void setAdapter(HomePageAdapter adapter) {
        mHomePageAdapter = adapter;
        // The adapter gets a back-reference to this view. The layout manager is created here, so
        // this must be called before switchTab, scroll2Top or any scroll callback uses
        // mLayoutManager.
        mHomePageAdapter.setHomePageList(this);

        mLayoutManager = new LinearLayoutManager(getContext());
        mListView.setLayoutManager(mLayoutManager);
        mListView.setAdapter(mHomePageAdapter);
    }

    public void initDatas(HomePageData homePageData, int index) {
        if (homePageData == null) return;
        // Resets every tab: each stored list is cleared and the map emptied. Only the given index
        // is refilled from this payload; other tabs request again when selected.
        for (Map.Entry<Integer, HomePageList> entry : mHomePageLists.entrySet()) {
            entry.getValue().clear();
        }
        mHomePageLists.clear();

        // With no banners, a single bean with an empty image and URL keeps the banner row present,
        // starting at height 0. Otherwise the measured height carries over, so the touch and
        // scroll gates stay open.
        if (homePageData.getBanner() == null || homePageData.getBanner().isEmpty()) {
            BannerBean temp = new BannerBean();
            temp.setImage("");
            temp.setUrl("");
            mBannerItem = buildBannerImte(Collections.singletonList(temp));
        } else {
            int height = mBannerItem != null ? mBannerItem.getHeight() : 0;
            mBannerItem = buildBannerImte(homePageData.getBanner());
            mBannerItem.setHeight(height);
        }

        // A null hot-app list is replaced with an empty one, so the addAll below is safe.
        if (homePageData.getHotApps() == null || homePageData.getHotApps().isEmpty()) {
            homePageData.setHotApps(new ArrayList<>());
        }

        mHotApps.clear();
        mHotApps.addAll(homePageData.getHotApps());

        // The item is built after mHotApps is refilled, because composeCacheHotAppData reads that
        // list; the measured height carries over as well.
        int height = mHotAppItem != null ? mHotAppItem.getHeight() : 0;
        mHotAppItem = buildHotAppItem();
        mHotAppItem.setHeight(height);

        if (homePageData.getNews() != null) {
            NewsBean news = homePageData.getNews();
            // mTabItem is replaced only when the payload has tabs; otherwise the previous tab item
            // stays.
            if (news.getTabs() != null && !news.getTabs().isEmpty()) {
                mTabItem = buildTabItem(news.getTabs());
            }

            if (news.getList() != null) {
                buildHomePageListDatas(news.getList(), index);
            }

        }
        // The adapter is redrawn only if the payload produced a list for this index.
        HomePageList datas = mHomePageLists.get(index);
        if (datas != null) {
            mHomePageAdapter.notifyDataSetChanged(datas.getAllDatas(), index, true);
            mRefreshLayout.setEnableLoadMore(datas.hasNextPage());
        }
    }

    public void updateDatas(List<HomePageItem> items, int index) {
        // Results for a tab that is not on screen are ignored here. A first page replaces the
        // whole adapter list. Later pages pass only the new rows, plus the no-more row if set,
        // which is added to the caller's list.
        if (curTabIndex() != index) return;
        HomePageList datas = mHomePageLists.get(index);
        if (datas != null) {
            if (datas.isFirstPage()) {
                mHomePageAdapter.notifyDataSetChanged(datas.getAllDatas(), index, true);
            } else {
                if (datas.getNomore() != null) {
                    items.add(datas.getNomore());
                }
                mHomePageAdapter.notifyDataSetChanged(items, index);
            }
            mRefreshLayout.setEnableLoadMore(datas.hasNextPage());
        }
    }

    public void requestFailed(int index) {
        // The error placeholder is stored even for a tab with no entry yet, which gives reLoad an
        // entry to work on. The adapter is redrawn only if that tab is visible.
        HomePageList datas = mHomePageLists.get(index);
        if (datas == null) {
            datas = new HomePageList();
            mHomePageLists.put(index, datas);
        }
        datas.setError(buildErrorItem());
        if (curTabIndex() == index) {
            mHomePageAdapter.notifyDataSetChanged(datas.getAllDatas(), index, true);
        }
    }

    /**
     * Merges one page into the tab's stored list and returns only the rows added by this page. The
     * head is set once per tab, data rows are appended, and pagination is replaced when present.
     * For example, a first page with a head and 10 rows but no next page returns 11 items and sets
     * the no-more marker.
     */
    public List<HomePageItem> buildHomePageListDatas(ListBean listBean, int index) {
        HomePageList datas = mHomePageLists.get(index);
        if (datas == null) {
            datas = new HomePageList();
            mHomePageLists.put(index, datas);
        }
        List<HomePageItem> items = new ArrayList<>();
        if (listBean == null) return items;
        if (listBean.getHead() != null && !listBean.getHead().isEmpty()) {
            if (datas.getHead() == null) {
                HomePageItem headItem = buildHeadItem(listBean.getHead());
                datas.setHead(headItem);

                items.add(headItem);
            }
        }
        if (listBean.getData() != null && !listBean.getData().isEmpty()) {
            List<HomePageItem> initDatas = datas.getDatas();
            if (initDatas == null) {
                initDatas = new ArrayList<>();
                datas.setDatas(initDatas);
            }
            List<HomePageItem> dataItems = buildListItems(listBean.getData());

            initDatas.addAll(dataItems);

            items.addAll(dataItems);
        }
        if (listBean.getPagination() != null) {
            datas.setPagination(listBean.getPagination());
        }
        // Stored rows with no next page get a no-more marker; no stored rows at all get the empty
        // marker instead.
        if (datas.getDatas() != null && !datas.getDatas().isEmpty()) {
            if (!datas.hasNextPage()) {
                datas.setNomore(buildNoMoreItem());
            }
        } else {
            datas.setEmpty(buildEmptyItem());
        }
        return items;
    }

    private BannerItem buildBannerImte(List<BannerBean> banners) {
        BannerItem item = new BannerItem();
        // Type code 1 distinguishes the banner row, alongside 2 for hot apps, 3 for tabs, 4 for
        // the head and 13 for check-in.
        item.setItemType(1);
        item.setData(banners);
        return item;
    }

    private List<HotAppBean> buildHotAppDatas(List<HotAppBean> hotApps) {
        List<HotAppBean> datas = new ArrayList<>();
        // Starts from a copy of the given list, then appends any apps cached under
        // "custom_hot_apps" without checking them against the input.
        datas.addAll(hotApps);
        SharedPreferences preference = SPUtil.instance().App();
        if (preference.contains("custom_hot_apps")) {
            String customCache = preference.getString("custom_hot_apps", "");
            if (!TextUtils.isEmpty(customCache)) {
                List<HotAppBean> customApps = (List<HotAppBean>) GsonHelper.fromJson(customCache, new TypeToken<List<HotAppBean>>() {
                }.getType());
                if (customApps != null) {
                    datas.addAll(customApps);
                }
            }
        }
        return datas;
    }

    private HotAppBean getMoreHotAppBean() {
        HotAppBean moreApp = new HotAppBean();
        moreApp.setIcon("");
        // The trailing entry has an empty icon and URL; only its label comes from a string
        // resource.
        moreApp.setName(getContext().getString(R.string.aim2_topic_more));
        moreApp.setUrl("");
        return moreApp;
    }

    private HotAppItem buildHotAppItem() {

        HotAppItem item = new HotAppItem();
        item.setItemType(2);
        // The row's data is the merged server-and-saved list, followed by any "custom_hot_apps"
        // entries.
        item.setData(buildHotAppDatas(composeCacheHotAppData()));
        return item;
    }

    private CheckinItem buildCheckinItem(CheckinBean checkin) {
        CheckinItem item = new CheckinItem();
        item.setItemType(13);
        item.setData(checkin);
        return item;
    }

    private TabItem buildTabItem(List<TabBean> tabs) {
        TabItem item = new TabItem();
        item.setItemType(3);
        item.setData(tabs);
        return item;
    }

    private HomePageItem buildHeadItem(NewsHeadBean head) {
        HomePageItem item = new HomePageItem<NewsHeadBean>();
        item.setItemType(4);
        item.setData(head);
        return item;
    }

    /**
     * Type code 9 sets this placeholder apart from the error (10), loading (11) and no-more (12)
     * placeholders built below.
     */
    private HomePageItem buildEmptyItem() {
        HomePageItem item = new HomePageItem<NewsHeadBean>();
        item.setItemType(9);
        return item;
    }

    private HomePageItem buildErrorItem() {
        HomePageItem item = new HomePageItem<NewsHeadBean>();
        item.setItemType(10);
        return item;
    }

    private HomePageItem buildLoadingItem() {
        HomePageItem item = new HomePageItem<NewsHeadBean>();
        item.setItemType(11);
        return item;
    }

    private HomePageItem buildNoMoreItem() {
        HomePageItem item = new HomePageItem<NewsHeadBean>();
        item.setItemType(12);
        return item;
    }

    /**
     * News types 1 to 4 become type codes 5 to 8, and type 3 gets a BigImageItem instance. Any
     * other type keeps a plain HomePageItem with no type code set here.
     */
    private List<HomePageItem> buildListItems(List<NewsDataBean> newsDatas) {

        List<HomePageItem> datas = new ArrayList<>();

        if (newsDatas == null || newsDatas.isEmpty()) return datas;
        for (NewsDataBean newsDataBean : newsDatas) {

            HomePageItem homePageItem = new HomePageItem<NewsDataBean>();

            if (newsDataBean.getType() == 1) {

                homePageItem.setItemType(5);

            } else if (newsDataBean.getType() == 2) {

                homePageItem.setItemType(6);

            } else if (newsDataBean.getType() == 3) {

                homePageItem = new BigImageItem();
                homePageItem.setItemType(7);
            } else if (newsDataBean.getType() == 4) {

                homePageItem.setItemType(8);
            }

            homePageItem.setData(newsDataBean);
            datas.add(homePageItem);
        }

        return datas;
    }

    /**
     * Rebuilds the hot-app row after app management changes it. The view is cleared before
     * notifying, and the row's position is found by identity in the adapter's current list.
     */
    public void handleAppManage() {
        if (mHotAppItem == null) return;
        mHotAppItem.setData(buildHotAppDatas(composeCacheHotAppData()));
        mHotAppItem.setView(null);
        int position = mHomePageAdapter.getDatas().indexOf(mHotAppItem);
        mHomePageAdapter.notifyItemChanged(position);
    }

    /**
     * Merges server apps with the selection saved under AppManageActivity's key. With no saved
     * value, the result is the server list followed by the "more" entry.
     */
    private List<HotAppBean> composeCacheHotAppData() {
        List<HotAppBean> datas = new ArrayList<>();
        SharedPreferences preference = SPUtil.instance().App();
        String clickCache = preference.getString(AppManageActivity.getHotAppKeys(), "");
        if (TextUtils.isEmpty(clickCache)) {
            datas.addAll(mHotApps);
            datas.add(getMoreHotAppBean());
            return datas;
        }
        List<HotAppBean> customApps = (List<HotAppBean>) GsonHelper.fromJson(clickCache, new TypeToken<List<HotAppBean>>() {
        }.getType());
        if (customApps != null && customApps.size() > 0) {
            // A LinkedHashMap keyed by unique ID holds server apps first, in order. Saved apps
            // then replace matching IDs in place and append new ones. For example, server [A, B]
            // and saved [B', C] give [A, B', C, more]. If the saved JSON parses to null or empty,
            // an empty list is returned.
            Map<String, HotAppBean> map = new LinkedHashMap<>();
            for (int i = 0; i < mHotApps.size(); i++) {
                HotAppBean app = mHotApps.get(i);
                String key = app.getUniqueId();
                map.put(key, app);
            }
            for (HotAppBean app : customApps) {
                String key = app.getUniqueId();
                map.put(key, app);
            }
            List<HotAppBean> mergeApps = new ArrayList<>(map.values());
            mergeApps.add(getMoreHotAppBean());
            datas.addAll(mergeApps);
        }
        return datas;
    }

    public void scroll2Top() {
        // Ignored during refresh, load-more or the hot-app animation, and before the tab row has a
        // view.
        if (isRefreshing() || isLoadingMore() || isHotAppAnimateRunning())
            return;
        if (mTabItem == null || mTabItem.getView() == null) {
            return;
        }
        int firstPosition = mLayoutManager.findFirstVisibleItemPosition();
        int tabPosition = mTabItem.getAdapterPosition();
        // At or above the tab row, the list scrolls smoothly to the top. Below it, the list jumps
        // to the tab first, then posts the smooth scroll so it runs after that jump, keeping the
        // animated distance short.
        if (firstPosition <= tabPosition) {
            mListView.smoothScrollToPosition(0);
        } else {
            //瞬间滑动到tab
            mListView.scrollToPosition(tabPosition);
            mHomePagePresenter.handler().post(new Runnable() {
                @Override
                public void run() {
                    mListView.smoothScrollToPosition(0);
                }
            });

        }
    }

    /**
     * Field initializers run before the constructor body, so this listener is already non-null
     * when the constructor registers it.
     */
    public RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            computeHomePageScrollOffset();
            handleStickTab(recyclerView);
        }
    };

    /**
     * Moves the single tab view between its row container in the list and the overlay. Above the
     * tab row, a pinned view goes back into the row. At or past it, the row container's current
     * size is frozen before the view moves out, so the row keeps its height. The overlay is shown
     * only when it has a child.
     */
    private void handleStickTab(RecyclerView recyclerView) {
        if (mTabItem == null) return;
        int firstPosition = mLayoutManager.findFirstVisibleItemPosition();
        int tabPosition = mTabItem.getAdapterPosition();

        if (firstPosition < tabPosition) {
            if (mStickyContainer.getChildCount() != 0) {
                mStickyContainer.removeAllViews();
                ViewGroup tabContainer = mTabItem.getConvertView();
                if (tabContainer != null) {
                    tabContainer.removeAllViews();
                    View tabView = mTabItem.getView();
                    if (tabView != null) {
                        tabContainer.addView(tabView);
                    }
                }
                mStickyContainer.setVisibility(mStickyContainer.getChildCount() == 0 ? GONE : VISIBLE);
            }
            return;
        }
        if (mStickyContainer.getChildCount() == 0) {
            ViewGroup tabContainer = mTabItem.getConvertView();
            if (tabContainer != null) {
                tabContainer.getLayoutParams().width = tabContainer.getWidth();
                tabContainer.getLayoutParams().height = tabContainer.getHeight();
                tabContainer.removeAllViews();
                View tabView = mTabItem.getView();
                if (tabView != null) {
                    mStickyContainer.addView(tabView);
                }
            }
            mStickyContainer.setVisibility(mStickyContainer.getChildCount() == 0 ? GONE : VISIBLE);
        }
    }

    /**
     * Converts the scroll position into the value sent to onHomePageScroll. It sends 0 when the
     * banner sits within 1 px of its rest position under the title bar, and Integer.MAX_VALUE once
     * the tab row is first visible or scrolled past. Otherwise it sends the distance scrolled
     * within the banner and hot-app range.
     */
    private void computeHomePageScrollOffset() {
        if (mTitleBarLocation == null) return;
        if (mBannerItem == null || mBannerItem.getHeight() == 0) return;
        if (mHotAppItem == null || mHotAppItem.getView() == null ||
                mHotAppItem.getView().getLayoutParams() == null || mHotAppItem.getHeight() == 0)
            return;
        if (mTabItem == null || mTabItem.getView() == null) return;
        if (isHotAppAnimateRunning()) return;

        int statusBarWithActionBar = mTitleBarLocation[1] + mHomePageView.getTitleBarHeight();
        MarginLayoutParams bottomLayoutParams = (MarginLayoutParams) mHotAppItem.getView().getLayoutParams();
        // For example, banner 600 + hot apps 400 + margin 20 = 1020. With the title bar at y 60
        // and height 150, a tab at y 700 gives a curRange of 490 and an offset of 530. That offset
        // is capped at the background height and floored at 0.
        int scrollHeight = mBannerItem.getHeight() + mHotAppItem.getHeight() + bottomLayoutParams.bottomMargin;
        int firstPosition = mLayoutManager.findFirstVisibleItemPosition();

        if (firstPosition < mTabItem.getAdapterPosition()) {
            if (firstPosition == 0) {
                int[] bannerLocation = new int[2];
                mBannerItem.getView().getLocationOnScreen(bannerLocation);
                if (Math.abs(bannerLocation[1] - statusBarWithActionBar) <= 1) {
                    mHomePageView.onHomePageScroll(0);
                    return;
                }
            }

            int[] tabLocation = new int[2];
            mTabItem.getView().getLocationOnScreen(tabLocation);
            int curRange = tabLocation[1] - statusBarWithActionBar;
            int offset = scrollHeight - curRange;
            int done = Math.min(mHomePageView.getBackgroundHeight(), offset);
            LogManager.getInstance().d(TAG, "computeHomePageScrollOffset: scrollableRange = " + scrollHeight + "; curRange = " + curRange);
            done = Math.max(0, done);
            mHomePageView.onHomePageScroll(done);
        } else {
            mHomePageView.onHomePageScroll(Integer.MAX_VALUE);
        }
    }

    public void finishRefresh() {
        finishRefresh(false);
    }

    public void finishRefresh(boolean success) {
        // Closes the header at once, with a delay of 0, only if it is open; the success flag is
        // passed through.
        if (isRefreshing()) {
            mRefreshLayout.finishRefresh(0, true, success);
        }
    }

    public void finishLoadMore() {
        finishLoadMore(false);
    }

    public void finishLoadMore(boolean success) {
        // Closes the footer at once, only if it is loading.
        if (isLoadingMore()) {
            mRefreshLayout.finishLoadMore(0, true, success);
        }
    }

    private boolean isRefreshing() {
        // A refresh counts as running only while the layout state is a header state that is
        // opening; isLoadingMore checks the same for the footer.
        return mRefreshLayout != null && mRefreshLayout.getState().isHeader && mRefreshLayout.getState().isOpening;
    }

    private boolean isLoadingMore() {
        return mRefreshLayout != null && mRefreshLayout.getState().isFooter && mRefreshLayout.getState().isOpening;
    }
}
