/*
 * Shows a QR code card for a talk group, a group, an organisation or the current user.
 * initIntentParam reads the object from the "intent_extra_qrobject" extra and takes the string to
 * encode from it. When the object is none of those three types, including null, it falls back to a
 * preference value. setViewStatus then shows the matching name and avatar, sets up the title bar
 * and renders the string into a bitmap. It shows a toast when the string is empty or no bitmap is
 * produced. It relies on the views inflated in initView.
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
import com.telratra.app.db.entity.Group;
import com.telratra.app.db.entity.TalkGroup;
import com.telratra.app.entity.OrganizationInfo;
import com.telratra.app.entity.User;
import com.telratra.app.utils.EncodingHandler;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.app.helper.GlideHelper;
import com.telratra.framework.log.LogManager;

public class EwCardActivity extends BaseFragmentActivity {

	private static final int IMAGE_HALFWIDTH = 40;
	/**
	 * Either null or any Serializable from the intent; only TalkGroup, Group and OrganizationInfo
	 * are recognised.
	 */
	private Object qrObject;
	private Group group;
	/**
	 * Stays null when a recognised object has an empty code. TextUtils.isEmpty treats null as
	 * empty, so that case ends in the "Text can not be empty" toast.
	 */
	private String qrCodeString;
	int[] pixels = new int[80 * 80];

	@Override
	public void initIntentParam(Intent intent) {
		qrObject = intent.getSerializableExtra("intent_extra_qrobject");
		if (qrObject instanceof TalkGroup) {
			// An empty code on a recognised object does not fall back to the user's preference
			// value; qrCodeString simply stays unset.
			if (!TextUtils.isEmpty(((TalkGroup) qrObject).getQrCode())) {
				qrCodeString = ((TalkGroup) qrObject).getQrCode();
			}

		} else if (qrObject instanceof Group) {
			if (!TextUtils.isEmpty(((Group) qrObject).getQrCode())) {
				qrCodeString = ((Group) qrObject).getQrCode();
			}
		}else if (qrObject instanceof OrganizationInfo) {
			if (!TextUtils.isEmpty(((OrganizationInfo) qrObject).getQrIndex())) {
				qrCodeString = ((OrganizationInfo) qrObject).getQrIndex();
			}
		} else {
			// Covers both a missing extra and an unrecognised type, and defaults to "" when the
			// preference is absent.
			qrCodeString = YibanApplication.getInstance().getAppPreferences()
					.getString("k_user_qrindex_info", "");
		}
		LogManager.getInstance().d("", "qrCodeString="+qrCodeString);

	}

	@SuppressWarnings("deprecation")
	@Override
	public void setViewStatus() {
		ImageView headerView = (ImageView) findViewById(R.id.iv_usericon);
		TextView textViewTitle = (TextView) findViewById(R.id.txt_username);
		ImageView bg = (ImageView) findViewById(R.id.iv_bg);
		// A null object and an unrecognised type take different branches, but both end up showing
		// the current user.
		if (qrObject != null) {
			if (qrObject instanceof TalkGroup) {
				textViewTitle.setText(((TalkGroup) qrObject).getTalkGroupName());
				GlideHelper.displayImageFromUrl(this,((TalkGroup) qrObject).getAvatarUrl(), headerView, R.drawable.avatar_def);

			} else if (qrObject instanceof Group) {
				textViewTitle.setText(((Group) qrObject).getGroupName());
				GlideHelper.displayImageFromUrl(this,((Group) qrObject).getAvatarUrl(), headerView, R.drawable.avatar_def);
			} else if (qrObject instanceof OrganizationInfo) {
				OrganizationInfo info=(OrganizationInfo) qrObject;
				textViewTitle.setText(info.getPublicName());
				GlideHelper.displayImageFromUrl(this,info.getM(), headerView, R.drawable.avatar_def);
			}else{
				// Uses the user name when it is non-empty, and the nickname otherwise.
				textViewTitle
				.setText(!TextUtils.isEmpty(User.getCurrentUser().getUserName()) ? User.getCurrentUser().getUserName() : User.getCurrentUser().getNickName());
				GlideHelper.displayImageFromUrl(this, User.getCurrentUser().getSmallAvatar(), headerView,
				R.drawable.avatar_def);
			}

		} else {
			textViewTitle
					.setText(!TextUtils.isEmpty(User.getCurrentUser().getUserName()) ? User.getCurrentUser().getUserName() : User.getCurrentUser().getNickName());
			GlideHelper.displayImageFromUrl(this, User.getCurrentUser().getSmallAvatar(), headerView, R.drawable.avatar_def);
		}
		LogManager
				.getInstance()
				.d("",
						"user name ="
								+ User.getCurrentUser().getUserName()
								+ "##"
								+ User.getCurrentUser().getNickName()
								+ "##"
								+ User.getCurrentUser().getSmallAvatar());

		CustomTitleBar m_vTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
		m_vTitleBar.setBackgroundColor(CustomTitleBar.ColorType.WHITE);
		m_vTitleBar.setBackBtnIcon();
		m_vTitleBar.setCenterTitle("二维码名片");
		m_vTitleBar.setCenterTitleColor();
		m_vTitleBar.setActivity(this);
		ImageView imageViewEwCard = (ImageView) findViewById(R.id.iv_towcode);
		if (!TextUtils.isEmpty(qrCodeString)) {
			Bitmap bitmap = null;
			try {
				// The width comes from a dimension resource truncated to int. The last argument is
				// 0.
				bitmap = EncodingHandler.createQRCode_fullScreen(qrCodeString,
						(int) getResources().getDimension(
								R.dimen.qr_code_width2), 0);
			} catch (WriterException e) {
				// The exception is only printed, which leaves bitmap null and leads to the
				// "generate fail" toast below.
				e.printStackTrace();
			}

			if (bitmap != null) {
				imageViewEwCard.setImageBitmap(bitmap);

			} else {
				showWarnToast("generate fail");
			}
		} else {
			showWarnToast("Text can not be empty");
		}

	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_twocode_card);

	}

}
