package com.telratra.app.stepcount.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telratra.app.stepcount.util.StepFileUtil;
import com.telratra.app.stepcount.util.StepUtil;

/**
 * Broadcast receiver that restarts step monitoring through StepUtil.startStep, but only when the
 * stored "user_is_step" value read from StepFileUtil equals "1".
 */
public class StepReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // 重启运动监控
        if("1".equals(StepFileUtil.readValue("user_is_step"))) {
            StepUtil.startStep(context);
        }
    }
}
