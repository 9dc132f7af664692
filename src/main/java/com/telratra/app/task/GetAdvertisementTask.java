/*
 * Fetches the launch advertisement settings from the server and saves them in the app's shared
 * preferences for the current user. start() sends the request. A successful response goes to
 * handleGetAdvertisingResult, which first copies the ad fields into instance fields and then calls
 * storeAdvertisementData, which reads those fields back when it writes the preferences. A failed
 * request or a null response goes to emptyAdvertisementData instead, which only zeroes the
 * duration and background-time entries.
 */
package com.telratra.app.task;

import android.text.TextUtils;

import com.telratra.app.entity.User;
import com.telratra.app.task.bean.ADInfoBean;
import com.telratra.app.task.interfaces.TaskService;
import com.telratra.app.utils.DateUtil;
import com.telratra.app.utils.SPUtil;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;

import java.util.Locale;

public class GetAdvertisementTask {

    /**
     * Lazily created single instance, so the ad fields below are shared by every caller of
     * getInstance().
     */
    private static GetAdvertisementTask mTask;

    private GetAdvertisementTask() {
    }

    /**
     * Holds the ad fields from the last response. They are set just before storeAdvertisementData
     * runs, which reads them, so their assignment must stay ahead of that call.
     */
    private String adUrl;
    private String adTitle;
    private String adImgUrl;
    private int adDuration;
    private int backgroundTime;

    public static GetAdvertisementTask getInstance() {
        if (mTask == null) {
            mTask = new GetAdvertisementTask();
        }
        return mTask;
    }

    public void start() {
        // The request runs asynchronously, so start() returns before either callback runs.
        RetrofitUtil.request(RetrofitUtil.createService(TaskService.class).getADInfo(), new CallBack<ADInfoBean>() {
            @Override
            public void onResponse(ADInfoBean bean) {
                handleGetAdvertisingResult(bean);
            }

            @Override
            public void onFailure(int code, String msg) {
                emptyAdvertisementData();
            }
        });
    }

    private void handleGetAdvertisingResult(ADInfoBean result) {
        if (null == result) {
            emptyAdvertisementData();
        } else {
            adDuration = result.getDuration();
            backgroundTime = result.getBackgroundTime();
            adTitle = result.getTitle();
            adUrl = result.getUrl();
            adImgUrl = result.getImage();
            // The id is stored as text; String.valueOf turns it into its decimal string.
            storeAdvertisementData(result.getDateStart(), result.getDateEnd(), result.getTimeStart(), result.getTimeEnd(),
                    String.valueOf(result.getId()));
        }
    }

    private void storeAdvertisementData(String dateStart, String dateEnd, String timeStart, String timeEnd, String adId) {
        // If either date is missing, both stored bounds become empty strings and the time values
        // are ignored.
        if (TextUtils.isEmpty(dateStart) || TextUtils.isEmpty(dateEnd)) {
            dateStart = dateEnd = "";
        } else {
            // A missing time defaults to midnight. For example, dateStart "D1" with an empty
            // timeStart becomes "D1 00:00:00".
            if (TextUtils.isEmpty(timeStart)) {
                timeStart = "00:00:00";
            }
            if (TextUtils.isEmpty(timeEnd)) {
                timeEnd = "00:00:00";
            }
            dateStart = String.format(Locale.CHINESE, "%s %s", dateStart, timeStart);
            dateEnd = String.format(Locale.CHINESE, "%s %s", dateEnd, timeEnd);
        }
        // Every key except the background time gets the current user id appended, so each user
        // keeps a separate ad record. The refresh_day entry records today's date as returned by
        // DateUtil.getToday(). apply() writes the values asynchronously.
        SPUtil.instance().App().edit()
                .putString("k_splash_advertisement_id" + User.getCurrentUser().getUserId(), adId)
                .putString("k_splash_advertisement_title" + User.getCurrentUser().getUserId(), adTitle)
                .putString("k_splash_advertisement_url" + User.getCurrentUser().getUserId(), adUrl)
                .putString("k_splash_advertisement_img_url" + User.getCurrentUser().getUserId(), adImgUrl)
                .putInt("k_splash_advertisement_duration" + User.getCurrentUser().getUserId(), adDuration)
                .putInt("k_splash_advertisement_background_time", backgroundTime)
                .putString("k_splash_advertisement_refresh_day" + User.getCurrentUser().getUserId(), DateUtil.getToday())
                .putString("k_splash_advertisement_date_start" + User.getCurrentUser().getUserId(), dateStart)
                .putString("k_splash_advertisement_date_end" + User.getCurrentUser().getUserId(), dateEnd).apply();
    }

    /**
     * Only the duration and background time are reset to 0. The id, title, URLs and date bounds
     * keep their earlier values.
     */
    private void emptyAdvertisementData() {
        SPUtil.instance().App().edit().putInt("k_splash_advertisement_background_time", 0)
                .putInt("k_splash_advertisement_duration" + User.getCurrentUser().getUserId(), 0)
                .apply();
    }
}
