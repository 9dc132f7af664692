package com.telratra.app.websocket;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * The one HttpClient that BasicHttpManager sends its requests through; it may be used from
 * several threads at once.
 */
public class YBHttpClient {

    private static final int TIMEOUT_MILLIS = 20000;

    private static HttpClient sHttpClient;

    public static synchronized HttpClient getHttpClient() {
        if (sHttpClient == null) {
            PoolingHttpClientConnectionManager manager = new PoolingHttpClientConnectionManager();
            manager.setMaxTotal(10);
            manager.setDefaultMaxPerRoute(5);
            RequestConfig config = RequestConfig.custom()
                    .setConnectTimeout(TIMEOUT_MILLIS)
                    .setSocketTimeout(TIMEOUT_MILLIS)
                    .build();
            sHttpClient = HttpClientBuilder.create()
                    .setConnectionManager(manager)
                    .setDefaultRequestConfig(config)
                    .build();
        }
        return sHttpClient;
    }
}
