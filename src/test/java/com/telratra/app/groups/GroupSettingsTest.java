/*
 * Exercises a public group's settings screen as its owner. openSettings goes through the group's
 * home page to the settings activity. rename answers the name editor that the settings screen
 * opens, and nameOnServer reads the group back through the API. Each test creates a group, opens
 * its settings, acts, then waits for the server or a toast before checking the name label. Target
 * activities are not run: their intents are checked and their results injected by hand.
 */
package com.telratra.app.groups;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.activity.MyCreateGroupMemberListActivity;
import com.telratra.app.activity.PublicGroupHomePageActivity;
import com.telratra.app.activity.PublicGroupSettingActivity;
import com.telratra.app.activity.UserInfoModifyTextActivity;
import com.telratra.app.chat.ChatServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The owner edits a public group in its settings, reached from the group's home page. */
@RunWith(RobolectricTestRunner.class)
public class GroupSettingsTest {

    /**
     * Starts the server once for the class; each test registers its own mobile number.
     */
    @BeforeClass
    public static void server() throws Exception {
        ChatServer.start();
    }

    /**
     * Runs before every test, so each one starts after BackendSession has restarted the router.
     */
    @Before
    public void router() throws Exception {
        BackendSession.restartRouter();
    }

    /** The owner's group home page, then its settings button (the title bar's right button). */
    private static PublicGroupSettingActivity openSettings(int groupId, String name, int ownerId) throws Exception {
        // The three extras carry the group's id, name and owner id into the home page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublicGroupHomePageActivity.class);
        intent.putExtra("intent_extra_group_home_page_group_id", groupId);
        intent.putExtra("intent_extra_group_home_page_group_name", name);
        intent.putExtra("intent_extra_group_home_page_group_owner_id", ownerId);
        PublicGroupHomePageActivity page = Robolectric.buildActivity(PublicGroupHomePageActivity.class, intent).setup().get();
        View settingsButton = page.findViewById(R.id.widget_custom_titlebar_right_gamma_btn);
        // The settings button becomes visible once the group has loaded.
        ChatServer.waitUntil("group loaded", () -> settingsButton.getVisibility() == View.VISIBLE);
        // A click does not start the settings screen until the owner is known. Each poll therefore
        // clicks again, then peeks, without consuming, for a started activity.
        ChatServer.waitUntil("owner loaded", () -> {
            settingsButton.performClick();
            return shadowOf(page).peekNextStartedActivityForResult() != null;
        });
        // Consumes the pending request and checks that it targets the settings activity before
        // building that activity from it.
        Intent settings = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(PublicGroupSettingActivity.class.getName(), settings.getComponent().getClassName());
        return Robolectric.buildActivity(PublicGroupSettingActivity.class, settings).setup().get();
    }

    /** Taps the name row and answers the text editor it opens with the new name. */
    private static void rename(PublicGroupSettingActivity settings, String newName) {
        settings.findViewById(R.id.group_setting_name_layout).performClick();
        // The name row must open UserInfoModifyTextActivity for a result. That editor is never
        // built; its answer is injected instead.
        ShadowActivity.IntentForResult editor = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(UserInfoModifyTextActivity.class.getName(), editor.intent.getComponent().getClassName());
        // RESULT_OK with the new text under the content key is the reply the settings screen
        // receives from the editor.
        shadowOf(settings).receiveResult(editor.intent, Activity.RESULT_OK,
                new Intent().putExtra("intent_extra_key_content", newName));
    }

    private static String nameOnServer(ChatServer.Account as, int groupId) {
        // Any failure of the call becomes an AssertionError, an unchecked exception, so the method
        // can be called from the polling lambda.
        try {
            return ChatServer.call(as, "/api/v3/groups/detail", "groupId", String.valueOf(groupId)).getString("name");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void ownerRenamesTheGroup() throws Exception {
        ChatServer.Account owner = ChatServer.register("13900000041", "pass1234");
        ChatServer.signInApp(owner);
        int groupId = ChatServer.call(owner, "/api/v3/groups/create", "p1", "摄影社", "p4", "1").getInt("group_id");

        PublicGroupSettingActivity settings = openSettings(groupId, "摄影社", owner.id);
        rename(settings, "光影社");

        // Polls the server's copy until it holds the new name, then checks that the screen's label
        // shows it as well.
        ChatServer.waitUntil("renamed on the server", () -> "光影社".equals(nameOnServer(owner, groupId)));
        assertEquals("光影社", ((TextView) settings.findViewById(R.id.group_setting_name_tv)).getText().toString());
    }

    @Test
    public void ownerOpensTheMemberListFromSettings() throws Exception {
        ChatServer.Account owner = ChatServer.register("13900000043", "pass1234");
        // Verified with a display name, which is the text the member list must show.
        ChatServer.Account member = BackendSession.verified(ChatServer.register("13900000044", "pass1234"), "同学甲");
        int groupId = ChatServer.call(owner, "/api/v3/groups/create", "p1", "合唱团", "p4", "1").getInt("group_id");
        // The apply makes this account a member of the owner's group.
        ChatServer.call(member, "/api/v3/groups/apply", "groupId", String.valueOf(groupId));
        ChatServer.signInApp(owner);
        PublicGroupSettingActivity settings = openSettings(groupId, "合唱团", owner.id);

        // The more-members prompt must open MyCreateGroupMemberListActivity for a result.
        settings.findViewById(R.id.group_home_page_more_member_prompt).performClick();
        Intent list = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(MyCreateGroupMemberListActivity.class.getName(), list.getComponent().getClassName());
        Activity members = Robolectric.buildActivity(MyCreateGroupMemberListActivity.class, list).setup().get();
        // The list shows the owner and loads the members on a pull up.
        ((PullToRefreshListView) members.findViewById(R.id.pull_refresh_list)).setRefreshing();

        ChatServer.waitUntil("member listed", () -> BackendSession.shown(members.getWindow().getDecorView(), "同学甲") != null);
    }

    @Test
    public void aRefusedEditPutsTheOldNameBack() throws Exception {
        ChatServer.Account owner = ChatServer.register("13900000042", "pass1234");
        ChatServer.signInApp(owner);
        int groupId = ChatServer.call(owner, "/api/v3/groups/create", "p1", "读书会", "p4", "1").getInt("group_id");
        // The settings screen is opened while the group still exists, so it loads that group.
        PublicGroupSettingActivity settings = openSettings(groupId, "读书会", owner.id);
        // The group is dissolved elsewhere (another phone) before the edit arrives.
        ChatServer.call(owner, "/api/v3/groups/delete", "groupId", String.valueOf(groupId));

        // This rename reaches the server only after the group has been deleted.
        rename(settings, "新读书会");

        // The refusal appears as a toast carrying the server's message that the group does not
        // exist.
        ChatServer.waitUntil("refused", () -> "群不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The label must show the name from before the edit, not the one just entered.
        assertEquals("读书会", ((TextView) settings.findViewById(R.id.group_setting_name_tv)).getText().toString());
    }
}
