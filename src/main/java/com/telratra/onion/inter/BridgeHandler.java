package com.telratra.onion.inter;

/**
 * A Java handler that a page calls by name through the bridge (X5WebView.registerHandler).
 */
public interface BridgeHandler {

    /**
     * @param data     what the page sent (JSON text, or null)
     * @param function answers the page; nothing reaches the page if the page asked for no answer
     */
    void handler(String data, CallBackFunction function);
}
