/*
 * Builds Apache HttpClient GET, POST, PUT and DELETE requests. Each request gets the Host and
 * User-Agent headers held in shared static fields, and each header is left out while its field is
 * empty. The POST builders choose a body format from their arguments. Byte arrays produce a
 * multipart body with a random boundary, wrapped in a progress-reporting entity when a callback is
 * given. Name/value pairs alone produce a UTF-8 URL-encoded form. Call setHost and setUserAgent
 * before building requests, because each builder reads the fields at the moment it is called.
 */
package com.telratra.framework.net.http.support;

import android.text.TextUtils;
import android.util.Log;

import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.ExtendedMultiPartEntity;
import com.telratra.framework.net.task.support.HttpPostCallback;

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
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

public class HttpRequestBuilder {
	private static final String TAG = HttpRequestBuilder.class.getSimpleName();
	/**
	 * The two fields are static and shared by every builder, so a change affects all requests
	 * built afterwards. An empty string means the header is not added.
	 */
	private static String host = "";
	private static String userAgent = "";
	private static final String HTTPHYPHENS = "--";

	public static String getUserAgent() {
		return userAgent;
	}

	public static void setHost(String host) {
		HttpRequestBuilder.host = host;
	}

	public static void setUserAgent(String userAgent) {
		HttpRequestBuilder.userAgent = userAgent;
	}

	public static HttpGet createHttpGet(String url) {
		HttpGet httpget = new HttpGet(url);
		if (!TextUtils.isEmpty(host)) {
			httpget.addHeader("Host", host);
		}
		if (!TextUtils.isEmpty(userAgent)) {
			httpget.addHeader("User-Agent", userAgent);
		}
		return httpget;
	}

	public static HttpPost createHttpPost(String url) {
		return createHttpPost(url, null, null, null, (ArrayList<? extends NameValuePair>) null);
	}

	public static HttpPost createHttpPost(String url, ArrayList<? extends NameValuePair> params) {
		return createHttpPost(url, null, null, null, params);
	}

	public static HttpPost createHttpPost(String url, List<byte[]> data, String field, String fileName) {
		return createHttpPost(url, data, field, fileName, null);
	}

	public static HttpPost createHttpPost(String url, List<byte[]> data, String field, String fileName, ArrayList<? extends NameValuePair> params) {
		return createHttpPost(url, data, field, fileName, params, null);
	}

	/**
	 * Every other createHttpPost overload ends here, passing null for the arguments it lacks. With
	 * all of them null, the result is a bare POST that has only the optional headers and the
	 * expect-continue setting.
	 */
	public static HttpPost createHttpPost(String url, List<byte[]> data, String field, String fileName, List<? extends NameValuePair> params, final HttpPostCallback callback) {
		LogManager.getInstance().i("aaa", "url:" + url);
		HttpPost httppost = new HttpPost(url);
		if (!TextUtils.isEmpty(host)) {
			httppost.addHeader("Host", host);
		}
		if (!TextUtils.isEmpty(userAgent)) {
			httppost.addHeader("User-Agent", userAgent);
		}
		try {

			// Any non-null data list takes the multipart path, even an empty one. In that case the
			// body holds only the params, or nothing at all.
			if (data != null) {
				// 构造最终的请求体
				String boundary = HTTPHYPHENS + randomString(); // 设置边界
				// The same boundary string is set in this header and passed to the entity below,
				// so the header matches the separators written into the body.
				httppost.addHeader("Content-Type", "multipart/form-data;boundary=" + boundary);
				httppost.addHeader("Connection", "Keep-Alive");
				httppost.addHeader("Charset", "UTF-8");

				List<ByteArrayBody> request = new ArrayList<ByteArrayBody>();
				// 请求体参数部分数据
				if (data != null && data.size() > 0) {
					for (int i = 0; i < data.size(); i++) {
						// Each byte array becomes one part. All of them later go under the same
						// form field name, so the server receives repeated values for that field.
						request.add(new ByteArrayBody(data.get(i), field, fileName));
					}
				}

				final Charset PLAIN_ASCII = Charset.forName("UTF-8");

				// Only when a callback is given does this use ExtendedMultiPartEntity, whose
				// listener forwards each transferred count straight to callback.callback. Without
				// a callback, a plain MultipartEntity with the same parts is used.
				if (callback != null) {
					ExtendedMultiPartEntity multiPartEntity = new ExtendedMultiPartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, boundary, null, new ExtendedMultiPartEntity.ProgressListener() {

						@Override
						public void transferred(long num) {
							callback.callback(num);
						}
					});
					for (int i = 0; i < request.size(); i++) {
						multiPartEntity.addPart(field, request.get(i));
					}

					if (params != null && params.size() > 0) {
						int nameValuePairsLength = params.size();
						for (int i = 0; i < nameValuePairsLength; i++) {
							// Params come after the file parts, and each one is a UTF-8 text part
							// named by its pair name.
							StringBody stringBody = new StringBody(params.get(i).getValue(), PLAIN_ASCII);
							multiPartEntity.addPart(params.get(i).getName(), stringBody);
						}
					}

					httppost.setEntity(multiPartEntity);
				} else {
					MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, boundary, null);
					for (int i = 0; i < request.size(); i++) {
						mpEntity.addPart(field, request.get(i));
					}

					if (params != null && params.size() > 0) {
						int nameValuePairsLength = params.size();
						for (int i = 0; i < nameValuePairsLength; i++) {
							StringBody stringBody = new StringBody(params.get(i).getValue(), PLAIN_ASCII);
							mpEntity.addPart(params.get(i).getName(), stringBody);
						}
					}

					httppost.setEntity(mpEntity);
				}

			} else {
				// Without data, a body is set only when params has entries, and then as a UTF-8
				// URL-encoded form. Otherwise the POST has no entity.
				if (params != null && params.size() > 0) {
					httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				}
			}

