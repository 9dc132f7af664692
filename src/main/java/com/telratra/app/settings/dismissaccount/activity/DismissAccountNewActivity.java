/*
 * Runs the account-deletion screen through three server steps. Tapping the SMS button, when no
 * countdown is running, opens a captcha dialog and requests the image with step "1". Confirming
 * the dialog sends the encrypted password and the captcha with step "2", and a true status starts
 * a 40-second countdown on the button. The delete button, after a confirmation dialog, sends the
 * encrypted password and the SMS code with step "3". The dialog builder field is shared by dialog
 * creation, captcha refresh and image display, and it is cleared when the dialog is dismissed.
 */
package com.telratra.app.settings.dismissaccount.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;

import androidx.databinding.DataBindingUtil;

import com.telratra.app.R;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.databinding.ActivityDismissAccountNewBinding;
import com.telratra.app.dialog.DismissAccountDialog;
import com.telratra.app.dialog.ServiceProtocolDialog;
import com.telratra.app.helper.EncryptionHelper;
import com.telratra.app.helper.ServiceProtocolHelper;
import com.telratra.app.login.utils.LoginUtil;
import com.telratra.app.settings.dismissaccount.bean.Base64ImageBean;
import com.telratra.app.settings.dismissaccount.bean.DismissAccountStatusBean;
import com.telratra.app.settings.dismissaccount.callback.IDismissAccountResultListener;
import com.telratra.app.settings.dismissaccount.request.DismissAccountRequest;
import com.telratra.app.utils.SPUtil;
import com.telratra.app.widget.popshare.Reg_validate_Dialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 类作用描述 注销账号页
 */

public class DismissAccountNewActivity extends CommonActivity implements IDismissAccountResultListener {

    private ActivityDismissAccountNewBinding mBinding;

    private DismissAccountRequest mRequest;

    private Reg_validate_Dialog.Builder builder;

    /**
     * This flag gates the SMS button. It starts true so the first tap works, every tick sets it
     * false, and the finish sets it back to true.
     */
    private boolean countDownFinish = true;

    @Override
    public void initView() {
        super.initView();
        // The request helpers below skip their work while this is still null.
        mRequest = new DismissAccountRequest(this, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_dismiss_account_new);
        initListener();
    }

    private void initListener() {
        if (mBinding == null) {
            return;
        }
        // A selected state means the password is shown in plain text. Tapping while selected masks
        // it again, and the state is then flipped.
        mBinding.ivVisible.setOnClickListener(view -> {
            mBinding.etPassword.setTransformationMethod(view.isSelected() ?
                    PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance()); //设置密码可视
            view.setSelected(!view.isSelected());
        });
        mBinding.btnSmsCode.setOnClickListener(view -> {
            // The dialog is shown before the image is requested, so that builder already exists
            // when showBase64ImageSuccess sets the picture.
            if (countDownFinish) {
                showValidateImageDialog();
                requestGraphicVerificationCode();
            }
        });
        // Deletion runs only from the confirmation dialog's result, which first checks the
        // password and the code.
        mBinding.btnDismiss.setOnClickListener(view -> DismissAccountDialog.show(getSupportFragmentManager(), result -> validateMobileCode()));
        mBinding.tvTip.setOnClickListener(view -> ServiceProtocolHelper.go2YibanAgreement(this,
                ServiceProtocolDialog.IMPORTANCE_TIP_URL, getString(R.string.important_tip)));
    }

