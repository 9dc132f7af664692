/*
 * Opens a discussion group's home page with the same extras its chat uses, against groups created
 * on the server by ChatServer calls. The first test waits for a member's nick to appear, renames
 * the group through the text editor's result, and then waits until the new name is on the server,
 * on the page and in the local database. The second test creates a group of twenty-one and checks
 * that the local database stores every member.
 */
package com.telratra.app.groups;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.activity.DiscussionGroupHomePageActivity;
import com.telratra.app.activity.UserInfoModifyTextActivity;
import com.telratra.app.chat.ChatServer;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.TalkGroupHandler;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;


/**
 * A discussion group's home page, opened as its chat opens it: the members from the
 * server, and renaming the group (on the server, the page and the local database).
 */
@RunWith(RobolectricTestRunner.class)
public class DiscussionGroupTest {

    @BeforeClass
    public static void server() throws Exception {
        // The backend starts once for the class, and every account and group below is created on
        // it.
        ChatServer.start();
    }

    /**
     * Wraps any failure of the detail call in an AssertionError, so callers such as the waitUntil
     * lambdas need not handle checked exceptions.
     */
    private static String nameOnServer(ChatServer.Account as, int talkId) {
        try {
            return ChatServer.call(as, "/api/v3/talks/detail", "talkGroupId", String.valueOf(talkId)).getString("name");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void membersShowAndTheGroupIsRenamed() throws Exception {
        ChatServer.Account me = ChatServer.register("13900000065", "pass1234");
        // The other member is completed with a nick, which gives the page a name to show.
        ChatServer.Account other = BackendSession.verified(ChatServer.register("13900000066", "pass1234"), "同学乙");
        // p1 is the group's name and p2 the ids of its members; the server answers with the new
        // group's id.
        int talkId = ChatServer.call(me, "/api/v3/talks/create", "p1", "课题组", "p2", String.valueOf(other.id))
                .getInt("group_id");
        // The creator signs in to the app last, so the page runs as the group's owner.
        ChatServer.signInApp(me);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscussionGroupHomePageActivity.class);
        intent.putExtra("intent_extra_group_home_page_talk_group_id", talkId);
        intent.putExtra("intent_extra_group_home_page_talk_group_name", "课题组");
        intent.putExtra("intent_extra_group_home_page_talk_group_owner_id", me.id);
        DiscussionGroupHomePageActivity page = Robolectric.buildActivity(DiscussionGroupHomePageActivity.class, intent)
                .setup().get();
        // Waits until the other member's nick appears anywhere in the page's window.
        ChatServer.waitUntil("members shown", () -> BackendSession.shown(page.getWindow().getDecorView(), "同学乙") != null);

        page.findViewById(R.id.group_home_page_setting_name_layout).performClick();
        // The name row opens the text editor for a result.
        ShadowActivity.IntentForResult editor = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(UserInfoModifyTextActivity.class.getName(), editor.intent.getComponent().getClassName());
        // Feeds the editor's answer back as RESULT_OK with the new name, as if the user had typed
        // it.
        shadowOf(page).receiveResult(editor.intent, Activity.RESULT_OK,
                new Intent().putExtra("intent_extra_key_content", "毕业设计组"));

        // The page sends the rename asynchronously, so the test polls the server until it reports
        // the new name.
        ChatServer.waitUntil("renamed on the server", () -> "毕业设计组".equals(nameOnServer(me, talkId)));
        // the page and the local database take the name the server accepted
        ChatServer.waitUntil("renamed on the page",
                () -> "毕业设计组".equals(((TextView) page.findViewById(R.id.group_home_page_setting_name)).getText().toString()));
        // The group read back from the local database must carry the new name too.
        assertEquals("毕业设计组", TalkGroupHandler.getInstance(RuntimeEnvironment.getApplication()).readOneTalkGroup(talkId).getTalkGroupName());
    }

    /** The page shows at most 19 members, but the local database keeps all of them. */
    @Test
    public void aLargeGroupKeepsEveryMemberInTheDatabase() throws Exception {
        ChatServer.Account me = ChatServer.register("13900000067", "pass1234");
        StringBuilder others = new StringBuilder();
        // Registers twenty members with distinct mobile numbers ending in 10 to 29, and joins
        // their ids with commas, so the list reads as "id0,id1,…,id19".
        for (int i = 0; i < 20; i++) {
            others.append(i == 0 ? "" : ",").append(ChatServer.register("139000001" + (10 + i), "pass1234").id);
        }
        // All twenty ids go into p2 in a single create call.
        int talkId = ChatServer.call(me, "/api/v3/talks/create", "p1", "大组", "p2", others.toString()).getInt("group_id");
        ChatServer.signInApp(me);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscussionGroupHomePageActivity.class);
        intent.putExtra("intent_extra_group_home_page_talk_group_id", talkId);
        intent.putExtra("intent_extra_group_home_page_talk_group_name", "大组");
        intent.putExtra("intent_extra_group_home_page_talk_group_owner_id", me.id);
        Robolectric.buildActivity(DiscussionGroupHomePageActivity.class, intent).setup();

        // Twenty-one is the twenty members plus the owner, all of whom must reach the database
        // even though the page shows fewer.
        ChatServer.waitUntil("all 21 members stored", () -> ChatDatabaseManager.getInstance(RuntimeEnvironment.getApplication())
                .readMembersInTalkGroup(talkId).size() == 21);
    }
}
