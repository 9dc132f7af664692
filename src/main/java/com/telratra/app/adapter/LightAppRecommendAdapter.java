/*
 * Backs a grid with the list it was given, without copying it. getCount reads the list's current
 * size, so changes to the list show after notifyDataSetChanged. Cells use a cached holder of icon
 * and name.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.entity.LightApp;
import com.telratra.app.helper.GlideHelper;

import java.util.List;

/**
 * The apps recommended on a light app's detail page: icon and name (grid_item_recommend).
 */
public class LightAppRecommendAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<LightApp> mApps;

    public LightAppRecommendAdapter(Context context, List<LightApp> apps) {
        mContext = context;
        mApps = apps;
    }

    @Override
    public int getCount() {
        // A null list gives zero items.
        return mApps == null ? 0 : mApps.size();
    }

    @Override
    public LightApp getItem(int position) {
        return mApps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are found once per inflated cell and kept in its tag, so recycled cells only
        // rebind.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item_recommend, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.gir_img);
            holder.name = (TextView) convertView.findViewById(R.id.gir_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LightApp app = getItem(position);
        holder.name.setText(app.getName());
        // ic_light_app_default_icon is passed along as the default image for the icon.
        GlideHelper.displayImageFromUrl(mContext, app.getIconUrl(), holder.icon, R.drawable.ic_light_app_default_icon);
        return convertView;
    }

    private static class ViewHolder {
        ImageView icon;
        TextView name;
    }
}
