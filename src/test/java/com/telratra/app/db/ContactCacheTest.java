/*
 * Runs the contacts cache end to end against a local ChatServer that is started once for the
 * class. Three accounts are registered, and one friend request is sent and accepted. The app is
 * signed in as the first account, and initData then fills the database. The test polls until both
 * the contact row and the member row for the friend appear, then checks nicknames and that only
 * one contact exists. A second test writes a Member through MemberHandler and compares the size it
 * reports with the helper's database file.
 */
package com.telratra.app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.chat.ChatServer;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.db.entity.Member;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * Job: the contacts cache. After sign-in the app (YibanApplication.initData) fetches the user's
 * contacts from the server and keeps them in the local database, where the contact screens read
 * them.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactCacheTest {

    @BeforeClass
    public static void server() throws Exception {
        ChatServer.start();
    }

    private static ChatDatabaseManager db() {
        return ChatDatabaseManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void afterSignInTheFriendsAreCachedAsContacts() throws Exception {
        ChatServer.Account me = ChatServer.register("13700000201", "secret1");
        ChatServer.Account friend = ChatServer.register("13700000202", "secret2");
        ChatServer.Account stranger = ChatServer.register("13700000203", "secret3");
        // The friend sends the request to me; me then reads its pending list, takes the mid of its
        // first entry and accepts it, so the friend alone, not the stranger, becomes a contact.
        ChatServer.call(friend, "/api/v3/user/friends/add", "userId", String.valueOf(me.id));
        String mid = ChatServer.call(me, "/api/v3/user/friends/add/list").getJSONArray("list").getJSONObject(0).getString("mid");
        ChatServer.call(me, "/api/v3/user/friends/add/accept", "mid", mid);
        ChatServer.signInApp(me);

        YibanApplication.getInstance().initData();

        // The rows appear some time after initData returns, so the test polls until both the
        // contact and the member row exist before asserting.
        ChatServer.waitUntil("friend cached", () -> db().readOneContact(friend.id) != null
                && db().readOneMember(friend.id) != null);
        Contact contact = db().readOneContact(friend.id);
        assertEquals(friend.user.getString("nick"), contact.getNickName());
        // One contact in all shows the stranger, who exchanged no request, was left out of the
        // cache.
        assertEquals(1, db().readAllContactForFields().size());
        assertEquals(friend.user.getString("nick"), db().readOneMember(friend.id).getNickName());
        assertNull(db().readOneContact(stranger.id));
    }

    /** The members cache tells the size of its database, in bytes. */
    @Test
    public void theMembersCacheTellsItsDatabaseSize() throws Exception {
        MemberHandler members = MemberHandler.getInstance(RuntimeEnvironment.getApplication());
        Member member = new Member();
        member.setUserId(7);
        members.writeOneMember(member);

        // The expected value is the length of the file the helper opens, with the helper released
        // again right after so its reference count is balanced.
        String path = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), YibanDatabaseHelper.class).getWritableDatabase().getPath();
        OpenHelperManager.releaseHelper();
        assertEquals(new File(path).length(), members.getDataBaseSize());
    }
}
