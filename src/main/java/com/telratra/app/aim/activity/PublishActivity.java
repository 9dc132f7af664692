package com.telratra.app.aim.activity;

import androidx.core.content.ContextCompat;

import com.telratra.app.R;
import com.telratra.app.base.activity.CommonActivity;

/**
 * 发布
 */

public class PublishActivity extends CommonActivity {
    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_punlish);
    }

    /**
     * Uses a white status bar for the publish screen.
     */
    @Override
    protected int statusBarColor() {
        return ContextCompat.getColor(this, R.color.white);
    }
}
