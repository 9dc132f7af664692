/*
 * Builds DiscoverActivity and DiscoverDetailActivity with Robolectric while a user made from
 * inline JSON is signed in. The discover page must hold its content fragment and list, and its
 * title bar's right button must start ReleaseDynamicActivity. The detail screen must build for a
 * post id passed as an extra.
 */
package com.telratra.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.telratra.app.R;
import com.telratra.app.activity.DiscoverActivity;
import com.telratra.app.activity.DiscoverDetailActivity;
import com.telratra.app.activity.ReleaseDynamicActivity;
import com.telratra.app.chat.ChatServer;
import com.telratra.app.entity.User;
import com.telratra.app.helper.GsonHelper;
import com.telratra.app.login.bean.LoginUser;
import com.telratra.app.widget.CustomTitleBar;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The discover page (its list fragment, writing a new post) and the detail of a post.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

    /** The app's hosts point at the backend stand-in on this machine, before the app reads them. */
    @BeforeClass
    public static void backend() throws Exception {
        // Runs once for the class, before any screen is built.
        ChatServer.start();
    }


    @Before
    public void login() {
        // Builds the user from inline JSON, with empty picture URLs, and stores it with a fixed
        // token. This way the screens see someone signed in without any login request.
        LoginUser user = GsonHelper.fromJson("{\"user_id\":\"1001\",\"nick\":\"小易\",\"name\":\"xiaoyi\","
                + "\"pic\":{\"s\":\"\",\"b\":\"\"},\"phone\":\"13800000000\"}", LoginUser.class);
        User.storeLoginUser(user, "token-1001");
        // Both steps run so the stored login and the current user agree.
        User.setCurrentUser(User.parseUserBy(user, "token-1001"));
    }

    @Test
    public void discoverPageHoldsTheListAndItsPenOpensPublishing() {
        DiscoverActivity discover = Robolectric.buildActivity(DiscoverActivity.class).setup().get();
        assertNotNull(discover.getContentFragment());
        assertNotNull(discover.findViewById(R.id.pull_refresh_list));

        ((CustomTitleBar) discover.findViewById(R.id.widget_custom_titlebar)).getRightBtn().performClick();

        // The click's start is recorded on the activity's shadow and consumed here.
        Intent next = shadowOf(discover).getNextStartedActivity();
        assertEquals(ReleaseDynamicActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void detailOfAPostOpens() {
        Intent intent = new Intent();
        // The only extra is the post id, 42. The test checks that the screen builds with a content
        // view, not what it loads for that id.
        intent.putExtra("intent_extra_discover_id", 42);
        DiscoverDetailActivity detail = Robolectric.buildActivity(DiscoverDetailActivity.class, intent).setup().get();
        assertNotNull(detail.findViewById(android.R.id.content));
    }
}
