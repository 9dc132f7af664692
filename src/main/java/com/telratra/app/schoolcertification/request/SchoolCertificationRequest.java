/*
 * Sends school certification requests and looks up a user's school through VerifySchoolService,
 * reporting both to one ISchoolCertificationResultListener. The constructor creates the service
 * through RetrofitUtil and stores the listener and the owning activity. Each of the two methods
 * builds a raw Call, hands it with the owner to RetrofitUtil.request and maps the callback to a
 * listener method. A certification yields a SchoolCertificationStatusBean, and the school lookup
 * yields a School.
 */
package com.telratra.app.schoolcertification.request;

import androidx.activity.ComponentActivity;

import com.telratra.app.bean.School;
import com.telratra.app.schoolcertification.bean.SchoolCertificationStatusBean;
import com.telratra.app.schoolcertification.callback.ISchoolCertificationCallback;
import com.telratra.app.schoolcertification.callback.ISchoolCertificationResultListener;
import com.telratra.app.verifyschool.service.VerifySchoolService;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;

import retrofit2.Call;

public class SchoolCertificationRequest implements ISchoolCertificationCallback {
    private final VerifySchoolService mService;
    private final ISchoolCertificationResultListener listener;
    private final ComponentActivity mOwner;

    public SchoolCertificationRequest(ISchoolCertificationResultListener listener, ComponentActivity owner) {
        mService = RetrofitUtil.createService(VerifySchoolService.class);
        this.listener = listener;
        this.mOwner = owner;
    }

    @Override
    public void requestSchoolCertification(String schoolId, String studentKey, String studentName) {
        // Returns without any listener call if a dependency is null.
        if (mService == null || listener == null || mOwner == null)
            return;

        Call call = mService.requestSchoolCertification(schoolId, studentKey, studentName);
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
        // Same null guard as requestSchoolCertification; nothing is reported when it trips.
        if (mService == null || listener == null || mOwner == null)
            return;

        Call call = mService.requestUserSchoolInfo(schoolId);
        RetrofitUtil.request(mOwner, call, new CallBack<School>() {
            @Override
            public void onResponse(School data) {
                listener.showVerifySchoolSuccess(data);
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                // Lookup failures go to showSchoolCertificationFailure, the same method
                // certification failures use, so the listener receives both kinds of error there.
                listener.showSchoolCertificationFailure(code, errorMessage);
            }
        });
    }
}
