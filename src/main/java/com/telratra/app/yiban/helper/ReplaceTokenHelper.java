/*
 * Swaps the access_token in a yiban.cn URL for the stored session value; empty URLs, other URLs
 * and calls made with no stored session return the URL unchanged.
 */
package com.telratra.app.yiban.helper;

import android.content.Context;
import android.text.TextUtils;

import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;

/**
 * 重新设置URL中的access_token
 */

public class ReplaceTokenHelper {
    private static final String TAG = "ReplaceTokenHelper";
    /**
     * Matches the name, "=" and the run of letters, digits and underscores after it, so it stops
     * at "&": with session "xyz", "?access_token=abc&b=1" becomes "?access_token=xyz&b=1".
     */
    private static final String ACCESS_TOKEN_REG = "access_token=\\w+";
    private static final String ACCESS_TOKEN = "access_token";
    private static final String CONTAIN_YIBAN_HOST = ".yiban.cn";


    /**
     * 重新替换url中的access_token
     *
     * @param url url
     * @return 重新替换后的url
     */
    public static String replaceAccessToken(Context context, String url) {
        if (TextUtils.isEmpty(url)) {

            return url;
        }

        if (url.toLowerCase().contains(ACCESS_TOKEN) && url.toLowerCase().contains(CONTAIN_YIBAN_HOST)) {
            String news = JsonResponse.loadSession(context);
            if (TextUtils.isEmpty(news)) {
                return url;
            }
            String replace = ACCESS_TOKEN + "=" + news;
            // Only the first match in the URL is replaced.
            url = url.replaceFirst(ACCESS_TOKEN_REG, replace);
            // 日志中隐藏token
            LogManager.getInstance().w(TAG, url.replaceFirst(ACCESS_TOKEN_REG, ACCESS_TOKEN + "=***"));
        }
        return url;
    }
}
