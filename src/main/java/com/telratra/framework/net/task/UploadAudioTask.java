/*
 * Posts the audio attachment and extra byte lists as an audio upload, forwarding progress if a
 * PostProgressCallback is given.
 */
package com.telratra.framework.net.task;

import android.content.Context;

import com.telratra.framework.net.http.support.NetHttpTaker;
import com.telratra.framework.net.task.support.HttpTaskCallBack;
import com.telratra.framework.net.task.support.PostProgressCallback;

import java.util.List;

public class UploadAudioTask extends AbstractHttpTask {
	public UploadAudioTask(Context context, String url,
			List<byte[]> attachment, List<byte[]> extra, HttpTaskCallBack task) {
		this(context, url, attachment, extra, task, null);
	}
	
	/**
	 * Assigns the callbacks, then builds the taker with the superclass's mHttpPostCallback, which
	 * already exists when this body runs. Progress is posted even when progressCallback is null
	 * and is only dropped in the handler.
	 */
	public UploadAudioTask(Context context, String url,
			List<byte[]> attachment, List<byte[]> extra, HttpTaskCallBack task, PostProgressCallback progressCallback) {
		mContext = context;
		mCallBack = task;
		this.mPostProgressCallback = progressCallback;
		mNetHttpTaker = new NetHttpTaker(context, this,
				url, attachment, extra, null,
				mHttpPostCallback);
	}

	@Override
	public HTTP_TASK_TYPE buildTaskType() {
		return HTTP_TASK_TYPE.HTTP_TASK_TYPE_UPLOAD_AUDIO;
	}

	@Override
	public HTTP_REQUEST_TYPE buildRequestType() {
		return HTTP_REQUEST_TYPE.HTTP_REQUEST_TYPE_POST;
	}
}
