/*
 * Binds GuessYouLikeItem rows of two kinds: type 1 wraps a ListItemBean shown as an app row with
 * logo, name, intro and label, and type 2 is a title row with no data. getItemViewType takes each
 * item's type, and getItemLayoutId maps the values 1 and 2 to the list and title layouts. Only app
 * rows get click handling, and a click opens AppDetailActivity with the wrapped bean's app id.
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
import com.telratra.app.square.bean.GuessYouLikeItem;
import com.telratra.app.square.bean.ListItemBean;
import com.telratra.app.square.interfaces.IGuessYouLike;
import com.telratra.app.square.interfaces.LabelType;
import com.telratra.app.widget.ShapeImageView;

public class GuessYouLikeAdapter extends RecyclerViewAdapter<GuessYouLikeItem> implements ItemClickListener {

    private IGuessYouLike mGuessYouLike;

    public GuessYouLikeAdapter(final Context context, final IGuessYouLike guessYouLike) {
        super(context);
        mGuessYouLike = guessYouLike;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // Only type 1 carries a ListItemBean; the title row's data is never read, so nothing is
        // bound for it here.
        int itemViewType = holder.getItemViewType();
        // 1: app item, 2: title item
        if (itemViewType == 1) {
            ListItemBean data = (ListItemBean) mDatas.get(position).getData();

            ShapeImageView logo = (ShapeImageView) holder.getView(R.id.guess_you_like_item_logo);
            String appLogo = data.getAppLogo();
            // Null and empty both end up as an empty string passed to GlideUtil.
            if (TextUtils.isEmpty(appLogo)) {
                appLogo = "";
            }
            GlideUtil.load(mContext, appLogo, logo);

            TextView name = (TextView) holder.getView(R.id.guess_you_like_item_app_name);
            String appName = data.getAppName();
            name.setText(TextUtils.isEmpty(appName) ? "未知" : appName);

            TextView intro = (TextView) holder.getView(R.id.guess_you_like_item_intro);
            String appIntro = data.getAppIntro();
            intro.setText(TextUtils.isEmpty(appIntro) ? "未知" : appIntro);

            String labelType = data.getLabelType();
            String label = data.getLabel();

            // A new label view is inflated with no parent on every bind and attached below.
            View labelView = LayoutInflater.from(mContext).inflate(R.layout.layout_app_square_label, null);
            TextView textView = (TextView) labelView.findViewById(R.id.app_square_label);
            textView.setText(TextUtils.isEmpty(label) ? "其它" : label);
            // labelType must be a decimal integer string, since parseInt throws on anything else;
            // an empty value, or a number with no entry in LabelType.BG, gets the default
            // background.
            if (TextUtils.isEmpty(labelType) || LabelType.BG.get(Integer.parseInt(labelType)) == null) {
                textView.setBackgroundResource(R.drawable.shape_rectangle_solid_80000000_4);
            }
            else {
                textView.setBackgroundResource(LabelType.BG.get(Integer.parseInt(labelType)));
            }

            LinearLayout labelLayout = (LinearLayout) holder.getView(R.id.guess_you_like_item_label);
            // Recycled holders keep the old label, so it is removed before the new one is added.
            labelLayout.removeAllViews();
            labelLayout.addView(labelView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            // Registered only for app rows, so onItemClick(int) never gets the title row, which
            // has no ListItemBean to cast.
            registerClickListener(holder, this);
        }
    }

    @Override
    protected int getItemLayoutId(final int position) {
        // The argument is compared against item type values, not row indexes: 2 gives the title
        // layout, 1 the app row layout, and anything else goes to the base class.
        if (position == 2) {
            return R.layout.layout_guess_you_like_title_item;
        }
        else if (position == 1) {
            return R.layout.layout_guess_you_like_list_item;
        }
        return super.getItemLayoutId(position);
    }

    @Override
    public int getItemViewType(final int position) {
        // The type comes from the item itself, so the title the activity inserts at index 0
        // reports 2 and app items report 1.
        return mDatas.get(position).getItemType();
    }

    @Override
    public void onItemClick(final View view, final int position) {

    }

    @Override
    public void onItemClick(final int position) {
        // The cast assumes a type 1 row, which holds because clicks are registered only for those.
        AppDetailActivity.goAppDetailActivity(((ListItemBean)mDatas.get(position).getData()).getAppID());
    }
}
