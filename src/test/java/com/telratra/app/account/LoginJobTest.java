/*
 * Drives the real login screens under Robolectric against the backend. Screens.start runs before
 * every test, and fill types into the login form and taps the button. Each test then checks the
 * stored session through JsonResponse.loadSession, the next started screen, or a toast. Tests that
 * register their own accounts use their own mobiles rather than the shared login account.
 */
package com.telratra.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.TestBackend;
import com.telratra.app.activity.LoginNew2Activity;
import com.telratra.app.activity.SettingMainActivity;
import com.telratra.app.chat.ChatServer;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.home.activity.HomeActivityV2;
import com.telratra.app.login.activity.YiBanLoginActivity;
import com.telratra.app.setting.activity.PrivacyAndFilterActivity;
import com.telratra.app.widget.EditTextWithDelete;
import com.telratra.framework.net.http.support.JsonResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Log in by password on the login screen (the session that JsonResponse.loadSession
 * reads is kept), log out from the settings (the session is gone, the login screen opens); a
 * session the server has ended leads back to the login screen. The login screen shows its fields
 * and controls with their words, and a login from it fills the local caches (contacts, light apps).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    @Before
    public void server() throws Exception {
        Screens.start();
    }

    /**
     * Returns the login activity so that a test can still check the button and the agreement box
     * after the tap. With agreed false, the agreement is left unticked.
     */
    private static YiBanLoginActivity fill(String mobile, String password, boolean agreed) {
        YiBanLoginActivity login = Screens.open(YiBanLoginActivity.class);
        ((EditTextWithDelete) login.findViewById(R.id.et_login_account)).editor().setText(mobile);
        ((EditTextWithDelete) login.findViewById(R.id.et_login_password)).editor().setText(password);
        if (agreed) Screens.click(login.findViewById(R.id.fl_register_agreement_container));
        Screens.click(login.findViewById(R.id.tv_login));
        return login;
    }

    @Test
    public void passwordLoginKeepsTheSessionAndLogoutClearsIt() throws Exception {
        fill(TestBackend.MOBILE, TestBackend.PASSWORD, true);

        assertEquals(HomeActivityV2.class.getName(), Screens.nextIntent().getComponent().getClassName());
        String token = JsonResponse.loadSession(RuntimeEnvironment.getApplication());
        // After login the stored session is a non-empty token; after logout it reads as the empty
        // string.
        assertFalse(token.isEmpty());

        SettingMainActivity settings = Screens.open(SettingMainActivity.class);
        // Logging out takes the quit row and then the dialog's positive button.
        Screens.click(settings.findViewById(R.id.setting_main_quit));
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive));

        assertEquals("", JsonResponse.loadSession(RuntimeEnvironment.getApplication()));
        assertEquals(YiBanLoginActivity.class.getName(), Screens.nextIntent().getComponent().getClassName());
        // The settings screen finishes itself once the login screen is started.
        assertTrue(settings.isFinishing());
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheButtonComesBack() throws Exception {
        YiBanLoginActivity login = fill(TestBackend.MOBILE, "wrong-pass1", true);

        // The error comes back as a toast. The button is enabled again for another try, no session
        // is stored, and no screen is started.
        Screens.toast("账号或密码错误");
        TextView button = login.findViewById(R.id.tv_login);
        assertTrue(button.isEnabled());
        assertEquals("", JsonResponse.loadSession(RuntimeEnvironment.getApplication()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void spacesPastedAfterThePasswordAreDropped() throws Exception {
        YiBanLoginActivity login = Screens.open(YiBanLoginActivity.class);
        TextView password = ((EditTextWithDelete) login.findViewById(R.id.et_login_password)).editor();
        // The two trailing spaces are set directly on the field and no login is tapped, so the
        // trimming happens in the field itself.
        password.setText(TestBackend.PASSWORD + "  ");

        assertEquals(TestBackend.PASSWORD, password.getText().toString());
    }

    @Test
    public void noLoginWithoutTheAgreement() throws Exception {
        YiBanLoginActivity login = fill(TestBackend.MOBILE, TestBackend.PASSWORD, false);

        Screens.toast("请阅读并同意易班相关服务协议");
        assertFalse(((CheckedTextView) login.findViewById(R.id.cb_register_agreement)).isChecked());
        // The wait and idle give any request that was sent by mistake time to finish, so the empty
        // session and the missing screen below mean no login took place.
        Thread.sleep(500);
        Screens.idle();
        assertEquals("", JsonResponse.loadSession(RuntimeEnvironment.getApplication()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
    @Test
    public void aSessionEndedOnTheServerAsksToLogInAgain() throws Exception {
        fill(TestBackend.MOBILE, TestBackend.PASSWORD, true);
        // The home-screen intent is read off first, so the nextIntent at the end refers to the
        // screen opened by the ended session.
        Screens.nextIntent();
        // A client-side account carrying the app's token ends that same session on the server,
        // without the app knowing.
        ChatServer.Account me = new ChatServer.Account();
        me.token = JsonResponse.loadSession(RuntimeEnvironment.getApplication());
        ChatServer.call(me, "/api/v4/passport/logout");

        // This screen's server call meets the ended session, which the app shows as a dialog; the
        // test waits until that dialog is showing.
        Screens.open(PrivacyAndFilterActivity.class);
        Screens.waitUntil("session expired dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive));

        assertEquals("", JsonResponse.loadSession(RuntimeEnvironment.getApplication()));
        assertEquals(YiBanLoginActivity.class.getName(), Screens.nextIntent().getComponent().getClassName());
    }

    @Test
    public void theLoginScreenShowsItsFieldsAndControls() throws Exception {
        YiBanLoginActivity login = Screens.open(YiBanLoginActivity.class);

        assertEquals("请输入手机号", ((EditTextWithDelete) login.findViewById(R.id.et_login_account)).editor().getHint().toString());
        assertEquals("请输入密码", ((EditTextWithDelete) login.findViewById(R.id.et_login_password)).editor().getHint().toString());
        // 48 dp in pixels: at density 2.0 this is 96 px, and at 1.5 it is 72 px. Each control and
        // the agreement row must be at least that tall.
        int finger = Math.round(48 * login.getResources().getDisplayMetrics().density);
        // Each of the four controls must also show some text.
        for (int id : new int[]{R.id.tv_login, R.id.tv_login_forget, R.id.tv_login_register, R.id.tv_login_campus_card}) {
            TextView control = login.findViewById(id);
            assertFalse(control.getText().toString().isEmpty());
            assertTrue(control.getHeight() >= finger);
        }
        assertEquals("登录", ((TextView) login.findViewById(R.id.tv_login)).getText().toString());
        ViewGroup agreement = login.findViewById(R.id.fl_register_agreement_container);
        assertTrue(agreement.getHeight() >= finger);
        assertTrue(((TextView) agreement.findViewById(R.id.tv_register_agreement)).getText().toString().contains("用户服务协议"));
    }

    @Test
    public void aLoginFromTheScreenFillsTheLocalCaches() throws Exception {
        // Two new accounts become friends: one sends a request, and the other reads the first
        // pending request's mid and accepts it.
        ChatServer.Account me = ChatServer.register("13700002101", "secret21a");
        ChatServer.Account friend = ChatServer.register("13700002102", "secret21b");
        ChatServer.call(friend, "/api/v3/user/friends/add", "userId", String.valueOf(me.id));
        String mid = ChatServer.call(me, "/api/v3/user/friends/add/list").getJSONArray("list").getJSONObject(0).getString("mid");
        ChatServer.call(me, "/api/v3/user/friends/add/accept", "mid", mid);
        // The number of kind-1 light apps the server lists is the count the app's cache must hold
        // after login.
        int apps = ChatServer.call(me, "/api/v3/light/app/list", "kind", "1").getJSONArray("apps").length();

        fill("13700002101", "secret21a", true);

        Screens.nextIntent();
        ChatDatabaseManager db = ChatDatabaseManager.getInstance(RuntimeEnvironment.getApplication());
        // The caches fill after the login completes, so the test polls until the friend is a
        // contact and the app count matches.
        Screens.waitUntil("caches filled", () -> db.readOneContact(friend.id) != null
                && db.readAllThinApp().size() == apps);
        assertEquals(friend.user.getString("nick"), db.readOneContact(friend.id).getNickName());
    }

    /** The older login screen splits the protocol text into its two links. */
    @Test
    public void theProtocolTextCarriesBothLinks() throws Exception {
        LoginNew2Activity login = Screens.open(LoginNew2Activity.class);
        CharSequence text = ((TextView) login.findViewById(R.id.tv_protocol)).getText();

        // Exactly two clickable spans cover the whole text, one per link.
        assertEquals(2, ((Spanned) text).getSpans(0, text.length(), ClickableSpan.class).length);
    }
}
