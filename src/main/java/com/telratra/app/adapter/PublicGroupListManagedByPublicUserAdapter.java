/*
 * Renders groups as rows showing avatar, name, member count with a "人" suffix, a fixed
 * same-friends text and a join label shown only for visible groups. ownerId, userKindForGroup and
 * two click-callback interfaces are kept behind getters and setters for callers. getView inflates
 * a fresh view when none is recycled or when the position is at or past the base count.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.db.entity.Group;
import com.telratra.app.helper.GlideHelper;

/**
 * 公共组织群列表适配器
 *
 */
public class PublicGroupListManagedByPublicUserAdapter extends BaseImageAdapter {


    /**
     * Both fields default to -1 until a caller sets them.
     */
    private int ownerId = -1;
	private int userKindForGroup = -1;


	public int getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(int ownerId) {
		this.ownerId = ownerId;
	}

	public int getUserKindForGroup() {
		return userKindForGroup;
	}

	public void setUserKindForGroup(int userKindForGroup) {
		this.userKindForGroup = userKindForGroup;
	}

	private OnMemberItemClickListener mOnMemberItemClickListener;
	private OnMemberLongClickListener mOnMemberLongClickListener;

	public PublicGroupListManagedByPublicUserAdapter(Context context) {

		super(context);
	}

	public OnMemberItemClickListener getOnMemberItemClickListener() {
		return mOnMemberItemClickListener;
	}

	public void setOnMemberItemClickListener(OnMemberItemClickListener mOnMemberItemClickListener) {
		this.mOnMemberItemClickListener = mOnMemberItemClickListener;
	}

	public OnMemberLongClickListener getOnMemberLongClickListener() {
		return mOnMemberLongClickListener;
	}

	public void setOnMemberLongClickListener(OnMemberLongClickListener mOnMemberLongClickListener) {
		this.mOnMemberLongClickListener = mOnMemberLongClickListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A position at or beyond super.getCount() always gets a newly inflated view instead of a
		// recycled one.
		if (convertView == null || position >= super.getCount())
		{
			convertView = mInflater.inflate(R.layout.list_item_public_group_list, parent, false);
			holder = new ViewHolder();
			holder.mAvatar = (ImageView) convertView.findViewById(R.id.listview_item_image);
			holder.mName = (TextView) convertView.findViewById(R.id.listview_item_name);
			holder.mGroupCount = (TextView) convertView.findViewById(R.id.listview_item_group_ower_name);
            holder.mGroupJoin = (TextView) convertView.findViewById(R.id.listview_item_isjoin);
            holder.mSameFriendCount = (TextView) convertView.findViewById(R.id.listview_item_count);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		Group group = (Group) mData.get(position);
		if (group != null)
		{
			GlideHelper.displayImageFromUrl(mContext, group.getAvatarUrl(), holder.mAvatar, R.drawable.avatar_def);
            // The same-friends count is always formatted with 0.
            holder.mSameFriendCount.setText(mContext.getString(R.string.group_home_page_same_friends,0));
            holder.mGroupCount.setText(group.getMemberCount()+"人");
			// isVisible decides whether the join label shows.
			if(group.isVisible()){
				holder.mGroupJoin.setVisibility(View.VISIBLE);
			}else {
				holder.mGroupJoin.setVisibility(View.GONE);
			}

			// Every case sets the group name, and the line below sets it again, so
			// userKindForGroup does not change what is shown.
			switch(userKindForGroup){
				case 1:
					holder.mName.setText(group.getGroupName());
					break;
				case 2:
					holder.mName.setText(group.getGroupName());
					break;
				default:
					holder.mName.setText(group.getGroupName());
					break;
			}
			holder.mName.setText(group.getGroupName());

		}

		return convertView;

	}

	class ViewHolder{
		ImageView mAvatar;
		TextView mName;
        TextView mGroupCount;
        TextView mGroupJoin;
        TextView mSameFriendCount;
	}

	/**
	 * Callback for a tap on a group row, given the view and its position.
	 */
	public static interface OnMemberItemClickListener{
		public void onMemberItemClick(View view, int position);
	}

	/**
	 * Long-press callback; as with Android long-click listeners, returning true marks the event as
	 * handled.
	 */
	public static interface OnMemberLongClickListener{
		public boolean onMemberLongClick(View view, int position );
	}

}
