/*
 * Lets a user set a new password for the account named by the phone or mail extras from the
 * starting intent. The complete button checks both password fields for length 6 to 16, a mix of
 * character kinds and equality. It then runs the inner task, which encrypts the password and posts
 * it with phone and mail. On success the activity returns RESULT_OK with the account name and
 * finishes, while errors show a warning toast. Back presses from the system or the title bar go
 * through a confirm dialog before leaving.
 */
package com.telratra.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.telratra.app.R;
import com.telratra.app.common.APIActions;
import com.telratra.app.utils.EditTextInputWatcher;
import com.telratra.app.utils.EditorAction;
import com.telratra.app.utils.Util;
import com.telratra.app.widget.CreateDialog;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.app.helper.EncryptionHelper;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 重置密码
 */
public class ResetPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	private CustomTitleBar mCustomTitleBar;
	/**
	 * Starts false and is flipped only by the eye icon; both fields always share this one
	 * visibility state.
	 */
	private boolean isPasswordVisible = false;
	private ImageView mVisibleIv;
	private EditText mSetNewPasswordEt;
	private EditText mReputPasswordEt;
	private String phone = "";
	private String mail = "";
	/**
	 * Holds the plain text read on the complete button, then is overwritten with the encrypted
	 * form in doQuery, so each click rereads the field before validating.
	 */
	private String newPassword = "";
	
	private ResetPasswordTask mResetPasswordTask;

	@Override
	public void initIntentParam(Intent intent) {
		super.initIntentParam(intent);
		// Missing extras become empty strings, so the isEmpty check in onResult and the URL
		// building never see null.
		phone = intent.getStringExtra("phone") == null ? "" : intent.getStringExtra("phone");
		mail = intent.getStringExtra("mail") == null ? "" : intent.getStringExtra("mail");
	}

	@Override
	public void beforeInitView() {
		super.beforeInitView();
	}

	@Override
	public void initView() {
		super.initView();
		setContentView(R.layout.activity_reset_password);
		mCustomTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
		mVisibleIv = (ImageView) findViewById(R.id.iv_password_visible);
		mSetNewPasswordEt = (EditText) findViewById(R.id.et_new_password);
		mReputPasswordEt = (EditText) findViewById(R.id.et_reset_new_password);
		Button resetPasswordCompleteBtn = (Button) findViewById(R.id.btn_reset_password_complete);

		mVisibleIv.setOnClickListener(this);
		resetPasswordCompleteBtn.setOnClickListener(this);
		mSetNewPasswordEt.setOnEditorActionListener(new EditorAction(
				getActivity(), getActivity()));
		mReputPasswordEt.setOnEditorActionListener(new EditorAction(
				getActivity(), getActivity()));
		mSetNewPasswordEt.addTextChangedListener(new EditTextInputWatcher(this));
		mReputPasswordEt.addTextChangedListener(new EditTextInputWatcher(this));
	}

	@Override
	public void setViewStatus() {
		super.setViewStatus();
		mCustomTitleBar.setActivity(this, new BackOnTitleBarBackListener());
		mCustomTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
		mCustomTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE);
		mCustomTitleBar.setCenterTitleColor();
		mCustomTitleBar.setBackBtnIcon();
		mCustomTitleBar.setCenterTitle(R.string.login_reset_password);

		mSetNewPasswordEt.addTextChangedListener(new EditTextInputWatcher(this));
		mReputPasswordEt.addTextChangedListener(new EditTextInputWatcher(this));

		Util.setEditTextInhibitInputSpace(mSetNewPasswordEt);
		Util.setEditTextInhibitInputSpace(mReputPasswordEt);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_password_visible:
			if (!isPasswordVisible) {
				mSetNewPasswordEt
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				mReputPasswordEt
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				mVisibleIv.setBackgroundResource(R.drawable.password_invisiable);
				isPasswordVisible = true;
			} else {
				mSetNewPasswordEt
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				mReputPasswordEt
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				mVisibleIv.setBackgroundResource(R.drawable.password_visiable);
				isPasswordVisible = false;
			}
			break;
		case R.id.btn_reset_password_complete:
			newPassword = mSetNewPasswordEt.getText().toString();
			String confirmPassword = mReputPasswordEt.getText().toString();
			// Length is checked before the character mix; e.g. "abc12" (5 chars) is rejected here,
			// while "abc123" passes and goes on to isCharAndNum.
			if (newPassword.length() < 6 || newPassword.length() > 16
					|| !isCharAndNum(newPassword)) {
				showWarnToast("密码6-16位，至少包含数字、字母（区分大小写）、符号中的2种，且不能有空格");
			} else if (!newPassword.equals(confirmPassword)) {
				showWarnToast("确认密码不一致");
			} else {
				startResetPasswordTask();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 密码是否至少包含数字、字母、符号中的2种，且不含空格和中文
	 */
	private boolean isCharAndNum(String newPassword) {
		// True only if the text is not all letters, not all digits and not all other characters,
		// and has no whitespace or '|' and no character from the given range. For example "abcdef"
		// fails the first test and "ab_12" passes. Empty text matches all three star patterns and
		// fails, though onClick's length check rejects it first.
		if (!newPassword.matches("[A-Za-z]*") 
				&& !newPassword.matches("[0-9]*") 
				&& !newPassword.matches("[^A-Za-z0-9]*")
				&& !Pattern.compile("[ |\\s]").matcher(newPassword).find()
				&& !Pattern.compile("[一-龥]").matcher(newPassword).find()){
			return true;
		}
		return false;
	}
	
	/**
	 * One callback object is reused across clicks, while each doQuery builds a fresh HttpPostTask.
	 */
	private void startResetPasswordTask(){
		if (mResetPasswordTask == null) {
			mResetPasswordTask = new ResetPasswordTask();
		}
		mResetPasswordTask.doQuery();
	}

	class ResetPasswordTask extends BaseRequestCallBack {

		protected HttpPostTask mTask;
		
		@Override
		public void doQuery() {
			// Encryption happens only after validation on the plain text; the URL then carries the
			// encrypted value along with phone and mail.
			newPassword = EncryptionHelper.encryptPassword(newPassword);
			String url = APIActions.ApiApp_PostResetPassword(newPassword, phone, mail);
			LogManager.getInstance().d("reset_pwd", "posting reset password request");
			mTask = new HttpPostTask(getActivity(), url, this);
			mTask.execute();
			super.doQuery();
		}
		
		@Override
		public boolean onSuggestMsg(JsonResponse json) {
			return super.onSuggestMsg(json);
		}
		
		@Override
		public void onResult(JSONObject data) {
			super.onResult(data);
			Intent intent = new Intent();
			// Phone is used when present and mail only when phone is empty; e.g. phone "" with
			// mail set returns the mail.
			intent.putExtra("intent_extra_register_account", phone.isEmpty() ? mail : phone);
			setResult(RESULT_OK, intent);
			showToast("重置密码成功，请重新登陆易班");
			finish();
		}
		
		@Override
		public void onError(int errorCode, String errorMessage) {
			super.onError(errorCode, errorMessage);
			// The activity stays open, so the user can correct the input and submit again.
			showWarnToast(errorMessage);
		}
	}
	 
	@Override
	public void onBackPressed() {
		// Replaces the default back action, so leaving always needs confirmation first.
		showDialog("是否要退出重置密码？");
	}
	
	private void showDialog(String msg) {

		final CreateDialog validaDialog = new CreateDialog(this);
		validaDialog.setMessage(msg);
		validaDialog.setPositiveText("取消");
		// The positive button only closes the dialog and keeps the user on this screen.
		validaDialog.setPositiveButton(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				validaDialog.destoryDialog();

			}
		});
		validaDialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				validaDialog.destoryDialog();
				// This path ends with a custom result code rather than RESULT_OK, so the caller
				// can tell it apart from a completed reset.
				setResult(819);
				finish();
			}
		});
		// initDialog is called after all texts and listeners are set and before showDialog.
		validaDialog.initDialog();
		validaDialog.showDialog();
	}
	
	/* 标题点击返回 */
	private class BackOnTitleBarBackListener implements
			CustomTitleBar.OnTitleBarBackListener {
		
		@Override
		public void onBtnBackPressed() {
			// Sends the title bar back button through the same confirmation dialog as the system
			// back key.
			onBackPressed();
		}
	}
}
