package com.telratra.framework.net.retrofit;

/**
 * Receives either the decoded data or a failure code and message.
 */
public interface CallBack<T> {

    /**
     *
     * 服务端返回成功
     *
     * @param data
     */
    void onResponse(T data);

    /**
     *
     * 服务端返回失败或执行异常
     *
     * @param code
     * @param message
     */
    void onFailure(int code, String message);
}
