/*
 * Tracks which privacy-policy version the user has accepted by storing it in app preferences and
 * comparing it with the version in the current app config. Also stores the sign-in phone number
 * and opens the agreement screen for a given link and title.
 */
package com.telratra.app.helper;

import android.content.ContextWrapper;
import android.content.Intent;

import com.telratra.app.activity.YibanAgreementActivity;
import com.telratra.app.bean.AppConfigBean;
import com.telratra.app.utils.SPUtil;

/**
 * Description: 服务协议助手
 */
public class ServiceProtocolHelper {

    /**
     * Returns false when the config has no privacy policy. Otherwise it returns true only if the
     * stored version equals the current one, so a new policy version makes it false until
     * saveUserProtocol runs.
     */
    public static boolean hasClickUserProtocol() {
        AppConfigBean.PrivacyPolicyBean privacyPolicyBean = AppConfigHelper.getPrivacyPolicy();
        String protocol = "";
        boolean isSame = false;
        if (privacyPolicyBean != null) {
            protocol = privacyPolicyBean.getVersion();
            String oldUserProtocol = SPUtil.instance().App().getString("user_protocol", "");
            isSame = oldUserProtocol.equals(protocol);
        }
        return isSame;
    }

    /**
     * Nothing is stored when the config has no privacy policy, so hasClickUserProtocol keeps
     * returning false.
     */
    public static void saveUserProtocol() {
        AppConfigBean.PrivacyPolicyBean privacyPolicyBean = AppConfigHelper.getPrivacyPolicy();
        if (privacyPolicyBean != null) {
            String version = privacyPolicyBean.getVersion();
            SPUtil.putString(SPUtil.instance().App(), "user_protocol", version);

        }
    }

    /**
     * Keeps the phone number the user signs in with.
     */
    public static void saveUserPhone(String phone) {
        SPUtil.putString(SPUtil.instance().App(), "user_phone", phone);
    }

    /**
     * Sends the link and title as the protocol_url and protocol_title extras to
     * YibanAgreementActivity.
     */
    public static void go2YibanAgreement(ContextWrapper contextWrapper, String url, String title) {
        Intent intent = new Intent(contextWrapper, YibanAgreementActivity.class);
        intent.putExtra("protocol_url", url);
        intent.putExtra("protocol_title",title);
        contextWrapper.startActivity(intent);
    }

}
