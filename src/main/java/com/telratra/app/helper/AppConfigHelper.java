/*
 * initHttpRequestConfig loads the local config on a pool thread and then asks the server; on
 * success a second pool task merges the response, saves its privacy policy, preloads images, and
 * writes schemes, block list and the raw response to preferences for the next start. Public
 * getters call initConfig first so the bean is loaded lazily, while the bottom bar items and
 * privacy policy are also cached in their own fields after the first read.
 */
package com.telratra.app.helper;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.telratra.app.bean.AppConfigBean;
import com.telratra.app.settings.appconfig.callback.IAppConfigResultListener;
import com.telratra.app.settings.appconfig.request.AppConfigRequest;
import com.telratra.app.utils.SPUtil;
import com.telratra.app.utils.ThreadPoolUtil;
import com.telratra.framework.log.LogManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Holds the app config in static fields. The bundled asset is the base, the saved server copy is
 * merged over it, and each later server response is merged again. Loading and merging are
 * synchronized on the class, since they are touched from pool threads and callers.
 */
public class AppConfigHelper {
    private static final String TAG = "AppConfigHelper";
    /**
     * App preferences store, read when the class loads; k_app_config holds the last server config,
     * and the block_list written here is what BlockListHelper reads when it is built.
     */
    private static SharedPreferences mAppSP = SPUtil.instance().App();
    private static AppConfigRequest mRequest;
    private static AppConfigBean appConfigBean;
    /**
     * Filled on the first getBottomBarItems call that finds items and never reset, so later merges
     * of the tab bar items do not change it.
     */
    private static List<AppConfigBean.ItemsBean> itemList;
    /**
     * Loaded from save_privacy_policy the first time getPrivacyPolicy finds it null, then kept for
     * the rest of the process.
     */
    private static AppConfigBean.PrivacyPolicyBean privacyPolicy;

    public static void initHttpRequestConfig() {
        ThreadPoolUtil.getInstance().execute(() -> {
            // 首先从本地加载appconfig
            initLocalData();

            // Local data is loaded just before this, so reInitData in the success callback has a
            // base bean to merge into; the request and its listener are created only on the first
            // call.
            if (mRequest == null) {
                mRequest = new AppConfigRequest(new IAppConfigResultListener() {
                    @Override
                    public void showAppConfigSuccess(AppConfigBean appConfig) {
                        // The success handling is queued as a separate pool task instead of
                        // running inside the callback.
                        ThreadPoolUtil.getInstance().execute(() -> {
                            //首先重新设置数据
                            reInitData(appConfig);

                            //保存隐私协议信息
                            savePrivacyPolicy(appConfig);

                            // Preloading follows reInitData so it sees the merged URLs; a response
                            // without homeConfig, for example, still preloads the earlier top
                            // image.
                            initPreLoadImage();
                            //保存支持的外链schemes
                            if (null != appConfig.getSupportSchemes() && appConfig.getSupportSchemes().size() > 0) {
                                // Saved only when the list is non-empty, so an empty or missing
                                // list keeps the earlier saved schemes.
                                SPUtil.putString(mAppSP, "app_support_scheme", GsonHelper.toJson(appConfig.getSupportSchemes()));
                            }

                            //保存黑名单
                            String blockList = "";
                            if (null != appConfig.getBlocklist() && appConfig.getBlocklist().size() > 0) {
                                blockList = GsonHelper.toJson(appConfig.getBlocklist());
                            }
                            // blockList is left empty unless the response has entries, so a
                            // missing or empty list never overwrites the saved one.
                            if (!TextUtils.isEmpty(blockList)) {
                                SPUtil.putString(mAppSP, "block_list", blockList);
                            }


                            // The raw response is saved, not the merged bean; initLocalData merges
                            // it over the asset on the next start.
                            String appConfigString = GsonHelper.toJson(appConfig);
                            if (!TextUtils.isEmpty(appConfigString)) {
                                SPUtil.putString(mAppSP, "k_app_config", appConfigString);
                            }
                        });
                    }

                    // A failed request leaves the current config unchanged.
                    @Override
                    public void showAppConfigFailure() {
                    }
                });
            }

            // Sent on every call, including when mRequest already existed.
            mRequest.getAppConfig();
        });
    }

    /**
     * 去除 appconfig 对象空指针问题，确保能获取数据
     */
    public static synchronized void initConfig() {
        LogManager.getInstance().w(TAG, "initConfig 执行");
        // Only the first load runs; when the bean is already set, nothing is reloaded and no
        // images are preloaded again.
        if (appConfigBean == null) {
            initLocalData();
            initPreLoadImage();
        }
    }

