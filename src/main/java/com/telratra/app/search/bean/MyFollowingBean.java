/*
 * Adds a nick and an AvatarBean to SearchBean's id and name. setAvatar stores the given object
 * itself, so later changes to it show here too.
 */
package com.telratra.app.search.bean;

import com.telratra.app.minehome.bean.AvatarBean;

/**
 * A user found by the my-following search: name, nick and avatar.
 */
public class MyFollowingBean extends SearchBean {
    private static final long serialVersionUID = 1L;
    private String nick;
    private AvatarBean avatar;

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public AvatarBean getAvatar() {
        return avatar;
    }

    public void setAvatar(AvatarBean avatar) {
        this.avatar = avatar;
    }
}
