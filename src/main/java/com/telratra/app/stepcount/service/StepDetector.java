/*
 * Detects steps from accelerometer readings and calls OnStepListener.onStep once per detected
 * step. The magnitude of each reading is tracked as rising or falling, and the lowest point since
 * the last peak is kept as the valley. When a rise turns into a fall, the previous value is
 * treated as a peak: it counts as a step only if it is at least PEAK_THRESHOLD above the valley
 * and at least MIN_STEP_INTERVAL ms after the last step.
 */
package com.telratra.app.stepcount.service;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Counts steps from the accelerometer: a step is a peak of the acceleration magnitude that rises
 * clearly above the valley before it, at least MIN_STEP_INTERVAL after the last step.
 */
public class StepDetector implements SensorEventListener {

    /**
     * Highest step count kept for one day; larger counts are cut to this value.
     */
    public static final int MAX_STEP = 99999;

    /**
     * Minimum peak-minus-valley in m/s²; e.g. valley 8.5 and peak 11.0 differ by 2.5, which
     * counts.
     */
    private static final float PEAK_THRESHOLD = 2.0f;
    /**
     * Milliseconds that must pass between counted steps, which drops jitter peaks close together.
     */
    private static final long MIN_STEP_INTERVAL = 250;

    private final OnStepListener mListener;
    /**
     * Starts at 0, so the first reading always counts as rising.
     */
    private float mLastValue;
    /**
     * Starts at the float maximum, so the first peak has a hugely negative height and is never
     * counted.
     */
    private float mValley = Float.MAX_VALUE;
    private boolean mRising;
    private long mLastStepTime;

    public StepDetector(OnStepListener listener) {
        mListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Events from any other sensor are ignored, so the listener can be registered more widely
        // without miscounting.
        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // Using the magnitude makes detection independent of how the phone is held.
        float value = (float) Math.sqrt(x * x + y * y + z * z);

        if (value > mLastValue) {
            mRising = true;
        } else if (value < mLastValue) {
            if (mRising) {
                // mLastValue was a peak
                long now = System.currentTimeMillis();
                if (mLastValue - mValley >= PEAK_THRESHOLD && now - mLastStepTime >= MIN_STEP_INTERVAL) {
                    mLastStepTime = now;
                    if (mListener != null) {
                        mListener.onStep();
                    }
                }
                // After any peak, counted or not, the valley restarts from the current value, so
                // the next peak is measured against the dip that follows this one.
                mValley = value;
            }
            mRising = false;
            // Equal readings change neither direction nor valley.
            mValley = Math.min(mValley, value);
        }
        mLastValue = value;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface OnStepListener {
        void onStep();
    }
}
