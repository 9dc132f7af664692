/*
 * Checks friend adding against ChatServer, which runs once before the tests. The first test
 * follows the screens from the user search to the home page, then to the request screen, and reads
 * the request back from the receiver's request list on the server. The second test saves the
 * strictest friend permission and expects a later request from another account to fail. The next
 * helper waits for the screen the previous one started, checks its class and builds it from that
 * same intent, which chains the steps together. The last test checks that reloaded recommendations
 * still reach their own list.
 */
package com.telratra.app.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.activity.AddFriendActivity;
import com.telratra.app.activity.FindUserResultActivity;
import com.telratra.app.activity.FriendAuthorityActivity;
import com.telratra.app.activity.RecommendUserActivity;
import com.telratra.app.activity.UserHomePageActivity;
import com.telratra.app.chat.ChatServer;
import com.telratra.app.db.entity.Contact;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

/**
 * Finding and adding a friend: the user search (as the add-friend screen starts it with the
 * typed name) lists the person, whose home page's add entry opens the request screen; the request
 * with its greeting reaches the other user's request list on the server. A user who allows nobody
 * (the friend-permission setting) gets no request.
 */
@RunWith(RobolectricTestRunner.class)
public class AddFriendJobTest {

    @BeforeClass
    public static void server() throws Exception {
        ChatServer.start();
    }

    /**
     * Returns the index of the first Contact item with this user id. It returns -1 while there is
     * no adapter or no match, which lets waitUntil keep polling.
     */
    private static int rowOf(ListView list, int userId) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Contact && ((Contact) item).getUserId() == userId) return i;
        }
        return -1;
    }

    /** Whether the row of the friend-permission list shows its check mark. */
    private static boolean checked(ListView list, int row) {
        // A fresh row view is built for the position, and its check image is compared with the
        // local_file_selected drawable resource. A row with no drawable counts as unchecked.
        Drawable mark = ((ImageView) list.getAdapter().getView(row, null, list).findViewById(R.id.item_authority_check_iv)).getDrawable();
        return mark != null && shadowOf(mark).getCreatedFromResId() == R.drawable.local_file_selected;
    }

    /** The screen the given one started, set up. */
    private static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns. Each call to next therefore takes
        // the next screen in order, and a wrong class fails the assertion before any screen is
        // built.
        ChatServer.waitUntil(type.getSimpleName(), () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    @Test
    public void aPersonFoundByNameGetsAFriendRequest() throws Exception {
        ChatServer.Account me = ChatServer.register("13700000111", "secret1");
        ChatServer.Account other = ChatServer.register("13700000112", "secret2");
        ChatServer.signInApp(me);
        String nick = other.user.getString("nick");

        FindUserResultActivity found = Robolectric.buildActivity(FindUserResultActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FindUserResultActivity.class)
                        .putExtra("intent_extra_search_username", nick)).setup().get();
        ListView list = found.findViewById(R.id.page_public_list_lv);
        // The search screen receives the other user's nickname as the typed name and is polled
        // until that user's row appears.
        ChatServer.waitUntil("person listed", () -> rowOf(list, other.id) >= 0);
        list.getAdapter().getView(rowOf(list, other.id), null, list).performClick();

        UserHomePageActivity page = next(found, UserHomePageActivity.class);
        AdapterView<?> gallery = page.findViewById(R.id.page_basehome_fancycoverflow);
        // Waits for more than two gallery entries, because item 2 is the entry that opens the
        // request screen.
        ChatServer.waitUntil("page loaded", () -> gallery.getAdapter() != null && gallery.getAdapter().getCount() > 2);
        gallery.performItemClick(null, 2, 2);

        AddFriendActivity request = next(page, AddFriendActivity.class);
        ((EditText) request.findViewById(R.id.edit_searchfriends)).setText("我是你的同学");
        // The greeting is typed before the title bar's right button sends the request.
        request.findViewById(R.id.widget_custom_titlebar_right_gamma_btn).performClick();

        ChatServer.waitUntil("request on the server", () -> {
            // Any failure of the call or of the JSON reading ends the poll with an AssertionError.
            // The poll succeeds once the first entry of the receiver's list comes from me.
            try {
                JSONObject r = ChatServer.call(other, "/api/v3/user/friends/add/list").getJSONArray("messages").optJSONObject(0);
                return r != null && r.getJSONObject("user").getInt("user_id") == me.id;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        JSONObject asked = ChatServer.call(other, "/api/v3/user/friends/add/list").getJSONArray("messages").getJSONObject(0);
        assertEquals("我是你的同学", asked.getString("reason"));
        // The request is expected to carry the typed greeting as its reason and the status "1".
        assertEquals("1", asked.getString("status"));
    }

    @Test
    public void aUserWhoAllowsNobodyGetsNoRequest() throws Exception {
        ChatServer.Account me = ChatServer.register("13700000113", "secret1");
        ChatServer.Account other = ChatServer.register("13700000114", "secret2");
        ChatServer.signInApp(me);

        FriendAuthorityActivity settings = Robolectric.buildActivity(FriendAuthorityActivity.class).setup().get();
        ListView choices = settings.findViewById(R.id.page_authority_list_view);
        // Before the change, the screen must have read the current setting, which shows row 2
        // checked. Clicking earlier could be overwritten by that load.
        ChatServer.waitUntil("setting read (加我为好友需要验证)", () -> checked(choices, 2));
        choices.performItemClick(null, 4, 4); // 不允许任何人加我为好友
        assertTrue(checked(choices, 4));
        settings.findViewById(R.id.widget_custom_titlebar_right_gamma_btn).performClick();
        // The right title button saves the choice, and the screen finishing marks that the save
        // has completed.
        ChatServer.waitUntil("saved", settings::isFinishing);

        // The test expects ChatServer.call to report the refusal as an IllegalStateException whose
        // message contains 不允许任何人. A call that returns normally fails the test.
        try {
            ChatServer.call(other, "/api/v3/user/friends/add", "userId", String.valueOf(me.id));
            fail("request accepted");
        } catch (IllegalStateException refused) {
            assertTrue(refused.getMessage(), refused.getMessage().contains("不允许任何人"));
        }
    }

    /** Back on the recommendations, the public tab tapped while the people load again: they still reach their own list. */
    @Test
    public void recommendedPeopleReachTheirListWhenThePublicTabIsTappedMeanwhile() throws Exception {
        ChatServer.Account me = ChatServer.register("13700000257", "secret1");
        ChatServer.Account other = ChatServer.register("13700000258", "secret2");
        ChatServer.signInApp(me);
        ActivityController<RecommendUserActivity> recommend = Robolectric.buildActivity(RecommendUserActivity.class).setup();
        ListView people = ((PullToRefreshListView) recommend.get().findViewById(R.id.page_GeneralUser_list)).getRefreshableView();
        ChatServer.waitUntil("person recommended", () -> rowOf(people, other.id) >= 0);
        // The newcomer registers after the first load, so it can appear only through the reload
        // that follows.
        ChatServer.Account newcomer = ChatServer.register("13700000259", "secret3");

        recommend.pause().resume(); // back on the screen: the people load again
        // The tap on l_group comes straight after resume, while the reload is still running. The
        // wait then requires the newcomer in the people list itself.
        recommend.get().findViewById(R.id.l_group).performClick();
        ChatServer.waitUntil("newcomer recommended", () -> rowOf(people, newcomer.id) >= 0);
    }
}
