/*
 * Hosts a CommonBannerView: setBanners turns BannerBean entries into banner items, and clicks go
 * to the listener passed through. Once the banner reports an index other than -1 and this view has
 * a non-zero size, it reports its width and height a single time to the LayoutListener. A subclass
 * can swap the layout through bannerLayoutId.
 */
package com.telratra.app.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.telratra.app.R;
import com.telratra.app.home.bean.BannerBean;
import com.telratra.app.widget.CommonBannerView;

import java.util.ArrayList;
import java.util.List;

public class HomePageBannerView extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener {
    private CommonBannerView mBannerView;
    private LayoutListener mLayoutListener;

    public HomePageBannerView(Context context) {
        this(context, null);
    }

    public HomePageBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomePageBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // bannerLayoutId runs during construction, before a subclass's fields are initialized, so
        // an override must not depend on them. The layout must contain a CommonBannerView with id
        // home_page_banner.
        LayoutInflater.from(getContext()).inflate(bannerLayoutId(), this, true);
        mBannerView = (CommonBannerView) findViewById(R.id.home_page_banner);
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        // Returns early and keeps listening until the banner has an index and this view has a
        // size.
        if (mBannerView.getBannerIndex() == -1 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        if (mLayoutListener != null) {
            mLayoutListener.onBannerLayout(getWidth(),getHeight());
        }
        // The listener is unregistered after the first qualifying pass even if no LayoutListener
        // was set, so set it before the view is laid out.
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    public void setClickListener(CommonBannerView.BannerClickListener listener) {
        // A null listener is ignored and any earlier one stays in place.
        if (listener != null) {
            mBannerView.setBannerClickListener(listener);
        }
    }

    public void setBanners(List<BannerBean> list) {
        // A null or empty list leaves the current banners unchanged.
        if (list == null || list.isEmpty()) {
            return;
        }
        List<CommonBannerView.BannerItem> data = new ArrayList<>();
        for (BannerBean bannerBean : list) {
            CommonBannerView.BannerItem item = new CommonBannerView.BannerItem();
            // The image goes to the display url, and the bean's url becomes the router url used on
            // click.
            item.setUrl(bannerBean.getImage());
            item.setRouterUrl(bannerBean.getUrl());
            item.setTitle(bannerBean.getTitle());
            data.add(item);
        }
        mBannerView.setBanners(data);
    }

    public void updateIndicator(int index,int total) {
        mBannerView.updateIndicator(index,total);
    }

    public void setLayoutListener(LayoutListener layoutListener) {
        mLayoutListener = layoutListener;
    }

    public void destroy() {
        // Forwards teardown to the inner banner view.
        mBannerView.destory();
    }

    protected int bannerLayoutId() {
        return R.layout.layout_home_page_banner;
    }

    public interface LayoutListener {
        void onBannerLayout(int width, int height);
    }
}
