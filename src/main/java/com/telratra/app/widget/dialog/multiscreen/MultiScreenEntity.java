/*
 * Holds one share category's display name and icon. getData builds the fixed set of nine
 * categories in a LinkedHashMap keyed "1" to "9", which is the map type
 * MultiScreenDialog.setScreen takes. Insertion order is kept, and CategoryAdapter turns that order
 * into positions.
 */
package com.telratra.app.widget.dialog.multiscreen;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.telratra.app.R;

import java.util.LinkedHashMap;

public class MultiScreenEntity {

	private String channelName;
	private Drawable iconDrawable;

	public String getChannelName() {
		return channelName;
	}


	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}


	public Drawable getIconDrawable() {
		return iconDrawable;
	}


	public void setIconDrawable(Drawable iconDrawable) {
		this.iconDrawable = iconDrawable;
	}

	/**
	 * A new map and new drawables are made on every call through the given context's resources.
	 * Keys "3" to "9" carry the same names as ShareEntity channel types 3 to 9. Nine entries put
	 * MultiScreenDialog in its largest layout of 9 per screen.
	 */
	public static LinkedHashMap<String, MultiScreenEntity> getData(Context context) {
		
		LinkedHashMap<String, MultiScreenEntity> categories = new LinkedHashMap<String, MultiScreenEntity>();

		MultiScreenEntity entity1 = new MultiScreenEntity();
		entity1.setChannelName("发送到聊天");
		entity1.setIconDrawable(context.getResources().getDrawable(R.drawable.share_to_friends_icon));
		// The key is the channel id that CategoryAdapter maps to a position; "1" is position 0.
		categories.put("1", entity1);

		MultiScreenEntity entity2 = new MultiScreenEntity();
		entity2.setChannelName("分享到动态");
		entity2.setIconDrawable(context.getResources().getDrawable(R.drawable.share_to_dynamic_icon));
		categories.put("2", entity2);

		MultiScreenEntity entity3 = new MultiScreenEntity();
		entity3.setChannelName("分享到微信");
		entity3.setIconDrawable(context.getResources().getDrawable(R.drawable.share_to_dynamic_icon));
		categories.put("3", entity3);

		MultiScreenEntity entity4 = new MultiScreenEntity();
		entity4.setChannelName("分享到朋友圈");
		entity4.setIconDrawable(context.getResources().getDrawable(R.drawable.share_to_dynamic_icon));
		categories.put("4", entity4);

		MultiScreenEntity entity5 = new MultiScreenEntity();
		entity5.setChannelName("分享到QQ聊天");
		entity5.setIconDrawable(context.getResources().getDrawable(R.drawable.share_to_dynamic_icon));
		categories.put("5", entity5);

		MultiScreenEntity entity6 = new MultiScreenEntity();
		entity6.setChannelName("分享到QQ空间");
		entity6.setIconDrawable(context.getResources().getDrawable(R.drawable.share_to_dynamic_icon));
		categories.put("6", entity6);

		MultiScreenEntity entity7 = new MultiScreenEntity();
		entity7.setChannelName("刷新");
		entity7.setIconDrawable(context.getResources().getDrawable(R.drawable.refresh_icon));
		categories.put("7", entity7);

		MultiScreenEntity entity8 = new MultiScreenEntity();
		entity8.setChannelName("举报");
		entity8.setIconDrawable(context.getResources().getDrawable(R.drawable.report_icon));
		categories.put("8", entity8);

		MultiScreenEntity entity9 = new MultiScreenEntity();
		entity9.setChannelName("复制链接");
		entity9.setIconDrawable(context.getResources().getDrawable(R.drawable.report_icon));
		categories.put("9", entity9);

		return categories;
	}

}
