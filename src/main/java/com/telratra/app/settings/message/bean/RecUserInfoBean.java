/*
 * Keeps only a name. toRecUserInfoFromProfile copies it from a profile, and for a null profile
 * returns a bean with a null name rather than null itself.
 */
package com.telratra.app.settings.message.bean;

import com.telratra.app.bean.User;

import java.io.Serializable;

/**
 * 私信接收方的信息
 */
public class RecUserInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    public String getName() {
        return name;
    }

    /**
     * 由对方的主页资料生成接收方信息
     */
    public static RecUserInfoBean toRecUserInfoFromProfile(User.UserProfile profile) {
        RecUserInfoBean bean = new RecUserInfoBean();
        if (profile != null) {
            bean.name = profile.getName();
        }
        return bean;
    }
}
