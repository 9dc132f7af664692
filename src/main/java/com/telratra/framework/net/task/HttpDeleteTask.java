/*
 * Sends a DELETE to url as a normal task and delivers the outcome to the given callback through
 * the superclass handler; no progress callback is set.
 */
package com.telratra.framework.net.task;

import android.content.Context;

import com.telratra.framework.net.http.support.NetHttpTaker;
import com.telratra.framework.net.task.support.HttpTaskCallBack;

public class HttpDeleteTask extends AbstractHttpTask {

	public HttpDeleteTask(Context context, String url, HttpTaskCallBack task) {

		mContext = context;

		mNetHttpTaker = new NetHttpTaker(context, this, url);

		mCallBack = task;

	}

	@Override
	public HTTP_TASK_TYPE buildTaskType() {
		return HTTP_TASK_TYPE.HTTP_TASK_TYPE_NORMORL;
	}

	@Override
	public HTTP_REQUEST_TYPE buildRequestType() {
		return HTTP_REQUEST_TYPE.HTTP_REQUEST_TYPE_DELETE;
	}

}
