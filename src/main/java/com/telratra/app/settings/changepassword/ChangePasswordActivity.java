/*
 * Lets the logged-in user change the password: the three fields are checked locally, then the old
 * and new passwords are sent with the current user's phone through ChangePasswordRequest. The
 * activity is its own result listener, Handler callback and editor-action listener, so both the
 * submit button and the confirm field's keyboard action go through doSubmitBefore. On a success
 * status the stored login password is blanked, and a message posted to mHandler logs the user out
 * one second later; onDestroy removes that message if it has not run.
 */
package com.telratra.app.settings.changepassword;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.telratra.app.R;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.databinding.ActivityNewChangePasswordBinding;
import com.telratra.app.entity.User;
import com.telratra.app.login.utils.LoginUtil;
import com.telratra.app.settings.changepassword.bean.ChangePasswordStatusBean;
import com.telratra.app.settings.changepassword.callback.IChangePasswordResultListener;
import com.telratra.app.settings.changepassword.request.ChangePasswordRequest;

import java.util.regex.Pattern;

/**
 * 修改密码
 */
public class ChangePasswordActivity extends CommonActivity implements IChangePasswordResultListener {

    private ChangePasswordRequest mRequest;
    /**
     * Messages go to this activity's handleMessage, on the looper of the thread that builds the
     * activity.
     */
    private final Handler mHandler = new Handler(this);
    /**
     * Message id for the delayed logout, not a duration; the wait is the 1000 ms passed when the
     * message is sent.
     */
    private static final int DELAY = 1;
    private ActivityNewChangePasswordBinding mBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_new_change_password);
        initRequest();
        initListener();
    }

    /**
     * 初始化请求
     */
    private void initRequest() {
        mRequest = new ChangePasswordRequest(this, this);
    }

    private void initListener() {
        if (mBinding == null) {
            return;
        }
        mBinding.btnSubmit.setOnClickListener(this::doSubmitBefore);
        mBinding.etNewPassAgain.setOnEditorActionListener(this);
        // 输入密码icon切换
        mBinding.ibOldTip.setOnClickListener(this::oldPasswordIconChanged);
        mBinding.ibNewTip.setOnClickListener(this::newPasswordIconChanged);
        mBinding.ibNewTipAgain.setOnClickListener(this::newAgainPasswordIconChanged);
    }

    private void oldPasswordIconChanged(View v) {
        commonIconChanged(v, mBinding.etOldPass);
    }

    /**
     * A selected icon means the text is shown, so a click on a selected icon masks the text again,
     * and the selected state flips. The cursor is moved to the end because swapping the
     * transformation method resets it.
     */
    private void commonIconChanged(View v, EditText editText) {
        try {
            editText.setTransformationMethod(v.isSelected() ? PasswordTransformationMethod.getInstance() :
                    HideReturnsTransformationMethod.getInstance());
            v.setSelected(!v.isSelected());
            editText.setSelection(editText.getText().length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void newPasswordIconChanged(View v) {
        commonIconChanged(v, mBinding.etNewPass);
    }

    private void newAgainPasswordIconChanged(View v) {
        commonIconChanged(v, mBinding.etNewPassAgain);
    }

    @Override
    public void showChangePasswordSuccess(ChangePasswordStatusBean data) {
        // A response whose status is false changes nothing on screen.
        if (data.getStatus()) {
            showToast("密码更换成功!");
            //清除密码并存储
            mAppSP.edit().putString("login_password", "").apply();
            Message message = new Message();
            message.what = DELAY;
            if (mHandler != null) {
                mHandler.sendMessageDelayed(message, 1000);
            }
        }
    }

    @Override
    public void showChangePasswordFailure(int code, String msg) {
        showWarnToast(msg);
    }

    @Override
    public void doSubmitBefore(View v) {
        if (mBinding == null) {
            return;
        }
        String oldPass = mBinding.etOldPass.getText().toString();
        if (TextUtils.isEmpty(oldPass)) {
            showWarnToast("请输入原密码");
            return;
        }
        String newPass = mBinding.etNewPass.getText().toString();
        if (TextUtils.isEmpty(newPass)) {
            showWarnToast("请输入新密码");
            return;
        }
        String newPassAgain = mBinding.etNewPassAgain.getText().toString();
        if (TextUtils.isEmpty(newPassAgain)) {
            showWarnToast("请确认新密码");
            return;
        }
        // Length and composition are checked on both fields before equality, so the mismatch
        // message appears only for two entries that are otherwise valid.
        if (newPass.length() < 8 || newPass.length() > 20 || newPassAgain.length() < 8 || newPassAgain.length() > 20
                || !isCharAndNum(newPass) || !isCharAndNum(newPassAgain)) {
            showWarnToast("密码8-20位，至少包含数字、字母（区分大小写）、符号中的2种，且不能有空格");
            return;
        }
        if (!newPass.equals(newPassAgain)) {
            showWarnToast("两次密码不一致");
            return;
        }
        doSubmit(oldPass, newPass);
    }

    @Override
    public void doSubmit(String oldPass, String newPass) {
        if (mRequest == null) {
            return;
        }
        // The phone number comes from the current user, not from any field on this screen.
        mRequest.changePassword(User.getCurrentUser().getPhone(), oldPass, newPass);
    }

    /**
     * 是否为字符及数字组合的正则表达式
     *
     * @param str 输入的字符串
     * @return 验证结果
     */
    private boolean isCharAndNum(String str) {
        // Rejects a string made only of letters, only of digits or only of other characters, and
        // any string that contains whitespace, a '|' or a character in the U+4E00 to U+9FA5 range.
        // For example, abcdefgh matches the letter pattern and fails, abc 1234 fails on its space,
        // and abc12345 passes.
        String number = "[0-9]*";
        String letter = "[A-Za-z]*";
        String mark = "[^A-Za-z0-9]*";
        String negative = "[ |\\s]";
        String chinese = "[\u4e00-\u9fa5]";
        return !str.matches(letter) && !str.matches(number) && !str.matches(mark) && !Pattern.compile(negative).matcher(str).find() && !Pattern.compile(chinese).matcher(str).find();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case DELAY:
                LoginUtil.logout();
                break;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Dropping pending messages keeps the delayed logout from running after the screen is
            // gone.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (mBinding != null) {
            // Any editor action on the confirm field runs the same validation as the button,
            // whatever its actionId; returning false leaves the default action handling in place.
            doSubmitBefore(mBinding.btnSubmit);
        }
        return false;
    }
}
