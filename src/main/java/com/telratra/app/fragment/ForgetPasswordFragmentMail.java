package com.telratra.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.telratra.app.R;
import com.telratra.app.activity.ForgetPasswordActivity;
import com.telratra.app.activity.ResetPasswordActivity;
import com.telratra.app.common.APIActions;
import com.telratra.app.utils.Util;
import com.telratra.app.widget.ChangePhoneView;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Screen for recovering a password by email: the user asks for a code sent to their address,
 * enters it, and once the server accepts the code they are sent on to the reset screen.
 */
public class ForgetPasswordFragmentMail extends BaseFragment implements View.OnClickListener {

    private ChangePhoneView mailView;
    private ChangePhoneView codeView;
    private Button commitButton;

    /**
     * Created lazily on first use and then reused, so each request overwrites its mail and kind
     * before querying.
     */
    private GetFindPasswordMailCodeTask mMailCodeTask;
    private PostCheckCodeTask mCheckCodeTask;

    /**
     * One Timer is kept for the fragment's life, and each countdown is scheduled onto it rather
     * than on a new timer.
     */
    private Timer mTimer = new Timer();
    /**
     * Seconds left before the code can be requested again. It goes down once per tick and returns
     * to 40 only when it reaches zero, so a countdown restarted midway continues from the current
     * value.
     */
    private int countDown = 40;
    private TimerTask timerTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored in mContentView because initView looks up its child views through it.
        mContentView = inflater.inflate(R.layout.fragment_forget_password_mail, container, false);
        return mContentView;
    }

    @Override
    public void initView() {
        super.initView();

        mailView = (ChangePhoneView) mContentView.findViewById(R.id.forget_password_mail_layout);
        codeView = (ChangePhoneView) mContentView.findViewById(R.id.forget_password_code_layout);
        commitButton = (Button) mContentView.findViewById(R.id.submit);
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();

        mailView.tipImageView.setImageResource(R.drawable.email);
        mailView.editText.setHint("请输入电子邮箱地址");
        mailView.codeStateText.setVisibility(View.VISIBLE);
        mailView.codeStateText.setText("获取验证码");
        mailView.codeStateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: empty text first, then the address pattern, and only an
                // address that passes both sends a request.
                if (mailView.editText.getText().length() == 0) {
                    showWarnToast("邮箱不能为空");
                } else if (!Pattern.compile(Util.mail_rule).matcher(mailView.editText.getText()).find()) {
                    showWarnToast("邮箱输入格式不正确");
                } else {
                    // The kind value "3" is sent together with the address when the request URL is
                    // built.
                    startMessageCodeTask(mailView.editText.getText().toString(), "3");
                }
            }
        });

        codeView.tipImageView.setImageResource(R.drawable.password);
        codeView.editText.setHint("请输入验证码");
        commitButton.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 819 is handled. It is the code passed to startActivityForResult after a
        // successful code check.
        switch (requestCode) {
            case 819:
                // A result of 819 or RESULT_OK from the reset screen is passed on to the host
                // activity, and any other result is not. In every case of this request, the host
                // activity is then finished.
                if (resultCode == 819) {
                    ((ForgetPasswordActivity) mContext).setResult(819, data);
                } else if (resultCode == Activity.RESULT_OK) {
                    ((ForgetPasswordActivity) mContext).setResult(Activity.RESULT_OK, data);
                }
                ((ForgetPasswordActivity) mContext).finish();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Repeats the address checks from the code link, then also requires a non-empty code
        // before submitting.
        if (v.getId() == R.id.submit) {
            if (TextUtils.isEmpty(mailView.editText.getText().toString())) {
                showWarnToast("邮箱不能为空");
            } else if (!Pattern.compile(Util.mail_rule).matcher(mailView.editText.getText()).find()) {
                showWarnToast("邮箱输入格式不正确");
            } else if (TextUtils.isEmpty(codeView.editText.getText().toString())) {
                showWarnToast("验证码不能为空");
            } else {
                startPostCheckCodeTask(mailView.editText.getText().toString(), codeView.editText.getText().toString());
            }
        }
    }

    /**
     * 提交验证码
     */
    private void startPostCheckCodeTask(String mail, String verifyCode) {
        // The callback object is reused across submissions, and its fields are replaced before
        // each query.
        if (mCheckCodeTask == null) {
            mCheckCodeTask = new PostCheckCodeTask();
        }
        mCheckCodeTask.setMail(mail);
        mCheckCodeTask.setVerifyCode(verifyCode);
        mCheckCodeTask.doQuery();
    }

    private void startMessageCodeTask(String mail, String kind) {
        if (mMailCodeTask == null) {
            mMailCodeTask = new GetFindPasswordMailCodeTask();
        }
        mMailCodeTask.setMail(mail);
        mMailCodeTask.setKind(kind);
        mMailCodeTask.doQuery();
    }

    class GetFindPasswordMailCodeTask extends BaseRequestCallBack {
        protected HttpGetTask mTask;
        private String mail;
        private String kind;

        public void setMail(String mail) {
            this.mail = mail;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }

        @Override
        public void doQuery() {
            // The URL comes from the mail and kind values set just before doQuery, and is sent as
            // a GET request.
            String url = APIActions.ApiApp_GetFindPasswordMailCode(mail, kind);
            LogManager.getInstance().d("devlog", "url = " + url);
            // This object is passed as the callback, so the server's reply arrives in onResult or
            // onError below.
            mTask = new HttpGetTask(ForgetPasswordFragmentMail.this.mContext, url, this);
            mTask.execute();
        }

        @Override
        public void onResult(JSONObject object) {
            super.onResult(object);
            showToast("验证码已发送到您的邮箱,请查收");
            // The countdown starts only after the server confirms the send, so a failed request
            // leaves the link clickable.
            startTimerTask();
        }

        @Override
        public void onError(int rc, String msg) {
            super.onError(rc, msg);
            showWarnToast(msg);
        }
    }

    /**
     * 找回密码提交验证码
     */
    class PostCheckCodeTask extends BaseRequestCallBack {
        protected HttpPostTask mTask;
        private String mail;
        private String verifyCode;

        public void setMail(String mail) {
            this.mail = mail;
        }

        public void setVerifyCode(String verifyCode) {
            this.verifyCode = verifyCode;
        }

        @Override
        public void doQuery() {
            // The POST URL is built from the address and the code that the user typed.
            String url = APIActions.ApiApp_PostFindPasswordPhoneCheckCode(mail, verifyCode);
            LogManager.getInstance().d("devlog", "url = " + url);
            mTask = new HttpPostTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public void onResult(JSONObject object) {
            super.onResult(object);
            // 跳转重置新密码界面
            Intent intent = new Intent(ForgetPasswordFragmentMail.this.mContext, ResetPasswordActivity.class);
            // The address is read from the input field when the reply arrives, not from the mail
            // stored in this task.
            intent.putExtra("mail", mailView.editText.getText().toString());
            // Request code 819 is the one that onActivityResult watches for.
            startActivityForResult(intent, 819);
        }

        @Override
        public void onError(int rc, String msg) {
            super.onError(rc, msg);
            showWarnToast(msg);
        }
    }

    private void startTimerTask() {
        // Cancels any earlier countdown, so only one task ticks on the shared timer at a time.
        if (timerTask != null) {
            timerTask.cancel();
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread. Text changes are posted to a view so they
                // run on the UI thread, and any view works for that even though the mail row is
                // the one updated.
                countDown--;
                codeView.codeStateText.post(new Runnable() {
                    @Override
                    public void run() {
                        mailView.codeStateText.setEnabled(false);
                        // The counter drops before it is shown, so the first tick after starting
                        // from 40 displays 39.
                        mailView.codeStateText.setText(countDown + "s后重新获取");
                    }
                });
                // After 40 ticks the counter reaches 0. It is reset to 40, this task is cancelled,
                // and the link is re-enabled with retry text.
                if (countDown == 0) {
                    countDown = 40;
                    timerTask.cancel();
                    mailView.codeStateText.post(new Runnable() {
                        @Override
                        public void run() {
                            mailView.codeStateText.setEnabled(true);
                            mailView.codeStateText.setText("重新获取");
                        }
                    });
                }
            }
        };
        // The first tick fires immediately, and later ticks follow every 1000 ms.
        mTimer.schedule(timerTask, 0, 1000);
    }
}
