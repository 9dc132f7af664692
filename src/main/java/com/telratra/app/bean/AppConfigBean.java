/*
 * Holds app configuration: home-screen styling, tab bar styling and items, privacy-policy text
 * with links, and lists and flags such as supported schemes, a blocklist, phone and web whitelists
 * and a message-pull interval. Nested static classes model each section. Several getters resolve
 * values instead of returning raw fields: most color getters pass non-empty strings through
 * AppConfigHelper.handlerColorAlpha and fall back to fixed hex defaults, and the two whitelist
 * getters create their list on first access so callers never get null. Fields that are never set
 * keep the initializers declared here.
 */
package com.telratra.app.bean;

import android.text.TextUtils;

import com.telratra.app.helper.AppConfigHelper;

import java.util.ArrayList;
import java.util.List;

public class AppConfigBean {
    private HomeConfigBean homeConfig;
    private TabbarConfigBean tabbarConfig;
    private PrivacyPolicyBean privacyPolicy;
    /**
     * Unlike supportPhoneList and webWhiteList, this list and blocklist have plain getters and
     * stay null until set, so callers must handle null.
     */
    private List<String> supportSchemes;
    private List<String> blocklist;


    //开启灰色模式
    private boolean grayscaleModel = false;
    //是否开启工单
    private boolean enableUDesk = false;
    //支持拨打电话的白名单（应用相关）
    private List<String> supportPhoneList;
    //webView白名单
    private List<String> webWhiteList;
    //是否用新的WebView
    private boolean enableNewWebView = false;
    //是否清除缓存
    private boolean clearCache = false;
    //图片服务的域名
    private String imgUrlPrefix = "https://img01.fs.example/out/thumb/";
    //拉取消息的间隔
    private int pullMessageInterval = 10;

    public HomeConfigBean getHomeConfig() {
        return homeConfig;
    }

    public void setHomeConfig(HomeConfigBean homeConfig) {
        this.homeConfig = homeConfig;
    }

    public TabbarConfigBean getTabbarConfig() {
        return tabbarConfig;
    }

    public void setTabbarConfig(TabbarConfigBean tabbarConfig) {
        this.tabbarConfig = tabbarConfig;
    }

    public PrivacyPolicyBean getPrivacyPolicy() {
        return privacyPolicy;
    }

    public void setPrivacyPolicy(PrivacyPolicyBean privacyPolicy) {
        this.privacyPolicy = privacyPolicy;
    }

    public List<String> getSupportSchemes() {
        return supportSchemes;
    }

    public void setSupportSchemes(List<String> supportSchemes) {
        this.supportSchemes = supportSchemes;
    }

    public List<String> getBlocklist() {
        return blocklist;
    }

    public void setBlocklist(List<String> blocklist) {
        this.blocklist = blocklist;
    }

    public boolean isGrayscaleModel() {
        return grayscaleModel;
    }

    public void setGrayscaleModel(boolean grayscaleModel) {
        this.grayscaleModel = grayscaleModel;
    }

    public boolean isEnableUDesk() {
        return enableUDesk;
    }

    public void setEnableUDesk(boolean enableUDesk) {
        this.enableUDesk = enableUDesk;
    }

    /**
     * Never returns null or an empty list: a null field is replaced by a new ArrayList, and an
     * empty list gets one built-in number appended. The stored list itself is modified, so a
     * caller that passed an empty list to setSupportPhoneList will see that entry appear in its
     * own list. Example: after setSupportPhoneList(new ArrayList<>()), the first call returns size
     * 1, and later calls still return size 1 because the list is no longer empty.
     */
    public List<String> getSupportPhoneList() {
        if (supportPhoneList == null) {
            supportPhoneList = new ArrayList<>();
        }
        if (supportPhoneList.size() <= 0) {
            supportPhoneList.add("021-55550100");
        }
        return supportPhoneList;
    }

    public void setSupportPhoneList(List<String> supportPhoneList) {
        this.supportPhoneList = supportPhoneList;
    }

    /**
     * Replaces a null field with an empty ArrayList and stores it, so later additions to the
     * returned list are kept. Unlike the phone list, no default entry is added, so an empty
     * whitelist stays empty.
     */
    public List<String> getWebWhiteList() {
        if (webWhiteList == null) {
            webWhiteList = new ArrayList<>();
        }
        return webWhiteList;
    }

