/*
 * Sends a GET to url as a normal task and reports through the given callback.
 */
package com.telratra.framework.net.task;

import android.content.Context;

import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.NetHttpTaker;
import com.telratra.framework.net.task.support.HttpTaskCallBack;

public class HttpGetTask extends AbstractHttpTask {

	public HttpGetTask(Context context, String url, HttpTaskCallBack task) {
		LogManager.getInstance().d("xwz","url = "+url);
		// Only the application context is kept for session storage and network checks, while the
		// taker still receives the context passed in.
		mContext = context.getApplicationContext();

		mNetHttpTaker = new NetHttpTaker(context, this, url);

		mCallBack = task;
	}

	@Override
	public HTTP_TASK_TYPE buildTaskType() {
		return HTTP_TASK_TYPE.HTTP_TASK_TYPE_NORMORL;
	}

	@Override
	public HTTP_REQUEST_TYPE buildRequestType() {
		return HTTP_REQUEST_TYPE.HTTP_REQUEST_TYPE_GET;
	}

}
