/*
 * Sets up a POST upload of a list of byte arrays, tagged with the multi-upload task type, through
 * three pairs of constructors. In each pair the shorter form delegates with a null progress
 * callback, and the longer one stores the context and both callbacks, then builds a NetHttpTaker
 * that also receives the inherited mHttpPostCallback. The pairs differ only in the extra data that
 * reaches NetHttpTaker: none, name-value pairs, or name-value pairs plus an int load type.
 */
package com.telratra.app.framework.net.task;

import android.content.Context;

import com.telratra.app.framework.net.http.support.NetHttpTaker;
import com.telratra.app.framework.net.task.support.HttpTaskCallBack;
import com.telratra.app.framework.net.task.support.PostProgressCallback;

import java.util.List;

import org.apache.http.NameValuePair;

public class UploadMultiTask extends AbstractHttpTask{
	
	public UploadMultiTask(Context context, String url, List<byte[]> list, HttpTaskCallBack callBack) {
		this(context,url,list,callBack,null);
	}

	public UploadMultiTask(Context context,String url,List<byte[]> list,HttpTaskCallBack callBack, PostProgressCallback postProgressCallback) {
		this.mContext = context;
		this.mCallBack = callBack;
		this.mPostProgressCallback = postProgressCallback;
		// No form fields here: null takes the place of the name-value list.
		mNetHttpTaker = new NetHttpTaker (context,this,url,list, null,mHttpPostCallback);
		
	}


	public UploadMultiTask(Context context, String url, List<byte[]> list,List<? extends NameValuePair> nvps, HttpTaskCallBack callBack) {
		this(context,url,list,nvps,callBack,null);
	}

	
	public UploadMultiTask(Context context,String url,List<byte[]> list,List<? extends NameValuePair> nvps, HttpTaskCallBack callBack,PostProgressCallback postProgressCallback) {
		this.mContext = context;
		this.mCallBack = callBack;
		this.mPostProgressCallback = postProgressCallback;
		// Any subtype of NameValuePair is accepted, because the list is only passed on.
		mNetHttpTaker = new NetHttpTaker (context,this,url,list,nvps,mHttpPostCallback);
		
	}


	public UploadMultiTask( Context context, String url, List<byte[]> list, List<? extends NameValuePair> nvps,
			 int loadType,HttpTaskCallBack callBack) {
		this(context,url,list,nvps,loadType,callBack,null);
	}
	
	public UploadMultiTask(Context context,String url,List<byte[]> list,List<? extends NameValuePair> nvps,int loadType, HttpTaskCallBack callBack,PostProgressCallback postProgressCallback) {
		this.mContext = context;
		this.mCallBack = callBack;
		this.mPostProgressCallback = postProgressCallback;
		// loadType is passed through unchanged; this class never reads it.
		mNetHttpTaker = new NetHttpTaker (context,this,url,list,nvps,loadType,mHttpPostCallback);
		
	}

	@Override
	public HTTP_REQUEST_TYPE buildRequestType() {
		return HTTP_REQUEST_TYPE.HTTP_REQUEST_TYPE_POST;
	}

	@Override
	public HTTP_TASK_TYPE buildTaskType() {
		return HTTP_TASK_TYPE.HTTP_TASK_TYPE_UPLOAD_MULTI;
	}


}
