/*
 * Builds the QR-code tab of a public group's home page and lets a non-member ask to join. updateUI
 * shows the body and draws the group's QR code for members, or the not-joined tip and join button
 * for others. setViewStatus calls it once the views are ready. The join button starts
 * GroupsGroupApplyTask, which posts the request and, on success, may store the owner locally and
 * ask the host activity to redraw.
 */
package com.telratra.app.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.zxing.WriterException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.telratra.app.R;
import com.telratra.app.activity.PublicGroupHomePageActivity;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.utils.EncodingHandler;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import org.json.JSONObject;

public class PublicGroupHomePageQrFragment extends BaseGroupHomePageFragment {
	private ImageView mQrImageView;
	private LinearLayout mBodyLayout;
	/**
	 * Size passed to the QR encoder; setWidth must be called before updateUI, or the field keeps
	 * its default of 0.
	 */
	private int width;//二维码图片宽度必不可少

	@Override
	public void initView() {
		super.initView();
	}

	@Override
	public void setViewStatus() {
		super.setViewStatus();
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		// The code is drawn here as well as on later updateUI calls, so it appears once the views
		// are set up.
		updateUI();
	}

	public void setWidth(int width) {
		this.width = width;
	}

	@Override
	public void updateUI() {
		// Only members see the QR body; everyone else gets the tip and the join button.
		if (mGroup != null && mGroup.isJoin()) {
			if (mNotJoinTipLayout != null && mBodyLayout != null) {
				mNotJoinTipLayout.setVisibility(View.GONE);
				mButtonLayout.setVisibility(View.GONE);
				mBodyLayout.setVisibility(View.VISIBLE);
			}
			String qrcode = mGroup.getQrCode();
			// 二维码---生成
			if (TextUtils.isEmpty(qrcode) || mQrImageView == null) {
				return;
			}
			if (!TextUtils.isEmpty(qrcode)) {
				Bitmap bm = null;
				// The code is generated only while the view reports no drawing cache; a failed
				// encode leaves the bitmap null and is logged.
				if (mQrImageView.getDrawingCache() == null) {
					try {
						bm = EncodingHandler.createQRCode(new String(qrcode), width, Color.BLACK);

					} catch (WriterException e) {
						e.printStackTrace();
					}
					if (bm != null) {
						mQrImageView.setImageBitmap(bm);
					} else {
						LogManager.getInstance().e(TAG, "generate fail");
					}
				}

			} else {
				LogManager.getInstance().e(TAG, "Text can not be empty");
			}

		} else {
			if (mNotJoinTipLayout != null && mBodyLayout != null) {
				mNotJoinTipLayout.setVisibility(View.VISIBLE);
				mButtonLayout.setVisibility(View.VISIBLE);
				mBodyLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public View getHeadView() {
		View headView = mInflater.inflate(R.layout.fragment_group_home_page_head_qr, null);
		mQrImageView = (ImageView) headView.findViewById(R.id.iv_towcode);
		mBodyLayout = (LinearLayout) headView.findViewById(R.id.body_layout);
		return headView;
	}

	@Override
	public void onClick(View v) {
		// Only the join button is handled; other views are ignored.
		if (v.getId() == R.id.group_home_page_enter_chatting_btn) {
			new GroupsGroupApplyTask().doQuery(); //申请加入群
		}
	}

	@Override
	public void onDestroy() {
		// 释放二维码图片
		mQrImageView.setImageBitmap(null);
		// The QR bitmap is cleared from the view before the base class tears down.
		super.onDestroy();
	}

	/**
	 * Sends the join request for the current group and handles its reply on this fragment's state.
	 */
	class GroupsGroupApplyTask extends BaseRequestCallBack {
		protected HttpPostTask mTask;

		@Override
		public void doQuery() {
			if (!mEnableTask) {
				return;
			}
			// Any earlier request is cancelled first, so only the newest request's reply is
			// expected.
			if (mTask != null) {
				mTask.cancel();
			}
			if (mGroup == null) {
				return;
			}
			// The request names the group and its owner, with an empty third argument.
			String mapiUrl = APIActions.ApiApp_GroupsApply(String.valueOf(mGroup.getGroupId()),
					String.valueOf(mGroup.getOwnerId()), "");
			mTask = new HttpPostTask(getActivity(), mapiUrl, this);
			mTask.execute();
			super.doQuery();
		}

		@Override
		public boolean onSuggestMsg(JsonResponse response) {
			super.onSuggestMsg(response);
			Log.d(TAG, "" + response);
			return true;
		}

		@Override
		public void onResult(JSONObject jsonObject) {
			super.onResult(jsonObject);
			Log.d(TAG, "" + jsonObject);
			// A status of 1 in the reply means the request was accepted; any other value gets no
			// toast or refresh here.
			if (jsonObject.has("status") && 1 == jsonObject.optInt("status")) {
				showToast("申请成功");
				// For groups with auth 1 and a known owner who is not yet a friend, the owner is
				// written as both member and contact with these fixed field values.
				if (mGroup != null && 1 == mGroup.getAuth() && mGroupOwner != null) {
					if (!Contact.isFriend(getActivity(), mGroupOwner.getUserId())) {
						mGroupOwner.setFrom(2);
						mGroupOwner.setSettingVisible(true);
						mGroupOwner.setUserkind(11);
						ChatDatabaseManager.getInstance(getActivity()).writeOneMember(mGroupOwner);
						ChatDatabaseManager.getInstance(getActivity()).writeOneContact(mGroupOwner);
					}
				}
				// The host is cast to PublicGroupHomePageActivity, so this fragment must be hosted
				// by that activity for the refresh to run.
				if (getActivity() != null) {
					((PublicGroupHomePageActivity) getActivity()).setViewStatus();
				}
			}
		}

		public void cancel() {
			if (mTask != null) {
				mTask.cancel();
			}
		}

		@Override
		public void onError(int statusCode, String error) {
			// Failures are logged and shown to the user as a warning toast carrying the error
			// text.
			super.onError(statusCode, error);
			LogManager.getInstance().e(TAG, error);
			showWarnToast(error);
		}
	}
}
