/*
 * Feeds a home-page RecyclerView from a list of HomePageItem objects. Each item's type code picks
 * its row view in getItemView or getItemLayoutId and its bind method in onBindViewHolder. Banner,
 * hot-app, check-in and tab rows keep their inflated content view on the item itself, so a later
 * bind moves that same view into whichever host FrameLayout the holder provides. Clicks and layout
 * callbacks from those views are passed on to the IHomePageList given to setHomePageList, which
 * must be set before clicks, tab callbacks, empty-view creation or a rebuilding
 * notifyDataSetChanged. Loading, empty and error rows made before the tab row has been measured
 * are queued, and onTabLayout sizes them once the remaining content height is known.
 */
package com.telratra.app.home.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telratra.app.R;
import com.telratra.app.glide.GlideUtil;
import com.telratra.app.glide.interfaces.LoadBitmapCallback;
import com.telratra.app.home.bean.BannerBean;
import com.telratra.app.home.bean.BannerItem;
import com.telratra.app.home.bean.BigImageItem;
import com.telratra.app.home.bean.CheckinBean;
import com.telratra.app.home.bean.CheckinItem;
import com.telratra.app.home.bean.HomePageItem;
import com.telratra.app.home.bean.HotAppBean;
import com.telratra.app.home.bean.HotAppItem;
import com.telratra.app.home.bean.NewsDataBean;
import com.telratra.app.home.bean.NewsHeadBean;
import com.telratra.app.home.bean.TabBean;
import com.telratra.app.home.bean.TabItem;
import com.telratra.app.home.interfaces.IHomePageList;
import com.telratra.app.home.view.HomePageBannerView;
import com.telratra.app.home.view.HomePageCheckinView;
import com.telratra.app.home.view.HomePageHotAppView;
import com.telratra.app.home.view.HomePageTabView;
import com.telratra.app.listwrap.recyclerview.ItemClickListener;
import com.telratra.app.listwrap.recyclerview.RecyclerViewAdapter;
import com.telratra.app.listwrap.recyclerview.ViewHolder;
import com.telratra.app.utils.DensityUtil;
import com.telratra.app.utils.ScreenUtil;
import com.telratra.app.widget.CommonBannerView;
import com.telratra.app.widget.TabHorizontalScroll;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomePageAdapter extends RecyclerViewAdapter<HomePageItem> implements ItemClickListener, CommonBannerView.BannerClickListener,
        HomePageBannerView.LayoutListener, HomePageHotAppView.HotAppClickListener, HomePageHotAppView.LayoutListener,
        TabHorizontalScroll.TabClickListener, HomePageTabView.LayoutListener {

    private final String TAG = HomePageAdapter.class.getSimpleName();

    /**
     * Owner of the home list: supplies the banner, hot-app and tab items, the content height and
     * the head-view flag, and receives every click. It stays null until setHomePageList is called.
     */
    private IHomePageList mHomePageList;
    /**
     * Side margin in dp. setItemMargin converts it to pixels and applies it to both the left and
     * right edges of every row.
     */
    private int DEFAULT_ITEM_MARGIN = 10;
    /**
     * Computed in onTabLayout as the owner's content height minus the tab row's height. Zero means
     * the tab row has not been laid out yet, which is why the status-view creators queue their
     * views instead of sizing them.
     */
    private int mEmptyContentHeight; // 用户补齐列表加载框的高度
    /**
     * Status views created while mEmptyContentHeight was still zero. Entries are only ever added,
     * so every onTabLayout call resizes all of them again.
     */
    private List<View> mNeedAdjustHeightViews = new ArrayList<>();
    /**
     * Compared in notifyDataSetChanged to decide whether the header rows must be rebuilt. It
     * starts at 0, so a first call with index 0 and dropTab false appends items without adding any
     * header rows.
     */
    private int mVisibleTabIndex; // tab选中的index

    public HomePageAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The base adapter binds first; the dispatch below then fills in the type-specific
        // content. Types 9, 11 and 12 have no bind step because their views are fully prepared
        // when they are created.
        super.onBindViewHolder(holder, position);
        HomePageItem item = mDatas.get(position);
        int viewType = this.getItemViewType(position);
        if (viewType == 1) {
            bindBanners(holder, item);
        } else if (viewType == 2) {
            bindHotApp(holder, item);
        } else if (viewType == 13) {
            bindCheckin(holder, item);
        } else if (viewType == 3) {
            bindTabs(holder, item);
        } else if (viewType == 6) {
            bindSmallImageItem(holder, item);
        } else if (viewType == 7) {
            bindBigImageItem(holder, item);
        } else if (viewType == 8) {
            bindMultiImagesItem(holder, item);
        } else if (viewType == 4) {
            bindHeadItem(holder, item);
        } else if (viewType == 5) {
            bindOnlyTextItem(holder, item);
        } else if (viewType == 10) {
            bindErrorView(holder, item);
        }
    }

    /**
     * Casts to RecyclerView.LayoutParams, so the view must already carry params of that type. The
     * params are changed in place, and the dp value goes through DensityUtil before being used as
     * pixels.
     */
    private void setItemMargin(View itemView, int itemDpMargin) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        layoutParams.leftMargin = layoutParams.rightMargin = DensityUtil.dp2px(itemDpMargin);
    }

    /**
     * Builds an empty host for rows whose real content view is cached on the item and attached
     * during binding. Only type 3 (tabs) gets a background; types 1, 2 and 13 stay plain.
     */
    private FrameLayout createConvertView(int viewType) {
        FrameLayout view = new FrameLayout(mContext);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (viewType == 1 || viewType == 2) {

        } else if (viewType == 3) {
            view.setBackground(mContext.getResources().getDrawable(R.drawable.home_page_tab_bar_bg));
        }
        // The params must be set before setItemMargin, because that method reads and casts them.
        view.setLayoutParams(layoutParams);
        setItemMargin(view, DEFAULT_ITEM_MARGIN);
        return view;
    }

    @Override
    public int getItemViewType(int position) {
        // The type code comes from the item itself, so layout choice, view creation, binding and
        // click filtering all key off the same value.
        return mDatas.get(position).getItemType();
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        // Types 4 to 8 are the news rows with fixed layouts. Any other type falls back to the base
        // adapter.
        if (viewType == 4) {
            return R.layout.layout_home_page_item_head;
        } else if (viewType == 5) {
            return R.layout.layout_home_page_item_text;
        } else if (viewType == 6) {
            return R.layout.layout_home_page_item_small_image;
        } else if (viewType == 7) {
            return R.layout.layout_home_page_item_big_image;
        } else if (viewType == 8) {
            return R.layout.layout_home_page_item_multi_image;
        }
        return super.getItemLayoutId(viewType);
    }

    @Override
    protected View getItemView(int viewType) {
        // Types 1, 2, 3 and 13 get bare hosts, and types 9 to 12 get the status views built below.
        // Anything else is left to the base adapter.
        if (viewType == 1) {
            return createConvertView(viewType);
        } else if (viewType == 2) {
            return createConvertView(viewType);
        } else if (viewType == 3) {
            return createConvertView(viewType);
        } else if (viewType == 13) {
            return createConvertView(viewType);
        } else if (viewType == 11) {
            return createLoadingView();
        } else if (viewType == 12) {
            return createNoMoreView();
        } else if (viewType == 9) {
            return createEmptyView();
        } else if (viewType == 10) {
            return createErrorView();
        }
        return super.getItemView(viewType);
    }

    @Override
    public void onItemClick(int position) {
        int viewType = this.getItemViewType(position);
        // Clicks on the empty, error, loading and no-more rows are swallowed. Every other row
        // forwards its adapter position to the owner.
        if (viewType == 9
                || viewType == 10
                || viewType == 11
                || viewType == 12) {

        } else {
            mHomePageList.itemClick(position);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Only the reload button inside the error row does anything here. It is also the only
        // child id that bindErrorView registers.
        int viewType = this.getItemViewType(position);
        int viewId = view.getId();
        if (viewType == 10 && viewId == R.id.hpi_error_reload) {
            mHomePageList.reLoad();
        }
    }

    @Override
    public void onBannerClick(CommonBannerView.BannerItem item, int position) {
        mHomePageList.clickBanner(item, position);
    }

    @Override
    public void onBannerLayout(int width, int height) {
        // Banner and hot-app sizes are passed through without being stored. Only the tab row's
        // height feeds into this adapter's own sizing.
        mHomePageList.onBannerLayout(width, height);
    }

    @Override
    public void onHotAppClick(HotAppBean bean, int position, int column) {
        mHomePageList.clickHotApp(bean, position, column);
    }

    @Override
    public void onHotAppLayout(int width, int height) {
        mHomePageList.onHotAppLayout(width, height);
    }

    @Override
    public void onTabClick(TabHorizontalScroll.TabItem item) {
        // The owner decides whether the switch happens. The tab bar's selected look changes only
        // when switchTab returns true. The tab view can be null if the tab row has never been
        // bound.
        int visibleIndex = item.getIndex();
        if (mHomePageList.switchTab(visibleIndex)) {
            HomePageTabView tabView = (HomePageTabView) mHomePageList.tabItem().getView();
            if (tabView != null) {
                // 更新选中效果
                tabView.updateTab(visibleIndex);
            }
        }
    }

    @Override
    public void onTabLayout(int width, int height) {
        // Worked example: a content height of 1600 px and a 120 px tab row give 1480 px of space
        // for a status row below the tabs.
        mEmptyContentHeight = mHomePageList.contentHeight() - height;
        if (!mNeedAdjustHeightViews.isEmpty()) {
            for (View needView : mNeedAdjustHeightViews) {
                // Views that are not attached to a parent are skipped and keep their earlier
                // height.
                if (needView.getParent() != null) {
                    if (needView.getLayoutParams() != null) {
                        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) needView.getLayoutParams();
                        if (params != null) {
                            Object tag = needView.getTag();
                            // Only createEmptyView sets this tag, to its head-view allowance, so
                            // loading and error views subtract 0. An empty view tagged 282 px
                            // would get 1480 - 282 = 1198 px.
                            int extra = tag != null ? (Integer) tag : 0;
                            params.height = mEmptyContentHeight - extra;
                        }
                    }
                }
            }
            // Runs whenever the queue is not empty, so that rows with changed params are laid out
            // again.
            notifyDataSetChanged();
        }
    }

    /**
     * 将View在adapter中复用时从原来的parent中移除，防止出现 The specified child already has a parent 的异常
     */
    private void removeParent(View convertView) {
        ViewParent parent = convertView.getParent();
        if (parent != null) {
            // Only a ViewGroup parent can detach the child; any other ViewParent leaves it
            // attached.
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(convertView);
            }
        }
    }

    /**
     * The host is cleared first so that a recycled holder never shows another row's view. On the
     * first bind the banner view is inflated into the host and cached on the item. Later binds
     * detach the cached view from its old host and add it here, which keeps the banner's own
     * state. The banner list is applied only when the view is first created.
     */
    private void bindBanners(ViewHolder holder, HomePageItem item) {
        BannerItem bannerItem = (BannerItem) item;
        List<BannerBean> banners = bannerItem.getData();
        FrameLayout convertView = (FrameLayout) holder.getConvertView();
        convertView.removeAllViews();
        HomePageBannerView homePageBannerView = (HomePageBannerView) bannerItem.getView();
        if (homePageBannerView == null) {
            homePageBannerView = createBannerView(convertView, banners);
            bannerItem.setView(homePageBannerView);
        } else {
            removeParent(homePageBannerView);
            convertView.addView(homePageBannerView);
        }
    }

    private HomePageBannerView createBannerView(FrameLayout convertView, List<BannerBean> bannerBeans) {
        // Passing the host as the root attaches the inflated layout to it, which is why the banner
        // view can be found through the host right away.
        LayoutInflater.from(mContext).inflate(R.layout.layout_home_page_item_banner, convertView);
        HomePageBannerView homePageBannerView = (HomePageBannerView) convertView.findViewById(R.id.hpi_banner);
        homePageBannerView.setBanners(bannerBeans);
        homePageBannerView.setClickListener(this);
        homePageBannerView.setLayoutListener(this);
        return homePageBannerView;
    }

    /**
     * Same create-once, then move pattern as bindBanners, applied to the hot-app view. The app
     * list is also applied only at creation.
     */
    private void bindHotApp(ViewHolder holder, HomePageItem item) {
        HotAppItem hotAppItem = (HotAppItem) item;
        List<HotAppBean> hotApps = hotAppItem.getData();
        FrameLayout convertView = (FrameLayout) holder.getConvertView();
        convertView.removeAllViews();
        HomePageHotAppView homePageHotAppView = (HomePageHotAppView) hotAppItem.getView();
        if (homePageHotAppView == null) {
            homePageHotAppView = createHotAppView(convertView, hotApps);
            hotAppItem.setView(homePageHotAppView);
        } else {
            removeParent(homePageHotAppView);
            convertView.addView(homePageHotAppView);
        }
    }

    private HomePageHotAppView createHotAppView(FrameLayout convertView, List<HotAppBean> hotApps) {
        LayoutInflater.from(mContext).inflate(R.layout.layout_home_page_item_hot_app, convertView);
        HomePageHotAppView homePageHotAppView = (HomePageHotAppView) convertView.findViewById(R.id.hpi_hotapp);
        homePageHotAppView.setHotApps(hotApps);
        homePageHotAppView.setClickListener(this);
        homePageHotAppView.setLayoutListener(this);
        return homePageHotAppView;
    }

    /**
     * Follows the bindBanners pattern. On creation it also stores the view's countdown timer child
     * on the item. No click or layout listener is registered for this row.
     */
    private void bindCheckin(ViewHolder holder, HomePageItem item) {
        CheckinItem checkinItem = (CheckinItem) item;
        CheckinBean checkinBean = checkinItem.getData();
        FrameLayout convertView = (FrameLayout) holder.getConvertView();
        convertView.removeAllViews();
        HomePageCheckinView homePageCheckinView = (HomePageCheckinView) checkinItem.getView();
        if (homePageCheckinView == null) {
            homePageCheckinView = createCheckinView(convertView, checkinBean);
            checkinItem.setView(homePageCheckinView);
            checkinItem.setCountDownTimerView(homePageCheckinView.countDownTimerView());
        } else {
            removeParent(homePageCheckinView);
            convertView.addView(homePageCheckinView);
        }
    }

    private HomePageCheckinView createCheckinView(FrameLayout convertView, CheckinBean checkinBean) {
        LayoutInflater.from(mContext).inflate(R.layout.layout_home_page_item_checkin, convertView);
        HomePageCheckinView homePageCheckinView = (HomePageCheckinView) convertView.findViewById(R.id.hpi_checkin);
        homePageCheckinView.setCheckinData(checkinBean);
        return homePageCheckinView;
    }

    /**
     * Unlike the other cached rows, the tab view is re-added only when it has no parent. If it
     * already sat in this same host, removeAllViews has just detached it, so it gets re-added
     * here. The host is recorded on the item, and the selected tab is reapplied on every bind from
     * the index set in notifyDataSetChanged.
     */
    private void bindTabs(ViewHolder holder, HomePageItem item) {
        TabItem tabItem = (TabItem) item;
        List<TabBean> tabs = tabItem.getData();
        FrameLayout convertView = (FrameLayout) holder.getConvertView();
        convertView.removeAllViews();
        HomePageTabView homePageTabView = (HomePageTabView) tabItem.getView();
        if (homePageTabView == null) {
            homePageTabView = createTabView(convertView, tabs);
            tabItem.setView(homePageTabView);
        } else {
            if (homePageTabView.getParent() == null) {
                convertView.addView(homePageTabView);
            }
        }
        tabItem.setConvertView(convertView);
        homePageTabView.updateTab(tabItem.getIndex());
    }

    private HomePageTabView createTabView(FrameLayout convertView, List<TabBean> tabs) {
        LayoutInflater.from(mContext).inflate(R.layout.layout_home_page_item_tab, convertView);
        HomePageTabView homePageTabView = (HomePageTabView) convertView.findViewById(R.id.hpi_tab);
        homePageTabView.setTabs(tabs);
        homePageTabView.setClickListener(this);
        homePageTabView.setLayoutListener(this);
        return homePageTabView;
    }

    /**
     * A null or empty avatar URL is replaced by an empty string before GlideUtil.load. The margin
     * and the click listener are reapplied on every bind because the holder may have been
     * recycled.
     */
    private void bindHeadItem(ViewHolder holder, HomePageItem item) {
        NewsHeadBean newsHeadBean = (NewsHeadBean) item.getData();
        ImageView headAvatarIcon = (ImageView) holder.getView(R.id.hpi_head_avatar);
        String iconUrl = newsHeadBean.getAvatar();
        if (TextUtils.isEmpty(iconUrl)) iconUrl = "";
        GlideUtil.load(mContext, iconUrl, headAvatarIcon);
        TextView headTitle = (TextView) holder.getView(R.id.hpi_head_title);
        headTitle.setText(newsHeadBean.getName());
        setItemMargin(holder.getConvertView(), DEFAULT_ITEM_MARGIN);
        registerClickListener(holder, this);
    }

    /**
     * Footer shared by the text, small-image, multi-image and big-image rows. The same news-icon
     * drawable is passed in both drawable slots of the load call.
     */
    private void bindItemViewFooter(ViewHolder holder, NewsDataBean newsDataBean) {
        ImageView footerIcon = (ImageView) holder.getView(R.id.hpi_footer_icon);
        String iconUrl = newsDataBean.getFromIcon();
        if (TextUtils.isEmpty(iconUrl)) iconUrl = "";
        GlideUtil.load(mContext, iconUrl, R.drawable.aggr_news_icon, R.drawable.aggr_news_icon, footerIcon);
        TextView footerFrom = (TextView) holder.getView(R.id.hpi_footer_from);
        footerFrom.setText(newsDataBean.getFrom());
        TextView footerTime = (TextView) holder.getView(R.id.hpi_footer_time);
        footerTime.setText(newsDataBean.getPublishedAt());
    }

    /**
     * Title and summary go straight to the text views. The shared footer, margin and click
     * listener follow.
     */
    private void bindOnlyTextItem(ViewHolder holder, HomePageItem item) {
        NewsDataBean newsDataBean = (NewsDataBean) item.getData();
        TextView titleView = (TextView) holder.getView(R.id.hpi_text_title);
        titleView.setText(newsDataBean.getTitle());
        TextView contentView = (TextView) holder.getView(R.id.hpi_text_content);
        contentView.setText(newsDataBean.getSummary());
        bindItemViewFooter(holder, newsDataBean);
        setItemMargin(holder.getConvertView(), DEFAULT_ITEM_MARGIN);
        registerClickListener(holder, this);
    }

    private void bindSmallImageItem(ViewHolder holder, HomePageItem item) {
        NewsDataBean newsDataBean = (NewsDataBean) item.getData();
        TextView titleView = (TextView) holder.getView(R.id.hpi_small_title);
        titleView.setText(newsDataBean.getTitle());
        ImageView imageView = (ImageView) holder.getView(R.id.hpi_small_image);
        List<String> urls = newsDataBean.getImages();
        String imageUrl;
        // Only the first image is shown. A null or empty list loads an empty string, leaving the
        // image to the default small drawable passed to GlideUtil.
        if (urls != null && !urls.isEmpty()) {
            imageUrl = urls.get(0);
        } else {
            imageUrl = "";
        }
        GlideUtil.load(mContext, imageUrl, R.drawable.frag_default_small, R.drawable.frag_default_small, imageView);
        bindItemViewFooter(holder, newsDataBean);
        setItemMargin(holder.getConvertView(), DEFAULT_ITEM_MARGIN);
        registerClickListener(holder, this);
    }

    private void bindMultiImagesItem(ViewHolder holder, HomePageItem item) {
        NewsDataBean newsDataBean = (NewsDataBean) item.getData();
        TextView titleView = (TextView) holder.getView(R.id.hpi_multi_title);
        titleView.setText(newsDataBean.getTitle());

        LinearLayout imagesLayout = (LinearLayout) holder.getView(R.id.hpi_multi_container);
        // The container is cleared because image views are created fresh on every bind; without
        // this they would pile up across rebinds.
        imagesLayout.removeAllViews();
        int itemMargin = DensityUtil.dp2px(mContext, 10);
        int screenWidth = ScreenUtil.getScreenWidth(mContext);
        // Worked example: a 1080 px screen at 3x density gives 30 px per 10 dp, so (1080 - 180) /
        // 3 = 300 px per image, with a fixed height of 85 dp.
        int imageViewWidth = (screenWidth - itemMargin * 6) / 3;
        int imageViewHeight = DensityUtil.dp2px(mContext, 85);

        List<String> urls = newsDataBean.getImages();
        if (urls != null && !urls.isEmpty()) {
            // At most three images are shown, and the last one gets no right margin. With no URLs,
            // three placeholders are loaded from an empty string.
            int urlCount = Math.min(3, urls.size());
            for (int i = 0; i < urlCount; i++) {
                buildMultiChildView(imagesLayout, newsDataBean.getImages().get(i), i < urlCount - 1 ? itemMargin : 0, imageViewWidth, imageViewHeight);
            }
        } else {
            for (int i = 0; i < 3; i++) {
                buildMultiChildView(imagesLayout, "", i < 2 ? itemMargin : 0, imageViewWidth, imageViewHeight);
            }
        }

        bindItemViewFooter(holder, newsDataBean);
        setItemMargin(holder.getConvertView(), DEFAULT_ITEM_MARGIN);
        registerClickListener(holder, this);
    }

    /**
     * Makes a center-cropped image view of the given size and adds it to the row. Images load
     * through GlideUtil with the small default drawable in both drawable slots.
     */
    private void buildMultiChildView(LinearLayout parent, String imageUrl, int rightMargin, int imageViewWidth, int imageViewHeight) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageViewWidth, imageViewHeight);
        params.rightMargin = rightMargin;
        GlideUtil.load(mContext, imageUrl, R.drawable.frag_default_small, R.drawable.frag_default_small, imageView);
        parent.addView(imageView, params);
    }

    private void bindBigImageItem(ViewHolder holder, HomePageItem item) {
        NewsDataBean newsDataBean = (NewsDataBean) item.getData();
        final BigImageItem _item = (BigImageItem) item;
        TextView titleView = (TextView) holder.getView(R.id.hpi_big_title);
        titleView.setText(newsDataBean.getTitle());

        String imageUrl = "";
        if (newsDataBean.getImages() != null && !newsDataBean.getImages().isEmpty()) {
            imageUrl = newsDataBean.getImages().get(0);
        }
        final ImageView imageView = (ImageView) holder.getView(R.id.hpi_big_image);
        // The item is stored as a tag on the image view so that the asynchronous callback can tell
        // whether this view has since been rebound to another item.
        imageView.setTag(R.id.hpi_big_image, _item);
        // A non-zero height means an earlier load already measured the image, so the cached height
        // is applied and the normal load is used.
        if (_item.getHeight() != 0) {
            imageView.getLayoutParams().height = _item.getHeight();
            GlideUtil.load(mContext, imageUrl, R.drawable.frag_default_big, R.drawable.frag_default_big, imageView);
        } else {
            // First bind: a 150 dp placeholder is shown while the bitmap is fetched to measure it.
            // If the load fails, the height stays 0 and the next bind tries again.
            final int defaultHeight = DensityUtil.dp2px(mContext, 150);
            imageView.getLayoutParams().height = defaultHeight;
            imageView.setImageResource(R.drawable.frag_default_big);
            GlideUtil.loadBitmap(mContext, imageUrl, new LoadBitmapCallback() {

                @Override
                public void onSucceed(Bitmap bitmap) {
                    if (bitmap != null) {
                        int margin = DensityUtil.dp2px(mContext, 10);
                        // Worked example: screen 1080 px and margin 30 px give a width of 960 px;
                        // an 800 x 600 bitmap then gives a height of (600 / 800) * 960 = 720 px.
                        int width = ScreenUtil.getScreenWidth(mContext) - 4 * margin;
                        float remoteWidth = bitmap.getWidth() * 1.0f;
                        float remoteHeight = bitmap.getHeight() * 1.0f;
                        _item.setWidth(width);
                        _item.setHeight((int) ((remoteHeight / remoteWidth) * width));

                        // The size is cached on the item either way. The view is only updated if
                        // it still belongs to this item, so a recycled view never gets another
                        // row's picture.
                        if (imageView.getTag(R.id.hpi_big_image) == _item) {
                            imageView.getLayoutParams().height = _item.getHeight();
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                }

                @Override
                public void onFailed() {

                }
            });
        }

        bindItemViewFooter(holder, newsDataBean);
        setItemMargin(holder.getConvertView(), DEFAULT_ITEM_MARGIN);
        registerClickListener(holder, this);
    }

    /**
     * Inflating with a null parent gives the view no layout params, so RecyclerView params are
     * created here. The height stays wrap-content and the view is queued until the tab height is
     * known; otherwise it fills the remaining content height.
     */
    private View createLoadingView() {
        ViewGroup loadingView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.layout_home_page_item_loading, null);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);

        loadingView.setLayoutParams(params);
        if (mEmptyContentHeight == 0) {
            mNeedAdjustHeightViews.add(loadingView);
        } else {
            params.height = mEmptyContentHeight;
        }
        setItemMargin(loadingView, DEFAULT_ITEM_MARGIN);
        return loadingView;
    }

    /**
     * Always wrap-content and never queued, so onTabLayout does not touch it.
     */
    private View createNoMoreView() {
        ViewGroup loadingView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.layout_home_page_item_nomore, null);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        loadingView.setLayoutParams(params);
        setItemMargin(loadingView, DEFAULT_ITEM_MARGIN);
        return loadingView;
    }

    private View createEmptyView() {
        ViewGroup emptyView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.layout_home_page_item_empty, null);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        emptyView.setLayoutParams(params);

        // When the owner has a head view, 94 dp is kept free. Worked example: at 3x density this
        // is 282 px, so 1480 px of content leaves 1198 px.
        int extraSpace = 0;
        if (mHomePageList.hasHeadView()) {
            extraSpace = DensityUtil.dp2px(mContext, 94);
        }
        if (mEmptyContentHeight == 0) {
            // Stores the allowance for onTabLayout, which subtracts it when it later sizes this
            // view.
            emptyView.setTag(extraSpace);
            mNeedAdjustHeightViews.add(emptyView);
        } else {
            params.height = mEmptyContentHeight - extraSpace;
        }

        setItemMargin(emptyView, DEFAULT_ITEM_MARGIN);
        return emptyView;
    }

    /**
     * Sized the same way as the loading view: queued while the height is unknown, otherwise given
     * the full remaining content height.
     */
    private View createErrorView() {
        ViewGroup errorView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.layout_home_page_item_error, null);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        errorView.setLayoutParams(params);
        if (mEmptyContentHeight == 0) {
            mNeedAdjustHeightViews.add(errorView);
        } else {
            params.height = mEmptyContentHeight;
        }
        setItemMargin(errorView, DEFAULT_ITEM_MARGIN);
        return errorView;
    }

    private void bindErrorView(ViewHolder holder, HomePageItem item) {
        // Registers only the reload button, which onItemClick(View, int) handles.
        registerClickListener(holder, this, Arrays.asList(R.id.hpi_error_reload));
    }

    public void setHomePageList(IHomePageList homePageList) {
        mHomePageList = homePageList;
    }

    /**
     * Defaults: dropTab false, so the header rows are rebuilt only when the tab index changes, and
     * notify true.
     */
    public void notifyDataSetChanged(List<HomePageItem> items, int visibleTabIndex) {
        notifyDataSetChanged(items, visibleTabIndex, false);
    }

    public void notifyDataSetChanged(List<HomePageItem> items, int visibleTabIndex, boolean dropTab) {
        notifyDataSetChanged(items, visibleTabIndex, dropTab, true);
    }

    public void notifyDataSetChanged(List<HomePageItem> items, int visibleTabIndex, boolean dropTab, boolean notify) {
        // Worked example: the tab index moves from 0 to 2, so refresh is true. The list is then
        // rebuilt as banner, hot-app and tab rows (whichever exist) followed by the items.
        boolean refresh = dropTab || mVisibleTabIndex != visibleTabIndex;
        // 更新最新选中的tab
        mVisibleTabIndex = visibleTabIndex;
        if (refresh) {
            mDatas.clear();
            if (mHomePageList.bannerItem() != null) {
                mDatas.add(mHomePageList.bannerItem());
            }
            if (mHomePageList.hotAppItem() != null) {
                mDatas.add(mHomePageList.hotAppItem());
            }
            if (mHomePageList.tabItem() != null) {
                mDatas.add(mHomePageList.tabItem());
                mHomePageList.tabItem().setIndex(mVisibleTabIndex);
                // Records the tab row's adapter position. With a banner and hot-app row ahead of
                // it, this is 2.
                mHomePageList.tabItem().setAdapterPosition(mDatas.size() - 1);
            }
        }
        // Without a refresh, the items are appended after whatever the list already holds.
        mDatas.addAll(items);

        // Passing notify as false lets the caller change the data without redrawing yet.
        if (notify) notifyDataSetChanged();
    }
}
