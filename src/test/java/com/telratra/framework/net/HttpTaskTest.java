/*
 * Checks, under Robolectric, how JsonResponse and HttpGetTask behave as seen from outside. The
 * first two tests run JSON text through JsonResponse.responseFromJson and storeSession, then read
 * back what loadSession holds for the shared YibanApplication instance. The session outlives a
 * single call, so the first test clears it at the end and the second sets its own starting token.
 * The third test starts a real GET and waits for its callback.
 */
package com.telratra.framework.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.telratra.app.application.YibanApplication;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * Job: an HTTP request and its JSON answer, and the session the answer carries.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpTaskTest {


    @Test
    public void answerWithTokenStartsTheSession() throws Exception {
        YibanApplication app = YibanApplication.getInstance();
        JsonResponse answer = JsonResponse.responseFromJson(
                "{\"response\":100,\"message\":\"ok\",\"data\":{\"access_token\":\"t-1\"}}", "http://127.0.0.1:9/api/v3/passport/login");

        JsonResponse.storeSession(app, answer);

        assertTrue(answer.isValid());
        assertEquals("t-1", JsonResponse.loadSession(app));
        JsonResponse.cleanSession(app);
        // After cleanSession, loadSession must give the empty string, not null, for this assertion
        // to pass.
        assertEquals("", JsonResponse.loadSession(app));
    }

    @Test
    public void answerWithoutResponseCodeIsInvalidAndKeepsTheSession() throws Exception {
        YibanApplication app = YibanApplication.getInstance();
        // Seeds a known token so the test can show that an invalid answer leaves it in place.
        JsonResponse.storeSession(app, "t-old");

        JsonResponse answer = JsonResponse.responseFromJson("{\"data\":{\"access_token\":\"t-2\"}}", "http://127.0.0.1:9/api/v3/x");
        JsonResponse.storeSession(app, answer);

        assertFalse(answer.isValid());
        assertEquals("t-old", JsonResponse.loadSession(app));
    }

    @Test
    public void unreachableServerReportsAnError() throws Exception {
        // One-element arrays let the anonymous callback, which can only capture effectively final
        // locals, hand its values back to the test thread.
        final String[] error = new String[1];
        final JSONObject[] result = new JSONObject[1];
        // The test relies on nothing listening at port 9 on the loopback address, so the task
        // should end in onError.
        new HttpGetTask(YibanApplication.getInstance(), "http://127.0.0.1:9/api/v3/user/info", new BaseRequestCallBack() {
            @Override
            public void onResult(JSONObject json) {
                result[0] = json;
            }

            @Override
            public void onError(int code, String msg) {
                // A null message becomes "", so error[0] != null means only that onError ran.
                error[0] = msg == null ? "" : msg;
            }
        }).execute();

        // Polls up to 200 times at 50 ms, about 10 seconds in all. Each round idles the main
        // looper so that callbacks posted to it are delivered, and the loop stops as soon as an
        // error arrives.
        for (int i = 0; i < 200 && error[0] == null; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue("no error reported", error[0] != null);
        // onResult must not have run as well.
        assertNull(result[0]);
    }
}