    public void setWebWhiteList(List<String> webWhiteList) {
        this.webWhiteList = webWhiteList;
    }

    public boolean isEnableNewWebView() {
        return enableNewWebView;
    }

    public void setEnableNewWebView(boolean enableNewWebView) {
        this.enableNewWebView = enableNewWebView;
    }

    public boolean isClearCache() {
        return clearCache;
    }

    public void setClearCache(boolean clearCache) {
        this.clearCache = clearCache;
    }

    public String getImgUrlPrefix() {
        return imgUrlPrefix;
    }

    public void setImgUrlPrefix(String imgUrlPrefix) {
        this.imgUrlPrefix = imgUrlPrefix;
    }

    public int getPullMessageInterval() {
        return pullMessageInterval;
    }

    public void setPullMessageInterval(int pullMessageInterval) {
        this.pullMessageInterval = pullMessageInterval;
    }

    /**
     * Home-screen settings. navBarStyle is an int code read by blackNavBarStyle. The three color
     * getters share one rule: a non-empty value goes through AppConfigHelper.handlerColorAlpha,
     * while null or "" returns a fixed default.
     */
    public static class HomeConfigBean {

        private int navBarStyle;
        private String navBgColor;
        private String bannerDotNomalColor;
        private String bannerDotCurrColor;
        private boolean alwaysShowBgImage;
        private String topImageUrl;

        public String getTopImageUrl() {
            return topImageUrl;
        }

        public void setTopImageUrl(String topImageUrl) {
            this.topImageUrl = topImageUrl;
        }

        /**
         * TextUtils.isEmpty treats both null and "" as empty, so either one yields the fixed
         * default; any other string is returned in the form handlerColorAlpha gives it.
         */
        public String getNavBgColor() {
            if (!TextUtils.isEmpty(navBgColor))
                return AppConfigHelper.handlerColorAlpha(navBgColor);
            else
                return "#6fb2f7";
        }

        /**
         * True only when navBarStyle is exactly 1; the int default 0 and any other code, such as
         * 2, give false.
         */
        public boolean blackNavBarStyle() {
            //1: 黑
            return (1 == navBarStyle);
        }

        public void setNavBgColor(String navBgColor) {
            this.navBgColor = navBgColor;
        }

        /**
         * The two banner-dot defaults, #666DB0FA and #FF6DB0FA, differ only in their first two hex
         * digits, so the normal and current dots share the remaining color digits.
         */
        public String getBannerDotNomalColor() {
            if (!TextUtils.isEmpty(bannerDotNomalColor))
                return AppConfigHelper.handlerColorAlpha(bannerDotNomalColor);
            else
                return "#666DB0FA";
        }

        public void setBannerDotNomalColor(String bannerDotNomalColor) {
            this.bannerDotNomalColor = bannerDotNomalColor;
        }

        public String getBannerDotCurrColor() {
            if (!TextUtils.isEmpty(bannerDotCurrColor))
                return AppConfigHelper.handlerColorAlpha(bannerDotCurrColor);
            else
                return "#FF6DB0FA";
        }

        public void setBannerDotCurrColor(String bannerDotCurrColor) {
            this.bannerDotCurrColor = bannerDotCurrColor;
        }

        public int getNavBarStyle() {
            return navBarStyle;
        }

        public void setNavBarStyle(int navBarStyle) {
            this.navBarStyle = navBarStyle;
        }

        public boolean isAlwaysShowBgImage() {
            return alwaysShowBgImage;
        }

        public void setAlwaysShowBgImage(boolean alwaysShowBgImage) {
            this.alwaysShowBgImage = alwaysShowBgImage;
        }
    }

    /**
     * Tab bar settings plus the ordered ItemsBean list, which getItems returns as stored and which
     * may be null.
     */
    public static class TabbarConfigBean {

        private String bgColor;
        private boolean hideTopLine;
        private String topLineColor;
        private boolean showShadow;
        private String bgImage;

        private List<ItemsBean> items;

        public String getBgImage() {
            return bgImage;
        }

        public void setBgImage(String bgImage) {
            this.bgImage = bgImage;
        }

