/*
 * Sets up a POST upload of a list of byte arrays, tagged with the plain upload task type and sent
 * with no form fields. The four-argument constructor delegates with a null progress callback; the
 * five-argument one stores both callbacks and builds a NetHttpTaker that also receives the
 * inherited mHttpPostCallback.
 */
package com.telratra.app.framework.net.task;

import android.content.Context;

import com.telratra.app.framework.net.http.support.NetHttpTaker;
import com.telratra.app.framework.net.task.support.HttpTaskCallBack;
import com.telratra.app.framework.net.task.support.PostProgressCallback;

import java.util.List;

public class UploadTask extends AbstractHttpTask {

	public UploadTask(Context context, String url, List<byte[]> list, HttpTaskCallBack callBack) {
		this(context,url,list,callBack,null);
	}

	public UploadTask(Context context,String url,List<byte[]> list,HttpTaskCallBack callBack, PostProgressCallback postProgressCallback) {
		this.mContext = context;
		this.mCallBack = callBack;
		this.mPostProgressCallback = postProgressCallback;
		mNetHttpTaker = new NetHttpTaker (context,this,url,list, null,mHttpPostCallback);
	}

	@Override
	public HTTP_REQUEST_TYPE buildRequestType() {
		return HTTP_REQUEST_TYPE.HTTP_REQUEST_TYPE_POST;
	}

	@Override
	public HTTP_TASK_TYPE buildTaskType() {
		return HTTP_TASK_TYPE.HTTP_TASK_TYPE_UPLOAD;
	}
}
