/*
 * Gives HttpTaskCallBack implementations a default that tracks whether a request is in flight:
 * doQuery clears mEnableTask, and an error, a cancel or a non-null result sets it back.
 */
package com.telratra.app.framework.net.task.support;

import com.telratra.app.framework.net.http.support.JsonResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseRequestCallBack implements HttpTaskCallBack{
	
	/**
	 * Starts true, meaning no request is pending.
	 */
	protected boolean mEnableTask = true;
	
	@Override
	public void doQuery() {
		try {
			mEnableTask = false;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onSuggestMsg(JsonResponse result) {
		// True for any non-null response and false for null, without looking at its fields.
		return result == null ? false : true;
	}

	@Override
	public void onResult(JSONObject result) {
		if ( result != null && !"null".equals(result)) {
			mEnableTask = true;
		}
	}
	
	@Override
	public void onResult(JSONArray result) {
		if ( result != null && !"null".equals(result)) {
			mEnableTask = true;
		}
	}
	
	
	@Override
	public void onError(int code, String text) {
		mEnableTask = true;
	}
	
	@Override
	public void onCancelled() {
		mEnableTask = true;
	}
	
    
}
