/*
 * Builds a grid of group member cells, each with an avatar, a name and a delete badge, and can
 * append an add cell and a delete cell. getCount adds one slot for each enabled flag, and getView
 * picks the kind of cell by comparing the position with the base adapter's count. Taps on the
 * avatar, the name or the badge all go to one listener along with the position, so the listener
 * must use that position to tell members from the extra cells. userKindForGroup decides whether
 * names show as nicknames or as user names.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.db.entity.Member;
import com.telratra.app.helper.GlideHelper;

/**
 * 和GroupMemberNoNameGridAdapter对比，这个适配器，群成员，如果加入了群名字
 * 的！
 *
 */
public class GroupMemberGridAdapter extends BaseImageAdapter{
	private boolean enableAdd;
	private boolean enableDel;
	/**
	 * When true, every member cell shows its delete badge; the extra cells always hide it.
	 */
	private boolean showDelMark;
	/**
	 * showAdd and showDel hide only the icon of their extra cell with INVISIBLE, so the slot still
	 * takes its space in the grid.
	 */
	private boolean showAdd;
	private boolean showDel;
	/**
	 * -1 means no kind has been set, which shows user names; only 2 or 3 switch the cells to
	 * nicknames.
	 */
	private int userKindForGroup;
	private OnMemberItemClickListener mOnMemberItemClickListener;
	
	public GroupMemberGridAdapter(Context context){
		super(context);
		this.enableAdd = false;
		this.enableDel = false;
		this.showDelMark = false;
		this.showAdd = true;
		this.showDel = true;
		this.userKindForGroup = -1;
	}
	
	@Override
    public int getCount(){
    	// For example, 5 members with both flags on give 7 cells: positions 0 to 4 are members, 5
    	// is add and 6 is delete.
    	return super.getCount() + (this.enableAdd ? 1 : 0) + (this.enableDel ? 1 : 0);
    }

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

    public interface OnMemberItemClickListener{
    	/**
    	 * The position is the adapter position, so the extra cells arrive as positions at or past
    	 * the member count.
    	 */
    	public void onMembeItemClick(View v, int position);
    }
    
    public OnMemberItemClickListener getOnMemberItemClickListener(){
    	return this.mOnMemberItemClickListener;
    }
    
    public void setOnMemberItemClickListener(OnMemberItemClickListener l){
    	this.mOnMemberItemClickListener = l;
    }
    
	@Override
	public View getView(final int position, View convertView,ViewGroup parent) {
		// A new cell is inflated on every call and convertView is not reused, so every call starts
		// from a fresh layout and a new holder.
		convertView = mInflater.inflate(R.layout.gridview_item_group_home_page, null);
		
		ViewHolder holder = new ViewHolder();

		holder.m_ivAvatar = (ImageView) convertView.findViewById(R.id.gridview_item_image);
		holder.m_tvName = (TextView) convertView.findViewById(R.id.gridview_item_name);
		holder.m_ivDel = (ImageView) convertView.findViewById(R.id.gridview_item_image_del);
		
		convertView.setTag(holder);
		
		ViewHolder tempHolder = (ViewHolder) convertView.getTag();
		
		// All three listeners pass the same position; the View argument tells the listener which
		// part was tapped.
		tempHolder.m_ivDel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mOnMemberItemClickListener != null){
					mOnMemberItemClickListener.onMembeItemClick(v, position);
				}
				
			}
		});
		tempHolder.m_ivAvatar.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				if(mOnMemberItemClickListener != null){
					mOnMemberItemClickListener.onMembeItemClick(v, position);
				}
					
			}
		});
		tempHolder.m_tvName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mOnMemberItemClickListener != null){
					mOnMemberItemClickListener.onMembeItemClick(v, position);
				}
				
			}
		});
		
		// Positions at or past the base count are extra cells: the first is add, the next is
		// delete, and any later one is blanked.
		if(position >= super.getCount()){
			if(super.getCount() == position){
				// The add cell has no name and hides the delete badge, whatever showDelMark is set
				// to.
				tempHolder.m_ivAvatar.setImageResource(R.drawable.group_home_page_add);
				tempHolder.m_tvName.setText("");
				tempHolder.m_ivDel.setVisibility(View.INVISIBLE);
				if(this.showAdd)
					tempHolder.m_ivAvatar.setVisibility(View.VISIBLE);
				else
					tempHolder.m_ivAvatar.setVisibility(View.INVISIBLE);
			}else if(super.getCount()+1 == position){
				tempHolder.m_ivAvatar.setImageResource(R.drawable.group_home_page_del);
				tempHolder.m_tvName.setText("");
				tempHolder.m_ivDel.setVisibility(View.INVISIBLE);
				if(this.showDel)
					tempHolder.m_ivAvatar.setVisibility(View.VISIBLE);
				else
					tempHolder.m_ivAvatar.setVisibility(View.INVISIBLE);
			}else{
				// Any position past the delete slot hides its avatar and clears its name.
				tempHolder.m_ivAvatar.setVisibility(View.INVISIBLE);
				tempHolder.m_tvName.setText("");
			}
		}else{
			// Members are read straight from mData by position; a null entry leaves the freshly
			// inflated cell unfilled.
			Member member = (Member)mData.get(position);
			if(member != null){
				GlideHelper.displayImageFromUrl(mContext,member.getSmallAvatarUrl(),tempHolder.m_ivAvatar,R.drawable.avatar_def);
				//说明是成员，设置成员的名字：userKindForGroup为2或3时显示昵称，否则显示真实姓名
                if(this.userKindForGroup == 2 ||this.userKindForGroup == 3)
                	tempHolder.m_tvName.setText(member.getNickName());
                else
                	tempHolder.m_tvName.setText(member.getUserName());
				// The badge is set both ways because the inflated layout's own default is not
				// relied on.
				if(this.showDelMark){
					tempHolder.m_ivDel.setVisibility(View.VISIBLE);
				}else{
					tempHolder.m_ivDel.setVisibility(View.INVISIBLE);
				}
			}
		}
		return convertView;
	}
	
	class ViewHolder{
		ImageView m_ivAvatar;
		ImageView m_ivDel;
		TextView m_tvName;
	}
}
