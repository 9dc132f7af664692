/*
 * The new nick is fixed at construction in a public final field.
 */
package com.telratra.app.eventbus.event;

/**
 * 昵称已修改。
 */
public class NickEvent {

    public final String nick;

    public NickEvent(String nick) {
        this.nick = nick;
    }
}
