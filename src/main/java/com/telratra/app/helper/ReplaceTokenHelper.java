/*
 * Rewrites the access_token value in a link with the current session token, but only for links
 * whose host ends with the portal suffix. Any other link, or a missing session, leaves the URL
 * unchanged.
 */
package com.telratra.app.helper;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;

/**
 * Description: 替换链接中的token
 */
public class ReplaceTokenHelper {

    private static final String TAG = "ReplaceTokenHelper";

    private static final String ACCESS_TOKEN = "access_token";

    private static final String CONTAIN_YIBAN_HOST = ".portal.example";

    /**
     * \w+ matches only letters, digits and underscore. For example, in access_token=ab-cd only ab
     * is replaced and -cd stays.
     */
    private static final String ACCESS_TOKEN_REG = ACCESS_TOKEN + "=\\w+";

    public static String replaceAccessToken(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (!url.toLowerCase().contains(ACCESS_TOKEN) || !isPortalHost(url)) {
            return url;
        }
        String accessToken = JsonResponse.loadSession(context);
        if (TextUtils.isEmpty(accessToken)) {
            return url;
        }
        // replaceFirst changes only the first matching token in the URL.
        url = url.replaceFirst(ACCESS_TOKEN_REG, ACCESS_TOKEN + "=" + accessToken);
        LogManager.getInstance().w(TAG, "access_token replaced");
        return url;
    }

    private static boolean isPortalHost(String url) {
        String host = Uri.parse(url).getHost();
        return host != null && host.toLowerCase().endsWith(CONTAIN_YIBAN_HOST);
    }

}
