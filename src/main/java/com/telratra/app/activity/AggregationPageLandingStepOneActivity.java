/*
 * Shows the first of two landing overlays, sized to the full screen width and wrapped to its
 * content height. A button displays the public name of the current user's school, or a "not set"
 * label when there is none. Any touch event closes the overlay. On the first touch ever recorded
 * in preferences, it also opens the second step.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.Button;

import com.telratra.app.R;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.entity.OrgSchool;
import com.telratra.app.entity.User;

public class AggregationPageLandingStepOneActivity extends BaseActivity {

    private static final String UN = "未设置";

    private Button mFloatingBtn;
    private OrgSchool mCampus;

    public AggregationPageLandingStepOneActivity() {
        // The school is read once, when the instance is constructed, and setViewStatus later uses
        // the stored value.
        mCampus = User.getCurrentUser().getOrgSchool();
    }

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
        setContentView(R.layout.activity_aggregation_page_landing_step_one);
        this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mFloatingBtn = (Button) findViewById(R.id.aggregation_floating_btn);
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();
        mFloatingBtn.setText(mCampus == null ? UN : mCampus.getPublicName());
    }

    private void handlerParam(Intent intent) {
    }

    private void startLandingPageStepTwo() {
        // The flag defaults to true when it has never been written. It is set to false with a
        // synchronous commit before step two starts. As a result, only the first call across app
        // runs opens step two; later calls just return.
        boolean isFirstTwo = YibanApplication.getInstance().getAppPreferences().getBoolean("k_first_into_aggregation_step_two", true);
        if (isFirstTwo) {
            YibanApplication.getInstance().getAppPreferences().edit().putBoolean("k_first_into_aggregation_step_two", false).commit();
            Intent intentTwo = new Intent(this, AggregationPageLandingStepTwoActivity.class);
            startActivity(intentTwo);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        startLandingPageStepTwo();
        finish();
        return super.onTouchEvent(event);
    }
}
