/*
 * Posts a list of byte arrays as an upload task with no params, optionally forwarding upload
 * progress.
 */
package com.telratra.framework.net.task;

import android.content.Context;

import com.telratra.framework.net.http.support.NetHttpTaker;
import com.telratra.framework.net.task.support.HttpTaskCallBack;
import com.telratra.framework.net.task.support.PostProgressCallback;

import java.util.List;

public class UploadTask extends AbstractHttpTask {

	public UploadTask(Context context, String url, List<byte[]> datas,
			HttpTaskCallBack task) {
		this(context, url, datas, task, null);
	}

	/**
	 * The callbacks are set before the taker is built with a null params argument and the
	 * superclass's mHttpPostCallback. With a null progressCallback, TASK_PROCESS messages are
	 * still posted but ignored.
	 */
	public UploadTask(Context context, String url, List<byte[]> datas,
			HttpTaskCallBack task, PostProgressCallback progressCallback) {

		mContext = context;
		mCallBack = task;
		mPostProgressCallback = progressCallback;
		mNetHttpTaker = new NetHttpTaker(context, this, url, datas, null,
				 mHttpPostCallback);
	}

	@Override
	public HTTP_TASK_TYPE buildTaskType() {
		return HTTP_TASK_TYPE.HTTP_TASK_TYPE_UPLOAD;
	}

	@Override
	public HTTP_REQUEST_TYPE buildRequestType() {
		return HTTP_REQUEST_TYPE.HTTP_REQUEST_TYPE_POST;
	}

}
