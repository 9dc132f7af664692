/*
 * Exercises ChatDatabaseManager's chat tables against a real SQLite database. Before each test,
 * USERID is stored in SPUtil's app preferences, any open manager is released and a new one is
 * built, so every test starts from the database of user ME. Messages are built by text() and go in
 * through the write methods. They are read back through the one-to-one, talk-group and server-id
 * reads or the session brief reads. The @After release keeps the singleton from carrying over into
 * the next test class.
 */
package com.telratra.app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telratra.app.db.entity.ChatMessage;
import com.telratra.app.db.entity.SessionBrief;
import com.telratra.app.entity.User;
import com.telratra.app.utils.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The chat tables on a real SQLite database (ormlite): the per-user database of the signed-in
 * user, as ChatDatabaseManager opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatDatabaseTest {
    /**
     * ME is stored as USERID before the manager is built, so it is the signed-in user; PEER is the
     * other side of the one-to-one chats.
     */
    private static final int ME = 100001;
    private static final int PEER = 100002;
    private ChatDatabaseManager db;

    @Before
    public void openDatabaseOfSignedInUser() {
        // commit() rather than apply() makes the write finish before getInstance runs below.
        SPUtil.instance().App().edit().putInt("USERID", ME).commit();
        // Releasing first makes getInstance build a new manager for ME instead of handing back one
        // left from an earlier test.
        ChatDatabaseManager.release();
        db = ChatDatabaseManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void close() {
        ChatDatabaseManager.release();
    }

    /**
     * Every message written in these tests goes through here, with ChatMessage(4) and type 1; the
     * callers give later messages larger times.
     */
    private static ChatMessage text(int poster, int touser, String text, long time) {
        ChatMessage m = new ChatMessage(4);
        m.setPoster(poster);
        m.setTouser(touser);
        m.setText(text);
        m.setTime(time);
        m.setType(1);
        return m;
    }

    @Test
    public void aConversationReadsBackNewestFirstInBothDirections() {
        db.writeOneChatMessageFromMeToOther(text(ME, PEER, "hi", 1000));
        db.writeOneChatMessageFromOtherToMe(text(PEER, ME, "hello", 2000));
        // A message from a third user to ME must stay out of the ME–PEER conversation, which the
        // size of 2 checks.
        db.writeOneChatMessageFromOtherToMe(text(100003, ME, "someone else", 3000));

        List<ChatMessage> chat = db.readChatMessagesBetweenUser(ME, PEER);

        assertEquals(2, chat.size());
        assertEquals("hello", chat.get(0).getText());
        // Positions count from the oldest: hi at 1000 is 0 and hello at 2000 is 1, while the list
        // itself starts with the newest.
        assertEquals(1, chat.get(0).getPosition());
        assertEquals("hi", chat.get(1).getText());
        assertEquals(0, chat.get(1).getPosition());
        // With 1 as the third argument the read returns a single row out of the two stored.
        assertEquals(1, db.readChatMessagesBetweenUser(ME, PEER, 1).size());
    }

    @Test
    public void writingAMessageAgainUnderItsIdUpdatesTheRow() {
        ChatMessage m = text(ME, PEER, "sending", 1000);
        // The first write returns the msgId that a later write of the same object must give back.
        String msgId = db.writeOneChatMessageFromMeToOther(m);
        assertNotNull(msgId);

        m.setStatus(1);
        m.setMessageIdFromServer("9001");
        // Writing the same object again returns the same id and, as the size of 1 shows, changes
        // the row instead of adding one; the server id set above can then be looked up.
        assertEquals(msgId, db.writeOneChatMessageFromMeToOther(m));

        List<ChatMessage> chat = db.readChatMessagesBetweenUser(ME, PEER);
        assertEquals(1, chat.size());
        assertEquals(1, chat.get(0).getStatus());
        assertEquals(msgId, db.readOneChatMessageByServerMsgId("9001").getMsgId());
    }

    @Test
    public void talkGroupMessagesStayOutOfOneToOneChats() {
        ChatMessage g = text(PEER, ME, "to the group", 1000);
        // With userKind 3 and togroup 555 set, the message goes in through the talk-group write,
        // and although its poster and touser are PEER and ME it must not show in their one-to-one
        // chat.
        g.setUserKind(3);
        g.setTogroup(555);
        db.writeOneChatMessageForTalkGroup(g);

        assertTrue(db.readChatMessagesBetweenUser(ME, PEER).isEmpty());
        assertEquals("to the group", db.readChatMessagesForTalkGroup(555).get(0).getText());
    }

    @Test
    public void aSessionBriefCountsUnreadMessagesUntilCleared() {
        // The brief is read back under PEER and 4; two increments of 1 give 2, cleaning gives 0,
        // and the same peer under 3 finds nothing, so the second argument is part of the key.
        db.writeOneSessionBriefForUser(new SessionBrief(PEER, "peer", 4, "", PEER, "hello", 2000, 1, 1, 0));
        db.increaseUnreadCountForSessionBrief(PEER, 4, 1);
        db.increaseUnreadCountForSessionBrief(PEER, 4, 1);
        assertEquals(2, db.readOneSessionBrief(PEER, 4).getUnreadCount());

        db.cleanUnreadCountForSessionBrief(PEER, 4);
        assertEquals(0, db.readOneSessionBrief(PEER, 4).getUnreadCount());
        assertNull(db.readOneSessionBrief(PEER, 3));
    }

    @Test
    public void deletingTheLastMessageShowsThePreviousOneInTheSessionBrief() {
        // This is the only test that sets a current User, as ME, before a message is removed.
        User me = new User();
        me.setUserId(ME);
        User.setCurrentUser(me);
        db.writeOneChatMessageFromMeToOther(text(ME, PEER, "first", 1000));
        ChatMessage last = text(PEER, ME, "second", 2000);
        db.writeOneChatMessageFromOtherToMe(last);
        db.writeOneSessionBriefForUser(new SessionBrief(PEER, "peer", 4, "", PEER, "second", 2000, 1, 1, 0));

        // Removing the newest message rebuilds the brief from the message that is now last:
        // content first, posted by ME, not PEER's deleted second.
        db.removeChatMessageRowAndUpdateSessionBetweenUser(last, PEER);

        SessionBrief brief = db.readOneSessionBrief(PEER, 4);
        assertEquals("first", brief.getMsgContent());
        assertEquals(ME, brief.getPosterId());
    }
}
