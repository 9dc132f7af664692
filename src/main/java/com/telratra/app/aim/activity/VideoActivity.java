/*
 * Screen whose only active control is the back area, which finishes through onBackPressed. Views
 * are bound in initView, right after the layout is set.
 */
package com.telratra.app.aim.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.telratra.app.R;
import com.telratra.app.activity.BaseActivity;

public class VideoActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout mAimBackRelative;
    private RelativeLayout mAimRightRelative;

    @Override
    public void initIntentParam(Intent data) {
        super.initIntentParam(data);
    }

    @Override
    public void initView() {
        super.initView();
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_video);

        mAimBackRelative = (RelativeLayout) findViewById(R.id.aim_back_relative);
        mAimBackRelative.setOnClickListener(this);
        mAimRightRelative = (RelativeLayout)findViewById(R.id.aim_right_relative);
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();
    }

    @Override
    public void onClick(View v) {
        // Only the back area is handled; any other clicked id does nothing.
        switch (v.getId()){
            case R.id.aim_back_relative:
                onBackPressed();
                break;
        }
    }
}
