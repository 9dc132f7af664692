/*
 * Draws a configurable bottom tab bar from a TabbarConfigBean. create rebuilds one item view per
 * config entry and places each one in an equal share of the screen width. It stores each item by
 * identifier in mItemviews and sets the bar's height to that of the tallest item. select switches
 * every item's icon and title between their normal and selected styles. updateRedDot shows or
 * hides one item's dot. A click reports the item's identifier to the listener and to UMengShare.
 * select and updateRedDot work only on the map that create filled, so create must run first.
 */
package com.telratra.app.home.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.bean.AppConfigBean;
import com.telratra.app.glide.GlideUtil;
import com.telratra.app.glide.interfaces.LoadBitmapCallback;
import com.telratra.app.utils.DensityUtil;
import com.telratra.app.utils.ScreenUtil;
import com.telratra.app.utils.UMengShare;

import java.util.HashMap;
import java.util.Map;

public class HomeBottomBar extends FrameLayout implements View.OnClickListener {
    /**
     * These sizes are in dp and are converted with DensityUtil.dp2px wherever they are used.
     */
    private final int DEFAULT_ITEM_HEIGHT = 58;
    private final int DEFAULT_ICON_WIDTH = 30;
    private final int DEFAULT_ICON_HEIGHT = 30;
    private FrameLayout mContainer;
    private View mTopDivider;
    private ImageView mBGImage;
    /**
     * Maps identifier to item view. Items with the same identifier overwrite each other here, but
     * both views stay in the container.
     */
    private Map<String, View> mItemviews = new HashMap<>();
    private ItemClickListener mItemClickListener;

    public HomeBottomBar(Context context) {
        this(context, null);
    }

