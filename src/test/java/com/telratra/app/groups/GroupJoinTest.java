/*
 * Tests joining public groups against ChatServer's backend, with ARouter restarted before each
 * test. An owner creates a group on the server, and another account signs in and opens the group's
 * home page. The test waits for the apply area on the QR fragment, presses its button and waits
 * for the success toast. Membership is then checked against the server's member list, which is
 * read as the owner. A group created with p4 "1" takes the applicant at once, while one created
 * with "2" waits until the owner agrees in the join-request list.
 */
package com.telratra.app.groups;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.telratra.app.R;
import com.telratra.app.activity.ManagerJoinGroupListActivity;
import com.telratra.app.activity.PublicGroupHomePageActivity;
import com.telratra.app.chat.ChatServer;
import com.telratra.app.fragment.PublicGroupHomePageQrFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;

/**
 * A user finds a public group, opens its home page and joins it, against the backend
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupJoinTest {

    @BeforeClass
    public static void server() throws Exception {
        // Starts the backend once; each test still registers its own accounts so that the tests do
        // not share state.
        ChatServer.start();
    }

    @Before
    public void router() throws Exception {
        // Runs before every test, because ARouter's static start would otherwise still point at an
        // earlier test's application.
        BackendSession.restartRouter();
    }

    /**
     * Reads the member list as the owner and scans it for the user's id. A row without user_id
     * counts as 0, so it never matches a real id.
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
            throw new AssertionError(e);
        }
    }

    /** Opens the group's home page the way the search results do for a group not stored locally. */
    private static PublicGroupHomePageActivity openHomePage(int groupId, String name, int ownerId) {
        // Passes only the group's id, name and owner, with no stored Group object.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublicGroupHomePageActivity.class);
        intent.putExtra("intent_extra_group_home_page_group_id", groupId);
        intent.putExtra("intent_extra_group_home_page_group_name", name);
        intent.putExtra("intent_extra_group_home_page_group_owner_id", ownerId);
        return Robolectric.buildActivity(PublicGroupHomePageActivity.class, intent).setup().get();
    }

    @Test
    public void userJoinsAPublicGroupFromItsHomePage() throws Exception {
        ChatServer.Account owner = ChatServer.register("13900000001", "pass1234");
        JSONObject group = ChatServer.call(owner, "/api/v3/groups/create", "p1", "摄影社", "p2", "拍照", "p4", "1");
        int groupId = group.getInt("group_id");
        ChatServer.Account me = ChatServer.register("13900000002", "pass1234");
        // The applicant signs in last, so the page runs as this user and not as the owner.
        ChatServer.signInApp(me);

        PublicGroupHomePageActivity page = openHomePage(groupId, "摄影社", owner.id);
        // Polls until the fragment is added, its view exists and the apply area is visible, which
        // shows that the group has loaded for a non-member.
        ChatServer.waitUntil("group loaded", () -> qrFragment(page) != null && qrFragment(page).getView() != null
                && qrFragment(page).getView().findViewById(R.id.group_home_page_bottom_layout).getVisibility() == View.VISIBLE);

        // For a non-member, this button sends the join request.
        qrFragment(page).getView().findViewById(R.id.group_home_page_enter_chatting_btn).performClick();
        ChatServer.waitUntil("applied", () -> "申请成功".equals(ShadowToast.getTextOfLatestToast()));

        // With p4 "1", the server adds the applicant at once.
        assertTrue(isMember(owner, groupId, me.id));
        // The page reloads the group and shows the member's view: no more apply button.
        ChatServer.waitUntil("member view", () -> qrFragment(page).getView()
                .findViewById(R.id.group_home_page_bottom_layout).getVisibility() != View.VISIBLE);
    }

    @Test
    public void aGroupThatChecksApplicantsAddsThemWhenTheOwnerAgrees() throws Exception {
        ChatServer.Account owner = ChatServer.register("13900000003", "pass1234");
        // With p4 "2", the request waits for the owner, as the assertion below checks.
        int groupId = ChatServer.call(owner, "/api/v3/groups/create", "p1", "读书会", "p4", "2").getInt("group_id");
        ChatServer.Account me = ChatServer.register("13900000004", "pass1234");
        ChatServer.signInApp(me);
        PublicGroupHomePageActivity page = openHomePage(groupId, "读书会", owner.id);
        ChatServer.waitUntil("group loaded", () -> qrFragment(page) != null && qrFragment(page).getView() != null
                && qrFragment(page).getView().findViewById(R.id.group_home_page_bottom_layout).getVisibility() == View.VISIBLE);
        qrFragment(page).getView().findViewById(R.id.group_home_page_enter_chatting_btn).performClick();
        ChatServer.waitUntil("applied", () -> "申请成功".equals(ShadowToast.getTextOfLatestToast()));
        // The success toast here only means the request was sent; the applicant is not a member
        // yet.
        assertFalse("waits for the owner", isMember(owner, groupId, me.id));

        // The owner's list of join requests (profile manager → ManagerJoinGroupListActivity).
        ChatServer.signInApp(owner);
        // The owner signs in before the list is built, so the list loads the owner's pending
        // requests.
        ManagerJoinGroupListActivity requests = Robolectric.buildActivity(ManagerJoinGroupListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ManagerJoinGroupListActivity.class)).setup().get();
        // The agree button shows only once a request row has been drawn.
        ChatServer.waitUntil("request listed", () -> {
            View agree = requests.findViewById(R.id.txt_argeen);
            return agree != null && agree.isShown();
        });
        requests.findViewById(R.id.txt_argeen).performClick();
        // Agreeing is sent asynchronously, so the test polls the server until the applicant is a
        // member.
        ChatServer.waitUntil("agreed", () -> isMember(owner, groupId, me.id));
    }

    /**
     * Looks the fragment up again on every call, because the lambdas poll before it is added; it
     * returns null until the fragment is there.
     */
    private static Fragment qrFragment(PublicGroupHomePageActivity page) {
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof PublicGroupHomePageQrFragment) return f;
        }
        return null;
    }
}
