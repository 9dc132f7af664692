/*
 * Checks that the recommended organisations screen leaves out a school the user follows and lists
 * one the user does not follow. Tapping a row must start the organisation page with the id the
 * server gives. The follow is made through the API before sign-in. The row is found by its text
 * and climbed to the view that takes the tap.
 */
package com.telratra.app.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.telratra.app.R;
import com.telratra.app.activity.OrganizationHomePageActivity;
import com.telratra.app.activity.RecommendOrgListActivity;
import com.telratra.app.chat.ChatServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Recommended organisations (RecommendOrgListActivity): the server recommends the schools
 * the user does not follow yet; a row opens that organisation's page.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendOrgsTest {

    @BeforeClass
    public static void server() throws Exception {
        ChatServer.start();
    }

    @Test
    public void organisationsTheUserDoesNotFollowAreRecommended() throws Exception {
        ChatServer.Account me = ChatServer.register("13900000081", "pass1234");
        // Following school 101 first is what must keep it off the list.
        ChatServer.call(me, "/api/v4/orgs/follow", "org_id", "101");
        ChatServer.signInApp(me);

        Activity page = Robolectric.buildActivity(RecommendOrgListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RecommendOrgListActivity.class)).setup().get();
        ChatServer.waitUntil("recommended", () -> BackendSession.shown(page.getWindow().getDecorView(), "清华大学") != null);
        assertNotNull(BackendSession.shown(page.getWindow().getDecorView(), "清华大学"));
        // Checked after the other school shows, so the list has loaded.
        assertNull("a followed organisation is not recommended", BackendSession.shown(page.getWindow().getDecorView(), "北京大学"));

        // Climbs from the name's text view up to the row layout, whose click starts the
        // organisation page.
        View row = BackendSession.shown(page.getWindow().getDecorView(), "清华大学");
        while (row.getId() != R.id.page_viplist_content_v) row = (View) row.getParent();
        row.performClick();
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(OrganizationHomePageActivity.class.getName(), open.getComponent().getClassName());
        // The extra must carry 102, the id the server gives this school. A result of 0, the
        // default, would mean the extra was missing.
        assertEquals("the organisation's id as the server gave it", 102, open.getIntExtra("intent_extra_user_id", 0));
    }
}
