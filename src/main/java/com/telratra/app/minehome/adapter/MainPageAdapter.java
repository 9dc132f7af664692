/*
 * Renders the main page list from MainPageItem entries whose item type doubles as the view type.
 * Type 100 is a profile header, type 106 a sized hint row and type 108 a news row.
 * getItemViewType, getItemLayoutId and getItemView decide the row container for each type, and
 * onBindViewHolder dispatches to the matching bind method. The header view is cached on its
 * MainPageDetailItem and moved between containers on rebind. The detailView field tracks the most
 * recent header, for updateAvatar and updateBackground.
 */
package com.telratra.app.minehome.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.telratra.app.R;
import com.telratra.app.databinding.ItemBigImageBinding;
import com.telratra.app.databinding.ItemMultiImageBinding;
import com.telratra.app.databinding.ItemNoImageBinding;
import com.telratra.app.databinding.ItemSingleImageBinding;
import com.telratra.app.listwrap.recyclerview.RecyclerViewAdapter;
import com.telratra.app.listwrap.recyclerview.ViewHolder;
import com.telratra.app.minehome.bean.MainPageDetailItem;
import com.telratra.app.minehome.bean.MainPageHintItem;
import com.telratra.app.minehome.bean.MainPageItem;
import com.telratra.app.minehome.interfaces.IMainPage;
import com.telratra.app.minehome.view.MainPageDetailView;
import com.telratra.app.mm.bean.MinePublishListBean;
import com.telratra.app.utils.DensityUtil;

public class MainPageAdapter extends RecyclerViewAdapter<MainPageItem> {

    /**
     * The last header view bound; it stays null until a type-100 row has been bound once.
     */
    private MainPageDetailView detailView;
    private IMainPage mMainPage;

    public MainPageAdapter(Context context, IMainPage mainPage) {
        super(context);
        this.mMainPage = mainPage;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        MainPageItem item = mDatas.get(position);
        int itemType = item.getItemType();
        // Any type other than 100, 106 or 108 gets only the base class's binding.
        if (itemType == 100) {
            bindDetailView(holder, item);
        } else if (itemType == 106) {
            bindHintView(holder, item);
        } else if (itemType == 108) {
            handleNewsLogic(holder, item);
        }
    }

    private void handleNewsLogic(ViewHolder holder, MainPageItem item) {
        FrameLayout parent = (FrameLayout) holder.getConvertView();
        // The container is recycled, so earlier inflated layouts are cleared before one new layout
        // is added.
        parent.removeAllViews();
        MinePublishListBean bean = (MinePublishListBean) item.getData();
        parent.setOnClickListener(v -> {
            if (mMainPage != null && bean != null) {
                mMainPage.clickNews(bean);
            }
        });
        // Picks the row layout from the thumbnail type: 1 for no image, 2 for a single image, 3
        // for a big image and 4 for multiple images. Inflating with attach set to true adds the
        // row straight into the container.
        int thumbType = bean.getThumbType();
        if (thumbType == 1) {
            final ItemNoImageBinding noImageBinding = DataBindingUtil.inflate(LayoutInflater
                    .from(mContext), R.layout.item_no_image, parent, true);
            noImageBinding.setPublishContent(bean);
        } else if (thumbType == 2) {
            final ItemSingleImageBinding singleImageBinding = DataBindingUtil.inflate(LayoutInflater
                    .from(mContext), R.layout.item_single_image, parent, true);
            singleImageBinding.setPublishContent(bean);
        } else if (thumbType == 3) {
            final ItemBigImageBinding bigImageBinding = DataBindingUtil.inflate(LayoutInflater
                    .from(mContext), R.layout.item_big_image, parent, true);
            bigImageBinding.setPublishContent(bean);
        } else if (thumbType == 4) {
            final ItemMultiImageBinding multiImageBinding = DataBindingUtil.inflate(LayoutInflater
                    .from(mContext), R.layout.item_multi_image, parent, true);
            multiImageBinding.setPublishContent(bean);
        } else {
            final ItemNoImageBinding noImageBinding = DataBindingUtil.inflate(LayoutInflater
                    .from(mContext), R.layout.item_no_image, parent, true);
            noImageBinding.setPublishContent(bean);
        }
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        // Only the hint and news types have layouts here; type 100 is built in getItemView
        // instead.
        if (viewType == 106) {
            return R.layout.layout_main_page_list_hint_item;
        } else if (viewType == 108) {
            return R.layout.layout_main_page_news_item;
        }
        return super.getItemLayoutId(viewType);
    }

    @Override
    protected View getItemView(int viewType) {
        // The header row gets a bare full-width FrameLayout with wrap-content height, because the
        // detail view is added into it at bind time.
        if (viewType == 100) {
            FrameLayout layout = new FrameLayout(mContext);
            layout.setLayoutParams(new RecyclerView
                    .LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return layout;
        }
        return super.getItemView(viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type is the view type, so only 100, 106 and 108 get the special
        // containers and binding here.
        MainPageItem item = mDatas.get(position);
        return item.getItemType();
    }

    private void bindDetailView(ViewHolder holder, MainPageItem item) {
        MainPageDetailItem detailItem = (MainPageDetailItem) item;
        FrameLayout parent = (FrameLayout) holder.getConvertView();
        // Clears whatever the recycled container held before the header is attached.
        parent.removeAllViews();
        detailView = (MainPageDetailView) (detailItem.getView());
        if (detailView == null) {
            // createDetailView already adds the new view to the container, so this branch needs no
            // addView. The new view gets a full update, with true as the third argument.
            detailItem.setView(detailView = createDetailView(parent));
            detailView.update(detailItem, mMainPage, true);
        } else {
            // A View can have only one parent, so the cached header is detached from its old
            // container first; addView would throw IllegalStateException otherwise.
            if (detailView.getParent() instanceof ViewGroup) {
                ((ViewGroup) detailView.getParent()).removeView(detailView);
            }
            parent.addView(detailView);
            // A reattached header is refreshed only when its item requests it. The flag is then
            // cleared, so the next rebind skips the update.
            if (detailItem.isForceUpdate()) {
                detailView.update(detailItem, mMainPage, false);
                detailItem.setForceUpdate(false);
            }
        }
    }

    /**
     * Affects only the most recently bound header, and does nothing before the first header bind.
     */
    public void updateAvatar(String url) {
        if (detailView != null) {
            detailView.updateAvatar(url);
        }
    }

    public void updateBackground(String url) {
        if (detailView != null) {
            detailView.updateBackground(url);
        }
    }

    private MainPageDetailView createDetailView(FrameLayout parent) {
        MainPageDetailView detailView = new MainPageDetailView(mContext);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams
                .MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Leaves an 8 dp gap, converted to pixels, below the header.
        params.bottomMargin = DensityUtil.dp2px(8);
        parent.addView(detailView, params);
        return detailView;
    }

    private void bindHintView(ViewHolder holder, MainPageItem item) {
        MainPageHintItem hintItem = (MainPageHintItem) item;
        FrameLayout parent = (FrameLayout) holder.getConvertView();
        ViewGroup.LayoutParams params = parent.getLayoutParams();
        // Mutates the container's existing LayoutParams in place. For example, the 960 px height
        // set in the union page becomes this row's height.
        params.height = hintItem.getHeight();
        TextView hint = (TextView) holder.getView(R.id.mplhi_hint);
        String text = hintItem.getHint();
        // An empty hint falls back to 暂无数据.
        hint.setText(TextUtils.isEmpty(text) ? "暂无数据" : text);
    }
}
