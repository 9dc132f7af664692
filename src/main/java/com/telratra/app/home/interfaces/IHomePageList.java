/*
 * Contract for the home page list. It exposes the check-in, banner, hot-app and tab items, and
 * takes clicks and layout sizes from the banner and hot-app views. It also handles tab switching,
 * reloading and teardown.
 */
package com.telratra.app.home.interfaces;

import com.telratra.app.home.bean.BannerItem;
import com.telratra.app.home.bean.CheckinItem;
import com.telratra.app.home.bean.HotAppBean;
import com.telratra.app.home.bean.HotAppItem;
import com.telratra.app.home.bean.TabItem;
import com.telratra.app.widget.CommonBannerView;

public interface IHomePageList {

    CheckinItem checkinItem();

    BannerItem bannerItem();

    HotAppItem hotAppItem();

    TabItem tabItem();

    void itemClick(int position);

    void clickBanner(CommonBannerView.BannerItem v, int scene);

    /**
     * Passes scene along with position; IHomePagePresenter.startHotAppLog takes the same three
     * values.
     */
    void clickHotApp(HotAppBean hot, int postion,int scene);

    void onBannerLayout(int w, int h);

    void onHotAppLayout(int w, int h);

    void reLoad();

    int contentHeight();

    boolean switchTab(int postion);

    int curTabIndex();

    void onDestroy();
    /**
     * 是否包含头部view
     */
    boolean hasHeadView();
}
