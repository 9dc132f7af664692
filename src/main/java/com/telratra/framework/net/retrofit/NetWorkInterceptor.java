/*
 * Network-level interceptor, so OkHttp calls it once per actual network request, including each
 * redirect or retry. It passes the request on unchanged, calling LogRequest before and LogResponse
 * after.
 */
package com.telratra.framework.net.retrofit;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class NetWorkInterceptor implements Interceptor {
    private final String TAG = "YiBanRetrofit";

    public NetWorkInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        LogRequest(request);

        Response response = chain.proceed(request);

        LogResponse(response);

        return response;
    }

    private String valueNoNull(String s) {
        return TextUtils.isEmpty(s) ? "" : s;
    }

    private void LogRequest(Request request) {
    }

    private void LogResponse(Response response) {
    }
}
