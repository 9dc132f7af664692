/*
 * Shared network constants: result codes carried in server replies, an HTTP-level success code, a
 * connection timeout in milliseconds, and the names of request headers.
 */
package com.telratra.framework.net;

public interface NetConstants {
    public final static int MM_RESPONSE_OK = 200;

    /**
     * 本次网络请求成功，服务器端返回正确的业务信息
     */
    public final static int RESPONSE_OK = 100;

    /**
     * 当前网络不稳定，请稍后再试
     */
    public final static int RESPONSE_FAILED = 101;

    /**
     * 当前网络不稳定，请稍后再试
     */
    public final static int RESPONSE_NET_DISCONNECT = 99;

    /**
     * 无效的服务请求
     */
    public final static int RESPONSE_INVALID_PARAM = 105;

    /**
     * 无效的会话（session）
     */
    public final static int RESPONSE_INVALID_SESSION = 106;

    /**
     * 10 * 1000 = 10000 ms. HttpEngine also stores this value as a response code when a socket
     * timeout happens before its 60-second limit.
     */
    public static final int CONNECTION_TIMEOUT = 10 * 1000;

    public static final String HEADER_USERAGENT = "User-Agent";

    public static final String HEADER_AUTHORIZATION = "Authorization";

    public static final String HEADER_LOGINTOKEN = "loginToken";

    public static final String HEADER_APPVERSION = "AppVersion";
}
