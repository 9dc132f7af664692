/*
 * Collects the nickname, school and enrollment year that a newly registered user must supply, then
 * submits them and moves to the home page. On creation it caches the account and password from the
 * launching intent in app preferences and registers with the event bus. It unregisters in
 * onDestroy. The school comes from a search screen that returns a serialized item, and the year
 * comes from a number picker dialog. A separate certification screen also leads home when it
 * returns success. A successful submit removes the cached password, and a LoginDoneEvent closes
 * the page.
 */
package com.telratra.app.login.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.eventbus.EventBusHelper;
import com.telratra.app.eventbus.event.LoginDoneEvent;
import com.telratra.app.helper.NavigationHelper;
import com.telratra.app.login.bean.RegisterInfoDoneBean;
import com.telratra.app.login.bean.SearchSchoolBean;
import com.telratra.app.login.interfaces.LoginService;
import com.telratra.app.utils.SPUtil;
import com.telratra.app.widget.NumberPickerDialog;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * description :完善信息页面
 */

public class YiBanCompleteInfoActivity extends CommonActivity implements View.OnClickListener {
    /**
     * Request codes that onActivityResult uses to tell the school search result from the
     * certification result.
     */
    private final int REQUEST_CODE_SCHOOL = 2;
    private final int REQUEST_CODE_SCHOOL_CERTIFICATION = 3;
    private TextView mNickNameView;
    private TextView mDateView;
    private TextView mSchoolView;
    private LoginService mLoginService;
    /**
     * Set only by the school search result; its id is what the submit sends as school_id.
     */
    private SearchSchoolBean.SchoolItemBean mSchoolBean;
    private String mAccount;
    private String mPassword;
    private SharedPreferences mAppSP;

    public YiBanCompleteInfoActivity() {
        mAppSP = SPUtil.instance().App();
    }

    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
        // Either extra may be absent and come back null; beforeInitView skips caching in that
        // case.
        mAccount = intent.getStringExtra("intent_extra_register_phone");
        mPassword = intent.getStringExtra("intent_extra_register_password");
    }

    @Override
    public void beforeInitView() {
        super.beforeInitView();
        setContentView(R.layout.activity_yiban_complete_info);
        mLoginService = RetrofitUtil.createService(LoginService.class);
        // Only non-empty values are written, so a missing extra never overwrites a value cached
        // earlier.
        if (!TextUtils.isEmpty(mAccount)) {
            mAppSP.edit().putString("k_reg_cache_account", mAccount).apply();
        }
        if (!TextUtils.isEmpty(mPassword)) {
            mAppSP.edit().putString("k_reg_cache_password", mPassword).apply();
        }
        // Registering here pairs with the unregister in onDestroy, so onEvent can receive
        // LoginDoneEvent while the page exists.
        EventBusHelper.register(this);
    }

    @Override
    public void initView() {
        super.initView();
        mNickNameView = (TextView) findViewById(R.id.tv_ci_nickname);
        mSchoolView = (TextView) findViewById(R.id.tv_ci_school);
        mDateView = (TextView) findViewById(R.id.tv_ci_date);
        mSchoolView.setOnClickListener(this);
        mDateView.setOnClickListener(this);
        findViewById(R.id.tv_ci_cert).setOnClickListener(this);
        findViewById(R.id.tv_ci_done).setOnClickListener(this);
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code falls through without effect.
        switch (requestCode) {
            case REQUEST_CODE_SCHOOL:
                if (resultCode == RESULT_OK && data != null) {
                    // The bean is replaced even when it has no name; the label below changes only
                    // for a non-empty name.
                    mSchoolBean = (SearchSchoolBean.SchoolItemBean) data.getSerializableExtra("intent_extra_school");
                    if (mSchoolBean != null && !TextUtils.isEmpty(mSchoolBean.getName())) {
                        // Formatting with an empty second part yields just the name, so a school
                        // named "A" shows as "A".
                        mSchoolView.setText(String.format("%s%s", mSchoolBean.getName(), ""));
                    }
                }
                break;
            case REQUEST_CODE_SCHOOL_CERTIFICATION:
                // Only RESULT_OK leads home; a cancelled certification leaves the user on this
                // page, which is not finished here.
                if (resultCode == RESULT_OK) {
                    NavigationHelper.pageToHomePage();
                }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_ci_school:
                Intent intent = new Intent(mContext, SearchSchoolActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SCHOOL);
                break;
            case R.id.tv_ci_date:
                // Opens the picker whose confirm button writes the chosen year into mDateView.
                CreatePopWindow("");
                break;
            case R.id.tv_ci_cert:
                NavigationHelper.pageToSchoolCertificationActivity(REQUEST_CODE_SCHOOL_CERTIFICATION);
                break;
            case R.id.tv_ci_done:
                String nickName = mNickNameView.getText().toString();
                String schoolAndCollege = mSchoolView.getText().toString();
                String schoolDate = mDateView.getText().toString();
                // Fields are checked in order, and the first empty one shows its own warning and
                // stops the submit.
                if (TextUtils.isEmpty(nickName)) {
                    showWarnToast("请填写正确的昵称，1-20位汉字、字母与数字");
                    return;
                }
                if (TextUtils.isEmpty(schoolAndCollege)) {
                    showWarnToast("请选择学校和学院");
                    return;
                }
                if (TextUtils.isEmpty(schoolDate)) {
                    showWarnToast("请选择入学年份");
                    return;
                }
                // college_id is always sent as an empty string, and join_year is the picker text
                // as shown.
                Map<String, String> params = new HashMap<>();
                params.put("nick", nickName);
                params.put("school_id", mSchoolBean.getId());
                params.put("join_year", schoolDate);
                params.put("college_id", "");
                RetrofitUtil.request(this, mLoginService.registerInfoDone(params), new CallBack<RegisterInfoDoneBean>() {
                    @Override
                    public void onResponse(RegisterInfoDoneBean response) {
                        // A null response or a false status does nothing, so the user stays on the
                        // page with no message.
                        if (response != null && response.isStatus()) {
                            // the registration is done, so its cached password goes
                            mAppSP.edit().remove("k_reg_cache_password").apply();
                            NavigationHelper.pageToHomePage();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        // Errors reported by the request helper are shown to the user as given.
                        showWarnToast(errorMessage);
                    }
                });
                break;
        }
    }

    /**
     * Delivered on the main thread, so finish runs on the UI thread whenever a login completes
     * elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginDoneEvent event) {
        finish();
    }

    /**
     * Cancel only dismisses. Confirm copies the picker value into the date view.
     */
    private void CreatePopWindow(String text) {
        NumberPickerDialog.Builder builder = new NumberPickerDialog.Builder(this);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                NumberPickerDialog pickerDialog = (NumberPickerDialog) dialog;
                // Concatenation with an empty string turns the int value into its decimal text,
                // for example 7 becomes "7".
                YiBanCompleteInfoActivity.this.mDateView.setText(pickerDialog.getValue() + "");
                dialog.dismiss();
            }
        });
        NumberPickerDialog pickerDialog = builder.create();
        // Touches outside are ignored, so only the two buttons can close the dialog.
        pickerDialog.setCanceledOnTouchOutside(false);
        pickerDialog.show();
    }

    // back is disabled on this page
    @Override
    public void onBackPressed() {
    }

    /**
     * Gives this page a white status bar in place of the base activity's colour.
     */
    @Override
    protected int statusBarColor() {
        return Color.WHITE;
    }
}
