/*
 * Checks one-to-one chat end to end against ChatServer, which runs once before the tests. The
 * first test drives a real send and receive through the IM service and a Peer account. The other
 * tests seed the chat database or call the screen directly and then poll the UI or the database
 * with ChatServer.waitUntil. Each test registers fresh accounts and signs one in with signInApp
 * before it builds any screen. The screens must start after the sign-in because they read the
 * session as they are created.
 */
package com.telratra.app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.telratra.app.R;
import com.telratra.app.activity.ChatActivity;
import com.telratra.app.activity.HomeActivity;
import com.telratra.app.activity.MyLBSLocationActivity;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.ChatMessage;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.db.entity.SessionBrief;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.entity.PoiItemEntity;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.app.websocket.IMService;
import com.telratra.app.websocket.WebSocketManager;
import com.telratra.framework.net.http.support.JsonResponse;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Job: one-to-one chat over the IM service. The chat screen binds the IM service, which connects
 * through the socket.io handshake and the WebSocket (autobahn stand-in) to the backend stand-in;
 * a text typed and sent reaches the other user's phone, and the answer reaches the database and
 * the chat screen. The screen shows its controls, and the message list names its sessions.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobTest {
    /**
     * Assigned only by the text round-trip test. Every other test registers its own accounts, so
     * no test relies on these being set.
     */
    private static ChatServer.Account me;
    private static ChatServer.Account friend;

    /**
     * Runs once for the class, before any account is registered or any screen is built.
     */
    @BeforeClass
    public static void server() throws Exception {
        ChatServer.start();
    }

    /**
     * Walks the adapter items in order and matches only ChatMessage items whose text equals the
     * given text exactly. A missing adapter or an empty list gives false, so waitUntil simply
     * polls again.
     */
    private static boolean listShows(ListView list, String text) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof ChatMessage && text.equals(((ChatMessage) item).getText())) return true;
        }
        return false;
    }

    /** A one-to-one message of the given type that b sent to a, as the chat database holds it once received. */
    private static ChatMessage receivedFrom(ChatServer.Account b, ChatServer.Account a, int type) {
        // Kind 4 is the same kind the session lookup in the session-name test passes to
        // readOneSessionBrief. The message is stamped with the current time so that it sorts as
        // the newest entry.
        ChatMessage message = new ChatMessage();
        message.setUserKind(4);
        message.setType(type);
        message.setPoster(b.id);
        message.setTouser(a.id);
        message.setPosition(1);
        message.setStatus(1);
        message.setTime(System.currentTimeMillis());
        return message;
    }

    /** The chat screen with b, opened with b as its contact. */
    private static ChatActivity openChatWith(ChatServer.Account b) {
        // Unlike the round-trip and session tests, this contact goes only into the intent extra
        // and is never written to the chat database.
        Contact contact = new Contact();
        contact.setUserId(b.id);
        contact.setNickName("friend");
        return Robolectric.buildActivity(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ChatActivity.class).putExtra("common_intent_extra_base_object", contact)).setup().get();
    }

    @Test
    public void aTextGoesOutAndTheAnswerReachesTheDatabaseAndTheScreen() throws Exception {
        // Both accounts are registered before the sign-in. The sign-in uses me, and the peer
        // stands in for the friend's phone on the same server.
        me = ChatServer.register("13700000001", "secret1");
        friend = ChatServer.register("13700000002", "secret2");
        ChatServer.signInApp(me);
        ChatServer.Peer friendsPhone = new ChatServer.Peer(friend);
        ChatDatabaseManager db = ChatDatabaseManager.getInstance(RuntimeEnvironment.getApplication());
        Contact contact = new Contact();
        contact.setUserId(friend.id);
        contact.setNickName("friend");
        // The contact is written to the database before the screen opens, so the screen and the
        // stored messages can refer to a known user.
        db.writeOneContact(contact);

        // The IM service as Android gives it to the screen that binds it.
        IMService service = Robolectric.buildService(IMService.class).create().get();
        // Robolectric does not bind services on its own. The binder is taken from a service
        // created here and registered for the IMService component, so a bindService call from the
        // chat screen receives this binder.
        IBinder binder = service.onBind(new Intent(RuntimeEnvironment.getApplication(), IMService.class));
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), IMService.class), binder);
        // The screen opens only after the shared socket reports connected. A send made before that
        // point could not reach the peer.
        ChatServer.waitUntil("chat socket open", () -> WebSocketManager.getInstance(false, 0, null, null).isConnected());

        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("common_intent_extra_base_object", contact);
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, open).setup();
        ChatActivity chat = controller.get();

        ((EditText) chat.findViewById(R.id.page_chat_message_et)).setText("今天开会吗");
        chat.findViewById(R.id.page_chat_message_send_btn).performClick();
        // Blocks until the peer receives a frame that contains the typed text, and returns that
        // raw frame. The assertion then checks that the frame names me as the poster.
        String sent = friendsPhone.next("今天开会吗");
        assertTrue(sent, sent.contains("\"poster\":\"" + me.id + "\""));

        // The answer goes to me with the message id "answer-1". The screen and the database are
        // then polled separately, because they receive it independently.
        friendsPhone.sendText(me.id, "answer-1", "三点开会");
        ListView list = chat.findViewById(R.id.page_chat_listview);
        ChatServer.waitUntil("answer on the screen", () -> listShows(list, "三点开会"));
        ChatServer.waitUntil("answer in the database", () -> {
            for (ChatMessage m : db.readChatMessagesBetweenUser(me.id, friend.id)) {
                if ("三点开会".equals(m.getText())) return true;
            }
            return false;
        });
        // Exactly two rows are expected: the sent text and the answer. The loop checks each row's
        // poster, expecting friend.id for the answer and me.id for the text that was sent.
        List<ChatMessage> stored = db.readChatMessagesBetweenUser(me.id, friend.id);
        assertEquals(2, stored.size());
        for (ChatMessage m : stored) {
            assertEquals(m.getText(), "三点开会".equals(m.getText()) ? friend.id : me.id, m.getPoster());
        }

        // The peer is closed and the screen is taken through pause, stop and destroy so that later
        // tests do not start with this one's peer or activity still live.
        friendsPhone.close();
        controller.pause().stop().destroy();
    }

    @Test
    public void theChatScreenShowsItsControlsAndAVoiceMessagesLengthInTheRowThatPlaysIt() throws Exception {
        ChatServer.Account a = ChatServer.register("13700000003", "secret1");
        ChatServer.Account b = ChatServer.register("13700000004", "secret2");
        ChatServer.signInApp(a);
        ChatMessage voice = receivedFrom(b, a, 4);
        voice.setAudioLength(5);
        // The message is stored before the screen opens, so it can appear only through the
        // screen's load from the database. The audio length of 5 is expected to show as "5''".
        ChatDatabaseManager.getInstance(RuntimeEnvironment.getApplication()).writeOneChatMessageForUser(voice);

        ChatActivity chat = openChatWith(b);
        assertEquals("请输入消息", ((EditText) chat.findViewById(R.id.page_chat_message_et)).getHint().toString());
        assertEquals("更多", ((Button) chat.findViewById(R.id.page_chat_message_function_btn)).getText().toString());
        View[] row = new View[1];
        // The array lets the polling lambda hand out the row it found, because a lambda can assign
        // only through an effectively final holder.
        ChatServer.waitUntil("voice message shown", () -> (row[0] = chat.findViewById(R.id.chat_left_list_audio_content_layout)) != null);
        assertEquals(View.VISIBLE, row[0].getVisibility());
        assertEquals("5''", ((TextView) row[0].findViewById(R.id.chat_left_list_audio_tv)).getText().toString());
    }

    @Test
    public void theMessageListNamesTheHelpSessionWithoutAProductName() throws Exception {
        ChatServer.signInApp(ChatServer.register("13700000005", "secret1"));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.page_home_chat_tab_btn).performClick();
        // findViewsWithText matches any view whose text contains the search string, ignoring case.
        // The contentEquals check therefore keeps only a view whose whole text is 小助手.
        ChatServer.waitUntil("help session listed as 小助手", () -> {
            ArrayList<View> found = new ArrayList<>();
            home.getWindow().getDecorView().findViewsWithText(found, "小助手", View.FIND_VIEWS_WITH_TEXT);
            return found.stream().anyMatch(v -> "小助手".contentEquals(((TextView) v).getText()));
        });
    }

    @Test
    public void anAnswerInTheOpenChatKeepsTheFriendsNameOnItsSession() throws Exception {
        ChatServer.Account a = ChatServer.register("13700000006", "secret1");
        ChatServer.Account b = ChatServer.register("13700000007", "secret2");
        ChatServer.signInApp(a);
        ChatDatabaseManager db = ChatDatabaseManager.getInstance(RuntimeEnvironment.getApplication());
        Contact contact = new Contact();
        contact.setUserId(b.id);
        contact.setNickName("同桌");
        db.writeOneContact(contact);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ChatActivity.class).putExtra("common_intent_extra_base_object", contact)).setup().get();

        ChatMessage answer = new ChatMessage();
        answer.setUserKind(4);
        answer.setType(1);
        answer.setText("在吗");
        answer.setPoster(b.id);
        answer.setTouser(a.id);
        answer.setStatus(1);
        answer.setTime(System.currentTimeMillis());
        // The answer is handed straight to the open screen's getMessage instead of arriving over a
        // socket. The wait then checks that the stored session for b, kind 4, carries both this
        // text and the nickname 同桌 taken from the saved contact.
        chat.getMessage(answer);
        ChatServer.waitUntil("the session names the friend", () -> {
            SessionBrief session = db.readOneSessionBrief(b.id, 4);
            return session != null && "在吗".equals(session.getMsgContent()) && "同桌".equals(session.getTargetName());
        });
    }

    /** With no places found near the user, sending the location sends the user's own place. */
    @Test
    public void withNoPlacesNearbyTheSendButtonSendsTheUsersOwnPlace() throws Exception {
        ChatServer.Account a = ChatServer.register("13700000008", "secret1");
        ChatServer.Account b = ChatServer.register("13700000009", "secret2");
        ChatServer.signInApp(a);
        ChatActivity chat = openChatWith(b);
        // The permissions and the enabled GPS provider are set before the location picker starts,
        // so the picker can go straight to its location request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) chat.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        GridView functions = chat.findViewById(R.id.page_chat_add_function_gridview);
        // Item 2 of the function grid starts the location picker for a result. The test builds the
        // picker from exactly the intent the chat screen started.
        functions.performItemClick(null, 2, 2);
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        MyLBSLocationActivity lbs = Robolectric.buildActivity(MyLBSLocationActivity.class, pick).setup().get();

        // The location service finds the user; the nearby search, with no map service in reach,
        // finds no places.
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(30.5);
        fix.setLongitude(114.3);
        fix.setCity("武汉");
        Bundle extras = new Bundle();
        extras.putString("desc", "学府路1号");
        fix.setExtras(extras);
        // The fix is delivered by hand. Its extras key "desc" carries the street part of the
        // address.
        lbs.onLocationChanged(fix);
        // Waits until the latest dialog is no longer showing, which is taken as the sign that the
        // nearby search has answered.
        ChatServer.waitUntil("search answered", () -> !ShadowDialog.getLatestDialog().isShowing());
        lbs.findViewById(R.id.frist_item_layout).performClick();
        ((CustomTitleBar) lbs.findViewById(R.id.page_home_custom_titlebar)).getRightBtn().performClick();

        assertTrue(lbs.isFinishing());
        PoiItemEntity own = (PoiItemEntity) shadowOf(lbs).getResultIntent().getSerializableExtra("intent_extra_data_location");
        assertEquals("武汉\u00b7学府路1号", own.getLocation());
    }

    @Test
    public void aThinAppSharedFromOffTheAppsDomainOpensWithoutTheSessionToken() throws Exception {
        ChatServer.Account a = ChatServer.register("13700000010", "secret1");
        ChatServer.Account b = ChatServer.register("13700000011", "secret2");
        ChatServer.signInApp(a);
        ChatMessage share = receivedFrom(b, a, 769);
        // The shared link is on a host other than the app's own. Type 769 is stored together with
        // this share content.
        share.setThinAppShareContent("[{\"link\":\"https://apps.elsewhere.example/x\",\"title\":\"报名表\"}]");
        ChatDatabaseManager.getInstance(RuntimeEnvironment.getApplication()).writeOneChatMessageForUser(share);

        ChatActivity chat = openChatWith(b);
        View[] row = new View[1];
        ChatServer.waitUntil("shared thin app shown", () -> (row[0] = chat.findViewById(R.id.thinapp_share_layout)) != null
                && row[0].getVisibility() == View.VISIBLE);
        row[0].performClick();
        ThinApp opened = (ThinApp) shadowOf(chat).getNextStartedActivity().getSerializableExtra("intent_extra_lightapp_obj");
        String token = JsonResponse.loadSession(RuntimeEnvironment.getApplication());
        // The token must be non-empty, otherwise the later check that the link does not contain it
        // would always pass.
        assertFalse(token.isEmpty());
        String link = opened.getLinkUrl();
        assertFalse(link, link.contains(token) || link.contains("access_token="));
        // The link keeps its path and gains a query string. That query carries puserid set to the
        // sharer's id, followed by a groupid parameter.
        assertTrue(link, link.startsWith("https://apps.elsewhere.example/x?") && link.contains("puserid=" + b.id + "&groupid="));
    }
}
