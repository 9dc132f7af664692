/*
 * Receives queued chat messages that ChatRepeatTimeTask reports as still pending or as past their
 * removal age.
 */
package com.telratra.app.task.chat;

public interface ChatRepeatListener {
    void sendMessage(Object msg);
    void sendMessageError(Object msg);
}
