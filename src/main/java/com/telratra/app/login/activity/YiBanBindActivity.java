/*
 * Binds a phone number to a YiBan account. On start the page requests an image captcha, decodes
 * the base64 image returned in "raw" and shows it. The user then types a phone number and the
 * captcha, and either the fetch button or the keyboard Go key checks both and asks the server to
 * send an SMS code. On success it opens YiBanVerifyCodeActivity with the phone number and captcha.
 * A BindDoneEvent saves the account, sets the current user's phone and goes to the home page,
 * while back and "other account" both log out. mCodeBitmap holds the current captcha image and is
 * recycled when replaced or on destroy.
 */
package com.telratra.app.login.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.entity.User;
import com.telratra.app.eventbus.EventBusHelper;
import com.telratra.app.eventbus.event.BindDoneEvent;
import com.telratra.app.helper.NavigationHelper;
import com.telratra.app.helper.UniqueSignHelper;
import com.telratra.app.login.bean.ImageCodeBean;
import com.telratra.app.login.bean.SMSCodeBean;
import com.telratra.app.login.interfaces.LoginService;
import com.telratra.app.login.utils.LoginUtil;
import com.telratra.app.utils.Base64Util;
import com.telratra.app.utils.EditorAction;
import com.telratra.app.utils.SPUtil;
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

/**
 * 易班账号：绑定手机号
 */

public class YiBanBindActivity extends CommonActivity implements View.OnClickListener {

    private EditTextWithDelete mPhoneEditor;
    private EditText mVerifyCodeEditor;

    private ImageView mVerifyCode;

    /**
     * Current captcha bitmap. It is null until the first image is decoded, and it is recycled
     * before being replaced and in onDestroy.
     */
    private Bitmap mCodeBitmap;
    //==========================================================================================
    private LoginService mLoginService;

    @Override
    public void beforeInitView() {
        super.beforeInitView();
        // The layout set here is the one that the lookups in initView search.
        setContentView(R.layout.activity_yiban_bind);

        mLoginService = RetrofitUtil.createService(LoginService.class);
        //eventbus注册
        EventBusHelper.register(this);
    }

    @Override
    public void initView() {
        super.initView();
        mPhoneEditor = findViewById(R.id.et_bind_phone);
        mVerifyCodeEditor = findViewById(R.id.et_bind_verify);

        mVerifyCode = findViewById(R.id.iv_bind_verify_code);

        // The phone field's keyboard actions are left to the shared EditorAction.
        mPhoneEditor.editor().setOnEditorActionListener(new EditorAction(this, this));
        // Brings up the phone keypad. The number is still checked by checkAccountValid.
        mPhoneEditor.editor().setInputType(InputType.TYPE_CLASS_PHONE);

        //已经是最后一个输入框，设置IME_ACTION_GO启用键盘按钮
        mVerifyCodeEditor.setImeOptions(EditorInfo.IME_ACTION_GO);
        //通过点击键盘按钮获取短信验证码
        mVerifyCodeEditor.setOnEditorActionListener(new VerifyCodeEditorAction(this, this));

        //点击监听
        findViewById(R.id.iv_bind_refresh).setOnClickListener(this);
        findViewById(R.id.tv_bind_fetch_code).setOnClickListener(this);
        findViewById(R.id.iv_bind_back).setOnClickListener(this);
        findViewById(R.id.tv_bind_other_account).setOnClickListener(this);
    }


    @Override
    public void setViewStatus() {
        super.setViewStatus();

        //图形验证码
        getImageVerifyCode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a page closed before any captcha image was decoded.
        if (null != mCodeBitmap) {
            mCodeBitmap.recycle();
        }
        EventBusHelper.unregister(this);
    }

    //==========================================================================================

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindDoneEvent(BindDoneEvent event) {
        // The account stored under "login_account" in the app preferences is whatever the
        // BindDoneEvent carries.
        String account = event.getAccount();
        //保存账号
        SPUtil.instance().App().edit().putString("login_account", account).apply();
        //绑定成功
        User.getCurrentUser().setPhone(account);
        //登录成功，跳转到“易班”页面
        NavigationHelper.pageToHomePage();
    }

    //==========================================================================================

    @Override
    public void onClick(View v) {
        // Back and "other account" share the logout branch. Any other id does nothing.
        switch (v.getId()) {
            case R.id.tv_bind_fetch_code://申请验证码
                fetchVerifyCode();
                break;
            case R.id.iv_bind_refresh://刷新验证码
                refreshVerifyCode();
                break;
            case R.id.iv_bind_back:
            case R.id.tv_bind_other_account:
                //退出登录
                LoginUtil.logout();
                break;
            default:
                break;
        }
    }

    //==========================================================================================

    private class VerifyCodeEditorAction extends EditorAction {
        public VerifyCodeEditorAction(Context context, Activity activity) {
            super(context, activity);
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Go fetches the SMS code. Any other action falls through to EditorAction so its
            // default handling is kept.
            boolean handler = false;
            if (actionId == EditorInfo.IME_ACTION_GO) {
                fetchVerifyCode();
                handler = true;
            }
            if (!handler) {
                handler = super.onEditorAction(v, actionId, event);
            }
            return handler;
        }
    }

