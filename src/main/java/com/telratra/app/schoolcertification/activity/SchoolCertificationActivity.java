/*
 * Collects a school, a student number and a real name, submits them for certification, and on
 * success refreshes the current user's school data. The school is chosen on a separate search
 * screen that is started for a result. The flow then takes two network steps: the certification
 * call, and, if its status is true, a lookup of the user's school info. That lookup updates the
 * User object, posts a SchoolEvent and closes the screen one second later. The tip text highlights
 * a fixed name, and tapping it offers support numbers to dial.
 */
package com.telratra.app.schoolcertification.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telratra.arouter.RouterString;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.telratra.app.R;
import com.telratra.app.alert.ActionSheetDialog;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.bean.School;
import com.telratra.app.databinding.ActivitySchoolCertificationBinding;
import com.telratra.app.entity.User;
import com.telratra.app.eventbus.EventBusHelper;
import com.telratra.app.helper.AppConfigHelper;
import com.telratra.app.login.activity.SearchSchoolActivity;
import com.telratra.app.login.bean.SearchSchoolBean;
import com.telratra.app.schoolcertification.bean.SchoolCertificationStatusBean;
import com.telratra.app.schoolcertification.callback.ISchoolCertificationResultListener;
import com.telratra.app.schoolcertification.event.SchoolEvent;
import com.telratra.app.schoolcertification.request.SchoolCertificationRequest;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Route(path = RouterString.SchoolCertificationActivity)
public class SchoolCertificationActivity extends CommonActivity implements ISchoolCertificationResultListener,
        TextView.OnEditorActionListener {


    /**
     * Request code for the school search screen, checked again in onActivityResult.
     */
    private static final int REQUEST_CODE_SCHOOL = 291;
    /**
     * Runs the delayed finish. Its pending callbacks are cleared in onDestroy.
     */
    private final Handler mHandler = new Handler();

    private ActivitySchoolCertificationBinding mBinding;
    /**
     * Set only from the search result. While it is null, no school has been chosen and submission
     * is blocked.
     */
    private SearchSchoolBean.SchoolItemBean mSchoolBean;
    private String mSchoolId;

    private SchoolCertificationRequest mRequest;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_school_certification);
        mRequest = new SchoolCertificationRequest(this, this);
        initListener();
        initViewLogic();
    }

    private void initViewLogic() {
        final SpannableStringBuilder builder = new SpannableStringBuilder(getString(R.string.txt_complete_cer_tip));
        final String assistantName = "易班客服";
        // The name is used as a regular expression, and only its first match in the tip text is
        // colored.
        final Pattern pattern = Pattern.compile(assistantName);
        final Matcher matcher = pattern.matcher(builder);
        if (matcher != null && matcher.find()) {
            final ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimary));
            // The exclusive span flags keep text inserted at either edge of the match from taking
            // the color.
            builder.setSpan(colorSpan, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mBinding.tvAssistantService.setText(builder);
    }

    public static void goSchoolCertificationActivity(Context context) {
        Intent intent = new Intent(context, SchoolCertificationActivity.class);
        context.startActivity(intent);
    }

    private void initListener() {
        // The keyboard's done action runs the same checks as this button, through onEditorAction.
        mBinding.btnCertification.setOnClickListener(v -> goSchoolCertification());
        mBinding.rlSchool.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, SearchSchoolActivity.class);
            startActivityForResult(intent, REQUEST_CODE_SCHOOL);
        });
        mBinding.tvAssistantService.setOnClickListener(v -> {
            showServiceDialog();
        });
        mBinding.titleBar.setCloseClickListener(this::onBackPressed);
        mBinding.etCerInfo.setOnEditorActionListener(this);
    }

    private void showServiceDialog() {
        ActionSheetDialog sheetDialog = new ActionSheetDialog(this).builder();
        sheetDialog.setTitle("呼叫客服");
        // Adds one sheet item per configured number. Each item builds a tel: URI and opens the
        // dialer with it instead of placing the call directly.
        List<String> phones = AppConfigHelper.getSupportPhoneList();
        for (final String phoneNum : phones) {
            sheetDialog.addSheetItem(phoneNum, ActionSheetDialog.SheetItemColor.Blue,
                    which -> {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(
                                String.format(Locale.CHINESE, "tel:%s", phoneNum)));
                        startActivity(intent);
                    });
        }
        sheetDialog.show();
    }

    private void goSchoolCertification() {
        // The checks run in order: school, then student number, then name. The first one that
        // fails shows its toast and stops the submission.
        if (mSchoolBean == null) {
            showWarnToast("请先选择学校");
            return;
        }
        final String school_id = "" + mSchoolId;
        final String studentId = mBinding.etCerInfo.getText().toString();
        if (TextUtils.isEmpty(studentId)) {
            showWarnToast("学号不能为空");
            return;
        }
        final String realName = mBinding.etUserName.getText().toString();
        if (TextUtils.isEmpty(realName)) {
            showWarnToast("姓名不能为空");
            return;
        }

        // This first call shows no loading indicator. Loading starts only with the school info
        // lookup.
        requestSchoolCertification(school_id, studentId, realName);
    }

    private void requestSchoolCertification(String id, String uid, String realName) {
        if (mRequest == null) {
            return;
        }
        mRequest.requestSchoolCertification(id, uid, realName);
    }

    private void requestSchoolCertificationInfo() {
        if (mRequest == null) {
            return;
        }
        // The loading indicator is hidden again in showVerifySchoolSuccess or showSchoolCertificationFailure.
        showLoading();
        // The numeric user id is sent as text, so 12345 becomes "12345".
        mRequest.requestVerifySchoolUserSchoolInfo("" + User.getCurrentUser().getUserId());
    }


    @Override
    public void showSchoolCertificationSuccess(SchoolCertificationStatusBean bean) {
        // A false status ends the flow silently. Loading has not been shown at this point, so no
        // indicator is left on screen.
        if (bean.getStatus()) {
            requestSchoolCertificationInfo();
        }
    }

    @Override
    public void showSchoolCertificationFailure(int code, String msg) {
        hideLoading();
        showWarnToast(msg);
    }

    @Override
    public void showVerifySchoolSuccess(School school) {
        hideLoading();
        // The User object is updated before the event is posted, so anything that handles
        // SchoolEvent already sees the new school and verify flag.
        User.getCurrentUser().setNewSchool(school);
        User.getCurrentUser().setSchoolVerify(school.getIsVerified());
        EventBusHelper.postEvent(new SchoolEvent());
        showToast("认证成功");
        setResult(RESULT_OK, null);
        // The screen closes 1000 milliseconds later with RESULT_OK already set. If the activity is
        // destroyed sooner, onDestroy removes the pending finish.
        mHandler.postDelayed(this::finish, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves the previous school in place.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SCHOOL:
                    if (data == null) {
                        return;
                    }
                    // A missing extra sets mSchoolBean to null, which blocks submission until a
                    // school is picked again. In that case the label and mSchoolId keep their old
                    // values.
                    mSchoolBean = (SearchSchoolBean.SchoolItemBean) data.getSerializableExtra("intent_extra_school");
                    if (mSchoolBean != null && mBinding!= null) {
                        mBinding.tvSchoolName.setText(mSchoolBean.getName());
                        mSchoolId = mSchoolBean.getId();
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            goSchoolCertification();
        }
        // Returning false leaves the action unconsumed, so the editor's default handling of it
        // also runs.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // A null token clears every pending callback and message, including the delayed
            // finish.
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
