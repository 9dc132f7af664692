/*
 * Drives phone-number registration. The user enters a number, asks for an SMS or voice
 * verification code, sets a password, accepts the protocols and submits. Submission runs a chain
 * of callbacks, each starting the next on success: weak-password check, registration post, login,
 * then the profile-info screen. A code request first checks whether the number is already bound,
 * then offers a chooser, may add an image-captcha step, and starts a once-per-second countdown on
 * the code button. Each request is a lazily created inner BaseRequestCallBack kept in a field;
 * setters re-arm it before every doQuery, so values from an earlier call are overwritten.
 */
package com.telratra.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.common.APIActions;
import com.telratra.app.common.GlobalSetting;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.dialog.ServiceProcotolDialog;
import com.telratra.app.utils.EditTextInputWatcher;
import com.telratra.app.utils.PermissionUtil;
import com.telratra.app.utils.Util;
import com.telratra.app.widget.ChangePhoneView;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.app.widget.dialog.JXDialog.DialogMenuItem;
import com.telratra.app.widget.dialog.JXDialog.NormalListDialog;
import com.telratra.app.widget.dialog.JXDialog.OnOperItemClickL;
import com.telratra.app.widget.popshare.Reg_validate_Dialog;
import com.telratra.app.helper.ActivityHelper;
import com.telratra.app.helper.EncryptionHelper;
import com.telratra.app.helper.GlideHelper;
import com.telratra.app.helper.GotoHelper;
import com.telratra.app.helper.ServiceProtocolHelper;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One click listener serves the agreement image, both protocol labels, the submit button and the
 * advertisement image. The code button and the password toggle use their own anonymous listeners.
 */
public class RegisterAccountActivity extends BaseActivity implements View.OnClickListener {

    private ChangePhoneView phoneView;
    private ChangePhoneView codeView;
    private ChangePhoneView pwdView;
    private ImageView tipImageView;
    private TextView protocolLabel;
    private TextView privateLabel;
    private Button commitButton;
    private ImageView mIvRegisterAdvertisement;
    private TimerTask timerTask;
    /**
     * Seconds shown on the code button. The timer thread decrements it, and the tick that reaches
     * zero resets it to 40.
     */
    private int countDown = 40;//验证码获取倒计时变量
    /**
     * A single Timer for the whole activity. Every countdown is scheduled on it, and
     * startTimerTask cancels the previous TimerTask first, so only the newest countdown keeps
     * ticking.
     */
    private Timer mTimer = new Timer();
    /**
     * Cleared and refilled each time the chooser opens, so the customer-service item appears only
     * after showCustomerService has been set.
     */
    private ArrayList<DialogMenuItem> codeItems = new ArrayList<>();
    private boolean showPassword = false;
    /**
     * Stays false until an SMS or voice code response arrives. After that, the chooser gets a
     * third item that opens the dialer.
     */
    private boolean showCustomerService = false;
    /**
     * Flipped by taps on the agreement image. Submission is refused while it is false.
     */
    private boolean isAgreeProtocol = false;
    /**
     * Request callbacks, each created on first use and then reused. Their start methods overwrite
     * the stored parameters before querying, so only the latest values are sent.
     */
    private PostUserRegisterTask registerTask;
    private CheckWeakPasswordTask checkWeakPasswordTask;
    private GetLoginTask loginTask;
    private GetVoiceVerifyCodeTask voiceVerifyCodeTask;//语音验证码
    private GetMessageVerifyCodeTask messageVerifyCodeTask; //短信验证码
    private GetPhoneNumberAvailableTask avaiableTask;
    private GetAdvertisementTask advertisementTask;
    /**
     * Non-null only while the code chooser is open. Its dismiss listener sets it back to null,
     * which is what allows showListDialog to open a new chooser later.
     */
    private NormalListDialog dialog;
    /**
     * Link and title taken from the first advertisement entry. They stay null until the
     * advertisement response arrives, and the click handler passes whatever they hold at that
     * moment.
     */
    private String urlAdv;
    private String titleAdv;

    /**
     * The image-captcha dialog, kept in a field so the confirm handler can dismiss it after
     * starting the repeated request.
     */
    private Reg_validate_Dialog mActivityDlg;

