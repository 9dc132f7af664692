/*
 * Checks the older HomeActivity against ChatServer in a single test. The index page must load a
 * title the test first reads from /api/v3/home/app. Each tab button must move the ViewPager to its
 * own position. The contacts page's group-chat entry must start GroupMergeActivity. The page
 * helper looks up fragments by type in the activity's fragment manager, so each tab check also
 * proves that tab's fragment is attached.
 */
package com.telratra.app.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.telratra.app.R;
import com.telratra.app.activity.GroupMergeActivity;
import com.telratra.app.activity.HomeActivity;
import com.telratra.app.chat.ChatServer;
import com.telratra.app.fragment.AggregationFragment;
import com.telratra.app.fragment.ChatListFragment;
import com.telratra.app.fragment.ContactsFragment;
import com.telratra.app.fragment.ExploreFragment;
import com.telratra.app.groups.BackendSession;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * The older home (activity/HomeActivity, which the older login and check-in screens open):
 * its index page loads from the server, its tabs (index, messages, contacts, discover) switch
 * pages, and the contacts tab reaches the user's groups.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs once for the class, so the test shares a server other classes may already have
        // filled.
        ChatServer.start();
    }

    /**
     * Returns the first attached fragment of the given type. It throws an AssertionError naming
     * the type when none is attached.
     */
    private static <T extends Fragment> T page(HomeActivity home, Class<T> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void tabsSwitchPagesAndContactsReachTheUsersGroups() throws Exception {
        // Called inside the test because this class has no per-test setup.
        BackendSession.restartRouter();
        ChatServer.Account me = BackendSession.verified(ChatServer.register("13900000081", "pass1234"), "小易");
        ChatServer.signInApp(me);
        // Reads the title from the server instead of hard-coding it, so the check below follows
        // whatever the server sends.
        String school = ChatServer.call(me, "/api/v3/home/app").getString("title");

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup().get();
        ViewPager pager = home.findViewById(R.id.page_home_custom_viewpager);
        // The index page's answer names the school in the title.
        ChatServer.waitUntil("index loaded", () -> BackendSession.shown(home.getWindow().getDecorView(), school) != null);
        page(home, AggregationFragment.class);

        home.findViewById(R.id.page_home_chat_tab_btn).performClick();
        // Positions 1, 3 and 2 are clicked out of order, so each button is shown to select its own
        // page rather than the next one.
        ChatServer.waitUntil("messages", () -> pager.getCurrentItem() == 1);
        page(home, ChatListFragment.class);
        home.findViewById(R.id.page_home_discover_tab_btn).performClick();
        ChatServer.waitUntil("discover", () -> pager.getCurrentItem() == 3);
        page(home, ExploreFragment.class);
        home.findViewById(R.id.page_home_contacts_tab_btn).performClick();
        ChatServer.waitUntil("contacts", () -> pager.getCurrentItem() == 2);

        View contacts = page(home, ContactsFragment.class).getView();
        // The group-chat entry appears only after the contacts page has laid out.
        ChatServer.waitUntil("contacts shown", () -> contacts.findViewById(R.id.l_groupchat) != null);
        contacts.findViewById(R.id.l_groupchat).performClick();
        // Starts are recorded on the activity's shadow. This takes the one the group-chat click
        // made.
        Intent groups = shadowOf(home).getNextStartedActivity();
        assertEquals(GroupMergeActivity.class.getName(), groups.getComponent().getClassName());
    }
}
