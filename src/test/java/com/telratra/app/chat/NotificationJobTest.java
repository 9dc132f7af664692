package com.telratra.app.chat;

import androidx.recyclerview.widget.RecyclerView;

import com.telratra.app.R;
import com.telratra.app.activity.NotificationActivity;
import com.telratra.app.db.NoticeHandler;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job: notifications. A notice the server keeps for the user (here: another user's friend
 * request) is fetched by the notification screen, stored locally and listed.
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
        ChatServer.call(asker, "/api/v3/user/friends/add", "userId", String.valueOf(me.id));
        ChatServer.signInApp(me);

        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();

        RecyclerView list = screen.findViewById(R.id.rv_notification);
        ChatServer.waitUntil("notice stored", () -> NoticeHandler.getInstance(RuntimeEnvironment.getApplication()).hasNotice());
        ChatServer.waitUntil("notice listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
    }
}
