package com.telratra.app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.activity.NetsalaryRedPacketActivity;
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

    /** The screen as ChatActivity opens it (request 1542) with the red packet limits. */
    private static NetsalaryRedPacketActivity open(int toUserId, int maxAmount) {
        RedPacket limits = new RedPacket();
        limits.setMaxAmount(maxAmount);
        limits.setToUserId(toUserId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NetsalaryRedPacketActivity.class)
                .putExtra("intent_extra_redpacket_obj", limits);
        return Robolectric.buildActivity(NetsalaryRedPacketActivity.class, intent).setup().get();
    }

    @Test
    public void aSentPacketIsPaidAndGoesBackToTheChat() throws Exception {
        ChatServer.Account me = ChatServer.register("13700000301", "secret1");
        ChatServer.Account friend = ChatServer.register("13700000302", "secret2");
        ChatServer.signInApp(me);
        NetsalaryRedPacketActivity screen = open(friend.id, 200);

        ((EditText) screen.findViewById(R.id.et_question_content)).setText("猜猜我是谁");
        ((EditText) screen.findViewById(R.id.et_rpinput_money)).setText("5");
        assertTrue(screen.findViewById(R.id.tv_send_netsalary).isEnabled());
        screen.findViewById(R.id.tv_send_netsalary).performClick();

        ChatServer.waitUntil("packet sent", screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        RedPacket sent = (RedPacket) shadowOf(screen).getResultIntent().getSerializableExtra("intent_extra_redpacket_obj");
        assertTrue(sent.getId() > 0);
        assertEquals(friend.id, sent.getToUserId());
        assertEquals(95, ChatServer.call(me, "/api/v3/get/transfer/mine/assets").getInt("money"));
    }

    @Test
    public void anAmountOverTheLimitCannotBeSent() {
        NetsalaryRedPacketActivity screen = open(100002, 100);

        ((EditText) screen.findViewById(R.id.et_question_content)).setText("猜猜我是谁");
        ((EditText) screen.findViewById(R.id.et_rpinput_money)).setText("101");

        assertFalse(screen.findViewById(R.id.tv_send_netsalary).isEnabled());
        assertEquals("总金额(100网薪以内)", ((TextView) screen.findViewById(R.id.tv_inputcount_msg)).getText().toString());
    }
}
