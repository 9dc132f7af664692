/*
 * Turns one offline-message reply into handling for each message plus a single batch of arrival
 * receipts. The constructor does all the work and keeps no state. OffLineMessage handles each
 * entry with the WebSocketManager, and any receipt maps it returns are gathered and sent together
 * after the loop.
 */
package com.telratra.app.db.entity;

import com.telratra.app.websocket.WebSocketManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 未读列表: the reply to an OFL request. Its "messages" array holds the offline messages (each as
 * OffLineMessage reads it: from, to, time, messageId and the event in "content"). Building it
 * hands every message to the WebSocketManager, then sends the arrival receipts of those that had
 * a server id back through handleOffLineResponseMessage.
 */
public class UnreadMessage {

    public static final String KEY_MESSAGES = "messages";

    public UnreadMessage(JSONObject jsonObject, WebSocketManager webSocketManager) {
        List<Map<String, String>> arrivedList = new ArrayList<Map<String, String>>();
        JSONArray messages = jsonObject == null ? null : jsonObject.optJSONArray(KEY_MESSAGES);
        if (messages == null) {
            return;
        }
        // The try sits inside the loop, so a JSONException on one message is logged and the
        // remaining messages are still processed.
        for (int i = 0; i < messages.length(); i++) {
            try {
                Map<String, String> arrived = OffLineMessage.getEntityFromJSONObject(
                        messages.optJSONObject(i), webSocketManager);
                if (arrived != null) {
                    arrivedList.add(arrived);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // An empty batch is never sent. Without a "messages" array, the constructor returns before
        // reaching this point.
        if (!arrivedList.isEmpty()) {
            webSocketManager.handleOffLineResponseMessage(arrivedList);
        }
    }
}