    /**
     * 从本地获取AppConfig
     */
    private static synchronized void initLocalData() {
        // Checked here as well because initHttpRequestConfig calls this directly, without
        // initConfig's check.
        if (appConfigBean != null) {
            return;
        }

        String appConfigString = AssetHelper.getStringFormAsset("app_config.json");
        if (!TextUtils.isEmpty(appConfigString)) {
            // The bundled asset is parsed in full and becomes the base; any field the saved copy
            // leaves null keeps its asset value.
            appConfigBean = GsonHelper.fromJson(appConfigString, AppConfigBean.class);
        }

        String jsonString = mAppSP.getString("k_app_config", "");
        if (!TextUtils.isEmpty(jsonString)) {
            // The saved copy goes through the same merge as a live response.
            reInitData(GsonHelper.fromJson(jsonString, AppConfigBean.class));
        }
    }

    /**
     * 返回HomeConfig对象
     *
     * @return HomeConfigBean
     */
    public static AppConfigBean.HomeConfigBean getHomeConfig() {
        initConfig();
        return appConfigBean.getHomeConfig();
    }

    /**
     * 返回BottomBar数据
     */
    public static List<AppConfigBean.ItemsBean> getBottomBarItems() {
        // getTabbarConfig runs initConfig itself; if the tab bar or its items are null, itemList
        // stays null and the next call tries again.
        if (itemList == null && getTabbarConfig() != null) {
            itemList = getTabbarConfig().getItems();
        }

        return itemList;
    }

    /**
     * 是否灰色模式
     */
    public static boolean isGrayscaleMode() {
        initConfig();
        return appConfigBean.isGrayscaleModel();
    }

    /**
     * 返回TabbarConfigBean对象
     *
     * @return TabbarConfigBean
     */
    public static AppConfigBean.TabbarConfigBean getTabbarConfig() {
        initConfig();
        return appConfigBean.getTabbarConfig();
    }

    /**
     * 返回隐私协议bean数据，优先使用本地保存的数据
     */
    public static AppConfigBean.PrivacyPolicyBean getPrivacyPolicy() {
        initConfig();

        // A saved policy wins over the bean's; the preferences are read only while the cached
        // field is still null.
        if (privacyPolicy == null) {
            String privacyJson = SPUtil.instance().App().getString("save_privacy_policy", "");
            if (!TextUtils.isEmpty(privacyJson)) {
                privacyPolicy = GsonHelper.fromJson(privacyJson, AppConfigBean.PrivacyPolicyBean.class);
            }
        }

        // Fallback is the bean's policy, from the asset or a merged server response.
        return privacyPolicy == null ? appConfigBean.getPrivacyPolicy() : privacyPolicy;
    }

    /**
     * 返回BottomBar数据(fragment为空的去除)
     */
    public static List<AppConfigBean.ItemsBean> getFragmentBottomBarItems() {
        List<AppConfigBean.ItemsBean> items = getBottomBarItems();
        // Returns null when there are no items at all, and an empty list when none has a fragment
        // name.
        if (items == null) {
            return null;
        }

        List<AppConfigBean.ItemsBean> result = new ArrayList<>();
        for (AppConfigBean.ItemsBean item : items) {
            if (!TextUtils.isEmpty(item.getFragment())) {
                result.add(item);
            }
        }

        return result;
    }

    /**
     * 获取首页顶部图片的url
     */
    public static String getTopImageViewUrl() {
        AppConfigBean.HomeConfigBean homeConfig = getHomeConfig();
        // Empty string, not null, when home config is missing.
        if (homeConfig == null) {
            return "";
        }
        return homeConfig.getTopImageUrl();
    }

    /**
     * 接口获取回来的颜色是：#RRGGBBAA格式的，要转为#AARRGGBB格式。
     */
    public static String getTitleBarColor() {
        AppConfigBean.HomeConfigBean homeConfig = getHomeConfig();
        if (homeConfig == null) {
            // 默认颜色
            return "#6fb2f7";
        }
        // navBgColor goes straight to handlerColorAlpha, which moves a trailing alpha pair to the
        // front.
        String navigationColor = homeConfig.getNavBgColor();

        return handlerColorAlpha(navigationColor);
    }

