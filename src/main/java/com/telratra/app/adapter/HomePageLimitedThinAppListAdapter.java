/*
 * Shows a capped row of light apps on a home page, each as an icon and a name, with an optional
 * "more" tile. The caller sets limitedCount and hasMore. When hasMore is on, the item at the last
 * allowed slot is replaced by the more tile. Clicks are forwarded to an OnThinAppClickListener,
 * either with the app or, for the more tile, with the clicked view.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.helper.GlideHelper;

public class HomePageLimitedThinAppListAdapter extends BaseImageAdapter {

    /**
     * Number of slots shown; with hasMore on, slot limitedCount - 1 becomes the more tile.
     */
    private int limitedCount;

    private boolean hasMore;

    private OnThinAppClickListener mOnThinAppClickListener;

    public void setLimitedCount(int limitedCount) {
        this.limitedCount = limitedCount;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setOnThinAppClickListener(OnThinAppClickListener listener) {
        mOnThinAppClickListener = listener;
    }

    public HomePageLimitedThinAppListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.gallaryview_item_group_home_page, parent, false);

            holder = new ViewHolder();
            holder.m_ivAvatar = (ImageView) convertView.findViewById(R.id.gallaryview_item_image);
            holder.m_tvName = (TextView) convertView.findViewById(R.id.gallaryview_item_name);

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Read directly from mData. A null entry returns the view unchanged, so a recycled row
        // keeps its previous content.
        final ThinApp thinApp = (ThinApp) mData.get(position);

        if (thinApp == null)
            return convertView;

        // Example: limitedCount 8 turns position 7 and any later position into the more tile,
        // whatever app those positions hold.
        if (hasMore && position + 1 >= limitedCount) {
            holder.m_ivAvatar.setImageResource(R.drawable.org_homepage_more);
            holder.m_tvName.setText(R.string.group_home_page_thinapp_more);
            // The listener field is read at click time, so it can be set after the rows are bound.
            holder.m_ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnThinAppClickListener != null)
                        mOnThinAppClickListener.onMoreThinAppClick(v);
                }
            });
            return convertView;
        }

        // A photo URL takes priority over a resource id; with neither, the icon is left as it was.
        if (!TextUtils.isEmpty(thinApp.getPhotoUrl())) {
        	GlideHelper.displayImageFromUrl(mContext,thinApp.getPhotoUrl(), holder.m_ivAvatar,R.drawable.ic_light_app_default_icon);
        } else if (thinApp.getPhotoResId() > 0) {
            holder.m_ivAvatar.setImageResource(thinApp.getPhotoResId());
        }
        holder.m_tvName.setText(thinApp.getAppName());
        holder.m_ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnThinAppClickListener != null)
                    mOnThinAppClickListener.onThinAppClick(thinApp);
            }
        });

        return convertView;
    }

    class ViewHolder {

        ImageView m_ivAvatar;

        TextView m_tvName;

    }

    /**
     * Implemented by the screen hosting the adapter and passed in through
     * setOnThinAppClickListener; both methods run on icon clicks.
     */
    public interface OnThinAppClickListener {

        public void onThinAppClick(ThinApp thinApp);

        public void onMoreThinAppClick(View v);
    }
}
