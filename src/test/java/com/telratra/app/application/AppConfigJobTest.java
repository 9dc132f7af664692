/*
 * Checks that the app manager's "more apps" action routes to the home screen that is already
 * running and makes its app square tab the one shown. Home is started through NavigationHelper and
 * built from the captured intent. The manager's click is captured the same way and delivered with
 * newIntent, the way a singleTask activity receives a second start. The test then picks the
 * visible home fragment and looks for its tab and list labels.
 */
package com.telratra.app.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.telratra.app.R;
import com.telratra.app.chat.ChatServer;
import com.telratra.app.groups.BackendSession;
import com.telratra.app.helper.NavigationHelper;
import com.telratra.app.home.activity.AppManageActivity;
import com.telratra.app.home.activity.HomeActivityV2;
import com.telratra.app.home.fragment.AbstractHomeFragment;
import com.telratra.app.home.fragment.AppFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job: the app config (assets/app_config.json) as home reads it. Its app square tab
 * (YiBanAppSquare): the app manager's "more apps" (NavigationHelper.pageToLightAppStorePage)
 * brings the running home screen to it, with its lists.
 */
@RunWith(RobolectricTestRunner.class)
public class AppConfigJobTest {

    @BeforeClass
    public static void server() throws Exception {
        ChatServer.start();
    }

    /**
     * Takes the next start from the application's queue and fails at once rather than returning
     * null.
     */
    private static Intent nextStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        return intent;
    }

    @Test
    public void moreAppsBringsHomeToTheAppSquare() throws Exception {
        BackendSession.restartRouter();
        ChatServer.signInApp(BackendSession.verified(ChatServer.register("13900000071", "pass1234"), "小方"));
        NavigationHelper.pageToHomePage();
        ActivityController<HomeActivityV2> home = Robolectric.buildActivity(HomeActivityV2.class, nextStarted()).setup();
        // Idling lets home's posted work run, so its fragments exist before the manager is opened.
        ShadowLooper.idleMainLooper();

        AppManageActivity manager = Robolectric.buildActivity(AppManageActivity.class).setup().get();
        manager.findViewById(R.id.tv_app_more).performClick();
        Intent route = nextStarted();
        assertEquals(HomeActivityV2.class.getName(), route.getComponent().getClassName());
        // singleTask: the running home gets the route's intent.
        home.newIntent(route);
        // Idling lets home switch tabs in answer to the route's intent before the fragments are
        // inspected.
        ShadowLooper.idleMainLooper();

        Fragment shown = null;
        // Several home fragments can be added at once; the shown one is added and not hidden, and
        // if more than one matched, the last wins.
        for (Fragment f : home.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof AbstractHomeFragment && f.isAdded() && !f.isHidden()) shown = f;
        }
        assertTrue("app square shown, not " + shown, shown instanceof AppFragment);
        assertNotNull(BackendSession.shown(home.get().findViewById(R.id.home_bottom), "应用广场"));
        // One label is looked for in the tab bar and one inside the shown fragment's own view.
        assertNotNull(BackendSession.shown(shown.getView(), "星选"));
    }
}
