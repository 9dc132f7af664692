/*
 * Loads the current user's school, college and class from the server and lets the user change
 * college and class. initView hides the submit button, creates the request with this activity as
 * its listener, binds an empty School, starts the load and registers for events.
 * showVerifySchoolSuccess stores the returned School in mSchoolInfo, which the row clicks, the
 * event handlers and the submit button all read and edit in place. OrgBean events from the search
 * screens change the college or class. Submit sends only the class id through updateCertOrg, and
 * showUpdateCertOrgSuccess then hides the button again.
 */
package com.telratra.app.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telratra.arouter.RouterString;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;

import com.telratra.app.R;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.bean.School;
import com.telratra.app.databinding.ActivityVerifyschoolLayoutBinding;
import com.telratra.app.entity.User;
import com.telratra.app.eventbus.EventBusHelper;
import com.telratra.app.schoolcertification.activity.SchoolCertInfoListActivity;
import com.telratra.app.schoolcertification.activity.SchoolCertificationActivity;
import com.telratra.app.schoolcertification.activity.SearchAcademyActivity;
import com.telratra.app.schoolcertification.activity.SearchClassActivity;
import com.telratra.app.schoolcertification.bean.OrgBean;
import com.telratra.app.schoolcertification.event.SchoolEvent;
import com.telratra.app.verifyschool.callback.IVerifySchoolResultListener;
import com.telratra.app.verifyschool.request.VerifySchoolRequest;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = RouterString.VerifySchoolActivity)
public class VerifySchoolActivity extends CommonActivity implements IVerifySchoolResultListener {


    private ActivityVerifyschoolLayoutBinding mBinding;

    private VerifySchoolRequest mRequest;
    private School mSchoolInfo;

