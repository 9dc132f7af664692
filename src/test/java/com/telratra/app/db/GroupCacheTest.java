/*
 * Runs the groups cache against a local ChatServer. The signed-in account creates one group, plus
 * one discussion with another account, and initData caches them. The test polls until three rows
 * are present: the group row, a talk-group row for the discussion, and a talk-group row under the
 * talkid the server returned with the group. The second test writes a bare Group through
 * GroupHandler and compares its reported database size with the helper's file.
 */
package com.telratra.app.db;

import static org.junit.Assert.assertEquals;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.chat.ChatServer;
import com.telratra.app.db.entity.Group;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * Job: the groups cache. After sign-in the app fetches the groups and discussion groups the user
 * is in and keeps them in the local database (a group also as the talk group of its chat).
 */
@RunWith(RobolectricTestRunner.class)
public class GroupCacheTest {

    @BeforeClass
    public static void server() throws Exception {
        ChatServer.start();
    }

    private static ChatDatabaseManager db() {
        return ChatDatabaseManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void afterSignInMyGroupsAndTalkGroupsAreCached() throws Exception {
        ChatServer.Account me = ChatServer.register("13700000211", "secret1");
        ChatServer.Account other = ChatServer.register("13700000212", "secret2");
        // In both create calls p1 carries the name; for the talk, p2 carries the other account's
        // id.
        JSONObject group = ChatServer.call(me, "/api/v3/groups/create", "p1", "软件工程一班", "p2", "班级群");
        JSONObject talk = ChatServer.call(me, "/api/v3/talks/create", "p1", "课题讨论", "p2", String.valueOf(other.id));
        ChatServer.signInApp(me);

        YibanApplication.getInstance().initData();

        int groupId = group.getInt("group_id");
        // A talk's own id comes back under group_id, the same key a group uses.
        int talkId = talk.getInt("group_id");
        // All three rows are waited for together, since the group and its talk row are separate
        // entries that need not appear at the same moment.
        ChatServer.waitUntil("groups cached", () -> db().readOneGroup(groupId) != null
                && db().readOneTalkGroup(talkId) != null && db().readOneTalkGroup(group.optInt("talkid")) != null);
        Group cached = db().readOneGroup(groupId);
        assertEquals("软件工程一班", cached.getGroupName());
        assertEquals(me.id, cached.getOwnerId());
        assertEquals("软件工程一班", db().readOneTalkGroup(group.getInt("talkid")).getTalkGroupName());
        assertEquals("课题讨论", db().readOneTalkGroup(talkId).getTalkGroupName());
        // A count of 1 shows the discussion went into the talk groups only, not into the groups.
        assertEquals(1, db().readAllGroup().size());
    }

    /** The groups cache tells the size of its database, in bytes. */
    @Test
    public void theGroupsCacheTellsItsDatabaseSize() throws Exception {
        GroupHandler groups = GroupHandler.getInstance(RuntimeEnvironment.getApplication());
        Group group = new Group();
        group.setGroupId(7);
        group.setGroupName("软件工程一班");
        groups.writeOneGroup(group);

        // As in the other size tests, the expected value is the on-disk length of the helper's
        // database file, with the helper released right after.
        String path = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), YibanDatabaseHelper.class).getWritableDatabase().getPath();
        OpenHelperManager.releaseHelper();
        assertEquals(new File(path).length(), groups.getDataBaseSize());
    }
}
