/*
 * Drives the two-step senior publish flow and its area and block pickers under Robolectric,
 * against the server reached through ChatServer and Feeds. openNextStep builds the editor screen,
 * hands it parsed JSON content, and builds the next-step screen from the intent that hand-over
 * started. The tests then click views, return picker results to the waiting screen with
 * receiveResult, and check toasts, labels and the server's post list. rows and shown search the
 * view tree depth-first; their non-null results serve as the conditions that show a server answer
 * has been drawn. Each test signs in its own account, so posts and registrations from one test
 * never match another's checks.
 */
package com.telratra.app.feeds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telratra.app.R;
import com.telratra.app.chat.ChatServer;
import com.telratra.app.helper.GsonHelper;
import com.telratra.app.mm.activity.SelectAreaActivity;
import com.telratra.app.mm.activity.SelectBlockActivity;
import com.telratra.app.mm.activity.SelectVisibleScopeActivity;
import com.telratra.app.mm.bean.BlockBean;
import com.telratra.app.mm.bean.ChooseSelectAreaItemBean;
import com.telratra.app.mm.activity.SeniorPublishActivity;
import com.telratra.app.mm.activity.SeniorPublishNextActivity;
import com.telratra.app.mm.bean.PublishContentJsonBean;
import com.telratra.app.mm.view.YibanRichEditor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

