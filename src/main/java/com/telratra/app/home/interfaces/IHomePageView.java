/*
 * View contract for the home page. Home and news results arrive either as data or as a result code
 * with a message, along with the pull-to-refresh offset, the scroll offset and the title bar
 * geometry.
 */
package com.telratra.app.home.interfaces;

import com.telratra.app.home.bean.HomePageData;

import org.json.JSONObject;

/**
 * 首页动态View
 */
public interface IHomePageView {

    void onRequestHomeData(HomePageData data, boolean reSet, int tabSelectedPos);

    void onRequestHomeData(int result, String msg, boolean minus, int type);

    void onRequestHomeNewsData(int result, String msg, int postDelayedTime);

    void onRequestHomeNewsData(JSONObject data, int type);

    /**
     * 下拉刷新 手势移动距离
     */
    void onRefreshHeaderMoving(float yOffset, int delayMills);

    void getTitleBarLocation(int[] location);

    void onHomePageScroll(int scrollOffset);

    int getTitleBarHeight();

    int getBackgroundHeight();
}
