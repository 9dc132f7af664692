/*
 * Integer result codes for server responses: 100 marks success, and the others name failure,
 * session, ban, client-type and update cases. These numbers differ from standard HTTP statuses.
 */
package com.telratra.app.framework.net.http.support;

public class HttpResponseConstants {
	public static final int HTTP_RESPONSE_OK = 100;
	public static final int HTTP_RESPONSE_FAILED = 101; // 操作失败
	public static final int HTTP_RESPONSE_INVALID_PARAM = 105; // 参数有误
	public static final int HTTP_RESPONSE_INVALID_SESSION = 106; // SESSION过期
	public static final int HTTP_RESPONSE_BLOCKED = 140; // 用户被禁言或者封禁
	public static final int HTTP_RESPONSE_INVALID_CLIENT_TYPE = 180; // clientType
	public static final int HTTP_RESPONSE_UPDATE = 0; //更新提示
	public static final int HTTP_RESPONSE_FORCE_UPDATE = 0; //强制更新
}
