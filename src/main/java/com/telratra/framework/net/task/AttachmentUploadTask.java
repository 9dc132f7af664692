/*
 * Uploads the attachment and extra byte lists as a POST tagged as an attachment upload, with
 * optional progress reporting.
 */
package com.telratra.framework.net.task;

import android.content.Context;

import com.telratra.framework.net.http.support.NetHttpTaker;
import com.telratra.framework.net.task.support.HttpTaskCallBack;
import com.telratra.framework.net.task.support.PostProgressCallback;

import java.util.List;

public class AttachmentUploadTask extends AbstractHttpTask {
	public AttachmentUploadTask(Context context, String url,
			List<byte[]> attachment, List<byte[]> extra, HttpTaskCallBack task) {
		this(context, url, attachment, extra, task, null);
	}
	
	/**
	 * The callbacks are assigned before the taker is built. mHttpPostCallback is already set by
	 * the superclass field initializer, so the taker always receives it, even when
	 * progressCallback is null and progress is discarded.
	 */
	public AttachmentUploadTask(Context context, String url,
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
		return HTTP_TASK_TYPE.HTTP_TASK_TYPE_ATTACHMENT_UPLOAD;
	}

	@Override
	public HTTP_REQUEST_TYPE buildRequestType() {
		return HTTP_REQUEST_TYPE.HTTP_REQUEST_TYPE_POST;
	}
}
