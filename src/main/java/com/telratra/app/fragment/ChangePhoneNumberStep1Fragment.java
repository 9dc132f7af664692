/*
 * Builds the change-phone form in code (new number, login password, SMS code, submit button) and
 * drives it. Validation runs in the click listeners, ChangePhoneRequest sends the requests, and
 * the results come back through the IChangePhoneResultListener callbacks. Asking for a code starts
 * a 40-second timer that blocks new code requests. A successful change saves the new number as the
 * login account, clears the saved password and logs out one second later. setViewStatus reads the
 * views that onCreateView creates, and onDestroy stops both the timer and any pending logout.
 */
package com.telratra.app.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.telratra.app.R;
import com.telratra.app.entity.User;
import com.telratra.app.login.utils.LoginUtil;
import com.telratra.app.settings.changephone.bean.ChangePhoneStatusBean;
import com.telratra.app.settings.changephone.callback.IChangePhoneResultListener;
import com.telratra.app.settings.changephone.request.ChangePhoneRequest;
import com.telratra.app.utils.SPUtil;
import com.telratra.app.utils.Util;
import com.telratra.app.widget.ChangePhoneView;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 更换手机号 (ChangePhoneNumberActivity 的页面): 输入新手机号和登录密码, 获取短信验证码后提交.
 * The requests go through ChangePhoneRequest (step "1" sends the code, step "2" changes the
 * number); after a change the new number becomes the login account and the user is logged out.
 */
public class ChangePhoneNumberStep1Fragment extends BaseFragment implements IChangePhoneResultListener {

    private ChangePhoneView phoneView;
    private ChangePhoneView passwordView;
    private ChangePhoneView codeView;
    private Button commitButton;
    private ChangePhoneRequest mRequest;
    private final Handler mHandler = new Handler();
    /**
     * False while the 40 s countdown runs, so no new code can be requested.
     */
    private boolean countDownFinish = true;

    /**
     * Counts down 40 000 ms in 1 000 ms ticks on the code link of the phone row. The tick text
     * uses whole seconds: 39 800 ms left gives 39800 / 1000 = 39, shown as "39s后重新获取".
     */
    private final CountDownTimer timer = new CountDownTimer(40 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // The block begins with the first tick, which CountDownTimer sends right after
            // start(), and lasts until onFinish.
            countDownFinish = false;
            phoneView.codeStateText.setText(String.format(Locale.CHINA, "%ds后重新获取", millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            countDownFinish = true;
            phoneView.codeStateText.setText("重新获取");
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is built entirely in code: three ChangePhoneView rows in a vertical
        // LinearLayout, with the submit button last, kept in mContentView as well as returned.
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        phoneView = new ChangePhoneView(inflater.getContext());
        passwordView = new ChangePhoneView(inflater.getContext());
        codeView = new ChangePhoneView(inflater.getContext());
        commitButton = new Button(inflater.getContext());
        layout.addView(phoneView);
        layout.addView(passwordView);
        layout.addView(codeView);
        layout.addView(commitButton);
        mContentView = layout;
        return mContentView;
    }

    @Override
    public void initView() {
        super.initView();
        // mRequest stays null until this runs, and both click listeners set in setViewStatus call
        // it.
        mRequest = new ChangePhoneRequest(this, this);
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();
        phoneView.tipImageView.setImageResource(R.drawable.phone);
        phoneView.editText.setHint("请输入新手机号");
        phoneView.editText.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneView.codeStateText.setVisibility(View.VISIBLE);
        phoneView.codeStateText.setText(getString(R.string.get_valida_code));
        // The code request does nothing while the countdown runs, and an invalid number or
        // password never reaches ChangePhoneRequest.
        phoneView.codeStateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // && stops at the first failing check, so only one warning toast shows; for
                // example, an empty number reports only the missing number, not the password.
                if (countDownFinish && checkPhone() && checkPassword()) {
                    mRequest.getSMSVerificationCode(phone(), "1");
                }
            }
        });
        passwordView.tipImageView.setImageResource(R.drawable.password);
        passwordView.editText.setHint("请输入登录密码");
        // TYPE_TEXT_VARIATION_PASSWORD has to be combined with TYPE_CLASS_TEXT to hide the typed
        // characters.
        passwordView.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        codeView.tipImageView.setImageResource(R.drawable.locked);
        codeView.editText.setHint("请输入验证码");
        commitButton.setText("提交");
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit repeats the number and password checks because it can be pressed without
                // a code having been requested.
                if (!checkPhone() || !checkPassword()) {
                    return;
                }
                // Compares the raw input with the stored number, so User.getCurrentUser() must
                // return a user here. The code is only checked for being non-empty; its value is
                // left to the server.
                if (phone().equals(User.getCurrentUser().getPhone())) {
                    showWarnToast("新手机号与当前手机号一致");
                } else if (TextUtils.isEmpty(codeView.editText.getText())) {
                    showWarnToast("验证码不能为空");
                } else {
                    mRequest.changePhonePassword(phone(), passwordView.editText.getText().toString(),
                            codeView.editText.getText().toString(), "2");
                }
            }
        });
    }

    private String phone() {
        return phoneView.editText.getText().toString();
    }

    private boolean checkPhone() {
        if (TextUtils.isEmpty(phone())) {
            showWarnToast("新手机号不能为空");
            return false;
        }
        // find() accepts the text when any part of it matches Util.mobile_phone_rule, so the
        // rule's own anchors decide whether extra characters pass.
        if (!Pattern.compile(Util.mobile_phone_rule).matcher(phone()).find()) {
            showWarnToast("手机号码输入格式不正确");
            return false;
        }
        return true;
    }

    private boolean checkPassword() {
        // Counts the characters as typed, spaces included: 8 or 20 passes, 7 or 21 fails.
        int length = passwordView.editText.getText().length();
        if (length < 8 || length > 20) {
            showWarnToast("密码长度介于8-20个字符");
            return false;
        }
        return true;
    }

    @Override
    public void showSMSVerificationCodeSuccess(ChangePhoneStatusBean statusBean) {
        // With a missing bean or a false status, nothing is shown and no countdown starts.
        if (statusBean != null && statusBean.getStatus()) {
            showToast("短信验证码已发送");
            // The timer starts only after a confirmed send, so a failed request leaves the link
            // usable at once.
            timer.start();
        }
    }

    @Override
    public void showSMSVerificationCodeFailure(int code, String msg) {
        showWarnToast(msg);
    }

    @Override
    public void showChangePasswordFailure(int code, String msg) {
        showWarnToast(msg);
    }

    @Override
    public void showChangePasswordSuccess(ChangePhoneStatusBean statusBean) {
        if (statusBean != null && statusBean.getStatus()) {
            showToast("手机号更换成功");
            // The new number replaces the remembered login account and the remembered password is
            // blanked, so the next login starts from the new number. apply() writes
            // asynchronously.
            SPUtil.instance().App().edit().putString("login_account", phone())
                    .putString("login_password", "").apply();
            // Logout runs one second later on this Handler's looper, after the success toast has
            // appeared.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LoginUtil.logout();
                }
            }, 1000L);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks that would write to phoneView after the fragment is gone.
        // Removing all callbacks also drops a logout still waiting out its one-second delay.
        timer.cancel();
        mHandler.removeCallbacksAndMessages(null);
    }
}
