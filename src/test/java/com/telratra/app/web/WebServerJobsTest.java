/*
 * Robolectric tests that run web-related screens against the server that ChatServer starts once
 * for the class. Each test registers accounts under its own mobile numbers, signs one in, seeds
 * data with ChatServer.call as that account, builds a screen, and then passes ChatServer.waitUntil
 * a labelled condition on what the screen shows. A few helpers read the screens: shown lists a
 * ListView's adapter items (a SearchResult becomes its name), listed and shows look for text in
 * views built from the adapter or in a screen's view tree, and events keeps only the titles of
 * Recommend items. Some paging tests reach the fragment's PageSet by reflection to see which page
 * a pull-up asks for.
 */
package com.telratra.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.groups.BackendSession;
import com.telratra.app.activity.AllKindsActivity;
import com.telratra.app.activity.DiscoverActivity;
import com.telratra.app.activity.DiscoverDetailActivity;
import com.telratra.app.activity.LightAppStoreActivity;
import com.telratra.app.activity.SearchActivity;
import com.telratra.app.activity.SearchKindsOnlineActivity;
import com.telratra.app.activity.SearchMoreNewsActivity;
import com.telratra.app.activity.ThinAppListPersonalActivity;
import com.telratra.app.activity.TopicDetailActivity;
import com.telratra.app.base.BaseRecyclerViewAdapter;
import com.telratra.app.chat.ChatServer;
import com.telratra.app.db.entity.PageSet;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.entity.DiscoverInfo;
import com.telratra.app.entity.Recommend;
import com.telratra.app.entity.SearchResult;
import com.telratra.app.fragment.RecommendAppsFragment;
import com.telratra.app.search.bean.MyFollowingBean;
import com.telratra.app.search.bean.SchoolBean;
import com.telratra.app.shake.ShakeActivity;
import com.telratra.app.shake.ShakeInfo;
import com.telratra.app.shake.ShakeResultActivity;
import com.telratra.app.square.activity.CompanyAppInfoActivity;
import com.telratra.app.square.activity.EditStarActivity;
import com.telratra.app.stepcount.StepActivity;
import com.telratra.app.stepcount.util.StepFileUtil;
import com.telratra.app.stepcount.util.StepHandler;
import com.telratra.app.widget.CustomTitleBar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The web screens' jobs that need the server, signed in on the backend stand-in: adding a light
 * app, the online search, the step count upload and the shake roll-call,
 * the light app store's topics and my apps' paging, and the app square's topic and company pages.
 */
@RunWith(RobolectricTestRunner.class)
public class WebServerJobsTest {

    /** Before the app reads its server setting. */
    @BeforeClass
    public static void server() throws Exception {
        ChatServer.start();
    }

    /**
     * The password is derived from the mobile number, and the account is signed in to the app. The
     * returned Account lets a test call the server directly as that user.
     */
    private static ChatServer.Account signIn(String mobile) throws Exception {
        ChatServer.Account a = ChatServer.register(mobile, "web-" + mobile);
        ChatServer.signInApp(a);
        return a;
    }

