/*
 * Binds the push channel to the logged-in user. setAlias reads USERID from app preferences and
 * registers it as the alias, and unsetAlias removes the alias it remembered. A USERID of 0 or less
 * registers nothing.
 */
package com.telratra.push;

import com.telratra.app.application.YibanApplication;
import com.telratra.app.utils.SPUtil;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * 推送别名：登录后以用户ID为别名，退出时取消。
 */
public class YibanPush {

    /**
     * The alias last set; logout clears USERID before unsetAlias runs, so it is kept here.
     */
    private static String sAlias;

    public static void setAlias() {
        int userId = SPUtil.instance().App().getInt("USERID", 0);
        if (userId > 0) {
            sAlias = String.valueOf(userId);
            MiPushClient.setAlias(YibanApplication.getContext(), sAlias, null);
        }
    }

    /**
     * Does nothing if no alias was set in this process, and clears sAlias afterwards, so a second
     * call is a no-op.
     */
    public static void unsetAlias() {
        if (sAlias != null) {
            MiPushClient.unsetAlias(YibanApplication.getContext(), sAlias, null);
            sAlias = null;
        }
    }
}
