/*
 * Checks the list of people from the user's groups. The owner creates a group on the server and
 * adds the user. The screen, opened signed in as that user, must list the owner as a GroupFriend
 * row. Tapping that row must start the home page with the owner's id.
 */
package com.telratra.app.contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.activity.GroupFriendListActivity;
import com.telratra.app.activity.UserHomePageActivity;
import com.telratra.app.chat.ChatServer;
import com.telratra.app.entity.GroupFriend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The people of the user's groups (群聊 entry of the contacts): they are listed from the
 * server, and tapping one opens that person's home page.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupFriendListTest {

    @BeforeClass
    public static void server() throws Exception {
        ChatServer.start();
    }

    @Test
    public void theMembersOfTheUsersGroupsAreListedAndOpenTheirPage() throws Exception {
        ChatServer.Account me = ChatServer.register("13700000121", "secret1");
        ChatServer.Account owner = ChatServer.register("13700000122", "secret2");
        // Creates the group named in p1 and reads back its id for the member call.
        int groupId = ChatServer.call(owner, "/api/v3/groups/create", "p1", "篮球社", "p4", "1").getInt("group_id");
        ChatServer.call(owner, "/api/v3/groups/member/add", "groupId", String.valueOf(groupId), "memberIds", String.valueOf(me.id));
        ChatServer.signInApp(me);

        GroupFriendListActivity screen = Robolectric.buildActivity(GroupFriendListActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.agfl_pull_refresh_list)).getRefreshableView();
        // The array carries the found row index out of the lambda.
        int[] row = {-1};
        ChatServer.waitUntil("owner listed", () -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                // user_id is a String on GroupFriend, so the owner's int id is compared as text; a
                // later match overwrites an earlier one.
                if (item instanceof GroupFriend && String.valueOf(owner.id).equals(((GroupFriend) item).user_id)) row[0] = i;
            }
            return row[0] >= 0;
        });
        list.performItemClick(null, row[0], row[0]);

        // Read right after the click with no wait, so the home page is started during the click
        // itself.
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserHomePageActivity.class.getName(), page.getComponent().getClassName());
        // The page gets the user id as an int extra; -1 would mean it is missing.
        assertEquals(owner.id, page.getIntExtra("intent_extra_user_id", -1));
    }
}
