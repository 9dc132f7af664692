/*
 * Shows recommended groups from a list the adapter holds itself, with each group's name, brief,
 * mutual-friend count and avatar. setData and addData change only that list, so a call to
 * updateChange is needed afterwards to refresh the view. getCount reads the same list and reports
 * 0 while it is null.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.db.entity.Group;
import com.telratra.app.helper.GlideHelper;

import java.util.ArrayList;
import java.util.List;

public class RecommendMoreGroupListAdapter extends BaseImageAdapter {

	class ViewHolder {
		ImageView mViewicon;
		TextView contactitem_nick;
		TextView more_membercout;
		TextView contactitem_desc;

	}

	private LayoutInflater mInflater;
	private List<Group> talkList;

	public RecommendMoreGroupListAdapter(Context context, List<Group> talkList) {
		super(context);
		mInflater = LayoutInflater.from(context);
		this.talkList = talkList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.recommend_moregroup_item, null);
			holder.mViewicon = (ImageView) convertView
					.findViewById(R.id.iv_mViewicon);
			holder.contactitem_desc = (TextView) convertView
					.findViewById(R.id.txt_moregroup_desc);
			holder.contactitem_nick = (TextView) convertView
					.findViewById(R.id.txt_moregroup_name);
			holder.more_membercout = (TextView) convertView
			.findViewById(R.id.txt_moremember_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Name and brief are hidden rather than left blank when they are empty or null, so a
		// recycled row never shows the previous group's text.
		if (!TextUtils.isEmpty(talkList
				.get(position).getGroupName())) {
			holder.contactitem_nick.setText(talkList
					.get(position).getGroupName());
			holder.contactitem_nick.setVisibility(View.VISIBLE);
		} else {
			holder.contactitem_nick.setVisibility(View.GONE);
		}
		
		if (!TextUtils
				.isEmpty(talkList.get(position).getBrief())) {
			holder.contactitem_desc.setText(talkList
					.get(position).getBrief());
			
			holder.contactitem_desc.setVisibility(View.VISIBLE);
		} else {
			holder.contactitem_desc.setVisibility(View.GONE);
		}
		// The count is shown only when positive; for example, 3 becomes "3个共同好友". Zero or less
		// hides the line.
		if (talkList.get(position).getMemberCount()>0) {
				holder.more_membercout.setText(talkList.get(position)
						.getMemberCount()
						+ "个共同好友");
				holder.more_membercout.setVisibility(View.VISIBLE);
			} else {
				holder.more_membercout.setVisibility(View.GONE);
			}
			GlideHelper.displayImageFromUrl(mContext,talkList
					.get(position).getAvatarUrl(),holder.mViewicon,R.drawable.group_aval_def);

		return convertView;
	}

	@Override
	public int getCount() {

		if (talkList != null && talkList.size() >= 0) {
			return talkList.size();
		}

		return 0;
	}

	@Override
	public void setData(List talkList) {
		this.talkList = talkList;
	}

	@Override
	public void addData(Object obj) {
		if (talkList == null)
			talkList = new ArrayList<Group>();
		talkList.add((Group) obj);
	}

	@Override
	public void updateChange() {

		notifyDataSetChanged();

	}
}
