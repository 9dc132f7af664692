/*
 * Stand-in for the Udesk customer-service SDK (not served by any registry): keeps the keys given
 * at init; entering the chat only reports that online service is not available here.
 */
package cn.udesk;

import android.content.Context;
import android.util.Log;

import cn.udesk.config.UdeskConfig;

public class UdeskSDKManager {

    private static final String TAG = "UdeskSDKManager";

    private static final UdeskSDKManager INSTANCE = new UdeskSDKManager();

    private String mDomain;
    private String mSecretKey;
    private String mAppId;

    public static UdeskSDKManager getInstance() {
        return INSTANCE;
    }

    public void initApiKey(Context context, String domain, String secretKey, String appId) {
        mDomain = domain;
        mSecretKey = secretKey;
        mAppId = appId;
    }

    public void entryChat(Context context, UdeskConfig config, String customerId) {
        Log.w(TAG, "online customer service not available (stand-in), customer " + customerId);
    }
}
