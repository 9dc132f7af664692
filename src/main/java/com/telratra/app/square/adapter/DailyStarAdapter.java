/*
 * Binds app rows from ListItemBean into layout_daily_star_list_item: logo, name, intro and one
 * coloured label, each with a fallback for missing values. Rows are wired through
 * registerClickListener, and a row click opens AppDetailActivity with that bean's app id.
 */
package com.telratra.app.square.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.glide.GlideUtil;
import com.telratra.app.listwrap.recyclerview.ItemClickListener;
import com.telratra.app.listwrap.recyclerview.RecyclerViewAdapter;
import com.telratra.app.listwrap.recyclerview.ViewHolder;
import com.telratra.app.square.activity.AppDetailActivity;
import com.telratra.app.square.bean.ListItemBean;
import com.telratra.app.square.interfaces.IDailyStar;
import com.telratra.app.square.interfaces.LabelType;
import com.telratra.app.widget.ShapeImageView;

/**
 * 每日新星列表
 *
 */
public class DailyStarAdapter extends RecyclerViewAdapter<ListItemBean> implements ItemClickListener {

    private IDailyStar mDailyStar;

    public DailyStarAdapter(final Context context, final IDailyStar dailyStar) {
        super(context);
        mDailyStar = dailyStar;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        ListItemBean data = mDatas.get(position);
        ShapeImageView logo = (ShapeImageView) holder.getView(R.id.daily_star_item_logo);
        String appLogo = data.getAppLogo();
        // Null and empty both end up as an empty string passed to GlideUtil.
        if (TextUtils.isEmpty(appLogo)) {
            appLogo = "";
        }
        GlideUtil.load(mContext, appLogo, logo);

        TextView name = (TextView) holder.getView(R.id.daily_star_item_app_name);
        String appName = data.getAppName();
        name.setText(TextUtils.isEmpty(appName) ? "未知" : appName);

        TextView intro = (TextView) holder.getView(R.id.daily_star_item_intro);
        String appIntro = data.getAppIntro();
        intro.setText(TextUtils.isEmpty(appIntro) ? "未知" : appIntro);

        String labelType = data.getLabelType();
        String label = data.getLabel();

        // A new label view is inflated with no parent on every bind and attached to the row's
        // label layout below.
        View labelView = LayoutInflater.from(mContext).inflate(R.layout.layout_app_square_label, null);
        TextView textView = (TextView) labelView.findViewById(R.id.app_square_label);
        textView.setText(TextUtils.isEmpty(label) ? "其它" : label);
        // labelType must be a decimal integer string, since parseInt throws on anything else; an
        // empty labelType, or a number with no entry in LabelType.BG, falls back to the default
        // background drawable.
        if (TextUtils.isEmpty(labelType) || LabelType.BG.get(Integer.parseInt(labelType)) == null) {
            textView.setBackgroundResource(R.drawable.shape_rectangle_solid_80000000_4);
        }
        else {
            textView.setBackgroundResource(LabelType.BG.get(Integer.parseInt(labelType)));
        }

        LinearLayout labelLayout = (LinearLayout) holder.getView(R.id.daily_star_item_label);
        // Holders are recycled, so the previous row's label is removed first; without this, labels
        // would pile up in the layout.
        labelLayout.removeAllViews();
        labelLayout.addView(labelView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        registerClickListener(holder, this);
    }

    @Override
    public void onItemClick(final View view, final int position) {

    }

    @Override
    protected int getItemLayoutId(final int position) {
        return R.layout.layout_daily_star_list_item;
    }

    @Override
    public void onItemClick(final int position) {
        // position indexes mDatas directly, so it must be a current adapter position.
        AppDetailActivity.goAppDetailActivity(mDatas.get(position).getAppID());
    }
}
