/*
 * Checks how failed server answers reach the user on three screens: a login with a wrong password,
 * the API test screen with no request number, and an app start after the server has logged the
 * session out. ChatServer starts once for the class. Each test then reads the latest toast or
 * dialog, the session JsonResponse keeps, and which activity, if any, was started next.
 */
package com.telratra.app.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckedTextView;

import com.telratra.app.R;
import com.telratra.app.TestBackend;
import com.telratra.app.activity.MyTestActivity;
import com.telratra.app.activity.WelcomeActivity;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.chat.ChatServer;
import com.telratra.app.helper.ServiceProtocolHelper;
import com.telratra.app.login.activity.YiBanLoginActivity;
import com.telratra.app.utils.SPUtil;
import com.telratra.app.widget.EditTextWithDelete;
import com.telratra.framework.net.http.support.JsonResponse;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job: HTTP requests and their JSON answers, the error paths: an answer with a code other than
 * 100 reaches the screen with the server's message, and a session the server has dropped (106)
 * asks the user to sign in again and clears it; the API test screen warns of a request number
 * it has no request for.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpErrorPathsTest {

    @BeforeClass
    public static void backend() throws Exception {
        ChatServer.start();
    }

    @Test
    public void refusedLoginShowsTheServersMessageAndKeepsNoSession() throws Exception {
        YiBanLoginActivity login = Robolectric.buildActivity(YiBanLoginActivity.class).setup().get();
        ((EditTextWithDelete) login.findViewById(R.id.et_login_account)).editor().setText(TestBackend.MOBILE);
        ((EditTextWithDelete) login.findViewById(R.id.et_login_password)).editor().setText("wrong-pass1");
        ((CheckedTextView) login.findViewById(R.id.cb_register_agreement)).setChecked(true);
        // The fields are filled through the editors inside EditTextWithDelete, and the agreement
        // box is checked before the tap.
        login.findViewById(R.id.tv_login).performClick();

        // The condition treats an enabled login button as the end of the request.
        ChatServer.waitUntil("login answered", () -> login.findViewById(R.id.tv_login).isEnabled());
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        // An empty stored session means nothing from the refused answer was saved.
        assertEquals("", JsonResponse.loadSession(YibanApplication.getInstance()));
        // Null means the refused login opened no further screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void theApiTestScreenWarnsOfAnEmptyRequestNumber() {
        MyTestActivity screen = Robolectric.buildActivity(MyTestActivity.class).setup().get();
        // The request number field is left as the layout builds it, and the toast states the
        // allowed range.
        screen.findViewById(R.id.btn_test).performClick();

        assertEquals("请输入0到34的编号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sessionDroppedByTheServerAsksToSignInAgainAtStart() throws Exception {
        ChatServer.Account a = ChatServer.register("13700000321", "secret321");
        ChatServer.signInApp(a);
        // The server-side logout leaves the app holding a token the server no longer accepts.
        ChatServer.call(a, "/api/v4/passport/logout");
        // The guide flag and the stored user protocol are set beforehand, so that the welcome
        // screen starts with its session request.
        SPUtil.instance().App().edit().putBoolean("app_guide", false).commit();
        ServiceProtocolHelper.saveUserProtocol();

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ChatServer.waitUntil("session dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming the dialog must both clear the stored session and start the login screen;
        // both are checked below.
        dialog.findViewById(R.id.tv_positive).performClick();

        assertEquals("", JsonResponse.loadSession(YibanApplication.getInstance()));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(YiBanLoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
