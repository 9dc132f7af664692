/*
 * Static helpers for the app's WebView pages. They configure a WebView's settings and seed login
 * cookies for the release cookie domains. They also test URL hosts against domain suffix lists,
 * pull a file name out of a Content-Disposition header and rearrange a WebView and a sibling
 * layout inside a RelativeLayout. The rest build values for the JavaScript bridge: a device info
 * object, a hashed device UUID, beacon UUID matching and color parsing. The class holds no mutable
 * state; the only shared data are the constant domain arrays, and callers can use the methods in
 * any order.
 */
package com.telratra.app.js;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.telratra.app.R;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.utils.DeviceInfoUtils;
import com.telratra.framework.net.http.support.JsonResponse;

import java.net.URLDecoder;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewHelper {

    /**
     * Returned by getCookieDomain, so these are the domains synCookies writes to and that
     * hasCookieDomainHostSuffix(url) matches against.
     */
    private static final String[] release_cookieDomain = {".yiban.cn", ".yooc.me"};
    private static final String[] cookieDomain = {".yiban.cn", ".yooc.me", ".yooc.test", ".yiban.dev", "10.21.3.93",
            "10.21.3.91", "10.21.168.172", "10.21.3.172"};
    /**
     * Appended to the user agent as "yiban_android/5.0.4" in initSetting.
     */
    private static final String TYPE_NAME = "yiban_android";
    private static final String[] yibanDomain = {".yiban.cn"};

    /**
     * Returns the array itself, not a copy, so writing into the result changes the domains every
     * later call sees.
     */
    public static String[] getCookieDomain() {
        return release_cookieDomain;
    }

    public static String[] getYibanDomain() {
        return yibanDomain;
    }

    /**
     * 初始化webview的配置内容
     *
     * @param wv
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void initSetting(WebView wv) {

        // Delegates with isListener set to true.
        initSetting(wv, true);
    }

    /**
     * 初始化配置信息
     *
     * @param wv
     * @param isListener 是否需要监听
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void initSetting(WebView wv, boolean isListener) {
        // Changes are made in place on the WebView's own settings object, so they apply to every
        // later load in that view.
        WebSettings wset = wv.getSettings();
        wset.setAllowFileAccess(true);

        wset.setCacheMode(WebSettings.LOAD_DEFAULT);
        wset.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        wset.setBlockNetworkImage(false);
        // setMixedContentMode exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            wset.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        wset.setJavaScriptEnabled(true);
        wset.setJavaScriptCanOpenWindowsAutomatically(true);

        wset.setUseWideViewPort(true); // 这个很关键
        wset.setLoadWithOverviewMode(true);
        wset.setBlockNetworkImage(false);
        wset.setLoadsImagesAutomatically(true);
        wset.setSupportZoom(true);
        wset.setBuiltInZoomControls(true);
        wset.setDisplayZoomControls(false);
        // The suffix is appended to whatever agent string is current, so calling initSetting twice
        // on one WebView appends it twice.
        String ua = wset.getUserAgentString();
        wset.setUserAgentString(ua + " " + TYPE_NAME + "/5.0.4");

        wset.setDatabaseEnabled(true);// 开启数据库存储
        wset.setGeolocationEnabled(true);// 启用地理定位
        wset.setDomStorageEnabled(true);// 开启 DOM storage API
        wset.setSavePassword(false);
        wset.setGeolocationDatabasePath("sdcard/yiban/db");
        // setWebContentsDebuggingEnabled exists from API 19 and is a static switch that affects
        // every WebView in the process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(false);
        }

    }

    /**
     * Writes a loginToken cookie holding the stored session and a client=android cookie to each
     * release domain. It then allows third-party cookies for this view and flushes to storage. If
     * loadSession returns null, concatenation produces the literal text loginToken=null.
     */
    public static void synCookies(Context context, WebView webView) {
        // Creates the legacy sync manager singleton before the cookie manager is used.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        String[] cookies = WebViewHelper.getCookieDomain();
        for (int i = 0; i < cookies.length; i++) {
            String cookie = "loginToken=" + JsonResponse.loadSession(YibanApplication.getContext());
            String client = "client=android";
            cookieManager.setCookie(cookies[i], cookie);
            CookieManager.getInstance().setCookie(cookies[i], client);
        }
        //允许第三方Cookie
        cookieManager.setAcceptThirdPartyCookies(webView, true);
        // Persists the in-memory cookies so they survive a process restart.
        cookieManager.flush();
    }

    /**
     * Creates or reuses the sync manager and pushes in-memory cookies to storage.
     */
    public static void enableCookie(Context context) {
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
        cookieSyncManager.sync();
    }

    /**
     * 如果URL是以.yiban.cn结尾，则返回true
     *
     * @param url
     * @return
     */
    public static boolean hasYibanDomainHostSuffix(String url) {
        // Matching is a case-sensitive endsWith on the parsed host. Because every suffix starts
        // with a dot, a host equal to the bare domain with no subdomain does not match.
        boolean has = false;
        String yis[] = getYibanDomain();
        if (TextUtils.isEmpty(url)) {
            return has;
        }

        // Uri.parse does not throw. A URL without a scheme, such as "host/path", yields a null
        // host, so the method returns false.
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host != null) {
            for (String yi : yis) {
                if (host.endsWith(yi)) {
                    return true;
                }
            }
        }

        return has;
    }

    /**
     * 如果URL的host以Cookie域名之一结尾，则返回true
     *
     * @param url
     * @return
     */
    public static boolean hasCookieDomainHostSuffix(String url) {
        // Uses the release domain list, the same one synCookies writes to.
        return hasCookieDomainHostSuffix(url, getCookieDomain());
    }

    /**
     * 如果URL是以指定参数数组中结尾，则返回true
     *
     * @param url
     * @return
     */
    public static boolean hasCookieDomainHostSuffix(String url, String[] cookieDomains) {
        // Same rules as the single-list check. An empty url returns false before cookieDomains is
        // touched.
        boolean has = false;
        if (TextUtils.isEmpty(url)) {
            return has;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host != null) {
            for (String dom : cookieDomains) {
                if (host.endsWith(dom)) {
                    return true;
                }
            }
        }
        return has;
    }

    /**
     * 获取下载文件名称
     *
     * @param contendDisposition
     * @return
     */
    public static String getFileName(String contendDisposition) {
        // Spaces are stripped from the whole header before it is split on ';', so spaces inside a
        // file name are lost as well.
        String fileName = "";
        try {
            String[] dispositionValues = contendDisposition.replace(" ", "").split(";");
            // The RFC 5987 form wins if present. For example, "attachment;
            // filename*=UTF-8''a%20b.pdf" yields the part after the last quote, "a%20b.pdf", which
            // is decoded below to "a b.pdf".
            if (contendDisposition.toLowerCase().contains("filename*")) {
                for (String st : dispositionValues) {
                    if (st.contains("filename*")) {
                        fileName = st.substring(st.lastIndexOf('\'') + 1);
                        break;
                    }
                }
            } else {
                for (String st : dispositionValues) {
                    // Needs the text before '=' to be exactly "filename", so "filename*" parts are
                    // skipped here. "attachment; filename=\"r.pdf\"" gives "r.pdf" once quotes are
                    // removed.
                    if (st.contains("filename") && st.split("=")[0].equals("filename")) {
                        fileName = st.split("=")[1].replace("\"", "");
                        break;
                    }
                }
            }
            // Decodes %xx escapes and turns '+' into a space. A malformed escape throws, and the
            // catch then returns the undecoded name.
            fileName = URLDecoder.decode(fileName, "utf-8");
            return fileName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception, such as a null header, and returns whatever name was
        // found before it, possibly "".
        return fileName;
    }

    //调整WebView及其父布局的高度，使两者发生重叠
    public static void setFrameMode(WebView webView, ViewGroup viewGroup) {
        if (viewGroup == null || webView == null)
            return;
        webView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT
                , RelativeLayout.LayoutParams.MATCH_PARENT));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT
                , viewGroup.getHeight());
        lp.addRule(RelativeLayout.ALIGN_TOP, R.id.page_webview_wv);
        viewGroup.setLayoutParams(lp);
    }

    //调整WebView及其父布局的高度，使两者纵向排列
    public static void setFrameModeVertical(WebView webView, ViewGroup viewGroup) {
        if (viewGroup == null || webView == null)
            return;
        viewGroup.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT
                , viewGroup.getHeight()));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT
                , RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.BELOW, R.id.widget_custom_titlebar);
        webView.setLayoutParams(lp);
    }

    /*************************************** js ****************************************************/
    public static JSONObject getDeviceInfo() {
        JSONObject instance = new JSONObject();
        try {
            DeviceInfoUtils.DeviceInfo deviceInfo = DeviceInfoUtils.getDeviceInfo(YibanApplication.getInstance());
            instance.put("appVersion", deviceInfo.appVersion);
            instance.put("deviceModel", deviceInfo.deviceModel);
            instance.put("systemVersion", deviceInfo.systemVersion);
            instance.put("screenWidth", deviceInfo.screenWidth);
            instance.put("screenHeight", deviceInfo.screenHeight);
            instance.put("statusBarHeight", deviceInfo.statusBarHeight);
            instance.put("pixelRatio", deviceInfo.pixelRatio);
            return instance;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Missing values become the text "null" through string concatenation. The UUID's high 64 bits
     * come from the Android ID's hash, and its low 64 bits combine the device ID hash, shifted up
     * 32 bits, with the SIM serial hash. The same three inputs always give the same string.
     */
    public static String getDeviceUuid() {
        TelephonyManager tm = (TelephonyManager) YibanApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);

        String tmDevice = "" + tm.getDeviceId();

        String tmSerial = "" + tm.getSimSerialNumber();

        String androidId = ""
                + Settings.Secure.getString(YibanApplication.getInstance().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32)
                | tmSerial.hashCode());

        String unique_id = deviceUuid.toString();
        return unique_id;
    }

    /**
     * 判断徽章UUID和创建时保存的UUID是否一致
     *
     * @param uuid
     * @param action
     * @param webViewBusListenerMap
     * @return
     */
    public static boolean isContainUuid(String uuid, String action, Map<String, JSONObject> webViewBusListenerMap) {
        boolean contains = false;
        if (TextUtils.isEmpty(uuid)) {
            return contains;
        }
        if ("ibeacon_open".equalsIgnoreCase(action)) {
            contains = "FDA50693-A4E2-4FB1-AFCF-C6EB07647825".equalsIgnoreCase(uuid);
        } else {
            if ("yiban_start_ibeacon".equalsIgnoreCase(action)) {
                try {
                    JSONObject jsonObject = webViewBusListenerMap.get(action);
                    if (jsonObject != null) {
                        // If "params" is absent, optJSONObject returns null and the next call
                        // throws. The catch turns that into a false result.
                        JSONArray jsonArray = jsonObject.optJSONObject("params").optJSONArray("uuids");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                if (uuid.equalsIgnoreCase(jsonArray.optString(i))) {
                                    return true;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return contains;
    }

    /**
     * Normalises the prefix before parsing: "0x00a5ed" becomes "#00a5ed" and "00a5ed" becomes
     * "#00a5ed". A null or unparseable value, such as a bad length, falls back to the blue_new
     * resource color.
     */
    public static int handlerColor(String color) {
        try {
            if (!color.startsWith("#")) {
                if (color.startsWith("0x")) {
                    color = color.replace("0x", "#");
                } else {
                    color = "#".concat(color);
                }
            }
            return Color.parseColor(color);
        } catch (Exception e) {
            return YibanApplication.getInstance().getResources().getColor(R.color.blue_new);
        }
    }
}
