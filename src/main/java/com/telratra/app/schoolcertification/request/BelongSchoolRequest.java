/*
 * Asks MainPageService for the members tied to a school and reports them to an
 * IBelongSchoolResultListener. The constructor creates the service through RetrofitUtil and stores
 * the listener and the owning activity. requestBelongSchool builds a getUnionOrgMember call and
 * gives it to RetrofitUtil.request, whose callback forwards either the list or the error code and
 * message.
 */
package com.telratra.app.schoolcertification.request;

import androidx.activity.ComponentActivity;

import com.telratra.app.minehome.bean.BelongSchoolBean;
import com.telratra.app.minehome.services.MainPageService;
import com.telratra.app.schoolcertification.callback.IBelongSchoolResultListener;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;

import java.util.List;

import retrofit2.Call;

public class BelongSchoolRequest implements IBelongSchoolResultListener.IBelongSchoolListener {
    private final MainPageService mService;
    private final IBelongSchoolResultListener listener;
    private final ComponentActivity mOwner;

    public BelongSchoolRequest(IBelongSchoolResultListener listener, ComponentActivity owner) {
        mService = RetrofitUtil.createService(MainPageService.class);
        this.listener = listener;
        this.mOwner = owner;
    }

    @Override
    public void requestBelongSchool(int schoolId, int requestType) {
        // A null dependency ends the request silently, and no listener method runs.
        if (mService == null || listener == null || mOwner == null)
            return;

        // The raw Call leaves the result type to the CallBack below, which expects a list of
        // BelongSchoolBean.
        Call call = mService.getUnionOrgMember(schoolId, requestType);
        RetrofitUtil.request(mOwner, call, new CallBack<List<BelongSchoolBean>>() {
            @Override
            public void onResponse(List<BelongSchoolBean> data) {
                listener.showBelongSchoolSuccess(data);
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                listener.showBelongSchoolFailure(code, errorMessage);
            }
        });
    }
}
