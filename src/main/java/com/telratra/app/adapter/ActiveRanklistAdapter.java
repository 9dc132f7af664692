/*
 * Binds a ranked list of ActiveBean.ListBean entries to rows that each show a rank number, an
 * avatar, a school name and a score. getView inflates a row the first time and caches its child
 * views in a ViewHolder. setViewState then fills those views for the item's position, so the rank
 * comes from list order rather than from the bean. The type passed to the constructor picks which
 * score field every row shows.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.widget.RoundHeadImageView;
import com.telratra.app.bean.ActiveBean;
import com.telratra.app.helper.GlideHelper;

public class ActiveRanklistAdapter extends BaseImageAdapter {

    /**
     * Compared with "2" in setViewState: "2" shows building data and any other value shows active
     * data. The constructor always overwrites this default.
     */
    private String type = "2";

    public ActiveRanklistAdapter(Context context, String type) {
        super(context);
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ActiveBean.ListBean item = (ActiveBean.ListBean) this.getItem(position);

        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_active_rank_list, null);

            holder = new ViewHolder();


            holder.layout = (LinearLayout) convertView.findViewById(R.id.list_item_active_rank_list_layout);
            holder.tvLevelNumber = (TextView) convertView.findViewById(R.id.level_number);
            holder.ivAvatar = (RoundHeadImageView) convertView.findViewById(R.id.ivIcon);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.ivLevelIcon = (ImageView) convertView.findViewById(R.id.level_icon);
            holder.tvActiveSum = (TextView) convertView.findViewById(R.id.active_sum);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        initView(holder);
        setViewState(holder, item, position);


        return convertView;
    }

    private void initView(ViewHolder holder) {
    }

    private void setViewState(ViewHolder holder, ActiveBean.ListBean bean, int position) {
        if (bean == null) {
            return;
        }
        // Rank is the zero-based position plus one, e.g. position 0 shows 1.
        holder.tvLevelNumber.setText(String.valueOf(position + 1));

        // The icon is made visible before the switch because a recycled row may have had it
        // removed by the default branch.
        holder.ivLevelIcon.setVisibility(View.VISIBLE);
        // Only positions 0 to 2 get a medal colour and icon. From position 3 on, the number turns
        // black and the icon is taken out of the layout with GONE.
        switch (position) {
            case 0:
                holder.tvLevelNumber.setTextColor(getResources().getColor(R.color.active_rank_list_level1));
                holder.ivLevelIcon.setImageResource(R.drawable.level_1);
                break;
            case 1:
                holder.tvLevelNumber.setTextColor(getResources().getColor(R.color.active_rank_list_level2));
                holder.ivLevelIcon.setImageResource(R.drawable.level_2);
                break;
            case 2:
                holder.tvLevelNumber.setTextColor(getResources().getColor(R.color.active_rank_list_level3));
                holder.ivLevelIcon.setImageResource(R.drawable.level_3);
                break;
            default:
                holder.tvLevelNumber.setTextColor(getResources().getColor(R.color.black));
                holder.ivLevelIcon.setVisibility(View.GONE);
                break;
        }

        GlideHelper.displayImageFromUrl(mContext, bean.getP_User_Avatar(), holder.ivAvatar.getM_userPhoto(), R.drawable.avatar_def);
        holder.tvName.setText(bean.getSchoolname());
        // Exact string match: type "2" shows getBuildingData, and anything else, including null,
        // shows getActiveData.
        holder.tvActiveSum.setText("2".equals(type) ? bean.getBuildingData() : bean.getActiveData());
    }


    /**
     * Caches the row's child views on the row's tag so findViewById runs only when a row is first
     * inflated.
     */
    private static class ViewHolder {

        LinearLayout layout;
        RoundHeadImageView ivAvatar;
        TextView tvName;
        TextView tvActiveSum;
        TextView tvLevelNumber;
        ImageView ivLevelIcon;
    }

}
