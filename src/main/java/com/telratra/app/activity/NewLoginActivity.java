/*
 * Runs a two-page sign-in screen. The user types a phone number, and a check request returns a
 * status that opens binding or registration or slides to a password page. The login request then
 * stores the user and opens the home screen. Focus or clicks on the inputs raise the action panel
 * and blur the background; a single tap or another click lowers it, and a right fling or Back
 * leaves the password page. All listeners share mIsPanelUp, mIsLocked and mCurrentIndex, which
 * decide which slide or request may run. Each request is a lazily built inner callback kept in a
 * field and reused on later clicks.
 */
package com.telratra.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.telratra.app.R;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.common.APIActions;
import com.telratra.app.common.GlobalSetting;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.entity.User;
import com.telratra.app.utils.Util;
import com.telratra.app.widget.BlurryImageView;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;
import com.telratra.framework.net.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description	:新的登录页面
 *
 */
public class NewLoginActivity extends BaseWebSocketServiceActivity {
    /**
     * Request codes given to startActivityForResult; onActivityResult only forwards to the
     * superclass, so no result is acted on here.
     */
    private static final int REQUEST_REG_CODE = 0x1010;
    private static final int REQUEST_BIND_CODE = 0x1020;
    /**
     * mCurrentIndex holds one of these two page values. It moves to PAGE_PASSWORD only when the
     * check returns status 3, and it decides what the login button sends and whether Back or a
     * fling slides back.
     */
    private static final int PAGE_PHONE = 0;
    private static final int PAGE_PASSWORD = 1;
    private int mCurrentIndex = PAGE_PHONE;
    private static final int REQUEST_RETRIEVE_CODE = 0x1030;
    private static final int REQUEST_SINA = 0x1040;

    /**
     * Blurs while the panel is raised and clears when it is lowered.
     */
    private BlurryImageView m_bivBackground;

    private EditText m_etAccount;

    private EditText m_etPassword;

    private Button m_btnCancel;

    private Button m_btnForgetPwd;

    private Button m_btnLogin;

    private Button m_btnSina;

    private ProgressBar m_pbLoadingBar;

    private View m_vContentView;
    /**
     * m_vAbove is the panel that slides vertically; the phone and password panels inside it swap
     * horizontally.
     */
    private View m_vAbove;
    private View m_vPhonePanel;
    private View m_vPwdPanel;

    /**
     * Bind values: the login button runs the bind request only when both are non-empty, and
     * onPanelRight will not leave the password page while mCode is non-empty.
     */
    private String mPhone;
    private String mCode;

    private GestureDetector mGestureDetector;

    /**
     * mIsPanelUp flips each time onPanelUp or onPanelDown starts a slide. mIsLocked is true only
     * while one of those slides runs, so focus, clicks and taps during a slide do nothing.
     */
    private Boolean mIsPanelUp = false;
    private boolean mIsLocked = false;

