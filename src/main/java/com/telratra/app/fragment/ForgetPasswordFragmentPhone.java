/*
 * Lets a user recover a password by phone: it checks the number, offers SMS or voice delivery of a
 * verification code, then posts the phone and code to the server and, on success, opens the reset
 * screen for a result. Code requests go through MessageCodeTask or VoiceCodeTask. When the server
 * answers without a success status but with a captcha URL, an image-captcha dialog collects the
 * captcha and sends the same request again with it. A successful code request starts a one-second
 * countdown that disables the get-code link until it reaches zero. The reset screen's result for
 * request 819 is passed on to the host activity, which is then finished.
 */
package com.telratra.app.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telratra.app.R;
import com.telratra.app.activity.ResetPasswordActivity;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.utils.Util;
import com.telratra.app.widget.ChangePhoneView;
import com.telratra.app.widget.dialog.JXDialog.DialogMenuItem;
import com.telratra.app.widget.dialog.JXDialog.NormalListDialog;
import com.telratra.app.widget.dialog.JXDialog.OnOperItemClickL;
import com.telratra.app.widget.popshare.Reg_validate_Dialog;
import com.telratra.app.helper.ActivityHelper;
import com.telratra.app.helper.GotoHelper;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 按手机号找回密码
 */
public class ForgetPasswordFragmentPhone extends BaseFragment implements View.OnClickListener {

