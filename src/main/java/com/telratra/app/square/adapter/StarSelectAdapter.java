/*
 * Builds a featured list from StarSelectItems of three types: 3 is a banner carousel, 2 is a
 * section title whose data is the title string, and 1 is an app row. getItemLayoutId gives each
 * type its layout, and onBindViewHolder fills it through bindBanner, bindTitle or bindData. Clicks
 * follow three paths. Whole app rows go through onItemClick(int) to AppDetailActivity. The title
 * arrow goes through onItemClick(View, int) to an activity chosen by the title text. Banner slides
 * go through onBannerClick to an app detail page or to the topic route.
 */
package com.telratra.app.square.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.glide.GlideUtil;
import com.telratra.app.listwrap.recyclerview.ItemClickListener;
import com.telratra.app.listwrap.recyclerview.RecyclerViewAdapter;
import com.telratra.app.listwrap.recyclerview.ViewHolder;
import com.telratra.app.square.activity.AppDetailActivity;
import com.telratra.app.square.activity.DailyStarActivity;
import com.telratra.app.square.activity.GuessYouLikeActivity;
import com.telratra.app.square.bean.ListItemBean;
import com.telratra.app.square.bean.StarSelectBannerBean;
import com.telratra.app.square.bean.StarSelectItem;
import com.telratra.app.square.interfaces.IStarSelect;
import com.telratra.app.square.interfaces.LabelType;
import com.telratra.app.widget.CommonBannerView;
import com.telratra.app.widget.ShapeImageView;
import com.telratra.arouter.ARouterHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <p>
 * Describe: 翼管家精选列表adapter
 * </p>
 */
public class StarSelectAdapter extends RecyclerViewAdapter<StarSelectItem> implements ItemClickListener, CommonBannerView.BannerClickListener {
    private final String TAG = StarSelectAdapter.class.getSimpleName();

    private IStarSelect mStarSelect;

    public StarSelectAdapter(Context context, IStarSelect iStarSelect) {
        super(context);
        this.mStarSelect = iStarSelect;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        StarSelectItem item = mDatas.get(position);
        // This calls the overridden getItemViewType, so the type equals the item's getItemType.
        int type = getItemViewType(position);
        if (type == 3) {
            bindBanner(holder, item);
        } else if (type == 2) {
            bindTitle(holder, item);
        } else if (type == 1) {
            bindData(holder, item);
        }
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        if (viewType == 3) {
            return R.layout.layout_star_select_banner;
        }
        if (viewType == 2) {
            return R.layout.layout_star_select_title_item;
        }
        if (viewType == 1) {
            return R.layout.layout_star_select_item;
        }
        return super.getItemLayoutId(viewType);
    }

    @Override
    public int getItemViewType(int position) {
        return mDatas.get(position).getItemType();
    }

    @Override
    public void onItemClick(int position) {
        // Only type 1 rows register a whole-row click, so the data here is a ListItemBean.
        AppDetailActivity.goAppDetailActivity(((ListItemBean) mDatas.get(position).getData()).getAppID());
    }

