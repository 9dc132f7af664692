/*
 * Checks the red packet ranking screens against server data. Before signing in, the user sends a
 * packet of 7 to a friend. The ranking screen must then show 7 sent and 0 received and list the
 * user first among senders. Its balance entry must start the user's own record screen, which is
 * built from the captured intent and must list the sent packet as a personal one. The row helper
 * matches adapter items, not views, by name and amount.
 */
package com.telratra.app.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.packetRange.activity.PacketRangeMainActivity;
import com.telratra.app.packetRange.activity.PacketRangeMineActivity;
import com.telratra.app.packetRange.bean.PacketRangeBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The red packet rankings: the ranking screen shows the user's sent and received totals
 * and ranks the top senders; its balance entry opens the user's own records with the sent packet.
 */
@RunWith(RobolectricTestRunner.class)
public class PacketRangeJobTest {

    @BeforeClass
    public static void server() throws Exception {
        ChatServer.start();
    }

    /** The ranking rows the list shows (its adapter's items), or null while it has none. */
    private static PacketRangeBean row(ListView list, String name, String amount) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // A null name matches any sender, which the records list needs because it is searched
            // by amount alone; the amount is compared as a string, so "7" and "7.0" differ.
            if (item instanceof PacketRangeBean && (name == null || name.equals(((PacketRangeBean) item).name))
                    && amount.equals(((PacketRangeBean) item).amount)) {
                return (PacketRangeBean) item;
            }
        }
        return null;
    }

    @Test
    public void theRankingShowsTheUsersPacketsAndTheTopSender() throws Exception {
        ChatServer.Account me = ChatServer.register("13700000321", "secret1");
        ChatServer.Account friend = ChatServer.register("13700000322", "secret2");
        // The packet is sent through the server before sign-in, so both screens find it on their
        // first load.
        ChatServer.call(me, "/api/v3/send/for/one/red/packet", "toUserId", String.valueOf(friend.id), "amount", "7",
                "message", "生日快乐");
        ChatServer.signInApp(me);
        String nick = me.user.getString("nick");

        PacketRangeMainActivity ranking = Robolectric.buildActivity(PacketRangeMainActivity.class).setup().get();
        ListView top = ((PullToRefreshListView) ranking.findViewById(R.id.packet_range_main_list_view)).getRefreshableView();
        ChatServer.waitUntil("top sender listed", () -> row(top, nick, "7") != null);
        // An index of "1" is first place in the top-sender list for the user's own row of amount
        // 7.
        assertEquals("1", row(top, nick, "7").index);
        assertEquals("7", ((TextView) ranking.findViewById(R.id.send_packet_amount)).getText().toString());
        // The user has only sent, so the received total stays "0" while the sent total shows the
        // single packet of 7.
        assertEquals("0", ((TextView) ranking.findViewById(R.id.receive_packet_amount)).getText().toString());

        ranking.findViewById(R.id.packet_range_balance_info).performClick();
        // The click does not launch the next screen under Robolectric; the shadow only records the
        // intent, and the test builds the screen from that same intent.
        Intent next = shadowOf(ranking).getNextStartedActivity();
        assertEquals(PacketRangeMineActivity.class.getName(), next.getComponent().getClassName());
        PacketRangeMineActivity mine = Robolectric.buildActivity(PacketRangeMineActivity.class, next).setup().get();
        ListView records = ((PullToRefreshListView) mine.findViewById(R.id.packet_range_mine_list_view)).getRefreshableView();
        // Records are matched by amount only; the user's one sent packet of 7 must show with the
        // personal packet type.
        ChatServer.waitUntil("sent packet listed", () -> row(records, null, "7") != null);
        assertEquals("个人红包", row(records, null, "7").type);
    }
}
