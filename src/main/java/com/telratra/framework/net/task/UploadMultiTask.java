/*
 * Posts a list of byte arrays as a multi-part upload task, optionally with name-value params, an
 * uptype value and a progress callback. Every constructor ends in one of three full forms that
 * build the taker from (datas, null), (datas, params) or (datas, params, uptype). The shorter
 * forms delegate with a null PostProgressCallback.
 */
package com.telratra.framework.net.task;

import android.content.Context;

import com.telratra.framework.net.http.support.NetHttpTaker;
import com.telratra.framework.net.task.support.HttpTaskCallBack;
import com.telratra.framework.net.task.support.PostProgressCallback;

import java.util.List;

import org.apache.http.NameValuePair;

public class UploadMultiTask extends AbstractHttpTask {

	public UploadMultiTask(Context context, String url, List<byte[]> datas,
								   HttpTaskCallBack task) {
		this(context, url, datas, task, null);
	}

	/**
	 * Each full form sets mContext, mCallBack and mPostProgressCallback before building the taker,
	 * passing the superclass's mHttpPostCallback for progress messages.
	 */
	public UploadMultiTask(Context context, String url, List<byte[]> datas,
			HttpTaskCallBack task, PostProgressCallback progressCallback) {

		mContext = context;
		mCallBack = task;
		mPostProgressCallback = progressCallback;
		mNetHttpTaker = new NetHttpTaker(context, this, url, datas, null,
				mHttpPostCallback);
	}
	
	public UploadMultiTask(Context context, String url, List<byte[]> datas,
			List<? extends NameValuePair> params, HttpTaskCallBack task, PostProgressCallback progressCallback) {

		mContext = context;
		mCallBack = task;
		mPostProgressCallback = progressCallback;
		mNetHttpTaker = new NetHttpTaker(context, this, url, datas,
				params, mHttpPostCallback);
	}
	
		
	
	public UploadMultiTask(Context context,String url,List<byte[]> datas,List<? extends NameValuePair> params,HttpTaskCallBack task)
	{
		this(context,url,datas,params,task,null);	
	}
	
	/**
	 * Works like the form above, plus uptype, which is passed to the taker unchanged.
	 */
	public UploadMultiTask(Context context,String url,List<byte[]> datas,List<? extends NameValuePair> params,int uptype,HttpTaskCallBack task, PostProgressCallback progressCallback)
	{
		mContext = context;
		mCallBack = task;
		mPostProgressCallback = progressCallback;
		mNetHttpTaker = new NetHttpTaker(context, this, url, datas, params, uptype, mHttpPostCallback);
	}
	
	/**
	 * Delegates with a null progress callback, so progress messages are ignored by the handler.
	 */
	public UploadMultiTask(Context context,String url,List<byte[]> datas,List<? extends NameValuePair> params,int uptype,HttpTaskCallBack task)
	{
		this(context,url,datas,params,uptype,task,null);
	}

	@Override
	public HTTP_TASK_TYPE buildTaskType() {
		return HTTP_TASK_TYPE.HTTP_TASK_TYPE_UPLOAD_MULTI;
	}

	@Override
	public HTTP_REQUEST_TYPE buildRequestType() {
		return HTTP_REQUEST_TYPE.HTTP_REQUEST_TYPE_POST;
	}

}
