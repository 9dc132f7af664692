/*
 * Sets up a GET request task: the constructor logs the URL, then binds the context, a NetHttpTaker
 * built for this task and URL, and the result callback into the fields it inherits from
 * AbstractHttpTask.
 */
package com.telratra.app.framework.net.task;

import android.content.Context;

import com.telratra.app.framework.log.LogManager;
import com.telratra.app.framework.net.http.support.NetHttpTaker;
import com.telratra.app.framework.net.task.support.HttpTaskCallBack;

public class HttpGetTask extends AbstractHttpTask{

	public HttpGetTask(Context context,String url, HttpTaskCallBack callBack) {
		
		LogManager.getInstance().d("xwz", "url = " + url);
		this.mContext = context;
		mNetHttpTaker = new NetHttpTaker(context,this, url);
		this.mCallBack = callBack;
	}

	@Override
	public HTTP_REQUEST_TYPE buildRequestType() {
		return HTTP_REQUEST_TYPE.HTTP_REQUEST_TYPE_GET;
	}

	@Override
	public HTTP_TASK_TYPE buildTaskType() {
		return HTTP_TASK_TYPE.HTTP_TASK_TYPE_NORMORL;
	}

}
