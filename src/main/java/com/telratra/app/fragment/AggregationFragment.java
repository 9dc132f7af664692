/*
 * Shows a home screen: a sticky-header list whose three header views (banner pager, hot-app pager,
 * check-in container) sit above a news list. After the views are wired up, a disk-cache read
 * starts the data flow, and every cache outcome ends by starting a network request. Cached JSON
 * and each fresh response both pass through parseJsonObj. That method fills the shared
 * IndexDataSet, renders the headers, may show a promotion dialog or floating ad, picks a check-in
 * layout, and builds a new news adapter. Fresh responses are then written back to the cache with a
 * timestamp, while pull-to-refresh and load-more callbacks drive the refresh hint, the animation
 * and further requests.
 */
package com.telratra.app.fragment;

import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.telratra.app.R;
import com.telratra.app.activity.HomeActivity;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.entity.App3;
import com.telratra.app.entity.Banner3;
import com.telratra.app.entity.User;
import com.telratra.app.index.adapter.AggregationBannerPagerAdapter;
import com.telratra.app.index.adapter.AggregationHotAppPagerAdapter;
import com.telratra.app.index.adapter.IndexAdapter;
import com.telratra.app.index.bean.NewsBean;
import com.telratra.app.index.bean.PaginationBean;
import com.telratra.app.index.bean.TabBean;
import com.telratra.app.index.util.IndexAdapterUtil;
import com.telratra.app.index.util.IndexDataSet;
import com.telratra.app.index.widget.SwipeRefreshLayout;
import com.telratra.app.stepcount.util.ScreenUtil;
import com.telratra.app.stickeyheaderlistview.StickyListHeadersListView;
import com.telratra.app.task.GetCheckinQuestionTask;
import com.telratra.app.utils.UMengShare;
import com.telratra.app.utils.Util;
import com.telratra.app.view.pageview.HotAppViewPager;
import com.telratra.app.widget.ActivityDialog;
import com.telratra.app.widget.BannerViewPager;
import com.telratra.app.widget.CircleIndicator;
import com.telratra.app.widget.CountDownTimerView;
import com.telratra.app.widget.CountdownDialog2;
import com.telratra.app.widget.IndexRefreshLayout;
import com.telratra.app.helper.GlideHelper;
import com.telratra.app.helper.GotoHelper;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AggregationFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * Used both to read the cache in setViewStatus and to write it in onResult; the two must
     * match, or a stored response is never found on the next start.
     */
    private static final String CACHE_KEY_PREFIX = "new_aggregation_cache";
    /**
     * Holds the three header views, added in initView in display order: banner, hot apps, check-in
     * container.
     */
    private StickyListHeadersListView mListView;

    private LayoutInflater mInflater;
    //顶部轮播banner
    private BannerViewPager bannerViewPager;
    private CircleIndicator mBannerIndicator;
    private AggregationBannerPagerAdapter bannerPagerAdapter;
    //热门应用
    private HotAppViewPager mHotAppViewPager;
    private CircleIndicator mHotAppIndicator;
    private AggregationHotAppPagerAdapter appPagerAdapter;

    //纯轮播图
    private View mBannerView;

    //参加签到的布局view
    private LinearLayout mCheckinContainerLayout;//签到区的父布局
    //1：普通签到的view
    private View mCheckinLayout;
    private ImageView mCheckinImageView;
    private TextView mCheckinText;
    //2：活动签到的view
    private View mActivityLayout;
    //活动签到的倒计时
    private CountDownTimerView mTimerView;
    private TextView mTimerFinishText;
    //浮动广告图
    private View mAdLayout;


    // 更新时
    private IndexRefreshLayout refreshLayout;
    private TextView mHint;
    private ImageView mRefreshAnimation;
    /**
     * Obtained in setViewStatus after the animation resource is set on mRefreshAnimation; the
     * refresh-state callbacks below use it directly.
     */
    private AnimationDrawable animationDrawable;

    //加载要显示数据
    private IndexDataSet dataSet = new IndexDataSet();
    /**
     * Replaced only when a response has news.list; otherwise the previous list is handed to the
     * new adapter again.
     */
    private List<NewsBean> newsData = new ArrayList<>();
    /**
     * Rebuilt on every parseJsonObj; the click and load-more listeners read this field when they
     * fire, so they always reach the latest adapter.
     */
    private IndexAdapter adapter;

    /**
     * Created on first use and reused; each doQuery issues a new HTTP request.
     */
    private AggregationTask aggregationTask;
    private GetCheckinQuestionTask mGetQuestionTask;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Header layouts are inflated with this in initView, so it must exist before initView
        // runs.
        mInflater = LayoutInflater.from(mContext);
        mContentView = inflater.inflate(R.layout.fragment_index, container, false);
        return mContentView;
    }

    @Override
    public void initView() {
        super.initView();
        // The list must be found before the init*View calls below, since each adds its header to
        // mListView.
        refreshLayout = (IndexRefreshLayout) mContentView.findViewById(R.id.index_refresh_layout);
        mHint = (TextView) mContentView.findViewById(R.id.refresh_hint);
        mRefreshAnimation = (ImageView) mContentView.findViewById(R.id.refresh_animation);
        mListView = (StickyListHeadersListView) mContentView.findViewById(R.id.index_list_view);

        initBannerView();//初始化顶部轮播图
        initHotAppView();//初始化热门应用
        initCheckinContainerView();//初始化签到区
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();

        mRefreshAnimation.setImageResource(R.anim.yiban_loading_anim);
        animationDrawable = (AnimationDrawable) mRefreshAnimation.getDrawable();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions count the header views first; with the three headers from
                // initView, position 5 maps to news index 2.
                adapter.onNewsClick(position - mListView.getHeaderViewsCount());
            }
        });

        refreshLayout.setOnRefreshListener(this);

        refreshLayout.setOnLoadListener(new IndexRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Deferred to the view's message queue instead of running inside the load callback
                // itself.
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.loadMoreData();
                    }
                });
            }
        });
        // Starts the data flow; OnLoadCacheDataSuccess or OnLoadCacheDataError follows, and both
        // end by starting the network request.
        readDiskCache(CACHE_KEY_PREFIX);
    }

    //整理标题栏数据
    private void initTitleBarData(JSONObject data) {
        if (data == null){
            return;
        }
        // Fallback title, used when "title" is missing or empty, since optString then returns an
        // empty string.
        String title = "易班";
        if (data.optString("title").length() > 0){
            title = data.optString("title");
        }
        // getActivity() is null once the fragment is detached; the cast expects the host to be
        // HomeActivity.
        if (getActivity() != null){
            ((HomeActivity)getActivity()).setTitle(title);
        }
        JSONObject jsonuser = data.optJSONObject("user");
        if (jsonuser == null){
            return;
        }
        String avatar = jsonuser.optString("avatar");
        if (avatar != null && avatar.length() > 0){
            if (getActivity() != null){
                ((HomeActivity)getActivity()).setHead(avatar);
            }
        }
    }

    //整理轮播图数据
    private void initBannerData(JSONObject data){
        if(data == null){
            return;
        }
        // A null response returns early, so the previous banner list stays in place.
        dataSet.bannerList = Banner3.getBannerListFromJsonObj(data);
    }

    //整理热门应用数据
    private void initAppData(JSONObject data){
        if(data == null){
            return;
        }
        dataSet.hotappList = App3.getAppListFromJsonObj(data);
    }

    //整理活动数据
    private void initComingData(JSONObject lightAppObj){
        if(lightAppObj == null){
            return;
        }
        try {
            // Type 1 shows a dialog, type 2 shows the floating ad, and any other type does
            // nothing.
            JSONObject comingObj  = lightAppObj.optJSONObject("coming");
            if (comingObj == null) return;
            int type = comingObj.optInt("type");
            final String imgUrl = comingObj.optString("image");
            final String url = comingObj.optString("url");
            final String title = comingObj.optString("title");
            final String desc = comingObj.optString("intro");
            if(1 == type){
                int countdown = comingObj.optInt("countdown");
                // A positive countdown gets the countdown dialog; otherwise a plain dialog is
                // used. Both buttons go through pageToH5, which also dismisses the dialog.
                if(countdown > 0){
                    CountdownDialog2.Builder  customBuilder = new CountdownDialog2.Builder(getActivity());
                    customBuilder.setTitle(title);
                    customBuilder.setTime(countdown);
                    customBuilder.setMessage(desc);
                    customBuilder.setImgUrl(imgUrl);
                    customBuilder.setPositiveButton("去看看",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    pageToH5(dialog, title, url);
                                }
                            });
                    CountdownDialog2 myDialog = customBuilder.create();
                    myDialog.show();
                }else{
                    ActivityDialog.Builder customBuilder = new ActivityDialog.Builder(mContext);
                    customBuilder.setTitle(title);
                    customBuilder.setMessage(desc);
                    customBuilder.setUrl(imgUrl);
                    customBuilder.setPositiveButton("去看看",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    pageToH5(dialog, title, url);
                                }
                            });
                    ActivityDialog myDialog = customBuilder.create();
                    myDialog.show();
                }
            }else if(2 == type){
                // The null check means the ad is set up at most once per fragment view, so the
                // later network parse after a cache parse neither rebuilds it nor shows it again
                // after it has been closed.
                if (mAdLayout == null && !TextUtils.isEmpty(imgUrl)){
                    mAdLayout = mBannerView.findViewById(R.id.home_ad_layout);
                    mAdLayout.setVisibility(View.VISIBLE);
                    ImageView imageView = (ImageView) mAdLayout.findViewById(R.id.home_ad_img);
                    Button closeBtn = (Button) mAdLayout.findViewById(R.id.home_ad_btn);
                    closeBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mAdLayout.setVisibility(View.GONE);
                        }
                    });
                    GlideHelper.displayImageFromUrl(mContext,imgUrl,imageView);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v){
                            UMengShare.clickEvent(mContext,"yb_signin_activity_floatAdvertise");
                            Intent intent = new Intent();
                            ThinApp lightApp = new ThinApp();
                            lightApp.setAppName(title);
                            lightApp.setLinkUrl(url);
                            intent.putExtra("intent_extra_lightapp_obj", lightApp);
                            GotoHelper.gotoActivity(mContext,intent);
                            mAdLayout.setVisibility(View.GONE);
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initCheckinData(JSONObject task){
        try {
            // If "checkin", or "normal" in the non-activity case, is absent, the resulting
            // exception is caught below and the container keeps whatever view it already showed.
            JSONObject checkin = task.optJSONObject("checkin");
            JSONObject activity = checkin.optJSONObject("activity");
            //判断是否是活动 true--是，并加入活动布局 false--否，加入普通布局
            if(activity != null){
                int countdown = activity.optInt("countdown");
                String activityTitle = activity.optString("title");
                String activityDesc = activity.optString("intro");
                String activityUrl = activity.optString("url");
                initActivityEnterView(activityTitle,activityDesc,countdown,activityUrl);
            }else{
                JSONObject normal = checkin.optJSONObject("normal");
                String normalDesc = normal.optString("intro");
                initCheckinView(normalDesc);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //活动签到的创建界面
    private void initActivityEnterView(String activityTitle,String activityDesc ,int countDown,String activityUrl) {
        // Inflated once and reused; the child views are looked up again on each call.
        if (mActivityLayout == null){
            mActivityLayout = mInflater.inflate(R.layout.aggregation_activity_layout, null);
        }
        mTimerView = (CountDownTimerView) mActivityLayout.findViewById(R.id.timer_view);
        mTimerFinishText = (TextView) mActivityLayout.findViewById(R.id.home_timer_finish_text);

        TextView title = (TextView) mActivityLayout.findViewById(R.id.home_activity_title);
        TextView info = (TextView) mActivityLayout.findViewById(R.id.home_activity_text);
        title.setText(activityTitle);
        info.setText(activityDesc);

        final String url = activityUrl;
        final String title2 = activityTitle;

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMengShare.clickEvent(mContext,"yb_signin_activity_indexCell");
                ThinApp lightApp = new ThinApp();
                lightApp.setLinkUrl(url);
                lightApp.setAppName(title2);
                Intent intent = new Intent();
                intent.putExtra("intent_extra_lightapp_obj", lightApp);
                GotoHelper.gotoActivity(mContext,intent);
            }
        };

        //倒计时结束的监听事件
        CountDownTimerView.OnTimerFinishListener timerFinishListener = new CountDownTimerView.OnTimerFinishListener() {
            @Override
            public void onTimerFinish() {
                mTimerView.setVisibility(View.GONE);
                mTimerFinishText.setVisibility(View.VISIBLE);
            }
        };

        if (countDown > 0){//倒计时有值，就显示倒计时
            mTimerView.setVisibility(View.VISIBLE);
            mTimerFinishText.setVisibility(View.GONE);

            mTimerView.setFinishListener(timerFinishListener);
            // Splits seconds into h/m/s, e.g. 3725 gives hour 1, minute 62 - 60 = 2, seconds 3725
            // - 120 - 3600 = 5, so 01:02:05.
            int hour = countDown / 3600;
            int minute = countDown / 60 - hour * 60;
            int seconds = countDown - minute * 60 - hour * 60 * 60;
            // Any value above 59 hours, e.g. 216000 seconds (60 h), is shown as 59:59:59.
            if (hour > 59) { hour = 59; minute = 59; seconds = 59; }
            mTimerView.setTime(hour, minute, seconds);
            mTimerView.start();
        }else{//倒计时没值，直接显示立即参加
            mTimerView.setVisibility(View.GONE);
            mTimerFinishText.setVisibility(View.VISIBLE);
        }

        // The container holds one child at a time, so this replaces the normal check-in view if it
        // was showing.
        mActivityLayout.setOnClickListener(listener);
        mCheckinContainerLayout.removeAllViews();
        mCheckinContainerLayout.addView(mActivityLayout);
    }


    //普通签到的创建界面
    private void initCheckinView(String checkinDesc) {

        // Layout and child views are inflated or found once and then only have their text and
        // listener refreshed.
        if (mCheckinLayout == null) {
            mCheckinLayout = mInflater.inflate(R.layout.aggregation_checkin_layout, null);
        }
        if(mCheckinImageView == null) {
            mCheckinImageView = (ImageView) mCheckinLayout.findViewById(R.id.home_checkin_img);
        }

        if(mCheckinText == null) {
            mCheckinText = (TextView) mCheckinLayout.findViewById(R.id.home_checkin_text);
        }

        mCheckinText.setText(checkinDesc);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMengShare.clickEvent(mContext,"yb_signin_normal_answerQuestion");
                // A tap starts the check-in question request, reusing one task object.
                startCommonCheckinTask();
            }
        };
        mCheckinLayout.setOnClickListener(listener);
        mCheckinContainerLayout.removeAllViews();
        mCheckinContainerLayout.addView(mCheckinLayout);
    }

    //渲染轮播图
    private void renderBanner() {

        // With no banners the method returns early, and nothing here hides the banner view if an
        // earlier response had shown it.
        if(dataSet.bannerList.size() == 0){
            return;
        }
        mBannerView.setVisibility(View.VISIBLE);
        mBannerIndicator.setCircleCount(dataSet.bannerList.size());
        // A new adapter is built on every render; the indicator count is set from the same list
        // first.
        bannerPagerAdapter = new AggregationBannerPagerAdapter(mContext,dataSet.bannerList);
        bannerViewPager.setAdapter(bannerPagerAdapter);
        bannerPagerAdapter.notifyDataSetChanged();
        // A single banner needs no page dots.
        if (dataSet.bannerList.size() > 1){
            mBannerIndicator.setVisibility(View.VISIBLE);
        }else{
            mBannerIndicator.setVisibility(View.GONE);
        }
    }

    //渲染热门应用
    private void renderHotApp() {
        //热门app
        appPagerAdapter = new AggregationHotAppPagerAdapter(mContext,dataSet.hotappList);
        mHotAppViewPager.setAdapter(appPagerAdapter);
        mHotAppIndicator.setCircleCount(appPagerAdapter.getPageCount());
        mHotAppIndicator.onSwitched(null, 0);
        // Dots are shown only when there are at least two pages.
        mHotAppIndicator.setVisibility(appPagerAdapter.getPageCount() < 2 ? View.GONE : View.VISIBLE);
        // The initial height is animated only when apps exist; otherwise the pager keeps its
        // current height.
        if (dataSet.hotappList != null && dataSet.hotappList.size() > 0){
            setHotAppViewPagerLayoutParams(0);
        }
    }

    /**
     * Called for the first page on render and again on every page change. The count the adapter
     * reports for the page picks the height: above 10 gives 270dp, 6 to 10 gives 180dp, and up to
     * 5 gives 90dp (e.g. 7 gives 180dp).
     */
    public void setHotAppViewPagerLayoutParams(int index){
        if (appPagerAdapter == null || mHotAppViewPager == null){
            return;
        }
        int count = appPagerAdapter.getPageCount(index);
        if (count > 10){
            setHotAppAnimation(270);
        }else if(count > 5){
            setHotAppAnimation(180);
        }else{
            setHotAppAnimation(90);
        }
    }

    /**
     * Animates from the pager's current measured height to the dp target converted to pixels,
     * reapplying the layout params on each frame; before the first layout the start height can be
     * 0.
     */
    private void setHotAppAnimation(final int dp){
        final ViewGroup.LayoutParams params = mHotAppViewPager.getLayoutParams();
        ValueAnimator animator = ValueAnimator.ofInt(mHotAppViewPager.getHeight(), ScreenUtil.dp2px(mContext,dp));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofInt yields Integer values; here the value is read back through its string
                // form.
                int value = Integer.parseInt(animation.getAnimatedValue().toString());
                params.height = value;
                mHotAppViewPager.setLayoutParams(params);
            }
        });
        animator.start();
    }

    //初始化轮播图
    private void initBannerView(){
        // This header also contains the floating ad layout that initComingData later finds inside
        // mBannerView.
        mBannerView = mInflater.inflate(R.layout.frag_aggreg_banner,null);
        bannerViewPager = (BannerViewPager) mBannerView.findViewById(R.id.aggregation_banner_viewpager);
        mBannerIndicator = (CircleIndicator) mBannerView.findViewById(R.id.aggregation_banner_indicator);

        initBannerHeight();
        mBannerIndicator.setSpacing(Util.dip2px(mContext , 6f));
        mBannerIndicator.setRadius(Util.dip2px(mContext , 4f));
        mBannerIndicator.setStrokeColor(getResources().getColor(R.color.grey_stroke));
        mBannerIndicator.setFillColor(getResources().getColor(R.color.blue_new));

        bannerViewPager.setIndicator(mBannerIndicator);
        mListView.addHeaderView(mBannerView);
    }

    private void initBannerHeight(){
        ViewGroup.LayoutParams lp;
        lp = bannerViewPager.getLayoutParams();
        int width = ScreenUtil.getScreenWidth(mContext);
        lp.width = width;
        // The height is 40% of the screen width, e.g. a 1080 px wide screen gives 432 px.
        lp.height = (int)(width * 0.4f);
        bannerViewPager.setLayoutParams(lp);
    }

    //初始化刷新热门应用区
    private void initHotAppView() {

        View hotAppView = mInflater.inflate(R.layout.frag_aggreg_app,null);
        mHotAppViewPager =(HotAppViewPager) hotAppView.findViewById(R.id.aggregation_app_viewpager);
        mHotAppIndicator = (CircleIndicator)hotAppView.findViewById(R.id.aggregation_app_indicator);
        // On each page change the dots follow the page and the height is re-animated for that
        // page's item count.
        mHotAppViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mHotAppIndicator.onSwitched(null, position);
                setHotAppViewPagerLayoutParams(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mHotAppIndicator.setSpacing(Util.dip2px(mContext , 6f));
        mHotAppIndicator.setRadius(Util.dip2px(mContext , 4f));
        mHotAppIndicator.setStrokeColor(getResources().getColor(R.color.half_grey_stroke));
        mHotAppIndicator.setFillColor(getResources().getColor(R.color.blue_new));
        mListView.addHeaderView(hotAppView);

    }

    private void initCheckinContainerView() {
        View view = mInflater.inflate(R.layout.aggregation_checkin_container, null);
        mCheckinContainerLayout = (LinearLayout)view.findViewById(R.id.home_checkin_container);
        mListView.addHeaderView(view);
    }

    //开始请求数据
    private void startHomeTask(){
        if (aggregationTask == null){
            aggregationTask = new AggregationTask();
        }
        aggregationTask.doQuery();
    }

    private void startCommonCheckinTask() {
        if (mGetQuestionTask == null) {
            mGetQuestionTask = new GetCheckinQuestionTask(mContext);
        }
        mGetQuestionTask.doQuery();
    }

    class AggregationTask  extends BaseRequestCallBack {

        protected HttpGetTask mTask;

        @Override
        public void doQuery() {
            super.doQuery();
            // The home API address is built with an empty argument.
            String url = APIActions.ApiApp_Home_App("");
            mTask = new HttpGetTask(mContext,url,this);
            mTask.execute();
            //开始刷新时，设置为hasmore
            refreshLayout.setHasMore(true);
        }

        @Override
        public void onResult(JSONObject data) {
            super.onResult(data);

            // The refresh UI is stopped before parsing, so a parse failure does not leave the
            // spinner running.
            refreshLayout.setRefreshing(false);
            refreshLayout.stopRefresh();

            LogManager.getInstance().d(TAG,data.toString());
            parseJsonObj(data);
            String content = data.toString();
            // Written after parsing so the next setViewStatus can render this response from the
            // cache before the network answers.
            WriteDiskCache(CACHE_KEY_PREFIX,content);
            // Stores the time of this successful refresh in user preferences.
            YibanApplication.getInstance().getUserPreferences().edit().
                    putLong("k_aggregation_home_refresh_time", System.currentTimeMillis()).apply();
        }

        @Override
        public void onError(int code, String msg) {
            super.onError(code, msg);
            refreshLayout.setRefreshing(false);
            refreshLayout.stopRefresh();

            // Code 106 logs the user out; other errors only end the refresh UI.
            if(code == 106){
                YibanApplication.getInstance().logout();
            }
        }
    }

    /**
     * Runs for both cached and fresh data, so each step, including the dialogs in initComingData,
     * runs once per source. Headers are parsed and rendered first, then the news list and
     * pagination.
     */
    private void parseJsonObj(JSONObject data){

        if (data == null){
            return;
        }

        initTitleBarData(data);
        //解析轮播图
        initBannerData(data);
        renderBanner();
        //解析热门应用
        initAppData(data);
        renderHotApp();
        //解析最新邀约
        initComingData(data);
        //解析我要参加
        initCheckinData(data);
        //解析校园动态
        JSONObject newsJsonObj = data.optJSONObject("news");
        JSONObject listJsonObj = null;
        PaginationBean pBean = null;
        if(newsJsonObj!= null){
            dataSet.tabList = TabBean.getTabListFromNewsJsonObj(newsJsonObj);
            listJsonObj = newsJsonObj.optJSONObject("list");
        }
        if(listJsonObj!= null){
            newsData = NewsBean.getNewsListFromJsonObj(listJsonObj);
            JSONObject headJSONObject = listJsonObj.optJSONObject("head");
            if(headJSONObject != null){
                NewsBean headNewsBean = NewsBean.getNewsBeanFromHeadJsonObj(headJSONObject);
                // The head item is placed at index 1, after the first parsed news item, or first
                // when there is none.
                newsData.add(Math.min(1, newsData.size()),headNewsBean);
            }
        }
        // A news item of type 97 marks the end of the data, so loading more is turned off.
        int dataSize = newsData.size();
        for(int i=0;i<dataSize;i++){
            //97：没有更多数据的类型
            if(97 == newsData.get(i).newsType){
                refreshLayout.setHasMore(false);
                break;
            }
        }
        if(listJsonObj != null){
            pBean = PaginationBean.getPaginationBeanFromJsonObj(listJsonObj.optJSONObject("pagination"));
            // The end is also reached when the next-page URL is null or the literal string "null".
            if(pBean.nextPageUrl == null || "null".equals(pBean.nextPageUrl)){
                refreshLayout.setHasMore(false);
            }
        }

        //通过工具类获取适配器
        adapter = IndexAdapterUtil.getAdapter(mContext, mListView, newsData);
        adapter.setTabList(dataSet.tabList);
        adapter.setRefreshLayout(refreshLayout);
        if(pBean != null){
            adapter.setpBean(pBean);
        }
        adapter.setListView(mListView);
        mListView.setAdapter(adapter);
    }

    /**
     * Shared by both dialog buttons: it opens the link as a ThinApp extra, the same way the ad and
     * activity taps do, then closes the dialog.
     */
    private void pageToH5(DialogInterface dialog,String title,String url){
        UMengShare.clickEvent(mContext,"yb_signin_activity_popup");
        Intent intent = new Intent();
        ThinApp lightApp = new ThinApp();
        lightApp.setAppName(title);
        lightApp.setLinkUrl(url);
        intent.putExtra("intent_extra_lightapp_obj", lightApp);
        GotoHelper.gotoActivity(mContext,intent);
        dialog.dismiss();
    }

    @Override
    protected void OnLoadCacheDataSuccess(Serializable cacheData) {
        // 有缓存
        String cache = (String) cacheData;
        // An empty cache string skips parsing and goes straight to the network request.
        if (!TextUtils.isEmpty(cache)) {
            try {
                JSONObject temp = new JSONObject(cache);
                parseJsonObj(temp);
            } catch (JSONException e) {
                e.printStackTrace();
            } finally{
                startHomeTask();
            }
        } else {
            startHomeTask();
        }
    }

    @Override
    protected void OnLoadCacheDataError(Serializable cacheData) {
        // With no usable cache, only the network request is made.
        startHomeTask();
    }

    @Override
    public void onNormal() {
        // Pull state below the release threshold: reset the hint and stop the animation.
        mHint.setText(R.string.pull_list);
        mRefreshAnimation.clearAnimation();
        animationDrawable.stop();
    }

    @Override
    public void onLoose() {
        // Past the threshold, before release: change the hint and keep the animation stopped.
        mHint.setText(R.string.pull_to_refresh);
        animationDrawable.stop();
    }

    @Override
    public void onRefresh() {
        mHint.setText("正在刷新...");
        animationDrawable.start();
        // A user pull starts a new request through the same reused task.
        startHomeTask();
    }

    public void reloadImage(){
        // Both adapters must exist, which only holds after a banner render and a hot-app render. A
        // banner reload failure is only logged.
        if(appPagerAdapter!=null && bannerPagerAdapter!=null) {

            appPagerAdapter.notifyDataSetChanged();

            try{
                bannerPagerAdapter.reloadImage();
                bannerPagerAdapter.notifyDataSetChanged();
            }catch(Exception e){
                LogManager.getInstance().e(TAG,e.getMessage());
            }
        }
    }

    /**
     * Reads the college verification flag of the current user.
     */
    public Boolean  isSchoolVerified(){
        User user = User.getCurrentUser();
        return user.isCollegeVerify();
    }
}
