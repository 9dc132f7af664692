/*
 * Renders a ranking list in which each RankingItem's item type picks its row: type 2 is a title,
 * type 1 is an app row, and type 4 is a header that shows the top three apps side by side.
 * getItemLayoutId supplies XML for types 1 and 2, and getItemView builds a padded FrameLayout in
 * code for type 4. onBindViewHolder fills app rows through bindData and the top-three container
 * through bindTopRanking. The first time bindTopRanking runs, it builds the three cards with
 * createTopRankView and stores them on the TopRankItem, so later binds only move that stored view
 * into the current container. Clicking an app row or a card opens AppDetailActivity for that app's
 * ID.
 */
package com.telratra.app.square.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telratra.app.R;
import com.telratra.app.glide.GlideUtil;
import com.telratra.app.listwrap.recyclerview.ItemClickListener;
import com.telratra.app.listwrap.recyclerview.RecyclerViewAdapter;
import com.telratra.app.listwrap.recyclerview.ViewHolder;
import com.telratra.app.square.activity.AppDetailActivity;
import com.telratra.app.square.bean.ListItemBean;
import com.telratra.app.square.bean.RankingItem;
import com.telratra.app.square.bean.TopRankItem;
import com.telratra.app.square.interfaces.IRanking;
import com.telratra.app.square.interfaces.LabelType;
import com.telratra.app.square.interfaces.SourceType;
import com.telratra.app.utils.DensityUtil;
import com.telratra.app.utils.ScreenUtil;
import com.telratra.app.widget.ShapeImageView;

import java.util.List;

/**
 * <p>
 * Describe: 翼管家榜Adapter
 * </p>
 */