    /**
     * Inflates the layout, sets up the blue title bar with a back button and caches the row views.
     * setViewStatus dereferences these fields, so it has to run after this method.
     */
    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_register_account);
        CustomTitleBar custTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
        custTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE);
        custTitleBar.setBackBtnIcon();
        custTitleBar.setCenterTitle("注册");
        custTitleBar.setActivity(this);

        phoneView = (ChangePhoneView) findViewById(R.id.register_phone_number_layout);
        codeView = (ChangePhoneView) findViewById(R.id.register_verify_code_layout);
        pwdView = (ChangePhoneView) findViewById(R.id.register_phone_password_layoutr);
        tipImageView = findViewById(R.id.iv_readed);
        protocolLabel = findViewById(R.id.txt_user_protocol);
        privateLabel = findViewById(R.id.txt_private_protocol);
        commitButton = findViewById(R.id.commit_button);
        mIvRegisterAdvertisement = findViewById(R.id.iv_register_advertisement);
    }

    /**
     * Sets up the three ChangePhoneView rows: the phone row gets the code button, the code row a
     * hint, and the password row masking plus a visibility toggle. It also wires the click
     * listeners, underlines the protocol labels and starts the advertisement request.
     */
    @Override
    public void setViewStatus() {
        super.setViewStatus();
        phoneView.tipImageView.setImageResource(R.drawable.phone);
        phoneView.codeStateText.setVisibility(View.VISIBLE);
        phoneView.codeStateText.setText("获取验证码");
        phoneView.editText.setHint("请输入手机号码");
        phoneView.codeStateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty number stops here with a warning. Otherwise the number must satisfy
                // Util.mobile_phone_rule before the availability check runs, and that check's
                // result decides whether the code chooser opens.
                if (TextUtils.isEmpty(phoneView.editText.getText())) {
                    showWarnToast("请输入手机号码");
                } else {
                    // find() succeeds when the rule matches anywhere in the input, so whether
                    // extra surrounding characters are rejected depends on the rule itself being
                    // anchored.
                    Matcher m = Pattern.compile(Util.mobile_phone_rule).matcher(phoneView.editText.getText());
                    if (m.find()) {
                        startGetPhoneNumberAvaiableTask(phoneView.editText.getText().toString());
                    } else {
                        showWarnToast("手机号码输入格式不正确");
                    }
                }
            }
        });

        codeView.tipImageView.setImageResource(R.drawable.password);
        codeView.editText.setHint("请输入验证码");

        pwdView.tipImageView.setImageResource(R.drawable.locked);
        pwdView.editText.setHint("密码为6-16位数字、符号和字母组合");
        pwdView.editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        // The field starts masked, matching showPassword's initial false, so the first press of
        // the toggle reveals the text.
        pwdView.editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        pwdView.showPsdButton.setVisibility(View.VISIBLE);
        pwdView.showPsdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // HideReturnsTransformationMethod displays the characters as typed. The button
                // background is swapped in the same branch so the icon always matches the state.
                showPassword = !showPassword;
                if (showPassword) {
                    pwdView.editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    pwdView.showPsdButton.setBackground(getResources().getDrawable(R.drawable.password_visiable));
                } else {
                    pwdView.editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    pwdView.showPsdButton.setBackground(getResources().getDrawable(R.drawable.password_invisiable));
                }
            }
        });

        tipImageView.setOnClickListener(this);
        protocolLabel.setOnClickListener(this);
        privateLabel.setOnClickListener(this);
        setUnderLineText(protocolLabel);
        setUnderLineText(privateLabel);

        commitButton.setOnClickListener(this);
        mIvRegisterAdvertisement.setOnClickListener(this);

        // The request is started on every setViewStatus call. The image and its link fill in only
        // when the response arrives.
        startGetAdvertisementTask();

        // Both the watcher and the space filter act on the password field as the user types.
        // isCharAndNum still rejects whitespace at submit time.
        pwdView.editText.addTextChangedListener(new EditTextInputWatcher(this));
        Util.setEditTextInhibitInputSpace(pwdView.editText);
    }

    /**
     * Wraps the label's current text in a SpannableString carrying one UnderlineSpan from 0 to its
     * length. An empty label gets a zero-length span.
     */
    private void setUnderLineText(TextView textView) {
        SpannableString ss = new SpannableString(textView.getText());
        ss.setSpan(new UnderlineSpan(), 0, ss.length(), 0);
        textView.setText(ss);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_readed:
                // Each tap flips the agreement flag and sets the matching background, so the image
                // always reflects isAgreeProtocol.
                isAgreeProtocol = !isAgreeProtocol;
                if (isAgreeProtocol) {
                    tipImageView.setBackgroundResource(R.drawable.readed);
                } else {
                    tipImageView.setBackgroundResource(R.drawable.unread);
                }
                break;
            case R.id.commit_button://注册按钮跳转
                String phoneNumber = phoneView.editText.getText().toString();
                String code = codeView.editText.getText().toString();
                String pwd = pwdView.editText.getText().toString();
                // The checks run in order and stop at the first failure: empty phone, empty code,
                // password length outside 6 to 16 or failing isCharAndNum, then missing agreement.
                // For example, a 5-character password is rejected by the length test, so the
                // character-mix test never runs.
                if (TextUtils.isEmpty(phoneNumber)) {
                    showWarnToast("请输入手机号");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    showWarnToast("验证码不能为空");
                    return;
                }
                if (pwd.length() < 6 || pwd.length() > 16 || !isCharAndNum(pwd)) {
                    showWarnToast("密码6-16位，至少包含数字、字母（区分大小写）、符号中的2种，且不能有空格");
                    return;
                }
                if (!isAgreeProtocol) {
                    showWarnToast("请阅读并同意星桥相关服务协议");
                    return;
                }
                // The password is encrypted by EncryptionHelper here. That encrypted value is what
                // the weak-password check and the registration request receive.
                ServiceProtocolHelper.hasClickUserProtocol();
                registerPreCheck(phoneNumber, EncryptionHelper.encryptPassword(pwd), code);//注册使用加密后的密码
                break;
            case R.id.txt_user_protocol:
                ServiceProtocolHelper.go2YibanAgreement(this, ServiceProcotolDialog.SERVICE_PROTOCOL_URL,
                        getString(R.string.service_protocol));
                break;
            case R.id.txt_private_protocol:
                ServiceProtocolHelper.go2YibanAgreement(this, ServiceProcotolDialog.PRIVATE_PROTOCOL_URL,
                        getString(R.string.private_protocol));
                break;
            case R.id.iv_register_advertisement:
                // Wraps the advertisement link and title in a ThinApp passed as an intent extra to
                // GotoHelper. Before the advertisement response arrives, both values are null.
                ThinApp obj = new ThinApp();
                obj.setLinkUrl(urlAdv);
                obj.setAppName(titleAdv);
                Intent intent = new Intent();
                intent.putExtra("intent_extra_lightapp_obj", obj);
                GotoHelper.gotoActivity(getActivity(), intent);
                break;
        }
    }

    //弹出"服务协议"对话框
    private void showUserProtocolDialog(final String phone, final String code, final String password) {
        ServiceProcotolDialog.show(getSupportFragmentManager(), new ServiceProcotolDialog.ServiceProtocolListener() {
            @Override
            public void onClick(int status) {
                switch (status) {
                    case 1:
                        ServiceProtocolHelper.go2YibanAgreement(RegisterAccountActivity.this,
                                ServiceProcotolDialog.SERVICE_PROTOCOL_URL, getString(R.string.service_protocol));
                        break;
                    case 2:
                        ServiceProtocolHelper.go2YibanAgreement(RegisterAccountActivity.this,
                                ServiceProcotolDialog.PRIVATE_PROTOCOL_URL, getString(R.string.private_protocol));
                        break;
                    case 3:
                        //权限请求
                        PermissionUtil.requestReadPhoneAndStorage(RegisterAccountActivity.this, new PermissionResult() {
                            @Override
                            public void onGrant(String requestPermission) {
                                ServiceProtocolHelper.saveUserPhone(phone);
                                YibanApplication.getInstance().initIMEI();
                                registerPreCheck(phone, password, code);
                            }

                            @Override
                            public void onDeny(String requestPermission) {
                                onGrant("");
                            }
                        });
                        break;
                }
            }
        });
    }


    //判断密码是否至少包含数字、字母、符号中的两种，且不含空格和中文
    private boolean isCharAndNum(String str) {
        if (str.matches("[A-Za-z]*")) {
            return false;//纯字母密码
        }
        if (str.matches("[0-9]*")) {
            return false;//纯数字密码
        }
        if (str.matches("[^A-Za-z0-9]*")) {
            return false;//纯符号密码
        }

        // The character class holds a space, '|' and \s, so a pipe character is rejected along
        // with any whitespace.
        Pattern pattern = Pattern.compile("[ |\\s]");//禁止空格
        Matcher matcher = pattern.matcher(str);
        if (matcher.find()) {
            return false;
        }

        pattern = Pattern.compile("[\u4e00-\u9fa5]");//禁止中文
        matcher = pattern.matcher(str);
        if (matcher.find()) {
            return false;
        }
        return true;
    }

    //弹出获取验证码方式的选择框
    private void showListDialog() {
        if (dialog == null && !ActivityHelper.isActivityDestroyed(this)) {
            codeItems.clear();
            codeItems.add(new DialogMenuItem("短信验证", 0));
            codeItems.add(new DialogMenuItem("语音验证", 0));
            if (showCustomerService) {
                codeItems.add(new DialogMenuItem("呼叫客服", 0));
            }

            dialog = new NormalListDialog(this, codeItems);
            dialog.title("请选择")
                    .titleTextSize_SP(18f)
                    .titleBgColor(Color.parseColor("#00a5ed"))
                    .itemPressColor(Color.parseColor("#85D3EF"))
                    .itemTextColor(Color.parseColor("#303030"))
                    .itemTextSize(14)
                    .cornerRadius(10f)
                    .widthScale(0.8f)
                    .show(R.style.myDialogAnim);
            // Setting the field back to null on dismiss lets the next successful availability
            // check build a fresh chooser.
            dialog.setOnDismissListener(di -> dialog = null);

            dialog.setOnOperItemClickL(new OnOperItemClickL() {
                @Override
                public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                    switch (position) {
                        case 0:
                            startGetMessageCodeTask(phoneView.editText.getText().toString(), "1", "");
                            break;
                        case 1:
                            startGetVoiceCodeTask(phoneView.editText.getText().toString(), "1", "");
                            break;
                        case 2:
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:010-55550100"));//跳转拨号界面
                            startActivity(intent);
                            break;
                    }
                    // Every choice closes the chooser, and the dismiss listener then clears the
                    // field.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * First step of submission. It reuses one CheckWeakPasswordTask, whose success callback starts
     * registration with the same phone, password and code.
     */
    private void registerPreCheck(String phoneNumber, String password, String code) {
        if (checkWeakPasswordTask == null) {
            checkWeakPasswordTask = new CheckWeakPasswordTask();
        }
        checkWeakPasswordTask.setPhoneNumber(phoneNumber);
        checkWeakPasswordTask.setPassword(password);
        checkWeakPasswordTask.setCode(code);
        checkWeakPasswordTask.doQuery();
    }


    /**
     * initThreeLibrary runs before the registration request is built. The request itself reads the
     * IMEI from GlobalSetting inside doQuery.
     */
    private void startPostUserRegisterTask(String phoneNumber, String password, String code) {
        YibanApplication.getInstance().initThreeLibrary();

        if (registerTask == null) {
            registerTask = new PostUserRegisterTask();
        }
        registerTask.setPhoneNumber(phoneNumber);
        registerTask.setPassword(password);
        registerTask.setCode(code);
        registerTask.doQuery();
    }

    /**
     * Entry point of the code flow. The availability result decides between a "number already
     * used" toast and the code chooser.
     */
    private void startGetPhoneNumberAvaiableTask(String str) {
        if (avaiableTask == null) {
            avaiableTask = new GetPhoneNumberAvailableTask();
        }
        avaiableTask.setPhone(str);
        avaiableTask.doQuery();
    }

    private void startGetAdvertisementTask() {
        if (advertisementTask == null) {
            advertisementTask = new GetAdvertisementTask();
        }
        advertisementTask.doQuery();
    }

    private void startGetMessageCodeTask(String phoneNumber, String kind, String imageCodeUrl) {
        if (messageVerifyCodeTask == null) {
            messageVerifyCodeTask = new GetMessageVerifyCodeTask();
        }
        messageVerifyCodeTask.setPhoneNumber(phoneNumber);
        messageVerifyCodeTask.setKind(kind);
        messageVerifyCodeTask.setImageCodeUrl(imageCodeUrl);
        messageVerifyCodeTask.doQuery();
    }

    private void startGetVoiceCodeTask(String phoneNumber, String kind, String imageCodeUrl) {
        if (voiceVerifyCodeTask == null) {
            voiceVerifyCodeTask = new GetVoiceVerifyCodeTask();
        }
        voiceVerifyCodeTask.setPhoneNumber(phoneNumber);
        voiceVerifyCodeTask.setKind(kind);
        voiceVerifyCodeTask.setImageCodeUrl(imageCodeUrl);
        voiceVerifyCodeTask.doQuery();
    }

    private void startGetLoginTask(String mobile, String password, String imei) {
        if (loginTask == null) {
            loginTask = new GetLoginTask();
        }
        loginTask.setMobile(mobile);
        loginTask.setPassword(password);
        loginTask.setImei(imei);
        loginTask.doQuery();
    }

    //需要输入图形验证码时弹出对话框，type:短信验证("0")和语音验证("1")的标志
    private void showVerifyImageDialog(final String imgurl, final String type) {
        // Returns without building anything once the activity is destroyed.
        if (ActivityHelper.isActivityDestroyed(this)) {
            return;
        }
        Reg_validate_Dialog.Builder builder = new Reg_validate_Dialog.Builder(this);
        builder.setUrl(imgurl);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!TextUtils.isEmpty(builder.getContent())) {
                    if (type == "0") {
                        startGetMessageCodeTask(phoneView.editText.getText().toString(), "1", builder.getContent());
                    } else if (type == "1") {
                        startGetVoiceCodeTask(phoneView.editText.getText().toString(), "1", builder.getContent());
                    }
                    mActivityDlg.dismiss();
                } else {
                    showWarnToast("验证码不能为空");
                }
            }
        });
        builder.setRefreshAction(new Reg_validate_Dialog.PriorityListener() {
            @Override
            public void refreshPriorityUI(String s) {
                builder.setUrl(imgurl);
            }
        });
        mActivityDlg = builder.create();
        mActivityDlg.show();
    }

    /**
     * Only builds the task; callers must schedule it on mTimer afterwards. run executes on the
     * Timer thread, so every change to the code button is posted to the view instead.
     */
    private void startTimerTask() {
        if (timerTask != null) {
            timerTask.cancel();
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Trace from 40: the first run, scheduled with zero delay, makes it 39 and shows
                // "39s". The 40th run, 39 seconds later, brings it to 0, resets it to 40, cancels
                // the task and posts the re-enabled retry label.
                countDown--;
                phoneView.codeStateText.post(new Runnable() {
                    @Override
                    public void run() {
                        phoneView.codeStateText.setEnabled(false);
                        phoneView.codeStateText.setText(MessageFormat.format("{0}s后重新获取", countDown));
                    }
                });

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
     * POSTs the already encrypted password to the weak-password endpoint. Any result that reaches
     * onResult starts registration without inspecting the JSON. An error only shows the server
     * message, which ends the chain.
     */
    private class CheckWeakPasswordTask extends BaseRequestCallBack {

        private String phoneNumber;
        private String password;
        private String code;

        public void setPassword(String password) {
            this.password = password;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public void setCode(String code) {
            this.code = code;
        }


        @Override
        public void doQuery() {
            super.doQuery();
            String url = APIActions.ApiApp_CheckWeakPassword(password);
            new HttpPostTask(getActivity(), url, this).execute();
        }

        @Override
        public void onResult(JSONObject jsonObject) {
            super.onResult(jsonObject);
            startPostUserRegisterTask(phoneNumber, password, code);
        }

        @Override
        public void onError(int errCode, String errMsg) {
            super.onError(errCode, errMsg);
            showWarnToast(errMsg);
        }
    }

    //提交注册信息
    private class PostUserRegisterTask extends BaseRequestCallBack {

        private String phoneNumber;
        private String password;
        private String code;

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setCode(String code) {
            this.code = code;
        }

        /**
         * Sends phone, encrypted password, code and the stored IMEI. On success, a login follows
         * so that a session token exists before the info screen opens.
         */
        @Override
        public void doQuery() {
            super.doQuery();
            String imei = GlobalSetting.getInstance().getIMEI();
            String url = APIActions.ApiApp_PostUserRegister(phoneNumber, password, code, imei);
            new HttpPostTask(getActivity(), url, this).execute();
        }

        @Override
        public void onResult(JSONObject jsonObject) {
            super.onResult(jsonObject);
            String phoneNumber = phoneView.editText.getText().toString();
            String password = pwdView.editText.getText().toString();
            startGetLoginTask(phoneNumber, password, GlobalSetting.getInstance().getIMEI());
        }

        @Override
        public void onError(int errCode, String errMsg) {
            super.onError(errCode, errMsg);
            showWarnToast(errMsg);
        }
    }

    /**
     * A true "bound" flag means the number already has an account, so only a toast is shown. A
     * missing or false flag opens the code chooser.
     */
    private class GetPhoneNumberAvailableTask extends BaseRequestCallBack {
        private String phone;

        public void setPhone(String phone) {
            this.phone = phone;
        }

        @Override
        public void doQuery() {
            super.doQuery();
            String url = APIActions.ApiApp_GetPhoneNumberAvailable(phone);
            new HttpGetTask(getActivity(), url, this).execute();
        }

        @Override
        public void onResult(JSONObject jsonObject) {
            super.onResult(jsonObject);
            if (jsonObject.optBoolean("bound")) {
                showToast("该号码已被使用，请直接登录");
            } else {
                showListDialog();
            }
        }

        @Override
        public void onError(int errCode, String errMsg) {
            super.onError(errCode, errMsg);
            showWarnToast(errMsg);
        }
    }

    /**
     * Only the first array element is used. An empty array makes optJSONObject(0) return null, the
     * next call throws, and the catch leaves the advertisement blank with urlAdv and titleAdv
     * unchanged.
     */
    private class GetAdvertisementTask extends BaseRequestCallBack {
        @Override
        public void doQuery() {
            super.doQuery();
            String url = APIActions.ApiApp_GetAdvertisement();
            new HttpGetTask(getActivity(), url, this).execute();
        }

        @Override
        public void onResult(JSONArray jsonArray) {
            super.onResult(jsonArray);
            LogManager.getInstance().i("aaa", "asdasfjsonObj:" + jsonArray);
            try {
                JSONObject json = jsonArray.optJSONObject(0);
                String imgUrl = json.optString("image");
                urlAdv = json.optString("url");
                titleAdv = json.optString("title");
                GlideHelper.displayImageFromUrl(getActivity(), imgUrl, mIvRegisterAdvertisement);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(int errCode, String errMsg) {
            super.onError(errCode, errMsg);
            showWarnToast(errMsg);
        }
    }


    //短信验证码
    private class GetMessageVerifyCodeTask extends BaseRequestCallBack {
        private String phoneNumber;
        private String kind;
        private String imageCodeUrl;

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }

        public void setImageCodeUrl(String imageCodeUrl) {
            this.imageCodeUrl = imageCodeUrl;
        }

        /**
         * imageCodeUrl carries the user's captcha answer on a repeated request. It is empty when
         * the request comes from the chooser.
         */
        @Override
        public void doQuery() {
            String url = APIActions.ApiApp_PostChangePhoneNumberMessageCode(phoneNumber, kind, imageCodeUrl);
            LogManager.getInstance().d("register", "url = " + url);
            new HttpGetTask(RegisterAccountActivity.this, url, this).execute();
        }

        /**
         * The response is read in three ways. A true status means a code was sent, so the
         * countdown starts. A false or missing status with a non-empty captchaUrl opens the
         * captcha dialog tagged "0". False with no captchaUrl shows nothing. In every case
         * showCustomerService turns on for the next chooser.
         */
        @Override
        public void onResult(JSONObject jsonObject) {
            super.onResult(jsonObject);
            showCustomerService = true;
            boolean flag = jsonObject.has("status") && jsonObject.optBoolean("status") ? true : false;
            String imageUrl = "";
            if (jsonObject.has("captchaUrl")) {
                imageUrl = jsonObject.optString("captchaUrl");
            }

            imageCodeUrl = imageUrl;
            if (!flag && !TextUtils.isEmpty(imageCodeUrl)) {
                showVerifyImageDialog(imageCodeUrl, "0");
            }

            if (flag) {
                //短信验证码发送成功，弹出toast,且设置计时
                showToast("短信验证码已发送");
                // Build, then schedule: startTimerTask cancels any running countdown and creates a
                // fresh task, which runs at once and then every 1000 ms.
                startTimerTask();
                mTimer.schedule(timerTask, 0, 1000);
            }

        }

        @Override
        public void onError(int errCode, String errMsg) {
            super.onError(errCode, errMsg);
            showWarnToast(errMsg);
        }
    }


    //获取语音验证码
    private class GetVoiceVerifyCodeTask extends BaseRequestCallBack {
        private String phoneNumber;
        private String kind;
        private String imageCodeUrl;

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }

        public void setImageCodeUrl(String imageCodeUrl) {
            this.imageCodeUrl = imageCodeUrl;
        }

        /**
         * Same request shape as the SMS task, with kind and captcha answer, but sent to the
         * voice-code endpoint.
         */
        @Override
        public void doQuery() {
            String url = APIActions.ApiApp_PostChangePhoneNumberVoiceCode(phoneNumber, kind, imageCodeUrl);
            LogManager.getInstance().d("register", "url = " + url);
            new HttpGetTask(RegisterAccountActivity.this, url, this).execute();
        }

        /**
         * Handles the response like the SMS task, except the captcha dialog is tagged "1" so a
         * confirmed answer repeats the voice request.
         */
        @Override
        public void onResult(JSONObject jsonObject) {
            super.onResult(jsonObject);
            showCustomerService = true;
            boolean flag = jsonObject.has("status") && jsonObject.optBoolean("status") ? true : false;
            String imageUrl = "";
            if (jsonObject.has("captchaUrl")) {
                imageUrl = jsonObject.optString("captchaUrl");
            }

            imageCodeUrl = imageUrl;
            if (!flag && !TextUtils.isEmpty(imageCodeUrl)) {
                showVerifyImageDialog(imageCodeUrl, "1");
            }

            if (flag) {
                //语音电话接听
                showToast("请等待接听语音电话，并记录验证码");
                startTimerTask();
                mTimer.schedule(timerTask, 0, 1000);
            }
        }

        @Override
        public void onError(int errCode, String errMsg) {
            super.onError(errCode, errMsg);
            showWarnToast(errMsg);
        }
    }

    private class GetLoginTask extends BaseRequestCallBack {

        private String mobile;
        private String password;
        private String imei;
        HttpGetTask mTask;

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        /**
         * Logs in with mobile, password and IMEI only; every other login parameter is passed as
         * null.
         */
        @Override
        public void doQuery() {
            super.doQuery();
            String url = APIActions.ApiApp_GetLogin(mobile, password, imei, null, null, null, null, null, null, null);
            mTask = new HttpGetTask(RegisterAccountActivity.this, url, this);
            mTask.execute();
        }

        /**
         * Saves the import-time URL to app preferences under k_school_import_time; optString
         * yields an empty string if the key is absent. It then stores the user's access_token as
         * the session and opens RegWriteInfoActivity with the phone and password as extras.
         */
        @Override
        public void onResult(JSONObject jsonObject) {
            super.onResult(jsonObject);
            String uri = jsonObject.optString("universities_import_time_url");
            YibanApplication.getInstance().getAppPreferences().edit().putString("k_school_import_time", uri).apply();

            JSONObject user = jsonObject.optJSONObject("user");
            String token = user.optString("access_token");
            JsonResponse.storeSession(getActivity(), token);

            Intent intent = new Intent(RegisterAccountActivity.this, RegWriteInfoActivity.class);
            intent.putExtra("intent_extra_register_phone", mobile);
            intent.putExtra("intent_extra_register_password", password);
            startActivity(intent);
        }

        @Override
        public void onError(int errCode, String errMsg) {
            super.onError(errCode, errMsg);
            showWarnToast(errMsg);
        }
    }
}
