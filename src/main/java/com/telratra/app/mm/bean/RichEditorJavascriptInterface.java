/*
 * Receives status messages from a rich text editor page running in a WebView and turns them into
 * calls on an IJSStatusCallback on the main thread. Each message string is matched against known
 * markers and passed to a handler. Focus and redo/undo messages are parsed as JSON via GsonHelper,
 * and the rest carry no payload. setCallback may be called at any time, since every handler checks
 * for a null callback.
 */
package com.telratra.app.mm.bean;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.telratra.app.helper.GsonHelper;
import com.telratra.app.mm.callback.IJSStatusCallback;
import com.telratra.framework.log.LogManager;

public class RichEditorJavascriptInterface {

    private static final String TAG = "RIchEditorJavascriptInt";

    /**
     * WebView calls JavascriptInterface methods on a background thread, so work is posted through
     * this main-looper handler to make the callback's UI code run on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private static final String ARTICLE_CONTENT = "article_content";

    private static final String REDO_UNDO = "callback-redoundo-status";

    private static final String CLICK_BODY = "callback-focus-in";

    private static final String CLICK_TITLE = "focusTitle";

    private static final String CLICK_VIEWPORT = "callback-click-viewport";

    private static final String DOM_LOADED = "callback-dom-loaded";

    private IJSStatusCallback mCallback;

    public void setCallback(IJSStatusCallback callback) {
        mCallback = callback;
    }

    @JavascriptInterface
    public void callback(final String text) {
        // Null or empty messages are dropped without logging.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        mHandler.post(() -> {
            // Matching is by substring and the first marker found wins, so a message that holds
            // both the redo/undo and focus markers is treated as redo/undo only. The order of
            // these checks therefore matters when markers are added.
            if (text.contains(REDO_UNDO)) {
                handlerRedoUndoLogic(text);
            } else if (text.contains(CLICK_BODY)) {
                handlerClickBody(text);
            } else if (text.contains(CLICK_TITLE)) {
                handlerClickTitle();
            } else if (text.contains(CLICK_VIEWPORT)) {
                handlerClickViewPort();
            } else if (text.contains(DOM_LOADED)) {
                handlerDomLoaded();
            }
        });
        // Logging runs on the calling thread at once, before the posted handler runs.
        LogManager.getInstance().d(TAG, text);
    }

    private void handlerDomLoaded() {
        if (mCallback != null) {
            mCallback.domLoaded();
        }
    }

    private void handlerClickTitle() {
        if (mCallback != null) {
            mCallback.clickTitle();
        }
    }

    private void handlerClickViewPort() {
        if (mCallback != null) {
            mCallback.clickViewPort();
        }
    }

    private void handlerClickBody(String text) {
        ClickBodyBean clickBodyBean = GsonHelper.fromJson(text, ClickBodyBean.class);
        if (mCallback != null && clickBodyBean != null) {
            // Focus events fire clickBody only for the node whose id is "article_content"; focus
            // in any other node is ignored.
            boolean isArticleContent = ARTICLE_CONTENT.equals(clickBodyBean.getNodeId());
            if (isArticleContent) {
                mCallback.clickBody();
            }
        }
    }

    private void handlerRedoUndoLogic(String text) {
        if (mCallback == null) {
            return;
        }
        // Parsing is skipped when no callback is set. Both flags are passed on together, so the
        // undo and redo states always come from the same message.
        RedoUnDoBean redoUndoBean = GsonHelper.fromJson(text, RedoUnDoBean.class);

        if (redoUndoBean != null && redoUndoBean.getData() != null) {
            boolean canRedo = redoUndoBean.getData().getCanRedo();
            boolean canUndo = redoUndoBean.getData().getCanUndo();
            mCallback.canRedo(canRedo);
            mCallback.canUndo(canUndo);
        }
    }
}
