/*
 * Holds the data of the app square home page: a list of banners and three lists of app items, the
 * top apps, the star apps and the liked apps. Each list is stored and returned as given, with no
 * copy or null check.
 */
package com.telratra.app.square.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName com.telratra.app.square.bean.IndexBean
 */

public class IndexBean implements Serializable {
    private static final long serialVersionUID = -4713883780749093056L;
    private List<StarSelectBannerBean> bannerList;
    /**
     * The three app lists hold ListItemBean, so any subclass, such as AppBean, can appear in them.
     */
    private List<ListItemBean> topApp;

    public List<StarSelectBannerBean> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<StarSelectBannerBean> bannerList) {
        this.bannerList = bannerList;
    }

    public List<ListItemBean> getTopApp() {
        return topApp;
    }

    public void setTopApp(List<ListItemBean> topApp) {
        this.topApp = topApp;
    }

    private List<ListItemBean> appListStar;
    private List<ListItemBean> appListLike;


    public List<ListItemBean> getAppListStar() {
        return appListStar;
    }

    public void setAppListStar(List<ListItemBean> appListStar) {
        this.appListStar = appListStar;
    }

    public List<ListItemBean> getAppListLike() {
        return appListLike;
    }

    public void setAppListLike(List<ListItemBean> appListLike) {
        this.appListLike = appListLike;
    }
}
