/*
 * Retrofit body converter that parses each response twice: first into YibanBaseResponse to read
 * the status, then, only on success, through the type adapter for the method's declared type. A
 * code or response field equal to "100" or "200" counts as success. Any other result is answered
 * with a new BaseResponse, cast to T, which RetrofitUtil.handleResponse then reads for its code.
 */
package com.telratra.framework.net.retrofit;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 *
 *
 * 自定义 GsonResponseBodyConverter 接管每次响应body的gson解析
 *
 */

final class YibanGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    YibanGsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // string() consumes the body, so the full text is kept in content and parsed from there
        // both times.
        String content = value.string();
        YibanBaseResponse yibanBaseResponse = gson.fromJson(content, YibanBaseResponse.class);
        if ("100".equalsIgnoreCase(yibanBaseResponse.getCode())
                || "200".equalsIgnoreCase(yibanBaseResponse.getCode())
                || "100".equalsIgnoreCase(yibanBaseResponse.getResponse())
                || "200".equalsIgnoreCase(yibanBaseResponse.getResponse())) {
            yibanBaseResponse.setStatus(YibanBaseResponse.Status.Success);
        } else {
            yibanBaseResponse.setStatus(YibanBaseResponse.Status.Error);
        }
        // 回调业务失败的响应数据
        if (yibanBaseResponse.getStatus() != YibanBaseResponse.Status.Success) {
            value.close();
            // Only code, response, status and message are copied; data stays unset, so callers get
            // no payload on business errors.
            BaseResponse baseResponse = new BaseResponse();
            baseResponse.setCode(yibanBaseResponse.getCode());
            baseResponse.setResponse(yibanBaseResponse.getResponse());
            baseResponse.setStatus(yibanBaseResponse.getStatus());
            baseResponse.setMessage(yibanBaseResponse.getMessage());
            return (T) baseResponse;
        }

        try {
            return adapter.fromJson(content);
        } finally {
            value.close();
        }
    }
}
