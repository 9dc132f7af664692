/*
 * Covers users' home pages (the routed personal page, the older home page and the public page),
 * the settings form in SwatchActivity, the announcement web page and the photo pager. Accounts,
 * posts, follows and apps are set up through ChatServer calls, the app is signed in as one
 * account, and screens are built from the intents the app starts, read from the shadow of the
 * application or an activity. Outcomes are checked on screen and again on the server through
 * follows and profileOnServer. The photo tests bind loopback sockets to control when, or whether,
 * an image server answers. The rotation tests save state into a Bundle and build the activity
 * again from it.
 */
package com.telratra.app.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.telratra.app.R;
import com.telratra.app.activity.PhotoActivity;
import com.telratra.app.activity.PublicUserHomePageActivity;
import com.telratra.app.activity.UserHomePageActivity;
import com.telratra.app.activity.UserHomePageAnnouncementActivity;
import com.telratra.app.activity.UserInfoModifyTextActivity;
import com.telratra.app.base.helper.PermissionGroup;
import com.telratra.app.chat.ChatServer;
import com.telratra.app.dynamic.bean.CircleInfo;
import com.telratra.app.helper.NavigationHelper;
import com.telratra.app.listwrap.smartrefresh.CommonRefreshLayout;
import com.telratra.app.minehome.activity.PersonalMainPageActivity;
import com.telratra.app.minehome.activity.PersonalThinAppActivity;
import com.telratra.app.minehome.activity.SwatchActivity;
import com.telratra.app.minehome.adapter.MainPageAdapter;
import com.telratra.app.minehome.fragment.transition.SwatchAlterStringFragment;
import com.telratra.app.minehome.fragment.transition.SwatchHisSchoolFragment;
import com.telratra.app.minehome.helper.SinglePageHelper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.json.JSONArray;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A user opens another user's home page (route /yiban/PersonalMainPage, as the mine tab
 * and the chat screens do) and follows them, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UserHomePageTest {

    @BeforeClass
    public static void server() throws Exception {
        ChatServer.start();
    }

    @Before
    public void router() throws Exception {
        BackendSession.restartRouter();
    }

    /**
     * Scans the followings list for the user id. A missing user_id reads as 0 through optInt.
     */
    private static boolean follows(ChatServer.Account who, int userId) throws Exception {
        JSONArray list = ChatServer.call(who, "/api/v4/follow/followings").getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).optInt("user_id") == userId) return true;
        }
        return false;
    }

    /** Opens a user's home page by its route, as the mine tab and the chat screens do. */
    private static Activity openHomePageOf(int userId) throws Exception {
        // The route is started from the application, so the intent is taken from its shadow, and
        // the target class is asserted before the page is built.
        NavigationHelper.pageToUserInfoPage(userId);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PersonalMainPageActivity.class.getName(), intent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(PersonalMainPageActivity.class, intent).setup().get();
        // The follow action turning visible marks the profile as loaded.
        ChatServer.waitUntil("profile shown", () -> {
            View action = page.findViewById(R.id.hpd_action);
            return action != null && action.getVisibility() == View.VISIBLE;
        });
        return page;
    }

    @Test
    public void userFollowsAnotherFromTheirHomePage() throws Exception {
        ChatServer.Account other = ChatServer.register("13900000011", "pass1234");
        ChatServer.Account me = BackendSession.verified(ChatServer.register("13900000012", "pass1234"), "小易");
        ChatServer.signInApp(me);

        Activity page = openHomePageOf(other.id);
        page.findViewById(R.id.hpd_action).performClick();
        ChatServer.waitUntil("followed", () -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));

        assertTrue(follows(me, other.id));
    }

    /** A pull to refresh after "load more" shows the user's posts again from the first one. */
    @Test
    public void refreshAfterLoadingMoreShowsTheFirstPosts() throws Exception {
        ChatServer.Account other = ChatServer.register("13900000021", "pass1234");
        // Twelve posts: the first page holds ten, so load more has two left to add.
        for (int i = 1; i <= 12; i++) {
            ChatServer.call(other, "/api/post/advanced", "title", "帖子" + i, "content", "内容" + i);
        }
        ChatServer.signInApp(BackendSession.verified(ChatServer.register("13900000022", "pass1234"), "小易"));

        Activity page = openHomePageOf(other.id);
        CommonRefreshLayout<RecyclerView> refresh = page.findViewById(R.id.mp_refresh);
        MainPageAdapter adapter = (MainPageAdapter) refresh.getScrollableView().getAdapter();
        // 11 rows are the profile row plus the first ten posts.
        ChatServer.waitUntil("first posts", () -> adapter.getDatas().size() == 11);
        // onLoadMore is called directly rather than through a scroll gesture. 13 rows means the
        // last two posts were appended.
        refresh.onLoadMore(refresh.getRefreshLayout());
        ChatServer.waitUntil("more posts", () -> adapter.getDatas().size() == 13);

        // The profile row object is kept, so that the refreshed list can be told from the old one
        // by identity.
        Object profile = adapter.getDatas().get(0);
        refresh.onRefresh(refresh.getRefreshLayout());
        // The condition needs a new first object and more than one row, so a list that has only
        // been cleared does not pass.
        ChatServer.waitUntil("refreshed", () -> adapter.getDatas().get(0) != profile && adapter.getDatas().size() > 1);
        // the profile and the first 10 posts
        assertEquals(11, adapter.getDatas().size());
    }

    /** A tap on a shown app while a pull to refresh of the user's app list (the home page's more entry) loads. */
    @Test
    public void tappingAnAppWhileTheAppListRefreshesKeepsTheList() throws Exception {
        ChatServer.Account other = ChatServer.register("13900000023", "pass1234");
        // Adding app id 1 gives the other user exactly one app, which is the one row expected
        // below.
        ChatServer.call(other, "/api/v3/add/light/app", "id", "1");
        ChatServer.signInApp(BackendSession.verified(ChatServer.register("13900000024", "pass1234"), "小易"));
        PersonalMainPageActivity home = (PersonalMainPageActivity) openHomePageOf(other.id);
        // clickThinApp is called with a null view and opens the app list, whose intent is read
        // from the application's shadow.
        home.clickThinApp(null);
        Intent more = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PersonalThinAppActivity.class.getName(), more.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(PersonalThinAppActivity.class, more).setup().get();
        CommonRefreshLayout<RecyclerView> refresh = screen.findViewById(R.id.refresh_view);
        RecyclerView apps = refresh.getScrollableView();
        ChatServer.waitUntil("the app shown", () -> apps.getChildCount() == 1);

        // The app is tapped while the refresh is still in flight.
        refresh.onRefresh(refresh.getRefreshLayout());
        apps.getChildAt(0).performClick();
        // The adapter and the laid-out rows must both hold exactly one item, so a duplicated or
        // emptied list fails.
        ChatServer.waitUntil("the app shown again", () -> apps.getAdapter().getItemCount() == 1 && apps.getChildCount() == 1);
    }

    @Test
    public void aRefusedFollowShowsTheServersReason() throws Exception {
        ChatServer.Account other = ChatServer.register("13900000013", "pass1234");
        ChatServer.Account me = BackendSession.verified(ChatServer.register("13900000014", "pass1234"), "小易");
        // The other user blocks this account before it signs in, so the server refuses the follow
        // and its reason reaches the toast.
        ChatServer.call(other, "/api/v4/follow/block", "user_id", String.valueOf(me.id));
        ChatServer.signInApp(me);

        Activity page = openHomePageOf(other.id);
        page.findViewById(R.id.hpd_action).performClick();
        ChatServer.waitUntil("refused", () -> "对方已将你拉黑".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(follows(me, other.id));
    }

    @Test
    public void announcementPageGivesTheSessionOnlyToItsOwnSite() throws Exception {
        ChatServer.Account me = ChatServer.register("13900000015", "pass1234");
        ChatServer.signInApp(me);
        // The base URL comes from the telratra.server system property. The page path ends in the
        // user's id.
        String url = System.getProperty("telratra.server") + "/announcement/" + me.id;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserHomePageAnnouncementActivity.class);
        intent.putExtra("intent_extra_user_home_page_announcement", url);
        Activity page = Robolectric.buildActivity(UserHomePageAnnouncementActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.webView);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // onPageFinished is called by hand, and nothing is loaded from this URL. A page on another
        // host must not trigger the token call, so the last loaded URL stays the announcement.
        client.onPageFinished(web, "https://localhost:1/elsewhere");
        assertEquals("no token for another site", url, shadowOf(web).getLastLoadedUrl());
        client.onPageFinished(web, url);
        // For the announcement's own URL, the client loads a javascript: URL that passes the
        // signed-in token to setToken.
        assertEquals("javascript:setToken('" + me.token + "')", shadowOf(web).getLastLoadedUrl());
    }

    /** The own home page's setting button opens the settings form (in SwatchActivity). */
    private static FragmentActivity openOwnSettings(ChatServer.Account me) throws Exception {
        ChatServer.signInApp(me);
        NavigationHelper.pageToUserInfoPage(me.id);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(PersonalMainPageActivity.class, intent).setup().get();
        ChatServer.waitUntil("profile loaded", () -> {
            // The setting button is clicked inside the condition, repeatedly, until a click starts
            // an activity, since an early click may start nothing. peekNextStartedActivity checks
            // without taking the intent, so the next line can still read it.
            page.findViewById(R.id.mp_setting).performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
        Intent form = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SwatchActivity.class.getName(), form.getComponent().getClassName());
        FragmentActivity settings = Robolectric.buildActivity(SwatchActivity.class, form).setup().get();
        ChatServer.waitUntil("form filled", () -> {
            TextView nick = settings.findViewById(R.id.tv_nick_name);
            // The nick is set by BackendSession.verified, so seeing it means the form has been
            // filled from the profile.
            return nick != null && "小易".contentEquals(nick.getText());
        });
        return settings;
    }

    private static String profileOnServer(ChatServer.Account me, String key) throws Exception {
        // The profile is read from the server rather than the screen. getString throws when the
        // key is absent.
        return ChatServer.call(me, "/api/v4/users/" + me.id).getJSONObject("profile").getString(key);
    }

    /** The own settings form with its nick editor open. */
    private static FragmentActivity openNickEditor(ChatServer.Account me) throws Exception {
        FragmentActivity settings = openOwnSettings(me);
        settings.findViewById(R.id.rl_nick).performClick();
        // et_content appears once the nick editor fragment has its view.
        ChatServer.waitUntil("editor open", () -> settings.findViewById(R.id.et_content) != null);
        return settings;
    }

    @Test
    public void settingsFormSendsTheNewNick() throws Exception {
        ChatServer.Account me = BackendSession.verified(ChatServer.register("13900000016", "pass1234"), "小易");
        FragmentActivity settings = openNickEditor(me);
        Fragment editor = null;
        // The last SwatchAlterStringFragment in the list is used. If none is found, the next line
        // fails with a null pointer.
        for (Fragment f : settings.getSupportFragmentManager().getFragments()) {
            if (f instanceof SwatchAlterStringFragment) editor = f;
        }
        EditText text = editor.getView().findViewById(R.id.et_content);
        text.setText("小易新名");
        // iv_more is the confirm button of the editor fragment.
        editor.getView().findViewById(R.id.iv_more).performClick();

        ChatServer.waitUntil("sent", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("小易新名", profileOnServer(me, "nick"));
        // The form's nick row must update after the send, apart from the server value checked
        // above.
        ChatServer.waitUntil("form shows it", () ->
                "小易新名".contentEquals(((TextView) settings.findViewById(R.id.tv_nick_name)).getText()));
    }

    /** The older home page, as the chat screens open it, edits the user's own signature from its row. */
    @Test
    public void ownOlderHomePageSendsTheSignatureEditedFromItsRow() throws Exception {
        ChatServer.Account me = BackendSession.verified(ChatServer.register("13900000019", "pass1234"), "小易");
        ChatServer.signInApp(me);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserHomePageActivity.class);
        intent.putExtra("intent_extra_user_id", me.id);
        // The older home page takes the user id under intent_extra_user_id. Here it is the
        // signed-in user's own id.
        UserHomePageActivity page = Robolectric.buildActivity(UserHomePageActivity.class, intent).setup().get();
        ChatServer.waitUntil("profile shown", () -> {
            TextView nick = page.findViewById(R.id.nick_tv);
            return nick != null && "小易".contentEquals(nick.getText());
        });

        page.findViewById(R.id.sign_layout).performClick();
        // The result is null when the row starts nothing, hence the message on the next assertion.
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertNotNull("the row opens no editor", started);
        Intent editor = started.intent;
        assertEquals(UserInfoModifyTextActivity.class.getName(), editor.getComponent().getClassName());
        // The editor screen is never built. Its answer, the new signature under
        // intent_extra_key_content with RESULT_OK, is delivered straight to the page.
        shadowOf(page).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("intent_extra_key_content", "天天向上"));

        ChatServer.waitUntil("sent", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("天天向上", profileOnServer(me, "signature"));
    }

    /** A tap on the avatar of the older home page shows it full-screen, as the one page of the photo pager. */
    @Test
    public void theAvatarTappedOnTheOlderHomePageShowsInThePhotoPager() throws Exception {
        ChatServer.Account other = ChatServer.register("13900000031", "pass1234");
        ChatServer.signInApp(BackendSession.verified(ChatServer.register("13900000032", "pass1234"), "小易"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserHomePageActivity.class);
        intent.putExtra("intent_extra_user_id", other.id);
        UserHomePageActivity page = Robolectric.buildActivity(UserHomePageActivity.class, intent).setup().get();
        AdapterView<?> gallery = page.findViewById(R.id.page_basehome_fancycoverflow);
        ChatServer.waitUntil("avatar opened", () -> {
            // Position 1 and id 1 are taken as the avatar's item. The click repeats until it
            // starts an activity, since an early click can start nothing.
            gallery.performItemClick(null, 1, 1);
            return shadowOf(page).peekNextStartedActivity() != null;
        });
        Intent photo = shadowOf(page).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), photo.getComponent().getClassName());

        PhotoActivity viewer = Robolectric.buildActivity(PhotoActivity.class, photo).setup().get();
        ViewPager pager = viewer.findViewById(R.id.page_photo_hvp);
        assertNotNull("the pager has no pages", pager.getAdapter());
        // Exactly one adapter page and one child view: the avatar is the pager's only page, and it
        // must have a drawable.
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(1, pager.getChildCount());
        assertNotNull(((ImageView) pager.getChildAt(0)).getDrawable());
    }

    /** An artwork photo opens while the size of its original is still on its way; the size then shows on the button. */
    @Test
    public void anArtworkOpensBeforeItsOriginalsSizeIsKnown() throws Exception {
        CountDownLatch opened = new CountDownLatch(1);
        AtomicBoolean answered = new AtomicBoolean();
        // The server is bound to loopback with a backlog of 1 and takes a single connection.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (Socket asked = server.accept()) {
                // The reply is held until opened is counted down, or for at most 10 seconds.
                // answered records that the reply has been written.
                opened.await(10, TimeUnit.SECONDS);
                answered.set(true);
                // A Content-Length of 2097152 bytes is 2 × 1048576, which the button shows as
                // 2.0MB.
                asked.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 2097152\r\n\r\n".getBytes());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).start();
        PhotoActivity viewer = Robolectric.buildActivity(PhotoActivity.class,
                artworkPhoto("http://127.0.0.1:" + server.getLocalPort() + "/artwork/1.png")).setup().get();
        // setup returned while the reply was still held, so opening the viewer did not wait for
        // the size request.
        assertFalse("the viewer waited for the size of the original", answered.get());
        // Releasing the latch lets the server answer, and the size then arrives at the viewer.
        opened.countDown();
        TextView see = viewer.findViewById(R.id.ap_see_o_pic);
        ChatServer.waitUntil("the size shown", () -> "查看原图（2.0MB）".contentEquals(see.getText()));
    }

    /** The one photo of a home page's album whose original is an artwork, as the pager opens it. */
    private static Intent artworkPhoto(String original) {
        // The preview URL differs from the original, so the viewer shows the preview first and
        // offers the original through its button.
        String preview = "http://127.0.0.1:9/artwork/640/1.png";
        // Index 0 with one-item preview and original lists, under the activity type of
        // PersonalMainPageActivity.
        return new Intent(RuntimeEnvironment.getApplication(), PhotoActivity.class)
                .putExtra("intent_extra_album_photo_activity_type", PersonalMainPageActivity.ACTIVITY_TYPE)
                .putExtra("intent_extra_album_photo_index", 0)
                .putExtra("intent_extra_album_photo_uri", preview)
                .putExtra("intent_extra_album_photo_uri_original", original)
                .putStringArrayListExtra("intent_extra_album_photo_uri_list", new ArrayList<>(Arrays.asList(preview)))
                .putStringArrayListExtra("intent_extra_album_photo_uri_list_original", new ArrayList<>(Arrays.asList(original)));
    }

    /** A tap on "查看原图" loads the artwork's original in place of its preview, and the button goes. */
    @Test
    public void seeingAnArtworksOriginalLoadsItInThePage() throws Exception {
        PhotoActivity viewer = Robolectric.buildActivity(PhotoActivity.class,
                artworkPhoto("http://127.0.0.1:9/artwork/2.png")).setup().get();
        View see = viewer.findViewById(R.id.ap_see_o_pic);
        assertEquals(View.VISIBLE, see.getVisibility());

        // After the click and an idle main looper, the button must be gone.
        see.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, see.getVisibility());
    }

    /** A swipe to the second of three album photos moves the counter there, and the save button saves that photo's original. */
    @Test
    public void aSwipeInThePhotoPagerMovesTheCounterAndTheSave() throws Exception {
        // The try-with-resources closes the server, and the 10-second timeout ends accept with an
        // exception if the viewer never asks.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            server.setSoTimeout(10000);
            String original = "http://127.0.0.1:" + server.getLocalPort() + "/album/";
            ArrayList<String> previews = new ArrayList<>(Arrays.asList("http://127.0.0.1:9/1.png", "http://127.0.0.1:9/2.png", "http://127.0.0.1:9/3.png"));
            Intent album = new Intent(RuntimeEnvironment.getApplication(), PhotoActivity.class)
                    .putExtra("intent_extra_album_photo_activity_type", PersonalMainPageActivity.ACTIVITY_TYPE)
                    .putExtra("intent_extra_album_photo_index", 0)
                    .putExtra("intent_extra_album_photo_uri", previews.get(0))
                    .putExtra("intent_extra_album_photo_uri_original", original + "1.png")
                    .putStringArrayListExtra("intent_extra_album_photo_uri_list", previews)
                    .putStringArrayListExtra("intent_extra_album_photo_uri_list_original",
                            new ArrayList<>(Arrays.asList(original + "1.png", original + "2.png", original + "3.png")));
            PhotoActivity viewer = Robolectric.buildActivity(PhotoActivity.class, album).setup().get();
            TextView counter = viewer.findViewById(R.id.widget_custom_titlebar_center_btn_txt);
            assertEquals("1/3", counter.getText().toString());

            ((ViewPager) viewer.findViewById(R.id.page_photo_hvp)).setCurrentItem(1);
            ShadowLooper.idleMainLooper();
            assertEquals("2/3", counter.getText().toString());

            // Storage permissions are granted before the save tap, so the save reaches the
            // download request.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionGroup.STORAGE.permissions().toArray(new String[0]));
            viewer.findViewById(R.id.widget_custom_titlebar_right_gamma_btn).performClick();
            try (Socket asked = server.accept()) {
                // The request line must name 2.png, the original of the current page, not 1.png
                // from the starting index.
                assertEquals("GET /album/2.png HTTP/1.1", new BufferedReader(new InputStreamReader(asked.getInputStream())).readLine());
                // An empty 404 answer makes the save fail, which the toast below confirms.
                asked.getOutputStream().write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes());
            }
            ChatServer.waitUntil("save ended", () -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    /** A user's public home page, its dynamics listed in its centre list. */
    private static ListView publicPageDynamics(int userId, int count) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublicUserHomePageActivity.class);
        intent.putExtra("intent_extra_user_id", userId);
        Activity page = Robolectric.buildActivity(PublicUserHomePageActivity.class, intent).setup().get();
        ListView list = page.findViewById(R.id.user_home_page_center_lv);
        // The count must equal headers + dynamics + footers, so a list with rows missing or extra
        // keeps waiting.
        ChatServer.waitUntil("dynamics listed", () -> list.getAdapter() != null
                && list.getAdapter().getCount() == list.getHeaderViewsCount() + count + list.getFooterViewsCount());
        return list;
    }

    @Test
    public void aDynamicDeletedInItsDetailLeavesTheHomePageThatOpenedIt() throws Exception {
        ChatServer.Account other = BackendSession.verified(ChatServer.register("13900037202", "pass1234"), "小明");
        ChatServer.call(other, "/api/v3/publish/dynamic", "releaseDynamicEt", "第一条", "visibleScope", "2");
        ChatServer.call(other, "/api/v3/publish/dynamic", "releaseDynamicEt", "第二条", "visibleScope", "2");
        ChatServer.signInApp(BackendSession.verified(ChatServer.register("13900037203", "pass1234"), "小易"));

        ListView list = publicPageDynamics(other.id, 2);
        // The header count is the position of the first dynamic. That dynamic is kept for
        // comparison, and the second (first + 1) is opened.
        int first = list.getHeaderViewsCount();
        CircleInfo kept = (CircleInfo) list.getAdapter().getItem(first);
        list.performItemClick(null, first + 1, 0);
        // The list's context is the page activity that started the detail for a result.
        Activity page = (Activity) list.getContext();
        ShadowActivity.IntentForResult detail = shadowOf(page).getNextStartedActivityForResult();

        // the same home page opened once more (from a chat, say), its first dynamic tapped there
        ListView again = publicPageDynamics(other.id, 2);
        again.performItemClick(null, again.getHeaderViewsCount(), 0);

        // the detail opened from the first page reports its dynamic deleted (by its request code: the
        // two detail intents look alike)
        shadowOf(page).callOnActivityResult(detail.requestCode, Activity.RESULT_OK, new Intent().putExtra("m_modify", 2));
        // One dynamic is left on the first page, and it is the one kept above.
        assertEquals(first + 1 + list.getFooterViewsCount(), list.getAdapter().getCount());
        assertEquals(kept.getContent(), ((CircleInfo) list.getAdapter().getItem(first)).getContent());
    }

    /** The own public home page lists its resource-library app even without dynamics, so it shows no "nothing here" note. */
    @Test
    public void theOwnPublicPageWithoutDynamicsShowsNoEmptyNoteOverItsApps() throws Exception {
        ChatServer.Account me = BackendSession.verified(ChatServer.register("13900037204", "pass1234"), "小易");
        ChatServer.signInApp(me);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublicUserHomePageActivity.class);
        intent.putExtra("intent_extra_user_id", me.id);
        // The page is created, started and resumed without being made visible, so data can arrive
        // before its first draw.
        ActivityController<PublicUserHomePageActivity> open =
                Robolectric.buildActivity(PublicUserHomePageActivity.class, intent).create().start().resume();
        // the server answers before the page is first drawn
        AdapterView<?> gallery = open.get().findViewById(R.id.page_basehome_fancycoverflow);
        // Three gallery items mark the page data as loaded.
        ChatServer.waitUntil("page data loaded", () -> gallery.getAdapter() != null && gallery.getAdapter().getCount() == 3);
        // visible() attaches the window, and the page is drawn with the data already present.
        PublicUserHomePageActivity page = open.visible().get();
        ChatServer.waitUntil("apps shown", () -> page.findViewById(R.id.head_layout) != null
                && page.findViewById(R.id.head_layout).isShown());
        // The empty note stays gone because the app row fills the page.
        assertEquals(View.GONE, page.findViewById(R.id.none_info_layout).getVisibility());
    }

    @Test
    public void theNickEditorComesBackAfterARotation() throws Exception {
        ChatServer.Account me = BackendSession.verified(ChatServer.register("13900004401", "pass1234"), "小易");
        FragmentActivity settings = openNickEditor(me);

        // a rotation saves the screen's state and builds the screen again from it
        Bundle state = new Bundle();
        // The form's state is saved into the Bundle. The rebuilt activity takes the same intent
        // with setup(state), as a recreated activity would.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(settings, state);
        FragmentActivity rotated = Robolectric.buildActivity(SwatchActivity.class, settings.getIntent()).setup(state).get();
        // The nick editor must be restored from the saved state, not only the form.
        ChatServer.waitUntil("editor shown again", () -> rotated.findViewById(R.id.et_content) != null);
    }

    @Test
    public void theSchoolListComesBackAfterARotation() throws Exception {
        ChatServer.signInApp(BackendSession.verified(ChatServer.register("13900037205", "pass1234"), "小易"));
        // A plain activity is set up first. goTargetFragment then starts SwatchActivity, whose
        // intent is read from the application's shadow.
        Robolectric.buildActivity(Activity.class).setup();
        SinglePageHelper.of().goTargetFragment(SwatchHisSchoolFragment.class, new Bundle());
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FragmentActivity schools = Robolectric.buildActivity(SwatchActivity.class, open).setup().get();
        assertNotNull(schools.findViewById(R.id.hrv_recycler_view));

        // a rotation saves the screen's state and builds the screen again from it
        Bundle state = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(schools, state);
        // The same intent and the saved state build the second instance, which must show the list
        // again.
        FragmentActivity rotated = Robolectric.buildActivity(SwatchActivity.class, open).setup(state).get();
        assertNotNull(rotated.findViewById(R.id.hrv_recycler_view));
    }

    @Test
    public void settingsFormShowsTheSexAsAWord() throws Exception {
        ChatServer.Account me = BackendSession.verified(ChatServer.register("13900000017", "pass1234"), "小易");
        FragmentActivity settings = openOwnSettings(me);
        TextView sex = settings.findViewById(R.id.tv_sex);
        // The default profile shows its sex as the word checked here, not as a code.
        assertEquals("男", sex.getText().toString());

        settings.findViewById(R.id.rl_sex).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        choice.findViewById(R.id.llFemale).performClick();

        // The label changes once the server accepts the change.
        ChatServer.waitUntil("sent", () -> "女".contentEquals(sex.getText()));
        // The server stores the female choice as "2", while the form shows the word.
        assertEquals("2", profileOnServer(me, "sex"));
    }

    @Test
    public void ownQrCardShowsTheCode() throws Exception {
        ChatServer.Account me = BackendSession.verified(ChatServer.register("13900000018", "pass1234"), "小易");
        ChatServer.signInApp(me);
        NavigationHelper.pageToUserInfoPage(me.id);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PersonalMainPageActivity page = Robolectric.buildActivity(PersonalMainPageActivity.class, intent).setup().get();
        ChatServer.waitUntil("card opened", () -> {
            // clickQRCode is retried until it starts an activity, since an early call can start
            // nothing.
            page.clickQRCode();
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
        Intent card = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FragmentActivity swatch = Robolectric.buildActivity(SwatchActivity.class, card).setup().get();

        ImageView code = swatch.findViewById(R.id.iv_qrcode);
        // The code is drawn as a BitmapDrawable with a bitmap, so a placeholder of another
        // drawable type fails here.
        assertTrue(code.getDrawable() instanceof BitmapDrawable);
        assertNotNull(((BitmapDrawable) code.getDrawable()).getBitmap());
    }
}
