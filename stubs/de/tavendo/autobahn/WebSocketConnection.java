/*
 * Stand-in for tavendo autobahn-android (not served by any registry): a WebSocket client
 * connection, handed on to okhttp's WebSocket. As in autobahn, the handler's callbacks run on the
 * Looper of the thread that called connect() (the main Looper when that thread has none).
 */
package de.tavendo.autobahn;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * Every failure, including one on the first connect, is reported to onClose as 3 (lost); a close
 * frame passes its own code on, such as 1000, where autobahn reports its own small close codes.
 */
public class WebSocketConnection {

    /** Close code passed to onClose when the connection failed or was lost (autobahn's value). */
    private static final int CLOSE_CONNECTION_LOST = 3;

    private static OkHttpClient sClient;

    private WebSocket mWebSocket;
    private volatile boolean mConnected;

    private static synchronized OkHttpClient client() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(0, TimeUnit.MILLISECONDS)
                    .build();
        }
        return sClient;
    }

    /**
     * Starts connecting to a ws:// or wss:// url; the handler hears onOpen, the messages and
     * onClose.
     */
    public void connect(String wsUri, final WebSocketConnectionHandler handler) throws WebSocketException {
        if (mWebSocket != null) {
            throw new WebSocketException("already connected");
        }
        if (wsUri == null || !(wsUri.startsWith("ws://") || wsUri.startsWith("wss://"))) {
            throw new WebSocketException("unsupported scheme for WebSockets URI: " + wsUri);
        }
        final Request request;
        try {
            request = new Request.Builder().url(wsUri).build();
        } catch (IllegalArgumentException e) {
            throw new WebSocketException("invalid WebSockets URI: " + wsUri, e);
        }
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        final Handler events = new Handler(looper);
        mWebSocket = client().newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                mConnected = true;
                events.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onOpen();
                    }
                });
            }

            @Override
            public void onMessage(WebSocket webSocket, final String text) {
                events.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onTextMessage(text);
                    }
                });
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                final byte[] payload = bytes.toByteArray();
                events.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onBinaryMessage(payload);
                    }
                });
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(code, null);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                closed(webSocket, code, reason, events, handler);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                closed(webSocket, CLOSE_CONNECTION_LOST, t == null ? null : t.getMessage(), events, handler);
            }
        });
    }

    private void closed(WebSocket webSocket, final int code, final String reason, Handler events,
            final WebSocketConnectionHandler handler) {
        synchronized (this) {
            if (mWebSocket == webSocket) {
                mWebSocket = null;
                mConnected = false;
            }
        }
        events.post(new Runnable() {
            @Override
            public void run() {
                handler.onClose(code, reason);
            }
        });
    }

    public boolean isConnected() {
        return mConnected;
    }

    /** Queues a text message; it is dropped when the connection is not open. */
    public void sendTextMessage(String payload) {
        WebSocket webSocket = mWebSocket;
        if (webSocket != null && mConnected) {
            webSocket.send(payload);
        }
    }

    /** Closes the connection normally; the handler then hears onClose. */
    public void disconnect() {
        WebSocket webSocket = mWebSocket;
        mConnected = false;
        if (webSocket != null) {
            webSocket.close(1000, null);
        }
    }
}
