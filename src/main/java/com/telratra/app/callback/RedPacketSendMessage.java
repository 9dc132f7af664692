package com.telratra.app.callback;

/**
 * Implementers send the given answer for the red packet question id.
 */
public interface RedPacketSendMessage {

    /**
     * 发送红包问题答案
     * @param questionId 问题id
     * @param answer 问题答案
     */
    void sendAnswerMsg(String questionId, String answer);


}
