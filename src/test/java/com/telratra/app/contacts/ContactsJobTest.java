/*
 * Checks the contact screens against ChatServer, which runs once before the tests. Each test
 * creates follows, requests, groups or organisation follows with ChatServer.call before signInApp,
 * and then polls the screen, its adapter or the local contact store with waitUntil. Several
 * helpers find a shown text in the view tree, find a request row, count group applications, or
 * open the new-friend requests tab. Those helpers are shared by the tests of mutual follows,
 * answered requests, paged group applications, public accounts, followed organisations and the
 * letter bar.
 */
package com.telratra.app.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.activity.FriendApplyListMergeActivity;
import com.telratra.app.activity.PublicAcctountListActivity;
import com.telratra.app.chat.ChatServer;
import com.telratra.app.contacts.activity.ContactActivity;
import com.telratra.app.contacts.activity.OrgFollowingActivity;
import com.telratra.app.contacts.view.LetterSlideBar;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.db.entity.GroupMessage;
import com.telratra.app.groups.BackendSession;
import com.telratra.app.listwrap.smartrefresh.CommonRefreshLayout;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Job: contacts. The contact list shows the people the user and they follow each other; a friend
 * request from another user shows in the request list and accepting it makes a local contact.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobTest {

    @BeforeClass
    public static void server() throws Exception {
        ChatServer.start();
    }

    /** The first text view that shows the text (within its own text). */
    private static View withText(View v, String text) {
        // The search is depth-first in child order and matches text that contains the target. The
        // first match found wins, and the result is null when nothing matches.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = withText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View shown(Activity a, String text) {
        return withText(a.getWindow().getDecorView(), text);
    }

    /** The row of the request list that holds the user's request, or -1. */
    private static int rowOf(ListView list, int userId) {
        // Scans the request list's adapter items. It returns the index of the first Contact with
        // this user id, or -1 when there is none.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Contact && ((Contact) item).getUserId() == userId) return i;
        }
        return -1;
    }

    /** The rows of the group list that hold an application. */
    private static int applications(ListView list) {
        int n = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Only GroupMessage items are counted, so other kinds of rows do not change the page
            // counts checked below.
            if (list.getAdapter().getItem(i) instanceof GroupMessage) n++;
        }
        return n;
    }

    /** Opens the new friends' requests from the request screen, and gives their list. */
    private static ListView openRequests() {
        FriendApplyListMergeActivity requests = Robolectric.buildActivity(FriendApplyListMergeActivity.class).setup().get();
        // The merge screen holds more than one list. The tap on l_new_friends_msg selects the
        // new-friend requests, and the helper returns the ListView inside their pull-to-refresh
        // wrapper.
        requests.findViewById(R.id.l_new_friends_msg).performClick();
        return ((PullToRefreshListView) requests.findViewById(R.id.page_public_list_friends)).getRefreshableView();
    }

    /** Lets the two users follow each other, signs the first in and opens the contact list. */
    private static ContactActivity openContactsOfMutualFollows(ChatServer.Account me, ChatServer.Account friend) throws Exception {
        // Both follows are made before the sign-in. The contact screen's first load then already
        // sees the follow in both directions.
        ChatServer.call(me, "/api/v4/follow/follow", "user_id", String.valueOf(friend.id));
        ChatServer.call(friend, "/api/v4/follow/follow", "user_id", String.valueOf(me.id));
        ChatServer.signInApp(me);

        ContactActivity contacts = Robolectric.buildActivity(ContactActivity.class).setup().get();
        return contacts;
    }

    @Test
    public void theContactListShowsMutualFollows() throws Exception {
        ChatServer.Account me = ChatServer.register("13700000101", "secret1");
        ChatServer.Account friend = ChatServer.register("13700000102", "secret2");
        ContactActivity contacts = openContactsOfMutualFollows(me, friend);

        String nick = friend.user.getString("nick");
        ChatServer.waitUntil("friend in the contact list", () -> shown(contacts, nick) != null);
    }

    @Test
    public void anAcceptedFriendRequestBecomesALocalContact() throws Exception {
        ChatServer.Account me = ChatServer.register("13700000103", "secret1");
        ChatServer.Account asker = ChatServer.register("13700000104", "secret2");
        ChatServer.call(asker, "/api/v3/user/friends/add", "userId", String.valueOf(me.id));
        ChatServer.signInApp(me);

        ListView list = openRequests();
        ChatServer.waitUntil("request listed", () -> rowOf(list, asker.id) >= 0);

        View row = list.getAdapter().getView(rowOf(list, asker.id), null, list);
        // txt_argeen accepts the request. The toast 操作成功 marks the answer as done, and only after
        // that is the local contact read and checked for the asker's nickname.
        row.findViewById(R.id.txt_argeen).performClick();
        ChatServer.waitUntil("accepted", () -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));

        Contact contact = ChatDatabaseManager.getInstance(RuntimeEnvironment.getApplication()).readOneContact(asker.id);
        assertNotNull(contact);
        assertEquals(asker.user.getString("nick"), contact.getNickName());
    }

    /** Two requests answered one after the other, before the first answer is back. */
    @Test
    public void eachAnsweredRequestKeepsItsOwnAnswer() throws Exception {
        ChatServer.Account me = ChatServer.register("13700000105", "secret1");
        ChatServer.Account first = ChatServer.register("13700000106", "secret2");
        ChatServer.Account second = ChatServer.register("13700000107", "secret3");
        ChatServer.call(first, "/api/v3/user/friends/add", "userId", String.valueOf(me.id));
        ChatServer.call(second, "/api/v3/user/friends/add", "userId", String.valueOf(me.id));
        ChatServer.signInApp(me);

        ListView list = openRequests();
        ChatServer.waitUntil("requests listed", () -> rowOf(list, first.id) >= 0 && rowOf(list, second.id) >= 0);
        // Toasts are counted from a baseline so that toasts from earlier steps do not count. The
        // two answers are then sent back to back, without waiting between them.
        int toasts = ShadowToast.shownToastCount();

        list.getAdapter().getView(rowOf(list, first.id), null, list).findViewById(R.id.txt_argeen).performClick();
        list.getAdapter().getView(rowOf(list, second.id), null, list).findViewById(R.id.txt_ignore).performClick();
        ChatServer.waitUntil("both answered", () -> ShadowToast.shownToastCount() >= toasts + 2);

        // After both answers arrive, the accepted request is expected to hold status "2" and the
        // ignored one status "3". Only the accepted asker is checked as a local contact.
        assertEquals("2", ((Contact) list.getAdapter().getItem(rowOf(list, first.id))).getStatus());
        assertEquals("3", ((Contact) list.getAdapter().getItem(rowOf(list, second.id))).getStatus());
        assertNotNull(ChatDatabaseManager.getInstance(RuntimeEnvironment.getApplication()).readOneContact(first.id));
    }

    /** More applications to groups than one page holds: scrolling to the end of the list loads the rest. */
    @Test
    public void theGroupApplicationsLoadTheirNextPageAtTheEnd() throws Exception {
        ChatServer.Account me = ChatServer.register("13700000108", "secret1");
        ChatServer.Account owner = ChatServer.register("13700000109", "secret2");
        // 21 groups, each with one application from me. The first page is expected to list 20 of
        // them, and the 21st appears only after the list reaches its end.
        for (int i = 0; i < 21; i++) {
            JSONObject group = ChatServer.call(owner, "/api/v3/groups/create", "p1", "group " + i, "p4", "2");
            ChatServer.call(me, "/api/v3/groups/apply", "groupId", group.getString("id"));
        }
        ChatServer.signInApp(me);

        FriendApplyListMergeActivity requests = Robolectric.buildActivity(FriendApplyListMergeActivity.class).setup().get();
        requests.findViewById(R.id.l_new_group_msg).performClick();
        ListView list = ((PullToRefreshListView) requests.findViewById(R.id.page_public_list_group)).getRefreshableView();
        ChatServer.waitUntil("first page listed", () -> applications(list) == 20);

        // A fling of 20000 takes the list to its last row, which triggers the load of the next
        // page.
        list.fling(20000); // the user flings the list to its end
        ChatServer.waitUntil("second page listed", () -> applications(list) == 21);
    }

    /** The public tab of the official accounts lists the public accounts, the teachers of the user's school. */
    @Test
    public void thePublicTabListsThePublicAccounts() throws Exception {
        // The account is registered, passed through BackendSession.verified with "小易", and then
        // signed in. The wait accepts any shown text that contains 老师.
        ChatServer.signInApp(BackendSession.verified(ChatServer.register("13700000253", "secret1"), "小易"));

        PublicAcctountListActivity accounts = Robolectric.buildActivity(PublicAcctountListActivity.class).setup().get();
        accounts.findViewById(R.id.l_publicacctount).performClick();
        ChatServer.waitUntil("teachers listed", () -> shown(accounts, "老师") != null);
    }

    /** A load-more at the end of the followed organisations adds no second copy of them. */
    @Test
    public void loadingMoreFollowedOrganisationsAddsNoCopies() throws Exception {
        ChatServer.Account me = ChatServer.register("13700000254", "secret1");
        ChatServer.call(me, "/api/v4/orgs/follow", "org_id", "101");
        ChatServer.call(me, "/api/v4/orgs/follow", "org_id", "102");
        ChatServer.signInApp(me);

        OrgFollowingActivity orgs = Robolectric.buildActivity(OrgFollowingActivity.class).setup().get();
        CommonRefreshLayout<RecyclerView> refresh = orgs.findViewById(R.id.cof_refresh);
        RecyclerView.Adapter<?> list = refresh.getScrollableView().getAdapter();
        ChatServer.waitUntil("followed organisations listed", () -> list.getItemCount() == 2);
        boolean[] answered = {false};
        // onChanged fires on a full data-set change. The flag it sets tells the wait that the
        // load-more answer has been applied.
        list.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                answered[0] = true;
            }
        });

        // A load-more after both followed organisations are listed must still leave exactly 2
        // items.
        refresh.onLoadMore(refresh.getRefreshLayout());
        ChatServer.waitUntil("next page answered", () -> answered[0]);
        assertEquals(2, list.getItemCount());
    }

    /** The letter bar beside the contact list grows to the letters of the contacts that arrive. */
    @Test
    public void theLetterBarShowsTheLettersOfTheContacts() throws Exception {
        ChatServer.Account me = ChatServer.register("13700000251", "secret1");
        ChatServer.Account friend = ChatServer.register("13700000252", "secret2");
        ContactActivity contacts = openContactsOfMutualFollows(me, friend);
        LetterSlideBar letters = contacts.findViewById(R.id.letter_slide_bar);
        String nick = friend.user.getString("nick");
        // The friend must be shown first, so the letter bar is measured only after the contacts
        // have arrived.
        ChatServer.waitUntil("friend in the contact list", () -> shown(contacts, nick) != null);

        // one letter (Y of 用户): 50 px a letter and 5
        ChatServer.waitUntil("letter bar as tall as its letter", () -> letters.getHeight() == 55);
    }
}
