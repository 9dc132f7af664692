/*
 * Shows Contact rows with an avatar, a name and a delete button. On every bind, the button's
 * visibility follows the editApp flag. A click on it passes the button, the row position and the
 * contact to the registered listener. Rows are reused through a ViewHolder kept in the view tag.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.helper.GlideHelper;

public class BlackListAdapter extends BaseImageAdapter {

	public BlackListAdapter(Context context) {
		super(context);
	}
	public OnMemberItemClickListener getOnMemberItemClickListener() {
		return mOnMemberItemClickListener;
	}

	public void setOnMemberItemClickListener(
			OnMemberItemClickListener listener) {
		this.mOnMemberItemClickListener = listener;
	}

	class ViewHolder {
		ImageView m_ivAvatar;
		TextView m_tvName;
		Button m_btDelete;
	}

	public interface OnMemberItemClickListener {
		public void onMembeItemClick(View view, int position,
				Contact contact);
	}

	/**
	 * Stays null until set; delete clicks are ignored while it is null.
	 */
	private OnMemberItemClickListener mOnMemberItemClickListener;
	
	/**
	 * False by default, which hides every delete button; a change shows only on rows bound
	 * afterwards.
	 */
	private boolean editApp = false;

	public boolean isEditApp() {
		return editApp;
	}
	public void setEditApp(boolean editApp) {
		this.editApp = editApp;
	}
	
	@Override
	public int getCount() {
		return super.getCount();

	}

	@Override
	public View getView(final int position, final View convertView,
			final ViewGroup parent) {
		ViewHolder holder=null;
		View view=convertView;
		if (view == null) {
			view = mInflater.inflate(R.layout.list_item_blacklist, null);
			holder = new ViewHolder();
			holder.m_ivAvatar = (ImageView) view
					.findViewById(R.id.listview_item_image);
			holder.m_tvName = (TextView) view
					.findViewById(R.id.listview_item_name);
			holder.m_btDelete = (Button) view
					.findViewById(R.id.listview_item_delete);

			view.setTag(holder);
		}else{
			holder=(ViewHolder)view.getTag();
		}
		// Visibility is set in both branches on each bind, so recycled rows follow the current
		// flag rather than their old state.
		if (!isEditApp()) {
			holder.m_btDelete.setVisibility(View.GONE);
		} else {
			holder.m_btDelete.setVisibility(View.VISIBLE);
		}


		// Read straight from mData by position; a null entry skips the avatar and name but still
		// gets a delete listener that passes null.
		final Contact contact = (Contact) mData.get(position);

		if (contact != null) {
			GlideHelper.displayImageFromUrl(mContext, contact.getSmallAvatarUrl(), holder.m_ivAvatar, R.drawable.avatar_def);
			String name = contact.getUserName();

			holder.m_tvName.setText(name);
		}
		// Replaced on every bind; it captures this call's position and contact, so a recycled row
		// reports its current item.
		holder.m_btDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnMemberItemClickListener != null) {
					mOnMemberItemClickListener
							.onMembeItemClick(v, position, contact);
				}

			}
		});

		return view;
	}

}
