/*
 * Checks creating a talk group from picked friends. Both friends are written to the local contact
 * database before the create screen opens, so its list shows exactly those two. The test picks
 * both and confirms. The screen must then create the group on the server, store it locally with
 * all three members and start the chat with the new group id. A second test checks that confirming
 * with nothing picked shows a toast and starts nothing.
 */
package com.telratra.app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.activity.ChatActivity;
import com.telratra.app.activity.CreateTalkGroupChatActivity;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.db.entity.TalkGroup;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Job: talk groups. Friends picked on the create screen become a talk group on the server; the
 * group is kept in the local database and its chat opens.
 */
@RunWith(RobolectricTestRunner.class)
public class TalkGroupJobTest {

    @BeforeClass
    public static void server() throws Exception {
        ChatServer.start();
    }

    /**
     * Builds a local contact from a registered account, with the nick taken from the server's user
     * data and userkind set to 11.
     */
    private static Contact friend(ChatServer.Account a) throws Exception {
        Contact c = new Contact();
        c.setUserId(a.id);
        c.setNickName(a.user.getString("nick"));
        c.setUserkind(11);
        return c;
    }

    @Test
    public void pickedFriendsBecomeATalkGroupWhoseChatOpens() throws Exception {
        ChatServer.Account me = ChatServer.register("13700000201", "secret1");
        ChatServer.Account b = ChatServer.register("13700000202", "secret2");
        ChatServer.Account c = ChatServer.register("13700000203", "secret3");
        ChatServer.signInApp(me);
        ChatDatabaseManager db = ChatDatabaseManager.getInstance(RuntimeEnvironment.getApplication());
        // Both contacts are stored before the create screen is built, so its first load finds them
        // and the count check below can expect exactly 2.
        db.writeOneContact(friend(b));
        db.writeOneContact(friend(c));

        CreateTalkGroupChatActivity create = Robolectric.buildActivity(CreateTalkGroupChatActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) create.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Counts through the unwrapped adapter, since the list's own adapter also counts the pull
        // header and footer.
        ChatServer.waitUntil("friends listed", () -> rows(list) != null && rows(list).getCount() == 2);
        for (int i = 0; i < 2; i++) {
            // Each row is built fresh and its contact layout is clicked, which picks that friend;
            // both rows are picked.
            rows(list).getView(i, null, list).findViewById(R.id.contactitem_layout).performClick();
        }
        create.findViewById(R.id.ok_button).performClick();

        // peekNextStartedActivity checks for a started intent without consuming it, so the next
        // line can still read it.
        ChatServer.waitUntil("chat opened", () -> shadowOf(create).peekNextStartedActivity() != null);
        Intent chat = shadowOf(create).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The default of -1 stands for a missing extra, so the positive check also requires the
        // group id to be present.
        int talkId = chat.getIntExtra("intent_extra_group_id", -1);
        assertTrue(talkId > 0);
        TalkGroup stored = db.readOneTalkGroup(talkId);
        assertNotNull(stored);
        // Three members is the two picked friends plus the signed-in user.
        assertEquals(3, stored.getMemberCount());
        // The group is read back as one of the picked friends; the signed-in user's id appearing
        // in the detail shows the server recorded the creator as well.
        JSONObject onServer = ChatServer.call(b, "/api/v3/talks/detail", "talkGroupId", String.valueOf(talkId));
        assertTrue(onServer.toString(), onServer.toString().contains(String.valueOf(me.id)));
    }

    @Test
    public void creatingWithoutAPickIsRefused() {
        // No account is signed in or picked here, so the check depends only on the empty
        // selection.
        CreateTalkGroupChatActivity create = Robolectric.buildActivity(CreateTalkGroupChatActivity.class).setup().get();

        create.findViewById(R.id.ok_button).performClick();

        assertEquals("请选择讨论组成员", ShadowToast.getTextOfLatestToast());
        // Besides the toast, the refusal must start no chat screen.
        assertTrue(shadowOf(create).peekNextStartedActivity() == null);
    }

    /** The screen's own row adapter (the list wraps it with its pull header and footer). */
    private static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        // Only the header-wrapping adapter is unwrapped; any other adapter is returned as it is.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }
}
