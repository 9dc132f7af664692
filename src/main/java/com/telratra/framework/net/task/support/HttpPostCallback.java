/*
 * Callback interface with one method that receives a long total.
 */
package com.telratra.framework.net.task.support;

public interface HttpPostCallback {
	public void callback(long total);
}
