/*
 * Serializable, read-only bean for a user a post is shared to, built only through the
 * package-private fromJson.
 */
package com.telratra.app.dynamic.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 动态分享给的用户：用户 id 与名字。
 */
public class ToUser implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userId;
    private String name;

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    /**
     * 缺少 userId 时为 null，调用方据此跳过该用户。
     */
    static ToUser fromJson(JSONObject json) {
        ToUser user = new ToUser();
        // has() is checked first so an absent userId stays null, while an absent name becomes an
        // empty string.
        user.userId = json.has("userId") ? json.optString("userId") : null;
        user.name = json.optString("name");
        return user;
    }
}
