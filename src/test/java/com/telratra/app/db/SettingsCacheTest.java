/*
 * Checks the receive-new-messages switch of a discussion group. The discussion is created on
 * ChatServer, the app signs in as me, and the matching TalkGroup row is written straight into the
 * database. settings() opens DiscussionGroupSettingActivity for that discussion the way the group
 * home page does. A click on the switch must store false at once, the switch and the row must
 * still be off after the server's answer shows a toast, and a second opening of the screen must
 * show the stored value.
 */
package com.telratra.app.db;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.telratra.app.R;
import com.telratra.app.activity.DiscussionGroupSettingActivity;
import com.telratra.app.chat.ChatServer;
import com.telratra.app.db.entity.TalkGroup;
import com.telratra.app.widget.NewSwitch;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Job: the settings cache. A chat's "receive new messages" switch is kept with the cached group
 * (IMService reads it before it notifies); the settings screen writes it, tells the server, and
 * shows the stored value the next time it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsCacheTest {

    @BeforeClass
    public static void server() throws Exception {
        ChatServer.start();
    }

    private static ChatDatabaseManager db() {
        return ChatDatabaseManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Opens the settings of a discussion group as its home page's "more" button does. */
    private static DiscussionGroupSettingActivity settings(int talkId, String name) {
        // The extras carry the discussion's id and name under the keys the screen reads; setup()
        // takes the activity through create, start and resume.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscussionGroupSettingActivity.class);
        intent.putExtra("intent_extra_group_home_page_talk_group_id", talkId);
        intent.putExtra("intent_extra_group_home_page_talk_group_name", name);
        return Robolectric.buildActivity(DiscussionGroupSettingActivity.class, intent).setup().get();
    }

    @Test
    public void turningOffNewMessagesIsStoredAndShownAgain() throws Exception {
        ChatServer.Account me = ChatServer.register("13700000231", "secret1");
        ChatServer.Account other = ChatServer.register("13700000232", "secret2");
        int talkId = ChatServer.call(me, "/api/v3/talks/create", "p1", "周末出游", "p2", String.valueOf(other.id)).getInt("group_id");
        ChatServer.signInApp(me);
        // The row is written directly instead of through initData, with true as its last argument,
        // which the switch must show checked on first opening.
        db().writeOneTalkGroup(new TalkGroup(talkId, "周末出游", me.id, "", 3, 0, true));

        DiscussionGroupSettingActivity screen = settings(talkId, "周末出游");
        NewSwitch receive = screen.findViewById(R.id.group_setting_new_message_switch);
        assertTrue(receive.isChecked());
        // One click turns the switch off.
        receive.performClick();

        // The row is already false right after the click, before the server has answered.
        assertFalse(db().readOneTalkGroup(talkId).isReceiveNewMessage());
        // Any toast counts as the server's answer; afterwards both the switch and the row must
        // still be off.
        ChatServer.waitUntil("server told", () -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(receive.isChecked());
        assertFalse(db().readOneTalkGroup(talkId).isReceiveNewMessage());

        // A new screen for the same discussion has only the stored row to go by, so it must open
        // unchecked.
        NewSwitch again = settings(talkId, "周末出游").findViewById(R.id.group_setting_new_message_switch);
        assertFalse(again.isChecked());
    }
}
