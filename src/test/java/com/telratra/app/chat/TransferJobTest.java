/*
 * Drives a full transfer through the app against the test chat server. Two registered users become
 * friends on the server, and the test signs the app in as the first. It then opens the chat with
 * the second user and taps the transfer entry. The transfer screen it starts is brought up and
 * filled in, and the test checks the bill returned to the chat and both server balances.
 */
package com.telratra.app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.activity.ChatActivity;
import com.telratra.app.activity.InternetAssetsTransferActivity;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.entity.BillMsg;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Transfers: from a friend's chat the 转账 button checks with the server that the transfer
 * is allowed and opens the transfer screen with the balance and the friend; 100 网薪 with a note
 * move to the friend, and the bill goes back to the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferJobTest {

    /**
     * Runs once for the class, because every test here talks to the same running server.
     */
    @BeforeClass
    public static void server() throws Exception {
        ChatServer.start();
    }

    @Test
    public void aTransferToAFriendMovesTheMoneyAndGoesBackToTheChat() throws Exception {
        ChatServer.Account me = ChatServer.register("13700000311", "secret1");
        ChatServer.Account friend = ChatServer.register("13700000312", "secret2");
        // A friend request from the friend, which the next two calls read back and accept as the
        // signed-in user, so the two are friends before the app opens.
        ChatServer.call(friend, "/api/v3/user/friends/add", "userId", String.valueOf(me.id));
        JSONObject asked = ChatServer.call(me, "/api/v3/user/friends/add/list").getJSONArray("messages").getJSONObject(0);
        // Status "2" accepts the request; the other tests read "1" on a new request and "3" on an
        // ignored one.
        ChatServer.call(me, "/api/v3/user/friends/add/accept", "mid", asked.getString("mid"), "status", "2");
        ChatServer.signInApp(me);
        Contact contact = new Contact();
        contact.setUserId(friend.id);
        contact.setNickName("friend");
        // The chat screen gets the friend through the intent extra as a Contact carrying only the
        // user id and nick.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ChatActivity.class).putExtra("common_intent_extra_base_object", contact)).setup().get();

        ((GridView) chat.findViewById(R.id.page_chat_add_function_gridview)).performItemClick(null, 5, 5);
        // A one-slot array holds the intent, because the lambda can only capture effectively final
        // locals.
        Intent[] next = new Intent[1];
        // Robolectric's getNextStartedActivity removes the intent it returns, so the condition
        // keeps the one it finds instead of asking again afterwards.
        ChatServer.waitUntil("transfer screen", () -> (next[0] = shadowOf(chat).getNextStartedActivity()) != null);
        InternetAssetsTransferActivity transfer = Robolectric.buildActivity(InternetAssetsTransferActivity.class, next[0]).setup().get();
        String nick = friend.user.getString("nick");
        ChatServer.waitUntil("friend and balance shown", () ->
                nick.equals(((TextView) transfer.findViewById(R.id.friend_name)).getText().toString()));
        // Each account starts at 100 here, which the final checks rely on.
        assertEquals("网薪余额:100", ((TextView) transfer.findViewById(R.id.assets_balance)).getText().toString());

        ((EditText) transfer.findViewById(R.id.transfer_amount)).setText("100");
        ((EditText) transfer.findViewById(R.id.message_edit_text)).setText("还你的书钱");
        transfer.findViewById(R.id.transfer_confirm_button).performClick();

        ChatServer.waitUntil("transferred", transfer::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(transfer).getResultCode());
        BillMsg bill = (BillMsg) shadowOf(transfer).getResultIntent().getSerializableExtra("intent_extra_chat_transfer_message");
        assertTrue(Integer.parseInt(bill.getBill_id()) > 0);
        assertEquals("还你的书钱", bill.getRemark());
        // Worked numbers: 100 minus the 100 sent leaves 0 for the sender, and 100 plus 100 gives
        // 200 for the friend.
        assertEquals(0, ChatServer.call(me, "/api/v3/get/transfer/mine/assets").getInt("money"));
        assertEquals(200, ChatServer.call(friend, "/api/v3/get/transfer/mine/assets").getInt("money"));
    }
}
