/*
 * Declares a single callback, sendAnswerMsg, taking a message string and a type string.
 */
package com.telratra.app.Interface;

public interface RedPacketSendMessage {
	public void sendAnswerMsg (String msg, String type);
}
