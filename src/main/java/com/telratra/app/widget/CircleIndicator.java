/*
 * Draws a horizontal row of equal circles, one per count, and paints the circle at the current
 * position in the active paint over the inactive ones. Radius, spacing, colours, paint styles and
 * a fade-out time come from the CircleFlowIndicator styleable or from defaults. onMeasure sizes
 * the view to fit the row that onDraw produces from the same radius and spacing. onSwitched and
 * onScrolled make the view visible, restart a FadeTimer count when fadeOutTime is positive, and
 * redraw; onSwitched also moves the active circle.
 */
package com.telratra.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

import com.telratra.app.R;

public class CircleIndicator extends View implements Animation.AnimationListener {

    private static final int STYLE_STROKE = 0;
    private static final int STYLE_FILL = 1;
    private static final float RADIUS_DEFAULT = 10.0f;
    private static final float SPACING_DEFAULT = 50.0f;
    private static final int FADE_OUT_TIME_DEFAULT = 0;
    private static final int INACTIVE_COLOR_DEFAULT = 0xFFC5C5C5;
    private static final int ACTIVE_COLOR_DEFAULT = 0xFF777777;
    private static final float RADIUS_DIFFERENCE = 1;

    private float radius = RADIUS_DEFAULT;
    private float spacing = SPACING_DEFAULT;
    private int fadeOutTime = FADE_OUT_TIME_DEFAULT;
    private final Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int currentPosition = 0;
    private int circleCount;
    private FadeTimer timer;
    private Animation animation;

    public Animation.AnimationListener animationListener = this;

    public CircleIndicator(Context context) {
        super(context);
        initColors(ACTIVE_COLOR_DEFAULT, INACTIVE_COLOR_DEFAULT, STYLE_FILL, STYLE_STROKE);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        // attribute indices within R.styleable.CircleFlowIndicator
        final TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.CircleFlowIndicator);
        // Attributes are read by raw index into the styleable array, so these numbers must match
        // the order of its entries. A missing attribute falls back to the default given, and both
        // styles default to fill here.
        int activeStyle = typedArray.getInt(1, STYLE_FILL);
        int activeColor = typedArray.getColor(0, ACTIVE_COLOR_DEFAULT);

        int inactiveStyle = typedArray.getInt(5, STYLE_FILL);
        int inactiveColor = typedArray.getColor(4, INACTIVE_COLOR_DEFAULT);

        radius = typedArray.getDimension(6, RADIUS_DEFAULT);
        spacing = typedArray.getDimension(7, SPACING_DEFAULT);
        fadeOutTime = typedArray.getInt(3, FADE_OUT_TIME_DEFAULT);

