/*
 * Stand-in for tavendo autobahn-android (not served by any registry): the error that
 * WebSocketConnection.connect throws when a connection cannot be started.
 */
package de.tavendo.autobahn;

public class WebSocketException extends Exception {

    private static final long serialVersionUID = 1L;

    public WebSocketException(String message) {
        super(message);
    }

    public WebSocketException(String message, Throwable cause) {
        super(message, cause);
    }
}
