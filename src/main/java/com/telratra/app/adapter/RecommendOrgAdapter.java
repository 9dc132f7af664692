/*
 * Binds recommended organisations to rows that show an avatar, a display name, a brief, a
 * mutual-friend count and an optional "more" footer. The name and brief are formatted against the
 * current keyword. Tapping a row opens the organisation's home page with its user id, and tapping
 * the footer opens MoreRecommendOrgListActivity. The footer appears only on the last row, and only
 * while mHaveNext is true and the owning activity's type is 0.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.activity.MoreRecommendOrgListActivity;
import com.telratra.app.activity.OrganizationHomePageActivity;
import com.telratra.app.activity.RecommendOrgListActivity;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.search.support.FilterUtil;
import com.telratra.app.helper.GlideHelper;

public class RecommendOrgAdapter extends BaseImageAdapter {

	/**
	 * Read on every bind, so a change takes effect only when rows are next bound.
	 */
	private boolean mHaveNext;

	private RecommendOrgListActivity mActivity;
	private String mKeyword;
	
	public boolean isHaveNext() {
		return mHaveNext;
	}

	public void setHaveNext(boolean mHaveNext) {
		this.mHaveNext = mHaveNext;
	}
	
	public String getKeyword() {
		return mKeyword;
	}

	public void setKeyword(String keyword) {
		this.mKeyword=keyword;
	}
	
	public RecommendOrgAdapter(Context context,Context activityContext) {
		super(context);
		// The second argument must be a RecommendOrgListActivity, or this cast throws
		// ClassCastException. Its getType decides whether the footer can show.
		mActivity=(RecommendOrgListActivity) activityContext;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_recommend_org_item,
					parent, false);
			holder = new ViewHolder();
			holder.m_ivAvatar = (ImageView) convertView
					.findViewById(R.id.page_viplist_avatar_iv);
			holder.m_tvName = (TextView) convertView
					.findViewById(R.id.page_viplist_name_tv);

			holder.txt_org_brief = (TextView) convertView
					.findViewById(R.id.txt_org_brief);
			holder.txt_orgmember_count = (TextView) convertView
					.findViewById(R.id.txt_orgmember_count);

			holder.l_moreuser = (LinearLayout) convertView
					.findViewById(R.id.l_moreuser);

			holder.m_vContent = convertView
					.findViewById(R.id.page_viplist_content_v);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Contact ct = (Contact) getItem(position);

		if (ct != null && !TextUtils.isEmpty(ct.getUserId() + "")) {
			
			 // Prefers the public name and falls back to the trimmed combined real and nick name
			 // when the public name is empty.
			 holder.m_tvName.setText(!TextUtils.isEmpty(ct.getPublicName())?ct.getPublicName():ct.getPriorinameWithRealAndNick().trim());
			 if (!TextUtils.isEmpty(ct.getBrief())) {
					holder.txt_org_brief.setText(ct.getBrief().trim());
					holder.txt_org_brief.setVisibility(View.VISIBLE);
					// Called after setText and given the TextView together with the keyword and
					// the hight_light colour, so it sees the brief just set.
					FilterUtil.formatFuzzyTextView(getKeyword(), holder.txt_org_brief, mContext.getResources().getColor(R.color.hight_light));
				} else {
					holder.txt_org_brief.setVisibility(View.GONE);
				}

				if (ct.getFriendCount() > 0) {
					holder.txt_orgmember_count.setText(ct.getFriendCount()
							+ "个共同好友");
					holder.txt_orgmember_count.setVisibility(View.VISIBLE);
				} else {
					holder.txt_orgmember_count.setVisibility(View.GONE);
				}
			
			FilterUtil.formatFuzzyTextView(getKeyword(), holder.m_tvName, mContext.getResources().getColor(R.color.hight_light));
			GlideHelper.displayImageFromUrl(mContext,ct.getSmallAvatarUrl(),holder.m_ivAvatar,R.drawable.avatar_def);
		}

		// For example, with 10 rows, mHaveNext true and getType 0, only position 9 shows the
		// footer. Every other case hides it, which also clears the footer on recycled rows.
		if (mActivity.getType()==0&&(position == getCount() - 1&&mHaveNext)) {
			holder.l_moreuser.setVisibility(View.VISIBLE);
		} else
			holder.l_moreuser.setVisibility(View.GONE);

		holder.l_moreuser.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity,
						MoreRecommendOrgListActivity.class);
				mActivity.startActivity(intent);

			}
		});
		// Listeners are rebuilt on every bind so that the captured ct matches the row now shown.
		holder.m_vContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity,
						OrganizationHomePageActivity.class);
				intent.putExtra("intent_extra_user_id", ct.getUserId());
				mActivity.startActivity(intent);
			}
		});

		return convertView;
	}

	

	private static class ViewHolder {
		ImageView m_ivAvatar;
		TextView m_tvName;
		TextView txt_org_brief;
		TextView txt_orgmember_count;
		LinearLayout l_moreuser;
		View m_vContent;

	}

}
