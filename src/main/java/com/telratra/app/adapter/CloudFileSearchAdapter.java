/*
 * Binds cloud file search results, always using the item_cloud_file row layout, so one kind of
 * ViewHolder covers every row. Each row gets a category icon, a name highlighted with the current
 * keyword, a view count, a size, a sharer and a year-month date. The view count and sharer are
 * shown only when the fragment type is 1. Unlike CloudFileAdapter, the size goes into
 * cloud_disk_size unconverted.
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
import com.telratra.app.search.support.FilterUtil;
import com.telratra.app.utils.DateUtil;

import java.util.Date;

public class CloudFileSearchAdapter extends BaseListAdapter {

	/**
	 * Stays unset until setKeyword is called, and is handed to FilterUtil as it is on every bind.
	 */
	String mKeyword;
	/**
	 * 1 shows the view count and sharer; any other value hides them with INVISIBLE.
	 */
	int mFragmentType;

	public CloudFileSearchAdapter(Context context, int type) {
		super(context);
		this.mFragmentType = type;
	}

	public void setKeyword(String keyword) {
		mKeyword = keyword;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = convertView;
		if (view == null) {
			view = mInflater.inflate(R.layout.item_cloud_file, null, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) view
					.findViewById(R.id.list_item_cloud_file_img);
			holder.title = (TextView) view
					.findViewById(R.id.list_item_cloud_name);
			holder.view = (TextView) view.findViewById(R.id.list_item_view);
			holder.size = (TextView) view.findViewById(R.id.list_item_size);
			holder.date = (TextView) view
					.findViewById(R.id.list_item_cloud_date);
			holder.sharer = (TextView) view
					.findViewById(R.id.list_item_cloud_sharer);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		CloudFile file = (CloudFile) getItem(position);

		// No default branch, so a category not listed keeps the icon from the recycled row.
		switch (file.getCategory()) {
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

		if (mFragmentType == 1) {
			holder.view.setVisibility(View.VISIBLE);
			holder.sharer.setVisibility(View.VISIBLE);
		} else {
			holder.view.setVisibility(View.INVISIBLE);
			holder.sharer.setVisibility(View.INVISIBLE);
		}

		holder.title.setText(file.getName());
		// Called after setText so the highlighting is applied to the file name just set.
		FilterUtil.formatFuzzyTextView(mKeyword, holder.title, mContext
				.getResources().getColor(R.color.hight_light));

		holder.view.setText(getResources().getString(
				R.string.cloud_disk_view, file.getView()));
		// The size goes in as the raw number, e.g. 1536 stays 1536 here, whereas
		// CloudFileAdapter.getSize would show 1.5MB.
		holder.size.setText(getResources().getString(
				R.string.cloud_disk_size, file.getSize()));

		String userName = "";
		// Prefers the user name and falls back to the nickname when the name is null or empty.
		if (file.getUser() != null) {
			userName = TextUtils.isEmpty(file.getUser().getUserName()) ? file
					.getUser().getNickName() : file.getUser().getUserName();
		}
		holder.sharer.setText(getResources().getString(
				R.string.cloud_disk_sharer, userName));

		// Uses the year-month formatter, with the current time passed alongside the creation time.
		holder.date.setText(DateUtil.getYearMonthFormat(new Date(
				System.currentTimeMillis()), file.getCreateTime()));

		return view;
	}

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
