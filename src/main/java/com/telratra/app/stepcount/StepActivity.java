/*
 * Shows the user's step screen: a seven-day step chart, the avatar, and three ranking tabs
 * (friends, school, everyone). initView looks up the views, then setViewStatus configures them,
 * draws a zero chart, and uploads the pending step count saved in StepFileUtil. When the upload
 * returns, the stored count is reset to "0" and a download of seven days starts. The download's
 * result fills the chart and overwrites today's record in StepHandler. onResume shows or hides the
 * settings row from a stored flag. The overflow popup sends its clicks back to this activity's
 * onClick.
 */
package com.telratra.app.stepcount;

import android.content.Intent;
import android.graphics.Bitmap;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telratra.app.R;
import com.telratra.app.activity.BaseFragmentActivity;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.common.APIActions;
import com.telratra.app.entity.User;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;
import com.telratra.app.stepcount.adapter.StepFragmentAdapter;
import com.telratra.app.stepcount.data.StepData;
import com.telratra.app.stepcount.fragment.BaseStepsListFragment;
import com.telratra.app.stepcount.service.StepDetector;
import com.telratra.app.stepcount.util.StepFileUtil;
import com.telratra.app.stepcount.util.StepHandler;
import com.telratra.app.stepcount.view.HealthChart;
import com.telratra.app.stepcount.view.MorePopupWindow;
import com.telratra.app.utils.Util;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.app.widget.PagerSlidingTabStrip;
import com.telratra.app.widget.RoundHeadImageView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class StepActivity extends BaseFragmentActivity implements View.OnClickListener {

    // 主界面View
    private CustomTitleBar mTitleBar;
    private HealthChart mHcStepview;
    private RelativeLayout mRlSetting;
    private RoundHeadImageView mIvSmallIcon;
    protected PagerSlidingTabStrip mTabStrip;
    protected ViewPager mStepRankinglistsViewPager;
    protected StepFragmentAdapter mTabsAdapter;
    private MorePopupWindow popupWindow;

    // HealthChart
    private HealthChart.HealthChartData builder;

    /**
     * Label formats for the chart: time of day for today's header, day of month for the six recent
     * days, and month plus day for the oldest day.
     */
    private DateFormat mDf_Hour_Minute = new SimpleDateFormat("HH:mm");
    private DateFormat mDf_Month_Day = new SimpleDateFormat("MM月dd日");
    private DateFormat mDf_Day = new SimpleDateFormat("dd");

    /**
     * Each task is created lazily by startStepUploadOrDownloadTask and then reused for the life of
     * the activity.
     */
    private StepUploadTask mStepUploadTask;
    private StepDownloadTask mStepDownloadTask;

    // 显示图片的配置
    protected DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.avatar_def)
            .showImageForEmptyUri(R.drawable.avatar_def).showImageOnFail(R.drawable.avatar_def)
            .cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(5)).bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * setViewStatus dereferences every view found here, so each of these ids must exist in
     * activity_step.
     */
    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_step);
        // 初始化view
        mTitleBar = (CustomTitleBar) findViewById(R.id.page_light_apps_custom_titlebar);
        mHcStepview = (HealthChart) findViewById(R.id.hc_stepview);
        mRlSetting = (RelativeLayout) findViewById(R.id.rl_setting);
        mIvSmallIcon = (RoundHeadImageView) findViewById(R.id.iv_small_icon);

        mTabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_tabstrip);
        mStepRankinglistsViewPager = (ViewPager)findViewById(R.id.step_rankinglists_pager);

        mRlSetting.setOnClickListener(this);
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();
        mTitleBar.setActivity(this, new CustomTitleBar.OnTitleBarBackListener() {
            @Override
            public void onBtnBackPressed() {
                onBackPressed();
            }
        });
        mTitleBar.setBackBtnIcon(R.drawable.action_back);
        mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setBackgroundColor(R.color.step_titlebar_bg);
        mTitleBar.setPhotoAimRightBtnIcon(R.drawable.step_more);
        mTitleBar.setPhotoAimRightBtnOnClickListener(this);
        mTitleBar.getM_CenterTitle().setText("易运动");

        mHcStepview.setAnimation(true);
        builder = new HealthChart.HealthChartData();
        // builder is kept as a field because the download result later changes only its steps and
        // current count, which keeps the title, date and day labels set below.
        mHcStepview.setChartType(0);
        mHcStepview.setmShowStepCount(1);


        // 初始化用户头像
        mIvSmallIcon.getM_userPhoto().setImageResource(R.drawable.avatar_def);
        ImageLoader.getInstance().displayImage(User.getCurrentUser().getLagerAvatar(),
                mIvSmallIcon.getM_userPhoto(), options);


        // 初始化今天日期
        Date date = new Date();
        String hour_minute = mDf_Hour_Minute.format(date);
        String day01 = mDf_Day.format(date);
        // The offsets are computed in int arithmetic. The largest, 6*24*3600*1000 = 518,400,000,
        // is below Integer.MAX_VALUE, so nothing overflows before it is subtracted from the long
        // time.
        String day02 = mDf_Day.format(new Date(date.getTime() - 1 * 24 * 3600 * 1000));
        String day03 = mDf_Day.format(new Date(date.getTime() - 2 * 24 * 3600 * 1000));
        String day04 = mDf_Day.format(new Date(date.getTime() - 3 * 24 * 3600 * 1000));
        String day05  =mDf_Day.format(new Date(date.getTime() - 4 * 24 * 3600 * 1000));
        String day06 = mDf_Day.format(new Date(date.getTime() - 5 * 24 * 3600 * 1000));
        // Only the oldest day carries the month, so the chart shows which month the week starts
        // in.
        String day07 = mDf_Month_Day.format(new Date(date.getTime() - 6 * 24 * 3600 * 1000));

        String curr_step_count = StepFileUtil.readValue("user_step_count");// 初始化第一次启动时上传步数

        // Both arrays run oldest to newest: index 0 is six days ago and index 6 is today. The
        // steps stay at zero until the download result replaces them.
        mHcStepview.setData(builder.chartTitle("步数").date("今天 " + hour_minute)
                .days(new String[]{day07, day06, day05, day04, day03, day02, day01}).avgStep("日平均值：")
                .curStep("0步").steps(new String[]{"0", "0", "0", "0", "0", "0", "0"}).init());

        // 初始化跑步排行榜viewpage
        mStepRankinglistsViewPager.setOffscreenPageLimit(3);
        // With three tabs and an offscreen limit of 3, all ranking pages stay alive while the user
        // swipes.
        mTabsAdapter = new StepFragmentAdapter(
                getSupportFragmentManager(), mTabStrip, mStepRankinglistsViewPager);

        String[] title = getResources().getStringArray(R.array.step_range_viewpage_arrays);
        // Tab order must match the order of the step_range_viewpage_arrays titles, because
        // title[0..2] are read by position.
        mTabsAdapter.addTab(title[0], "friend_steps",
                StepActivity.FriendStepsFragment.class, null);
        mTabsAdapter.addTab(title[1], "school_steps",
                StepActivity.SchoolStepsFragment.class, null);
        mTabsAdapter.addTab(title[2], "all_steps",
                StepActivity.AllStepsFragment.class, null);

        // A missing or empty stored count is sent as "0", so the upload always carries a number.
        if(TextUtils.isEmpty(curr_step_count)){
            curr_step_count = "0";
        }
        // Runs on every setViewStatus. The upload's result then chains into the download.
        startStepUploadOrDownloadTask(true, curr_step_count);
    }

    /**
     * 排行榜-全部
     */
    public static class AllStepsFragment extends BaseStepsListFragment {
        /**
         * Fragments need a public no-argument constructor so the system can recreate them after a
         * configuration change or process restart.
         */
        public AllStepsFragment(){

        }

        @Override
        public void setViewStatus() {
            // The ladder path is set before super.setViewStatus() runs. The school and friend
            // fragments below follow the same order with their own paths.
            setmRequestUrl("v3/sport/step/ladder/global");
            super.setViewStatus();
        }
    }

    /**
     * 排行榜-本校
     */
    public static class SchoolStepsFragment extends BaseStepsListFragment {
        public SchoolStepsFragment(){
        }

        @Override
        public void setViewStatus() {
            setmRequestUrl("v3/sport/step/ladder/school");
            super.setViewStatus();
        }
    }

    /**
     * 排行榜-好友
     */
    public static class FriendStepsFragment extends BaseStepsListFragment {
        public FriendStepsFragment(){
        }

        @Override
        public void setViewStatus() {
            setmRequestUrl("v3/sport/step/ladder/friend");
            super.setViewStatus();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the value "1" hides the settings row; any other value, including none, shows it.
        // The check runs on every resume, so a change made in StepSettingActivity shows on return.
        if("1".equals(StepFileUtil.readValue("user_is_step"))){
            mRlSetting.setVisibility(View.GONE);
        } else {
            mRlSetting.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Each call builds a new popup and replaces the field. The popup gets this activity as its
     * click listener, so tv_setting and tv_question arrive in onClick.
     */
    public void showMorePopupWindow(){
        popupWindow = new MorePopupWindow(this, this);
        // Dims the window before showing the popup. The dismiss listener restores alpha to 1,
        // which undoes the dimming however the popup closes.
        setBackgroundAlpha(0.5f);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.aim_transparent));
        // Anchors the popup to the top-right corner, offset 14dp from the right and 55dp from the
        // top, converted to pixels for this screen.
        popupWindow.showAtLocation(mTitleBar, Gravity.TOP | Gravity.RIGHT, Util.dip2px(this,14f), Util.dip2px(this,55f));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
    }
    /**
     * lp.alpha changes the whole window's transparency. FLAG_DIM_BEHIND is added on every call and
     * never cleared here.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }
    @Override
    public void onClick(View v) {
        // The settings row and the popup's settings item share one branch. The popup is dismissed
        // before navigating, so it is not still open on return.
        switch (v.getId()) {
        case R.id.rl_setting:
        case R.id.tv_setting:
            if(popupWindow != null){
                popupWindow.dismiss();
            }
            startActivity(new Intent(StepActivity.this, StepSettingActivity.class));
            break;
        case R.id.tv_question:
            if(popupWindow != null){
                popupWindow.dismiss();
            }
            startActivity(new Intent(StepActivity.this, StepQuestionActivity.class));
            break;
        case R.id.photo_aim_right_relative:
            showMorePopupWindow();
            break;
        default:
            break;
        }
    }

    // 启动上传或下载任务   isUpload true上传 false下载
    private void startStepUploadOrDownloadTask(boolean isUpload, String param) {
        // A task is built only on the first call of its kind, so its param is fixed then. For
        // example, if the first upload sent "0", a later call with "120" still sends "0".
        if(isUpload){
            if (mStepUploadTask == null) {
                mStepUploadTask = new StepUploadTask(param);
            }
            mStepUploadTask.doQuery();
        } else{
            if (mStepDownloadTask == null) {
                mStepDownloadTask = new StepDownloadTask(param);
            }
            mStepDownloadTask.doQuery();
        }
    }
    /**
     * Sends the count twice: as the stepCount form field and as the argument to
     * APIActions.ApiApp_StepUpload.
     */
    private class StepUploadTask extends BaseRequestCallBack {


        private HttpPostTask mTask;
        private String param;
        public StepUploadTask(String param){
            this.param = param;
        }

        @Override
        public void doQuery() {
            super.doQuery();
            // Cancels any request still in flight, so a repeated doQuery leaves only the newest
            // request to deliver a result.
            if (mTask != null) {
                mTask.cancel();
            }
            List<NameValuePair> list = new ArrayList<NameValuePair>();
            list.add(new BasicNameValuePair("stepCount", param));
            mTask = new HttpPostTask(StepActivity.this.getActivity(), APIActions.ApiApp_StepUpload(param), this, list);
            mTask.execute();
            super.doQuery();
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            LogManager.getInstance().i("aaa","StepUploadTaskjsonObj:" + jsonObj);
            // Resets the stored pending count once the server answers, so the same steps are not
            // sent again. It then asks for seven days of history.
            StepFileUtil.writeValue("user_step_count", "0");//保存时重置步数为0
            startStepUploadOrDownloadTask(false, "7");// 上传完成开启下载任务
        }
    }

    private class StepDownloadTask extends BaseRequestCallBack {

        private HttpGetTask mTask;
        private String param;
        public StepDownloadTask(String param){
            this.param = param;
        }

        @Override
        public void doQuery() {
            super.doQuery();
            if (mTask != null) {
                mTask.cancel();
            }
            mTask = new HttpGetTask(StepActivity.this.getActivity(), APIActions.ApiApp_StepDownload(param), this);
            mTask.execute();
            super.doQuery();
        }

        @Override
        public void onResult(JSONArray jsonArray) {
            super.onResult(jsonArray);
            LogManager.getInstance().i("aaa","StepDownloadTasksonArray:" + jsonArray);
            // The array is filled in reverse: response item i goes to index length-1-i. With seven
            // items, item 0 lands in steps[6], the slot the chart shows as today.
            String[] steps = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json_item = jsonArray.optJSONObject(i);
                String count = "";
                // A missing or empty step_count counts as "0".
                if(TextUtils.isEmpty(json_item.optString("step_count"))){
                    count = "0";
                }else{
                    count = json_item.optString("step_count");
                }
                // The length test runs first and short-circuits. A count of eight or more digits,
                // such as "12345678", is capped at MAX_STEP without reaching parseInt, which would
                // throw for values beyond int range.
                if (count.length() > 7 || Integer.parseInt(count) >= StepDetector.MAX_STEP) {
                    // 步数过长或不小于StepDetector.MAX_STEP时取StepDetector.MAX_STEP
                    steps[jsonArray.length() - i - 1] = StepDetector.MAX_STEP + "";
                } else {
                    // 当天步数正常时
                    steps[jsonArray.length() - i - 1] = count;
                }

            }

            // Only NumberFormatException is caught here. The chart update below runs whether or
            // not the local write succeeds.
            try {
                String dateString = getTodayDate();
                // Today's record is looked up by the yyyy-MM-dd key from getTodayDate.
                StepData stepData = StepHandler.getInstance(StepActivity.this.getActivity()).readStepDataByDate(dateString);
                if (stepData == null) {
                    stepData = new StepData();
                    // A user id missing from preferences is stored as -1.
                    stepData.setUserId(YibanApplication.getInstance().getAppPreferences().getInt("USERID", -1));
                    stepData.setDateTime(dateString);
                    stepData.setStepCount(steps[6] + "");
                    StepHandler.getInstance(StepActivity.this.getActivity()).writeStepData(stepData);
                } else {
                    stepData.getStepCount();
                    // Replaces the stored count with the server's value for today instead of
                    // adding to it.
                    stepData.setStepCount(steps[6] + "");// 不能在上次数据的基础上累加
                    StepHandler.getInstance(StepActivity.this.getActivity()).writeStepData(stepData);
                }
            } catch(NumberFormatException e){
                e.printStackTrace();
            }

            // Reuses the same builder from setViewStatus, so the date and day labels stay in place
            // and only the step values and the current count change.
            mHcStepview.setData(builder.avgStep("日平均值：").steps(steps).curStep((TextUtils.isEmpty(steps[6])?"0":steps[6] + "步"))
                    .init());
           mHcStepview.invalidate();
        }
    }

    // 获得今天日期，格式 yyyy-MM-dd
    private String getTodayDate(){
        // A new formatter on each call gives a yyyy-MM-dd key in the device's default time zone.
        Date d = new Date(System.currentTimeMillis()); // 获取Date日期
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(d);
    }

}
