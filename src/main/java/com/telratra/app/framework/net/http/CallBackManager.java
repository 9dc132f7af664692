/*
 * Broadcasts task results to every registered TaskCallBack, which passes each one to its own
 * Handler thread. Registration methods lock the class, and the notify methods loop over a copy
 * taken under that lock, so listeners run without the lock held.
 */
package com.telratra.app.framework.net.http;

import java.util.LinkedList;
import java.util.List;

/**
 * 不同线程回调管理器
 */
public class CallBackManager {

	private static List<TaskCallBack> mListener = new LinkedList<TaskCallBack>();

	/**
	 * 返回错误信息json给界面线程
	 *
	 * @param jsonStr
	 */
	public static void notifyError(int taskId, String jsonStr) {
		for (TaskCallBack item : snapshot()) {
			item.handlerError(taskId, jsonStr);
		}
	}

	/**
	 * 返回数据信息给界面线程
	 *
	 * @param entity
	 */
	public static void notifySuccess(int taskId, Object entity) {
		for (TaskCallBack item : snapshot()) {
			if (entity instanceof Object[]) {
				item.handlerSuccess(taskId, entity);
			} else {
				item.handlerSuccess(taskId, entity);
			}
		}
	}

	public static synchronized void addListener(TaskCallBack callBack) {
		// Adding the same callback twice leaves one entry, so that callback is notified once per
		// event.
		if (!mListener.contains(callBack)) {
			mListener.add(callBack);
		}
	}

	public static synchronized void removeListener(TaskCallBack callBack) {
		mListener.remove(callBack);
	}

	public static synchronized void removeAllListeners() {
		mListener.clear();
	}

	private static synchronized List<TaskCallBack> snapshot() {
		return new LinkedList<TaskCallBack>(mListener);
	}

}
