/*
 * Wires the bridge between a page and Java handlers. The page calls NativeBridge.send on the JS
 * thread, which posts to the main thread. There handleMessageFromJs parses the message, looks up
 * the handler by name and passes it an Answer bound to the page's callbackId. Answers go through
 * queueMessage, which moves to the main thread. While a load is in progress it appends to
 * mStartupMessage, otherwise it evaluates the dispatch script at once. handleMessageFromJs and
 * queueMessage read the handler map and the startup list only on the main thread.
 */
package com.telratra.onion.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.telratra.onion.base.X5WebChromeClient;
import com.telratra.onion.base.X5WebViewClient;
import com.telratra.onion.bridge.BridgeUtil;
import com.telratra.onion.bridge.WebJsMessage;
import com.telratra.onion.client.JsX5WebViewClient;
import com.telratra.onion.inter.BridgeHandler;
import com.telratra.onion.inter.CallBackFunctionExt;
import com.telratra.onion.utils.X5LogUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The X5 web view with a JS bridge. The page calls a handler registered here by name
 * (BridgeUtil tells how); the handler runs on the main thread and its answer goes back to the
 * page. While a page is loading (startup messages set), answers wait and go out with
 * handleStartUpMessages / at the end of the load.
 */
public class X5WebView extends WebView {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Handlers keyed by the name the page sends; registering a name again replaces the earlier
     * handler.
     */
    private final Map<String, BridgeHandler> mMessageHandlers = new HashMap<>();
    /**
     * Non-null while a page is loading (set by JsX5WebViewClient); null means answers are
     * dispatched immediately.
     */
    private List<WebJsMessage> mStartupMessage;
    private X5WebViewClient mX5WebViewClient;
    private X5WebChromeClient mX5WebChromeClient;

    public X5WebView(Context context) {
        this(context, null);
    }

    @SuppressLint("AddJavascriptInterface")
    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebViewSettings();
        // The client getters are overridable and called here, during construction, so an override
        // runs before the subclass's own fields are initialised.
        mX5WebViewClient = getCustomWebViewClient();
        mX5WebChromeClient = getCustomWebChromeClient();
        setWebViewClient(mX5WebViewClient);
        setWebChromeClient(mX5WebChromeClient);
        // Exposes NativeBridge to the page under BridgeUtil.NATIVE_OBJECT; destroy removes it
        // again.
        addJavascriptInterface(new NativeBridge(), BridgeUtil.NATIVE_OBJECT);
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void initWebViewSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
    }

    /**
     * The web view client; subclasses give their own (called once, from the constructor).
     */
    public X5WebViewClient getCustomWebViewClient() {
        return new JsX5WebViewClient(this, getContext());
    }

    /**
     * The chrome client; subclasses give their own (called once, from the constructor).
     */
    public X5WebChromeClient getCustomWebChromeClient() {
        return new X5WebChromeClient(this, getContext());
    }

    public X5WebViewClient getX5WebViewClient() {
        return mX5WebViewClient;
    }

    public X5WebChromeClient getX5WebChromeClient() {
        return mX5WebChromeClient;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        // A null handler is ignored, so registerHandler cannot be used to unregister a name.
        if (handler != null) {
            mMessageHandlers.put(handlerName, handler);
        }
    }

    public List<WebJsMessage> getStartupMessage() {
        return mStartupMessage;
    }

    public void setStartupMessage(List<WebJsMessage> startupMessage) {
        mStartupMessage = startupMessage;
    }

    /**
     * Hands a message to the page's bridge (call on the main thread).
     */
    public void dispatchMessage(WebJsMessage message) {
        // The message JSON is quoted into a JS string literal, so BridgeUtil's dispatch template
        // receives the text, not an object.
        evaluateJavascript(String.format(BridgeUtil.JS_HANDLE_MESSAGE_FROM_NATIVE, JSONObject.quote(message.toJson())));
    }

    private void queueMessage(final WebJsMessage message) {
        // Off the main thread the call reposts itself, so the list and evaluateJavascript are
        // touched only on the main thread; the reposted run then takes one of the two branches
        // below.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    queueMessage(message);
                }
            });
        } else if (mStartupMessage != null) {
            mStartupMessage.add(message);
        } else {
            dispatchMessage(message);
        }
    }

    /**
     * Runs the handler the page named; its answer goes to the page's callback (if it gave one).
     * Unknown handlers answer with a failure.
     */
    private void handleMessageFromJs(String messageJson) {
        WebJsMessage message = WebJsMessage.toObject(messageJson);
        // An unparsable message or one without handlerName is dropped, and the page gets no
        // answer.
        if (message == null || message.getHandlerName() == null) {
            X5LogUtils.e("bad bridge message: " + messageJson);
            return;
        }
        // The Answer is built before the lookup so that even an unknown handler can report a
        // failure; with a null callbackId it sends nothing.
        CallBackFunctionExt answer = new Answer(message.getCallbackId());
        BridgeHandler handler = mMessageHandlers.get(message.getHandlerName());
        if (handler == null) {
            X5LogUtils.e("no bridge handler: " + message.getHandlerName());
            answer.onFailed("no handler: " + message.getHandlerName());
            return;
        }
        // The handler runs on the main thread; it may answer now or keep the callback and answer
        // later from any thread, since queueMessage reposts to the main thread.
        handler.handler(message.getData(), answer);
    }

    public void evaluateJavascript(String script) {
        // The null result callback discards the script's return value.
        evaluateJavascript(script, null);
    }

    public boolean pageCanGoBack() {
        return canGoBack();
    }

    /**
     * Goes back in the page's history.
     *
     * @return false when there is no page to go back to.
     */
    public boolean pageGoBack() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    public void resume() {
        onResume();
    }

    public void stop() {
        onPause();
    }

    @Override
    public void destroy() {
        // Clearing the handlers and startup list and removing pending posts, including reposted
        // queueMessage runs, keeps queued bridge work from running after destruction.
        mMessageHandlers.clear();
        mStartupMessage = null;
        mMainHandler.removeCallbacksAndMessages(null);
        removeJavascriptInterface(BridgeUtil.NATIVE_OBJECT);
        super.destroy();
    }

    /**
     * Answers one call of the page.
     */
    private class Answer implements CallBackFunctionExt {
        /**
         * Null when the page asked for no answer; then every send does nothing, including the
         * failure for an unknown handler.
         */
        private final String callbackId;

        Answer(String callbackId) {
            this.callbackId = callbackId;
        }

        @Override
        public void onCallBack(String data) {
            send(data, null);
        }

        @Override
        public void onSucceed(String data) {
            send(data, WebJsMessage.STATUS_SUCCESS);
        }

        @Override
        public void onFailed(String data) {
            send(data, WebJsMessage.STATUS_FAIL);
        }

        private void send(String data, String status) {
            if (callbackId != null) {
                queueMessage(WebJsMessage.response(callbackId, data, status));
            }
        }
    }

    /**
     * The object the page calls (on the web view's JS thread).
     */
    private class NativeBridge {
        @JavascriptInterface
        public void send(final String messageJson) {
            // JavascriptInterface methods run off the main thread, so the message is handed to the
            // main thread before it touches the handlers or the view.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleMessageFromJs(messageJson);
                }
            });
        }
    }
}
