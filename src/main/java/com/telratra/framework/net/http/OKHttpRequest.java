/*
 * Builds and runs blocking OkHttp calls described by a NetHttpTaker, and reports parsed JSON
 * results back through HttpManager. request(NetHttpTaker) picks either the shared client or a copy
 * with the taker's timeout. The private request then adds auth, version and User-Agent headers,
 * builds a GET, POST, PUT or DELETE request, and executes it on the calling thread. POST bodies
 * come from buildPostRequestBody, which picks a form or multipart layout by task type. The status
 * code is written into the taker's response before the cancel check, and only a 2xx response with
 * a body leads to a success or error notification.
 */
package com.telratra.framework.net.http;

import android.text.TextUtils;
import android.webkit.WebSettings;

import com.telratra.app.application.YibanApplication;
import com.telratra.app.dialog.SessionExpireDialog;
import com.telratra.framework.net.http.HttpManager.HTTP_RESPONSE_TYPE;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.http.support.NetHttpTaker;
import com.telratra.framework.net.retrofit.NetWorkInterceptor;
import com.telratra.framework.net.task.AbstractHttpTask.HTTP_REQUEST_TYPE;
import com.telratra.framework.net.task.AbstractHttpTask.HTTP_TASK_TYPE;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.Util;

import org.apache.http.NameValuePair;

/**
 * Eagerly created singleton; the constructor is package-private, so callers outside the package go
 * through instance().
 */
public class OKHttpRequest {
    private static OKHttpRequest mInstance = new com.telratra.framework.net.http.OKHttpRequest();
    /**
     * Last fallback when neither WebView nor the http.agent property yields a user agent.
     */
    private final String USER_AGENT = "Mozilla/5.0 (Linux; Android)";
    /**
     * Shared base client; per-request timeouts derive copies from it via newBuilder, which keeps
     * its interceptor and shares its connection pool and dispatcher.
     */
    OkHttpClient mHttpClient;
    /**
     * Cached, escaped agent string filled lazily by getUserAgent; empty until the first request.
     */
    private String mUserAgent;

    OKHttpRequest() {
        // The 60 second values match the value request(NetHttpTaker) compares against, so takers
        // asking for 60 seconds reuse this client unchanged.
        mHttpClient = new OkHttpClient.Builder().addNetworkInterceptor(new NetWorkInterceptor())
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();
    }

    public static OKHttpRequest instance() {
        return mInstance;
    }

    /**
     * Converts the taker's timeout from milliseconds to whole seconds by integer division. For
     * example, 30000 gives 30 and a one-off client with 30 second connect, read and write
     * timeouts, while 60999 also gives 60 and reuses mHttpClient. A value under 1000 yields 0,
     * which OkHttp treats as no timeout.
     */
    public int request(NetHttpTaker net_http_taker) throws Exception {
        int timeOut = net_http_taker.getTimeOut();
        int time = timeOut / 1000;
        if (time != 60) {
            return request(mHttpClient.newBuilder().connectTimeout(time, TimeUnit.SECONDS)
                    .readTimeout(time, TimeUnit.SECONDS).writeTimeout(time, TimeUnit.SECONDS).build(), net_http_taker);
        } else {
            return request(mHttpClient, net_http_taker);
        }
    }

