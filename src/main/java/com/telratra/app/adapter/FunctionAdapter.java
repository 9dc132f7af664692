/*
 * Fills a grid of chat panel functions. Each cell takes its title from the function_item_title
 * string array and an icon fixed by its position.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratra.app.R;

public class FunctionAdapter extends BaseImageAdapter {

	/**
	 * Titles are indexed by position, so the array needs at least as many entries as the adapter
	 * has items.
	 */
	public String[] mTitles;
	public FunctionAdapter(Context context) {
		super(context);

	    mTitles = mContext.getResources().getStringArray(R.array.function_item_title);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No holder is kept here, so both child views are looked up again on every bind.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.griditem_function, parent, false);
		}

		ImageView iconIv = (ImageView) convertView.findViewById(R.id.function_icon_iv);
		TextView titleTv = (TextView) convertView.findViewById(R.id.function_title_tv);

		// Positions 0 to 5 each map to one icon. A higher position sets no icon, so the view keeps
		// whatever image it already showed.
		switch (position) {
			case 0:
				iconIv.setImageResource(R.drawable.icon_funcation_image);
				break;
			case 1:
				iconIv.setImageResource(R.drawable.icon_camera);
				break;
			case 2:
				iconIv.setImageResource(R.drawable.icon_funcation_address);
				break;
			case 3:
				iconIv.setImageResource(R.drawable.icon_namecard);
				break;
            case 4:
                iconIv.setImageResource(R.drawable.chat_panel_redpacket_icon);
                break;
			case 5:
				iconIv.setImageResource(R.drawable.chat_panel_transfer_icon);
				break;
		}

		titleTv.setText(mTitles[position]);
		return convertView;
	}
}
