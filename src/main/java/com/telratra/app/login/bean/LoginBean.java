/*
 * Bundles the access token, the LoginUser profile and a redirect target, each read through a plain
 * getter. Any of them is null when the server omits it.
 */
package com.telratra.app.login.bean;

import java.io.Serializable;

/**
 * 登录/自动登录结果
 */
public class LoginBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 登录凭证
     */
    private String access_token;

    /**
     * 登录用户
     */
    private LoginUser user;

    /**
     * 登录后跳转的页面
     */
    private String redirect;

    public String getAccess_token() {
        return access_token;
    }

    public LoginUser getUser() {
        return user;
    }

    public String getRedirect() {
        return redirect;
    }
}
