/*
 * Holds the server's reply to a follow, unfollow, block or unblock request as one status flag.
 */
package com.telratra.app.contacts.bean;

import java.io.Serializable;

/**
 * 关注/取消关注/拉黑/拉白 的结果.
 */
public class ActionResultBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean status;

    public boolean isStatus() {
        return status;
    }
}