    /**
     * 处理色号位数和Alpha值，位数不支持时原样返回
     */
    public static String handlerColorAlpha(String colorText) {
        //清空符号
        String hexText = colorText.replace("#", "");
        //清空16进制标志
        hexText = hexText.replace("0x", "");

        // Both '#' and '0x' are removed wherever they appear before the digits are counted, so
        // '0x1a2b3c' counts as six digits and becomes '#1a2b3c'.
        char[] colorArray = hexText.toCharArray();
        switch (hexText.length()) {
            // Three digits are doubled, so 'abc' becomes '#aabbcc'.
            case 3:
                //转换成六位格式
                colorText = String.format(Locale.CHINESE, "#%s%s%s%s%s%s", colorArray[0], colorArray[0], colorArray[1], colorArray[1], colorArray[2], colorArray[2]);
                break;
            // The fourth digit becomes the alpha with a leading '0': 'f00c' becomes '#0cff0000'.
            case 4:
                //转换成八位格式,最后一个字母是透明值 eg:abcd 转为0daabbcc
                colorText = String.format(Locale.CHINESE, "#0%s%s%s%s%s%s%s", colorArray[3], colorArray[0], colorArray[0], colorArray[1], colorArray[1], colorArray[2], colorArray[2]);
                break;
            // Six digits only get '#' back, with no alpha added.
            case 6:
                //转换成标准格式
                colorText = String.format(Locale.CHINESE, "#%s", hexText);
                break;
            // Eight digits are read as RRGGBBAA and the last pair moves to the front: 'ff000080'
            // becomes '#80ff0000'.
            case 8:
                //转换成标准Alpha值在前面的格式
                colorText = String.format(Locale.CHINESE, "#%s%s", hexText.substring(hexText.length() - 2), hexText.substring(0, hexText.length() - 2));
                break;
            // Any other length returns the input text unchanged, still holding any '#' or '0x'.
            default:
                break;
        }

        return colorText;
    }

    /**
     * Writes the response's policy to save_privacy_policy, which getPrivacyPolicy prefers; without
     * one the earlier saved policy stays, and the cached privacyPolicy field is not refreshed
     * either way.
     */
    private static void savePrivacyPolicy(AppConfigBean appConfig) {
        AppConfigBean.PrivacyPolicyBean privacy = appConfig.getPrivacyPolicy();
        if (privacy == null) {
            return;
        }

        String privacyJon = GsonHelper.jsonString(privacy);
        if (!TextUtils.isEmpty(privacyJon)) {
            SPUtil.putString(SPUtil.instance().App(), "save_privacy_policy", privacyJon);
        }
    }

    /**
     * 重新设置数据
     */
    private static synchronized void reInitData(AppConfigBean appConfig) {
        // The first seven fields are copied unconditionally, so a false, zero or null in the
        // response overwrites the base; the fields after them are skipped when null or empty.
        appConfigBean.setGrayscaleModel(appConfig.isGrayscaleModel());
        appConfigBean.setSupportPhoneList(appConfig.getSupportPhoneList());
        appConfigBean.setEnableUDesk(appConfig.isEnableUDesk());
        appConfigBean.setEnableNewWebView(appConfig.isEnableNewWebView());
        appConfigBean.setImgUrlPrefix(appConfig.getImgUrlPrefix());
        appConfigBean.setClearCache(appConfig.isClearCache());
        appConfigBean.setPullMessageInterval(appConfig.getPullMessageInterval());

        //判断SupportScheme不为空的时候才设置
        if (appConfig.getSupportSchemes() != null) {
            appConfigBean.setSupportSchemes(appConfig.getSupportSchemes());
        }

        //判断Blocklist不为空的时候才进行设置
        if (appConfig.getBlocklist() != null) {
            appConfigBean.setBlocklist(appConfig.getBlocklist());
        }

        //判断WebWhiteList不为空的时候才进行设置
        if (appConfig.getWebWhiteList() != null) {
            appConfigBean.setWebWhiteList(appConfig.getWebWhiteList());
        }

        //判断PrivacyPolicy不为空的时候才进行设置
        if (appConfig.getPrivacyPolicy() != null) {
            appConfigBean.setPrivacyPolicy(appConfig.getPrivacyPolicy());
        }

        //判断HomeConfig不为空的时候才进行设置
        if (appConfig.getHomeConfig() != null) {
            appConfigBean.setHomeConfig(appConfig.getHomeConfig());
        }

        AppConfigBean.TabbarConfigBean tabBarConfig = appConfig.getTabbarConfig();
        if (tabBarConfig != null) {
            // The response's tab bar config is set first; the per-field calls below then apply its
            // non-empty items, colors and image to the stored tab bar config.
            appConfigBean.setTabbarConfig(tabBarConfig);

            //判断Items不为空的时候才进行设置
            List<AppConfigBean.ItemsBean> items = tabBarConfig.getItems();
            if (items != null && items.size() > 0) {
                appConfigBean.getTabbarConfig().setItems(items);
            }

            //判断tabBarConfig.bgColor不为空的时候才进行设置
            String bgColor = tabBarConfig.getBgColor();
            if (!TextUtils.isEmpty(bgColor)) {
                appConfigBean.getTabbarConfig().setBgColor(bgColor);
            }

            //判断bgImage不为空的时候才进行设置
            String bgImage = tabBarConfig.getBgImage();
            if (!TextUtils.isEmpty(bgImage)) {
                appConfigBean.getTabbarConfig().setBgImage(bgImage);
            }

            //判断topLineColor不为空的时候才进行设置
            String topLineColor = tabBarConfig.getTopLineColor();
            if (!TextUtils.isEmpty(topLineColor)) {
                appConfigBean.getTabbarConfig().setTopLineColor(topLineColor);
            }

            /**
             * 判断 showShadow 和 hideTopLine
             */
            if (tabBarConfig.isShowShadow()) {
                appConfigBean.getTabbarConfig().setShowShadow(tabBarConfig.isShowShadow());
            }

            if (tabBarConfig.isHideTopLine()) {
                appConfigBean.getTabbarConfig().setHideTopLine(tabBarConfig.isHideTopLine());
            }
        }
    }

