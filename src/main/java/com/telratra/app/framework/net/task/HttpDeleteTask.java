/*
 * Sends a DELETE to the given URL with no body and passes the parsed reply to the caller's
 * HttpTaskCallBack.
 */
package com.telratra.app.framework.net.task;

import android.content.Context;

import com.telratra.app.framework.net.http.support.NetHttpTaker;
import com.telratra.app.framework.net.task.support.HttpTaskCallBack;

/**
 * 提交删除请求
 * 
 */
public class HttpDeleteTask extends AbstractHttpTask{
    
    /**
     * 构造方法
     * @param context
     * @param url
     * @param callBack 回调函数
     */
    public HttpDeleteTask( final Context context, final String url, final HttpTaskCallBack callBack ){
        mContext = context;
        // The URL-only taker carries no parameters, and configHttpRequest builds the DELETE from
        // the URL alone.
        mNetHttpTaker = new NetHttpTaker( context, this, url );
        mCallBack = callBack;
    }
    
    
    @Override
    public HTTP_REQUEST_TYPE buildRequestType(){
        return HTTP_REQUEST_TYPE.HTTP_REQUEST_TYPE_DELETE;
    }

    @Override
    public HTTP_TASK_TYPE buildTaskType(){
        // Set on the taker, but configHttpRequest reads the task type only for POST.
        return HTTP_TASK_TYPE.HTTP_TASK_TYPE_NORMORL;
    }

}
