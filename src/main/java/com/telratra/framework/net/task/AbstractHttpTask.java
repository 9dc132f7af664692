/*
 * Runs one HTTP request through a NetHttpTaker and brings its outcome back to the caller's
 * HttpTaskCallBack on the thread that built the task. execute stamps the taker with the subclass's
 * task and request types and queues it with HttpManager. dispatchSuccess and dispatchError notify
 * CallBackManager and post a message to SwitchHandler, which turns it into onResponse, onCancelled
 * or a progress call. Subclasses only fill the context, callback and taker fields, optionally a
 * progress callback, and pick the two enum values.
 */
package com.telratra.framework.net.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.telratra.framework.net.http.CallBackManager;
import com.telratra.framework.net.http.HttpManager;
import com.telratra.framework.net.http.support.ExceptionTipUtils;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.http.support.NetHttpTaker;
import com.telratra.framework.net.task.support.HttpPostCallback;
import com.telratra.framework.net.task.support.HttpTaskCallBack;
import com.telratra.framework.net.task.support.PostProgressCallback;
import com.telratra.framework.net.util.NetworkStatus;
import com.telratra.framework.net.util.NetworkUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AbstractHttpTask extends AbstractTask {

	protected static String ERR_NETWORK_SECURITY = "network_security_error";

	protected static String ERR_NETWORK_DONT_CONNECT = "no_network";

	protected static String ERR_NETWORK_OTHER = "unknown_error";

	protected static String ERR_NETWORK_CANCEL = "cancle_request";

	protected static String ERR_NETWORK_IO = "io_error";

	protected NetHttpTaker mNetHttpTaker;

	protected Context mContext;

	/**
	 * Created with the no-argument Handler constructor during field initialization, so it binds to
	 * the Looper of the thread that constructs the task. That thread must have a Looper, and every
	 * callback below runs on it.
	 */
	private SwitchHandler mHandler = new SwitchHandler();

	/**
	 * Upload takers receive this callback, and each reported total is boxed and posted as
	 * TASK_PROCESS. Progress therefore reaches mPostProgressCallback on the handler thread.
	 */
	protected HttpPostCallback mHttpPostCallback = new HttpPostCallback() {

		@Override
		public void callback(long total) {
			mHandler.obtainMessage(TASK_PROCESS, new Long(total))
					.sendToTarget();
		}

	};

	/**
	 * This no-op default is overwritten by subclass constructors with the caller's callback.
	 * Because its onSuggestMsg returns false, a task left with this default never reaches
	 * showResult.
	 */
	protected HttpTaskCallBack mCallBack = new HttpTaskCallBack() {

		@Override
		public void onResult(JSONArray response) {
		}

		@Override
		public void onResult(JSONObject response) {
		}

		@Override
		public void onCancelled() {
		}

		@Override
		public void onError(int code, String msg) {
		}

		@Override
		public boolean onSuggestMsg(JsonResponse response) {
			return false;
		}

		@Override
		public void doQuery() {
		}

	};

	protected PostProgressCallback mPostProgressCallback;

	@Override
	public final int execute() {
		// This value is returned unchanged when there is no taker or no request, so -1 means
		// nothing was queued.
		int reqId = -1;

		if (this.mNetHttpTaker != null
				&& this.mNetHttpTaker.getNetHttpRequest() != null) {
			this.mNetHttpTaker.setTaskType(buildTaskType());
			this.mNetHttpTaker.setRequestType(buildRequestType());
			this.mNetHttpTaker.doCancel(false);
			HttpManager.pushHttp(this.mNetHttpTaker);

			reqId = this.mNetHttpTaker.getNetHttpRequest().getRequestID();
		}
		return reqId;
	}

	public final void cancel() {
		if (this.mNetHttpTaker != null) {
			this.mNetHttpTaker.doCancel(true);
		}
	}

	@Override
	public final void dispatchError() {

		if (this.mNetHttpTaker != null
				&& this.mNetHttpTaker.getNetHttpResponse() != null) {
			String errorTip = "";

			// Codes 6001 to 6005 each pick a tip constant; 6004 posts TASK_CANCEL and the rest
			// post TASK_ERROR. For any other code no handler message is posted, but notifyError
			// below still runs.
			switch (mNetHttpTaker.getNetHttpResponse().getErroCode()) {
			case 6003:
				errorTip = ERR_NETWORK_OTHER;
				mHandler.obtainMessage(TASK_ERROR, mNetHttpTaker)
						.sendToTarget();
				break;
			case 6005:
				errorTip = ERR_NETWORK_IO;
				mHandler.obtainMessage(TASK_ERROR, mNetHttpTaker)
						.sendToTarget();
				break;
			case 6004:
				errorTip = ERR_NETWORK_CANCEL;
				mHandler.obtainMessage(TASK_CANCEL, mNetHttpTaker)
						.sendToTarget();
				break;
			case 6002:
				mHandler.obtainMessage(TASK_ERROR, mNetHttpTaker)
						.sendToTarget();
				errorTip = ERR_NETWORK_DONT_CONNECT;
				break;

			case 6001:
				errorTip = ERR_NETWORK_SECURITY;
				mHandler.obtainMessage(TASK_ERROR, mNetHttpTaker)
						.sendToTarget();
				break;
			}

			if (mNetHttpTaker != null
					&& mNetHttpTaker.getNetHttpRequest() != null) {
				CallBackManager.notifyError(
						mNetHttpTaker.getNetHttpRequest().getRequestID(),
						errorTip);
			}
		}
	}

	@Override
	public final void dispatchSuccess() {
		if (this.mNetHttpTaker != null
				&& this.mNetHttpTaker.getNetHttpResponse() != null
				&& this.mNetHttpTaker.getNetHttpResponse().getJsonResponse() != null) {
			// CallBackManager is told first, then the session is stored from the JSON response,
			// then TASK_SUCCESS is posted. The HttpTaskCallBack therefore runs later, on the
			// handler thread.
			if (this.mNetHttpTaker != null
					&& this.mNetHttpTaker.getNetHttpRequest() != null)
				CallBackManager.notifySuccess(this.mNetHttpTaker
						.getNetHttpRequest().getRequestID(), null);
			if (this.mContext != null)
				JsonResponse.storeSession(this.mContext,
						this.mNetHttpTaker.getNetHttpResponse()
								.getJsonResponse());
			this.mHandler.obtainMessage(TASK_SUCCESS, this.mNetHttpTaker)
					.sendToTarget();
		}
	}

	public abstract HTTP_TASK_TYPE buildTaskType();

	public abstract HTTP_REQUEST_TYPE buildRequestType();

	private class SwitchHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// TASK_ERROR and TASK_SUCCESS share one path because onResponse decides success or
			// failure from the JsonResponse codes, not from the message type.
			switch (msg.what) {
			case TASK_ERROR:
			case TASK_SUCCESS: {
				NetHttpTaker netHttpTaker = (NetHttpTaker) msg.obj;

				if (netHttpTaker != null
						&& netHttpTaker.getNetHttpRequest() != null) {
					onResponse(netHttpTaker.getNetHttpResponse()
							.getJsonResponse());
				}
				break;
			}
			case TASK_CANCEL: {

				onCancelled();

				break;
			}
			case TASK_PROCESS: {

				long process = (Long) msg.obj;
				if (mPostProgressCallback != null) {
					mPostProgressCallback.onProgess(process);
				}
				break;
			}
			default:
				break;
			}
			super.handleMessage(msg);
		}

	}

	/**
	 * A response counts as a result when isOKCode, isUpdateCode or isForceUpdateCode is true; it
	 * then reaches showResult only if onSuggestMsg returns true. Any other code goes to showError,
	 * and a null response or null mCallBack stops here.
	 */
	private void onResponse(JsonResponse response) {
		if (response == null)
			return;
		if (mCallBack != null) {
			if (response.isOKCode() || response.isUpdateCode()
					|| response.isForceUpdateCode()) {
				if (showSuggestMsg(response)) {
					showResult(response);
				}
			} else {
				showError(response);
			}
		}
	}

	private void onCancelled() {
		if (mCallBack != null) {
			mCallBack.onCancelled();
		}
	}

	private boolean showSuggestMsg(JsonResponse response) {
		return mCallBack.onSuggestMsg(response);
	}

	/**
	 * Unwraps the top-level "data" member. {"data":[1,2]} gives onResult with the array,
	 * {"data":{"id":1}} gives the inner object, and {"code":0} gives the whole JSON object, which
	 * may itself be null.
	 */
	private void showResult(JsonResponse response) {

		if ((response.getJSONObj() != null)
				&& (response.getJSONObj().optJSONArray("data") != null || response
						.getJSONObj().optJSONObject("data") != null)) {
			if (response.getJSONObj().optJSONArray("data") != null) {
				mCallBack.onResult(response.getJSONObj().optJSONArray("data"));
			} else {
				mCallBack
						.onResult(response.getJSONObj().optJSONObject("data"));
			}
		} else {
			mCallBack.onResult(response.getJSONObj());
		}
	}

	/**
	 * The message is chosen in priority order: no connection or a no-network type yields the
	 * no-network reason, otherwise a stored exception yields its reason, otherwise the server
	 * message is used. A null status skips the network check, and the response code is passed on
	 * in every case.
	 */
	private void showError(JsonResponse response) {
		NetworkStatus status = NetworkUtil.getNetworkStatus(this.mContext);
		String error = null;
		if ((status != null) && ((!status.isConnect())
				|| (status.getNetType() == NetworkUtil.NETWORK_TYPE_NO_NETWORK))) {
			error = ExceptionTipUtils.getFailureReasonForNoNetwork(this.mContext);
			mCallBack.onError(response.getResponseCode(), error);
			return;
		} else if (response.getException() != null) {
			error = ExceptionTipUtils.getFailureReason(response.getException());
			mCallBack.onError(response.getResponseCode(), error);
			return;
		}
		mCallBack.onError(response.getResponseCode(), response.getMessage());
	}

	public enum HTTP_REQUEST_TYPE {
		HTTP_REQUEST_TYPE_GET, HTTP_REQUEST_TYPE_POST, HTTP_REQUEST_TYPE_PUT, HTTP_REQUEST_TYPE_DELETE
	}

	public enum HTTP_TASK_TYPE {
		HTTP_TASK_TYPE_NORMORL, 
		HTTP_TASK_TYPE_UPLOAD, 
		HTTP_TASK_TYPE_UPLOAD_MULTI, 
		HTTP_TASK_TYPE_ATTACHMENT_UPLOAD, 
		HTTP_TASK_TYPE_UPLOAD_AUDIO
	}

}
