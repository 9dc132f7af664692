/*
 * Draws a color swatch: a filled circle in mColor centered in the view and, while selected, a thin
 * outline ring of the same color around it. A change of selection triggers a redraw, but setColor
 * only stores the value, so a new color shows at the next draw.
 */
package com.telratra.app.mm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.telratra.app.utils.DensityUtil;

public class TextColorCircleView extends View {
    protected final Paint mPaint = new Paint();
    /**
     * Both radii are fixed sizes converted from dp, so the ring sits 4dp outside the filled circle
     * whatever the view's measured size.
     */
    protected static final int mOuterRadius = DensityUtil.dp2px(14);
    protected static final int mInnerRadius = DensityUtil.dp2px(10);
    protected static final int mStrokeWidth = DensityUtil.dp2px(1.5f);
    protected static final String TAG = "TextColorCircleView";
    protected int mColor;
    public TextColorCircleView(Context context) {
        this(context, null);
    }

    public TextColorCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextColorCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init() {
        mPaint.setAntiAlias(true);
    }

    public void setColor(int colorValue) {
        mColor = colorValue;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        Log.d(TAG, "onDraw: width = " + width + " height = " + height);
        float cnterx = 0.5f * width;
        float centerY = 0.5f * height;

        if (isSelected()) {
            mPaint.setColor(mColor);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(mStrokeWidth);
            mPaint.setAntiAlias(true);
            canvas.drawCircle(cnterx, centerY, mOuterRadius, mPaint);
        }
        // reset clears the stroke style and width set for the ring, so the inner circle is filled
        // rather than outlined.
        mPaint.reset();
        mPaint.setColor(mColor);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cnterx, centerY, mInnerRadius, mPaint);
    }
}
