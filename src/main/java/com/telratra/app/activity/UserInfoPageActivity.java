/*
 * Shows the current user's "我" page: name, ID, avatar, web salary and rows that open other
 * screens. setViewStatus fills the page first from User.getCurrentUser() and wires every row to
 * the shared onItemClick listener. onResume then fetches profile info each time the page comes to
 * the front, and updateUIView overwrites the name, avatar and salary with the server data. A red
 * tip on the school-info row stays visible until that row is clicked, which records the
 * USER_VERIFYSTATE flag in the app preferences.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.common.APIActions;
import com.telratra.app.entity.User;
import com.telratra.app.entity.UserProfileInfo;
import com.telratra.app.utils.PermissionUtil;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.app.widget.RoundHeadImageView;
import com.telratra.app.helper.GlideHelper;
import com.telratra.app.helper.NetWorkHelper;
import com.telratra.app.yiban.helper.SpHelper;
import com.telratra.framework.log.LogManager;

import org.json.JSONObject;

/**
 * 我
 */
public class UserInfoPageActivity extends BaseActivity {
	private RoundHeadImageView mIvSmallIcon;
	private TextView mTvUserName;
	private TextView mTvSalary;
	private ImageView schoolVerifyRedTip;

	/**
	 * Taken from the "user_is_public" user preference (default false) and OR'd with the current
	 * user's own flag to decide whether the notice row is shown.
	 */
	private boolean isPublic;

	@Override
	public void initView() {
		setContentView(R.layout.activity_userinfo_page);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Running in onResume means the page refreshes after returning from any screen it opened;
		// data that fails to parse shows "Error Data~".
		NetWorkHelper.getUserInfoTask(APIActions.ApiApp_GetUser_Profile_Info(User.getCurrentUser().getUserId() + ""), JSONObject.class,
				new NetWorkHelper.JSONApiCallback<JSONObject>() {
					@Override
					public void onSuccess(final JSONObject jsonObject) {
						LogManager.getInstance().d(TAG, "jsonObj = " + jsonObject.toString());
						UserProfileInfo profileInfo = UserProfileInfo.getParseJsonObj(jsonObject);
						if (profileInfo != null) {
							updateUIView(profileInfo);
						} else {
							showWarnToast("Error Data~");
						}
					}

					@Override
					public void onFailed(final String errormsg) {
						showWarnToast(errormsg);
					}

				});
	}

	@Override
	public void initIntentParam(Intent intent) {
		super.initIntentParam(intent);
		isPublic = YibanApplication.getInstance().getUserPreferences().getBoolean("user_is_public", false);
	}

	/**
	 * 点击事件合并
	 */
	final View.OnClickListener onItemClick = new View.OnClickListener() {
		public void onClick(View v) {

			Intent intent = new Intent();
			switch (v.getId()) {
				case R.id.r_head_view:
				case R.id.r_userinfo_head:
					// Both head rows open a home page chosen by account type, checked in order:
					// organization, then public, then ordinary user.
					if (User.getCurrentUser().isOrganization()) {
						intent.setClass(getActivity(), OrganizationHomePageActivity.class);
					} else if (User.getCurrentUser().isPublic()){
						intent.setClass(getActivity(), PublicUserHomePageActivity.class);
					} else {
						intent.setClass(getActivity(), UserHomePageActivity.class);
					}
					intent.putExtra("intent_extra_user_id", User.getCurrentUser().getUserId());
					break;
				case R.id.r_schoolInfo:
					intent.setClass(getActivity(), VerifySchoolActivity.class);
					// commit writes the flag straight away so the red tip is not shown again on
					// later visits, and the tip is hidden now as well.
					YibanApplication.getInstance().getAppPreferences().edit().putBoolean(USER_VERIFYSTATE, true).commit();
					schoolVerifyRedTip.setVisibility(View.GONE);
					break;
				case R.id.r_qrcode: // 我的二维码
					intent.setClass(getActivity(), MyQRCodeActivity.class);
					break;
				case R.id.r_data: // 我的网盘
					intent.setClass(getActivity(), CloudDiskActivity.class);
					break;
				case R.id.r_notice: // 我的通知
					intent.setClass(getActivity(), MySendNotifyListActivity.class);
					break;
				case R.id.r_net_assets: // 网资产
					intent.setClass(getActivity(), TransferRecordActivity.class);
					break;
				case R.id.r_setting: // 设置
					intent.setClass(getActivity(), SettingMainActivity.class);
					break;
			}
			// Only the cloud disk screen needs external storage permission; its start waits for
			// onGrant, and a denial shows the permission name in a toast.
			if (intent.getComponent().getClassName().equalsIgnoreCase(CloudDiskActivity.class.getName())) {
				PermissionUtil.requestExternalStoragePermission(UserInfoPageActivity.this, 0, new AbstractBaseFragmentActivity.PermissionResult() {
					@Override
					public void onDeny(String permission) {
						showWarnToast(permission);
					}

					@Override
					public void onGrant(String permission) {
						startActivity(intent);
					}
				});
			} else {
				startActivity(intent);
			}
		}
	};

