/*
 * Shows thin apps as tiles, each with an icon and a name, reading items from the base class's
 * mData by position. Tapping a tile's icon builds an Intent carrying that ThinApp and passes it to
 * GotoHelper.gotoActivity.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.helper.GlideHelper;
import com.telratra.app.helper.GotoHelper;

/**
 * 小应用 列表适配器
 */
public class ThinAppListAdapter extends BaseImageAdapter {

	public ThinAppListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(
                    R.layout.gallaryview_item_group_home_page, null);
			holder = new ViewHolder();
			holder.m_ivAvatar = (ImageView) convertView.findViewById(R.id.gallaryview_item_image);
			holder.m_tvName = (TextView) convertView.findViewById(R.id.gallaryview_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ThinApp thinApp = (ThinApp) mData.get(position);
		// For a null entry nothing is rebound, so a recycled row keeps its previous icon, name and
		// click listener.
		if(thinApp != null){
			GlideHelper.displayImageFromUrl(mContext,thinApp.getPhotoUrl(),holder.m_ivAvatar,R.drawable.avatar_def);
            holder.m_tvName.setText(thinApp.getAppName());
			// Each bind installs a new listener that holds this row's thinApp, replacing the one
			// left from the row's earlier item.
			holder.m_ivAvatar.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// putExtra accepts the object only because ThinApp is Parcelable or
					// Serializable.
					intent.putExtra("intent_extra_lightapp_obj", thinApp);
					GotoHelper.gotoActivity(mContext, intent);
				}
			});
		}
		return convertView;
	}

	class ViewHolder {
		ImageView m_ivAvatar;
		TextView m_tvName;
	}
	
}
