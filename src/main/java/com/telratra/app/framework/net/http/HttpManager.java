/*
 * Entry point that hands a NetHttpTaker to the shared HttpEngine's thread pool and routes the
 * engine's success or error outcome back to the taker's task.
 */
package com.telratra.app.framework.net.http;

import com.telratra.app.framework.net.http.support.NetHttpTaker;

public class HttpManager {

	private static HttpManager mInstance = null;

	protected static HttpManager getInstance() {
		if (mInstance == null) {
			mInstance = new HttpManager();
		}
		return mInstance;
	}

	/**
	 * getInstance rebuilds the engine if its pool was shut down, so a push after stopAll still
	 * runs the request.
	 */
	public static void pushHttp(NetHttpTaker netHttpTaker) {
		HttpEngine.getInstance().addAysnRequest(netHttpTaker);
	}

	/**
	 * 接收请求响应时的返回标识。
	 * 
	 */
	protected static enum HTTP_RESPONSE_TYPE {

		/**
		 * 接收失败请求
		 */
		TYPE_ERROR,

		/**
		 * 成功接收到请求
		 */
		TYPE_SUCCESS
	};

	/**
	 * 当接收到回调信息。
	 * 
	 * @param netHttpTaker
	 *            数据包装实体类。
	 * @param reponseType
	 *            响应的类型。
	 */
	protected static void onGetHttpResponse(NetHttpTaker netHttpTaker,
			HTTP_RESPONSE_TYPE reponseType) {

		// An outcome for a taker without a task is dropped without notice.
		if (netHttpTaker == null || netHttpTaker.getHttpTask() == null) {
			return;
		}

		switch (reponseType) {
		case TYPE_ERROR: {
			netHttpTaker.getHttpTask().dispatchError();
			break;
		}
		case TYPE_SUCCESS: {
			netHttpTaker.getHttpTask().dispatchSuccess();
			break;
		}
		default:
			break;
		}
	}

}
