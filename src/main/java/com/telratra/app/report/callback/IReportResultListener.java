/*
 * Receives report results: the category list as key-value beans, the server's reply to a submitted
 * link, or a failure code and message shared by both requests.
 */
package com.telratra.app.report.callback;

import com.telratra.app.report.bean.KeyValueReportBean;
import com.telratra.app.report.bean.ReportBean;

import java.util.List;

public interface IReportResultListener {

    void showReportCategorySuccess(List<KeyValueReportBean> keyValues);
    void showReportUrlSuccess(ReportBean reportBean);
    void showReportFailure(int code, String msg);
}
