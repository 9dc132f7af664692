/*
 * Checks that screens talk through events. A login screen is built, an account signs in, and then
 * the home screen is opened. Once the main looper runs, the login screen must be finishing because
 * of the event that the home screen posts.
 */
package com.telratra.app.framework;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telratra.app.chat.ChatServer;
import com.telratra.app.home.activity.HomeActivityV2;
import com.telratra.app.login.activity.YiBanLoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job: events between screens. The home screen, once open after sign-in, posts LoginDoneEvent
 * through EventBusHelper; the login screen below it receives it and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenEventsJobTest {

    @BeforeClass
    public static void backend() throws Exception {
        ChatServer.start();
    }

    @Test
    public void homeScreenClosesTheLoginScreenBelowIt() throws Exception {
        // The login screen is built before the home screen, so it is already set up when the event
        // is posted.
        YiBanLoginActivity login = Robolectric.buildActivity(YiBanLoginActivity.class).setup().get();
        ChatServer.signInApp(ChatServer.register("13700000311", "secret311"));
        // Signing in through ChatServer alone does not close the login screen; only the home
        // screen's event may do that.
        assertFalse(login.isFinishing());

        Robolectric.buildActivity(HomeActivityV2.class).setup();
        // Idling the main looper delivers whatever the home screen posted while it was set up.
        ShadowLooper.idleMainLooper();

        assertTrue(login.isFinishing());
    }
}
