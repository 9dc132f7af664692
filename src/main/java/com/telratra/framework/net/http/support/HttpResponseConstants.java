/*
 * Integer result codes and a connection timeout shared by the HTTP code. HTTP_RESPONSE_UPDATE and
 * HTTP_RESPONSE_FORCE_UPDATE are both 0, so they compare equal.
 */
package com.telratra.framework.net.http.support;

public class HttpResponseConstants {
	/**
	 * 响应结果
	 */
	public static final int HTTP_RESPONSE_OK = 100;
	public static final int HTTP_RESPONSE_FAILED = 101;
	public static final int HTTP_RESPONSE_INVALID_PARAM = 105;	// 无效的参数
	public static final int HTTP_RESPONSE_INVALID_CLIENT_TYPE = 180;
	public static final int HTTP_RESPONSE_BLOCKED = 140;
	public static final int HTTP_RESPONSE_UPDATE = 0;
	public static final int HTTP_RESPONSE_FORCE_UPDATE = 0;
	public static final int HTTP_CONNECTION_TIMEOUT = 10000;
}
