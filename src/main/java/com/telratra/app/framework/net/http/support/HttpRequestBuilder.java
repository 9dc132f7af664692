/*
 * Builds Apache HttpClient GET, POST, PUT and DELETE requests. Every request gets the Host and
 * User-Agent headers held in shared static fields, but only when those fields are non-empty.
 * Because of that, setHost and setUserAgent must run before any request is built. The short POST
 * overloads all pass nulls into the six-argument createHttpPost. That method picks the body:
 * multipart when byte data is given, URL-encoded form when only name-value pairs are given, and no
 * body otherwise. Errors while building a body are logged, and the request is still returned.
 */
package com.telratra.app.framework.net.http.support;

import android.text.TextUtils;
import android.util.Log;

import com.telratra.app.framework.log.LogManager;
import com.telratra.app.framework.net.http.ExtendedMultiPartEntity;
import com.telratra.app.framework.net.task.support.HttpPostCallback;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.protocol.HTTP;

/**
 * 封装http请求的生成
 * 
 */
public class HttpRequestBuilder {
	private static final String TAG = HttpRequestBuilder.class.getSimpleName();
	/**
	 * Prefix joined to randomString to form the multipart boundary.
	 */
	private final static String HTTPHYPHENS = "--";

	/**
	 * Shared by every builder method; the empty default means no Host header is added.
	 */
	private static String host = "";
	/**
	 * Same rule as host: left empty, no User-Agent header is sent.
	 */
	private static String userAgent = "";

	public static void setHost(String host) {
		HttpRequestBuilder.host = host;
	}

	public static void setUserAgent(String userAgent) {
		HttpRequestBuilder.userAgent = userAgent;
	}

	public static HttpGet createHttpGet(String url) {
		HttpGet httpGet = new HttpGet(url);
		if (!TextUtils.isEmpty(host)) {
			httpGet.addHeader("Host", host);
		}
		if (!TextUtils.isEmpty(userAgent)) {
			httpGet.addHeader("User-Agent", userAgent);
		}
		return httpGet;
	}

	public static HttpPost createHttpPost(String url) {
		return createHttpPost(url, null, null, null, null);
	}

	public static HttpPost createHttpPost(String url,
			ArrayList<? extends NameValuePair> nvps) {
		return createHttpPost(url, null, null, null, nvps);
	}

	public static HttpPost createHttpPost(String url, List<byte[]> data,
			String postName, String postFileName) {
		return createHttpPost(url, data, postName, postFileName, null);
	}

	public static HttpPost createHttpPost(String url, List<byte[]> data,
			String postName, String postFileName,
			ArrayList<? extends NameValuePair> nvps) {
		return createHttpPost(url, data, postName, postFileName, nvps, null);
	}

