/*
 * Lists group members one per row, each with an account-kind badge, an avatar, a formatted name, a
 * delete icon and an owner tip. Taps on the row, avatar, name or delete icon all pass the row
 * position to the OnMemberItemClickListener, so the listener tells them apart by the View it
 * receives. A long press goes to the OnMemberLongClickListener instead. userKindForGroup picks the
 * name format, ownerId marks the member that gets the owner tip instead of a delete icon, and
 * showDelMark turns on delete icons for the others.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.db.entity.Member;
import com.telratra.app.entity.User;
import com.telratra.app.utils.NameUtil;
import com.telratra.app.helper.GlideHelper;
import com.telratra.framework.log.LogManager;

public class GroupHomePageMemberListAdapter extends BaseImageAdapter {

	public GroupHomePageMemberListAdapter(Context context) {
		super(context);
	}

	private boolean showDelMark = false;
	/**
	 * Compared with each member's user id; the matching row shows the owner tip and never the
	 * delete icon.
	 */
	private int ownerId = -1;
	/**
	 * The default -1 takes its own branch in getView and shows getPriorinameWithRealAndNick.
	 */
	private int userKindForGroup = -1;
	private OnMemberItemClickListener mOnMemberItemClickListener;
	private OnMemberLongClickListener mOnMemberLongClickListener;
	
	public boolean isShowDelMark() {
		return showDelMark;
	}

	public void setShowDelMark(boolean showDelMark) {
		this.showDelMark = showDelMark;
	}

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

	
	public OnMemberItemClickListener getOnMemberItemClickListener() {
		return mOnMemberItemClickListener;
	}

	public void setOnMemberItemClickListener(
			OnMemberItemClickListener mOnMemberItemClickListener) {
		this.mOnMemberItemClickListener = mOnMemberItemClickListener;
	}

	public OnMemberLongClickListener getOnMemberLongClickListener() {
		return mOnMemberLongClickListener;
	}

	public void setOnMemberLongClickListener(
			OnMemberLongClickListener mOnMemberLongClickListener) {
		this.mOnMemberLongClickListener = mOnMemberLongClickListener;
	}

	class ViewHolder {
		ImageView m_ivAvatar;
		ImageView m_ivAvatarType;
		TextView m_tvName;
		RelativeLayout m_rlOwenerTip;
		ImageView m_ivDel;
	}

	public  interface OnMemberItemClickListener {
		void onMemberItemClick(View v,int position);
	}

	public  interface OnMemberLongClickListener {
		boolean onMemberLongClick(View v,int position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		// Positions at or past the base count get a fresh view instead of the recycled one.
		if (convertView == null||position>=super.getCount()) {
			convertView = mInflater.inflate(
					R.layout.list_item_group_home_page_member_list, null);
			mHolder = new ViewHolder();
			mHolder.m_ivAvatar = (ImageView) convertView
					.findViewById(R.id.listview_item_image);
			mHolder.m_ivAvatarType = (ImageView) convertView
					.findViewById(R.id.listview_item_image_type);
			mHolder.m_tvName = (TextView) convertView
					.findViewById(R.id.listview_item_name);
			mHolder.m_rlOwenerTip = (RelativeLayout) convertView.findViewById(R.id.listview_item_owner_tip_layout);
			mHolder.m_ivDel = (ImageView) convertView
					.findViewById(R.id.listview_item_delete_image);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		// Listeners are replaced on every bind, so they report this row's position and not the
		// position the view was first built for.
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if(mOnMemberLongClickListener!=null){
					return mOnMemberLongClickListener.onMemberLongClick(v,position);
				}
				// Returning false when no listener is set leaves the long press unconsumed, so
				// Android does not treat it as handled.
				return false;
			}
		});
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mOnMemberItemClickListener!=null){
					mOnMemberItemClickListener.onMemberItemClick(v,position);
				}
			}
		});
		mHolder.m_ivDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mOnMemberItemClickListener!=null){
					mOnMemberItemClickListener.onMemberItemClick(v,position);
				}
			}
		});
		mHolder.m_ivAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mOnMemberItemClickListener!=null){
					mOnMemberItemClickListener.onMemberItemClick(v,position);
				}
			}
		});
		mHolder.m_tvName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mOnMemberItemClickListener!=null){
					mOnMemberItemClickListener.onMemberItemClick(v,position);
				}
			}
		});

		Member member = (Member) mData.get(position);
		if (member != null) {
			// Badge for the member's account kind
			switch (member.getUserkind()) {
			// 11 shows the pub icon and 12 the org icon. 13 removes the badge with GONE, which
			// frees its space, while any other kind hides it with INVISIBLE and keeps the space.
			case 11:
				mHolder.m_ivAvatarType.setVisibility(View.VISIBLE);
				mHolder.m_ivAvatarType.setImageResource(R.drawable.icon_pub);
				break;
			case 12:
				mHolder.m_ivAvatarType.setVisibility(View.VISIBLE);
				mHolder.m_ivAvatarType.setImageResource(R.drawable.icon_org);
				break;
			case 13:
				mHolder.m_ivAvatarType.setVisibility(View.GONE);
				break;
			default:
				mHolder.m_ivAvatarType.setVisibility(View.INVISIBLE);
				break;
			}

			GlideHelper.displayImageFromUrl(mContext,member.getSmallAvatarUrl(), mHolder.m_ivAvatar,
					Integer.valueOf(R.drawable.avatar_def));
			LogManager.getInstance().e(">>>>>>>>>>>>>>",""+userKindForGroup);
			int user_kind = userKindForGroup;
			// -1 and kinds 1 and 2 all end with getPriorinameWithRealAndNick; every other kind
			// except 3 uses getPrioriNameWithNick.
			if(userKindForGroup==-1){
				mHolder.m_tvName.setText(member.getPriorinameWithRealAndNick());
			}else{
				switch (user_kind) {
					case 1:
					case 2:
						mHolder.m_tvName.setText(member.getPriorinameWithRealAndNick());
						break;
					case 3:
						// For kind 3 the final text comes from the check below. A friend of the
						// current user, or the current user, gets getPriorinameWithRealAndNick;
						// everyone else gets getPrioriNameWithNick.
						mHolder.m_tvName.setText(NameUtil.getRemarkNameBeforeRealName(mContext,member.getUserId(),member.getNickName()));
						if (Member.isMyFriends(mContext, member.getUserId())
								|| member.getUserId() == User.getCurrentUser().getUserId()) {
							mHolder.m_tvName.setText(member.getPriorinameWithRealAndNick());// 显示名字【备注>>显示名(真实名字)>>昵称】
						}else{
							mHolder.m_tvName.setText(member.getPrioriNameWithNick());// 显示名字【备注>>昵称】
						}
						break;
					default:
						mHolder.m_tvName.setText(member.getPrioriNameWithNick());
						break;
				}
			}
			// Both views are reset to GONE first, so a recycled row never keeps an earlier
			// member's delete icon or owner tip.
			mHolder.m_ivDel.setVisibility(View.GONE);
			mHolder.m_rlOwenerTip.setVisibility(View.GONE);
			// Example with ownerId 42: in delete mode, member 42 shows the owner tip and no delete
			// icon, while the other rows show the icon. Outside delete mode, only member 42's row
			// shows anything, which is the owner tip.
			if (showDelMark) {
				mHolder.m_ivDel.setVisibility(View.VISIBLE);
				if(getOwnerId()==member.getUserId()){
					mHolder.m_ivDel.setVisibility(View.GONE);
					mHolder.m_rlOwenerTip.setVisibility(View.VISIBLE);
				}else{
					mHolder.m_ivDel.setVisibility(View.VISIBLE);
					mHolder.m_rlOwenerTip.setVisibility(View.GONE);
				}
			} else {
				mHolder.m_ivDel.setVisibility(View.GONE);
				if(getOwnerId()==member.getUserId()){
					mHolder.m_ivDel.setVisibility(View.GONE);
					mHolder.m_rlOwenerTip.setVisibility(View.VISIBLE);
				}
			}

		}
		return convertView;
	}

}
