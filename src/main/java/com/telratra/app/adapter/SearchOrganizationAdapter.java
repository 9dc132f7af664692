/*
 * Shows search hits as Contact rows with avatar, name and optional brief. The current keyword is
 * highlighted in both texts through FilterUtil, and a tap sends the contact's user id to
 * RequestUserInfoUtil.toHomePage. The adapter holds the keyword and reads it on every bind, so
 * setmKeyword has to be called before the list redraws for the highlighting to match.
 * MoreResultClick opens MoreUserListActivity carrying that same keyword and a search value.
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
import com.telratra.app.activity.MoreUserListActivity;
import com.telratra.app.activity.SearchOrganizationActivity;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.search.support.FilterUtil;
import com.telratra.app.utils.RequestUserInfoUtil;
import com.telratra.app.helper.GlideHelper;

import java.util.List;

public class SearchOrganizationAdapter extends BaseImageAdapter {

	private List mUserList;
	private String mKeyword;
	private SearchOrganizationActivity mActivity;

	public String getmKeyword() {
		return mKeyword;
	}

	public void setmKeyword(String mKeyword) {
		this.mKeyword = mKeyword;
	}

	/**
	 * The second context must be a SearchOrganizationActivity; it is the host passed to toHomePage
	 * on click.
	 */
	public SearchOrganizationAdapter(Context context, Context searchOrganizationActivity) {
		super(context);
		mActivity = (SearchOrganizationActivity) searchOrganizationActivity;
	}

	@Override
	public void setData(List data) {
		if (null == data) {
			return;
		}
		mData = data;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder cache;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_search_org_item, parent, false);
			cache = new ViewHolder();
			cache.txt_shadow = (TextView) convertView.findViewById(R.id.txt_shadow);
			cache.m_tvTip = (TextView) convertView.findViewById(R.id.page_viplist_tip_tv);
			cache.m_ivAvatar = (ImageView) convertView.findViewById(R.id.page_viplist_avatar_iv);
			cache.page_viplist_avatar_sicon = (ImageView) convertView
					.findViewById(R.id.page_viplist_avatar_sicon);
			cache.m_tvName = (TextView) convertView.findViewById(R.id.page_viplist_name_tv);
			cache.txt_org_brief = (TextView) convertView.findViewById(R.id.txt_org_brief);
			cache.l_moreuser = (LinearLayout) convertView.findViewById(R.id.l_moreuser);
			cache.m_vSepline = convertView.findViewById(R.id.page_viplist_sepline);
			cache.m_vGroupSepline = convertView.findViewById(R.id.page_viplist_group_sepline);
			cache.m_vContent = convertView.findViewById(R.id.page_viplist_content_v);
			convertView.setTag(cache);
		} else {
			cache = (ViewHolder) convertView.getTag();
		}
		final Contact ct = (Contact) getItem(position);
		// Only a non-null contact has its text and avatar rebound.
		if ((null != ct) && !TextUtils.isEmpty(ct.getUserId() + "")) {
			// The name falls back to the trimmed nickname when the user name is empty.
			cache.m_tvName.setText((!TextUtils.isEmpty(ct
					.getUserName())) ? ct.getUserName() : ct.getNickName().trim());
			
			// A non-empty brief is trimmed, shown and highlighted. Otherwise it is made INVISIBLE,
			// which, unlike GONE, keeps its space in the layout.
			if(!TextUtils.isEmpty(ct.getBrief())){
				cache.txt_org_brief.setText(ct.getBrief().trim());
				cache.txt_org_brief.setVisibility(View.VISIBLE);
				
				FilterUtil.formatFuzzyTextView(getmKeyword(),
								cache.txt_org_brief,
								mContext.getResources().getColor(R.color.hight_light));
			}
			else{
				cache.txt_org_brief.setVisibility(View.INVISIBLE);
			}
			
			// The name is highlighted with the same keyword and colour as the brief.
			FilterUtil.formatFuzzyTextView(getmKeyword(),
					cache.m_tvName,
					mContext.getResources().getColor(R.color.hight_light));

			GlideHelper.displayImageFromUrl(mContext, ct.getSmallAvatarUrl(),
					cache.m_ivAvatar, R.drawable.avatar_def);

		}
		if (position == 0) {
			cache.m_tvTip.setVisibility(View.VISIBLE);
		} else {
			cache.m_tvTip.setVisibility(View.GONE);
		}
		// The shadow, tip and more-users views all end up hidden on every row.
		cache.txt_shadow.setVisibility(View.GONE);
		cache.m_tvTip.setVisibility(View.GONE);
		cache.l_moreuser.setVisibility(View.GONE);

		// The listener is set on each bind, so a recycled row opens the home page of the contact
		// it now shows.
		cache.m_vContent.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				RequestUserInfoUtil.toHomePage(mActivity, ct.getUserId());
			}
		});
		return convertView;
	}

	/**
	 * Static holder cached in each row's tag.
	 */
	private static class ViewHolder {
		View m_vContent;
		TextView m_tvTip;
		ImageView m_ivAvatar;
		ImageView page_viplist_avatar_sicon;
		TextView m_tvName;
		TextView txt_shadow, txt_org_brief;
		View m_vSpan;
		View m_vGroupSepline;
		View m_vSepline;
		LinearLayout l_moreuser;
	}

	/**
	 * The search value is chosen at construction and can be changed later. On click, the handler
	 * opens MoreUserListActivity through mContext, passing the keyword and that value.
	 */
	class MoreResultClick implements android.view.View.OnClickListener {
		private int search;

		public int getSearch() {
			return search;
		}

		public void setSearch(int search) {
			this.search = search;
		}

		public MoreResultClick(int search) {
			this.search = search;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, MoreUserListActivity.class);
			intent.putExtra("keyword", getmKeyword());
			intent.putExtra("intent_extra_moreuser_search", getSearch());
			mContext.startActivity(intent);
		}
	}

}
