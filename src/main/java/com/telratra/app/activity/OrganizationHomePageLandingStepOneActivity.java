/*
 * Shows a member's landing page as a three-item cover flow: an info icon, the member's avatar in
 * the centre, and an action icon chosen by relationship. The member comes from an intent extra.
 * setViewStatus configures the gallery and then builds the three images. Whether the member has a
 * background picks between white and blue icon sets. Any touch that no child view consumes closes
 * the activity.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import at.technikum.mti.fancycoverflow.FancyCoverFlow;

import com.telratra.app.R;
import com.telratra.app.adapter.FancyCoverFlowSampleAdapter;
import com.telratra.app.adapter.FancyCoverFlowSampleAdapter.CoverFlowImage;
import com.telratra.app.db.entity.Member;
import com.telratra.app.entity.User;
import com.telratra.app.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class OrganizationHomePageLandingStepOneActivity extends BaseActivity {

	protected RelativeLayout m_rlLayout;
	protected FancyCoverFlow m_cfGallery;
	protected FancyCoverFlowSampleAdapter mGalleryAdapter;
	/**
	 * Stays null if the extra is absent, and then setHeadImageAndBg adds no images to the gallery.
	 */
	private Member mMember;

	protected int imageSize;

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

		mMember = (Member) intent
				.getSerializableExtra("intent_extra_member_obj");
	}

	@Override
	public void initView() {
		super.initView();
		setContentView(R.layout.activity_oganization_home_page_landing_step_one);

		m_rlLayout = (RelativeLayout) findViewById(R.id.page_basehome_fancycoverflow_layout);
		m_cfGallery = (FancyCoverFlow) findViewById(R.id.page_basehome_fancycoverflow);
	}

	@Override
	public void setViewStatus() {
		super.setViewStatus();

		imageSize = getResources().getDimensionPixelSize(
				R.dimen.gallery_item_height);

		// The adapter receives the item size plus the fixed page type and background flag from the
		// two methods below.
		mGalleryAdapter = new FancyCoverFlowSampleAdapter(imageSize,
				getPageType(), isDefaultBackground());
		m_cfGallery.setAdapter(mGalleryAdapter);
		// Index 1 is the avatar in the lists built by setHeadImageAndBg, so the avatar starts
		// centred.
		m_cfGallery.setSelection(1);
		m_cfGallery.setUnselectedAlpha(1f);
		m_cfGallery.setUnselectedSaturation(1.0f);
		m_cfGallery.setUnselectedScale(0.1f);
		m_cfGallery.setSpacing(calcSpacing(imageSize));
		m_cfGallery.setMaxRotation(0);
		m_cfGallery.setScaleDownGravity(0.3f);
		m_cfGallery.setActionDistance(Integer.MAX_VALUE);
		setHeadImageAndBg(1);
 
	}
 
	public void setImages(List<CoverFlowImage> demoImages) {
		mGalleryAdapter.setImages(demoImages);
		mGalleryAdapter.notifyDataSetChanged();
	}

	private void setHeadImageAndBg(int i) {
		if (mMember == null) {
			return;
		}
		List<CoverFlowImage> demoImages = new ArrayList<CoverFlowImage>();
		// A non-empty background selects the white icon set; a missing or empty one selects the
		// blue set.
		if (!TextUtils.isEmpty(mMember.getBackground())) {
			demoImages.add(0, new CoverFlowImage(R.drawable.white_small_info_icon,
					null,""));
			demoImages.add(1, new CoverFlowImage(
					R.drawable.small_org_head_icon, mMember
							.getSmallAvatarUrl(),""));
			// Viewing one's own member page gives a QR icon in slot 2, a friend gives a chat icon,
			// and anyone else an add icon.
			if(mMember.getUserId()==User.getCurrentUser().getUserId()){
				demoImages.add(2, new CoverFlowImage(R.drawable.white_small_qr_icon, null,""));
			}else if (Member.isFriend(getActivity(), mMember.getUserId()))
				demoImages.add(2, new CoverFlowImage(R.drawable.white_chat_icom, null));
			else {
				demoImages.add(2, new CoverFlowImage(R.drawable.white_add_icon, null));
			}
		} else {
			demoImages.add(0, new CoverFlowImage(R.drawable.blue_small_info_icon,
					null, ""));
			demoImages.add(1, new CoverFlowImage(
					R.drawable.small_org_head_icon, mMember
							.getSmallAvatarUrl(),""));
			if(mMember.getUserId()==User.getCurrentUser().getUserId()){
				demoImages.add(2, new CoverFlowImage(R.drawable.blue_small_qr_icon, null, ""));
			}else if (Member.isFriend(getActivity(), mMember.getUserId()))
				demoImages.add(2, new CoverFlowImage(R.drawable.blue_chat_icom, null));
			else {
				demoImages.add(2, new CoverFlowImage(R.drawable.blue_add_icon, null));
			}
		}

		setImages(demoImages);
	}

	/**
	 * Spreads the leftover width over three gaps, for example (1080 - 200 * 3) / 3 = 160 px.
	 * Integer division drops any remainder, and the result is negative when three items are wider
	 * than UIUtils.getWidth().
	 */
	private int calcSpacing(int imageSize) {
		return (UIUtils.getWidth() - imageSize * 3) / 3;
	}

	int getPageType() {
		return 3;
	};

	public boolean isDefaultBackground() {
		return true;
	};

	/**
	 * Activity.onTouchEvent only receives touches that no view consumed, so tapping outside the
	 * gallery items finishes the page.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return super.onTouchEvent(event);
	}

}
