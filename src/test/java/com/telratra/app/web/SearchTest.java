/*
 * Checks the local search over the app's database: one test goes through the search screen's text
 * box and result list, the other calls SearchEngine directly with a callback. Before each test a
 * user is logged in and a single friend contact, user 2002, is written to the database; both tests
 * search for that contact. Results are delivered from the engine's threads, so both tests poll
 * with waitFor, which advances the main looper between checks.
 */
package com.telratra.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.activity.SearchActivity;
import com.telratra.app.chat.ChatServer;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.ChatMessage;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.db.entity.Group;
import com.telratra.app.db.entity.TalkGroup;
import com.telratra.app.entity.SearchResult;
import com.telratra.app.entity.User;
import com.telratra.app.helper.GsonHelper;
import com.telratra.app.login.bean.LoginUser;
import com.telratra.app.search.SearchEngine;
import com.telratra.app.search.support.SearchCallback;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The local search over the app's database (contacts, groups, chat records).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /** The app's hosts point at the backend stand-in on this machine, before the app reads them. */
    @BeforeClass
    public static void backend() throws Exception {
        ChatServer.start();
    }


    @Before
    public void loginWithAFriend() {
        LoginUser user = GsonHelper.fromJson("{\"user_id\":\"1001\",\"nick\":\"小易\",\"name\":\"xiaoyi\","
                + "\"pic\":{\"s\":\"\",\"b\":\"\"},\"phone\":\"13800000000\"}", LoginUser.class);
        User.storeLoginUser(user, "token-1001");
        User.setCurrentUser(User.parseUserBy(user, "token-1001"));
        // The only contact the searches can find: 小明 appears in both the name and the nick, 同学
        // only in the nick, and 老师 in neither.
        Contact friend = new Contact();
        friend.setUserId(2002);
        friend.setUserName("王小明");
        friend.setNickName("小明同学");
        friend.setUserkind(13);
        ChatDatabaseManager.getInstance(RuntimeEnvironment.getApplication()).writeOneContact(friend);
    }

    /** Lets the engine's search threads finish and their results reach the main thread. */
    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Polls up to 300 times with 50 ms sleeps, about 15 seconds in all; it returns quietly
        // when the time runs out, so the caller's own assertion reports the failure.
        for (int i = 0; i < 300 && !done.call(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void searchScreenFindsAFriendInTheDatabase() throws Exception {
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, new Intent()).setup().get();
        EditText box = screen.findViewById(R.id.page_search_content_et);
        box.setText("小明");
        // Submitting with the search action is what starts the search here; typing alone is not
        // checked.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        // The results live in the inner ListView of the pull-to-refresh wrapper.
        final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.pull_listview)).getRefreshableView();
        final List<String> names = new ArrayList<>();
        waitFor(() -> {
            // The names are rebuilt on each poll, so the failure message shows the list as it was
            // last read.
            names.clear();
            ListAdapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                // Only SearchResult rows are collected; other adapter items are skipped.
                Object item = adapter.getItem(i);
                if (item instanceof SearchResult) {
                    names.add(((SearchResult) item).getResultName());
                }
            }
            return names.contains("王小明");
        });
        assertTrue(names.toString(), names.contains("王小明"));
    }

    @Test
    public void engineMatchesTheKeywordAndNothingElse() throws Exception {
        final List<List<Contact>> found = new ArrayList<>();
        SearchEngine engine = SearchEngine.getInstance(RuntimeEnvironment.getApplication());

        // Each search gets a fresh Contacts callback that writes into the shared list; only
        // contact results are kept.
        engine.search("同学", new Contacts(found));
        waitFor(() -> !found.isEmpty());
        // Exactly one callback call holding exactly one contact, the friend written in setup.
        assertEquals(1, found.get(0).size());
        assertEquals(2002, found.get(0).get(0).getUserId());

        // Cleared so that the wait below sees only the second search's answer.
        found.clear();
        engine.search("老师", new Contacts(found));
        waitFor(() -> !found.isEmpty());
        // A keyword that matches nothing still produces a contact callback, with an empty list.
        assertTrue(found.get(0).isEmpty());
    }

    /** Keeps the contact results of one search. */
    private static class Contacts implements SearchCallback {
        private final List<List<Contact>> found;

        Contacts(List<List<Contact>> found) {
            this.found = found;
        }

        @Override public boolean filterContact(Contact c) { return false; }
        @Override public boolean filterGroup(Group g) { return false; }
        @Override public boolean filterTalkGroup(TalkGroup tg) { return false; }
        @Override public boolean filterChatMessage(ChatMessage msg) { return false; }
        @Override public void onResultContact(List<Contact> contacts) { found.add(contacts); }
        @Override public void onResultGroup(List<Group> groups) { }
        @Override public void onResultTalkGroup(List<TalkGroup> groups) { }
        @Override public void onResultChatMessage(List<ChatMessage> msgs) { }
    }
}
