/*
 * Covers the step counter and the shake screen, both fed by one shadow accelerometer. Before each
 * test a user is logged in and an accelerometer is added to the shadow sensor manager. accelerate
 * sends one reading stamped with the current time to every registered listener, so whichever
 * service or activity registered during setup receives it. The step tests check the setting switch
 * and the counts the service stores; the shake test checks the screen text before and after the
 * scan window.
 */
package com.telratra.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.chat.ChatServer;
import com.telratra.app.entity.User;
import com.telratra.app.helper.GsonHelper;
import com.telratra.app.login.bean.LoginUser;
import com.telratra.app.shake.ShakeActivity;
import com.telratra.app.stepcount.StepSettingActivity;
import com.telratra.app.stepcount.service.StepService;
import com.telratra.app.stepcount.util.StepFileUtil;
import com.telratra.app.stepcount.util.StepHandler;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

/**
 * Step count (switched on in the step settings, counted by the step service from the
 * accelerometer) and shake (a shake starts the search for check-in devices).
 */
@RunWith(RobolectricTestRunner.class)
public class StepAndShakeTest {

    /** The app's hosts point at the backend stand-in on this machine, before the app reads them. */
    @BeforeClass
    public static void backend() throws Exception {
        ChatServer.start();
    }

    /**
     * Kept in fields because accelerate needs both the manager to send through and the sensor to
     * put on each event.
     */
    private ShadowSensorManager sensors;
    private Sensor accelerometer;


    @Before
    public void loginWithAnAccelerometer() {
        LoginUser user = GsonHelper.fromJson("{\"user_id\":\"1001\",\"nick\":\"小易\",\"name\":\"xiaoyi\","
                + "\"pic\":{\"s\":\"\",\"b\":\"\"},\"phone\":\"13800000000\"}", LoginUser.class);
        User.storeLoginUser(user, "token-1001");
        User.setCurrentUser(User.parseUserBy(user, "token-1001"));
        Context app = RuntimeEnvironment.getApplication();
        sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
    }

    private void accelerate(float x, float y, float z) {
        // Each event carries the current nanoTime, so listeners that measure time between readings
        // see the real gap, which the tests set with Thread.sleep.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{x, y, z}).setTimestamp(System.nanoTime()).build());
    }

    @Test
    public void switchingStepCountOnStartsTheStepService() {
        StepSettingActivity settings = Robolectric.buildActivity(StepSettingActivity.class).setup().get();

        // One click on the switch is expected both to start StepService and to write user_is_step
        // as "1".
        settings.findViewById(R.id.ns_open_step).performClick();

        // Services started through the application are only recorded on its shadow, not run.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(started);
        assertEquals(StepService.class.getName(), started.getComponent().getClassName());
        assertEquals("1", StepFileUtil.readValue("user_is_step"));
    }

    @Test
    public void stepServiceCountsStepsAndKeepsThemForTheDay() throws Exception {
        // everything counted so far is uploaded (as StepActivity leaves it)
        StepFileUtil.writeValue(StepFileUtil.K_USER_STEP_COUNT, "0");
        // Only onCreate runs, so the service must receive the events below through what it set up
        // there.
        Robolectric.buildService(StepService.class).create();

        // the first peak only sets the valley a step is measured from: 11 peaks make 10 steps
        for (int peak = 0; peak < 11; peak++) {
            // One peak: a reading at rest near gravity, a rise whose magnitude is about 13.6 (the
            // square root of 4 squared plus 13 squared), then a drop below rest to 9.0.
            accelerate(0f, 0f, 9.8f);
            accelerate(0f, 4f, 13f);
            accelerate(0f, 0f, 9.0f);
            // Keeps the peaks 260 ms apart in real time, since the event timestamps come from
            // System.nanoTime.
            Thread.sleep(260);
        }

        // The service keeps the count under today's date in yyyy-MM-dd form, read back here
        // through StepHandler; the stored step count must also read 10, starting from the 0
        // written at the start.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals("10", StepHandler.getInstance(RuntimeEnvironment.getApplication()).readStepDataByDate(today).getStepCount());
        assertEquals("10", StepFileUtil.readValue(StepFileUtil.K_USER_STEP_COUNT));
    }

    @Test
    public void shakeSearchesForCheckInDevices() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Bluetooth is switched on and location granted before the screen is built, so a shake can
        // go on to a device search.
        BluetoothAdapter bluetooth = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(bluetooth).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShakeActivity shake = Robolectric.buildActivity(ShakeActivity.class).setup().get();
        TextView content = shake.findViewById(R.id.tv_shake_content);

        // A resting reading, then 100 ms later a reading with large x and y; the jump between the
        // two must count as a shake and switch the text to the searching message.
        accelerate(0f, 0f, 9.8f);
        Thread.sleep(100);
        accelerate(30f, 30f, 9.8f);
        assertEquals(app.getString(R.string.shake_open_search), content.getText().toString());

        // no device answers within the scan window (the endless spinner is stopped so that the
        // test clock can move on)
        shake.findViewById(R.id.iv_shake_loadding).clearAnimation();
        shake.findViewById(R.id.iv_shake).clearAnimation();
        // Two seconds of looper time are enough for the scan window to end with nothing found,
        // which switches the text to the no-result message.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(app.getString(R.string.shake_open_search_noresult), content.getText().toString());
    }
}
