/*
 * Carries out the two verification operations by building Retrofit calls from VerifySchoolService
 * and running them through RetrofitUtil.request with the owning activity. Results and failures are
 * passed to the listener given at construction. No request state is kept between calls. Each
 * method only builds its call when the service, listener and activity are all present.
 */
package com.telratra.app.verifyschool.request;

import androidx.activity.ComponentActivity;

import com.telratra.app.bean.School;
import com.telratra.app.schoolcertification.bean.UpdateCertBean;
import com.telratra.app.verifyschool.callback.IVerifySchoolCallback;
import com.telratra.app.verifyschool.callback.IVerifySchoolResultListener;
import com.telratra.app.verifyschool.service.VerifySchoolService;
import com.telratra.framework.net.retrofit.BaseResponse;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;

import retrofit2.Call;

public class VerifySchoolRequest implements IVerifySchoolCallback {

    private final IVerifySchoolResultListener listener;

    private final ComponentActivity mOwner;

    /**
     * Created once per instance when the object is constructed, and shared by both request
     * methods.
     */
    private final VerifySchoolService mService = RetrofitUtil.createService(VerifySchoolService.class);

    public VerifySchoolRequest(IVerifySchoolResultListener listener,ComponentActivity activity) {
        this.listener = listener;
        this.mOwner = activity;
    }

    @Override
    public void requestVerifySchoolUserSchoolInfo(String userId) {
        // If any of the three is null, nothing is sent and the listener never hears back.
        if (mService != null && listener != null && mOwner != null) {
            // The userId is placed into the request path by the service method.
            Call<BaseResponse<School>> call = mService.requestUserSchoolInfo(userId);
            RetrofitUtil.request(mOwner, call, new CallBack<School>() {
                @Override
                public void onResponse(School result) {
                    listener.showVerifySchoolSuccess(result);
                }

                @Override
                public void onFailure(int code, String msg) {
                    listener.showFailure(code, msg);
                }
            });
        }
    }

    @Override
    public void updateCertOrg(int schoolId) {
        if (mService != null && listener != null && mOwner != null) {
            // The school id is sent as the org_id form field.
            Call<BaseResponse<UpdateCertBean>> call = mService.updateCertOrg(schoolId);
            RetrofitUtil.request(mOwner, call, new CallBack<UpdateCertBean>() {
                @Override
                public void onResponse(UpdateCertBean bean) {
                    // Only a true status reports success; a false status triggers neither the
                    // success nor the failure callback.
                    if (bean.getStatus()) {
                        listener.showUpdateCertOrgSuccess();
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    // Network or server errors pass their code and message through unchanged.
                    listener.showFailure(code, msg);
                }
            });
        }
    }
}
