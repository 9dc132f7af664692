/*
 * Read-only five-star bar. setRate clamps the score and triggers a redraw. onMeasure asks for five
 * 14 dp stars with quarter-star gaps, and onDraw sizes the stars from the actual height. Each star
 * is drawn empty first, then the filled part is clipped from the left, so half and partial stars
 * show as a fraction of the width.
 */
package com.telratra.app.square.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 五星评分条：rate 取 0-10，每 1 为半颗星（评分与评论中的 starScore 同一尺度）；只显示，不响应触摸。
 */
public class FloatRatingBar extends View {

    private static final int STAR_COUNT = 5;
    /**
     * Ten half-star steps across five stars.
     */
    private static final float MAX_RATE = STAR_COUNT * 2;

    private final Paint mEmptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * One path reused for every star; buildStar resets it before each use.
     */
    private final Path mStar = new Path();
    private float mRate;

    public FloatRatingBar(Context context) {
        this(context, null);
    }

    public FloatRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEmptyPaint.setColor(Color.parseColor("#E1E1E1"));
        mFillPaint.setColor(Color.parseColor("#FFB400"));
    }

    public void setRate(float rate) {
        // Out-of-range values are clamped, e.g. 12 becomes 10 and -1 becomes 0.
        mRate = Math.max(0, Math.min(MAX_RATE, rate));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int starSize = (int) (14 * getResources().getDisplayMetrics().density);
        int gap = starSize / 4;
        // At density 2: star 28 px, gap 7 px, width 28*5 + 7*4 = 168 px plus padding.
        int w = resolveSize(getPaddingLeft() + getPaddingRight() + starSize * STAR_COUNT + gap * (STAR_COUNT - 1), widthMeasureSpec);
        int h = resolveSize(getPaddingTop() + getPaddingBottom() + starSize, heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The star size comes from the laid-out height, not from 14 dp, so a taller view draws
        // larger stars.
        float size = getHeight() - getPaddingTop() - getPaddingBottom();
        float gap = size / 4;
        // Rate 7 gives 3.5 filled stars.
        float filled = mRate / 2f;
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * (size + gap);
            buildStar(left, getPaddingTop(), size);
            canvas.drawPath(mStar, mEmptyPaint);
            // Fill share of star i: with 3.5 filled, stars 0 to 2 get 1, star 3 gets 0.5 and star
            // 4 gets 0.
            float part = Math.max(0, Math.min(1, filled - i));
            if (part > 0) {
                canvas.save();
                // Only the left part of the star's box is drawn, leaving the grey outline on the
                // right.
                canvas.clipRect(left, getPaddingTop(), left + size * part, getPaddingTop() + size);
                canvas.drawPath(mStar, mFillPaint);
                canvas.restore();
            }
        }
    }

    private void buildStar(float left, float top, float size) {
        mStar.reset();
        // The inner points sit at 40% of the outer radius, which sets how thin the arms are.
        float cx = left + size / 2, cy = top + size / 2, outer = size / 2, inner = outer * 0.4f;
        for (int i = 0; i < 10; i++) {
            // Starts at the top point and steps 36° per vertex, alternating outer and inner,
            // giving 10 vertices.
            double angle = Math.PI / 2 + i * Math.PI / 5;
            float r = i % 2 == 0 ? outer : inner;
            float x = (float) (cx + r * Math.cos(angle));
            // Subtracted because screen y grows downward.
            float y = (float) (cy - r * Math.sin(angle));
            if (i == 0) {
                mStar.moveTo(x, y);
            } else {
                mStar.lineTo(x, y);
            }
        }
        mStar.close();
    }
}
