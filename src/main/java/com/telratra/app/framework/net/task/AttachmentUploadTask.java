/*
 * Uploads record and image byte lists as one multipart POST of the attachment type, with optional
 * upload progress.
 */
package com.telratra.app.framework.net.task;

import android.content.Context;

import com.telratra.app.framework.net.http.support.NetHttpTaker;
import com.telratra.app.framework.net.task.support.HttpTaskCallBack;
import com.telratra.app.framework.net.task.support.PostProgressCallback;

import java.util.List;

/**
 * 上传附件
 * 
 */
public class AttachmentUploadTask extends AbstractHttpTask{
    
    public AttachmentUploadTask( final Context context, final String url, final List<byte[]> mRecord,
            final List<byte[]> image, final HttpTaskCallBack callBack, final PostProgressCallback mPostProgressCallback ){
        mContext = context;
        mCallBack = callBack;
        this.mPostProgressCallback = mPostProgressCallback; 
        // Passes null name-value pairs and the base class's mHttpPostCallback, so progress goes
        // through the handler to mPostProgressCallback; the lists are sent under files[].
        mNetHttpTaker = new NetHttpTaker( context, this, url, mRecord, image, null, mHttpPostCallback );
    }
    
    public AttachmentUploadTask( final Context context, final String url, final List<byte[]> mRecord, 
            final List<byte[]> image, final HttpTaskCallBack callBack){
       // Without a progress callback, progress messages are still posted but dropped in
       // handleMessage.
       this( context, url, mRecord, image, callBack, null );
    }

    @Override
    public HTTP_REQUEST_TYPE buildRequestType(){
        return HTTP_REQUEST_TYPE.HTTP_REQUEST_TYPE_POST;
    }

    @Override
    public HTTP_TASK_TYPE buildTaskType(){
        return HTTP_TASK_TYPE.HTTP_TASK_TYPE_ATTACHMENT_UPLOAD;
    }

}