    /**
     * Computed once and then cached. Falls back from the WebView agent to the system http.agent
     * property, then to USER_AGENT. Synchronized, as request threads ask for it at the same time
     * and each step rewrites the shared field.
     */
    private synchronized String getUserAgent() {
        // Once filled, the cache is never empty because of the USER_AGENT fallback, so the lookups
        // and escaping below run only on the first call.
        if (!TextUtils.isEmpty(mUserAgent)) return mUserAgent;
        try {
            mUserAgent = WebSettings.getDefaultUserAgent(YibanApplication.getContext());
        } catch (Exception e) {
            // Used when the WebView lookup throws; the property may be null, which the emptiness
            // check below covers.
            mUserAgent = System.getProperty("http.agent");
        }

        if (TextUtils.isEmpty(mUserAgent)) {
            mUserAgent = USER_AGENT;
        }

        // Prepends a fixed product token and version, then a space, before the platform agent; the
        // locale has no effect here because both arguments are plain strings.
        mUserAgent = String.format(Locale.CHINESE, "YiBan/%s %s", "5.0.4", mUserAgent);

        // escape characters outside printable ASCII so the header value stays valid
        StringBuilder sb = new StringBuilder();
        int len = mUserAgent.length();
        for (int i = 0; i < len; i++) {
            char ch = mUserAgent.charAt(i);
            if (ch > 0x1F && ch < 0x7f) {
                sb.append(ch);
            } else {
                sb.append(String.format("\\u%04x", (int) ch));
            }
        }

        mUserAgent = sb.toString();
        return mUserAgent;
    }

