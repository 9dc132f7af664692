/*
 * Checks notices against ChatServer, which runs once before the tests. Each test creates its
 * server-side data through ChatServer.call before signInApp, so the screens find that data on
 * their first load. The first test follows a friend-request notice into NoticeHandler's local
 * store and then into the notification list. The second test checks that the 系统消息 row on the home
 * screen's chat tab shows its dot. The third test taps a comment row while that list refreshes.
 */
package com.telratra.app.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.telratra.app.R;
import com.telratra.app.activity.HomeActivity;
import com.telratra.app.activity.NotificationActivity;
import com.telratra.app.fragment.ChatListFragment;
import com.telratra.app.listwrap.smartrefresh.CommonRefreshLayout;
import com.telratra.app.settings.message.activity.MessageActivity;
import com.telratra.app.settings.message.activity.MessageSummaryActivity;
import com.telratra.app.db.NoticeHandler;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job: notifications. A notice the server keeps for the user (here: another user's friend
 * request) is fetched by the notification screen, stored locally and listed with its sender; the message list
 * marks its 系统消息 row while the server has one.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationJobTest {

    @BeforeClass
    public static void server() throws Exception {
        ChatServer.start();
    }

    @Test
    public void aNoticeFromTheServerIsStoredAndListed() throws Exception {
        ChatServer.Account me = ChatServer.register("13700000401", "secret1");
        ChatServer.Account asker = ChatServer.register("13700000402", "secret2");
        // The friend request is sent before me signs in, so it already waits on the server when
        // the notification screen first loads.
        ChatServer.call(asker, "/api/v3/user/friends/add", "userId", String.valueOf(me.id));
        ChatServer.signInApp(me);

        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();

        RecyclerView list = screen.findViewById(R.id.rv_notification);
        // The local store is polled first and the list second: the row is expected to appear only
        // after the notice has been saved.
        ChatServer.waitUntil("notice stored", () -> NoticeHandler.getInstance(RuntimeEnvironment.getApplication()).hasNotice());
        ChatServer.waitUntil("notice listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // a user's notice names its sender and carries no organisation label
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        // The row is created and bound by hand at position 0 instead of being read from the
        // laid-out children, so the check does not depend on the RecyclerView having been laid
        // out.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        assertEquals(asker.user.getString("nick"), ((TextView) holder.itemView.findViewById(R.id.tv_school_name)).getText().toString());
        // An empty kind label is expected for a notice sent by a user.
        assertEquals("", ((TextView) holder.itemView.findViewById(R.id.tv_kind)).getText().toString());
    }

    @Test
    public void aNewNoticeOnTheServerLightsTheSystemMessageDotOfTheMessageList() throws Exception {
        ChatServer.Account me = ChatServer.register("13700000403", "secret1");
        ChatServer.Account asker = ChatServer.register("13700000404", "secret2");
        ChatServer.call(asker, "/api/v3/user/friends/add", "userId", String.valueOf(me.id));
        ChatServer.signInApp(me);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.page_home_chat_tab_btn).performClick();
        View[] dot = new View[1];
        ChatServer.waitUntil("message list shown", () -> {
            // Each poll looks through the home screen's fragments for a ChatListFragment whose
            // view holds row widget_custom_image_view0, and takes that row's tip image. The wait
            // ends once the dot view exists. Its visibility is checked in a separate wait
            // afterwards.
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                View row = f instanceof ChatListFragment && f.getView() != null
                        ? f.getView().findViewById(R.id.widget_custom_image_view0) : null;
                if (row != null) dot[0] = row.findViewById(R.id.widget_custom_imgview_tip_iv);
            }
            return dot[0] != null;
        });
        ChatServer.waitUntil("系统消息 dot lit", () -> dot[0].getVisibility() == View.VISIBLE);
    }

    /** A tap on a shown comment notice while a pull to refresh of the comment list (the message screen's 评论 row) loads. */
    @Test
    public void tappingACommentNoticeWhileTheListRefreshesKeepsTheList() throws Exception {
        ChatServer.Account me = ChatServer.register("13700000405", "secret1");
        ChatServer.Account friend = ChatServer.register("13700000406", "secret2");
        // me posts, and the returned feedId becomes the post the friend comments on. This gives me
        // exactly one comment to list.
        int post = ChatServer.call(me, "/api/v3/add/discover", "releaseContent", "周末去爬山", "privacy", "0").getInt("feedId");
        ChatServer.call(friend, "/api/v3/add/comments", "id", String.valueOf(post), "pageDiscoverydetailEt", "算我一个");
        ChatServer.signInApp(me);

        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView heads = messages.findViewById(R.id.mh_recycler_view);
        ChatServer.waitUntil("the message screen's rows", () -> heads.getChildCount() > 0);
        // The first row of the message screen is expected to open MessageSummaryActivity. The test
        // builds that screen from the started intent, so it receives the same extras.
        heads.getChildAt(0).performClick();
        Intent open = shadowOf(messages).getNextStartedActivity();
        assertEquals(MessageSummaryActivity.class.getName(), open.getComponent().getClassName());
        MessageSummaryActivity comments = Robolectric.buildActivity(MessageSummaryActivity.class, open).setup().get();
        CommonRefreshLayout<RecyclerView> refresh = comments.findViewById(R.id.message_summary_refresh_layout);
        RecyclerView list = refresh.getScrollableView();
        ChatServer.waitUntil("the comment shown", () -> list.getChildCount() == 1);

        // A refresh is started and, without waiting for it, the only row is tapped. The list must
        // still end with exactly one item in the adapter and one child view: no duplicate row and
        // no empty list.
        refresh.onRefresh(refresh.getRefreshLayout());
        list.getChildAt(0).performClick();
        ChatServer.waitUntil("the comment shown again", () -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
    }
}
