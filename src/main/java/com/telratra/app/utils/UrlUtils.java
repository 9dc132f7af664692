package com.telratra.app.utils;

import android.content.Context;
import android.text.TextUtils;

import com.telratra.app.web.helper.WebUtil;
import com.telratra.framework.net.http.support.JsonResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UrlUtils {
	/**
	 * Swaps the value after the first "access_token" for the saved session. The tail resumes 45
	 * chars after the key starts, i.e. 33 past its 12 letters. A shorter URL throws, which is
	 * caught and leaves the tail empty. A URL off the app's own domain is returned as it is.
	 */
	public static String changeToken(Context context, String url) {
		// the session token goes only to a link on the app's own domain
		if (!WebUtil.hasYiBanDomain(url)) {
			return url;
		}
		String head = "";
		String tail = "";
		if (url.contains("access_token/")) {
			try {
				head = url.substring(0, url.indexOf("access_token"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				tail = url.substring(url.indexOf("access_token") + 45);
			} catch (Exception e) {
				e.printStackTrace();
			}
			url = head + "access_token/" + JsonResponse.loadSession(context) + tail;
		} else if (url.contains("access_token=")) {
			try {
				head = url.substring(0, url.indexOf("access_token"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				tail = url.substring(url.indexOf("access_token") + 45);
			} catch (Exception e) {
				e.printStackTrace();
			}
			url = head + "access_token=" + JsonResponse.loadSession(context) + tail;
		}
		return url;
	}

	/**
	 * Expects a bare query string: "a=1&b=&c=2=3" yields only a=1, since parts that don't split
	 * into exactly two are dropped. Values are not decoded.
	 */
	public static List<NameValuePair> getUrlParams(String url) {
		List<NameValuePair> requestParams = new ArrayList<NameValuePair>();

		if (TextUtils.isEmpty(url))
			return requestParams;

		String[] params = url.split("&");

		for (int i = 0; i < params.length; i++) {
			String[] p = params[i].split("=");
			if (p.length == 2) {
				requestParams.add(new BasicNameValuePair(p[0], p[1]));
			}
		}
		return requestParams;
	}
}
