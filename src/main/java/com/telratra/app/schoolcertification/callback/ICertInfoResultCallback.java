/*
 * Receives the outcome of a certification info request: the list of entries, or an error code and
 * message.
 */
package com.telratra.app.schoolcertification.callback;

import com.telratra.app.schoolcertification.bean.CertInfoBean;

import java.util.List;

/**
 * ICertInfoResultCallback
 **/
public interface ICertInfoResultCallback {

     void showCertInfoSuccess(List<CertInfoBean> certInfoBeanList);

     void showCertInfoFailed(int code, String errorMsg);
}
