package com.telratra.app.framework.net.task.support;

import com.telratra.app.framework.net.http.support.JsonResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Outcome callbacks for a task. BaseRequestCallBack uses doQuery to mark a request busy and the
 * other methods to clear that mark.
 */
public interface HttpTaskCallBack {
	/**
	 * 查询任务
	 */
	public void doQuery();

	/**
	 * 处理JsonResponse的suggest字段
	 * 
	 * @param result
	 */
	public boolean onSuggestMsg(JsonResponse result);

	/**
	 * JsonObject处理回调
	 * @param result
	 */
	public void onResult(JSONObject result);
	
	/**
	 * JsonArray处理回调
	 * @param result
	 */
	public void onResult(JSONArray result);
	

	/**
	 * 当查询返回错误时返回给调用界面
	 * @param code
	 * @param errmsg
	 */
	public void onError(int code, String errmsg);
	
	public void onCancelled();
}
