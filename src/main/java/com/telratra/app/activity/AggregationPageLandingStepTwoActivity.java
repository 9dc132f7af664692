/*
 * Shows the second landing overlay at full width with content height; any touch on it closes it.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.telratra.app.R;

public class AggregationPageLandingStepTwoActivity extends BaseActivity {

    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
        if (intent == null) {
            return;
        }
        handlerParam(intent);
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_aggregation_page_landing_step_two);
        this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();
    }

    private void handlerParam(Intent intent) {
    }

    /**
     * finish is called on every touch event the activity receives, so the first event that reaches
     * it closes the overlay.
     */
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return super.onTouchEvent(event);
    }
}
