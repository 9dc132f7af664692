/*
 * Declares a single progress callback for file uploads, taking a long count.
 */
package com.telratra.app.framework.net.task.support;

public interface HttpPostCallback {
	/**
	 * 当文件上传时调用,参数为文件已经上传的大小
	 * @param posted
	 */
	public void callback(long posted);
}
