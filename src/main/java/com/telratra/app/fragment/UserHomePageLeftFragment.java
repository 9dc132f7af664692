/*
 * Renders a member's profile header (nickname, signature, sex, star sign, school, academy and
 * class) above a list and lets the member edit their own details. Callers hand in the member and
 * the school, academy and class info through the setters, and setView draws them into header views
 * that getHeadView built. Sex, birthday and the text fields are edited through a dialog, a date
 * picker or a text editor screen. Each edit writes into mMember and then sends the whole profile
 * through one shared ModifyUserInfoTask. A successful reply updates the current user, the header
 * and the local chat database.
 */
package com.telratra.app.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.activity.BaseHomePageActivity;
import com.telratra.app.activity.InstitutionGroupHomePageActivity;
import com.telratra.app.activity.OrganizationHomePageActivity;
import com.telratra.app.activity.PublicGroupHomePageActivity;
import com.telratra.app.activity.UserInfoModifyTextActivity;
import com.telratra.app.adapter.UserPageLeftAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.Group;
import com.telratra.app.db.entity.Member;
import com.telratra.app.entity.ClassInfo;
import com.telratra.app.entity.GroupInfo;
import com.telratra.app.entity.SchoolInfo;
import com.telratra.app.entity.User;
import com.telratra.app.utils.DateUtil;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpPutTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class UserHomePageLeftFragment extends BaseFragment implements OnClickListener {

	/**
	 * Request codes for the text editor screen; onActivityResult maps each returned code back to
	 * the member field it edits.
	 */
	public static final int CODE_NICKNAME = 0;

	public static final int CODE_SIGN = 1;

	public static final int CODE_BRIEF = 2;

	public static final int CODE_BIRTH = 3;

	private ListView mUserHomePageLeftLV;

	/**
	 * Read by setView and onClick but never loaded here, so callers must set these (and the
	 * member) before setView for the rows to show them.
	 */
	private SchoolInfo mSchoolInfo;
	private ClassInfo mClassInfo;
	private GroupInfo mGroupInfo;

	private Member mMember;
	private LayoutInflater mInflater;
	private ImageView sexIv;
	private TextView constellatTv;
	private TextView nickTv;
	private TextView signTv;
	private RelativeLayout schoolLayout;
	private RelativeLayout acadamyLayout;
	private TextView acadamyName;
	private RelativeLayout classLayout;
	private TextView classVisitable;
	private TextView className;
	private DatePickerDialog mDateDialog;
	private TextView schoolName;
	private TextView certificatTv;
	private ChatDatabaseManager chatDBM;

	public void setMember(Member member) {
		mMember = member;
	}

	public void setSchoolInfo(SchoolInfo mSchoolInfo) {
		this.mSchoolInfo = mSchoolInfo;
	}

	public void setClassInfo(ClassInfo mClassInfo) {
		this.mClassInfo = mClassInfo;
	}

	public void setGroupInfo(GroupInfo mGroupInfo) {
		this.mGroupInfo = mGroupInfo;
	}

	public ListView getListView() {
		return this.mUserHomePageLeftLV;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept for the success path of ModifyUserInfoTask, which writes the edited member back to
		// the database.
		chatDBM = ChatDatabaseManager.getInstance(getActivity());
		mInflater = LayoutInflater.from(getActivity());
		mContentView = inflater.inflate(R.layout.fragment_user_home_page_left, container, false);
		return mContentView;
	}

	/**
	 * Must run after onCreateView, which sets mInflater. Caches the header views in fields for
	 * setView and the edit dialogs, and wires only the four editable rows to onClick; the school,
	 * academy and class rows get their listeners in setView.
	 */
	public View getHeadView() {
		View head = mInflater.inflate(R.layout.item_list_user_home_page_left_head, null);
		final RelativeLayout sexlayout = (RelativeLayout) head.findViewById(R.id.sex_layout);
		sexIv = (ImageView) head.findViewById(R.id.sex_iv);
		final RelativeLayout horoscopeLayout = (RelativeLayout) head.findViewById(R.id.constellation_layout);
		constellatTv = (TextView) head.findViewById(R.id.constellation_tv);
		final RelativeLayout nicknameLayout = (RelativeLayout) head.findViewById(R.id.nick_layout);
		nickTv = (TextView) head.findViewById(R.id.nick_tv);

		final RelativeLayout signatureLayout = (RelativeLayout) head.findViewById(R.id.sign_layout);
		signTv = (TextView) head.findViewById(R.id.sign_tv);
		sexlayout.setOnClickListener(this);
		horoscopeLayout.setOnClickListener(this);
		nicknameLayout.setOnClickListener(this);
		signatureLayout.setOnClickListener(this);

		final LinearLayout certificateLayout = (LinearLayout) head.findViewById(R.id.certificat_layout);

		certificatTv = (TextView) head.findViewById(R.id.certificat_tv);
		schoolLayout = (RelativeLayout) head.findViewById(R.id.school_layout);
		schoolName = (TextView) head.findViewById(R.id.school_name);
		acadamyLayout = (RelativeLayout) head.findViewById(R.id.academy_layout);
		acadamyName = (TextView) head.findViewById(R.id.academy_name);
		classLayout = (RelativeLayout) head.findViewById(R.id.class_layout);
		className = (TextView) head.findViewById(R.id.class_name);

		classVisitable = (TextView) head.findViewById(R.id.class_visitable_tv);
		return head;
	}

	@Override
	public void initView() {
		super.initView();
		mUserHomePageLeftLV = (ListView) mContentView.findViewById(R.id.user_home_page_left_lv);
		// The header goes in before setAdapter, so it sits above the adapter's rows.
		mUserHomePageLeftLV.addHeaderView(getHeadView(), null, true);

		final UserPageLeftAdapter adapter = new UserPageLeftAdapter(getActivity());
		mUserHomePageLeftLV.setAdapter(adapter);

		if (getActivity() instanceof BaseHomePageActivity) {
			((BaseHomePageActivity) getActivity()).addOnScrollListener(mUserHomePageLeftLV);
		}
	}

	@Override
	public void setViewStatus() {
		super.setViewStatus();
		// The sign names and per-month bounds are loaded before setView because both setView and
		// getConstellation index into them.
		mResources = getResources();
		HOROSCOPENAME = mResources.getStringArray(R.array.server_constant_horoscopename);
		HOROSCOPENAMESCOPE = mResources.getIntArray(R.array.constant_horoscopename_scope);
		setView();
	}

	public void setView() {
		// A null nickTv means the header is not built yet, and a null member means no data was
		// handed in; in either case nothing is drawn, so setView has to be called again once both
		// exist.
		if (null != mMember && null != nickTv) {
			nickTv.setText(mMember.getNickName());
			signTv.setText(mMember.getWhatsUp());
			// An empty code or "M" (any case) gives the boy icon and every other code gives the
			// girl icon; for example "F" gives girl and "m" gives boy.
			if (!"".equals(mMember.getSex()) && !"M".equalsIgnoreCase(mMember.getSex())) {
				sexIv.setBackgroundResource(R.drawable.girl_icon);
			} else {
				sexIv.setBackgroundResource(R.drawable.boy_icon);
			}
			// The stored sign is 1-based: 1 reads HOROSCOPENAME[0] and 12 reads HOROSCOPENAME[11],
			// while 0 or 13 give con1 of -1 or 12 and hide the label.
			int con1 = mMember.getConstellation() - 1;
			LogManager.getInstance().d("xwz", "con1:" + con1);
			if (con1 < 0 || con1 >= 12) {
				constellatTv.setVisibility(View.GONE);
			} else {
				if (con1 == 0) {
					constellatTv.setText(HOROSCOPENAME[0]);
				} else {
					constellatTv.setText(HOROSCOPENAME[con1]);
				}
				constellatTv.setVisibility(View.VISIBLE);
			}

			// Known school info hides the certificate label, but the verification branch below
			// sets that label's visibility again either way.
			if (null != mSchoolInfo) {
				schoolName.setText(mSchoolInfo.getSchoolName());
				certificatTv.setVisibility(View.GONE);
			}

			// Only a school-verified member shows the academy and class rows; an unverified one
			// sees the certificate label with both rows hidden.
			if (mMember.isSchoolVerify()) {
				certificatTv.setVisibility(View.GONE);

				acadamyLayout.setVisibility(View.VISIBLE);
				classLayout.setVisibility(View.VISIBLE);

				if (null != mGroupInfo && 
						!TextUtils.isEmpty(mGroupInfo.getGroupname())) {
					acadamyName.setText(mGroupInfo.getGroupname());
					acadamyName.setTextColor(mResources.getColor(R.color.blue_text_tip));
				} else {
					acadamyName.setText(mResources.getString(R.string.user_home_page_no_setting));
					acadamyName.setTextColor(mResources.getColor(R.color.grey_text_tip));
				}
				if (null != mClassInfo &&
						!TextUtils.isEmpty(mClassInfo.getClassName())) {
					className.setText(mClassInfo.getClassName());
					className.setTextColor(mResources.getColor(R.color.blue_text_tip));

					// A class that is not visitable, viewed by someone other than its member,
					// shows the notice and a grey name; onClick applies the same test before
					// opening the class.
					if (!mClassInfo.isVisitable() && User.getCurrentUser().getUserId() != mMember.getUserId()) {
						classVisitable.setVisibility(View.VISIBLE);
						className.setTextColor(mResources.getColor(R.color.grey_text_tip));
					} else {
						classVisitable.setVisibility(View.GONE);
					}
				} else {
					className.setText(mResources.getString(R.string.user_home_page_no_setting));
					className.setTextColor(mResources.getColor(R.color.grey_text_tip));
				}

			} else {
				certificatTv.setVisibility(View.VISIBLE);

				acadamyLayout.setVisibility(View.GONE);
				classLayout.setVisibility(View.GONE);
			}

			// The rows only become clickable after setView has drawn a member.
			schoolLayout.setOnClickListener(this);
			acadamyLayout.setOnClickListener(this);
			classLayout.setOnClickListener(this);
		}
	}

	/**
	 * Built on first use and reused on every later open.
	 */
	private Dialog mSexDialog;

	private Resources mResources;
	private String[] HOROSCOPENAME;
	/**
	 * Per-month day bounds indexed by month - 1, so getConstellation needs at least 12 entries.
	 */
	private int[] HOROSCOPENAMESCOPE;

	private void showSexDialog() {
		if (mSexDialog == null) {
			mSexDialog = new Dialog(getActivity(), R.style.MenuDialog);
			final View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_sex, null);
			final OnClickListener lis = new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Either choice updates the icon and the member's sex code. Any click then
					// closes the dialog and sends the full profile.
					switch (v.getId()) {
					case R.id.llMale:
						sexIv.setBackgroundResource(R.drawable.boy_icon);
						mMember.setSex("M");
						break;
					case R.id.llFemale:
						sexIv.setBackgroundResource(R.drawable.girl_icon);
						mMember.setSex("F");
						break;
					default:
						break;
					}
					mSexDialog.dismiss();
					modifyUserInfo();
				}
			};
			view.findViewById(R.id.llMale).setOnClickListener(lis);
			view.findViewById(R.id.llFemale).setOnClickListener(lis);
			mSexDialog.setContentView(view);
			mSexDialog.setCanceledOnTouchOutside(true);
		}
		mSexDialog.show();
	}

	/**
	 * One instance serves every edit, so each new save cancels the request still in flight.
	 */
	private ModifyUserInfoTask mModifyUserInfoTask;

	private void showDataPickerDialog() {
		// A missing or all-zero birthday is replaced in the member itself, so the next save sends
		// the default; a birthday that still fails to parse opens the picker at today's date.
		if (mMember.getBirthday() == null || "0000-00-00".equals(mMember.getBirthday())) {
			mMember.setBirthday("1970-01-01");
		}
		Date date = DateUtil.parse(mMember.getBirthday(), "yyyy-MM-dd");
		if (date == null) {
			date = new Date();
		}
		final Calendar c = Calendar.getInstance();
		c.setTime(date);
		// The picker is built only on the first open, so its starting date is the one worked out
		// on that first call.
		if (mDateDialog == null) {
			mDateDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					final String date = DateUtil.formatStringToYYYY_MM_dd(year, monthOfYear, dayOfMonth);
					mMember.setBirthday(date);
					modifyUserInfo();
					// The picker's month is 0-based, hence the +1. The sign name found is matched
					// back to its 1-based index, the same encoding that setView decodes with
					// getConstellation() - 1.
					String con1 = getConstellation(monthOfYear + 1, dayOfMonth);
					constellatTv.setText(con1);
					for (int i = 0; i < HOROSCOPENAME.length; i++) {
						if (con1.equals(HOROSCOPENAME[i])) {
							mMember.setConstellation(i + 1);
							break;
						}
					}
				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		}
		mDateDialog.setCanceledOnTouchOutside(true);
		mDateDialog.show();
	}

	public String getConstellation(int month, int day) {
		String horoscopename = HOROSCOPENAME[0];
		// Month must be 1 to 12. For month 2 with a day below HOROSCOPENAMESCOPE[1], key is 4 - 2
		// = 2, and otherwise it is 4. The two digits at key and key + 1 are then parsed as a
		// 1-based index into HOROSCOPENAME.
		int key = month * 2 - (day < HOROSCOPENAMESCOPE[month - 1] ? 2 : 0);
		try {
			int index = Integer.parseInt("01020304050607080910111201".substring(key, key + 2));
			horoscopename = HOROSCOPENAME[index - 1];
		} catch (NumberFormatException e) {
			// falls back to the first sign
		}
		return horoscopename;
	}

	@Override
	public void onClick(View v) {
		// The page also shows other users, so the rows that edit the member act only on the
		// user's own page, once the member is loaded.
		int id = v.getId();
		if ((id == R.id.sex_layout || id == R.id.constellation_layout || id == R.id.nick_layout
				|| id == R.id.sign_layout) && (mMember == null || mMember.getUserId() != User.getCurrentUser().getUserId())) {
			return;
		}
		// Shared by the text editor cases; the academy and class cases replace it with a new
		// targeted Intent.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.sex_layout:
			showSexDialog();
			break;
		case R.id.constellation_layout:
			showDataPickerDialog();
			break;
		case R.id.nick_layout:
			intent.putExtra("intent_extra_key_title", mResources.getString(R.string.common_nickname));
			intent.putExtra("intent_extra_key_content", mMember.getNickName());
			// Each field passes its own size string to the editor: "0,20" for the nickname, "0,40"
			// for the signature and "0,120" for the brief.
			intent.putExtra("intent_extra_key_content_size", "0,20");
			intent.setClass(getActivity(), UserInfoModifyTextActivity.class);
			startActivityForResult(intent, CODE_NICKNAME);
			break;
		case R.id.sign_layout:
			intent.putExtra("intent_extra_key_title", mResources.getString(R.string.user_info_sign));
			intent.putExtra("intent_extra_key_content", mMember.getWhatsUp());
			intent.putExtra("intent_extra_key_content_size", "0,40");
			intent.setClass(getActivity(), UserInfoModifyTextActivity.class);
			startActivityForResult(intent, CODE_SIGN);
			break;
		case R.id.introduct_layout:
			intent.putExtra("intent_extra_key_title", "简介");
			intent.putExtra("intent_extra_key_content", mMember.getBrief());
			intent.putExtra("intent_extra_key_content_size", "0,120");
			intent.setClass(getActivity(), UserInfoModifyTextActivity.class);
			startActivityForResult(intent, CODE_BRIEF);
			break;
		case R.id.school_layout:
			if (mSchoolInfo != null) {
				intent.setClass(getActivity(), OrganizationHomePageActivity.class);
				intent.putExtra("intent_extra_user_id", mSchoolInfo.getUserId());
				startActivity(intent);
			}
			break;
		case R.id.academy_layout:
			// The academy page opens only when the academy has a name, which matches the rows that
			// setView shows in blue.
			if (null != mGroupInfo && !TextUtils.isEmpty(mGroupInfo.getGroupname())) {
				final Group curGroup = GroupInfo.toGroup(mGroupInfo);
				intent = new Intent(getActivity(), InstitutionGroupHomePageActivity.class);
				intent.putExtra("intent_extra_group_home_page_group_id", curGroup.getGroupId());
				intent.putExtra("intent_extra_group_home_page_group_name", curGroup.getGroupName());
				intent.putExtra("intent_extra_group_home_page_group_owner_id", curGroup.getOwnerId());
				startActivity(intent);
			}
			break;
		case R.id.class_layout:
			if (null == mClassInfo) {
				return;
			}

			// The class opens if it is visitable or the viewer is this member; otherwise the click
			// does nothing, matching the notice shown in setView.
			if (mClassInfo.isVisitable() || User.getCurrentUser().getUserId() == mMember.getUserId()) {
				final Group curGroup = ClassInfo.toGroup(mClassInfo);
				intent = new Intent(getActivity(), PublicGroupHomePageActivity.class);
				intent.putExtra("intent_extra_group_home_page_group_id", curGroup.getGroupId());
				intent.putExtra("intent_extra_group_home_page_group_name", curGroup.getGroupName());
				intent.putExtra("intent_extra_group_home_page_group_owner_id", curGroup.getOwnerId());
				startActivity(intent);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Creates the shared task on first use; its doQuery cancels any earlier request before sending
	 * a new one.
	 */
	private void modifyUserInfo() {
		if (mModifyUserInfoTask == null) {
			mModifyUserInfoTask = new ModifyUserInfoTask();
		}
		mModifyUserInfoTask.doQuery();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed edit is applied. The text comes back under the same key that was sent
		// out, and the profile is sent even for a request code not listed below.
		if (Activity.RESULT_OK == resultCode) {
			String content = data.getStringExtra("intent_extra_key_content");
			switch (requestCode) {
			case CODE_NICKNAME: // 昵称
				mMember.setNickName(content);
				break;
			case CODE_SIGN: // 签名
				mMember.setWhatsUp(content);
				break;
			case CODE_BRIEF: // 简介
				mMember.setBrief(content);
				break;
			default:
				break;
			}
			modifyUserInfo();
		}
	}

	/**
	 * Sends the member's current profile as an HTTP PUT and, on success, copies the change into
	 * the current user, the header views and the chat database.
	 */
	class ModifyUserInfoTask extends BaseRequestCallBack {
		protected HttpPutTask mTask;

		@Override
		public void doQuery() {
			if (mTask != null) {
				mTask.cancel();
			}
			// All six fields go into the URL, so any single edit sends the whole profile again.
			String url = APIActions.ApiApp_UserInfo(mMember.getUserId(), mMember.getNickName(), mMember.getWhatsUp(),
					mMember.getBirthday(), mMember.getSex(), mMember.getBrief());
			LogManager.getInstance().d("xwz", " ModifyUser url：" + url);
			mTask = new HttpPutTask(getActivity(), url, this);
			mTask.execute();
		}

		@Override
		public boolean onSuggestMsg(JsonResponse jr) {
			super.onSuggestMsg(jr);
			return true;
		}

		@Override
		public void onResult(JSONObject jsonObj) {
			super.onResult(jsonObj);
			LogManager.getInstance().d("xwz", " ModifyUser jsonObj：" + jsonObj.toString());
			// A status of 1 means success; any other value shows only the failure toast and leaves
			// the database untouched.
			if (jsonObj.optInt("status") == 1) {
				showToast("修改成功");
				if (mMember != null) {
					if (mMember.getNickName() != null) {
						User.getCurrentUser().setNickName(mMember.getNickName());
						nickTv.setText(mMember.getNickName());
						mMember.setNickName(mMember.getNickName());
					}
					if (mMember.getWhatsUp() != null) {
						signTv.setText(mMember.getWhatsUp());
						mMember.setWhatsUp(mMember.getWhatsUp());
					}
					// The member is stored both as a member and as a contact, so both local copies
					// reflect the edit.
					chatDBM.writeOneMember(mMember);
					chatDBM.writeOneContact(mMember);
				}
			} else {
				showWarnToast("修改失败");
			}
		}

		@Override
		public void onError(int errorCode, String errorMsg) {
			super.onError(errorCode, errorMsg);
			// The error text from the request layer is shown as it is.
			showWarnToast(errorMsg);
		}
	}

}
