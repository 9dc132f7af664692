/*
 * Holds one process-wide OnSessionInvalidListener in a static field; setting it replaces any
 * previous listener, and the getter returns null until one is set.
 */
package com.telratra.framework.net.task.support;

public class NetTaskGlobalConfigure {

	private static OnSessionInvalidListener mOnSessionInvalidListener = null;

	public interface OnSessionInvalidListener {
		public void showSessionResponseInvalidTip();
	}

	public static OnSessionInvalidListener getOnSessionInvalidListener() {
		return mOnSessionInvalidListener;
	}

	public static void setOnSessionInvalidListener(
			OnSessionInvalidListener mOnSessionInvalidListener) {
		NetTaskGlobalConfigure.mOnSessionInvalidListener = mOnSessionInvalidListener;
	}

}
