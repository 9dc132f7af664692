/*
 * Builds a grid of member avatars with no names and can add one trailing add cell. getCount grows
 * by one when enableAdd is set, and getView decides the kind of cell by comparing the position
 * with the base adapter's count. Cells are recycled through a holder, so each bind sets the
 * avatar's visibility explicitly. Avatar taps go to a single listener together with the position.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telratra.app.R;
import com.telratra.app.db.entity.Member;
import com.telratra.app.helper.GlideHelper;

/**
 * 和GroupMemberGridAdapter对比，这个适配器，群成员，加入群之前还不是进群的！
 * 
 *
 */
public class GroupMemberNoNameGridAdapter extends BaseImageAdapter {
	private boolean enableAdd;
	private boolean showAdd;
	private OnMemberItemClickListener mOnMemberItemClickListener;
	
	public GroupMemberNoNameGridAdapter(Context context){
		super(context);
		this.enableAdd = false;
		this.showAdd = true;
	}
	
	@Override
    public int getCount(){
    	// For example, 4 members with enableAdd give 5 cells, and position 4 is the add cell.
    	if(this.enableAdd)
    		return super.getCount()+1;
    	else
    		return super.getCount();
    }

    public boolean isEnableAdd() {
        return enableAdd;
    }

    public void setEnableAdd(boolean enableAdd) {
        this.enableAdd = enableAdd;
    }

    public boolean isShowAdd() {
        return showAdd;
    }

    public void setShowAdd(boolean showAdd) {
        this.showAdd = showAdd;
    }

    public interface OnMemberItemClickListener{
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.gridview_item_group_no_name_member, null);
			holder = new ViewHolder();
			holder.m_ivAvatar = (ImageView) convertView.findViewById(R.id.gridview_item_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The listener is reset on each bind so that a recycled cell reports its current position,
		// not an old one.
		holder.m_ivAvatar.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				if(mOnMemberItemClickListener != null){
					mOnMemberItemClickListener.onMembeItemClick(v, position);
				}
					
			}
		});
		
		if(position >= super.getCount()){
			if(super.getCount() == position){
				holder.m_ivAvatar.setImageResource(R.drawable.group_home_page_add);
				// When showAdd is false the add icon is INVISIBLE, which keeps the grid slot in
				// place.
				if(this.showAdd)
					holder.m_ivAvatar.setVisibility(View.VISIBLE);
				else
					holder.m_ivAvatar.setVisibility(View.INVISIBLE);
			}else if(super.getCount()+1 == position){
				// The delete icon is drawn at the base count plus one, with no flag to hide it.
				holder.m_ivAvatar.setImageResource(R.drawable.group_home_page_del);
				holder.m_ivAvatar.setVisibility(View.VISIBLE);
			}else{
				holder.m_ivAvatar.setVisibility(View.INVISIBLE);
			}
		}else{
			// Visibility is restored here because a recycled cell may have been hidden while it
			// served as an extra cell.
			holder.m_ivAvatar.setVisibility(View.VISIBLE);
			Member member = (Member)mData.get(position);
			// A null member skips the image load, so the cell keeps whatever image it already had.
			if(member != null){
				GlideHelper.displayImageFromUrl(mContext,member.getSmallAvatarUrl(),holder.m_ivAvatar,R.drawable.avatar_def);
			}
		}
		return convertView;
	}
	
	class ViewHolder{
		ImageView m_ivAvatar;
	}
}
