/*
 * Declares one method that receives upload progress as a long.
 */
package com.telratra.app.framework.net.task.support;

public interface PostProgressCallback {
	public void onProgess(long post);
}
