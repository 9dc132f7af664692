/*
 * Shows an organization's recommended teachers as up to four avatar slots with names, plus a row
 * giving the organization's group count. The data comes from intent extras or from the public
 * setters. setViewStatus calls updateUI, which first hides every teacher slot and then shows and
 * fills as many slots as the list allows. Any touch that no child view consumes closes the
 * activity.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.db.entity.Member;
import com.telratra.app.helper.GlideHelper;

import java.util.List;

public class OrganizationHomePageLandingStepTwoActivity extends BaseActivity {

	private ImageView headItemIv1, headItemIv2, headItemIv3, headItemIv4;
	private TextView headItemName1, headItemName2, headItemName3, headItemName4;
	private RelativeLayout headItemLayout1, headItemLayout2, headItemLayout3,
			headItemLayout4;
	private LinearLayout teacherRecommendedLayout;
	private LinearLayout groupLayout;
	private TextView groupNumTv;
	private TextView briefTv;
	/**
	 * Null when the extra is absent; a null or empty list hides the whole teacher section.
	 */
	private List<Member> mTeacherRecommendedList;
	/**
	 * Zero hides the group row; a positive value shows it with the number.
	 */
	private int groupCount = 0;
 
	/**
	 * Setting this alone does not redraw; the slots change only when updateUI runs again.
	 */
	public void setmTeacherRecommendedList(List<Member> mTeacherRecommendedList) {
		this.mTeacherRecommendedList = mTeacherRecommendedList;
	}

	public void setmTeacherRecommendedUrl(String mTeacherRecommendedUrl) {
	}

	/**
	 * Like the list setter, this takes effect only on the next updateUI call.
	 */
	public void setGroupCount(int groupCount) {
		this.groupCount = groupCount;
	}

	@Override
	public void initIntentParam(Intent intent) {
		super.initIntentParam(intent);
		if (intent != null) {
			handlerParam(intent);
		}
	}

	private void handlerParam(Intent intent) {
		if (intent == null) {
			return;
		}

		// getSerializableExtra returns null when the key is missing, which the teacher view treats
		// as no teachers.
		mTeacherRecommendedList = (List<Member>) intent
				.getSerializableExtra("intent_extra_teachers_list");
		// Defaults to 0 when the extra is missing, which hides the group row.
		groupCount = intent.getIntExtra(
				"intent_extra_academy_count", 0);
	}

	@Override
	public void initView() {
		super.initView();
		setContentView(R.layout.activity_oganization_home_page_landing_step_two);

		teacherRecommendedLayout = (LinearLayout) findViewById(R.id.teacher_recommended_layout);

		headItemLayout1 = (RelativeLayout) findViewById(R.id.item_layout1);
		headItemLayout2 = (RelativeLayout) findViewById(R.id.item_layout2);
		headItemLayout3 = (RelativeLayout) findViewById(R.id.item_layout3);
		headItemLayout4 = (RelativeLayout) findViewById(R.id.item_layout4);

		headItemIv1 = (ImageView) findViewById(R.id.item_image1);
		headItemIv2 = (ImageView) findViewById(R.id.item_image2);
		headItemIv3 = (ImageView) findViewById(R.id.item_image3);
		headItemIv4 = (ImageView) findViewById(R.id.item_image4);

		headItemName1 = (TextView) findViewById(R.id.item_name1);
		headItemName2 = (TextView) findViewById(R.id.item_name2);
		headItemName3 = (TextView) findViewById(R.id.item_name3);
		headItemName4 = (TextView) findViewById(R.id.item_name4);

		groupLayout = (LinearLayout) findViewById(R.id.group_layout);
		groupNumTv = (TextView) findViewById(R.id.group_num_txt);

		TextView moreGroup = (TextView) findViewById(R.id.more_group_tv);
	}

	/**
	 * Needs the views found in initView; it rebuilds both sections from the current fields, so it
	 * can be called again after the setters.
	 */
	public void updateUI() { 
		setTeacherRecommendedView();

		if (groupCount == 0) {
			groupLayout.setVisibility(View.GONE);
		} else {
			// The count is placed before a fixed label, for example 5 gives "5个机构群".
			groupNumTv.setText(groupCount + "个机构群");
			groupLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * INVISIBLE keeps each slot's space in the layout while hiding it, so the shown slots keep
	 * fixed positions. The null checks let this run before initView has found the views.
	 */
	private void hideThinAppView() {
		if (teacherRecommendedLayout != null) {
			teacherRecommendedLayout.setVisibility(View.GONE);
		}
		if (headItemLayout1 != null) {
			headItemLayout1.setVisibility(View.INVISIBLE);
		}
		if (headItemLayout2 != null) {
			headItemLayout2.setVisibility(View.INVISIBLE);
		}
		if (headItemLayout3 != null) {
			headItemLayout3.setVisibility(View.INVISIBLE);
		}
		if (headItemLayout4 != null) {
			headItemLayout4.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Fills slots in list order. A list of 1 to 4 members shows that many slots (1 shows slot 1, 3
	 * shows slots 1 to 3), and 5 or more shows the first four members, so a list of 7 uses indices
	 * 0 to 3. Every slot was hidden just before, so slots left over from an earlier, longer list
	 * do not stay on screen.
	 */
	private void setTeacherRecommendedView() {
		hideThinAppView();
		if (mTeacherRecommendedList != null
				&& mTeacherRecommendedList.size() > 0) {
			// Made visible again because hideThinAppView hid the section a moment earlier.
			teacherRecommendedLayout.setVisibility(View.VISIBLE);
			int size = mTeacherRecommendedList.size();
			if (size < 5) {
				switch (size) {
				case 1:
					headItemLayout1.setVisibility(View.VISIBLE);
					GlideHelper.displayImageFromUrl(
							OrganizationHomePageLandingStepTwoActivity.this,
							mTeacherRecommendedList.get(0).getSmallAvatarUrl(),
							headItemIv1, R.drawable.avatar_def);
					headItemName1
							.setText(getTeacherName(mTeacherRecommendedList
									.get(0)));
					break;
				case 2:
					headItemLayout1.setVisibility(View.VISIBLE);
					GlideHelper.displayImageFromUrl(
							OrganizationHomePageLandingStepTwoActivity.this,
							mTeacherRecommendedList.get(0).getSmallAvatarUrl(),
							headItemIv1, R.drawable.avatar_def);
					headItemName1
							.setText(getTeacherName(mTeacherRecommendedList
									.get(0)));
					headItemLayout2.setVisibility(View.VISIBLE);
					GlideHelper.displayImageFromUrl(
							OrganizationHomePageLandingStepTwoActivity.this,
							mTeacherRecommendedList.get(1).getSmallAvatarUrl(),
							headItemIv2, R.drawable.avatar_def);
					headItemName2
							.setText(getTeacherName(mTeacherRecommendedList
									.get(1)));
					break;
				// Slot 3 is filled before slots 1 and 2 here; each slot only touches its own
				// views, so the order does not change the result.
				case 3:
					headItemLayout3.setVisibility(View.VISIBLE);
					GlideHelper.displayImageFromUrl(
							OrganizationHomePageLandingStepTwoActivity.this,
							mTeacherRecommendedList.get(2).getSmallAvatarUrl(),
							headItemIv3, R.drawable.avatar_def);
					headItemName3
							.setText(getTeacherName(mTeacherRecommendedList
									.get(2)));
					headItemLayout1.setVisibility(View.VISIBLE);
					GlideHelper.displayImageFromUrl(
							OrganizationHomePageLandingStepTwoActivity.this,
							mTeacherRecommendedList.get(0).getSmallAvatarUrl(),
							headItemIv1, R.drawable.avatar_def);
					headItemName1
							.setText(getTeacherName(mTeacherRecommendedList
									.get(0)));
					headItemLayout2.setVisibility(View.VISIBLE);
					GlideHelper.displayImageFromUrl(
							OrganizationHomePageLandingStepTwoActivity.this,
							mTeacherRecommendedList.get(1).getSmallAvatarUrl(),
							headItemIv2, R.drawable.avatar_def);
					headItemName2
							.setText(getTeacherName(mTeacherRecommendedList
									.get(1)));
					break;
				case 4:
					headItemLayout4.setVisibility(View.VISIBLE);
					GlideHelper.displayImageFromUrl(
							OrganizationHomePageLandingStepTwoActivity.this,
							mTeacherRecommendedList.get(3).getSmallAvatarUrl(),
							headItemIv4, R.drawable.avatar_def);
					headItemName4
							.setText(getTeacherName(mTeacherRecommendedList
									.get(3)));
					headItemLayout3.setVisibility(View.VISIBLE);
					GlideHelper.displayImageFromUrl(
							OrganizationHomePageLandingStepTwoActivity.this,
							mTeacherRecommendedList.get(2).getSmallAvatarUrl(),
							headItemIv3, R.drawable.avatar_def);
					headItemName3
							.setText(getTeacherName(mTeacherRecommendedList
									.get(2)));
					headItemLayout1.setVisibility(View.VISIBLE);
					GlideHelper.displayImageFromUrl(
							OrganizationHomePageLandingStepTwoActivity.this,
							mTeacherRecommendedList.get(0).getSmallAvatarUrl(),
							headItemIv1, R.drawable.avatar_def);
					headItemName1
							.setText(getTeacherName(mTeacherRecommendedList
									.get(0)));
					headItemLayout2.setVisibility(View.VISIBLE);
					GlideHelper.displayImageFromUrl(
							OrganizationHomePageLandingStepTwoActivity.this,
							mTeacherRecommendedList.get(1).getSmallAvatarUrl(),
							headItemIv2, R.drawable.avatar_def);
					headItemName2
							.setText(getTeacherName(mTeacherRecommendedList
									.get(1)));
					break;
				}
			} else {
				headItemLayout1.setVisibility(View.VISIBLE);
				GlideHelper.displayImageFromUrl(
						OrganizationHomePageLandingStepTwoActivity.this,
						mTeacherRecommendedList.get(0).getSmallAvatarUrl(),
						headItemIv1, R.drawable.avatar_def);
				headItemName1.setText(getTeacherName(mTeacherRecommendedList
						.get(0)));
				headItemLayout2.setVisibility(View.VISIBLE);
				GlideHelper.displayImageFromUrl(
						OrganizationHomePageLandingStepTwoActivity.this,
						mTeacherRecommendedList.get(1).getSmallAvatarUrl(),
						headItemIv2, R.drawable.avatar_def);
				headItemName2.setText(getTeacherName(mTeacherRecommendedList
						.get(1)));
				headItemLayout3.setVisibility(View.VISIBLE);
				GlideHelper.displayImageFromUrl(
						OrganizationHomePageLandingStepTwoActivity.this,
						mTeacherRecommendedList.get(2).getSmallAvatarUrl(),
						headItemIv3, R.drawable.avatar_def);
				headItemName3.setText(getTeacherName(mTeacherRecommendedList
						.get(2)));
				headItemLayout4.setVisibility(View.VISIBLE);
				GlideHelper.displayImageFromUrl(
						OrganizationHomePageLandingStepTwoActivity.this,
						mTeacherRecommendedList.get(3).getSmallAvatarUrl(),
						headItemIv4, R.drawable.avatar_def);
				headItemName4.setText(getTeacherName(mTeacherRecommendedList
						.get(3)));
			}

		} else {
			teacherRecommendedLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Prefers the remark, then the user name, and falls back to the nickname even when that is
	 * empty. For example, a remark "" with user name "" and nickname "Li" gives "Li".
	 */
	private String getTeacherName(Member member) {
		return !TextUtils.isEmpty(member.getRemarks()) ? member.getRemarks()
				: (!TextUtils.isEmpty(member.getUserName()) ? member
						.getUserName() : member.getNickName());
	}

	@Override
	public void setViewStatus() {
		super.setViewStatus();

		updateUI();
	}

	/**
	 * Activity.onTouchEvent only receives touches that no view consumed, so a tap anywhere outside
	 * interactive children finishes the page.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return super.onTouchEvent(event);
	}
}
