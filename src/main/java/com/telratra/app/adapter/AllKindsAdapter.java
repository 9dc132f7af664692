/*
 * Binds Recommend entries into activity_all_kinds_item rows, reusing each row's cached ViewHolder
 * when the list recycles it. For a non-null item it fills in the title, a start~end time range, a
 * promoter label followed by the user name, and the intro text. It also loads the logo, passing
 * kind_large for the image load. A null item leaves the recycled row's previous contents in place.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.entity.Recommend;
import com.telratra.app.helper.GlideHelper;

public class AllKindsAdapter extends BaseImageAdapter {
    public AllKindsAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            // Inflated with no parent, so the list supplies the row's layout params when it
            // attaches the row.
            view = mInflater.inflate(R.layout.activity_all_kinds_item, null);
            holder = new ViewHolder();
            holder.title = (TextView) view.findViewById(R.id.aaki_title);
            holder.image = (ImageView) view.findViewById(R.id.aaki_image);
            holder.time = (TextView) view.findViewById(R.id.aaki_time);
            holder.sendPer = (TextView) view.findViewById(R.id.aaki_promoter);
            holder.info = (TextView) view.findViewById(R.id.aaki_activity_info);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Reads mData directly and casts each element, so the list may hold only Recommend objects
        // or null.
        Recommend data = ((Recommend) mData.get(i));
        if (data != null) {
            holder.title.setText(data.title);
            holder.time.setText(data.startTime + "~" + data.endTime);
            holder.sendPer.setText("发起人：" + data.userName);
            holder.info.setText(data.intro);
            GlideHelper.displayImageFromUrl(mContext, data.logo, holder.image, R.drawable.kind_large);
        }
        return view;
    }

    class ViewHolder {
        TextView title;
        ImageView image;
        TextView time;
        TextView sendPer;
        TextView info;
    }
}
