/*
 * Touch layer that turns raw touches into two callbacks: a tap reports a focus point on release,
 * and a pinch reports zoom steps. Every event goes through the ScaleGestureDetector first. The
 * mScaled flag, reset on each new gesture, then decides whether the release still counts as a tap.
 * Without a listener, touches are consumed and nothing is reported.
 */
package com.telratra.app.aim.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * 覆盖在相机预览上的触摸层：单击报告对焦点，双指捏合报告放大或缩小。
 */
public class CameraView extends View {

    private OnViewTouchListener mListener;
    private final ScaleGestureDetector mScaleDetector;
    /**
     * True once a pinch in the current gesture has reported a zoom step; it stops that gesture
     * from also reporting a focus tap.
     */
    private boolean mScaled;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // A factor within 0.05 of 1 (e.g. 1.03) is ignored. Returning false makes the
                // detector keep measuring from its last handled span, so a slow pinch still adds
                // up until it crosses the threshold.
                if (Math.abs(factor - 1f) < 0.05f) {
                    return false;
                }
                mScaled = true;
                if (mListener != null) {
                    // Each handled scale event reports one step, so a long pinch calls handleZoom
                    // many times. A factor of 1.2 means zoom in and 0.9 means zoom out.
                    mListener.handleZoom(factor > 1f);
                }
                return true;
            }
        });
    }

    public void setOnViewTouchListener(OnViewTouchListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector must see every event, including DOWN and UP, to track the pointer span.
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture starts as a possible tap.
                mScaled = false;
                break;
            case MotionEvent.ACTION_UP:
                if (!mScaled && mListener != null) {
                    mListener.handleFocus(event.getX(), event.getY());
                }
                break;
            default:
                break;
        }
        // Consuming every event, including DOWN, keeps the rest of the gesture coming to this
        // view.
        return true;
    }

    public interface OnViewTouchListener {
        void handleFocus(float x, float y);

        void handleZoom(boolean zoomIn);
    }
}
