/*
 * Checks the network-status service from start to stop. A receiver registered on the application
 * collects each NetworkStatus broadcast under NETWORK_CHECKED_ACTION. The start intent that
 * actionStart sends is then resolved against the manifest and run through a Robolectric
 * ServiceController. The test waits for the first status, then calls actionStop and expects the
 * service to have stopped itself.
 */
package com.telratra.app.framework;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.telratra.framework.net.util.NetworkCheckService;
import com.telratra.framework.net.util.NetworkStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Job: the network check. NetworkCheckService.actionStart starts the service that the manifest
 * declares; it broadcasts the network status each second until actionStop stops it.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkCheckJobTest {

    @Test
    public void startedServiceReportsTheNetworkUntilStopped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<Object> statuses = new ArrayList<>();
        // Only intents that carry the status extra are recorded, so the list fills only with real
        // reports.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Object status = intent.getSerializableExtra(NetworkCheckService.NETWORK_CHECKED_ACTION_DATA);
                if (status != null) statuses.add(status);
            }
        }, new IntentFilter(NetworkCheckService.NETWORK_CHECKED_ACTION));

        NetworkCheckService.actionStart(app);
        // Robolectric records a started service instead of running it, so the test takes the
        // recorded intent and runs the service itself.
        Intent started = shadowOf(app).getNextStartedService();
        // resolveService returns null when no service in the manifest matches the intent.
        assertNotNull("the manifest declares no NetworkCheckService", app.getPackageManager().resolveService(started, 0));
        // Runs onCreate and then onStartCommand with flags 0 and start id 1.
        ServiceController<NetworkCheckService> service = Robolectric.buildService(NetworkCheckService.class, started)
                .create().startCommand(0, 1);

        // Polls for at most 10 seconds, sleeping 100 ms each time, and idles the main looper on
        // each pass so that posted broadcasts reach the receiver.
        long end = System.currentTimeMillis() + 10_000;
        while (statuses.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("no network status broadcast", statuses.get(0) instanceof NetworkStatus);

        // The stop request is handled on the main looper, so the looper is idled before the test
        // checks whether the service stopped itself.
        NetworkCheckService.actionStop(app);
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
