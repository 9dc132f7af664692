/*
 * Runs the first step of phone-number registration: a phone field, an image captcha with its
 * answer, and a terms checkbox whose text carries two tappable agreement links. When the screen is
 * shown it builds the agreement text and fetches a captcha image, which the refresh icon can fetch
 * again. Next step, or the keyboard's Go action, checks the fields in order and then asks the
 * server to send an SMS code. On success it opens YiBanVerifyCodeActivity with the phone number
 * and the captcha answer. The screen listens for LoginDoneEvent on the EventBus so it closes once
 * login finishes, and it unregisters and frees the captcha bitmap in onDestroy.
 */
package com.telratra.app.login.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.dialog.ServiceProtocolDialog;
import com.telratra.app.eventbus.EventBusHelper;
import com.telratra.app.eventbus.event.LoginDoneEvent;
import com.telratra.app.helper.ServiceProtocolHelper;
import com.telratra.app.helper.UniqueSignHelper;
import com.telratra.app.login.bean.ImageCodeBean;
import com.telratra.app.login.bean.SMSCodeBean;
import com.telratra.app.login.interfaces.LoginService;
import com.telratra.app.utils.Base64Util;
import com.telratra.app.utils.EditorAction;
import com.telratra.app.utils.Util;
import com.telratra.app.widget.EditTextWithDelete;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class YiBanRegisterActivity extends CommonActivity implements View.OnClickListener {

    /**
     * Wrapper view; its inner EditText, reached through editor(), holds the phone number.
     */
    private EditTextWithDelete mAccountEditor;
    private EditText mVerifyCodeEditor;
    private ImageView mVerifyCode;
    private ImageView mVerifyRefresh;
    private TextView mNextStep;
    private CheckedTextView mAgreementCheck;

    private LoginService mLoginService;

    /**
     * Bitmap behind the captcha image; it is recycled before it is replaced and again in
     * onDestroy.
     */
    private Bitmap mCodeBitmap;

    /**
     * Tags passed to AgreementClickableSpan to choose which agreement page a tapped link opens.
     */
    private static final int AGREEMENT_TYPE_SERVICE = 1;
    private static final int AGREEMENT_TYPE_PROTECT = 2;

    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
    }

    @Override
    public void beforeInitView() {
        super.beforeInitView();
        setContentView(R.layout.activity_yiban_register);
        // The service is created here, before setViewStatus, because the first captcha request in
        // setViewStatus needs it.
        mLoginService = RetrofitUtil.createService(LoginService.class);
        // Paired with the unregister in onDestroy; without it onEvent would never receive
        // LoginDoneEvent.
        EventBusHelper.register(this);
    }

    @Override
    public void initView() {
        super.initView();
        mAccountEditor = findViewById(R.id.et_register_account);
        mVerifyCodeEditor = findViewById(R.id.et_register_verify);
        mVerifyCode = findViewById(R.id.iv_register_verify_code);
        mVerifyRefresh = findViewById(R.id.iv_register_refresh);
        mNextStep = findViewById(R.id.tv_register_next_step);
        mAgreementCheck = findViewById(R.id.cb_register_agreement);
        View agreementContainer = findViewById(R.id.fl_register_agreement_container);

        mAccountEditor.editor().setInputType(InputType.TYPE_CLASS_PHONE);
        // Other IME actions on the phone field go to the shared EditorAction handling; only the
        // captcha field overrides Go.
        mAccountEditor.editor().setOnEditorActionListener(new EditorAction(this, this));
        mVerifyCodeEditor.setImeOptions(EditorInfo.IME_ACTION_GO);
        mVerifyCodeEditor.setOnEditorActionListener(new VerifyCodeEditorAction(this, this));

        mVerifyRefresh.setOnClickListener(this);
        mNextStep.setOnClickListener(this);
        // The tap target is the whole agreement container, not just the check mark, so tapping
        // near the box also toggles it.
        agreementContainer.setOnClickListener(this);

        ImageView back = findViewById(R.id.iv_register_back);
        back.setOnClickListener(this);
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();
        // Runs after initView, because both calls use views that initView has already looked up.
        buildAgreementText();
        getImageVerifyCode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCodeBitmap != null){
            mCodeBitmap.recycle();
        }
        EventBusHelper.unregister(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.fl_register_agreement_container:
                acceptAgreement();
                break;
            case R.id.iv_register_back:
                finish();
                break;
            case R.id.iv_register_refresh:
                refreshVerifyCode();
                break;
            case R.id.tv_register_next_step:
                nextStep();
                break;
            default:
                break;
        }
    }

    /**
     * Delivered on the main thread, so finish() is called from the UI thread whichever thread
     * posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginDoneEvent event) {
        finish();
    }

    private void refreshVerifyCode() {
        //重新获取验证码
        getImageVerifyCode();
    }

    private void acceptAgreement() {
        //切换选中状态
        mAgreementCheck.toggle();
    }

    /**
     * Shows at most one warning per tap, because each check runs only if the earlier ones passed.
     * For example, an empty phone shows only "请输入手机号码". A valid phone with an empty code shows
     * only "请输入验证码". Valid fields with the box unticked show only the agreement warning.
     */
    private void nextStep() {
        // Hides the keyboard first, so the toast or the next screen is not covered by it.
        Util.hideSoftInput(this,this);

        final String account = mAccountEditor.editor().getText().toString().trim();
        boolean validAccount = checkAccountValid(account);

        final String verifycode = mVerifyCodeEditor.getText().toString().trim();

        boolean validVerifyCode = true;
        if (validAccount && TextUtils.isEmpty(verifycode)) {
            showWarnToast("请输入验证码");
            validVerifyCode = false;
        }

        boolean valid = validAccount && validVerifyCode;
        if (valid && !mAgreementCheck.isChecked()) {
            showWarnToast("请阅读并同意易班相关服务协议");
            valid = false;
        }

        if (valid){
            Map<String, String> param = new HashMap<>();
            param.put("mobile", account);
            param.put("sign", getUUID());
            param.put("captcha", verifycode);
            // The sign comes from the same helper as the one sent with the captcha request. A
            // reply with status false, or a null reply, does nothing, and the user stays on this
            // screen.
            RetrofitUtil.request(this, mLoginService.registerSMSCode(param), new CallBack<SMSCodeBean>() {
                @Override
                public void onResponse(SMSCodeBean data) {
                    if (data != null) {
                        if (data.isStatus()) {
                            Intent intent = new Intent(YiBanRegisterActivity.this, YiBanVerifyCodeActivity.class);
                            // The number 100 and both extras are read by YiBanVerifyCodeActivity;
                            // the captcha answer and account are carried forward for the later
                            // steps.
                            intent.putExtra("verify_code_from", 100);
                            intent.putExtra("register_verify_code", verifycode);
                            intent.putExtra("intent_extra_register_account", account);
                            startActivity(intent);
                        }
                    }
                }

                @Override
                public void onFailure(int code, String errMessage) {
                    showWarnToast(errMessage);
                }
            });
        }
    }

    private class VerifyCodeEditorAction extends EditorAction {
        public VerifyCodeEditorAction(Context context, Activity activity) {
            super(context, activity);
        }

        @Override
        public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
            boolean isNext = false;
            if (i == EditorInfo.IME_ACTION_GO) {
                nextStep();
                isNext = true;
            }
            if (!isNext){
                isNext = super.onEditorAction(textView, i, keyEvent);
            }
            return isNext;
        }
    }

    public class AgreementClickableSpan extends ClickableSpan {

        int agreementType;

        public AgreementClickableSpan(int type) {
            super();
            agreementType = type;
        }

        @Override
        public void onClick(View widget) {
            switch (agreementType){
                case AGREEMENT_TYPE_SERVICE:
                    ServiceProtocolHelper.go2YibanAgreement(YiBanRegisterActivity.this, ServiceProtocolDialog.SERVICE_PROTOCOL_URL, getString(R.string.service_protocol));
                    break;
                case AGREEMENT_TYPE_PROTECT:
                    ServiceProtocolHelper.go2YibanAgreement(YiBanRegisterActivity.this, ServiceProtocolDialog.PRIVATE_PROTOCOL_URL, getString(R.string.private_protocol));
                    break;
                default:
                    break;
            }
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            super.updateDrawState(paint);
            // Draws the link in the app's link color with no underline, so it looks like colored
            // text inside the sentence.
            paint.setColor(getResources().getColor(R.color.color_4e83db));
            paint.setUnderlineText(false);
        }
    }

    /**
     * Each span's start is found with indexOf on the joined string. The prefix "已阅读并同意" has six
     * characters, so the service span starts at index 6 and ends at 6 plus service.length(); the
     * privacy span starts right where the service one ends.
     */
    private void buildAgreementText(){
        String service = "《" + getString(R.string.service_protocol) + "》";
        String privateAgreement = "《" + getString(R.string.private_protocol) + "》";
        StringBuilder sb = new StringBuilder();
        sb.append("已阅读并同意").append(service).append(privateAgreement);

        SpannableString spanableInfo = new SpannableString(sb.toString());
        int start = sb.toString().indexOf(service);
        int end = start + service.length();
        spanableInfo.setSpan(new AgreementClickableSpan(AGREEMENT_TYPE_SERVICE), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        start = sb.toString().indexOf(privateAgreement);
        end = start + privateAgreement.length();
        spanableInfo.setSpan(new AgreementClickableSpan(AGREEMENT_TYPE_PROTECT), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView agreementText = findViewById(R.id.tv_register_agreement);
        agreementText.setText(spanableInfo);
        // A transparent highlight hides the tap flash. LinkMovementMethod is required, or the
        // ClickableSpans never get click events.
        agreementText.setHighlightColor(Color.TRANSPARENT);
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 获取图形验证码
     */
    private void getImageVerifyCode() {
        requestImageVerifyCode(getUUID());
    }

    /**
     * Asks the server for the image with return_raw set to 1. Only a reply with a non-null raw
     * string updates the image; on failure a generic message is shown when the server gives none.
     */
    private void requestImageVerifyCode(String uuid) {
        Map<String, String> param = new HashMap<>();
        param.put("sign", uuid);
        param.put("return_raw", String.valueOf(1));
        RetrofitUtil.request(this, mLoginService.registerImageCode(param), new CallBack<ImageCodeBean>() {
            @Override
            public void onResponse(ImageCodeBean data) {
                if (data != null && data.getRaw() != null) {
                    String raw = data.getRaw();
                    updateVerifyCodeView(raw);
                }
            }

            @Override
            public void onFailure(int code, String errMessage) {
                if (TextUtils.isEmpty(errMessage)) {
                    showToast("图形验证码获取失败");
                } else {
                    showToast(errMessage);
                }
            }
        });
    }

    private void updateVerifyCodeView(String rawData) {
        // Drops everything up to and including the first comma, so a data-URI style prefix is
        // removed. If there is no comma, indexOf returns -1, so substring(0) keeps the whole
        // string.
        rawData = rawData.substring(rawData.indexOf(",") + 1);
        byte[] bb = Base64Util.decode(rawData, 2);
        // An empty decode leaves the old captcha on screen, and the old bitmap is recycled only
        // when a new one is about to replace it.
        if (bb.length != 0) {
            if (mCodeBitmap != null){
                mCodeBitmap.recycle();
            }
            mCodeBitmap = BitmapFactory.decodeByteArray(bb, 0, bb.length);
            mVerifyCode.setBackground(new BitmapDrawable(getResources(), mCodeBitmap));
        }
    }

    private boolean checkAccountValid(String account) {
        boolean valid = false;
        if (TextUtils.isEmpty(account)) {
            showWarnToast("请输入手机号码");
        } else {
            // Uses find(), not matches(), so the outcome depends on whether Util.mobile_phone_rule
            // is anchored; an unanchored rule would accept a number that only contains a match.
            Pattern phone = Pattern.compile(Util.mobile_phone_rule);
            Matcher phoneMatcher = phone.matcher(account);
            if (!phoneMatcher.find()) {
                showWarnToast("手机号码输入格式不正确");
            } else {
                valid = true;
            }
        }
        return valid;
    }

    private String getUUID() {
       return UniqueSignHelper.getUniqueSign();
    }

    @Override
    protected int statusBarColor() {
        return Color.WHITE;
    }

}
