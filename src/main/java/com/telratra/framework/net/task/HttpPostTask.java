/*
 * Sends a POST to url as a normal task, either bare or with form name-value pairs.
 */
package com.telratra.framework.net.task;

import android.content.Context;

import com.telratra.framework.net.http.support.NetHttpTaker;
import com.telratra.framework.net.task.support.HttpTaskCallBack;

import java.util.List;

import org.apache.http.NameValuePair;

public class HttpPostTask extends AbstractHttpTask {

	public HttpPostTask(Context context, String url, HttpTaskCallBack task) {

		mContext = context;

		mNetHttpTaker = new NetHttpTaker(context, this, url);

		mCallBack = task;
	}
	
	/**
	 * Unlike the first constructor, this one keeps the application context and hands params to the
	 * taker; the taker still gets the caller's context.
	 */
	public HttpPostTask(Context context, String url, HttpTaskCallBack task,List<NameValuePair> params) {

		mContext = context.getApplicationContext();
		mNetHttpTaker = new NetHttpTaker(context, this, url,params);

		mCallBack = task;
	}

	@Override
	public HTTP_TASK_TYPE buildTaskType() {
		return HTTP_TASK_TYPE.HTTP_TASK_TYPE_NORMORL;
	}

	@Override
	public HTTP_REQUEST_TYPE buildRequestType() {
		return HTTP_REQUEST_TYPE.HTTP_REQUEST_TYPE_POST;
	}

}
