/*
 * Checks a data-bound list screen end to end. A red packet sent on the server leaves a log entry,
 * and the web salary screen must show exactly one row titled with it. Rows are counted by exact
 * text across the window.
 */
package com.telratra.app.databinding;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telratra.app.chat.ChatServer;
import com.telratra.app.settings.websalary.activity.WebSalaryActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A data-bound list screen: the web salary log fetched from the server (Gson beans) shows one
 * bound row per entry, its title written by the row's binding.
 */
@RunWith(RobolectricTestRunner.class)
public class BoundListScreenTest {

    @BeforeClass
    public static void server() throws Exception {
        ChatServer.start();
    }

    private static int rowsWithText(View v, String text) {
        // Counts only text views whose whole text equals the title, unlike a contains match.
        if (v instanceof TextView) return text.contentEquals(((TextView) v).getText()) ? 1 : 0;
        int n = 0;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) n += rowsWithText(((ViewGroup) v).getChildAt(i), text);
        }
        return n;
    }

    @Test
    public void theWebSalaryLogShowsEachEntryTitle() throws Exception {
        ChatServer.Account me = ChatServer.register("13700000241", "secret1");
        ChatServer.Account friend = ChatServer.register("13700000242", "secret2");
        // One red packet of 5 to the friend, which gives a single entry in the sender's log.
        ChatServer.call(me, "/api/v3/send/for/one/red/packet", "amount", "5", "toUserId", String.valueOf(friend.id));
        ChatServer.signInApp(me);

        WebSalaryActivity screen = Robolectric.buildActivity(WebSalaryActivity.class).setup().get();

        View root = screen.getWindow().getDecorView();
        ChatServer.waitUntil("log row shown", () -> rowsWithText(root, "发红包") > 0);
        // Exactly one such row, so a duplicated entry would fail here.
        assertEquals(1, rowsWithText(root, "发红包"));
    }
}
