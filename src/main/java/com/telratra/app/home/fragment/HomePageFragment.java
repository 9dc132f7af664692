/*
 * Shows the home page as a list laid over a header background image, under a title bar with
 * search, check-in and scan buttons. Once the activity exists, it wires the presenter into the
 * list view, sizes and loads the header image, then reads the disk cache. Cached JSON is rendered
 * first, and a network request for tab 0 follows whether the cache parsed or not. Each successful
 * result is rendered, written back to the same cache key and stored in mHomePageData, whose null
 * or non-null value decides between the list and the reload hint. Scroll and pull-to-refresh
 * callbacks move the header and fade the title bar and status bar.
 */
package com.telratra.app.home.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.eventbus.EventBusHelper;
import com.telratra.app.eventbus.event.AppManageEvent;
import com.telratra.app.glide.GlideUtil;
import com.telratra.app.helper.AppConfigHelper;
import com.telratra.app.helper.GsonHelper;
import com.telratra.app.helper.NavigationHelper;
import com.telratra.app.home.adapter.HomePageAdapter;
import com.telratra.app.home.bean.HomePageData;
import com.telratra.app.home.bean.HomePageItem;
import com.telratra.app.home.bean.ListAnotherBean;
import com.telratra.app.home.bean.ListBean;
import com.telratra.app.home.interfaces.IHomePagePresenter;
import com.telratra.app.home.interfaces.IHomePageView;
import com.telratra.app.home.presenter.HomePagePresenter;
import com.telratra.app.home.view.HomePageListView;
import com.telratra.app.utils.ScreenUtil;
import com.telratra.app.utils.UMengShare;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class HomePageFragment extends AbstractHomeFragment implements IHomePageView, View.OnClickListener {


  /**
   * Key used both to read cached home data at startup and to rewrite it after every rendered
   * result.
   */
  private static final String CACHE_KEY_PREFIX = "new_aggregation_cache";


  private FrameLayout mBackgroundContainer;


  private HomePageListView mHomePageListView;

  private ViewGroup mHomePageHintView;


  private FrameLayout mTitleBarContainer;
  private View mTitleBarBackground;

  /**
   * Last rendered data; while it is null, checkShowListView shows the hint instead of the list.
   */
  private HomePageData mHomePageData;

  private IHomePagePresenter mHomePagePresenter;
  /**
   * Scroll distance in pixels at which the header stops moving and the title bar background
   * becomes opaque; getBackgroundHeight also returns it.
   */
  private static final int BACKGROUND_HEIGHT_STICKY = 200;
  /**
   * Header image height; it stays 0 until onActivityCreated computes it, so buildBackground must
   * run after that.
   */
  private int BACKGROUND_HEIGHT = 0;


  /**
   * Tab index used when rendering cached data and for the first network requests.
   */
  private int DEFAULT_TAB_INDEX = 0;


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Paired with unregister in onDestroy, so onEvent receives AppManageEvent for the whole
    // fragment lifetime.
    EventBusHelper.register(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_home_page, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    mHomePageListView = view.findViewById(R.id.home_page_list);

    mTitleBarContainer = view.findViewById(R.id.home_fragment_title_bar);
    mTitleBarBackground = view.findViewById(R.id.home_page_title_bg);
    mBackgroundContainer = view.findViewById(R.id.home_page_background);

    View search = view.findViewById(R.id.home_page_title_search);
    View sign = view.findViewById(R.id.home_page_title_sign);
    View scan = view.findViewById(R.id.home_page_title_scan);

    TextView titleText = view.findViewById(R.id.home_page_title_text);


    search.setOnClickListener(this);
    sign.setOnClickListener(this);
    scan.setOnClickListener(this);


    //导航栏样式
    boolean blackNavBarStyle = AppConfigHelper.blackNavBarStyle();
    // The selected state switches these views to the look for the configured navigation bar style.
    search.setSelected(blackNavBarStyle);
    sign.setSelected(blackNavBarStyle);
    scan.setSelected(blackNavBarStyle);
    titleText.setSelected(blackNavBarStyle);


    mHomePageHintView = view.findViewById(R.id.home_page_hint);
    View reloadBtn = view.findViewById(R.id.home_page_reload);
    reloadBtn.setOnClickListener(this);


    // Setting even a null listener makes the title bar clickable, so taps on it are consumed and
    // do not reach the list underneath.
    mTitleBarContainer.setOnClickListener(null);


    // The order matters: the list is raised above the header first, then the title bar above the
    // list, so the title bar ends up on top.
    mHomePageListView.bringToFront();
    mTitleBarContainer.bringToFront();


  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // mHome is used here, so the presenter can only be built once the activity exists. It must be
    // built before the cache read, because both cache callbacks call homeDataRequest.
    mHomePagePresenter = new HomePagePresenter(mHome.getHomeActivity(),
            mHome.getHandler(),
            mHome.getRequest(),
            this);

    mHomePageListView.setAdapter(new HomePageAdapter(getActivity()));
    mHomePageListView.setActivity(mHome.getHomeActivity());
    mHomePageListView.setHomePagePresenter(mHomePagePresenter);
    mHomePageListView.setHomePageView(this);


    //顶部图片的高度=图片宽度*图片高宽比
    BACKGROUND_HEIGHT = (int) (ScreenUtil.getScreenWidth(mContext) * 0.853F);

    //顶部图片
    String topImageViewUrl = AppConfigHelper.getTopImageViewUrl();
    // Uses the height computed just above. For example, a 1080 px wide screen gives (int) (1080 *
    // 0.853) = 921.
    buildBackground(topImageViewUrl);


    //先读取缓存,然后再请求接口
    readDiskCache(CACHE_KEY_PREFIX);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBusHelper.unregister(this);
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    switch (id) {
      case R.id.home_page_hint:
      case R.id.home_page_reload:
        //布局数据接口挂掉，提供重新获取接口
        mHomePagePresenter.homeDataRequest(false, 0);
        mHomePageHintView.setVisibility(View.GONE);
        break;
      case R.id.home_page_title_search:
        NavigationHelper.pageToSearchPage();
        break;
      case R.id.home_page_title_sign:
        // Records a click event before navigating.
        UMengShare.clickEvent(mContext, "yb_signin_normal_answerQuestion");
        //直接跳到签到页面
        NavigationHelper.pageToCheckinPage(mHome.getHomeActivity());
        break;
      case R.id.home_page_title_scan:
        NavigationHelper.pageToScanPage();
        break;
    }
  }

  /**
   * Delivered on the main thread because handleAppManage works on the list view.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(AppManageEvent event) {
    mHomePageListView.handleAppManage();
  }


  @Override
  public void initTitleBar() {
    String titleBarColor = AppConfigHelper.getTitleBarColor();
    // An empty value leaves the background defined by the layout.
    if (!TextUtils.isEmpty(titleBarColor)) {
      mTitleBarBackground.setBackgroundColor(Color.parseColor(titleBarColor));
    }
  }


  @Override
  public void scroll2Top() {
    super.scroll2Top();
    mHomePageListView.scroll2Top();
  }


  @Override
  protected void OnLoadCacheDataSuccess(Serializable cacheData) {
    super.OnLoadCacheDataSuccess(cacheData);
    // The cached value is the JSON string that handleHomeData wrote under CACHE_KEY_PREFIX.
    String str = (String) cacheData;
    if (!TextUtils.isEmpty(str)) {
      try {
        HomePageData homePageData = GsonHelper.fromJson(str, HomePageData.class);
        handleHomeData(homePageData, DEFAULT_TAB_INDEX);
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        // Running the request in finally means fresh data is fetched even when parsing or
        // rendering the cache throws.
        mHomePagePresenter.homeDataRequest(false, DEFAULT_TAB_INDEX);
      }
    } else {
      mHomePagePresenter.homeDataRequest(false, DEFAULT_TAB_INDEX);
    }
  }

  @Override
  protected void OnLoadCacheDataError(Serializable cacheData) {
    super.OnLoadCacheDataError(cacheData);
    // With no readable cache, the network request is the only data source.
    mHomePagePresenter.homeDataRequest(false, DEFAULT_TAB_INDEX);
  }

  //首页滚动时，控制背景图和内容的位置，达到粘性效果
  @Override
  public void onHomePageScroll(int dy) {
    // Below 200 px the header scrolls with the content. For example, dy 100 gives scrollY 100 and
    // alpha 0.75. At 200 px or more, the header is pinned at 200 and the bar is fully opaque.
    if (dy < BACKGROUND_HEIGHT_STICKY) {//未滚动到底部
      mBackgroundContainer.setScrollY(dy);
      mTitleBarBackground.setAlpha(alphaValue());
    } else {
      mBackgroundContainer.setScrollY(BACKGROUND_HEIGHT_STICKY);
      mTitleBarBackground.setAlpha(1f);
    }
  }


  //计算标题栏透明度
  private float alphaValue() {
    // Alpha reaches 1 once scrollY reaches 200 / 1.5 ≈ 133.3 px, and abs also covers a negative
    // scroll. For example, scrollY 100 gives 100 / 133.3 = 0.75.
    float value = 1f * Math.abs(mBackgroundContainer.getScrollY()) * 1f / (BACKGROUND_HEIGHT_STICKY * 1f / 1.5f);
    return Math.min(1f, value);
  }

  //处理RefreshHeader下拉时头部布局透明度渐变
  @Override
  public void onRefreshHeaderMoving(float percent, int offset) {
    // percent is clamped to 0..1 and inverted, so a pull at 0.3 gives alpha 0.7 and a full pull
    // hides the header and title bar.
    float alpha = 1 - Math.max(0, Math.min(1, percent));
    mBackgroundContainer.setAlpha(alpha);
    mTitleBarContainer.setAlpha(alpha);
    try {
      //设置状态栏透明度
      //做安卓状态栏颜色同步
      if (mStatusBar == null) {
        // The platform status bar background view is looked up by its resource name once and then
        // cached in mStatusBar. Any failure is caught, so the header fade above still takes
        // effect.
        int id = getResources().getIdentifier("statusBarBackground", "id", "android");
        mStatusBar = mHome.getHomeActivity().getWindow().findViewById(id);
      }
      mStatusBar.setAlpha(alpha);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Filled lazily on the first refresh-header move.
   */
  private View mStatusBar;

  private void buildBackground(String bgImage) {
    // A new ImageView is created on every call; removeAllViews below replaces any earlier one.
    ImageView mBgImage = new ImageView(mContext);
    // -1 is MATCH_PARENT for the width; the height is the computed BACKGROUND_HEIGHT.
    FrameLayout.LayoutParams lpBgImage = new FrameLayout.LayoutParams(-1, BACKGROUND_HEIGHT);
    mBgImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
    mBgImage.setLayoutParams(lpBgImage);
    String url = TextUtils.isEmpty(bgImage) ? "" : bgImage;

    //如果网络url没有返回或者请求错误则这边使用占位图
    GlideUtil.load(mHome.getHomeActivity(), url, R.mipmap.baner_back, R.mipmap.baner_back, mBgImage);

    mBackgroundContainer.removeAllViews();
    mBackgroundContainer.addView(mBgImage);
  }

  @Override
  public int getTitleBarHeight() {
    // Returns 0 until the title bar has been laid out.
    return mTitleBarContainer.getHeight();
  }

  @Override
  public void getTitleBarLocation(int[] location) {
    mTitleBarContainer.getLocationOnScreen(location);
  }

  public void showContentView() {
    mBackgroundContainer.setVisibility(View.VISIBLE);
  }


  private void handleHomeData(HomePageData homePageData, int position) {
    // Null data leaves any earlier mHomePageData in place, so content that is already shown stays
    // visible.
    if (homePageData != null) {
      mHomePageData = homePageData;
      mHomePageListView.initDatas(homePageData, position);

      //处理接口返回的各种数据
      mHomePagePresenter.handleIncomingData(homePageData.getComing());

      View view = getView();
      TextView titleText = view.findViewById(R.id.home_page_title_text);
      // Falls back to a fixed title when the response has none.
      titleText.setText(!TextUtils.isEmpty(homePageData.getTitle()) ? homePageData.getTitle() : "易班");

      // Writes the parsed data back to the cache, so the next launch can render it before the
      // network replies.
      WriteDiskCache(CACHE_KEY_PREFIX, GsonHelper.toJson(homePageData, HomePageData.class));
      this.showContentView();
    }
    // Runs for null data too, so the hint appears when nothing has ever loaded.
    checkShowListView();
  }

  private void checkShowListView() {
    // The list and the hint are mutually exclusive.
    mHomePageListView.setVisibility(mHomePageData != null ? View.VISIBLE : View.GONE);
    mHomePageHintView.setVisibility(mHomePageData != null ? View.GONE : View.VISIBLE);
  }

  @Override
  public int getBackgroundHeight() {
    return BACKGROUND_HEIGHT_STICKY;
  }

  @Override
  public void onRequestHomeData(HomePageData data, boolean init, int position) {
    // Data is dropped if the fragment is no longer valid, but the refresh indicator is still
    // finished.
    if (isFragmentValid() && data != null) {
      handleHomeData(data, position);
    }

    mHomePageListView.finishRefresh();

  }

  @Override
  public void onRequestHomeData(int code, String msg, boolean init, int position) {
    if (isFragmentValid()) {
      showWarnToast(msg);
      // Earlier data stays on screen after a failure; the hint appears only when mHomePageData is
      // still null.
      checkShowListView();
    }
    mHomePageListView.finishRefresh();


  }

  @Override
  public void onRequestHomeNewsData(JSONObject data, int position) {
    if (!isFragmentValid()) {
      return;
    }
    if (data != null) {
      JSONObject listJson = data.optJSONObject("list");
      ListBean bean = null;
      // A "list" object that has a "head" object is parsed straight into ListBean. Any other
      // "list" is parsed as ListAnotherBean and converted, so both shapes reach
      // buildHomePageListDatas as a ListBean.
      if (listJson.optJSONObject("head") != null) {
        bean = GsonHelper.fromJson(listJson.toString(), ListBean.class);
      } else {
        bean = GsonHelper.fromJson(listJson.toString(), ListAnotherBean.class).toBean();
      }

      List<HomePageItem> homePageItems = mHomePageListView.buildHomePageListDatas(bean, position);
      // position identifies the tab whose items are replaced.
      mHomePageListView.updateDatas(homePageItems, position);
      mHomePageListView.finishLoadMore();
    }

  }

  @Override
  public void onRequestHomeNewsData(int code, String msg, int position) {
    if (!isFragmentValid()) {
      return;
    }
    showWarnToast(msg);
    // Passes the failed position to the list view before the load-more indicator is finished.
    mHomePageListView.requestFailed(position);
    mHomePageListView.finishLoadMore();
  }

}
