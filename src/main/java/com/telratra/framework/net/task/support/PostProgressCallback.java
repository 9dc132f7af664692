/*
 * Callback interface that receives a single long current progress value.
 */
package com.telratra.framework.net.task.support;

public interface PostProgressCallback {
	public void onProgess(long current);
}
