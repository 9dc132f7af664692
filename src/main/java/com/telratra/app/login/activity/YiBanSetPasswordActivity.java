/*
 * Lets the user choose a password, either to finish registration or to finish a password reset,
 * with the mode read from the set_password_from extra. Next step, or the keyboard's Go action,
 * checks the password for length and a mix of character kinds. It then sends it encrypted to the
 * matching endpoint. After registration it logs in with the plain password through LoginUtil and
 * may go to the home page. After a reset it posts a reset-done CommonEvent carrying the account
 * and opens the login screen. In reset mode, back and the back icon first ask for confirmation in
 * a reused PromptDialog, and the screen closes itself whenever LoginDoneEvent arrives.
 */
package com.telratra.app.login.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.dialog.PromptDialog;
import com.telratra.app.eventbus.EventBusConstants;
import com.telratra.app.eventbus.EventBusHelper;
import com.telratra.app.eventbus.event.CommonEvent;
import com.telratra.app.eventbus.event.LoginDoneEvent;
import com.telratra.app.helper.EncryptionHelper;
import com.telratra.app.helper.NavigationHelper;
import com.telratra.app.helper.UniqueSignHelper;
import com.telratra.app.login.bean.LoginBean;
import com.telratra.app.login.bean.RegisterDoneBean;
import com.telratra.app.login.bean.ResetDoneBean;
import com.telratra.app.login.interfaces.LoginService;
import com.telratra.app.login.utils.LoginUtil;
import com.telratra.app.utils.EditorAction;
import com.telratra.app.utils.SPUtil;
import com.telratra.app.utils.Util;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class YiBanSetPasswordActivity extends CommonActivity implements View.OnClickListener {

    /**
     * Values of the set_password_from extra; any other value, including the default -1, makes a
     * valid password do nothing in nextStep.
     */
    public static final int SET_PASSWORD_FROM_REGISTER = 100;
    public static final int SET_PASSWORD_FROM_FORGET = 101;

    private int mSetPasswordFrom;

    private String mAccount;

    private EditText mEditor;
    private ImageView mPasswordState;

    private PromptDialog mPromptDialog;

    /**
     * Tag values kept on the eye icon to track whether the password is shown.
     */
    private final String PASSWORD_STATE_HIDE = "hide";
    private final String PASSWORD_STATE_UNHIDE = "unhide";

    private LoginService mLoginService;

    private String mVerifyCode;
    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
        // The account and verify-code extras use the same keys that YiBanRegisterActivity puts on
        // its intent.
        mSetPasswordFrom = intent.getIntExtra("set_password_from", -1);
        mAccount = intent.getStringExtra("intent_extra_register_account");
        mVerifyCode = intent.getStringExtra("register_verify_code");
    }

    @Override
    public void beforeInitView() {
        super.beforeInitView();
        setContentView(R.layout.activity_yiban_set_password);
        mAppSP = SPUtil.instance().App();
        mLoginService = RetrofitUtil.createService(LoginService.class);
        EventBusHelper.register(this);
    }

    @Override
    public void initView() {
        super.initView();
        mEditor = findViewById(R.id.et_sp_password);
        mPasswordState = findViewById(R.id.iv_sp_state);
        View next = findViewById(R.id.tv_sp_next_step);

        mEditor.setImeOptions(EditorInfo.IME_ACTION_GO);
        mEditor.setOnEditorActionListener(new PasswordEditorAction(this, this));
        // Starts with the password visible, since HideReturnsTransformationMethod shows the
        // characters.
        mEditor.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

        mPasswordState.setOnClickListener(this);
        next.setOnClickListener(this);

        // The title bar is shown only in reset mode.
        findViewById(R.id.rl_sp_title).setVisibility(mSetPasswordFrom == SET_PASSWORD_FROM_FORGET ? View.VISIBLE : View.GONE);

        ImageView back = findViewById(R.id.iv_sp_back);
        back.setOnClickListener(this);
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so a dialog still showing is not left attached to a destroyed window.
        if (mPromptDialog != null && mPromptDialog.isShowing()) {
            mPromptDialog.dismiss();
        }
        EventBusHelper.unregister(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_sp_back:
                if (mSetPasswordFrom == SET_PASSWORD_FROM_FORGET){
                    resetPasswordBack();
                }else {
                    finish();
                }
                break;
            case R.id.iv_sp_state:
                updatePasswordHideState();
                break;
            case R.id.tv_sp_next_step:
                nextStep();
                break;
            default:
                break;
        }
    }

    /**
     * In reset mode the system back key goes through the same confirmation as the back icon
     * instead of closing the screen.
     */
    @Override
    public void onBackPressed() {
        if (mSetPasswordFrom == SET_PASSWORD_FROM_FORGET){
            resetPasswordBack();
        }else {
            super.onBackPressed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginDoneEvent event) {
        finish();
    }

    /**
     * The password is not trimmed, so spaces at the ends count toward the length and are then
     * rejected by isPasswordValid.
     */
    private void nextStep() {

        Util.hideSoftInput(this,this);

        String password = mEditor.getText().toString();

        // Accepts 8 to 20 characters inclusive: 7 characters fail, while 8 and 20 pass.
        boolean lengthValid = password.length() >= 8 && password.length() <= 20;
        boolean regexValid = isPasswordValid(password);

        boolean valid = lengthValid && regexValid;

        if (valid){
            if (mSetPasswordFrom == SET_PASSWORD_FROM_REGISTER){
                setPassword(password);
            }else if (mSetPasswordFrom == SET_PASSWORD_FROM_FORGET){
                resetPassword(password);
            }
        }else {
            showWarnToast("密码8-20位，至少包含数字、字母（区分大小写）、符号中的2种，且不能有空格");
        }
    }

    /**
     * The server gets the encrypted password, but the login that follows uses the plain one. The
     * login runs only when the register reply is non-null.
     */
    private void setPassword(final String password) {
        Map<String, String> param = new HashMap<>();
        param.put("mobile", mAccount);
        param.put("sign", getUUID());
        param.put("password", EncryptionHelper.encryptPassword(password));
        RetrofitUtil.request(this, mLoginService.registerDone(param), new CallBack<RegisterDoneBean>() {
            @Override
            public void onResponse(RegisterDoneBean data) {
                if (data != null) {
                    login(mAccount, password);
                }
            }

            @Override
            public void onFailure(int code, String errMessage) {
                showWarnToast(errMessage);
            }
        });
    }

    private void login(final String accountName, final String password) {
        showLoading();
        // hideLoading is called on both paths, so the spinner shown above never stays up.
        LoginUtil.login(this, accountName, password, new CallBack<LoginBean>() {
            @Override
            public void onResponse(LoginBean data) {
                hideLoading();
                // The screen closes after any non-null login reply. The home page opens only when
                // validateLoginProgress returns true.
                if (data != null){
                    //验证登录流程
                    if(LoginUtil.validateLoginProgress()){
                        //进首页
                        NavigationHelper.pageToHomePage();
                    }
                    finish();
                }
            }
            @Override
            public void onFailure(int code, String errMessage) {
                hideLoading();
                showWarnToast(errMessage);
            }
        });
    }

    private void resetPassword(final String password){
        Map<String, String> param = new HashMap<>();
        param.put("mobile", mAccount);
        param.put("sign", getUUID());
        param.put("password", EncryptionHelper.encryptPassword(password));
        RetrofitUtil.request(this, mLoginService.resetPasswordDone(param), new CallBack<ResetDoneBean>() {
            @Override
            public void onResponse(ResetDoneBean data) {
                // A reply with status false is ignored silently; the user stays here and can try
                // again.
                if (data != null && data.isStatus()) {
                    resetPasswordDone(true);
                }
            }

            @Override
            public void onFailure(int code, String errMessage) {
                showWarnToast(errMessage);
            }
        });
    }

    /**
     * Posts the account so listeners can react to the finished reset, then opens
     * YiBanLoginActivity. This screen does not finish itself here.
     */
    private void resetPasswordDone(boolean resetDone){
        Bundle bundle = new Bundle();
        bundle.putString(EventBusConstants.EVENT_DATA_ACCOUNT, mAccount);
        EventBusHelper.postEvent(new CommonEvent(EventBusConstants.EVENT_ID_RESET_PASSWORD_DONE, bundle));
        Intent intent = new Intent(this, YiBanLoginActivity.class);
        startActivity(intent);
    }

    private void resetPasswordBack(){
        if (mPromptDialog == null){
            // Built once and kept, so repeated back presses reuse one dialog, and the isShowing
            // check keeps it from being shown twice.
            mPromptDialog = new PromptDialog.Builder(YiBanSetPasswordActivity.this)
                    .message("是否要退出重置密码？")
                    .positiveCallback(new PromptDialog.PositiveCallback(){
                        @Override
                        public void onCallback() {
                            resetPasswordDone(false);
                        }
                    })
                    .build();
        }
        if (!mPromptDialog.isShowing()){
            mPromptDialog.show();
        }
    }

    private String getUUID() {
        return UniqueSignHelper.getUniqueSign();
    }

    /**
     * Rejects a password made only of letters, only of digits, or only of other characters, or one
     * containing whitespace or '|'. The CJK check runs apart from that chain. For example,
     * "abcdefgh" and "12345678" fail, "abc12345" passes, and "abc 1234" fails on the space.
     */
    private boolean isPasswordValid(String password){
        boolean valid = true;
        if (password.matches("[A-Za-z]*")){
            valid = false;
        }else if (password.matches("[0-9]*")){
            valid = false;
        }else if (password.matches("[^A-Za-z0-9]*")){
            valid = false;
        }else if (Pattern.compile("[ |\\s]").matcher(password).find()){
            valid = false;
        }
        if (Pattern.compile("[\u4e00-\u9fa5]").matcher(password).find()){
            valid = false;
        }
        return valid;
    }

    private void updatePasswordHideState(){
        //根据tag判定当前是显示还是隐藏
        String flag = (String) mPasswordState.getTag();
        // Does nothing when the icon has no tag, so toggling depends on a tag being set
        // beforehand.
        if (!TextUtils.isEmpty(flag)){
            if (flag.equalsIgnoreCase(PASSWORD_STATE_UNHIDE)){
                //当前可见 隐藏之
                mEditor.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mPasswordState.setImageResource(R.mipmap.icon_register_password_hide);
                mPasswordState.setTag(PASSWORD_STATE_HIDE);
            }else {
                //当前隐藏 设置可见
                mEditor.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                mPasswordState.setImageResource(R.mipmap.icon_register_password_unhide);
                mPasswordState.setTag(PASSWORD_STATE_UNHIDE);
            }
            //setTransformationMethod会改变游标位置 需手动恢复
            mEditor.setSelection(mEditor.length());
        }
    }

    private class PasswordEditorAction extends EditorAction {

        PasswordEditorAction(Context context, Activity activity) {
            super(context, activity);
        }

        /**
         * Go runs the same path as the Next button. Other actions are passed to the base
         * EditorAction.
         */
        @Override
        public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
            boolean isNext = false;
            if (i == EditorInfo.IME_ACTION_GO){
                nextStep();
                isNext = true;
            }
            if (!isNext){
                isNext = super.onEditorAction(textView, i, keyEvent);
            }
            return isNext;
        }
    }

    @Override
    protected int statusBarColor() {
        return Color.WHITE;
    }
}
