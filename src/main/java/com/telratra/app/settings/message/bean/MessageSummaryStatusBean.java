/*
 * Empty Serializable type returned by the mark-read call in MessageSummaryRequest.
 */
package com.telratra.app.settings.message.bean;

import java.io.Serializable;

public class MessageSummaryStatusBean implements Serializable {
    private static final long serialVersionUID = -6901080429042520637L;
}
