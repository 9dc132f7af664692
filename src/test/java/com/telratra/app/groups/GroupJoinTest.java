/*
 * Exercises joining public groups and the owner's list of join requests. Accounts, groups and
 * applications are created directly through ChatServer calls, and the app is then signed in as one
 * of the accounts. The server starts once per class, and BackendSession restarts the router before
 * every test. isMember reads the owner's member list from the server, so outcomes are checked
 * apart from what the screens show. qrFragment finds the home-page fragment whose view holds the
 * join button.
 */
package com.telratra.app.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.activity.ManagerJoinGroupListActivity;
import com.telratra.app.activity.PublicGroupHomePageActivity;
import com.telratra.app.chat.ChatServer;
import com.telratra.app.db.entity.GroupMessage;
import com.telratra.app.db.entity.PageSet;
import com.telratra.app.fragment.PublicGroupHomePageQrFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

/**
 * A user finds a public group, opens its home page and joins it, against the backend
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupJoinTest {

    @BeforeClass
    public static void server() throws Exception {
        ChatServer.start();
    }

    @Before
    public void router() throws Exception {
        BackendSession.restartRouter();
    }

    /**
     * Scans the members array for the user id. optInt gives 0 when user_id is missing, so such a
     * row counts as id 0.
     */
    private static boolean isMember(ChatServer.Account owner, int groupId, int userId) {
        try {
            JSONArray members = ChatServer.call(owner, "/api/v3/groups/member/list",
                    "groupId", String.valueOf(groupId)).getJSONArray("members");
            for (int i = 0; i < members.length(); i++) {
                if (members.getJSONObject(i).optInt("user_id") == userId) return true;
            }
            return false;
        } catch (Exception e) {
            // Failures become AssertionError, so the method fails the test even when called inside
            // a condition.
            throw new AssertionError(e);
        }
    }

    /** Opens the group's home page the way the search results do for a group not stored locally. */
    private static PublicGroupHomePageActivity openHomePage(int groupId, String name, int ownerId) {
        // The three extras use literal keys, so this helper must change together with the keys the
        // activity reads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublicGroupHomePageActivity.class);
        intent.putExtra("intent_extra_group_home_page_group_id", groupId);
        intent.putExtra("intent_extra_group_home_page_group_name", name);
        intent.putExtra("intent_extra_group_home_page_group_owner_id", ownerId);
        return Robolectric.buildActivity(PublicGroupHomePageActivity.class, intent).setup().get();
    }

    @Test
    public void userJoinsAPublicGroupFromItsHomePage() throws Exception {
        ChatServer.Account owner = ChatServer.register("13900000001", "pass1234");
        // With p4 set to "1", applicants are admitted at once. The second test uses "2", where the
        // applicant waits for the owner.
        JSONObject group = ChatServer.call(owner, "/api/v3/groups/create", "p1", "摄影社", "p2", "拍照", "p4", "1");
        int groupId = group.getInt("group_id");
        ChatServer.Account me = ChatServer.register("13900000002", "pass1234");
        ChatServer.signInApp(me);

        PublicGroupHomePageActivity page = openHomePage(groupId, "摄影社", owner.id);
        // The bottom layout turns visible once the group has loaded for a non-member; it holds the
        // join button clicked next.
        ChatServer.waitUntil("group loaded", () -> qrFragment(page) != null && qrFragment(page).getView() != null
                && qrFragment(page).getView().findViewById(R.id.group_home_page_bottom_layout).getVisibility() == View.VISIBLE);

        qrFragment(page).getView().findViewById(R.id.group_home_page_enter_chatting_btn).performClick();
        ChatServer.waitUntil("applied", () -> "申请成功".equals(ShadowToast.getTextOfLatestToast()));

        // Membership is read from the server right after the toast, with no further wait.
        assertTrue(isMember(owner, groupId, me.id));
        // The page reloads the group and shows the member's view: no more apply button.
        ChatServer.waitUntil("member view", () -> qrFragment(page).getView()
                .findViewById(R.id.group_home_page_bottom_layout).getVisibility() != View.VISIBLE);
    }

    @Test
    public void aGroupThatChecksApplicantsAddsThemWhenTheOwnerAgrees() throws Exception {
        ChatServer.Account owner = ChatServer.register("13900000003", "pass1234");
        int groupId = ChatServer.call(owner, "/api/v3/groups/create", "p1", "读书会", "p4", "2").getInt("group_id");
        ChatServer.Account me = ChatServer.register("13900000004", "pass1234");
        ChatServer.signInApp(me);
        PublicGroupHomePageActivity page = openHomePage(groupId, "读书会", owner.id);
        ChatServer.waitUntil("group loaded", () -> qrFragment(page) != null && qrFragment(page).getView() != null
                && qrFragment(page).getView().findViewById(R.id.group_home_page_bottom_layout).getVisibility() == View.VISIBLE);
        qrFragment(page).getView().findViewById(R.id.group_home_page_enter_chatting_btn).performClick();
        ChatServer.waitUntil("applied", () -> "申请成功".equals(ShadowToast.getTextOfLatestToast()));
        // The applicant is not yet a member because this group waits for the owner.
        assertFalse("waits for the owner", isMember(owner, groupId, me.id));

        // The owner's list of join requests (profile manager → ManagerJoinGroupListActivity).
        ChatServer.signInApp(owner);
        ManagerJoinGroupListActivity requests = Robolectric.buildActivity(ManagerJoinGroupListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ManagerJoinGroupListActivity.class)).setup().get();
        ChatServer.waitUntil("request listed", () -> {
            // findViewById returns the first matching view, which is the agree button of the only
            // request.
            View agree = requests.findViewById(R.id.txt_argeen);
            return agree != null && agree.isShown();
        });
        requests.findViewById(R.id.txt_argeen).performClick();
        ChatServer.waitUntil("agreed", () -> isMember(owner, groupId, me.id));
    }

    /** The screen asks for 100 join requests a page; scrolling to the end adds the 101st once. */
    @Test
    public void scrollingToTheEndOfJoinRequestsAddsTheNextPageOnce() throws Exception {
        ChatServer.Account owner = ChatServer.register("13900000005", "pass1234");
        ChatServer.Account me = ChatServer.register("13900000006", "pass1234");
        // 101 groups that each check applicants, each with one application from the second
        // account. The owner therefore has one request more than the 100-row page.
        for (int i = 1; i <= 101; i++) {
            int groupId = ChatServer.call(owner, "/api/v3/groups/create", "p1", "小组" + i, "p4", "2").getInt("group_id");
            ChatServer.call(me, "/api/v3/groups/apply", "groupId", String.valueOf(groupId));
        }
        ChatServer.signInApp(owner);
        ManagerJoinGroupListActivity requests = Robolectric.buildActivity(ManagerJoinGroupListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ManagerJoinGroupListActivity.class)).setup().get();
        ListView list = ((PullToRefreshListView) requests.findViewById(R.id.page_public_list_lv)).getRefreshableView();
        // The pull-to-refresh header makes the ListView wrap its adapter in HeaderViewListAdapter.
        // The inner adapter counts request rows only.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        ChatServer.waitUntil("first page", () -> rows.getCount() == 100);

        // The owner drags the list up until its end shows.
        for (int k = 0; k < 60 && list.getLastVisiblePosition() < list.getAdapter().getCount() - 1; k++) {
            long t = SystemClock.uptimeMillis();
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
            for (int y = 380; y >= 0; y -= 20) list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 0, 0));
        }
        ChatServer.waitUntil("second page", () -> rows.getCount() > 100);
        Set<Integer> ids = new HashSet<>();
        // Collecting ids into a set catches a row added twice: 101 rows with 101 distinct ids
        // means page two added only the one new request.
        for (int i = 0; i < rows.getCount(); i++) ids.add(((GroupMessage) rows.getItem(i)).getId());
        assertEquals(101, rows.getCount());
        assertEquals(101, ids.size());
        // A drag that showed the end again before page 2 came asked for page 3 too; its empty
        // reply must land in this test.
        PageSet pages = ReflectionHelpers.getField(requests, "mPageSet");
        // The condition passes on page number 2 or on the no-results toast that the extra request
        // produces.
        ChatServer.waitUntil("page 3 answered", () -> pages.getPage() == 2 || "无结果！".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Returns the first fragment of that type held by the activity's fragment manager, or null
     * before it has been added. Callers check for null before using its view.
     */
    private static Fragment qrFragment(PublicGroupHomePageActivity page) {
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof PublicGroupHomePageQrFragment) return f;
        }
        return null;
    }
}
