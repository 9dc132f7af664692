/*
 * Shows mixed search results: type 1 items are app rows and type 5 items are topic rows, chosen
 * per item by its getItemType. getItemLayoutId maps each type to its layout, and onBindViewHolder
 * fills the row through bindSearchAppData or bindSearchTopicData. Both bind methods register this
 * adapter as the row's click listener. onItemClick(int) checks the type again, then either opens
 * AppDetailActivity for an app or routes through ARouter to "/yiban/EditStar" with the topic ID.
 */
package com.telratra.app.square.adapter;

import android.content.Context;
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
import com.telratra.app.square.bean.AppSearchItem;
import com.telratra.app.square.bean.ListItemBean;
import com.telratra.app.square.bean.TopicListBean;
import com.telratra.app.square.interfaces.LabelType;
import com.telratra.app.widget.ShapeImageView;
import com.telratra.arouter.ARouterHelper;

public class SearchAdapter extends RecyclerViewAdapter<AppSearchItem> implements
        ItemClickListener {
    public SearchAdapter(Context context) {
        super(context);
    }

    @Override

    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // Rows of any other type get only the base bind.
        int viewType = holder.getItemViewType();
        AppSearchItem item = mDatas.get(position);
        if (viewType == 1) {
            bindSearchAppData(holder, item);
        } else if (viewType == 5) {
            bindSearchTopicData(holder, item);
        }
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        if (viewType == 1) {
            return R.layout.layout_app_search_app_list_item;
        }
        if (viewType == 5) {
            return R.layout.layout_app_search_topic_list_item;
        }
        return super.getItemLayoutId(viewType);
    }

    @Override
    public int getItemViewType(int position) {
        return mDatas.get(position).getItemType();
    }

    @Override
    public void onItemClick(int position) {
        AppSearchItem item = mDatas.get(position);
        // The type decides how the data is cast: ListItemBean for apps and TopicListBean for
        // topics. A click on any other type is ignored.
        if (item.getItemType() == 1) {
            AppDetailActivity.goAppDetailActivity(((ListItemBean) item.getData()).getAppID());
        } else if (item.getItemType() == 5) {
            // The path string and the "topicID" extra name must match what the route target reads.
            // StarSelectAdapter's banner uses the same route and key.
            ARouterHelper.getInstance().build("/yiban/EditStar")
                    .withString("topicID", ((TopicListBean) item.getData()).getTopicID())
                    .navigation();
        }
    }

    private void bindSearchAppData(ViewHolder holder, AppSearchItem item) {
        ListItemBean data = (ListItemBean) item.getData();
        ShapeImageView ivAppLog = holder.getView(R.id.search_app_item_logo);
        String appLogo = data.getAppLogo();
        // A null logo URL is passed to GlideUtil as an empty string.
        appLogo = TextUtils.isEmpty(appLogo) ? "" : appLogo;
        GlideUtil.load(mContext, appLogo, ivAppLog);

        TextView tvAppName = holder.getView(R.id.search_app_item_app_name);
        String name = data.getAppName();
        tvAppName.setText(TextUtils.isEmpty(name) ? "未知" : name);

        TextView tvIntro = holder.getView(R.id.search_app_item_intro);
        String intro = data.getAppIntro();
        tvIntro.setText(TextUtils.isEmpty(intro) ? "未知" : intro);

        //设置标签
        String labelType = data.getLabelType();
        String label = data.getLabel();
        // Inflated without a parent, so the WRAP_CONTENT params given to addView below take
        // effect. A label with an empty or unmapped labelType gets the default drawable.
        View labelItem = LayoutInflater.from(mContext).inflate(R.layout.layout_app_square_label, null);
        TextView tvLabel = (TextView) labelItem.findViewById(R.id.app_square_label);
        tvLabel.setText(TextUtils.isEmpty(label) ? "其它" : label);
        if (TextUtils.isEmpty(labelType) || LabelType.BG.get(Integer.parseInt(labelType)) == null) {
            tvLabel.setBackgroundResource(R.drawable.shape_rectangle_solid_80000000_4);
        } else {
            tvLabel.setBackgroundResource(LabelType.BG.get(Integer.parseInt(labelType)));
        }
        LinearLayout llLabel = holder.getView(R.id.search_app_item_label);
        // Clears the label from the row's previous bind, since rows are recycled.
        llLabel.removeAllViews();
        llLabel.addView(labelItem, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        registerClickListener(holder, this);
    }

    private void bindSearchTopicData(ViewHolder holder, AppSearchItem item) {
        TopicListBean data = (TopicListBean) item.getData();
        ImageView ivTopic = (ImageView) holder.getView(R.id.search_topic_logo);
        String topicLoacl = data.getTopicLogoL();
        // A missing topic logo is passed on as an empty string.
        topicLoacl = TextUtils.isEmpty(topicLoacl) ? "" : topicLoacl;
        GlideUtil.load(mContext, topicLoacl, ivTopic);
        TextView tvName = (TextView) holder.getView(R.id.search_topic_name);
        // The topic name is set without a fallback, so a null name leaves the text empty.
        tvName.setText(data.getTopicName());

        registerClickListener(holder, this);
    }

    @Override
    public void onItemClick(View view, int i) {
        /**暂未实现**/
    }
}
