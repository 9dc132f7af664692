/*
 * Opens the destination of a tapped home-feed item. navigation first turns the item into a
 * NewsDataBean, converting HEAD items through fromHeadBean, then branches on the URL prefix. The
 * yimiaomiao scheme relaunches HomeActivityV2 with a go_miao_miao flag. http and https links are
 * wrapped in a ThinApp and opened through GotoHelper. Any other URL goes to DispatcherHelper as a
 * plain string.
 */
package com.telratra.app.home.helper;

import android.content.Intent;

import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.helper.DispatcherHelper;
import com.telratra.app.helper.GotoHelper;
import com.telratra.app.home.activity.HomeActivityV2;
import com.telratra.app.home.bean.HomePageItem;
import com.telratra.app.home.bean.NewsDataBean;
import com.telratra.app.home.bean.NewsHeadBean;
import com.telratra.app.home.interfaces.HomePageItemType;
import com.telratra.app.utils.UMengShare;

public class PlamformHelper {
    public static final String GROUPS = "yiban://groups/";
    public static final String CLASSES = "yiban://classes/";      //班级动态详情
    public static final String ORGANIZATION = "yiban://organizations/";   //组织
    public static final String USERS = "yiban://users/";       //用户
    public static final String SCHOOLS = "yiban://schools/";   //学校
    public static final String COLLEGES = "yiban://colleges/"; //院系
    public static final String YIMIAOMIAO = "yiban://yimiaomiao"; //易喵喵
    public static final String LIGHT_APP_HTTP = "http://";     //轻应用
    public static final String LIGHT_APP_HTTPS = "https://";     //轻应用

    public static void navigation(HomeActivityV2 mActivity, HomePageItem homePageItem) {
        // Only HEAD items are treated as NewsHeadBean. Every other item type is cast straight to
        // NewsDataBean, so its data must be of that type or the cast throws.
        NewsDataBean dataBean = (homePageItem.getItemType() == HomePageItemType.HEAD)
                ? fromHeadBean((NewsHeadBean) homePageItem.getData())
                : (NewsDataBean) homePageItem.getData();
        Intent intent = new Intent();
        String url = dataBean.getUrl();
        if (url.startsWith(YIMIAOMIAO)) {
            //统计点击事件
            UMengShare.clickEvent(mActivity, "yb_miao_index");
            intent.setClass(mActivity, HomeActivityV2.class);
            intent.putExtra("go_miao_miao", true);
            mActivity.startActivity(intent);
        } else if (url.startsWith(LIGHT_APP_HTTP) || url.startsWith(LIGHT_APP_HTTPS)) {
            Intent intent1 = new Intent();
            ThinApp thinApp = new ThinApp();
            thinApp.setLinkUrl(url);
            thinApp.setAppName(dataBean.getTitle());
            // Only the link and the name are set on this path; no photo URL is filled in.
            intent1.putExtra("intent_extra_lightapp_obj", thinApp);
            GotoHelper.gotoActivity(mActivity, intent1);
        } else {
            //跳转
            DispatcherHelper.pushInDispatcher(mActivity, dataBean.getUrl());
        }
    }

    //拿到HeadBean的数据
    private static NewsDataBean fromHeadBean(NewsHeadBean item) {
        NewsDataBean dataBean = new NewsDataBean();
        dataBean.setFromIcon(item.getAvatar());
        dataBean.setTitle(item.getName());
        dataBean.setUrl(item.getUrl());
        // The head item's id is carried in summary as a string, so id 42 becomes "42".
        dataBean.setSummary(String.valueOf(item.getId()));
        return dataBean;
    }

    //解析轻应用
    private static ThinApp parseToThinApp(NewsDataBean dataBean) {
        ThinApp thinApp = new ThinApp();
        thinApp.setAppName(dataBean.getTitle());
        thinApp.setLinkUrl(dataBean.getUrl());
        // Takes the first image as the photo. A null or empty list gives an empty string instead
        // of null.
        if (dataBean.getImages() != null && dataBean.getImages().size() > 0) {
            thinApp.setPhotoUrl(dataBean.getImages().get(0));
        } else {
            thinApp.setPhotoUrl("");
        }
        return thinApp;
    }
}
