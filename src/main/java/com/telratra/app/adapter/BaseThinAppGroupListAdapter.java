/*
 * Binds Group items into rows of the list_item_thin_app_group layout, with one action button per
 * row. getView inflates a row or reuses a recycled one through the ViewHolder kept in its tag,
 * then setViewState fills the avatar, the name with keyword highlighting and the member count. It
 * then picks the add or enter look from group.isBeenAdded(). The button's click handler checks
 * isBeenAdded again at click time and forwards the group to the registered OnActionListener. The
 * keyword and the listener are plain fields set by the caller and are read only when a row is
 * bound or clicked.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.db.entity.Group;
import com.telratra.app.search.support.FilterUtil;
import com.telratra.app.helper.GlideHelper;

public class BaseThinAppGroupListAdapter extends BaseImageAdapter {

	/**
	 * Stays null until setOnActionListener is called; button clicks are ignored while it is null.
	 */
	private OnActionListener mOnActionListener = null;
	
	/**
	 * Read on every bind and handed to FilterUtil, so a new keyword shows only on rows bound after
	 * it is set.
	 */
	private String mKeyword = "";
	
	/**
	 * Only one callback fires per click, chosen by the group's isBeenAdded() value at the moment
	 * of the click.
	 */
	public interface OnActionListener{
		public void onAddClick(Group group);
		public void onEnterClick(Group group);
	}

	public String getKeyword() {
		return mKeyword;
	}

	public void setKeyword(String keyword) {
		this.mKeyword = keyword;
	}
	
	public void setOnActionListener(OnActionListener onActionListener){
		this.mOnActionListener = onActionListener;
	}

	public BaseThinAppGroupListAdapter(Context context) {
		super(context);
	}
	
	/**
	 * Caches the row's child views so findViewById runs once per inflated row, not on every bind.
	 */
	private class ViewHolder{
		private RelativeLayout mAddLayout;
		private Button mAddImage;
		private RelativeLayout mGroupInfoLayout;
		private ImageView mGroupImage;
		private LinearLayout mGroupDetailLayout;
		private TextView mGroupName;
		private TextView mGroupMemberCount;
		private RelativeLayout mGroupContentLayout;
		private TextView mGroupState; //已添加，未添加
		
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// May be null; setViewState then returns early and the row's views keep whatever they
		// showed before.
		Group group = (Group) getItem(position);

		ViewHolder viewHolder = null;
		// A null convertView means nothing can be reused, so the row is inflated and its views are
		// looked up once.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.list_item_thin_app_group, null);

			viewHolder = new ViewHolder();

			viewHolder.mAddLayout = (RelativeLayout) convertView
					.findViewById(R.id.listview_item_add_layout);
			viewHolder.mAddImage = (Button) convertView
					.findViewById(R.id.listview_item_add_image);
			viewHolder.mGroupInfoLayout = (RelativeLayout) convertView
					.findViewById(R.id.listview_item_group_info_layout);
			viewHolder.mGroupImage = (ImageView) convertView.findViewById(R.id.listview_item_group_image);
			viewHolder.mGroupDetailLayout = (LinearLayout) convertView.findViewById(R.id.listview_item_group_detail_layout);
			viewHolder.mGroupName = (TextView) convertView.findViewById(R.id.listview_item_group_name);
			viewHolder.mGroupMemberCount = (TextView) convertView.findViewById(R.id.listview_item_group_member_count);
			viewHolder.mGroupContentLayout = (RelativeLayout) convertView.findViewById(R.id.listview_item_group_content_layout);
			viewHolder.mGroupState = (TextView)convertView.findViewById(R.id.listview_item_group_state);
			
			
			// The tag carries the holder so a recycled row can skip the lookups in the branch
			// below.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		

		setViewState(viewHolder, group);
		return convertView;
	}

	private void setViewState(final ViewHolder viewHolder, final Group group) {

		if(group==null){
			return;
		}
		
		// Loads the avatar from its URL, with avatar_def as the fallback drawable.
		GlideHelper.displayImageFromUrl(mContext, group.getAvatarUrl(), viewHolder.mGroupImage, R.drawable.avatar_def);
		
		viewHolder.mGroupName.setText(group.getGroupName());
		// FilterUtil is handed the TextView after its text is set, so the highlighting works on
		// the current group name.
		FilterUtil.formatFuzzyTextView(mKeyword, viewHolder.mGroupName, mContext.getResources().getColor(R.color.hight_light));
		viewHolder.mGroupMemberCount.setText(mContext.getString(R.string.thin_app_group_member_count_tip, group.getMemberCount()));
		
		// Both branches set the button text, colour, background and state label, so a recycled row
		// never keeps the other state's look.
		if(!group.isBeenAdded()){
			setAddState(viewHolder);
		}else{
			setEnterState(viewHolder);
		}
		
		// A new listener replaces the previous one on every bind, so the closure always refers to
		// the group now shown in this row.
		viewHolder.mAddImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mOnActionListener == null){
					return;
				}
				// Checked at click time rather than bind time, so a change to the group after
				// binding still picks the right callback.
				if(!group.isBeenAdded()){
					mOnActionListener.onAddClick(group);
				}else{
					mOnActionListener.onEnterClick(group);
				}
			}
		});
	}
	
	/**
	 * Add look: white text on a solid green background, with the "not added" label.
	 */
	public void setAddState(ViewHolder viewHolder) {
		viewHolder.mAddImage.setText(mContext.getString(R.string.thin_app_add));
		viewHolder.mAddImage.setTextColor(mContext.getResources().getColor(R.color.white));
		viewHolder.mAddImage.setBackgroundResource(R.drawable.bg_solid_green);
		
		viewHolder.mGroupState.setText(mContext.getString(R.string.thin_app_has_not_added));
	}

	/**
	 * Enter look: green text on an outlined background, with the "added" label.
	 */
	public void setEnterState(ViewHolder viewHolder) {
		viewHolder.mAddImage.setText(mContext.getString(R.string.thin_app_enter));
		viewHolder.mAddImage.setTextColor(mContext.getResources().getColor(R.color.green));
		viewHolder.mAddImage.setBackgroundResource(R.drawable.bg_empty_green);
		
		viewHolder.mGroupState.setText(mContext.getString(R.string.thin_app_has_added));
	}

}
