/*
 * Runs the verification-code step for three flows, register, forgot-password and bind-mobile,
 * chosen by an int passed in the launching Intent. Setup starts a 60-second countdown, and the
 * countdown label can only request a new SMS code once that countdown task has stopped; voice-code
 * and customer-service options sit in a bottom sheet. "Next step" sends the typed code to the
 * flow's verify endpoint. Register and forget then open the set-password screen. Bind posts a
 * BindDoneEvent, which this activity also receives and answers by finishing. A LoginDoneEvent also
 * finishes it, and onDestroy cancels the timer and unregisters from the event bus.
 */
package com.telratra.app.login.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.alert.ActionSheetDialog;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.dialog.BottomSheetDialog;
import com.telratra.app.eventbus.EventBusHelper;
import com.telratra.app.eventbus.event.BindDoneEvent;
import com.telratra.app.eventbus.event.LoginDoneEvent;
import com.telratra.app.helper.AppConfigHelper;
import com.telratra.app.helper.UniqueSignHelper;
import com.telratra.app.login.bean.BindResponse;
import com.telratra.app.login.bean.CodeVerifyBean;
import com.telratra.app.login.bean.SMSCodeBean;
import com.telratra.app.login.bean.VoiceCodeBean;
import com.telratra.app.login.interfaces.LoginService;
import com.telratra.app.login.utils.VerifyCodeEditor;
import com.telratra.app.utils.Util;
import com.telratra.framework.net.retrofit.BaseResponse;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * Lifecycle hooks run in the order initIntentParam, beforeInitView, initView, setViewStatus, so
 * the flow type and account are known before views and requests use them.
 */
public class YiBanVerifyCodeActivity extends CommonActivity implements View.OnClickListener {

    /**
     * 注册用户跳转
     */
    public static final int VEIFY_CODE_FROM_REGISTER = 100;

    /**
     * Forgot-password flow; only this flow shows the title bar with the back button.
     */
    public static final int VEIFY_CODE_FROM_FORGET = 101;

    /**
     * Bind-mobile flow; a successful verify posts a BindDoneEvent instead of opening the
     * set-password screen.
     */
    public static final int VEIFY_CODE_FROM_BIND = 102;

    private TextView mCountDown;
    private TextView mNoMessage;
    private TextView mNextStep;
    private VerifyCodeEditor mEditor;

    /**
     * 验证码发送时长
     */
    private final int COUNT_DOWN_TIMES = 60;
    /**
     * A single timer thread that runs every countdown task in turn; onDestroy cancels it.
     */
    private Timer mTimer = new Timer();
    /**
     * The current countdown; it stays null until the first startCountDown. Its stopped state
     * decides whether a new SMS or voice code may be requested.
     */
    private CountDownTimerTask mTimerTask;

    private LoginService mLoginService;
    private String mAccount;
    /**
     * 图片验证码
     */
    private String mImageVerifyCode;
    /**
     * Which flow is active; it selects the endpoints in the SMS, voice and verify requests.
     */
    private int mVerifyFrom;