    private ChangePhoneView phoneView;
    private ChangePhoneView codeView;
    private Button commitButton;
    /**
     * Seconds left before the get-code link is enabled again; the timer task decrements it and
     * puts it back to 40 when it reaches 0.
     */
    private int countDown = 40;
    /**
     * The current countdown task; startTimerTask replaces it, and it cancels itself when countDown
     * reaches 0.
     */
    private TimerTask timerTask;
    /**
     * The three request callbacks are created on first use and then reused, so each start method
     * overwrites the parameters of the previous request.
     */
    private MessageCodeTask mMessageCodeTask;
    private VoiceCodeTask mVoiceCodeTask;
    private PostCheckCodeTask mCheckCodeTask;
    /**
     * Stays false until the first code response reaches onResult, whatever its status; after that
     * the delivery dialog also offers a call to customer service.
     */
    private boolean showCustomerService = false;
    /**
     * Rebuilt on every showListDialog call; the insertion order gives the positions 0, 1 and 2
     * that the item click switch handles.
     */
    private ArrayList<DialogMenuItem> codeItems = new ArrayList<>();
    /**
     * The captcha dialog shown last; its confirm button dismisses it through this field.
     */
    private Reg_validate_Dialog mActivityDlg;
    /**
     * One Timer shared by every countdown; its tasks run on the timer thread, which is why view
     * updates are posted to the views.
     */
    private Timer mTimer = new Timer();
    private TextView mModifyPhoneApply;
    public static final int MODIFY_PWD_REQUEST_CODE = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in mContentView because initView looks up the child views from it.
        mContentView = inflater.inflate(R.layout.fragment_forget_password_phone, container, false);
        return mContentView;
    }

    @Override
    public void initView() {
        super.initView();
        phoneView = mContentView.findViewById(R.id.forget_password_phone_layout);
        codeView = mContentView.findViewById(R.id.forget_password_code_layout);
        commitButton = mContentView.findViewById(R.id.submit);
        mModifyPhoneApply = mContentView.findViewById(R.id.tv_modify_apply);
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();
        phoneView.tipImageView.setImageResource(R.drawable.phone);
        phoneView.editText.setHint("请输入手机号码");
        // The phone row's codeStateText works as the get-code link and later shows the countdown
        // text.
        phoneView.codeStateText.setVisibility(View.VISIBLE);
        phoneView.codeStateText.setText("获取验证码");
        phoneView.codeStateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: empty first, then the phone rule. Matcher.find accepts a
                // match anywhere in the input unless the rule itself is anchored. Only a number
                // that passes both opens the delivery choice.
                if (phoneView.editText.getText().length() == 0) {
                    showWarnToast("手机号不能为空");
                } else if (!Pattern.compile(Util.mobile_phone_rule).matcher(phoneView.editText.getText()).find()) {
                    showWarnToast("手机号码输入格式不正确");
                } else {
                    showListDialog();
                }
            }
        });
        codeView.tipImageView.setImageResource(R.drawable.password);
        codeView.editText.setHint("请输入验证码");
        commitButton.setOnClickListener(this);
        initModifyPhoneApplyView();
    }

    /**
     * Builds the tip text with a clickable tail that opens the appeal page as a light-app screen.
     */
    private void initModifyPhoneApplyView() {
        SpannableStringBuilder mSpan = new SpannableStringBuilder();
        mSpan.append(getString(R.string.forget_pwd_tip));
        // The span starts at the end of the tip and stops at the end of the apply text, so only
        // the apply text can be tapped. For example, a 10-character tip followed by a 4-character
        // apply text gives a span of [10, 14).
        int position = mSpan.length();
        mSpan.append(getString(R.string.modify_phone_apply));
        int endPos = mSpan.length();
        mSpan.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                ThinApp app = new ThinApp();
                String modifyPhoneUrl = "https://appeal.example/user/appeal/index/";
                intent.putExtra("intent_extra_lightapp_obj", modifyPhoneUrl);

                app.setLinkUrl(modifyPhoneUrl);
                app.setAppName(getString(R.string.modify_phone_apply_title));
                //直接用轻应用的朋友形式理由那个申诉
                intent.putExtra("intent_extra_lightapp_obj", app);
                intent.putExtra("aim_is_show_share", false);
                GotoHelper.gotoActivity(getActivity(), intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Draws the link without an underline, in fake bold and in the app's blue color.
                ds.setUnderlineText(false);
                ds.setFakeBoldText(true);
                ds.setColor(ContextCompat.getColor(YibanApplication.getInstance(), R.color.color_1fa9fc));
            }
        }, position, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mModifyPhoneApply.setText(mSpan);
        // ClickableSpan only receives taps when the TextView has LinkMovementMethod set.
        mModifyPhoneApply.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 819 is the request code PostCheckCodeTask uses to start the reset screen. A result of
        // 819 or RESULT_OK is copied to the host with its data; any other result sets nothing, but
        // the host is finished in every case.
        if (requestCode == 819) {
            if (resultCode == 819) {
                getActivity().setResult(819, data);
            } else if (resultCode == Activity.RESULT_OK) {
                getActivity().setResult(Activity.RESULT_OK, data);
            }
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Checks run in order: empty phone, phone format, then empty code. Only when all three
        // pass are both field values posted for checking.
        if (v.getId() == R.id.submit) {
            if (TextUtils.isEmpty(phoneView.editText.getText().toString())) {
                showWarnToast("手机号不能为空");
            } else if (!Pattern.compile(Util.mobile_phone_rule).matcher(phoneView.editText.getText()).find()) {
                showWarnToast("手机号码输入格式不正确");
            } else if (TextUtils.isEmpty(codeView.editText.getText().toString())) {
                showWarnToast("验证码不能为空");
            } else {
                startPostCheckCodeTask(phoneView.editText.getText().toString(), codeView.editText.getText().toString());
            }
        }
    }

    /**
     * imageCode is empty on the first attempt and holds the typed captcha when the request is sent
     * again from the captcha dialog.
     */
    private void startMessageCodeTask(String phoneNumber, String kind, String imageCode) {
        if (mMessageCodeTask == null) {
            mMessageCodeTask = new MessageCodeTask();
        }
        mMessageCodeTask.setPhoneNumber(phoneNumber);
        mMessageCodeTask.setKind(kind);
        mMessageCodeTask.setImageCodeUrl(imageCode);
        mMessageCodeTask.doQuery();
    }

    private void startVoiceCodeTask(String phoneNumber, String kind, String imageCode) {
        if (mVoiceCodeTask == null) {
            mVoiceCodeTask = new VoiceCodeTask();
        }
        mVoiceCodeTask.setPhoneNumber(phoneNumber);
        mVoiceCodeTask.setKind(kind);
        mVoiceCodeTask.setImageCodeUrl(imageCode);
        mVoiceCodeTask.doQuery();
    }

    /**
     * Reuses one callback object, so a second submit replaces the phone and code of the first
     * before a new POST is sent.
     */
    private void startPostCheckCodeTask(String phoneNumber, String verifyCode) {
        if (mCheckCodeTask == null) {
            mCheckCodeTask = new PostCheckCodeTask();
        }
        mCheckCodeTask.setPhoneNumber(phoneNumber);
        mCheckCodeTask.setVerifyCode(verifyCode);
        mCheckCodeTask.doQuery();
    }

    public void showListDialog() {
        codeItems.clear();
        codeItems.add(new DialogMenuItem("短信验证", 0));
        codeItems.add(new DialogMenuItem("语音验证", 0));
        // The customer-service item appears only after some code request has returned a response.
        if (showCustomerService) {
            codeItems.add(new DialogMenuItem("呼叫客服", 0));
        }
        final NormalListDialog dialog = new NormalListDialog(mContext, codeItems);
        dialog.title("请选择")
                .titleTextSize_SP(18)
                .titleBgColor(Color.parseColor("#00a5ed"))
                .itemPressColor(Color.parseColor("#85D3EF"))
                .itemTextColor(Color.parseColor("#303030"))
                .itemTextSize(14)
                .cornerRadius(10)
                .widthScale(0.8f)
                .show(R.style.myDialogAnim);

        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 2 can only occur when the third item was added. The dialog is dismissed
                // after any item is chosen.
                switch (position) {
                    case 0:
                        // Both delivery types send kind "3" with an empty captcha. The phone is
                        // read again from the field at click time.
                        startMessageCodeTask(phoneView.editText.getText().toString(), "3", "");
                        break;
                    case 1:
                        startVoiceCodeTask(phoneView.editText.getText().toString(), "3", "");
                        break;
                    case 2:
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:000-00000000"));
                        startActivity(intent);
                        break;
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Cancelling the old task keeps two tasks from decrementing the same countDown after a second
     * successful request. This method only creates the task; the caller must schedule it on
     * mTimer.
     */
    private void startTimerTask() {
        if (timerTask != null) {
            timerTask.cancel();
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread, so countDown changes there and the text updates are
                // posted to the UI thread. With a period of 1000 ms starting at delay 0, the first
                // run shows 39 seconds left.
                countDown--;
                // Posting through any attached view runs the Runnable on the main thread, so
                // posting through codeView can still update phoneView.
                codeView.codeStateText.post(new Runnable() {
                    @Override
                    public void run() {
                        phoneView.codeStateText.setEnabled(false);
                        String codeTips = MessageFormat.format("{0}s后重新获取", countDown);
                        phoneView.codeStateText.setText(codeTips);
                    }
                });
                // On the run that reaches 0, "0s" is posted first and the re-acquire text second.
                // They run in that order, so the link ends enabled and shows the re-acquire text.
                // Resetting to 40 first makes the next countdown start full.
                if (countDown == 0) {
                    countDown = 40;
                    timerTask.cancel();
                    phoneView.codeStateText.post(new Runnable() {
                        @Override
                        public void run() {
                            phoneView.codeStateText.setEnabled(true);
                            phoneView.codeStateText.setText("重新获取");
                        }
                    });
                }
            }

        };
    }

    /**
     * type "0" sends the SMS request again and "1" the voice request, each with the captcha the
     * user typed. The method does nothing once the activity is destroyed.
     */
    public void showVerifyImageDialog(final String imageUrl, final String type) {
        if (ActivityHelper.isActivityDestroyed(getActivity())) return;
        final Reg_validate_Dialog.Builder builder = new Reg_validate_Dialog.Builder(mContext);
        builder.setUrl(imageUrl);
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An empty captcha keeps the dialog open and shows a warning instead.
                        if (!TextUtils.isEmpty(builder.getContent())) {
                            if (type == "0") {
                                startMessageCodeTask(phoneView.editText.getText().toString(), "3", builder.getContent());
                            } else if (type == "1") {
                                startVoiceCodeTask(phoneView.editText.getText().toString(), "3", builder.getContent());
                            }
                            mActivityDlg.dismiss();
                        } else {
                            showWarnToast("验证码不能为空");
                        }
                    }
                });

        // A refresh loads the original imageUrl again; the image argument is not used.
        builder.setRefreshAction(new Reg_validate_Dialog.PriorityListener() {

            @Override
            public void refreshPriorityUI(String image) {
                builder.setUrl(imageUrl);
            }
        });
        mActivityDlg = builder.create();
        // The dialog is shown only while the activity exists and is not finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            mActivityDlg.show();
        }
    }

    /**
     * Checks the phone and code with the server. On success it opens ResetPasswordActivity for a
     * result and passes the phone number.
     */
    class PostCheckCodeTask extends BaseRequestCallBack {
        protected HttpPostTask mTask;
        private String phoneNumber;
        private String verifyCode;

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public void setVerifyCode(String verifyCode) {
            this.verifyCode = verifyCode;
        }

        @Override
        public void doQuery() {
            String url = APIActions.ApiApp_PostFindPasswordPhoneCheckCode(phoneNumber, verifyCode);
            // the url carries the verify code, so it is not logged
            LogManager.getInstance().d("xwz", "post check code");
            mTask = new HttpPostTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public void onResult(JSONObject response) {
            super.onResult(response);
            Intent intent = new Intent(mContext, ResetPasswordActivity.class);
            // The phone is read from the field when the response arrives, not from the value that
            // was posted.
            intent.putExtra("phone", phoneView.editText.getText().toString());
            // The request code 819 must match the check in onActivityResult, or the result would
            // not reach the host activity.
            startActivityForResult(intent, 819);
        }

        @Override
        public void onError(int code, String message) {
            super.onError(code, message);
            // Shows the server's error message as a warning.
            showWarnToast(message);
        }
    }


    /**
     * Asks the server to call the phone with a voice code. onResult sorts the reply into a captcha
     * prompt, a started countdown, or nothing visible.
     */
    class VoiceCodeTask extends BaseRequestCallBack {
        private String phoneNumber;
        private String kind;
        private String imageCodeUrl;
        protected HttpGetTask mTask;

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }

        public void setImageCodeUrl(String imageCodeUrl) {
            this.imageCodeUrl = imageCodeUrl;
        }

        @Override
        public void doQuery() {
            // An empty imageCodeUrl means no captcha is sent with the request.
            String url = APIActions.ApiApp_PostChangePhoneNumberVoiceCode(phoneNumber, kind, imageCodeUrl);
            LogManager.getInstance().d("xwz", "url = " + url);
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public void onResult(JSONObject response) {
            super.onResult(response);
            // status is false when the key is missing. captchaUrl overwrites imageCodeUrl, so the
            // captcha sent with this request is not kept.
            boolean status = false;
            showCustomerService = true;
            if (response.has("status")) {
                status = response.optBoolean("status");
            }
            if (response.has("captchaUrl")) {
                imageCodeUrl = response.optString("captchaUrl");
            } else {
                imageCodeUrl = "";
            }
            // No status with a captcha URL opens the captcha dialog for the voice path. A true
            // status starts the countdown. No status and no captcha URL shows nothing.
            if (!status && !TextUtils.isEmpty(imageCodeUrl)) {
                showVerifyImageDialog(imageCodeUrl, "1");
            } else if (status) {
                showToast("请等待接听语音电话，并记录验证码");
                startTimerTask();
                mTimer.schedule(timerTask, 0, 1000);
            }
        }

        @Override
        public void onError(int code, String message) {
            super.onError(code, message);
            showWarnToast(message);
        }
    }

    /**
     * Same flow as VoiceCodeTask, but it asks for an SMS code, and a captcha prompt sends the SMS
     * request again.
     */
    class MessageCodeTask extends BaseRequestCallBack {

        private String phoneNumber;
        private String kind;
        private String imageCodeUrl;
        protected HttpGetTask mTask;

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }

        public void setImageCodeUrl(String imageCodeUrl) {
            this.imageCodeUrl = imageCodeUrl;
        }

        @Override
        public void doQuery() {
            String url = APIActions.ApiApp_PostChangePhoneNumberMessageCode(phoneNumber, kind, imageCodeUrl);
            LogManager.getInstance().d("xwz", "url = " + url);
            mTask = new HttpGetTask(mContext, url, this);
            mTask.execute();
        }

        @Override
        public void onResult(JSONObject response) {
            super.onResult(response);
            boolean status = false;
            // Set on every response, so the customer-service item appears even after a request
            // that failed.
            showCustomerService = true;
            if (response.has("status")) {
                status = response.optBoolean("status");
            }
            if (response.has("captchaUrl")) {
                imageCodeUrl = response.optString("captchaUrl");
            } else {
                imageCodeUrl = "";
            }
            if (!status && !TextUtils.isEmpty(imageCodeUrl)) {
                // Type "0" makes the captcha dialog send the SMS request again, not the voice
                // request.
                showVerifyImageDialog(imageCodeUrl, "0");
            } else if (status) {
                showToast("短信验证码已发送");
                startTimerTask();
                mTimer.schedule(timerTask, 0, 1000);
            }
        }

        @Override
        public void onError(int code, String message) {
            super.onError(code, message);
            showWarnToast(message);
        }
    }

}
