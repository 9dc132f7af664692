/*
 * Holds the results of one HTTP exchange: the parsed JsonResponse, the Apache HttpResponse, a
 * status code and an error code. Each is set through its own setter, and the int fields stay 0
 * until set.
 */
package com.telratra.framework.net.http.support;

import org.apache.http.HttpResponse;

public class NetHttpResponse
{
	private JsonResponse mJsonResponse;
	private HttpResponse mHttpResponse;
	private int mStatusCode;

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
