/*
 * Sends the category and link report calls through a Retrofit service and relays each outcome to
 * one result listener. Both methods do nothing when the service, listener or lifecycle owner is
 * missing, so the listener gets no callback at all in that case. Calls run through
 * RetrofitUtil.request with the lifecycle owner. Category replies are reshaped into key-value
 * beans before delivery, while link replies pass through as they are. Failures from both calls go
 * to the same showReportFailure method.
 */
package com.telratra.app.report.request;

import androidx.lifecycle.LifecycleOwner;

import com.telratra.app.report.bean.ReportBean;
import com.telratra.app.report.bean.ReportCategoryBean;
import com.telratra.app.report.callback.IReportCallback;
import com.telratra.app.report.callback.IReportResultListener;
import com.telratra.app.report.service.ReportService;
import com.telratra.framework.net.retrofit.BaseResponse;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;

import retrofit2.Call;

public class ReportRequest implements IReportCallback {

    private final ReportService mService;
    private final IReportResultListener listener;
    private final LifecycleOwner mOwner;

    public ReportRequest(IReportResultListener listener, LifecycleOwner owner) {
        mService = RetrofitUtil.createService(ReportService.class);
        this.listener = listener;
        mOwner = owner;
    }

    @Override
    public void reportCategory(int kind) {
        // This return is silent: no request is made, and neither success nor failure is reported.
        if (mService == null || listener == null || mOwner == null) {
            return;
        }
        Call<BaseResponse<ReportCategoryBean>> call = mService.reportCategory(kind);
        RetrofitUtil.request(mOwner, call, new CallBack<ReportCategoryBean>() {
            @Override
            public void onResponse(ReportCategoryBean response) {
                // The id-to-label map becomes a list here, so the listener never sees the raw map.
                listener.showReportCategorySuccess(response.getKeyValues());
            }

            @Override
            public void onFailure(int code, String msg) {
                listener.showReportFailure(code, msg);
            }
        });
    }

    @Override
    public void reportUrl(int categoryId, String url, String content) {
        if (mService == null || listener == null || mOwner == null) {
            return;
        }
        Call<BaseResponse<ReportBean>> call = mService.reportUrl(categoryId, url, content);
        RetrofitUtil.request(mOwner, call, new CallBack<ReportBean>() {
            @Override
            public void onResponse(ReportBean response) {
                listener.showReportUrlSuccess(response);
            }

            @Override
            public void onFailure(int code, String msg) {
                listener.showReportFailure(code, msg);
            }
        });
    }
}
