/*
 * Stand-in for tavendo autobahn-android (not served by any registry): the callbacks of a
 * WebSocketConnection. Subclasses override the events they handle; the others are ignored.
 */
package de.tavendo.autobahn;

/**
 * The connection in this stub never calls onRawTextMessage, because connect takes no options.
 */
public class WebSocketConnectionHandler {

    /** The connection is open: messages can be sent. */
    public void onOpen() {
    }

    /** The connection is closed (by either side) or was lost or could not be made. */
    public void onClose(int code, String reason) {
    }

    /** A text message arrived. */
    public void onTextMessage(String payload) {
    }

    /** A text message arrived, as its UTF-8 bytes (only for connections that ask for raw text). */
    public void onRawTextMessage(byte[] payload) {
    }

    /** A binary message arrived. */
    public void onBinaryMessage(byte[] payload) {
    }
}
