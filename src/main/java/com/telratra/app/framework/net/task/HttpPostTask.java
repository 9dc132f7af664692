/*
 * Sets up a POST request task of the normal task type in two forms: one passes only the URL to
 * NetHttpTaker, the other also hands it a list of name-value pairs for the request.
 */
package com.telratra.app.framework.net.task;

import android.content.Context;

import com.telratra.app.framework.net.http.support.NetHttpTaker;
import com.telratra.app.framework.net.task.support.HttpTaskCallBack;

import java.util.List;

import org.apache.http.NameValuePair;

public class HttpPostTask extends AbstractHttpTask {

	public HttpPostTask(Context context,String url, HttpTaskCallBack callBack) {
		
		this.mContext = context;
		mNetHttpTaker = new NetHttpTaker(context,this, url);
		this.mCallBack = callBack;
	}
	
	/**
	 * Same as the URL-only form, except the pairs go to the four-argument NetHttpTaker
	 * constructor.
	 */
	public HttpPostTask(Context context,String url, HttpTaskCallBack callBack,List<NameValuePair> values) {
		super();
		this.mContext = context;
		mNetHttpTaker = new NetHttpTaker(context,this, url,values);
		this.mCallBack = callBack;
	}

	@Override
	public HTTP_REQUEST_TYPE buildRequestType() {
		return HTTP_REQUEST_TYPE.HTTP_REQUEST_TYPE_POST;
	}

	@Override
	public HTTP_TASK_TYPE buildTaskType() {
		return HTTP_TASK_TYPE.HTTP_TASK_TYPE_NORMORL;
	}
}
