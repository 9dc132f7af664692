/*
 * Checks two of the user's group lists against groups made through the API. The user creates one
 * group and joins one created by another account, while a third group belongs to the other account
 * only. GroupMergeActivity must list the created and the joined group but not the third.
 * ManagedGroupListActivity must list only the group the user created. Both screens load from the
 * server, so each test polls for the expected names before asserting an absence.
 */
package com.telratra.app.groups;

import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.telratra.app.R;
import com.telratra.app.activity.GroupMergeActivity;
import com.telratra.app.activity.ManagedGroupListActivity;
import com.telratra.app.chat.ChatServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The user's groups merged in one screen (contacts → 群聊, GroupMergeActivity): the public
 * groups the user created and those the user joined, from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MyGroupsTest {

    /**
     * Starts the server once for the class; unlike the other classes, this one has no per-test
     * router restart.
     */
    @BeforeClass
    public static void server() throws Exception {
        ChatServer.start();
    }

    @Test
    public void createdAndJoinedGroupsAreListed() throws Exception {
        ChatServer.Account me = ChatServer.register("13900000061", "pass1234");
        ChatServer.Account other = ChatServer.register("13900000062", "pass1234");
        // The group the user creates.
        ChatServer.call(me, "/api/v3/groups/create", "p1", "摄影社", "p4", "1");
        int joined = ChatServer.call(other, "/api/v3/groups/create", "p1", "读书会", "p4", "1").getInt("group_id");
        // The joined group: created by the other account, then applied for by the user.
        ChatServer.call(me, "/api/v3/groups/apply", "groupId", String.valueOf(joined));
        // Neither created nor joined by the user, so it must stay off the user's list.
        ChatServer.call(other, "/api/v3/groups/create", "p1", "足球队", "p4", "1");
        ChatServer.signInApp(me);

        Activity page = Robolectric.buildActivity(GroupMergeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupMergeActivity.class)).setup().get();

        // The public groups tab (the screen also loads institution and talk groups).
        ChatServer.waitUntil("my groups listed", () -> {
            // Each poll first looks for both names. If either is missing, it taps the public
            // groups tab, so the tab is selected again until both show.
            View screen = page.getWindow().getDecorView();
            if (BackendSession.shown(screen, "摄影社") != null && BackendSession.shown(screen, "读书会") != null) return true;
            page.findViewById(R.id.l_public_group).performClick();
            return false;
        });
        // Checked after both other groups have appeared, so the list has loaded.
        assertNull("not a member", BackendSession.shown(page.getWindow().getDecorView(), "足球队"));
    }

    @Test
    public void theNoticeGroupPickerListsOnlyTheGroupsTheUserManages() throws Exception {
        ChatServer.Account me = ChatServer.register("13900000063", "pass1234");
        ChatServer.Account other = ChatServer.register("13900000064", "pass1234");
        ChatServer.call(me, "/api/v3/groups/create", "p1", "学生会", "p4", "1");
        // A group the user only joined, which the picker must leave out.
        int joined = ChatServer.call(other, "/api/v3/groups/create", "p1", "篮球队", "p4", "1").getInt("group_id");
        ChatServer.call(me, "/api/v3/groups/apply", "groupId", String.valueOf(joined));
        ChatServer.signInApp(me);

        // As the notice editor (MyPostNotifyActivity) opens it to pick the groups to notify.
        Activity page = Robolectric.buildActivity(ManagedGroupListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ManagedGroupListActivity.class)).setup().get();

        ChatServer.waitUntil("managed groups listed", () -> BackendSession.shown(page.getWindow().getDecorView(), "学生会") != null);
        // Checked once the managed group shows, so the list has loaded.
        assertNull("only joined", BackendSession.shown(page.getWindow().getDecorView(), "篮球队"));
    }
}
