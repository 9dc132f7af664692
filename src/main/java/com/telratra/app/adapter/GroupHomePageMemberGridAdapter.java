/*
 * Lays out group members in a grid, optionally followed by an add cell and then a delete cell.
 * enableAdd and enableDel control whether those cells exist, while showAdd and showDel only hide
 * their icons and keep the slot. getCount adds the extra cells to the member count, and getView
 * decides from the position whether it binds a member or one of them. Every tap on a cell's
 * avatar, name or delete mark goes to the OnMemberItemClickListener, if one is set.
 * userKindForGroup chooses the member name format, and showDelMark shows the per-member delete
 * mark.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.db.entity.Member;
import com.telratra.app.entity.User;
import com.telratra.app.utils.NameUtil;
import com.telratra.app.helper.GlideHelper;

public class GroupHomePageMemberGridAdapter extends BaseImageAdapter {

	public GroupHomePageMemberGridAdapter(Context context) {
		super(context);
	}

	/**
	 * Changing enableAdd or enableDel changes getCount and the positions at which the extra cells
	 * appear.
	 */
	private boolean enableAdd = false;
	private boolean enableDel = false;
	private boolean showDelMark = false;
	private boolean showAdd = true;
	private boolean showDel = true;
	/**
	 * The default -1, and any value other than 1, 2 or 3, selects the default name format in
	 * getView.
	 */
	private int userKindForGroup = -1;
	
	private OnMemberItemClickListener mOnMemberItemClickListener;
	
	public boolean isEnableAdd() {
		return enableAdd;
	}

	public void setEnableAdd(boolean enableAdd) {
		this.enableAdd = enableAdd;
	}
	public boolean isEnableDel() {
		return enableDel;
	}

	public void setEnableDel(boolean enableDel) {
		this.enableDel = enableDel;
	}


	public boolean isShowDelMark() {
		return showDelMark;
	}

	public void setShowDelMark(boolean showDelMark) {
		this.showDelMark = showDelMark;
	}

	public boolean isShowAdd() {
		return showAdd;
	}

	public void setShowAdd(boolean showAdd) {
		this.showAdd = showAdd;
	}

	public boolean isShowDel() {
		return showDel;
	}

	public void setShowDel(boolean showDel) {
		this.showDel = showDel;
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

	class ViewHolder {
		ImageView m_ivAvatar;
		TextView m_tvName;
		ImageView m_ivDel;
	}

	public  interface OnMemberItemClickListener {
		void onMembeItemClick(View v,int position);
	}

	// Members plus the optional add and delete cells
	@Override
	public int getCount() {
		// Example: 5 members with both cells enabled gives 7 items, with the add cell at 5 and the
		// delete cell at 6. With only delete enabled it gives 6 items, with the delete cell at 5.
		int size = super.getCount();
		if(enableAdd){
			size++;
		}
		if(enableDel){
			size++;
		}
		return size;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		// Positions past the members always get a freshly inflated view and ignore convertView, so
		// the add and delete cells never inherit a member's bound state.
		if (convertView == null||position>=super.getCount()) {
			convertView = mInflater.inflate(
					R.layout.gridview_item_group_home_page, null);
			mHolder = new ViewHolder();
			mHolder.m_ivAvatar = (ImageView) convertView
					.findViewById(R.id.gridview_item_image);
			mHolder.m_tvName = (TextView) convertView
					.findViewById(R.id.gridview_item_name);
			mHolder.m_ivDel = (ImageView) convertView
					.findViewById(R.id.gridview_item_image_del);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		// Listeners are set on every bind so each click reports this cell's current position. A
		// delete cell without an add cell reports the delete position, one past the add position.
		final int clickPos = (position >= super.getCount() && !enableAdd) ? position + 1 : position;
		// With 5 members and no add cell, the delete cell at position 5 reports 6. That is the
		// same index it reports when the add cell sits at 5, so the listener sees members + 1 for
		// delete either way.
		mHolder.m_ivDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mOnMemberItemClickListener!=null){
					mOnMemberItemClickListener.onMembeItemClick(v,clickPos);
				}
			}
		});
		mHolder.m_ivAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mOnMemberItemClickListener!=null){
					mOnMemberItemClickListener.onMembeItemClick(v,clickPos);
				}
			}
		});
		mHolder.m_tvName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mOnMemberItemClickListener!=null){
					mOnMemberItemClickListener.onMembeItemClick(v,clickPos);
				}
			}
		});
		// The add cell, when enabled, is at index super.getCount() and the delete cell follows it.
		if(position>=super.getCount()){
			if(enableAdd&&super.getCount()==position){
				// The add cell shows no name and no delete mark; with showAdd false it keeps its
				// slot but hides the icon.
				mHolder.m_ivAvatar.setImageResource(R.drawable.group_home_page_add);
				mHolder.m_tvName.setText("");
				mHolder.m_ivDel.setVisibility(View.INVISIBLE);
				if(showAdd){
					mHolder.m_ivAvatar.setVisibility(View.VISIBLE);
				}else{
					mHolder.m_ivAvatar.setVisibility(View.INVISIBLE);
				}
			}else if(super.getCount()+(enableAdd?1:0)==position){
				// Reached at members + 1 when the add cell exists, or at members when it does not,
				// matching the positions getCount adds.
				mHolder.m_ivAvatar.setImageResource(R.drawable.group_home_page_del);
				mHolder.m_tvName.setText("");
				mHolder.m_ivDel.setVisibility(View.INVISIBLE);
				if(showDel){
					mHolder.m_ivAvatar.setVisibility(View.VISIBLE);
				}else{
					mHolder.m_ivAvatar.setVisibility(View.INVISIBLE);
				}
			}else{
				mHolder.m_ivAvatar.setVisibility(View.INVISIBLE);
				mHolder.m_tvName.setText("");
			}
		}else{
			// Set back to visible because a recycled view may come from a cell that hid its
			// avatar.
			mHolder.m_ivAvatar.setVisibility(View.VISIBLE);
			Member member = (Member) mData.get(position);
			if (member != null) {
				GlideHelper.displayImageFromUrl(mContext,member.getSmallAvatarUrl(), mHolder.m_ivAvatar,
						Integer.valueOf(R.drawable.avatar_def));
				int user_kind = userKindForGroup;
				// Kinds 1 and 2 show getPriorinameWithRealAndNick, and kind 3 asks NameUtil for
				// the remark name before the real name. Every other value, -1 included, uses
				// getPrioriNameWithReal.
				switch (user_kind) {
				case 1:
				case 2:
					mHolder.m_tvName.setText(member.getPriorinameWithRealAndNick());
					break;
				case 3:
					mHolder.m_tvName.setText(NameUtil.getRemarkNameBeforeRealName(mContext,member.getUserId(),member.getNickName()));
					break;
				default:
					mHolder.m_tvName.setText(member.getPrioriNameWithReal());
					break;
				}
				
				// Set on every bind, so a recycled view does not keep another member's mark.
				if (showDelMark) {
					mHolder.m_ivDel.setVisibility(View.VISIBLE);
				} else {
					mHolder.m_ivDel.setVisibility(View.INVISIBLE);
				}

				// The current user cannot delete himself
				if (User.getCurrentUser().getUserId() == member.getUserId()) {
					mHolder.m_ivDel.setVisibility(View.INVISIBLE);
				}

			}
		}
		return convertView;
	}

}
