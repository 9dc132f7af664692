package com.telratra.app.groups;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telratra.app.R;
import com.telratra.app.activity.PublicGroupHomePageActivity;
import com.telratra.app.fragment.PublicGroupHomePageQrFragment;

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
 * Job 11: a user finds a public group, opens its home page and joins it, against the backend
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = BackendSession.SANDBOX)
public class GroupJoinTest {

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

    private static boolean isMember(BackendSession owner, int groupId, int userId) {
        JsonArray members = BackendSession.call(owner.token, "/api/v3/groups/member/list",
                "groupId", String.valueOf(groupId)).getAsJsonArray("members");
        for (JsonElement m : members) {
            JsonObject o = m.getAsJsonObject();
            for (String key : new String[]{"user_id", "id", "userId"}) {
                if (o.has(key) && o.get(key).getAsInt() == userId) return true;
            }
        }
        return false;
    }

    /** Opens the group's home page the way the search results do for a group not stored locally. */
    private static PublicGroupHomePageActivity openHomePage(int groupId, String name, int ownerId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublicGroupHomePageActivity.class);
        intent.putExtra("intent_extra_group_home_page_group_id", groupId);
        intent.putExtra("intent_extra_group_home_page_group_name", name);
        intent.putExtra("intent_extra_group_home_page_group_owner_id", ownerId);
        return Robolectric.buildActivity(PublicGroupHomePageActivity.class, intent).setup().get();
    }

    @Test
    public void userJoinsAPublicGroupFromItsHomePage() throws Exception {
        BackendSession owner = BackendSession.register("13900000001", "群主");
        JsonObject group = BackendSession.call(owner.token, "/api/v3/groups/create", "p1", "摄影社", "p2", "拍照", "p4", "1");
        int groupId = group.get("group_id").getAsInt();
        BackendSession me = BackendSession.register("13900000002", "小易");
        me.storeInApp();

        PublicGroupHomePageActivity page = openHomePage(groupId, "摄影社", owner.userId);
        BackendSession.waitFor("group loaded", () -> qrFragment(page) != null && qrFragment(page).getView() != null
                && qrFragment(page).getView().findViewById(R.id.group_home_page_bottom_layout).getVisibility() == View.VISIBLE);

        qrFragment(page).getView().findViewById(R.id.group_home_page_enter_chatting_btn).performClick();
        BackendSession.waitFor("applied", () -> "申请成功".equals(ShadowToast.getTextOfLatestToast()));

        assertTrue(isMember(owner, groupId, me.userId));
        // The page reloads the group and shows the member's view: no more apply button.
        BackendSession.waitFor("member view", () -> qrFragment(page).getView()
                .findViewById(R.id.group_home_page_bottom_layout).getVisibility() != View.VISIBLE);
    }

    private static Fragment qrFragment(PublicGroupHomePageActivity page) {
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof PublicGroupHomePageQrFragment) return f;
        }
        return null;
    }
}
