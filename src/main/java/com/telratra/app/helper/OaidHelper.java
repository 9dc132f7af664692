package com.telratra.app.helper;

import android.text.TextUtils;

import com.telratra.app.bean.OaidBean;
import com.telratra.app.utils.SPUtil;

/**
 * Description: 获取OAID帮助类
 */
public class OaidHelper {

    private static OaidHelper instance;
    private OaidBean mOaidBean;

    /**
     * 获取实例
     */
    public static OaidHelper of() {
        // Lazy singleton. The second null check inside the lock stops two threads from both
        // creating an instance.
        if (instance == null) {
            synchronized (OaidHelper.class) {
                if (instance == null) {
                    instance = new OaidHelper();
                }
            }
        }
        return instance;
    }

    public void getOaid(OaidBean.OaidListener oaidListener) {
        // A cached OAID in preferences wins. The listener is called at once and no device lookup
        // runs.
        String oaid = SPUtil.instance().App().getString("app_oaid","");
        if (!TextUtils.isEmpty(oaid)) {
            oaidListener.showOaid(oaid);
            return;
        }
        // Each lookup gets an OaidBean of its own, so the answer goes to this call's listener.
        mOaidBean = new OaidBean(oaidListener);
        mOaidBean.getDeviceIds();
    }

}