    private void fetchVerifyCode() {
        // The keyboard is hidden before validation, so it closes even when the input is rejected.
        Util.hideSoftInput(this, YiBanBindActivity.this);
        final String account = mPhoneEditor.editor().getText().toString().trim();
        final String verifycode = mVerifyCodeEditor.getText().toString().trim();
        // The phone number is checked first, and the captcha is checked for emptiness only if the
        // number passes, so at most one warning toast appears.
        boolean valid = checkAccountValid(account);
        if (valid) {
            if (TextUtils.isEmpty(verifycode)) {
                valid = false;
                showWarnToast("请输入验证码");
            }
        }
        if (valid) {
            Map<String, String> map = new HashMap<>();
            map.put("mobile", account);
            // The sign comes from the same helper that builds the sign for the image captcha
            // request.
            String sign = buildUUID();
            map.put("sign", sign);
            map.put("captcha", verifycode);
            RetrofitUtil.request(this, mLoginService.bindMobileSMSCode(map), new CallBack<SMSCodeBean>() {
                @Override
                public void onResponse(SMSCodeBean bean) {
                    if (bean != null) {
                        // Only a true status opens the next page. A false status gives no feedback
                        // here.
                        if (bean.isStatus()) {
                            Intent intent = new Intent(YiBanBindActivity.this, YiBanVerifyCodeActivity.class);
                            // The extras pass an origin marker, the typed captcha and the phone
                            // number on to YiBanVerifyCodeActivity.
                            intent.putExtra("verify_code_from", 102);
                            intent.putExtra("register_verify_code", verifycode);
                            intent.putExtra("intent_extra_register_account", account);
                            startActivity(intent);
                        }

                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    showWarnToast(msg);
                }
            });
        }
    }

    private void refreshVerifyCode() {
        getImageVerifyCode();
    }

    //==========================================================================================

    private void updateVerifyCodeView(String raw) {
        // Drops everything up to the first comma, so "prefix,XYZ" becomes "XYZ". Without a comma,
        // indexOf returns -1 and substring(0) keeps the whole string.
        String base64String = raw.substring(raw.indexOf(",") + 1);
        //解码图片（NO_WRAP）
        byte[] decode = Base64Util.decode(base64String, 2);
        // An empty decode result leaves the current image unchanged.
        if (decode.length != 0) {
            // The old bitmap is recycled before the field is overwritten, because the reference to
            // it is lost after that.
            if (null != mCodeBitmap) {
                mCodeBitmap.recycle();
            }
            Resources resources = getResources();
            mCodeBitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
            BitmapDrawable codeBitmapDrawable = new BitmapDrawable(resources, mCodeBitmap);
            // The image is set as the view's background, so it is stretched to the view's bounds.
            mVerifyCode.setBackground(codeBitmapDrawable);
        }
    }


    /**
     * 获取唯一标识，用于向服务器传递，生成图形验证码
     *
     * @return String 唯一标识
     */
    private String buildUUID() {
        return UniqueSignHelper.getUniqueSign();
    }

    private void getImageVerifyCode() {
        String sign = buildUUID();
        requestImageVerifyCode(sign);
    }

    private boolean checkAccountValid(String account) {
        boolean valid = true;
        // Empty input gets a warning without running the pattern.
        if (TextUtils.isEmpty(account)) {
            showWarnToast("请输入手机号码");
            valid = false;
        } else {
            Pattern regex = Pattern.compile(Util.mobile_phone_rule);
            Matcher matcher = regex.matcher(account);
            // find() accepts a match anywhere in the text, so whether extra characters are
            // rejected depends on anchors in Util.mobile_phone_rule.
            boolean find = matcher.find();
            if (!find) {
                valid = false;
                showWarnToast("手机号码输入格式不正确");
            }
        }
        return valid;
    }

    //==========================================================================================

    @Override
    protected int statusBarColor() {
        //这些页面的沉浸式状态栏使用白色
        return Color.WHITE;
    }

    //==========================================================================================
    private void requestImageVerifyCode(String sign) {
        Map<String, String> map = new HashMap<>();
        map.put("sign", sign);
        // return_raw is sent as "1". The response's raw field is what updateVerifyCodeView
        // decodes.
        map.put("return_raw", String.valueOf(1));

        RetrofitUtil.request(this, mLoginService.bindMobileImageCode(map), new CallBack<ImageCodeBean>() {
            @Override
            public void onResponse(ImageCodeBean bean) {
                // A response without raw leaves the previous captcha on screen.
                if (bean != null && bean.getRaw() != null) {
                    String raw = bean.getRaw();
                    updateVerifyCodeView(raw);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure the previous image stays, and the refresh button calls
                // getImageVerifyCode again.
                showToast("图形验证码获取失败");
            }
        });
    }
}
