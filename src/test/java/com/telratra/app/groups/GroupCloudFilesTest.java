/*
 * Opens a group's shared-file list the way the group's home page does, with the group passed as a
 * serialized Group extra. The first test finds the GroupShareFileListFragment among the screen's
 * fragments and checks the screen's group. It then follows the title bar's right button to the
 * search screen and checks what that screen receives. The second test checks that one back press
 * finishes the screen.
 */
package com.telratra.app.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.telratra.app.activity.GroupCloudFileListActivity;
import com.telratra.app.activity.GroupCloudFileSearchActivity;
import com.telratra.app.R;
import com.telratra.app.chat.ChatServer;
import com.telratra.app.db.entity.Group;
import com.telratra.app.fragment.GroupShareFileListFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * A group's shared files, opened the way the group home page opens them (its built-in
 * "##cloudDisk" app hands the group on), and the search in them.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupCloudFilesTest {

    @BeforeClass
    public static void server() throws Exception {
        ChatServer.start();
    }

    @Test
    public void groupFilesOpenWithTheirGroupAndSearchInIt() throws Exception {
        ChatServer.Account me = ChatServer.register("13900000031", "pass1234");
        ChatServer.signInApp(me);
        // The group exists on the server, so the id that the screen works with is a real one.
        int groupId = ChatServer.call(me, "/api/v3/groups/create", "p1", "摄影社", "p4", "1").getInt("group_id");
        // The Group handed to the screen is built locally around the server's id, with the other
        // constructor values as given.
        Group group = new Group(groupId, "摄影社", me.id, "", 2, 77, true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupCloudFileListActivity.class);
        intent.putExtra("intent_extra_group_obj", group);

        GroupCloudFileListActivity page = Robolectric.buildActivity(GroupCloudFileListActivity.class, intent).setup().get();
        // Idling the main looper lets the screen add its fragment before the test looks for it.
        ShadowLooper.idleMainLooper();

        GroupShareFileListFragment files = null;
        // Scans every fragment the screen holds; if there were several of this type, the last one
        // would be kept.
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof GroupShareFileListFragment) files = (GroupShareFileListFragment) f;
        }
        assertNotNull("the group's shared files", files);
        assertEquals(groupId, page.getGroup().getGroupId());

        // The title bar's right button opens the search.
        page.findViewById(R.id.widget_custom_titlebar_right_alpha_btn).performClick();
        Intent search = shadowOf(page).getNextStartedActivity();
        assertEquals(GroupCloudFileSearchActivity.class.getName(), search.getComponent().getClassName());
        // The search screen receives the same group, and a from-page name that includes the
        // fragment's class name.
        assertEquals(groupId, ((Group) search.getSerializableExtra("intent_extra_group_obj")).getGroupId());
        assertTrue(search.getStringExtra("common_intent_extra_from_page").contains("GroupShareFileListFragment"));
    }

    /** One back press closes the page; the fragment it shows is no back-stack entry. */
    @Test
    public void backClosesTheGroupFiles() throws Exception {
        ChatServer.Account me = ChatServer.register("13900000032", "pass1234");
        ChatServer.signInApp(me);
        int groupId = ChatServer.call(me, "/api/v3/groups/create", "p1", "书法社", "p4", "1").getInt("group_id");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupCloudFileListActivity.class);
        intent.putExtra("intent_extra_group_obj", new Group(groupId, "书法社", me.id, "", 2, 77, true));
        GroupCloudFileListActivity page = Robolectric.buildActivity(GroupCloudFileListActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        // Back is sent through the dispatcher; because the fragment is not on the back stack, this
        // single press finishes the screen.
        page.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(page.isFinishing());
    }
}
