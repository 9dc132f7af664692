/*
 * Holder that pairs a raw Apache HttpResponse with its parsed JsonResponse, the HTTP status code
 * and a separate error code. Every field stays null or 0 until its setter is called.
 */
package com.telratra.app.framework.net.http.support;

import org.apache.http.HttpResponse;

public class NetHttpResponse {

    private HttpResponse mHttpResponse;

    private JsonResponse mJsonResponse;

    private int mStatusCode;

    /**
     * Kept apart from mStatusCode; both default to 0 when unset.
     */
    private int mErroCode;

    public JsonResponse getJsonResponse() {
        return mJsonResponse;
    }

    public void setJsonResponse(JsonResponse jsonResponse) {
        this.mJsonResponse = jsonResponse;
    }

    public HttpResponse getHttpResponse() {
        return mHttpResponse;
    }

    public void setHttpResponse(HttpResponse httpResponse) {
        this.mHttpResponse = httpResponse;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public void setStatusCode(int statusCode) {
        this.mStatusCode = statusCode;
    }

    public int getErroCode() {
        return mErroCode;
    }

    public void setErroCode(int erroCode) {
        this.mErroCode = erroCode;
    }

}
