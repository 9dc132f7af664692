/*
 * Draws a row of page indicator dots in which the selected one is stretched into a wider rounded
 * bar. initIndicatorImage builds one oval dot per page. Each setSelectIndicatorViewStyle call
 * widens the dot for the given page, then shrinks the previously selected one, tracked through
 * currentIndicatorView and lastSelectIndicatorView. The two drawables are built lazily and shared
 * by all dots, so colors set after they exist do not change them.
 */
package com.telratra.app.myview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telratra.app.utils.DensityUtil;

/**
 * @description: 轮播指示点，选中时长19dp，高7dp
 */
public class IndicatorView extends LinearLayout {
    private static final int CIRCLE_WIDTH = 7;
    private static final int CIRCLE_HEIGHT = 7;
    private Context mContext;
    private GradientDrawable selectDrawable;
    private GradientDrawable unSelectDrawable;
    private int unSelectColor = Color.parseColor("#666db0fa");
    private int selectColor = Color.parseColor("#ff6db0fa");
    /**
     * Dot to shrink on the next selection change; it trails currentIndicatorView by one call.
     */
    private View lastSelectIndicatorView;
    private View currentIndicatorView;

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initIndicatorView(context);
    }

    public IndicatorView( Context context) {
        this(context, null);
    }

    private void initIndicatorView(Context context) {
        this.mContext = context;
        this.setOrientation(LinearLayout.HORIZONTAL);
    }
    public IndicatorView setSelectColor(int selectColor) {
        this.selectColor = selectColor;
        return this;
    }

    public IndicatorView setUnSelectColor(int unSelectColor) {
        this.unSelectColor = unSelectColor;
        return this;
    }

    /**
     * Rebuilds the dots from scratch and forgets any selection, so no dot is wide until the next
     * setSelectIndicatorViewStyle call. Each dot is 7x7dp with a 10dp gap on its right.
     */
    public void initIndicatorImage(int pageCount) {
        this.removeAllViews();
        lastSelectIndicatorView = null;
        currentIndicatorView = null;
        for (int i = 0; i < pageCount; i++) {
            View view = new View(mContext);
            view.setBackground(getUnSelectGradientDrawable());
            LayoutParams layoutParams = new LayoutParams(DensityUtil.dp2px(mContext, CIRCLE_WIDTH), DensityUtil.dp2px(mContext, CIRCLE_HEIGHT));
            layoutParams.rightMargin = DensityUtil.dp2px(mContext, 10);
            this.addView(view, layoutParams);
        }
    }

    public void setSelectIndicatorViewStyle(int position) {
        // Order matters: the new dot must become current before the old one is shrunk and current
        // is copied into last.
        setSelectViewStyle(position);
        setUnSelectViewStyle();
    }

    private void setUnSelectViewLayoutParams() {
        ViewGroup.LayoutParams params = lastSelectIndicatorView.getLayoutParams();
        // Setting the width equal to the height turns the stretched bar back into a square dot.
        params.width = params.height;
        lastSelectIndicatorView.setLayoutParams(params);
        lastSelectIndicatorView.setBackground(getUnSelectGradientDrawable());
    }

    private void setUnSelectViewStyle() {
        // On the first selection there is nothing to shrink, so the current dot is only
        // remembered.
        if (lastSelectIndicatorView == null ) {
            lastSelectIndicatorView = currentIndicatorView;
            return;
        }
       setUnSelectViewLayoutParams();
        lastSelectIndicatorView = currentIndicatorView;
    }

    private void setSelectViewLayoutParams() {
        ViewGroup.LayoutParams params = currentIndicatorView.getLayoutParams();
        params.width = DensityUtil.dp2px(mContext, 19);
        currentIndicatorView.setLayoutParams(params);
        currentIndicatorView.setBackground(getSelectGradientDrawable());
    }
    private void setSelectViewStyle(int position) {
        // Positions wrap around the dot count, so with 3 dots position 4 selects dot 1;
        // reselecting the current dot leaves its style as it is.
        if (this.getChildAt(position % this.getChildCount()).equals(currentIndicatorView)) {
            return;
        }
        currentIndicatorView = this.getChildAt(position % this.getChildCount());
        setSelectViewLayoutParams();
    }
    private GradientDrawable getUnSelectGradientDrawable() {
        // Created on first use with the unselected color of that moment, then reused for every
        // dot.
        if (unSelectDrawable != null) {
            return unSelectDrawable;
        }
        unSelectDrawable = new GradientDrawable();
        unSelectDrawable.setColor(unSelectColor);
        unSelectDrawable.setShape(GradientDrawable.OVAL);
        return unSelectDrawable;
    }

    private GradientDrawable getSelectGradientDrawable() {
        if (selectDrawable != null) {
            return selectDrawable;
        }
        selectDrawable = new GradientDrawable();
        selectDrawable.setColor(selectColor);
        selectDrawable.setShape(GradientDrawable.RECTANGLE);
        // The 19x7dp intrinsic size is not what gets drawn; each dot's layout params decide its
        // bounds.
        selectDrawable.setSize(DensityUtil.dp2px(mContext, 19), DensityUtil.dp2px(mContext, 7));
        selectDrawable.setCornerRadius(DensityUtil.dp2px(mContext, 7));
        return selectDrawable;
    }
}