        typedArray.getBoolean(2, false);
        initColors(activeColor, inactiveColor, activeStyle, inactiveStyle);
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    private void initColors(int activeColor, int inactiveColor, int acitveStyle,
                            int inactiveStyle) {
        // Style values other than stroke (0) or fill (1) fall back to stroke for the inactive
        // paint but to fill for the active one.
        switch (inactiveStyle) {
        case STYLE_STROKE: {
            mPaintInactive.setStyle(Paint.Style.STROKE);
            break;
        }
        case STYLE_FILL: {
            mPaintInactive.setStyle(Paint.Style.FILL);
            break;
        }
        default: {
            mPaintInactive.setStyle(Paint.Style.STROKE);
            break;

        }
        }

        mPaintInactive.setColor(inactiveColor);

        switch (acitveStyle) {
        case STYLE_STROKE: {
            mPaintActive.setStyle(Paint.Style.STROKE);
            break;
        }
        case STYLE_FILL: {
            mPaintActive.setStyle(Paint.Style.FILL);
            break;
        }
        default: {
            mPaintActive.setStyle(Paint.Style.FILL);
            break;
        }
        }
        mPaintActive.setColor(activeColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A count below 1 still draws one circle, matching measureWidth so the drawing and the
        // measured width agree.
        int count = getCircleCount();
        if (count < 1) {
            count = 1;
        }

        // Centre-to-centre step between circles. With radius 10 and spacing 50 the step is 70, so
        // centres sit at 10, 80 and 150 past the left padding, all at the top padding plus the
        // radius.
        float circleDiameter = radius * 2 + spacing;
        int paddingLeft = getPaddingLeft();

        for (int iLoop = 0; iLoop < count; iLoop++) {
            canvas.drawCircle(paddingLeft + radius + iLoop * circleDiameter
                    + 0,
                    getPaddingTop() + radius, radius, mPaintInactive);
        }

        canvas.drawCircle(paddingLeft + radius + currentPosition
                * circleDiameter + 0,
                getPaddingTop() + radius, radius, mPaintActive);
    }

    public void onSwitched(View view, int position) {
        setVisibility(View.VISIBLE);
        resetTimer();
        currentPosition = position;
        invalidate();
    }

    public int getCircleCount() {
        return circleCount;
    }

    public void setCircleCount(int circleCount) {
        this.circleCount = circleCount;
    }

    public void onScrolled(int horizontalOffset, int verticalOffset,
                           int oldHorizontal, int oldVertical) {
        setVisibility(View.VISIBLE);
        resetTimer();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec),
                measureHeight(heightMeasureSpec));
    }

    /**
     * EXACTLY uses the parent's size as is. Otherwise the width is the padding plus count
     * diameters plus count-1 gaps plus one pixel, capped by the parent's size under AT_MOST. For 3
     * circles of radius 10, spacing 50 and no padding: 60 + 100 + 1 = 161, which just covers the
     * last circle's right edge at 160.
     */
    private int measureWidth(int measureSpec) {
        int result = 0;
        int specSize = 0;

        int specMode = MeasureSpec.getMode(measureSpec);
        specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            int count = getCircleCount();
            if (count < 1) {
                count = 1;
            }
            result = (int) (getPaddingLeft() + getPaddingRight() + (count * 2 * radius)
                    + (count - 1) * spacing + 1);

            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    /**
     * Uses the same modes as measureWidth; the natural height is one diameter plus vertical
     * padding plus one pixel, so radius 10 with no padding gives 21.
     */
    private int measureHeight(int measureSpec) {
        int result = 0;
        int specSize = 0;

        int specMode = MeasureSpec.getMode(measureSpec);
        specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = (int) (2 * radius + getPaddingTop()
                    + getPaddingBottom() + 1);

            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    /**
     * Changes the colour of the active circle's paint, whatever its style, and redraws.
     */
    public void setFillColor(int fillColor) {
        mPaintActive.setColor(fillColor);
        invalidate();
    }

    public void setStrokeColor(int strokeColor) {
        mPaintInactive.setColor(strokeColor);
        invalidate();
    }

    /**
     * Background count of elapsed ticks: each loop sleeps at least one millisecond and adds one,
     * and ends when elapsed equals fadeOutTime, so it runs for about fadeOutTime milliseconds or
     * longer. running is the flag resetTimer checks to decide whether this task can be rewound in
     * place.
     */
    private class FadeTimer extends AsyncTask<Void, Void, Void> {
        private boolean running = true;
        private int elapsed = 0;

        public void resetTimer() {
            elapsed = 0;
        }

        public FadeTimer() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            while (running) {
                try {
                    Thread.sleep(1);
                    elapsed++;
                    if (elapsed == fadeOutTime) {
                        running = false;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        }
    }

    /**
     * Does nothing when fadeOutTime is 0 or less, which also keeps FadeTimer from starting with a
     * target its count, which begins at 1, would never equal. A running task is rewound; a
     * finished or absent one is replaced, because an AsyncTask instance can be executed only once.
     */
    private void resetTimer() {
        if (fadeOutTime > 0) {
            if (timer != null && timer.running) {
                timer.resetTimer();
            } else {
                timer = new FadeTimer();
                timer.execute();
            }
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
