/*
 * Builds a home feed screen inside a pull-to-refresh list whose header views, in order, hold a
 * banner carousel, paged hot-app grids, a check-in or activity entry and a news tab strip, with
 * news articles as the list rows. One home JSON payload feeds all sections: parseJsonObj splits it
 * into fields, then initBannerStatus, initHotAppStatus and initNewsStatus rebuild the views from
 * those fields. The payload comes from a disk cache written by HomeTask, and from the network when
 * that cache read reports an error or the user pulls down. Each tab's articles are cached in
 * mNewsMap by tab name and fetched page by page through NewsListTask. Two TabView strips, one in
 * the list header and one pinned above the list, are kept on the same index and shown by scroll
 * position.
 */
package com.telratra.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.activity.AllKindsActivity;
import com.telratra.app.activity.HomeActivity;
import com.telratra.app.activity.InstitutionGroupHomePageActivity;
import com.telratra.app.activity.LightAppStoreActivity;
import com.telratra.app.activity.OrganizationHomePageActivity;
import com.telratra.app.activity.OutOfPrintDataActivity;
import com.telratra.app.activity.PublicGroupHomePageActivity;
import com.telratra.app.activity.SetCollegeOrClassActivity;
import com.telratra.app.adapter.AggregationNewAdapter;
import com.telratra.app.adapter.BaseImageAdapter;
import com.telratra.app.aim.activity.Aim2Activity;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.Group;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.entity.App3;
import com.telratra.app.entity.Args3;
import com.telratra.app.entity.ArgsHead;
import com.telratra.app.entity.ArgsPagination;
import com.telratra.app.entity.Banner3;
import com.telratra.app.entity.NewsTab;
import com.telratra.app.entity.OrgSchool;
import com.telratra.app.entity.User;
import com.telratra.app.task.GetCheckinQuestionTask;
import com.telratra.app.utils.UMengShare;
import com.telratra.app.utils.Util;
import com.telratra.app.widget.ActivityDialog;
import com.telratra.app.widget.BannerViewPager;
import com.telratra.app.widget.CircleIndicator;
import com.telratra.app.widget.CountDownTimerView;
import com.telratra.app.widget.CountdownDialog2;
import com.telratra.app.widget.NoScrollGridView;
import com.telratra.app.widget.RoundHeadImageView;
import com.telratra.app.widget.TabView;
import com.telratra.app.helper.GlideHelper;
import com.telratra.app.helper.GotoHelper;
import com.telratra.app.yiban.helper.HotAppHelper;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AggregationNewFragment extends BaseFragment{

	//平台路径
	private static final String USERS_PLATFORM = "yiban://users/";
	private static final String SCHOOLS_PLATFORM = "yiban://schools/";
	private static final String COLLEGES_PLATFORM = "yiban://colleges/";
	private static final String CLASSES_PLATFORM = "yiban://classes/";
	private static final String ORGANIZATION_PLATFORM = "yiban://organizations/";
	private static final String GROUPS_PLATFORM = "yiban://groups/";
	private static final String LIGHT_APP_PLATFORM = "http://";
	private static final String HOT_APP_PLATFORM = "yiban://apps/";
	private static final String YIMIAOMIAO_PLATFORM = "yiban://yimiaomiao";

	/**
	 * Both the editor and the preferences come from the application's per-user preferences object.
	 */
	private SharedPreferences.Editor mEditor = YibanApplication.getInstance().getUserPreferences().edit();

	private SharedPreferences mSharedPreferences = YibanApplication.getInstance().getUserPreferences();

	/**
	 * Intent extra key under which pageToNative passes the tapped app's name.
	 */
	private static final String APP_NAME = "app_name";

	/**
	 * Number of apps per hot-app grid page; AppPagerAdapter and GridViewAdapter both split the app
	 * list with this value.
	 */
	private static final int MAX_PAGE_ITEMS_COUNT = 8;

	private PullToRefreshListView mListView;
	private Activity mActivity;

	private List<Banner3> mBannerList;
	private List<App3> mAppList;
	private List<NewsTab> mNewsTabList;
	/**
	 * Rows currently shown for the selected tab; switchTab refills it from mNewsMap, and
	 * addNewsHead may insert a type-0 head row at index 0.
	 */
	private List<Args3> mNewsList;
	/**
	 * Per-tab article cache keyed by tab name, so tabs with equal names share one entry; cleared
	 * whenever the tab list is rebuilt.
	 */
	private Map<String, List<Args3>> mNewsMap;

	/**
	 * Tab strip outside the list that onScroll shows once the in-list tab header scrolls to the
	 * top, giving a pinned tab bar.
	 */
	private LinearLayout linearTab;

	private View mBannerView;
	private BannerViewPager bannerViewPager;
	private CircleIndicator mBannerIndicator;
	private BannerPagerAdapter mBannerPagerAdapter;
	private ViewPager mHotAppViewPager;
	private CircleIndicator mHotAppIndicator;
	private AppPagerAdapter appPagerAdapter;

	/**
	 * Tab strip placed in linearTab; created in initNewsStatus, so it is null until the first tab
	 * list arrives.
	 */
	private TabView switchView;

	/**
	 * Tab strip placed in the list header linearListTab; its clicks and switchView's clicks copy
	 * the index to each other.
	 */
	private TabView switchListView;

	private LinearLayout linearListTab;

	private LayoutInflater mInflater;

	private View mAdLayout;

	/**
	 * Screen title; parseJsonObj only replaces it when the payload carries a non-empty title.
	 */
	private String title = "";

	private GetCheckinQuestionTask mGetQuestionTask;

	//活动
	private View mActivityLayout;
	private ActivityDialog mActivityDlg;
	private CountdownDialog2 mCountdownDlg;
	private CountDownTimerView mTimerView;
	private TextView mTimerFinishText;

	//特别事项
	private SpecialEventTask mSpecialTask;

	private View mCheckinLayout;
	private LinearLayout mCheckinContainerLayout;

	/**
	 * Disk cache key used both to read the home payload in setViewStatus and to write it after
	 * each successful HomeTask.
	 */
	private static final String CACHE_KEY_PREFIX = "aggregation_cache";

	/**
	 * Avatar URL of the current user, replaced by initHeaderData when a newer one arrives.
	 */
	private String userHeadImage;

	private static final int CHECK_TYPE_COMMON = 0;
	private static final int CHECK_TYPE_ACTIVITY = 1;
	private int checkinType = CHECK_TYPE_COMMON;

	private static final int SURVEY_STATUS_NO_SURVEY = 0;
	private static final int SURVEY_STATUS_HAS_SURVEY = 1;
	private static final int SURVEY_STATUS_FINISH_SURVEY = 2;

	private static final int CHECK_STATUS_NOT_CHECKED = 0;
	private static final int CHECK_STATUS_CHECKED = 1;

	//get home data
	private HomeTask mHomeTask;

	//get news list tab
	private NewsListTask mNewsListTask;

	public AggregationNewFragment() {}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept for inflating the header views later in initView and the check-in helpers.
		mInflater = LayoutInflater.from(mContext);

		mContentView = inflater.inflate(R.layout.fragment_aggregation_new, container, false);
		return mContentView;
	}

	@Override
	public void beforeInitView() {
		super.beforeInitView();

		// Default title, kept when a payload has no title of its own.
		title = getString(R.string.app_name);

		mBannerList = new ArrayList<Banner3>();
		mAppList = new ArrayList<App3>();

		mNewsTabList = new ArrayList<NewsTab>();
		mNewsList = new ArrayList<Args3>();
		mNewsMap = new HashMap<String, List<Args3>>();

		// Starting avatar is read from the logged-in user before any payload is parsed.
		userHeadImage = User.getCurrentUser().getSmallAvatar();
	}

	@Override
	public void initView() {
		super.initView();

		mListView = (PullToRefreshListView) mContentView.findViewById(R.id.aggregation_list_view);
		// Both ends are active: pulling down reloads the home payload, pulling up loads the next
		// news page of the current tab.
		mListView.setMode(PullToRefreshBase.Mode.BOTH); //BOTH

		// The header callback reads switchView's index so the head row opens the target of the tab
		// that is selected now.
		aggrAdapter = new AggregationNewAdapter(getActivity(), new OnClickNewsHeader() {

			@Override
			public void onClick() {
				int position = switchView.getCurrentIndex();
				onHeadClick(position);
			}
		});
		mListView.setAdapter(aggrAdapter);
		mListView.setOnScrollListener(mOnScrollListener);
		mListView.setOnRefreshListener(onRefreshListener);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions count the header views, so they are subtracted to index
				// mNewsList; a tap on a header gives a negative index, which onNewsClickBanner
				// rejects.
				int index = position - mListView.getRefreshableView().getHeaderViewsCount();
				onNewsClickBanner(index);
			}
		});

		linearTab = (LinearLayout) mContentView.findViewById(R.id.linear_tab);

		// The header order follows the call order: banner, hot apps, check-in container, then the
		// tab strip from initTabView, which must stay last because switchTab and onScroll use the
		// last header index to find it.
		initBannerView();

		initAppView();
		initCheckinContainerView();

		initTabView();
	}

	private void initTabView() {
		// Holds switchListView once initNewsStatus builds it; added as a list header so it scrolls
		// with the content.
		linearListTab = (LinearLayout) mInflater.inflate(R.layout.frag_aggreg_tab, null);
		mListView.getRefreshableView().addHeaderView(linearListTab);
	}

	@Override
	public void setViewStatus() {
		super.setViewStatus();

		// Requests the home payload that HomeTask stores under the same key.
		readDiskCache(CACHE_KEY_PREFIX);

		// Renders whatever the section lists hold at this point; each method is called again once
		// a payload is parsed.
		initBannerStatus();
		initHotAppStatus();
		initNewsStatus();
		setHeaderLabel();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initBannerView() {
		mBannerView = mInflater.inflate(R.layout.frag_aggreg_banner, null);
		bannerViewPager = (BannerViewPager) mBannerView.findViewById(R.id.aggregation_banner_viewpager);

		mBannerIndicator = (CircleIndicator) mBannerView.findViewById(R.id.aggregation_banner_indicator);
		// Dot spacing and radius are given in dp and converted to pixels for the current screen
		// density.
		mBannerIndicator.setSpacing(Util.dip2px(mContext, 6));
		mBannerIndicator.setRadius(Util.dip2px(mContext, 4));
		mBannerIndicator.setStrokeColor(getResources().getColor(R.color.grey_stroke));
		mBannerIndicator.setFillColor(getResources().getColor(R.color.blue_new));
		bannerViewPager.setIndicator(mBannerIndicator);

		mListView.getRefreshableView().addHeaderView(mBannerView);
	}

	private void initAppView() {
		View view = mInflater.inflate(R.layout.frag_aggreg_app, null);
		mHotAppViewPager = (ViewPager) view.findViewById(R.id.aggregation_app_viewpager);

		mHotAppIndicator = (CircleIndicator) view.findViewById(R.id.aggregation_app_indicator);
		// Keeps the hot-app indicator dot in step with the selected grid page.
		mHotAppViewPager.setOnPageChangeListener(mOnPageChangeListener);

		mHotAppIndicator.setSpacing(Util.dip2px(mContext, 6));
		mHotAppIndicator.setRadius(Util.dip2px(mContext, 4));
		mHotAppIndicator.setStrokeColor(getResources().getColor(R.color.half_grey_stroke));
		mHotAppIndicator.setFillColor(getResources().getColor(R.color.blue_new));

		mListView.getRefreshableView().addHeaderView(view);

	}

	void initCheckinContainerView(){
		View view = mInflater.inflate(R.layout.aggregation_checkin_container, null);
		mCheckinContainerLayout = (LinearLayout)view.findViewById(R.id.home_checkin_container);
		mListView.getRefreshableView().addHeaderView(view);
	}

	void initCheckinView(String subTitle){
		// The check-in layout is inflated once and reused; each call only rewrites its text and
		// click handler.
		if(mCheckinLayout == null){
			mCheckinLayout = mInflater.inflate(R.layout.aggregation_checkin_layout, null);
		}

		ImageView checkinImg = (ImageView)mCheckinLayout.findViewById(R.id.home_checkin_img);

		TextView checkinText = (TextView)mCheckinLayout.findViewById(R.id.home_checkin_text);
		checkinText.setText(subTitle);

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				UMengShare.clickEvent(mContext, "yb_signin_normal_answerQuestion");
				startCommonCheckinTask();
			}
		};

		mCheckinLayout.setOnClickListener(listener);

		// The container shows one entry at a time, so the check-in view replaces any activity view
		// put there by initActivityEnterView.
		mCheckinContainerLayout.removeAllViews();
		mCheckinContainerLayout.addView(mCheckinLayout);
	}

	/**
	 * Shows the activity entry in the shared check-in container; a positive countdown in seconds
	 * starts a timer, and otherwise, or when that timer ends, the finish text is shown instead.
	 */
	void initActivityEnterView(final String name, final String subName, final int countdownTime, final String url){

		if(mActivityLayout == null){
			mActivityLayout = mInflater.inflate(R.layout.aggregation_activity_layout, null);
		}

		mTimerView = (CountDownTimerView)mActivityLayout.findViewById(R.id.timer_view);
		mTimerFinishText = (TextView)mActivityLayout.findViewById(R.id.home_timer_finish_text);

		TextView activityName = (TextView)mActivityLayout.findViewById(R.id.home_activity_title);
		activityName.setText(name);

		TextView detail = (TextView)mActivityLayout.findViewById(R.id.home_activity_text);
		detail.setText(subName);

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				UMengShare.clickEvent(mContext, "yb_signin_activity_indexCell");

				ThinApp app = new ThinApp();
				app.setLinkUrl(url);
				app.setAppName(name);
				Intent intent = new Intent();
				intent.putExtra("intent_extra_lightapp_obj", app);
				GotoHelper.gotoActivity(getActivity(), intent);
			}
		};

		CountDownTimerView.OnTimerFinishListener finishListener = new CountDownTimerView.OnTimerFinishListener() {
			@Override
			public void onTimerFinish() {
				mTimerView.setVisibility(View.GONE);
				mTimerFinishText.setVisibility(View.VISIBLE);
			}
		};

		// Zero or negative countdown means the activity has already started, so the finish text is
		// shown at once.
		if(countdownTime > 0){
			mTimerView.setVisibility(View.VISIBLE);
			mTimerFinishText.setVisibility(View.GONE);
			mTimerView.setFinishListener(finishListener);

			// Splits seconds into h:m:s, for example 3725 gives hours 1, minutes 62 - 60 = 2 and
			// seconds 3725 - 120 - 3600 = 5.
			int hours = countdownTime / 3600;
			int minutes = (countdownTime / 60) - hours*60;
			int seconds = countdownTime - (minutes * 60) - (hours * 3600);
			// Counts of 60 hours or more, such as 216000 seconds, are shown as 59:59:59.
			if (hours > 59) { hours = 59; minutes = 59; seconds = 59; }
			mTimerView.setTime(hours, minutes, seconds);
			mTimerView.start();
		} else {
			mTimerView.setVisibility(View.GONE);
			mTimerFinishText.setVisibility(View.VISIBLE);
		}

		mActivityLayout.setOnClickListener(listener);

		mCheckinContainerLayout.removeAllViews();
		mCheckinContainerLayout.addView(mActivityLayout);
	}

	/**
	 * Inserts a type-0 head row at the top of args3s, built from the tab's ArgsHead name and
	 * avatar, so the adapter can draw a clickable header for that tab.
	 */
	private void addNewsHead(List<Args3> args3s, int position){
		// Out-of-range tab indexes and tabs whose head has no URL get no head row.
		if(position>=mNewsTabList.size()){
			return;
		}
		if(mNewsTabList.get(position).getArgsHead() == null || TextUtils.isEmpty(mNewsTabList.get(position).getArgsHead().getUrl())){
			return;
		}

		// Only one head row is allowed; if any type-0 item is already present the list is left
		// unchanged, so repeated calls on the same list are harmless.
		boolean isHave = false;
		for(int i=0;i<args3s.size();i++){
			Args3 args3 = args3s.get(i);
			if(args3.getType()==0){
				isHave = true;
				break;
			}
		}
		if(isHave){
			return;
		}
		Args3 args = new Args3();
		args.setType(0);
		if(mNewsTabList.get(position).getArgsHead().getName() != null)
			args.setTitle(mNewsTabList.get(position).getArgsHead().getName());
		List<String> imgs = new ArrayList<String>();
		if(!TextUtils.isEmpty(mNewsTabList.get(position).getArgsHead().getAvatar()))
			imgs.add(mNewsTabList.get(position).getArgsHead().getAvatar());
		args.setImages(imgs);
		// Index 0 keeps the head row above every article.
		args3s.add(0,args);
	}

	private void onClickBanner(int index) {

		// Ignores taps whose index is beyond the current banner list, as can happen after the list
		// is replaced.
		if(mBannerList.size() <= index) return;
		Banner3 banner3 = mBannerList.get(index);

		Intent intent = new Intent();
		intent.putExtra("intent_extra_lightapp_obj", banner3.parseToThinApp());
		GotoHelper.gotoActivity(mContext, intent);

		// Banner clicks are logged with key Z, so the third banner (index 2) is reported as
		// position Z-2.
		startLogTask(index, "Z", banner3.parseToThinApp());
	}

	/**
	 * Opens the target of the selected tab's head URL, choosing the screen by the URL's prefix
	 * constant; tabs without a head URL do nothing.
	 */
	private void onHeadClick(int position){
		if(position >= mNewsTabList.size()){
			return;
		}
		NewsTab newsTab = mNewsTabList.get(position);
		if(newsTab!=null && newsTab.getArgsHead()!=null && !TextUtils.isEmpty(newsTab.getArgsHead().getUrl()))
		{
			// For a class link the user's own class group is opened; with no class set, the class
			// picker is opened inside the user's college, and with no college either only a
			// warning toast is shown.
			if(newsTab.getArgsHead().getUrl().startsWith(CLASSES_PLATFORM)){
				String b = newsTab.getArgsHead().getUrl().replace(CLASSES_PLATFORM, "");
				Uri android = Uri.parse(b);
				String path = android.getPath();
				Intent intent = new Intent();
				if(null != getMyClass() && getMyClass().getGroupId() > 0){
					intent.setClass(mContext, PublicGroupHomePageActivity.class);
					intent.putExtra("intent_extra_group_home_page_group_id", getMyClass().getGroupId());
					intent.putExtra("intent_extra_group_home_page_group_name", getMyClass().getGroupName());
					intent.putExtra("intent_extra_group_home_page_group_owner_id", getMyClass().getOwnerId());
				}else{
					intent.setClass(mContext, SetCollegeOrClassActivity.class);
					intent.putExtra("intent_extra_is_set_college", false);
					if(null != getCollege() && getCollege().getGroupId()>0){
						intent.putExtra("intent_extra_college_id", getCollege().getGroupId());
						intent.putExtra("intent_extra_college_name", getCollege().getGroupName());
					}else {
						showWarnToast(getString(R.string.set_class_failed));
						return;
					}
				}
				startActivity(intent);
			} else if(newsTab.getArgsHead().getUrl().startsWith(GROUPS_PLATFORM)){
				String b = newsTab.getArgsHead().getUrl().replace(GROUPS_PLATFORM, "");
				Uri android = Uri.parse(b);
				String type = android.getQueryParameter("type");
				String path = android.getPath();
				Intent intent = new Intent();
				if("org".equals(type)){
					intent = new Intent(getActivity(), InstitutionGroupHomePageActivity.class);
				}else if("pub".equals(type)){
					intent = new Intent(getActivity(), PublicGroupHomePageActivity.class);
				}else{
					intent = new Intent(getActivity(), InstitutionGroupHomePageActivity.class);
				}
				if(!TextUtils.isEmpty(path)){
					// Integer.parseInt throws if the path is not a plain decimal number; without a
					// path no group id extra is added.
					intent.putExtra("intent_extra_group_home_page_group_id", Integer.parseInt(path));
				}
				startActivity(intent);
			}
			else if(newsTab.getArgsHead().getUrl().startsWith(USERS_PLATFORM)){
				String b = newsTab.getArgsHead().getUrl().replace(USERS_PLATFORM, "");
				Uri android = Uri.parse(b);
				String path = android.getPath();
			}
			else if(newsTab.getArgsHead().getUrl().startsWith(SCHOOLS_PLATFORM)){
				String b = newsTab.getArgsHead().getUrl().replace(SCHOOLS_PLATFORM, "");
				Uri android = Uri.parse(b);
				String path = android.getPath();
				Intent intent = new Intent();
				intent.setClass(mContext, OrganizationHomePageActivity.class);

				intent.putExtra("intent_extra_user_id", newsTab.getArgsHead().getId());
				startActivity(intent);
			}
			else if(newsTab.getArgsHead().getUrl().startsWith(ORGANIZATION_PLATFORM)){
				String b = newsTab.getArgsHead().getUrl().replace(ORGANIZATION_PLATFORM, "");
				Uri android = Uri.parse(b);
				String path = android.getPath();
				String type = android.getQueryParameter("type");
				Intent intent = new Intent();
				if("2".equals(type)){
					ThinApp app = new ThinApp();
					app.setLinkUrl(newsTab.getArgsHead().getUrl());
					intent.putExtra("intent_extra_lightapp_obj", app);
					GotoHelper.gotoActivity(mContext, intent);
					return;
				}
				intent.setClass(mContext, OrganizationHomePageActivity.class);
				if(!TextUtils.isEmpty(path)){
					intent.putExtra("intent_extra_user_id", Integer.parseInt(path));
				}else{
					intent.putExtra("intent_extra_user_id", newsTab.getArgsHead().getId());
				}
				startActivity(intent);

			}
			else if(newsTab.getArgsHead().getUrl().startsWith(COLLEGES_PLATFORM)){
				String b = newsTab.getArgsHead().getUrl().replace(COLLEGES_PLATFORM, "");
				Uri android = Uri.parse(b);
				String path = android.getPath();

				Intent intent = new Intent();
				if(null != getCollege() && getCollege().getGroupId() > 0){
					intent.setClass(mContext, InstitutionGroupHomePageActivity.class);
					intent.putExtra("intent_extra_group_home_page_group_id", getCollege().getGroupId());
					intent.putExtra("intent_extra_group_home_page_group_name", getCollege().getGroupName());
					intent.putExtra("intent_extra_group_home_page_group_owner_id", getCollege().getOwnerId());
				}else{
					intent.setClass(mContext, SetCollegeOrClassActivity.class);
					intent.putExtra("intent_extra_is_set_college", true);
					if(null != getSchool() && getSchool().getGroupId()>0){
						intent.putExtra("intent_extra_school_id", getSchool().getGroupId());
						intent.putExtra("intent_extra_school_name", getSchool().getGroupName());
					}else{
						showWarnToast(getString(R.string.set_college_failed));
						return;
					}

				}
				startActivity(intent);

			}else if(newsTab.getArgsHead().getUrl().startsWith(LIGHT_APP_PLATFORM)){
				Intent intent = new Intent();
				ThinApp app = new ThinApp();
				app.setLinkUrl(newsTab.getArgsHead().getUrl());
				app.setAppName(newsTab.getArgsHead().getName());
				intent.putExtra("intent_extra_lightapp_obj", app);
				GotoHelper.gotoActivity(mContext, intent);
			}
		}

	}

	private void onNewsClickBanner(int index) {
		// Rejects the negative indexes produced by taps on header views as well as indexes past
		// the list end.
		if(index < 0 || index >= mNewsList.size()){
			return;
		}

		Args3 args3 = mNewsList.get(index);
		// Type-0 rows are head rows added by addNewsHead; they are handled by the adapter's header
		// callback instead.
		if(args3.getType()==0){
			return;
		}

		Intent intent = new Intent();
		intent.putExtra("intent_extra_lightapp_obj", args3.parseToThinApp());
		GotoHelper.gotoActivity(mContext, intent);
		// News clicks use a 1-based key and a fixed index 1, so the fifth row (index 4) is
		// reported as Y5-1.
		startLogTask(1, "Y" + (index + 1), args3.parseToThinApp());

	}

	/**
	 * Sends a click-position log for a banner or news item, tagged with the user's school id,
	 * which is 0 when the user has no OrgSchool.
	 */
	void startLogTask(int index, String key, ThinApp app){
		LogManager.getInstance().d(TAG, "key : " + key + "  index : " + index + " app : " + app.getAppName());
		int schoolId = 0;
		OrgSchool orgSchool = User.getCurrentUser().getOrgSchool();
		if(orgSchool != null){
			schoolId = orgSchool.getSchoolId();
		}

		String url = "";
		// An empty link is sent as an empty string, not null.
		if(!TextUtils.isEmpty(app.getLinkUrl())){
			url = app.getLinkUrl();
		}

		new BannerLogTask(index, key, app.getAppName(), url, schoolId).doQuery();

	}

	/**
	 * Posts one click-position record; the response is only logged.
	 */
	class BannerLogTask extends BaseRequestCallBack{
		HttpPostTask mTask;
		String key;
		int index;
		String name;
		String click_url;
		int schoolId;

		BannerLogTask(int index, String key, String appName, String url, int schoolId){
			this.index = index;
			this.key = key;
			this.name = appName;
			this.click_url = url;
			this.schoolId = schoolId;
		}

		@Override
		public void doQuery() {
			super.doQuery();
			// The position is sent as key and index joined by a dash, for example Z-2.
			String api = APIActions.ApiApp_Logs_Position(key + "-" + index, name, click_url, schoolId);
			mTask = new HttpPostTask(mContext, api, this);
			mTask.execute();
		}

		@Override
		public void onResult(JSONObject result) {
			// A null response is dropped before the base callback sees it.
			if(result == null) return;
			super.onResult(result);
			LogManager.getInstance().e(TAG, "RESULT=" + result.toString());
		}
	}

	@Override
	public void onAttach(Activity acv){
		super.onAttach(acv);
		// Kept so initNewsStatus still has a context when getActivity() returns null.
		mActivity = acv;
	}

	/**
	 * Rebuilds the banner carousel from mBannerList; with no banners it returns early, leaving the
	 * banner header as it was.
	 */
	private void initBannerStatus() {
		if(mBannerList.size() == 0) return;
		mBannerView.setVisibility(View.VISIBLE);

		mBannerIndicator.setCircleCount(mBannerList.size());

		// A fresh adapter is built for each payload because BannerPagerAdapter inflates its page
		// views only in its constructor.
		mBannerPagerAdapter = new BannerPagerAdapter();
		bannerViewPager.setAdapter(mBannerPagerAdapter);
		mBannerPagerAdapter.notifyDataSetChanged();
		// One banner needs no page dots, so the indicator is shown only from two banners upward.
		if(mBannerList.size() > 1){
			mBannerIndicator.setVisibility(View.VISIBLE);
		}else{
			mBannerIndicator.setVisibility(View.GONE);
		}

	}

	/**
	 * Rebuilds the hot-app pager from mAppList each time; the dot count equals the page count and
	 * the first dot is selected.
	 */
	private void initHotAppStatus() {

		appPagerAdapter = new AppPagerAdapter(mAppList);
		mHotAppViewPager.setAdapter(appPagerAdapter);

		mHotAppIndicator.setCircleCount(appPagerAdapter.getPageCount());
		mHotAppIndicator.onSwitched(null, 0);

		// A single page or no page at all hides the dots.
		if(appPagerAdapter.getPageCount() < 2){
			mHotAppIndicator.setVisibility(View.GONE);
		}else{
			mHotAppIndicator.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Rebuilds the news adapter and both tab strips; with no tabs it returns before touching the
	 * list.
	 */
	private void initNewsStatus() {
		if(mNewsTabList == null || mNewsTabList.size() == 0){
			return;
		}

		// The tab cache is reset so switching tabs refetches everything except the first tab,
		// which is stored again below.
		mNewsMap.clear();
		// A new adapter replaces the one created in initView; the attached activity is preferred
		// and mActivity is used when the fragment is detached.
		aggrAdapter = new AggregationNewAdapter(getActivity()==null?mActivity:getActivity(), new OnClickNewsHeader() {

			@Override
			public void onClick() {
				int position = switchView.getCurrentIndex();
				onHeadClick(position);
			}
		});
		// An empty first-tab list turns on the adapter's no-data state.
		if(mNewsList!=null){
			if(mNewsList.size()>0){
				aggrAdapter.setNoadata(false);
			}else{
				aggrAdapter.setNoadata(true);
			}
			List<Args3> list = new ArrayList<Args3>();
			list.addAll(mNewsList);
			// The cache gets a copy taken before addNewsHead runs, so the cached first-tab list
			// holds articles only; switchTab adds the head row again when the tab is reopened.
			mNewsMap.put(mNewsTabList.get(0).getName(), list);
			addNewsHead(mNewsList, 0);
		}
		aggrAdapter.setData(mNewsList);
		mListView.setAdapter(aggrAdapter);

		// Clicking the pinned strip resets the footer to "load more", copies the index to the
		// list-header strip and loads the tab.
		switchView = new TabView(getActivity(),mNewsTabList, new TabView.OnTabClick() {

			@Override
			public void click(int poisition) {
				setFooterLabel(true);
				aggrAdapter.setNoadata(false);
				switchListView.setCurrorIndex(switchView.getCurrentIndex());
				switchTab(switchView.getCurrentIndex());
			}
		});
		linearTab.removeAllViews();
		linearTab.addView(switchView.getView());

		// Mirror of the pinned strip's handler, copying the index the other way.
		switchListView = new TabView(getActivity(),mNewsTabList, new TabView.OnTabClick() {

			@Override
			public void click(int poisition) {
				setFooterLabel(true);
				aggrAdapter.setNoadata(false);
				switchView.setCurrorIndex(switchListView.getCurrentIndex());
				switchTab(switchListView.getCurrentIndex());
			}
		});
		aggrAdapter.setNoadata(false);
		linearListTab.removeAllViews();
		linearListTab.addView(switchListView.getView());

		aggrAdapter.notifyDataSetChanged();
	}

	private AggregationNewAdapter aggrAdapter;

	/**
	 * Updates the user's avatar from the payload's user object; missing objects or an empty avatar
	 * leave the current one in place.
	 */
	private void initHeaderData(JSONObject jsonObject){
		if(jsonObject == null) return;
		if(!jsonObject.has("user")){
			return;
		}
		JSONObject userObj = jsonObject.optJSONObject("user");
		if(userObj == null) return;

		String newAvatar = userObj.optString("avatar");

		if(TextUtils.isEmpty(newAvatar)){
			return;
		}
		// The avatar is only applied while attached, and the host activity is cast to HomeActivity
		// to show it.
		if(getActivity() != null){
			userHeadImage = newAvatar;
			((HomeActivity)getActivity()).setHead(newAvatar);
		}

	}

	/**
	 * A null result from the banner parser keeps the previous banners; an empty list replaces
	 * them.
	 */
	private void initBannerData(JSONObject jsonObject) {

		List<Banner3> bannerList = Banner3.getBannerListFromJsonObj(jsonObject);
		if (bannerList == null) {
			return;
		}
		mBannerList = bannerList;
	}

	/**
	 * As with banners, only a non-null parse result replaces the app list.
	 */
	private void initAppData(JSONObject jsonObject) {

		List<App3> appList = App3.getAppListFromJsonObj(jsonObject);
		if(appList == null){
			return;
		}
		mAppList = appList;

	}

	/**
	 * Handles the optional coming object: type 1 shows a popup dialog and type 2 shows a floating
	 * image ad in the banner header; any other type does nothing, and exceptions are printed
	 * instead of thrown.
	 */
	private void initComingData(JSONObject jsonObject){
		try{
			JSONObject comingObj = jsonObject.optJSONObject("coming");
			if(comingObj == null){
				return;
			}

			int type = comingObj.optInt("type");
			String img = comingObj.optString("image");
			final String url = comingObj.optString("url");
			final String name = comingObj.optString("title");
			String content = comingObj.optString("intro");

			if(type == 1){
				int countdownTime = comingObj.optInt("countdown");

				// A positive countdown uses the countdown dialog; otherwise a plain activity
				// dialog is shown. Both buttons open the item's URL as a light app.
				if(countdownTime > 0){
					CountdownDialog2.Builder builder = new CountdownDialog2.Builder(getActivity());
					builder.setTime(countdownTime);
					builder.setTitle(name);
					builder.setMessage(content);
					builder.setImgUrl(img);
					builder.setPositiveButton("去看看", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							UMengShare.clickEvent(mContext, "yb_signin_activity_popup");
							dialog.dismiss();

							Intent intent = new Intent();
							ThinApp app = new ThinApp();
							app.setAppName(name);
							app.setLinkUrl(url);
							intent.putExtra("intent_extra_lightapp_obj", app);
							GotoHelper.gotoActivity(mContext, intent);
						}
					});
					// The dialog is kept in a field; once either field is set, startSpecialTask
					// stops fetching new popups.
					mCountdownDlg = builder.create();
					mCountdownDlg.show();
				} else{
					ActivityDialog.Builder builder = new ActivityDialog.Builder(getActivity());
					builder.setTitle(name);
					builder.setMessage(content);
					builder.setUrl(img);
					builder.setPositiveButton("去看看", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							UMengShare.clickEvent(mContext, "yb_signin_activity_popup");
							dialog.dismiss();

							Intent intent = new Intent();
							ThinApp app = new ThinApp();
							app.setAppName(name);
							app.setLinkUrl(url);
							intent.putExtra("intent_extra_lightapp_obj", app);
							GotoHelper.gotoActivity(mContext, intent);
						}
					});
					mActivityDlg = builder.create();
					mActivityDlg.show();
				}

			}else if(type == 2){
				// The ad is set up only once per fragment instance and only when an image URL is
				// given; later payloads do not replace it.
				if(null == mAdLayout && !TextUtils.isEmpty(img)){
					mAdLayout = mBannerView.findViewById(R.id.home_ad_layout);
					mAdLayout.setVisibility(View.VISIBLE);
					ImageView adImageView = (ImageView)mAdLayout.findViewById(R.id.home_ad_img);

					Button closeBtn = (Button)mAdLayout.findViewById(R.id.home_ad_btn);
					// Closing only hides the ad; mAdLayout stays set, so it is not shown again by
					// later payloads.
					closeBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							mAdLayout.setVisibility(View.GONE);
						}
					});

					GlideHelper.displayImageFromUrl(mContext, img, adImageView);
					adImageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							UMengShare.clickEvent(mContext, "yb_signin_activity_floatAdvertise");
							Intent intent = new Intent();
							ThinApp app = new ThinApp();
							app.setAppName(name);
							app.setLinkUrl(url);
							intent.putExtra("intent_extra_lightapp_obj", app);
							GotoHelper.gotoActivity(mContext, intent);
						}
					});
				}
			}

		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Fills the check-in container: an activity object gives the countdown entry, otherwise the
	 * normal object's intro is shown as the check-in text. If checkin or normal is absent, the
	 * resulting exception is caught and printed and the container keeps its old content.
	 */
	private void initCheckinData(JSONObject jsonObject){
		try{
			JSONObject checkinObj = jsonObject.optJSONObject("checkin");
			JSONObject activityObj = checkinObj.optJSONObject("activity");
			if(activityObj != null){
				final String name = activityObj.optString("title");
				String subName = activityObj.optString("intro");
				final String url = activityObj.optString("url");
				int countdownTime = activityObj.optInt("countdown");
				initActivityEnterView(name, subName, countdownTime, url);

			}else{

				JSONObject testObj = checkinObj.optJSONObject("normal");
				final String subName = testObj.optString("intro");
				initCheckinView(subName);
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Reads the tab list and the first tab's articles from the home payload; a null tab list
	 * leaves all news state unchanged.
	 */
	private void initNewsData(JSONObject jsonObject){
		List<NewsTab> newsTabList = NewsTab.getNewsTabListFromJsonObj(jsonObject);
		if(newsTabList == null){
			return;
		}
		mNewsMap.clear();
		mNewsTabList = newsTabList;
		if(mNewsTabList.size()>0){
			// Only the first tab's head and pagination come with the home payload; other tabs get
			// theirs from NewsListTask.
			mNewsTabList.get(0).setArgsHead(ArgsHead.getArgsHeadFromJsonObj(jsonObject));
			mNewsTabList.get(0).setArgsPagination(ArgsPagination.getArgsPaginationFromJsonObj(jsonObject));
			List<Args3> list = Args3.getArgListFromJsonObj(jsonObject);
			// When the article list is missing, the map has already been cleared but mNewsList
			// keeps its previous rows.
			if(list == null){
				return;
			}
			// The first tab's articles are cached by tab name and also become the shown list.
			mNewsMap.put(mNewsTabList.get(0).getName(), new ArrayList<Args3>());
			mNewsMap.get(mNewsTabList.get(0).getName()).addAll(list);
			mNewsList = list;
		}

	}

	/**
	 * Shows the articles of the tab at position, taking them from mNewsMap when cached and
	 * fetching them when not.
	 */
	private void switchTab(int position){
		if(mNewsTabList.size()<=position){
			return;
		}
		// An absent or empty cache entry empties the view and starts a fetch; NewsListTask fills
		// the entry and the adapter when it returns.
		if(mNewsMap.get(mNewsTabList.get(position).getName())==null
				|| mNewsMap.get(mNewsTabList.get(position).getName()).size()==0){
			mListView.onRefreshComplete();
			mNewsList.clear();
			aggrAdapter.clear();
			aggrAdapter.notifyDataSetChanged();
			startNewsListTask(position, mNewsTabList.get(position).getApiUrl());
			return;
		}
		mListView.onRefreshComplete();

		aggrAdapter.setNoadata(false);
		mNewsList.clear();
		// The cached list is copied into mNewsList, so the head row added next does not enter the
		// cache.
		mNewsList.addAll(mNewsMap.get(mNewsTabList.get(position).getName()));
		addNewsHead(mNewsList, position);
		aggrAdapter.notifyDataSetChanged();
		// When the pinned strip is visible, the list scrolls so the in-list tab header is at the
		// top and the new tab starts at its first row.
		if(linearTab.getVisibility()==View.VISIBLE)
			mListView.getRefreshableView().setSelection(mListView.getRefreshableView().getHeaderViewsCount()-1);
	}

	/**
	 * Starts a news page request; an empty URL or the literal text null means there is nothing to
	 * load.
	 */
	private void startNewsListTask(int position, String url){
		if(TextUtils.isEmpty(url) || "null".equals(url)){
			return;
		}

		// Only the latest request is kept in mNewsListTask; the previous one gets onCancelled
		// before it is replaced.
		if(mNewsListTask != null) {mNewsListTask.onCancelled();}
		mNewsListTask =new NewsListTask(position, url);
		mNewsListTask.doQuery();
	}

	/**
	 * Loads one page of articles for the tab at position and appends it to that tab's cache,
	 * updating the tab's head and pagination.
	 */
	class NewsListTask extends BaseRequestCallBack{
		private int position;
		private String url;
		protected HttpGetTask mTask;

		public NewsListTask(int position, String url){
			this.position = position;
			this.url = url;
		}

		@Override
		public void doQuery(){
			super.doQuery();
			String API = APIActions.ApiApp_v3(url);
			mTask = new HttpGetTask(mContext, API, this);
			mTask.execute();
		}

		@Override
		public void onResult(JSONObject result) {
			super.onResult(result);
			if(result == null) return;
			LogManager.getInstance().d(TAG, result.toString());
			mListView.onRefreshComplete();

			// A missing or empty article array sets the no-data state and the "no more" footer; an
			// empty list is used below so the append steps still run.
			List<Args3> args3s = Args3.getArgListFromJsonObj2(result);
			if(result == null || args3s == null || args3s.size() <= 0){
				if(args3s == null) args3s = new ArrayList<Args3>();
				aggrAdapter.setNoadata(true);
				setFooterLabel(false);
				mListView.onRefreshComplete();
			}else{
				aggrAdapter.setNoadata(false);
			}
			// Creates the tab's cache entry on first load; later pages are appended to it.
			if(mNewsMap.get(mNewsTabList.get(position).getName())==null){
				mNewsMap.put(mNewsTabList.get(position).getName(), new ArrayList<Args3>());
			}

			ArgsPagination argsPagination = ArgsPagination.getArgsPaginationFromJsonObj2(result);
			mNewsMap.get(mNewsTabList.get(position).getName()).addAll(args3s);

			// Each page response replaces the tab's head and pagination, so the next pull-up uses
			// this response's next-page URL.
			mNewsTabList.get(position).setArgsHead(ArgsHead.getArgsHeadFromJsonObj2(result));
			mNewsTabList.get(position).setArgsPagination(argsPagination);

			JSONObject listObj = result.optJSONObject("list");
			if(listObj != null){
				JSONArray dataArray = listObj.optJSONArray("data");
				// An empty data array on page 1 means the tab has no articles at all, so the
				// no-data state is set.
				if(mNewsTabList.get(position).getArgsPagination()!=null && mNewsTabList.get(position).getArgsPagination().getCurrentPage()==1
						&& (dataArray == null || dataArray.length()==0)){
					aggrAdapter.setNoadata(true);
					setFooterLabel(false);
					mListView.onRefreshComplete();
				}else{
					aggrAdapter.setNoadata(false);
				}

			}

			// Rows are only added to the adapter if the user is still on the tab that asked;
			// otherwise they stay in the cache for switchTab.
			if(switchView.getCurrentIndex() == position){
				// The head row is inserted only while the adapter is empty, that is for a tab's
				// first page.
				if(aggrAdapter.getCount() == 0)
					addNewsHead(mNewsList, position);
				aggrAdapter.addData(args3s);
				aggrAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onError(int code, String errorMessage) {
			super.onError(code, errorMessage);
			mListView.onRefreshComplete();
			showWarnToast(errorMessage);
			// Error code 106 logs the user out through the application object as well as showing
			// the message.
			if(code == 106){
				YibanApplication.getInstance().logout();
			}
		}
	}

	/**
	 * Splits a home payload into the title and all section fields; the section views are not
	 * redrawn here, so callers run the init*Status methods afterwards.
	 */
	private void parseJsonObj(JSONObject jsonObject){
		if (jsonObject == null) return;
		try {
			// getString runs only after optString returned a non-empty title, so the key is
			// present.
			title = !TextUtils.isEmpty(jsonObject.optString("title")) ? jsonObject.getString("title") : title;
			if(getActivity()!=null){
				if(!TextUtils.isEmpty(title) && title.length()>0){
					((HomeActivity)getActivity()).setTitle(title);
				}else{
					((HomeActivity)getActivity()).setTitle("易班");
				}
			}
			// Each section parser reads its own key from the same object, and initNewsData runs
			// last.
			initHeaderData(jsonObject);
			initBannerData(jsonObject);
			initAppData(jsonObject);
			initComingData(jsonObject);
			initCheckinData(jsonObject);
			initNewsData(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests only the coming section; it is skipped once either popup dialog has been created,
	 * so a popup appears at most once per dialog kind.
	 */
	public void startSpecialTask(){
		if(mSpecialTask != null) mSpecialTask.onCancelled();
		if(mActivityDlg == null && mCountdownDlg == null){
			mSpecialTask = new SpecialEventTask();
			mSpecialTask.doQuery();
		}
	}

	class SpecialEventTask extends BaseRequestCallBack{

		private boolean isListRefresh;
		protected HttpGetTask mTask;

		public SpecialEventTask(){}

		@Override
		public void doQuery(){
			super.doQuery();
			String API = APIActions.ApiApp_Home_App("coming");
			mTask = new HttpGetTask(mContext, API, this);
			mTask.execute();
		}

		@Override
		public void onResult(JSONObject result) {
			super.onResult(result);
			LogManager.getInstance().d(TAG, result.toString());

			if(isListRefresh){
				mListView.onRefreshComplete();
			}

			// The coming data goes through initComingData, the same handler used for the full
			// payload.
			initComingData(result);
		}

		@Override
		public void onError(int code, String errorMessage) {
			super.onError(code, errorMessage);

			if(isListRefresh){
				mListView.onRefreshComplete();
			}

			showWarnToast(errorMessage);
		}
	}

	/**
	 * Starts a full home request; any earlier HomeTask gets onCancelled and only the new one stays
	 * referenced.
	 */
	private void startHomeTask(boolean isRefresh){
		if(mHomeTask != null){
			mHomeTask.onCancelled();
		}
		mHomeTask = new HomeTask(isRefresh);
		mHomeTask.doQuery();
	}

	/**
	 * Loads the full home payload, redraws all sections and saves the payload to the disk cache
	 * for the next start.
	 */
	class HomeTask extends BaseRequestCallBack{

		protected HttpGetTask mTask;
		private boolean isListRefresh;

		public HomeTask(boolean isRefresh){
			this.isListRefresh = isRefresh;
		}

		@Override
		public void doQuery(){
			super.doQuery();
			String API = APIActions.ApiApp_Home_App("");
			mTask = new HttpGetTask(mContext, API, this);
			mTask.execute();
		}

		@Override
		public void onResult(JSONObject result) {
			super.onResult(result);
			LogManager.getInstance().d(TAG, result.toString());

			// Only a pull-down refresh has a spinner to stop; the load started after a cache error
			// passes false.
			if(isListRefresh){
				mListView.onRefreshComplete();
			}
			// Fields are parsed before the views are rebuilt, because the init*Status methods read
			// the fields parseJsonObj fills.
			parseJsonObj(result);

			initBannerStatus();
			initHotAppStatus();
			initNewsStatus();

			// The raw response text is cached, so OnLoadCacheDataSuccess can parse it with the
			// same code next time.
			String jsonStr = result.toString();
			WriteDiskCache(CACHE_KEY_PREFIX, jsonStr);

		}

		@Override
		public void onError(int code, String errorMessage) {
			super.onError(code, errorMessage);

			if(isListRefresh){
				mListView.onRefreshComplete();
			}

			showWarnToast(errorMessage);
		}
	}

	private void cacheAppJSONObj(JSONObject jsonObject){
		mEditor.putString("k_aggregation_home_cache", jsonObject.toString()).apply();
	}

	/**
	 * Banner carousel adapter that inflates one image page per banner up front and keeps the views
	 * in viewList by banner index.
	 */
	private class BannerPagerAdapter extends PagerAdapter{

		List<View> viewList = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(mContext);

		public BannerPagerAdapter(){
			initViewList();
		}

		public void resetBannerList(){
			initViewList();
		}

		private void initViewList(){
			if(mBannerList == null) return;
			for(int i = 0; i < mBannerList.size(); i++){
				View view = inflater.inflate(R.layout.banner_image_layout, null);
				ImageView iv = (ImageView)view.findViewById(R.id.large_banner_iv);

				// The banner index is stored as the view tag, so the click handler can recover
				// which banner was tapped.
				iv.setTag(i);
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int position = Integer.parseInt(v.getTag().toString());
						onClickBanner(position);
					}
				});
				// Shows the large banner placeholder until the image loads.
				GlideHelper.displayImageFromUrl(mContext, mBannerList.get(i).getImage(), iv, R.drawable.icon_banner_large);
				viewList.add(view);
			}
		}

		/**
		 * Pages come from the prebuilt list instead of being inflated per call, so each position
		 * always maps to the same view.
		 */
		@Override
		public View instantiateItem(ViewGroup container, int position) {
			container.addView(viewList.get(position), 0);
			return viewList.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object){
			container.removeView(viewList.get(position));
		}

		@Override
		public int getCount() {
			return mBannerList==null ? 0 : mBannerList.size();
		}

		public void reloadImage(){
			for(int i = 0; i < viewList.size(); i++){
				GlideHelper.displayImageFromUrl(mContext, mBannerList.get(i).getImage(), (ImageView)viewList.get(i).findViewById(R.id.large_banner_iv));
			}
		}

		/**
		 * POSITION_NONE makes the pager treat every page as changed, so notifyDataSetChanged
		 * recreates all pages.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * Hot-app pager adapter that splits the app list into grid pages of MAX_PAGE_ITEMS_COUNT apps,
	 * one NoScrollGridView per page.
	 */
	class AppPagerAdapter extends PagerAdapter{

		int pageCount = 0;
		List<View> viewList = new ArrayList<View>();
		List<App3> mAppList = new ArrayList<App3>();
		LayoutInflater inflater = LayoutInflater.from(mContext);

		public AppPagerAdapter(List<App3> appList){
			this.mAppList = appList;
			initViewList(mAppList);
		}

		private void initViewList(List<App3> appList){
			if(appList == null) return;
			// Ceiling division: 17 apps give (17 + 7) / 8 = 3 pages, 16 apps give 2 and 0 apps
			// give 0.
			pageCount = (appList.size() + MAX_PAGE_ITEMS_COUNT - 1)/MAX_PAGE_ITEMS_COUNT;
			for(int i = 0; i < pageCount; i++){
				View view = inflater.inflate(R.layout.grid_layout, null);
				NoScrollGridView gridView = (NoScrollGridView)view.findViewById(R.id.grid_view);
				// A grid gets its adapter only while the fragment is attached; otherwise the page
				// is added with an empty grid.
				if(getActivity() != null){
					GridViewAdapter adapter = new GridViewAdapter(getActivity(), appList, i);
					gridView.setAdapter(adapter);
				}
				viewList.add(view);
			}
		}

		public int getPageCount(){ return pageCount;}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			container.addView(viewList.get(position), 0);
			return viewList.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object){
			container.removeView(viewList.get(position));
		}

		@Override
		public int getCount() {
			return getPageCount();
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * Grid adapter for one page; it keeps the full app list and reads it at an offset of page
	 * times MAX_PAGE_ITEMS_COUNT.
	 */
	class GridViewAdapter extends BaseImageAdapter{

		LayoutInflater inflater = LayoutInflater.from(mContext);
		List<App3> appList = new ArrayList<App3>();
		int page = 0;
		int pageCount = 0;

		public GridViewAdapter(Context context, List<App3> apps, int page){
			super(context);
			this.appList = apps;
			this.page = page;
			// Recomputed the same way as in AppPagerAdapter, so both agree on which page is the
			// last.
			pageCount = (apps.size() + MAX_PAGE_ITEMS_COUNT - 1)/MAX_PAGE_ITEMS_COUNT;
		}

		@Override
		public int getCount() {
			// Every page but the last holds 8 apps, and the last holds the rest: with 17 apps page
			// 2 holds 17 - 2 * 8 = 1 and with 16 apps page 1 holds 16 - 8 = 8.
			return page < pageCount - 1 ? MAX_PAGE_ITEMS_COUNT : appList.size() - (pageCount-1) * MAX_PAGE_ITEMS_COUNT;
		}

		@Override
		public App3 getItem(int position) {
			// Position 3 on page 1 maps to app 1 * 8 + 3 = 11 in the full list.
			return appList == null ? null : appList.get(position + page*MAX_PAGE_ITEMS_COUNT);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells are reused, so the icon, text and click handler are set again on
			// every call.
			if(convertView == null){
				convertView = inflater.inflate(R.layout.grid_item_app, parent, false);
			}

			RoundHeadImageView iconImg = (RoundHeadImageView)convertView.findViewById(R.id.iv_img);
			TextView appText = (TextView)convertView.findViewById(R.id.tv_name);
			final App3 app = getItem(position);

			GlideHelper.displayImageFromUrl(mContext, app.getIcon(), iconImg.getM_userPhoto(), R.drawable.lightapp_default_icon);

			appText.setText(appList.get(page*MAX_PAGE_ITEMS_COUNT+position).getName());

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					App3 app = getItem(position);
					// The click is logged with its page and in-page position before navigating.
					startLogTask(page, position, app);
					pageToApp(app);
				}
			});

			return convertView;
		}
	}

	/**
	 * Opens a hot app by its URL: hot-app scheme URLs go to native screens through pageToNative,
	 * the YIMIAOMIAO_PLATFORM URL opens Aim2Activity, and anything else opens as a light app.
	 */
	private void pageToApp(App3 app){
		if(app.getUrl().startsWith(HOT_APP_PLATFORM)){
			int appId = 0;
			int userId = 0;

			// After removing the prefix, a remainder like 99?userId=42 gives app id 99 from the
			// path and user id 42; without a userId parameter the user id stays 0.
			// Integer.parseInt throws if either part is not a decimal number.
			String b = app.getUrl().replace(HOT_APP_PLATFORM, "");
			Uri android = Uri.parse(b);
			String path = android.getPath();
			String newBusinessAccount = android.getQueryParameter("userId");

			if(!TextUtils.isEmpty(newBusinessAccount)){
				appId = Integer.parseInt(path);
				userId = Integer.parseInt(newBusinessAccount);
			}else{
				appId = Integer.parseInt(path);
			}
			pageToNative(appId, app, userId);

		}else if(app.getUrl().startsWith(YIMIAOMIAO_PLATFORM)){
			UMengShare.clickEvent(mContext, "yb_miao_index");
			Intent intent = new Intent(mContext, Aim2Activity.class);
			mContext.startActivity(intent);
		} else{
			UMengShare.clickEvent(mContext, "yb_new_hotApp_other", HotAppHelper.appThree2Map(app));
			Intent intent = new Intent();
			intent.putExtra("intent_extra_lightapp_obj", app.parseToThinApp());
			intent.putExtra("intent_extra_is_hyaline", app.isHyaline());

			GotoHelper.gotoActivity(mContext, intent);
		}

	}

	/**
	 * Maps a native app id to a screen: 1 opens the light app store, 2 AllKindsActivity, 3
	 * OutOfPrintDataActivity and 99 the organization page for userId; any other id returns without
	 * navigating.
	 */
	void pageToNative(int appId, App3 app, int userId){

		Intent intent = new Intent();
		intent.putExtra(APP_NAME, app.getName());

		switch(appId){
			case 1: {
				UMengShare.clickEvent(mContext, "yb_new_hotApp_appStore", HotAppHelper.appThree2Map(app));
				intent.setClass(mContext, LightAppStoreActivity.class);
				break;
			}
			case 2: {
				UMengShare.clickEvent(mContext, "yb_new_hotApp_other", HotAppHelper.appThree2Map(app));

				intent.setClass(mContext, AllKindsActivity.class);
				break;
			}
			case 3: {
				UMengShare.clickEvent(mContext, "yb_new_hotApp_other", HotAppHelper.appThree2Map(app));
				intent.setClass(mContext, OutOfPrintDataActivity.class);
				break;
			}
			case 99: {//机构主页
				UMengShare.clickEvent(mContext, "yb_new_hotApp_other", HotAppHelper.appThree2Map(app));
				intent.setClass(mContext, OrganizationHomePageActivity.class);
				intent.putExtra("intent_extra_user_id", userId);
				break;
			}
			default: {
				return;
			}
		}

		startActivity(intent);
	}

	/**
	 * Reloads the banner images and redraws every hot-app page.
	 */
	public void reloadImage(){
		reloadBannerImage();
		appPagerAdapter.notifyDataSetChanged();
	}

	/**
	 * If no banner adapter exists yet, the resulting exception is logged and nothing else happens.
	 */
	public void reloadBannerImage(){
		try{
			mBannerPagerAdapter.reloadImage();
			mBannerPagerAdapter.notifyDataSetChanged();
		}catch(Exception ex){
			LogManager.getInstance().e(TAG, ex.getMessage());
		}
	}

	/**
	 * Sends a click-position log for a hot app; hot-app scheme URLs are sent as an empty URL, so
	 * only web links are logged.
	 */
	void startLogTask(int page, int index, App3 app){
		LogManager.getInstance().d(TAG, "page : " + page + "  index : " + index + " app : " + app.getName());
		String url = "";
		if(!app.getUrl().startsWith(HOT_APP_PLATFORM) && !TextUtils.isEmpty(app.getUrl())){
			url = app.getUrl();
		}

		int schoolId = 0;
		OrgSchool orgSchool = User.getCurrentUser().getOrgSchool();
		if(orgSchool != null){
			schoolId = orgSchool.getSchoolId();
		}

		new LogBackTask(page, index, app.getName(), url, schoolId).doQuery();
	}

	/**
	 * Moves the hot-app indicator dot to the newly selected page.
	 */
	final ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			mHotAppIndicator.onSwitched(null, position);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}
	};

	/**
	 * Shows or hides the pinned tab strip as the list scrolls and copies the selected index to the
	 * strip that becomes visible.
	 */
	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {}

		@Override
		public void onScroll(AbsListView view, int first, int count, int total) {
			// Reaching the last header, the in-list tab strip, means it is at the top of the
			// screen, so the pinned copy takes its place.
			if(first >= mListView.getRefreshableView().getHeaderViewsCount()-1){
				if(linearTab.getVisibility()==View.GONE){
					linearTab.setVisibility(View.VISIBLE);
					if(switchView!=null)
					switchListView.setCurrorIndex(switchView.getCurrentIndex());
				}
			}else{
				if(linearTab.getVisibility()==View.VISIBLE){
					linearTab.setVisibility(View.GONE);
					setFooterLabel(true);
					if(switchListView!=null)
					switchView.setCurrorIndex(switchListView.getCurrentIndex());
				}
			}

		}
	};

	/**
	 * One question task is created and reused for later check-in taps.
	 */
	void startCommonCheckinTask(){
		if (mGetQuestionTask == null){
			mGetQuestionTask = new GetCheckinQuestionTask(mContext);
		}
		mGetQuestionTask.doQuery();
	}

	/**
	 * Pull handlers for both list ends.
	 */
	PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// A full reload resets the footer to "load more" before requesting the home payload.
			setFooterLabel(true);
			startHomeTask(true);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			LogManager.getInstance().e(TAG, "-------->" + "onPullUpToRefresh");
			// Pull-up does nothing until the tab strips exist, that is until a tab list has been
			// shown.
			if(switchListView!=null){
				int position = switchListView.getCurrentIndex();
				// With no pagination, an empty next-page URL or the text null in any letter case,
				// the tab has no more pages, so the footer says so and the spinner stops.
				if(mNewsTabList.get(position).getArgsPagination()==null
						|| TextUtils.isEmpty(mNewsTabList.get(position).getArgsPagination().getNextPageUrl())
						|| "null".equals(mNewsTabList.get(position).getArgsPagination().getNextPageUrl().toLowerCase())){
					setFooterLabel(false);
					mListView.onRefreshComplete();
					return;
				}
				setFooterLabel(true);
				startNewsListTask(position, mNewsTabList.get(position).getArgsPagination().getNextPageUrl());
			}
		}
	};

	/**
	 * Sets the pull, release and refreshing labels of the top loading layout only.
	 */
	public void setHeaderLabel(){
		if(mContext != null){
			ILoadingLayout proxy = mListView.getLoadingLayoutProxy(true, false);
			proxy.setPullLabel(getString(R.string.pull_list));
			proxy.setReleaseLabel(getString(R.string.pull_to_refresh));
			proxy.setRefreshingLabel(getString(R.string.loading));
		}
	}

	/**
	 * Switches the bottom loading layout between "load more" and "no more" text, showing its image
	 * only when more pages may exist.
	 */
	public void setFooterLabel(boolean hasMore){
		mListView.setFooterLayoutHeaderImageViewVisibility(hasMore);

		if(mContext != null){

			ILoadingLayout proxy = mListView.getLoadingLayoutProxy(false, true);

			if(hasMore){
				proxy.setPullLabel(getString(R.string.common_load_more));
				proxy.setRefreshingLabel(getString(R.string.common_load_more));
				proxy.setReleaseLabel(getString(R.string.common_load_more));
			} else{
				proxy.setPullLabel(getString(R.string.common_load_no_more));
				proxy.setRefreshingLabel(getString(R.string.common_load_no_more));
				proxy.setReleaseLabel(getString(R.string.common_load_no_more));
			}
		}
	}

	/**
	 * Posts a hot-app click record whose position key is a page letter and a 1-based index.
	 */
	class LogBackTask extends BaseRequestCallBack{
		HttpPostTask mTask;
		String map = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		int page;
		int index;
		String name;
		String click_url;
		int schoolId;

		LogBackTask(int page, int index, String appName, String url, int schoolId){
			this.page = page;
			this.index = index;
			this.name = appName;
			this.click_url = url;
			this.schoolId = schoolId;
		}

		@Override
		public void doQuery() {
			super.doQuery();
			// Converts the 0-based grid position to 1-based before building the key.
			index++;
			// The page picks a letter from map, so page 1 and position 2 give B-3.
			String api = APIActions.ApiApp_Logs_Position("" + map.charAt(page) + "-" +  index, name, click_url, schoolId);
			mTask = new HttpPostTask(mContext, api, this);
			mTask.execute();
		}

		@Override
		public void onResult(JSONObject result) {
			super.onResult(result);
		}
	}

	/**
	 * These getters read the current user each time, so they reflect later changes to the class,
	 * college or school.
	 */
	private Group getSchool(){
		return User.getCurrentUser().getSchool();
	}

	private Group getMyClass(){
		return User.getCurrentUser().getMyClass();
	}

	private Group getCollege(){
		return User.getCurrentUser().getCollege();
	}

	public Boolean isSchoolVerified(){
		return User.getCurrentUser().isCollegeVerify();
	}

	/**
	 * Rebuilds the screen from the cached home payload; an empty cache string skips parsing and
	 * redrawing.
	 */
	@Override
	protected void OnLoadCacheDataSuccess(Serializable data) {
		String dataStr = (String)data;
		if (!TextUtils.isEmpty(dataStr)){
			try {
				JSONObject resultObj = new JSONObject(dataStr);
				parseJsonObj(resultObj);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The views are redrawn even if parsing failed, using whatever the fields held before.
			initBannerStatus();
			initHotAppStatus();
			initNewsStatus();
		}
	}

	/**
	 * Fetches the home payload from the network when the cache read fails, without a refresh
	 * spinner to stop.
	 */
	@Override
	protected void OnLoadCacheDataError(Serializable data) {
		startHomeTask(false);
	}

	/**
	 * Callback given to AggregationNewAdapter for taps on the news head row; the fragment resolves
	 * the selected tab and calls onHeadClick.
	 */
	public interface OnClickNewsHeader{
		void onClick();
	}

}