			HttpParams httpParams = httppost.getParams();
			// Turning expect-continue off makes the client send the body at once instead of
			// waiting for a 100 Continue reply first.
			httpParams.setBooleanParameter("http.protocol.expect-continue", false);// 避免出现POST “100 Continue”错误

		} catch (Exception e) {
			Log.w(TAG, e.toString(), e);
		}
		return httppost;
	}

	/**
	 * 多语音、多图片数据上传
	 * @param field 存储的文件字段名称
	 */
	public static HttpPost createHttpPostForAttachment(String url, List<byte[]> voices, List<byte[]> images, String field,
			List<? extends NameValuePair> params, final HttpPostCallback callback) {	    
		// Parts are added in this order: every voice, then every image, then every param. Voices
		// and images share the single field name.
		HttpPost httppost = new HttpPost(url);
		if (!TextUtils.isEmpty(host)) {
			httppost.addHeader("Host", host);
		}
		if (!TextUtils.isEmpty(userAgent)) {
			httppost.addHeader("User-Agent", userAgent);
		}
		try {
			// The request goes multipart when either list is non-null, so one null list is simply
			// treated as empty.
			if (images != null || voices != null) {
				// 构造最终的请求体
				String boundary = HTTPHYPHENS + randomString(); // 设置边界
				httppost.addHeader("Content-Type", "multipart/form-data;boundary=" + boundary);
				httppost.addHeader("Connection", "Keep-Alive");
				httppost.addHeader("Charset", "UTF-8");

				// 请求体语音参数部分数据
				List<ByteArrayBody> requestVoices = new ArrayList<ByteArrayBody>();		
				if (voices != null && voices.size() > 0) {
					for (int i = 0; i < voices.size(); i++) {
						// Every voice part is typed application/octet-stream and named record.spx.
						// Every image part below is typed image/jpeg and named image.jpg, whatever
						// the bytes contain.
						requestVoices.add(new ByteArrayBody(voices.get(i), "application/octet-stream", "record.spx"));
					}
				}

				// 请求体图片参数部分数据
				List<ByteArrayBody> requestImages = new ArrayList<ByteArrayBody>();
				if (images != null && images.size() > 0) {
					for (int i = 0; i < images.size(); i++) {
						requestImages.add(new ByteArrayBody(images.get(i), "image/jpeg", "image.jpg"));
					}
				}

				final Charset PLAIN_ASCII = Charset.forName("UTF-8");

				if (callback != null) {
					ExtendedMultiPartEntity multiPartEntity = new ExtendedMultiPartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, boundary, null, new ExtendedMultiPartEntity.ProgressListener() {

						@Override
						public void transferred(long num) {
							callback.callback(num);
						}
					});
					
					// 请求体语音参数部分数据
					for (int i = 0; i < requestVoices.size(); i++) {
						multiPartEntity.addPart(field, requestVoices.get(i));
					}
					
					// 请求体图片参数部分数据
					for (int i = 0; i < requestImages.size(); i++) {
						multiPartEntity.addPart(field, requestImages.get(i));
					}

					if (params != null && params.size() > 0) {
						int nameValuePairsLength = params.size();
						for (int i = 0; i < nameValuePairsLength; i++) {
							StringBody stringBody = new StringBody(params.get(i).getValue(), PLAIN_ASCII);
							multiPartEntity.addPart(params.get(i).getName(), stringBody);
						}
					}

					httppost.setEntity(multiPartEntity);
				} else {
					MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, boundary, null);
					
					// 请求体语音参数部分数据
					for (int i = 0; i < requestVoices.size(); i++) {
						mpEntity.addPart(field, requestVoices.get(i));
					}
					
					// 请求体图片参数部分数据
					for (int i = 0; i < requestImages.size(); i++) {
						mpEntity.addPart(field, requestImages.get(i));
					}

					if (params != null && params.size() > 0) {
						int nameValuePairsLength = params.size();
						for (int i = 0; i < nameValuePairsLength; i++) {
							StringBody stringBody = new StringBody(params.get(i).getValue(), PLAIN_ASCII);
							mpEntity.addPart(params.get(i).getName(), stringBody);
						}
					}

					httppost.setEntity(mpEntity);
				}

			} else {
				if (params != null && params.size() > 0) {
					httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				}
			}

			HttpParams httpParams = httppost.getParams();
			httpParams.setBooleanParameter("http.protocol.expect-continue", false);// 避免出现POST “100 Continue”错误

		} catch (Exception e) {
			Log.w(TAG, e.toString(), e);
		}
		return httppost;
	}

	/**
	 * Only the headers are set here, so the caller must attach any body to the PUT.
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
	 * Builds 11 uppercase letters, each drawn from a new Random for every call. With the "--"
	 * prefix a boundary is 13 characters long, for example "--QWERTYUIOPA".
	 */
	public static String randomString() {// 生成随机字符串边界值
		StringBuffer flag = new StringBuffer();
		String sources = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		char[] rands = sources.toCharArray();
		Random rand = new Random();
		for (int j = 0; j < 11; j++) {
			flag.append(rands[rand.nextInt(rands.length)]);
		}
		return flag.toString();
	}
}
