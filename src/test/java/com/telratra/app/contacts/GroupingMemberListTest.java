/*
 * Checks that the grouping screen lists a group's members from the server in order. A group is
 * created by one user, who adds the signed-in user as a member. A Group entity with that id is
 * passed to the screen through its intent. The test then reads the Member rows.
 */
package com.telratra.app.contacts;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.activity.GroupingMemberActivity;
import com.telratra.app.chat.ChatServer;
import com.telratra.app.db.entity.Group;
import com.telratra.app.db.entity.Member;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The older contacts' grouping screen: a group's members come from the server
 * (grouping/member/list), in the group's order.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupingMemberListTest {

    @BeforeClass
    public static void server() throws Exception {
        ChatServer.start();
    }

    @Test
    public void theGroupsMembersAreListed() throws Exception {
        ChatServer.Account me = ChatServer.register("13700000141", "secret1");
        ChatServer.Account owner = ChatServer.register("13700000142", "secret2");
        int groupId = ChatServer.call(owner, "/api/v3/groups/create", "p1", "合唱团", "p4", "1").getInt("group_id");
        ChatServer.call(owner, "/api/v3/groups/member/add", "groupId", String.valueOf(groupId), "memberIds", String.valueOf(me.id));
        ChatServer.signInApp(me);

        Group group = new Group();
        // The screen reads the group from the "group" extra; the id must be the server's so the
        // member request matches.
        group.setGroupId(groupId);
        group.setGroupName("合唱团");
        GroupingMemberActivity screen = Robolectric.buildActivity(GroupingMemberActivity.class,
                new Intent().putExtra("group", group)).setup().get();
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.prlv_grouping_listview)).getRefreshableView();
        List<Integer> ids = new ArrayList<>();
        ChatServer.waitUntil("members listed", () -> {
            // Rebuilt on every check, so ids from an earlier, partial pass don't add up.
            ids.clear();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof Member) ids.add(((Member) item).getUserId());
            }
            // Exactly two members: the owner and the one added.
            return ids.size() == 2;
        });
        // The owner comes first and the added member second, the order the screen must keep.
        assertEquals(owner.id, (int) ids.get(0));
        assertEquals(me.id, (int) ids.get(1));
    }
}
