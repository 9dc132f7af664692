/*
 * Shows each thin app as an icon loaded by URL plus its name, reusing row views through a holder
 * kept in the view tag.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.helper.GlideHelper;

/**
 * 公共群主页更多轻应用列表适配器
 * 
 *
 */
public class PublicGroupHomePageMoreThinAppAdapter extends BaseImageAdapter {



	public PublicGroupHomePageMoreThinAppAdapter(Context context) {
		super(context);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The item is fetched before inflation; setViewState ignores a null item, which leaves
		// whatever the row showed before.
		ThinApp app = (ThinApp) getItem(position);
		if (convertView == null){
			convertView = mInflater.inflate(R.layout.list_item_public_group_home_page_more_thin_app, null);
			holder = new ViewHolder();
			holder.mImage = (ImageView) convertView.findViewById(R.id.listview_item_image);
			holder.mName = (TextView) convertView.findViewById(R.id.listview_item_name);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		setViewState(holder, app);

		return convertView;
	}



	private void setViewState(ViewHolder holder, ThinApp app) {
		if (app == null)
			return;

		GlideHelper.displayImageFromUrl(mContext, app.getPhotoUrl(), holder.mImage, R.drawable.avatar_def);
		holder.mName.setText(app.getAppName());



	}

	private class ViewHolder {
		private ImageView mImage;
		private TextView mName;

	}
}
