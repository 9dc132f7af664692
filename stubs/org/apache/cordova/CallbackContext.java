/*
 * Stand-in for apache cordova (not served by any registry): a small working bridge over
 * android.webkit.WebView. config.xml (res/xml/config.xml) names the plugins; a page calls
 * _cordovaNative.exec(service, action, callbackId, argsJson) and gets its answer through
 * cordova.callbackFromNative(callbackId, isSuccess, status, [message], keepCallback).
 */
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answers one call of the page. The first answer is sent; later ones are dropped.
 */
public class CallbackContext {
    /** Status sent with a success answer. */
    public static final int STATUS_OK = 1;
    /** Status sent with an error answer. */
    public static final int STATUS_ERROR = 9;

    private final String callbackId;
    private final CordovaWebView webView;
    private boolean finished;

    public CallbackContext(String callbackId, CordovaWebView webView) {
        this.callbackId = callbackId;
        this.webView = webView;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public boolean isFinished() {
        return finished;
    }

    public void success(JSONObject message) {
        send(true, String.valueOf(message));
    }

    public void success(String message) {
        send(true, JSONObject.quote(message));
    }

    public void success(JSONArray message) {
        send(true, String.valueOf(message));
    }

    public void success() {
        send(true, "null");
    }

    public void error(JSONObject message) {
        send(false, String.valueOf(message));
    }

    public void error(String message) {
        send(false, JSONObject.quote(message));
    }

    private synchronized void send(boolean success, String messageJs) {
        if (finished) {
            return;
        }
        // Every answer ends the call, and keepCallback is always sent as false, while the library
        // can keep a callback open for more answers.
        finished = true;
        if (webView == null) {
            return;
        }
        String js = "cordova.callbackFromNative(" + JSONObject.quote(callbackId) + "," + success + ","
                + (success ? STATUS_OK : STATUS_ERROR) + ",[" + messageJs + "],false);";
        webView.sendJavascript(js);
    }
}
