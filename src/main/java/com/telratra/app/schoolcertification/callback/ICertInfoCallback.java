package com.telratra.app.schoolcertification.callback;

/**
 * ICertInfoCallback
 **/
public interface ICertInfoCallback {

    /**
     * 请求用户认证信息
     * */
    void requestUserCertInfo();
}
