/*
 * Adds the typed payload data to the code, response, message and status inherited from
 * YibanBaseResponse; T is chosen per request.
 */
package com.telratra.framework.net.retrofit;

/**
 * 接口响应：外层的业务码和提示，加上 data 中的业务数据。
 */
public class BaseResponse<T> extends YibanBaseResponse {

    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
