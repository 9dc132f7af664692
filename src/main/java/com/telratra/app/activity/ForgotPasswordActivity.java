/*
 * Lets a user recover a password by phone or by email: each tab gets a code sent, the code is
 * checked, and on success ResetPasswordActivity opens for a result. On the phone tab, the send
 * button runs ValidaPhoneTask. Its status goes through validaHandle to handleMessage, and accepted
 * statuses run AuthcCodeTask. That task either starts a 60-second countdown or first shows an
 * image captcha, which CheckCaptchaTask checks. The email tab sends its code with EmailCodeTask
 * and runs its own countdown on the same handler. The fields phone, authCode, email and emailCode
 * carry input from onClick into the tasks that build the request URLs.
 */
package com.telratra.app.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.common.APIActions;
import com.telratra.app.entity.User;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;
import com.telratra.app.utils.EditorAction;
import com.telratra.app.utils.Util;
import com.telratra.app.widget.CreateDialog;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.app.widget.popshare.Reg_validate_Dialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码
 */
public class ForgotPasswordActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {
    // 预绑定
    private static final int OLD_USER_BIND = 1;
    // 新用户注册
    private static final int NEW_USER = 2;
    // 登陆
    private static final int LOING_USER = 3;

    // ----------------手机验证---------------
    /** 标题栏布局 */
    private CustomTitleBar mCustomTitleBar;
    /** 手机号码 */
    public static final String PHONE = "phone";
    /** 验证码 */
    public static final String CODE = "code";
    /** 邮箱 */
    public static final String EMAIL = "email";
    /** 手机 */
    private LinearLayout mPhoneBackLayout;
    /** 邮箱 */
    private LinearLayout mEmailBackLayout;
    /**
     * Tab labels; showPhoneBackView and showEmailBackView colour the active tab's label blue and
     * the other black.
     */
    private TextView mPhoneBackTv, mEmailBackTv;
    /** 手机登录布局 */
    private RelativeLayout mPhoneLayout;
    /** 手机提示 */
    private TextView mBackPromptTv;
    /** 手机图标 */
    private ImageView mPhoneIv;
    /** 手机验证 */
    private TextView mPhoneValidaTv;
    /** 手机号码 */
    private EditText mPhoneEt;
    /** 验证码图标 */
    private ImageView mValidaCodeIv;
    /** 验证码 */
    private EditText mValidaCodeEt;
    /** 收不到验证码 */
    private TextView mValidaCodeTv;
    /** 手机登录按钮 */
    private Button mSubmitBtn;
    // ----------------邮箱验证---------------
    /** 邮箱登录布局 */
    private LinearLayout mEmailLayout;
    /** 邮箱图标 */
    private ImageView mEmailIv;
    /** 邮箱验证 */
    private TextView mEmailValidaTv;
    /** 邮箱地址 */
    private EditText mEmailEt;
    /** 邮箱验证码图标 */
    private ImageView mEmailValidaCodeIv;
    /** 邮箱验证码 */
    private EditText mEmailValidaCodeEt;
    /** 收不到邮箱验证码 */
    private TextView mEmailValidaCodeTv;
    /** 邮箱登录按钮 */
    private Button mEmailSubmitBtn;
    /**
     * Prompt under the email form; showEmailBackView makes it INVISIBLE rather than GONE, so it
     * still takes its space in the layout.
     */
    private TextView mEmailBackPromptTv;
    //账号验证
    private RelativeLayout r_instruct_validate;
    /** 其他获取方式 */
    private Dialog mMenuDialog;
    /**
     * Image captcha dialog created by showValidateImageDialog; CheckCaptchaTask dismisses it once
     * the server accepts the typed captcha.
     */
    private Reg_validate_Dialog mActivityDlg;
    /**
     * Content view of the menu dialog; it is inflated again each time showMenuDialog runs.
     */
    private View mDialog;
    /**
     * Title of the most recently built menu dialog. It stays null until the menu has been opened
     * once, which is why the countdown code checks it before writing the remaining seconds into
     * it.
     */
    private TextView mDilogTitle;
    /** 手机 */
    private String phone;
    /** 验证码 */
    private String authCode;
    /** 邮箱 */
    private String email;
    /** 邮箱验证码 */
    private String emailCode;
    /**
     * Seconds left on the SMS countdown. startAuthcCodeTask resets it to 60, and each COUNT_DOWN
     * message lowers it by one.
     */
    private int countDown = 60;
    /**
     * Seconds left on the email countdown. startEmailCodeTask resets it to 60, and each
     * EMAIL_COUNT_DOWN message lowers it by one.
     */
    private int emailCountDown = 60;
    /**
     * True while a phone lookup, code request or countdown is under way; while set, taps on the
     * send button are ignored. showValidaText, showErrorAccount, the cancel button of showDialog
     * and the captcha dialog's dismissal clear it.
     */
    private boolean isValiding = false;
    /**
     * Email counterpart of isValiding; only showEmailValidaText and showErrorEmail clear it.
     */
    private boolean isEmailValiding = false;
    /** 验证码定时 */
    private static final int COUNT_DOWN = 0x101;
    /** 邮箱定时 */
    private static final int EMAIL_COUNT_DOWN = 0x202;
    /**
     * Has this activity as its callback, so lookup statuses and countdown ticks all arrive in
     * handleMessage. The what values are distinct: 1 to 3 for statuses, 0x101 and 0x202 for the
     * two timers.
     */
    private Handler validaHandle = new Handler(this);
    /** 检查已存在手机号码 */
    private ValidaPhoneTask mValidaPhoneTask;
    /**
     * Request objects are created lazily by the start methods and reused for later requests; each
     * doQuery builds a fresh HTTP task.
     */
    private AuthcCodeTask mAuthcCodeTask;
    private EmailCodeTask mEmailCodeTask;
    private CheckAuthCodeTask mCheckAuthCodeTask;
    private CheckCaptchaTask mTask;
    private VoiceCodeTask mVoiceCodeTask;

    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
    }

    @Override
    public void beforeInitView() {
        super.beforeInitView();
    }

    /**
     * Empties the SMS code field every time the screen becomes visible, for example on return from
     * the reset screen, so an old code is not left in place.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(mValidaCodeEt != null) {
            mValidaCodeEt.setText("");
        }
    }

    /**
     * Binds every view from the layout; setViewStatus uses these fields, so this binding must come
     * first. The account instruction panel is always hidden on this screen.
     */
    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_forgot_password);
        mCustomTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
        mPhoneBackLayout = (LinearLayout) findViewById(R.id.l_phone_back);
        mEmailBackLayout = (LinearLayout) findViewById(R.id.l_email_back);
        mPhoneBackTv = (TextView) findViewById(R.id.txt_phone_back);
        mEmailBackTv = (TextView) findViewById(R.id.txt_email_back);
        // ----------------手机验证---------------
        mPhoneLayout = (RelativeLayout) findViewById(R.id.phone_layout);
        mBackPromptTv = (TextView) findViewById(R.id.back_prompt);
        mPhoneIv = (ImageView) findViewById(R.id.iv_acount);
        mPhoneValidaTv = (TextView) findViewById(R.id.tv_valida);
        mPhoneEt = (EditText) findViewById(R.id.et_account);
        mValidaCodeIv = (ImageView) findViewById(R.id.iv_validacode);
        mValidaCodeTv = (TextView) findViewById(R.id.tv_none_receive);
        mValidaCodeEt = (EditText) findViewById(R.id.et_valida_code);
        mSubmitBtn = (Button) findViewById(R.id.submit);
        // ----------------邮箱验证---------------
        mEmailLayout = (LinearLayout) findViewById(R.id.email_layout);
        mEmailBackPromptTv = (TextView) findViewById(R.id.email_back_prompt);
        mEmailIv = (ImageView) findViewById(R.id.iv_email_acount);
        mEmailValidaTv = (TextView) findViewById(R.id.tv_email_valida);
        mEmailEt = (EditText) findViewById(R.id.et_email_account);
        mEmailValidaCodeIv = (ImageView) findViewById(R.id.iv_email_validacode);
        mEmailValidaCodeTv = (TextView) findViewById(R.id.tv_email_none_receive);
        mEmailValidaCodeEt = (EditText) findViewById(R.id.et_email_valida_code);
        mEmailSubmitBtn = (Button) findViewById(R.id.email_submit);
        r_instruct_validate = (RelativeLayout) findViewById(R.id.r_instruct_validate);
        r_instruct_validate.setVisibility(View.GONE);
    }

    /**
     * The title bar's back button finishes the activity. Tab, send, "not received" and submit
     * clicks all go to onClick. Each input field gets a ChangeTextWatcher with types 1 to 4 that
     * clears its error styling, and the phone tab is shown first.
     */
    @Override
    public void setViewStatus() {
        super.setViewStatus();
        // ----------------自定义title---------------
        mCustomTitleBar.setActivity(this, new CustomTitleBar.OnTitleBarBackListener() {

            @Override
            public void onBtnBackPressed() {
                finish();
            }
        });
        mCustomTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        mCustomTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE);
        mCustomTitleBar.setCenterTitleColor(R.color.white);
        mCustomTitleBar.setBackBtnIcon(R.drawable.action_back);
        mCustomTitleBar.setCenterTitle(R.string.login_forgot_password);

        mPhoneBackLayout.setOnClickListener(this);
        mEmailBackLayout.setOnClickListener(this);
        // ----------------手机验证---------------
        mPhoneValidaTv.setOnClickListener(this);
        mValidaCodeTv.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);
        // ----------------邮箱验证---------------
        mEmailValidaTv.setOnClickListener(this);
        mEmailValidaCodeTv.setOnClickListener(this);
        mEmailSubmitBtn.setOnClickListener(this);
        // ----------------键盘监听---------------
        mPhoneEt.addTextChangedListener(new ChangeTextWatcher(1));
        mValidaCodeEt.addTextChangedListener(new ChangeTextWatcher(2));
        mEmailEt.addTextChangedListener(new ChangeTextWatcher(3));
        mEmailValidaCodeEt.addTextChangedListener(new ChangeTextWatcher(4));
        mPhoneEt.setOnEditorActionListener(new EditorAction(getActivity(), getActivity()));
        mValidaCodeEt.setOnEditorActionListener(new EditorAction(getActivity(), getActivity()));
        mEmailEt.setOnEditorActionListener(new EditorAction(getActivity(), getActivity()));
        mEmailValidaCodeEt.setOnEditorActionListener(new EditorAction(getActivity(), getActivity()));
        showPhoneBackView();
    }

    /**
     * Marks the phone code red (icon and text); the next edit of that field calls showValidaCode
     * through ChangeTextWatcher type 2, which restores the normal look.
     */
    private void showErrorValidaCode() {
        mValidaCodeIv.setImageResource(R.drawable.error_password);
        mValidaCodeEt.setTextColor(getResources().getColor(R.color.red_default));
    }

    private void showValidaCode() {
        mValidaCodeIv.setImageResource(R.drawable.password);
        mValidaCodeEt.setTextColor(getResources().getColor(R.color.grey_content));
    }

    /**
     * Marks the phone number red and also unlocks input. It re-enables the number field and the
     * "not received" link and clears isValiding, so another send tap can start a new lookup.
     */
    private void showErrorAccount() {
        mPhoneIv.setImageResource(R.drawable.error_phone);
        mPhoneEt.setTextColor(getResources().getColor(R.color.red_default));
        mPhoneEt.setEnabled(true);
        mValidaCodeTv.setEnabled(true);
        isValiding = false;
    }

    private void showAccount() {
        mPhoneIv.setImageResource(R.drawable.phone);
        mPhoneEt.setTextColor(getResources().getColor(R.color.grey_content));
    }

    /**
     * Email code counterpart of showErrorValidaCode; ChangeTextWatcher type 4 undoes it on the
     * next edit.
     */
    private void showErrorEmailValidaCode() {
        mEmailValidaCodeIv.setImageResource(R.drawable.error_password);
        mEmailValidaCodeEt.setTextColor(getResources().getColor(R.color.red_default));
    }

    private void showEmailValidaCode() {
        mEmailValidaCodeIv.setImageResource(R.drawable.password);
        mEmailValidaCodeEt.setTextColor(getResources().getColor(R.color.grey_content));
    }

    /**
     * Marks the email red, re-enables the email field and its "not received" link, and clears
     * isValiding, so a corrected address can be sent again.
     */
    private void showErrorEmail() {
        mEmailIv.setImageResource(R.drawable.error_email);
        mEmailEt.setTextColor(getResources().getColor(R.color.red_default));
        mEmailEt.setEnabled(true);
        mEmailValidaCodeTv.setEnabled(true);
        isEmailValiding = false;
    }

    private void showEmail() {
        mEmailIv.setImageResource(R.drawable.email);
        mEmailEt.setTextColor(getResources().getColor(R.color.grey_content));
    }

    /**
     * Switches to the phone tab: it hides the email form, restyles both tab labels and
     * backgrounds, and shows the phone form, its prompt and its submit button.
     */
    private void showPhoneBackView() {
        mEmailLayout.setVisibility(View.GONE);
        mEmailBackLayout.setBackgroundResource(R.drawable.tab_tran_bg);
        mEmailBackTv.setTextColor(getResources().getColor(R.color.black_text));
        mPhoneBackTv.setTextColor(getResources().getColor(R.color.blue_default));
        mPhoneBackLayout.setBackgroundResource(R.drawable.blue_tab_bg);
        mPhoneLayout.setVisibility(View.VISIBLE);
        mBackPromptTv.setVisibility(View.VISIBLE);
        mSubmitBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Switches to the email tab. The phone form, which holds the phone submit button's visibility
     * state, is hidden as a whole.
     */
    private void showEmailBackView() {
        mPhoneLayout.setVisibility(View.GONE);
        mPhoneBackLayout.setBackgroundResource(R.drawable.tab_tran_bg);
        mPhoneBackTv.setTextColor(getResources().getColor(R.color.black_text));
        mEmailBackTv.setTextColor(getResources().getColor(R.color.blue_default));
        mEmailBackLayout.setBackgroundResource(R.drawable.blue_tab_bg);
        mEmailLayout.setVisibility(View.VISIBLE);
        mEmailBackPromptTv.setVisibility(View.INVISIBLE);
    }

    /** 弹出框 */
    private void showDialog(String msg) {
        // The button labelled 确定 closes the dialog and runs successTask. The one labelled 取消
        // closes it and unlocks the phone field, the send button and isValiding, so the user can
        // retry.
        final CreateDialog validaDialog = new CreateDialog(this);
        validaDialog.setMessage(msg);
        validaDialog.setPositiveText("取消");
        validaDialog.setPositiveButton(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                validaDialog.destoryDialog();
                mPhoneEt.setEnabled(true);
                mPhoneValidaTv.setEnabled(true);
                isValiding = false;
            }
        });
        validaDialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                validaDialog.destoryDialog();
                successTask();
            }
        });
        validaDialog.initDialog();
        validaDialog.showDialog();
    }

    /** 弹出Menu */
    private void showMenuDialog() {
        // Builds a new menu dialog on every call. Its width is the screen width in pixels minus
        // 40, for example 1080 becomes 1040. Touches outside do not close it, so one of the three
        // items has to be chosen.
        mMenuDialog = new Dialog(getActivity(), R.style.MenuDialog);
        initDialogView();
        WindowManager windowManager = getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = mMenuDialog.getWindow().getAttributes();
        lp.width = display.getWidth() - 40; // 设置宽度
        mMenuDialog.getWindow().setAttributes(lp);
        mMenuDialog.setCanceledOnTouchOutside(false);
        mMenuDialog.show();
    }

    private void initDialogView() {
        // Keeps the title view so that showValidaCountDownText can show the remaining seconds in
        // the menu as well. This must run after mMenuDialog is created, because it sets that
        // dialog's content.
        mDialog = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_revalida_opt_list, null);
        mDilogTitle = ((TextView) mDialog.findViewById(R.id.dialog_msm_tv));

        View m_vVoice = mDialog.findViewById(R.id.dialog_voice_ll);
        View m_vService = mDialog.findViewById(R.id.dialog_service_ll);
        View m_vCancel = mDialog.findViewById(R.id.dialog_cancel_ll);

        onDialogItemClickListener(m_vVoice, m_vService, m_vCancel);
        mMenuDialog.setContentView(mDialog);
    }

    private void onDialogItemClickListener(View m_vVoice, View m_vService, View m_vCancel) {
        // One listener serves all three items by switching on the view id; every item dismisses
        // the menu after its action.
        View.OnClickListener mDialogOnItemClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                // 语音验证
                    case R.id.dialog_voice_ll:
                        startVoiceCodeTask();
                        mMenuDialog.dismiss();
                        break;
                    // 客服电话
                    case R.id.dialog_service_ll:
                        // Starts a direct call to the service number.
                        Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:000-00000000"));
                        startActivity(intent);
                        mMenuDialog.dismiss();
                        break;
                    // 取消
                    case R.id.dialog_cancel_ll:
                        mMenuDialog.dismiss();
                        break;
                    default:
                        break;

                }
            }
        };
        m_vVoice.setOnClickListener(mDialogOnItemClickListener);
        m_vService.setOnClickListener(mDialogOnItemClickListener);
        m_vCancel.setOnClickListener(mDialogOnItemClickListener);

    }

    /**
     * End state of the SMS countdown: it restores the send button's colour, label and enabled
     * state, resets the menu title, clears isValiding and unlocks the phone field for a new
     * request.
     */
    private void showValidaText() {
        mPhoneValidaTv.setTextColor(getResources().getColor(R.color.blue_default));
        mPhoneValidaTv.setEnabled(true);
        mPhoneValidaTv.setText(getResources().getString(R.string.valida));
        if(mDilogTitle != null) {
            mDilogTitle.setText("短信验证");
        }
        isValiding = false;
        mPhoneEt.setEnabled(true);
    }

    /**
     * End state of the email countdown. The label becomes the resend text, and the email field and
     * isEmailValiding are released.
     */
    private void showEmailValidaText() {
        mEmailValidaTv.setTextColor(getResources().getColor(R.color.blue_default));
        mEmailValidaTv.setEnabled(true);
        mEmailValidaTv.setText(getResources().getString(R.string.resend));
        isEmailValiding = false;
        mEmailEt.setEnabled(true);
    }

    // 60秒倒计时
    private void showValidaCountDownText() {
        // Runs on every SMS tick. It greys out and disables the send button, shows the seconds
        // left on it, and reveals the "not received" link that opens the menu.
        mPhoneValidaTv.setTextColor(getResources().getColor(R.color.grey_content));
        mPhoneValidaTv.setEnabled(false);
        mValidaCodeTv.setVisibility(View.VISIBLE);
        mPhoneValidaTv.setText(countDown + "秒");
        if(mDilogTitle != null) {
            mDilogTitle.setText("短信验证（" + countDown + "秒）");
        }
    }

    // 60秒倒计时
    private void showEmailCountDownText() {
        // Runs on every email tick; unlike the phone version, it hides the "not received" link
        // with INVISIBLE while the countdown runs.
        mEmailValidaTv.setTextColor(getResources().getColor(R.color.grey_content));
        mEmailValidaTv.setEnabled(false);
        mEmailValidaCodeTv.setVisibility(View.INVISIBLE);
        mEmailValidaTv.setText(emailCountDown + "秒");
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; the send and submit cases read the current text of their fields
        // into the shared fields before starting a task.
        int id = v.getId();
        switch (id) {
            case R.id.l_phone_back:
                showPhoneBackView();
                break;
            case R.id.l_email_back:
                showEmailBackView();
                break;
            // ----------------手机验证---------------
            case R.id.tv_valida:
                // An empty number is rejected first, then the format check in Util. The lookup
                // starts only after both pass.
                if (!isValiding) {
                    phone = mPhoneEt.getText().toString();
                    if ("".equals(phone)) {
                        showToast(R.string.please_enter_the_phone);
                        return;
                    }

                    boolean isPhoneNum = Util.isInputPhoneNumValid(mPhoneEt);
                    if (!isPhoneNum) {
                        showToast("请输入正确的手机号码");
                        return;
                    }

                    startValidaPhoneTask();

                    // The flag and the field lock are set right after the lookup starts.
                    // showErrorAccount, showValidaText or the dialogs undo them later.
                    isValiding = true;
                    mPhoneEt.setEnabled(false);

                }

                break;
            case R.id.tv_none_receive:
                showMenuDialog();
                break;
            case R.id.submit:
                // 下一步
                authCode = mValidaCodeEt.getText().toString();
                phone = mPhoneEt.getText().toString();
                if ("".equals(phone)) {
                    showToast(R.string.please_enter_the_phone);
                }
                else if ("".equals(authCode)) {
                    showToast(R.string.please_enter_the_verification_code);
                }
                else {
                    startCheckAuthCodeTask(1);
                }
                break;
            case R.id.tv_email_valida:
                // 邮箱验证
                if (!isEmailValiding) {
                    // Same checks as the phone case: an empty address first, then Util.isEmail,
                    // and only then the code is sent.
                    email = mEmailEt.getText().toString();
                    if ("".equals(email)) {
                        showToast("请输入邮箱地址");
                        return;
                    }

                    boolean isEmail = Util.isEmail(email);
                    if (!isEmail) {
                        showToast("请输入正确的邮箱地址");
                        return;
                    }

                    startEmailCodeTask();

                    // Locked after sending; showErrorEmail or the end of the email countdown
                    // releases them.
                    isEmailValiding = true;
                    mEmailEt.setEnabled(false);

                }

                break;
            case R.id.tv_email_none_receive:
                showMenuDialog();
                break;
            case R.id.email_submit:

                // Type 2 makes CheckAuthCodeTask use the email and email code pair.
                emailCode = mEmailValidaCodeEt.getText().toString();
                email = mEmailEt.getText().toString();
                if ("".equals(email)) {
                    showToast("请输入邮箱地址");
                }
                else if ("".equals(emailCode)) {
                    showToast("请输入邮箱验证码");
                }
                else {
                    startCheckAuthCodeTask(2);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Handles both lookup results and timer ticks. Example trace of an SMS countdown: countDown is
     * 60, the first tick makes it 59, shows "59秒" and schedules the next tick 1000 ms later. The
     * sixtieth tick shows "0秒" and then showValidaText replaces the label. Any other what value
     * falls to default, and true is returned so the message counts as handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Status 1 or 3 from ValidaPhoneTask means the number belongs to a known user, so an
            // SMS code is requested.
            case OLD_USER_BIND:// 需预绑定的用户
            case LOING_USER:// 已登录过的用户
                startAuthcCodeTask();// 获取验证码
                break;
            // ----------------手机验证---------------
            case NEW_USER:// 新用户
                showToast("请用验证过的手机号找回哦~");
                showErrorAccount();// 图片变红
                break;
            case COUNT_DOWN:// 验证码定时器
                countDown--;
                showValidaCountDownText();
                if (countDown > 0) {
                    Message message = validaHandle.obtainMessage(COUNT_DOWN);
                    validaHandle.sendMessageDelayed(message, 1000);
                }
                else {
                    showValidaText();
                }
                break;
            // ----------------邮箱验证---------------
            case EMAIL_COUNT_DOWN:// 邮件验证码定时器
                emailCountDown--;
                showEmailCountDownText();
                if (emailCountDown > 0) {
                    Message message = validaHandle.obtainMessage(EMAIL_COUNT_DOWN);
                    validaHandle.sendMessageDelayed(message, 1000);
                }
                else {
                    showEmailValidaText();
                }
                break;

            default:
                break;
        }
        return true;
    }

    /**
     * Writes the phone number into the current user and stores that user again. It then returns
     * the number under "account" with RESULT_OK, using this activity's own intent, and finishes.
     */
    private void successTask() {
        phone = mPhoneEt.getText().toString();
        if (phone != null) {
            User.getCurrentUser().setPhone(phone);
            User.setCurrentUser(User.getCurrentUser());
            Intent intent = getIntent().putExtra("account", phone);
            setResult(RESULT_OK, intent);
            finish();
        }

    }

    /**
     * Request code 819 is the one CheckAuthCodeTask uses for the reset screen. A result of 819 or
     * RESULT_OK is passed up with its data, and other results pass nothing. In every case this
     * activity then finishes, so returning from the reset screen ends recovery.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 重置密码界面返回
            case 819:
                if (resultCode == 819) {
                    setResult(819, data);
                }
                else if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK, data);
                }
                finish();
                break;
            default:
                break;
        }
    }

    // ------------------------------------task
    /** 判断用户是否存在 */
    private void startValidaPhoneTask() {
        // The same ValidaPhoneTask instance is reused, and its doQuery reads the phone field that
        // onClick has just set.
        if (mValidaPhoneTask == null) {
            mValidaPhoneTask = new ValidaPhoneTask();
        }
        mValidaPhoneTask.doQuery();
    }

    /** 语音验证码 */
    private void startVoiceCodeTask() {
        // Can be started from the menu on either tab; VoiceCodeTask reads the phone field itself.
        if (mVoiceCodeTask == null) {
            mVoiceCodeTask = new VoiceCodeTask();
        }
        mVoiceCodeTask.doQuery();
    }

    // 获取短信验证码
    private void startAuthcCodeTask() {
        if (mAuthcCodeTask == null) {
            mAuthcCodeTask = new AuthcCodeTask();
        }
        // Reset before every request, so a new countdown runs the full 60 ticks whether
        // AuthcCodeTask or CheckCaptchaTask starts it.
        countDown = 60;
        mAuthcCodeTask.doQuery();
    }

    // 获取邮箱验证码
    private void startEmailCodeTask() {
        if (mEmailCodeTask == null) {
            mEmailCodeTask = new EmailCodeTask();
        }
        // Reset before every send, so each email countdown starts again from 60.
        emailCountDown = 60;
        mEmailCodeTask.doQuery();
    }

    // 验证短信、邮箱验证码
    private void startCheckAuthCodeTask(int type) {
        if (mCheckAuthCodeTask == null) {
            mCheckAuthCodeTask = new CheckAuthCodeTask();
        }
        // The type must be set before doQuery, because doQuery and the callbacks read it to choose
        // between phone and email. The shared instance keeps that type until the next call.
        mCheckAuthCodeTask.setType(type);
        mCheckAuthCodeTask.doQuery();
    }

    /**
     * Stores the typed captcha on the reused CheckCaptchaTask, which sends it together with the
     * phone number.
     */
    public void startCheckImage(String ctn) {
        if (mTask == null) {
            mTask = new CheckCaptchaTask();
        }
        mTask.setContent(ctn);
        mTask.doQuery();
    }

    /**
     * Shows the image captcha returned by AuthcCodeTask. Confirm sends non-empty input to
     * CheckCaptchaTask, and empty input only shows a toast, leaving the dialog open.
     */
    public void showValidateImageDialog(String img) {
        final Reg_validate_Dialog.Builder builder = new Reg_validate_Dialog.Builder(this);
        builder.setUrl(img);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                if (!TextUtils.isEmpty(builder.getContent())) {
                    startCheckImage(builder.getContent());
                }
                else {
                    showToast("验证码不能为空");
                }
            }
        });
        builder.setRefreshAction(new Reg_validate_Dialog.PriorityListener() {

            @Override
            public void refreshPriorityUI(String myDialog) {
                // Refresh fetches a new captcha image for the same phone number.
                String url = APIActions.ApiApp_v1_Captcha(phone);
                builder.setUrl(url);// 获取图片验证码
            }
        });
        mActivityDlg = builder.create();
        // The dialog is shown only while the activity is not finishing; otherwise it is built but
        // never shown and gets no dismiss listener.
        if (!this.isFinishing()) {
            mActivityDlg.show();
            mActivityDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Any dismissal re-enables the send button and clears isValiding. After a
                    // successful captcha check, the countdown's first tick one second later
                    // disables the button again.
                    mPhoneValidaTv.setEnabled(true);
                    isValiding = false;
                }
            });
        }
    }

    /** 检查输入输入用户是否存在 */
    class ValidaPhoneTask extends BaseRequestCallBack {
        private HttpGetTask mTask;

        @Override
        public void doQuery() {
            super.doQuery();
            // The URL is built from the phone field that onClick set after validation.
            String url = APIActions.ApiApp_CheckPhone(phone);
            LogManager.getInstance().d("xwz", "url = " + url);
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse response) {
            LogManager.getInstance().d("xwz", "response = " + response.toString());
            return super.onSuggestMsg(response);
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            if (jsonObj != null) {
                try {
                    LogManager.getInstance().d("xwz", "jsonObj = " + jsonObj.toString());
                    // The server status becomes Message.what, so statuses 1, 2 and 3 map directly
                    // onto OLD_USER_BIND, NEW_USER and LOING_USER in handleMessage. A missing or
                    // non-integer status throws JSONException, which is printed, and no message is
                    // sent.
                    int status = jsonObj.getInt("status");

                    Message msg = new Message();
                    msg.what = status;
                    // For any status other than NEW_USER, the parsed user is attached to the
                    // message.
                    if (status != NEW_USER) {
                        User user = User.getOldUserFromJsonObj(jsonObj);
                        msg.obj = user;
                    }
                    validaHandle.sendMessage(msg);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onError(int errCode, String msg) {
            // Marks the number red, unlocks it for another attempt and shows the server's message.
            super.onError(errCode, msg);
            showErrorAccount();// 图片变红
            showToast(msg);
        }

    }

    /** 获取短信验证码，需要时弹出图形验证码 */
    class AuthcCodeTask extends BaseRequestCallBack {
        protected HttpGetTask mTask;

        @Override
        public void doQuery() {
            String url = APIActions.ApiApp_PassportAuthcode(phone, "3");
            LogManager.getInstance().d("xwz", "url = " + url);
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();

        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            // The captcha is shown only when the flag equals 1 and the URL is non-empty. For
            // example, captcha 1 with an empty captcha_url skips the dialog and starts the
            // countdown straight away.
            boolean isShowCaptcha = (jsonObj.optInt("captcha") == 1);
            String img = jsonObj.optString("captcha_url");
            LogManager.getInstance().d(
                    TAG,
                    "图形验证码发送  : " + isShowCaptcha + "###captcha_url=" + img);
            isShowCaptcha = isShowCaptcha & !TextUtils.isEmpty(img);
            if (isShowCaptcha) {
                showValidateImageDialog(img);
            }
            else {
                // Sent without a captcha: the countdown starts as after a captcha check.
                Message message = validaHandle.obtainMessage(COUNT_DOWN);
                validaHandle.sendMessageDelayed(message, 1000);
            }
        }

        @Override
        public void onError(int errCode, String msg) {
            // A failed request marks the number red and unlocks it, so the user can send again.
            super.onError(errCode, msg);
            showErrorAccount();// 图片变红
            showToast(msg);
        }

    }

    /** 校验短信、邮箱验证码 */
    class CheckAuthCodeTask extends BaseRequestCallBack {

        protected HttpGetTask mTask;
        private int type;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        @Override
        public void doQuery() {
            String url;

            // Type 1 sends the phone and SMS code; any other type sends the email and email code.
            if (type == 1) {
                url = APIActions.ApiApp_PassportCheckcode(phone, authCode, "3");
            }
            else {
                url = APIActions.ApiApp_PassportCheckcode(email, emailCode, "3");
            }
            LogManager.getInstance().d("xwz", "check code, type = " + type);
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
            super.doQuery();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse response) {
            return super.onSuggestMsg(response);
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            try {

                int status = jsonObj.getInt("status");

                // Status 1 opens the reset screen with request code 819. It passes the account
                // under PHONE or EMAIL and the verified code under CODE; any other status marks
                // the matching code field red.
                if (status == 1) {
                    Intent nextIntent = new Intent(ForgotPasswordActivity.this, ResetPasswordActivity.class);
                    if (type == 1) {
                        nextIntent.putExtra(PHONE, phone);
                        nextIntent.putExtra(CODE, authCode);
                    }
                    else {
                        nextIntent.putExtra(EMAIL, email);
                        nextIntent.putExtra(CODE, emailCode);
                    }
                    startActivityForResult(nextIntent, 819);
                }
                else {
                    if (type == 1) {
                        showErrorValidaCode();
                    }
                    else {
                        showErrorEmailValidaCode();
                    }
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onError(int errCode, String msg) {
            // The code that was just checked is marked red, chosen by the same type value that
            // doQuery used.
            super.onError(errCode, msg);
            if (type == 1) {
                showErrorValidaCode();
            }
            else {
                showErrorEmailValidaCode();
            }
            showToast(msg);
        }

    }

    /** 发送邮箱验证码 */
    class EmailCodeTask extends BaseRequestCallBack {
        protected HttpGetTask mTask;

        @Override
        public void doQuery() {
            // The address comes from the email field that onClick checked with Util.isEmail.
            String url = APIActions.ApiApp_PassportEmail(email, "3");
            LogManager.getInstance().d("xwz", "url = " + url);
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            // optInt returns 0 when status is missing, so a reply without a status counts as a
            // failure.
            boolean isSuccess = (jsonObj.optInt("status") == 1);
            LogManager.getInstance().d(TAG, "验证码发送  : " + isSuccess);
            // On success the user is told to check the mailbox before the countdown begins; any
            // other status marks the email and unlocks it so it can be corrected and sent again.
            if (isSuccess) {
                showToast("验证码邮件已发出，请查收");
                Message message = validaHandle.obtainMessage(EMAIL_COUNT_DOWN);
                validaHandle.sendMessageDelayed(message, 1000);
            }
            else {
                showErrorEmail();
                showToast("验证码发送失败");
            }
        }

        @Override
        public void onError(int errCode, String msg) {
            super.onError(errCode, msg);
            // Marks the email red and unlocks it, so the address can be corrected and sent again.
            showErrorEmail();
            showToast(msg);
        }

    }

    /** 语音验证码 */
    class VoiceCodeTask extends BaseRequestCallBack {
        protected HttpGetTask mTask;

        @Override
        public void doQuery() {
            // Re-reads the phone field because the menu can start this without a lookup, including
            // from the email tab, where the phone field may be empty.
            phone = mPhoneEt.getText().toString();
            String url = APIActions.ApiApp_PassportVoicecode(phone);
            LogManager.getInstance().d("xwz", "url = " + url);
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
            super.doQuery();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse response) {
            return super.onSuggestMsg(response);
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            LogManager.getInstance().d("xwz", "jsonObj = " + jsonObj.toString());
            try {
                // Only a status of 1 counts as success. A missing status throws and is caught, so
                // no toast is shown.
                boolean isSuccess = (jsonObj.getInt("status") == 1);

                if (isSuccess) {
                    showToast("请等待接听语音电话，并记录验证码");
                }
                else {
                    showToast("语音发送失败");
                }
            } catch (Exception e) {
            }

        }

        @Override
        public void onError(int errCode, String msg) {
            super.onError(errCode, msg);
            showToast(msg);
        }

    }

    /** 校验图形验证码 */
    class CheckCaptchaTask extends BaseRequestCallBack {
        /**
         * Unlike the other requests, the captcha check is sent with HttpPostTask.
         */
        protected HttpPostTask mTask;
        private String content;
        private String kind;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getKind() {
            return kind;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }

        @Override
        public void doQuery() {
            // The URL combines the phone number from the lookup with the captcha text stored by
            // startCheckImage.
            String url = APIActions.ApiApp_v1_CheckCaptcha(phone, getContent(), "3");
            LogManager.getInstance().d("xwz", "url = " + url);
            mTask = new HttpPostTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            try {

                int status = jsonObj.getInt("status");

                if (status == 1) {
                    showToast("图形验证成功");
                    if (mActivityDlg != null) {
                        mActivityDlg.dismiss();
                    }
                    // The SMS countdown starts here after the captcha check succeeds (or in
                    // AuthcCodeTask when no captcha is asked); the first tick shows 59.
                    Message message = validaHandle.obtainMessage(COUNT_DOWN);
                    validaHandle.sendMessageDelayed(message, 1000);
                }
                else {
                    // A rejected captcha leaves the dialog open, so the user can type again or
                    // refresh the image.
                    showToast(getResources().getString(R.string.bind_error));
                }
            } catch (Exception e) {

            }
        }

        @Override
        public void onError(int errCode, String msg) {
            // Shows the server's message; the captcha dialog stays as it is.
            super.onError(errCode, msg);
            showToast(msg);
        }
    }

    /**
     * Clears a field's error styling as soon as its text changes. The type chosen in setViewStatus
     * selects the field: 1 phone, 2 SMS code, 3 email, 4 email code.
     */
    class ChangeTextWatcher implements TextWatcher {
        private int type = 0;

        public ChangeTextWatcher(int type) {
            this.type = type;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit, so a field marked red returns to its normal look on the first
            // keystroke; any other type does nothing.
            switch (type) {
                case 1:// 手机
                    showAccount();
                    break;
                case 2:// 手机验证码
                    showValidaCode();
                    break;
                case 3:// 邮箱
                    showEmail();
                    break;
                case 4:// 邮箱验证码
                    showEmailValidaCode();
                    break;
                default:
                    break;
            }
        }
    }

}
