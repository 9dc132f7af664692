/*
 * Declares a single callback that receives a ChatMessage together with a content string.
 */
package com.telratra.app.Interface;

import com.telratra.app.db.entity.ChatMessage;

public interface RedPacketMsgListener {
	public void onChangeRdMsg(ChatMessage chatMessage, String contentStr);
}
