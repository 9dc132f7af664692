/*
 * Shows SpecialApp entries as rows of icon and name, and routes a tap on a row to the app behind
 * it. The adapter is itself the click listener: each row layout carries its position as a tag, and
 * onClick reads it back to look up the entry again. An entry named 摇一摇 opens ShakeActivity
 * directly. Any other entry is converted with SpecialApp.toThinApp and handed to
 * GotoHelper.gotoActivity under "intent_extra_lightapp_obj".
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.db.entity.SpecialApp;
import com.telratra.app.shake.ShakeActivity;
import com.telratra.app.widget.CustomImageView1;
import com.telratra.app.helper.GlideHelper;
import com.telratra.app.helper.GotoHelper;

/**
 * 描述：application页 <br>
 */
public class ExploreAdapter extends BaseImageAdapter implements View.OnClickListener {


    public ExploreAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        SpecialApp app = (SpecialApp) this.getItem(position);
        if (convertView == null) {
            holder = new ExploreAdapter.ViewHolder();
            // Inflating with parent and false applies the parent's layout params without attaching
            // the row twice.
            convertView = mInflater.inflate(R.layout.explore_item, parent, false);
            holder.m_vAppItem = (LinearLayout) convertView.findViewById(R.id.page_explore_layout);
            holder.m_vAppImageView = (CustomImageView1) convertView.findViewById(R.id.page_explore_iv);
            holder.m_vAppName = (TextView) convertView.findViewById(R.id.app_name);
            holder.m_centerline = convertView.findViewById(R.id.center_item_line);
            holder.m_lastline = convertView.findViewById(R.id.last_item_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The position tag is refreshed on every bind because recycled rows move; onClick unboxes
        // it as an Integer.
        holder.m_vAppItem.setTag(position);
        holder.m_vAppItem.setOnClickListener(this);
        holder.m_vAppItem.setBackgroundResource(R.drawable.menu_select_bg);
        // The icon loads from its URL through Glide, with avatar_def as the placeholder.
        GlideHelper.displayImageFromUrl(mContext, app.getAppIcon(), holder.m_vAppImageView.getAvatarView(), R.drawable.avatar_def);
        holder.m_vAppName.setText(app.getAppName());

        // Example with 3 rows: positions 0 and 1 get center_item_line and position 2 gets
        // last_item_line. A single row also gets last_item_line. This code only ever sets these
        // lines to VISIBLE.
        if (this.getCount() > 1) {
            if (this.getCount() - 1 == position) {
                holder.m_lastline.setVisibility(View.VISIBLE);
            } else {
                holder.m_centerline.setVisibility(View.VISIBLE);
            }
        } else {
            holder.m_lastline.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Only page_explore_layout, the row root, is handled here.
        switch (v.getId()) {
            case R.id.page_explore_layout:
                int position = (Integer) v.getTag();
                SpecialApp thinapp = (SpecialApp) getItem(position);
                pageToVoice(thinapp);
                break;
            default:
                break;
        }
    }


    private void pageToVoice(SpecialApp app) {
        switch (app.getAppName()) {
            case "摇一摇":
                Intent i = new Intent(context, ShakeActivity.class);
                context.startActivity(i);
                // Returning here keeps the shake entry from also going through the generic route
                // below.
                return;
        }

        Intent intent = new Intent();
        intent.putExtra("intent_extra_lightapp_obj", SpecialApp.toThinApp(app));
        GotoHelper.gotoActivity(context, intent);
    }

    private Context context;

    class ViewHolder {
        private CustomImageView1 m_vAppImageView;
        private LinearLayout m_vAppItem;
        private TextView m_vAppName;
        private View m_centerline;
        private View m_lastline;
    }

}
