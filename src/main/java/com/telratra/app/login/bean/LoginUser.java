/*
 * Flat profile of the logged-in user as the server sends it: id, nick, name and phone as strings,
 * the avatar as a PicBean and the school as a School object. It has getters only, so outside
 * deserialization its fields stay null.
 */
package com.telratra.app.login.bean;

import com.telratra.app.bean.School;
import com.telratra.app.schoolcertification.bean.PicBean;

import java.io.Serializable;

/**
 * 登录接口返回的用户信息, User.parseUserBy 由它生成当前用户, 并以 json 存在本地 (login_user)
 */
public class LoginUser implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 用户id
     */
    private String user_id;

    /**
     * 昵称
     */
    private String nick;

    /**
     * 用户名
     */
    private String name;

    /**
     * 头像
     */
    private PicBean pic;

    /**
     * 绑定的手机号
     */
    private String phone;

    /**
     * 是否已通过学校认证
     */
    private String isSchoolVerify;

    /**
     * 所在学校
     */
    private School school;

    public String getUser_id() {
        return user_id;
    }

    public String getNick() {
        return nick;
    }

    public String getName() {
        return name;
    }

    public PicBean getPic() {
        return pic;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * The school-verification flag is a String, not a boolean, so callers must compare its text
     * and handle null.
     */
    public String getIsSchoolVerify() {
        return isSchoolVerify;
    }

    public School getSchool() {
        return school;
    }
}
