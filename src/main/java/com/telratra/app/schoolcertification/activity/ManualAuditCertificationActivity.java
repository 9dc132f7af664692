/*
 * Full-screen activity with a transparent status bar. Its header is padded down by the status bar
 * height so the content does not sit under the bar. It owns a certification request that reports
 * back to this activity. A true status closes the screen through onBackPressed, and a failure
 * shows the message in a toast. onBackPressed always sets RESULT_OK first, so the caller gets that
 * result whether the user leaves by hand or after a successful reply.
 */
package com.telratra.app.schoolcertification.activity;

import android.graphics.Color;
import android.os.Bundle;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;

import com.telratra.app.R;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.databinding.ActivityManualAuditCertificationBinding;
import com.telratra.app.helper.StatusBarHelper;
import com.telratra.app.schoolcertification.bean.SchoolCertificationStatusBean;
import com.telratra.app.schoolcertification.callback.IManualAuditCertificationResultListener;
import com.telratra.app.schoolcertification.request.ManualAuditCertificationRequest;
import com.telratra.app.utils.ScreenUtil;

public class ManualAuditCertificationActivity extends CommonActivity implements NestedScrollView.OnScrollChangeListener, IManualAuditCertificationResultListener {

    private ActivityManualAuditCertificationBinding mBinding;

    private ManualAuditCertificationRequest mRequest;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setStatusBarBackgroundColor(this, Color.TRANSPARENT);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_manual_audit_certification);
        mRequest = new ManualAuditCertificationRequest(this, this);
        init();
    }

    private void init() {
        initHeadView();
        initListener();
    }

    private void initHeadView() {
        if (mBinding == null) {
            return;
        }
        // The top padding equals the status bar height. On a device whose status bar is 72 pixels
        // tall, the header gets 72 pixels of top padding, which puts its content below the bar.
        int height = ScreenUtil.getStatusBarHeight(this);
        mBinding.llHeader.setPadding(0, height, 0, 0);
    }

    private void initListener() {
        if (mBinding == null) {
            return;
        }
        mBinding.nsvScrollView.setOnScrollChangeListener(this);
    }

    private void requestSchoolCertification(String schoolId, String uid, String realName) {
        if (mRequest == null) {
            return;
        }
        mRequest.requestSchoolCertification(schoolId, uid, realName);
    }

    @Override
    protected boolean isFullSceen() {
        return true;
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

    }

    @Override
    public void showSchoolCertificationSuccess(SchoolCertificationStatusBean bean) {
        // A false status does nothing and leaves the user on this screen.
        if (bean.getStatus()) {
            onBackPressed();
        }
    }

    @Override
    public void showSchoolCertificationFailure(int code, String msg) {
        showWarnToast(msg);
    }

    @Override
    public void onBackPressed() {
        // The result is set before calling super so that it is already in place when the activity
        // finishes.
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
