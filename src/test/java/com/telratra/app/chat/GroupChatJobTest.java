/*
 * Checks both directions of a talk group chat over the IM socket. The member account creates a
 * talk group that includes the signed-in user. The test then opens a Peer socket as that member
 * and binds the app's IMService so the app's own socket connects. A text typed in the group's chat
 * must reach the member's socket tagged with the group id, and a frame the member sends to the
 * group must appear as a ChatMessage in the chat list.
 */
package com.telratra.app.chat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.telratra.app.R;
import com.telratra.app.activity.ChatActivity;
import com.telratra.app.db.entity.ChatMessage;
import com.telratra.app.db.entity.TalkGroup;
import com.telratra.app.websocket.IMService;
import com.telratra.app.websocket.WebSocketManager;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The chat of a talk group (opened as the talk group list opens it) sends a text
 * to the group's other members over the IM service, and a member's answer to the group shows in it.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatJobTest {

    @BeforeClass
    public static void server() throws Exception {
        ChatServer.start();
    }

    /**
     * Compares the message text exactly, so a partial match or a row built from anything but a
     * ChatMessage item does not count.
     */
    private static boolean listShows(ListView list, String text) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof ChatMessage && text.equals(((ChatMessage) item).getText())) return true;
        }
        return false;
    }

    @Test
    public void aTextGoesToTheTalkGroupAndAMembersAnswerShows() throws Exception {
        ChatServer.Account me = ChatServer.register("13700000021", "secret1");
        ChatServer.Account member = ChatServer.register("13700000022", "secret2");
        // The member creates the group with the user's id as p2 and the group name as p1; the
        // returned id identifies the group in every later frame.
        int talkId = ChatServer.call(member, "/api/v3/talks/create", "p2", String.valueOf(me.id), "p1", "自习小组").getInt("id");
        ChatServer.signInApp(me);
        // The member's socket opens before the app's chat, so the member is already listening when
        // the text is sent.
        ChatServer.Peer membersPhone = new ChatServer.Peer(member);
        Application app = RuntimeEnvironment.getApplication();
        IMService service = Robolectric.buildService(IMService.class).create().get();
        IBinder binder = service.onBind(new Intent(app, IMService.class));
        // Registers the hand-built service's binder so the app's bind to IMService connects to
        // this instance; the wait below then holds until its socket is open.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, IMService.class), binder);
        ChatServer.waitUntil("chat socket open", () -> WebSocketManager.getInstance(false, 0, null, null).isConnected());

        // The chat is opened with only the group's id and name, which is enough for the chat to
        // address the group.
        TalkGroup group = new TalkGroup();
        group.setTalkGroupId(talkId);
        group.setTalkGroupName("自习小组");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent(app, ChatActivity.class).putExtra("common_intent_extra_base_object", group)).setup().get();
        ((EditText) chat.findViewById(R.id.page_chat_message_et)).setText("几点集合");
        chat.findViewById(R.id.page_chat_message_send_btn).performClick();
        // Polls the frames the member's socket has received until one contains the typed text.
        ChatServer.waitUntil("text sent to the group", () -> membersPhone.frames.stream().anyMatch(f -> f.contains("几点集合")));
        String sent = membersPhone.next("几点集合");
        // The group id must appear as a quoted string in togroup, so a numeric value or a
        // different group id fails the check.
        assertTrue(sent, sent.contains("\"togroup\":\"" + talkId + "\""));

        // The member's frame carries togroup with the same id, which is what routes it into this
        // open group chat rather than a one-to-one chat.
        membersPhone.send(new JSONObject().put("id", "group-1").put("poster", String.valueOf(member.id))
                .put("access_token", member.token).put("userkind", "3").put("togroup", String.valueOf(talkId))
                .put("type", "1").put("text", "八点，图书馆").put("username", member.user.optString("nick"))
                .put("groupname", "自习小组").put("truename", "").put("avatar", ""));
        ListView list = chat.findViewById(R.id.page_chat_listview);
        ChatServer.waitUntil("answer on the screen", () -> listShows(list, "八点，图书馆"));
        // Closes the member's socket so it does not linger on the class's shared server.
        membersPhone.close();
    }
}
