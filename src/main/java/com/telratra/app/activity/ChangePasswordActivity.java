/*
 * Lets the signed-in user change their password. Three masked fields hold the old, new and
 * confirmed passwords, and commitButtonClickEvent checks them in order before
 * PostChangePasswordTask sends the old and new passwords with the current user's phone. On success
 * a toast is shown and a DELAY message reaches handleMessage one second later, which logs out and
 * leaves the screen. Each field has its own show/hide flag; it starts true, which means the text
 * is masked.
 */
package com.telratra.app.activity;

import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;

import com.telratra.app.R;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.common.APIActions;
import com.telratra.app.entity.User;
import com.telratra.app.utils.EditTextInputWatcher;
import com.telratra.app.utils.Util;
import com.telratra.app.widget.ChangePasswordView;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.regex.Pattern;

import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener, Handler.Callback
{
    /**
     * What value of the message that handleMessage treats as the signal to log out after a
     * successful change.
     */
    private static final int DELAY = 1;

    private CustomTitleBar mTitleBar;

    private ChangePasswordView usedPassword;
    private ChangePasswordView nowPassword;
    private ChangePasswordView confirmPassword;

    private Button confirmButton;

    private PostChangePasswordTask changePasswordTask;

    private Handler mHandler = new Handler(this);
    /**
     * True means the field is masked. Each show button flips its own flag and passes it to
     * changeTextInputType.
     */
    private boolean usedButtonSelected = true;
    private boolean nowButtonSelected = true;
    private boolean confirmPwdButtonSelected = true;

    @Override
    public void initView()
    {
        super.initView();

        setContentView(R.layout.activity_change_password);
        mTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
        usedPassword = (ChangePasswordView) findViewById(R.id.change_password_first_line);
        nowPassword = (ChangePasswordView) findViewById(R.id.change_password_second_line);
        confirmPassword = (ChangePasswordView) findViewById(R.id.change_password_third_line);
        confirmButton = (Button) findViewById(R.id.commit_button);
    }

    @Override
    public void setViewStatus()
    {
        super.setViewStatus();

        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE);
        mTitleBar.setBackBtnIcon();
        mTitleBar.setCenterTitle("密码设置");
        mTitleBar.setActivity(this);

        usedPassword.tipTextView.setText("原密码:");
        usedPassword.passwordEditText.setHint("请输入原密码");
        usedPassword.passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        usedPassword.showPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                usedButtonSelected = !usedButtonSelected;
                changeTextInputType(usedButtonSelected, usedPassword);
            }
        });
        nowPassword.tipTextView.setText("新密码:");
        nowPassword.passwordEditText.setHint("请输入新密码");
        nowPassword.passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        nowPassword.showPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nowButtonSelected = ! nowButtonSelected;
                changeTextInputType(nowButtonSelected, nowPassword);
            }
        });
        confirmPassword.tipTextView.setText("确认新密码:");
        confirmPassword.passwordEditText.setHint("请确认新密码");
        confirmPassword.passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        confirmPassword.showPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmPwdButtonSelected = !confirmPwdButtonSelected;
                changeTextInputType(confirmPwdButtonSelected, confirmPassword);
            }
        });

        usedPassword.passwordEditText.addTextChangedListener(new EditTextInputWatcher(this));
        nowPassword.passwordEditText.addTextChangedListener(new EditTextInputWatcher(this));
        confirmPassword.passwordEditText.addTextChangedListener(new EditTextInputWatcher(this));

        Util.setEditTextInhibitInputSpace(usedPassword.passwordEditText);
        Util.setEditTextInhibitInputSpace(nowPassword.passwordEditText);
        Util.setEditTextInhibitInputSpace(confirmPassword.passwordEditText);

        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.commit_button:
                commitButtonClickEvent();
                break;
        }
    }

    //点击“显示”切换密码框显示格式
    private void changeTextInputType(boolean state, ChangePasswordView password) {
        // False shows plain text and the invisible icon; true masks the text and shows the visible
        // icon. The icon therefore marks the action the next tap will take.
        if (! state) {
            password.passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            password.showPasswordButton.setBackground(getResources().getDrawable(R.drawable.password_invisiable));
        } else {
            password.passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            password.showPasswordButton.setBackground(getResources().getDrawable(R.drawable.password_visiable));
        }
    }

    /**
     * 确认按钮点击事件
     */
    private void commitButtonClickEvent()
    {
        // Checks run in order and stop at the first failure with a toast: the three empty-field
        // checks, then length and character rules, then whether the two new passwords match.
        if (usedPassword.passwordEditText.getText() == null || usedPassword.passwordEditText.getText().length() == 0)
        {
            showWarnToast("请输入原密码");
            return;
        }
        if (nowPassword.passwordEditText.getText() == null || nowPassword.passwordEditText.getText().length() == 0)
        {
            showWarnToast("请输入新密码");
            return;
        }
        if (confirmPassword.passwordEditText.getText() == null || confirmPassword.passwordEditText.getText().length() == 0)
        {
            showWarnToast("请确认新密码");
            return;
        }
        // All three fields must be 6 to 16 characters long inclusive and pass isCharAndNum. For
        // example "abc123" passes, "abcdef" fails as letters only, and a 17-character entry fails
        // on length.
        if (usedPassword.passwordEditText.getText().length() < 6 || usedPassword.passwordEditText.getText().length() > 16
                || nowPassword.passwordEditText.getText().length() < 6 || nowPassword.passwordEditText.getText().length() > 16
                || confirmPassword.passwordEditText.getText().length() < 6 || confirmPassword.passwordEditText.getText().length() > 16
                || !isCharAndNum(usedPassword.passwordEditText.getText().toString())
                || !isCharAndNum(nowPassword.passwordEditText.getText().toString())
                || !isCharAndNum(confirmPassword.passwordEditText.getText().toString())
                )
        {
            showWarnToast("密码6-16位，至少包含数字、字母（区分大小写）、符号中的2种，且不能有空格");
            return;
        }
        // Matching is only checked after all three fields pass the format rules, so a format error
        // is reported first.
        if (!nowPassword.passwordEditText.getText().toString().equals(confirmPassword.passwordEditText.getText().toString()))
        {
            showWarnToast("两次密码不一致");
            return;
        }
        startPostChangePasswordTask();
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        // Logs out first and then closes the screen; any exception from onBackPressed is printed
        // and swallowed.
        if (msg.what == DELAY)
        {
            YibanApplication.getInstance().logout();
            try {
                onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private boolean isCharAndNum(String str) {
        // Rejects strings made only of letters, only of digits or only of other characters, and
        // any string that holds whitespace, '|' (also in the class) or CJK ideographs. Example:
        // "abc123" passes, "123456" fails as all digits, "ab c12" fails on the space.
        return (!str.matches("[A-Za-z]*")    //不全是字母
                && !str.matches("[0-9]*")    //不全是数字
                && !str.matches("[^A-Za-z0-9]*")    //不全是符号
                && !Pattern.compile("[ |\\s]").matcher(str).find()  //不含空格
                && !Pattern.compile("[\u4e00-\u9fa5]").matcher(str).find()  //不含中文
        );
    }

    private void startPostChangePasswordTask()
    {
        // Created on first commit and reused for later ones.
        if (changePasswordTask == null)
        {
            changePasswordTask = new PostChangePasswordTask();
        }
        changePasswordTask.doQuery();
    }
    
    private class PostChangePasswordTask extends BaseRequestCallBack
    {
        @Override
        public void doQuery()
        {
            super.doQuery();
            // Sends the typed old and new passwords along with the phone of the current user.
            String url = APIActions
                    .ApiApp_PostChangePassword(usedPassword.passwordEditText.getText().toString(), nowPassword.passwordEditText.getText().toString(), User.getCurrentUser().getPhone());
            HttpPostTask task = new HttpPostTask(ChangePasswordActivity.this, url, this);
            task.execute();
        }
        
        @Override
        public void onResult(JSONObject jsonObj)
        {
            super.onResult(jsonObj);
            showToast("密码更换成功!");
            // Logout is not done here; it is deferred by 1000 ms through mHandler to
            // handleMessage.
            Message msg = new Message();
            msg.what = DELAY;
            mHandler.sendMessageDelayed(msg, 1000);
        }
        
        @Override
        public void onError(int errcode, String errmesg)
        {
            super.onError(errcode, errmesg);
            // Shows the server's error message as given.
            showWarnToast(errmesg);
        }
    }

}
