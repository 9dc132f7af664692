package com.telratra.app.callback;

import com.telratra.app.db.entity.ChatMessage;

/**
 * Notified when a red packet chat message changes to a new state.
 */
public interface RedPacketMsgListener {
    /**
     * 状态（sate）变化监听
     * @param redPacketMsg
     * @param sate
     */
    void onChangeRdMsg(ChatMessage redPacketMsg, String sate);

}
