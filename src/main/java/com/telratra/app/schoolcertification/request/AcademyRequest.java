/*
 * Fetches the academy list for a school and hands the outcome to an IAcademyResultListener. The
 * constructor builds an AcademyService through RetrofitUtil and keeps the listener and the owning
 * activity. getClass turns a school id into a getAcademies call and gives it, with the owner and a
 * callback, to RetrofitUtil.request. That callback routes each result to the listener's success or
 * failure method.
 */
package com.telratra.app.schoolcertification.request;

import androidx.activity.ComponentActivity;

import com.telratra.app.schoolcertification.bean.AcademyBean;
import com.telratra.app.schoolcertification.callback.IAcademyCallback;
import com.telratra.app.schoolcertification.callback.IAcademyResultListener;
import com.telratra.app.schoolcertification.service.AcademyService;
import com.telratra.framework.net.retrofit.BaseResponse;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;

import retrofit2.Call;

public class AcademyRequest implements IAcademyCallback {
    private final AcademyService mService;
    private final IAcademyResultListener listener;
    private final ComponentActivity mOwner;

    public AcademyRequest(IAcademyResultListener listener, ComponentActivity owner) {
        mService = RetrofitUtil.createService(AcademyService.class);
        this.listener = listener;
        this.mOwner = owner;
    }

    @Override
    public void getClass(int schoolId) {
        // If any dependency is null the method returns without calling the listener, so the caller
        // sees neither success nor failure.
        if (mService == null || listener == null || mOwner == null)
            return;

        Call<BaseResponse<AcademyBean>> call = mService.getAcademies(schoolId);
        RetrofitUtil.request(mOwner, call, new CallBack<AcademyBean>() {
            @Override
            public void onResponse(AcademyBean data) {
                listener.showAcademiesSuccess(data);
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                listener.showAcademiesFailure(code, errorMessage);
            }
        });
    }
}
