/*
 * handlerError and handlerSuccess may be called from any thread; they post a message so that
 * onError or onSuccess, which subclasses override, run on the Handler's thread.
 */
package com.telratra.app.framework.net.http;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

/**
 * 不同线程回调监听器
 */
public class TaskCallBack {

	/**
	 * A Handler built with no arguments binds to the Looper of the creating thread, so construct
	 * this object on the thread that should receive results.
	 */
	private InternalHandler mHandler = new InternalHandler();

	private static final int TASK_ERROR = 1;
	private static final int TASK_SUCCESS = 2;

	public void onSuccess(int taskId, Object entity) {

	}

	public void onError(int taskId, String errStr) {

	}

	public void handlerError(int taskId, String errStr) {
		mHandler.obtainMessage(TASK_ERROR, taskId, 0, errStr).sendToTarget();
	}

	public void handlerSuccess(int taskId, Object entity) {
		mHandler.obtainMessage(TASK_SUCCESS, taskId, 0, entity).sendToTarget();
	}

	@SuppressLint("HandlerLeak")
	private class InternalHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case TASK_ERROR:
				onError(msg.arg1, (String) msg.obj);
				break;

			case TASK_SUCCESS:
				onSuccess(msg.arg1, msg.obj);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

}
