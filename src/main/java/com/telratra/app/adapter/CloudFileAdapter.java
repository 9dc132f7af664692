/*
 * Lists cloud entries using two row layouts: directories use item_cloud_dir and files use
 * item_cloud_file. getItemViewType picks the layout from isDir(), and getViewTypeCount reports two
 * types, so a recycled row always comes back with the layout and holder of its own type. Directory
 * rows get only a name and a date. File rows also get a category icon, a view count, a size and a
 * sharer; the view count and sharer are visible only when the fragment type passed to the
 * constructor is 1.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.entity.CloudFile;
import com.telratra.app.utils.DateUtil;

import java.util.Date;

public class CloudFileAdapter extends BaseImageAdapter {
	
	/**
	 * 1 shows the view count and sharer on file rows; any other value hides them with INVISIBLE.
	 */
	private int mFragmentType;

	static final int TYPE_DIR = 0;
	static final int TYPE_FILE = 1;

	/**
	 * Works out to 2; view type ids must run from 0 to count minus 1, which TYPE_DIR 0 and
	 * TYPE_FILE 1 do.
	 */
	static final int TYPE_COUNT = TYPE_FILE + 1;

	public CloudFileAdapter(Context context, int type) {
		super(context);
		this.mFragmentType = type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewHolder holder = null;
		View view = convertView;
		if (view == null) {
			// Each layout fills only its own holder fields; the rest stay null, and the bind
			// switch below touches them only for the matching type.
			switch (type) {
			case TYPE_DIR:
				view = mInflater.inflate(R.layout.item_cloud_dir, null, false);
				holder = new ViewHolder();
				holder.icon = (ImageView) view
						.findViewById(R.id.list_item_cloud_file_img);
				holder.tip = (ImageView) view
						.findViewById(R.id.list_item_cloud_dir_tip);
				holder.title = (TextView) view
						.findViewById(R.id.list_item_cloud_name);
				
				holder.date = (TextView) view
						.findViewById(R.id.list_item_cloud_date);
				break;
			case TYPE_FILE:
				view = mInflater.inflate(R.layout.item_cloud_file, null, false);
				holder = new ViewHolder();
				holder.icon = (ImageView) view
						.findViewById(R.id.list_item_cloud_file_img);
				holder.title = (TextView) view
						.findViewById(R.id.list_item_cloud_name);
				holder.view = (TextView) view
						.findViewById(R.id.list_item_view);
				holder.size = (TextView) view
						.findViewById(R.id.list_item_size);
				holder.date = (TextView) view
						.findViewById(R.id.list_item_cloud_date);
				holder.sharer = (TextView) view
						.findViewById(R.id.list_item_cloud_sharer);
				break;
			}
			view.setTag(holder);
		}else{
			holder = (ViewHolder)view.getTag();
		}
		
		CloudFile file = (CloudFile)getItem(position);
		
		switch(type){
		// Directory rows keep the icon from their layout; only the name and the date are updated.
		case TYPE_DIR:
			holder.title.setText(file.getName());
			
			// Passes the current time along with the creation time, so the text DateUtil produces
			// is relative to when the row is bound.
			holder.date.setText(DateUtil.getFileDateFormat(new Date(System.currentTimeMillis()), file.getCreateTime()));
			break;
		case TYPE_FILE:
			// No default branch, so a category not listed here leaves the icon from the row's
			// previous use.
			switch(file.getCategory()){
			case WORD:
				holder.icon.setImageResource(R.drawable.icon_word);
				break;
			case EXCEL:
				holder.icon.setImageResource(R.drawable.icon_excle);
				break;
			case PPT:
				holder.icon.setImageResource(R.drawable.icon_ppt);
				break;
			case PICTURE:
				holder.icon.setImageResource(R.drawable.icon_image);
				break;
			case OTHERS:
				holder.icon.setImageResource(R.drawable.icon_other);
				break;
			}
			
			if(mFragmentType == 1){
				holder.view.setVisibility(View.VISIBLE);
				holder.sharer.setVisibility(View.VISIBLE);
			}else{
				// INVISIBLE keeps the space these views take, so the row layout doesn't shift
				// between fragment types.
				holder.view.setVisibility(View.INVISIBLE);
				holder.sharer.setVisibility(View.INVISIBLE);
			}
			
			holder.title.setText(file.getName());
			
			holder.view.setText(getResources().getString(R.string.cloud_disk_view, file.getView()));
			
			holder.size.setText(getSize(file.getSize()));
			
			String userName = "";
			if(file.getUser() != null){
				// Prefers the user name and falls back to the nickname when TextUtils.isEmpty
				// reports the name null or empty.
				userName = TextUtils.isEmpty(file.getUser().getUserName())?file.getUser().getNickName():file.getUser().getUserName();
			}
			holder.sharer.setText(getResources().getString(R.string.cloud_disk_sharer, userName));
			
			holder.date.setText(DateUtil.getFileDateFormat(new Date(System.currentTimeMillis()), file.getCreateTime()));
			break;
		}
		
		return view;
	}
	
	/**
	 * Below 1024 the raw number goes into cloud_disk_size; otherwise it is divided by 1024 and
	 * rounded to two decimals, e.g. 1536 gives 1536*100/1024f = 150, then 1.5, then "1.5MB".
	 */
	private String getSize(long size){
		if(size < 1024)
			return getResources().getString(R.string.cloud_disk_size, size);
		else
			return getResources().getString(R.string.cloud_disk_size_mb, Math.round(size*100/1024f)/100f +"MB");
	}

	@Override
	public int getItemViewType(int position) {
		// Each item is looked up and its isDir() decides the layout; getView relies on this to
		// pick the matching holder.
		CloudFile file = (CloudFile) getItem(position);
		boolean isdir = file.isDir();
		return isdir ? TYPE_DIR : TYPE_FILE;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	/**
	 * Shared by both layouts; fields a layout does not have stay null for its rows.
	 */
	static class ViewHolder {
		ImageView icon;
		ImageView tip;
		TextView title;
		TextView view;
		TextView size;
		TextView date;
		TextView sharer;
	}
}