	@Override
	public void setViewStatus() {
		CustomTitleBar mTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
		mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE_NEW);
		mTitleBar.setBackBtnIcon();
		mTitleBar.setBackBtnIcon();
		mTitleBar.getBackButton().setVisibility(View.VISIBLE);
		mTitleBar.getLogoView().setVisibility(View.GONE);
		mTitleBar.getM_CenterTitle().setText("我的");
		mTitleBar.setCenterTitleColor();
		mTitleBar.setActivity(this);
		RelativeLayout rHead = (RelativeLayout) findViewById(R.id.r_userinfo_head);
		mIvSmallIcon = (RoundHeadImageView) findViewById(R.id.iv_small_icom);

		mTvUserName = (TextView) findViewById(R.id.tv_user_name);
		mTvSalary = (TextView) findViewById(R.id.tv_user_salary);

		TextView mTvUserId = (TextView) findViewById(R.id.tv_user_id);
		mTvUserId.setText("ID: " + User.getCurrentUser().getUserId());
		 RelativeLayout rVip = (RelativeLayout) findViewById(R.id.r_schoolInfo);
		 RelativeLayout rqrcode = (RelativeLayout) findViewById(R.id.r_qrcode);
		RelativeLayout rMyData = (RelativeLayout) findViewById(R.id.r_data);
		RelativeLayout rMyNotice = (RelativeLayout) findViewById(R.id.r_notice);
		RelativeLayout rNetAssets = (RelativeLayout) findViewById(R.id.r_net_assets);
		RelativeLayout rSetting = (RelativeLayout) findViewById(R.id.r_setting);
		RelativeLayout rHeadView = (RelativeLayout) findViewById(R.id.r_head_view);
		schoolVerifyRedTip = (ImageView) findViewById(R.id.school_info_mine_red_tip);

		rHead.setOnClickListener(onItemClick);
		rVip.setOnClickListener(onItemClick);
		rqrcode.setOnClickListener(onItemClick);
		rMyData.setOnClickListener(onItemClick);
		rMyNotice.setOnClickListener(onItemClick);
		rNetAssets.setOnClickListener(onItemClick);
		rSetting.setOnClickListener(onItemClick);
		rHeadView.setOnClickListener(onItemClick);
		// The notice row appears if either the user object or the stored preference marks the
		// account as public.
		if (User.getCurrentUser().isPublic() || isPublic) {
			rMyNotice.setVisibility(View.VISIBLE);
		} else {
			rMyNotice.setVisibility(View.GONE);
		}
		// This "userName.nickName" text is a first display that updateUIView replaces once the
		// profile request succeeds.
		mTvUserName.setText(User.getCurrentUser().getUserName() + "." + User.getCurrentUser().getNickName());
		VirifySchoolRedTipShouldHide();
	}

	private static final String USER_VERIFYSTATE = "user_verifystate";
	/**
	 * Only turns the tip on while the flag is unset; the school-info click turns it off and sets
	 * the flag.
	 */
	private void VirifySchoolRedTipShouldHide() {
		if (!YibanApplication.getInstance().getAppPreferences().getBoolean(USER_VERIFYSTATE, false)) {
			schoolVerifyRedTip.setVisibility(View.VISIBLE);
		}

	}

	private void updateUIView(UserProfileInfo info) {
		if (!TextUtils.isEmpty(info.getAvatar())) {
			// A locally saved "self_avatar_url" takes priority over the server avatar, but nothing
			// is loaded unless the server avatar is non-empty.
			GlideHelper.displayImageFromUrl(this, TextUtils.isEmpty(SpHelper.getString("self_avatar_url"))?info.getAvatar():SpHelper.getString("self_avatar_url"), mIvSmallIcon.getM_userPhoto(),
					R.drawable.avatar_def);
		}

		StringBuffer sb = new StringBuffer();
		if (!TextUtils.isEmpty(info.getName())) {
			sb.append(info.getName());
		}
		// The dot is added only when both parts exist: name "Li" with nick "xx" gives "Li.xx",
		// while only the nick gives "xx".
		if (!TextUtils.isEmpty(info.getName()) && !TextUtils.isEmpty(info.getNick())) {
			sb.append(".");
		}
		if (!TextUtils.isEmpty(info.getNick())) {
			sb.append(info.getNick());
		}

		mTvUserName.setText(sb.toString().trim());
		mTvSalary.setText("网薪:"+info.getWebSalary());
	}
}
