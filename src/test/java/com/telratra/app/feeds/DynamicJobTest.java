package com.telratra.app.feeds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.telratra.app.R;
import com.telratra.app.activity.DynamicActivity;
import com.telratra.app.activity.ReleaseDynamicActivity;
import com.telratra.app.chat.ChatServer;
import com.telratra.app.dynamic.bean.CircleInfo;
import com.telratra.app.widget.CustomTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 13, dynamics: from the dynamics list, the title bar's send button opens the release screen;
 * a text sent there reaches the server, and the list shows it when it reloads.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicJobTest {
    private static ChatServer.Account me;

    private static String myDynamics() {
        try {
            return ChatServer.call(me, "/api/v3/my/discover/list").getJSONArray("list").toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean listShows(ListView list, String text) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof CircleInfo && text.equals(((CircleInfo) item).getContent())) return true;
        }
        return false;
    }

    @Test
    public void aTextReleasedFromTheListReachesTheServerAndTheList() throws Exception {
        me = Feeds.signIn("13900000131");
        DynamicActivity dynamics = Robolectric.buildActivity(DynamicActivity.class).setup().get();
        ListView list = dynamics.findViewById(R.id.circleLv);

        dynamics.findViewById(R.id.release_dynamic_right_btn).performClick();
        Intent started = shadowOf(dynamics).getNextStartedActivity();
        assertEquals(ReleaseDynamicActivity.class.getName(), started.getComponent().getClassName());

        ReleaseDynamicActivity release = Robolectric.buildActivity(ReleaseDynamicActivity.class, started).setup().get();
        ((EditText) release.findViewById(R.id.release_msg_et)).setText("今天的第一条动态");
        ((CustomTitleBar) release.findViewById(R.id.page_home_custom_titlebar)).getRightBtn().performClick();
        // The screen closes on a positive "feedId" in the answer, which the backend stand-in does not send yet.
        ChatServer.waitUntil("the dynamic reaches the server", () -> myDynamics().contains("今天的第一条动态"));

        // The release screen's result makes the list load again.
        shadowOf(dynamics).receiveResult(started, Activity.RESULT_CANCELED, null);
        ChatServer.waitUntil("list shows the new dynamic", () -> listShows(list, "今天的第一条动态"));
    }

    @Test
    public void anEmptyDynamicIsNotSent() throws Exception {
        Feeds.signIn("13900000132");
        ReleaseDynamicActivity release = Robolectric.buildActivity(ReleaseDynamicActivity.class).setup().get();
        ((EditText) release.findViewById(R.id.release_msg_et)).setText("   ");
        ((CustomTitleBar) release.findViewById(R.id.page_home_custom_titlebar)).getRightBtn().performClick();
        assertEquals("动态没有内容呢", ShadowToast.getTextOfLatestToast());
        assertFalse(release.isFinishing());
        assertTrue(((CustomTitleBar) release.findViewById(R.id.page_home_custom_titlebar)).getRightBtn().isEnabled());
    }
}
