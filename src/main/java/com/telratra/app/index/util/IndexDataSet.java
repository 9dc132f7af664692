/*
 * Groups the banner, hot app and tab lists in one object. The getters return the public list
 * fields themselves, so changes made through them are seen by every holder of the set.
 */
package com.telratra.app.index.util;

import com.telratra.app.entity.App3;
import com.telratra.app.entity.Banner3;
import com.telratra.app.index.bean.TabBean;

import java.util.List;

public class IndexDataSet {

    public List<Banner3> bannerList;

    public List<App3> hotappList;

    public List<TabBean> tabList;

    public List<Banner3> getBannerList() {
        return bannerList;
    }

    public List<App3> getHotappList() {
        return hotappList;
    }

    public List<TabBean> getTabList() {
        return tabList;
    }
}
