/*
 * Checks that signing in through the login screen stores a session, user id and login user in the
 * preferences. It then checks that a request built by APIActions completes after sign-in, and that
 * logout wipes all three and opens the login screen again. The test runs against the local backend
 * that ChatServer starts. It pumps the main looper through ChatServer.waitUntil wherever an answer
 * arrives on a background thread.
 */
package com.telratra.app.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckedTextView;

import com.telratra.app.R;
import com.telratra.app.TestBackend;
import com.telratra.app.chat.ChatServer;
import com.telratra.app.common.APIActions;
import com.telratra.app.login.activity.YiBanLoginActivity;
import com.telratra.app.widget.EditTextWithDelete;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job: preferences and session. Signing in on the login screen keeps the session in the app
 * preferences, where JsonResponse.loadSession reads it and every APIActions request carries it;
 * YibanApplication.logout clears it with the user's preferences and opens the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionJobTest {

    /**
     * Runs once for the class; ChatServer.start returns at once if another test class in the same
     * JVM already started the backend.
     */
    @BeforeClass
    public static void backend() throws Exception {
        ChatServer.start();
    }

    @Test
    public void loginKeepsTheSessionThatRequestsCarryAndLogoutClearsIt() throws Exception {
        YibanApplication app = YibanApplication.getInstance();
        // setup() takes the activity through create, start and resume, so its views exist and can
        // be filled and clicked.
        YiBanLoginActivity login = Robolectric.buildActivity(YiBanLoginActivity.class).setup().get();
        ((EditTextWithDelete) login.findViewById(R.id.et_login_account)).editor().setText(TestBackend.MOBILE);
        ((EditTextWithDelete) login.findViewById(R.id.et_login_password)).editor().setText(TestBackend.PASSWORD);
        ((CheckedTextView) login.findViewById(R.id.cb_register_agreement)).setChecked(true);
        login.findViewById(R.id.tv_login).performClick();
        // The login answer is handled on the main looper, which only runs inside waitUntil; an
        // empty session string means the sign-in has not finished yet.
        ChatServer.waitUntil("signed in", () -> !JsonResponse.loadSession(app).isEmpty());

        // Sign-in must have stored a positive user id and a login_user entry; these are the values
        // logout is later shown to clear.
        int userId = app.getUseridFromAppPreferenceForService();
        assertTrue(userId > 0);
        SharedPreferences userPrefs = app.getUserPreferences();
        assertNotNull(userPrefs.getString("login_user", null));
        // A one-element array lets the anonymous callback hand its result out, since an inner
        // class can only capture effectively final locals.
        JSONObject[] answer = new JSONObject[1];
        new HttpGetTask(app, APIActions.ApiApp_UserInfo(userId), new BaseRequestCallBack() {
            @Override
            public void onResult(JSONObject result) {
                answer[0] = result;
            }
        }).execute();
        // Passes once the callback has been called with a non-null result.
        ChatServer.waitUntil("user info with the kept session", () -> answer[0] != null);

        // Drains the screens the sign-in started, so that the next started activity read after
        // logout is the one logout opens.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens the sign-in opened
        }
        app.logout();

        assertEquals("", JsonResponse.loadSession(app));
        assertEquals(0, app.getUseridFromAppPreferenceForService());
        // userPrefs was fetched before logout, so this reads the same preferences object that
        // logout was expected to clear.
        assertEquals(null, userPrefs.getString("login_user", null));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(YiBanLoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
