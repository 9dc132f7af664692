/*
 * Lets a user who forgot the password request an SMS code. An image captcha is loaded in
 * setViewStatus. The user enters a phone number and the captcha, and a successful forgetSMSCode
 * call opens the verify-code screen with both values. The captcha request and the SMS request each
 * send a sign taken from UniqueSignHelper. The decoded captcha bitmap is kept in a field and
 * recycled when it is replaced and in onDestroy. A clickable span in a help text opens a web page
 * for a phone-change application.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.helper.GotoHelper;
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
import java.util.regex.Pattern;

/**
 * description : 给出找回密码方式
 */

public class YiBanForgetPasswordActivity extends CommonActivity implements View.OnClickListener {
    /**
     * Opened through the clickable span built in buildChagePhoneApply.
     */
    private final String MODIFY_PHONE_APPLY_TIP_URL = "https://www.campus-portal.example/user/appeal/index/";
    private LoginService mLoginService;
    private EditTextWithDelete mPhoneEditor;
    private EditText mVerifyCodeEditor;
    private ImageView mVerifyCode;
    /**
     * Owned by this activity: recycled before each replacement and in onDestroy, so nothing should
     * hold it past those points.
     */
    private Bitmap mCodeBitmap;

    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
    }

    @Override
    public void beforeInitView() {
        super.beforeInitView();
        setContentView(R.layout.activity_yiban_forget_password);
        // The service has to exist before setViewStatus, which requests the first captcha right
        // away.
        mLoginService = RetrofitUtil.createService(LoginService.class);
    }

    @Override
    public void initView() {
        super.initView();
        mPhoneEditor = (EditTextWithDelete) findViewById(R.id.et_fp_phone);
        mVerifyCodeEditor = (EditText) findViewById(R.id.et_fp_verify);
        mVerifyCode = (ImageView) findViewById(R.id.iv_fp_verify_code);
        // EditorAction is given this activity as both the context and the activity.
        mPhoneEditor.editor().setOnEditorActionListener(new EditorAction(this, this));

        mPhoneEditor.editor().setInputType(InputType.TYPE_CLASS_PHONE);
        mVerifyCodeEditor.setImeOptions(EditorInfo.IME_ACTION_GO);
        // The GO action on the captcha field runs the same path as the fetch-code button.
        mVerifyCodeEditor.setOnEditorActionListener(new VerifyCodeEditorAction(this, this));

        findViewById(R.id.iv_fp_refresh).setOnClickListener(this);
        findViewById(R.id.tv_fp_fetch_code).setOnClickListener(this);
        findViewById(R.id.iv_fp_back).setOnClickListener(this);

    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();
        // Runs after initView, so the help text view and the captcha image view already exist.
        buildChagePhoneApply();
        getImageVerifyCode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCodeBitmap != null) {
            // Recycling frees the bitmap's pixel memory as the activity ends.
            mCodeBitmap.recycle();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_fp_back:
                finish();
                break;
            case R.id.iv_fp_refresh:
                refreshVerifyCode();
                break;
            case R.id.tv_fp_fetch_code:
                fetchVerifyCode();
                break;
        }
    }

    private void fetchVerifyCode() {
        // The keyboard is hidden first, before validation can show a toast or the next screen
        // opens.
        Util.hideSoftInput(this, this);
        // The phone is checked first and shows its own warning. The captcha is checked only if the
        // phone passed, so each attempt shows at most one warning.
        final String account = mPhoneEditor.editor().getText().toString().trim();
        boolean isValidate = checkAccountValid(account);
        final String verifycode = mVerifyCodeEditor.getText().toString().trim();
        if (isValidate) {
            if (TextUtils.isEmpty(verifycode)) {
                showWarnToast("请输入验证码");
                isValidate = false;
            }
        }
        if (isValidate) {
            Map<String, String> params = new HashMap<>();
            params.put("mobile", account);
            // The sign is fetched from UniqueSignHelper on each request, the same source used for
            // the image captcha request.
            params.put("sign", getUUID());
            params.put("captcha", verifycode);
            RetrofitUtil.request(this, mLoginService.forgetSMSCode(params), new CallBack<SMSCodeBean>() {
                @Override
                public void onResponse(SMSCodeBean response) {
                    if (response != null && response.isStatus()) {
                        Intent intent = new Intent(YiBanForgetPasswordActivity.this, YiBanVerifyCodeActivity.class);
                        // The verify screen receives the fixed value 101 under verify_code_from,
                        // together with the typed captcha and the phone number.
                        intent.putExtra("verify_code_from", 101);
                        intent.putExtra("register_verify_code", verifycode);
                        intent.putExtra("intent_extra_register_account", account);
                        startActivity(intent);
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    showWarnToast(errorMessage);
                }
            });
        }
    }

    private void refreshVerifyCode() {
        // Only a new image is requested, and any captcha already typed stays in the field.
        getImageVerifyCode();
    }

    private void buildChagePhoneApply() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("如您的手机号已停机或注销，无法获取短信验证，请点击");
        buffer.append("【更换手机号申请】");
        SpannableString imgString = new SpannableString(buffer.toString());
        // The index comes from the trimmed text, and the buffer has no leading whitespace, so it
        // matches the untrimmed SpannableString. end adds the label's length, so the span covers
        // exactly the bracketed label.
        int start = buffer.toString().trim().indexOf("【更换手机号申请】");
        int end = start + "【更换手机号申请】".length();
        imgString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                ThinApp application = new ThinApp();
                intent.putExtra("intent_extra_lightapp_obj", MODIFY_PHONE_APPLY_TIP_URL);
                application.setLinkUrl(MODIFY_PHONE_APPLY_TIP_URL);
                application.setAppName(getString(R.string.modify_phone_apply_title));
                intent.putExtra("intent_extra_lightapp_obj", application);
                // The opened page is told not to show sharing.
                intent.putExtra("aim_is_show_share", false);
                GotoHelper.gotoActivity(mContext, intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The link is drawn in a fixed color with no underline.
                ds.setColor(getResources().getColor(R.color.color_4e83db));
                ds.setUnderlineText(false);
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView textView = (TextView) findViewById(R.id.tv_fp_change_phone_apply);
        textView.setText(imgString);
        // A transparent highlight stops a colored flash when the link is tapped.
        // LinkMovementMethod is needed for the span's onClick to fire.
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }


    private String getUUID() {
        String uuid = UniqueSignHelper.getUniqueSign();

        return uuid;
    }


    private void getImageVerifyCode() {
        String sign = getUUID();
        requestImageVerifyCode(sign);
    }

    private void requestImageVerifyCode(String sign) {
        Map<String, String> params = new HashMap<>();
        params.put("sign", sign);
        // The image is decoded from the response's raw field. A null response or a null raw value
        // leaves the previous image in place.
        params.put("return_raw", String.valueOf(1));

        RetrofitUtil.request(this, mLoginService.forgetImageCode(params), new CallBack<ImageCodeBean>() {
            @Override
            public void onResponse(ImageCodeBean response) {
                if (response != null) {
                    String rawCode = response.getRaw();
                    if (rawCode != null) {
                        updateVerifyCodeView(rawCode);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // An empty error message falls back to a generic failure toast.
                if (TextUtils.isEmpty(errorMessage)) {
                    showToast("图形验证码获取失败");
                } else {
                    showToast(errorMessage);
                }
            }
        });

    }

    private void updateVerifyCodeView(String rawCode) {
        // drop the data-URI prefix before decoding the Base64 image
        String tmpStr = rawCode.substring(rawCode.indexOf(",") + 1);
        // If the string has no comma, indexOf returns -1 and the whole string is decoded. For
        // example, "data:image/png;base64,AAAA" is cut to "AAAA". An empty decode returns early
        // and keeps the current image.
        byte[] buffer = Base64Util.decode(tmpStr, 2);
        if (buffer.length == 0) {
            return;
        }
        // The old bitmap is recycled before the new one takes its place, so only one captcha
        // bitmap is held at a time.
        if (mCodeBitmap != null) {
            mCodeBitmap.recycle();
        }
        mCodeBitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
        mVerifyCode.setBackground(new BitmapDrawable(getResources(), mCodeBitmap));
    }

    /**
     * Returns true only for a non-empty account in which Util.mobile_phone_rule finds a match.
     * find() accepts a match anywhere in the string unless the rule itself is anchored. Each
     * failure shows its own warning.
     */
    private boolean checkAccountValid(String account) {
        boolean isPhone = false;
        if (TextUtils.isEmpty(account)) {
            showWarnToast("请输入手机号码");
            isPhone = false;
        } else {
            if (!Pattern.compile(Util.mobile_phone_rule).matcher(account).find()) {
                showWarnToast("手机号码输入格式不正确");
                isPhone = false;
            } else {
                isPhone = true;
            }
        }
        return isPhone;
    }


    /**
     * Handles GO by fetching the SMS code and consuming the event, and passes every other action
     * to EditorAction.
     */
    private class VerifyCodeEditorAction extends EditorAction {
        public VerifyCodeEditorAction(Context context, Activity activity) {
            super(context, activity);
        }

        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
            boolean bln = false;
            switch (actionId) {
                case EditorInfo.IME_ACTION_GO:
                    fetchVerifyCode();
                    bln = true;
            }
            if (!bln) {
                bln = super.onEditorAction(textView, actionId, event);
            }
            return bln;
        }
    }

    @Override
    protected int statusBarColor() {
        return Color.WHITE;
    }
}