    /**
     * One listener serves all four rows; the school row has no case here, so its clicks fall
     * through and do nothing.
     */
    final View.OnClickListener onItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.r_verify_school_state: {
                    if (mSchoolInfo == null) {
                        return;
                    }
                    //未认证，进行学校认证，否则跳转认证信息列表
                    if (mSchoolInfo.getIsVerified()) {
                        SchoolCertInfoListActivity.goSchoolCertInfoListActivity(VerifySchoolActivity.this, mSchoolInfo.getSchoolName(),
                                mSchoolInfo.getSchoolId() + "");
                    } else {
                        SchoolCertificationActivity.goSchoolCertificationActivity(VerifySchoolActivity.this);
                    }
                }
                break;
                case R.id.r_verify_college: {
                    // College and class rows open only while the submit button is visible, which
                    // needs the last load to report both saveButtonVisible and verified, and no
                    // update to have succeeded since.
                    if (mSchoolInfo == null || mBinding.btnSubmit.getVisibility() == View.GONE) {
                        return;
                    }
                    SearchAcademyActivity.goSearchAcademyActivity(mContext, mSchoolInfo.getSchoolId());
                }
                break;
                case R.id.r_verify_class: {
                    if (mSchoolInfo == null || mBinding.btnSubmit.getVisibility() == View.GONE) {
                        return;
                    }
                    // The class search is scoped by collegeId, so a college must be picked first.
                    if (TextUtils.isEmpty(mSchoolInfo.getCollegeName())) {
                        showWarnToast("请先选择学院");
                        return;
                    }
                    SearchClassActivity.goSearchClassActivity(mContext, mSchoolInfo.getCollegeId());
                }
                break;
            }
        }
    };


    @Override
    public void initView() {
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_verifyschool_layout);
        // Hidden until the server answer decides, which keeps the college and class rows shut
        // before data arrives.
        mBinding.btnSubmit.setVisibility(View.GONE);

        mRequest = new VerifySchoolRequest(this, this);
        // Gives the layout something to bind before the response; mSchoolInfo stays null, so every
        // click handler returns early until then.
        mBinding.setUserSchoolInfo(new School());
        requestVerifySchoolUserSchoolInfo();
        // Paired with the unregister in onDestroy so that no events arrive after the activity is
        // gone.
        EventBusHelper.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateAcademy(OrgBean orgBean) {
        if (mSchoolInfo == null) {
            return;
        }
        //更换学院，删除班级信息
        if (orgBean.isAcademy()) {
            // Picking the same college again returns early and keeps the chosen class; a new
            // college clears the class, because the old class belongs to the old college.
            if (mSchoolInfo.getCollegeName().equals(orgBean.getName())) {
                return;
            }
            mSchoolInfo.setCollegeName(orgBean.getName());
            mSchoolInfo.setCollegeId(orgBean.getId());

            mSchoolInfo.setClassName("");
            // An empty name and id 0 mean "no class", which the submit check catches through the
            // empty class name.
            mSchoolInfo.setClassId(0);
        } else { //更新班级信息
            mSchoolInfo.setClassName(orgBean.getName());
            mSchoolInfo.setClassId(orgBean.getId());
        }
    }


    private void requestVerifySchoolUserSchoolInfo() {
        if (mRequest == null) {
            return;
        }
        // The user id is turned into a string by concatenation before it is sent.
        mRequest.requestVerifySchoolUserSchoolInfo(User.getCurrentUser().getUserId() + "");
    }


    @Override
    public void setViewStatus() {
        RelativeLayout rVerifySchoolState = (RelativeLayout) findViewById(R.id.r_verify_school_state);
        RelativeLayout rVerifySchool = (RelativeLayout) findViewById(R.id.r_verify_school);
        RelativeLayout rVerifyCollege = (RelativeLayout) findViewById(R.id.r_verify_college);
        RelativeLayout rVerifyClass = (RelativeLayout) findViewById(R.id.r_verify_class);

        rVerifySchoolState.setOnClickListener(onItemClick);
        rVerifySchool.setOnClickListener(onItemClick);
        rVerifyCollege.setOnClickListener(onItemClick);
        rVerifyClass.setOnClickListener(onItemClick);

        // Checks the college name, then the class name, and sends only classId. For example, after
        // a college change clears the class, submit shows the class warning and sends nothing.
        mBinding.btnSubmit.setOnClickListener(v -> {
            if (mSchoolInfo == null){
                return;
            }
            if (TextUtils.isEmpty(mSchoolInfo.getCollegeName())){
                showWarnToast("请先选择学院");
                return;
            }
            if (TextUtils.isEmpty(mSchoolInfo.getClassName())){
                showWarnToast("请先选择班级");
                return;
            }
            if (mRequest != null){
                mRequest.updateCertOrg(mSchoolInfo.getClassId());
            }
        });
    }

    @Override
    public void showVerifySchoolSuccess(School school) {
        if (mBinding == null) {
            return;
        }
        mSchoolInfo = school;
        mBinding.setUserSchoolInfo(school);
        // The button is shown only when both flags are true, and the tip view always copies the
        // button's visibility.
        mBinding.btnSubmit.setVisibility(mSchoolInfo.saveButtonVisible() && mSchoolInfo.getIsVerified()? View.VISIBLE : View.GONE);
        mBinding.tvTipView.setVisibility(mBinding.btnSubmit.getVisibility());
    }

    @Override
    public void showUpdateCertOrgSuccess() {
        showToast("更新成功");
        if (mBinding != null){
            // Hiding the button also closes the college and class rows until a reload shows it
            // again.
            mBinding.btnSubmit.setVisibility(View.GONE);
            mBinding.tvTipView.setVisibility(mBinding.btnSubmit.getVisibility());
        }
    }

    @Override
    public void showFailure(int code, String message) {
        // The code is ignored, and only the message is shown.
        showWarnToast(message);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateSchoolName(SchoolEvent schoolEvent) {
        // Any SchoolEvent reloads the data, and the reply replaces mSchoolInfo, dropping picks
        // that were not submitted.
        requestVerifySchoolUserSchoolInfo();
    }


}
