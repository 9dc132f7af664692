/*
 * Starts the Udesk customer-service SDK with a domain, app id and secret key taken from
 * EncodeConfigHelper, then opens a chat for the current user. The chat identifies the user by a
 * hashed id, sends the app version as a custom field, and routes tapped http links to the in-app
 * dispatcher. A static flag, set only from outside, records whether setup has happened.
 */
package com.telratra.app.helper;

import android.content.Context;
import android.text.TextUtils;

import cn.udesk.UdeskSDKManager;
import cn.udesk.config.UdeskConfig;

import com.telratra.app.R;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.entity.User;
import com.telratra.app.photo.utils.MD5;
import com.telratra.app.utils.DeviceInfoUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: udesk的SDK初始化和入口的辅助类
 */
public class UdeskSDKHelper {

    private static final String TAG = "UdeskSDKHelper";

    /**
     * Changed only through setInitOnce, because init does not set it, so callers must record setup
     * themselves.
     */
    private static boolean INIT_ONCE = false;

    /**
     * 初始化udesk SDK
     */
    public static void init(Context context) {
        //域名
        String domain = EncodeConfigHelper.getHelper().getUDeskDomain();
        //AppId
        String appId = EncodeConfigHelper.getHelper().getUDeskAppId();
        //SecretKey
        String secretKey = EncodeConfigHelper.getHelper().getUDeskSecretKey();
        // The secret key goes before the app id in this call, the reverse of the order they are
        // read above.
        UdeskSDKManager.getInstance().initApiKey(context, domain, secretKey, appId);
    }

    /**
     * 进入聊天
     */
    public static void entryChatOnlineService() {
        User user = User.getCurrentUser();
        final Map<String, String> userInfo = new HashMap<>();
        // The MD5 of "yiban_" plus the user id is used three times: as sdk_token, as a custom text
        // field, and as the customer id passed to entryChat.
        String userId = MD5.Md5("yiban_" + user.getUserId());
        userInfo.put("sdk_token", userId);
        final Map<String, String> textFields = new HashMap<>();
        DeviceInfoUtils.DeviceInfo deviceInfo = DeviceInfoUtils.getDeviceInfo(YibanApplication.getContext());
        // For example, app version 5.0 with build 120 is sent as 5.0(120).
        textFields.put("TextField_13095", deviceInfo.appVersion + "(" + deviceInfo.appBuild + ")");
        textFields.put("TextField_13096", userId);

        UdeskConfig config = new UdeskConfig.Builder()
                .isShowCustomerNickname(false)
                .setDefaultUserInfo(userInfo)
                .setDefinedUserTextField(textFields)
                .setUdeskTitlebarBgResId(R.color.colorPrimary)
                .setUdeskTitlebarMiddleTextResId(R.color.white)
                .setUdeskbackArrowIconResId(R.mipmap.tb_back_white_icon)
                .setTxtMessageClick(message -> {
                    // Only messages starting with http in any case, which also covers https, are
                    // dispatched, and only while a top Activity exists. All other taps are
                    // ignored.
                    if (TextUtils.isEmpty(message)) return;
                    //只处理http链接的点击跳转
                    if (message.toLowerCase().startsWith("http")) {
                        if (YibanApplication.getTopActivity() != null) {
                            DispatcherHelper.pushInDispatcher(YibanApplication.getTopActivity(), message);
                        }
                    }
                }).build();

        // Opens the chat with the application context and the hashed id as the customer key.
        UdeskSDKManager.getInstance().entryChat(YibanApplication.getContext(), config, userId);

    }

    public static boolean isInitOnce() {
        return INIT_ONCE;
    }

    public static void setInitOnce(boolean bool){
        INIT_ONCE = bool;
    }
}
