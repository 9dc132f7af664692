/*
 * Drives the app square's screens under Robolectric and checks each step against the chat server:
 * a rated comment, adding an app, two kinds of complaint, a topic search and the square's star and
 * ranking lists. Each test signs in its own phone number and reads an app or topic from a server
 * call. It then starts an activity, takes the started intent from the application shadow and
 * builds the next screen from it, because Robolectric does not launch activities itself. The two
 * private helpers walk view trees depth-first to find a visible list or a text, so rows can be
 * found without knowing their view ids.
 */
package com.telratra.app.feeds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telratra.app.R;
import com.telratra.app.chat.ChatServer;
import com.telratra.app.square.activity.AppDetailActivity;
import com.telratra.app.square.activity.AppSearchActivity;
import com.telratra.app.square.activity.AppSquareActivity;
import com.telratra.app.square.activity.AppSquareCommentActivity;
import com.telratra.app.square.activity.EditStarActivity;
import com.telratra.app.square.activity.FeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * App square: an app's page opens its comment screen; stars and a text sent there reach
 * the server, and the app's page counts the new comment.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSquareJobTest {

    @Test
    public void aRatedCommentReachesTheServerAndTheAppPage() throws Exception {
        ChatServer.Account me = Feeds.signIn("13900000161");
        // Takes the first top app from the square's index, so the page opened below is for an app
        // the server actually lists.
        String appId = ChatServer.call(me, "/api/v4/app-square/index").getJSONArray("topApp").getJSONObject(0).getString("appID");

        AppDetailActivity.goAppDetailActivity(appId);
        // The static starter only records an intent with the application, so the test takes that
        // intent and builds the detail activity from it with the same extras.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class, open).setup().get();
        TextView count = detail.findViewById(R.id.tv_count);
        // The count must read zero before commenting, so the later "（1）" proves that this comment
        // was counted.
        ChatServer.waitUntil("the app's page shows its comment count", () -> "（0）".contentEquals(count.getText()));

        Feeds.click(detail.findViewById(R.id.tv_need_comment));
        Intent write = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AppSquareCommentActivity.class.getName(), write.getComponent().getClassName());
        AppSquareCommentActivity comment = Robolectric.buildActivity(AppSquareCommentActivity.class, write).setup().get();

        ((EditText) comment.findViewById(R.id.et_content)).setText("查课表很方便");
        // Text alone is not enough to send: the send button stays disabled until a rating is also
        // set.
        assertFalse(comment.findViewById(R.id.iv_more).isEnabled());
        ((SeekBar) comment.findViewById(R.id.sb_seek_bar)).setProgress(18);
        assertTrue(comment.findViewById(R.id.iv_more).isEnabled());
        Feeds.click(comment.findViewById(R.id.iv_more));

        ChatServer.waitUntil("the comment is sent", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // Advancing the main looper by 100 ms runs anything posted with a short delay before
        // isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(comment.isFinishing());
        String comments = Feeds.answer(me, "/api/v4/app-square/app-comment", "appID", appId);
        assertTrue(comments, comments.contains("查课表很方便") && comments.contains("\"starScore\":\"5\""));
        ChatServer.waitUntil("the app's page counts the comment", () -> "（1）".contentEquals(count.getText()));
    }

    @Test
    public void anAppAddedOnItsPageJoinsTheUsersApps() throws Exception {
        ChatServer.Account me = Feeds.signIn("13900000162");
        // Uses the second top app rather than the first.
        String appId = ChatServer.call(me, "/api/v4/app-square/index").getJSONArray("topApp").getJSONObject(1).getString("appID");
        AppDetailActivity.goAppDetailActivity(appId);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class, open).setup().get();
        // isShown is true only when the button and every ancestor are visible, so this waits for
        // the loaded page to offer the add button.
        ChatServer.waitUntil("the app's page offers to add it", () -> detail.findViewById(R.id.btn_add_app).isShown());

        Feeds.click(detail.findViewById(R.id.btn_add_app));
        ChatServer.waitUntil("the open button replaces it", () -> detail.findViewById(R.id.tv_open).isShown());
        assertFalse(detail.findViewById(R.id.btn_add_app).isShown());
        String used = Feeds.answer(me, "/api/v4/app-square/used-app");
        assertTrue(used, used.contains("\"appID\":\"" + appId + "\""));
    }

    @Test
    public void aComplaintWithAReasonPickedOnItsRowIsSent() throws Exception {
        FeedbackActivity feedback = openComplaint("13900000163");
        assertFalse(feedback.findViewById(R.id.iv_more).isEnabled());
        // Picking a reason row is what enables sending; the assertion before it shows no reason is
        // picked at first.
        Feeds.click(feedback.findViewById(R.id.rl_slow));
        assertTrue(feedback.findViewById(R.id.iv_more).isEnabled());
        Feeds.click(feedback.findViewById(R.id.iv_more));
        ChatServer.waitUntil("the complaint is sent", () -> "反馈成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aComplaintWrittenInItsBoxIsSent() throws Exception {
        FeedbackActivity feedback = openComplaint("13900004402");
        // a tap on the text box picks the other reason
        Feeds.click(feedback.findViewById(R.id.fl_mask));
        ((EditText) feedback.findViewById(R.id.et_content)).setText("打开后一直白屏");
        // With the other reason picked by the tap on the mask, typed text is enough to enable
        // sending.
        assertTrue(feedback.findViewById(R.id.iv_more).isEnabled());
        Feeds.click(feedback.findViewById(R.id.iv_more));
        ChatServer.waitUntil("the complaint is sent", () -> "反馈成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Signs in, opens the first top app's detail and its "投诉与反馈" screen. */
    private static FeedbackActivity openComplaint(String phone) throws Exception {
        ChatServer.Account me = Feeds.signIn(phone);
        String appId = ChatServer.call(me, "/api/v4/app-square/index").getJSONArray("topApp").getJSONObject(0).getString("appID");
        AppDetailActivity.goAppDetailActivity(appId);
        AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();

        // Opens the complaint screen by tapping the view showing that label in the detail window,
        // since no view id is used here.
        Feeds.tap(detail.getWindow().getDecorView(), "投诉与反馈");
        Intent complain = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), complain.getComponent().getClassName());
        return Robolectric.buildActivity(FeedbackActivity.class, complain).setup().get();
    }

    /** The list that shows on the screen, or null. */
    private static RecyclerView shownList(View v) {
        // Pre-order, depth-first search: the first visible RecyclerView wins, and lists in hidden
        // tabs fail isShown and are skipped. A null view matches neither instanceof test, so the
        // result is null.
        if (v instanceof RecyclerView && v.isShown()) return (RecyclerView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView found = shownList(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The view under v that shows the text, or null. */
    private static View rowShowing(View v, String text) {
        // contentEquals compares the whole shown text, so a partial match is not found; the
        // TextView itself is returned, not its row. A null v, as from shownList finding no list,
        // gives null.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = rowShowing(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aTopicFoundInTheSearchOpensItsPage() throws Exception {
        ChatServer.Account me = Feeds.signIn("13900000165");
        org.json.JSONObject topic = new org.json.JSONObject(Feeds.answer(me, "/api/v4/app-square/topic-list")).getJSONArray("data").getJSONObject(0);
        String name = topic.getString("topicName");
        AppSearchActivity search = Robolectric.buildActivity(AppSearchActivity.class).setup().get();
        // Switches the search to topics before the words are typed.
        Feeds.click(search.findViewById(R.id.app_search_topic));
        EditText words = search.findViewById(R.id.app_search_editor);
        words.setText(name);
        // Sends the done action as if from the keyboard, which is the only search trigger used
        // here.
        words.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Until a visible list exists, shownList gives null and rowShowing returns null, so the
        // wait simply keeps going.
        ChatServer.waitUntil("the topic is found", () -> rowShowing(shownList(search.getWindow().getDecorView()), name) != null);

        View row = rowShowing(shownList(search.getWindow().getDecorView()), name);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        Feeds.click(row);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EditStarActivity.class.getName(), open.getComponent().getClassName());
        // The started page must carry the topic id from the server's topic list, not only the
        // right class.
        assertEquals(topic.getString("topicID"), open.getStringExtra("topicID"));
    }

    @Test
    public void theSquareOpensOnTheDaysStarAppsAndARowOpensItsApp() throws Exception {
        ChatServer.Account me = Feeds.signIn("13900000164");
        // The first top app from the index is the one the square's home is expected to list.
        org.json.JSONObject star = ChatServer.call(me, "/api/v4/app-square/index").getJSONArray("topApp").getJSONObject(0);
        String name = star.getString("appName");
        AppSquareActivity square = Robolectric.buildActivity(AppSquareActivity.class).setup().get();
        ChatServer.waitUntil("the home lists the day's star app",
                () -> rowShowing(square.getWindow().getDecorView(), name) != null);

        View row = rowShowing(square.getWindow().getDecorView(), name);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        Feeds.click(row);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AppDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(star.getString("appID"), open.getStringExtra("appID"));

        // the ranking tab lists the apps below the first three in rows of their own
        String fourth = new org.json.JSONObject(Feeds.answer(me, "/api/v4/app-square/hot-rank"))
                .getJSONArray("data").getJSONObject(3).getString("appName");
        // The second child of the tab bar is the ranking tab.
        Feeds.click(((ViewGroup) square.findViewById(R.id.fl_bar_container)).getChildAt(1));
        // More than three items are needed so that the fourth app has a row to scroll to.
        ChatServer.waitUntil("the ranking is loaded", () -> shownList(square.getWindow().getDecorView()).getAdapter().getItemCount() > 3);
        RecyclerView ranking = shownList(square.getWindow().getDecorView());
        ranking.scrollToPosition(2); // under its title and the first three
        ChatServer.waitUntil("the ranking lists the fourth app",
                () -> rowShowing(square.getWindow().getDecorView(), fourth) != null);
    }
}
