/*
 * A mutable event whose id matches an EVENT_ID constant and whose Bundle is read with the
 * EVENT_DATA keys; both stay null after the empty constructor.
 */
package com.telratra.app.eventbus.event;

import android.os.Bundle;

/**
 * 通用事件：ID 说明是什么事，数据放在 Bundle 里。
 */
public class CommonEvent {

    private String id;
    private Bundle data;

    public CommonEvent() {
    }

    public CommonEvent(String id, Bundle data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Bundle getData() {
        return data;
    }

    public void setData(Bundle data) {
        this.data = data;
    }
}
