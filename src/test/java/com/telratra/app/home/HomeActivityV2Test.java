/*
 * Robolectric tests drive the post-login home activity by letting the app send its own navigation
 * intent, taking that intent from the shadow application, building the activity from it and idling
 * the main looper before checking anything. The helpers form one flow: open starts the screen, tab
 * finds a bottom item by its title text, click presses it and idles, and shown returns the single
 * visible home fragment. The chat server starts once per class; before each test the router
 * restarts and one account, kept in a static field, is signed in again. Checks that depend on
 * server data poll with ChatServer.waitUntil instead of asserting at once.
 */
package com.telratra.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.telratra.app.R;
import com.telratra.app.chat.ChatServer;
import com.telratra.app.groups.BackendSession;
import com.telratra.app.helper.GsonHelper;
import com.telratra.app.helper.NavigationHelper;
import com.telratra.app.home.activity.HomeActivityV2;
import com.telratra.app.home.bean.HomePageData;
import com.telratra.app.home.fragment.AbstractHomeFragment;
import com.telratra.app.home.fragment.AppFragment;
import com.telratra.app.home.fragment.HomePageFragment;
import com.telratra.app.home.fragment.InteractionFragment;
import com.telratra.app.home.fragment.MiaoMiaoFragment;
import com.telratra.app.home.fragment.MineFragment;
import com.telratra.app.minehome.activity.PersonalMainPageActivity;
import com.telratra.app.mm.activity.SeniorPublishActivity;
import com.telratra.app.mm.view.PublishEntryWayView;
import com.telratra.app.search.activity.SearchActivity;
import com.telratra.app.widget.CountdownDialog2;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The home screen after login (HomeActivityV2, which NavigationHelper.pageToHomePage and
 * the route /yiban/Home open), its bottom tabs and their fragments, and where its buttons lead;
 * a user of the backend stand-in is logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityV2Test {

    /**
     * Shared by every test in the class; null only until the first login registers the account.
     */
    private static ChatServer.Account user;

    /**
     * Runs once for the whole class, so all tests talk to the same server instance.
     */
    @BeforeClass
    public static void server() throws Exception {
        ChatServer.start();
    }

    @Before
    public void login() throws Exception {
        // Runs before every test, so each test starts from a restarted router and a freshly
        // signed-in user.
        BackendSession.restartRouter();
        // Registered in a test: the app's password encryption needs the application.
        if (user == null) user = BackendSession.verified(ChatServer.register("13900000021", "pass1234"), "小易");
        ChatServer.signInApp(user);
    }

    /**
     * Pops one intent from the application's queue of started activities, so each call consumes
     * one and the order of calls must match the order of clicks; it fails the test when nothing
     * was started.
     */
    private static Intent nextStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        return intent;
    }

    /** Opens the home screen with the intent the app sends, from the given start. */
    private static HomeActivityV2 open(Runnable start) {
        start.run();
        Intent intent = nextStarted();
        assertEquals(HomeActivityV2.class.getName(), intent.getComponent().getClassName());
        // setup() drives the activity through creation to resume, and idling afterwards runs
        // posted work such as fragment transactions before any check.
        HomeActivityV2 home = Robolectric.buildActivity(HomeActivityV2.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return home;
    }

    /**
     * Compares each bottom item's title with contentEquals, so a styled CharSequence still
     * matches; a missing title fails with an AssertionError instead of returning null.
     */
    private static View tab(Activity home, String title) {
        ViewGroup container = home.findViewById(R.id.home_bottom_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            View item = container.getChildAt(i);
            TextView text = item.findViewById(R.id.home_bottom_item_title);
            if (title.contentEquals(text.getText())) {
                return item;
            }
        }
        throw new AssertionError("no tab " + title);
    }

    private static Fragment click(HomeActivityV2 home, String title) {
        tab(home, title).performClick();
        ShadowLooper.idleMainLooper();
        return shown(home);
    }

    /**
     * Only added, unhidden AbstractHomeFragment instances count; a second one fails the assertion,
     * and null comes back when none is visible.
     */
    private static Fragment shown(HomeActivityV2 home) {
        Fragment visible = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof AbstractHomeFragment && f.isAdded() && !f.isHidden()) {
                assertTrue("one tab at a time", visible == null);
                visible = f;
            }
        }
        return visible;
    }

    /**
     * Consumes the next started intent, so it must be called right after the click that starts the
     * screen.
     */
    private static void assertStarted(Class<? extends Activity> screen) {
        assertEquals(screen.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void opensAfterLoginOnHomeTabAndSwitchesTabs() throws Exception {
        HomeActivityV2 home = open(NavigationHelper::pageToHomePage);

        // The bottom bar must hold six items; adding or removing one breaks this count.
        assertEquals(6, ((ViewGroup) home.findViewById(R.id.home_bottom_container)).getChildCount());
        assertTrue(shown(home) instanceof HomePageFragment);
        // The home page shows the server's home data (no reload hint).
        View homePage = shown(home).getView();
        // Home data arrives asynchronously, so the test waits for the reload hint to disappear.
        ChatServer.waitUntil("home data", () -> homePage.findViewById(R.id.home_page_hint).getVisibility() == View.GONE);
        assertTrue(click(home, "互动") instanceof InteractionFragment);
        assertTrue(click(home, "易喵喵") instanceof MiaoMiaoFragment);
        Fragment mine = click(home, "我的");
        assertTrue(mine instanceof MineFragment);
        // The mine tab shows the logged-in user.
        TextView userId = mine.getView().findViewById(R.id.tv_user_id);
        // The shown text only has to contain the numeric id, so a prefix or label around it is
        // allowed.
        assertTrue(userId.getText().toString().contains(String.valueOf(user.id)));
        assertTrue(click(home, "首页") instanceof HomePageFragment);
    }

    /** The interaction tab shows one of the server's pages at a time. */
    @Test
    public void interactionTabShowsOnePageAtATime() throws Exception {
        HomeActivityV2 home = open(NavigationHelper::pageToHomePage);
        Fragment interaction = click(home, "互动");
        // The interaction tabs come from the server, so the test waits until the one titled "话题"
        // is on screen.
        ChatServer.waitUntil("server tabs", () -> BackendSession.shown(interaction.getView(), "话题") != null);

        BackendSession.shown(interaction.getView(), "话题").performClick();
        ShadowLooper.idleMainLooper();

        // Counts visible child pages; exactly one must remain after switching.
        int visible = 0;
        for (Fragment page : interaction.getChildFragmentManager().getFragments()) {
            if (page.isAdded() && !page.isHidden()) visible++;
        }
        assertEquals(1, visible);
    }

    /** The home page given the server's home data, with the popup of an event three days away. */
    private void homeWithAnEventThreeDaysAway() throws Exception {
        HomeActivityV2 home = open(NavigationHelper::pageToHomePage);
        HomePageFragment page = (HomePageFragment) shown(home);
        // Fetches the real home data, then adds a "coming" event whose countdown is 3 * 24 * 3600
        // = 259200 seconds, three days.
        JSONObject data = ChatServer.call(user, "/api/v4/home");
        data.put("coming", new JSONObject().put("type", 1).put("title", "校园歌手大赛").put("countdown", 3 * 24 * 3600));
        // The data is handed straight to the fragment's callback, so the popup depends only on
        // this payload and not on a new request.
        page.onRequestHomeData(GsonHelper.fromJson(data.toString(), HomePageData.class), false, 0);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void anEventThreeDaysAwayShowsItsCountdownPopupOnTheHomePage() throws Exception {
        homeWithAnEventThreeDaysAway();

        // The popup must be the most recent dialog and still showing after the looper idles.
        assertTrue(ShadowDialog.getLatestDialog() instanceof CountdownDialog2);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theCountdownPopupStopsCountingOnceClosed() throws Exception {
        homeWithAnEventThreeDaysAway();

        android.app.Dialog popup = ShadowDialog.getLatestDialog();
        // Dismisses first and records the seconds text only afterwards, so any later change could
        // only come from a timer still running.
        popup.dismiss();
        ShadowLooper.idleMainLooper();
        TextView seconds = popup.findViewById(R.id.tv_sec_unit);
        String shown = seconds.getText().toString();
        // Sleeps 1.5 seconds of real time so at least one full second passes, then idles to run
        // any due callbacks; an unchanged text shows counting stopped.
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper();
        assertEquals(shown, seconds.getText().toString());
    }

    @Test
    public void buttonsReachTheOtherScreens() {
        HomeActivityV2 home = open(NavigationHelper::pageToHomePage);
        View page = shown(home).getView();

        // Each click is followed at once by assertStarted, because the intents queue in order and
        // each check consumes one.
        page.findViewById(R.id.home_page_title_search).performClick();
        assertStarted(SearchActivity.class);
        page.findViewById(R.id.home_page_title_scan).performClick();
        assertStarted(com.telratra.zxing.activity.NewCaptureActivity.class);

        View mine = click(home, "我的").getView();
        mine.findViewById(R.id.iv_avatar).performClick();
        Intent own = nextStarted();
        assertEquals(PersonalMainPageActivity.class.getName(), own.getComponent().getClassName());
        // Defaults to 0 when the extra is missing, so an absent id fails the comparison.
        assertEquals(user.id, own.getIntExtra("extra_id", 0));
    }

    /** The row of the menu list that shows the text, or null. */
    private static View menuRow(ViewGroup menu, String text) {
        for (int i = 0; i < menu.getChildCount(); i++) {
            View row = menu.getChildAt(i);
            if (BackendSession.shown(row, text) != null) return row;
        }
        return null;
    }

    @Test
    public void mineMenuRowsOpenTheirScreens() throws Exception {
        HomeActivityV2 home = open(NavigationHelper::pageToHomePage);
        ViewGroup menu = click(home, "我的").getView().findViewById(R.id.mi_recycler_view);
        ChatServer.waitUntil("menu shown", () -> {
            // the list lays out only the rows on screen: bring its last rows in
            RecyclerView list = (RecyclerView) menu;
            // Scrolling to the last position lays out the final rows; the null check covers an
            // adapter not yet set, and waitUntil keeps retrying.
            if (list.getAdapter() != null) list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return menuRow(menu, "扫一扫") != null;
        });

        menuRow(menu, "扫一扫").performClick();
        assertStarted(com.telratra.zxing.activity.NewCaptureActivity.class);
    }

    @Test
    public void publishTabOpensItsChoicesOverTheCurrentTab() {
        HomeActivityV2 home = open(NavigationHelper::pageToHomePage);

        // Kept to prove that pressing the publish item leaves the current tab fragment in place.
        Fragment before = shown(home);
        tab(home, "发布").performClick();
        ShadowLooper.idleMainLooper();

        ViewGroup decor = (ViewGroup) home.getWindow().getDecorView();
        PublishEntryWayView choices = null;
        // The choices view is added straight to the window's decor view; the last matching child
        // wins.
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof PublishEntryWayView) {
                choices = (PublishEntryWayView) decor.getChildAt(i);
            }
        }
        assertNotNull("publish choices shown", choices);
        assertSame(before, shown(home));

        choices.findViewById(R.id.ll_senior).performClick();
        // The senior publish screen is started from the activity, so its intent is read from the
        // activity's shadow.
        assertEquals(SeniorPublishActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Idling 100 ms lets the delayed close run; a null parent means the choices view was
        // removed from the decor view.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertNull("choices close after a pick", choices.getParent());
    }

    @Test
    public void routeToMiaoMiaoBringsHomeToThatTab() {
        ActivityController<HomeActivityV2> controller;
        NavigationHelper.pageToHomePage();
        // Home is already running before the route is sent, unlike the test that opens it from a
        // route.
        controller = Robolectric.buildActivity(HomeActivityV2.class, nextStarted()).setup();
        ShadowLooper.idleMainLooper();

        NavigationHelper.pageToMiaoMiaoPage();
        Intent route = nextStarted();
        assertEquals(HomeActivityV2.class.getName(), route.getComponent().getClassName());
        // singleTask: the running home gets the route's intent.
        controller.newIntent(route);
        ShadowLooper.idleMainLooper();

        assertTrue(shown(controller.get()) instanceof MiaoMiaoFragment);
    }

    /** Home not yet running: the route to the app square starts it on that tab. */
    @Test
    public void routeToTheAppSquareStartsHomeOnThatTab() {
        // Home starts directly from the app square route, so its first visible tab must be
        // AppFragment rather than the home page.
        HomeActivityV2 home = open(NavigationHelper::pageToLightAppStorePage);

        assertTrue(shown(home) instanceof AppFragment);
    }
}
