/*
 * Receives the outcome of a user report: either the server's reply or a failure code and message.
 */
package com.telratra.app.report.callback;

import com.telratra.app.report.bean.ReportBean;

public interface IReportUserResultListener {

    void showReportUserSuccess(ReportBean reportBean);
    void showReportFailure(int code, String msg);
}
