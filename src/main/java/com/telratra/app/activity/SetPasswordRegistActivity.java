/*
 * Handles the final registration step: the user sets a password and accepts the service protocol,
 * then the account is created and logged in. Phone, activation code and an optional third code
 * come from the intent. Submitting sends QuickRegTask, a POST that creates the account. A status
 * of "1" then triggers LoginTask, a GET carrying device details. A successful login stores the
 * token and several URLs in preferences. It then either opens MessageCheckVersion2Activity or sets
 * the current user and opens RegWriteInfoActivity for a result; result codes 771 and 819 from that
 * screen are passed back and close this one. mLoadDialog is shown on submit and hidden on each
 * failure path and on the normal-login path. The password is re-read from the field every time a
 * request is built.
 */
package com.telratra.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.common.APIActions;
import com.telratra.app.common.GlobalSetting;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.dialog.ServiceProcotolDialog;
import com.telratra.app.entity.User;
import com.telratra.app.utils.EditTextInputWatcher;
import com.telratra.app.utils.EditorAction;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.app.helper.ServiceProtocolHelper;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;
import com.telratra.framework.net.util.NetworkUtil;

import org.json.JSONObject;

public class SetPasswordRegistActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout mAccountLayout;
    private TextView mAccountTv;

    /**
     * These three values are filled only from intent extras. sinacode is used only as a switch:
     * when it is non-null, the account row is shown with the phone number.
     */
    private String phone;
    private String sinacode;
    private String acthcode;
    private CustomTitleBar mCustomTitleBar;
    private EditText mPasswordEt;
    private TextView mVisibleTv;
    private boolean isPasswordVisible = false;
    /**
     * Agreement starts as accepted, so submitting works unless the user unticks the box.
     */
    private boolean isReaded = true;
    private ImageView mReadAndAgreeIv;
    private QuickRegTask mTask;
    private Dialog mLoadDialog;
    private LoginTask loginTask;
    /**
     * Request code for RegWriteInfoActivity, checked in onActivityResult before the child's result
     * codes are forwarded.
     */
    private static final int INTENT_PASSWORD_TO_REG = 0x111;

    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
        phone = intent.getStringExtra("intent_extra_register_phone");
        sinacode = intent.getStringExtra("intent_extra_sina_code");
        acthcode = intent.getStringExtra("intent_extra_register_acthcode");
    }

    @Override
    public void beforeInitView() {
        super.beforeInitView();
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_account_setting_password);
        mCustomTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
        mPasswordEt = (EditText) findViewById(R.id.et_password);
        mVisibleTv = (TextView) findViewById(R.id.tv_visible);
        mReadAndAgreeIv = (ImageView) findViewById(R.id.iv_readed);
        TextView mAgreementTv = (TextView) findViewById(R.id.tv_agreement);
        Button mNextStepBtn = (Button) findViewById(R.id.next_step_btn);
        mAccountTv = (TextView) findViewById(R.id.tv_account);
        mAccountLayout = (LinearLayout) findViewById(R.id.account_layout);
        FrameLayout mCompleteFy = (FrameLayout) findViewById(R.id.f_submit);
        mReadAndAgreeIv.setOnClickListener(this);
        mVisibleTv.setOnClickListener(this);
        mAgreementTv.setOnClickListener(this);
        mNextStepBtn.setOnClickListener(this);
        mPasswordEt.setOnEditorActionListener(new EditorAction(getActivity(), getActivity()));
        mPasswordEt.addTextChangedListener(new EditTextInputWatcher(this));
        // The cursor is placed after any existing text in the password field.
        Editable etext = mPasswordEt.getText();
        Selection.setSelection(etext, etext.length());
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();
        mCustomTitleBar.setActivity(this);
        mCustomTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        mCustomTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE);
        mCustomTitleBar.setCenterTitleColor();
        mCustomTitleBar.setBackBtnIcon();
        mCustomTitleBar.setCenterTitle(R.string.setting_password);

        if (sinacode != null) {
            mAccountLayout.setVisibility(View.VISIBLE);
            mAccountTv.setText(phone);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_readed:
                // The flag and the icon change together, so the icon always matches the isReaded
                // check made on submit.
                if (!isReaded) {
                    mReadAndAgreeIv.setBackgroundResource(R.drawable.readed);
                    isReaded = true;
                } else {
                    mReadAndAgreeIv.setBackgroundResource(R.drawable.unread);
                    isReaded = false;
                }
                break;
            case R.id.tv_visible:
                if (!isPasswordVisible) {
                    // HideReturnsTransformationMethod shows the password as plain text, and
                    // PasswordTransformationMethod masks it again. The icon is swapped to match
                    // each time.
                    mPasswordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mVisibleTv.setBackgroundResource(R.drawable.password_invisiable);
                    isPasswordVisible = true;
                } else {
                    mPasswordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mVisibleTv.setBackgroundResource(R.drawable.password_visiable);
                    isPasswordVisible = false;
                }
                break;
            case R.id.tv_agreement:
                ServiceProtocolHelper.go2YibanAgreement(this, ServiceProcotolDialog.SERVICE_PROTOCOL_URL, getString(R.string.service_protocol)); // 点击之后直接进行跳转
                break;
            case R.id.next_step_btn:
                if (!isReaded) {
                    showWarnToast("您未同意此协议");
                    return;
                }
                String mPassword = mPasswordEt.getText().toString();
                int length = mPassword.length();
                // Both ends are inclusive: 5 characters is rejected, 6 and 16 are accepted, 17 is
                // rejected.
                if (length < 6 || length > 16) {
                    showWarnToast("输入密码6-16个字符");
                    return;
                } else if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(mPassword)) {
                    showWarnToast("帐号不能为空");
                } else {
                    if (null == mTask) {
                        mTask = new QuickRegTask();
                    }
                    // The request is sent and the dialog shown. Every callback path that ends the
                    // flow hides the dialog again through mLoadDialog.
                    mTask.doQuery();
                    showLoadDialog();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only results for INTENT_PASSWORD_TO_REG are handled. Codes 771 and 819 are passed
        // unchanged to this screen's caller and close it; any other code leaves this screen open.
        if (requestCode == INTENT_PASSWORD_TO_REG) {
            if (771 == resultCode) {
                setResult(771);
                finish();

            } else if (819 == resultCode) {
                setResult(819);
                finish();
            }
        }
    }

    class QuickRegTask extends BaseRequestCallBack {
        protected HttpPostTask mTask;

        public QuickRegTask() {
        }

        @Override
        public void doQuery() {

            // The password is read from the field at send time, not stored when the button was
            // pressed.
            String url = APIActions.ApiApp_PassportReg_new("" + acthcode, "" + phone, mPasswordEt.getText().toString(), "");
            mTask = new HttpPostTask(SetPasswordRegistActivity.this.getActivity(), url, this);
            mTask.execute();

        }

        @Override
        public boolean onSuggestMsg(JsonResponse response) {

            return super.onSuggestMsg(response);
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            jsonObj.optString("useri_id");
            String status = jsonObj.optString("status");
            // On status "1" the dialog stays up while the login request runs. Any other status,
            // including a missing one (optString gives ""), hides it and reports failure.
            if ("1".equals(status)) {
                if (loginTask == null) {
                    loginTask = new LoginTask();
                }
                loginTask.doQuery();
            } else {
                hideLoadDialog(mLoadDialog);
                showWarnToast("注册失败");
            }
        }

        @Override
        public void onError(int errCode, String msg) {
            super.onError(errCode, msg);
            LogManager.getInstance().e(
                    SetPasswordRegistActivity.this.TAG,
                    msg + "");
            // The server's message is shown as is after the dialog is hidden.
            hideLoadDialog(mLoadDialog);
            SetPasswordRegistActivity.this.showWarnToast(msg);
        }

    }

    class LoginTask extends BaseRequestCallBack {
        protected HttpGetTask mTask;

        @Override
        public void doQuery() {
            if (mTask != null) {
                mTask.cancel();
            }
            // Login uses the same phone and the current field text, so it matches what was just
            // registered only if the field was not edited in between.
            String account = phone;
            String password = mPasswordEt.getText().toString();
            GlobalSetting setting = GlobalSetting
                    .getInstance();
            String url = APIActions.ApiApp_PassportLogin2(account, password,
                    String.valueOf(2),
                    String.valueOf(1),
                    String.valueOf(setting.getAppVersion()), NetworkUtil.getAPNType(getApplicationContext()),
                    setting.getIMEI(), YibanApplication.getSig(), "",
                    setting.getDevice(),
                    String.valueOf(setting.getSdkVersion()),
                    "");
            mTask = new HttpGetTask(SetPasswordRegistActivity.this.getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse response) {
            // The base result is discarded; after logging the response, this always returns true.
            super.onSuggestMsg(response);
            Log.d(SetPasswordRegistActivity.this.TAG, response + "");
            return true;
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            try {
                // Two tokens are read: "token" goes to storeToken, while "access_token" is kept
                // locally and later passed to RegWriteInfoActivity as the quick-registration
                // token.
                JsonResponse.storeToken(SetPasswordRegistActivity.this.getActivity(), jsonObj.optString("token"));
                String url = jsonObj.optString("universities_import_time_url");
                String token = jsonObj.optString("access_token");
                // Each URL is saved with its own apply(). A missing field is stored as the empty
                // string, because optString returns "" when the key is absent.
                YibanApplication.getInstance().getAppPreferences()
                        .edit().putString("k_school_import_time", url)
                        .apply();
                String voice_app_url = jsonObj.optString("voice_app_url");
                YibanApplication.getInstance().getAppPreferences()
                        .edit().putString("k_good_voice_url", voice_app_url)
                        .apply();
                String web_accesstoken_login_url = jsonObj.optString("web_accesstoken_login_url");
                YibanApplication.getInstance().getAppPreferences()
                        .edit().putString("k_web_login_access", web_accesstoken_login_url)
                        .apply();
                // optBoolean yields false when "doubleCheck" is absent, so the normal login branch
                // is the default.
                boolean isDoubleCheck = jsonObj.optBoolean("doubleCheck");
                jsonObj.optBoolean("updateAction");

                if (isDoubleCheck) {//要二次验证
                    Activity activity = SetPasswordRegistActivity.this.getActivity();
                    Intent intent = new Intent(activity,
                            MessageCheckVersion2Activity.class);
                    // If "user" is absent, optJSONObject returns null and this throws. If "phone"
                    // is absent, getString throws. Either exception is caught below, which hides
                    // the dialog.
                    String account = jsonObj.optJSONObject("user").getString("phone");
                    intent.putExtra("intent_extra_account", account);
                    String password = mPasswordEt.getText().toString();
                    intent.putExtra("intent_extra_pass", password);
                    startActivity(intent);
                } else {//登录正常
                    JSONObject userObj = jsonObj.optJSONObject("user");
                    User user = User.getUserFromJsonObj(userObj);
                    // The parsed user becomes the current user and auto-login is enabled with the
                    // phone saved as the account. The chat database is released before initData
                    // runs, so app data is rebuilt after the switch.
                    User.setCurrentUser(user);
                    YibanApplication.getInstance()
                            .getAppPreferences()
                            .edit()
                            .putBoolean("auto_login", true)
                            .putString("user_phone",
                                    user.getPhone())
                            .putString("login_account",
                                    user.getPhone()).apply();
                    ChatDatabaseManager.release();
                    YibanApplication.getInstance().initData();
                    hideLoadDialog(mLoadDialog);
                    SetPasswordRegistActivity activity = SetPasswordRegistActivity.this;
                    Intent intent = new Intent(SetPasswordRegistActivity.this,
                            RegWriteInfoActivity.class);
                    intent.putExtra("intent_extra_register_phone", phone);
                    intent.putExtra("intent_extra_register_password", mPasswordEt.getText().toString());
                    intent.putExtra("intent_extra_quickreg_token", token);
                    intent.putExtra("intent_extra_quickreg_importurl", url);
                    // Started for a result so that onActivityResult can forward the child's 771 or
                    // 819 code and close this screen.
                    activity.startActivityForResult(intent, INTENT_PASSWORD_TO_REG);
                }
            } catch (Exception e) {
                // Any exception while handling the response ends the flow quietly: the dialog is
                // hidden and no message is shown.
                hideLoadDialog(mLoadDialog);
            }
        }

        public void cancel() {
            if (null != mTask) {
                mTask.cancel();
            }
        }

        @Override
        public void onError(int errCode, String msg) {
            super.onError(errCode, msg);
            LogManager.getInstance().d("dbg", "msg=" + msg);
            hideLoadDialog(mLoadDialog);
            // The listed error codes all show the same generic retry message; every other code
            // shows the server's message.
            if ((errCode == 101
                    || errCode == 140
                    || errCode == 180
                    || errCode == 203
                    || errCode == 105 || errCode == 106)) {
                showWarnToast("登录出问题了！再试试～");
            } else {
                showWarnToast(msg);
            }
        }
    }


    /**
     * The dialog is built once and reused on later submits. Touching outside it does not close it.
     */
    public void showLoadDialog() {
        if (mLoadDialog == null) {
            mLoadDialog = new Dialog(this, R.style.TranslucentNoTitleDialog);
            mLoadDialog.setContentView(R.layout.dialog_loading_progress);
            mLoadDialog.setCanceledOnTouchOutside(false);
        }
        mLoadDialog.show();
    }
}
