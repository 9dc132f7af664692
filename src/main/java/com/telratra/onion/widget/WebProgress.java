/*
 * Draws a left-aligned bar whose width is the progress share of the view width. The gradient
 * shader is built lazily in onDraw and cached in the paint. setColor and onSizeChanged drop it so
 * that the next draw rebuilds it for the current colours and width. Progress is clamped to 0..100,
 * and reaching 100 hides the view.
 */
package com.telratra.onion.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * A thin bar over the web page that grows with the page's load progress (0..100), drawn in a
 * gradient from the start to the end colour. It goes away when the page is loaded.
 */
public class WebProgress extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mStartColor = 0xFF2196F3;
    private int mEndColor = 0xFF2196F3;
    private int mProgress;

    public WebProgress(Context context) {
        this(context, null);
    }

    public WebProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int startColor, int endColor) {
        mStartColor = startColor;
        mEndColor = endColor;
        mPaint.setShader(null);
        invalidate();
    }

    /**
     * Shows the bar from 0.
     */
    public void show() {
        mProgress = 0;
        setVisibility(View.VISIBLE);
        invalidate();
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void setWebProgress(int newProgress) {
        // Clamping means 120 becomes 100 and hides the bar, while -5 becomes 0.
        mProgress = Math.max(0, Math.min(100, newProgress));
        if (mProgress >= 100) {
            hide();
        } else {
            setVisibility(View.VISIBLE);
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mPaint.setShader(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        // The shader needs a width; at width 0 there is nothing to draw, so none is made yet.
        if (mPaint.getShader() == null && width > 0) {
            mPaint.setShader(new LinearGradient(0, 0, width, 0, mStartColor, mEndColor, Shader.TileMode.CLAMP));
        }
        // At width 1080 and progress 40 the bar covers pixels 0 to 432; the float division keeps
        // partial pixels.
        canvas.drawRect(0, 0, width * mProgress / 100f, getHeight(), mPaint);
    }
}
