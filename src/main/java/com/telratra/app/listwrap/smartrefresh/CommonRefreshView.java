/*
 * Shared base of the refresh header and footer. It builds a centred horizontal row holding a small
 * ProgressBar and a gray 14sp label, and gives empty bodies to the RefreshInternal callbacks the
 * subclasses don't use. Subclasses change only mProgress and mStateText from their own state
 * callbacks.
 */
package com.telratra.app.listwrap.smartrefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.telratra.app.utils.DensityUtil;

/**
 * 列表刷新头部和底部的共同部分: 一个加载圈和一行状态文字, 随列表一起移动.
 */
abstract class CommonRefreshView extends LinearLayout implements RefreshInternal {

    /**
     * Starts GONE, and subclasses make it VISIBLE only while loading or refreshing.
     */
    protected final ProgressBar mProgress;
    protected final TextView mStateText;

    /**
     * heightDp becomes a fixed pixel height through DensityUtil.dp2px, and text is the label shown
     * before any state callback arrives.
     */
    CommonRefreshView(Context context, AttributeSet attrs, int heightDp, String text) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(heightDp)));
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mProgress.setVisibility(GONE);
        addView(mProgress);
        mStateText = new TextView(context);
        mStateText.setTextColor(Color.GRAY);
        mStateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The 8 dp left margin stays on the label even when the spinner is GONE, so the idle text
        // sits slightly right of centre.
        lp.leftMargin = DensityUtil.dp2px(8);
        addView(mStateText, lp);
        mStateText.setText(text);
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Translate lets the layout move this view along with the content as the user drags, which is
     * why onMoving needs no drawing of its own.
     */
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    /**
     * Colours passed by the layout are ignored, so the spinner and gray text keep their defaults.
     */
    @Override
    public void setPrimaryColors(int... colors) {
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }

    /**
     * Returning false says horizontal drags are not wanted, which is why onHorizontalDrag stays
     * empty.
     */
    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }
}
