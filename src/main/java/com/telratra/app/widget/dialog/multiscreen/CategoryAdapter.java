/*
 * Shows share categories in an adapter view, one row per channel id. The constructor copies the
 * map's keys, in the map's iteration order, into a list, and that list fixes each position.
 * getView and getItem turn a position into a key and look the entity up in the map. addCategory
 * writes to both the map and the key list so positions and lookups stay in step, and row views are
 * recycled through a holder kept in the view's tag.
 */
package com.telratra.app.widget.dialog.multiscreen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telratra.app.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 分类的适配器类
 */
public class CategoryAdapter extends BaseAdapter
{

	/**
	 * Index in this list is the adapter position, so getCount, getView and getItem all depend on
	 * it.
	 */
	private List<String> categoriesName = new ArrayList<String>();
	private LayoutInflater inflater;
	/**
	 * The caller's map is kept by reference, not copied; keys put into it from outside get no
	 * position here.
	 */
	private Map<String, MultiScreenEntity> categories;

	public CategoryAdapter(Context context , Map<String, MultiScreenEntity> entities)
	{
		this.inflater = LayoutInflater.from(context);
		this.categories = entities;
		// Display order is the map's iteration order: with the LinkedHashMap from
		// MultiScreenEntity.getData, key "1" lands at position 0 and "9" at position 8.
		Iterator<String> ite = entities.keySet().iterator();
		while (ite.hasNext())
		{
			String key = ite.next();
			categoriesName.add(key);
		}
	}

	/**
	 * Returns the live list, so changes made through it change what the adapter shows.
	 */
	public List<String> getCategoryKey(){
		return categoriesName;
	}

	/**
	 * Adding a key that already exists replaces its entity and appends the key again, so that
	 * entity then fills two positions; a shown list only redraws after notifyDataSetChanged.
	 */
	public void addCategory(String channelId, MultiScreenEntity entity)
	{
		categories.put(channelId, entity);
		categoriesName.add(channelId);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		// Inflate and look up child views only for a fresh row; recycled rows reuse the holder
		// stored in the tag.
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.share_category_icon, null);
			holder.layout = (LinearLayout)convertView.findViewById(R.id.layoutCategory);
			holder.name = (TextView) convertView.findViewById(R.id.textCategory);
			holder.iv = (ImageView) convertView.findViewById(R.id.ivCategory);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		String channelId = categoriesName.get(position);
		MultiScreenEntity entity = categories.get(channelId);
		// A key with no entity leaves the recycled row's previous text and icon in place.
		if (entity != null)
		{
			holder.name.setText(entity.getChannelName());
			holder.iv.setImageDrawable(entity.getIconDrawable());
		}
		return convertView;
	}

	class ViewHolder
	{
		public LinearLayout layout;
		public TextView name;
		public ImageView iv;
	}

	@Override
	public final int getCount()
	{
		return categoriesName.size();
	}

	@Override
	public final Object getItem(int position)
	{
		String channelId = categoriesName.get(position);
		return categories.get(channelId);
	}

	@Override
	public final long getItemId(int position)
	{
		// The id is simply the position, so it shifts if keys are added before it.
		return position;
	}

}