        public String getBgColor() {
            if (!TextUtils.isEmpty(bgColor)) {
                AppConfigHelper.handlerColorAlpha(bgColor);
            }
            return bgColor;
        }

        public void setBgColor(String bgColor) {
            this.bgColor = bgColor;
        }

        public boolean isHideTopLine() {
            return hideTopLine;
        }

        public void setHideTopLine(boolean hideTopLine) {
            this.hideTopLine = hideTopLine;
        }

        public boolean isShowShadow() {
            return showShadow;
        }

        public void setShowShadow(boolean showShadow) {
            this.showShadow = showShadow;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }

        public String getTopLineColor() {
            if (!TextUtils.isEmpty(topLineColor)) {
                AppConfigHelper.handlerColorAlpha(topLineColor);
            }
            return topLineColor;
        }

        public void setTopLineColor(String topLineColor) {
            this.topLineColor = topLineColor;
        }
    }

    /**
     * One tab entry: a title, normal and selected image strings and colors, identifier, fragment
     * and params strings, and size values. fontSize, imgWidth and imgHeight start at 12, 30 and
     * 30, and imgBottomMargin starts at 0; this class applies no units or bounds to them.
     */
    public static class ItemsBean {

        private String title;
        private String imgNormal;
        private String imgSelect;
        private String selectColor;
        private String normalColor;
        private String identifier;
        private String fragment;
        private String params;
        private int fontSize = 12;
        private int imgBottomMargin;
        private int imgWidth = 30;
        private int imgHeight = 30;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImgNormal() {
            return imgNormal;
        }

        public void setImgNormal(String imgNormal) {
            this.imgNormal = imgNormal;
        }

        public String getImgSelect() {
            return imgSelect;
        }

        public void setImgSelect(String imgSelect) {
            this.imgSelect = imgSelect;
        }

        public String getFragment() {
            return fragment;
        }

        public void setFragment(String fragment) {
            this.fragment = fragment;
        }

        public String getIdentifier() {
            return identifier;
        }

        public void setIdentifier(String identifier) {
            this.identifier = identifier;
        }

        /**
         * Same null-or-empty rule as the home colors, but the defaults here, #6DB0FA for selected
         * and #333333 for normal, are six-digit strings, unlike the eight-digit banner-dot
         * defaults.
         */
        public String getSelectColor() {
            if (!TextUtils.isEmpty(selectColor)) {
                return AppConfigHelper.handlerColorAlpha(selectColor);
            } else {
                return "#6DB0FA";
            }
        }

        public void setSelectColor(String selectColor) {
            this.selectColor = selectColor;
        }

        public String getNormalColor() {
            if (!TextUtils.isEmpty(normalColor))
                return AppConfigHelper.handlerColorAlpha(normalColor);
            else
                return "#333333";
        }

        public void setNormalColor(String normalColor) {
            this.normalColor = normalColor;
        }


        public int getFontSize() {
            return fontSize;
        }

        public void setFontSize(int fontSize) {
            this.fontSize = fontSize;
        }

        public int getImgWidth() {
            return imgWidth;
        }

        public void setImgWidth(int imgWidth) {
            this.imgWidth = imgWidth;
        }

        public int getImgHeight() {
            return imgHeight;
        }

        public void setImgHeight(int imgHeight) {
            this.imgHeight = imgHeight;
        }

        public String getParams() {
            return params;
        }

        public void setParams(String params) {
            this.params = params;
        }


        public int getImgBottomMargin() {
            return imgBottomMargin;
        }

        public void setImgBottomMargin(int imgBottomMargin) {
            this.imgBottomMargin = imgBottomMargin;
        }
    }

    /**
     * Policy text with a version string and a LinksBean list; all values are stored as given, and
     * this class does not compare versions.
     */
    public static class PrivacyPolicyBean {

        private String content;
        private String version;
        private List<LinksBean> links;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public List<LinksBean> getLinks() {
            return links;
        }

        public void setLinks(List<LinksBean> links) {
            this.links = links;
        }

    }

    /**
     * One link inside the policy text: the text to show, a title and a target url, all kept as
     * plain strings.
     */
    public static class LinksBean {

        private String linkText;
        private String title;
        private String url;

        public String getLinkText() {
            return linkText;
        }

        public void setLinkText(String linkText) {
            this.linkText = linkText;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
