/*
 * Static helpers for the X5 web view layer: one-time kernel setup, running bundled scripts from
 * the web/ asset folder in a page, building guarded JavaScript function calls, host checks against
 * fixed suffix lists or the app's configured white list, color parsing with a default fallback,
 * and cookies and request headers built from the stored login token. Scripts are read through
 * JSFile2Str, which returns an empty string on failure, so callers then evaluate just the
 * "javascript:" prefix. ONION_ENABLE is a shared mutable flag that nothing here reads.
 */
package com.telratra.app.web.helper;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;
import com.telratra.app.R;
import com.telratra.app.common.GlobalSetting;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.entity.User;
import com.telratra.app.helper.AppConfigHelper;
import com.telratra.app.helper.GsonHelper;
import com.telratra.app.web.activity.YiBanWebActivity;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.app.framework.utils.des.DesUtils;
import com.telratra.onion.bridge.BridgeUtil;
import com.telratra.onion.bridge.WebJsMessage;
import com.telratra.onion.utils.X5LogUtils;
import com.telratra.onion.utils.X5WebUtils;
import com.telratra.onion.view.X5WebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class WebUtil {

    private static final String TAG = WebUtil.class.getSimpleName();
    private static final String ASSET_DIR = "web/";
    public static boolean ONION_ENABLE = false;

    /**
     * The TBS settings are passed first, then the X5 utilities are set up with the Application and
     * their logging is turned off.
     */
    public static void init(Application application) {
        optimizeTBS();
        X5WebUtils.init(application);
        X5LogUtils.setIsLog(false);
    }

    /**
     * TBS内核加速
     */
    private static void optimizeTBS() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);
    }

    /**
     * Returns "" both when reading throws and when the asset is empty, so callers never get null.
     */
    public static String JSFile2Str(Context context, String filename) {
        try {
            String js = BridgeUtil.assetFile2Str(context, ASSET_DIR + filename);
            if (!TextUtils.isEmpty(js)) {
                return js;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void injectJSBridge(final Context context, final X5WebView webView) {
        // 页面尚未注入Bridge时加载本地Bridge JS
        webView.evaluateJavascript("javascript:" + JSFile2Str(context, "checkInject.js"), new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String result) {
                // A null or empty result skips loading altogether. Otherwise Boolean.parseBoolean
                // counts only "true", in any case, as already injected; any other text, such as a
                // quoted "\"true\"", loads the local bridge.
                if (!TextUtils.isEmpty(result)) {
                    boolean isInject = Boolean.parseBoolean(result);
                    if (!isInject) {
                        BridgeUtil.webViewLoadLocalJs(webView, "WebViewJavascriptBridge.js");
                    }
                }
            }
        });
    }

    public static void injectYibanJS(final Context context, final X5WebView webView) {
        webView.evaluateJavascript("javascript:" + JSFile2Str(context, "yiban.js"));
    }


    /**
     * Sends every pending startup message in list order, then clears the list, so a second call
     * does nothing.
     */
    public static void handleStartUpMessages(X5WebView webView) {
        List<WebJsMessage> dispatchMessages = webView.getStartupMessage();
        if (dispatchMessages != null) {
            LogManager.getInstance().d(TAG, "Handle StartUpMessages");
            for (WebJsMessage message : dispatchMessages) {
                webView.dispatchMessage(message);
            }
            webView.setStartupMessage(null);
        }
    }

    public static void dispatchDeviceReadyEvent(final Context context, final X5WebView webView) {
        webView.evaluateJavascript("javascript:" + JSFile2Str(context, "dispatchReadyEvent.js"));
    }


    /**
     * Listed hosts get "" at once and others get the script's result; when the URL has no host the
     * callback is never called, so callers must not wait on it.
     */
    public static void checkGetWebExtentData(final Context context, final X5WebView webView, String url, final ValueCallback<String> valueCallback) {
        List<String> whiteList = new ArrayList<>(Arrays.asList(".yiban.cn"));
        Uri mUri = Uri.parse(url);
        boolean notWhiteList = true;
        String host = mUri.getHost();
        if (!TextUtils.isEmpty(host)) {
            for (String s : whiteList) {
                if (host.endsWith(s)) {
                    notWhiteList = false;
                }
            }
            if (notWhiteList) {
                webView.evaluateJavascript("javascript:" + JSFile2Str(context, "getWebExtentData.js"), valueCallback);
            } else if (valueCallback != null) {
                valueCallback.onReceiveValue("");
            }
        }
    }


    /**
     * The reverse of checkGetWebExtentData: only listed hosts run the script, and other or empty
     * hosts never call back.
     */
    public static void checkGetYiBanExtentData(final Context context, final X5WebView webView, String url, final ValueCallback<String> valueCallback) {
        List<String> whiteList = new ArrayList<>(Arrays.asList(".yiban.cn"));
        Uri mUri = Uri.parse(url);
        String host = mUri.getHost();
        if (!TextUtils.isEmpty(host)) {
            for (String s : whiteList) {
                if (host.endsWith(s)) {
                    webView.evaluateJavascript("javascript:" + JSFile2Str(context, "getYiBanExtentData.js"), valueCallback);
                    return;
                }
            }
        }
    }

    public static void invokeJSFunction(final X5WebView webView, String function, String param) {
        String invoke = WebUtil.buildJSCode(function, param);
        webView.evaluateJavascript(invoke);
    }

    public static String buildJSCode(String function, String param) {
        // The function name is inserted raw and must be a valid JS expression, while the param is
        // JSON-quoted. For function "onShare" and a null param this yields javascript:(function()
        // {if(typeof onShare != 'undefined' && onShare instanceof Function){onShare("null")}})(),
        // because String.valueOf turns null into "null".
        return String.format("javascript:(function() {if(typeof %s != 'undefined' && %s instanceof Function){%s(%s)}})()", function, function, function, org.json.JSONObject.quote(String.valueOf(param)));
    }

    public static void invokeJSFunction(final X5WebView webView, String function, int param1, int param2) {
        String invoke = WebUtil.buildJSCode(function, param1, param2);
        webView.evaluateJavascript(invoke);
    }

    public static String buildJSCode(String function, int param1, int param2) {
        // A fixed locale keeps %d as plain ASCII digits.
        return String.format(Locale.CHINA, "javascript:(function() {if(typeof %s != 'undefined' && %s instanceof Function){%s(%d,%d)}})()", function, function, function, param1, param2);
    }


    /**
     * Third-party cookies are enabled before syncing; both cookies go to both domain suffixes,
     * with the token appended as-is.
     */
    public static void setCookies(Context context, WebView webView) {
        ArrayList<String> domainList = new ArrayList<>(Arrays.asList(".yiban.cn", ".yooc.me"));
        List<String> cookies = new ArrayList<>();
        String token = JsonResponse.loadSession(context);
        cookies.add("client=android");
        cookies.add("loginToken=" + token);
        WebCookieUtil.acceptThirdPartyCookie(webView, true);
        WebCookieUtil.syncCookies(context, domainList, cookies);
    }


    /**
     * 仅限易班域名(以.yiban.cn结尾)
     */
    public static boolean hasYiBanDomain(String url) {
        // A null or empty URL is rejected before parsing. The suffix starts with a dot, so a host
        // equal to the bare domain does not match.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        List<String> domains = Collections.singletonList(".yiban.cn");
        Uri mUri = Uri.parse(url);
        String host = mUri.getHost();
        if (!TextUtils.isEmpty(host)) {
            for (String domain : domains) {
                if (host.endsWith(domain)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 指定易班内部域名(以.yooc.me/.yiban.cn结尾)
     */
    public static boolean hasInternalDomain(String url) {
        // Like hasYiBanDomain but with two suffixes; a URL without a host returns false.
        List<String> whiteList = new ArrayList<>(Arrays.asList(".yiban.cn", ".yooc.me"));
        Uri mUri = Uri.parse(url);
        String host = mUri.getHost();
        if (!TextUtils.isEmpty(host)) {
            for (String s : whiteList) {
                if (host.endsWith(s)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 域名是否以配置的Web白名单中的某项结尾
     */
    public static boolean hasWebWhiteListDomain(String url) {
        // Each configured entry is checked with hostMatchesDomain; a host-less URL returns false.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri mUri = Uri.parse(url);
        String host = mUri.getHost();
        List<String> whiteList = AppConfigHelper.getAppConfigBean().getWebWhiteList();
        if (!TextUtils.isEmpty(host)) {
            for (String s : whiteList) {
                if (hostMatchesDomain(host, s)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * For entry "b.c", hosts "b.c" and "a.b.c" match but "ab.c" does not. For ".b.c" only
     * subdomains match, so "a.b.c" passes and "b.c" fails. An empty entry never matches.
     */
    private static boolean hostMatchesDomain(String host, String domain) {
        if (TextUtils.isEmpty(domain)) {
            return false;
        }
        if (domain.startsWith(".")) {
            return host.endsWith(domain);
        }
        return host.equals(domain) || host.endsWith("." + domain);
    }

    /**
     * "0xff0000" and "ff0000" both become "#ff0000" before parsing. Input that fails to parse,
     * such as a bare name prefixed to "#red", or null, lands in the catch and gives the default
     * color.
     */
    public static int parseColor(Context context, String color) {
        try {
            int c;
            if (!color.startsWith("#")) {
                if (color.startsWith("0x")) {
                    color = color.replace("0x", "#");
                } else {
                    color = "#" + color;
                }
            }
            c = Color.parseColor(color);
            return c;
        } catch (Exception e) {
            e.printStackTrace();
            return context.getResources().getColor(R.color.blue_new);
        }
    }

    /**
     * The arguments are kept in their given order as one list, which GsonHelper serializes.
     */
    public static String toArray(Object... objects) {
        List<Object> objectList = new ArrayList<>(Arrays.asList(objects));
        return GsonHelper.toJson(objectList, new TypeToken<Object>() {
        }.getType());
    }

    public static void clearCache(X5WebView webView) {
        webView.clearCache(true);
    }

    /**
     * Always throws, but is declared void, so code after a call still compiles and must not rely
     * on running.
     */
    public static void throwException(String message) throws RuntimeException {
        throw new RuntimeException(message);
    }


    /**
     * Doraemon Kit Debug
     */
    public static void doraemonKitDebug(Context context, String lightAppUrl) {
        // Opens the web activity with a ThinApp whose only set field is the link URL, under the
        // extra key the activity reads.
        Intent intent = new Intent(context, YiBanWebActivity.class);
        ThinApp lightApp = new ThinApp();
        lightApp.setLinkUrl(lightAppUrl);
        intent.putExtra("intent_extra_lightapp_obj", lightApp);
        context.startActivity(intent);
    }

    public static void invokeDebugJS(Context context, X5WebView webView) {
        String code = "javascript:" + WebUtil.JSFile2Str(context, "debug.js");
        webView.evaluateJavascript(code);
    }

    public static Map<String, String> YiBanRequestHeaders(Context context) {
        Map<String, String> headers = new HashMap<>();
        String token = JsonResponse.loadSession(context);
        headers.put("Authorization", "Bearer " + token);
        headers.put("loginToken", token);
        headers.put("AppVersion", GlobalSetting.getInstance().getAppVersion());


        // 签名: 用户ID_token_时间戳_随机数
        long userId = User.getCurrentUser().getUserId();
        // For user 42, token "t" and random 123, the plain string is "42_t_" plus the current
        // millis plus "_123"; the random part lies in 0 to 9999.
        String str = userId + "_" + token + "_" + System.currentTimeMillis() + "_" + (int) Math.floor(new Random().nextDouble() * 10000d);
        String signature = DesUtils.encode(str);
        // The signature header is added only when encoding succeeded, the user id is positive and
        // the token is non-empty; the other headers are always present. Line breaks are stripped
        // because a header value must be one line.
        if (signature != null && User.getCurrentUser().getUserId() > 0 && !TextUtils.isEmpty(token)) {
            headers.put("signature", signature.replace("\n", ""));
        }
        return headers;
    }

}
