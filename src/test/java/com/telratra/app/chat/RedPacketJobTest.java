/*
 * Checks sending a red packet from a one-to-one chat. The open helper reproduces the chat's path
 * into the red packet screen: a tap on the chat's function grid makes the chat fetch the limits
 * and start the screen. The helper captures that intent and builds the screen from it, so the
 * limits shown come from the server. The tests then fill in a question and an amount and check the
 * send button's state, the result returned to the chat, and the sender's balance on the server.
 */
package com.telratra.app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.activity.ChatActivity;
import com.telratra.app.activity.NetsalaryRedPacketActivity;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.entity.RedPacket;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job: red packets. From a one-to-one chat the red packet screen opens with the limits the chat
 * fetched; a question and an amount send the packet, the sender's 网薪 pay for it, and the packet
 * goes back to the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketJobTest {

    @BeforeClass
    public static void server() throws Exception {
        ChatServer.start();
    }

    /**
     * The red packet screen as the one-to-one chat opens it: the chat's 红包 button fetches the
     * limits from the server and starts the screen with them (request 1542).
     */
    private static NetsalaryRedPacketActivity open(ChatServer.Account friend) throws Exception {
        // A Contact with only the friend's id and a nick is enough for the chat to open the
        // one-to-one conversation.
        Contact contact = new Contact();
        contact.setUserId(friend.id);
        contact.setNickName("friend");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ChatActivity.class).putExtra("common_intent_extra_base_object", contact)).setup().get();
        ((GridView) chat.findViewById(R.id.page_chat_add_function_gridview)).performItemClick(null, 4, 4);
        Intent[] next = new Intent[1];
        // The assignment inside the lambda keeps the started intent as soon as one appears;
        // getNextStartedActivity consumes it, so it has to be stored on the same call that finds
        // it.
        ChatServer.waitUntil("red packet screen", () -> (next[0] = shadowOf(chat).getNextStartedActivity()) != null);
        // Building from the chat's intent gives the screen the limits that the chat fetched, which
        // later show in the balance and amount messages.
        return Robolectric.buildActivity(NetsalaryRedPacketActivity.class, next[0]).setup().get();
    }

    @Test
    public void aSentPacketIsPaidAndGoesBackToTheChat() throws Exception {
        ChatServer.Account me = ChatServer.register("13700000301", "secret1");
        ChatServer.Account friend = ChatServer.register("13700000302", "secret2");
        ChatServer.signInApp(me);
        NetsalaryRedPacketActivity screen = open(friend);
        // A new account starts with a balance of 100 网薪, shown with its label.
        assertEquals("网薪余额:100", ((TextView) screen.findViewById(R.id.tv_remain_ns)).getText().toString());

        ((EditText) screen.findViewById(R.id.et_question_content)).setText("猜猜我是谁");
        ((EditText) screen.findViewById(R.id.et_rpinput_money)).setText("5");
        // With both a question and an amount of 5 filled in, the send button must be enabled
        // before it is clicked.
        assertTrue(screen.findViewById(R.id.tv_send_netsalary).isEnabled());
        screen.findViewById(R.id.tv_send_netsalary).performClick();

        // The screen finishes only after the send succeeds, so isFinishing serves as the sign that
        // the server has answered.
        ChatServer.waitUntil("packet sent", screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The result intent carries the created packet back to the chat; a positive id shows the
        // server assigned one.
        RedPacket sent = (RedPacket) shadowOf(screen).getResultIntent().getSerializableExtra("intent_extra_redpacket_obj");
        assertTrue(sent.getId() > 0);
        assertEquals(friend.id, sent.getToUserId());
        // The balance drops from 100 to 95, exactly the packet's amount of 5.
        assertEquals(95, ChatServer.call(me, "/api/v3/get/transfer/mine/assets").getInt("money"));
    }

    @Test
    public void aSecondTapWhileTheSendIsPendingPaysNothingMore() throws Exception {
        ChatServer.Account me = ChatServer.register("13700000305", "secret1");
        ChatServer.signInApp(me);
        NetsalaryRedPacketActivity screen = open(ChatServer.register("13700000306", "secret2"));
        ((EditText) screen.findViewById(R.id.et_question_content)).setText("猜猜我是谁");
        ((EditText) screen.findViewById(R.id.et_rpinput_money)).setText("5");

        screen.findViewById(R.id.tv_send_netsalary).performClick();
        Thread.sleep(2100); // the answer waits for the main looper while the two-second guard runs out
        screen.findViewById(R.id.tv_send_netsalary).performClick();
        // Gives a second send time to reach the server before the balance is read, so a double
        // payment would show up.
        Thread.sleep(1000); // time for a second send to reach the server
        ChatServer.waitUntil("packet sent", screen::isFinishing);
        // Still 95, meaning only one payment of 5 was taken; two payments would leave 90.
        assertEquals(95, ChatServer.call(me, "/api/v3/get/transfer/mine/assets").getInt("money"));
    }

    @Test
    public void anAmountOverTheLimitCannotBeSent() throws Exception {
        ChatServer.signInApp(ChatServer.register("13700000303", "secret1"));
        NetsalaryRedPacketActivity screen = open(ChatServer.register("13700000304", "secret2"));

        ((EditText) screen.findViewById(R.id.et_question_content)).setText("猜猜我是谁");
        ((EditText) screen.findViewById(R.id.et_rpinput_money)).setText("201");

        // An amount of 201, one over the limit of 200, leaves the send button disabled.
        assertFalse(screen.findViewById(R.id.tv_send_netsalary).isEnabled());
        // The amount hint then shows the limit the screen got from the chat's intent.
        assertEquals("总金额(200网薪以内)", ((TextView) screen.findViewById(R.id.tv_inputcount_msg)).getText().toString());
    }
}
