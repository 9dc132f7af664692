/*
 * Submits a school certification request through ManualAuditCertificationService and reports the
 * resulting status to an IManualAuditCertificationResultListener. Unlike the other request
 * classes, it takes a plain LifecycleOwner rather than a ComponentActivity and passes it to
 * RetrofitUtil.request with the call. The constructor creates the service through RetrofitUtil.
 * requestSchoolCertification posts the school id, student key and student name, then forwards
 * either the SchoolCertificationStatusBean or the error code and message.
 */
package com.telratra.app.schoolcertification.request;

import androidx.lifecycle.LifecycleOwner;

import com.telratra.app.schoolcertification.bean.SchoolCertificationStatusBean;
import com.telratra.app.schoolcertification.callback.IManualAuditCertificationResultListener;
import com.telratra.app.schoolcertification.callback.ISchoolCertificationCallback;
import com.telratra.app.schoolcertification.service.ManualAuditCertificationService;
import com.telratra.framework.net.retrofit.BaseResponse;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;

import retrofit2.Call;

public class ManualAuditCertificationRequest implements ISchoolCertificationCallback {
    private final ManualAuditCertificationService mService;
    private final IManualAuditCertificationResultListener listener;
    private final LifecycleOwner mOwner;

    public ManualAuditCertificationRequest(IManualAuditCertificationResultListener listener, LifecycleOwner owner) {
        mService = RetrofitUtil.createService(ManualAuditCertificationService.class);
        this.listener = listener;
        this.mOwner = owner;
    }

    @Override
    public void requestSchoolCertification(String schoolId, String studentKey, String studentName) {
        // Any null dependency returns early with no listener call, so no result callback will
        // follow.
        if (mService == null || listener == null || mOwner == null)
            return;

        // The three strings are passed through as given; nothing here checks them for null or
        // empty values.
        Call<BaseResponse<SchoolCertificationStatusBean>> call = mService.requestSchoolCertification(schoolId, studentKey, studentName);
        RetrofitUtil.request(mOwner, call, new CallBack<SchoolCertificationStatusBean>() {
            @Override
            public void onResponse(SchoolCertificationStatusBean data) {
                listener.showSchoolCertificationSuccess(data);
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                listener.showSchoolCertificationFailure(code, errorMessage);
            }
        });
    }

    @Override
    public void requestVerifySchoolUserSchoolInfo(String schoolId) {

    }
}
