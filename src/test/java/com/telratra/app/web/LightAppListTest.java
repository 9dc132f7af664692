/*
 * Tests the light-app screens with a user signed in from inline JSON. app builds a ThinApp whose
 * link differs by id, so an opened app can be identified by its link. searchMyApps starts the
 * search screen with three such apps in its extras. type enters a keyword, then alternates
 * sleeping and idling the main looper until results or the no-result view appear. shown collects
 * the ThinApp items of a list's adapter.
 */
package com.telratra.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.activity.MyThinAppActivity;
import com.telratra.app.activity.MyThinAppSearchActivity;
import com.telratra.app.activity.ThinAppListPersonalActivity;
import com.telratra.app.activity.YibanLightAppActivity;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.chat.ChatServer;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.entity.User;
import com.telratra.app.helper.GsonHelper;
import com.telratra.app.login.bean.LoginUser;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * My light apps (manage, add) and the search among them, which opens the app found.
 */
@RunWith(RobolectricTestRunner.class)
public class LightAppListTest {

    /** The app's hosts point at the backend stand-in on this machine, before the app reads them. */
    @BeforeClass
    public static void backend() throws Exception {
        // Runs once for the class, before any screen is built.
        ChatServer.start();
    }


    @Before
    public void login() {
        // Same inline login as the discover tests: a user with empty picture URLs, stored with a
        // fixed token.
        LoginUser user = GsonHelper.fromJson("{\"user_id\":\"1001\",\"nick\":\"小易\",\"name\":\"xiaoyi\","
                + "\"pic\":{\"s\":\"\",\"b\":\"\"},\"phone\":\"13800000000\"}", LoginUser.class);
        User.storeLoginUser(user, "token-1001");
        User.setCurrentUser(User.parseUserBy(user, "token-1001"));
    }

    private static ThinApp app(int id, String name) {
        ThinApp app = new ThinApp();
        app.setAppId(id);
        app.setAppName(name);
        // The link holds the id, so each app's link is unique and can identify which app a screen
        // opened.
        app.setLinkUrl("http://127.0.0.1:9/lightapp/" + id);
        return app;
    }

    /** Opens the search over my light apps the way MyThinAppActivity's search button does. */
    private static MyThinAppSearchActivity searchMyApps() {
        ArrayList<ThinApp> mine = new ArrayList<>();
        mine.add(app(1, "课表查询"));
        mine.add(app(2, "成绩查询"));
        mine.add(app(3, "校园地图"));
        Intent intent = new Intent();
        // The apps go to the screen through the intent's extras, so the search runs on exactly
        // these three.
        intent.putExtra("intent_extra_thinapp_search_type_list", 1);
        intent.putExtra("intent_extra_thinapp_search_list", mine);
        return Robolectric.buildActivity(MyThinAppSearchActivity.class, intent).setup().get();
    }

    private static List<ThinApp> shown(ListView list) {
        List<ThinApp> apps = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // A null adapter gives an empty list. Items that are not ThinApp, such as header rows, are
        // skipped.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof ThinApp) {
                apps.add((ThinApp) adapter.getItem(i));
            }
        }
        return apps;
    }

    private static List<ThinApp> type(MyThinAppSearchActivity screen, String keyword) throws Exception {
        ((EditText) screen.findViewById(R.id.page_search_content_et)).setText(keyword);
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.pull_listview)).getRefreshableView();
        // Stops at the first of three conditions: results shown, the no-result view visible, or
        // 400 rounds. That last case is about 400 × 30 ms = 12 s of sleeping, after which whatever
        // is shown is returned, possibly empty.
        for (int i = 0; i < 400 && shown(list).isEmpty()
                && screen.findViewById(R.id.none_result).getVisibility() != View.VISIBLE; i++) {
            // The sleep gives background work time to finish, and idling then runs the list
            // updates it posted.
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
        return shown(list);
    }

    @Test
    public void addCellOfMyAppsOpensTheListToAddFrom() {
        // The verify flag is committed synchronously before the screen is created, so the screen
        // reads it on creation.
        YibanApplication.getInstance().getUserPreferences().edit().putBoolean("user_college_verify", true).commit();
        MyThinAppActivity mine = Robolectric.buildActivity(MyThinAppActivity.class).setup().get();
        GridView grid = mine.findViewById(R.id.personal_thinapp_grid);

        // no app yet: the only cell is the add cell
        View addCell = grid.getAdapter().getView(0, null, grid);
        // The click goes to the cell's image view, which holds the handler.
        addCell.findViewById(R.id.gridview_item_image).performClick();

        // The add list is started for a result, so it is read from the for-result record.
        Intent next = shadowOf(mine).getNextStartedActivityForResult().intent;
        assertEquals(ThinAppListPersonalActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void searchFindsMyAppsByNameAndOpensTheOneTapped() throws Exception {
        MyThinAppSearchActivity screen = searchMyApps();

        // "查询" appears in two of the three names ("课表查询" and "成绩查询"), so two results.
        List<ThinApp> found = type(screen, "查询");
        assertEquals(2, found.size());

        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.pull_listview)).getRefreshableView();
        // The header count is the adapter position of the first data row.
        int first = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(first, null, list), first, first);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(YibanLightAppActivity.class.getName(), opened.getComponent().getClassName());
        // Opening passes the tapped app, whose link must match the first result.
        assertEquals(found.get(0).getLinkUrl(),
                ((ThinApp) opened.getSerializableExtra("intent_extra_lightapp_obj")).getLinkUrl());
    }

    @Test
    public void searchWithoutMatchShowsNoResult() throws Exception {
        MyThinAppSearchActivity screen = searchMyApps();

        // No name contains this keyword, so the loop ends on the no-result view with an empty
        // list.
        assertEquals(0, type(screen, "食堂").size());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.none_result).getVisibility());
    }
}
