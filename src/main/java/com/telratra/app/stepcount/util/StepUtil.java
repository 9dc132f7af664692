/*
 * Starts the step service and stops it. Stopping releases the step database handler, can record
 * that stepping is off, cancels the step notification, stops the service and then kills the
 * process still running it.
 */
package com.telratra.app.stepcount.util;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.telratra.app.R;
import com.telratra.app.stepcount.service.StepService;

import java.util.List;

public class StepUtil {
    /**
     * Set only by startStep, so stopService runs only if startStep ran in this process.
     */
    private static Intent intent;
    
    public static void startStep(Context context) {
        intent = new Intent(context, StepService.class);
        context.startService(intent);
    }

    public static void stopStep(Context context) {
        stopStep(context, false);
    }
    
    public static void stopStep(Context context, boolean isClose) {
        StepHandler.release();
        // With isClose true, K_USER_IS_STEP is written as "0" so the stored setting shows stepping
        // was turned off.
        if (isClose) {
            StepFileUtil.writeValue(StepFileUtil.K_USER_IS_STEP, "0");
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(R.string.app_name); 

        if (intent != null) {
            context.stopService(intent);
        }
        // If the service is still listed after stopService, its process is killed, and a pid of 0
        // means no match was found.
        int pid = isRunning(context, "com.telratra.app.stepcount.service.StepService");
        if(pid != 0){
           android.os.Process.killProcess(pid);
        }
    }

    // Returns the pid of the named running service, or 0 if it is not running.
    private static int isRunning(Context c,String serviceName){
        ActivityManager mActivityManager =(ActivityManager)
                c.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> mRunningService = mActivityManager
                        .getRunningServices(1000);
        for(int i = 0;i<mRunningService.size();i++){
            if(mRunningService.get(i).service.getClassName().toString()
                    .equals(serviceName)){
                return mRunningService.get(i).pid;
            }
        }
        return 0;
    }
}
