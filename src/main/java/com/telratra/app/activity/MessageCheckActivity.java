/*
 * Runs the verification-code step for the account passed in the launching Intent: the user types
 * the code and confirms, which sends a check request and then an auto-login request. On login
 * success the session, user and preferences are stored, a contact-change sync is started in the
 * background, and the activity opens the home screen or the profile-entry screen and closes. The
 * "not received" tip opens a dialog offering a voice code, a phone call, or an SMS resend. An SMS
 * resend is locked out by a Handler-driven countdown until it finishes. The request tasks are
 * inner classes that are created lazily, reused, and share the activity's account, password and
 * dialog state.
 */
package com.telratra.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.common.APIActions;
import com.telratra.app.common.GlobalSetting;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.entity.User;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;
import com.telratra.framework.net.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageCheckActivity extends BaseWebSocketServiceActivity
		implements Handler.Callback {
	private RelativeLayout r_instruct_validate;
	private CustomTitleBar m_vTitlebar;
	private Button m_btnConfirm;
	private EditText m_etValida;
	private ImageView m_ivValida;
	private TextView m_tvNoReceiverTip;

	/**
	 * Each task is created on first use by its start method and reused afterward; every doQuery
	 * call builds a new HttpGetTask.
	 */
	private CheckTask mCheckTask;
	private AutoLoginTask mAutoLoginTask;
	private ResendCodeTask mResendCodeTask;
    private UserActionTask mUserActionTask;
	private VoiceCodeTask mVoiceCodeTask;
	
	/**
	 * Both come from the launching Intent; mPassword may be null, and it is still passed to the
	 * check request and to the registration screen.
	 */
	private String mAccount;
	private String mPassword;

    /**
     * A new Dialog is built on every tap of the tip, and mDilogTitle is replaced along with it.
     */
    private Dialog mMenuDialog;
    private TextView mDilogTitle;
    /**
     * Seconds left in the resend countdown; it is set back to 60 once the countdown has passed
     * zero.
     */
    private int recLen = 60;
    /**
     * Blocks a second SMS resend while one is pending or counting down; a failed resend or the end
     * of the countdown clears it.
     */
    private boolean isResending = false;
		
	@Override
	public void initIntentParam(Intent intent) {
		super.initIntentParam(intent);
        mAccount = intent.getStringExtra("intent_extra_account");
        mPassword = intent.getStringExtra("intent_extra_pass");
        // Without an account there is nothing to verify, so the activity closes straight away.
        if (mAccount == null)
        	finish();
	}

	@Override
	public void initView() {
		super.initView();
		setContentView(R.layout.activity_message_verify);
		m_vTitlebar = (CustomTitleBar) this.findViewById(R.id.widget_custom_titlebar);
		m_etValida = (EditText) this.findViewById(R.id.et_valida_code);
		m_ivValida = (ImageView) this.findViewById(R.id.iv_validacode);
		m_tvNoReceiverTip = (TextView) this.findViewById(R.id.tv_none_receive);
		m_tvNoReceiverTip.setVisibility(View.VISIBLE);
		m_btnConfirm = (Button) this.findViewById(R.id.complete_btn);
		m_btnConfirm.setText(getResources().getString(R.string.common_ok));
		m_btnConfirm.setVisibility(View.VISIBLE);

        EditText et_account = (EditText) findViewById(R.id.et_account);
        // The account is shown read-only; the user can only change the code field.
        et_account.setEnabled(false);

        ((TextView)findViewById(R.id.tv_valida)).setVisibility(View.GONE);
        et_account.setText(mAccount);
        r_instruct_validate = (RelativeLayout) this.findViewById(R.id.r_instruct_validate);
        r_instruct_validate.setVisibility(View.GONE);
	}

	@Override
	public void setViewStatus() {
		// Dereferences views found in initView, so it must run after it.
		super.setViewStatus();
		m_vTitlebar.setActivity(this);
		m_vTitlebar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
	    m_vTitlebar.setBackgroundColor(CustomTitleBar.ColorType.BLUE);
		m_vTitlebar.setCenterTitleColor();
        m_vTitlebar.setBackBtnIcon();
		m_vTitlebar.setCenterTitle("验证码");
		m_tvNoReceiverTip.setOnClickListener(mOnClickListener);
		m_btnConfirm.setOnClickListener(mOnClickListener);
		m_ivValida.setOnClickListener(mOnClickListener);
		m_etValida.addTextChangedListener(new ValidaWatcher());
		r_instruct_validate.setVisibility(View.GONE);
	}

	/**
	 * Any edit to the code field clears the red error styling that a failed check applied.
	 */
	class ValidaWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable editable) {
			showValidaCode();
		}

		@Override
		public void beforeTextChanged(CharSequence charSequence, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence charSequence, int start, int before,
				int count) {
		}
	};

	/**
	 * Applied from CheckTask.onError; ValidaWatcher undoes it on the next keystroke.
	 */
	private void showErrorValidaCode() {
		m_ivValida.setImageResource(R.drawable.error_password);
		m_etValida.setTextColor(getResources().getColor(R.color.red_default));
	}

	private void showValidaCode() {
		m_ivValida.setImageResource(R.drawable.password);
		m_etValida.setTextColor(getResources().getColor(R.color.gray_text));
	}

    private void showMenuDialog(){
        mMenuDialog = new Dialog(getActivity(),R.style.MenuDialog);
        initDialogView();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams ll=mMenuDialog.getWindow().getAttributes();
        // The dialog is 40 pixels narrower than the screen; for example, a 1080-pixel-wide display
        // gives a 1040-pixel dialog.
        ll.width=display.getWidth()-40;
        mMenuDialog.getWindow().setAttributes(ll);
        // Only a button in the dialog can close it, not a tap outside.
        mMenuDialog.setCanceledOnTouchOutside(false);
        mMenuDialog.show();
    }

    private void initDialogView(){
        // Inflated with a null parent, so the layout gets its parameters from the dialog window
        // set in showMenuDialog.
        View dialogView= LayoutInflater.from(getActivity()).inflate(R.layout.dialog_revalida_opt_list,null);
        // The title view doubles as the SMS-resend button, and the countdown text is written into
        // it.
        mDilogTitle = (TextView) dialogView.findViewById(R.id.dialog_msm_tv);
        View dialogVoice = dialogView.findViewById(R.id.dialog_voice_ll);
        View dialogService = dialogView.findViewById(R.id.dialog_service_ll);
        View dialogCancel = dialogView.findViewById(R.id.dialog_cancel_ll);
        onDialogItemClickListener(dialogVoice, dialogService, dialogCancel, mDilogTitle);
        mMenuDialog.setContentView(dialogView);
    }

    /**
     * One listener serves all four views and dispatches on view id; the title is passed in as
     * dialogMessage.
     */
    private void onDialogItemClickListener(View dialogVoice , View dialogService , View dialogCancel,View dialogMessage){
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.dialog_voice_ll:
                        startVoiceCodeTask();
                        mMenuDialog.dismiss();
                        break;
                    case R.id.dialog_service_ll:
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:021-00000000"));
                        startActivity(intent);
                        mMenuDialog.dismiss();
                        break;
                    case R.id.dialog_msm_tv:
                        // While a resend is locked, a tap does nothing and the dialog stays open.
                        if(!isResending){
                            isResending = true;
                            startResendCodeTask();
                            mMenuDialog.dismiss();
                        }
                        break;
                    case R.id.dialog_cancel_ll:
                        mMenuDialog.dismiss();
                        break;
                }
            }
        };
        dialogVoice.setOnClickListener(onClickListener);
        dialogService.setOnClickListener(onClickListener);
        dialogCancel.setOnClickListener(onClickListener);
        dialogMessage.setOnClickListener(onClickListener);
    }

    /**
     * Built with the activity as its callback, so countdown messages are handled in handleMessage
     * on the thread that created the activity.
     */
    final Handler handler = new Handler(this);

    // Counts down the wait before another resend, one tick per second
    @Override
    public boolean handleMessage(Message msg) {
        // Trace: the first tick shows 60 and sets recLen to 59, then reschedules itself. Ticks
        // continue through the one that shows 0 and sets recLen to -1; that tick stops the chain,
        // re-enables the title and resets to 60. That makes 61 ticks of one second each.
        if (msg.what == 1){
            mDilogTitle.setText("重发验证码（"+recLen+"）");
            recLen--;
            if (recLen >= 0) {
                Message message = handler.obtainMessage(1);
                handler.sendMessageDelayed(message, 1000);
            } else {
                // Undoes the setFocusable(false) applied when the resend succeeded.
                mDilogTitle.setFocusable(true);
                isResending = false;
                recLen = 60;
            }
        }
        return true;
    }

    /**
     * Handles the confirm button and the "not received" tip; m_ivValida shares this listener but
     * matches no case.
     */
    final View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.complete_btn:
				startCheckTask();
				break;
			case R.id.tv_none_receive:
	            showMenuDialog();
				break;
			}
		}
	};

	/**
	 * Each start method creates its task on first use and reuses it afterward.
	 */
	private void startAutoLoginTask() {
		if (mAutoLoginTask == null)
			mAutoLoginTask = new AutoLoginTask();

		mAutoLoginTask.doQuery();
	}

	private void startCheckTask() {
		if (mCheckTask == null)
			mCheckTask = new CheckTask();

		mCheckTask.doQuery();
	}

    private void startResendCodeTask(){
        if (mResendCodeTask == null)
            mResendCodeTask = new ResendCodeTask();

        mResendCodeTask.doQuery();
    }

    private void startUserActionTask(){
        if (mUserActionTask == null)
            mUserActionTask = new UserActionTask();

        mUserActionTask.doQuery();
    }

	private void startVoiceCodeTask(){
		if (mVoiceCodeTask == null)
			mVoiceCodeTask = new VoiceCodeTask();

		mVoiceCodeTask.doQuery();
	}

    /**
     * Asks the server to deliver the code by voice call to mAccount.
     */
    class VoiceCodeTask extends BaseRequestCallBack {
        protected HttpGetTask mTask;

        @Override
        public void doQuery() {
            String url = APIActions.ApiApp_PassportVoicecode(mAccount);
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
            super.doQuery();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse jsonRes) {
            return super.onSuggestMsg(jsonRes);
        }

        @Override
        public void onResult(JSONObject jObject) {
            super.onResult(jObject);
            try {
                // getInt throws when "status" is missing; the catch then logs the message and
                // shows no toast.
                boolean isSuccess = jObject.getInt("status") == 1;
                if (isSuccess){
                    showToast("语音发送成功");
                }else{
                    showWarnToast("语音发送失败");
                }
            }catch (Exception exception){
                showLog(exception.getMessage());
            }
        }
        @Override
        public void onError(int errorCode, String errorMsg) {
            super.onError(errorCode, errorMsg);
            showWarnToast(errorMsg);
        }
    }

    /**
     * Fetches contact changes for this device's IMEI and applies them to the local chat database.
     */
    class UserActionTask extends BaseRequestCallBack {
        protected HttpGetTask mTask;

        @Override
        public void doQuery() {
            String url = APIActions.ApiApp_UserAction(GlobalSetting.getInstance().getIMEI());
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public void onResult(JSONObject jObject) {
            super.onResult(jObject);
            LogManager.getInstance().d(TAG, jObject.toString());
            JSONArray jArray = jObject.optJSONArray("list");
            final List<Contact> list = new ArrayList<Contact>();
            // When "list" is absent, jArray is null and the loop adds nothing.
            for (int i = 0;jArray != null && i < jArray.length(); i++){
                list.add(Contact.getChangeContectFromJsonObj(jArray.optJSONObject(i)));
            }
            // Database writes run on a new thread, so onResult returns at once. Only ADD and DEL
            // actions are applied; any other action is skipped.
            new Thread(){
                public void run(){
                    ChatDatabaseManager manager = ChatDatabaseManager.getInstance(getActivity());
                    for (Contact contact:list){
                        switch (contact.getAction()){
                            case ADD:
                                manager.writeOneContact(contact);
                                break;
                            case DEL:
                                manager.removeContactRow(contact);
                                break;
                        }
                    }
                }
            }.start();
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            super.onError(errorCode, errorMsg);
        }
    }

    /**
     * Requests a new SMS code for mAccount. Success starts the lockout countdown; failure lifts
     * the lock straight away.
     */
    class ResendCodeTask extends BaseRequestCallBack{
        protected HttpGetTask mTask;

        @Override
        public void doQuery() {
            String url = APIActions.ApiApp_PassportAuthcode(mAccount, "5");
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public void onResult(JSONObject jObject) {
            super.onResult(jObject);
            // optInt gives 0 when "status" is missing, which counts as a failure here.
            boolean isSuccess = jObject.optInt("status") == 1;
            LogManager.getInstance().d(TAG, "验证码发送  : " + isSuccess);
            if (isSuccess) {
                // Set back to focusable by handleMessage when the countdown ends.
                mDilogTitle.setFocusable(false);
                Message message = handler.obtainMessage(1);
                handler.sendMessageDelayed(message, 1000);
            } else {
                isResending = false;
            }
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            super.onError(errorCode, errorMsg);
            isResending = false;
            // The listed codes get one fixed message; any other code shows the server's own text.
            if(errorCode == 101 || errorCode == 140 || errorCode == 180 || errorCode == 203 || errorCode == 105 || errorCode == 106)
                showWarnToast("登录出问题了！再试试～");
            else
                showWarnToast(errorMsg);
        }
    }

	/**
	 * Logs in with the session stored by CheckTask and device details from GlobalSetting, then
	 * routes the user on.
	 */
	class AutoLoginTask extends BaseRequestCallBack {
		protected HttpGetTask mTask;

		@Override
		public void doQuery() {
			GlobalSetting gSetting = GlobalSetting.getInstance();
			String url = APIActions.ApiApp_V3PassportAutologin(
                    String.valueOf(2),
                    String.valueOf(1),
                    String.valueOf(gSetting.getAppVersion()),
                    NetworkUtil.getAPNType(getApplicationContext()),
                    gSetting.getIMEI(),
                    YibanApplication.getSig(),
                    JsonResponse.loadSession(getActivity()),
                    gSetting.getDevice(),
                    String.valueOf(gSetting.getSdkVersion()),
                    "",
                    "",
                    "",
                    "");
			mTask = new HttpGetTask(getActivity(), url, this);
			mTask.execute();
		}

		@Override
		public void onResult(JSONObject jObject) {
			super.onResult(jObject);
            // Starts the contact sync before the token, session and user from this response are
            // stored.
            startUserActionTask();
			JsonResponse.storeToken(getActivity(), jObject.optString("token"));
			SharedPreferences setting = YibanApplication.getInstance().getAppPreferences();
            User user = User.getAutoLoginUserFromJsonObj(jObject.optJSONObject("user"));
            if(user != null){
                JsonResponse.storeSession(getActivity(), user.getAccess_token());
                setCurrentUser(user);
            }
			String redirectPage = jObject.optString("redirect");
            // The database manager is released and reacquired before the preferences are written,
            // then released again before initData runs.
            ChatDatabaseManager.release();
            ChatDatabaseManager.getInstance(getActivity());
			setting.edit().putString(
                    "k_login_show_organization_province_page",
                    redirectPage).apply();
            // The login account is saved only when mAccount is non-null.
            if (mAccount != null)
                 setting.edit().putString("login_account", mAccount).apply();
            ChatDatabaseManager.release();
            YibanApplication.getInstance().initData();

            String user_nick = YibanApplication.getInstance().getUserPreferences().getString("user_nick", "");
            // A stored nickname sends the user home and turns on auto_login. Without one, the
            // phone and password go on to the profile-entry screen and auto_login is left
            // unchanged.
            if(!TextUtils.isEmpty(user_nick)) {
				setting.edit().putBoolean("auto_login", true).apply();
				Intent intent = new Intent(getActivity(), HomeActivity.class);
				startActivity(intent);
			} else {
                Intent intent = new Intent(getActivity(), RegWriteInfoActivity.class);
                intent.putExtra("intent_extra_register_phone", mAccount);
                intent.putExtra("intent_extra_register_password", mPassword);
                startActivity(intent);
            }
			// Closes this activity after either route, so Back does not return to code entry.
			finish();
		}

		@Override
		public void onError(int errorCode, String errorMsg) {
			super.onError(errorCode, errorMsg);
			showWarnToast(errorMsg);
		}
	}

	/**
	 * Sends the typed code, password, account and IMEI for verification; success leads into
	 * AutoLoginTask.
	 */
	class CheckTask extends BaseRequestCallBack {
		protected HttpGetTask mTask;

		@Override
		public void doQuery() {
			// super.doQuery runs before validation, so it runs even when a blank field stops the
			// request.
			super.doQuery();
			// Blank fields show a toast and send no request.
			if (TextUtils.isEmpty(mAccount)) {
				showWarnToast("手机号不能为空");
				return;
			}
			if (TextUtils.isEmpty(m_etValida.getEditableText().toString())) {
				showWarnToast("验证码不能为空");
				return;
			}
			String url = APIActions.ApiApp_CheckCode(mPassword, mAccount,
					m_etValida.getEditableText().toString(), GlobalSetting
							.getInstance().getIMEI());
			mTask = new HttpGetTask(getActivity(), url, this);
			mTask.execute();
		}

		@Override
		public void onResult(JSONObject jObject) {
			super.onResult(jObject);
			// The returned access_token becomes the session that AutoLoginTask loads when it
			// builds its URL.
			JsonResponse.storeSession(getActivity(),
					jObject.optString("access_token"));
			startAutoLoginTask();
		}

		@Override
		public void onError(int errorCode, String errorMsg) {
			super.onError(errorCode, errorMsg);
			// The red styling lasts until the user edits the code field.
			showErrorValidaCode();
			showWarnToast(errorMsg);
		}
	}
}
