/*
 * Reports a progress fraction to one listener while the content scrolls through the first
 * title-bar height. onScrollChanged computes the fraction from the vertical offsets and passes it
 * to the OnScrollListener given to setOnScrollListener, if one is set.
 */
package com.telratra.app.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.telratra.app.utils.DensityUtil;

/**
 * @description: 带有滚动监听的ScrollView，用于实现头部图随滚动缩放
 */
public class HeadZoomScrollView extends NestedScrollView {
    private static final String TAG = "HeadZoomScrollView";
    private OnScrollListener onScrollListener;
    /**
     * Title bar height in pixels, 48dp converted once when the class loads; scrolling this far
     * maps to a fraction of 1.
     */
    private static final int TITLE_BAR_HEIGHT = DensityUtil.dp2px(48);

    public HeadZoomScrollView(@NonNull Context context) {
        this(context, null);
    }

    public HeadZoomScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadZoomScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only downward or unchanged scrolls within the first TITLE_BAR_HEIGHT pixels report; if
        // the bar is 144px, t=72 gives 0.5. Upward scrolls that stay above the top report nothing.
        if (t >= oldt && t <= TITLE_BAR_HEIGHT) {
            float percent = t * 1.0f / TITLE_BAR_HEIGHT;
            if (onScrollListener != null) {
                onScrollListener.onProcessChanged(percent);
            }
            Log.d(TAG, "onScrollChanged: percent = " + percent);
        }
        // Reaching the top reports 1.0; when t and oldt are both 0, the branch above has already
        // sent 0 first.
        if (t == 0) {
            if (onScrollListener != null) {
                onScrollListener.onProcessChanged(1.0f );
                Log.d(TAG, "onScrollChanged: percent = " + 1.0);
            }
        }
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public interface OnScrollListener {
        /**
         * 设置当前头部图片缩放比例，往下滑动为逐惭缩小，往上滑动恢复正常
         */
        void onProcessChanged(float percent);
    }
}
