/*
 * Binds ThinApp items into grid cells of icon and name, and can add up to two action cells after
 * the items: an add cell and a delete cell. getCount widens the base count by the two enable
 * flags. getView picks the kind of cell by comparing the position with that base count. Click and
 * long-click listeners are supplied from outside and receive the tapped view and its position.
 * While the delete mark is shown, a shared Handler delays the start of a shake animation on each
 * item icon.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.helper.GlideHelper;

public class ThinappGridAdapter extends BaseImageAdapter {
   	/**
   	 * enableAdd and enableDel change the number of cells. showAdd and showDel only hide the icon
   	 * of a cell that is already counted. showDelMark switches item cells into the shaking,
   	 * delete-marked state.
   	 */
   	private boolean enableAdd = false;
	private boolean enableDel = false;
	private boolean showDelMark = false;
	private boolean showAdd = true;
	private boolean showDel = true;
	
	/**
	 * Created together with the adapter, so it posts to the looper of the thread that constructs
	 * the adapter; the delayed shake starts run there.
	 */
	private Handler hAnim = new Handler();
	
    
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


    public ThinappGridAdapter(Context context){
    	super(context);
    }
    
	private OnThinappItemClickListener mOnThinappItemClickListener;
    public static	interface OnThinappItemClickListener{
    	public void onThinappItemClick(View view, int position);
    }
    public OnThinappItemClickListener getOnThinappItemClickListener() {
		return mOnThinappItemClickListener;
	}

	public void setOnThinappItemClickListener(
			OnThinappItemClickListener onThinappItemClickListener) {
		mOnThinappItemClickListener = onThinappItemClickListener;
	}

	private OnThinappItemLongClickListener mOnThinappItemLongClickListener;
    public static	interface OnThinappItemLongClickListener{
    	public void onThinappItemLongClick(View view, int position);
    }
    public OnThinappItemLongClickListener getOnThinappItemLongClickListener() {
		return mOnThinappItemLongClickListener;
	}

	public void setOnThinappItemLongClickListener(
			OnThinappItemLongClickListener onThinappItemLongClickListener) {
		mOnThinappItemLongClickListener = onThinappItemLongClickListener;
	}

    
    @Override
    public int getCount() {
    	// Example: with 4 items and both flags set there are 6 cells, and positions 4 and 5 are
    	// the add and delete cells.
    	return super.getCount() + (enableAdd ? 1 : 0) + (enableDel ? 1 : 0);
    }
    
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        
        // Build the view
        if ((convertView == null) || (position >= super.getCount())) {
        	convertView = mInflater.inflate(R.layout.gridview_item_thinapp, null);
            holder = new ViewHolder();
            holder.m_ivAvatar = (ImageView) convertView.findViewById(R.id.gridview_item_image);
            holder.m_tvName = (TextView) convertView.findViewById(R.id.gridview_item_name);
            holder.m_ivDel = (ImageView) convertView.findViewById(R.id.gridview_item_image_del);
            convertView.setTag(holder);
            
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // Listeners are set again on every bind because each one captures this call's position;
        // without this, a recycled view would report the position it was first bound for. The
        // delete mark reports through the same item-click callback, so the receiver has to tell it
        // apart by the view it is given.
        holder.m_ivDel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mOnThinappItemClickListener != null) {
					mOnThinappItemClickListener.onThinappItemClick(v, position);
				}
			}
		});
        holder.m_ivAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnThinappItemClickListener != null) {
					mOnThinappItemClickListener.onThinappItemClick(v, position);
				}
			}
		});
        holder.m_tvName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnThinappItemClickListener != null) {
					mOnThinappItemClickListener.onThinappItemClick(v, position);
				}
			}
		});
        holder.m_ivAvatar.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				if (mOnThinappItemLongClickListener != null) {
					mOnThinappItemLongClickListener.onThinappItemLongClick(v, position);
				}
				// Returning false reports the long press as not consumed.
				return false;
			}
		});
        
        
		if (position < super.getCount()) {
			// Light app data
			ThinApp tne = (ThinApp)mData.get(position);
			
			if (tne != null) {
	        	String url = tne.getPhotoUrl();
	        	GlideHelper.displayImageFromUrl(mContext, url, holder.m_ivAvatar,R.drawable.avatar_def);
	        	holder.m_ivAvatar.setVisibility(View.VISIBLE);
	        	
	        	holder.m_tvName.setText(tne.getAppName());
	        	
	        	if(showDelMark){
	        		holder.m_ivDel.setVisibility(View.VISIBLE);
	        		//图标抖动动画
					holder.m_ivAvatar.setAnimation(null);
					// The icon's old animation is cleared before this one is set, so a recycled
					// icon does not keep a previous shake. The new shake starts one second later
					// through hAnim, and every bind in this state posts its own delayed start.
					final Animation animShake = AnimationUtils.loadAnimation(mContext, R.anim.anim_shake);
					holder.m_ivAvatar.setAnimation(animShake);
					
					hAnim.postDelayed(new Runnable() {
						public void run() {
							animShake.start();
						}
					}, 1000);
	        	}
	        	else{
	        		holder.m_ivDel.setVisibility(View.INVISIBLE);
	        		holder.m_ivAvatar.setAnimation(null);
	        	}
			}
		} else if (enableAdd && position == super.getCount()){
			// The add cell clears the name and hides the delete mark. showAdd only toggles the
			// icon's visibility while the cell stays counted.
			holder.m_ivAvatar.setImageResource(R.drawable.item_gray_add);
			holder.m_tvName.setText("");
			holder.m_ivDel.setVisibility(View.INVISIBLE);
			if(showAdd){
				holder.m_ivAvatar.setVisibility(View.VISIBLE);
			}
			else{
				holder.m_ivAvatar.setVisibility(View.INVISIBLE);
			}
		}
		else if (position == (super.getCount() + (enableAdd ? 1 : 0))){
			holder.m_ivAvatar.setImageResource(R.drawable.group_home_page_del);
			holder.m_tvName.setText("");
			holder.m_ivDel.setVisibility(View.INVISIBLE);
			if(showDel){
				holder.m_ivAvatar.setVisibility(View.VISIBLE);
			}
			else{
				holder.m_ivAvatar.setVisibility(View.INVISIBLE);
			}
		}
		else {
			// Any other position shows an empty cell, with the icon hidden and no name.
			holder.m_ivAvatar.setVisibility(View.INVISIBLE);
			holder.m_tvName.setText("");
		}

        return convertView;
    }
    
  
    
    /**
     * Kept in each inflated view's tag so that a recycled view skips the findViewById lookups.
     */
    class ViewHolder {
        ImageView m_ivAvatar;
		TextView m_tvName;
        ImageView m_ivDel;
    }

}
