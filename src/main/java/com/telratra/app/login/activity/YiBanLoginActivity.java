/*
 * Runs a phone-number and password login screen that restores the last saved account and
 * RSA-encrypted password, checks the input, and hands it to LoginUtil.login. The base class calls
 * beforeInitView, then initView, then setViewStatus. beforeInitView sets the layout, creates the
 * LoginService and registers for EventBus events. initView wires the editors and click targets.
 * setViewStatus starts an asynchronous version check, builds the clickable register and agreement
 * text, resets the button, and loads the stored credentials. On a successful login the password is
 * re-encrypted and saved before navigating home, and EventBus messages from other screens either
 * refill the account or close this screen.
 */
package com.telratra.app.login.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.dialog.ServiceProtocolDialog;
import com.telratra.app.entity.Version;
import com.telratra.app.eventbus.EventBusConstants;
import com.telratra.app.eventbus.EventBusHelper;
import com.telratra.app.eventbus.event.CommonEvent;
import com.telratra.app.eventbus.event.LoginDoneEvent;
import com.telratra.app.helper.CheckUpdateHelper;
import com.telratra.app.helper.EncryptionHelper;
import com.telratra.app.helper.NavigationHelper;
import com.telratra.app.helper.ServiceProtocolHelper;
import com.telratra.app.jni.JNIHelper;
import com.telratra.app.login.bean.LoginBean;
import com.telratra.app.login.bean.VersionCheckBean;
import com.telratra.app.login.interfaces.LoginService;
import com.telratra.app.login.utils.LoginUtil;
import com.telratra.app.utils.EditTextInputWatcher;
import com.telratra.app.utils.EditorAction;
import com.telratra.app.utils.Util;
import com.telratra.app.widget.EditTextWithDelete;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;

import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One onClick handles every view given this listener in initView and dispatches on the view id.
 */
public class YiBanLoginActivity extends CommonActivity implements View.OnClickListener {

    /**
     * Button states understood by updateLoginStatus; any other value is only logged and changes
     * nothing.
     */
    private static final int LOGIN_STATUS_DEFAULT = 1;
    private static final int LOGIN_STATUS_LOGINING = 2;

    private EditTextWithDelete mAccountEditor;
    private EditTextWithDelete mPasswordEditor;
    private TextView mLoginButton;

    /**
     * Holds the account restored from preferences or trimmed from the editor at login time;
     * setViewStatus, initAccountValue, handleLogin's callback and updateLoginUI all read or
     * overwrite it.
     */
    private String mAccountValue;
    /**
     * Stays null when no encrypted password was stored, and becomes "" after updateLoginUI clears
     * it.
     */
    private String mPasswordValue;
    private TextView mForgetPassword;
    private View mCampusCardLogin;

