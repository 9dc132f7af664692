/*
 * Sends form-encoded POST or GET requests through the shared client from YBHttpClient. Each
 * request carries the stored session token and the app version as headers, and also a signature
 * header when a user is logged in. post and get are thin entry points into the one private request
 * method. Exceptions caught during execution are printed and reported to YiBanStatistic instead of
 * being thrown, so callers must treat a null response as failure.
 */
package com.telratra.app.websocket;

import android.text.TextUtils;

import com.telratra.app.application.YibanApplication;
import com.telratra.app.common.GlobalSetting;
import com.telratra.app.entity.User;
import com.telratra.app.utils.ybstatistic.YiBanStatistic;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.app.framework.utils.des.DesUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

public class BasicHttpManager {

    /**
     * One shared SecureRandom supplies the random suffix, from 0 to 9999, of every signature
     * string.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * <一句话功能简述>http post / get
     */
    private static HttpResponse request(String method, String url, BasicParams params) {
        // Stays null for any method other than the two literals handled below, and when a caught
        // exception stops execution.
        HttpResponse response = null;
        HttpClient client = YBHttpClient.getHttpClient();
        UrlEncodedFormEntity entity = null;
        // GET passes null params, so no entity is built; if utf-8 encoding were rejected, the
        // entity would stay null and the POST would go out without a body.
        if (null != params) {
            try {
                entity = new UrlEncodedFormEntity(params.getParams(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // Matching is exact and case-sensitive, and only the strings used by post and get are
        // handled.
        if (method.equals("post")) {
            HttpPost httpPost = new HttpPost(url);
            String token = JsonResponse.loadSession(YibanApplication.getContext());
            httpPost.setHeader("Authorization", "Bearer " + token);
            // Example: user id 42, token abc, millis 5000 and a draw of 0.12345 give
            // 42_abc_5000_1234. The time and the random part make each signature string differ.
            String gstr = User.getCurrentUser().getUserId() + "_" + token + "_" + System.currentTimeMillis() + "_" + (int) Math.floor(RANDOM.nextDouble() * 10000);
            String dese = DesUtils.encode(gstr);

            // The request is signed only when encoding returned a value, the user id is not "-1"
            // and a token exists. Otherwise the request still goes out with its token headers.
            if (dese != null && !"-1".equals(User.getCurrentUser().getUserId()) && !TextUtils.isEmpty(token)) {
                // Line breaks are removed because an HTTP header value cannot contain them.
                httpPost.setHeader("signature", dese.replace("\n", ""));
            }
            httpPost.setHeader("loginToken", token);
            httpPost.setHeader("AppVersion", GlobalSetting.getInstance().getAppVersion());
            httpPost.setEntity(entity);
            try {
                // Only ClientProtocolException and IOException are caught here, so a runtime
                // exception from execute reaches the caller, unlike the GET branch.
                response = client.execute(httpPost);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                YiBanStatistic.writeException(e.getLocalizedMessage());
            } catch (IOException e) {
                e.printStackTrace();
                YiBanStatistic.writeException(e.getLocalizedMessage());
            }
        } else if (method.equals("get")) {
            // Uses the same header setup as POST but sends no body. The token goes both in the
            // Bearer Authorization header and in loginToken.
            HttpGet httpGet = new HttpGet(url);
            String token = JsonResponse.loadSession(YibanApplication.getContext());
            httpGet.setHeader("Authorization", "Bearer " + token);
            String gstr = User.getCurrentUser().getUserId() + "_" + token + "_" + System.currentTimeMillis() + "_" + (int) Math.floor(RANDOM.nextDouble() * 10000);
            String dese = DesUtils.encode(gstr);

            if (dese != null && !"-1".equals(User.getCurrentUser().getUserId()) && !TextUtils.isEmpty(token)) {
                httpGet.setHeader("signature", dese.replace("\n", ""));
            }
            httpGet.setHeader("AppVersion", GlobalSetting.getInstance().getAppVersion());
            httpGet.setHeader("loginToken", token);
            try {
                response = client.execute(httpGet);
            } catch (ClientProtocolException e) {
                YiBanStatistic.writeException(e.getLocalizedMessage());
                e.printStackTrace();
            } catch (Exception e) {
                YiBanStatistic.writeException(e.getLocalizedMessage());
                e.printStackTrace();
            }
        }
        return response;
    }

    /**
     * <一句话功能简述>HttpClient Post
     */
    public static HttpResponse post(String url, BasicParams params) {
        return request("post", url, params);
    }

    /**
     * <一句话功能简述>HttpClient get
     */
    public static HttpResponse get(String url) {
        return request("get", url, null);
    }
}
