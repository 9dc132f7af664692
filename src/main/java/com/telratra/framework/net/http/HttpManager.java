/*
 * Entry point and dispatcher for HTTP requests. pushHttp sends a taker to HttpEngine's thread-pool
 * path. onGetHttpResponse, called by the engine, forwards the outcome to the taker's HttpTask as
 * dispatchError or dispatchSuccess. Takers that have no task are ignored.
 */
package com.telratra.framework.net.http;

import com.telratra.framework.net.http.support.NetHttpTaker;

/**
 * http请求的管理类
 *
 */
public class HttpManager {

    private static HttpManager mInstance;

    protected static HttpManager getInstance() {
        if (mInstance == null) {
            mInstance = new HttpManager();
        }
        return mInstance;
    }

    protected static enum HTTP_RESPONSE_TYPE {
        TYPE_ERROR, TYPE_SUCCESS,
    }

    /**
     * Requests sent from here never go through the engine's single queue thread.
     */
    public static void pushHttp(NetHttpTaker taker) {
        HttpEngine.getInstance().addAysnRequest(taker);

    }

    protected static void onGetHttpResponse(NetHttpTaker taker, HTTP_RESPONSE_TYPE type) {

        if (taker == null || taker.getHttpTask() == null) {
            return;
        }
        switch (type) {
        case TYPE_ERROR:
            taker.getHttpTask().dispatchError();
            break;
        case TYPE_SUCCESS:
            taker.getHttpTask().dispatchSuccess();
            break;
        default:
            break;
        }
    }
}
