/*
 * Sets up a POST upload of two byte-array lists, audio and pictures, tagged with the audio-upload
 * task type. The shorter constructor delegates with no progress callback; the full one stores both
 * callbacks and hands both lists to NetHttpTaker together with the inherited mHttpPostCallback.
 */
package com.telratra.app.framework.net.task;

import android.content.Context;

import com.telratra.app.framework.net.http.support.NetHttpTaker;
import com.telratra.app.framework.net.task.support.HttpTaskCallBack;
import com.telratra.app.framework.net.task.support.PostProgressCallback;

import java.util.List;

public class UploadAudioTask extends AbstractHttpTask{

	public UploadAudioTask(Context context, String url,List<byte[]> filesAudio,List<byte[]> filesPic, HttpTaskCallBack callBack) {
		this(context,url,filesAudio,filesPic,callBack,null);
	}

	public UploadAudioTask (Context context,String url,List<byte[]> filesAudio,List<byte[]> filesPic,HttpTaskCallBack callBack, PostProgressCallback postProgressCallback) {
		this.mContext = context;
		this.mCallBack = callBack;
		// Null when reached through the five-argument constructor.
		this.mPostProgressCallback = postProgressCallback;
		mNetHttpTaker = new NetHttpTaker (context,this,url,filesAudio,filesPic,null,mHttpPostCallback);

	}
	
	
	@Override
	public HTTP_REQUEST_TYPE buildRequestType() {
		return HTTP_REQUEST_TYPE.HTTP_REQUEST_TYPE_POST;
	}

	@Override
	public HTTP_TASK_TYPE buildTaskType() {
		return HTTP_TASK_TYPE.HTTP_TASK_TYPE_UPLOAD_AUDIO;
	}
}
