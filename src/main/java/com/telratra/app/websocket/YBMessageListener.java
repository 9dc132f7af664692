/*
 * Listener contract with methods that receive chat messages or system requests, each returning a
 * boolean result.
 */
package com.telratra.app.websocket;

import com.telratra.app.db.entity.ChatMessage;
import com.telratra.app.db.entity.SystemRequest;

public interface YBMessageListener {
    boolean getMessageFromself(ChatMessage cm);

    boolean getMessage(ChatMessage cm);

    boolean getMessage(SystemRequest request);

    boolean HandlerTalkGroupOperateMemberChatMessage(SystemRequest request);
}
