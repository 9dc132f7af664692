/*
 * Static wrappers over the default EventBus that guard register and unregister with isRegistered,
 * so repeated or unmatched calls do nothing.
 */
package com.telratra.app.eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * 页面之间的事件：对默认 EventBus 的注册、注销和发送。
 */
public class EventBusHelper {

    /**
     * Registering twice is ignored, so a page may call this from more than one place.
     */
    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        // Unregistering a subscriber that was never registered does nothing here.
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static void postEvent(Object event) {
        EventBus.getDefault().post(event);
    }

    public static void postSticky(Object event) {
        // The sticky event stays in the bus, so a subscriber registered later still receives the
        // latest event of that type.
        EventBus.getDefault().postSticky(event);
    }
}
