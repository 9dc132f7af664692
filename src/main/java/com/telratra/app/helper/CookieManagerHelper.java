/*
 * Clears all WebView cookies off the calling thread by running the removal and the sync as one
 * task on ThreadPoolUtil's pool.
 */
package com.telratra.app.helper;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.telratra.app.application.YibanApplication;
import com.telratra.app.utils.ThreadPoolUtil;

/**
 * Cookie管理帮助类，实现Cookie的管理操作
 */

public class CookieManagerHelper {

    public static void clearCookies(){
        ThreadPoolUtil threadPoolUtil = ThreadPoolUtil.getInstance();
        // CookieSyncManager.createInstance must run before sync(), and sync() comes last so the
        // removals are flushed to storage.
        threadPoolUtil.execute(() -> {
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(YibanApplication.getInstance());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            cookieSyncManager.sync();
        });

    }
}
