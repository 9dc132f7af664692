/*
 * Starts the UMeng SDK and forwards app events and account sign-in and sign-out to its analytics;
 * the string constants name the tracked events. init configures the SDK and registers a crash
 * callback. clickEvent reports only after the application says UMeng is initialized. User ids are
 * sent only as the MD5 of "yiban_" followed by the id, both in the crash callback and in
 * onProfileSignIn.
 */
package com.telratra.app.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.umcrash.UMCrash;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.entity.User;
import com.telratra.app.helper.EncodeConfigHelper;
import com.telratra.app.photo.utils.MD5;

import java.util.Locale;
import java.util.Map;

/**
 * 友盟统计工具，包含用户统计和事件统计
 */
public class UMengShare {

    // 主页面HOT推荐栏目打开应用市场下载应用
    public static final String YB_MAIN_HOTAPP_APPSTORE = "yb_new_hotApp_appStore";
    // 主页面HOT推荐栏目打开应用其它页面
    public static final String YB_MAIN_HOTAPP_OTHER = "yb_new_hotApp_other";
    // 主页面签到内容
    public static final String YB_MAIN_SIGNIN = "yb_main_signin";
    // 动态自动签到动态签到(发签到动态)
    public static final String YB_SIGNIN_TWEET = "yb_signin_normal_publish";
    // 动态自动签到问题签到(回答问题)
    public static final String YB_SIGNIN_QUESTION = "yb_signin_normal_answerQuestion";
    // 活动签到渠道
    public static final String YB_SIGNIN_ACTIVITY_ENTER = "yb_signin_activity_indexCell";
    // 活动签到渠道
    public static final String YB_SIGNIN_ACTIVITY_DLG = "yb_signin_activity_popup";
    // SCHEME后出现新UI的页面
    public static final String YB_SCHEME = "yb_scheme";
    // 搜索
    public static final String YB_SEARCH = "yb_search";
    // 苗条进入
    public static final String YB_MIAO_INDEX = "yb_miao_index";
    // 苗条进入具体应用
    public static final String YB_MIAO_DETAIL = "yb_miao_detail";
    // 基于生成二维码添加好友
    public static final String YB_ERCODE = "yb_ercode";
    // 调用JS方法，并自定义前缀
    public static final String YB_WEB_JS = "yb_web_js";
    // JS错误
    public static final String YB_WEB_JS_ERROR = "yb_web_js_error";
    // 调用yiban://planet/yibanJS格式的js方法（旧方法）
    public static final String YB_WEB_OLD_JS = "yb_web_old_js";
    // 调用yiban://planet/yibanAction/policy?url=xxx格式的js方法（旧方法）
    public static final String YB_WEB_OLD_ACTION_JS = "yb_web_old_action_js";
    // 启动广告展示次数
    public static final String YB_LAUNCH_AD_VIEW = "yb_launch_ad_view";
    // 启动广告点击次数
    public static final String YB_LAUNCH_AD_SHOW = "yb_launch_ad_show";
    // 启动广告点击跳过次数
    public static final String YB_LAUNCH_AD_SKIP = "yb_launch_ad_skip";


    /**
     * 友盟初始化
     */
    public static void init(Context cxt) {
        // Passes the app key from EncodeConfigHelper, the channel "pro", the phone device type and
        // no push secret.
        UMConfigure.init(cxt, EncodeConfigHelper.getHelper().getUMengAppId(), "pro", UMConfigure.DEVICE_TYPE_PHONE, null);
        registerUMCrashCallback();
    }

    /**
     * 设置UM统计的崩溃回调，收集崩溃信息
     */
    private static void registerUMCrashCallback() {
        // The returned string is attached to each crash report. The user is read when the crash
        // happens, not when the callback is registered.
        UMCrash.registerUMCrashCallback(() -> {
            int userId = User.getCurrentUser().getUserId();
            if (userId > 0) {
                // For user 42 this yields "1979" followed by MD5("yiban_42"). With no positive
                // user id, only "1979" is sent.
                return String.format(Locale.CHINESE, "%d%s", 1979,
                        MD5.Md5(String.format(Locale.CHINESE, "yiban_%d", User.getCurrentUser().getUserId())));
            }
            return String.format(Locale.CHINESE, "%d", 1979);
        });
    }

    /**
     * 统计点击事件
     */
    public static void clickEvent(Context context, String event) {
        clickEvent(context, event, null);
    }

    /**
     * 统计点击事件，map为事件的属性
     */
    public static void clickEvent(Context context, String event,
                                  Map<String, String> map) {
        // Events raised before initialization are dropped, not queued.
        if (!YibanApplication.getInstance().isUMengInit()) {
            return;
        }
        // A null map reports the bare event, while a map adds its entries as event attributes.
        if (map == null) {
            MobclickAgent.onEvent(context, event);
        } else {
            MobclickAgent.onEvent(context, event, map);
        }
    }

    /**
     * 登录账号统计
     */
    public static void onProfileSignIn() {
        onProfileSignIn("pro");
    }

    /**
     * 登录账号统计
     */
    public static void onProfileSignIn(String provider) {
        // Sign-in is reported only for a positive user id. The hash of "yiban_" + id equals the
        // one built in the crash callback, so both can be matched to one account.
        if (User.getCurrentUser().getUserId() <= 0) {
            return;
        }
        MobclickAgent.onProfileSignIn(provider,
                MD5.Md5("yiban_" + User.getCurrentUser().getUserId()));
    }

    /**
     * 登出账号统计
     */
    public static void onProfileSignOff() {
        MobclickAgent.onProfileSignOff();
    }

}
