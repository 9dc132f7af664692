/*
 * Holds one person as returned for followings, followers, the block list and organisation members:
 * user id, name, nickname, picture and whether the follow is mutual.
 */
package com.telratra.app.contacts.bean;

import com.telratra.app.schoolcertification.bean.PicBean;

import java.io.Serializable;

/**
 * 一个人 (关注的人, 关注我的人, 拉黑的人, 组织成员).
 */
public class MemberItemBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Identifies the user in follow and block requests, while name and nick are only displayed.
     */
    private int userid;
    private String name;
    private String nick;
    private PicBean pic;
    /** 是否互相关注 */
    private boolean ismutual;

    public int getUserid() {
        return userid;
    }

    public String getName() {
        return name;
    }

    public String getNick() {
        return nick;
    }

    public PicBean getPic() {
        return pic;
    }

    public boolean isIsmutual() {
        return ismutual;
    }
}
