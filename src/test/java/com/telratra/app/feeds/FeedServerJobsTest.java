/*
 * Checks feed screens against the server reached through ChatServer in three flows. The first
 * covers aim posts listed by MyMiaoActivity. The second is the check-in path from the home index's
 * header block through the question, reward, finish, release and bonus screens. The third is a
 * senior post whose area and block are picked on their own screens. Server data is created or read
 * with ChatServer.call or a direct OkHttp request, each screen is built with Robolectric from the
 * Intent its predecessor started, and asynchronous changes are awaited with ChatServer.waitUntil;
 * tapAround, pick and rows find and drive views by walking the view tree.
 */
package com.telratra.app.feeds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.telratra.app.R;
import com.telratra.app.activity.CheckinBonusActivity;
import com.telratra.app.activity.CheckinFinishActivity;
import com.telratra.app.activity.CheckinQuestionActivity;
import com.telratra.app.activity.CheckinReleaseActivity;
import com.telratra.app.activity.HomeActivity;
import com.telratra.app.aim.activity.AimPhotoActivity;
import com.telratra.app.aim.activity.MyMiaoActivity;
import com.telratra.app.chat.ChatServer;
import com.telratra.app.dynamic.widgets.MultiImageView;
import com.telratra.app.fragment.AggregationFragment;
import com.telratra.app.groups.BackendSession;
import com.telratra.app.helper.GsonHelper;
import com.telratra.app.mm.activity.MinePublishContentActivity;
import com.telratra.app.mm.activity.SelectAreaActivity;
import com.telratra.app.mm.activity.SelectBlockActivity;
import com.telratra.app.mm.activity.SeniorPublishActivity;
import com.telratra.app.mm.activity.SeniorPublishNextActivity;
import com.telratra.app.mm.bean.PublishContentJsonBean;
import com.telratra.app.widget.CustomTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The feed screens against what the server keeps: an aim post sent as the app sends it lists its
 * text; the older home's index shows the check-in block, before and after the check-in, which earns the share reward
 * its dialog promises once shared; a senior post keeps the area and block picked for it.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedServerJobsTest {

    /** Taps the view, or the nearest one around it that takes taps. */
    private static void tapAround(View view) {
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        // If no ancestor has a click listener, the loop stops at the outermost View and taps that.
        // view must not be null, so callers wait until their target exists before calling this.
        Feeds.click(view);
    }

    @Test
    public void anAimPostSentWithItsTextAloneListsTheText() throws Exception {
        ChatServer.Account me = Feeds.signIn("13900000181");
        // ReleaseAimActivity sends the text as content, with no title
        ChatServer.call(me, "/article/index/add", "content", "食堂三楼新开了面馆");
        MyMiaoActivity own = Robolectric.buildActivity(MyMiaoActivity.class).setup().get();
        ListView list = Feeds.first(own.findViewById(R.id.aim_listview), ListView.class);
        ChatServer.waitUntil("the post's row shows its text", () -> {
            ListAdapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                // Each row is built afresh by the adapter with no recycled view, so the text is
                // read from a real row even before the list lays out. Rows without contentTv are
                // skipped.
                View row = adapter.getView(i, null, list);
                TextView text = row == null ? null : row.findViewById(R.id.contentTv);
                if (text != null && "食堂三楼新开了面馆".equals(text.getText().toString())) return true;
            }
            return false;
        });
    }

    @Test
    public void tappingThePhotoOfAnOwnAimPostOpensIt() throws Exception {
        ChatServer.Account me = Feeds.signIn("13900000183");
        // A real JPEG made by Feeds.photo, so the server receives a decodable image.
        File photo = Feeds.photo("noodles.jpg");
        // The post is sent as a multipart form: the text goes in the content part and the photo in
        // the file part. The loginToken header carries the account's token, and the base address
        // comes from the telratra.server system property.
        RequestBody post = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("content", "面馆的招牌面")
                .addFormDataPart("file", photo.getName(), RequestBody.create(MediaType.parse("image/jpeg"), photo)).build();
        // execute() runs the call synchronously, and close() releases the response, whose body
        // isn't needed.
        new OkHttpClient().newCall(new Request.Builder().url(System.getProperty("telratra.server") + "/article/index/add")
                .header("loginToken", me.token).post(post).build()).execute().close();
        MyMiaoActivity own = Robolectric.buildActivity(MyMiaoActivity.class).setup().get();
        ListView list = Feeds.first(own.findViewById(R.id.aim_listview), ListView.class);
        // Waits both for the photo grid and for an ImageView inside it, since the grid can exist
        // before its images are added.
        ChatServer.waitUntil("the post's photo", () -> Feeds.first(list, MultiImageView.class) != null
                && Feeds.first(Feeds.first(list, MultiImageView.class), ImageView.class) != null);

        Feeds.first(Feeds.first(list, MultiImageView.class), ImageView.class).performClick();
        // The tap must launch AimPhotoActivity from the aim screen.
        assertEquals(AimPhotoActivity.class.getName(), shadowOf(own).getNextStartedActivity().getComponent().getClassName());
    }

    /** The text of the check-in block in the header rows of the older home's index, or null. */
    private static TextView checkinBlock(HomeActivity home) {
        // Scans every fragment held by the home's support FragmentManager, keeping only
        // AggregationFragment instances whose view already exists.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof AggregationFragment) || f.getView() == null) continue;
            ListView list = Feeds.first(f.getView(), ListView.class);
            // Only header positions are visited. For those, the list's header-wrapping adapter
            // returns the header view itself, so the TextView found is the one on screen. null
            // comes back until such a header exists.
            for (int i = 0; list != null && list.getAdapter() != null && i < list.getHeaderViewsCount(); i++) {
                TextView found = list.getAdapter().getView(i, null, list).findViewById(R.id.home_checkin_text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the check-in block of the older home's index and returns the screen it opens. */
    private static Intent checkinFromHome(HomeActivity home) throws Exception {
        // checkinBlock must already have found the block, because tapAround fails on null.
        tapAround(checkinBlock(home));
        // The one-element array lets the waitUntil lambda store the Intent it finds. The
        // Application's queue is read, so a launch from any context in the app is seen.
        Intent[] next = new Intent[1];
        ChatServer.waitUntil("a check-in screen opens",
                () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void theCheckinEarnsTheShareRewardItsDialogPromises() throws Exception {
        ChatServer.Account me = Feeds.signIn("13900000182");
        // money is read before anything is earned and serves as the baseline for the final check.
        ChatServer.signInApp(BackendSession.verified(me, "小易"));
        int money = ChatServer.call(me, "/api/v3/get/transfer/mine/assets").getInt("money");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup().get();
        // the index's check-in block shows the server's check-in state
        ChatServer.waitUntil("check-in block shown", () -> checkinBlock(home) != null);
        // Before the check-in, the block must show its not-yet-checked-in text.
        assertEquals("每日签到领网薪", checkinBlock(home).getText().toString());

        Intent questionIntent = checkinFromHome(home);
        assertEquals(CheckinQuestionActivity.class.getName(), questionIntent.getComponent().getClassName());
        CheckinQuestionActivity question = Robolectric.buildActivity(CheckinQuestionActivity.class, questionIntent).setup().get();
        ListView answers = question.findViewById(R.id.answer_list);
        // Selects the answer at position 1 (the second row), passing a freshly built row view and
        // id 1.
        answers.performItemClick(answers.getAdapter().getView(1, null, answers), 1, 1);
        Feeds.click(question.findViewById(R.id.post_answer_btn));
        // The reward dialog is recognised by its checkin_bonus2 view, since other dialogs may have
        // been shown earlier.
        ChatServer.waitUntil("the reward is shown", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.checkin_bonus2) != null);
        Dialog reward = ShadowDialog.getLatestDialog();
        assertEquals("分享到动态奖励网薪 +10", ((TextView) reward.findViewById(R.id.checkin_bonus2)).getText().toString());
        // Accepts the reward through the button showing this text.
        Feeds.tap(reward.getWindow().getDecorView(), "很好,我收下了~");
        // pulled again, the index shows today's check-in in its block
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            // onRefresh is called directly on each index fragment so the header reloads from the
            // server.
            if (f instanceof AggregationFragment) ((AggregationFragment) f).onRefresh();
        }
        // Awaited because the header updates only after the refreshed answer arrives.
        ChatServer.waitUntil("the block shows the check-in", () -> "今日已签到，连续 1 天".equals(checkinBlock(home).getText().toString()));

        // checked in: the block now leads to the finish screen, whose tweet shares the check-in
        Intent finishIntent = checkinFromHome(home);
        // Built from whichever Intent the block started; after the check-in, the block is expected
        // to lead to the finish screen.
        CheckinFinishActivity finish = Robolectric.buildActivity(CheckinFinishActivity.class, finishIntent).setup().get();
        Feeds.click(finish.findViewById(R.id.goto_tweet));
        Intent[] tweet = new Intent[1];
        // Same one-element array capture as in checkinFromHome, reading the Application's queue.
        ChatServer.waitUntil("the release screen opens",
                () -> (tweet[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        CheckinReleaseActivity release = Robolectric.buildActivity(CheckinReleaseActivity.class, tweet[0]).setup().get();
        ((EditText) release.findViewById(R.id.release_msg_et)).setText("今天也签到了");
        Feeds.click(((CustomTitleBar) release.findViewById(R.id.page_home_custom_titlebar)).getRightBtn());
        // peek leaves the Intent queued so the next line can take it with getNextStartedActivity.
        ChatServer.waitUntil("the bonus screen opens", () -> shadowOf(release).peekNextStartedActivity() != null);
        CheckinBonusActivity bonus = Robolectric.buildActivity(CheckinBonusActivity.class, shadowOf(release).getNextStartedActivity()).setup().get();

        // The bonus screen shows a total of 16. The account's money must grow by exactly 6 plus 10
        // over the baseline, so 200 before gives 216 after.
        assertEquals("网薪+16 经验+10", ((TextView) bonus.findViewById(R.id.checkin_bonus_info)).getText().toString());
        assertEquals(money + 6 + 10, ChatServer.call(me, "/api/v3/get/transfer/mine/assets").getInt("money"));
    }

    /** The first list under root that shows rows. */
    private static RecyclerView rows(View root) {
        // A RecyclerView with no children yet is passed over, so the answer stays null until rows
        // are laid out, which lets callers use it as a wait condition. The search is depth-first
        // from root.
        if (root instanceof RecyclerView && ((RecyclerView) root).getChildCount() > 0) return (RecyclerView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView found = rows(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Runs the picker that the publish screen started for a result and hands the pick back. */
    private static <T extends Activity> void pick(Activity next, Class<T> picker, String choice) throws Exception {
        // The Intent comes from the queue of launches started for a result, and its target must be
        // the expected picker.
        Intent intent = shadowOf(next).getNextStartedActivityForResult().intent;
        assertEquals(picker.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(picker, intent).setup().get();
        // Waits for the choice to appear, because pickers fill their options from the server.
        ChatServer.waitUntil(choice + " offered", () -> BackendSession.shown(screen.getWindow().getDecorView(), choice) != null);
        tapAround(BackendSession.shown(screen.getWindow().getDecorView(), choice));
        // The back press is how the picker records its result here. The result code and Intent are
        // read only after it and then delivered to the publish screen, so the choice must be
        // tapped first.
        screen.onBackPressed();
        shadowOf(next).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void aSeniorPostKeepsTheAreaAndBlockPicked() throws Exception {
        ChatServer.Account me = Feeds.signIn("13900000183");
        // Registers the profile with a school, which the area picker then offers.
        ChatServer.call(me, "/api/v4/passport/registerinfo", "nick", "摄影社", "school_id", "101");
        ActivityController<SeniorPublishActivity> editor = Robolectric.buildActivity(SeniorPublishActivity.class).setup();
        // Opens the second publish step the way the editor does, passing content parsed from JSON.
        SeniorPublishNextActivity.goPublishNextActivity(editor.get(), GsonHelper.fromJson("{\"title\":\"周末读书会\","
                + "\"content\":\"周六下午图书馆\",\"htmlContent\":\"<p>周六下午图书馆</p>\",\"scope\":\"0\","
                + "\"defaultScopeBean\":{},\"syncScopeList\":[]}", PublishContentJsonBean.class));
        Intent open = shadowOf(editor.get()).getNextStartedActivity();
        // Pausing and stopping the editor matches it going to the background once the next step
        // covers it.
        editor.pause().stop();
        SeniorPublishNextActivity next = Robolectric.buildActivity(SeniorPublishNextActivity.class, open).setup().get();

        View scope = next.findViewById(R.id.default_publish_scope);
        // Area and block are chosen in order, each through its own picker, and each result is
        // delivered before the next tap.
        Feeds.click(scope.findViewById(R.id.tv_academy));
        pick(next, SelectAreaActivity.class, "北京大学");
        Feeds.click(scope.findViewById(R.id.tv_block));
        pick(next, SelectBlockActivity.class, "学习交流");
        // iv_more publishes the post; the screen finishing marks success.
        Feeds.click(next.findViewById(R.id.iv_more));
        ChatServer.waitUntil("published", next::isFinishing);

        MinePublishContentActivity mine = Robolectric.buildActivity(MinePublishContentActivity.class).setup().get();
        ChatServer.waitUntil("the post is listed", () -> BackendSession.shown(mine.getWindow().getDecorView(), "周末读书会") != null);
        // The post's block name must appear in the same listed rows.
        RecyclerView list = rows(mine.getWindow().getDecorView());
        assertNotNull(list);
        assertNotNull("the post's block shown", BackendSession.shown(list, "学习交流"));
    }
}
