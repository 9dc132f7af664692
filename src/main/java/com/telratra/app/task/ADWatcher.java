/*
 * Holds one shared, lazily created watcher for splash advertisements. dealShowAd asks for fresh
 * advertisements at most once per calendar day, judged by a day string kept in app preferences.
 * startWatch, setIsWatch and setBackgroundTime set the watch flag, its start time and the
 * background time.
 */
package com.telratra.app.task;

import android.content.Context;
import android.content.SharedPreferences;

import com.telratra.app.application.YibanApplication;
import com.telratra.app.utils.DateUtil;

public class ADWatcher {

    private static ADWatcher adWatcher;

    private long startTime = System.currentTimeMillis();

    private boolean isWatch = false;

    /**
     * Read once when the single instance is built, and 0 if the preference was never saved.
     */
    private int backgroundTime = YibanApplication.getInstance().getAppPreferences().getInt("k_splash_advertisement_background_time", 0);

    private ADWatcher() {

    }

    public static ADWatcher getInstance() {
        if (adWatcher == null) {
            adWatcher = new ADWatcher();
        }
        return adWatcher;
    }

    /**
     * 更新广告，初始化元素
     *
     * @param context
     */
    public void dealShowAd(Context context) {
        isWatch = false;
        //发现保存的日期与今天不同，则请求广告
        SharedPreferences sp = YibanApplication.getInstance().getAppPreferences();
        // The stored day is rewritten right after the task starts, so later calls on the same day
        // skip the request.
        if (!sp.getString("k_splash_advertisement_refresh_day", "").equals(DateUtil.getToday())) {
            GetAdvertisementTask advertisementTask = GetAdvertisementTask.getInstance();
            advertisementTask.start();
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("k_splash_advertisement_refresh_day", DateUtil.getToday());
            editor.apply();
        }
    }

    public void startWatch() {
        isWatch = true;
        startTime = System.currentTimeMillis();
    }

    public void setIsWatch(boolean isWatch) {
        this.isWatch = isWatch;
    }

    public void setBackgroundTime(int backgroundTime) {
        this.backgroundTime = backgroundTime;
    }
}
