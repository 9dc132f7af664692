/*
 * The new sign is fixed at construction in a public final field.
 */
package com.telratra.app.eventbus.event;

/**
 * 签名已修改。
 */
public class SignEvent {

    public final String sign;

    public SignEvent(String sign) {
        this.sign = sign;
    }
}
