/*
 * Shows the current user's QR-code card: a name line, the school name, the avatar and a QR image.
 * setViewStatus first draws the QR from an index cached in app preferences, so an image can appear
 * before any network reply, and then starts a GET request for the user's QR info. The reply is
 * parsed into a User, its qrIndex is written back to the same preference key, and updateUIView
 * redraws the screen from it. setViewStatus reads localQrCode, so it only uses the cached index if
 * initIntentParam has already filled it.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.telratra.app.R;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.common.APIActions;
import com.telratra.app.entity.User;
import com.telratra.app.utils.EncodingHandler;
import com.telratra.app.widget.CircularImage;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.app.helper.GlideHelper;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import org.json.JSONObject;

/****************************************
 * 功能说明:我的二维码页面
 * 
 */

public class MyQRCodeActivity extends BaseActivity {

	private String qrCodeString;
	/**
	 * QR index read from the preference key k_user_qrindex_info; an empty value skips the early
	 * draw in setViewStatus.
	 */
	private String localQrCode = "";
	private CircularImage iconImageView;
	private TextView name, schoolInfo;

	// 二维码相关
	private ImageView qrcodeImageView;
	/**
	 * Only replaced when encoding succeeds, so after a WriterException it still holds the previous
	 * bitmap and that one is set again.
	 */
	private Bitmap qrCodeBitmap = null;
	/**
	 * Created on first use in startQrcodeTask and reused for later queries.
	 */
	getUserQrCodeInfo mTask;

