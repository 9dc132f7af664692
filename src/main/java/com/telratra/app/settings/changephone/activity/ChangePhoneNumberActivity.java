/*
 * Screen for moving the signed-in account to a new phone number. It shows the current number
 * masked and lets the user toggle password visibility. After checks on the new number and an 8 to
 * 20 character password, it offers either an SMS code or a list of support lines to call.
 * Submitting sends the new number, password and typed code through ChangePhoneRequest, with this
 * activity as its result listener. On success it stores the new number for login, clears the saved
 * password and logs out one second later.
 */
package com.telratra.app.settings.changephone.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;

import androidx.databinding.DataBindingUtil;

import com.telratra.app.R;
import com.telratra.app.alert.ActionSheetDialog;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.databinding.ActivityChangeNumberNewBinding;
import com.telratra.app.entity.User;
import com.telratra.app.helper.AppConfigHelper;
import com.telratra.app.login.utils.LoginUtil;
import com.telratra.app.settings.changephone.bean.ChangePhoneStatusBean;
import com.telratra.app.settings.changephone.callback.IChangePhoneResultListener;
import com.telratra.app.settings.changephone.request.ChangePhoneRequest;
import com.telratra.app.utils.SPUtil;
import com.telratra.app.utils.Util;
import com.telratra.app.widget.dialog.JXDialog.DialogMenuItem;
import com.telratra.app.widget.dialog.JXDialog.NormalListDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Description: 更换手机号界面
 */
public class ChangePhoneNumberActivity extends CommonActivity implements IChangePhoneResultListener {

    /**
     * Set in onCreate before initViewLogic and initListener run; initListener returns early while
     * it is null, and the timer and callbacks read views from it.
     */
    private ActivityChangeNumberNewBinding mBinding;
    private final Handler mHandler = new Handler();
    private final ArrayList<DialogMenuItem> codeItems = new ArrayList<>();
    private ChangePhoneRequest mRequest;
    /**
     * False while the countdown runs, which makes the SMS button's click handler do nothing until
     * onFinish sets it back to true.
     */
    private boolean countDownFinish = true;

    /**
     * Runs 40 s with a tick each second, and the button shows the whole seconds left, e.g. 39999
     * ms left prints 39秒. It is started only from showSMSVerificationCodeSuccess.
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_change_number_new);
        initViewLogic();
        initListener();
    }

    @Override
    public void initView() {
        super.initView();
        // The activity is passed twice, as result listener and as owner; the wrapper methods below
        // skip their request while this is still null.
        mRequest = new ChangePhoneRequest(this, this);
    }

    private void initViewLogic() {
        User user = User.getCurrentUser();
        String string = user.getPhone();
        String value = "";
        if (!TextUtils.isEmpty(string)) {
            // Keeps the first three and last four digits, e.g. 13812345678 becomes 138****5678; an
            // empty phone leaves the label empty.
            value = string.substring(0, 3) + "****" + string.substring(string.length() - 4);
        }
        mBinding.tvPhoneNumber.setText(value);
    }

    private void initListener() {
        if (mBinding == null) {
            return;
        }
        /*
          密码是否可见
         */
        mBinding.ivVisible.setOnClickListener(view -> {
            // The selected state means the password is shown: clicking a selected icon masks the
            // text again, and clicking an unselected one reveals it.
            mBinding.etPassword.setTransformationMethod(view.isSelected() ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
            view.setSelected(!view.isSelected());
            // Moves the cursor back to the end of the text after the transformation is swapped.
            mBinding.etPassword.setSelection(mBinding.etPassword.getText().length());
        });

        /*
          获取验证码
         */
        mBinding.btnSmsCode.setOnClickListener(view -> {
            // Clicks during a countdown are ignored without any message.
            if (countDownFinish) {
                String phoneNumber = mBinding.etPhoneNumber.getText().toString();
                if (TextUtils.isEmpty(phoneNumber)) {
                    showWarnToast("请输入新手机号");
                } else if (mBinding.etPassword.getText().length() < 8 || mBinding.etPassword.getText().length() > 20) {
                    showWarnToast("密码长度介于8-20个字符");
                } else {
                    if (mBinding.etPhoneNumber.getText().length() == 0) {
                        showWarnToast("新手机号不能为空");
                    } else {
                        Pattern p = Pattern.compile(Util.mobile_phone_rule);
                        Matcher m = p.matcher(mBinding.etPhoneNumber.getText());
                        // find() accepts the input as soon as any part of it matches
                        // Util.mobile_phone_rule.
                        if (!m.find()) {
                            showWarnToast("手机号码输入格式不正确");
                        } else {
                            // The number is only sent if the user then picks the SMS entry in this
                            // dialog.
                            showListDialog(phoneNumber);
                        }
                    }
                }
            }
        });

        /*
          提交更换手机账号申请
         */
        mBinding.btnSubmit.setOnClickListener(view -> {
            if (TextUtils.isEmpty(mBinding.etPhoneNumber.getText())) {
                showWarnToast("请输入手机号");
            } else {
                Pattern p = Pattern.compile(Util.mobile_phone_rule);
                Matcher m = p.matcher(mBinding.etPhoneNumber.getText());
                if (!m.find()) {
                    showWarnToast("手机号码输入格式不正确");
                } else {
                    String phone = User.getCurrentUser().getPhone();
                    String input = mBinding.etPhoneNumber.getText().toString();
                    // Compared with the phone stored on the current user; an identical number is
                    // rejected before any request is made.
                    if (input.equals(phone)) {
                        showWarnToast("新手机号与当前手机号一致");
                    } else if (TextUtils.isEmpty(mBinding.etPassword.getText())) {
                        showWarnToast("密码不能为空");
                    } else if (mBinding.etPassword.getText().length() < 8 || mBinding.etPassword.getText().length() > 20) {
                        showWarnToast("密码长度错误");
                    } else {
                        // The code from etVcEditor is passed as read; only the number and password
                        // are validated above.
                        changePhonePassword(mBinding.etPhoneNumber.getText().toString(), mBinding.etPassword.getText().toString(), mBinding.etVcEditor.getCode());
                    }
                }
            }
        });
    }

