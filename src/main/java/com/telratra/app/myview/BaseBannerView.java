/*
 * Shows a carousel of Banner3 images on top of MZBannerView, with clipping on and the page
 * indicator hidden. initBannerView(list) supplies the pages with a holder factory, sets a
 * rounded-corner background and starts auto-scrolling. onPause and onResume forward to the
 * library's pause and start so the carousel can follow its host's lifecycle.
 * addBannerPageChangeListener passes listeners through to the underlying pager.
 */
package com.telratra.app.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.telratra.app.R;
import com.telratra.app.entity.Banner3;
import com.telratra.app.helper.GlideHelper;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.List;

public class BaseBannerView extends MZBannerView<Banner3> {
    public BaseBannerView(Context context) {
        this(context, null);
    }

    public BaseBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBannerView();
    }

    private void initBannerView() {
        setClipChildren(true);
        setIndicatorVisible(false);
    }

    public void addBannerPageChangeListener(ViewPager.OnPageChangeListener listener) {
        addPageChangeListener(listener);
    }

    /**
     * 设置图片资源
     */
    public void initBannerView(List<Banner3> bannerInfo) {

        setPages(bannerInfo, new MZHolderCreator<BannerViewHolder>() {
            @Override
            public BannerViewHolder createViewHolder() {
                return new BannerViewHolder();
            }
        });
        setBackground(ContextCompat.getDrawable(getContext(), R.drawable.banner_image_corner));
        // Starts rotation as soon as pages are set, so the first display needs no separate
        // onResume call.
        onResume();// 开始启动轮播
    }

    public void onPause() {
        pause();
    }

    public void onResume() {
        start();
    }


    /**
     * The holder keeps the ImageView found in createView, so createView must run before onBind for
     * it to have a target.
     */
    private static class BannerViewHolder implements MZViewHolder<Banner3> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            // Inflated with a null root; MZBannerView attaches the returned view itself.
            View view = LayoutInflater.from(context).inflate(R.layout.banner_image, null);
            imageView = view.findViewById(R.id.iv_banner_item);
            return view;
        }

        @Override
        public void onBind(Context context, int position, Banner3 data) {
            // Loads the banner's image URL through GlideHelper into the view captured in
            // createView.
            GlideHelper.displayImageFromUrl(context, data.getImage(), imageView);
        }
    }
}
