package com.telratra.app.feeds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import com.telratra.app.R;
import com.telratra.app.activity.CheckinQuestionActivity;
import com.telratra.app.chat.ChatServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * Job 17, check-in: the day's question, opened with its options as the check-in task opens it,
 * is answered; the reward is shown and the screen closes; a second answer the same day is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckinJobTest {

    /** The question screen as GetCheckinQuestionTask opens it for the server's question. */
    private static CheckinQuestionActivity openQuestion(ChatServer.Account me) throws Exception {
        JSONObject question = new JSONObject(Feeds.answer(me, "/api/v3/get/checkin/question/new"))
                .getJSONObject("data").getJSONObject("survey").getJSONObject("question");
        JSONArray options = question.getJSONArray("option");
        ArrayList<CheckinQuestionActivity.Answer> list = new ArrayList<>();
        for (int i = 0; i < options.length(); i++) {
            list.add(CheckinQuestionActivity.Answer.getAnswerFromJsonObj(options.optJSONObject(i)));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckinQuestionActivity.class)
                .putExtra("intent_extra_checkin_question_title", question.getString("title"))
                .putExtra("intent_extra_checkin_question_type", question.getString("type"))
                .putParcelableArrayListExtra("intent_extra_checkin_options_list", list);
        return Robolectric.buildActivity(CheckinQuestionActivity.class, intent).setup().get();
    }

    private static Button answerFirstOption(CheckinQuestionActivity screen) {
        ListView answers = screen.findViewById(R.id.answer_list);
        assertTrue(answers.getAdapter().getCount() > 2);
        answers.performItemClick(answers.getAdapter().getView(1, null, answers), 1, 1);
        Button post = screen.findViewById(R.id.post_answer_btn);
        assertTrue(post.isEnabled());
        post.performClick();
        return post;
    }

    @Test
    public void theAnswerEarnsTheDaysRewardAndClosesTheQuestion() throws Exception {
        ChatServer.Account me = Feeds.signIn("13900000171");
        int money = new JSONObject(Feeds.answer(me, "/api/v3/get/checkin/bonus")).getJSONObject("data").getInt("money");
        CheckinQuestionActivity screen = openQuestion(me);

        answerFirstOption(screen);
        ChatServer.waitUntil("the reward is shown", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog reward = ShadowDialog.getLatestDialog();
        Feeds.tap(reward.getWindow().getDecorView(), "很好,我收下了~");
        assertTrue(screen.isFinishing());
        JSONObject bonus = new JSONObject(Feeds.answer(me, "/api/v3/get/checkin/bonus")).getJSONObject("data");
        assertEquals(1, bonus.getInt("isChecked"));
        assertEquals(money + 6, bonus.getInt("money"));
    }

    @Test
    public void aSecondAnswerTheSameDayIsRefused() throws Exception {
        ChatServer.Account me = Feeds.signIn("13900000172");
        answerFirstOption(openQuestion(me));
        ChatServer.waitUntil("first answer", () -> ShadowDialog.getLatestDialog() != null);

        CheckinQuestionActivity again = openQuestion(me);
        Button post = answerFirstOption(again);
        ChatServer.waitUntil("refused", () -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(post.isEnabled());
    }
}
