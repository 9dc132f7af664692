/*
 * Checks the cache rules through ChatDatabaseManager under Robolectric. Rewriting a contact or
 * group under an existing id replaces its fields but keeps the receive-new-message switch set in
 * between. Rows written while one user id is stored cannot be read under another id, and they come
 * back on switching back. Removing one contact or ThinApp row leaves its neighbours. Every test
 * starts with signedIn, and close releases the manager after each test, so no instance carries
 * over from one test to the next.
 */
package com.telratra.app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.db.entity.Group;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.utils.SPUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The rules the caches rest on: a row fetched again is updated in place and keeps what the user
 * set on it, each signed-in user has a database of their own, and a removed row goes alone.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheRulesTest {
    /**
     * Two distinct user ids; ME is also passed as the owner id of the groups written below.
     */
    private static final int ME = 200001;
    private static final int OTHER_USER = 200002;

    /** Opens the database of the user, as sign-in does (USERID, then the caches follow). */
    private static ChatDatabaseManager signedIn(int userId) {
        // The id is committed before the manager is released and fetched again, so getInstance
        // builds a new instance for this user instead of handing back the one opened for the
        // previous user.
        SPUtil.instance().App().edit().putInt("USERID", userId).commit();
        ChatDatabaseManager.release();
        return ChatDatabaseManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void close() {
        // Releasing after each test keeps the singleton from carrying one test's database handle
        // into the next.
        ChatDatabaseManager.release();
    }

    /**
     * Builds a Contact carrying only an id and a nickname, which is all the write and read calls
     * below look at.
     */
    private static Contact contact(int userId, String nick) {
        Contact c = new Contact();
        c.setUserId(userId);
        c.setNickName(nick);
        return c;
    }

    /**
     * Likewise builds a ThinApp with only its id and name set.
     */
    private static ThinApp app(int id, String name) {
        ThinApp app = new ThinApp();
        app.setAppId(id);
        app.setAppName(name);
        return app;
    }

    @Test
    public void aContactFetchedAgainIsUpdatedAndKeepsItsSwitch() {
        ChatDatabaseManager db = signedIn(ME);
        db.writeOneContact(contact(7, "old nick"));
        // The switch is turned off between the two writes, and the last assertion requires the
        // second write with id 7 to leave it off.
        db.updateOneContactByReceiveNewMessage(7, false);

        db.writeOneContact(contact(7, "new nick"));

        // A count of 1 shows the second write with id 7 updated the existing row rather than
        // adding another.
        assertEquals(1, db.readAllContact().size());
        assertEquals("new nick", db.readOneContact(7).getNickName());
        assertFalse(db.readOneContact(7).isReceiveNewMessage());
    }

    @Test
    public void aGroupFetchedAgainIsUpdatedAndKeepsItsSwitch() {
        ChatDatabaseManager db = signedIn(ME);
        db.writeOneGroup(new Group(31, "old name", ME, "", 1, 41, true));
        // As with the contact, the switch set off here must survive the rewrite of group 31 below.
        db.updateOneGroupByReceiveNewMessage(31, false);

        db.writeOneGroup(new Group(31, "new name", ME, "", 1, 41, true));

        assertEquals(1, db.readAllGroup().size());
        assertEquals("new name", db.readOneGroup(31).getGroupName());
        assertFalse(db.readOneGroup(31).isReceiveNewMessage());
    }

    @Test
    public void eachSignedInUserHasItsOwnCache() {
        ChatDatabaseManager mine = signedIn(ME);
        mine.writeOneContact(contact(7, "friend"));
        mine.writeOneMember(7, "friend", "");
        mine.writeOneGroup(new Group(31, "class", ME, "", 1, 41, true));
        mine.writeOneThinApp(app(51, "课表"));

        // Switching to OTHER_USER opens a different database, so lookups by the same ids 7, 31 and
        // 51 find nothing.
        ChatDatabaseManager theirs = signedIn(OTHER_USER);
        assertNull(theirs.readOneContact(7));
        assertNull(theirs.readOneMember(7));
        assertNull(theirs.readOneGroup(31));
        assertTrue(theirs.readAllThinApp().isEmpty());

        // Switching back reopens ME's database, and every kind of row written before is found
        // again, the non-ASCII app name unchanged.
        mine = signedIn(ME);
        assertNotNull(mine.readOneContact(7));
        assertNotNull(mine.readOneMember(7));
        assertNotNull(mine.readOneGroup(31));
        assertEquals("课表", mine.readOneThinApp(51).getAppName());
    }

    @Test
    public void aRemovedRowGoesAlone() {
        ChatDatabaseManager db = signedIn(ME);
        db.writeOneContact(contact(7, "a"));
        db.writeOneContact(contact(8, "b"));
        db.writeOneThinApp(app(51, "课表"));
        db.writeOneThinApp(app(52, "成绩"));

        // removeContactRow takes an id, while removeThinAppRow takes a ThinApp; here only its id
        // is set, and the null name shows the name plays no part in choosing the row that goes.
        db.removeContactRow(7);
        db.removeThinAppRow(app(51, null));

        assertNull(db.readOneContact(7));
        assertEquals("b", db.readOneContact(8).getNickName());
        assertNull(db.readOneThinApp(51));
        assertEquals(1, db.readAllThinApp().size());
    }

    /** The discover cache tells the size of its database, in bytes. */
    @Test
    public void theDiscoverCacheTellsItsDatabaseSize() {
        // Called only to store the user id; the discover cache is fetched through its own handler.
        signedIn(ME);
        DiscoverHandler discovers = DiscoverHandler.getInstance(RuntimeEnvironment.getApplication());
        discovers.writeOneDiscover(9, "图书馆见", "", "2026-12-17 09:00", "北京");

        // The expected size is the length on disk of the file the YibanDatabaseHelper opens, and
        // releaseHelper balances the getHelper call so the helper's reference count goes back
        // down.
        String path = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), YibanDatabaseHelper.class).getWritableDatabase().getPath();
        OpenHelperManager.releaseHelper();
        assertEquals(new File(path).length(), discovers.getDataBaseSize());
    }
}
