/*
 * Opens an organisation's page through NavigationHelper, builds OrgMainPageActivity from the
 * intent the application started, taps its action, and checks the server's following list for ORG.
 * The server starts once per class, and the router restarts before every test. The last test
 * drives the member-school list of another org id directly: it fills the list through
 * showBelongSchoolSuccess and then refreshes it.
 */
package com.telratra.app.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.telratra.app.R;
import com.telratra.app.chat.ChatServer;
import com.telratra.app.helper.GsonHelper;
import com.telratra.app.helper.NavigationHelper;
import com.telratra.app.listwrap.smartrefresh.CommonRefreshLayout;
import com.telratra.app.minehome.activity.BelongSchoolActivity;
import com.telratra.app.minehome.activity.OrgMainPageActivity;
import com.telratra.app.minehome.bean.BelongSchoolBean;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/**
 * An organisation's home page (route /yiban/OrgMainPageActivity, as a yiban://orgindex/
 * link opens it) and following it, against the backend stand-in. The org is school 101.
 */
@RunWith(RobolectricTestRunner.class)
public class OrgHomePageTest {
    /**
     * One id serves both the navigation call and the following-list lookup, so both always refer
     * to the same org.
     */
    private static final int ORG = 101;

    @BeforeClass
    public static void server() throws Exception {
        ChatServer.start();
    }

    @Before
    public void router() throws Exception {
        BackendSession.restartRouter();
    }

    private static boolean followsOrg(ChatServer.Account who) throws Exception {
        // getInt throws when an entry lacks id, unlike the optInt lookups in the other tests.
        JSONArray orgs = ChatServer.call(who, "/api/v4/org/followings").getJSONArray("orgs");
        for (int i = 0; i < orgs.length(); i++) {
            if (orgs.getJSONObject(i).getInt("id") == ORG) return true;
        }
        return false;
    }

    private static Activity openOrgPage() throws Exception {
        // The navigation call starts the page from the application, so its intent is read from the
        // application's shadow rather than an activity's.
        NavigationHelper.pageToOrgMainPageActivity(ORG);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrgMainPageActivity.class.getName(), intent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(OrgMainPageActivity.class, intent).setup().get();
        // A visible action view is taken as the sign that the org has loaded; that view is the one
        // tapped afterwards.
        ChatServer.waitUntil("org shown", () -> {
            View action = page.findViewById(R.id.hpd_action);
            return action != null && action.getVisibility() == View.VISIBLE;
        });
        return page;
    }

    @Test
    public void verifiedUserFollowsTheOrganisation() throws Exception {
        // The account is verified with a nick. The next test leaves it unverified, and the same
        // tap leads to a dialog instead.
        ChatServer.Account me = BackendSession.verified(ChatServer.register("13900000051", "pass1234"), "小易");
        ChatServer.signInApp(me);

        openOrgPage().findViewById(R.id.hpd_action).performClick();
        ChatServer.waitUntil("followed", () -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));

        assertTrue(followsOrg(me));
    }

    @Test
    public void unverifiedUserCannotFollow() throws Exception {
        ChatServer.Account me = ChatServer.register("13900000052", "pass1234");
        ChatServer.signInApp(me);

        openOrgPage().findViewById(R.id.hpd_action).performClick();
        // The school verification prompt shows instead of a follow request.
        ChatServer.waitUntil("verification asked", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());

        // The server's list confirms that no follow was stored behind the dialog.
        assertFalse(followsOrg(me));
    }

    /** A union org's member schools, pulled to refresh when none are left, show no old row. */
    @Test
    public void aRefreshedEmptyMemberListKeepsNoOldRow() throws Exception {
        ChatServer.signInApp(ChatServer.register("13900000053", "pass1234"));
        // A bare Activity only serves as the context that starts the member-school screen.
        Activity union = Robolectric.buildActivity(Activity.class).setup().get();
        BelongSchoolActivity.goBelongSchoolActivity(union, 1011);
        BelongSchoolActivity page = Robolectric.buildActivity(BelongSchoolActivity.class, shadowOf(union).getNextStartedActivity()).setup().get();
        RecyclerView list = page.findViewById(R.id.school_view);
        // The list is filled by calling the view method directly with one school parsed from JSON,
        // not from a server answer. The refresh below is the first server request for it.
        page.showBelongSchoolSuccess(Collections.singletonList(GsonHelper.fromJson("{\"id\":1,\"name\":\"复旦大学\"}", BelongSchoolBean.class)));
        ChatServer.waitUntil("school listed", () -> list.getChildCount() == 1);

        ((CommonRefreshLayout<?>) page.findViewById(R.id.refresh_view)).refresh();
        ChatServer.waitUntil("old row gone", () -> list.getChildCount() == 0);
    }
}
