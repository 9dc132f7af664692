/*
 * Checks that the recommended groups screen lists another account's group but not the user's own
 * group. Tapping that row must start the group's home page with the right id. Both groups are
 * created through the API before the user signs in, and the screen is polled until it has loaded.
 */
package com.telratra.app.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.telratra.app.R;
import com.telratra.app.activity.PublicGroupHomePageActivity;
import com.telratra.app.activity.RecommendGroupListActivity;
import com.telratra.app.chat.ChatServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * Recommended groups (add friends → 推荐群, RecommendGroupListActivity): groups the user is
 * not in, from the server; a row opens the group's home page.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendGroupsTest {

    @BeforeClass
    public static void server() throws Exception {
        ChatServer.start();
    }

    @Test
    public void groupsTheUserIsNotInAreRecommendedAndOpen() throws Exception {
        ChatServer.Account me = ChatServer.register("13900000071", "pass1234");
        ChatServer.Account other = ChatServer.register("13900000072", "pass1234");
        // The group_id is kept to compare with the extra that the row's tap sends.
        int groupId = ChatServer.call(other, "/api/v3/groups/create", "p1", "天文社", "p4", "1").getInt("group_id");
        // The user's own group, which must not be recommended.
        ChatServer.call(me, "/api/v3/groups/create", "p1", "围棋社", "p4", "1");
        ChatServer.signInApp(me);

        Activity page = Robolectric.buildActivity(RecommendGroupListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RecommendGroupListActivity.class)).setup().get();
        ChatServer.waitUntil("recommended", () -> BackendSession.shown(page.getWindow().getDecorView(), "天文社") != null);
        // Checked after the other group shows, so the list has loaded.
        assertNull("the user's own group is not recommended", BackendSession.shown(page.getWindow().getDecorView(), "围棋社"));

        // The name's text view is the starting point; the climb goes up to the ancestor with the
        // row's id, which is the view that takes the tap.
        View row = BackendSession.shown(page.getWindow().getDecorView(), "天文社");
        while (row.getId() != R.id.r_talkgroup_middle) row = (View) row.getParent();
        row.performClick();
        Intent home = shadowOf(page).getNextStartedActivity();
        assertEquals(PublicGroupHomePageActivity.class.getName(), home.getComponent().getClassName());
        // With 0 as the default, a missing extra fails rather than passes.
        assertEquals(groupId, home.getIntExtra("intent_extra_group_home_page_group_id", 0));
    }
}