public class RankingAdapter extends RecyclerViewAdapter<RankingItem> implements
        ItemClickListener {
    private final String TAG = RankingAdapter.class.getSimpleName();

    private IRanking mIRanking;

    /**
     * Background image for each top-three slot, keyed by slot 0 to 2 and read by
     * createTopRankView.
     */
    private SparseArray<Integer> mTopRankBG;

    /**
     * Pixel height of each slot's background: 133, 107 and 90 dp for slots 0, 1 and 2, so slot 0
     * is the tallest card. Keyed the same way as mTopRankBG.
     */
    private SparseArray<Integer> mTopRankBGH;

    public RankingAdapter(Context context, IRanking iRanking) {
        super(context);
        mTopRankBG = new SparseArray<>();
        mTopRankBGH = new SparseArray<>();

        //前三名 iv
        mTopRankBG.put(0, R.mipmap.icon_app_rank_1);
        mTopRankBGH.put(0, DensityUtil.dp2px(133));

        mTopRankBG.put(1, R.mipmap.icon_app_rank_2);
        mTopRankBGH.put(1, DensityUtil.dp2px(107));

        mTopRankBG.put(2, R.mipmap.icon_app_rank_3);
        mTopRankBGH.put(2, DensityUtil.dp2px(90));

        this.mIRanking = iRanking;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // The view type is the item's getItemType, taken through getItemViewType. Type 2 title
        // rows need nothing beyond the base bind.
        int viewType = holder.getItemViewType();
        RankingItem rankingItem = mDatas.get(position);
        if (viewType == 1) {
            bindData(holder, rankingItem);
        } else if (viewType == 4) { //前三名
            bindTopRanking(holder, rankingItem);
        }
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        if (viewType == 2) {
            return R.layout.layout_ranking_title_item;
        }
        if (viewType == 1) {
            return R.layout.layout_ranking_list_item;
        }
        return super.getItemLayoutId(viewType);
    }

    @Override
    protected View getItemView(int viewType) {
        //动态调整
        if (viewType == 4) {
            // Type 4 rows get this code-built container instead of an inflated layout. Its 15 dp
            // side padding is the same value createTopRankView subtracts when it sizes the cards,
            // so the two values must change together.
            int leftRightPadding = DensityUtil.dp2px(15);
            int topPadding = DensityUtil.dp2px(10);
            FrameLayout container = new FrameLayout(mContext);
            container.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            container.setPadding(leftRightPadding, topPadding, leftRightPadding, 0);
            // The container's parent is the RecyclerView, so its params are
            // RecyclerView.LayoutParams, at full width and wrapping its height.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            container.setLayoutParams(layoutParams);
            return container;
        }

        return super.getItemView(viewType);
    }

    @Override
    public int getItemViewType(int position) {
        return mDatas.get(position).getItemType();
    }

    @Override
    public void onItemClick(int position) {
        // Casts the row's data to ListItemBean. Only type 1 rows register this listener, in
        // bindData.
        AppDetailActivity.goAppDetailActivity(((ListItemBean) mDatas.get(position).getData()).getAppID());
    }

    private void bindData(ViewHolder holder, RankingItem rankingItem) {
        ListItemBean data = (ListItemBean) rankingItem.getData();
        int rank = rankingItem.getRank();
        TextView tvRank = holder.getView(R.id.ranking_item_rank);
        tvRank.setText(String.valueOf(rank));

        ShapeImageView ivAppLog = holder.getView(R.id.ranking_item_logo);
        String appLogo = data.getAppLogo();
        // A null logo URL is replaced by an empty string before it reaches GlideUtil.
        appLogo = TextUtils.isEmpty(appLogo) ? "" : appLogo;
        GlideUtil.load(mContext, appLogo, ivAppLog);

        TextView tvAppName = holder.getView(R.id.ranking_item_app_name);
        String name = data.getAppName();
        tvAppName.setText(TextUtils.isEmpty(name) ? "未知" : name);

        TextView tvIntro = holder.getView(R.id.ranking_item_intro);
        String intro = data.getAppIntro();
        tvIntro.setText(TextUtils.isEmpty(intro) ? "未知" : intro);

        //设置标签
        String labelType = data.getLabelType();
        String label = data.getLabel();
        // The label is inflated without a parent, so the root's XML layout params are dropped. The
        // addView call below supplies WRAP_CONTENT params instead.
        View labelItem = LayoutInflater.from(mContext).inflate(R.layout.layout_app_square_label, null);
        TextView tvLabel = (TextView) labelItem.findViewById(R.id.app_square_label);
        tvLabel.setText(TextUtils.isEmpty(label) ? "其它" : label);
        // If labelType is empty or has no entry in LabelType.BG, the label gets the default
        // drawable. A non-numeric labelType makes Integer.parseInt throw NumberFormatException.
        if (TextUtils.isEmpty(labelType) || LabelType.BG.get(Integer.parseInt(labelType)) == null) {
            tvLabel.setBackgroundResource(R.drawable.shape_rectangle_solid_80000000_4);
        } else {
            tvLabel.setBackgroundResource(LabelType.BG.get(Integer.parseInt(labelType)));
        }
        LinearLayout llLabel = holder.getView(R.id.ranking_item_label);
        // Rows are recycled, so the label from the previous bind is removed first. Without this,
        // labels would pile up in the row.
        llLabel.removeAllViews();
        llLabel.addView(labelItem, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        registerClickListener(holder, this);
    }

    private void bindTopRanking(ViewHolder holder, RankingItem rankingItem) {
        // Type 4 items must be TopRankItem instances whose data is a List<ListItemBean>. Either
        // cast throws otherwise.
        TopRankItem topRankItem = (TopRankItem) rankingItem;
        List<ListItemBean> showTopRanking = (List<ListItemBean>) rankingItem.getData();
        FrameLayout container = (FrameLayout) holder.getConvertView();
        // Empties whatever the recycled container held before the top-three view is attached to
        // it.
        container.removeAllViews();

        FrameLayout.LayoutParams containerLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        // A new set of cards is built only while the item holds no view. After that, the same
        // FrameLayout is reused each time the header is bound again.
        if (topRankItem.getView() == null) { //没有topRanking 就创建
            FrameLayout topRankingView = new FrameLayout(mContext);
            // Each list index becomes a slot. The slot tables only hold entries for indexes 0 to
            // 2.
            for (int i = 0; i < showTopRanking.size(); i++) {
                createTopRankView(i, showTopRanking.get(i), topRankingView);
            }
            container.addView(topRankingView, containerLayoutParams);
            topRankItem.setView(topRankingView);
        } else { //有就去办法attach 到新的parent
            FrameLayout topRankingView = (FrameLayout) topRankItem.getView();
            // A View can have only one parent. addView throws IllegalStateException if the stored
            // view is still inside an earlier holder's container, so it is detached first.
            ViewGroup parent = (ViewGroup) topRankingView.getParent();
            if (parent != null) {
                parent.removeView(topRankingView);
            }
            container.addView(topRankingView, containerLayoutParams);
        }

    }

    private void createTopRankView(final int position, final ListItemBean bean, FrameLayout topRankingView) {
        int leftRightPadding = DensityUtil.dp2px(15);
        // Three cards share the container's inner width with one padding gap between cards.
        // Example: with a 1080 px screen where dp2px(15) gives 45, itemWidth = (1080 - 180) / 3 =
        // 300.
        int itemWidth = (ScreenUtil.getScreenWidth(mContext) - leftRightPadding * 4) / 3;
        // The Integer from SparseArray.get is unboxed here. A position past 2 has no entry, so
        // unboxing null would throw.
        int itemHeigh = mTopRankBGH.get(position);

        View topRankingItem = LayoutInflater.from(mContext).inflate(R.layout.layout_top_rank_item, null);

        ShapeImageView ivLog = (ShapeImageView) topRankingItem.findViewById(R.id.top_rank_log);
        String appLog = bean.getAppLogo();
        GlideUtil.load(mContext, appLog, ivLog);
        TextView tvName = (TextView) topRankingItem.findViewById(R.id.top_rank_name);
        tvName.setText(bean.getAppName());

        int resId = mTopRankBG.get(position);
        ImageView ivBG = (ImageView) topRankingItem.findViewById(R.id.top_rank_bg);
        ivBG.setImageResource(resId);
        // Edits the image's existing layout params in place, giving it the card width and the
        // slot's height.
        ivBG.getLayoutParams().width = itemWidth;
        ivBG.getLayoutParams().height = itemHeigh;
        //label
        LinearLayout llTopRank = (LinearLayout) topRankingItem.findViewById(R.id.top_rank_label);
        llTopRank.removeAllViews();
        //设置标签
        String labelType = bean.getLabelType();
        String label = bean.getLabel();
        // Inflating with llTopRank as the parent attaches the label and returns llTopRank itself,
        // so the new label is read back as the last child.
        LayoutInflater.from(mContext).inflate(R.layout.layout_app_square_label, llTopRank);
        View labelItem = llTopRank.getChildAt(llTopRank.getChildCount() - 1);
        TextView tvLabel = (TextView) labelItem.findViewById(R.id.app_square_label);
        tvLabel.setText(TextUtils.isEmpty(label) ? "其它" : label);
        if (TextUtils.isEmpty(labelType) || LabelType.BG.get(Integer.parseInt(labelType)) == null) {
            tvLabel.setBackgroundResource(R.drawable.shape_rectangle_solid_80000000_4);
        } else {
            tvLabel.setBackgroundResource(LabelType.BG.get(Integer.parseInt(labelType)));
        }

        //渠道
        String source = bean.getSource();
        LayoutInflater.from(mContext).inflate(R.layout.layout_app_square_label, llTopRank);
        View sourceLabelItem = llTopRank.getChildAt(llTopRank.getChildCount() - 1);
        ((ViewGroup.MarginLayoutParams) sourceLabelItem.getLayoutParams()).leftMargin = DensityUtil.dp2px(10);
        TextView tvSouceLabel = (TextView) sourceLabelItem.findViewById(R.id.app_square_label);
        // A source of "1" shows the first platform text. Any other source with an entry in
        // SourceType.BG shows the second text. An empty or unmapped source shows the fallback text
        // on the default drawable.
        if (TextUtils.isEmpty(source) || SourceType.BG.get(Integer.parseInt(source)) == null) {
            tvSouceLabel.setText("其它");
            tvSouceLabel.setBackgroundResource(R.drawable.shape_rectangle_solid_80000000_4);
        } else {
            tvSouceLabel.setText(source.equals(String.valueOf(1)) ? "开放平台" : "快搭平台");
            tvSouceLabel.setBackgroundResource(SourceType.BG.get(Integer.parseInt(source)));
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(itemWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Bottom gravity lines up the bottoms of the cards, so their different heights form a
        // podium.
        layoutParams.gravity = Gravity.BOTTOM;

        // Slot 0 sits in the middle, slot 1 on the left and slot 2 on the right. With itemWidth
        // 300 and padding 45, the left margins are 345, 0 and 690, and the last card ends at 990,
        // which is the 1080 screen minus the container's 90 px of padding.
        if (position == 0) {
            layoutParams.leftMargin = itemWidth + leftRightPadding;
        } else if (position == 1) {
            layoutParams.leftMargin = 0;
        } else {
            layoutParams.leftMargin = itemWidth * 2 + leftRightPadding * 2;
        }

        // Each card sets its own click listener because all three cards sit inside a single row.
        topRankingItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppDetailActivity.goAppDetailActivity(bean.getAppID());
            }
        });

        topRankingView.addView(topRankingItem, layoutParams);
    }

    /**
     * Left empty. Clicks in this adapter arrive through onItemClick(int) and the card listeners.
     */
    @Override
    public void onItemClick(View view, int i) {

    }
}
