/*
 * Built by toSendUserInfo from the logged-in user, copying the user name and small avatar URL when
 * someone is logged in. With no current user both fields stay null, but a bean is still returned,
 * so callers never get null.
 */
package com.telratra.app.settings.message.bean;

import com.telratra.app.entity.User;

import java.io.Serializable;

/**
 * 私信发送方的信息 (名字与头像)
 */
public class SendUserInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    /**
     * 头像地址
     */
    private String img;

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    /**
     * 由当前登录用户生成发送方信息
     */
    public static SendUserInfoBean toSendUserInfo() {
        User user = User.getCurrentUser();
        SendUserInfoBean bean = new SendUserInfoBean();
        if (user != null) {
            bean.name = user.getUserName();
            bean.img = user.getSmallAvatar();
        }
        return bean;
    }
}
