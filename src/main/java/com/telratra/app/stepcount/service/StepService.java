/*
 * Counts accelerometer steps for the current day and keeps them in three places: memory, the step
 * table, and the pending-upload value in StepFileUtil. onCreate reads the stored count for today
 * and registers StepDetector. Its onStep callback raises the count, and every SAVE_INTERVAL_STEPS
 * steps it calls save and then updateNotification. save writes the day's total row and adds only
 * the steps since the last save to the pending value, so it must run before mToday or mUnsavedStep
 * change. Bound clients read the in-memory count through the Messenger, and onDestroy unregisters
 * the sensor, flushes with save and removes the notification.
 */
package com.telratra.app.stepcount.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.telratra.app.R;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.stepcount.config.Constant;
import com.telratra.app.stepcount.data.StepData;
import com.telratra.app.stepcount.util.StepFileUtil;
import com.telratra.app.stepcount.util.StepHandler;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 计步服务: counts the steps of the day with StepDetector, keeps them in the step table (one row
 * per user and day), adds new steps to the count still to upload (user_step_count), shows the
 * count in a notification when user_is_show is "1", and answers MSG_FROM_CLIENT with the count.
 */
public class StepService extends Service implements StepDetector.OnStepListener {

    /**
     * Channel id used both when the channel is created and by the notification builder; on Android
     * O and later the two must match.
     */
    private static final String CHANNEL_ID = "step_count";
    /**
     * Steps counted before they are written to the database and the upload file.
     */
    private static final int SAVE_INTERVAL_STEPS = 10;

    private SensorManager mSensorManager;
    private StepDetector mStepDetector;
    /**
     * Total for mToday, capped at StepDetector.MAX_STEP; this is the value sent to clients and
     * shown in the notification.
     */
    private int mTodayStep;
    /**
     * Steps since the last save; save adds this to the pending upload count and then resets it to
     * zero, so each step is added only once.
     */
    private int mUnsavedStep;
    /**
     * Date in yyyy-MM-dd form that mTodayStep belongs to; onStep compares it with the current date
     * to detect a new day.
     */
    private String mToday;

    private final Messenger mMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A client message without replyTo has nowhere to send the count, so it falls through
            // to the default handling.
            if (msg.what == Constant.MSG_FROM_CLIENT && msg.replyTo != null) {
                Message reply = Message.obtain(null, Constant.MSG_FROM_SERVER);
                Bundle bundle = new Bundle();
                // The count sent is the in-memory value, which can include up to nine steps not
                // yet saved.
                bundle.putInt("step", mTodayStep);
                reply.setData(bundle);
                try {
                    // A RemoteException means the client's process is gone; it is only logged.
                    msg.replyTo.send(reply);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                super.handleMessage(msg);
            }
        }
    });

    @Override
    public void onCreate() {
        super.onCreate();
        // mToday must be set before readTodayStep, which looks up the row for that date.
        mToday = getTodayDate();
        mTodayStep = readTodayStep();
        mStepDetector = new StepDetector(this);
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager != null) {
            Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                // Without an accelerometer nothing is registered and the count stays at the stored
                // value.
                mSensorManager.registerListener(mStepDetector, sensor, SensorManager.SENSOR_DELAY_UI);
            }
        }
        // Shows the stored count right away instead of waiting for the first ten steps.
        updateNotification();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; onCreate then
        // reloads today's count from the table.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }

    @Override
    public void onStep() {
        String today = getTodayDate();
        // On the first step after midnight, the steps still unsaved belong to the old day, so they
        // are saved under the old mToday before it moves on.
        if (!today.equals(mToday)) {
            // a new day starts from zero
            save();
            mToday = today;
            mTodayStep = 0;
        }
        // Once the cap is reached the total stops growing, but mUnsavedStep still counts the step.
        if (mTodayStep < StepDetector.MAX_STEP) {
            mTodayStep++;
        }
        mUnsavedStep++;
        // With SAVE_INTERVAL_STEPS at 10, steps 1 to 9 only change memory; the 10th writes the
        // row, adds 10 to the pending count and refreshes the notification.
        if (mUnsavedStep >= SAVE_INTERVAL_STEPS) {
            save();
            updateNotification();
        }
    }

    @Override
    public void onDestroy() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(mStepDetector);
        }
        // Flushes the steps counted since the last save so they are kept when the service stops.
        save();
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            // Same id as the one notify uses in updateNotification, so this removes that
            // notification.
            nm.cancel(R.string.app_name);
        }
        super.onDestroy();
    }

    private int readTodayStep() {
        // Returns 0 when there is no row for today or its count is not a number.
        StepData data = StepHandler.getInstance(this).readStepDataByDate(mToday);
        if (data == null) {
            return 0;
        }
        try {
            return Integer.parseInt(data.getStepCount());
        } catch (Exception e) {
            return 0;
        }
    }

    private void save() {
        // Nothing is new since the last save, so neither the row nor the pending count changes.
        if (mUnsavedStep == 0) {
            return;
        }
        StepData data = new StepData();
        // The row belongs to the user id stored in preferences, or -1 when none is stored.
        data.setUserId(YibanApplication.getInstance().getAppPreferences().getInt("USERID", -1));
        data.setDateTime(mToday);
        data.setStepCount(String.valueOf(mTodayStep));
        // Writes the day's full total, not the increment.
        StepHandler.getInstance(this).writeStepData(data);

        // steps not yet uploaded
        int pending = 0;
        // A missing or unparsable pending value counts as 0; for example, pending "25" plus 10 new
        // steps stores "35".
        String value = StepFileUtil.readValue(StepFileUtil.K_USER_STEP_COUNT);
        if (!TextUtils.isEmpty(value)) {
            try {
                pending = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                pending = 0;
            }
        }
        StepFileUtil.writeValue(StepFileUtil.K_USER_STEP_COUNT, String.valueOf(pending + mUnsavedStep));
        // Stores the date of the latest pending steps next to the count.
        StepFileUtil.writeValue(StepFileUtil.K_USER_STEP_DATE, mToday);
        mUnsavedStep = 0;
    }

    private void updateNotification() {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        // Any value other than "1", including none, removes the notification instead of showing
        // it.
        if (!"1".equals(StepFileUtil.readValue(StepFileUtil.K_USER_IS_SHOW))) {
            nm.cancel(R.string.app_name);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android O on; creating a channel with an id that already
            // exists is allowed, so this runs on every refresh.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "计步", NotificationManager.IMPORTANCE_LOW));
        }
        // An ongoing, low-importance notification that updates quietly in place; it falls back to
        // a system icon when the app has none.
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(getApplicationInfo().icon != 0 ? getApplicationInfo().icon : android.R.drawable.ic_menu_directions)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("今日步数：" + mTodayStep)
                .setOngoing(true)
                .build();
        // Reusing the same id replaces the previous notification instead of adding another.
        nm.notify(R.string.app_name, notification);
    }

    private static String getTodayDate() {
        // Uses the device's local date, so the day change in onStep follows its time zone.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
