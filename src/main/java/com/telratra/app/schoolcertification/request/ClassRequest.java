/*
 * Fetches the classes of an organization and reports them to an IClassResultListener. It
 * implements the same IAcademyCallback as AcademyRequest, so getClass has the same signature.
 * Here, though, the int is an org id sent to ClassService, and the result still arrives as an
 * AcademyBean. The constructor creates the service and stores the listener and activity, and
 * getClass passes the call to RetrofitUtil.request.
 */
package com.telratra.app.schoolcertification.request;

import androidx.activity.ComponentActivity;

import com.telratra.app.schoolcertification.bean.AcademyBean;
import com.telratra.app.schoolcertification.callback.IAcademyCallback;
import com.telratra.app.schoolcertification.callback.IClassResultListener;
import com.telratra.app.schoolcertification.service.ClassService;
import com.telratra.framework.net.retrofit.BaseResponse;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;

import retrofit2.Call;

public class ClassRequest implements IAcademyCallback {
    private final ClassService mService;
    private final IClassResultListener listener;
    private final ComponentActivity mOwner;


    public ClassRequest(IClassResultListener listener, ComponentActivity owner) {
        mService = RetrofitUtil.createService(ClassService.class);
        this.listener = listener;
        this.mOwner = owner;
    }

    @Override
    public void getClass(int orgId) {
        // A null dependency makes the call a silent no-op.
        if (mService == null || listener == null || mOwner == null)
            return;

        Call<BaseResponse<AcademyBean>> call = mService.getClass(orgId);
        RetrofitUtil.request(mOwner, call, new CallBack<AcademyBean>() {
            @Override
            public void onResponse(AcademyBean data) {
                listener.showClassSuccess(data);
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                listener.showClassFailure(code, errorMessage);
            }
        });
    }
}