    /**
     * Every adapter position is read, including any header positions the list adds, with items
     * kept as the adapter returns them. A list with no adapter yet gives an empty list, so wait
     * conditions simply stay false.
     */
    private static List<Object> shown(ListView list) {
        List<Object> items = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            items.add(item instanceof SearchResult ? ((SearchResult) item).getResultName() : item);
        }
        return items;
    }

    /**
     * The keyword is typed and the search is fired with the keyboard's search action, as a user
     * would do.
     */
    private static SearchActivity search(String keyword) {
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, new Intent()).setup().get();
        EditText box = screen.findViewById(R.id.page_search_content_et);
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return screen;
    }

    /**
     * The ListView is the refreshable view inside the PullToRefreshListView; adapters and header
     * counts are read from it.
     */
    private static ListView list(android.app.Activity screen) {
        return ((PullToRefreshListView) screen.findViewById(R.id.pull_listview)).getRefreshableView();
    }

    @Test
    public void addingAnAppFromTheListPutsItAmongMyAppsOnTheServer() throws Exception {
        ChatServer.Account me = signIn("13700000181");
        ThinAppListPersonalActivity screen = Robolectric.buildActivity(ThinAppListPersonalActivity.class).setup().get();
        ListView list = list(screen);
        // The catalogue counts as loaded once at least one ThinApp item appears; header items are
        // of other types.
        ChatServer.waitUntil("the catalogue", () -> shown(list).stream().anyMatch(item -> item instanceof ThinApp));

        // The first app row sits right after the header rows, so its adapter position equals
        // getHeaderViewsCount().
        ThinApp first = (ThinApp) list.getAdapter().getItem(list.getHeaderViewsCount());
        // getView builds a new row for that position outside the list, and the click goes to that
        // row's add button.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.listview_item_add_image).performClick();

        ChatServer.waitUntil("shown as added", first::isBeenAdded);
        // The trailing comma in the match stops app id 1 from also matching id 12 or 10 in the
        // server's list.
        assertTrue(ChatServer.call(me, "/api/v3/user/light/app/list").getJSONArray("list").toString()
                .contains("\"app_id\":" + first.getAppId() + ","));
    }

    @Test
    public void withNoLocalMatchTheSearchFindsOrganisationsGroupsAndNewsOnTheServer() throws Exception {
        // Another account creates the group and the article, so these results can only come from
        // the server and not from the signed-in user's local data.
        ChatServer.Account other = ChatServer.register("13700000200", "web-13700000200");
        ChatServer.call(other, "/api/v3/groups/create", "p1", "北京校友会", "p2", "在京同学");
        ChatServer.call(other, "/article/index/add", "title", "北京高校联赛开幕", "content", "本周六开赛");
        signIn("13700000201");
        SearchActivity screen = search("北京");

        ChatServer.waitUntil("organisations, groups and news from the server", () -> shown(list(screen)).contains("北京大学")
                && shown(list(screen)).contains("北京校友会") && shown(list(screen)).contains("北京高校联赛开幕"));
        // The keyword filter has to keep every organisation that contains 北京, here 北京师范大学, and
        // drop those that do not, such as 复旦大学.
        assertTrue(shown(list(screen)).toString(), shown(list(screen)).contains("北京师范大学"));
        assertFalse(shown(list(screen)).toString(), shown(list(screen)).contains("复旦大学"));
    }

    @Test
    public void theMoreNewsScreenSearchesAgainFromTheKeyboardsSearchKey() throws Exception {
        ChatServer.Account me = signIn("13700000202");
        ChatServer.call(me, "/article/index/add", "title", "南开读书周启动", "content", "图书馆全天开放");
        ChatServer.call(me, "/article/index/add", "title", "武大樱花节预约", "content", "请提前预约入校");
        // The first search runs when the screen opens, using the keyword passed in this extra.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SearchMoreNewsActivity.class)
                .putExtra("intent_extra_keywords", "读书周");
        SearchMoreNewsActivity screen = Robolectric.buildActivity(SearchMoreNewsActivity.class, open).setup().get();
        ChatServer.waitUntil("the first search", () -> shown(list(screen)).contains("南开读书周启动"));

        EditText box = screen.findViewById(R.id.page_search_content_et);
        box.setText("樱花节");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ChatServer.waitUntil("the search for the new keyword", () -> shown(list(screen)).contains("武大樱花节预约"));
        // A new search must replace the earlier results, not add to them, so the first keyword's
        // article must be gone.
        assertFalse(shown(list(screen)).toString(), shown(list(screen)).contains("南开读书周启动"));
    }

    @Test
    public void theNewSearchScreenFindsPeopleIFollowOnTheServer() throws Exception {
        ChatServer.Account followed = ChatServer.register("13700000211", "web-13700000211");
        ChatServer.Account me = signIn("13700000212");
        // The follow goes to the server by the followed account's id; searching for that account's
        // nick must then find exactly one person.
        ChatServer.call(me, "/api/v4/follow/follow", "user_id", String.valueOf(followed.id));

        com.telratra.app.search.activity.SearchActivity screen =
                Robolectric.buildActivity(com.telratra.app.search.activity.SearchActivity.class).setup().get();
        EditText box = screen.findViewById(R.id.et_search_view);
        box.setText(followed.user.getString("nick"));
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        RecyclerView found = screen.findViewById(R.id.search_recycler_view);
        ChatServer.waitUntil("the person I follow", () -> found.getAdapter() != null && found.getAdapter().getItemCount() > 0);
        assertEquals(1, found.getAdapter().getItemCount());
        // The adapter's first item must be a MyFollowingBean; the cast fails if the search shows
        // another kind of result.
        MyFollowingBean person = (MyFollowingBean) ((BaseRecyclerViewAdapter<?>) found.getAdapter()).getDataFromPosition(0);
        assertEquals(followed.user.getString("nick"), person.getNick());
    }

    @Test
    public void theNewSearchScreensTabsPickTheSearchKind() throws Exception {
        signIn("13700000213");
        com.telratra.app.search.activity.SearchActivity screen =
                Robolectric.buildActivity(com.telratra.app.search.activity.SearchActivity.class).setup().get();
        EditText box = screen.findViewById(R.id.et_search_view);
        box.setText("北京");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = screen.findViewById(R.id.search_recycler_view);
        ViewGroup tabs = screen.findViewById(R.id.ntv_tab_view);
        // After the search, the result area is visible before any tab is chosen.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_search_list).getVisibility());

        // The third tab, at index 2, must be the school tab; clicking it runs the same keyword
        // again as a school search.
        View school = tabs.getChildAt(2);
        assertEquals("学校", ((TextView) school).getText().toString());
        school.performClick();

        ChatServer.waitUntil("the schools", () -> found.getAdapter().getItemCount() > 0);
        SchoolBean first = (SchoolBean) ((BaseRecyclerViewAdapter<?>) found.getAdapter()).getDataFromPosition(0);
        assertTrue(first.getName(), first.getName().contains("北京"));
    }

    /** Whether a view under root shows the text. */
    private static boolean listed(ListView list, String text) {
        // Each row is built fresh through getView rather than read from the list's children, so
        // rows that are not drawn on screen count too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (shows(list.getAdapter().getView(i, null, list), text)) return true;
        }
        return false;
    }

    private static boolean shows(View root, String text) {
        // The match counts as shown when BackendSession.shown finds a view under the root, that
        // is, when it returns something other than null.
        return BackendSession.shown(root, text) != null;
    }

    @Test
    public void theDiscoverPageListsAFriendsPostAndItsDetailShowsIt() throws Exception {
        ChatServer.Account friend = ChatServer.register("13700000191", "web-13700000191");
        // The feedId from the server's reply becomes the int extra that opens the detail screen.
        int id = ChatServer.call(friend, "/api/v3/add/discover", "releaseContent", "图书馆今晚开到十点", "privacy", "0")
                .getInt("feedId");
        signIn("13700000192");

        DiscoverActivity discover = Robolectric.buildActivity(DiscoverActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) discover.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        ChatServer.waitUntil("the post in the list", () -> shown(list).stream().anyMatch(o ->
                o instanceof DiscoverInfo && "图书馆今晚开到十点".equals(((DiscoverInfo) o).getReleaseContent())));

        Intent intent = new Intent();
        intent.putExtra("intent_extra_discover_id", id);
        DiscoverDetailActivity detail = Robolectric.buildActivity(DiscoverDetailActivity.class, intent).setup().get();
        // The post's detail is drawn in the detail list's header rows, so only header positions
        // are checked.
        ListView page = detail.mCommonSv;
        ChatServer.waitUntil("the post's detail (in the list's heads)", () -> {
            for (int i = 0; page.getAdapter() != null && i < page.getHeaderViewsCount(); i++) {
                if (shows(page.getAdapter().getView(i, null, page), "图书馆今晚开到十点")) return true;
            }
            return false;
        });
    }

    @Test
    public void stepsCountedAreUploadedAndTheDayComesBackFromTheServer() throws Exception {
        signIn("13700000261");
        // A count of 25 is written to the local step store before the step screen opens. After the
        // upload, the test expects that store to read "0" and today's record from the server to
        // hold 25.
        StepFileUtil.writeValue(StepFileUtil.K_USER_STEP_COUNT, "25");

        Robolectric.buildActivity(StepActivity.class).setup();

        // The day key uses the yyyy-MM-dd pattern in the default time zone, for example
        // 2024-05-01, matching the key that readStepDataByDate is queried with.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        StepHandler steps = StepHandler.getInstance(RuntimeEnvironment.getApplication());
        ChatServer.waitUntil("upload and download", () -> "0".equals(StepFileUtil.readValue(StepFileUtil.K_USER_STEP_COUNT))
                && steps.readStepDataByDate(today) != null);
        assertEquals("25", steps.readStepDataByDate(today).getStepCount());
    }

    /** Shakes the phone with Bluetooth on and lets the scan find an iBeacon of the given minor. */
    private static ShakeActivity shakeNear(int minor) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // An accelerometer is added, Bluetooth is turned on and location is granted up front, so
        // the shake screen can listen and scan without any permission prompt.
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        BluetoothAdapter bluetooth = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(bluetooth).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShakeActivity shake = Robolectric.buildActivity(ShakeActivity.class).setup().get();
        // Two readings 100 ms apart go from rest to 30 on both x and y, with z staying at 9.8,
        // giving the listener a sudden jump.
        for (float[] v : new float[][]{{0f, 0f, 9.8f}, {30f, 30f, 9.8f}}) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(v).setTimestamp(System.nanoTime()).build());
            Thread.sleep(100);
        }
        // an iBeacon frame: uuid fda50693-a4e2-4fb1-afcf-c6eb07647825, major 10001, the minor
        byte[] record = new byte[30];
        byte[] head = {0x02, 0x01, 0x06, 0x1a, (byte) 0xff, 0x4c, 0x00, 0x02, 0x15};
        System.arraycopy(head, 0, record, 0, head.length);
        String uuid = "fda50693a4e24fb1afcfc6eb07647825";
        // Each pair of hex characters is parsed in base 16 to one byte. For example, "fd" gives
        // 253, which is stored as the byte -3.
        for (int i = 0; i < 16; i++) record[9 + i] = (byte) Integer.parseInt(uuid.substring(2 * i, 2 * i + 2), 16);
        record[25] = (byte) (10001 >> 8);
        record[26] = (byte) (10001 & 0xff);
        record[27] = (byte) (minor >> 8);
        record[28] = (byte) (minor & 0xff);
        record[29] = (byte) -59;
        // The frame is delivered to every LE scan callback the screen registered, as if it came
        // from one fixed device address with an rssi of -60.
        for (BluetoothAdapter.LeScanCallback c : shadowOf(bluetooth).getLeScanCallbacks()) {
            c.onLeScan(bluetooth.getRemoteDevice("00:11:22:33:44:55"), -60, record);
        }
        // the endless spinner is stopped so that the test clock can move on
        shake.findViewById(R.id.iv_shake_loadding).clearAnimation();
        shake.findViewById(R.id.iv_shake).clearAnimation();
        return shake;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aShakeNearAClassroomBeaconFindsItsCourse() throws Exception {
        signIn("13700000262");
        ShakeActivity shake = shakeNear(1);

        // peek leaves the intent in the queue, so getNextStartedActivity can still take it on the
        // next line.
        ChatServer.waitUntil("the course", () -> shadowOf(shake).peekNextStartedActivity() != null);
        Intent next = shadowOf(shake).getNextStartedActivity();
        assertEquals(ShakeResultActivity.class.getName(), next.getComponent().getClassName());
        // The result screen gets the found courses as a serialized list. The beacon with minor 1
        // must map to 高等数学 as the first course.
        List<ShakeInfo> found = (List<ShakeInfo>) next.getSerializableExtra("shake_result");
        assertEquals("高等数学", found.get(0).getCourseName());
    }

    @Test
    public void aShakeNearAnUnknownBeaconFindsNoCourse() throws Exception {
        signIn("13700000263");
        ShakeActivity shake = shakeNear(99);
        String none = RuntimeEnvironment.getApplication().getString(R.string.shake_open_search_noresult);

        // Minor 99 must find no course: the screen shows its no-result text and starts no other
        // activity.
        ChatServer.waitUntil("no course", () ->
                none.equals(((TextView) shake.findViewById(R.id.tv_shake_content)).getText().toString()));
        assertEquals(null, shadowOf(shake).peekNextStartedActivity());
    }

    /** Opens an app square page as its route does, with the one string extra. */
    private static View open(Class<? extends android.app.Activity> screen, String key, String id) {
        // The decor view is returned so that shows searches the whole window, including the title
        // as well as the list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(key, id);
        return Robolectric.buildActivity(screen, intent).setup().get().getWindow().getDecorView();
    }

    @Test
    public void aTopicsPageShowsItsNameAndItsApps() throws Exception {
        signIn("13700000271");
        View page = open(EditStarActivity.class, "topicID", "1");

        // The topic's name and both of its apps must show, while an app outside the topic, 投票,
        // must not.
        ChatServer.waitUntil("the topic's apps", () -> shows(page, "学习") && shows(page, "课表") && shows(page, "成绩查询"));
        assertFalse(shows(page, "投票"));
    }

    @Test
    public void aCompanysPageShowsItsNameAndTheAppsItMade() throws Exception {
        signIn("13700000272");
        View page = open(CompanyAppInfoActivity.class, "companyID", "1");

        // The apps are read from the RecyclerView inside the CommonRefreshLayout; exactly three
        // items means the company's name row and its two apps, as the later assertion expects.
        RecyclerView apps = (RecyclerView) ((com.telratra.app.listwrap.smartrefresh.CommonRefreshLayout<?>)
                page.findViewById(R.id.common_refresh_layout)).getScrollableView();
        ChatServer.waitUntil("the company's apps", () -> shows(page, "教务处") && shows(page, "课表") && shows(page, "成绩查询"));
        assertEquals(3, apps.getAdapter().getItemCount());
        assertFalse(shows(page, "投票"));
    }

    /** The first app's title in the rank tab's top three, or null while that header is not in the tab's view. */
    private static String rankFirst(LightAppStoreActivity store) {
        // Each step gives null when the rank fragment is missing, has no view, or has no top-three
        // header, so the helper never throws while the tab changes.
        androidx.fragment.app.Fragment rank = store.getSupportFragmentManager().findFragmentByTag(store.getString(R.string.light_apps_tab2));
        View view = rank == null ? null : rank.getView();
        TextView first = view == null ? null : view.findViewById(R.id.larhl_first_title);
        return first == null ? null : first.getText().toString();
    }

    @Test
    public void theLightAppStoresRankTabStillShowsItsTopThreeAfterAnotherTab() throws Exception {
        signIn("13700000274");
        LightAppStoreActivity store = Robolectric.buildActivity(LightAppStoreActivity.class).setup().get();
        TabHost tabs = store.findViewById(android.R.id.tabhost);
        // Tab index 1 is the rank tab, the fragment tagged with light_apps_tab2.
        tabs.setCurrentTab(1);
        ChatServer.waitUntil("the top three", () -> "课表".equals(rankFirst(store)));

        tabs.setCurrentTab(0);
        // Switching to tab 0 must take the rank tab's header out of view before the test switches
        // back; otherwise the later check could pass on a view that was never rebuilt.
        ChatServer.waitUntil("the recommend tab", () -> rankFirst(store) == null);
        tabs.setCurrentTab(1);
        ChatServer.waitUntil("the top three again", () -> "课表".equals(rankFirst(store)));
    }

    private static androidx.fragment.app.Fragment hotTab(LightAppStoreActivity store) {
        // Only top-level RecommendAppsFragment instances are searched, and a HotAppsFragment
        // counts only once its view exists.
        for (androidx.fragment.app.Fragment f : store.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof RecommendAppsFragment)) continue;
            for (androidx.fragment.app.Fragment tab : f.getChildFragmentManager().getFragments()) {
                if (tab instanceof RecommendAppsFragment.HotAppsFragment && tab.getView() != null) return tab;
            }
        }
        return null;
    }

    @Test
    public void theLightAppStoresHotListShowsTheTopicsWhoseDetailShowsTheTopicAndItsApps() throws Exception {
        signIn("13700000273");
        LightAppStoreActivity store = Robolectric.buildActivity(LightAppStoreActivity.class).setup().get();
        ChatServer.waitUntil("the hot tab", () -> hotTab(store) != null);
        ListView hot = ((PullToRefreshListView) hotTab(store).getView().findViewById(R.id.pull_listview)).getRefreshableView();
        // More than header count + 3 items makes sure the row at header count + 2, used below,
        // exists.
        ChatServer.waitUntil("the hot apps", () -> hot.getAdapter() != null && hot.getAdapter().getCount() > hot.getHeaderViewsCount() + 3);

        ListAdapter rows = hot.getAdapter();
        // Every row is built once, in order, before the topics row is taken, as it would be when
        // the list is drawn.
        for (int i = 0; i < rows.getCount(); i++) rows.getView(i, null, hot);
        // The row at header count + 2 holds the topics; its big logo must open TopicDetailActivity
        // for topic id 1.
        View topics = rows.getView(hot.getHeaderViewsCount() + 2, null, hot);
        topics.findViewById(R.id.app_logo_big).performClick();

        Intent open = shadowOf(store).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("intent_extra_topic_id", 0));
        View page = Robolectric.buildActivity(TopicDetailActivity.class, open).setup().get().getWindow().getDecorView();
        // every row, drawn or below the topic's picture
        ListView apps = ((PullToRefreshListView) page.findViewById(R.id.feature_details_listView)).getRefreshableView();
        ChatServer.waitUntil("the topic's apps", () -> shows(page, "学习类的轻应用") && listed(apps, "课表") && listed(apps, "成绩查询"));
        assertFalse(listed(apps, "投票"));
    }

    /** A pull-up of my apps that fails (the session ended on the server) leaves the next pull-up asking for page 2 again. */
    @Test
    public void aFailedPullUpOfMyAppsIsAskedForAgainByTheNextPullUp() throws Exception {
        ChatServer.Account me = signIn("13700000275");
        // myApps leaves the "my apps" tab listing the app the test added, so the list has a first
        // page to page on from.
        androidx.fragment.app.Fragment mine = myApps(me);
        PullToRefreshListView pull = mine.getView().findViewById(R.id.lama_list_view);
        // mPageSet is the fragment's paging state; it is read here to see which page number a
        // pull-up asks for.
        PageSet pages = ReflectionHelpers.getField(mine, "mPageSet");

        // The stand-in has fewer apps than the 20 rows that turn pull-up on, so the test turns it on.
        pull.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // Logging out on the server makes the next pull-up of page 2 fail.
        ChatServer.call(me, "/api/v4/passport/logout");
        pull.setRefreshing();
        ChatServer.waitUntil("the failed page 2", () -> !pull.isRefreshing());

        signIn("13700000276");
        // A second account is signed in so the next pull-up can succeed. The page number is read
        // right after setRefreshing, while the request is out, and must still be 2 because the
        // failed pull did not advance it.
        pull.setRefreshing();
        int asked = pages.getPage();
        ChatServer.waitUntil("page " + asked + " answered", () -> !pull.isRefreshing());
        assertEquals(2, asked);
    }

    /** A pull-up of the group apps asks for page 2 when the last reply had more, and ends the pull when it had none. */
    @Test
    public void aPullUpOfGroupAppsAsksForTheNextPageOrEndsAtTheLast() throws Exception {
        ChatServer.Account me = signIn("13700000277");
        androidx.fragment.app.Fragment mine = myApps(me);
        PullToRefreshListView pull = mine.getView().findViewById(R.id.lama_list_view);
        PageSet pages = ReflectionHelpers.getField(mine, "mPageSet");
        // Clicking the group-apps switch reloads the list; haveNext turning false marks the end of
        // that one-page reply.
        mine.getView().findViewById(R.id.lama_group_app).performClick();
        ChatServer.waitUntil("the group apps (one page)", () -> !pages.haveNext());

        // The stand-in has fewer than 20 apps and ignores paging, so the test stands in for a reply
        // of 20 rows with havenext 1: pull-up on, and a next page.
        pull.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pages.setHaveNext(true);
        pull.setRefreshing();
        int asked = pages.getPage();
        // Pull-up must still be refreshing here, which shows that a request for the next page was
        // actually sent.
        assertTrue(pull.isRefreshing());
        ChatServer.waitUntil("page " + asked + " answered", () -> !pull.isRefreshing());
        assertEquals(2, asked);

        // That reply had no next page: a pull-up ends at once, asking for nothing.
        pull.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // With haveNext false after that reply, setRefreshing must end straight away without
        // staying in the refreshing state.
        pull.setRefreshing();
        assertFalse(pull.isRefreshing());
    }

    /** The light app store's "my apps" tab, once it lists the app the user added. */
    private static androidx.fragment.app.Fragment myApps(ChatServer.Account me) throws Exception {
        // App id 1 is added on the server before the store opens, so the "my apps" tab has 课表 to
        // list.
        ChatServer.call(me, "/api/v3/add/light/app", "id", "1");
        LightAppStoreActivity store = Robolectric.buildActivity(LightAppStoreActivity.class).setup().get();
        ((TabHost) store.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        ChatServer.waitUntil("my apps tab", () -> store.getSupportFragmentManager().findFragmentByTag(store.getString(R.string.light_apps_tab4)) != null);
        androidx.fragment.app.Fragment mine = store.getSupportFragmentManager().findFragmentByTag(store.getString(R.string.light_apps_tab4));
        PullToRefreshListView pull = mine.getView().findViewById(R.id.lama_list_view);
        ChatServer.waitUntil("my apps", () -> listed(pull.getRefreshableView(), "课表"));
        return mine;
    }

    /** The titles of the recommended events that a list shows. */
    private static List<String> events(PullToRefreshListView pull) {
        // Only Recommend items are kept, so header rows and other item types do not change the
        // count.
        List<String> titles = new ArrayList<>();
        for (Object item : shown(pull.getRefreshableView())) {
            if (item instanceof Recommend) titles.add(((Recommend) item).title);
        }
        return titles;
    }

    @Test
    public void pullingUpTheRecommendedEventsShowsEachEventOnce() throws Exception {
        signIn("13700000281");
        AllKindsActivity screen = Robolectric.buildActivity(AllKindsActivity.class).setup().get();
        PullToRefreshListView pull = screen.findViewById(R.id.aak_pull_refresh_list);
        // Three events on the first page; after a pull-up, exactly three must remain, so events
        // the next page repeats are not listed twice.
        ChatServer.waitUntil("the events", () -> events(pull).size() == 3);

        pull.setRefreshing();
        ChatServer.waitUntil("the next page answered", () -> !pull.isRefreshing());
        assertEquals(3, events(pull).size());
    }

    /** The search screen that the recommended events' search button opens. */
    private static SearchKindsOnlineActivity eventSearch(AllKindsActivity events) {
        ((CustomTitleBar) events.findViewById(R.id.widget_custom_titlebar)).getLeftBtn().performClick();
        // The title bar's left button starts the search screen; that intent is built into the
        // screen, so it gets whatever extras the events screen passed on.
        Intent open = shadowOf(events).getNextStartedActivity();
        return Robolectric.buildActivity(SearchKindsOnlineActivity.class, open).setup().get();
    }

    /** Searches the recommended events for the keyword from the search screen's keyboard. */
    private static void searchEvents(SearchKindsOnlineActivity screen, String keyword) {
        EditText box = screen.findViewById(R.id.online_content_et);
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** A pull-up past the last page keeps the events found in sight; a new search then lists its own events once. */
    @Test
    public void aNewEventSearchAfterAPullUpShowsTheNewKeywordsEventsOnce() throws Exception {
        signIn("13700000282");
        SearchKindsOnlineActivity screen = eventSearch(Robolectric.buildActivity(AllKindsActivity.class).setup().get());
        PullToRefreshListView pull = screen.findViewById(R.id.online_listview);
        searchEvents(screen, "读书");
        // The search for 读书 must list exactly one event. The pull-up after it goes past the last
        // page, and the list must stay visible with the no-result text hidden.
        ChatServer.waitUntil("the events found", () -> events(pull).equals(Arrays.asList("读书月")));
        pull.setRefreshing();
        ChatServer.waitUntil("the next page answered", () -> !pull.isRefreshing());
        assertEquals(View.VISIBLE, pull.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.online_result_null_tv).getVisibility());

        searchEvents(screen, "运动会");
        ChatServer.waitUntil("the new keyword's events", () -> events(pull).contains("秋季运动会"));
        // The new keyword's events must replace the old ones and appear once each, so the list is
        // exactly [秋季运动会].
        assertEquals(Arrays.asList("秋季运动会"), events(pull));
    }

    @Test
    public void theEventSearchFromTheNotYetBegunTabFindsOnlyEventsNotBegun() throws Exception {
        signIn("13700000283");
        AllKindsActivity events = Robolectric.buildActivity(AllKindsActivity.class).setup().get();
        // This click switches the events screen to its not-yet-begun tab before the search screen
        // is opened from it.
        events.findViewById(R.id.aak_start_all).performClick();
        SearchKindsOnlineActivity screen = eventSearch(events);
        PullToRefreshListView pull = screen.findViewById(R.id.online_listview);

        searchEvents(screen, "会");
        ChatServer.waitUntil("the events found", () -> !events(pull).isEmpty());
        // 会 could match more than one event, but only 秋季运动会 is expected, since the search is
        // limited to events that have not yet begun.
        assertEquals(Arrays.asList("秋季运动会"), events(pull));
    }
}
