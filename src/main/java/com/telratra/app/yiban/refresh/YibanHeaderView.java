/*
 * Pull-to-refresh header for SmartRefreshLayout that inflates the yiban_header layout. It shows a
 * text per refresh state, runs a frame animation on its image while refreshing, and reports
 * success or failure when done.
 */
package com.telratra.app.yiban.refresh;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.telratra.app.R;

public class YibanHeaderView extends LinearLayout implements RefreshHeader {

    private TextView mHeaderText;
    private ImageView mProgressView;

    public YibanHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public YibanHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public YibanHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Shared by all three constructors: inflates yiban_header into this vertical layout and caches
     * the text and image views used by the callbacks.
     */
    private void initView(Context context) {

        setOrientation(VERTICAL);

        inflate(context, R.layout.yiban_header, this);

        mHeaderText = (TextView) findViewById(R.id.tv_header);
        mProgressView = (ImageView) findViewById(R.id.iv_progress_view);
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the header move together with the content as it is pulled.
        return SpinnerStyle.Translate;
    }

    /**
     * The drawable of iv_progress_view must be an AnimationDrawable, or this cast throws
     * ClassCastException.
     */
    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int extendHeight) {
        ((AnimationDrawable) mProgressView.getDrawable()).start();
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        ((AnimationDrawable) mProgressView.getDrawable()).stop();
        mProgressView.clearAnimation();
        mHeaderText.setText(success ? "刷新成功" : "刷新失败");
        // The layout waits this many milliseconds, showing the result text, before it closes the
        // header.
        return 500;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // None and PullDownToRefresh share one text; states not listed keep whatever text was last
        // set.
        switch (newState) {
            case None:
            case PullDownToRefresh:
                mHeaderText.setText("下拉刷新…");
                break;
            case ReleaseToRefresh:
                mHeaderText.setText("放开以刷新…");
                break;
            case Refreshing:
                mHeaderText.setText("正在载入…");
                break;
            default:
        }
    }

    /**
     * Theme colors from the layout are ignored; the header keeps the look of its own layout.
     */
    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        // Declines horizontal drag, and onHorizontalDrag below is empty.
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int extendHeight) {
    }
}
