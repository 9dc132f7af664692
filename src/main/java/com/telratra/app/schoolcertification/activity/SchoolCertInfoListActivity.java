/*
 * Lists the current user's certification records and lets the user start a new certification from
 * the title bar's more button. The list view is bound once to a list owned by this activity. Each
 * reply replaces that list's contents and asks the view to redraw. Records are fetched again on
 * every onResume, so returning from the new certification screen reloads the list.
 */
package com.telratra.app.schoolcertification.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import com.telratra.app.R;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.databinding.ActivitySchoolCertListBinding;
import com.telratra.app.myview.YiBanTitleBar;
import com.telratra.app.schoolcertification.bean.CertInfoBean;
import com.telratra.app.schoolcertification.callback.ICertInfoResultCallback;
import com.telratra.app.schoolcertification.request.CertInfoRequest;

import java.util.ArrayList;
import java.util.List;

public class SchoolCertInfoListActivity extends CommonActivity implements ICertInfoResultCallback {

    private static final String SCHOOL_NAME = "college_name";
    private static final String SCHOOL_ID = "school_id";

    private CertInfoRequest mRequest;

    private ActivitySchoolCertListBinding mBinding;

    private String mSchoolName;
    private String mSchoolId;
    /**
     * The list view receives this same instance, so it is cleared and refilled in place rather
     * than replaced.
     */
    private final List<CertInfoBean> mCertInfoList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_school_cert_list);
        mRequest = new CertInfoRequest(this, this);
        parseParams();
        initViewLogic();
    }

    private void parseParams() {
        mSchoolName = getIntent().getStringExtra(SCHOOL_NAME);
        mSchoolId = getIntent().getStringExtra(SCHOOL_ID);
    }

    private void httpRequest() {
        mRequest.requestUserCertInfo();
    }

    /**
     * Entry point that opens this screen. Its extra keys match the ones read in parseParams.
     */
    public static void goSchoolCertInfoListActivity(Context context, String schoolName, String schoolId) {
        Intent intent = new Intent(context, SchoolCertInfoListActivity.class);
        intent.putExtra(SCHOOL_NAME, schoolName);
        intent.putExtra(SCHOOL_ID, schoolId);
        context.startActivity(intent);
    }

    private void initViewLogic() {
        mBinding.certListView.setData(mCertInfoList);
        mBinding.titleBar.setMoreListener(new YiBanTitleBar.MoreClickListener() {
            @Override
            public void onMoreClick(int which) {
                // start new school certify
                SchoolCertificationActivity.goSchoolCertificationActivity(SchoolCertInfoListActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again each time the screen returns to the foreground.
        httpRequest();
    }

    @Override
    public void showCertInfoSuccess(List<CertInfoBean> infoList) {
        // A null or empty reply leaves the previous rows on screen, so this path never empties a
        // list that was already shown.
        if (infoList != null && infoList.size() > 0) {
            mCertInfoList.clear();
            mCertInfoList.addAll(infoList);
            mBinding.certListView.refreshView();
        }
    }

    @Override
    public void showCertInfoFailed(int errcode, String msg) {
        showWarnToast(msg);
    }
}
