/*
 * Holds the page-side bridge script as a string and runs it, or any asset script, in a page. In
 * the script, callHandler stores the success and fail functions under a callbackId. Later,
 * _handleMessageFromNative finds that id in responseId and removes it. It calls fail when
 * responseStatus is "fail" and a fail function exists, and success otherwise. The script needs
 * NATIVE_OBJECT to exist in the page already, since its first act is to call 'BridgeInjected'
 * through it.
 */
package com.telratra.onion.bridge;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The bridge's page side and the reading of local scripts.
 * <p>
 * The page talks to Java through the object {@link #NATIVE_OBJECT} that X5WebView adds:
 * {@code X5JsBridge.send(JSON.stringify({handlerName, data, callbackId}))}. Java answers by
 * calling {@code WebViewJavascriptBridge._handleMessageFromNative(json)} in the page. The script
 * {@link #BRIDGE_JS_FILE} (kept here, as the bridge's own file) gives the page
 * {@code WebViewJavascriptBridge.callHandler(name, data, onSuccess, onFail)} and tells Java
 * "BridgeInjected" once it stands.
 */
public final class BridgeUtil {

    /** Name of the Java object the page calls. */
    public static final String NATIVE_OBJECT = "X5JsBridge";

    /** The bridge's own script, loaded by webViewLoadLocalJs. */
    public static final String BRIDGE_JS_FILE = "WebViewJavascriptBridge.js";

    /** Hands a message (JSON, quoted as a JS string) to the page. */
    public static final String JS_HANDLE_MESSAGE_FROM_NATIVE =
            "javascript:WebViewJavascriptBridge._handleMessageFromNative(%s);";

    /**
     * The guard at the top makes a second run do nothing, so the first callbacks table stays and
     * 'BridgeInjected' is not sent again. A callbackId is "cb_" with a counter and the time in
     * milliseconds, e.g. cb_1_ followed by the time. Messages without onSuccess or onFail carry no
     * callbackId, so no answer is routed back. Response data is parsed as JSON when possible and
     * otherwise passed as the raw string, e.g. '{"a":1}' becomes an object and 'ok' stays text.
     */
    static final String BRIDGE_JS = "(function() {\n"
            + "  if (window.WebViewJavascriptBridge) { return; }\n"
            + "  var callbacks = {};\n"
            + "  var uniqueId = 1;\n"
            + "  function callHandler(handlerName, data, onSuccess, onFail) {\n"
            + "    var message = {handlerName: handlerName};\n"
            + "    if (data !== undefined && data !== null) { message.data = data; }\n"
            + "    if (onSuccess || onFail) {\n"
            + "      var callbackId = 'cb_' + (uniqueId++) + '_' + new Date().getTime();\n"
            + "      callbacks[callbackId] = {success: onSuccess, fail: onFail};\n"
            + "      message.callbackId = callbackId;\n"
            + "    }\n"
            + "    window." + NATIVE_OBJECT + ".send(JSON.stringify(message));\n"
            + "  }\n"
            + "  function _handleMessageFromNative(messageJSON) {\n"
            + "    var message = JSON.parse(messageJSON);\n"
            + "    var callback = callbacks[message.responseId];\n"
            + "    if (!callback) { return; }\n"
            + "    delete callbacks[message.responseId];\n"
            + "    var data = message.responseData;\n"
            + "    try { data = JSON.parse(data); } catch (e) {}\n"
            + "    var fn = message.responseStatus === 'fail' && callback.fail ? callback.fail : callback.success;\n"
            + "    if (fn) { fn(data); }\n"
            + "  }\n"
            + "  window.WebViewJavascriptBridge = {\n"
            + "    callHandler: callHandler,\n"
            + "    _handleMessageFromNative: _handleMessageFromNative\n"
            + "  };\n"
            + "  callHandler('BridgeInjected');\n"
            + "})();";

    private BridgeUtil() {
    }

    /**
     * The text of an asset file; null if there is no such file.
     */
    public static String assetFile2Str(Context context, String path) {
        InputStream in = null;
        try {
            in = context.getAssets().open(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The bytes are decoded as UTF-8 only after the whole file is read, so a multibyte
            // character split across two 4096-byte reads stays intact.
            return out.toString("UTF-8");
        } catch (IOException e) {
            // A missing asset or a read error returns null, which webViewLoadLocalJs treats as
            // nothing to run.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Runs a local script in the page: the bridge's own script, or an asset file.
     */
    public static void webViewLoadLocalJs(WebView view, String path) {
        // BRIDGE_JS_FILE is served from the string in this class, not from assets, so no asset of
        // that name is needed.
        String js = BRIDGE_JS_FILE.equals(path) ? BRIDGE_JS : assetFile2Str(view.getContext(), path);
        if (js != null && js.length() > 0) {
            // Empty or null scripts are skipped. The null callback discards whatever the script
            // returns.
            view.evaluateJavascript(js, null);
        }
    }
}
