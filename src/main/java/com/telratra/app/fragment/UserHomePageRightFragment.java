/*
 * Shows a QR code card at the top of a list, switching between an encoding of a string handed in
 * from outside and a login code built from the current user, the session and a coarse timestamp.
 * Callers set the string, the bitmap width and whether the card is visible before calling setView.
 * initView must run first, because the header it adds creates the views that generateQRCode needs.
 * The underlined switch label flips the mode and draws the code again.
 */
package com.telratra.app.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.telratra.app.R;
import com.telratra.app.activity.BaseHomePageActivity;
import com.telratra.app.adapter.UserPageLeftAdapter;
import com.telratra.app.entity.User;
import com.telratra.app.utils.EncodingHandler;
import com.telratra.app.widget.NoScrollListView;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;

public class UserHomePageRightFragment extends BaseFragment implements OnClickListener {

	private LayoutInflater mInflater;
	private NoScrollListView mUserHomePageRightLV;
	private TextView tvSwitchCode;
	/**
	 * 0 encodes qrCodeString and 1 encodes the login code; onClick toggles between the two.
	 */
	private int currentCode = 0;
	private RelativeLayout mQrImageLayout;
	private int width;
	private ImageView mQrImageView;
	/**
	 * Sets whether the switch label and the QR card are shown each time a code is generated.
	 */
	private boolean isQrView = false;
	private String qrCodeString;


	public void setQrView(boolean isQrView) {
		this.isQrView = isQrView;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public ListView getListView() {
		return this.mUserHomePageRightLV;
	}

	public void setQrCodeString(String qrCodeString) {
		this.qrCodeString = qrCodeString;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = LayoutInflater.from(getActivity());
		mContentView = inflater.inflate(R.layout.fragment_user_home_page_right, container, false);
		return mContentView;
	}

	@Override
	public void initView() {
		super.initView();
		tvSwitchCode = (TextView) mContentView.findViewById(R.id.tv_switch_code);
		tvSwitchCode.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tvSwitchCode.setText(currentCode == 0 ? R.string.hardware_switch_login : R.string.hardware_switch_user);
		this.mUserHomePageRightLV = (NoScrollListView) mContentView.findViewById(R.id.user_home_page_right_lv);
		this.mUserHomePageRightLV.addHeaderView(getHeadView(), null, true);

		final UserPageLeftAdapter adapter = new UserPageLeftAdapter(getActivity());
		this.mUserHomePageRightLV.setAdapter(adapter);

		if (getActivity() instanceof BaseHomePageActivity) {
			((BaseHomePageActivity) getActivity()).addOnScrollListener(mUserHomePageRightLV);
		}

	}

	@Override
	public void setViewStatus() {
		super.setViewStatus();
		tvSwitchCode.setOnClickListener(this);

	}

	public void setView() {
		generateQRCode(0);
	}

	private void generateQRCode(int mode) {
		Bitmap bm = null;
		// Without a string, or before getHeadView has built the card, nothing is drawn, not even
		// in login mode, which does not use the string.
		if (TextUtils.isEmpty(qrCodeString) || null == mQrImageLayout) {
			LogManager.getInstance().e(TAG, "Text can not be empty");
			return;
		}
		if (isQrView) {
			tvSwitchCode.setVisibility(View.VISIBLE);
			mQrImageLayout.setVisibility(View.VISIBLE);
		} else {
			tvSwitchCode.setVisibility(View.GONE);
			mQrImageLayout.setVisibility(View.GONE);
		}
		// A new bitmap is encoded only while the image view has no drawing cache.
		if (mQrImageView.getDrawingCache() == null) {
			try {
				if (mode == 0) {
					bm = EncodingHandler.createQRCode(qrCodeString, width, Color.BLACK);
				} else if (mode == 1) {
					final User user = User.getCurrentUser();
					String sessionID = JsonResponse.loadSession(getActivity());
					long ts = System.currentTimeMillis();
					// Drops the last six digits of the millisecond clock; for example
					// 12345678901234 becomes 12345678, one step per million milliseconds.
					ts = Long.parseLong(String.valueOf(ts).substring(0, String.valueOf(ts).length() - 6));
					// User id, session id and the truncated time are joined with '|' into a single
					// string.
					final String qrCode = String.format("ybhd://%d|%s|%s", user.getUserId(), sessionID, ts);
					                                                      
					bm = EncodingHandler.createQRCode(qrCode, width, Color.BLACK);
				}
			} catch (WriterException e) {
				e.printStackTrace();
			}

			if (mQrImageView != null && bm != null) {
				mQrImageView.setImageBitmap(bm);
			} else {
				LogManager.getInstance().e(TAG, "generate fail");
			}
		}
	}

	public View getHeadView() {
		View head = mInflater.inflate(R.layout.fragment_user_home_page_head_qr, null);
		mQrImageView = (ImageView) head.findViewById(R.id.iv_towcode);
		mQrImageLayout = (RelativeLayout) head.findViewById(R.id.r_twocode_card);
		return head;
	}

	@Override
	public void onDestroy() {
		// Removes the bitmap from the view before teardown.
		mQrImageView.setImageBitmap(null);
		super.onDestroy();
	}

	@Override
	public void onClick(View visiv) {
		switch (visiv.getId()) {
			case R.id.tv_switch_code:
				// Flips the mode, updates the label to match and draws the code for the new mode.
				currentCode = (currentCode == 0 ? 1 : 0);
				tvSwitchCode.setText(currentCode == 0 ? R.string.hardware_switch_login : R.string.hardware_switch_user);
				generateQRCode(currentCode);
				break;

			default:
				break;
		}
	}

}
