/*
 * Unpacks one stored offline message and passes its inner content to WebSocketManager, returning
 * whatever map that handler gives back. The outer from, to, messageId and time fields are read
 * into a local instance, but the returned value comes only from the handler chosen by the
 * content's "order" field.
 */
package com.telratra.app.db.entity;

import com.telratra.app.websocket.WebSocketManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OffLineMessage {

	public int from;
	public int to;
	public long time;
	public String messageId;
	private ChatMessage chatMessage = null;
	private SystemRequest systemRequest = null;

	/**
	 * Returns null for a null object, for missing content, or for an order other than "MSG" or
	 * "SYS". The content value is itself JSON text and is parsed again, so malformed content
	 * throws JSONException to the caller. Both handlers receive false as their second argument.
	 */
	public static Map<String, String> getEntityFromJSONObject(JSONObject jsonObject,WebSocketManager webSocketManager)
			throws JSONException {
		if (jsonObject == null
				|| jsonObject.toString().equals(""))
			return null;

		OffLineMessage entity = new OffLineMessage();
		// isNull is true for a missing key and for JSON null, so either case gives 0 or "".
		entity.setFrom(jsonObject.isNull("from") ? 0 : jsonObject
				.optInt("from"));
		entity.setTo(jsonObject.isNull("to") ? 0 : jsonObject
				.optInt("to"));
		entity.setMessageId(jsonObject.isNull("messageId") ? ""
				: jsonObject.optString("messageId"));
		entity.setTime(jsonObject.isNull("time") ? 0 : jsonObject
				.optLong("time"));
		if (jsonObject.has("content")) {
			String content = jsonObject.optString("content");
			JSONObject contentJsonObject = new JSONObject(content);
			String order = contentJsonObject.has("order") ? contentJsonObject
					.optString("order") : "";
			if (order.equals("MSG")) {
				return webSocketManager.handleChatMessage(
						contentJsonObject, false);
			} else if (order.equals("SYS")) {

				return webSocketManager.handleOFLSYSMessage(
						contentJsonObject.toString(), false);
			}
		}
		return null;
	}

	public ChatMessage getChatMessage() {
		return chatMessage;
	}

	public SystemRequest getSystemRequest() {
		return systemRequest;
	}

	public int getTo() {
		return to;
	}

	public void setTo(int to) {
		this.to = to;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getFrom() {
		return from;
	}

	public void setFrom(int from) {
		this.from = from;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}
}
