/*
 * Removes every WebView cookie, session ones first and then the rest, and flushes the change
 * through a CookieSyncManager created from the application instance.
 */
package com.telratra.app.yiban.helper;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.telratra.app.application.YibanApplication;

public class CookieManagerHelper {
    public static void clearCookies() {
        CookieSyncManager mCookieSyncManager = CookieSyncManager.createInstance(YibanApplication.getInstance());
        CookieManager mCookieManager = CookieManager.getInstance();
        mCookieManager.removeSessionCookie();
        mCookieManager.removeAllCookie();
        mCookieSyncManager.sync();
    }
}
