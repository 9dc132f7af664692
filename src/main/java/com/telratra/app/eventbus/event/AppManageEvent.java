package com.telratra.app.eventbus.event;

/**
 * 事件本身即消息，不带数据。
 */
public class AppManageEvent {
}
