/*
 * Draws a step summary card: a header with title, date and today's steps, a bar or line chart of
 * the day values, and a footer with the average. Callers build a HealthChartData through its
 * chained setters and init, then pass it to setData. setData stores it and either animates
 * mProgress from 0 to 1 or sets it to 1 at once. onDraw scales every bar or point height by
 * mProgress, so the chart grows while the animation runs. Layout is worked out from the view's
 * size on each draw: the header is measured down from the top, the footer up from the bottom, and
 * the chart fills the space between.
 */
package com.telratra.app.stepcount.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 步数图表: the title, the date and today's steps on top, then the steps of the last seven days
 * (oldest first) as bars (chart type 0) or as a line (any other type), with the day under each
 * and the daily average under the chart.
 */
public class HealthChart extends View {

    /**
     * Starts as an empty data set that has already been through init, so onDraw never sees null
     * and draws no chart.
     */
    private HealthChartData mData = new HealthChartData().init();
    /**
     * Read only in setData, so a change takes effect with the next data set.
     */
    private boolean mAnimation;
    /**
     * 0 draws bars; any other value draws a polyline through the same points.
     */
    private int mChartType;
    private int mShowStepCount;
    /**
     * Fraction of the full heights drawn, from 0 to 1; it stays 1 unless an animation is running.
     */
    private float mProgress = 1f;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HealthChart(Context context) {
        this(context, null);
    }

    public HealthChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HealthChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTextPaint.setColor(Color.WHITE);
        mBarPaint.setColor(Color.WHITE);
        // Alpha 200 out of 255 makes the bars slightly see-through.
        mBarPaint.setAlpha(200);
        mLinePaint.setColor(Color.WHITE);
        mLinePaint.setStyle(Paint.Style.STROKE);
        // A 3 dp line width converted to pixels.
        mLinePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    /**
     * Whether new data grows from the bottom.
     */
    public void setAnimation(boolean animation) {
        mAnimation = animation;
    }

    public void setChartType(int chartType) {
        mChartType = chartType;
        invalidate();
    }

    /**
     * 1 writes the count above each day.
     */
    public void setmShowStepCount(int showStepCount) {
        mShowStepCount = showStepCount;
        invalidate();
    }

    public void setData(HealthChartData data) {
        // null is replaced by an empty data set so onDraw keeps working.
        mData = data == null ? new HealthChartData().init() : data;
        if (mAnimation) {
            // Each frame over 600 ms writes the animated value into mProgress and redraws.
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(600);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mProgress = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        } else {
            // Without animation the new data appears at full height at once.
            mProgress = 1f;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float width = getWidth();
        float height = getHeight();
        float padding = 12 * density;

        // header: title left, date right, today's steps in the middle
        mTextPaint.setTextSize(14 * density);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        // Header baselines are measured from the top: the first line sits one padding plus its
        // text size down.
        float top = padding + mTextPaint.getTextSize();
        canvas.drawText(nonNull(mData.chartTitle), padding, top, mTextPaint);
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(nonNull(mData.date), width - padding, top, mTextPaint);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(28 * density);
        top += padding + mTextPaint.getTextSize();
        canvas.drawText(nonNull(mData.curStep), width / 2, top, mTextPaint);

        // footer: days and average
        mTextPaint.setTextSize(12 * density);
        // The footer is placed from the bottom: the average line sits one padding above the bottom
        // edge, with the day labels above it.
        float avgBaseline = height - padding;
        // The avgStep text is followed directly by the integer average that init computed.
        canvas.drawText(nonNull(mData.avgStep) + mData.average, width / 2, avgBaseline, mTextPaint);
        float dayBaseline = avgBaseline - mTextPaint.getTextSize() - padding / 2;

        int count = mData.values.length;
        // With no values, only the header and the average line are drawn.
        if (count == 0) {
            return;
        }
        float chartTop = top + padding + mTextPaint.getTextSize();
        float chartBottom = dayBaseline - mTextPaint.getTextSize();
        // Clamped at 0 so that a view too short for both header and footer draws flat bars rather
        // than inverted ones.
        float chartHeight = Math.max(0, chartBottom - chartTop);
        // Each value gets an equal slot across the padded width and a bar a third of that wide;
        // for example, width 720 px, padding 36 and 7 values give slots of about 92.6 and bars of
        // about 30.9.
        float slot = (width - 2 * padding) / count;
        float barWidth = slot / 3;
        Path path = new Path();
        for (int i = 0; i < count; i++) {
            float centerX = padding + slot * i + slot / 2;
            // Height is the day's share of the highest value times mProgress; a max of 0 (every
            // day zero or unparsable) avoids dividing by zero. Example: chart height 300, value
            // 4000, max 8000 and progress 0.5 give 75.
            float barHeight = mData.max == 0 ? 0 : chartHeight * mData.values[i] / mData.max * mProgress;
            float barTop = chartBottom - barHeight;
            // Line mode only builds the path here, starting at the first point, and draws it after
            // the loop.
            if (mChartType == 0) {
                canvas.drawRect(centerX - barWidth / 2, barTop, centerX + barWidth / 2, chartBottom, mBarPaint);
            } else if (i == 0) {
                path.moveTo(centerX, barTop);
            } else {
                path.lineTo(centerX, barTop);
            }
            if (mShowStepCount == 1) {
                // The count sits a third of a padding above the bar top or line point.
                canvas.drawText(String.valueOf(mData.values[i]), centerX, barTop - padding / 3, mTextPaint);
            }
            // Day labels are optional and may be fewer than the values; missing ones are skipped.
            if (mData.days != null && i < mData.days.length) {
                canvas.drawText(nonNull(mData.days[i]), centerX, dayBaseline, mTextPaint);
            }
        }
        if (mChartType != 0) {
            canvas.drawPath(path, mLinePaint);
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * Chart content, set through chained calls and closed by init(), which works out the values,
     * the highest day and the average.
     */
    public static class HealthChartData {
        private String chartTitle;
        private String date;
        private String[] days;
        private String avgStep;
        private String curStep;
        /**
         * Raw step strings; only init turns them into values, max and average.
         */
        private String[] steps;
        private int[] values = new int[0];
        /**
         * Highest parsed value, which onDraw maps to the full chart height.
         */
        private int max;
        private int average;

        public HealthChartData chartTitle(String chartTitle) {
            this.chartTitle = chartTitle;
            return this;
        }

        public HealthChartData date(String date) {
            this.date = date;
            return this;
        }

        public HealthChartData days(String[] days) {
            this.days = days;
            return this;
        }

        public HealthChartData avgStep(String avgStep) {
            this.avgStep = avgStep;
            return this;
        }

        public HealthChartData curStep(String curStep) {
            this.curStep = curStep;
            return this;
        }

        public HealthChartData steps(String[] steps) {
            this.steps = steps;
            return this;
        }

        public HealthChartData init() {
            // Null or unparsable entries count as 0 but still take a slot and a share of the
            // average; {"3000", "x", "6000"} gives values {3000, 0, 6000}, max 6000 and average
            // 3000.
            int length = steps == null ? 0 : steps.length;
            values = new int[length];
            max = 0;
            // Summed as a long so that large daily values cannot overflow before the division.
            long sum = 0;
            for (int i = 0; i < length; i++) {
                int value;
                try {
                    value = Integer.parseInt(steps[i]);
                } catch (Exception e) {
                    value = 0;
                }
                values[i] = value;
                max = Math.max(max, value);
                sum += value;
            }
            // Integer division truncates the average; no steps gives 0.
            average = length == 0 ? 0 : (int) (sum / length);
            return this;
        }
    }
}
