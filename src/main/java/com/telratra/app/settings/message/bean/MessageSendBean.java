/*
 * Serializable type with no fields beyond its serialVersionUID.
 */
package com.telratra.app.settings.message.bean;

import java.io.Serializable;

public class MessageSendBean implements Serializable {

    private static final long serialVersionUID = 454201499252791867L;
}