    public void showListDialog(final String newPhoneNumber) {
        // Cleared first because the list field outlives each dialog; without this, every opening
        // would append two more entries.
        codeItems.clear();
        codeItems.add(new DialogMenuItem("短信验证", 0));
        codeItems.add(new DialogMenuItem("呼叫客服", 0));
        final NormalListDialog dialog = new NormalListDialog(mContext, codeItems);
        dialog.title("请选择")
                .titleTextSize_SP(18f)
                .titleBgColor(Color.parseColor("#00a5ed"))
                .itemPressColor(Color.parseColor("#85D3EF"))
                .itemTextColor(Color.parseColor("#303030"))
                .itemTextSize(14f)
                .cornerRadius(10f)
                .widthScale(0.8f)
                .show(R.style.myDialogAnim);
        dialog.setOnOperItemClickL((adapterView, view, position, id) -> {
            // Position 0 requests an SMS code for the new number, and position 1 opens the support
            // number list; the dialog closes after either choice.
            switch (position) {
                case 0:
                    getSMSVerificationCode(newPhoneNumber);
                    break;
                case 1:
                    showServiceDialog();
                    break;
            }
            dialog.dismiss();
        });
    }

    private void showServiceDialog() {
        ActionSheetDialog dialog = new ActionSheetDialog(this).builder();
        dialog.setTitle("呼叫客服");
        List<String> list = AppConfigHelper.getSupportPhoneList();
        // One sheet entry per support number; tapping it opens the dialer with that number filled
        // in through a tel: URI, without placing the call.
        for (String phone : list) {
            dialog.addSheetItem(phone, ActionSheetDialog.SheetItemColor.Blue,
                    which -> {
                        startActivity(new Intent(Intent.ACTION_DIAL,
                                Uri.parse(String.format(Locale.CHINESE, "tel:%s", phone))));
                    });
        }
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from writing to the button after the screen is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (mHandler != null) {
            // A null token removes every pending message, including the delayed logout posted by
            // showChangePasswordSuccess.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /*
      获取短信验证码
    */
    private void getSMSVerificationCode(String phoneNumber) {
        if (mRequest == null) {
            return;
        }
        // Passes the new number with the fixed type value "1"; the outcome returns through the
        // showSMSVerificationCode callbacks.
        mRequest.getSMSVerificationCode(phoneNumber, "1");
    }

    private void changePhonePassword(String input, String password, String vcCode) {
        if (mRequest == null) {
            return;
        }
        // Uses the same request object with type value "2"; the result arrives in
        // showChangePasswordSuccess or showChangePasswordFailure.
        mRequest.changePhonePassword(input, password, vcCode, "2");
    }

    @Override
    public void showSMSVerificationCodeSuccess(ChangePhoneStatusBean bean) {
        // The countdown starts only when the returned status is true; a false status leaves the
        // button usable and shows nothing.
        if (bean.getStatus()) {
            showToast("短信验证码已发送");
            timer.start();
        }
    }

    @Override
    public void showSMSVerificationCodeFailure(int code, String message) {
        // The server message and numeric code are shown together in one warning toast.
        showWarnToast(message + " 错误码：" + code);
    }

    @Override
    public void showChangePasswordSuccess(ChangePhoneStatusBean bean) {
        if (bean.getStatus()) {
            showToast("手机号更换成功");
            // Saves the new number as the login account and blanks the stored password, so the
            // next login starts from the new number with no saved password.
            SPUtil.instance().App().edit().putString("login_account", mBinding.etPhoneNumber.getText().toString())
                    .putString("login_password", "").apply();
            // Logout runs 1000 ms later through mHandler; onDestroy removes it if the screen
            // closes first.
            mHandler.postDelayed(LoginUtil::logout, 1000L);
        }
    }

    @Override
    public void showChangePasswordFailure(int code, String message) {
        // Shown the same way as an SMS failure: message followed by the error code.
        showWarnToast(message + " 错误码：" + code);
    }
}
