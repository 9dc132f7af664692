/*
 * Holds static helpers for the groups tests. One completes an account on the server, one restarts
 * ARouter for the current application, and one finds a view by the text it shows. The helpers keep
 * no state of their own.
 */
package com.telratra.app.groups;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telratra.app.chat.ChatServer;

import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Test support of the groups and home jobs beside chat/ChatServer (which starts the backend
 * stand-in, registers and signs in accounts and calls the server): what ChatServer has not.
 */
public final class BackendSession {

    /**
     * The class has only static helpers, so it is never instantiated.
     */
    private BackendSession() {
    }

    /**
     * Completes the account as the info and school verification screens do (nick, school, student
     * number), and takes the completed user into the account for ChatServer.signInApp.
     */
    public static ChatServer.Account verified(ChatServer.Account a, String nick) throws Exception {
        // Both calls use school 101, and the account's mobile number serves as the student number.
        ChatServer.call(a, "/api/v4/passport/registerinfo", "nick", nick, "school_id", "101");
        ChatServer.call(a, "/api/v4/passport/certification", "school_id", "101", "student_key", a.mobile, "student_name", nick);
        // autologin returns the user with the fields just filled in, and this is the user that
        // signInApp later takes from the account.
        a.user = ChatServer.call(a, "/api/v4/passport/autologin").getJSONObject("user");
        return a;
    }

    /**
     * ARouter keeps its start in static state, which outlives the application of an earlier test
     * of the class: start it again for this test's application, as YibanApplication does.
     */
    public static void restartRouter() throws Exception {
        // Clears ARouter's private static hasInit through reflection, so that the init call below
        // runs again for this application rather than returning early.
        Field hasInit = ARouter.class.getDeclaredField("hasInit");
        hasInit.setAccessible(true);
        hasInit.set(null, false);
        ARouter.init(RuntimeEnvironment.getApplication());
    }

    /** The first shown view under root whose text contains the given text, or null. */
    public static View shown(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Collects the views under root whose text contains the given text, and returns the first
        // one the traversal found.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }
}
