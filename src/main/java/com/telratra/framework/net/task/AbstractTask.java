/*
 * Sets the base contract for tasks: execute queues work and returns its id, and the two dispatch
 * methods report the outcome.
 */
package com.telratra.framework.net.task;

public abstract class AbstractTask {

	protected static final int TASK_ERROR               = 0x01;
	/**
	 * 1 << 1 is 2, which keeps the four message codes 1 to 4 distinct.
	 */
	protected static final int TASK_SUCCESS             = TASK_ERROR << 1;
	protected static final int TASK_CANCEL              = 0x03;
	protected static final int TASK_PROCESS             = 0x04;
	
	protected int              timeOut                  = 60 * 1000;
	
	
	
	public int getTimeOut() {
		return timeOut;
	}

	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}

	/**
	 * 
	 * return value : the task id
	 */
	public abstract int execute();

	public abstract void dispatchError();

	public abstract void dispatchSuccess();
}