    private LoginService mLoginService;
    private CheckedTextView mAgreementCheck;
    /**
     * Created with the activity, so it posts to the thread that built it, the main thread.
     */
    private Handler mHandler = new Handler();

    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
    }

    @Override
    public void beforeInitView() {
        super.beforeInitView();
        setContentView(R.layout.activity_yiban_login);
        // This preference is reset to an empty string every time the screen is created, before any
        // view exists.
        mAppSP.edit().putString("k_login_show_organization_province_page", "").apply();
        mLoginService = RetrofitUtil.createService(LoginService.class);
        // Paired with EventBusHelper.unregister in onDestroy so the subscribers below stop
        // receiving events once the activity is gone.
        EventBusHelper.register(this);
    }

    @Override
    public void initView() {
        super.initView();
        mAccountEditor = (EditTextWithDelete) findViewById(R.id.et_login_account);
        mPasswordEditor = (EditTextWithDelete) findViewById(R.id.et_login_password);
        mLoginButton = (TextView) findViewById(R.id.tv_login);
        mForgetPassword = (TextView) findViewById(R.id.tv_login_forget);
        mCampusCardLogin = findViewById(R.id.tv_login_campus_card);
        mAgreementCheck = (CheckedTextView) findViewById(R.id.cb_register_agreement);
        // The whole container toggles the checkbox, giving a larger tap area than the
        // CheckedTextView alone.
        findViewById(R.id.fl_register_agreement_container).setOnClickListener(this);
        mAccountEditor.editor().setOnEditorActionListener(new EditorAction(this, this));
        mAccountEditor.editor().setInputType(InputType.TYPE_CLASS_PHONE);
        mPasswordEditor.editor().setImeOptions(EditorInfo.IME_ACTION_GO);
        // Pressing the GO key on the password keyboard runs the same startLogin path as the
        // button.
        mPasswordEditor.editor().setOnEditorActionListener(new PasswordEditorAction(this, this));
        mPasswordEditor.editor().addTextChangedListener(new EditTextInputWatcher(this));

        // Masked text input; the flag combination must include TYPE_CLASS_TEXT for the password
        // variation to take effect.
        mPasswordEditor.editor().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        Util.setEditTextInhibitInputSpace(mPasswordEditor.editor());

        mLoginButton.setOnClickListener(this);
        mForgetPassword.setOnClickListener(this);
        mCampusCardLogin.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to request 292 goes to the home page; any other result leaves
        // this screen showing.
        if (requestCode == 292 && resultCode == RESULT_OK) {
            gotoHomePage();
        }
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();
        startVersionCheck();
        buildRegisterText();
        // Puts the button into its enabled "登录" state before credentials are restored.
        updateLoginStatus(LOGIN_STATUS_DEFAULT);
        // RSA解密
        String encryptPassword = mAppSP.getString("login_password", "");
        // An empty stored value means nothing was saved, so mPasswordValue is left unchanged and
        // initAccountValue later clears the editor.
        if (!TextUtils.isEmpty(encryptPassword)) {
            mPasswordValue = EncryptionHelper.decryptPasswordRSA(encryptPassword, JNIHelper.getPwdRSAPrivateKey().getBytes());
        }
        mAccountValue = mAppSP.getString("login_account", "");
        // The fill is posted, so it runs after setViewStatus returns and the views are set up.
        initAccountValue();
        buildAgreementText();
    }

    private void buildAgreementText() {
        String serviceString = "《" + getString(R.string.service_protocol) + "》";
        String protectString = "《" + getString(R.string.private_protocol) + "》";
        // Produces "已阅读并同意《service title》《private title》", with both titles taken from string
        // resources.
        StringBuilder sb = new StringBuilder("已阅读并同意").append(serviceString).append(protectString);
        SpannableString spannableString = new SpannableString(sb.toString());

        // Each span covers the title and its brackets; the prefix is 6 characters, so with a
        // 4-character service title the span runs from 6 to 12.
        int serviceIndex = sb.toString().indexOf(serviceString);
        int serviceLength = serviceString.length();
        spannableString.setSpan(new AgreementClickableSpan(AGREEMENT_TYPE_SERVICE), serviceIndex, serviceIndex + serviceLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        int protectIndex = sb.toString().indexOf(protectString);
        int protectLength = protectString.length();
        spannableString.setSpan(new AgreementClickableSpan(AGREEMENT_TYPE_PROTECT), protectIndex, protectIndex + protectLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        final TextView agreement = (TextView) findViewById(R.id.tv_register_agreement);
        agreement.setText(spannableString);
        // A transparent highlight removes the pressed background, and LinkMovementMethod is what
        // delivers taps to the ClickableSpans.
        agreement.setHighlightColor(Color.TRANSPARENT);
        agreement.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private static final int AGREEMENT_TYPE_SERVICE = 1;
    private static final int AGREEMENT_TYPE_PROTECT = 2;

    /**
     * Carries one agreement type and opens the matching protocol URL with its title; a type other
     * than the two constants does nothing on click.
     */
    public class AgreementClickableSpan extends ClickableSpan {
        int agreementType;

        public AgreementClickableSpan(int agreementType) {
            this.agreementType = agreementType;
        }

        @Override
        public void onClick(View widget) {
            switch (agreementType) {
                case AGREEMENT_TYPE_SERVICE:
                    ServiceProtocolHelper.go2YibanAgreement(YiBanLoginActivity.this, ServiceProtocolDialog.SERVICE_PROTOCOL_URL, getString(R.string.service_protocol));
                    break;
                case AGREEMENT_TYPE_PROTECT:
                    ServiceProtocolHelper.go2YibanAgreement(YiBanLoginActivity.this, ServiceProtocolDialog.PRIVATE_PROTOCOL_URL, getString(R.string.private_protocol));
                    break;
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.color_4e83db));//设置文字颜色
            ds.setUnderlineText(false);//去掉下划线
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here ends event delivery started in beforeInitView.
        EventBusHelper.unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                startLogin();
                break;
            case R.id.tv_login_forget:
                forgetPassword();
                break;
            case R.id.tv_login_campus_card:
                startActivity(new Intent(mContext, UISLoginActivity.class));
                break;
            case R.id.tv_login_register:
                register();
                break;
            case R.id.fl_register_agreement_container:
                acceptAgreement();
                break;
        }
    }

    /**
     * Runs on the main thread so it can update views. Only register-done or reset-password-done
     * ids, compared ignoring case, with a non-empty account refill the account field and clear the
     * password; other events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommonEvent event) {
        String id = event.getId();
        if (!TextUtils.isEmpty(id)) {
            if (id.equalsIgnoreCase(EventBusConstants.EVENT_ID_REGISTER_DONE) || id.equalsIgnoreCase(EventBusConstants.EVENT_ID_RESET_PASSWORD_DONE)) {
                String account = event.getData().getString(EventBusConstants.EVENT_DATA_ACCOUNT);
                if (!TextUtils.isEmpty(account)) {
                    updateLoginUI(account);
                    LogManager.getInstance().d(TAG, "register account = " + account);
                }
            }
        }
    }

    /**
     * Any LoginDoneEvent closes this screen, whichever screen posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginDoneEvent(LoginDoneEvent event) {
        finish();
    }

    private void initAccountValue() {
        // Both branches write text, so stale editor contents are always replaced; the cursor is
        // moved to the end of the restored account.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // 上次登录成功的账号
                if (!TextUtils.isEmpty(mAccountValue)) {
                    mAccountEditor.editor().setText(mAccountValue);
                    mAccountEditor.editor().setSelection(mAccountValue.length());
                } else {
                    mAccountEditor.editor().setText("");
                }
                if (!TextUtils.isEmpty(mPasswordValue)) {
                    mPasswordEditor.editor().setText(mPasswordValue);
                } else {
                    mPasswordEditor.editor().setText("");
                }
            }
        });
    }

    private void gotoHomePage() {
        NavigationHelper.pageToHomePage();
    }

    private void acceptAgreement() {
        mAgreementCheck.toggle();
    }

    /**
     * Values are read only here, trimmed, so leading or trailing spaces are never sent; the
     * keyboard is hidden first.
     */
    private void startLogin() {
        Util.hideSoftInput(this, this);
        // 尝试登录: 输入合法检验
        // 手机号
        mAccountValue = mAccountEditor.editor().getText().toString().trim();
        // 密码
        mPasswordValue = mPasswordEditor.editor().getText().toString().trim();
        handleLogin();
    }

    /**
     * The button is disabled before validation, and every early return re-enables it. Checks run
     * in order: phone format, empty password, length over PASSWORD_LENGTH_MAX, then agreement, so
     * only the first failure is shown.
     */
    private void handleLogin() {
        // 禁用登录按钮, 防止多次登录
        mLoginButton.setEnabled(false);
        // 对登录进行预检验
        boolean isValid = !TextUtils.isEmpty(mAccountValue) && Pattern.compile(Util.mobile_phone_rule).matcher(mAccountValue).find();
        if (!isValid) {
            showWarnToast("请输入正确的手机号码");
            mLoginButton.setEnabled(true);
            return;
        }
        if (TextUtils.isEmpty(mPasswordValue)) {
            showWarnToast("请输入正确的密码");
            mLoginButton.setEnabled(true);
            return;
        }
        if (!TextUtils.isEmpty(mPasswordValue)) {
            // A 21-character password is rejected here; exactly 20 passes.
            if (mPasswordValue.length() > PASSWORD_LENGTH_MAX) {
                showWarnToast("超过密码最大长度20");
                mLoginButton.setEnabled(true);
                return;
            }
        }
        if (!mAgreementCheck.isChecked()) {
            showWarnToast("请阅读并同意易班相关服务协议");
            mLoginButton.setEnabled(true);
            return;
        }
        // Sets the "正在登录..." label while the request is outstanding; only onFailure restores the
        // default state.
        updateLoginStatus(LOGIN_STATUS_LOGINING);
        // 请求登录
        LoginUtil.login(this, mAccountValue, mPasswordValue, new CallBack<LoginBean>() {
            @Override
            public void onResponse(LoginBean response) {
                // The account and password are saved only on a non-null response, with the
                // password encrypted using the public key so setViewStatus can decrypt it next
                // time. Navigation happens only when LoginUtil.validateLoginProgress returns true.
                if (null != response) {
                    // 保存登录成功的账号和加密后的密码
                    String pwdRSAPublicKey = JNIHelper.getPwdRSAPublicKey();
                    String encryptPwdRSA = EncryptionHelper.encryptPasswordRSA(mPasswordValue, pwdRSAPublicKey.getBytes());
                    mAppSP.edit().putString("login_account", mAccountValue).putString("login_password", encryptPwdRSA).apply();
                    if (LoginUtil.validateLoginProgress()) {
                        gotoHomePage();
                    }
                }
            }

            // 对登录失败的错误进行处理
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // For the listed codes an empty message is replaced by a generic retry text; every
                // other code shows errorMsg as given. Either way the button returns to its default
                // state afterwards.
                switch (errorCode) {
                    case 101:
                    case 105:
                    case 140:
                    case 180:
                    case 203:
                        if (TextUtils.isEmpty(errorMsg)) {
                            showWarnToast("登录出问题了！再试试～");
                        } else {
                            showWarnToast(errorMsg);
                        }
                        break;
                    default:
                        showWarnToast(errorMsg);
                        break;
                }
                updateLoginStatus(LOGIN_STATUS_DEFAULT);
            }
        });
    }

    /**
     * Each state sets both the enabled flag and the label, so callers never need to touch the
     * button directly.
     */
    private void updateLoginStatus(int status) {
        LogManager.getInstance().d(TAG, "login status=" + status);
        switch (status) {
            case LOGIN_STATUS_DEFAULT:
                mLoginButton.setEnabled(true);
                mLoginButton.setText("登录");
                break;
            case LOGIN_STATUS_LOGINING:
                mLoginButton.setText("正在登录...");
                mLoginButton.setEnabled(false);
                break;
        }
    }

    /**
     * The password is cleared even when the account is empty, although onEvent passes only
     * non-empty accounts.
     */
    private void updateLoginUI(String account) {
        if (!TextUtils.isEmpty(account)) {
            mAccountEditor.editor().setText(account);
            mAccountEditor.editor().setSelection(account.length());
            mAccountValue = account;
        }
        mPasswordEditor.editor().setText("");
        mPasswordValue = "";
    }

    private void register() {
        startActivity(new Intent(this, YiBanRegisterActivity.class));
    }


    private void forgetPassword() {
        // 忘记密码, 重置密码
        startActivity(new Intent(this, YiBanForgetPasswordActivity.class));
    }

    private void startVersionCheck() {
        // 请求版本检验
        RetrofitUtil.request(this, mLoginService.checkVersionUpdate(), new CallBack<VersionCheckBean>() {
            @Override
            public void onResponse(VersionCheckBean response) {
                if (null != response) {
                    YibanApplication.setShowUpdateDialog(false);
                    boolean existUpdate = response.getExist_update() == 1;
                    if (existUpdate) {
                        Version version = Version.parseBy(response.getVersion());
                        CheckUpdateHelper.checkUpdate(YiBanLoginActivity.this, version);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                LogManager.getInstance().d(TAG, "check version update error: " + errorMsg);
            }
        });
    }

    private void buildRegisterText() {
        // The content is 11 characters and the prefix is 9, so the span covers characters 9 to 11,
        // the word "注册".
        String content = "还没有账号，请立即" + "注册";
        SpannableString spannableString = new SpannableString(content);
        // 注册
        ClickableSpan registerClick = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                register();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.color_4e83db));//设置文字颜色
                ds.setUnderlineText(false);//去掉下划线
            }
        };
        spannableString.setSpan(registerClick, content.indexOf("注册"), content.length()
                , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        final TextView registerLink = (TextView) findViewById(R.id.tv_login_register);
        registerLink.setText(spannableString);
        registerLink.setHighlightColor(Color.TRANSPARENT);
        registerLink.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private class NoCopyClickableSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {

        }
    }

    /**
     * The GO action starts login and reports the event as handled; every other action falls
     * through to EditorAction's own handling.
     */
    private class PasswordEditorAction extends EditorAction {

        public PasswordEditorAction(Context context, Activity activity) {
            super(context, activity);
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_GO) {
                // 登录
                startLogin();
                handled = true;
            }
            return !handled ? super.onEditorAction(v,actionId, event) : handled;
        }
    }

    /**
     * PASSWORD_LENGTH_MAX is the upper bound enforced in handleLogin.
     */
    public static final int PASSWORD_LENGTH_MIN = 8;
    public static final int PASSWORD_LENGTH_MAX = 20;

    @Override
    protected int statusBarColor() {
        return Color.WHITE;
    }

}