	@Override
	public void initIntentParam(final Intent intent) {
		// onResult writes this same key, so the index cached from one visit is drawn at the start
		// of the next.
		localQrCode = YibanApplication.getInstance().getAppPreferences()
				.getString("k_user_qrindex_info", "");
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_layout_myqrcode);
	}

	@Override
	public void setViewStatus() {
		CustomTitleBar titleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
		titleBar.setBackgroundColor(CustomTitleBar.ColorType.WHITE);
		titleBar.setBackBtnIcon();
		titleBar.setCenterTitle("二维码名片");
		titleBar.setCenterTitleColor();
		titleBar.setActivity(this);

		iconImageView = (CircularImage) findViewById(R.id.icon);
		name = (TextView) findViewById(R.id.name);
		schoolInfo = (TextView) findViewById(R.id.school_name);
		// Joins user name and nickname with "‧" only when both are non-empty, e.g. "Li" and "Xiao"
		// give "Li‧Xiao", and a nickname alone gives just "Xiao".
		StringBuffer tempStr = new StringBuffer();
		if (!TextUtils.isEmpty(User.getCurrentUser().getUserName())) {
			tempStr.append(User.getCurrentUser().getUserName());
		}
		if (!TextUtils.isEmpty(User.getCurrentUser().getUserName())
				&& !TextUtils.isEmpty(User.getCurrentUser().getNickName())) {
			tempStr.append("‧");
		}
		if (!TextUtils.isEmpty(User.getCurrentUser().getNickName())) {
			tempStr.append(User.getCurrentUser().getNickName());
		}
		name.setText(tempStr.toString());

		schoolInfo.setText(YibanApplication
				.getInstance()
				.getAppPreferences()
				.getString("k_school_name",
						""));
		GlideHelper.displayImageFromUrl(MyQRCodeActivity.this, User
				.getCurrentUser().getSmallAvatar(), iconImageView,
				Integer.valueOf(R.drawable.avatar_def));
		qrcodeImageView = (ImageView) findViewById(R.id.qrcode);

		// 生成二维码图片
		if (!TextUtils.isEmpty(localQrCode)) {
			// A WriterException is printed and the view keeps whatever image it had.
			try {
				qrCodeBitmap = EncodingHandler.createQRCode_fullScreen(
						localQrCode, 300, 0);
			} catch (WriterException e) {
				e.printStackTrace();
			}
			if (qrCodeBitmap != null) {
				qrcodeImageView.setImageBitmap(qrCodeBitmap);
			}

		}
		// 二维码信息任务
		startQrcodeTask();
	}

	private void startQrcodeTask() {
		if (mTask == null) {
			mTask = new getUserQrCodeInfo();
		}
		// Each call issues a new request through the same callback object.
		mTask.doQuery();
	}

	/**
	 * 刷新界面二维码索引
	 */
	private void updateUIView(User user) {
		// Uses the same name-joining rule as setViewStatus; a null user leaves the screen
		// unchanged.
		StringBuffer tempStr = new StringBuffer();
		if (user != null) {
			if (!TextUtils.isEmpty(user.getUserName())) {
				tempStr.append(user.getUserName());
			}
			if (!TextUtils.isEmpty(user.getUserName())
					&& !TextUtils.isEmpty(user.getNickName())) {
				tempStr.append("‧");
			}
			if (!TextUtils.isEmpty(user.getNickName())) {
				tempStr.append(user.getNickName());
			}
			name.setText(tempStr.toString());
			schoolInfo.setText(user.getSchoolName());
			if (!TextUtils.isEmpty(user.getSmallAvatar())) {
				GlideHelper.displayImageFromUrl(MyQRCodeActivity.this, User
						.getCurrentUser().getSmallAvatar(), iconImageView,
						Integer.valueOf(R.drawable.avatar_def));
			}
			// 生成二维码图片
			if (!TextUtils.isEmpty(user.getQrCode())) {
				try {
					qrCodeBitmap = EncodingHandler.createQRCode_fullScreen(
							user.getQrCode(), 300, 0);
				} catch (WriterException e) {
					e.printStackTrace();
				}
				if (qrCodeBitmap != null) {
					qrcodeImageView.setImageBitmap(qrCodeBitmap);
				}

			} else {
				showWarnToast("Text can not be empty");
			}
		}
	}

	/**
	 * 获得当前用户信息
	 */
	class getUserQrCodeInfo extends BaseRequestCallBack {
		protected HttpGetTask mTask;

		public getUserQrCodeInfo() {

		}

		@Override
		public void doQuery() {
			// The URL carries the current user's id; any exception here is only logged, so no
			// request is sent and no callback follows.
			try {
				super.doQuery();
				String url = APIActions.ApiApp_GetUser_QrCode_Info(User
						.getCurrentUser().getUserId() + "");
				mTask = new HttpGetTask(MyQRCodeActivity.this.getActivity(),
						url, this);
				mTask.execute();
			} catch (Exception e1) {
				LogManager.getInstance().e(MyQRCodeActivity.this.TAG,
						e1.getMessage());
			}

		}

		@Override
		public void onResult(JSONObject jsonObj) {
			super.onResult(jsonObj);
			LogManager.getInstance().d(MyQRCodeActivity.this.TAG,
					"jsonObj = " + jsonObj.toString());
			if (jsonObj != null) {
				User user = new User();
				// Absent fields fall back to "0" or an empty string; a non-numeric id makes
				// Integer.parseInt throw NumberFormatException.
				user.setUserId(Integer.parseInt((jsonObj.has("id")) ? jsonObj
						.optString("id") : "0"));
				user.setUserName((jsonObj.has("name")) ? jsonObj
						.optString("name") : "");
				user.setNickName((jsonObj.has("nick")) ? jsonObj
						.optString("nick") : "");
				user.setSmallAvatar((jsonObj.has("avatar")) ? jsonObj
						.optString("avatar") : "");
				user.setQrCode((jsonObj.has("qrIndex")) ? jsonObj
						.optString("qrIndex") : "");
				user.setSchoolName((jsonObj.has("schoolName")) ? jsonObj
						.optString("schoolName") : "");
				// Stores the new index, even an empty one, under the key read by initIntentParam,
				// so an empty qrIndex also clears the cache.
				YibanApplication.getInstance().getAppPreferences().edit()
						.putString("k_user_qrindex_info", user.getQrCode())
						.apply();
				updateUIView(user);
			}
		}

		@Override
		public void onError(int errorCode, String errorMessage) {
			super.onError(errorCode, errorMessage);
			// On failure the screen keeps the cached content and only the server's message is
			// shown.
			MyQRCodeActivity.this.showWarnToast(errorMessage);
		}
	}
}
