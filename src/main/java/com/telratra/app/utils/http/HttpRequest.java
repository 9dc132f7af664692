/*
 * Sends params as a form-encoded POST body in charset, with 15-second connect and read timeouts,
 * and returns the whole reply decoded in the same charset. Any exception, including an unsupported
 * charset or a timeout, yields null, and the connection is disconnected in finally on every path.
 */
package com.telratra.app.utils.http;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 简单的表单 POST：返回响应正文，出错时返回 null。
 */
public class HttpRequest {

    public static String post(String url, List<? extends NameValuePair> params, String charset) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
            byte[] body = URLEncodedUtils.format(params, charset).getBytes(charset);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            // Codes of 400 and above read the error stream, so the body of an error reply is
            // returned like a successful one; a null stream gives null.
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at end of stream, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                bos.write(buf, 0, n);
            }
            in.close();
            return new String(bos.toByteArray(), charset);
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
