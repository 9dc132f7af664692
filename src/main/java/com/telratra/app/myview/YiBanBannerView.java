/*
 * Banner with a page indicator beneath it, both inflated from banner_view. After binding, this
 * view listens to the banner's page changes and moves the indicator highlight to each newly
 * selected position. The host must forward its own pause and resume to onPause and onResume, which
 * call pause and start on the banner. The host must also call initBannerView, which sizes the
 * indicator and hands the banners over.
 */
package com.telratra.app.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telratra.app.R;
import com.telratra.app.entity.Banner3;

import java.util.List;

public class YiBanBannerView extends LinearLayout implements ViewPager.OnPageChangeListener{



    @BindView(R.id.bbv_banner_view)
    BaseBannerView mbvBannerView;
    @BindView(R.id.iv_indicator_view)
    IndicatorView ivIndicatorView;

    public YiBanBannerView(Context context) {
        this(context,null);
    }

    public YiBanBannerView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public YiBanBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMyBannerVIew(context);
    }

    private void initMyBannerVIew(Context context){
        View view=inflate(context, R.layout.banner_view,this);
        ButterKnife.bind(view);
        // Registration needs the banner field to be bound, which is why it follows
        // ButterKnife.bind.
        mbvBannerView.addBannerPageChangeListener(this);

    }

    public void onPause() {
        mbvBannerView.pause();
    }

    public void onResume() {
        mbvBannerView.start();
    }

    public void initBannerView(List<Banner3> banners){
        // The indicator gets one entry per banner. banners must not be null.
        ivIndicatorView.initIndicatorImage(banners.size());
        mbvBannerView.initBannerView(banners);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Highlights the indicator entry at the same index the banner reports, so the count given
        // in initBannerView must cover every position the banner can select.
        ivIndicatorView.setSelectIndicatorViewStyle(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
