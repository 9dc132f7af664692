package com.telratra.app.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonElement;
import com.telratra.app.R;
import com.telratra.app.helper.NavigationHelper;
import com.telratra.app.minehome.activity.PersonalMainPageActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 12: a user opens another user's home page (route /yiban/PersonalMainPage, as the mine tab
 * and the chat screens do) and follows them, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = BackendSession.SANDBOX)
public class UserHomePageTest {

    @BeforeClass
    public static void server() throws Exception {
        BackendSession.beforeClass();
    }

    @AfterClass
    public static void done() {
        BackendSession.afterClass();
    }

    @Before
    public void router() throws Exception {
        BackendSession.restartRouter();
    }

    private static boolean follows(BackendSession who, int userId) {
        for (JsonElement e : BackendSession.call(who.token, "/api/v4/follow/followings").getAsJsonArray("list")) {
            if (e.toString().contains("\"" + userId + "\"") || e.toString().contains(":" + userId + ",")
                    || e.toString().contains(":" + userId + "}")) {
                return true;
            }
        }
        return false;
    }

    /** Opens a user's home page by its route, as the mine tab and the chat screens do. */
    private static Activity openHomePageOf(int userId) throws Exception {
        NavigationHelper.pageToUserInfoPage(userId);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PersonalMainPageActivity.class.getName(), intent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(PersonalMainPageActivity.class, intent).setup().get();
        BackendSession.waitFor("profile shown", () -> {
            View action = page.findViewById(R.id.hpd_action);
            return action != null && action.getVisibility() == View.VISIBLE;
        });
        return page;
    }

    @Test
    public void userFollowsAnotherFromTheirHomePage() throws Exception {
        BackendSession other = BackendSession.register("13900000011", "同学甲");
        BackendSession me = BackendSession.register("13900000012", "小易");
        me.storeInApp();

        Activity page = openHomePageOf(other.userId);
        page.findViewById(R.id.hpd_action).performClick();
        BackendSession.waitFor("followed", () -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));

        assertTrue(follows(me, other.userId));
    }

    @Test
    public void aRefusedFollowShowsTheServersReason() throws Exception {
        BackendSession other = BackendSession.register("13900000013", "同学乙");
        BackendSession me = BackendSession.register("13900000014", "小易");
        BackendSession.call(other.token, "/api/v4/follow/block", "user_id", String.valueOf(me.userId));
        me.storeInApp();

        Activity page = openHomePageOf(other.userId);
        page.findViewById(R.id.hpd_action).performClick();
        BackendSession.waitFor("refused", () -> "对方已将你拉黑".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(follows(me, other.userId));
    }
}
