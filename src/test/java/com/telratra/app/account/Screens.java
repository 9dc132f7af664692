/*
 * Shared helpers for the account tests, built on Robolectric's paused main looper. Server answers
 * come back on background threads and post to that looper, so every wait idles the looper for 50
 * ms of its clock and sleeps 20 ms until a condition holds or time runs out. Codes the server
 * prints are read from its console in order, with a static offset making sure each line is
 * consumed only once. Started screens are caught from the application's shadow and built with
 * Robolectric, and the view searches walk the tree depth-first.
 */
package com.telratra.app.account;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telratra.app.chat.ChatServer;
import com.telratra.app.helper.EncryptionHelper;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Test support for the account jobs: the backend stand-in with its console (the codes it
 * "sends"), the router of this test's application, and the screens the app starts in turn.
 */
final class Screens {
    /**
     * Offset in the server console up to which matches have been consumed. It only ever moves
     * forward, and start() does not reset it.
     */
    private static int seen;

    private Screens() {
    }

    /** The backend stand-in, its console read from here on, and the router of this application. */
    static synchronized void start() throws Exception {
        ChatServer.start();
        // ARouter.init does nothing once its static hasInit flag is set. Clearing the flag lets
        // each test bind the router to its own application.
        Field hasInit = ARouter.class.getDeclaredField("hasInit");
        hasInit.setAccessible(true);
        hasInit.set(null, false);
        ARouter.init(RuntimeEnvironment.getApplication());
    }

    /**
     * The code (group 1) of the first line matching the pattern that the server printed since the
     * last code read here, waiting for it up to 10 s.
     */
    static String printed(String regex) throws InterruptedException {
        Pattern p = Pattern.compile(regex);
        // Up to 3000 rounds, each idling the looper and sleeping 20 ms, which is at least 60 s of
        // sleep in total.
        for (int i = 0; i < 3000; i++) {
            Matcher m = p.matcher(ChatServer.console());
            // find(seen) resets the matcher and searches from the offset, so a line read earlier
            // is never returned again.
            if (m.find(seen)) {
                seen = m.end();
                return m.group(1);
            }
            idle();
            Thread.sleep(20);
        }
        throw new AssertionError("the server printed no " + regex);
    }

    /** Signs in on the server as an existing account (as LoginUtil does) and returns it. */
    static ChatServer.Account login(String mobile, String password) throws Exception {
        // Calls the server with no account, and therefore no token, sending the password encrypted
        // by the app's own helper.
        JSONObject data = ChatServer.call(null, "/api/v4/passport/login", "mobile", mobile,
                "password", EncryptionHelper.encryptPassword(password));
        ChatServer.Account a = new ChatServer.Account();
        a.mobile = mobile;
        a.token = data.getString("access_token");
        a.user = data.getJSONObject("user");
        a.id = a.user.getInt("user_id");
        return a;
    }

    static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible. The idle then runs
        // what those steps posted.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        // Advances the paused main looper's clock by 50 ms and runs every task that falls due
        // within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The intent of the next screen the app starts (from any context), waiting up to 60 s. */
    static Intent nextIntent() throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        Intent next;
        // getNextStartedActivity removes the intent it returns, so each started screen is handed
        // out only once.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null
                && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        assertNotNull("no screen started (last toast: " + ShadowToast.getTextOfLatestToast() + ")", next);
        return next;
    }

    /** Opens the next screen the app starts, as the system would, and asserts its type. */
    static <T extends Activity> T next(Class<T> type) throws InterruptedException {
        Intent next = nextIntent();
        // Only the target class name is compared. The intent's extras are left for the screen to
        // read.
        if (!type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " but "
                    + next.getComponent().getClassName() + " started (last toast: "
                    + ShadowToast.getTextOfLatestToast() + ")");
        }
        return open(type, next);
    }

    /**
     * Runs the main looper (its clock moving on) until the condition holds, up to 60 s: the
     * server answers on background threads that post to it.
     */
    static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        // The condition is checked before any idling, so one that already holds returns at once.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out: " + what);
            idle();
            Thread.sleep(20);
        }
    }

    /** Waits until the app shows the toast. */
    static void toast(String text) throws InterruptedException {
        try {
            // Only the latest toast is compared. A toast with the same text shown earlier
            // satisfies the wait immediately.
            waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            throw new AssertionError("no toast " + text + " (last toast: " + ShadowToast.getTextOfLatestToast() + ")");
        }
    }

    static void click(View v) {
        // Idling right after the click runs whatever the click posted to the main looper.
        v.performClick();
        idle();
    }

    /**
     * Sets the text directly, without any idling.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** The first view of the type under root, or null. */
    static <T extends View> T first(View root, Class<T> type) {
        // Depth-first in child order, with the root itself checked first.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The view showing exactly the text, or null. */
    static View shown(View v, String text) {
        // Only an exact match on the whole text counts. The search is depth-first, and the first
        // match in child order wins.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = shown(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
