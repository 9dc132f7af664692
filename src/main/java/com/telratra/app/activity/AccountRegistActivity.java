/*
 * Runs the phone-number step of account registration or binding: it checks the number with the
 * server, requests an SMS code, shows a 60-second resend countdown, then verifies the code. The
 * mode comes from the launching intent: in bind mode the complete button binds the phone and
 * returns, otherwise the next-step button verifies the code and opens the password screen, whose
 * result codes are passed back up. Server replies reach the UI either directly from task callbacks
 * or as messages to the handler, whose `what` values double as check-phone status codes and the
 * countdown tick. The shared `phone`, `authCode` and `bindValidate` fields carry state between the
 * click handlers, tasks and dialogs. A one-shot location fix and a registration log request run
 * alongside this.
 */
package com.telratra.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.telratra.app.R;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.common.APIActions;
import com.telratra.app.common.GlobalSetting;
import com.telratra.app.entity.User;
import com.telratra.app.utils.EditorAction;
import com.telratra.app.utils.Util;
import com.telratra.app.widget.CreateDialog;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.app.widget.popshare.Reg_validate_Dialog;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener, map callbacks, location listener, location source for the map
 * and message callback for `validaHandle`, so every asynchronous path lands back in this instance
 * on the main thread.
 */
public class AccountRegistActivity extends BaseActivity implements View.OnClickListener, AMap.OnMapLoadedListener,
                AMapLocationListener, LocationSource, Handler.Callback {

    /**
     * Status values from the check-phone reply, posted unchanged as `Message.what`; only
     * `NEW_USER` and `LOING_USER` have their own branch in `handleMessage`, so every other status
     * falls to its default branch.
     */
    private static final int NEW_USER = 2;      // 未注册过易班

    /**
     * Request code for the password screen, matched in `onActivityResult` to pick out that
     * screen's reply.
     */
    private static final int INTENT_REG_TO_PASSWORD = 0x111;

    private static final int LOING_USER = 3;      // 已注册过易班 (提示登录易班)

    private static final int OLD_USER_BIND = 1;  // 已注册过易班

    /**
     * Message code for one countdown tick; it shares the `what` space with the server status codes
     * above.
     */
    private static final int COUNT_DOWN = 0x101; // 倒计时

    private EditText mAccountEt;

    private EditText mValidaEt;

    private ImageView mAccountIv;

    private ImageView mValidaIv;

    private TextView mValidaTv; // 验证码

    /**
     * Each task field is created on first use by its start method and reused for every later
     * request of that kind.
     */
    private BindPhoneTask mBindPhoneTask;

    private CheckAuthCodeTask mCheckAuthCodeTask;

    private AuthcCodeTask mAuthcCodeTask;

    private VoiceCodeTask mVoiceCodeTask;

    private ValidaPhoneTask mValidaPhoneTask;

    private CheckCaptchaTask mTask;

    private MapView mapView;

    private AMap aMap;

    private AMapLocationClient mlocationClient;

    private LocationSource.OnLocationChangedListener mListener;

    private TextView mDilogTitle;

    private Reg_validate_Dialog mActivityDlg;

    /**
     * Seconds left before another code can be requested; `startAuthcCodeTask` resets it to 60, and
     * each tick in `handleMessage` lowers it by one.
     */
    private int countDown = 0x3c;

    private Dialog mMenuDialog;

    private String phone;

    private String authCode;

    /**
     * Set to true after a successful bind and reset to false whenever the inputs are unlocked;
     * while true, taps on the code-request text are ignored.
     */
    private boolean bindValidate = false;

    /**
     * Built from the activity's constructor, so it posts to the main thread's looper and runs
     * `handleMessage` there.
     */
    private Handler validaHandle = new Handler(this);

    private RelativeLayout r_instruct_validate;

    private TextView mValidaNoneReceiveTv;

    private boolean isPageFromBind = false;  // 是否来自关联账号页面

    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
        // Any non-zero value of this extra switches to bind mode; for example, 1 or 4 both give
        // true, and a missing extra gives the default 0 and register mode.
        int page = intent.getIntExtra("page_from_account_bind", 0);
        intent.getStringExtra("intent_extra_sina_code");
        if (page != 0) {
            isPageFromBind = true;
        }
    }

    @Override
    public void beforeInitView() {
        super.beforeInitView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The map view must get `onCreate` with the saved state before any map call, and
        // `initViews` needs the layout set just above; the log request then starts once per
        // creation.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_regist);
        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        initViews();
        startLogsTask();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the code field each time the screen returns to the foreground, for example after
        // coming back from the password screen, so an old code is never reused.
        if (mValidaEt == null) {
            return;
        }
        mValidaEt.setText("");
    }

    /**
     * Binds all views, chooses which action button to show from `isPageFromBind`, styles the title
     * bar and hooks up watchers and editor actions; it must run after `setContentView` and after
     * the intent parameters are read.
     */
    public void initViews() {
        CustomTitleBar ct = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
        mAccountEt = (EditText) findViewById(R.id.et_account);
        mValidaEt = (EditText) findViewById(R.id.et_valida_code);
        mAccountIv = (ImageView) findViewById(R.id.iv_acount);
        mValidaIv = (ImageView) findViewById(R.id.iv_validacode);
        mValidaTv = (TextView) findViewById(R.id.tv_valida);
        mValidaNoneReceiveTv = (TextView) findViewById(R.id.tv_none_receive);
        r_instruct_validate = (RelativeLayout) findViewById(R.id.r_instruct_validate);
        r_instruct_validate.setOnClickListener(this);
        // 来自关联页面时隐藏引导布局
        if (isPageFromBind) {
            YibanApplication.getInstance().getAppPreferences().edit()
                            .putBoolean("k_first_into_register_validate_code", false);
            r_instruct_validate.setVisibility(View.GONE);
            // Bind mode shows the complete button and its prompt, which lead to
            // `startBindPhoneTask`; register mode shows only the next-step button, which leads to
            // `startCheckAuthCodeTask`.
            Button validaBindSucBtn = (Button) findViewById(R.id.complete_btn);
            TextView validaPromptTv = (TextView) findViewById(R.id.valida_prompt_tv);
            validaBindSucBtn.setVisibility(View.VISIBLE);
            validaPromptTv.setVisibility(View.VISIBLE);
            validaBindSucBtn.setOnClickListener(this);
        }
        else {
            Button validaRegNextBtn = (Button) findViewById(R.id.next_step_btn);
            validaRegNextBtn.setVisibility(View.VISIBLE);
            validaRegNextBtn.setOnClickListener(this);
        }
        mValidaTv.setOnClickListener(this);
        mValidaNoneReceiveTv.setOnClickListener(this);
        ct.setActivity(this);
        ct.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        ct.setBackgroundColor(CustomTitleBar.ColorType.BLUE_NEW);
        ct.setCenterTitleColor();
        ct.setBackBtnIcon();
        ct.setCenterTitle(R.string.common_register);
        // Type 1 watches the phone field and type 2 the code field; any edit clears the red error
        // styling on that field.
        mAccountEt.addTextChangedListener(new ChangeTextWatcher(1));
        mValidaEt.addTextChangedListener(new ChangeTextWatcher(2));

        mAccountEt.setOnEditorActionListener(new EditorAction(getActivity(), getActivity()));
        mValidaEt.setOnEditorActionListener(new EditorAction(getActivity(), getActivity()));
        // On the first visit the guide layout stays visible and the flag is saved as false, so
        // later visits take the else branch and hide the guide at once.
        if (YibanApplication.getInstance().getAppPreferences().getBoolean("k_first_into_register_validate_code", true)) {
            mValidaTv.setVisibility(View.VISIBLE);
            YibanApplication.getInstance().getAppPreferences().edit()
                            .putBoolean("k_first_into_register_validate_code", false).commit();
        }
        else {
            mValidaTv.setVisibility(View.VISIBLE);
            r_instruct_validate.setVisibility(View.GONE);
        }
    }

    /**
     * Gets the map only while `aMap` is null, so `setUpMap` is applied at most once per activity.
     */
    private void init() {
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
    }

    /**
     * Registering this activity as the location source and enabling my-location makes the map call
     * `activate`, which starts the one-shot fix.
     */
    private void setUpMap() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setLocationSource(this);
        aMap.setOnMapLoadedListener(this);
        aMap.setMyLocationEnabled(true);
        aMap.getUiSettings().setZoomControlsEnabled(false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Both submit buttons read the two fields into the shared `phone` and `authCode` fields
        // before validating, because the tasks build their URLs from those fields and not from the
        // views.
        switch (v.getId()) {
        case R.id.complete_btn:
            authCode = mValidaEt.getText().toString();
            phone = mAccountEt.getText().toString();
            if (checkPhone(phone) && checkCode(authCode)) {
                startBindPhoneTask();
            }
            break;
        case R.id.next_step_btn:
            authCode = mValidaEt.getText().toString();
            phone = mAccountEt.getText().toString();
            if (checkPhone(phone) && checkCode(authCode)) {
                startCheckAuthCodeTask();
            }
            break;
        // Locks the phone field as soon as the check-phone request starts, so the number cannot
        // change between the check and the SMS request; error paths and the dialog buttons unlock
        // it again.
        case R.id.tv_valida:
            if (!bindValidate) {
                phone = mAccountEt.getText().toString();
                boolean isMobile=Util.isInputPhoneNumValid(mAccountEt)?true:false;
                // A warning is shown only when both checks fail; for example, a non-empty number
                // that `checkPhone` accepts goes on to the request even if the format check
                // rejects it.
                if (!checkPhone(phone) && !isMobile) {
                    showWarnToast("请输入正确的手机号码");
                    return;
                }
                startValidaPhoneTask();
                mAccountEt.setEnabled(false);
            }
            break;
        // Opens the fallback menu with voice call, customer service and cancel entries.
        case R.id.tv_none_receive:
            showMenuDialog();
            break;
        // Tapping the guide saves the seen flag and reveals the code-request text.
        case R.id.r_instruct_validate:
            YibanApplication.getInstance().getAppPreferences().edit()
                            .putBoolean("k_first_into_register_validate_code", false).commit();
            r_instruct_validate.setVisibility(View.GONE);
            mValidaTv.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
    }

    /**
     * Both buttons close the dialog and unlock the phone field and code request; the confirm
     * button also finishes the activity.
     */
    private void showDialog(String content) {
        final CreateDialog productFollowDialog = new CreateDialog(this);
        productFollowDialog.setMessage(content);
        productFollowDialog.setPositiveText("取消");
        productFollowDialog.setPositiveButton(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                productFollowDialog.destoryDialog();
                mAccountEt.setEnabled(true);
                mValidaTv.setEnabled(true);
                bindValidate = false;
            }
        });

        productFollowDialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                productFollowDialog.destoryDialog();
                productFollowDialog.destoryDialog();
                mAccountEt.setEnabled(true);
                mValidaTv.setEnabled(true);
                bindValidate = false;
                finish();
            }
        });
        productFollowDialog.initDialog();
        productFollowDialog.showDialog();
    }

    /**
     * Builds the menu dialog, sizes it to the screen width minus 40 pixels and stops an outside
     * touch from closing it, so one of its three entries must be chosen.
     */
    private void showMenuDialog() {
        mMenuDialog = new Dialog(AccountRegistActivity.this.getActivity(), R.style.MenuDialog);
        initDialogView();
        // 获取屏幕宽高
        Display display = AccountRegistActivity.this.getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lParams = mMenuDialog.getWindow().getAttributes();
        lParams.width = display.getWidth() - 40; // 宽度
        mMenuDialog.getWindow().setAttributes(lParams);
        mMenuDialog.setCanceledOnTouchOutside(false);
        mMenuDialog.show();
    }

    /**
     * Keeps the dialog title view in `mDilogTitle` so the countdown ticks can update it while the
     * dialog is open; a new dialog replaces the reference each time the menu opens.
     */
    private void initDialogView() {
        final View dialoView_new = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_revalida_opt_list, null);
        mDilogTitle = (TextView) dialoView_new.findViewById(R.id.dialog_msm_tv);
        onDialogItemClickListener(dialoView_new.findViewById(R.id.dialog_voice_ll),
                        dialoView_new.findViewById(R.id.dialog_service_ll), dialoView_new.findViewById(R.id.dialog_cancel_ll));
        mMenuDialog.setContentView(dialoView_new);
    }

    /**
     * Restores the idle state when the countdown ends: the request text is enabled again in the
     * default colour, the dialog title loses its seconds, and the phone field is unlocked.
     */
    private void showValidaText() {
        mValidaTv.setTextColor(getResources().getColor(R.color.blue_default));
        mValidaTv.setEnabled(true);
        mValidaTv.setText("获取验证码");
        if (mDilogTitle != null) {
            mDilogTitle.setText("短信验证");
        }
        bindValidate = false;
        mAccountEt.setEnabled(true);
    }

    /**
     * Shows one countdown tick; for example, with `countDown` at 59 the text reads 59 followed by
     * the resend suffix, and the dialog title gets the same number. It also reveals the
     * not-received link.
     */
    private void showValidaCountDownText() {
        mValidaTv.setTextColor(getResources().getColor(R.color.gray_text));
        mValidaTv.setEnabled(false);
        mValidaNoneReceiveTv.setVisibility(View.VISIBLE);
        mValidaTv.setText(countDown + "s后重新获取");
        if (mDilogTitle != null) {
            mDilogTitle.setText("短信验证（" + countDown + "秒）");
        }
    }

    /**
     * Marks the code field red; the type-2 watcher undoes this on the next edit.
     */
    private void showErrorValidaCode() {
        mValidaIv.setImageResource(R.drawable.error_password);
        mValidaEt.setTextColor(getResources().getColor(R.color.red_default));
    }

    private void showValidaCode() {
        mValidaIv.setImageResource(R.drawable.password);
        mValidaEt.setTextColor(getResources().getColor(R.color.gray_text));
    }

    /**
     * Marks the phone field red and unlocks it and the code request so the user can correct the
     * number and try again.
     */
    private void showErrorAccount() {
        mAccountIv.setImageResource(R.drawable.error_phone);
        mAccountEt.setTextColor(getResources().getColor(R.color.red_default));
        mAccountEt.setEnabled(true);
        mValidaTv.setEnabled(true);
        bindValidate = false;
    }

    private void showAccount() {
        mAccountIv.setImageResource(R.drawable.phone);
        mAccountEt.setTextColor(getResources().getColor(R.color.gray_text));
    }

    /**
     * Saves the entered phone on the current user and returns it to the caller; register mode
     * reports 1365 and bind mode reports `RESULT_OK`, each with the number in the extra.
     */
    private void successTask() {
        phone = mAccountEt.getText().toString();
        if (phone != null) {
            User.getCurrentUser().setPhone(phone);
            User.setCurrentUser(User.getCurrentUser());
            Intent intent = new Intent();
            intent.putExtra("intent_extra_register_account", phone);
            if (!isPageFromBind) {
                setResult(1365, intent);
            }
            else {
                setResult(Activity.RESULT_OK, intent);
            }
            finish();
        }
    }

    /**
     * Checks only that the number is non-empty; the format is not checked here.
     */
    private boolean checkPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            showWarnToast("请输入手机号码");
            return false;
        }
        return true;
    }

    private boolean checkCode(String code) {
        if (TextUtils.isEmpty(code)) {
            showToast(R.string.please_enter_the_verification_code);
            return false;
        }
        return true;
    }

    /**
     * One watcher class serves both fields; `type` picks which field's error styling to reset, and
     * any other value does nothing.
     */
    class ChangeTextWatcher implements TextWatcher {

        private int type = 0;

        public ChangeTextWatcher(int type) {
            this.type = type;
        }

        @Override
        public void afterTextChanged(Editable s) {
            switch (this.type) {
            case 1:
                showAccount();
                break;
            case 2:
                showValidaCode();
                break;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    class BindPhoneTask extends BaseRequestCallBack {

        protected HttpGetTask mTask;

        @Override
        public void doQuery() {
            // Builds the URL from `phone` and `authCode`, which `onClick` sets just before this
            // task starts.
            String url = APIActions.ApiApp_PassportBindPhone(phone, authCode);
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
            super.doQuery();
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            try {
                int status = jsonObj.getInt("status");
                // Status 1 means bound: `bindValidate` blocks further code requests, then
                // `successTask` sets the result and closes the screen; any other status only shows
                // the bind error.
                if (status == 1) {
                    showToast("绑定成功");
                    bindValidate = true;
                    successTask();
                }
                else {
                    showWarnToast(getResources().getString(R.string.bind_error));
                }
            }
            catch (Exception e) {
            }
        };

        @Override
        public void onError(int errNo, String errString) {
            super.onError(errNo, errString);
            showWarnToast(errString);
        };

    }

    class CheckAuthCodeTask extends BaseRequestCallBack {

        protected HttpGetTask mTask;

        @Override
        public void doQuery() {
            // Uses the phone and code captured in `onClick` for the register path.
            String url = APIActions.ApiApp_PassportCheckcode(phone, authCode, "1");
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
                if (status == 1) {
                    // On success it opens the password screen with the phone and code; that
                    // screen's result comes back through `onActivityResult` under
                    // `INTENT_REG_TO_PASSWORD`.
                    Intent subIntent = new Intent(AccountRegistActivity.this, SetPasswordRegistActivity.class);
                    subIntent.putExtra("intent_extra_register_phone", phone);
                    subIntent.putExtra("intent_extra_register_acthcode", authCode);
                    startActivityForResult(subIntent, INTENT_REG_TO_PASSWORD);
                }
                else {
                    showErrorValidaCode();
                }
            }
            catch (Exception e) {
            }
        }

        /**
         * A network or server error also marks the code red, just like a rejected code.
         */
        @Override
        public void onError(int errNo, String errString) {
            super.onError(errNo, errString);
            showErrorValidaCode();
            showWarnToast(errString);
        };
    }

    class VoiceCodeTask extends BaseRequestCallBack {

        protected HttpGetTask mTask;

        @Override
        public void doQuery() {
            // Reads the phone again from the field instead of using the shared value, so the voice
            // call goes to the number currently shown.
            phone = mAccountEt.getText().toString();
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
                int status = jsonObj.getInt("status");
                if (status == 1) {
                    showToast("请等待接听语音电话，并记录验证码");
                }
                else {
                    showWarnToast("语音发送失败");
                }
            }
            catch (Exception e) {
            }
        }

        @Override
        public void onError(int errNo, String errString) {
            super.onError(errNo, errString);
            showWarnToast(errString);
        };

    }

    /**
     * Requests the SMS code after the check-phone step reports a new user; its reply either asks
     * for a picture captcha first or starts the countdown.
     */
    class AuthcCodeTask extends BaseRequestCallBack {

        protected HttpGetTask mTask;

        @Override
        public void doQuery() {
            // Bind mode sends type 4 and register mode sends type 1 to the same endpoint.
            int type = isPageFromBind ? 4 : 1;
            String url = APIActions.ApiApp_PassportAuthcode(phone, type + "");
            LogManager.getInstance().d("xwz", "url = " + url);
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }

        /**
         * 需要图形验证时弹出验证框，否则开始倒计时
         * */
        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            int captcha = jsonObj.optInt("captcha");
            Boolean captchas = captcha == 1 ? true : false;
            String captcha_url = jsonObj.optString("captcha_url");
            LogManager.getInstance().d(TAG, "图形验证码发送  : " + captchas + "###captcha_url=" + captcha_url);
            // Both parts are needed for the dialog: for example, captcha 1 with a URL opens the
            // dialog at that URL plus the trimmed phone as the mobile parameter, while captcha 0,
            // or 1 with an empty URL, counts as sent and starts the countdown.
            if (captchas & !TextUtils.isEmpty(captcha_url)) {
                showValidateImageDialog(captcha_url + "?mobile=" + phone.trim());
            }
            else {
                showToast("短信验证码发送成功");
                // The first tick is posted one second later; later ticks are chained by
                // `handleMessage`.
                Message msg = validaHandle.obtainMessage(COUNT_DOWN);
                validaHandle.sendMessageDelayed(msg, 1000);
            }
        };

        @Override
        public void onError(int errNo, String errString) {
            super.onError(errNo, errString);
            // A failed code request marks the phone red and unlocks it, which also lets the user
            // request again.
            showErrorAccount();
            showWarnToast(errString);
        };

    }

    /**
     * Asks the server whether the number is registered and hands the status to `handleMessage` as
     * `what`, so the follow-up step runs on the handler.
     */
    class ValidaPhoneTask extends BaseRequestCallBack {

        @Override
        public void doQuery() {
            super.doQuery();
            String url = APIActions.ApiApp_CheckPhone(phone);
            LogManager.getInstance().d("xwz", "url = " + url);
            HttpGetTask sinaTask = new HttpGetTask(getActivity(), url, this);
            sinaTask.execute();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse response) {
            LogManager.getInstance().d("xwz", "response = " + response.toString());
            return super.onSuggestMsg(response);
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            // A null reply is dropped with no message, which leaves the phone field locked.
            if (jsonObj == null) {
                return;
            }
            try {
                LogManager.getInstance().d("xwz", "jsonObj = " + jsonObj.toString());
                int registered = jsonObj.getInt("status");
                Message msg = new Message();
                msg.what = registered;
                // For any status other than new user, the reply is also parsed into a `User`
                // attached as `obj`.
                if (registered != NEW_USER) {
                    User user = User.getOldUserFromJsonObj(jsonObj);
                    if (user != null) {
                        msg.obj = user;
                    }
                }
                validaHandle.sendMessage(msg);
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(int errNo, String errString) {
            super.onError(errNo, errString);
            showErrorAccount();
            showWarnToast(errString);
        };
    }

    /**
     * Sends the same check-phone request as `ValidaPhoneTask` and posts its status to the handler
     * in the same way.
     */
    class ValidaImageTask extends BaseRequestCallBack {

        @Override
        public void doQuery() {
            super.doQuery();
            String url = APIActions.ApiApp_CheckPhone(phone);
            LogManager.getInstance().d("xwz", "url = " + url);
            HttpGetTask sinaTask = new HttpGetTask(getActivity(), url, this);
            sinaTask.execute();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse response) {
            LogManager.getInstance().d("xwz", "response = " + response.toString());
            return super.onSuggestMsg(response);
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            if (jsonObj == null) {
                return;
            }
            try {
                LogManager.getInstance().d("xwz", "jsonObj = " + jsonObj.toString());
                int registered = jsonObj.getInt("status");
                Message msg = new Message();
                msg.what = registered;
                if (registered != NEW_USER) {
                    User user = User.getOldUserFromJsonObj(jsonObj);
                    if (user != null) {
                        msg.obj = user;
                    }
                }
                validaHandle.sendMessage(msg);
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(int errNo, String errString) {
            super.onError(errNo, errString);
            showErrorAccount();
            showWarnToast(errString);
        };
    }

    /**
     * Routes check-phone statuses and countdown ticks; it returns true for every message so the
     * handler treats each as consumed.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case NEW_USER:
            // A new user moves on to the SMS code request.
            startAuthcCodeTask();
            break;
        // An already-registered number shows a dialog telling the user to log in with the existing
        // account; its buttons unlock the inputs or close the screen.
        case LOING_USER:
            showDialog("此号码已绑定易班帐号，请直接使用易班帐号登录手机客户端。");
            break;
        case COUNT_DOWN:
            // Worked example: the first tick after a reset turns 60 into 59 and posts another
            // tick; the sixtieth tick reaches 0, shows 0 once, then `showValidaText` restores the
            // idle state.
            countDown--;
            showValidaCountDownText();
            if (countDown > 0) {
                Message messag = validaHandle.obtainMessage(COUNT_DOWN);
                validaHandle.sendMessageDelayed(messag, 1000);
            }
            else {
                showValidaText();
            }
            break;
        default:
            // Any other status, for example 1 (`OLD_USER_BIND`), only unlocks the phone field and
            // the code request.
            mAccountEt.setEnabled(true);
            mValidaTv.setEnabled(true);
            bindValidate = false;
            break;
        }
        return true;
    }

    /**
     * One listener serves all three menu entries, and each branch closes the menu after its
     * action.
     */
    private void onDialogItemClickListener(View voice, View service, View cancel) {
        View.OnClickListener listenter = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                case R.id.dialog_voice_ll:// 语音电话接入
                    startVoiceCodeTask();
                    mMenuDialog.dismiss();
                    break;
                case R.id.dialog_service_ll: // 联系客服
                    // Opens the dialer with the service number filled in; the call itself is left
                    // to the user.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:010-55550100"));
                    startActivity(intent);
                    mMenuDialog.dismiss();
                    break;
                case R.id.dialog_cancel_ll:// 取消
                    mMenuDialog.dismiss();
                    break;
                }
            }
        };
        voice.setOnClickListener(listenter);
        service.setOnClickListener(listenter);
        cancel.setOnClickListener(listenter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only replies from the password screen are handled; results 771 and 819 are passed to
        // this screen's caller unchanged and close it, and any other result keeps the user here.
        if (requestCode == INTENT_REG_TO_PASSWORD) {
            if (771 == resultCode) {
                setResult(771);
                finish();
            }
            else if (819 == resultCode) {
                setResult(819);
                finish();
            }
        }
    }

    /**
     * Each start method creates its task the first time and reuses that instance on later calls.
     */
    private void startValidaPhoneTask() {
        if (mValidaPhoneTask == null) {
            mValidaPhoneTask = new ValidaPhoneTask();
        }
        mValidaPhoneTask.doQuery();
    }

    private void startAuthcCodeTask() {
        if (mAuthcCodeTask == null) {
            mAuthcCodeTask = new AuthcCodeTask();
        }
        // Resetting before each request means a resend always counts down from a full 60.
        countDown = 60;
        mAuthcCodeTask.doQuery();
    }

    private void startVoiceCodeTask() {
        if (mVoiceCodeTask == null) {
            mVoiceCodeTask = new VoiceCodeTask();
        }
        mVoiceCodeTask.doQuery();
    }

    private void startCheckAuthCodeTask() {
        if (mCheckAuthCodeTask == null) {
            mCheckAuthCodeTask = new CheckAuthCodeTask();
        }
        mCheckAuthCodeTask.doQuery();
    }

    private void startBindPhoneTask() {
        if (mBindPhoneTask == null) {
            mBindPhoneTask = new BindPhoneTask();
        }
        mBindPhoneTask.doQuery();
    }

    @Override
    public void onMapLoaded() {
    }

    /**
     * Only acts while the map's listener is still set and a location is present; it passes the fix
     * to the map first, then stores a region name.
     */
    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        if (mListener != null && aLocation != null) {
            mListener.onLocationChanged(aLocation);
            // Prefers the province and falls back to the city; if both are null, nothing is
            // stored.
            String getlocation = aLocation.getProvince();
            if (getlocation == null) {
                getlocation = aLocation.getCity();
            }
            if (getlocation != null) {
                YibanApplication.getInstance().getUserPreferences().edit()
                                .putString("k_current_locationinfo", getlocation).commit();
            }
            // A single fix is enough, so the client is torn down after the first one.
            destroyActivate();
        }
    }

    /**
     * Clears the listener first so a later callback does nothing, then stops and releases the
     * client.
     */
    private void destroyActivate() {
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    public void deactivate() {
    }

    /**
     * Creates the client only if none exists, set to one high-accuracy fix with background
     * location disabled; the listener must be registered before `startLocation` so the fix is not
     * missed.
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            // 设置为后台是否可以定位
            mlocationClient.disableBackgroundLocation(true);
            AMapLocationClientOption locationOption = new AMapLocationClientOption();
            // 设置定位监听
            mlocationClient.setLocationListener(this);
            // 设置为高精度定位模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置为单次定位
            locationOption.setOnceLocation(true);
            mlocationClient.setLocationOption(locationOption);
            // 启动定位
            mlocationClient.startLocation();
        }
    }

    /**
     * 注册日志上报
     */
    class LogsRegTask extends BaseRequestCallBack {

        /**
         * Posts the registration log once per screen creation; no result handling is overridden
         * here.
         */
        HttpPostTask mTask;

        @Override
        public void doQuery() {
            super.doQuery();
            // The log URL is keyed by the device IMEI from the global settings.
            String url = APIActions.ApiApp_Logs_Reg(GlobalSetting.getInstance().getIMEI());
            mTask = new HttpPostTask(getActivity(), url, this);
            mTask.execute();
        }
    }

    /**
     * Makes a fresh task on each call, unlike the reused task fields above.
     */
    void startLogsTask() {
        LogsRegTask task = new LogsRegTask();
        task.doQuery();
    }

    /**
     * Sends the text typed into the picture captcha dialog to the server; `content` must be set
     * before `doQuery`, which `startCheckImage` does.
     */
    class CheckCaptchaTask extends BaseRequestCallBack {

        private String content;

        private String kind;

        protected HttpPostTask mTask;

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
            // Combines the shared `phone` with the captcha text set by `startCheckImage`.
            String url = APIActions.ApiApp_v1_CheckCaptcha(phone, getContent(), "1");
            LogManager.getInstance().d("xwz", "url = " + url);
            mTask = new HttpPostTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            try {
                int status = jsonObj.getInt("status");
                // On success it closes the captcha dialog and starts the SMS countdown one second
                // later, the same way a direct SMS send does.
                if (status == 1) {
                    showToast("图形验证成功");
                    if (mActivityDlg != null) {
                        mActivityDlg.dismiss();
                    }
                    Message msg = validaHandle.obtainMessage(COUNT_DOWN);
                    validaHandle.sendMessageDelayed(msg, 1000);
                }
                else {
                    showWarnToast(getResources().getString(R.string.bind_error));
                }
            }
            catch (Exception e) {
            }
        };

        @Override
        public void onError(int errNo, String errString) {
            super.onError(errNo, errString);
            showWarnToast(errString);
        };
    }

    /**
     * 图形验证请求检测
     * */
    public void startCheckImage(String content) {
        // Reuses one check task and updates its content before each query, so repeated
        // confirmations send the latest text.
        if (mTask == null) {
            mTask = new CheckCaptchaTask();
        }
        mTask.setContent(content);
        mTask.doQuery();
    }

    /**
     * 图形验证对话框
     * */
    public void showValidateImageDialog(String picUrl) {
        // Builds the picture captcha dialog: confirm sends non-empty input to the check, and
        // refresh loads a new image for the current phone.
        final Reg_validate_Dialog.Builder builder = new Reg_validate_Dialog.Builder(this);
        builder.setUrl(picUrl);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!TextUtils.isEmpty(builder.getContent())) {
                    startCheckImage(builder.getContent());
                }
                else {
                    showWarnToast("验证码不能为空");
                }
            }
        });
        builder.setRefreshAction(new Reg_validate_Dialog.PriorityListener() {
            @Override
            public void refreshPriorityUI(String content) {
                String imageUrl = APIActions.ApiApp_v1_Captcha(phone);
                builder.setUrl(imageUrl);
            }
        });
        mActivityDlg = builder.create();
        mActivityDlg.show();
        // Any dismissal, whether after a successful check or by the user, re-enables the
        // code-request text and clears `bindValidate` so another code can be requested.
        mActivityDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                mValidaTv.setEnabled(true);
                bindValidate = false;
            }
        });
    }

}
