/*
 * Presenter contract for the home feed: refresh, tab switching, news and paged loading, home data
 * requests and incoming data, plus logging of hot-app and banner opens with their position and
 * scene.
 */
package com.telratra.app.home.interfaces;

import android.os.Handler;

import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.home.bean.ComingBean;
import com.telratra.app.home.bean.HotAppBean;
import com.telratra.app.home.bean.TabBean;

/**
 * 首页动态Presenter
 */
public interface IHomePagePresenter {

    Handler handler();

    void onRefresh();

    void switchTabRequest(TabBean tab, int page);

    void homeNewsDataRequest(String url, int page);

    void onLoadMore(String url, int page);

    void homeDataRequest(boolean reLoad, int type);

    void handleIncomingData(ComingBean dataBean);

    /**
     * 开始AppLog
     */
    void startHotAppLog(HotAppBean hotApp, int position, int scene);

    /**
     * 开始AppLog
     */
    void startBannerLog(ThinApp baneer, int position, String scene);
}
