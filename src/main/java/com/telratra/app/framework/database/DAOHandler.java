/*
 * Delivers the outcome of work done elsewhere to the thread this handler is bound to: a producer
 * calls sendMessage with a code and a payload, and handleMessage routes PROCESS_RESULT to
 * processResult and EXCEPTION to processException, both implemented by subclasses. An optional
 * progress dialog set through setDialog is closed after a result or an ACTION_END message, but
 * stays open after an exception.
 */
package com.telratra.app.framework.database;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

public abstract class DAOHandler extends Handler {

	/** 处理结果标识 */
	public static final int PROCESS_RESULT = 1;
	/** 异常标识 */
	public static final int EXCEPTION = 2;
	/** 处理进度对话框标识 */
	public static final int ACTION_START = 3;
	/** 处理进度对话框结束 */
	public static final int ACTION_END = 4;
	private ProgressDialog dialog;
	private Context context;

	protected DAOHandler(Context context) {
		this.context = context;
	}

	protected DAOHandler() {
	}

	public void setDialog(ProgressDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Can be called from any thread; the message is queued and handled later on this handler's
	 * looper thread.
	 */
	public void sendMessage(int code, Object data) {
		Message msg = new Message();
		msg.what = code;
		msg.obj = data;
		this.sendMessage(msg);
	}

	/**
	 * 处理UI返回结果
	 * 
	 * @param resultObj
	 *            返回的数据
	 */
	protected abstract void processResult(Object resultObj);

	/**
	 * 异常处理
	 * 
	 * @param ex
	 *            返回的异常
	 */
	protected abstract void processException(Exception ex);

	@Override
	public void handleMessage(Message msg) {
		// ACTION_START and any other code match no case and are dropped without action.
		switch (msg.what) {
		case PROCESS_RESULT:
			processResult(msg.obj);
			dismissDialog();
			break;
		case EXCEPTION:
			processException((Exception) msg.obj);
			break;
		case ACTION_END:
			dismissDialog();
			break;
		}
	}

	private void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			// The dismiss is queued on this handler rather than run inline, so it happens after
			// the current message has been fully handled.
			post(new Runnable() {
				@Override
				public void run() {
					dialog.dismiss();
				}
			});
		}
	}

}
