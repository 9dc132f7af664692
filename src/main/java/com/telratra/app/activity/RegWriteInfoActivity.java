/*
 * Collects a nickname, a school with its college, and an entry year after registration, then
 * submits them and moves on to a guide list. Nickname and school come back from two child screens
 * through onActivityResult and the year from a number picker; all three end up in TextViews. The
 * finish button checks those views before PerfectionRegInfoTask posts them. On success, the
 * returned friends and groups are parsed into JoinGroup items and passed on with the credentials.
 * The credentials arrive in the launching intent and are also cached in the app preferences.
 * LoginTask logs in with them and returns result 819 on success.
 */
package com.telratra.app.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.common.APIActions;
import com.telratra.app.common.GlobalSetting;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.entity.Colleges;
import com.telratra.app.entity.JoinGroup;
import com.telratra.app.entity.Province;
import com.telratra.app.entity.School;
import com.telratra.app.entity.User;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.app.widget.NumberPickerDialog;
import com.telratra.app.helper.GotoHelper;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;
import com.telratra.framework.net.util.NetworkUtil;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RegWriteInfoActivity extends BaseActivity {
	/**
	 * Request codes that onActivityResult uses to tell the nickname screen apart from the school
	 * screen.
	 */
	public static final int NickCode = 1;
	public static final int SCHOOLCODE = 2;
	private String phone;
	private String pwd;
	/**
	 * Set only from the school screen's result; PerfectionRegInfoTask reads its id, so it must be
	 * set before submission.
	 */
	private School school;
	private CustomTitleBar mTitleBar;
	private TextView mNick, mSchool, mTime,importTime;
	/**
	 * Set together with school and read for its id when the form is submitted.
	 */
	private Colleges college;
	private PerfectionRegInfoTask mRegInfoTask;
	private Dialog mLoadDialog;
	/**
	 * Read from the same extra as pwd, so within this class it always holds the same value;
	 * LoginTask uses this field.
	 */
	private String password;
	/**
	 * URL that the login flow caches under k_school_import_time; it is null when that key is
	 * absent.
	 */
	private String universities_import_time_url;
	private LoginTask loginTask;

	@Override
	public void initIntentParam(Intent intent) {
		super.initIntentParam(intent);
		SharedPreferences preferences = YibanApplication.getInstance()
				.getAppPreferences();
		// The intent must not be null here, since extras are read without a check.
		phone = intent.getStringExtra("intent_extra_register_phone");
		pwd = intent.getStringExtra("intent_extra_register_password");
		// Only non-empty credentials are cached, so a value cached earlier is kept when the intent
		// lacks one.
		if (!TextUtils.isEmpty(phone)) {
			preferences.edit().putString("k_reg_cache_account", phone).apply();
		}

		if (!TextUtils.isEmpty(pwd)) {
			preferences.edit().putString("k_reg_cache_password", pwd).apply();
		}
		password = intent.getStringExtra("intent_extra_register_password");
		// The code is read only for the debug log below.
		String code = intent.getStringExtra("intent_extra_register_acthcode");
		intent.getStringExtra("intent_extra_sina_code");

		universities_import_time_url = preferences.getString("k_school_import_time", null);
		LogManager.getInstance().d(TAG,
				"phone=" + phone + "##code=" + code);
	}

	@Override
	public void initView() {
		super.initView();
		setContentView(R.layout.activity_res_write_info);
		mTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
		mNick = (TextView) findViewById(R.id.txt_nick);
		mSchool = (TextView) findViewById(R.id.txt_school);
		mTime = (TextView) findViewById(R.id.txt_joinTimes);
		TextView mfinishTx = (TextView) findViewById(R.id.txt_finish);
		importTime = (TextView) findViewById(R.id.tv_importtime);
		importTime.setVisibility(View.GONE);
		TextView verifyNow = (TextView) findViewById(R.id.tv_verifynow);
		// The import-time link appears only when a cached URL exists.
		if(!TextUtils.isEmpty(universities_import_time_url)){
            importTime.setVisibility(View.VISIBLE);
        }
		importTime.setOnClickListener(onClick);
		mNick.setOnClickListener(onClick);
		mSchool.setOnClickListener(onClick);
		mTime.setOnClickListener(onClick);
		mfinishTx.setOnClickListener(onClick);
		verifyNow.setOnClickListener(onClick);
	}

	@Override
	public void setViewStatus() {
		super.setViewStatus();
		mTitleBar.setCenterTitle("完善资料");
		mTitleBar.setRightBtnBackground(R.drawable.selector_btn_blue_bg);
		mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE);
		mTitleBar.getRightBtn().setVisibility(View.GONE);
		importTime.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case NickCode:
			// A cancelled child screen or a missing result intent leaves the nickname unchanged.
			if (resultCode == RESULT_OK && data != null) {
				String nick = data.getStringExtra("intent_extra_register_nick");
				mNick.setText(nick);
			}
			break;
		case SCHOOLCODE:
			if (resultCode == RESULT_OK && data != null) {
				Province province = (Province) data
						.getSerializableExtra("intent_extra_province");
				school = (School) data
						.getSerializableExtra("intent_extra_school");
				college = (Colleges) data
						.getSerializableExtra("intent_extra_college");
				// The label is set only when both parts arrived. The names are joined with no
				// separator, so school "A" and college "B" show as "AB".
				if (school != null && college != null) {
					mSchool.setText(String.format("%s%s", school.getName(),
							college.getName()));
				}
			}
			break;
		}
	}

	/**
	 * Shows a number picker. OK writes the picked value into mTime as text, which is later sent as
	 * the entry year; Cancel only closes the picker.
	 */
	private void CreatePopWindow(String data) {
		NumberPickerDialog.Builder dialogBuilder = new NumberPickerDialog.Builder(this);
		dialogBuilder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialogBuilder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogBuilder,
							int which) {
						// The listener receives the dialog built below, so this cast gives access
						// to the chosen value.
						NumberPickerDialog dialog = (NumberPickerDialog) dialogBuilder;
						mTime.setText(String.valueOf(dialog.getValue()));
						dialogBuilder.dismiss();
					}
				});
		NumberPickerDialog dialog = dialogBuilder.create();
		// Touches outside do not close the picker; only the two buttons do.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.txt_nick:
				Intent nickintent = new Intent(getActivity(),
						RegNickNameActivity.class);
				startActivityForResult(nickintent, NickCode);
				break;
			case R.id.txt_school:
				Intent schoolintent = new Intent(getActivity(),
						RegProvinceActivity.class);
				startActivityForResult(schoolintent, SCHOOLCODE);
				break;
			case R.id.txt_joinTimes:
				CreatePopWindow("");
				break;
			case R.id.txt_finish:
				// The checks run in the order nickname, school, year; the first empty field stops
				// submission with its own warning.
				if (TextUtils.isEmpty(mNick.getText().toString())) {
					showWarnToast("请填写正确的昵称，1-20位汉字、字母与数字");
					return;
				}

				// Within this class, only onActivityResult writes this label, and only when school
				// and college are both non-null, so a non-empty label means both are set.
				if (TextUtils.isEmpty(mSchool.getText().toString())) {
					showWarnToast("请选择学校和学院");
					return;
				}

				if (TextUtils.isEmpty(mTime.getText().toString())) {
					showWarnToast("请选择入学年份");
					return;
				}

				// The task is created once and reused on repeat taps; the dialog is shown after
				// the request starts.
				if (mRegInfoTask == null) {
					mRegInfoTask = new PerfectionRegInfoTask();
				}
				mRegInfoTask.doQuery();
				showLoadDialog();
				break;
			case R.id.tv_importtime:
                Intent intent = new Intent();
                // Wraps the cached import-time URL in a ThinApp with a fixed title and passes it
                // to GotoHelper to open.
                ThinApp thinApp = new ThinApp();
                thinApp.setLinkUrl(universities_import_time_url);
                thinApp.setAppName("2017高校认证资料导入时间");
                intent.putExtra(
                        "intent_extra_lightapp_obj",
                        thinApp);
                GotoHelper.gotoActivity(getActivity(), intent);
			    break;
            case R.id.tv_verifynow:
                Intent verifyIntent = new Intent(getActivity(), AuthActivity.class);
                verifyIntent.putExtra("intent_extra_register_phone", phone);
                verifyIntent.putExtra("intent_extra_register_password", pwd);
                // AuthActivity receives the credentials plus a verify flag of "1".
                verifyIntent.putExtra("verify","1");
                startActivity(verifyIntent);
                break;
			}
		}
	};

	// back navigation is disabled on this page
	@Override
	public void onBackPressed() {
	}

	public void showLoadDialog() {
		if (mLoadDialog == null) {
			mLoadDialog = new Dialog(RegWriteInfoActivity.this,
					R.style.TranslucentNoTitleDialog);
			mLoadDialog.setContentView(R.layout.dialog_loading_progress);
			mLoadDialog.setCanceledOnTouchOutside(false);
		}
		mLoadDialog.show();
	}

	/**
	 * mLoadDialog is created only in showLoadDialog, so that must have run first. The task
	 * callbacks use the inherited hideLoadDialog(Dialog) instead.
	 */
	public void hideLoadDialog() {
		mLoadDialog.dismiss();
	}

	/**
	 * Posts the completed profile and, on success, opens the guide list with the parsed groups and
	 * friends.
	 */
	class PerfectionRegInfoTask extends BaseRequestCallBack {

		protected HttpPostTask mTask;

		@Override
		public void doQuery() {
			// Sends the nickname, school id, year text and college id. school and college must be
			// non-null, which the checks on the finish button ensure.
			String url = APIActions.ApiApp_PassportPerfectionInfo(mNick
					.getText().toString(), school.getId(), mTime.getText()
					.toString(), college.getId());
			mTask = new HttpPostTask(getActivity(), url, this);
			mTask.execute();
		}

		@Override
		public boolean onSuggestMsg(JsonResponse resp) {
			return super.onSuggestMsg(resp);

		}

		@Override
		public void onResult(JSONObject jsonObj) {
			super.onResult(jsonObj);
			try {
				// Both arrays must be present; otherwise getJSONArray throws JSONException and no
				// navigation happens.
				List<JoinGroup> mList = JoinGroup.parseData(
						jsonObj.getJSONArray("friends"),
						jsonObj.getJSONArray("groups"));
				if (mList != null) {
					Intent intent = new Intent(getActivity(),
							RegGuideListActivity.class);
					// The list travels as a Serializable extra under the same key that
					// RegSecondGuideListActivity reads, together with phone and pwd.
					intent.putExtra("intent_extra_regguide_data",
							(Serializable) mList);
					intent.putExtra("intent_extra_register_phone", phone);
					intent.putExtra("intent_extra_register_password", pwd);
					startActivity(intent);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(int code, String msg) {
			super.onError(code, msg);
			LogManager.getInstance().e(TAG, "" + msg);
			// Hides the loading dialog and shows the server's message for any error code.
			hideLoadDialog(mLoadDialog);
			showWarnToast(msg);
		}
	}

	/**
	 * Login callback for this screen. It keeps its own mTask and, on success, closes the screen
	 * with a result code instead of opening HomeActivity.
	 */
	class LoginTask extends BaseRequestCallBack {

		protected HttpGetTask mTask;

		@Override
		public void doQuery() {
			// Cancels the previous request, if there is one, before mTask is replaced.
			if (mTask != null) {
				mTask.cancel();
			}

			String account = phone;
			// Uses password, which equals pwd because both come from the same extra.
			String pass = password;
			GlobalSetting mSetting = GlobalSetting.getInstance();
			String url = APIActions.ApiApp_PassportLogin2(account, pass,
					String.valueOf(2),
					String.valueOf(1),
					String.valueOf(mSetting.getAppVersion()),
					NetworkUtil.getAPNType(getApplicationContext()),
					mSetting.getIMEI(), YibanApplication.getSig(), "",
					mSetting.getDevice(),
					String.valueOf(mSetting.getSdkVersion()), "");

			mTask = new HttpGetTask(getActivity(), url, this);
			mTask.execute();

		}

		@Override
		public boolean onSuggestMsg(JsonResponse resp) {
			super.onSuggestMsg(resp);
			Log.d(TAG, "" + resp);
			return true;
		}

		@Override
		public void onResult(JSONObject jsonObj) {
			super.onResult(jsonObj);

			try {
				LogManager.getInstance().d(TAG, "jsonObj=" + jsonObj.toString());
				JsonResponse.storeToken(getActivity(),
						jsonObj.optString("token"));

                // Unlike the login in RegSecondGuideListActivity, this one does not store the
                // school import-time URL.
                String voice_url = jsonObj.optString("voice_app_url");
                YibanApplication.getInstance().getAppPreferences().edit()
                        .putString("k_good_voice_url", voice_url).apply();
                String webLoginAccess = jsonObj.optString("web_accesstoken_login_url");
                YibanApplication.getInstance().getAppPreferences().edit()
                        .putString("k_web_login_access", webLoginAccess).apply();
				boolean doubleCheck = jsonObj.optBoolean("doubleCheck");
				jsonObj.optBoolean("updateAction");
				// In the check branch, the phone comes from the returned user and the password
				// from this screen; the dialog stays shown and the activity stays open.
				if (doubleCheck) {
					Intent intent = new Intent(getActivity(),
							MessageCheckVersion2Activity.class);
					JSONObject user = jsonObj.optJSONObject("user");
					String timestr = user.getString("phone");
					intent.putExtra("intent_extra_account", timestr);
					intent.putExtra("intent_extra_pass", password);
					startActivity(intent);
				} else {

					User user = User.getUserFromJsonObj(jsonObj
							.optJSONObject("user"));
					User.setCurrentUser(user);
					YibanApplication.getInstance().getAppPreferences().edit()
							.putBoolean("auto_login", true)
							.putString("user_phone", user.getPhone())
							.putString("login_account", user.getPhone())
							.apply();
					// 重新绑定数据库
					ChatDatabaseManager.release();
					YibanApplication.getInstance().initData();

					// The dialog is hidden first. Then result code 819 goes back to the activity
					// that started this one, and the screen closes.
					hideLoadDialog(mLoadDialog);
					setResult(819);
					finish();

				}

			} catch (Exception e) {
				// Any failure while reading the response still hides the loading dialog.
				hideLoadDialog(mLoadDialog);
			}
		}

		/**
		 * Cancels the request only and leaves the loading dialog as it is.
		 */
		public void cancel() {

			if (mTask != null) {
				mTask.cancel();
			}
		}

		@Override
		public void onError(int code, String msg) {
			super.onError(code, msg);
			LogManager.getInstance().d("xwz", "msg=" + msg);
			hideLoadDialog(mLoadDialog);
			// Same grouping as the other login callback: the six listed codes show a generic retry
			// message, and all others show msg.
			if (code == 101
					|| code == 140
					|| code == 180
					|| code == 203
					|| code == 105
					|| code == 106) {
				showWarnToast("登录出问题了！再试试～");
			} else {
				showWarnToast(msg);
			}
		}

	}
}
