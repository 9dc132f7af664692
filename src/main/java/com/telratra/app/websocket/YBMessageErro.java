/*
 * Callback that ChatMessageQueue invokes for each message its timed check drops.
 */
package com.telratra.app.websocket;

import com.telratra.app.db.entity.ChatMessage;

public interface YBMessageErro {
    public boolean MessageErro(ChatMessage cm);
}
