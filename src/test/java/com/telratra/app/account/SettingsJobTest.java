/*
 * Drives the account and settings screens against the chat server that Screens.start brings up
 * before every test. Each test registers its own account under a distinct phone number, signs the
 * app in as it, opens a screen through Screens and clicks as a user would. It then checks what the
 * views show and, where a choice is saved, reads it back from the server by logging in again or by
 * opening a fresh screen. The last two tests only inspect layout and shipped assets, with no
 * server round trip after sign-in.
 */
package com.telratra.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.activity.SettingAboutYibanActivity;
import com.telratra.app.activity.SettingBlacklistActivity;
import com.telratra.app.activity.SettingMainActivity;
import com.telratra.app.activity.SettingSecretAndFilterActivity;
import com.telratra.app.activity.SettingUserHelpActivity;
import com.telratra.app.activity.UserInfoActivity;
import com.telratra.app.activity.UserInfoModifyTextActivity;
import com.telratra.app.activity.YiBanSSOLicenseActivity;
import com.telratra.app.chat.ChatServer;
import com.telratra.app.setting.activity.PrivacyAndFilterActivity;
import com.telratra.app.widget.CustomTitleBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Mine and settings: the user's info is edited (nick, checked by the server first); the
 * settings open the about page (its update check finds this build current) and keep the privacy
 * choices on the server; the blacklist lists
 * the blocked users. Each settings row shows its label at a height a finger can hit; the help and
 * the sign-in licence pages that the app ships open.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    @Before
    public void server() throws Exception {
        Screens.start();
    }

    @Test
    public void theUserInfoScreenChangesTheNick() throws Exception {
        // Every test uses its own phone number, so no two tests register the same account.
        ChatServer.Account me = ChatServer.register("13700022001", "secret22a");
        ChatServer.signInApp(me);
        UserInfoActivity info = Screens.open(UserInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class)
                        .putExtra("intent_extra_user_id", me.id));
        TextView nick = info.findViewById(R.id.tvNickName);
        // The nick view fills in after the user info loads, so the test waits for it to match the
        // server's nick before clicking the row that edits it.
        Screens.waitUntil("user info loaded", () -> me.user.optString("nick").equals(nick.getText().toString()));

        Screens.click(info.findViewById(R.id.rlNickName));
        // The row click starts the editor; that exact intent is kept so it can be handed back with
        // the result at 71.
        Intent editIntent = Screens.nextIntent();
        UserInfoModifyTextActivity edit = Screens.open(UserInfoModifyTextActivity.class, editIntent);
        Screens.type(edit, R.id.etContent, "改过的昵称");
        Screens.click(((CustomTitleBar) edit.findViewById(R.id.page_home_custom_titlebar)).getRightBtn());
        // The editor finishes only once the new nick is accepted, so isFinishing stands for the
        // server's answer.
        Screens.waitUntil("nick accepted", edit::isFinishing);
        // Robolectric does not pass results between activities built separately, so the editor's
        // result intent is delivered to the info screen by hand; without this the nick view would
        // keep its old text.
        shadowOf(info).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());

        Screens.toast("修改成功");
        assertEquals("改过的昵称", nick.getText().toString());
        // A fresh login reads the nick back from the server, showing it was stored there and not
        // only shown on screen.
        assertEquals("改过的昵称", Screens.login("13700022001", "secret22a").user.getString("nick"));
    }

    @Test
    public void theSettingsOpenAboutAndKeepThePrivacyChoices() throws Exception {
        ChatServer.Account me = ChatServer.register("13700022002", "secret22b");
        ChatServer.signInApp(me);
        SettingMainActivity settings = Screens.open(SettingMainActivity.class);
        Screens.click(settings.findViewById(R.id.setting_main_about_yiban_layout));
        SettingAboutYibanActivity about = Screens.next(SettingAboutYibanActivity.class);
        Screens.click(about.findViewById(R.id.r_checkupdate));
        // The update check is expected to answer with the toast saying this build is already
        // current.
        Screens.toast("已是最新版本");

        Screens.click(settings.findViewById(R.id.setting_main_secret_and_filter_layout));
        PrivacyAndFilterActivity privacy = Screens.next(PrivacyAndFilterActivity.class);
        TextView hint = privacy.findViewById(R.id.spf_permission_hint);
        // The hint stays empty until the saved choices arrive, so the clicks below act only after
        // the load.
        Screens.waitUntil("choices loaded", () -> hint.getText().length() > 0);
        Screens.click(privacy.findViewById(R.id.spf_toggle_phonenum));
        Screens.click(privacy.findViewById(R.id.spf_follow_permission));
        // The follow permission is picked in a dialog; choosing its own-school option must set the
        // hint to "仅本校" once the server accepts it.
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.fps_our_school));
        Screens.waitUntil("follow permission saved", () -> "仅本校".equals(hint.getText().toString()));

        // A second screen loads the choices again, so these checks see what was stored rather than
        // the first screen's state: the phone switch, clicked once, reads off, and the untouched
        // name switch reads on.
        PrivacyAndFilterActivity again = Screens.open(PrivacyAndFilterActivity.class);
        TextView savedHint = again.findViewById(R.id.spf_permission_hint);
        Screens.waitUntil("choices loaded again", () -> "仅本校".equals(savedHint.getText().toString()));
        assertFalse(((Switch) again.findViewById(R.id.spf_toggle_phonenum)).isChecked());
        assertTrue(((Switch) again.findViewById(R.id.spf_toggle_name)).isChecked());
    }

    @Test
    public void theBlacklistShowsTheBlockedUser() throws Exception {
        ChatServer.Account me = ChatServer.register("13700022003", "secret22c");
        ChatServer.Account other = ChatServer.register("13700022004", "secret22d");
        // The block is made through the API before the app signs in, so the list can only come
        // from the server.
        ChatServer.call(me, "/api/v3/black/list/add", "friendId", String.valueOf(other.id));
        ChatServer.signInApp(me);

        SettingSecretAndFilterActivity secret = Screens.open(SettingSecretAndFilterActivity.class);
        Screens.click(secret.findViewById(R.id.setting_secret_and_filter_blacklist));
        SettingBlacklistActivity blacklist = Screens.next(SettingBlacklistActivity.class);
        ListView list = ((PullToRefreshListView) blacklist.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        String nick = other.user.getString("nick");
        Screens.waitUntil("blocked user listed", () -> {
            // The adapter is null until the first load, so it is checked on every pass. Each row
            // is built with getView(i, null, list) rather than read from laid-out children, so
            // rows off screen count too.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                if (Screens.shown(list.getAdapter().getView(i, null, list), nick) != null) return true;
            }
            return false;
        });
    }

    @Test
    public void theSettingsRowsShowTheirLabels() throws Exception {
        ChatServer.signInApp(ChatServer.register("13700022005", "secret22e"));
        SettingMainActivity settings = Screens.open(SettingMainActivity.class);
        // 48 dp in pixels: density 1.0 gives 48, 1.5 gives 72 and 2.0 gives 96; Math.round covers
        // densities that give fractions.
        int finger = Math.round(48 * settings.getResources().getDisplayMetrics().density);

        for (int id : new int[]{R.id.setting_main_change_phone_number_layout, R.id.setting_main_change_password_layout,
                R.id.setting_main_secret_and_filter_layout, R.id.setting_main_about_yiban_layout,
                R.id.setting_main_clean_cache_layout}) {
            ViewGroup row = settings.findViewById(id);
            assertTrue(row.getHeight() >= finger);
            // The first child of each row is taken as its label and must hold some text.
            assertFalse(((TextView) row.getChildAt(0)).getText().toString().isEmpty());
        }
        assertEquals("退出登录", ((Button) settings.findViewById(R.id.setting_main_quit)).getText().toString());
    }

    @Test
    public void theHelpAndLicencePagesAreShipped() throws Exception {
        for (Class<? extends Activity> page : java.util.Arrays.asList(SettingUserHelpActivity.class, YiBanSSOLicenseActivity.class)) {
            Activity activity = Screens.open(page);
            WebView web = Screens.first(activity.getWindow().getDecorView(), WebView.class);
            String url = shadowOf(web).getLastLoadedUrl();
            // Both pages must load a local asset page into their first WebView.
            assertTrue(url, url.startsWith("file:///android_asset/"));
            try (java.io.InputStream in = activity.getAssets().open(url.substring("file:///android_asset/".length()))) {
                String html = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
                assertTrue(html.contains("<body>"));
                assertFalse(html.contains("易班"));
            }
        }
    }
}
