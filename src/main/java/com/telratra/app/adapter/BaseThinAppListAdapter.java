/*
 * Abstract adapter that binds ThinApp items into list_item_thin_app rows, each with one action
 * button. getView inflates or recycles a row and stores its holder in the shared viewHolder field.
 * It then calls the subclass hook initView, binds the data in setViewState, and finally calls the
 * hook searchThinapp with the name TextView. The count line depends on kind: 1 adds the member
 * suffix, 2 adds the group suffix. A button click forwards the item to the listener's add or enter
 * callback, depending on isBeenAdded() at click time.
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
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.search.support.FilterUtil;
import com.telratra.app.helper.GlideHelper;

public abstract class BaseThinAppListAdapter extends BaseImageAdapter {

	// 1: member count, 2: group count
	private int kind = 1;

	/**
	 * Stays null until set; clicks do nothing while it is null.
	 */
	private OnActionListener mOnActionListener = null;
	
	/**
	 * Passed to FilterUtil on every bind, so changes show only on rows bound afterwards.
	 */
	private String mKeyword = "";
	
	public interface OnActionListener{
		public void onAddClick(ThinApp thinApp);
		public void onEnterClick(ThinApp thinApp);
	}

	public int getKind() {
		return kind;
	}

	/**
	 * Only 1 and 2 are handled in setViewState; any other value leaves the count text untouched,
	 * so a recycled row keeps its old count.
	 */
	public void setKind(int kind) {
		this.kind = kind;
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

	public BaseThinAppListAdapter(Context context) {
		super(context);
	}
	
	/**
	 * Overwritten on every getView call, so after a bind it holds the holder of the row just
	 * bound; subclasses can read it.
	 */
	protected ViewHolder viewHolder;
	
	/**
	 * Fields are protected so that subclass hooks receiving the holder can reach the child views.
	 */
	class ViewHolder{
		protected RelativeLayout mAddLayout;
		protected Button mAddImage;
		protected RelativeLayout mThinAppInfoLayout;
		protected ImageView mThinAppImage;
		protected LinearLayout mThinAppDetailLayout;
		protected TextView mThinAppName;
		protected RelativeLayout mThinAppContentLayout;
		protected TextView mThinAppGroupCount;
		protected TextView mThinAppCreatorName;
		
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ThinApp thinApp = (ThinApp) getItem(position);

		viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.list_item_thin_app, null);

			viewHolder = new ViewHolder();

			viewHolder.mAddLayout = (RelativeLayout) convertView
					.findViewById(R.id.listview_item_add_layout);
			viewHolder.mAddImage = (Button) convertView
					.findViewById(R.id.listview_item_add_image);
			viewHolder.mThinAppInfoLayout = (RelativeLayout) convertView
					.findViewById(R.id.listview_item_thin_app_info_layout);
			viewHolder.mThinAppImage = (ImageView) convertView.findViewById(R.id.listview_item_thin_app_image);
			viewHolder.mThinAppDetailLayout = (LinearLayout) convertView.findViewById(R.id.listview_item_thin_app_detail_layout);
			viewHolder.mThinAppName = (TextView) convertView.findViewById(R.id.listview_item_thin_app_name);
			viewHolder.mThinAppContentLayout = (RelativeLayout) convertView.findViewById(R.id.listview_item_thin_app_content_layout);
			viewHolder.mThinAppGroupCount = (TextView) convertView.findViewById(R.id.listview_item_thin_app_group_count);
			viewHolder.mThinAppCreatorName = (TextView) convertView.findViewById(R.id.listview_item_thin_app_creator_name);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Runs before the data is bound, so anything setViewState sets on the same views overrides
		// what initView did.
		initView(viewHolder);
		
		setViewState(viewHolder, thinApp);
		// Runs after setViewState, so the TextView already holds the app name and the keyword
		// highlight when the subclass sees it.
		searchThinapp(viewHolder.mThinAppName);
		
		
		return convertView;
	}

	private void setViewState(final ViewHolder viewHolder, final ThinApp thinApp) {

		if(thinApp==null){
			return;
		}
		
		GlideHelper.displayImageFromUrl(mContext, thinApp.getPhotoUrl(), viewHolder.mThinAppImage, R.drawable.avatar_def);
		
		viewHolder.mThinAppName.setText(thinApp.getAppName());
		FilterUtil.formatFuzzyTextView(mKeyword, viewHolder.mThinAppName, mContext.getResources().getColor(R.color.hight_light));
		// Example: a count of 5 with kind 1 gives "5" followed by the member-count suffix string;
		// with kind 2 it uses the group-count suffix instead.
		if(1 == kind){
			viewHolder.mThinAppGroupCount.setText(thinApp.getCount()+mContext.getString(R.string.thin_app_member_count_suffix));
		}else if(2 == kind){
			viewHolder.mThinAppGroupCount.setText(thinApp.getCount()+mContext.getString(R.string.thin_app_goup_count_suffix));
		}
		viewHolder.mThinAppCreatorName.setText(thinApp.getAuthor());
		
		// Every branch sets the button text, so recycled rows always show the state of the current
		// item.
		if(!thinApp.isBeenAdded()){
			setAddState(viewHolder.mAddImage);
		}else{
			setEnterState(viewHolder.mAddImage);
		}
		
		// Replaced on every bind so the closure refers to the ThinApp now shown; isBeenAdded is
		// read again when clicked.
		viewHolder.mAddImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mOnActionListener == null){
					return;
				}
				if(!thinApp.isBeenAdded()){
					mOnActionListener.onAddClick(thinApp);
				}else{
					mOnActionListener.onEnterClick(thinApp);
				}
			}
		});
	}
	
	/**
	 * The three state setters share the shape_btn background and differ only in their label.
	 */
	public void setAddState(Button btn) {
		btn.setText(R.string.common_add);
		btn.setBackgroundResource(R.drawable.shape_btn);
	}

	public void setAddedState(Button btn) {
		btn.setText(mContext.getString(R.string.thin_app_added));
		btn.setBackgroundResource(R.drawable.shape_btn);
	}

	public void setEnterState(Button btn) {
		btn.setText(mContext.getString(R.string.thin_app_enter));
		btn.setBackgroundResource(R.drawable.shape_btn);
	}

	
	/**
	 * Subclass hooks: initView runs on each bind before the data is filled in, and searchThinapp
	 * runs after, on the name view.
	 */
	protected abstract void initView(ViewHolder view);
	protected abstract void searchThinapp(TextView textView);

}
