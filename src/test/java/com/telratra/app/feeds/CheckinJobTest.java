/*
 * Covers the daily check-in against the test server: the question, the reward dialog, the refusal
 * of a second answer, the task that opens either the question or the finish screen, and the
 * check-in tweet with its bonus and visibility. openQuestion rebuilds the question screen's Intent
 * from the server's question JSON, and answerFirstOption picks a row and posts it. Each test uses
 * its own account. Within a test, order matters: an answer must reach the server before the same
 * account asks again, because the server then refuses the answer or leads to the finish screen.
 */
package com.telratra.app.feeds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.activity.CheckinBonusActivity;
import com.telratra.app.activity.CheckinFeedsActivity;
import com.telratra.app.activity.CheckinFinishActivity;
import com.telratra.app.activity.CheckinQuestionActivity;
import com.telratra.app.activity.CheckinReleaseActivity;
import com.telratra.app.activity.ReleaseDynamicRangeActivity;
import com.telratra.app.adapter.CheckinRecordListAdapter;
import com.telratra.app.dynamic.bean.CircleInfo;
import com.telratra.app.task.GetCheckinQuestionTask;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.app.chat.ChatServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import static org.robolectric.Shadows.shadowOf;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * Check-in: the day's question, opened with its options as the check-in task opens it,
 * is answered; the reward is shown and the screen closes; a second answer the same day is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckinJobTest {

    /** The question screen as GetCheckinQuestionTask opens it for the server's question. */
    private static CheckinQuestionActivity openQuestion(ChatServer.Account me) throws Exception {
        // The question sits at data.survey.question in the reply; a missing level throws
        // JSONException.
        JSONObject question = new JSONObject(Feeds.answer(me, "/api/v3/get/checkin/question/new"))
                .getJSONObject("data").getJSONObject("survey").getJSONObject("question");
        JSONArray options = question.getJSONArray("option");
        ArrayList<CheckinQuestionActivity.Answer> list = new ArrayList<>();
        for (int i = 0; i < options.length(); i++) {
            // Each option goes through the screen's own Answer parser, so the list has the same
            // form the task would pass.
            list.add(CheckinQuestionActivity.Answer.getAnswerFromJsonObj(options.optJSONObject(i)));
        }
        // Title, type and options travel under the same extra keys that the task's Intent is
        // checked for below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckinQuestionActivity.class)
                .putExtra("intent_extra_checkin_question_title", question.getString("title"))
                .putExtra("intent_extra_checkin_question_type", question.getString("type"))
                .putParcelableArrayListExtra("intent_extra_checkin_options_list", list);
        return Robolectric.buildActivity(CheckinQuestionActivity.class, intent).setup().get();
    }

    private static Button answerFirstOption(CheckinQuestionActivity screen) {
        ListView answers = screen.findViewById(R.id.answer_list);
        // More than two options must exist; the task test below expects exactly three.
        assertTrue(answers.getAdapter().getCount() > 2);
        // Position 1 with id 1 is clicked, so the row picked is the second in the list; the row
        // view is freshly inflated by the adapter for the click.
        answers.performItemClick(answers.getAdapter().getView(1, null, answers), 1, 1);
        Button post = screen.findViewById(R.id.post_answer_btn);
        // The post button is enabled only once an option is picked.
        assertTrue(post.isEnabled());
        post.performClick();
        // The button is returned so a caller can check its state after the server replies.
        return post;
    }

    @Test
    public void theAnswerEarnsTheDaysRewardAndClosesTheQuestion() throws Exception {
        ChatServer.Account me = Feeds.signIn("13900000171");
        // The balance is read before answering, so the reward can be checked as a difference.
        int money = ChatServer.call(me, "/api/v3/get/transfer/mine/assets").getInt("money");
        CheckinQuestionActivity screen = openQuestion(me);

        answerFirstOption(screen);
        ChatServer.waitUntil("the reward is shown", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog reward = ShadowDialog.getLatestDialog();
        // The dialog's button is found by its label text.
        Feeds.tap(reward.getWindow().getDecorView(), "很好,我收下了~");
        assertTrue(screen.isFinishing());
        JSONObject bonus = new JSONObject(Feeds.answer(me, "/api/v3/get/checkin/bonus")).getJSONObject("data");
        assertEquals(1, bonus.getInt("isChecked"));
        assertEquals(6, bonus.getInt("money"));
        // The balance must rise by exactly the reward of 6: for example 20 before gives 26 after.
        assertEquals(money + 6, ChatServer.call(me, "/api/v3/get/transfer/mine/assets").getInt("money"));
    }

    @Test
    public void aSecondAnswerTheSameDayIsRefused() throws Exception {
        ChatServer.Account me = Feeds.signIn("13900000172");
        answerFirstOption(openQuestion(me));
        // Only the dialog's existence is awaited, which is enough to know the first answer was
        // handled before the second screen opens.
        ChatServer.waitUntil("first answer", () -> ShadowDialog.getLatestDialog() != null);

        CheckinQuestionActivity again = openQuestion(me);
        Button post = answerFirstOption(again);
        ChatServer.waitUntil("refused", () -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, the post button stays enabled.
        assertTrue(post.isEnabled());
    }

    @Test
    public void theCheckinTaskOpensTheQuestionThenTheDaysRecords() throws Exception {
        ChatServer.Account me = Feeds.signIn("13900000173");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();

        // With no answer yet today, the task opens the question screen.
        new GetCheckinQuestionTask(home).doQuery();
        // peekNextStartedActivity leaves the Intent queued and getNextStartedActivity removes it,
        // so the next wait sees only the Intent started later.
        ChatServer.waitUntil("the question opens", () -> shadowOf(home).peekNextStartedActivity() != null);
        Intent question = shadowOf(home).getNextStartedActivity();
        assertEquals(CheckinQuestionActivity.class.getName(), question.getComponent().getClassName());
        assertEquals(3, question.getParcelableArrayListExtra("intent_extra_checkin_options_list").size());

        // The answer goes straight to the server with optionId 2, without the question screen.
        ChatServer.call(me, "/api/v4/checkin/answer", "optionId", "2");
        // Once today is answered, the same task opens the finish screen with the day's records.
        new GetCheckinQuestionTask(home).doQuery();
        ChatServer.waitUntil("the finish screen opens", () -> shadowOf(home).peekNextStartedActivity() != null);
        Intent finish = shadowOf(home).getNextStartedActivity();
        assertEquals(CheckinFinishActivity.class.getName(), finish.getComponent().getClassName());
        ArrayList<CheckinRecordListAdapter.CheckinRecord> records = finish.getParcelableArrayListExtra("intent_extra_checkin_records_list");
        // The first record describes the reward of 6.
        assertEquals("获得6网薪", records.get(0).getDesc());
    }

    @Test
    public void aCheckinTweetEarnsTheBonusAndShowsInTheCheckinFeeds() throws Exception {
        Feeds.signIn("13900000174");
        // The finish screen is built with no Intent extras.
        CheckinFinishActivity finish = Robolectric.buildActivity(CheckinFinishActivity.class).setup().get();
        finish.findViewById(R.id.goto_tweet).performClick();
        ChatServer.waitUntil("the release screen opens",
                () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent tweet = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CheckinReleaseActivity.class.getName(), tweet.getComponent().getClassName());

        CheckinReleaseActivity release = Robolectric.buildActivity(CheckinReleaseActivity.class, tweet).setup().get();
        ((EditText) release.findViewById(R.id.release_msg_et)).setText("图书馆签到，今天复习高数");
        ((CustomTitleBar) release.findViewById(R.id.page_home_custom_titlebar)).getRightBtn().performClick();
        ChatServer.waitUntil("the bonus screen opens", () -> shadowOf(release).peekNextStartedActivity() != null);
        Intent bonusIntent = shadowOf(release).getNextStartedActivity();
        assertEquals(CheckinBonusActivity.class.getName(), bonusIntent.getComponent().getClassName());

        CheckinBonusActivity bonus = Robolectric.buildActivity(CheckinBonusActivity.class, bonusIntent).setup().get();
        assertEquals("已签到1天", ((TextView) bonus.findViewById(R.id.checkin_days_info)).getText().toString());
        // The bonus text shows the same 6 as the question reward, plus 10 experience.
        assertEquals("网薪+6 经验+10", ((TextView) bonus.findViewById(R.id.checkin_bonus_info)).getText().toString());

        bonus.findViewById(R.id.view_timeline).performClick();
        Intent feedsIntent = shadowOf(bonus).getNextStartedActivity();
        CheckinFeedsActivity feeds = Robolectric.buildActivity(CheckinFeedsActivity.class, feedsIntent).setup().get();
        // Feeds.first returns the first ListView found inside dynamic_listview.
        ListView list = Feeds.first(feeds.findViewById(R.id.dynamic_listview), ListView.class);
        ChatServer.waitUntil("the check-in feeds list the tweet", () -> {
            ListAdapter adapter = list.getAdapter();
            // The adapter can still be null while the feed loads; the null test in the loop
            // condition makes that check return false until an adapter is set.
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                Object item = adapter.getItem(i);
                // An item counts only when it is a CircleInfo whose content equals the tweet text
                // exactly.
                if (item instanceof CircleInfo && "图书馆签到，今天复习高数".equals(((CircleInfo) item).getContent())) return true;
            }
            return false;
        });
    }

    @Test
    public void aCheckinTweetMadeOnlyForMeStaysPrivateOnceItsTextIsTyped() throws Exception {
        ChatServer.Account me = Feeds.signIn("13900000175");
        // A second account is registered to view the feed from outside.
        ChatServer.Account other = ChatServer.register("13900000176", "pass1234");
        CheckinReleaseActivity release = Robolectric.buildActivity(CheckinReleaseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CheckinReleaseActivity.class)).setup().get();
        release.findViewById(R.id.release_dynamic_range_layout).performClick();
        // The range screen is started for result; its result code and Intent are fed back with
        // receiveResult, as when the user returns from that screen.
        Intent rangeIntent = shadowOf(release).getNextStartedActivityForResult().intent;
        ReleaseDynamicRangeActivity range = Robolectric.buildActivity(ReleaseDynamicRangeActivity.class, rangeIntent).setup().get();
        // This row picks the range that is visible only to the poster.
        range.findViewById(R.id.ardr_my_self).performClick();
        shadowOf(release).receiveResult(rangeIntent, shadowOf(range).getResultCode(), shadowOf(range).getResultIntent());

        ((EditText) release.findViewById(R.id.release_msg_et)).setText("只给自己看的签到");
        ((CustomTitleBar) release.findViewById(R.id.page_home_custom_titlebar)).getRightBtn().performClick();
        ChatServer.waitUntil("the bonus screen opens", () -> {
            // Each check removes the next started Intent, so any Intent that is not the bonus
            // screen is dropped while waiting.
            Intent next = shadowOf(release).getNextStartedActivity();
            return next != null && CheckinBonusActivity.class.getName().equals(next.getComponent().getClassName());
        });
        assertTrue(Feeds.answer(me, "/v3/feeds/checkin").contains("只给自己看的签到"));
        // The same feed read by the other account must not contain the private tweet.
        assertFalse(Feeds.answer(other, "/v3/feeds/checkin").contains("只给自己看的签到"));
    }
}