	/**
	 * data decides the body type even when the list is empty, because only null selects the
	 * form-encoded path. With a callback, the entity reports upload progress through postCallback.
	 */
	public static HttpPost createHttpPost(String url, List<byte[]> data,
			String postName, String postFileName, List<? extends NameValuePair> nvps,HttpPostCallback postCallback) {
		LogManager.getInstance().i("aaa", "url:" + url);
		HttpPost httpPost = new HttpPost(url);
		if (!TextUtils.isEmpty(host)) {
			httpPost.addHeader("Host", host);
		}
		if (!TextUtils.isEmpty(userAgent)) {
			httpPost.addHeader("User-Agent", userAgent);
		}

		try {
			if (data != null) {
				// For example "--" plus 11 letters gives a 13-character boundary. The same string
				// goes into the Content-Type header and into the entity, so the header and the
				// part separators in the body match.
				String boundary = HTTPHYPHENS + randomString();
				httpPost.addHeader("Content-Type",
						"multipart/form-data;boundary=" + boundary);
				httpPost.addHeader("Connection", "Keep-Alive");
				httpPost.addHeader("Charset", HTTP.UTF_8);
				List<ByteArrayBody> contentBodyArray = new ArrayList<ByteArrayBody>();
				// Each byte array becomes one body built from the same postName and postFileName
				// arguments, so all file parts look alike.
				if (data != null && data.size() > 0) {
					for (int i = 0; i < data.size(); i++) {
						contentBodyArray.add(new ByteArrayBody(data.get(i),
								postName, postFileName));
					}
				}
				// UTF-8 charset for the text parts built from nvps.
				Charset charset = Charset.forName(HTTP.UTF_8);
				if(postCallback!=null){
					// Each transferred(num) call from the entity is forwarded unchanged to
					// postCallback.callback.
					ExtendedMultiPartEntity multipartContent = new ExtendedMultiPartEntity(
							HttpMultipartMode.BROWSER_COMPATIBLE, boundary,
							null, new ExtendedMultiPartEntity.ProgressListener() {
								@Override
								public void transferred(long num) {
									postCallback.callback(num);
								}
							});
					// File parts are added before the text fields, so they come first in the body,
					// all under the field name postName.
					for (int i = 0; i < contentBodyArray.size(); i++) {
						multipartContent.addPart(postName, contentBodyArray.get(i));
					}
					if (nvps != null && nvps.size() > 0) {
						int size = nvps.size();
						for (int i = 0; i < size; i++) {
							StringBody tmp = new StringBody(nvps.get(i).getValue(),
									charset);
							multipartContent.addPart(nvps.get(i).getName(), tmp);
						}
					}
					httpPost.setEntity(multipartContent);				
				}else{
					// Without a callback, a plain MultipartEntity gets the same parts in the same
					// order.
					MultipartEntity multipartContent = new MultipartEntity(
							HttpMultipartMode.BROWSER_COMPATIBLE, boundary,
							null);
					for (int i = 0; i < contentBodyArray.size(); i++) {
						multipartContent
								.addPart(postName, contentBodyArray.get(i));
					}
					if (nvps != null && nvps.size() > 0) {
						int size = nvps.size();
						for (int i = 0; i < size; i++) {
							StringBody tmp = new StringBody(nvps.get(i).getValue(),
									charset);
							multipartContent.addPart(nvps.get(i).getName(), tmp);
						}
					}
					httpPost.setEntity(multipartContent);
				}
			} else {
				// With no data and no pairs, no entity is set and the POST goes out with an empty
				// body.
				if (nvps != null && nvps.size() > 0) {
					httpPost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
				}
			}
			// Turns off the Expect: 100-continue handshake, so the body is sent at once instead of
			// after the server's interim reply.
			httpPost.getParams().setBooleanParameter(
					"http.protocol.expect-continue", false);
		} catch (Exception ex) {
			Log.w(TAG, ex.toString(), ex);
		}
		return httpPost;
	}

