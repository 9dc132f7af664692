/*
 * Shows recent sessions as rows with the target's avatar and a display name, using the ViewHolder
 * pattern for recycled rows. The name is resolved through NameUtil from the target's id and name.
 * A row whose resolved name is empty is collapsed by hiding its r_recent_item container.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.db.entity.SessionBrief;
import com.telratra.app.utils.NameUtil;
import com.telratra.app.helper.GlideHelper;

public class RecentContactsAdapter extends BaseImageAdapter {

	public RecentContactsAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The item is fetched before the row is prepared, and a null item leaves binding to
		// setViewState's early return.
		final SessionBrief brief = (SessionBrief) getItem(position);
		ViewHolder holder = null;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.list_item_recent_contacts,null);
			holder = new ViewHolder();
			holder.mImage = (ImageView) convertView.findViewById(R.id.listview_item_image);
			holder.mName = (TextView) convertView.findViewById(R.id.listview_item_name);
			holder.r_recent_item = (RelativeLayout) convertView.findViewById(R.id.r_recent_item);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

        setViewState(holder,brief);

		return convertView;
	}

	private class ViewHolder{
		private ImageView mImage;
		private TextView mName;
		private RelativeLayout r_recent_item;
	}

	/**
	 * A null brief returns at once, so a recycled row keeps whatever it showed before.
	 */
	private void setViewState(ViewHolder viewHolder, SessionBrief brief) {
		if (brief == null) {
			return;
		}

		GlideHelper.displayImageFromUrl(mContext, brief.getTargetAvatarUrl(), viewHolder.mImage, Integer.valueOf(R.drawable.avatar_def));
		
		String contactName = brief.getTargetName();
		// The shown text comes from NameUtil, given both the target id and the plain target name,
		// rather than from the target name directly.
		String nameNote = NameUtil.getRemarkNameBeforeRealName(mContext, brief.getTargetId(), contactName);
		// A null or empty result hides the row's container, so the list keeps the slot but shows
		// nothing visible for that session.
		if(!TextUtils.isEmpty(nameNote)){
			viewHolder.mName.setText(nameNote);
			viewHolder.r_recent_item.setVisibility(View.VISIBLE);
		}else{
			viewHolder.r_recent_item.setVisibility(View.GONE);
		}
	}
}
