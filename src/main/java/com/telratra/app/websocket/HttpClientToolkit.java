package com.telratra.app.websocket;

import com.telratra.framework.log.LogManager;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;

/**
 * Blocking HTTP helpers for the socket set-up (server address and socket.io handshake).
 */
public class HttpClientToolkit {

    private static final String TAG = "HttpClientToolkit";

    /**
     * GETs the url (with the session headers of BasicHttpManager) and returns the body of a 200
     * reply, or null when the request fails or answers another status.
     */
    public static String getResponseResultByGet(String url) {
        HttpResponse response = BasicHttpManager.get(url);
        if (response == null) {
            return null;
        }
        try {
            int status = response.getStatusLine().getStatusCode();
            String body = response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), "utf-8");
            if (status != HttpStatus.SC_OK) {
                LogManager.getInstance().d(TAG, "GET " + url + " : " + status);
                return null;
            }
            return body;
        } catch (Exception e) {
            LogManager.getInstance().e(TAG, e.getMessage());
            return null;
        }
    }
}
