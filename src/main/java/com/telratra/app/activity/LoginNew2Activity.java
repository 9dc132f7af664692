/*
 * Runs the password login screen: it collects an account and password, requires the protocol
 * checkbox, sends one login request and routes the user by the reply. A successful reply is saved
 * to app and user preferences, then toHomePage picks Home, RegWriteInfoActivity or the bind page
 * and finishes this screen. Child screens for registering, password reset, school-card auth,
 * SinaTask and binding are started with fixed request codes, and onActivityResult maps each code
 * back to a branch. The phone, sinaCode and isSinaReg fields carry state between those screens and
 * the next login request. On open, the screen also runs a version check and prefills the last
 * saved account.
 */
package com.telratra.app.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.common.APIActions;
import com.telratra.app.common.GlobalSetting;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.dialog.ServiceProcotolDialog;
import com.telratra.app.entity.User;
import com.telratra.app.entity.Version;
import com.telratra.app.utils.EditTextInputWatcher;
import com.telratra.app.utils.EditorAction;
import com.telratra.app.utils.PermissionUtil;
import com.telratra.app.utils.StringClickUtil;
import com.telratra.app.utils.Util;
import com.telratra.app.utils.ybstatistic.YiBanStatistic;
import com.telratra.app.helper.EncryptionHelper;
import com.telratra.app.helper.ServiceProtocolHelper;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;
import com.telratra.framework.net.util.NetworkUtil;
import com.telratra.push.YibanPush;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginNew2Activity extends BaseWebSocketServiceActivity
        implements View.OnClickListener {
    private EditText mLoginAccountEt;
    private EditText mLoginPasswordEt;
    private Button   mLoginBtn;
    private Long clickTime;

    private UserActionTask                   mUserActionTask;
    private VersionCheckTask                  mCheckTask;

    /**
     * Code passed back from the SinaTask screen or the bind screen. It is sent with every later
     * login request and bind intent, and stays null until a result sets it.
     */
    private String sinaCode;
    /**
     * Account shared across the flows. login() overwrites it from the account field, and
     * onActivityResult overwrites it from child screens before filling the form.
     */
    private String phone;
    /**
     * Set only by the 4660 result of request 546. When true, the register link opens
     * SetPasswordRegistActivity with phone and sinaCode instead of RegisterAccountActivity.
     */
    private boolean isSinaReg = false;
    private LoginTask mLoginTask;

    private SinaTask   mSinaTask;

    private ImageView mEmptyAccountIv;
    private ImageView mEmptyPasswordIv;

    /**
     * 学籍卡
     */
    private LinearLayout mSchoolCard;
    /**
     * Starts false and is flipped only by taps on iv_read. login() refuses to send a request while
     * it is false.
     */
    private boolean isAgreeProtocol;
    /**
     * Assigned before initDialogView runs, because that method installs the content view on this
     * dialog and its click handler dismisses it.
     */
    private Dialog mMenuDialog;

    /**
     * 初始化用户传参
     * @param intent
     */
    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
    }

    /**
     * 请求网络连接之前的数据处理
     */
    @Override
    public void beforeInitView() {
        super.beforeInitView();
        // Clears the organization page URL so that toHomePage opens EduOrgHomeActivity only when
        // the current login reply writes a non-empty "redirect".
        YibanApplication.getInstance().getAppPreferences().edit().putString("k_login_show_organization_province_page","").apply();
    }

    /**
     * 初始化界面元素
     */
    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_login_new2);
        RelativeLayout containerLayout = findViewById(R.id.container_login);
        ImageView mCustomerServiceIv = findViewById(R.id.customer_service_iv);
        mLoginAccountEt = findViewById(R.id.login_account_et);
        mLoginPasswordEt = findViewById(R.id.login_password_et);
        mLoginBtn = findViewById(R.id.login_btn);
        TextView mRegisterAccountTv = findViewById(R.id.none_account_tv);
        TextView mForgetPasswordTv = findViewById(R.id.forgot_password_tv);
        LinearLayout mSinaBtn = findViewById(R.id.weibo_login_layout);
        mEmptyAccountIv = findViewById(R.id.empty_account_iv);
        mEmptyPasswordIv = findViewById(R.id.empty_password_iv);

        mCustomerServiceIv.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
        mRegisterAccountTv.setOnClickListener(this);
        mForgetPasswordTv.setOnClickListener(this);
        mSinaBtn.setOnClickListener(this);
        mEmptyAccountIv.setOnClickListener(this);
        mEmptyPasswordIv.setOnClickListener(this);

        // Both fields first get an EditorAction listener. For the password field, the
        // setOnEditorActionListener call further down replaces it, because a TextView holds only
        // one editor-action listener.
        mLoginAccountEt.setOnEditorActionListener(new EditorAction(getActivity(), getActivity()));
        mLoginAccountEt.addTextChangedListener(new EditActChangedListener());
        mLoginPasswordEt.setOnEditorActionListener(new EditorAction(getActivity(), getActivity()));
        // TextWatchers stack, so the password field runs both EditTextInputWatcher and
        // EditPwdChangedListener on every edit.
        mLoginPasswordEt.addTextChangedListener(new EditTextInputWatcher(this));
        mLoginPasswordEt.addTextChangedListener(new EditPwdChangedListener());

        mSchoolCard = findViewById(R.id.r_schoolcard_layout);
        findViewById(R.id.iv_uis_icon).setOnClickListener(this);
        // The GO action set here is the one the listener below checks for. Other actions return
        // false, so the keyboard handles them as usual.
        mLoginPasswordEt.setImeOptions(EditorInfo.IME_ACTION_GO);
        mLoginPasswordEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    //隐藏输入法
                    InputMethodManager imm= (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden before loginLogic so it does not stay open over the
                    // in-progress button or the screen that opens next.
                    imm.hideSoftInputFromWindow(mLoginPasswordEt.getWindowToken(),0);
                    loginLogic();
                    return true;
                }
                return false;
            }
        });

        // A long press shows the exception text last stored through YiBanStatistic, which
        // LoginTask.onError writes. With nothing stored it returns false, so the long press is not
        // consumed.
        ImageView logoImg = findViewById(R.id.login_logo);logoImg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                    String exceptionString = YiBanStatistic.getException();
                    if (exceptionString == null) return false;
                    AlertDialog.Builder builder = new AlertDialog.Builder(LoginNew2Activity.this);
                    builder.setTitle("异常反馈");
                    builder.setMessage(exceptionString);
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
                    builder.create().show();
                return true;
            }
        });
        initProtocolLogic();

    }


    /**
     * The map keys are the literal link texts. They are passed to StringClickUtil with the full
     * protocol sentence, and each span opens its agreement page through ServiceProtocolHelper.
     */
    private void initProtocolLogic() {
        TextView textView=(TextView)findViewById(R.id.tv_protocol);
        Map<String,ClickableSpan> d_maps=new HashMap<>();
        d_maps.put("《易班服务协议》", new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ServiceProtocolHelper.go2YibanAgreement(LoginNew2Activity.this,ServiceProcotolDialog.SERVICE_PROTOCOL_URL,getString(R.string.service_protocol));
            }
        });
        d_maps.put("《易班APP隐私保护指引》", new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ServiceProtocolHelper.go2YibanAgreement(LoginNew2Activity.this,ServiceProcotolDialog.PRIVATE_PROTOCOL_URL,getString(R.string.private_protocol));
            }
        });
        // LinkMovementMethod is required for the ClickableSpans in the text to receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(StringClickUtil.initStringClick(getString(R.string.txt_protocol),d_maps));
        // The tap first picks the drawable for the new state and then flips the flag. Starting
        // from false, one tap shows "readed" and sets isAgreeProtocol to true.
        findViewById(R.id.iv_read).setOnClickListener(view -> {
            if (!isAgreeProtocol){
                view.setBackgroundResource(R.drawable.readed);
            }else {
                view.setBackgroundResource(R.drawable.unread);
            }
            isAgreeProtocol = !isAgreeProtocol;
        });
    }

    /**
     * 设置界面的数据来源
     */
    @Override
    public void setViewStatus() {
        super.setViewStatus();
        // Every time this screen sets its view status, a version check is started. Its reply may
        // open the download screen on top of this one.
        startVersionCheckTask();
        SharedPreferences preferences = YibanApplication.getInstance().getAppPreferences();
        // "login_account" is written by toHomePage, so the field shows the account from the last
        // completed login.
        String account = preferences.getString("login_account", "");
        if (!TextUtils.isEmpty(account)){
            mLoginAccountEt.setText(account);
        }
        // A missing key reads as 0 and hides the school-card entry. Any other stored value shows
        // it.
        int type = preferences.getInt("k_login_show_uis_status",0);
        if (type == 0){
            mSchoolCard.setVisibility(View.GONE);
        }else{
            mSchoolCard.setVisibility(View.VISIBLE);
        }

        Util.setEditTextInhibitInputSpace(mLoginPasswordEt);

    }

    /**
     * 菜单Dialog
     */
    private void showMenuDialog() {
        // The dialog must exist before initDialogView, because that method calls setContentView on
        // mMenuDialog.
        mMenuDialog = new Dialog(getActivity(), R.style.MenuDialog);
        // 自定义Dialog布局
        initDialogView();
        // 测量屏幕宽度
        Display d = getActivity().getWindowManager().getDefaultDisplay();
        final WindowManager.LayoutParams lp = mMenuDialog.getWindow()
                .getAttributes();
        // Width is in pixels. On a 1080-pixel-wide display the dialog becomes 1040 pixels wide.
        lp.width = d.getWidth() - 40; // 宽度为屏幕宽度-40
        mMenuDialog.getWindow().setAttributes(lp);
        // 设置外部点击是否关闭弹窗
        mMenuDialog.setCanceledOnTouchOutside(false);
        mMenuDialog.show();
    }

    /**
     * 初始化弹窗内容
     */
    private void initDialogView() {
        View dialog_view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_revalida_opt_list, null);
        TextView mMsmRevVadTv = (TextView) dialog_view.findViewById(R.id.dialog_msm_tv);
        mMsmRevVadTv.setText("联系客服");

        LinearLayout mVoiceRevVaLl = (LinearLayout) dialog_view.findViewById(R.id.dialog_voice_ll);
        // The voice item is hidden but still given the shared listener. Its id matches no case, so
        // a click on it does nothing.
        mVoiceRevVaLl.setVisibility(View.GONE);
        LinearLayout mSoundReVaLl = (LinearLayout) dialog_view.findViewById(R.id.dialog_service_ll);
        LinearLayout mCancelLl = (LinearLayout) dialog_view.findViewById(R.id.dialog_cancel_ll);
        onDialogItemClickListener(mVoiceRevVaLl, mSoundReVaLl, mCancelLl);
        mMenuDialog.setContentView(dialog_view);
    }

    /**
     * 绑定Dialog点击事件
     *
     * @param mVoiceRevVaLl
     * @param mSoundReVaLl
     * @param mCancelLl
     */
    private void onDialogItemClickListener(LinearLayout mVoiceRevVaLl, LinearLayout mSoundReVaLl, LinearLayout mCancelLl) {

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                   switch (v.getId()){
                       case R.id.dialog_cancel_ll:
                           /*隐藏弹窗*/
                           mMenuDialog.dismiss();
                           break;
                       case R.id.dialog_service_ll:
                           // ACTION_DIAL only opens the dialer with the number filled in. It does
                           // not place the call, so no call permission is involved.
                           Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:010-00000000"));
                           startActivity(intent);
                           mMenuDialog.dismiss();
                           break;
                       default:
                           break;
                   }

            }
        };
        mVoiceRevVaLl.setOnClickListener(onClickListener);
        mSoundReVaLl.setOnClickListener(onClickListener);
        mCancelLl.setOnClickListener(onClickListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.customer_service_iv:
                showMenuDialog();
                break;
            case R.id.login_btn:
                loginLogic();
                break;
            case R.id.none_account_tv: {
                if (!isSinaReg) {
                    // 273 + 819 = 1092, the request code that onActivityResult handles in case
                    // 1092 for both register screens.
                    startActivityForResult(new Intent(this, RegisterAccountActivity.class), 273 + 819);
                } else {
                    Intent intent = new Intent(this,
                            SetPasswordRegistActivity.class);
                    intent.putExtra("intent_extra_register_phone", phone);
                    intent.putExtra("intent_extra_sina_code", sinaCode);
                    startActivityForResult(intent, 273 + 819);
                }
            }
            break;
            case R.id.forgot_password_tv: {
                // Request 819 returns to case 819, which fills the account field from
                // "intent_extra_register_account" and clears the password.
                startActivityForResult(new Intent(this, ForgetPasswordActivity.class), 819);
            }
                break;
            case R.id.iv_uis_icon: {
                Intent intent = new Intent(this, AuthActivity.class);
                //特殊处理标识
                intent.putExtra("common_intent_extra_from_page", getActivityTag());
                //需要的url全部在这里传入，然后由认证H5根据这个请求跳转到指定的地方去
                intent.putExtra("intent_extra_school_card_url", "https://" + GlobalSetting.getInstance().getServerDomain() + "/api/passport/schooluislist");
                // 273 + 19 = 292. In case 292, RESULT_OK goes straight to toHomePage.
                startActivityForResult(intent, 273 + 19);
                break;
            }

            //微博登录
            case R.id.weibo_login_layout:
                startSinaTask();
                break;
            //清空账户按钮
            case R.id.empty_account_iv:
                mLoginAccountEt.setText("");
                break;
            //清空密码按钮
            case R.id.empty_password_iv:
                mLoginPasswordEt.setText("");
                break;

            default:
                break;
        }
    }

    final void login() {
        YibanApplication.getInstance().initThreeLibrary();
        // The button is disabled first and re-enabled on each early exit. On success
        // startLoginTask keeps it disabled, which blocks a second tap while a request is pending.
        mLoginBtn.setEnabled(false);

        phone = mLoginAccountEt.getText().toString();
        String password = mLoginPasswordEt.getText().toString();
        // The length check uses the raw text, but LoginTask trims before sending. For example, "
        // abcd  " has length 8 and passes here, yet "abcd" is what gets encrypted and sent.
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password) && password.length() >= 6) {
            if (!isAgreeProtocol) {
                showWarnToast("请阅读并同意易班相关服务协议");
                mLoginBtn.setEnabled(true);
                return;
            }
            startLoginTask();
        } else {

            showWarnToast("帐号或密码出错啦");
            mLoginBtn.setEnabled(true);
        }
    }

    /**
     * Both the login button and the keyboard GO action come through here.
     */
    private void loginLogic(){
        // The assignment fills the phone field before login() reads it.
        phone = mLoginAccountEt.getText().toString();
        ServiceProtocolHelper.hasClickUserProtocol();
        login();
    }

    private void showUserProtocolDialog(String phone){
        ServiceProcotolDialog.show(getSupportFragmentManager(), index -> {
                switch (index){
                    case 1:
                        ServiceProtocolHelper.go2YibanAgreement(LoginNew2Activity.this,ServiceProcotolDialog.SERVICE_PROTOCOL_URL,getString(R.string.service_protocol));
                        break;
                    case 2:
                        ServiceProtocolHelper.go2YibanAgreement(LoginNew2Activity.this,ServiceProcotolDialog.PRIVATE_PROTOCOL_URL,getString(R.string.private_protocol));
                        break;
                    case 3:

                        //请求权限
                        PermissionUtil.requestReadPhoneAndStorage(LoginNew2Activity.this, new AbstractBaseFragmentActivity.PermissionResult() {
                            @Override
                            public void onDeny(String permission) {
                                onGrant("");
                            }

                            @Override
                            public void onGrant(String permission) {
                                ServiceProtocolHelper.saveUserPhone(phone);
                                //  初始化IMEI
                                YibanApplication.getInstance().initIMEI();
                                login();
                            }
                        });
                        break;
                }
        });
    }

    private String getTodayDate() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    /**
     * Completes a login. It saves the typed account for the next prefill, opens the next screen,
     * optionally opens the organization page, and finishes this activity. The order matters
     * because startActivity calls queue up and finish runs last.
     */
    private void toHomePage() {
        String account = mLoginAccountEt.getText().toString();
        SharedPreferences preferences = ((YibanApplication) YibanApplication.getContext()).getUserPreferences();
        SharedPreferences appPreferences = YibanApplication.getInstance().getAppPreferences();
        if (account != null) {
            appPreferences.edit().putString("login_account", account).commit();
        }
        // With user preferences present, a stored nickname marks a complete profile, so auto_login
        // is turned on and Home opens. Without a nickname, RegWriteInfoActivity gets the trimmed
        // account and the raw password. With no preferences at all, Home opens directly.
        if (preferences != null) {
            String nikeName = preferences.getString("user_nick", "");
            if (!TextUtils.isEmpty(nikeName)) {
                appPreferences.edit().putBoolean("auto_login", true).commit();
                Intent intent = new Intent(this, HomeActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, RegWriteInfoActivity.class);
                intent.putExtra("intent_extra_register_phone", mLoginAccountEt.getText().toString().trim());
                intent.putExtra("intent_extra_register_password", mLoginPasswordEt.getText().toString());
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
        }

        // 进入省级教育平台页面
        String url = YibanApplication.getInstance().getAppPreferences().getString("k_login_show_organization_province_page","");
        // The URL comes from the login reply's "redirect" field. When it is non-empty,
        // EduOrgHomeActivity opens after the home screen, with type 1 set on that class before it
        // starts.
        if (!TextUtils.isEmpty(url)){
            Intent intent = new Intent(this,EduOrgHomeActivity.class);
            ThinApp app = new ThinApp();
            app.setAppName("福建省教育厅");
            app.setLinkUrl(url);
            intent.putExtra("intent_extra_lightapp_obj",app);
            EduOrgHomeActivity.setType(1);
            startActivity(intent);
        }
        finish();
    }

    private void showSSO() {
        // Passes YiBanSSOActivity's static appId, secToken and callbackAction back to it. It is
        // called only after a login that shouldGotoSSO allows.
        Intent intent = new Intent(this, YiBanSSOActivity.class);
        intent.putExtra("appId", YiBanSSOActivity.appId);
        intent.putExtra("securityToken", YiBanSSOActivity.secToken);
        intent.putExtra("callbackAction", YiBanSSOActivity.callbackAction);
        startActivity(intent);
    }

    private void setLoginUi(String account) {
        mLoginAccountEt.setText("" + account);
        mLoginPasswordEt.setText("");
    }

    /**
     * 集中处理用户从其他页面返回的活动
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code matches a startActivityForResult call here or in LoginTask: 291 is the
        // bind screen, 292 is school-card auth, 819 is password reset, 546 is the SinaTask screen,
        // and 1092 is registration.
        switch (requestCode) {
            case 291:
                // Case 291 has no break. A RESULT_OK here fills the form and then also runs the
                // 292 branch, which calls toHomePage.
                if (resultCode == RESULT_OK) {
                    phone = data.getStringExtra("intent_extra_register_account");
                    setLoginUi(phone);
                }
            case 292:
                if (resultCode == RESULT_OK) {
                    toHomePage();
                }
                break;
            case 819: {
                if (resultCode == RESULT_OK) {
                    phone = data.getStringExtra("intent_extra_register_account");
                    setLoginUi(phone);
                }
            }
            break;
            case 546: {
                if (resultCode == RESULT_OK) {
                    toHomePage();
                } else if (resultCode == 17185) {
                    phone = data.getStringExtra("intent_extra_bind_phone");
                    sinaCode = data.getStringExtra("intent_extra_sina_code");
                    setLoginUi(phone);

                } else if (resultCode == 4660) {
                    // After 4660 the form is left untouched. Only isSinaReg, phone and sinaCode
                    // change, which sends the next register-link tap to SetPasswordRegistActivity.
                    isSinaReg = data.getBooleanExtra("intent_extra_sina_reg", false);
                    phone = data.getStringExtra("intent_extra_bind_phone");
                    sinaCode = data.getStringExtra("intent_extra_sina_code");

                } else if (resultCode == 17186) {
                    phone = data.getStringExtra("intent_extra_bind_phone");
                    sinaCode = data.getStringExtra("intent_extra_sina_code");
                    String account = data.getStringExtra("intent_extra_account");
                    // After 17186, the bind screen is opened with request code 291, so its result
                    // comes back through case 291.
                    Intent intent1 = new Intent(this, LoginBindActivity.class);
                    intent1.putExtra("intent_extra_bind_old_phone", phone);
                    intent1.putExtra("intent_extra_bind_collegeverify",
                          User.getCurrentUser().isCollegeVerify());
                    intent1.putExtra("intent_extra_sina_code", sinaCode);
                    intent1.putExtra("intent_extra_account", account);
                    startActivityForResult(intent1, 291);
                }
            }
            break;
            case 1092: {
                // A result of 771 leaves the screen as it is. 819 completes the login, and 1365
                // fills the account field.
                if (resultCode == 771) {
                } else if (resultCode == 819) {
                    toHomePage();
                } else if (resultCode == 1365) {
                    phone = data.getStringExtra("intent_extra_register_account");
                    setLoginUi(phone);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * 启动登录网络任务
     */
    private void startLoginTask() {
        // The same LoginTask instance is reused across attempts. Each doQuery reads the fields
        // again and builds a new HttpGetTask.
        if (null == mLoginTask) {
            mLoginTask = new LoginTask();
        }
        // The button shows the in-progress text until a failed login calls setLoginButtonEnabled.
        setLoginButtonUnEnabled();
        mLoginTask.doQuery();
    }

    /**
     * 设置登录按钮不可以点击
     */
    private void setLoginButtonUnEnabled() {
        // This pair is the only place the in-progress text is set, and setLoginButtonEnabled is
        // the only place it is reset to "登录".
        mLoginBtn.setText("正在登录...");
        mLoginBtn.setEnabled(false);
    }

    /**
     * 设置按钮可点击
     */
    private void setLoginButtonEnabled() {
        mLoginBtn.setEnabled(true);
        mLoginBtn.setText("登录");
    }

    /*登录成功之后，将通讯录的数据存到本地数据库*/
    private void startUserActionTask() {
        // Runs only after a login whose reply has "updateAction" true. It syncs contact changes
        // into the local chat database.
        if (mUserActionTask == null) {
            mUserActionTask = new UserActionTask();
        }
        mUserActionTask.doQuery();
    }

    /**
     * 启动新浪登录的网络任务
     */
    private void startSinaTask() {
        if (mSinaTask == null) {
            mSinaTask = new SinaTask();
        }
        mSinaTask.doQuery();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Fetches the contact changes for this device's IMEI. Parsing happens on the callback's
     * thread, and the database writes run on a new background thread.
     */
    class UserActionTask extends BaseRequestCallBack {
        protected HttpGetTask mTask;

        @Override
        public void doQuery() {
            super.doQuery();
            String url = APIActions.ApiApp_UserAction(GlobalSetting.getInstance().getIMEI());
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public void onResult(final JSONObject jsonObj) {
            super.onResult(jsonObj);
            if (jsonObj == null) {
                return;
            }
            LogManager.getInstance().d(TAG, jsonObj.toString());
            // A missing "list" array leaves the contact list empty, so the thread starts and
            // writes nothing.
            JSONArray listArray = jsonObj.optJSONArray("list");
            final List<Contact> contacts = new ArrayList<Contact>();
            for (int i = 0; listArray != null && i < listArray.length(); i++) {
                JSONObject object = listArray.optJSONObject(i);
                contacts.add(Contact.getChangeContectFromJsonObj(object));
            }
            new Thread() {
                @Override
                public void run() {

                    ChatDatabaseManager manager = ChatDatabaseManager.getInstance(getActivity());
                    for (Contact contact : contacts) {
                        // ADD rows are written and DEL rows are removed. Any other action is
                        // skipped, and entries are handled in array order.
                        switch (contact.getAction()) {
                            case ADD: {
                                manager.writeOneContact(contact);
                            }
                            break;
                            case DEL: {
                                manager.removeContactRow(contact);
                            }
                            break;
                            default:
                                break;
                        }
                    }
                }
            }.start();
        }

        @Override
        public void onError(int code, String msg) {
            super.onError(code, msg);
        }
    }

    //启动检查版本更新
    private void startVersionCheckTask() {
        // The task is created once and reused. Each doQuery builds a new HttpGetTask for the
        // version URL.
        if (mCheckTask == null) {
            mCheckTask = new VersionCheckTask();
        }
        mCheckTask.doQuery();
    }

    /**
     * 检查版本更新
     */
    class VersionCheckTask extends BaseRequestCallBack {

        HttpGetTask mTask;

        public void doQuery() {
            super.doQuery();
            String url = APIActions.ApiApp_CheckVersion();
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            LogManager.getInstance().d(TAG, jsonObj.toString());
            // The update dialog flag is cleared on any successful reply, before checking whether
            // an update is needed.
            YibanApplication.setShowUpdateDialog(false);
            // Only "exit_update" equal to 1 opens the download screen. A missing key reads as 0
            // and does nothing.
            boolean exitUpdate = jsonObj.optInt("exit_update") == 1;
            if (exitUpdate) {
                Version version = Version.getVersionFromJsonObj(jsonObj.optJSONObject("version"));

                Intent intent = new Intent(getActivity(), ApplicationDownloadActivity.class);
                intent.putExtra("update_version_code", version.getVersionCode());
                intent.putExtra("update_version", version.getVersion());
                intent.putExtra("update_content", version.getContent());
                intent.putExtra("update_url", version.getUrl());
                // "update_fouce" is true only when the version state is exactly 1.
                intent.putExtra("update_fouce", version.getState() == 1);
                startActivity(intent);
            }
        }

        @Override
        public void onError(int code, String msg) {
            super.onError(code, msg);
            LogManager.getInstance().e(TAG, msg);
            showWarnToast(msg);
        }
    }

    /**
     * Fetches the authorization URL and opens SinaActivity with request code 546. isRunning blocks
     * a second request until onResult or onError clears it.
     */
    class SinaTask extends BaseRequestCallBack {
        private boolean isRunning;
        protected HttpGetTask mTask;

        @Override
        public void doQuery() {
            super.doQuery();
            // super.doQuery runs before this guard, so it is called even for taps that are then
            // ignored.
            if (isRunning) {
                return;
            }
            String url = APIActions.ApiApp_SinaAuth();
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
            isRunning = true;
        }

        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            isRunning = false;
            String url = jsonObj.optString("url");
            Intent intent = new Intent(LoginNew2Activity.this, SinaActivity.class);
            intent.putExtra("url", url);
            // The SinaActivity result is handled in case 546 of onActivityResult.
            startActivityForResult(intent, 546);
        }

        public void onError(int code, String msg) {
            super.onError(code, msg);
            isRunning = false;
        }
    }

    class LoginTask extends BaseRequestCallBack {

        protected HttpGetTask mTask;

        @Override
        public void doQuery() {
            // This local shadows the phone field. Both values are trimmed, and the password is
            // passed through EncryptionHelper.encryptPassword before it goes into the URL.
            String phone = mLoginAccountEt.getText().toString().trim();
            String password = mLoginPasswordEt.getText().toString().trim();
            password = EncryptionHelper.encryptPassword(password);
            GlobalSetting gs = GlobalSetting.getInstance();
            // sinaCode is still null unless a SinaTask or bind result has set it.
            String url = APIActions.ApiApp_PassportLogin2(phone, password, String.valueOf(2), String.valueOf(1),
                    String.valueOf(gs.getAppVersion()),
                    NetworkUtil.getAPNType(getApplicationContext()),
                    gs.getIMEI(), YibanApplication.getSig(), "",
                    gs.getDevice(),
                    String.valueOf(gs.getSdkVersion()),
                    sinaCode);
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }

        /**
         * The no-argument Handler binds to the thread that builds the LoginTask, which is the UI
         * thread when startLoginTask creates it. A message with what 1 delivers a JsonResponse to
         * onResponse.
         */
        Handler mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        onResponse((JsonResponse) msg.obj);
                        break;
                    default:
                        super.handleMessage(msg);
                        break;
                }
            }

        };

        private void onResponse(JsonResponse response) {
            if (response == null) {
                return;
            }
            // OK, update and force-update codes all go to onResult. Any other code goes to onError
            // with the response's code and message. A false from onSuggestMsg stops the handling,
            // and the button stays disabled.
            if (response.isOKCode() || response.isUpdateCode() || response.isForceUpdateCode()) {
                if (!onSuggestMsg(response)) {
                    return;
                }
                JSONObject obj = response.getJSONObj();
                // Both names hold the same object. When it is non-null, the result is its "data"
                // child, so a body without "data" reaches onResult as null.
                JSONObject dateObj = response.getJSONObj();

                if (dateObj != null) {
                    obj = dateObj.optJSONObject("data");
                }
                onResult(obj);
            } else {
                onError(response.getResponseCode(), response.getMessage());
            }
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            // A null payload re-enables the login button and returns.
            if (jsonObj == null) {
                setLoginButtonEnabled();
                return;
            }
            // phone here is the field set by login(), not the trimmed value sent in doQuery.
            User.getCurrentUser().setPhone(phone);

            YibanApplication.getInstance().getAppPreferences()
                    .edit()
                    .putString("user_phone", phone)
                    .apply();
            try {
                // optString returns "" for missing keys, so every stored token and URL below is
                // overwritten on each login, even when the reply omits it.
                String token = jsonObj.optString("token");

                JsonResponse.storeToken(getActivity(), token);
                //webstoken
                String accessToken = jsonObj.optString("access_token");
                JsonResponse.storeSession(getActivity(), accessToken);

                //好声音入口链接
                String goodVoiceUrl = jsonObj.optString("voice_app_url");
                YibanApplication.getInstance().getAppPreferences()
                        .edit().putString("k_good_voice_url", goodVoiceUrl)
                        .apply();

                String webLoginUrl = jsonObj.optString("web_accesstoken_login_url");
                YibanApplication.getInstance().getAppPreferences()
                        .edit().putString("k_web_login_access", webLoginUrl)
                        .apply();

                String schoolImportUrl = jsonObj.optString("universities_import_time_url");
                YibanApplication.getInstance().getAppPreferences()
                        .edit().putString("k_school_import_time", schoolImportUrl)
                        .apply();

                // 进入省级组织的链接
                String organizationPage = jsonObj.optString("redirect");
                // This value is what toHomePage reads to decide whether to open the organization
                // page.
                YibanApplication.getInstance().getAppPreferences()
                        .edit().putString("k_login_show_organization_province_page", organizationPage)
                        .apply();

                boolean bindMobile = jsonObj.optBoolean("bindMobile");
                boolean doubleCheck = jsonObj.optBoolean("doubleCheck");
                boolean updateAction = jsonObj.optBoolean("updateAction");
                // A second check sends the user to MessageCheckVersion2Activity with the phone
                // from the reply and the raw password. This screen is not finished and the button
                // is not re-enabled.
                if (doubleCheck) {// 要二次验证
                    Intent intent = new Intent(getActivity(), MessageCheckVersion2Activity.class);
                    JSONObject userObj = jsonObj.optJSONObject("user");
                    // This local phone shadows the field. getString throws when "phone" is
                    // missing, and a missing "user" object throws too; both end up in the catch
                    // below.
                    String phone = userObj.getString("phone");
                    intent.putExtra("intent_extra_account", phone);
                    intent.putExtra("intent_extra_pass", mLoginPasswordEt.getText().toString());
                    intent.putExtra("intent_extra_register_phone", phone);
                    intent.putExtra("intent_extra_register_password", mLoginPasswordEt.getText().toString());
                    startActivity(intent);
                } else {
                    String thirdauth_token = jsonObj.optString("thirdauth_token");
                    YibanApplication.getInstance().getAppPreferences().edit()
                            .putString("thirdauth_token", thirdauth_token).apply();
                    JSONObject jsonUser = jsonObj.optJSONObject("user");
                    User user = User.getUserFromJsonObj(jsonUser);
                    if (user != null) {
                        if (user.getOrgSchool() != null) {
                            if (!TextUtils.isEmpty(user.getOrgSchool().getPublicName())) {
                                // 保存外网学校名称
                                YibanApplication.getInstance().getAppPreferences()
                                        .edit().putString("k_school_name", user.getOrgSchool().getPublicName())
                                        .apply();
                            }
                        }
                        if (!TextUtils.isEmpty(user.getQrCode())) {
                            // 保存二维码信息
                            YibanApplication.getInstance().getAppPreferences()
                                    .edit().putString("k_user_qrindex_info", user.getQrCode())
                                    .apply();
                        }
                        // The user is stored before the phone check, so the bind branch also
                        // starts with this user as current.
                        setCurrentUser(user);
                        YibanApplication.getInstance().getUserPreferences()
                                .edit().putBoolean("user_is_public", user.isPublic())
                                .apply();

                        // A non-empty phone with bindMobile false completes the login. Otherwise
                        // the bind screen opens with the trimmed typed account and sinaCode, using
                        // request code 291.
                        if (!TextUtils.isEmpty(user.getPhone())
                                && !bindMobile) {
                            YibanApplication.getInstance().getAppPreferences()
                                    .edit()
                                    .putBoolean("auto_login", true)
                                    .putString("user_phone", user.getPhone())
                                    .apply();
                            // release runs before initData and before the contact sync, which
                            // calls ChatDatabaseManager.getInstance again.
                            ChatDatabaseManager.release();
                            YibanApplication.getInstance().initData();
                            if (updateAction) {
                                startUserActionTask();
                            }
                            // toHomePage finishes this activity, but the SSO screen is still
                            // started after it when shouldGotoSSO allows.
                            toHomePage();
                            if (YiBanSSOActivity.shouldGotoSSO()) {
                                showSSO();
                            }
                        }   else {
                            Intent intent = new Intent(LoginNew2Activity.this, LoginBindActivity.class);
                            intent.putExtra("intent_extra_bind_old_phone", mLoginAccountEt.getText().toString().trim());
                            intent.putExtra("intent_extra_bind_collegeverify", user.isCollegeVerify());
                            intent.putExtra("intent_extra_sina_code", sinaCode);
                            startActivityForResult(intent, 291);
                        }
                        // The push alias is set for every non-null user, on both the
                        // completed-login branch and the bind branch.
                        YibanPush.setAlias();
                    }
                }
            } catch (Exception e) {
                // Any exception in this block, including a JSON lookup failure, shows a generic
                // retry toast and restores the login button.
                showLog(e.getMessage());
                showWarnToast("登录出问题了！再试试～");
                setLoginButtonEnabled();

            }
        }

        @Override
        public void onError(int code, String msg) {
            super.onError(code, msg);
            // Each failure is recorded as "code:msg". The logo long press in initView shows this
            // record.
            YiBanStatistic.writeException(code + ":" + msg);
            LogManager.getInstance().d("xwz", "msg=" + msg);
            // Only these six codes fall back to the generic text when msg is empty. For example,
            // code 140 with an empty message shows "登录出问题了！再试试～", while code 500 with an empty
            // message shows an empty toast.
            if (code == 101
                    || code == 140
                    || code == 180
                    || code == 203
                    || code == 105
                    || code ==  106) {
                if (TextUtils.isEmpty(msg)) {
                    showWarnToast("登录出问题了！再试试～");
                } else{
                    showWarnToast(msg);
                }
            } else {
                showWarnToast(msg);
            }
            setLoginButtonEnabled();
        }
    }


    /**
     * Shows the clear-password icon only while the field has text. Its click handler in onClick
     * empties the field, which hides the icon again.
     */
    private class EditPwdChangedListener implements TextWatcher {


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length()>0){
                mEmptyPasswordIv.setVisibility(View.VISIBLE);
            }else {
                mEmptyPasswordIv.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * Same toggle as the password listener, applied to the account field and its clear icon.
     */
    private class EditActChangedListener implements TextWatcher {


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length()>0){
                mEmptyAccountIv.setVisibility(View.VISIBLE);
            }else {
                mEmptyAccountIv.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

}
