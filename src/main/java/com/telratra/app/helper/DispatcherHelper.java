/*
 * Routes a URL string, or a bean wrapping one, to an app screen, and decodes scanned QR payloads
 * into the same routes. pushInDispatcher splits by prefix: yiban: links go through an exact-match
 * switch, then through prefix parsing that takes a numeric id from the first path segment. http
 * links are routed by bean subtype, and anything else goes through a scheme whitelist and the
 * app_support_scheme preference. handleDecode and handlerUrl read Base64 payloads of the form
 * index:, orgindex: or uorgindex: followed by a number. Most unmatched links end as a light app
 * page opened on the URL.
 */
package com.telratra.app.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.telratra.app.R;
import com.telratra.app.aim.activity.TopicInfoActivity;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.bean.BaseBean;
import com.telratra.app.bean.BottomBean;
import com.telratra.app.bean.HyalineBean;
import com.telratra.app.bean.MiddleBean;
import com.telratra.app.bean.NoticeBean;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.login.bean.LoginBean;
import com.telratra.app.login.utils.LoginUtil;
import com.telratra.app.utils.SPUtil;
import com.telratra.app.utils.UMengShare;
import com.telratra.app.web.helper.WebUtil;
import com.telratra.arouter.ARouterHelper;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.zxing.activity.NewCaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DispatcherHelper {

    private static final String TAG = "DispatcherHelper";

    /**
     *  前缀，只有指定前缀才能被处理
     */
    public static final String YIBAN_PREFIX = "yiban:";

    /**
     * http前缀
     */
    public static final String HTTP_PREFIX = "http";

    /**
     * 自动登录地址
     */
    public static final String AUTO_LOGIN = YIBAN_PREFIX + "//autologin";

    /**
     * 扫一扫地址
     */
    public static final String SCAN = YIBAN_PREFIX + "//scan";

    /**
     * 摇一摇地址
     */
    public static final String SHAKE = YIBAN_PREFIX + "//shake";

    /**
     * 签到地址
     */
    public static final String CHECK_IN = YIBAN_PREFIX + "//checkin";

    /**
     * 喵喵提醒地址
     */
    public static final String YIMIAOMIAO = YIBAN_PREFIX + "//yimiaomiao";

    /**
     * 我的小钱钱地址
     */
    public static final String MY_NET_PAY = YIBAN_PREFIX + "//myNetPay";

    /**
     * 小钱钱红包地址
     */
    public static final String NET_PAY_RED_BAG = YIBAN_PREFIX + "//netPayRedBag";

    /**
     *  动态二维码标签卡
     */
    public static final String QRCode_Card = YIBAN_PREFIX + "//QRCodeCard";

    /**
     * 通知地址
     */
    public static final String NOTIFICATION = YIBAN_PREFIX + "//notification";

    /**
     * 应用中心地址
     */
    public static final String YIBAN_APPS = YIBAN_PREFIX + "//apps";

    /**
     * 好友列表地址
     */
    public static final String YIBAN_CONTACTS = YIBAN_PREFIX + "//contacts";

    /**
     * 组织主页地址
     */
    public static final String YIBAN_ORG_INDEX = YIBAN_PREFIX + "//orgindex/";

    /**
     * 联合组织主页地址
     */
    public static final String YIBAN_UORG_INDEX = YIBAN_PREFIX + "//uorgindex/";

    /**
     * 用户主页地址
     */
    public static final String YIBAN_USER_INDEX = YIBAN_PREFIX + "//users/";

    /**
     * 用户主页地址
     */
    public static final String YIBAN_USER_INDEX2 = YIBAN_PREFIX + "//index/";

    /**
     * 动态详情地址
     */
    public static final String YMMTOPIC = YIBAN_PREFIX + "//ymmtopic";

    /**
     * 通知列表地址
     */
    private static final String NOTICES = YIBAN_PREFIX + "//notices";

    /**
     * 学校认证地址
     */
    private static final String SCHOOL_ACCREDITATION = YIBAN_PREFIX + "//schoolAccreditation";

    /**
     * 发表通知地址
     */
    private static final String SENDNOTICE = YIBAN_PREFIX + "//message";

    /**
     * 协议白名单
     */
    private static final List<String> whiteList = new ArrayList<>();

    static {
        // These schemes are always handed to an external app through pageToActionViewActivity.
        // isWhiteListScheme compares them as case-sensitive prefixes, and
        // handlerSupportSchemeLogic uses this list's runtime class as its Gson target.
        whiteList.add("weixin://");
        whiteList.add("alipays://");
        whiteList.add("mqqapi://");
    }

    /**
     * 基于字符串调度页面
     *
     * @param ctx    上下文
     * @param action 地址
     */
    public static void pushInDispatcher(Activity ctx, String action) {
        // A plain BaseBean is not a MiddleBean, BottomBean or HyalineBean, so an http string
        // passed here ends in dispatcherOtherLogic.
        BaseBean baseBean = new BaseBean(action);
        pushInDispatcher(ctx, baseBean);
    }

    /**
     * 基于对象调度页面
     *
     * @param baseBean 基于对象的调度
     */
    public static void pushInDispatcher(Activity activity, BaseBean baseBean) {
        // Null beans and empty URLs are logged and dropped without navigation.
        if (baseBean == null) {
            LogManager.getInstance().w(TAG, "调度的对象为空");
            return;
        }
        if (TextUtils.isEmpty(baseBean.getUrl())) {
            LogManager.getInstance().w(TAG, "url不能为空");
            return;
        }
        // The prefix checks ignore case and test yiban: before http. Every other scheme, including
        // the whitelisted app schemes, falls to dispatcherOtherLogic.
        if (baseBean.getUrl().toLowerCase().startsWith(YIBAN_PREFIX)) {
            dispatcherYibanLogic(activity, baseBean);
        }else if (baseBean.getUrl().toLowerCase().startsWith(HTTP_PREFIX)) {
            dispatcherHttpLogic(activity, baseBean);
        }else {
            dispatcherOtherLogic(activity, baseBean);
        }
    }

    /**
     * 解析二维码内容或链接并跳转
     */
    public static void handleDecode(Activity ctx, String decode) {
        try {
            // Only an http payload takes this branch; every other payload, including an empty one,
            // is treated as Base64.
            if (!TextUtils.isEmpty(decode) && decode.toLowerCase().startsWith(HTTP_PREFIX)) {
                // A link on a Yiban domain carrying ybcode= is cut to the text after that
                // 7-character marker and decoded by handlerUrl. For example, ...?ybcode=abc
                // becomes abc; any later parameters stay attached.
                if (WebUtil.hasYiBanDomain(decode) && decode.contains("ybcode=")) {
                    decode = decode.substring(decode.indexOf("ybcode=") + 7);
                    handlerUrl(ctx, decode);
                } else {
                    Intent intent = new Intent();
                    // Any other http link opens as a light app page titled with the link string
                    // resource.
                    ThinApp thinApp = new ThinApp();
                    thinApp.setAppName(ctx.getString(R.string.link));
                    thinApp.setLinkUrl(decode);
                    intent.putExtra("intent_extra_lightapp_obj", thinApp);
                    NavigationHelper.pageToLightAppPage(thinApp);
                }
            } else {
                // Invalid Base64 throws IllegalArgumentException and a non-numeric id throws
                // NumberFormatException; both land in the catch below.
                byte[] bytes = Base64.decode(decode, Base64.DEFAULT);
                String info = new String(bytes);
                // The substring offsets equal the prefix lengths: 6 for "index:", 9 for
                // "orgindex:" and 10 for "uorgindex:". For example, a payload decoding to
                // orgindex:42 opens organisation 42.
                if (info.startsWith("index:")) {
                    NavigationHelper.pageToUserInfoPage(Integer.parseInt(info.substring(6)));
                } else if (info.startsWith("orgindex:")) {
                    NavigationHelper.pageToOrgMainPageActivity(Integer.parseInt(info.substring(9)));
                } else if (info.startsWith("uorgindex:")) {
                    NavigationHelper.pageToUnionOrgMainPageActivity(Integer.parseInt(info.substring(10)));
                } else if (ctx instanceof NewCaptureActivity) {
                    /**
                     * 当从新的扫一扫进入时，交付给其他数据解析
                     */
                    handlerUrl(ctx, decode);
                } else {
                    // Elsewhere the raw string is dispatched as a URL. From NewCaptureActivity,
                    // the branch above instead passes it to handlerUrl, whose prefix checks repeat
                    // the ones that just failed, so it ends in the OtherErcodeParse route.
                    BaseBean baseBean = new BaseBean(decode);
                    pushInDispatcher(ctx, baseBean);
                }
            }
        } catch (Exception e) {
            // Failures in the Base64 branch, such as invalid Base64 or a non-numeric id, fall back
            // to dispatching the original string as a URL.
            LogManager.getInstance().d("decode error : ", e.toString());
            BaseBean baseBean = new BaseBean(decode);
            pushInDispatcher(ctx, baseBean);
        }
    }

    /**
     * 解析Base64编码的主页信息并跳转，其他内容交给二维码解析页面
     */
    private static void handlerUrl(Activity ctx, String decode) {
        // Unlike handleDecode, failures here are only logged and nothing opens. Valid Base64
        // without a known prefix is passed, still encoded, to the OtherErcodeParse route.
        try {
            byte[] bytes = Base64.decode(decode, Base64.DEFAULT);
            String info = new String(bytes);
            if (info.startsWith("index:")) {
                NavigationHelper.pageToUserInfoPage(Integer.parseInt(info.substring(6)));
            } else if (info.startsWith("orgindex:")) {
                NavigationHelper.pageToOrgMainPageActivity(Integer.parseInt(info.substring(9)));
            } else if (info.startsWith("uorgindex:")) {
                NavigationHelper.pageToUnionOrgMainPageActivity(Integer.parseInt(info.substring(10)));
            } else {
                ARouterHelper.getInstance().build("/yiban/OtherErcodeParse").
                        withString("intent_extra_other_parse_result", decode).navigation();

            }
        } catch (Exception e) {
            LogManager.getInstance().d("decode error : ", e.toString());
        }
    }


    private static void dispatcherOtherLogic(Activity ctx, BaseBean baseBean) {
        // Order: the fixed whitelist first, then the stored app_support_scheme JSON list. Only
        // when that preference is empty are http links sent to handleDecode, with everything else
        // decoded as Base64 by handlerUrl.
        if (isWhiteListScheme(baseBean.getUrl())) {
            NavigationHelper.pageToActionViewActivity(ctx, baseBean.getUrl());
        } else {
            String data = SPUtil.instance().App().getString("app_support_scheme", "");
            if (!TextUtils.isEmpty(data)) {
                handlerSupportSchemeLogic(ctx, baseBean, data);
            } else if (baseBean.getUrl().toLowerCase().startsWith(HTTP_PREFIX)) {
                handleDecode(ctx, baseBean.getUrl());
            } else {
                handlerUrl(ctx, baseBean.getUrl());
            }
        }
    }

    private static boolean isWhiteListScheme(String url) {
        for (String scheme : whiteList) {
            if (url.startsWith(scheme)) {
                return true;
            }
        }
        return false;
    }

    private static void handlerSupportSchemeLogic(Activity ctx, BaseBean baseBean, String data) {
        // The JSON is parsed into the whitelist's raw ArrayList class, so the elements come back
        // as Object and are compared through toString() as case-sensitive prefixes.
        List<String> protocol = GsonHelper.fromJson(data, whiteList.getClass());
        for (Object obj : protocol) {
            if (baseBean.getUrl().startsWith(obj.toString())) {
                NavigationHelper.pageToActionViewActivity(ctx, baseBean.getUrl());
                return;
            }
        }
        // 判断完成直接进入LightApp中
        ThinApp thinApp = new ThinApp();
        // No listed prefix matched, so the URL opens as a light app with only its link set and no
        // name.
        thinApp.setLinkUrl(baseBean.getUrl());
        NavigationHelper.pageToLightAppPage(thinApp);
    }

    /**
     * 处理Http开头的请求
     */
    private static void dispatcherHttpLogic(Activity ctx, BaseBean baseBean) {
        // The bean's runtime type picks the page. Middle and Bottom beans become named light apps,
        // and Hyaline beans carry the translucent flag; a plain BaseBean goes through
        // dispatcherOtherLogic.
        if (baseBean instanceof MiddleBean) {
            popOutMiddleBeanDispatcher((MiddleBean) baseBean);
        } else if (baseBean instanceof BottomBean) {
            popOutBottomBeanDispatcher((BottomBean) baseBean);
        } else if (baseBean instanceof HyalineBean) {
            popOutHyalineBeanDispatcher(ctx, (HyalineBean) baseBean);
        } else {
            dispatcherOtherLogic(ctx, baseBean);
        }
    }

    /**
     * 半透明页面响应
     */
    private static void popOutHyalineBeanDispatcher(Activity ctx, HyalineBean baseBean) {
        Intent intent = new Intent();
        intent.putExtra("intent_extra_lightapp_obj", baseBean.getApp().parseToThinApp());
        intent.putExtra("intent_extra_is_hyaline", baseBean.getApp().isHyaline());
        GotoHelper.gotoActivity(ctx, intent);
    }

    /**
     * Reused for every yiban: dispatch; it is cleared first so each event carries only the current
     * url.
     */
    private static final Map<String, String> uMengMap = new HashMap<>();
    /**
     * 处理易班开头的跳转
     *
     * @param ctx 上下文
     * @param baseBean
     */
    private static void dispatcherYibanLogic(Activity ctx, BaseBean baseBean) {
        uMengMap.clear();
        uMengMap.put("url", baseBean.getUrl());
        // Every yiban: link is reported as a yb_scheme click event before routing, including links
        // that end up doing nothing.
        UMengShare.clickEvent(ctx, "yb_scheme", uMengMap);
        switch (baseBean.getUrl()) {
            case SCHOOL_ACCREDITATION://跳转学校认证界面
                NavigationHelper.pageToSchoolVerifyPage();
                break;
            case MY_NET_PAY: //跳转余额页面
                NavigationHelper.pageToNetMoneyPage();
                break;
            case NET_PAY_RED_BAG: //跳转红包页面
                NavigationHelper.pageToRedPacketPage();
                break;
            case CHECK_IN: //跳转至手机端签到的地址
                NavigationHelper.pageToCheckinPage(ctx);
                break;
            case QRCode_Card://二维码名片
                NavigationHelper.pageToQrCodePage(baseBean);
                break;
            case SCAN: //跳转手机端的扫一扫
                NavigationHelper.pageToScanPage();
                break;
            case SHAKE: //跳转手机端的摇一摇
                NavigationHelper.pageToShakePage();
                break;
            case SENDNOTICE: //跳转发表通知
                NavigationHelper.pageToPostNotifyPage();;
                break;
            case YIMIAOMIAO:
                NavigationHelper.pageToMiaoMiaoPage();
                break;
            case YIBAN_CONTACTS://跳转到我的好友列表
                NavigationHelper.pageToContacts(ctx);
                break;
            case NOTICES://跳转到通知界面
                NavigationHelper.pageToNoticePage();
                break;
            default:
                defaultHandlerUrl(ctx, baseBean);
                break;
        }
    }

    /**
     * 处理自动登陆逻辑handler login logic
     */
    private static void handlerAutoLoginLogic(Activity ctx, BaseBean baseBean) {
        String accessToken = getLastPath(baseBean.getUrl());
        if (TextUtils.isEmpty(accessToken)) {
            LogManager.getInstance().d(TAG, "access_token is null");
            return;
        }
        JsonResponse.storeSession(ctx, accessToken);
        LoginUtil.autoLogin((CommonActivity) ctx, false, new CallBack<LoginBean>() {
            @Override
            public void onFailure(int error, String errorMsg) {
                YibanToastHelper.warnToast(errorMsg);
            }

            @Override
            public void onResponse(LoginBean data) {
                if (data != null) {
                    if (LoginUtil.validateLoginProgress()) {
                        NavigationHelper.pageToHomePage();
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            }
        });
    }

    /**
     * 处理默认的URL
     */
    private static void defaultHandlerUrl(Activity ctx, BaseBean baseBean) {
        String url = baseBean.getUrl();
        LogManager.getInstance().w(TAG, url);
        if (url.startsWith(YIBAN_USER_INDEX) || url.startsWith(YIBAN_USER_INDEX2)) {
            //index
            NavigationHelper.pageToUserInfoPage(getPathId(baseBean.getUrl()));
        } else if (url.startsWith(YIBAN_ORG_INDEX)) {
            //orgindex
            NavigationHelper.pageToOrgMainPageActivity(getPathId(baseBean.getUrl()));
        } else if (url.startsWith(YIBAN_UORG_INDEX)) {
            //uorgindex,跳转联合组织
            NavigationHelper.pageToUnionOrgMainPageActivity(getPathId(baseBean.getUrl()));
        } else if (url.startsWith(YIBAN_APPS)) {
            //如果yiban://apps/1,跳转至应用中心
            if(getPathId(baseBean.getUrl()) == 1){
                NavigationHelper.pageToLightAppStorePage();
            }
        } else if (url.startsWith(NOTIFICATION)) {
            //如果为yiban://notification/+数字，则直接跳转到通知详情，如果不是进入通知界面
            int objId = getPathId(baseBean.getUrl());
            if(objId == 0){
                //跳转至通知列表界面
                NavigationHelper.pageToNoticePage();
            }else {
                //跳转至指定的通知详情页面
                NoticeBean noticeBean = new NoticeBean();
                noticeBean.setId(objId);
                NavigationHelper.pageToNoticeDetailPage(noticeBean);
            }
        }else if(url.startsWith(YMMTOPIC)){
            //如果为 yiban://ymmtopic/+数字  直接跳转动态详情
            int topId = getPathId(baseBean.getUrl());
            // A topic link without a usable id is ignored.
            if(topId == 0) return;
            Intent intent = new Intent(ctx, TopicInfoActivity.class);
            intent.putExtra("aim_message_topic_id", topId);
            ctx.startActivity(intent);
        }else if (url.startsWith(AUTO_LOGIN)) {
            //自动登录地址不做处理
        } else{
            // Unrecognised yiban: addresses open as a light app page on the raw URL; auto-login
            // addresses stop at the empty branch above.
            ThinApp thinApp = new ThinApp();
            thinApp.setLinkUrl(baseBean.getUrl());
            NavigationHelper.pageToLightAppPage(thinApp);
        }
    }

    /**
     * Get path Id
     *
     * @return path Id
     */
    private static int getPathId(String data) {
        // 0 doubles as the missing-id value, so an address whose id really is 0 is handled like
        // one with no id.
        String id = getLastPath(data);
        try {
            return TextUtils.isEmpty(id) ? 0 : Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String getLastPath(String data) {
        String accessToken = "";
        try {
            List<String> pathSegments = Uri.parse(data).getPathSegments();
            accessToken = pathSegments.get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return accessToken;
    }

    /**
     * 底部Bar 进行的Url调度,
     *
     * @param baseBean bottomBean
     */
    private static void popOutBottomBeanDispatcher(final BottomBean baseBean) {
        // The bottom bar and middle view both open a light app built from the bean's URL and name.
        NavigationHelper.pageToLightAppPage(getBottomBeanIntent(baseBean));
    }

    /**
     * 中部View 进行的Url调度
     */
    private static void popOutMiddleBeanDispatcher(final MiddleBean baseBean) {
        NavigationHelper.pageToLightAppPage(getMiddleBeanIntent(baseBean));
    }

    /**
     * Identical to getBottomBeanIntent: only the link and the name are copied into the new
     * ThinApp.
     */
    private static ThinApp getMiddleBeanIntent(MiddleBean mMiddleBean) {
        ThinApp thinApp = new ThinApp();
        thinApp.setLinkUrl(mMiddleBean.getUrl());
        thinApp.setAppName(mMiddleBean.getName());
        return thinApp;
    }

    private static ThinApp getBottomBeanIntent(BottomBean mBottomBean) {
        ThinApp thinApp = new ThinApp();
        thinApp.setLinkUrl(mBottomBean.getUrl());
        thinApp.setAppName(mBottomBean.getName());
        return thinApp;
    }

    public static boolean isSupportScheme(String url) {
        // A case-sensitive prefix test, so https links pass as well; a null or empty url returns
        // false.
        return !TextUtils.isEmpty(url) && (url.startsWith(YIBAN_PREFIX) || url.startsWith(HTTP_PREFIX));
    }
}
