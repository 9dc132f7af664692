// Stand-in for zhouwei mzbanner (not served by any registry): a ViewPager of pages made by
// MZViewHolders, with a row of indicator dots, that turns to the next page every few seconds
// between start() and pause() and wraps round after the last page.
package com.zhouwei.mzbanner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MZBannerView<T> extends RelativeLayout {

    private static final int DELAY_MS = 3000;

    private final ViewPager mViewPager;
    private final LinearLayout mIndicator;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<T> mDatas = new ArrayList<>();
    private MZHolderCreator mHolderCreator;
    private boolean mRunning;

    private final Runnable mLoop = new Runnable() {
        @Override
        public void run() {
            if (!mRunning) {
                return;
            }
            int count = mDatas.size();
            if (count > 1) {
                // After the last page this stub scrolls back across every page to the first, while
                // the library's looping banner keeps paging forward over a stretched page count.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count, true);
            }
            mHandler.postDelayed(this, DELAY_MS);
        }
    };

    public MZBannerView(Context context) {
        this(context, null);
    }

    public MZBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MZBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This stub uses a plain full-width pager, while the library by default shows the
        // neighbouring pages scaled down at the sides.
        mViewPager = new ViewPager(context);
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new LinearLayout(context);
        mIndicator.setOrientation(LinearLayout.HORIZONTAL);
        mIndicator.setGravity(Gravity.CENTER);
        LayoutParams ilp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ilp.addRule(ALIGN_PARENT_BOTTOM);
        ilp.bottomMargin = dp(8);
        addView(mIndicator, ilp);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    private int dp(int v) {
        return Math.round(v * getResources().getDisplayMetrics().density);
    }

    public void setIndicatorVisible(boolean visible) {
        mIndicator.setVisibility(visible ? VISIBLE : GONE);
    }

    public void addPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mViewPager.addOnPageChangeListener(listener);
    }

    public void setPages(List<T> datas, MZHolderCreator holderCreator) {
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
        mHolderCreator = holderCreator;
        mViewPager.setAdapter(new BannerAdapter());
        mIndicator.removeAllViews();
        for (int i = 0; i < mDatas.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
            lp.leftMargin = lp.rightMargin = dp(3);
            mIndicator.addView(dot, lp);
        }
        selectDot(0);
    }

    private void selectDot(int position) {
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(i == position ? Color.WHITE : Color.argb(0x80, 0xFF, 0xFF, 0xFF));
            mIndicator.getChildAt(i).setBackground(d);
        }
    }

    public void start() {
        pause();
        mRunning = true;
        mHandler.postDelayed(mLoop, DELAY_MS);
    }

    public void pause() {
        mRunning = false;
        mHandler.removeCallbacks(mLoop);
    }

    @Override
    protected void onDetachedFromWindow() {
        pause();
        super.onDetachedFromWindow();
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            MZViewHolder<T> holder = mHolderCreator.createViewHolder();
            View view = holder.createView(container.getContext());
            holder.onBind(container.getContext(), position, mDatas.get(position));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
