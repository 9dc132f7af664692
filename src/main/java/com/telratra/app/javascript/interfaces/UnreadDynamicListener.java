/*
 * Callback through which an implementer receives a boolean read state.
 */
package com.telratra.app.javascript.interfaces;

public interface UnreadDynamicListener {
    void setRead(boolean bRead);
}