    /**
     * Focus on the account field raises the panel like a click does, but only while it is down and
     * not sliding.
     */
    final View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!mIsPanelUp && !mIsLocked && hasFocus) {
                onPanelUp();
            }
        }
    };

    final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            synchronized (mIsPanelUp) {
                switch (view.getId()) {
                    // The cancel button only clears the account text; the panel and page stay as
                    // they are.
                    case R.id.page_login_input_cancel_btn:
                        m_etAccount.setText("");
                        break;

                    case R.id.page_login_account_et:
                    case R.id.page_login_pwd_et:
                        if (!mIsPanelUp && !mIsLocked) {
                            onPanelUp();
                        }
                        break;

                    case R.id.page_login_forgot_pwd_btn:
                        showForgotPwdDialog();
                        break;
                    // On the phone page the button only runs the phone check. On the password page
                    // it starts the bind request when both bind values are set, and then starts
                    // the login request in every case.
                    case R.id.page_login_login_btn:
                        if (mCurrentIndex == PAGE_PHONE) {
                            startCheckTask();
                        } else {
                            if (!TextUtils.isEmpty(mPhone) && !TextUtils.isEmpty(mCode)) {
                                startSinaBindTask();
                            }
                            startLoginTask();
                        }
                        break;
                    case R.id.page_login_sina_btn:
                        startSinaTask();
                        break;
                    // A click from any other view lowers a raised panel, with the same guard as
                    // the tap gesture.
                    default:
                        if (mIsPanelUp && !mIsLocked) {
                            onPanelDown();
                        }
                        break;
                }
            }
        }
    };

    /**
     * Touches on the root view and the panel both feed one gesture detector. Returning true
     * consumes every event, so the detector gets each sequence from down to up.
     */
    final View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            mGestureDetector.onTouchEvent(event);
            return true;
        }
    };

    final TextWatcher mCheckWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void initView() {
        // Hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_new_login);
        // The root of activity_new_login, which takes the swipe gestures.
        m_vContentView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        m_bivBackground = (BlurryImageView) findViewById(R.id.page_login_background_iv);
        m_etAccount = (EditText) findViewById(R.id.page_login_account_et);
        m_etPassword = (EditText) findViewById(R.id.page_login_pwd_et);
        m_btnCancel = (Button) findViewById(R.id.page_login_input_cancel_btn);
        m_btnForgetPwd = (Button) findViewById(R.id.page_login_forgot_pwd_btn);
        m_btnLogin = (Button) findViewById(R.id.page_login_login_btn);
        m_pbLoadingBar = (ProgressBar) findViewById(R.id.page_login_loading_progressbar);
        m_vAbove = findViewById(R.id.page_login_action_layout);
        m_vPhonePanel = findViewById(R.id.page_login_phone_layout);
        m_vPwdPanel = findViewById(R.id.page_login_pwd_layout);
        m_btnSina = (Button) findViewById(R.id.page_login_sina_btn);
    }

    @Override
    public void beforeInitView() {
    }

    @Override
    public void setViewStatus() {
        m_btnLogin.setOnClickListener(mOnClickListener);
        m_etAccount.setOnClickListener(mOnClickListener);
        m_etPassword.setOnClickListener(mOnClickListener);
        m_btnCancel.setOnClickListener(mOnClickListener);
        m_btnForgetPwd.setOnClickListener(mOnClickListener);
        m_btnSina.setOnClickListener(mOnClickListener);
        m_etAccount.setOnFocusChangeListener(mFocusChangeListener);
        // Flings and single taps are detected anywhere on the root or the panel that a child view
        // does not take first.
        mGestureDetector = new GestureDetector(getActivity(), new MyOnGestureListener());
        m_vContentView.setOnTouchListener(mOnTouchListener);
        m_vAbove.setOnTouchListener(mOnTouchListener);

        // Fills in the phone saved by the last successful login, or an empty field when none is
        // saved.
        SharedPreferences sp = YibanApplication.getInstance().getAppPreferences();
        m_etAccount.setText(sp.getString("user_phone", ""));
    }

    private Dialog mMenuDialog;

    /**
     * Builds a new dialog on each call and replaces mMenuDialog. The menu listener dismisses it
     * after any choice.
     */
    private void showForgotPwdDialog() {
        mMenuDialog = new Dialog(this, R.style.MenuDialog);
        initDialogView();
        // Touching outside does not close it.
        mMenuDialog.setCanceledOnTouchOutside(false);
        mMenuDialog.show();
    }

    private void initDialogView() {
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_menu, null);
        View phone = v.findViewById(R.id.dialog_phone_ll);
        View mail = v.findViewById(R.id.dialog_mail_ll);
        View service = v.findViewById(R.id.dialog_service_ll);
        phone.setOnClickListener(mOnMenuClickListener);
        mail.setOnClickListener(mOnMenuClickListener);
        service.setOnClickListener(mOnMenuClickListener);
        mMenuDialog.setContentView(v);
    }

    /**
     * The phone and mail entries open FindPwdActivity with phone_or_mail set to 0 or 1. The
     * service entry opens the dialer with the support number from resources. All three use
     * REQUEST_RETRIEVE_CODE, and the dialog closes whichever entry was tapped.
     */
    final View.OnClickListener mOnMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dialog_phone_ll:
                    Intent intent = new Intent(NewLoginActivity.this, FindPwdActivity.class);
                    intent.putExtra("phone_or_mail", 0);
                    startActivityForResult(intent, REQUEST_RETRIEVE_CODE);
                    break;
                case R.id.dialog_mail_ll:
                    Intent intent1 = new Intent(NewLoginActivity.this, FindPwdActivity.class);
                    intent1.putExtra("phone_or_mail", 1);
                    startActivityForResult(intent1, REQUEST_RETRIEVE_CODE);
                    break;
                case R.id.dialog_service_ll:
                    Uri uri = Uri.parse("tel:" + getString(R.string.menu_forgot_pwd_service_call_num));
                    Intent intent2 = new Intent(Intent.ACTION_DIAL, uri);
                    startActivityForResult(intent2, REQUEST_RETRIEVE_CODE);
                    showToast("客户电话找回");
                    break;
            }
            mMenuDialog.dismiss();
        }
    };

    /**
     * Turns gestures on the root or panel into panel moves: a right fling leaves the password
     * page, and a single tap lowers a raised panel.
     */
    public class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Example: a fling from x=50 to x=200 at 300 px/s passes both tests (150 > 100, 300 >
         * 200). Leftward, short or slow flings, or any fling on the phone page, fall through to
         * the default.
         */
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // a swipe to the right goes back to the phone page
            if ((e2.getX() - e1.getX() > 100) && (Math.abs(velocityX) > 200)) {
                if (mCurrentIndex == PAGE_PASSWORD) {
                    onPanelRight();
                    return true;
                }
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Same guard as the click path: only while raised and not sliding. Otherwise the tap
            // is left to the default.
            if (mIsPanelUp && !mIsLocked) {
                onPanelDown();
                return true;
            }
            return super.onSingleTapUp(e);
        }
    }

    /**
     * While the 400 ms raise runs, mIsLocked blocks other moves. At the end the animation is
     * cleared and replaced by a real top margin, so the panel stays raised and its touch area
     * moves with it instead of only being drawn there.
     */
    final Animation.AnimationListener mUpAnimListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            mIsLocked = true;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            m_vAbove.clearAnimation();
            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // getMarginOffset is negative, so the panel sits above its resting place; a
            // panel_offset of 120 px gives topMargin -120.
            layout.topMargin = getMarginOffset();
            m_vAbove.setLayoutParams(layout);
            // Turns account clicks back on after onPanelUp turned them off, so a click cannot
            // start a second raise mid-slide.
            m_etAccount.setClickable(true);
            mIsLocked = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    /**
     * Ends the lowering slide by clearing the animation and setting the margin back to 0. It also
     * makes the panel clickable again after onPanelDown blocked it.
     */
    final Animation.AnimationListener mDownAnimListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            mIsLocked = true;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            m_vAbove.clearAnimation();
            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layout.topMargin = 0;
            m_vAbove.setLayoutParams(layout);
            m_vAbove.setClickable(true);
            mIsLocked = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    /**
     * The slide and background blur start together. mIsPanelUp flips at once, not when the slide
     * ends, so the next focus or click already sees the panel as raised.
     */
    private synchronized void onPanelUp() {
        m_etAccount.setClickable(false);
        TranslateAnimation anim = new TranslateAnimation(0, 0, 0, getMarginOffset());
        anim.setFillAfter(true);
        anim.setDuration(400);
        anim.setAnimationListener(mUpAnimListener);
        m_bivBackground.animToBlurry();
        m_vAbove.startAnimation(anim);
        mIsPanelUp = !mIsPanelUp;
    }

    private synchronized void onPanelDown() {
        m_vAbove.setClickable(false);
        // Hides the soft keyboard for the account field before the panel moves down.
        Util.hideSoftInput(getActivity(), m_etAccount, 0);
        // -getMarginOffset() is positive, so this moves the raised panel down by panel_offset; the
        // end listener then sets its margin to 0.
        TranslateAnimation anim = new TranslateAnimation(0, 0, 0, -getMarginOffset());
        anim.setFillAfter(true);
        anim.setDuration(400);
        anim.setAnimationListener(mDownAnimListener);
        m_bivBackground.animToClear();
        m_vAbove.startAnimation(anim);
        mIsPanelUp = !mIsPanelUp;
    }

    private synchronized void onPanelLeftFromCenter() {
        m_vPhonePanel.setVisibility(View.GONE);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_left_from_center);
        m_vPhonePanel.startAnimation(anim);
    }

    private synchronized void onPanelLeftFromRight() {
        m_vPwdPanel.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_left_from_right);
        m_vPwdPanel.startAnimation(anim);
    }

    /**
     * Switches from the phone page to the password page. The login button image changes, the phone
     * panel slides out left, the password panel slides in from the right, and the password field
     * takes focus.
     */
    private synchronized void onPanelLeft() {
        m_btnLogin.setBackgroundResource(R.drawable.action_login);
        mCurrentIndex = PAGE_PASSWORD;
        onPanelLeftFromCenter();
        onPanelLeftFromRight();
        m_etPassword.requestFocus();
    }

    private synchronized void onPanelRightFromCenter() {
        m_vPwdPanel.setVisibility(View.GONE);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_right_from_center);
        m_vPwdPanel.startAnimation(anim);
    }

    private synchronized void onPanelRightFromLeft() {
        m_vPhonePanel.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_right_from_left);
        m_vPhonePanel.startAnimation(anim);
    }

    /**
     * Reverse of onPanelLeft. It does anything only on the password page with an empty mCode;
     * otherwise the call is a no-op.
     */
    private synchronized void onPanelRight() {
        if (mCurrentIndex == PAGE_PASSWORD) {
            if (TextUtils.isEmpty(mCode)) {
                m_btnLogin.setBackgroundResource(R.drawable.action_start);
                mCurrentIndex = PAGE_PHONE;
                onPanelRightFromCenter();
                onPanelRightFromLeft();
                m_etAccount.requestFocus();
            }
        }
    }

    /**
     * Pixel size of panel_offset, negated, so it serves as the upward distance; onPanelDown
     * negates it again to move down.
     */
    private int getMarginOffset() {
        return -getResources().getDimensionPixelOffset(R.dimen.panel_offset);
    }

    /**
     * Phone check request. It disables the account field while running, cancels any earlier
     * request of this instance, and passes the returned status to turnToPage.
     */
    class CheckTask extends BaseRequestCallBack {
        protected HttpGetTask mTask;

        public void doQuery() {
            // An empty field sends nothing, and the field stays enabled.
            if (m_etAccount.getText().toString().isEmpty()) {
                return;
            }
            m_etAccount.setEnabled(false);
            if (mTask != null) {
                mTask.cancel();
            }
            showLoading();
            String url = APIActions.ApiApp_PassportCheckPhone(m_etAccount.getText().toString().trim());
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }

        /**
         * Logs the message and hides the progress bar.
         */
        @Override
        public boolean onSuggestMsg(JsonResponse jsonResponse) {
            super.onSuggestMsg(jsonResponse);
            Log.d(TAG, "" + jsonResponse);
            hideLoading();
            return true;
        }

        @Override
        public void onResult(JSONObject json) {
            super.onResult(json);
            Log.d(TAG, "" + json.toString());
            // optInt gives 0 when status is missing. 0 matches no case in turnToPage, so the
            // screen stays as it is.
            int status = json.optInt("status");
            turnToPage(status);
            m_etAccount.setEnabled(true);
        }

        public void cancel() {
            if (mTask != null) {
                mTask.cancel();
            }
            hideLoading();
            m_etAccount.setEnabled(true);
        }

        @Override
        public void onError(int errCode, String errMsg) {
            super.onError(errCode, errMsg);
            hideLoading();
            m_etAccount.setEnabled(true);
            showWarnToast(errMsg);
        }

    }

    /**
     * One CheckTask is reused, so doQuery can cancel the previous request before sending another.
     */
    private void startCheckTask() {
        if (mCheckTask == null) {
            mCheckTask = new CheckTask();
        }
        mCheckTask.doQuery();
    }

    private void showLoading() {
        m_pbLoadingBar.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        m_pbLoadingBar.setVisibility(View.GONE);
    }

    /**
     * Status 1 opens BindActivity and status 2 opens RegisterActivity, each with the trimmed
     * phone. Status 3 slides to the password page. Any other value does nothing.
     */
    private void turnToPage(int status) {
        switch (status) {
            case 1:
                Intent intent = new Intent(this, BindActivity.class);
                intent.putExtra("intent_extra_bind_phone", m_etAccount.getText().toString().trim());
                startActivityForResult(intent, REQUEST_BIND_CODE);
                break;
            case 2:
                Intent intent1 = new Intent(this, RegisterActivity.class);
                intent1.putExtra("intent_extra_register_phone", m_etAccount.getText().toString().trim());
                startActivityForResult(intent1, REQUEST_REG_CODE);
                break;
            case 3:
                onPanelLeft();
                break;
        }
    }


    /**
     * Login request. It sends the trimmed account and password with device and app details, then
     * follows either the second-check path or the home path.
     */
    class LoginTask extends BaseRequestCallBack {
        protected HttpGetTask mTask;

        @Override
        public void doQuery() {
            if (mTask != null) {
                mTask.cancel();
            }
            showLoading();
            String account = m_etAccount.getText().toString().trim();
            String password = m_etPassword.getText().toString().trim();
            GlobalSetting setting = GlobalSetting.getInstance();
            // Every login sends os type 2 and domain 1, and the code parameter is always empty
            // here.
            int osType = 2;
            int domainId = 1;
            String appVersion = String.valueOf(setting.getAppVersion());
            String netStatus = NetworkUtil.getAPNType(getApplicationContext());
            String imei = setting.getIMEI();
            String sig = YibanApplication.getSig();
            String code = "";
            String deviceType = setting.getDevice();
            String osVersion = String.valueOf(setting.getSdkVersion());
            String url = APIActions.ApiApp_PassportLogin(account, password, String.valueOf(osType), String.valueOf(domainId),
                    appVersion, netStatus, imei, sig, code, deviceType, osVersion);
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse jsonResponse) {
            super.onSuggestMsg(jsonResponse);
            hideLoading();
            Log.d(TAG, jsonResponse + "");
            return true;
        }

        @Override
        public void onResult(JSONObject json) {
            super.onResult(json);
            //保存语音网址
            String good_voice_url = json.optString("voice_app_url");
            YibanApplication.getInstance().getAppPreferences().edit()
                    .putString("k_good_voice_url", good_voice_url).apply();
            // Missing keys read as false. When doubleCheck is true, the account and password go to
            // MessageCheckVersion2Activity and this screen stays open under it.
            boolean doubleCheck = json.optBoolean("doubleCheck");
            boolean updateAction = json.optBoolean("updateAction");
            if (doubleCheck) {
                Intent intent = new Intent(getActivity(), MessageCheckVersion2Activity.class);
                intent.putExtra("intent_extra_account", m_etAccount.getText().toString().trim());
                intent.putExtra("intent_extra_pass", m_etPassword.getText().toString().trim());
                startActivity(intent);
            } else {
                // The steps run in order: set the current user, save auto_login and the phone,
                // release the chat database manager, then run initData. The contact sync starts if
                // asked, and then the home page opens and this activity finishes.
                User user = User.getUserFromJsonObj(json.optJSONObject("user"));
                setCurrentUser(user);
                YibanApplication.getInstance().getAppPreferences().edit().putBoolean("auto_login", true)
                        .putString("user_phone", user.getPhone()).apply();
                ChatDatabaseManager.release();
                YibanApplication.getInstance().initData();
                if (updateAction) {
                    startUserActionTask();
                }
                toHomePage();
            }

        }

        /**
         * Stops the request and hides the progress bar.
         */
        public void cancel() {
            if (mTask != null) {
                mTask.cancel();
            }
            hideLoading();
        }

        @Override
        public void onError(int errCode, String errMsg) {
            super.onError(errCode, errMsg);
            showWarnToast(errMsg);
            hideLoading();
        }

    }

    /**
     * One LoginTask is reused, so a repeated click cancels the request still running before
     * sending a new one.
     */
    private void startLoginTask() {
        if (mLoginTask == null) {
            mLoginTask = new LoginTask();
        }
        mLoginTask.doQuery();
    }

    /**
     * Finishing here removes the login screen from the back stack.
     */
    private void toHomePage() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    /**
     * On the password page, Back tries to slide back. If mCode is set, onPanelRight does nothing
     * and the press is used up without leaving.
     */
    @Override
    public void onBackPressed() {
        if (mCurrentIndex == PAGE_PASSWORD) {
            onPanelRight();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    private Dialog mLoadDialog;
    private CheckTask mCheckTask;
    private LoginTask mLoginTask;
    private UserActionTask mUserActionTask;
    private SinaTask mSinaTask;
    private SinaBindTask mSinaBindTask;

    /**
     * Builds the loading dialog once and shows the same instance on later calls.
     */
    public void showLoadDialog() {
        if (mLoadDialog == null) {
            mLoadDialog = new Dialog(this, R.style.TranslucentNoTitleDialog);
            mLoadDialog.setContentView(R.layout.dialog_loading_progress);
            mLoadDialog.setCanceledOnTouchOutside(false);
        }
        mLoadDialog.show();
    }

    /**
     * Fetches contact changes for this device's IMEI after login. Each list entry becomes a
     * Contact. A background thread then removes DEL rows and writes ADD rows, so database work
     * stays off the UI thread, and other actions are skipped.
     */
    class UserActionTask extends BaseRequestCallBack {
        protected HttpGetTask mTask;

        @Override
        public void doQuery() {
            super.doQuery();
            String device = GlobalSetting.getInstance().getIMEI();
            String url = APIActions.ApiApp_UserAction(device);
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public void onResult(JSONObject json) {
            super.onResult(json);
            // A null response writes nothing.
            if (json == null) {
                return;
            }
            LogManager.getInstance().d(TAG, json.toString());
            JSONArray arr = json.optJSONArray("list");
            // Final so the background thread can read the list built here.
            final List<Contact> list = new ArrayList<Contact>();
            // With no list key, no thread starts and nothing is written.
            if (arr != null) {
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = arr.optJSONObject(i);
                    Contact contact = Contact.getChangeContectFromJsonObj(obj);
                    list.add(contact);
                }
                new Thread() {
                    public void run() {
                        ChatDatabaseManager dbm = ChatDatabaseManager.getInstance(getActivity());
                        for (Contact contact : list) {
                            switch (contact.getAction()) {
                                case DEL:
                                    dbm.removeContactRow(contact);
                                    break;
                                case ADD:
                                    dbm.writeOneContact(contact);
                                    break;
                            }
                        }
                    }
                }.start();

            }
        }

        @Override
        public void onError(int errCode, String errMsg) {
            super.onError(errCode, errMsg);
        }
    }

    private void startUserActionTask() {
        if (mUserActionTask == null) {
            mUserActionTask = new UserActionTask();
        }
        mUserActionTask.doQuery();
    }

    /**
     * Third-party auth request. isRunning blocks further clicks until the first request returns or
     * fails. On success, SinaActivity opens with the returned url under REQUEST_SINA.
     */
    class SinaTask extends BaseRequestCallBack {
        protected HttpGetTask mTask;
        private boolean isRunning;

        @Override
        public void doQuery() {
            super.doQuery();
            // isRunning is set only after execute, and it is cleared in both onResult and onError.
            if (isRunning) {
                return;
            }
            String url = APIActions.ApiApp_SinaAuth();
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
            isRunning = true;
        }

        public void onResult(JSONObject json) {
            super.onResult(json);
            isRunning = false;
            String url = json.optString("url");
            Intent intent = new Intent(NewLoginActivity.this, SinaActivity.class);
            intent.putExtra("url", url);
            startActivityForResult(intent, REQUEST_SINA);
        }

        public void onError(int errCode, String errMsg) {
            super.onError(errCode, errMsg);
            isRunning = false;
        }
    }

    private void startSinaTask() {
        if (mSinaTask == null) {
            mSinaTask = new SinaTask();
        }
        mSinaTask.doQuery();
    }

    /**
     * Bind request built from mCode, mPhone and the raw, untrimmed password field. On success it
     * starts the login request, and on failure it shows the server message.
     */
    class SinaBindTask extends BaseRequestCallBack {
        protected HttpGetTask mTask;

        @Override
        public void doQuery() {
            super.doQuery();
            String url = APIActions.ApiApp_SinaBind(mCode, mPhone, m_etPassword.getText().toString());
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }

        public void onResult(JSONObject json) {
            super.onResult(json);
            startLoginTask();
        }

        public void onError(int errCode, String errMsg) {
            super.onError(errCode, errMsg);
            showWarnToast(errMsg);
        }
    }

    /**
     * Creates the bind task on first use and reuses it afterwards.
     */
    private void startSinaBindTask() {
        if (mSinaBindTask == null) {
            mSinaBindTask = new SinaBindTask();
        }
        mSinaBindTask.doQuery();
    }


}
