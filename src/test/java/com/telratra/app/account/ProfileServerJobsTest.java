/*
 * Drives the profile and settings screens against the chat server and checks both what the app
 * shows and what the server then holds. Each test registers its own account, signs the app in,
 * opens one screen with Robolectric and acts on it through the helpers in Screens. It then polls
 * until the server's answer has reached the main looper. The photo tests chain the info screen,
 * the album picker and the crop screen by hand, passing each started intent on and feeding each
 * result back. Feedback and report tests read what the server printed to its console, while the
 * others query the server's endpoints.
 */
package com.telratra.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.activity.CropImageActivity;
import com.telratra.app.activity.ReportCategoryActivity;
import com.telratra.app.activity.SettingBlacklistActivity;
import com.telratra.app.activity.SettingSuggestionAndFeedbackActivity;
import com.telratra.app.activity.UserInfoActivity;
import com.telratra.app.activity.VerifySchoolActivity;
import com.telratra.app.chat.ChatServer;
import com.telratra.app.db.entity.Member;
import com.telratra.app.helper.NavigationHelper;
import com.telratra.app.home.activity.HomeActivityV2;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.app.yiban.helper.SpHelper;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/**
 * The profile and settings screens against what the server keeps: a picked and cropped photo
 * becomes the user's avatar or home page background; the blacklist's delete unblocks a user;
 * feedback is taken; the mine tab's menu offers school certification; a page is reported under a
 * category that the server offers.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileServerJobsTest {

    @Before
    public void server() throws Exception {
        // Runs before every test, so each one begins with the server started and the router
        // initialised for the current application.
        Screens.start();
    }

    /** Picks the photo in the album that the info screen opens, crops it and hands it back. */
    private static void pickAndCrop(UserInfoActivity info, int tapped, File photo) throws Exception {
        // The tapped image opens a dialog, and its album entry starts the picker for a result.
        // That request is caught here rather than run.
        Screens.click(info.findViewById(tapped));
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.llAlbum));
        Intent album = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(MatisseActivity.class.getName(), album.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getAbsolutePath());
        // The result has to be delivered with the very intent the screen started, so Robolectric
        // can match it to the pending request code.
        shadowOf(info).receiveResult(album, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH, paths));
        // Once the selection arrives, the screen starts the crop screen for a result. That screen
        // is built from the intent and confirmed, and its result code and data are handed back as
        // the system would.
        Intent cropIntent = shadowOf(info).getNextStartedActivityForResult().intent;
        CropImageActivity crop = Screens.open(CropImageActivity.class, cropIntent);
        Screens.click(crop.findViewById(R.id.confirm_button));
        shadowOf(info).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    /**
     * Reads the screen's private mMember field by reflection. The tests treat a non-null value as
     * the user having been loaded.
     */
    private static Member shownMember(UserInfoActivity info) throws Exception {
        Field member = UserInfoActivity.class.getDeclaredField("mMember");
        member.setAccessible(true);
        return (Member) member.get(info);
    }

    @Test
    public void aCroppedPhotoBecomesTheAvatarAndTheBackground() throws Exception {
        // Every test uses its own mobile number, so the accounts made by different tests never
        // share a number.
        ChatServer.Account me = ChatServer.register("13700018001", "secret18a");
        ChatServer.signInApp(me);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File photo = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "me.jpg");
        photo.getParentFile().mkdirs();
        // Writes a real 200 by 160 RGB JPEG into the app's external files directory, so the picker
        // and crop steps get an image that can be decoded.
        ImageIO.write(new BufferedImage(200, 160, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        UserInfoActivity info = Screens.open(UserInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("intent_extra_user_id", me.id));
        // BooleanSupplier cannot throw checked exceptions, so the reflective read is wrapped and
        // any failure surfaces as an AssertionError.
        Screens.waitUntil("user info loaded", () -> {
            try {
                return shownMember(info) != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // The avatar must be non-empty and equal to the cached self_avatar_url. The emptiness
        // check keeps two blank values from passing as a match.
        pickAndCrop(info, R.id.ivHead, photo);
        // the screen fetches the user again and shows the avatar the server now has
        Screens.waitUntil("avatar shown", () -> !avatar(me).isEmpty() && avatar(me).equals(SpHelper.getString("self_avatar_url")));
        // The same photo goes through the flow again, this time from the background image. Success
        // is judged by the loaded member's background matching the server's.
        pickAndCrop(info, R.id.ivHomePageBackGround, photo);
        Screens.waitUntil("background shown", () -> {
            try {
                String shown = shownMember(info).getBackground();
                return shown != null && !shown.isEmpty() && shown.equals(background(me));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /**
     * Asks the server for the profile and returns profile.avatar. Failures are rethrown unchecked
     * so the call can sit inside a wait condition, where it runs again on every poll.
     */
    private static String avatar(ChatServer.Account me) {
        try {
            return ChatServer.call(me, "/api/v3/get/user/profile/info", "userId", String.valueOf(me.id))
                    .getJSONObject("profile").getString("avatar");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Returns background.b of the first element in the user array from the v2 user info endpoint.
     */
    private static String background(ChatServer.Account me) {
        try {
            return ChatServer.call(me, "/api/v3/user/info/v/2", "userId", String.valueOf(me.id))
                    .getJSONArray("user").getJSONObject(0).getJSONObject("background").getString("b");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The row of the list that shows the text, or null. */
    private static View row(ListView list, String text) {
        // Each row is built fresh through the adapter with no recycled view, so rows are found
        // even though the list is never laid out. A missing adapter simply yields null.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row != null && Screens.shown(row, text) != null) return row;
        }
        return null;
    }

    @Test
    public void theBlacklistsDeleteUnblocksTheUser() throws Exception {
        ChatServer.Account me = ChatServer.register("13700018002", "secret18b");
        ChatServer.Account other = ChatServer.register("13700018003", "secret18c");
        // The block is added on the server before the app signs in, so the blacklist screen can
        // only learn of it by loading it.
        ChatServer.call(me, "/api/v3/black/list/add", "friendId", String.valueOf(other.id));
        ChatServer.signInApp(me);
        SettingBlacklistActivity blacklist = Screens.open(SettingBlacklistActivity.class);
        ListView list = ((PullToRefreshListView) blacklist.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        String nick = other.user.getString("nick");
        Screens.waitUntil("blocked user listed", () -> row(list, nick) != null);

        // The title bar's right button is tapped first. The row is then built again, so its delete
        // view reflects the state after that tap.
        Screens.click(((CustomTitleBar) blacklist.findViewById(R.id.widget_custom_titlebar)).getRightBtn());
        Screens.click(row(list, nick).findViewById(R.id.listview_item_delete));

        Screens.toast("成功解除拉黑");
        // After the unblock the adapter no longer yields a row with that nick, and the server's
        // list for this account is empty.
        assertNull(row(list, nick));
        assertEquals(0, ChatServer.call(me, "/api/v3/black/list").getJSONArray("list").length());
    }

    @Test
    public void feedbackIsTakenAndTheScreenCloses() throws Exception {
        ChatServer.Account me = ChatServer.register("13700018004", "secret18d");
        ChatServer.signInApp(me);
        SettingSuggestionAndFeedbackActivity feedback = Screens.open(SettingSuggestionAndFeedbackActivity.class);
        ((EditText) feedback.findViewById(R.id.et_input)).setText("希望课表能显示教室");
        // The title bar's right button sends the text that was typed.
        Screens.click(((CustomTitleBar) feedback.findViewById(R.id.widget_custom_titlebar)).getRightBtn());

        Screens.toast("您的宝贵意见我们已收到~");
        assertTrue(feedback.isFinishing());
        // The server echoes the feedback on its console against the sender's id. printed() returns
        // the captured text after the last code read.
        assertEquals("希望课表能显示教室", Screens.printed("backend feedback from " + me.id + ": (.+)"));
    }

    /** The row of the mine tab's menu that shows the text, or null. */
    private static View menuRow(ViewGroup menu, String text) {
        // Only the direct children are checked, so with a RecyclerView this covers just the rows
        // it has laid out, while shown() searches each row's whole subtree.
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (Screens.shown(menu.getChildAt(i), text) != null) return menu.getChildAt(i);
        }
        return null;
    }

    @Test
    public void theMineMenuLeadsToSchoolCertification() throws Exception {
        ChatServer.signInApp(ChatServer.register("13700018005", "secret18e"));
        // The home screen is started the way the app starts it, and the resulting intent is caught
        // and built here.
        NavigationHelper.pageToHomePage();
        HomeActivityV2 home = Screens.open(HomeActivityV2.class, Screens.nextIntent());
        ViewGroup tabs = home.findViewById(R.id.home_bottom_container);
        // Every bottom tab whose subtree shows the text is clicked. The loop does not stop at the
        // first match.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (Screens.shown(tabs.getChildAt(i), "我的") != null) Screens.click(tabs.getChildAt(i));
        }
        ViewGroup menu = home.findViewById(R.id.mm_recycler_view);
        // the server's menu (我的网薪 is in it, not in the bundled one) replaces the bundled one
        Screens.waitUntil("server menu shown", () -> menuRow(menu, "我的网薪") != null);

        View row = menuRow(menu, "校方认证");
        // not certified yet: the row shows its tip
        assertEquals(View.VISIBLE, row.findViewById(R.id.rdv_red_view).getVisibility());
        Screens.click(row);
        // next() fails unless the screen started by the tap is the verify school screen.
        Screens.next(VerifySchoolActivity.class);
    }

    @Test
    public void aPageIsReportedUnderACategoryTheServerOffers() throws Exception {
        ChatServer.Account me = ChatServer.register("13700018006", "secret18f");
        ChatServer.signInApp(me);
        // The page URL is built from the telratra.server system property. If that property is
        // unset, the URL starts with "null".
        String page = System.getProperty("telratra.server") + "/lightapp/1";
        // as a light app's share menu opens it for its page
        ReportCategoryActivity report = Screens.open(ReportCategoryActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ReportCategoryActivity.class).putExtra("intent_extra_is_report_user", false).putExtra("intent_extra_report_url", page));
        Screens.waitUntil("categories listed", () -> Screens.shown(report.getWindow().getDecorView(), "谣言诈骗") != null);

        // Searches the whole window for the label. The label's own view may not take clicks, so
        // the walk goes up to the nearest ancestor that has a click listener.
        View row = Screens.shown(report.getWindow().getDecorView(), "谣言诈骗");
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        Screens.click(row);
        // Choosing a category sends the report and closes the screen with RESULT_OK.
        Screens.waitUntil("reported", report::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(report).getResultCode());
        // The console line holds the category and then the page URL, separated by a space.
        assertEquals("谣言诈骗 " + page, Screens.printed("backend report from " + me.id + ": (.+)"));
    }
}