    @Override
    public void onItemClick(View view, int position) {
        //只有箭头
        if (view.getId() == R.id.star_select_title_arrow) {
            // Only title rows register the arrow, so the data here is the title String. The title
            // is matched against the two literals, ignoring case. Any other title does nothing.
            String title = (String) mDatas.get(position).getData();
            if (title.equalsIgnoreCase("每日之星")) {
                Intent intent = new Intent(mContext, DailyStarActivity.class);
                mContext.startActivity(intent);
            } else if (title.equalsIgnoreCase("猜您喜欢")) {
                Intent intent = new Intent(mContext, GuessYouLikeActivity.class);
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * bind view
     */
    private void bindBanner(ViewHolder holder, StarSelectItem item) {
        CommonBannerView bannerView = (CommonBannerView) holder.getView(R.id.star_select_banner);

        List<StarSelectBannerBean> bannerBeen = (List<StarSelectBannerBean>) item.getData();
        List<CommonBannerView.BannerItem> bannerItems = new ArrayList<>();
        // Each bean is wrapped with the bean kept as the item's data, so onBannerClick can cast it
        // back. The image URL comes from getBgPic. An empty list produces no banners.
        for (StarSelectBannerBean bean : bannerBeen) {
            CommonBannerView.BannerItem bannerItem = new CommonBannerView.BannerItem();
            bannerItem.setData(bean);
            bannerItem.setUrl(bean.getBgPic());

            bannerItems.add(bannerItem);
        }
        // The click listener is set before the banners are handed over.
        bannerView.setBannerClickListener(this);
        bannerView.setBanners(bannerItems);
    }

    @Override
    public void onBannerClick(CommonBannerView.BannerItem bannerItem, int position) {
        StarSelectBannerBean data = (StarSelectBannerBean) bannerItem.getData();
        // An empty or null objType is ignored. "appID" opens the app detail page and "topicID"
        // routes to the topic, both compared ignoring case. Any other value does nothing.
        if (TextUtils.isEmpty(data.getObjType())) {
            return;
        }
        if (data.getObjType().equalsIgnoreCase("appID")) {
            AppDetailActivity.goAppDetailActivity(data.getObjID());
        } else if (data.getObjType().equalsIgnoreCase("topicID")) {
            ARouterHelper.getInstance().build("/yiban/EditStar")
                    .withString("topicID", data.getObjID())
                    .navigation();
        }
    }

    private void bindTitle(ViewHolder holder, StarSelectItem item) {
        ImageView ivImage = (ImageView) holder.getView(R.id.star_select_title_image);
        TextView tvHint = (TextView) holder.getView(R.id.star_select_title_hint);

        // The title text chooses the icon and whether the hint shows. The hint is visible for the
        // first title and hidden for the second.
        String titleHint = (String) item.getData();
        if (titleHint.equalsIgnoreCase("每日之星")) {
            ivImage.setImageResource(R.mipmap.icon_app_square_daily_star);
            tvHint.setText("根据用户点星评分为您推荐优质应用");
            tvHint.setVisibility(View.VISIBLE);
        } else if (titleHint.equalsIgnoreCase("猜您喜欢")) {
            ivImage.setImageResource(R.mipmap.icon_app_square_like);
            tvHint.setVisibility(View.GONE);
        }
        // Registers only the arrow view, which is why onItemClick(View, int) checks the arrow's
        // ID.
        registerClickListener(holder, this, Arrays.asList(R.id.star_select_title_arrow));
    }

    private void bindData(ViewHolder holder, StarSelectItem item) {
        ListItemBean data = (ListItemBean) item.getData();
        ShapeImageView ivAppLog = holder.getView(R.id.star_select_item_logo);
        String appLogo = data.getAppLogo();
        // A null logo URL is passed to GlideUtil as an empty string.
        appLogo = TextUtils.isEmpty(appLogo) ? "" : appLogo;
        GlideUtil.load(mContext, appLogo, ivAppLog);

        TextView tvAppName = holder.getView(R.id.star_select_item_app_name);
        String name = data.getAppName();
        tvAppName.setText(TextUtils.isEmpty(name) ? "未知" : name);

        TextView tvIntro = holder.getView(R.id.star_select_item_intro);
        String intro = data.getAppIntro();
        tvIntro.setText(TextUtils.isEmpty(intro) ? "未知" : intro);

        //设置标签
        String labelType = data.getLabelType();
        String label = data.getLabel();
        // Inflated without a parent, so the WRAP_CONTENT params given to addView below apply. An
        // empty or unmapped labelType gets the default drawable, and a non-numeric one makes
        // Integer.parseInt throw.
        View labelItem = LayoutInflater.from(mContext).inflate(R.layout.layout_app_square_label, null);
        TextView tvLabel = (TextView) labelItem.findViewById(R.id.app_square_label);
        tvLabel.setText(TextUtils.isEmpty(label) ? "其它" : label);
        if (TextUtils.isEmpty(labelType) || LabelType.BG.get(Integer.parseInt(labelType)) == null) {
            tvLabel.setBackgroundResource(R.drawable.shape_rectangle_solid_80000000_4);
        } else {
            tvLabel.setBackgroundResource(LabelType.BG.get(Integer.parseInt(labelType)));
        }
        LinearLayout llLabel = holder.getView(R.id.star_select_item_label);
        // Removes the label left from the recycled row's previous bind before adding the new one.
        llLabel.removeAllViews();
        llLabel.addView(labelItem, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Registers a click on the whole row, which leads to onItemClick(int).
        registerClickListener(holder, this);
    }
}
