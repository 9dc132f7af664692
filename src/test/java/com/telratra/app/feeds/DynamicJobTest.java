/*
 * Drives the dynamics screens under Robolectric: the release screen with its place and range
 * pickers, the topic page with its pull-up paging, and the detail page's like and comment. Each
 * test signs in and either publishes through the release screen or posts directly with
 * ChatServer.call, then checks the server's own lists. Screen-to-screen returns are played by
 * hand: the next started intent is read from the activity's shadow, and a result is fed back with
 * receiveResult. The static account me is shared with the helpers myDynamics and detailOf, so any
 * test using them must assign it first.
 */
package com.telratra.app.feeds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.activity.DynamicActivity;
import com.telratra.app.activity.DynamicDetailActivity;
import com.telratra.app.activity.DynamicTopicActivity;
import com.telratra.app.activity.ReleaseDynamicLBSLocationActivity;
import com.telratra.app.activity.ReleaseDynamicActivity;
import com.telratra.app.activity.ReleaseDynamicRangeActivity;
import com.telratra.app.chat.ChatServer;
import com.telratra.app.dynamic.bean.CircleInfo;
import com.telratra.app.entity.PoiItemEntity;
import com.telratra.app.widget.CustomTitleBar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Dynamics: from the dynamics list, the title bar's send button opens the release screen;
 * a text sent there reaches the server, and the list shows it when it reloads.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicJobTest {
    /**
     * Set by each test that calls myDynamics or detailOf; tests that never call them leave it as
     * the previous test set it.
     */
    private static ChatServer.Account me;

    /**
     * Turns any failure into an unchecked IllegalStateException so the call can sit inside the
     * waitUntil condition lambdas.
     */
    private static String myDynamics() {
        try {
            // The whole list is serialised to one string, so callers can check for a text with a
            // plain contains.
            return ChatServer.call(me, "/api/v3/my/discover/list").getJSONArray("list").toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Looks at adapter items rather than views, so items scrolled off screen still count; only
     * CircleInfo items with exactly equal content match, and a list with no adapter gives false.
     */
    private static boolean listShows(ListView list, String text) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof CircleInfo && text.equals(((CircleInfo) item).getContent())) return true;
        }
        return false;
    }

    /**
     * Depth-first search for the first TextView whose whole text equals the given one.
     */
    private static TextView showing(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = showing(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The topic page that a tap on the topic's words opens. */
    private static ActivityController<DynamicTopicActivity> topicPage(String words) {
        // The topic's words go in under this extra key, which is how the topic page learns which
        // topic to load.
        return Robolectric.buildActivity(DynamicTopicActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                DynamicTopicActivity.class).putExtra("intent_extra_topic_words_extractdata", words));
    }

    @Test
    public void aTextReleasedFromTheListReachesTheServerAndTheList() throws Exception {
        me = Feeds.signIn("13900000131");
        DynamicActivity dynamics = Robolectric.buildActivity(DynamicActivity.class).setup().get();
        ListView list = dynamics.findViewById(R.id.circleLv);

        dynamics.findViewById(R.id.release_dynamic_right_btn).performClick();
        // The send button only starts the release screen; its intent is read from the activity's
        // shadow.
        Intent started = shadowOf(dynamics).getNextStartedActivity();
        assertEquals(ReleaseDynamicActivity.class.getName(), started.getComponent().getClassName());

        // Built from the started intent so the release screen sees the extras the list put on it.
        ReleaseDynamicActivity release = Robolectric.buildActivity(ReleaseDynamicActivity.class, started).setup().get();
        ((EditText) release.findViewById(R.id.release_msg_et)).setText("今天的第一条动态");
        ((CustomTitleBar) release.findViewById(R.id.page_home_custom_titlebar)).getRightBtn().performClick();
        ChatServer.waitUntil("the dynamic reaches the server", () -> myDynamics().contains("今天的第一条动态"));
        ChatServer.waitUntil("the release screen closes on the new dynamic's id", release::isFinishing);

        // The release screen's result makes the list load again.
        shadowOf(dynamics).receiveResult(started, Activity.RESULT_CANCELED, null);
        // The result is cancelled and carries no data, yet the list is still expected to reload
        // and show the new text.
        ChatServer.waitUntil("list shows the new dynamic", () -> listShows(list, "今天的第一条动态"));
    }

    @Test
    public void anEmptyDynamicIsNotSent() throws Exception {
        Feeds.signIn("13900000132");
        // Started without an intent, as the tests below also do.
        ReleaseDynamicActivity release = Robolectric.buildActivity(ReleaseDynamicActivity.class).setup().get();
        ((EditText) release.findViewById(R.id.release_msg_et)).setText("   ");
        ((CustomTitleBar) release.findViewById(R.id.page_home_custom_titlebar)).getRightBtn().performClick();
        assertEquals("动态没有内容呢", ShadowToast.getTextOfLatestToast());
        // An empty or blank text keeps the screen open and leaves the send button enabled so the
        // user can try again.
        assertFalse(release.isFinishing());
        assertTrue(((CustomTitleBar) release.findViewById(R.id.page_home_custom_titlebar)).getRightBtn().isEnabled());
    }

    @Test
    public void aDynamicKeepsThePlacePickedForIt() throws Exception {
        me = Feeds.signIn("13900000133");
        ReleaseDynamicActivity release = Robolectric.buildActivity(ReleaseDynamicActivity.class).setup().get();

        // The place screen (a map) hands back the place picked there.
        LocationManager location = (LocationManager) release.getSystemService(Context.LOCATION_SERVICE);
        // Both location and the GPS provider are switched on; the last test shows that with
        // location off the place screen is not opened.
        shadowOf(location).setLocationEnabled(true);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        release.findViewById(R.id.release_citity_layout).performClick();
        Intent place = shadowOf(release).getNextStartedActivity();
        assertEquals(ReleaseDynamicLBSLocationActivity.class.getName(), place.getComponent().getClassName());
        // The test expects the 30.5 and 114.3 given here to reach the server as the dynamic's lat
        // and lng.
        PoiItemEntity library = new PoiItemEntity("图书馆", "学府路1号", 30.5, 114.3);
        library.setLocation("图书馆");
        // Plays the map screen returning with the place under the extra key the release screen
        // reads.
        shadowOf(release).receiveResult(place, Activity.RESULT_OK, new Intent().putExtra("intent_extra_data_location", library));
        assertEquals("图书馆", ((TextView) release.findViewById(R.id.release_cityity_tv)).getText().toString());

        ((EditText) release.findViewById(R.id.release_msg_et)).setText("在图书馆自习");
        ((CustomTitleBar) release.findViewById(R.id.page_home_custom_titlebar)).getRightBtn().performClick();
        ChatServer.waitUntil("the dynamic is sent", release::isFinishing);

        // The newest dynamic is expected first in the server's list, so entry 0 is the one just
        // sent.
        JSONObject mine = ChatServer.call(me, "/api/v3/my/discover/list").getJSONArray("list").getJSONObject(0);
        assertEquals("在图书馆自习", mine.getString("content"));
        assertEquals("图书馆", mine.getString("address"));
        assertEquals(30.5, mine.getDouble("lat"), 0.001);
        assertEquals(114.3, mine.getDouble("lng"), 0.001);
    }

    @Test
    public void aScopePickedOnTheRangeScreenSurvivesTypingTheText() throws Exception {
        me = Feeds.signIn("13900000137");
        ReleaseDynamicActivity release = Robolectric.buildActivity(ReleaseDynamicActivity.class).setup().get();
        release.findViewById(R.id.release_dynamic_range_layout).performClick();
        Intent pick = shadowOf(release).getNextStartedActivity();
        ReleaseDynamicRangeActivity range = Robolectric.buildActivity(ReleaseDynamicRangeActivity.class, pick).setup().get();
        range.findViewById(R.id.ardr_my_self).performClick();
        // Hands the range screen's own result intent back to the release screen, playing its
        // return.
        shadowOf(release).receiveResult(pick, Activity.RESULT_OK, shadowOf(range).getResultIntent());

        ((EditText) release.findViewById(R.id.release_msg_et)).setText("只给自己看");
        ((CustomTitleBar) release.findViewById(R.id.page_home_custom_titlebar)).getRightBtn().performClick();
        ChatServer.waitUntil("the dynamic is sent", release::isFinishing);

        JSONObject mine = ChatServer.call(me, "/api/v3/my/discover/list").getJSONArray("list").getJSONObject(0);
        assertEquals("只给自己看", mine.getString("content"));
        // Choosing only-me on the range screen is expected to be stored as a visibleScope of 3.
        assertEquals(3, mine.getInt("visibleScope"));
    }

    @Test
    public void withoutGpsThePlaceScreenIsNotOpened() throws Exception {
        Feeds.signIn("13900000134");
        ReleaseDynamicActivity release = Robolectric.buildActivity(ReleaseDynamicActivity.class).setup().get();
        LocationManager location = (LocationManager) release.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setLocationEnabled(false);

        release.findViewById(R.id.release_citity_layout).performClick();
        // With location off, no activity starts; a dialog asks instead, and its confirm button
        // opens the system location settings.
        assertEquals(null, shadowOf(release).getNextStartedActivity());
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        Feeds.tap(ask.getWindow().getDecorView(), "确定");
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(release).getNextStartedActivity().getAction());
    }

    @Test
    public void aTopicPageListsTheDynamicsOfItsTopic() throws Exception {
        me = Feeds.signIn("13900000135");
        // Posted straight to the server, so the topic page has one dynamic tagged with the topic
        // and one without.
        ChatServer.call(me, "/api/v3/publish/dynamic", "releaseDynamicEt", "#读书会# 这周读《围城》", "visibleScope", "2");
        ChatServer.call(me, "/api/v3/publish/dynamic", "releaseDynamicEt", "食堂的新菜不错", "visibleScope", "2");

        DynamicTopicActivity topic = topicPage("读书会").setup().get();
        ListView list = Feeds.first(topic.findViewById(R.id.dynamic_listview), ListView.class);
        ChatServer.waitUntil("the topic's dynamic is listed", () -> listShows(list, "#读书会# 这周读《围城》"));
        // Checked after the wait, once the list has loaded, so the untagged dynamic's absence
        // means it was filtered out.
        assertFalse(listShows(list, "食堂的新菜不错"));
    }

    @Test
    public void aTopicTappedAfterPullingUpListsItsDynamicOnce() throws Exception {
        me = Feeds.signIn("13900000138");
        ChatServer.call(me, "/api/v3/publish/dynamic", "releaseDynamicEt", "#晨跑# 操场五圈", "visibleScope", "2");
        // visible() is used here, unlike the other topic tests, before touch events are sent to
        // the pull widget.
        DynamicTopicActivity topic = topicPage("晨跑").setup().visible().get();
        PullToRefreshListView pull = Feeds.first(topic.findViewById(R.id.dynamic_listview), PullToRefreshListView.class);
        ListView list = pull.getRefreshableView();
        ChatServer.waitUntil("the topic's dynamic is listed", () -> listShows(list, "#晨跑# 操场五圈"));
        // The adapter counts header views first, so the item at getHeaderViewsCount is the first
        // dynamic.
        Object shown = list.getAdapter().getItem(list.getHeaderViewsCount());

        // The user pulls the list up for more; no older dynamic follows.
        long t = SystemClock.uptimeMillis();
        // A drag from y 400 to 0, with moves at 380, 360 and so on down to 0, twenty in all, is
        // meant to trigger the pull-up load.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        for (int y = 380; y >= 0; y -= 20) pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 0, 0));
        assertTrue(pull.isRefreshing());
        ChatServer.waitUntil("the next page is answered", () -> !pull.isRefreshing());

        // Tapping the topic in the dynamic's text loads the topic page again from its start.
        TextView text = showing(list, "#晨跑# 操场五圈");
        // Clicks every clickable span in the text, which includes the topic's link.
        for (ClickableSpan span : ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)) span.onClick(text);
        // Compared by identity: a reload makes new item objects, so any CircleInfo other than the
        // one captured earlier shows the page was loaded again.
        ChatServer.waitUntil("the topic page is loaded again", () -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof CircleInfo && item != shown) return true;
            }
            return false;
        });
        int rows = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof CircleInfo && "#晨跑# 操场五圈".equals(((CircleInfo) item).getContent())) rows++;
        }
        // Exactly one row means the reload replaced the list rather than adding the same dynamic
        // after the old one.
        assertEquals(1, rows);
    }

    @Test
    public void aDynamicPostedFromTheTopicPageShowsInItsListOnReturn() throws Exception {
        me = Feeds.signIn("13900000139");
        ChatServer.call(me, "/api/v3/publish/dynamic", "releaseDynamicEt", "#社团招新# 周五见", "visibleScope", "2");
        DynamicTopicActivity topic = topicPage("社团招新").setup().get();
        ListView list = Feeds.first(topic.findViewById(R.id.dynamic_listview), ListView.class);
        ChatServer.waitUntil("the topic's dynamic is listed", () -> listShows(list, "#社团招新# 周五见"));

        ((CustomTitleBar) topic.findViewById(R.id.widget_custom_titlebar)).getRightBtn().performClick();
        Intent started = shadowOf(topic).getNextStartedActivity();
        ReleaseDynamicActivity release = Robolectric.buildActivity(ReleaseDynamicActivity.class, started).setup().get();
        ((EditText) release.findViewById(R.id.release_msg_et)).setText("#社团招新# 欢迎新同学");
        ((CustomTitleBar) release.findViewById(R.id.page_home_custom_titlebar)).getRightBtn().performClick();
        ChatServer.waitUntil("the release screen closes on the new dynamic's id", release::isFinishing);

        // Passes back the release screen's real result code and intent, so the topic page reacts
        // as it would on a true return.
        shadowOf(topic).receiveResult(started, shadowOf(release).getResultCode(), shadowOf(release).getResultIntent());
        ChatServer.waitUntil("the topic list shows the new dynamic", () -> listShows(list, "#社团招新# 欢迎新同学"));
    }

    @Test
    public void theDetailPageLikesAndComments() throws Exception {
        me = Feeds.signIn("13900000136");
        // The id returned by the publish call is what the detail page and detailOf both use.
        int id = ChatServer.call(me, "/api/v3/publish/dynamic", "releaseDynamicEt", "操场的晚霞", "visibleScope", "2").getInt("feedId");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DynamicDetailActivity.class)
                .putExtra("intent_extra_discover_id", id);
        DynamicDetailActivity detail = Robolectric.buildActivity(DynamicDetailActivity.class, open).setup().get();
        // Checks both that the like button exists and that the dynamic's text has arrived before
        // any click.
        ChatServer.waitUntil("the detail is loaded", () -> detail.findViewById(R.id.iv_parise) != null
                && ((TextView) detail.findViewById(R.id.desc_tv)).getText().toString().contains("操场的晚霞"));

        detail.findViewById(R.id.iv_parise).performClick();
        // One like from this account is expected to give an upCount of 1.
        ChatServer.waitUntil("the like reaches the server", () -> detailOf(id).optInt("upCount") == 1);

        // The comment button is tapped before typing, as a user opens the input before writing.
        detail.findViewById(R.id.iv_comments).performClick();
        ((EditText) detail.findViewById(R.id.page_discoverydetail_et_)).setText("真好看");
        detail.findViewById(R.id.page_discovery_detail_send_btn_).performClick();
        ChatServer.waitUntil("the comment reaches the server",
                () -> detailOf(id).optJSONArray("commentUserList").toString().contains("真好看"));
        // After the comment is sent, the input is expected to be emptied.
        ChatServer.waitUntil("the input is cleared",
                () -> ((EditText) detail.findViewById(R.id.page_discoverydetail_et_)).getText().length() == 0);
    }

    /**
     * Same wrapping as myDynamics, so the detail query can run inside waitUntil conditions.
     */
    private static JSONObject detailOf(int id) {
        try {
            return ChatServer.call(me, "/api/v3/discover/detail", "discoverId", String.valueOf(id));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
