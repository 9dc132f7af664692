package com.telratra.framework.net.task.support;

import com.telratra.framework.net.http.support.JsonResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 异步任务结果回调接口类
 *
 */
public interface HttpTaskCallBack {
	
	/**
	 * 发起查询
	 */
	public void doQuery();

	/**返回JSON数据
	 * @param result JSON对象
	 */
	public void onResult(JSONObject result);

	/**返回JSON数据
	 * @param result JSON数组
	 */
	public void onResult(JSONArray result);

	/**请求失败
	 * @param errornumer 错误码
	 * @param message 错误描述信息
	 */
	public void onError(int errornumer,String message);

	/**任务被取消
	 */
	public void onCancelled();
	
	/**返回提示信息
	 * @param response 服务器响应
	 * @return 是否做其他处理
	 */
	public boolean onSuggestMsg(JsonResponse response);
}