    /**
     * 预加载顶部图片和tabbar图片
     */
    private static void initPreLoadImage() {
        // Reads appConfigBean, so it runs only after initLocalData or reInitData has filled it.
        if (appConfigBean.getHomeConfig() != null) {
            preLoadImage(appConfigBean.getHomeConfig().getTopImageUrl());
        }

        AppConfigBean.TabbarConfigBean tabBarConfig = appConfigBean.getTabbarConfig();
        if (tabBarConfig == null) {
            return;
        }
        String bgImage = tabBarConfig.getBgImage();
        if (!TextUtils.isEmpty(bgImage)) {
            preLoadImage(bgImage);
        }

        List<AppConfigBean.ItemsBean> itemsBeans = tabBarConfig.getItems();
        if (itemsBeans != null && itemsBeans.size() > 0) {
            for (AppConfigBean.ItemsBean itemBean : itemsBeans) {
                // Tab icons are preloaded only when they start with 'http'; other values are
                // skipped, while bgImage above has no such check.
                if (!TextUtils.isEmpty(itemBean.getImgNormal()) && itemBean.getImgNormal().startsWith("http")) {
                    preLoadImage(itemBean.getImgNormal());
                }

                if (!TextUtils.isEmpty(itemBean.getImgSelect()) && itemBean.getImgSelect().startsWith("http")) {
                    preLoadImage(itemBean.getImgSelect());
                }
            }
        }
    }

    /**
     * 加载图片
     */
    private static void preLoadImage(String topImageUrl) {
        if (TextUtils.isEmpty(topImageUrl)) {
            return;
        }
        GlideHelper.preloadImage(topImageUrl);
    }

    /**
     * 返回appconfigBean对象
     *
     * @return appConfigBean
     */
    public static AppConfigBean getAppConfigBean() {
        // Returns the shared bean itself, so changes a caller makes are seen by every getter.
        initConfig();
        return appConfigBean;
    }

    /**
     * 获取支持的手机号
     *
     * @return List<String>
     */
    public static List<String> getSupportPhoneList() {
        initConfig();
        return appConfigBean.getSupportPhoneList();
    }

    /**
     * 是否使用UDesk
     *
     * @return boolean
     */
    public static boolean isEnableUDesk() {
        initConfig();
        return appConfigBean.isEnableUDesk();
    }

    /**
     * 是否需要清除缓存
     * 判断是否强制清除本地缓存
     *
     * @return boolean
     */
    public static boolean isNeedClearCache() {
        initConfig();
        return appConfigBean.isClearCache();
    }

    /**
     * 获取拉取消息的时间间隔
     *
     * @return int
     */
    public static int pullMessageInterval() {
        initConfig();
        return appConfigBean.getPullMessageInterval();
    }

    /**
     * 返回导航栏背景颜色模式
     *
     * @return boolean
     */
    public static boolean blackNavBarStyle() {
        initConfig();
        return appConfigBean.getHomeConfig().blackNavBarStyle();
    }

    /**
     * 是否是始终显示背景图
     *
     * @return boolean
     */
    public static boolean isAlwaysShowBgImage() {
        initConfig();
        return appConfigBean.getHomeConfig().isAlwaysShowBgImage();
    }
}
