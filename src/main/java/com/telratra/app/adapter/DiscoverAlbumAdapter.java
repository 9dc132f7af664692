/*
 * Shows one image button per album URI held by the base adapter, and a tap opens PhotoActivity
 * with the tapped index and the full URI list. Images are fetched with ImageLoader.loadImage and
 * set by hand in the callback. Each holder therefore records the URI it was last bound to, and a
 * late result for a recycled row is dropped.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.telratra.app.R;
import com.telratra.app.activity.PhotoActivity;

import java.util.ArrayList;

/**
 * 类描述：他人资料空间相册适配器
 * 
 */
public class DiscoverAlbumAdapter extends BaseImageAdapter implements
		View.OnClickListener {

	/*-----------------------------------------变量------------------------------------------------*/
	private ViewHolder m_Holder;
	/**
	 * No stub image is set, so a recycled button keeps its old bitmap until the new load
	 * completes.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	/*-----------------------------------------构造方法---------------------------------------------------*/
	public DiscoverAlbumAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final String m_Album = (String) this.getItem(position);
		if (convertView == null) {
			convertView = this.mInflater.inflate(R.layout.list_album_item, null);
			this.m_Holder = new ViewHolder();
			this.m_Holder.mAlbumIv = (ImageButton) convertView
					.findViewById(R.id.friend_album);
			convertView.setTag(this.m_Holder);
		} else {
			this.m_Holder = (ViewHolder) convertView.getTag();
		}
		// 回调时使用本项的 holder
		final ViewHolder holder = this.m_Holder;
		// Recorded before the load starts so the callback can tell whether this holder still
		// belongs to this item.
		holder.mAlbumUri = m_Album;
		ImageLoader.getInstance().loadImage(m_Album, this.options,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// Compares by identity: the bitmap is applied only while the holder still
						// holds this same String object, so a row rebound to another item ignores
						// the result.
						if (holder.mAlbumUri == m_Album) {
							holder.mAlbumIv.setImageBitmap(loadedImage);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
		// 点击大图浏览 因为没有 ID   所以   存储坐标
		this.m_Holder.mAlbumIv.setTag(position);
		// The button's tag is the item position, which onClick reads back.
		this.m_Holder.mAlbumIv.setOnClickListener(this);
		return convertView;
	}

	/*-----------------------------------------其它方法------------------------------------------------*/
	public class ViewHolder {
		private ImageButton mAlbumIv;
		private String mAlbumUri;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.friend_album:
			int pos = (Integer) v.getTag();
			Intent intent = new Intent(DiscoverAlbumAdapter.this.mContext,
					PhotoActivity.class);
			intent.putExtra("intent_extra_album_photo_index", pos);
			intent.putExtra("intent_extra_album_photo_activity_type", 1);
			intent.putExtra("intent_extra_album_photo_uri",
					(String) DiscoverAlbumAdapter.this.getData().get(pos));
			// getData() is cast to ArrayList, so the base adapter's data must be an ArrayList or
			// this throws ClassCastException.
			intent.putStringArrayListExtra("intent_extra_album_photo_uri_list",
					(ArrayList<String>) DiscoverAlbumAdapter.this.getData());
			DiscoverAlbumAdapter.this.mContext.startActivity(intent);
			break;
		default:
			break;
		}
	}

}
