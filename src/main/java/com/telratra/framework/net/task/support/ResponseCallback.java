/*
 * Callback pair: a JSON object on success, or a status code and message on failure.
 */
package com.telratra.framework.net.task.support;

import org.json.JSONObject;

public interface ResponseCallback {
	
	public void onSuccess(JSONObject json);

	public void onFailed(int status, String msg);
}