    public HomeBottomBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The background container is fixed at the default 58dp item height, while the bar's own
     * height is set later by create.
     */
    public HomeBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_home_bottom_bar, this, true);
        setBackgroundColor(getResources().getColor(R.color.transparent));
        mBGImage = (ImageView) findViewById(R.id.home_bottom_bg_image);
        mTopDivider = findViewById(R.id.home_bottom_divider);
        mContainer = (FrameLayout) findViewById(R.id.home_bottom_container);
        View bgContainer = findViewById(R.id.home_bottom_bg_container);
        ViewGroup.LayoutParams params = bgContainer.getLayoutParams();
        params.height = DensityUtil.dp2px(DEFAULT_ITEM_HEIGHT);
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing without a listener, and the analytics event is sent only when one is
        // set. Every item view gets its ItemTag in create.
        if (mItemClickListener != null) {
            ItemTag tag = (ItemTag) v.getTag();
            mItemClickListener.onBottomItemClick(tag.getIdentifier());
            UMengShare.clickEvent(v.getContext(), tag.getIdentifier());
        }

    }

    public void create(AppConfigBean.TabbarConfigBean tabbarConfig) {
        //初始化默认图
        Drawable bg = new ColorDrawable(Color.WHITE);
        // The map and container are cleared so that calling create again rebuilds the items
        // instead of stacking them.
        mItemviews.clear();
        mContainer.removeAllViews();
        int screenWidth = ScreenUtil.getScreenWidth(getContext());
        // Integer division: 1080px across 7 items gives 154px each, leaving 2px unused at the
        // right. An empty item list throws ArithmeticException here.
        int itemWidth = screenWidth / tabbarConfig.getItems().size();
        int realItemHeight = 0;
        for (int i = 0; i < tabbarConfig.getItems().size(); i++) {
            AppConfigBean.ItemsBean it = tabbarConfig.getItems().get(i);
            View itemView = createItemView(it);
            // Example: an icon 40dp high with a 6dp bottom margin gives 46, so the item is
            // 58+16=74dp. An icon 20dp high with no margin is raised to 30, so the item stays
            // 58dp.
            int height = DensityUtil.dp2px(DEFAULT_ITEM_HEIGHT + Math.max(0, getIconHeight(it, true) - DEFAULT_ICON_HEIGHT));
            realItemHeight = Math.max(realItemHeight, height);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(itemWidth, height);
            // Items sit side by side by left margin inside a FrameLayout. They are bottom-aligned
            // with a 3dp margin, so taller items grow upward.
            params.leftMargin = i * itemWidth;
            params.bottomMargin = DensityUtil.dp2px(3);
            params.gravity =  Gravity.BOTTOM;
            mContainer.addView(itemView, params);
            String key = it.getIdentifier();
            ItemTag tag = new ItemTag();
            tag.setIdentifier(key);
            tag.setItemBean(it);
            // The tag carries the identifier and the bean, so onClick and select can work from the
            // view alone.
            itemView.setTag(tag);
            mItemviews.put(key, itemView);
            itemView.setOnClickListener(this);
        }
        //设置背景图片
        mBGImage.setImageDrawable(bg);
        final String bgImage = tabbarConfig.getBgImage();
        // With no image url, a non-empty bgColor replaces the white default, and an empty one
        // keeps white.
        if (TextUtils.isEmpty(bgImage)) {
            String bgColor = tabbarConfig.getBgColor();
            if (!TextUtils.isEmpty(bgColor)) {
                Drawable colorDrawable = new ColorDrawable(Color.parseColor(bgColor));
                mBGImage.setImageDrawable(colorDrawable);
            }
        } else {
            // The white default set above stays if loading reports failure or a null bitmap.
            GlideUtil.loadBitmap(getContext(), bgImage,new LoadBitmapCallback() {
                @Override
                public void onSucceed(Bitmap bitmap) {
                    if (bitmap != null) {
                        Drawable drawable = new BitmapDrawable(getResources(), bitmap);
                        mBGImage.setImageDrawable(drawable);
                    }
                }

                @Override
                public void onFailed() {

                }
            });
        }
        //设置顶部线
        mTopDivider.setVisibility(tabbarConfig.isHideTopLine() ? GONE : VISIBLE);
        // An empty color uses gray_line. A string that Color.parseColor rejects throws, is caught,
        // and falls back to the same gray.
        if(TextUtils.isEmpty(tabbarConfig.getTopLineColor())) {
            mTopDivider.setBackgroundColor(getResources().getColor(R.color.gray_line));
        } else {
            try{
                mTopDivider.setBackgroundColor(Color.parseColor(tabbarConfig.getTopLineColor()));
            }catch (Exception e) {
                mTopDivider.setBackgroundColor(getResources().getColor(R.color.gray_line));
            }
        }
        //需要修改父节点的高度,因为icon可能很高
        ViewGroup.LayoutParams params = getLayoutParams();
        // realItemHeight is already in px from dp2px. Setting the field directly changes the
        // height the parent lays out.
        params.height = realItemHeight;
    }

    private int getIconWidth(AppConfigBean.ItemsBean itemsBean) {
        // A width of zero or less falls back to 30dp.
        return itemsBean.getImgWidth() <= 0 ? DEFAULT_ICON_WIDTH : itemsBean.getImgWidth();
    }

    private int getIconHeight(AppConfigBean.ItemsBean itemsBean, boolean containMargin) {
        // The height is never below 30. containMargin adds the bottom margin unclamped, while
        // createItemView clamps it at 0 for the icon's own margin.
        int height = Math.max(DEFAULT_ICON_HEIGHT, itemsBean.getImgHeight());
        if(containMargin) {
            height += itemsBean.getImgBottomMargin();
        }
        return height;
    }

    private View createItemView(AppConfigBean.ItemsBean it) {
        // Inflating with a null parent drops the layout root's params, because create supplies its
        // own FrameLayout params.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_home_bottom_bar_item, null);
        ImageView icon = view.findViewById(R.id.home_bottom_item_icon);
        updateItemIcon(icon, it, true);
        TextView title = (TextView) view.findViewById(R.id.home_bottom_item_title);
        updateItemTitle(title, it, true);
        // The cast requires the icon's parent in the item layout to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) icon.getLayoutParams();
        params.width = DensityUtil.dp2px(getIconWidth(it));
        params.height = DensityUtil.dp2px(getIconHeight(it, false));
        params.bottomMargin = DensityUtil.dp2px(Math.max(0, it.getImgBottomMargin()));
        return view;
    }

    private void updateItemIcon(ImageView iv, AppConfigBean.ItemsBean it, boolean isNormal) {
        String identifier = it.getIdentifier();
        String iconUrl = isNormal ? it.getImgNormal() : it.getImgSelect();
        int defaultRes = getDefaultResId(identifier, isNormal);
        if (TextUtils.isEmpty(iconUrl)) {
            iv.setImageResource(defaultRes);
        } else {
            String lowercase = iconUrl.toLowerCase();
            if (lowercase.startsWith("http")) {
                GlideUtil.load(getContext(), iconUrl, defaultRes, defaultRes, iv);
            } else {
                iv.setImageResource(defaultRes);
            }
        }
    }

    private void updateItemTitle(TextView title, AppConfigBean.ItemsBean it, boolean isNormal) {
        title.setText(it.getTitle());
        // TextView.setTextSize(float) treats the value as sp, and Color.parseColor throws on a
        // color string it cannot parse.
        title.setTextSize(it.getFontSize());
        title.setTextColor(Color.parseColor(isNormal ? it.getNormalColor() : it.getSelectColor()));
    }

    /**
     * The match ignores case, and every item is restyled on each call. A null or unmatched
     * identifier sets all items to normal.
     */
    public void select(String identifier) {
        for (Map.Entry<String, View> en : mItemviews.entrySet()) {
            String currKey = en.getKey();
            View currItem = en.getValue();
            ItemTag tag = (ItemTag) currItem.getTag();
            AppConfigBean.ItemsBean currBean = tag.getItemBean();
            ImageView currImg = currItem.findViewById(R.id.home_bottom_item_icon);
            TextView currTxt = currItem.findViewById(R.id.home_bottom_item_title);
            if (currKey.equalsIgnoreCase(identifier)) {
                updateItemIcon(currImg, currBean, false);
                updateItemTitle(currTxt, currBean, false);
            } else {
                updateItemIcon(currImg, currBean, true);
                updateItemTitle(currTxt, currBean, true);
            }
        }
    }

    public void updateRedDot(String identifier,boolean isShow) {
        // This lookup is case-sensitive, unlike select, and an unknown identifier is ignored.
        View item = mItemviews.get(identifier);
        if (item != null) {
            View red = item.findViewById(R.id.home_bottom_item_dot);
            red.setVisibility(isShow ? VISIBLE : GONE);
        }
    }

    /**
     * Maps each known identifier to mipmap names for its normal and selected icons. The publish
     * entry uses one icon for both states, and an unknown identifier returns 0.
     */
    private int getDefaultResId(String identifier, boolean isNormal) {
        if (identifier.equalsIgnoreCase("YiBanHomePage")) {
            return getResIdentifier( isNormal ? "nav_yiban" : "nav_yiban_select");
        } else if (identifier.equalsIgnoreCase("YiBanForum")) {
            return getResIdentifier( isNormal ? "nav_mess" : "nav_mess_select");
        } else if (identifier.equalsIgnoreCase("YiBanPublish")) {
            return getResIdentifier( "nav_pub");
        } else if (identifier.equalsIgnoreCase("YiMiaoMiao")) {
            return getResIdentifier(  isNormal ? "nav_mm" :  "nav_mm_select");
        } else if (identifier.equalsIgnoreCase("YiBanMine")) {
            return getResIdentifier( isNormal ? "nav_my" :  "nav_my_select");
        }else if (identifier.equalsIgnoreCase("YiBanAppSquare")) {
            return getResIdentifier( isNormal ? "nav_app_square" : "nav_app_square_select");
        }
        return 0;
    }

    private int getResIdentifier(String resname) {
        // Resources.getIdentifier returns 0 when no mipmap has that name.
        return getResources().getIdentifier(resname, "mipmap", getContext().getPackageName());
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    /**
     * Stored as each item view's tag so clicks and selection can recover the config entry.
     */
    private static class ItemTag {
        private String identifier;
        private AppConfigBean.ItemsBean itemBean;

        public String getIdentifier() {
            return identifier;
        }

        public void setIdentifier(String identifier) {
            this.identifier = identifier;
        }

        public AppConfigBean.ItemsBean getItemBean() {
            return itemBean;
        }

        public void setItemBean(AppConfigBean.ItemsBean itemBean) {
            this.itemBean = itemBean;
        }
    }

    public interface ItemClickListener {
        void onBottomItemClick(String identifier);
    }
}
