/*
 * Base for HTTP tasks: a subclass sets mNetHttpTaker, mContext and mCallBack in its constructor
 * and names its method and task type. execute stamps those types on the taker, clears its cancel
 * flag, queues it with HttpManager and returns the request ID. dispatchSuccess and dispatchError
 * post a message to SwitchHandler and tell CallBackManager the outcome by request ID.
 * SwitchHandler then handles the response on the handler's thread: OK and update codes go through
 * onSuggestMsg to onResult, other codes go to onError and cancellation goes to onCancelled. Upload
 * progress from mHttpPostCallback reaches mPostProgressCallback the same way.
 */
package com.telratra.app.framework.net.task;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.telratra.app.framework.net.http.CallBackManager;
import com.telratra.app.framework.net.http.HttpManager;
import com.telratra.app.framework.net.http.support.ExceptionTipUtils;
import com.telratra.app.framework.net.http.support.JsonResponse;
import com.telratra.app.framework.net.http.support.NetHttpResponse;
import com.telratra.app.framework.net.http.support.NetHttpTaker;
import com.telratra.app.framework.net.task.support.HttpPostCallback;
import com.telratra.app.framework.net.task.support.HttpTaskCallBack;
import com.telratra.app.framework.net.task.support.NetTaskGlobalConfigure;
import com.telratra.app.framework.net.task.support.PostProgressCallback;
import com.telratra.app.framework.net.util.NetworkStatus;
import com.telratra.app.framework.net.util.NetworkUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AbstractHttpTask extends AbstractTask{
    public enum HTTP_REQUEST_TYPE {
        HTTP_REQUEST_TYPE_GET,
        HTTP_REQUEST_TYPE_POST,
        HTTP_REQUEST_TYPE_PUT,
        HTTP_REQUEST_TYPE_DELETE,
    }
    
    public enum HTTP_TASK_TYPE {
        HTTP_TASK_TYPE_NORMORL,
        HTTP_TASK_TYPE_UPLOAD,
        HTTP_TASK_TYPE_UPLOAD_MULTI,
        HTTP_TASK_TYPE_ATTACHMENT_UPLOAD,
        HTTP_TASK_TYPE_UPLOAD_AUDIO,
    }
    
   
    protected NetHttpTaker mNetHttpTaker;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the task, so a task
     * must be created on a thread with a Looper, and all callbacks run there.
     */
    private SwitchHandler mHandler = new SwitchHandler();
    protected Context mContext;
    
    /**
     * 网络未连接
     */
    protected static String ERR_NETWORK_DONT_CONNECT = "no_network";

    /**
     * 网络异常－取消
     */
    protected static String ERR_NETWORK_CANCEL = "cancle_request";

    /**
     * 网络异常－安全
     */
    protected static String ERR_NETWORK_SECURITY = "network_security_error";

    /**
     * 网络异常－其他情况
     */
    protected static String ERR_NETWORK_OTHER = "unknown_error";

    /**
     * 读取文件，IO异常
     */
    protected static String ERR_NETWORK_IO = "io_error";
    
    /**
     * Optional; when null, progress messages are dropped in handleMessage.
     */
    protected PostProgressCallback mPostProgressCallback;
    
    /**
     * Upload progress is reported on the uploading thread; posting it to mHandler moves it to the
     * handler's thread before it reaches mPostProgressCallback.
     */
    protected HttpPostCallback mHttpPostCallback = new HttpPostCallback() {
        @Override
        public void callback( long position ){
          mHandler.obtainMessage( TASK_PROCESS, new Long( position )).sendToTarget();
        }
    };
    
    /**
     * No-op default that subclasses replace with the caller's callback; its onSuggestMsg returns
     * false, so with this default onResult is never called.
     */
    protected HttpTaskCallBack mCallBack = new HttpTaskCallBack() {

        @Override
        public void doQuery(){}

        @Override
        public boolean onSuggestMsg( JsonResponse response ){
          return false;
        }

        @Override
        public void onResult( JSONObject jsonObj )
        {}

        @Override
        public void onResult( JSONArray jsonArray )
        {}

        @Override
        public void onError( int requestCode, String errorMsg )
        {}

        @Override
        public void onCancelled()
        {}
    };
    /**
     * 请求结果处理
     * @param response
     */
    private void onResponse( JsonResponse response ){
        // A null response ends here silently, so the caller gets neither onResult nor onError.
        if( response == null || mCallBack == null ){
            return;
        }
        // OK, update and force-update codes all count as success, but onResult runs only when
        // onSuggestMsg returns true.
        if(response.isOKCode()||response.isUpdateCode()||response.isForceUpdateCode()){
            if(showSuggestMsg(response)){
                showResult( response );
            }
            return;
        }
        showError( response );
    }
    /**
     * 取消处理
     */
    private void onCancelled() {
        if (mCallBack != null) {
            mCallBack.onCancelled();
        }

    }
    
    private boolean showSuggestMsg(JsonResponse response){
      return mCallBack.onSuggestMsg( response);
    }
    
    private void showResult( JsonResponse response ){
       // Unwraps the data field: {"data":[1,2]} gives onResult([1,2]), {"data":{"a":1}} gives
       // onResult({"a":1}), and {"data":"x"} or no data gives the whole object; with no JSON
       // object, onResult(JSONObject) gets null.
       if( response.getJSONObj() != null ){
            if( response.getJSONObj().optJSONArray("data") != null || response.getJSONObj().optJSONObject("data") != null){
                 if( response.getJSONObj().optJSONArray("data") != null ){
                      mCallBack.onResult( response.getJSONObj().optJSONArray("data") );
                 } else{
                      mCallBack.onResult( response.getJSONObj().optJSONObject("data") );
                 }
            } else{
                 mCallBack.onResult( response.getJSONObj() );
            }
       } else{
            mCallBack.onResult( response.getJSONObj() );
       }
    }
    
    private void showError(JsonResponse response){
        NetworkStatus networkStatus = NetworkUtil.getNetworkStatus( mContext );
        // && binds tighter than ||, so this reads: status unknown, or (connected and type is not
        // no-network); only a known disconnected state swaps in the no-network text.
        if( networkStatus == null || networkStatus.isConnect() && networkStatus.getNetType() != NetworkUtil.NETWORK_TYPE_NO_NETWORK ){
            // getExpMessage returns null unless mContext is an Activity, so other contexts pass a
            // null message to onError.
            if( response.getException() != null ){
                mCallBack.onError( response.getResponseCode(), getExpMessage( response.getException() ) );
            } else{
                mCallBack.onError( response.getResponseCode(), response.getMessage() );
            }
            // 106: session invalid
            if(106 == response.getResponseCode()){
            	// The global listener is optional; with none registered only onError is told.
            	NetTaskGlobalConfigure.OnSessionInvalidListener onSessionInvalidListener = NetTaskGlobalConfigure.getOnSessionInvalidListener();
            	if(onSessionInvalidListener != null){
            		onSessionInvalidListener.showSessionResponseInvalidTip();
            	}
            }
        } else{
            mCallBack.onError( response.getResponseCode(), ExceptionTipUtils.getFailureReasonForNoNetwork(mContext ));
        }
    }
    
    
    /**
     * 获得异常信息
     * @param e
     * @return
     */
    public String getExpMessage( Exception e ){
      String errorMessage = null;
      // An application or service context skips the lookup, so the result stays null.
      if( mContext instanceof Activity ){
          errorMessage = ExceptionTipUtils.getFailureReason( mContext, e );
      } 
      return errorMessage;
    }
    
    /**
     * 准备网络请求
     * 
     * @return
     */
    @Override
    public final int execute() {
        // Stays -1 when no taker or request is set, so callers can tell nothing was queued.
        int requestID = -1;
        if ((mNetHttpTaker != null) && (mNetHttpTaker.getNetHttpRequest() != null)) {
            // Both types are set on the taker before queuing, because configHttpRequest reads them
            // to build the request.
            mNetHttpTaker.setTaskType(buildTaskType());
            mNetHttpTaker.setRequestType(buildRequestType());
            // Clears a flag left by an earlier cancel, so a cancelled task can be executed again.
            mNetHttpTaker.doCancel(false);
            HttpManager.pushHttp(mNetHttpTaker);
            requestID = mNetHttpTaker.getNetHttpRequest().getRequestID();
        }
        return requestID;
    }

    public final void cancel() {
        // Only sets the request's flag; onCancelled runs only when dispatchError later sees code
        // 6004.
        if (mNetHttpTaker != null) {
            mNetHttpTaker.doCancel(true);
        }
    }
    
    public abstract HTTP_TASK_TYPE buildTaskType();

    public abstract HTTP_REQUEST_TYPE buildRequestType();
    
    @Override
    public final void dispatchError(){

        // Stays empty for a code outside the switch; then no handler message is posted, but
        // CallBackManager is still notified with an empty string.
        String mError = "";
        if ((mNetHttpTaker != null) && (mNetHttpTaker.getNetHttpResponse() != null)) {
            NetHttpResponse mNetHttpResponse = mNetHttpTaker.getNetHttpResponse();
            mNetHttpResponse.getErroCode();
            // 6004 posts TASK_CANCEL; 6001, 6002, 6003 and 6005 post TASK_ERROR, each with its own
            // error string for CallBackManager.
            switch (mNetHttpResponse.getErroCode()) {
                case 6001:
                    mError = ERR_NETWORK_SECURITY;
                    mHandler.obtainMessage(TASK_ERROR, mNetHttpTaker).sendToTarget();
                    break;
                case 6002:
                    mHandler.obtainMessage(TASK_ERROR, mNetHttpTaker).sendToTarget();
                    mError = ERR_NETWORK_DONT_CONNECT;
                    break;
                case 6003:
                    mError = ERR_NETWORK_OTHER;
                    mHandler.obtainMessage(TASK_ERROR, mNetHttpTaker).sendToTarget();
                    break;
                case 6004:
                    mError = ERR_NETWORK_CANCEL;
                    mHandler.obtainMessage(TASK_CANCEL, mNetHttpTaker).sendToTarget();
                    break;
                case 6005:
                    mError = ERR_NETWORK_IO;
                    mHandler.obtainMessage(TASK_ERROR, mNetHttpTaker).sendToTarget();
                    break;
            }
            if ((mNetHttpTaker != null) && (mNetHttpTaker.getNetHttpRequest() != null)) {
                CallBackManager.notifyError(mNetHttpTaker.getNetHttpRequest().getRequestID(), mError);
            }
        }

    
    }

    
    @Override
    public final void dispatchSuccess(){
        // When the response holds no JsonResponse nothing is posted or notified, so the caller
        // gets no callback at all.
        if ((mNetHttpTaker != null) && (mNetHttpTaker.getNetHttpResponse() != null) && (mNetHttpTaker.getNetHttpResponse().getJsonResponse() != null)) {
            if ((mNetHttpTaker != null) && (mNetHttpTaker.getNetHttpRequest() != null)) {
                // CallBackManager gets only the request ID and a null payload; the parsed data
                // reaches the caller only through mCallBack.
                CallBackManager.notifySuccess(mNetHttpTaker.getNetHttpRequest().getRequestID(), null);
            }
            if( mContext != null ){
                // Runs before TASK_SUCCESS is posted, so the session is stored before any callback
                // sees the result.
                JsonResponse.storeSession( mContext, mNetHttpTaker.getNetHttpResponse().getJsonResponse() );
            }
            // Still goes through onResponse, so a response whose code is not OK or update reaches
            // onError even from this path.
            mHandler.obtainMessage(TASK_SUCCESS, mNetHttpTaker).sendToTarget();
        }
    }
    
    /**
     * Handler 消息转给UI主线程区执行
     * 
     */
    private class SwitchHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case TASK_ERROR:
                    // TASK_ERROR and TASK_SUCCESS take the same path; the response code, not the
                    // message type, decides between onResult and onError.
                    NetHttpTaker errorNetHttpTaker = (NetHttpTaker) msg.obj;
                    if( errorNetHttpTaker !=null && errorNetHttpTaker.getNetHttpRequest() != null )
                        onResponse( errorNetHttpTaker.getNetHttpResponse().getJsonResponse() );
                    break;

                case TASK_SUCCESS:
                    NetHttpTaker sucessNetHttpTaker = (NetHttpTaker) msg.obj;
                    if( sucessNetHttpTaker !=null && sucessNetHttpTaker.getNetHttpRequest() != null )
                        onResponse( sucessNetHttpTaker.getNetHttpResponse().getJsonResponse() );

                    break;

                case TASK_CANCEL:
                    onCancelled();
                    break;
                case TASK_PROCESS:
                    // Unboxes the Long posted by mHttpPostCallback.
                    long process = (Long)msg.obj;
                    if( mPostProgressCallback != null ){
                        mPostProgressCallback.onProgess( process );
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
