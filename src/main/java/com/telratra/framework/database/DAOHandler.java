/*
 * Delivers database results and errors to the thread that owns this Handler's Looper through
 * Message codes, and can close a progress dialog when work finishes. Subclasses implement the
 * result and exception callbacks. Callers post codes through sendMessage(what, obj), and
 * handleMessage routes each code to the matching callback.
 */
package com.telratra.framework.database;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * 数据处理
 */
public abstract class DAOHandler extends Handler {

    /**
     * 处理返回数据
     */
    public static final int PROCESS_RESULT = 1;

    /**
     * 处理返回的错误异常
     */
    public static final int EXCEPTION = 2;

    /**
     * 开始访问数据库
     */
    public static final int ACTION_START = 3;

    /**
     * 结束访问数据库
     */
    public static final int ACTION_END = 4;

    private ProgressDialog dialog;

    protected DAOHandler() {
        super();
    }

    /**
     * Takes a Context but stores nothing from it, so the dialog must still be supplied through
     * setDialog.
     */
    protected DAOHandler(Context context) {

    }

    public void setDialog(ProgressDialog dialog) {
        this.dialog = dialog;
    }

    public void sendMessage(int what, Object obj) {
        Message lMessage = new Message();
        lMessage.what = what;
        lMessage.obj = obj;
        this.sendMessage(lMessage);
    }

    /**
     * 处理返回数据
     *
     * @param pResult
     */
    protected abstract void processResult(Object pResult);

    /**
     * 处理返回的错误异常
     *
     * @param pException
     */
    protected abstract void processException(Exception pException);

    @Override
    public void handleMessage(Message msg) {
        // Only PROCESS_RESULT and ACTION_END close the dialog; ACTION_START and unknown codes fall
        // through with no effect.
        switch (msg.what) {
            case PROCESS_RESULT:
                processResult(msg.obj);
                dismissDialog();
                break;
            case EXCEPTION:
                // msg.obj must be an Exception here, otherwise the cast throws ClassCastException.
                processException((Exception) msg.obj);
                break;
            case ACTION_END:
                dismissDialog();
                break;
        }

    }

    private void dismissDialog() {
        // 通过 post 在 Handler 所在线程中关闭对话框
        if (dialog != null && dialog.isShowing()) {
            post(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            });
        }
    }
}
