/*
 * Declares the task contract: execute starts the work and returns an int, dispatchError and
 * dispatchSuccess report the outcome, and the four constants are handler message codes.
 */
package com.telratra.app.framework.net.task;

public abstract class AbstractTask {
    protected static final int TASK_ERROR = 1; // 返回代码无效
    protected static final int TASK_SUCCESS = 2; // 返回代码有效
    protected static final int TASK_CANCEL = 3; // 请求取消
    protected static final int TASK_PROCESS = 4; // 上传进度

    public abstract int execute();

    public abstract void dispatchError();

    public abstract void dispatchSuccess();
}
