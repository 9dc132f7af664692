package com.telratra.app.home.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.telratra.app.R;
import com.telratra.app.bean.BaseBean;
import com.telratra.app.bean.HyalineBean;
import com.telratra.app.helper.DispatcherHelper;
import com.telratra.app.helper.ReplaceTokenHelper;
import com.telratra.app.home.activity.AppManageActivity;
import com.telratra.app.home.activity.HomeActivityV2;
import com.telratra.app.home.bean.HotAppBean;
import com.telratra.app.utils.UMengShare;

import java.util.HashMap;
import java.util.Map;

public class HotAppHelper {

    public static void pageToApp(HomeActivityV2 mActivity, HotAppBean item) {
        // Runs first so that every branch below tests and forwards the token-replaced URL. It
        // overwrites the url field of the caller's item.
        setReplaceAccessTokenUrl(mActivity, item);
        if (item.getUrl().startsWith("yiban://apps")) {
            if (TextUtils.isEmpty(item.getUrl())) {
                return;
            }
            Uri uri = Uri.parse(item.getUrl());
            String lastPathSegment = uri.getLastPathSegment();//app_id
            String userId = uri.getQueryParameter("userId");//userId
            //如果有userId则取userId 否则取自身Id
            int appId = !TextUtils.isEmpty(userId) ? Integer.parseInt(userId) : Integer.parseInt(lastPathSegment);
            pageToNative(mActivity, item, appId);
        } else if(item.getUrl().startsWith("yiban://yimiaomiao")){
            UMengShare.clickEvent(mActivity, "yb_miao_index");//友盟统计点击事件
            BaseBean baseBean = new BaseBean(item.getUrl());
            DispatcherHelper.pushInDispatcher(mActivity, baseBean);
        } else if(TextUtils.isEmpty(item.getUrl()) && mActivity.getString(R.string.aim2_topic_more).equals(item.getName())){
            //如果是“查看更多”
            UMengShare.clickEvent(mActivity, "yb_new_hotApp_other",appThree2Map(item));
            mActivity.startActivity(new Intent(mActivity, AppManageActivity.class));
        } else {
            UMengShare.clickEvent(mActivity, "yb_new_hotApp_other", appThree2Map(item));
            HyalineBean hyalineBean = new HyalineBean(item.getUrl(), HotAppBeanConverter.app3(item));
            DispatcherHelper.pushInDispatcher(mActivity, hyalineBean);
        }
    }

    /**
     * 替换新轻应用上的{access_token}
     */
    private static void setReplaceAccessTokenUrl(Context context, HotAppBean item) {
        item.setUrl(ReplaceTokenHelper.replaceAccessToken(context, item.getUrl()));
    }

    /**
     * 本地的应用，跳转原生界面
     */
    private static void pageToNative(HomeActivityV2 mActivity, HotAppBean item, int appId) {
        Intent intent = new Intent();
        intent.putExtra("Yiban", item.getName());
        // The switch only chooses which analytics event to log: id 1 logs the app-store event, ids
        // 2, 3 and 99 log the generic one, and other ids log nothing. The dispatch below runs for
        // every id.
        switch (appId) {
            case 1:
                UMengShare.clickEvent(mActivity, "yb_new_hotApp_appStore", appThree2Map(item));
                break;
            case 2:
            case 3:
            case 99:
                UMengShare.clickEvent(mActivity, "yb_new_hotApp_other", appThree2Map(item));
                break;
            //其他应用
            default:
                break;
        }
        BaseBean baseBean = new BaseBean(item.getUrl());
        DispatcherHelper.pushInDispatcher(mActivity, baseBean);
    }

    /**
     * Gives the id, type and name that are attached to the analytics events above.
     */
    public static Map<String, String> appThree2Map(HotAppBean app3) {
        Map<String, String> map = new HashMap<>();
        map.put("App_id", app3.getApp_id());
        map.put("App_type", app3.getApp_type());
        map.put("name", app3.getName());
        return map;
    }
}
