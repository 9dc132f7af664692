package com.telratra.app.feeds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.chat.ChatServer;
import com.telratra.app.helper.GsonHelper;
import com.telratra.app.mm.activity.SelectVisibleScopeActivity;
import com.telratra.app.mm.activity.SeniorPublishActivity;
import com.telratra.app.mm.activity.SeniorPublishNextActivity;
import com.telratra.app.mm.bean.PublishContentJsonBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Job 15, senior publish: the written title and text, with the visible scope picked on its own
 * screen, are published to the forum; a post without a scope is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class SeniorPublishJobTest {

    private static SeniorPublishNextActivity openNextStep(String json) {
        // The editor step (its rich text comes from the page's script) hands its content on.
        ActivityController<SeniorPublishActivity> editor = Robolectric.buildActivity(SeniorPublishActivity.class).setup();
        SeniorPublishNextActivity.goPublishNextActivity(editor.get(), GsonHelper.fromJson(json, PublishContentJsonBean.class));
        Intent open = shadowOf(editor.get()).getNextStartedActivity();
        editor.pause().stop();
        return Robolectric.buildActivity(SeniorPublishNextActivity.class, open).setup().get();
    }

    @Test
    public void aPrivatePostWithTitleAndTextReachesTheForum() throws Exception {
        ChatServer.Account me = Feeds.signIn("13900000151");
        SeniorPublishNextActivity next = openNextStep("{\"title\":\"摄影社招新啦\",\"content\":\"周五晚上七点活动室见\","
                + "\"htmlContent\":\"<p>周五晚上七点活动室见</p>\"}");

        Feeds.click(next.findViewById(R.id.iv_more));
        assertEquals("请选择可见范围", ShadowToast.getTextOfLatestToast());

        next.findViewById(R.id.rl_visible_scope).performClick();
        Intent pick = shadowOf(next).getNextStartedActivity();
        SelectVisibleScopeActivity scope = Robolectric.buildActivity(SelectVisibleScopeActivity.class, pick).setup().get();
        scope.findViewById(R.id.rl_private).performClick();
        scope.onBackPressed();
        shadowOf(next).receiveResult(pick, shadowOf(scope).getResultCode(), shadowOf(scope).getResultIntent());
        assertEquals("私密", ((TextView) next.findViewById(R.id.tv_scope)).getText().toString());

        Feeds.click(next.findViewById(R.id.iv_more));
        ChatServer.waitUntil("the post reaches the forum",
                () -> posts(me).contains("摄影社招新啦") && posts(me).contains("<p>周五晚上七点活动室见"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(next.isFinishing());
    }

    @Test
    public void aPostForEveryoneNeedsItsDefaultContent() throws Exception {
        Feeds.signIn("13900000152");
        SeniorPublishNextActivity next = openNextStep("{\"title\":\"校园跑步打卡活动\",\"content\":\"每天五公里\",\"scope\":\"0\"}");
        assertEquals("所有人", ((TextView) next.findViewById(R.id.tv_scope)).getText().toString());

        Feeds.click(next.findViewById(R.id.iv_more));
        assertEquals("请添加默认发布内容", ShadowToast.getTextOfLatestToast());
        assertFalse(next.isFinishing());
    }

    private static String posts(ChatServer.Account me) {
        try {
            return ChatServer.call(me, "/api/my/postList").toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
