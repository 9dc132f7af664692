/*
 * Sets up a PUT request task of the normal task type: the constructor stores the context and
 * callback in inherited fields and builds a NetHttpTaker bound to this task and URL.
 */
package com.telratra.app.framework.net.task;

import android.content.Context;

import com.telratra.app.framework.net.http.support.NetHttpTaker;
import com.telratra.app.framework.net.task.support.HttpTaskCallBack;

public class HttpPutTask extends AbstractHttpTask {

	public HttpPutTask(Context context,String url, HttpTaskCallBack callBack) {
		
		this.mContext = context;
		mNetHttpTaker = new NetHttpTaker(context,this, url);
		this.mCallBack = callBack;

	}

	@Override
	public HTTP_REQUEST_TYPE buildRequestType() {
		return HTTP_REQUEST_TYPE.HTTP_REQUEST_TYPE_PUT;
	}

	@Override
	public HTTP_TASK_TYPE buildTaskType() {
		return HTTP_TASK_TYPE.HTTP_TASK_TYPE_NORMORL;
	}
}