/**
 * Senior publish: the written title and text, with the visible scope picked on its own
 * screen, are published to the forum; a post without a scope is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class SeniorPublishJobTest {

    /**
     * Returns the second publish screen as the editor opens it. The JSON is parsed into
     * PublishContentJsonBean and passed to goPublishNextActivity with the editor as the starting
     * activity. The intent that call started is then read back from the editor's shadow and used
     * to build the next screen.
     */
    private static SeniorPublishNextActivity openNextStep(String json) {
        // The editor step (its rich text comes from the page's script) hands its content on.
        ActivityController<SeniorPublishActivity> editor = Robolectric.buildActivity(SeniorPublishActivity.class).setup();
        SeniorPublishNextActivity.goPublishNextActivity(editor.get(), GsonHelper.fromJson(json, PublishContentJsonBean.class));
        // getNextStartedActivity removes the intent from the shadow's queue, so a second call here
        // would return null.
        Intent open = shadowOf(editor.get()).getNextStartedActivity();
        // The editor is paused and stopped before the next screen is set up, so the two activities
        // never both sit in the resumed state.
        editor.pause().stop();
        return Robolectric.buildActivity(SeniorPublishNextActivity.class, open).setup().get();
    }

    @Test
    public void aPrivatePostWithTitleAndTextReachesTheForum() throws Exception {
        // The account is kept so that the post list can later be read from the server as the same
        // user.
        ChatServer.Account me = Feeds.signIn("13900000151");
        // This JSON has no scope field, so the first send below is expected to be refused with the
        // pick-a-scope toast.
        SeniorPublishNextActivity next = openNextStep("{\"title\":\"摄影社招新啦\",\"content\":\"周五晚上七点活动室见\","
                + "\"htmlContent\":\"<p>周五晚上七点活动室见</p>\"}");

        // iv_more is the send action on this screen. Before a scope is chosen, only its toast is
        // checked.
        Feeds.click(next.findViewById(R.id.iv_more));
        assertEquals("请选择可见范围", ShadowToast.getTextOfLatestToast());

        // The scope row starts the picker. Its intent is used twice: once to build the picker, and
        // again as the request whose answer receiveResult delivers to next.
        next.findViewById(R.id.rl_visible_scope).performClick();
        Intent pick = shadowOf(next).getNextStartedActivity();
        SelectVisibleScopeActivity scope = Robolectric.buildActivity(SelectVisibleScopeActivity.class, pick).setup().get();
        scope.findViewById(R.id.rl_private).performClick();
        // The picker is left with back. Whatever result code and intent it set are read from its
        // shadow and handed to next, as if the picker had returned.
        scope.onBackPressed();
        shadowOf(next).receiveResult(pick, shadowOf(scope).getResultCode(), shadowOf(scope).getResultIntent());
        assertEquals("私密", ((TextView) next.findViewById(R.id.tv_scope)).getText().toString());

        Feeds.click(next.findViewById(R.id.iv_more));
        // Both the title and the opening of the HTML body must appear in the returned list text.
        // The body is matched without its closing tag, so the check does not depend on how the
        // body's end is stored.
        ChatServer.waitUntil("the post reaches the forum",
                () -> posts(me).contains("摄影社招新啦") && posts(me).contains("<p>周五晚上七点活动室见"));
        // The main looper is advanced one second of virtual time, so that work the screen delayed
        // after sending has run before the finishing check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(next.isFinishing());
    }

    @Test
    public void aPostForEveryoneNeedsItsDefaultContent() throws Exception {
        Feeds.signIn("13900000152");
        // A scope of "0" preselects the all-users label checked next. This post carries no
        // htmlContent.
        SeniorPublishNextActivity next = openNextStep("{\"title\":\"校园跑步打卡活动\",\"content\":\"每天五公里\",\"scope\":\"0\"}");
        assertEquals("所有人", ((TextView) next.findViewById(R.id.tv_scope)).getText().toString());

        // With the everyone scope chosen but no default content, the tap only toasts and the
        // screen stays open.
        Feeds.click(next.findViewById(R.id.iv_more));
        assertEquals("请添加默认发布内容", ShadowToast.getTextOfLatestToast());
        assertFalse(next.isFinishing());
    }

    /**
     * Returns the whole JSON answer of the user's post list as one string, for callers to search
     * with contains. Any failure is rethrown unchecked, because the method runs inside waitUntil
     * conditions.
     */
    private static String posts(ChatServer.Account me) {
        try {
            return ChatServer.call(me, "/api/my/postList").toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The first list under root that shows rows. */
    private static RecyclerView rows(View root) {
        // A RecyclerView counts only once it has child views. An empty list loops over zero
        // children and yields null, so a non-null result means rows have been laid out.
        if (root instanceof RecyclerView && ((RecyclerView) root).getChildCount() > 0) return (RecyclerView) root;
        if (root instanceof ViewGroup) {
            // Depth-first in child order, so the first populated list in the tree wins.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView found = rows(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The view under root that shows the text. */
    private static View shown(View root, String text) {
        // Whole-text, exact match. Subclasses of TextView match as well.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shown(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void theAreaAndTheBlockComeFromTheUsersForum() throws Exception {
        ChatServer.Account me = Feeds.signIn("13900000153");
        // Registering with school_id 101 gives the account the school that the area picker then
        // offers as its first row.
        ChatServer.call(me, "/api/v4/passport/registerinfo", "nick", "摄影社", "school_id", "101");
        // A bare Activity only serves as the context that starts the block picker, so the started
        // intent can be read from its shadow.
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        SelectAreaActivity areas = Robolectric.buildActivity(SelectAreaActivity.class).setup().get();
        ChatServer.waitUntil("the user's school is offered", () -> rows(areas.getWindow().getDecorView()) != null);
        RecyclerView schools = rows(areas.getWindow().getDecorView());
        // The first row is expected to be the user's school; its type label and name are pinned
        // below.
        Feeds.click(schools.getChildAt(0));
        areas.onBackPressed();
        ChooseSelectAreaItemBean area = (ChooseSelectAreaItemBean) shadowOf(areas).getResultIntent()
                .getSerializableExtra(SelectAreaActivity.CHOOSE_AREA_RESULT);
        assertEquals("学校", area.getOrgTypeName());
        assertEquals("北京大学", area.getSelectArea().getName());

        // 2 is the last argument of goSelectBlockActivity. The id check at the end expects it to
        // reappear in the chosen block's id.
        SelectBlockActivity.goSelectBlockActivity(next, area.getSelectArea().getOrgId(), 2);
        SelectBlockActivity blocks = Robolectric.buildActivity(SelectBlockActivity.class, shadowOf(next).getNextStartedActivity()).setup().get();
        // The block list loads from the server, so the click waits until a view with exactly that
        // text exists.
        ChatServer.waitUntil("the school's blocks are offered", () -> shown(blocks.getWindow().getDecorView(), "学习交流") != null);
        Feeds.click(shown(blocks.getWindow().getDecorView(), "学习交流"));
        blocks.onBackPressed();
        BlockBean block = (BlockBean) shadowOf(blocks).getResultIntent().getSerializableExtra(SelectBlockActivity.CHOOSE_BLOCK_RESULT);
        assertEquals("学习交流", block.getName());
        // The block id must equal orgId * 10 + 2. For an org id of 101 that is 1012.
        assertEquals(area.getSelectArea().getOrgId() * 10 + 2, Integer.parseInt(block.getId()));
    }

    @Test
    public void theAreaScreenStillPicksAfterARotation() throws Exception {
        ChatServer.Account me = Feeds.signIn("13900037156");
        ChatServer.call(me, "/api/v4/passport/registerinfo", "nick", "书法社", "school_id", "101");
        // The controller is kept because recreate is called on it, not on the activity.
        ActivityController<SelectAreaActivity> screen = Robolectric.buildActivity(SelectAreaActivity.class).setup();
        ChatServer.waitUntil("the user's school is offered", () -> rows(screen.get().getWindow().getDecorView()) != null);

        // a rotation builds the screen again from its saved state
        screen.recreate();
        // After recreate, get() returns the rebuilt instance. The first instance is not touched
        // again.
        SelectAreaActivity areas = screen.get();
        // The rebuilt screen fills its list anew, so the wait is repeated before the first row is
        // clicked.
        ChatServer.waitUntil("the school is offered again", () -> rows(areas.getWindow().getDecorView()) != null);
        Feeds.click(rows(areas.getWindow().getDecorView()).getChildAt(0));
        areas.onBackPressed();
        ChooseSelectAreaItemBean area = (ChooseSelectAreaItemBean) shadowOf(areas).getResultIntent()
                .getSerializableExtra(SelectAreaActivity.CHOOSE_AREA_RESULT);
        assertEquals("北京大学", area.getSelectArea().getName());
    }

    @Test
    public void theEditorPageHandsItsContentOnAndAFirstPostPicksItsArea() throws Exception {
        ChatServer.Account me = Feeds.signIn("13900000154");
        ChatServer.call(me, "/api/v4/passport/registerinfo", "nick", "登山社", "school_id", "101");
        SeniorPublishActivity editor = Robolectric.buildActivity(SeniorPublishActivity.class).setup().get();
        YibanRichEditor page = editor.findViewById(R.id.pre_rich_editor);
        ShadowWebView web = shadowOf(page);
        editor.getAssets().open(web.getLastLoadedUrl().replace("file:///android_asset/", "")).close();

        // the page's messages: its undo state reaches the undo button
        ((com.telratra.app.mm.bean.RichEditorJavascriptInterface) web.getJavascriptInterface("yibanEditor"))
                .callback("{\"type\":\"callback-redoundo-status\",\"data\":{\"canUndo\":true,\"canRedo\":false}}");
        // Work the callback posted to the main thread runs here, before the enabled check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.findViewById(R.id.iv_undo).isEnabled());

        // Feeds.tap finds the view with this label under the decor view.
        Feeds.tap(editor.getWindow().getDecorView(), "下一步");
        // The tap asks the page for its content through evaluateJavascript. The test then answers
        // by calling the stored callback with the JSON the page returns.
        assertEquals("ZSSEditor.getPublishContent();", web.getLastEvaluatedJavascript());
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("{\"title\":\"周末一起去爬香山\",\"content\":\"周六早上八点东门集合\","
                + "\"htmlContent\":\"<p>周六早上八点东门集合</p>\",\"initImages\":[]}");
        // The next screen is built from the intent the editor started after receiving that
        // content.
        SeniorPublishNextActivity next = Robolectric.buildActivity(SeniorPublishNextActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        // The default publish scope row holds the area label, which starts with its placeholder
        // text.
        View row = next.findViewById(R.id.default_publish_scope);
        TextView academy = row.findViewById(R.id.tv_academy);
        assertEquals("点击选择区域", academy.getText().toString());

        Feeds.click(academy);
        Intent pick = shadowOf(next).getNextStartedActivity();
        SelectAreaActivity areas = Robolectric.buildActivity(SelectAreaActivity.class, pick).setup().get();
        ChatServer.waitUntil("the user's school is offered", () -> rows(areas.getWindow().getDecorView()) != null);
        Feeds.click(rows(areas.getWindow().getDecorView()).getChildAt(0));
        areas.onBackPressed();
        // As in the scope test, the picker's result is delivered to the screen that started it,
        // using the same intent as the request.
        shadowOf(next).receiveResult(pick, shadowOf(areas).getResultCode(), shadowOf(areas).getResultIntent());
        // Work posted while the result was handled runs before the label checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("北京大学", academy.getText().toString());
        // The selected state marks the label as chosen, apart from its placeholder.
        assertTrue(academy.isSelected());
    }
}
