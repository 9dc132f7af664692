/*
 * Moves task results onto the thread whose Looper was current when the callback object was
 * created. handlerError and handlerSuccess post messages, and the handler later calls onError or
 * onSuccess on that thread. Subclasses override those two no-op methods.
 */
package com.telratra.framework.net.http;

import android.os.Handler;
import android.os.Message;

public class TaskCallBack {
    private static final int TASK_ERROR = 1;
    private static final int TASK_SUCCESS = 2;
    /**
     * The no-argument Handler constructor binds to the constructing thread's Looper and throws if
     * there is none, so a TaskCallBack must be created on a Looper thread.
     */
    private InternalHandler mHandler = new InternalHandler();

    public void handlerError(int errorCode, String error) {
        // The code travels in arg1 and the text in obj; arg2 is unused.
        mHandler.obtainMessage(TASK_ERROR, errorCode, 0, error).sendToTarget();
    }

    public void handlerSuccess(int code, Object obj) {
        mHandler.obtainMessage(TASK_SUCCESS, code, 0, obj).sendToTarget();
    }

    public void onError(int errorCode, String error) {
    }

    public void onSuccess(int code, Object obj) {
    }

    private class InternalHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TASK_SUCCESS:
                    onSuccess(msg.arg1, msg.obj);
                    break;
                case TASK_ERROR:
                    onError(msg.arg1, (String) msg.obj);
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