    /**
     * Runs the call synchronously on the caller's thread and returns the HTTP status code.
     * Listeners are notified only for a 2xx response that has a body.
     */
    private int request(OkHttpClient httpClient, final NetHttpTaker net_http_taker) throws Exception {
        try {
            String access_token = null;
            Request request = null;

            Headers.Builder headerBuider = new Headers.Builder();
            // The same access token goes into both Authorization, as a Bearer value, and
            // loginToken.
            access_token = net_http_taker.getAccess_token();
            headerBuider.add("Authorization", "Bearer " + access_token);
            headerBuider.add("loginToken", access_token);
            headerBuider.add("AppVersion", net_http_taker.getAppVersion());
            headerBuider.add("User-Agent", getUserAgent());

            String url = net_http_taker.getNetHttpRequest().getUrl();
            // An empty URL is rejected before any request is built; the thrown Exception passes
            // through the catch below to the caller.
            if (TextUtils.isEmpty(url)) {
                throw exception("Http请求Url为空");
            }

            // Only GET, POST, PUT and DELETE are handled; any other type leaves request null,
            // which is thrown as unsupported below.
            if (net_http_taker.getRequestType() == HTTP_REQUEST_TYPE.HTTP_REQUEST_TYPE_GET) {
                request = get(url, headerBuider, net_http_taker);
            } else if (net_http_taker.getRequestType() == HTTP_REQUEST_TYPE.HTTP_REQUEST_TYPE_POST) {
                request = post(url, headerBuider, net_http_taker);
            } else if (net_http_taker.getRequestType() == HTTP_REQUEST_TYPE.HTTP_REQUEST_TYPE_PUT) {
                request = put(url, headerBuider, net_http_taker);
            } else if (net_http_taker.getRequestType() == HTTP_REQUEST_TYPE.HTTP_REQUEST_TYPE_DELETE) {
                request = delete(url, headerBuider, net_http_taker);
            }

            if (request == null) {
                throw exception("Http请求的方法暂时未支持");
            }

            // Blocks until the response headers arrive or a timeout or I/O error throws;
            // retryOnConnectionFailure lets OkHttp retry some connection failures first.
            Response response = httpClient.newCall(request).execute();

            JsonResponse jsonResp = null;
            int code = response.code();
            // Recorded before the cancel check, so even a cancelled or non-2xx call leaves its
            // status in the taker's response.
            net_http_taker.getNetHttpResponse().setStatusCode(code);

            // A cancelled task, or one with no request, gets no callback; closing the body
            // releases the connection.
            if (isCancel(net_http_taker)) {
                Util.closeQuietly(response.body());
                return code;
            }

            // For codes outside 2xx nothing is notified, so the caller has to act on the returned
            // code.
            if (code < HttpURLConnection.HTTP_OK || code >= HttpURLConnection.HTTP_MULT_CHOICE || null == response.body()) {
                Util.closeQuietly(response.body());
                return code;
            }

            // string() reads the whole body into memory and closes it, so this path needs no
            // separate close.
            String respVal = response.body().string();
            if (!TextUtils.isEmpty(respVal)) {
                // A null result means the text did not parse into a usable JsonResponse; the URL
                // is kept so handlerTokenExpired can check it.
                jsonResp = JsonResponse.responseFromJson(respVal, url);
                if (jsonResp != null) {
                    // The session check runs before the success notification, so listeners still
                    // receive the response after the dialog is shown.
                    handlerTokenExpired(jsonResp);
                    net_http_taker.getNetHttpResponse().setJsonResponse(jsonResp);
                    notifyReceived(net_http_taker);
                }
            }

            // Reached for an empty or unparseable body. Error code 6005 and a JsonResponse
            // wrapping an IOException are stored before listeners are notified through
            // notifyError.
            if (jsonResp == null) {
                net_http_taker.getNetHttpResponse().setErroCode(6005);
                net_http_taker.getNetHttpResponse().setJsonResponse(new JsonResponse(new IOException()));
                notifyError(net_http_taker);
            }

            return code;
        } catch (Exception e) {
            // Logged and rethrown unchanged, so callers still see every failure, including the URL
            // and method checks above.
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Shows the session-expired dialog with the server message when the JSON response code is 106.
     * Responses with an empty URL and responses from the logout endpoint are skipped.
     */
    private void handlerTokenExpired(JsonResponse jsonResp) {
        String url = jsonResp.getURL();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.contains("/v4/passport/logout")) {
            return;
        }

        if (jsonResp.getResponseCode() == 106) {
            SessionExpireDialog.showDialog(jsonResp.getMessage());
            return;
        }
    }

    private Exception exception(String msg) {
        return new Exception(msg);
    }

    private Request get(String url, Headers.Builder headers, NetHttpTaker net_http_taker) {
        Request request = new Request.Builder().get().url(url).headers(headers.build()).build();
        return request;
    }

    private Request post(String url, Headers.Builder headers, NetHttpTaker net_http_taker) {
        Request request = new Request.Builder().post(buildPostRequestBody(net_http_taker))
                .url(url).headers(headers.build()).build();
        return request;
    }

    private Request put(String url, Headers.Builder headers, NetHttpTaker net_http_taker) {
        // PUT always sends OkHttp's shared zero-length body; the taker's parameters are not
        // attached.
        Request request = new Request.Builder().put(Util.EMPTY_REQUEST).url(url).headers(headers.build()).build();
        return request;
    }

    private Request delete(String url, Headers.Builder headers, NetHttpTaker net_http_taker) {
        // The no-argument delete() sends DELETE with an empty body.
        Request request = new Request.Builder().delete().url(url).headers(headers.build()).build();
        return request;
    }

    /**
     * Chooses the POST body from the task type: plain form fields for normal tasks,
     * multipart/form-data for the four upload types. Each upload branch falls back to an empty
     * form body when it added no parts, because MultipartBody.Builder.build throws on zero parts.
     * Any other task type returns null.
     */
    private RequestBody buildPostRequestBody(NetHttpTaker net_http_taker) {
        RequestBody requestBody = null;
        if (net_http_taker.getTaskType() == HTTP_TASK_TYPE.HTTP_TASK_TYPE_NORMORL) {
            FormBody.Builder post = new FormBody.Builder();
            // Normal form fields come from the taker's own parameter list, whereas the upload
            // branches read name-value pairs from its NetHttpRequest.
            List<NameValuePair> list = net_http_taker.getmParameters();
            if (null != list && !list.isEmpty()) {
                for (NameValuePair nameValuePair : list) {
                    post.add(nameValuePair.getName(), nameValuePair.getValue());
                }
            }
            // With no parameters this is an empty form body, which is still valid for POST.
            requestBody = post.build();
        } else if (net_http_taker.getTaskType() == HTTP_TASK_TYPE.HTTP_TASK_TYPE_UPLOAD) {
            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            boolean isEmty = true;
            List<? extends NameValuePair> list = net_http_taker.getNetHttpRequest().getNameValuePairs();
            if (null != list && !list.isEmpty()) {
                isEmty = false;
                for (NameValuePair nameValuePair : list) {
                    multipartBuilder.addFormDataPart(nameValuePair.getName(), nameValuePair.getValue());
                }
            }
            List<byte[]> bytes = net_http_taker.getNetHttpRequest().getData();
            if (null != bytes && !bytes.isEmpty()) {
                isEmty = false;
                // Each byte array becomes its own part, all named "image" with file name
                // image.jpg, so three arrays give three same-named parts after the text fields.
                for (byte[] b : bytes) {
                    multipartBuilder.addFormDataPart("image", "image.jpg",
                            RequestBody.create(MediaType.parse("image/jpeg"), b));
                }
            }
            if (isEmty) {
                requestBody = new FormBody.Builder().build();
            } else {
                requestBody = multipartBuilder.build();
            }
        } else if (net_http_taker.getTaskType() == HTTP_TASK_TYPE.HTTP_TASK_TYPE_UPLOAD_MULTI) {
            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            boolean isEmty = true;
            List<? extends NameValuePair> list = net_http_taker.getNetHttpRequest().getNameValuePairs();
            if (null != list && !list.isEmpty()) {
                isEmty = false;
                for (NameValuePair nameValuePair : list) {
                    multipartBuilder.addFormDataPart(nameValuePair.getName(), nameValuePair.getValue());
                }
            }

            List<byte[]> mMBytes = net_http_taker.getNetHttpRequest().getData();

            // HttpUrl.get throws IllegalArgumentException for a malformed URL; the host decides
            // the part name and media type below.
            HttpUrl httpUrl = HttpUrl.get(net_http_taker.getNetHttpRequest().getUrl());
            String host = httpUrl.host();
            String uploadName = "image[]";
            String fileName = "image.jpg";
            final String MEDIA_IMAGE_JPEG = "image/jpeg";
            final String MEDIA_IMAGE_GIF = "image/gif";
            final String MEDIA_IMAGE_MP4 = "video/mp4";
            String MEDIA_TYPE = MEDIA_IMAGE_JPEG;
            // Only these two hosts get the attachment[] field and a media type chosen by load
            // type: 1 is JPEG, 2 is MP4 video and 3 is GIF. Any other value leaves both the media
            // type and file name empty, and MediaType.parse of an empty string gives null. Other
            // hosts always send image[] parts as JPEG.
            if (host.equalsIgnoreCase("upload-a.example") || host.equalsIgnoreCase("upload-b.example")) {
                uploadName = "attachment[]";
                int loadType = net_http_taker.getLoadType();

                switch (loadType) {
                    case 1:
                        //图片
                        MEDIA_TYPE = MEDIA_IMAGE_JPEG;
                        fileName = "image.jpg";
                        break;
                    case 2:
                        //视频
                        fileName = "video.mp4";
                        MEDIA_TYPE = MEDIA_IMAGE_MP4;
                        break;
                    case 3:
                        //贴图
                        fileName = "image.gif";
                        MEDIA_TYPE = MEDIA_IMAGE_GIF;
                        break;
                    default:
                        MEDIA_TYPE = "";
                        fileName = "";
                        break;
                }
            }

            if (null != mMBytes && !mMBytes.isEmpty()) {
                isEmty = false;
                for (byte[] b : mMBytes) {
                    multipartBuilder.addFormDataPart(uploadName, fileName, RequestBody.create(MediaType.parse(MEDIA_TYPE), b));
                }
            }

            if (isEmty) {
                requestBody = new FormBody.Builder().build();
            } else {
                requestBody = multipartBuilder.build();
            }
        } else if (net_http_taker.getTaskType() == HTTP_TASK_TYPE.HTTP_TASK_TYPE_UPLOAD_AUDIO) {
            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            boolean isEmty = true;
            List<? extends NameValuePair> list = net_http_taker.getNetHttpRequest().getNameValuePairs();
            if (null != list && !list.isEmpty()) {
                isEmty = false;
                for (NameValuePair nameValuePair : list) {
                    multipartBuilder.addFormDataPart(nameValuePair.getName(), nameValuePair.getValue());
                }
            }

            List<byte[]> mMBytes = net_http_taker.getNetHttpRequest().getData();
            if (null != mMBytes && !mMBytes.isEmpty()) {
                isEmty = false;
                for (byte[] b : mMBytes) {
                    multipartBuilder.addFormDataPart("audio", "record.spx",
                            RequestBody.create(MediaType.parse("application/octet-stream"), b));
                }
            }

            // Images are appended under the same "audio" field as the recordings; only the
            // image.jpg file name and JPEG media type distinguish them.
            mMBytes = net_http_taker.getNetHttpRequest().getImage();
            if (null != mMBytes && !mMBytes.isEmpty()) {
                isEmty = false;
                for (byte[] b : mMBytes) {
                    multipartBuilder.addFormDataPart("audio", "image.jpg",
                            RequestBody.create(MediaType.parse("image/jpeg"), b));
                }
            }

            if (isEmty) {
                requestBody = new FormBody.Builder().build();
            } else {
                requestBody = multipartBuilder.build();
            }
        } else if (net_http_taker.getTaskType() == HTTP_TASK_TYPE.HTTP_TASK_TYPE_ATTACHMENT_UPLOAD) {
            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            boolean isEmty = true;
            List<? extends NameValuePair> list = net_http_taker.getNetHttpRequest().getNameValuePairs();
            if (null != list && !list.isEmpty()) {
                isEmty = false;
                for (NameValuePair nameValuePair : list) {
                    multipartBuilder.addFormDataPart(nameValuePair.getName(), nameValuePair.getValue());
                }
            }

            //这个是传音频
            List<byte[]> mMBytes = net_http_taker.getNetHttpRequest().getData();
            if (null != mMBytes && !mMBytes.isEmpty()) {
                isEmty = false;
                for (byte[] b : mMBytes) {
                    // Recordings and images share the files[] field. Recordings go first, then
                    // images, sent as record.spx or image.jpg respectively.
                    multipartBuilder.addFormDataPart("files[]", "record.spx",
                            RequestBody.create(MediaType.parse("application/octet-stream"), b));
                }
            }

            //这个是传图片
            mMBytes = net_http_taker.getNetHttpRequest().getImage();
            if (null != mMBytes && !mMBytes.isEmpty()) {
                isEmty = false;
                for (byte[] b : mMBytes) {
                    multipartBuilder.addFormDataPart("files[]", "image.jpg",
                            RequestBody.create(MediaType.parse("image/jpeg"), b));
                }
            }

            if (isEmty) {
                requestBody = new FormBody.Builder().build();
            } else {
                requestBody = multipartBuilder.build();
            }
        }

        return requestBody;
    }

    private void notifyReceived(NetHttpTaker net_http_taker) {
        // Calls HttpManager directly on the request thread, tagging the taker as a success;
        // notifyError does the same with the error type.
        HttpManager.onGetHttpResponse(net_http_taker, HTTP_RESPONSE_TYPE.TYPE_SUCCESS);
    }

    private void notifyError(NetHttpTaker net_http_taker) {
        HttpManager.onGetHttpResponse(net_http_taker, HTTP_RESPONSE_TYPE.TYPE_ERROR);
    }

    /**
     * A missing taker or request counts as cancelled, so such a call ends without any callback.
     */
    private boolean isCancel(NetHttpTaker net_http_taker) {
        if (null == net_http_taker || null == net_http_taker.getNetHttpRequest()) {
            return true;
        } else {
            return net_http_taker.getNetHttpRequest().isCancel();
        }
    }
}
