/*
 * Posts a delayed finish of the activity on the main looper and pushes it back on each onActivity
 * call. The constructor arms the timer at once. The caller must call onActivity after each decode,
 * or the screen closes five minutes after the last call.
 */
package com.telratra.zxing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Closes the scan screen when nothing has been decoded for five minutes, so an open camera does
 * not drain the battery. Every decode restarts the count.
 */
public final class InactivityTimer {

    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            // A finish that fires while the activity is already closing is skipped.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    };

    public InactivityTimer(Activity activity) {
        this.activity = activity;
        onActivity();
    }

    public void onActivity() {
        handler.removeCallbacks(finishRunnable);
        handler.postDelayed(finishRunnable, INACTIVITY_DELAY_MS);
    }
}
