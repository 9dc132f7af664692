/*
 * Implements every HttpTaskCallBack method so subclasses override only the ones they need, and
 * tracks mEnableTask: doQuery clears it, and a non-null result, an error or a cancellation sets it
 * again. onSuggestMsg returns true for any non-null response.
 */
package com.telratra.framework.net.task.support;

import com.telratra.framework.net.http.support.JsonResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 任务回调基类，实现接口，重定向方法到基类，子类只需响应关注的错误回调即可
 *
 */
public abstract class BaseRequestCallBack implements HttpTaskCallBack {
	
	/**
	 * Starts true, so a fresh callback reads as idle before doQuery has run.
	 */
	protected boolean mEnableTask =true;
	
	
	
	@Override
	public void doQuery() {
		try{
			mEnableTask =  false;
		}catch(Exception error){
			error.printStackTrace();
		}
	}

	@Override
	public void onResult(JSONObject result) {
		if(result != null && !"null".equals(result)){
			mEnableTask = true;
		}
	}

	@Override
	public void onResult(JSONArray result) {
		if(result != null && !"null".equals(result)){
			mEnableTask  = true;
		}
	}

	@Override
	public void onError(int type, String error) {
		mEnableTask = true;
	}

	@Override
	public void onCancelled() {
		mEnableTask = true;
	}
	
	

	@Override
	public boolean onSuggestMsg(JsonResponse response) {
		return (null != response);
	}
	

}
