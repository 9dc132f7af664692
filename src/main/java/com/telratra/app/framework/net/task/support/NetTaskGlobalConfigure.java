/*
 * Holds one process-wide, replaceable listener for session-invalid responses.
 */
package com.telratra.app.framework.net.task.support;

public class NetTaskGlobalConfigure {

	/**
	 * Defaults to a listener that does nothing, so callers of the getter need no null check unless
	 * null is set later.
	 */
	private static OnSessionInvalidListener mOnSessionInvalidListener = new OnSessionInvalidListener() {

		@Override
		public void showSessionResponseInvalidTip() {

		}

	};

	public static OnSessionInvalidListener getOnSessionInvalidListener() {
		return mOnSessionInvalidListener;
	}

	public static void setOnSessionInvalidListener(OnSessionInvalidListener onSessionInvalidListener) {
		mOnSessionInvalidListener = onSessionInvalidListener;
	}

	/**
	 * 会话失效时的处理接口
	 */
	public interface OnSessionInvalidListener {
		public void showSessionResponseInvalidTip();
	}
	
	
}