    /**
     * 发送图形验证码
     */
    private List<NameValuePair> getStepOne(String step) {
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("step", step));
        return nameValuePairs;
    }

    /**
     * 发送密码和图形验证码
     */
    private List<NameValuePair> getSteptwo(String step, String paasward, String imageCode) {
        List<NameValuePair> nameValuePairs = getStepOne(step);
        nameValuePairs.add(new BasicNameValuePair("captcha", imageCode));
        nameValuePairs.add(new BasicNameValuePair("passwd", paasward));
        return nameValuePairs;
    }

    private void requestGraphicVerificationCode() {
        if (mRequest == null) {
            return;
        }
        mRequest.requestGraphicVerificationCode("1");
    }

    private void requestGraphicVerificationCodeAndPassword(String password, String imageCode) {
        if (mRequest == null) {
            return;
        }
        mRequest.requestGraphicVerificationCodeAndPassword(password, imageCode, "2");
    }

    private void requestDismissAccount(String password, String mobileCode) {
        if (mRequest == null) {
            return;
        }
        mRequest.requestDismissAccount(password, mobileCode, "3");
    }

    /**
     * 去掉所有空格
     */
    private void validateImageCode() {
        // Spaces are stripped before the emptiness check, so a password made only of spaces counts
        // as empty. For example, " a b " becomes "ab".
        String password = mBinding.etPassword.getText().toString().replaceAll(" ", "");
        if (TextUtils.isEmpty(password)) {
            showWarnToast("密码不能为空");
            return;
        }

        // This reads the text typed into the captcha dialog that showValidateImageDialog built.
        String text = builder.getContent();
        if (TextUtils.isEmpty(text)) {
            showWarnToast("图形验证码不能为空");
            return;
        }
        requestGraphicVerificationCodeAndPassword(EncryptionHelper.encryptPassword(password), text);
    }

    private void validateMobileCode() {
        String password = mBinding.etPassword.getText().toString().replaceAll(" ", "");
        if (TextUtils.isEmpty(password)) {
            showWarnToast("密码不能为空");
            return;
        }

        // The SMS code is read from the verification-code editor and is sent without encryption.
        String code = mBinding.etVcEditor.getCode();
        if (TextUtils.isEmpty(code)) {
            showWarnToast("手机验证码不能为空");
            return;
        }

        requestDismissAccount(EncryptionHelper.encryptPassword(password), code);
    }

    /**
     * 图形验证码
     */
    public void showValidateImageDialog() {
        builder = new Reg_validate_Dialog.Builder(this);
        // The dialog closes before validation. If a field is empty, only a toast appears, and the
        // user must tap the SMS button again to get a new dialog.
        builder.setPositiveButton("确定", (dialog, which) -> {
            dialog.dismiss();
            validateImageCode();
        });
        // A refresh asks for a fresh image with step "1", and the result reaches this same builder
        // through showBase64ImageSuccess.
        builder.setRefreshAction(v -> requestGraphicVerificationCode());
        Reg_validate_Dialog dialog = builder.create();
        dialog.setCancelable(false);
        // Clearing builder on dismiss makes showBase64ImageSuccess drop any image that arrives
        // after the dialog has closed.
        dialog.setOnDismissListener(dialog1 -> builder = null);
        dialog.show();
    }

    /**
     * The timer runs for 40 s and ticks each second. Integer division floors the label, so 39500
     * ms remaining shows "39秒".
     */
    CountDownTimer timer = new CountDownTimer(40 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            countDownFinish = false;
            mBinding.btnSmsCode.setText(String.format(Locale.CHINA, "%d秒", millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            mBinding.btnSmsCode.setText(getString(R.string.get_valida_code));
            countDownFinish = true;
        }
    };

    @Override
    public void onPageDestroy() {
        super.onPageDestroy();
        // Cancelling on destroy stops later ticks from writing to the button after the page is
        // gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

    }
    @Override
    public void showBase64ImageSuccess(Base64ImageBean imageBean) {
        String base64 = imageBean.getBase64String();
        // The image is applied only while the dialog is open and the string is non-empty.
        if (builder != null && !TextUtils.isEmpty(base64)) {
            builder.setImage(base64);
        }
    }

    @Override
    public void showBase64ImageFailure(int code, String msg) {
        showWarnToast(msg);
    }

    @Override
    public void showBase64ImageAndPasswordSuccess(DismissAccountStatusBean accountStatus) {
        // A false status leaves the button and the countdown unchanged, and no message is shown.
        if (accountStatus.getStatus()) {
            timer.start();
        }
    }

    @Override
    public void showBase64ImageAndPasswordFailure(int code, String msg) {
        showWarnToast(msg);
    }

    @Override
    public void showDismissAccountSuccess(DismissAccountStatusBean accountStatus) {
        if (accountStatus.getStatus()) {
            // On a true status, the saved login password is overwritten with an empty string
            // before logout. A false status does nothing.
            SPUtil.instance().App().edit().putString("login_password", "").apply();
            LoginUtil.logout(null);
        }
    }

    @Override
    public void showDismissAccountFailure(int code, String msg) {
        showWarnToast(msg);
    }
}
