/*
 * Serializable home page response that groups the parts the home rows are built from: title,
 * banners, hot apps, news tabs, check-in and the entry popup.
 */
package com.telratra.app.home.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 首页信息 (/api/v4/home): title, banners, hot apps, news, check-in and the incoming activity.
 */
public class HomePageData implements Serializable {
    private String title;
    private List<BannerBean> banner;
    private List<HotAppBean> hotApps;
    private NewsBean news;
    private CheckinBean checkin;
    private ComingBean coming;

    public String getTitle() {
        return title;
    }

    public List<BannerBean> getBanner() {
        return banner;
    }

    public List<HotAppBean> getHotApps() {
        return hotApps;
    }

    /**
     * hotApps is the only part with a setter, so it is the one list a caller can replace after
     * loading.
     */
    public void setHotApps(List<HotAppBean> hotApps) {
        this.hotApps = hotApps;
    }

    public NewsBean getNews() {
        return news;
    }

    public CheckinBean getCheckin() {
        return checkin;
    }

    public ComingBean getComing() {
        return coming;
    }
}
