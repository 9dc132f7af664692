/*
 * Callback contract for consuming chat messages, unread-message records, system requests and
 * response lists of string maps; every method returns a boolean, and two overloads take an extra
 * flag.
 */
package com.telratra.app.websocket;

import com.telratra.app.db.entity.ChatMessage;
import com.telratra.app.db.entity.SystemRequest;
import com.telratra.app.db.entity.UnreadMessage;

import java.util.List;
import java.util.Map;

public interface HandleMessage {
    public boolean handleMessage(ChatMessage cm);

    public boolean handleMessage(UnreadMessage um);

    public boolean handleMessage(SystemRequest request);

    public boolean handleMessageResponse(List<Map<String, String>> list);

    public boolean handleMessage(SystemRequest request, boolean b);

    public boolean handleMessage(ChatMessage cm, boolean b);

}
