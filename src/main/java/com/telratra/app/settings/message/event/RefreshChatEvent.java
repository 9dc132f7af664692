package com.telratra.app.settings.message.event;

/**
 * 接收推送刷新的Event Bus
 */
public class RefreshChatEvent {

}