    private BottomSheetDialog mBottomSheet;

    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
        // A missing extra yields -1, which matches no flow constant, so no code request or verify
        // request is ever sent.
        mVerifyFrom = intent.getIntExtra("verify_code_from", -1);
        mAccount = intent.getStringExtra("intent_extra_register_account");
        mImageVerifyCode = intent.getStringExtra("register_verify_code");
    }

    @Override
    protected int statusBarColor() {
        return Color.WHITE;
    }

    @Override
    public void beforeInitView() {
        super.beforeInitView();

        setContentView(R.layout.activity_yiban_verify_code);

        mLoginService = RetrofitUtil.createService(LoginService.class);
        // Paired with the unregister in onDestroy; while registered, the activity finishes on a
        // LoginDoneEvent or BindDoneEvent.
        EventBusHelper.register(this);
    }

    @Override
    public void initView() {
        super.initView();

        mEditor = (VerifyCodeEditor) findViewById(R.id.et_vc_editor);
        mCountDown = (TextView) findViewById(R.id.tv_vc_countdown);
        mNoMessage = (TextView) findViewById(R.id.tv_vc_no_msg);
        mNextStep = (TextView) findViewById(R.id.tv_vc_next_step);

        mCountDown.setOnClickListener(this);
        mNoMessage.setOnClickListener(this);
        mNextStep.setOnClickListener(this);

        // The title bar with the back arrow is visible only in the forgot-password flow and gone
        // otherwise.
        findViewById(R.id.rl_vc_title).setVisibility(mVerifyFrom == VEIFY_CODE_FROM_FORGET ? View.VISIBLE : View.GONE);
        findViewById(R.id.iv_vc_back).setOnClickListener(this);
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();

        buildPromptWhereToSend();

        // 开始计时
        startCountDown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the bottom sheet if it is still showing before the activity goes away.
        hideBottomSheet();
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        // Cancels the shared timer thread after the current task, so no further ticks post UI
        // updates.
        mTimer.cancel();
        EventBusHelper.unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_vc_countdown:
                // A resend is allowed only before any countdown or once the current one has
                // stopped. The countdown restarts at once and again from 60 when the server
                // reports success.
                if (mTimerTask == null || mTimerTask.isStop()) {
                    getSMSVerifyCode();
                    startCountDown();
                }
                break;
            case R.id.tv_vc_next_step:
                nextStep();
                break;
            case R.id.tv_vc_no_msg:
                handleNoMsg();
                break;
            // tv_voice and tv_customer_service live in the bottom sheet's layout;
            // createBottomSheet routes their clicks to this handler.
            case R.id.tv_voice:
                handleVoice();
                break;
            case R.id.tv_customer_service:
                handleCustomerService();
                break;
            case R.id.iv_vc_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginDoneEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindDoneEvent(BindDoneEvent event) {
        finish();
    }

    /**
     * 获取短信验证码
     */
    private void getSMSVerifyCode() {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mAccount);
        params.put("sign", getUUID());
        params.put("captcha", mImageVerifyCode);

        Call<BaseResponse<SMSCodeBean>> call = null;

        // The endpoint follows the flow. For any other value call stays null and nothing is sent.
        if (mVerifyFrom == VEIFY_CODE_FROM_REGISTER) {
            call = mLoginService.registerSMSCode(params);
        } else if (mVerifyFrom == VEIFY_CODE_FROM_FORGET) {
            call = mLoginService.forgetSMSCode(params);
        } else if (mVerifyFrom == VEIFY_CODE_FROM_BIND) {
            call = mLoginService.bindMobileSMSCode(params);
        }

        if (call != null) {
            RetrofitUtil.request(this, call, new CallBack<SMSCodeBean>() {
                @Override
                public void onResponse(SMSCodeBean t) {
                    // Only a non-null body with a true status restarts the countdown; a false
                    // status shows no message at all.
                    if (t != null && t.isStatus()) {
                        startCountDown();
                        showToast("短信验证码已发送");
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    showWarnToast(msg);
                }
            });
        }
    }

    /**
     * 获取语音验证码
     */
    private void getVoiceVerifyCode() {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mAccount);
        params.put("sign", getUUID());
        params.put("captcha", mImageVerifyCode);

        // Mirrors the SMS request with the voice endpoints. The success toast asks the user to
        // wait for the call.
        Call<BaseResponse<VoiceCodeBean>> call = null;

        // 当前是注册
        if (mVerifyFrom == VEIFY_CODE_FROM_REGISTER) {
            call = mLoginService.registerVoiceCode(params);
        } else if (mVerifyFrom == VEIFY_CODE_FROM_FORGET) {
            call = mLoginService.forgetVoiceCode(params);
        } else if (mVerifyFrom == VEIFY_CODE_FROM_BIND) {
            call = mLoginService.bindMobileVoiceCode(params);
        }

        if (call != null) {
            RetrofitUtil.request(this, call, new CallBack<VoiceCodeBean>() {
                @Override
                public void onResponse(VoiceCodeBean t) {
                    if (t != null && t.isStatus()) {
                        startCountDown();
                        showToast("请等待接听语音电话，并记录验证码");
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    showWarnToast(msg);
                }
            });
        }
    }

    /**
     * Every request passes this value as its "sign" parameter.
     */
    private String getUUID() {
        return UniqueSignHelper.getUniqueSign();
    }

    /**
     * 下一步
     */
    private void nextStep() {
        Util.hideSoftInput(YiBanVerifyCodeActivity.this, YiBanVerifyCodeActivity.this);
        // The code is required. An empty code shows a warning and stops before the loading
        // indicator appears.
        if (TextUtils.isEmpty(mEditor.getCode())) {
            showWarnToast("请输入验证码");
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("mobile", mAccount);
        params.put("sign", getUUID());
        params.put("code", mEditor.getCode());
        // Each branch below hides the loading indicator in both its success and failure callbacks.
        showLoading();

        if (mVerifyFrom == VEIFY_CODE_FROM_REGISTER) {

            RetrofitUtil.request(this, mLoginService.registerVerifyCode(params), new CallBack<CodeVerifyBean>() {
                @Override
                public void onResponse(CodeVerifyBean t) {
                    hideLoading();
                    if (t != null && t.isStatus()) {
                        Intent intent = new Intent(YiBanVerifyCodeActivity.this, YiBanSetPasswordActivity.class);
                        intent.putExtra("set_password_from", VEIFY_CODE_FROM_REGISTER);
                        // The set-password screen receives the SMS code under the extra name that
                        // this screen uses for the image code.
                        intent.putExtra("register_verify_code", mEditor.getCode());
                        intent.putExtra("intent_extra_register_account", mAccount);
                        startActivity(intent);
                    } else {
                        showWarnToast("接口调用失败, 请稍后在试~");
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    hideLoading();
                    showWarnToast(msg);
                }
            });

        } else if (mVerifyFrom == VEIFY_CODE_FROM_FORGET) {

            RetrofitUtil.request(this, mLoginService.forgetVerifyCode(params), new CallBack<CodeVerifyBean>() {
                @Override
                public void onResponse(CodeVerifyBean t) {
                    hideLoading();
                    if (t != null && t.isStatus()) {
                        Intent intent = new Intent(YiBanVerifyCodeActivity.this, YiBanSetPasswordActivity.class);
                        intent.putExtra("set_password_from", VEIFY_CODE_FROM_FORGET);
                        intent.putExtra("register_verify_code", mEditor.getCode());
                        intent.putExtra("intent_extra_register_account", mAccount);
                        startActivity(intent);
                    } else {
                        showWarnToast("接口调用失败, 请稍后在试~");
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    hideLoading();
                    showWarnToast(msg);
                }
            });


        } else if (mVerifyFrom == VEIFY_CODE_FROM_BIND) {

            RetrofitUtil.request(this, mLoginService.passportBindMobile(params), new CallBack<BindResponse>() {
                @Override
                public void onResponse(BindResponse response) {
                    hideLoading();
                    if (response != null && response.isStatus()) {
                        // This activity is itself subscribed to BindDoneEvent, so posting it also
                        // finishes this screen through onBindDoneEvent.
                        BindDoneEvent event = new BindDoneEvent();
                        event.setAccount(mAccount);
                        EventBusHelper.postEvent(event);
                    } else {
                        showWarnToast("接口调用失败, 请稍后在试~");
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    hideLoading();
                    showWarnToast(msg);
                }
            });
        }
    }

    private void hideBottomSheet() {
        if (mBottomSheet != null && mBottomSheet.isShowing()) {
            mBottomSheet.dismiss();
        }
    }

    /**
     * The sheet's child views are found through the dialog window's decor view, because they are
     * not part of this activity's layout.
     */
    private void createBottomSheet() {
        mBottomSheet = new BottomSheetDialog.Builder(this)
                .setContentView(R.layout.layout_register_verify_bottom_sheet)
                .build();
        mBottomSheet.getWindow().getDecorView().findViewById(R.id.tv_voice).setOnClickListener(this);
        mBottomSheet.getWindow().getDecorView().findViewById(R.id.tv_customer_service).setOnClickListener(this);
    }

    private void handleNoMsg() {
        // The sheet is built once on first use and then reused.
        if (mBottomSheet == null) {
            createBottomSheet();
        }
        // A sheet that is already showing is dismissed first, then shown again.
        hideBottomSheet();
        mBottomSheet.show();
    }

    private void handleVoice() {
        hideBottomSheet();

        // A voice code is refused with a "please wait" toast while the countdown still runs. A
        // successful voice request restarts the countdown.
        if (mTimerTask == null || mTimerTask.isStop()) {
            getVoiceVerifyCode();
        } else {
            showWarnToast("请稍等...");
        }
    }

    private void handleCustomerService() {
        hideBottomSheet();
        showServiceDialog();
    }

    private void showServiceDialog() {
        ActionSheetDialog dialog = new ActionSheetDialog(this).builder();
        dialog.setTitle("呼叫客服");
        // Adds one item per configured support number. Tapping it opens the dialer with a tel:
        // URI, which fills in the number but does not place the call.
        for (String phone : AppConfigHelper.getSupportPhoneList()) {
            dialog.addSheetItem(phone, ActionSheetDialog.SheetItemColor.Blue, (which -> {
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(String.format(Locale.CHINESE, "tel:%s", phone))));
            }));
        }
        dialog.show();
    }

    /**
     * 开始计时
     */
    private void startCountDown() {
        // Cancels the previous task so only one countdown ticks. Scheduling needs a fresh task
        // each time, because a TimerTask cannot be scheduled twice.
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }

        mTimerTask = new CountDownTimerTask(COUNT_DOWN_TIMES);
        // The first tick runs after one second and then every second, so the label goes 60, 59, 58
        // and so on.
        mTimer.schedule(mTimerTask, 1000, 1000);

        // The label shows the full 60 at once rather than waiting for the first tick.
        updateCountDown(COUNT_DOWN_TIMES, true);
    }

    /**
     * Counts down in milliseconds on the timer thread and posts each label update to the UI
     * thread, since views may only be changed there.
     */
    private class CountDownTimerTask extends TimerTask {
        private long mCountDownTimes;
        /**
         * Volatile because the timer thread writes it and the UI thread reads it in isStop.
         */
        private volatile boolean mFinished;

        public CountDownTimerTask(long time) {
            // Seconds are turned into milliseconds; 60 becomes 60000.
            this.mCountDownTimes = time * 1000;
        }

        @Override
        public void run() {
            // Trace from 60000: tick 59 leaves 1000 and shows "1 秒后重新获取". Tick 60 leaves 0 and
            // shows the plain resend text because 0 is not above 0. Tick 61 reaches -1000, which
            // ends the task.
            mCountDownTimes -= 1000;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The cast binds before the division, so the long is narrowed to int first.
                    // With values of at most 60000 the result still matches the seconds left.
                    updateCountDown((int) mCountDownTimes / 1000, mCountDownTimes > 0);
                }
            });
            // Zero does not end the task; the task stops only once the count goes negative, one
            // tick after the label has switched to the resend text.
            if (mCountDownTimes < 0) {

                mFinished = true;
                this.cancel();
            }
        }

        public boolean isStop() {
            boolean isStop = false;
            Field field = null;
            try {
                // Reads the private "state" field of TimerTask by reflection. Any value other than
                // 1 counts as stopped. If the lookup or read throws, this returns whether the
                // countdown has run out.
                field = TimerTask.class.getDeclaredField("state");
                field.setAccessible(true);
                isStop = (field.getInt(this) != 1) ? true : false;

            } catch (Exception e) {
                e.printStackTrace();
                isStop = mFinished;
            }
            return isStop;
        }
    }

    /**
     * The label is made visible on every update. hasTimes picks the "N seconds" form over the
     * plain resend text, while clicks are gated by the task state, not by this text.
     */
    private void updateCountDown(int times, boolean hasTimes) {
        mCountDown.setVisibility(View.VISIBLE);
        if (hasTimes)
            mCountDown.setText(new StringBuilder(String.valueOf(times)).append(" 秒后重新获取").toString());
        else
            mCountDown.setText("重新获取");
    }

    /**
     * 设置提示，我们的短信已发送至$phone
     */
    private void buildPromptWhereToSend() {
        // The prompt always shows the +86 prefix followed by the account as passed in the Intent,
        // even when that is null.
        String account = mAccount;
        String promptContent = "请输入您收到的验证码\n" + "验证码已发送至 +86 " + account;
        ((TextView) findViewById(R.id.tv_vc_prompt)).setText(promptContent);
    }
}
