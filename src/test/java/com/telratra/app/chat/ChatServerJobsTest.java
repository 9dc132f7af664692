/*
 * Drives app screens under Robolectric against the ChatServer that each test class starts once,
 * checking that chat and friend features agree with what the server stores. Every test registers
 * its own fresh pair of accounts and sets up server-side state through ChatServer.call. It then
 * signs one account into the app, builds the screen and polls with waitUntil, because server
 * answers and socket frames arrive asynchronously. The row helper finds a list row by its visible
 * text, so checks read what a user would see rather than adapter internals.
 */
package com.telratra.app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;


import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.activity.ChatActivity;
import com.telratra.app.activity.FriendApplyListActivity;
import com.telratra.app.activity.HomeActivity;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.ChatMessage;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.groups.BackendSession;
import com.telratra.app.websocket.IMService;
import com.telratra.app.websocket.WebSocketManager;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Chat and requests against what the server keeps: a red packet that a friend sends in
 * the chat opens for its receiver, who answers and takes it; a friend request shows when it was
 * sent; the friends that the sign-in's data load brings show in the contacts tab.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatServerJobsTest {

    /**
     * Runs once before any test of the class, so all three tests share one server; each therefore
     * registers accounts with numbers no other test uses.
     */
    @BeforeClass
    public static void server() throws Exception {
        ChatServer.start();
    }

    /** The row of the list whose view shows the text, or null. */
    private static View row(ListView list, String text) {
        // A null adapter ends the loop and returns null instead of throwing, so waitUntil can keep
        // polling while the list is still empty.
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Passing null as the convert view makes the adapter build a fresh row for each
            // position, so the search sees that position's own texts.
            View row = adapter.getView(i, null, list);
            java.util.ArrayList<View> found = new java.util.ArrayList<>();
            if (row != null) row.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            // The first matching row in adapter order wins, so two rows with the same text would
            // both resolve to the earlier one.
            if (!found.isEmpty()) return row;
        }
        return null;
    }

    @Test
    public void aFriendsRedPacketOpensForItsReceiver() throws Exception {
        ChatServer.Account me = ChatServer.register("13700018101", "secret1");
        ChatServer.Account friend = ChatServer.register("13700018102", "secret2");
        // Signing in happens after both registrations, so the app acts as the receiver while the
        // friend account stays usable only through server calls and its Peer socket.
        ChatServer.signInApp(me);
        Contact contact = new Contact();
        contact.setUserId(friend.id);
        contact.setNickName("friend");
        // The friend is stored as a local contact, and the same Contact object becomes the chat's
        // intent extra below, so the chat opens on this one-to-one conversation.
        ChatDatabaseManager.getInstance(RuntimeEnvironment.getApplication()).writeOneContact(contact);
        // The service is created by hand, and its binder is registered on the shadow application.
        // When the app binds to IMService, Robolectric hands back this binder and the app uses
        // this running instance.
        IMService service = Robolectric.buildService(IMService.class).create().get();
        IBinder binder = service.onBind(new Intent(RuntimeEnvironment.getApplication(), IMService.class));
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), IMService.class), binder);
        // The friend's frame is sent only after the app's socket reports connected, so the frame
        // has an open socket to arrive on.
        ChatServer.waitUntil("chat socket open", () -> WebSocketManager.getInstance(false, 0, null, null).isConnected());
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ChatActivity.class).putExtra("common_intent_extra_base_object", contact)).setup().get();

        // the friend's phone sends the packet, then its message, as the chat's red packet screen does
        ChatServer.call(friend, "/api/v3/send/for/one/red/packet", "toUserId", String.valueOf(me.id), "amount", "5",
                "message", "我们第一次见面在哪");
        // The packet id comes from entry 0 of the friend's send list; the friend account is new
        // and has sent only this one packet.
        int packet = ChatServer.call(friend, "/api/v3/get/packet/send/condition").getJSONArray("data").getJSONObject(0).getInt("id");
        ChatServer.Peer friendsPhone = new ChatServer.Peer(friend);
        // The redPackets value is a JSON object turned into a string, so it travels as a string
        // field inside the frame rather than as a nested object.
        friendsPhone.send(new JSONObject().put("id", "packet-1").put("poster", String.valueOf(friend.id))
                .put("access_token", friend.token).put("userkind", "4").put("touser", String.valueOf(me.id))
                .put("type", "16").put("text", "答题红包").put("username", friend.user.optString("nick"))
                .put("redPackets", new JSONObject().put("id", String.valueOf(packet)).put("type", "1").put("money", "5")
                        .put("remark", "").put("question", "我们第一次见面在哪").put("hasOpen", "0").toString()));
        ListView list = chat.findViewById(R.id.page_chat_listview);
        // Polls the adapter items, not the views, until one is a ChatMessage of the red packet
        // type, which shows the relayed frame reached the chat.
        ChatServer.waitUntil("the packet in the chat", () -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof ChatMessage && ((ChatMessage) item).getType() == ChatMessage.TYPE_REDPACKET) return true;
            }
            return false;
        });

        // The row is found by the packet's question, and the click goes to the left-side packet
        // layout, the side this chat uses for a message from the friend.
        row(list, "我们第一次见面在哪").findViewById(R.id.chat_left_list_redpacket_layout).performClick();
        // Waits until the latest dialog exists and also contains the answer field, so an earlier
        // or unrelated dialog does not satisfy the wait.
        ChatServer.waitUntil("the packet opens", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.et_dialog_answer) != null);
        Dialog open = ShadowDialog.getLatestDialog();
        // still full: the answer is asked for, not 手慢了
        assertEquals(View.VISIBLE, open.findViewById(R.id.et_dialog_answer).getVisibility());
        ((EditText) open.findViewById(R.id.et_dialog_answer)).setText("图书馆");
        // Confirming sends the typed answer; the dialog's money text then changes asynchronously
        // once the server has answered.
        open.findViewById(R.id.tv_redpacket_dialog_comfirm).performClick();
        TextView money = open.findViewById(R.id.tv_dialog_money);
        // The expected text is the packet amount 5 followed by the 网薪 unit, for example "5网薪".
        ChatServer.waitUntil("the packet is taken", () -> money.getText().toString().equals("5网薪"));
        // The server's detail confirms the take independently of the screen: the first receipt
        // carries the typed answer, and nothing remains of the single packet of 5.
        JSONObject taken = ChatServer.call(me, "/api/v3/get/red/packet/detail", "redpacketId", String.valueOf(packet));
        assertEquals("图书馆", taken.getJSONArray("receipts").getJSONObject(0).getString("answer"));
        assertEquals(0, taken.getInt("remain"));
        // Closes the friend's socket so it does not outlive this test on the shared server.
        friendsPhone.close();
    }

    @Test
    public void aFriendRequestShowsWhenItWasSent() throws Exception {
        ChatServer.Account me = ChatServer.register("13700018103", "secret1");
        ChatServer.Account asker = ChatServer.register("13700018104", "secret2");
        // The request with its p2 message exists on the server before sign-in, so the request list
        // finds it on its first load.
        ChatServer.call(asker, "/api/v3/user/friends/add", "userId", String.valueOf(me.id), "p2", "一起上自习吧");
        ChatServer.signInApp(me);

        FriendApplyListActivity requests = Robolectric.buildActivity(FriendApplyListActivity.class).setup().get();
        // The pull-to-refresh widget wraps the real ListView; getRefreshableView returns that
        // inner list, which holds the rows.
        ListView list = ((PullToRefreshListView) requests.findViewById(R.id.page_public_list_friends)).getRefreshableView();
        ChatServer.waitUntil("request listed", () -> row(list, "一起上自习吧") != null);
        String sent = ((TextView) row(list, "一起上自习吧").findViewById(R.id.txt_applytime)).getText().toString();
        // sent this year: shown without its year, as today's time or this year's date
        assertTrue(sent, sent.matches(" \\d{2}:\\d{2}:\\d{2}|\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
    }

    @Test
    public void theFriendsTheSignInLoadsShowInTheContactsTab() throws Exception {
        ChatServer.Account me = ChatServer.register("13700018107", "secret1");
        ChatServer.Account friend = ChatServer.register("13700018108", "secret2");
        // The friendship is made entirely on the server before sign-in: the friend asks, and the
        // signed-in side reads the request's mid and accepts it with status 2.
        ChatServer.call(friend, "/api/v3/user/friends/add", "userId", String.valueOf(me.id));
        String request = ChatServer.call(me, "/api/v3/user/friends/add/list").getJSONArray("list").getJSONObject(0).getString("mid");
        ChatServer.call(me, "/api/v3/user/friends/add/accept", "mid", request, "status", "2");
        ChatServer.signInApp(me);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup().get();
        // The contacts tab is opened before the data load, so the test shows the tab picking up
        // the friends when the background load finishes.
        home.findViewById(R.id.page_home_contacts_tab_btn).performClick();
        // as the sign-in screens do once signed in: the contacts, groups and apps load in the background
        YibanApplication.getInstance().initData();
        String nick = friend.user.getString("nick");
        // Polls the whole window's view tree for a view showing the friend's server-side nick.
        ChatServer.waitUntil("the friend in the contacts tab", () -> BackendSession.shown(home.getWindow().getDecorView(), nick) != null);
    }
}