	/**
	 * Builds the body like createHttpPost, but from two lists. Records become
	 * application/octet-stream parts named record.spx, and images become image/jpeg parts named
	 * image.jpg. Both kinds go under postName, in the order records, images, then text fields.
	 */
	public static HttpPost createHttpPostForAttachment(String url,
			List<byte[]> records, List<byte[]> images, String postName,
			List<? extends NameValuePair> nvps, HttpPostCallback postCallback) {
		HttpPost httpPost = new HttpPost(url);
		if (!TextUtils.isEmpty(host)) {
			httpPost.addHeader("Host", host);
		}
		if (!TextUtils.isEmpty(userAgent)) {
			httpPost.addHeader("User-Agent", userAgent);
		}

		try {
			// Either list being non-null selects multipart, even when both are empty; the body
			// then holds only the text fields.
			if (images != null || records != null) {
				String boundary = HTTPHYPHENS + randomString();
				httpPost.addHeader("Content-Type",
						"multipart/form-data;boundary=" + boundary);
				httpPost.addHeader("Connection", "Keep-Alive");
				httpPost.addHeader("Charset", HTTP.UTF_8);
				List<ByteArrayBody> recordBodyArray = new ArrayList<ByteArrayBody>();
				if (records != null && records.size() > 0) {
					for (int i = 0; i < records.size(); i++) {
						recordBodyArray.add(new ByteArrayBody(records.get(i),
								"application/octet-stream", "record.spx"));
					}
				}
				List<ByteArrayBody> imageBodyArray = new ArrayList<ByteArrayBody>();
				if (images != null && images.size() > 0) {
					for (int i = 0; i < images.size(); i++) {
						imageBodyArray.add(new ByteArrayBody(images.get(i),
								"image/jpeg", "image.jpg"));
					}
				}
				Charset charset = Charset.forName(HTTP.UTF_8);
				if (postCallback != null) {
					ExtendedMultiPartEntity multipartContent = new ExtendedMultiPartEntity(
							HttpMultipartMode.BROWSER_COMPATIBLE, boundary,
							null, new ExtendedMultiPartEntity.ProgressListener() {
								@Override
								public void transferred(long num) {
									postCallback.callback(num);
								}
							});
					for (int i = 0; i < recordBodyArray.size(); i++) {
						multipartContent.addPart(postName, recordBodyArray.get(i));
					}
					for (int i = 0; i < imageBodyArray.size(); i++) {
						multipartContent.addPart(postName, imageBodyArray.get(i));
					}
					if (nvps != null && nvps.size() > 0) {
						int size = nvps.size();
						for (int i = 0; i < size; i++) {
							StringBody tmp = new StringBody(nvps.get(i).getValue(),
									charset);
							multipartContent.addPart(nvps.get(i).getName(), tmp);
						}
					}
					httpPost.setEntity(multipartContent);
				} else {
					MultipartEntity multipartContent = new MultipartEntity(
							HttpMultipartMode.BROWSER_COMPATIBLE, boundary,
							null);
					for (int i = 0; i < recordBodyArray.size(); i++) {
						multipartContent
								.addPart(postName, recordBodyArray.get(i));
					}
					for (int i = 0; i < imageBodyArray.size(); i++) {
						multipartContent
								.addPart(postName, imageBodyArray.get(i));
					}
					if (nvps != null && nvps.size() > 0) {
						int size = nvps.size();
						for (int i = 0; i < size; i++) {
							StringBody tmp = new StringBody(nvps.get(i).getValue(),
									charset);
							multipartContent.addPart(nvps.get(i).getName(), tmp);
						}
					}
					httpPost.setEntity(multipartContent);					
				}
			} else {
				if (nvps != null && nvps.size() > 0) {
					httpPost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
				}
			}
			httpPost.getParams().setBooleanParameter(
					"http.protocol.expect-continue", false);
		} catch (Exception ex) {
			Log.w(TAG, ex.toString(), ex);
		}
		return httpPost;
	}

	/**
	 * Adds only the shared headers; any body must be set by the caller.
	 */
	public static HttpPut createHttpPut(String url) {
		HttpPut httpPut = new HttpPut(url);
		if (!TextUtils.isEmpty(host)) {
			httpPut.addHeader("Host", host);
		}
		if (!TextUtils.isEmpty(userAgent)) {
			httpPut.addHeader("User-Agent", userAgent);
		}
		return httpPut;
	}
	
	public static HttpDelete createHttpDelete(String url) {
		HttpDelete httpDelete = new HttpDelete(url);
		if (!TextUtils.isEmpty(host)) {
			httpDelete.addHeader("Host", host);
		}
		if (!TextUtils.isEmpty(userAgent)) {
			httpDelete.addHeader("User-Agent", userAgent);
		}
		return httpDelete;
	}

	/**
	 * 返回11位随机字符串
	 */
	public static String randomString() {
		// Each of the 11 draws picks an index from 0 to 25 uniformly, giving 26^11 possible
		// strings. A new Random is made on every call.
		StringBuffer result = new StringBuffer();
		String strTable = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"; // 从这些范围内产生随机值
		char[] c = strTable.toCharArray();
		Random random = new Random();
		for (int i = 0; i < 11; i++) {
			int ran = random.nextInt(c.length);
			result.append(c[ran]);
		}
		return result.toString();
	}
}
