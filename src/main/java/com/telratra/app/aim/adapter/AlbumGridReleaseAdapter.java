/*
 * Builds the image grid used when adding pictures to a post. Each cell takes its bitmap from the
 * inherited mData list and a string key from datas at the same position. It looks that key up in
 * the static map of Photo_mainActivity to decide whether the gif label shows. Taps on the image go
 * to an optional listener along with the position. Both lists must cover every position the grid
 * asks for, or get(position) throws.
 */
package com.telratra.app.aim.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.activity.Photo_mainActivity;
import com.telratra.app.adapter.BaseImageAdapter;
import com.telratra.app.utils.Util;

import java.util.ArrayList;

/**
 * 图片Adapter（发表时添加图片）
 */
public class AlbumGridReleaseAdapter extends BaseImageAdapter
{
	/**
	 * When this is null, taps on a cell are ignored.
	 */
	private OnAlbumItemClickListener m_OnAlbumItemClickListener;
	/**
	 * Runs in parallel with mData: entry i is the lookup key for the image shown at position i.
	 */
	private ArrayList<String> datas = new ArrayList<String>();
	public AlbumGridReleaseAdapter(Context context)
	{
		super(context);
	}
	public ArrayList<String> getDatas() {
		return datas;
	}

	public void setDatas(ArrayList<String> datas) {
		// Keeps the caller's list itself rather than a copy, so later changes to it show up on the
		// next redraw.
		this.datas = datas;
	}


	public OnAlbumItemClickListener getOnAlbumItemClickListener()
	{
		return m_OnAlbumItemClickListener;
	}

	public void setOnAlbumItemClickListener(
			OnAlbumItemClickListener m_OnAlbumItemClickListener)
	{
		this.m_OnAlbumItemClickListener = m_OnAlbumItemClickListener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.list_album_item, null);
			holder = new ViewHolder();
			holder.m_ivAvatar = (ImageView) convertView
					.findViewById(R.id.friend_album);
			holder.gifVext = (TextView) convertView
					.findViewById(R.id.gif_text);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind, fresh or recycled, so every cell keeps the same fixed 103dp square.
		holder.m_ivAvatar.setLayoutParams(new RelativeLayout.LayoutParams(
				Util.dip2px(mContext, 103), // 宽度
				Util.dip2px(mContext, 103)));
		// Replaced on each bind so the captured position always matches the row this view
		// currently shows.
		holder.m_ivAvatar.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				if (m_OnAlbumItemClickListener != null)
				{
					m_OnAlbumItemClickListener.OnAlbumItemClick(arg0, position);
				}
			}
		});

		Bitmap bmp = (Bitmap) mData.get(position);
		// A null bitmap leaves whatever image the recycled view showed last.
		if (bmp != null)
		{
			holder.m_ivAvatar.setImageBitmap(bmp);
		}


		// A key with no map entry counts as not a gif; the null check runs before the Boolean is
		// unboxed for the comparison.
		if(Photo_mainActivity.map.get(datas.get(position)) != null && Photo_mainActivity.map.get(datas.get(position)) == true) {
			holder.gifVext.setVisibility(View.VISIBLE);
		}else {
			holder.gifVext.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Receives the tapped image view and its adapter position.
	 */
	public interface OnAlbumItemClickListener
	{
		void OnAlbumItemClick(View v, int position);
	}

	class ViewHolder
	{
		ImageView m_ivAvatar;
		private TextView gifVext;
	}

}
