/*
 * Keeps one process-wide list of TaskCallBack listeners and passes each task's error or success on
 * to every listener in it. addListener skips a listener that is already present. Both notify
 * methods loop over a copy of the list, so listeners can be added or removed during a callback.
 */
package com.telratra.framework.net.http;

import java.util.LinkedList;
import java.util.List;

/**
 * 管理Http请求的回调
 *
 */
public class CallBackManager {

    private static List<TaskCallBack> mListener = new LinkedList<TaskCallBack>();

    /**
     * The copy is made under the class lock, so the notify loops run without holding it. A
     * listener that removes itself mid-loop then causes no ConcurrentModificationException.
     */
    private synchronized static List<TaskCallBack> snapshotListeners() {
        return new LinkedList<TaskCallBack>(mListener);
    }

    public static void notifyError(int taskID, String errMsg) {
        for (TaskCallBack callBack : snapshotListeners()) {
            callBack.handlerError(taskID, errMsg);
        }
    }

    public static void notifySuccess(int taskID, Object obj) {
        for (TaskCallBack callBack : snapshotListeners()) {
            if (obj instanceof Object[]) {
                callBack.handlerSuccess(taskID, obj);
            } else {
                callBack.handlerSuccess(taskID, obj);
            }
        }
    }

    public synchronized static void addListener(TaskCallBack callBack) {
        if (!mListener.contains(callBack)) {
            mListener.add(callBack);
        }
    }

    public synchronized static void removeListener(TaskCallBack callBack) {
        mListener.remove(callBack);
    }

    public synchronized static void removeAllListeners() {
        mListener.clear();
    }
}
