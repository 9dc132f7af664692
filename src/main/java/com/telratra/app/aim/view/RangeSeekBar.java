/*
 * Two-thumb range picker drawn as a dimmed area outside the selection, white bars on the top and
 * bottom edges, and a thumb at each end. Values map linearly between mAbsoluteMin and mAbsoluteMax
 * across the view width. A touch grabs the nearer thumb, moves it while keeping the two at least
 * mMinCutTime apart, and reports through one listener. Index 1 is sent on press, index 0 during
 * drags (only if enabled), and index 2 on release or cancel.
 */
package com.telratra.app.aim.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * 视频裁剪的双滑块范围条：取值在 [absoluteMin, absoluteMax]（毫秒），两个滑块之间至少相距
 * min_cut_time。拖动时（notifyWhileDragging 为 true）以 index 0 报告，按下以 index 1、松开以 index 2 报告。
 */
public class RangeSeekBar extends View {

    public enum Thumb {
        MIN, MAX
    }

    private final long mAbsoluteMin;
    private final long mAbsoluteMax;
    /**
     * The invariant mAbsoluteMin ≤ mSelectedMin ≤ mSelectedMax ≤ mAbsoluteMax holds after every
     * setter and drag.
     */
    private long mSelectedMin;
    private long mSelectedMax;
    /**
     * Zero by default, so the thumbs may meet until setMin_cut_time is called. The gap is enforced
     * only while dragging, not by the two setters.
     */
    private long mMinCutTime;
    private boolean mNotifyWhileDragging;
    /**
     * Non-null only between a press that hit a thumb and the matching release or cancel.
     */
    private Thumb mPressedThumb;
    private OnRangeSeekBarChangeListener mListener;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mThumbWidth;

    public RangeSeekBar(Context context, long absoluteMin, long absoluteMax) {
        super(context);
        mAbsoluteMin = absoluteMin;
        mAbsoluteMax = absoluteMax;
        mSelectedMin = absoluteMin;
        mSelectedMax = absoluteMax;
        // A 12dp thumb, e.g. 36px at density 3. It also sets the grab tolerance in thumbAt.
        mThumbWidth = 12 * context.getResources().getDisplayMetrics().density;
    }

    public void setSelectedMinValue(long value) {
        // Bounded only by the other selected value, so min_cut_time is not enforced here. Set the
        // max before the min when widening the range, or the min can be clipped against the old
        // max.
        mSelectedMin = clamp(value, mAbsoluteMin, mSelectedMax);
        invalidate();
    }

    public void setSelectedMaxValue(long value) {
        mSelectedMax = clamp(value, mSelectedMin, mAbsoluteMax);
        invalidate();
    }

    public void setMin_cut_time(long minCutTime) {
        mMinCutTime = minCutTime;
    }

    public void setNotifyWhileDragging(boolean notify) {
        mNotifyWhileDragging = notify;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fixed 48dp preferred height; the width always takes whatever the parent offers.
        int height = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = valueToX(mSelectedMin);
        float right = valueToX(mSelectedMax);
        mPaint.setColor(Color.argb(0x80, 0, 0, 0));
        // Semi-transparent black covers the parts of the timeline outside the selection.
        canvas.drawRect(0, 0, left, getHeight(), mPaint);
        canvas.drawRect(right, 0, getWidth(), getHeight(), mPaint);
        mPaint.setColor(Color.WHITE);
        float edge = 2 * getResources().getDisplayMetrics().density;
        canvas.drawRect(left, 0, right, edge, mPaint);
        canvas.drawRect(left, getHeight() - edge, right, getHeight(), mPaint);
        // The thumbs sit just outside the selection, so the left thumb can reach past x = 0 when
        // the min is at the start.
        canvas.drawRect(left - mThumbWidth, 0, left, getHeight(), mPaint);
        canvas.drawRect(right, 0, right + mThumbWidth, getHeight(), mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPressedThumb = thumbAt(event.getX());
                // A press away from both thumbs is not consumed, so the parent keeps handling the
                // gesture.
                if (mPressedThumb == null) {
                    return false;
                }
                // Stops a scrolling parent from taking the gesture over while a thumb is dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                notifyChange(1, false);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPressedThumb != null) {
                    moveThumb(event.getX());
                    if (mNotifyWhileDragging) {
                        notifyChange(0, true);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPressedThumb != null) {
                    moveThumb(event.getX());
                    notifyChange(2, false);
                    // Cleared only after notifyChange, so the release callback still names the
                    // thumb that was moved.
                    mPressedThumb = null;
                }
                return true;
            default:
                return true;
        }
    }

    private void moveThumb(float x) {
        long value = xToValue(x);
        if (mPressedThumb == Thumb.MIN) {
            // For example, range 0–10000 ms, mMinCutTime 3000 and max at 8000 lets the min move
            // only within [0, 5000]. If mSelectedMax − mMinCutTime falls below mAbsoluteMin, clamp
            // returns mAbsoluteMin because its lower bound wins.
            mSelectedMin = clamp(value, mAbsoluteMin, mSelectedMax - mMinCutTime);
        } else {
            mSelectedMax = clamp(value, mSelectedMin + mMinCutTime, mAbsoluteMax);
        }
        invalidate();
    }

    private void notifyChange(int index, boolean dragging) {
        if (mListener != null) {
            mListener.onRangeSeekBarValuesChanged(this, mSelectedMin, mSelectedMax, index, dragging, mPressedThumb);
        }
    }

    private Thumb thumbAt(float x) {
        float minX = valueToX(mSelectedMin);
        float maxX = valueToX(mSelectedMax);
        // Each thumb accepts touches within two thumb widths (24dp) of its edge, which is wider
        // than the drawn thumb.
        float slop = mThumbWidth * 2;
        boolean nearMin = Math.abs(x - minX) <= slop;
        boolean nearMax = Math.abs(x - maxX) <= slop;
        if (nearMin && nearMax) {
            // When both thumbs are in reach, such as when they are close together, the midpoint
            // between them decides which one is grabbed.
            return x < (minX + maxX) / 2 ? Thumb.MIN : Thumb.MAX;
        }
        return nearMin ? Thumb.MIN : nearMax ? Thumb.MAX : null;
    }

    private float valueToX(long value) {
        // At least 1, so an empty range (min equals max) does not divide by zero.
        float span = Math.max(1, mAbsoluteMax - mAbsoluteMin);
        return (value - mAbsoluteMin) / span * getWidth();
    }

    private long xToValue(float x) {
        // The ratio is held to [0, 1], so a finger dragged past either end pins the value to that
        // end. For example, width 400, x 100 and range 0–10000 give 0.25, which is 2500.
        float ratio = getWidth() == 0 ? 0 : Math.max(0, Math.min(1, x / getWidth()));
        return mAbsoluteMin + (long) (ratio * (mAbsoluteMax - mAbsoluteMin));
    }

    private static long clamp(long value, long min, long max) {
        return Math.max(min, Math.min(max, value));
    }

    public interface OnRangeSeekBarChangeListener {
        void onRangeSeekBarValuesChanged(RangeSeekBar bar, long minValue, long maxValue, int index, boolean isDragging, Thumb thumb);
    }
}
