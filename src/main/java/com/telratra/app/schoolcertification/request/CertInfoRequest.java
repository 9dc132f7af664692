/*
 * Loads the current user's certification info through VerifySchoolService and reports it to an
 * ICertInfoResultCallback. The constructor creates the service through RetrofitUtil and keeps the
 * listener and the owning activity. requestUserCertInfo takes no arguments; it sends the call
 * through RetrofitUtil.request and forwards either the list of CertInfoBean or the failure code
 * and message.
 */
package com.telratra.app.schoolcertification.request;

import androidx.activity.ComponentActivity;

import com.telratra.app.schoolcertification.bean.CertInfoBean;
import com.telratra.app.schoolcertification.callback.ICertInfoCallback;
import com.telratra.app.schoolcertification.callback.ICertInfoResultCallback;
import com.telratra.app.verifyschool.service.VerifySchoolService;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;

import java.util.List;

import retrofit2.Call;

public class CertInfoRequest implements ICertInfoCallback {
    private final VerifySchoolService mService;
    private final ICertInfoResultCallback listener;
    private final ComponentActivity mOwner;

    public CertInfoRequest(ICertInfoResultCallback listener, ComponentActivity owner) {
        mService = RetrofitUtil.createService(VerifySchoolService.class);
        this.listener = listener;
        this.mOwner = owner;
    }

    @Override
    public void requestUserCertInfo() {
        // Returns without any callback when a dependency is null.
        if (mService == null || listener == null || mOwner == null)
            return;

        Call call = mService.requestUserCertInfo();
        // The list and the failure code and message are passed to the listener unchanged.
        RetrofitUtil.request(mOwner, call, new CallBack<List<CertInfoBean>>() {
            @Override
            public void onResponse(List<CertInfoBean> data) {
                listener.showCertInfoSuccess(data);
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                listener.showCertInfoFailed(code, errorMessage);
            }
        });
    }
}
