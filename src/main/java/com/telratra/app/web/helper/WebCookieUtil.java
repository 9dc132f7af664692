/*
 * Static helpers around the web view's CookieManager that replace, read and clear cookies and then
 * persist the change. Each one chooses between the API 21 and later calls and the older
 * CookieSyncManager calls by SDK version.
 */
package com.telratra.app.web.helper;

import android.content.Context;
import android.os.Build;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebView;

import java.util.List;

public class WebCookieUtil {

    private static final String TAG = WebCookieUtil.class.getSimpleName();


    /**
     * 同步cookie
     */
    public static void syncCookies(Context context, List<String> urls, List<String> cookies) {
        // An instance must exist before sync() calls CookieSyncManager.getInstance() on older
        // devices.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        //允许cookie
        cookieManager.setAcceptCookie(true);
        //移除所有老cookie
        remove(context, false);

        //设置新的cookie
        if (null != urls && null != cookies) {
            // Every cookie is set on every URL. If either list is null, the old cookies are still
            // removed and nothing new is added.
            for (String url : urls) {
                for (String cookie : cookies) {
                    cookieManager.setCookie(url, cookie, null);
                }
            }
        }

        sync(context);
    }

    /**
     * 获取cookie
     */
    public static String getCookie(Context context, String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        return cookieManager.getCookie(url);
    }


    /**
     * 设置浏览器是否接受第三方cookie.
     */
    public static void acceptThirdPartyCookie(WebView webView, boolean accept) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptThirdPartyCookies(webView, accept);
    }


    /**
     * remove current cookies
     *
     * @param onlySession 是否只是session cookie
     */
    public static void remove(Context context, boolean onlySession) {
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (onlySession) {
                // With a null callback, the removal runs without reporting when it finishes.
                cookieManager.removeSessionCookies(null);
            } else {
                cookieManager.removeAllCookies(null);
            }
        } else {
            if (onlySession) {
                cookieManager.removeSessionCookie();
            } else {
                cookieManager.removeAllCookie();
            }
        }

        // Persists the removal straight away instead of waiting for a later sync.
        sync(context);
    }


    public static void sync(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
    }

}
