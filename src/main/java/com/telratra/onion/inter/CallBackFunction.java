/*
 * Single-method callback whose data argument is sent to the page as a plain answer.
 */
package com.telratra.onion.inter;

/**
 * Sends an answer to the page that called a BridgeHandler.
 */
public interface CallBackFunction {

    void onCallBack(String data);
}
