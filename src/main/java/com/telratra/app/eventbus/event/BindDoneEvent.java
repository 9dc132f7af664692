/*
 * The account is set after construction through setAccount, and getAccount returns null until
 * then.
 */
package com.telratra.app.eventbus.event;

/**
 * 绑定手机完成，带上绑定的账号。
 */
public class BindDoneEvent {

    private String account;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
