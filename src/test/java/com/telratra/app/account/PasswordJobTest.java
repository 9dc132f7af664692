/*
 * Drives the account screens end to end against the test backend: a password reset from the login
 * screen by image code and SMS code, the SMS countdown on the older forgot-password screen, a
 * password change and a phone number change from the settings, and dismissing the account. Each
 * test registers its own mobile number with ChatServer, signs in where the flow needs a session,
 * and then walks the screens in the order the app opens them. The codes the backend draws are read
 * back from its printed output with a regex whose one group is the code. Every flow that ends the
 * session is checked by the login screen opening, an empty stored session, or a new login.
 */
package com.telratra.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.app.Dialog;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.telratra.app.activity.ForgotPasswordActivity;
import com.telratra.app.activity.SettingMainActivity;
import com.telratra.app.setting.activity.PrivacyAndFilterActivity;
import com.telratra.app.settings.dismissaccount.activity.DismissAccountNewActivity;

import com.telratra.app.R;
import com.telratra.app.chat.ChatServer;
import com.telratra.app.helper.UniqueSignHelper;
import com.telratra.app.login.activity.YiBanForgetPasswordActivity;
import com.telratra.app.login.activity.YiBanLoginActivity;
import com.telratra.app.login.activity.YiBanSetPasswordActivity;
import com.telratra.app.login.activity.YiBanVerifyCodeActivity;
import com.telratra.app.settings.changepassword.ChangePasswordActivity;
import com.telratra.app.settings.changephone.activity.ChangePhoneNumberActivity;
import com.telratra.app.widget.EditTextWithDelete;
import com.telratra.framework.net.http.support.JsonResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.regex.Pattern;

/**
 * A forgotten password is reset by SMS code from the login screen; in the settings the
 * password and the phone number are changed (each change ends the session); the account is
 * dismissed from the privacy settings (password, image code, SMS code).
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordJobTest {

    @Before
    public void server() throws Exception {
        // Runs before every test, so each test starts from Screens.start and then registers its
        // own account.
        Screens.start();
    }

    @Test
    public void aForgottenPasswordIsResetBySmsCode() throws Exception {
        // Each test uses a different mobile number, so an account registered by one test never
        // collides with another's.
        String mobile = "13700004001";
        ChatServer.register(mobile, "old-pass4a");
        YiBanLoginActivity login = Screens.open(YiBanLoginActivity.class);
        Screens.click(login.findViewById(R.id.tv_login_forget));

        YiBanForgetPasswordActivity forget = Screens.next(YiBanForgetPasswordActivity.class);
        // The unique sign is passed through Pattern.quote, so any regex characters in it are
        // matched as they are and cannot break the pattern that captures the captcha.
        String captcha = Screens.printed("backend captcha: sign "
                + Pattern.quote(UniqueSignHelper.getUniqueSign()) + " code (\\w+)");
        ((EditTextWithDelete) forget.findViewById(R.id.et_fp_phone)).editor().setText(mobile);
        Screens.type(forget, R.id.et_fp_verify, captcha);
        Screens.click(forget.findViewById(R.id.tv_fp_fetch_code));

        // The SMS code is read only after the fetch click, because the backend prints it only once
        // the request for that number has reached it.
        YiBanVerifyCodeActivity code = Screens.next(YiBanVerifyCodeActivity.class);
        Screens.type(code, R.id.et_vce_editor,
                Screens.printed("backend SMS: to " + mobile + " \\(reset-password\\) code (\\d+)"));
        Screens.click(code.findViewById(R.id.tv_vc_next_step));
        YiBanSetPasswordActivity password = Screens.next(YiBanSetPasswordActivity.class);
        Screens.type(password, R.id.et_sp_password, "new-pass4a");
        Screens.click(password.findViewById(R.id.tv_sp_next_step));

        Screens.next(YiBanLoginActivity.class);
        // The new password must log in; with the old one this login would not return the account.
        assertEquals(mobile, Screens.login(mobile, "new-pass4a").mobile);
    }

    @Test
    public void anSmsCodeSentWithoutImageCodeCountsDownThenTheNumberCanBeSentAgain() throws Exception {
        String mobile = "13700004007";
        ChatServer.register(mobile, "old-pass4g");
        ForgotPasswordActivity forgot = Screens.open(ForgotPasswordActivity.class);
        Screens.type(forgot, R.id.et_account, mobile);
        TextView send = forgot.findViewById(R.id.tv_valida);
        Screens.click(send);
        Screens.printed("backend SMS: to " + mobile + " \\(reset-password\\) code (\\d+)");
        // The first tick of the countdown shows "59秒", which proves the timer started after the
        // send.
        Screens.waitUntil("the countdown", () -> "59秒".equals(send.getText().toString()));

        // Sixty seconds of main-looper time run the whole countdown out, so the button shows its
        // normal label again and the account field is enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(forgot.getString(R.string.valida), send.getText().toString());
        assertTrue(forgot.findViewById(R.id.et_account).isEnabled());
        // A second send on the same number must reach the backend again, which the second printed
        // SMS proves.
        Screens.click(send);
        Screens.printed("backend SMS: to " + mobile + " \\(reset-password\\) code (\\d+)");
    }

    @Test
    public void theSettingsChangeThePasswordAndEndTheSession() throws Exception {
        ChatServer.signInApp(ChatServer.register("13700004002", "old-pass4b"));
        ChangePasswordActivity change = Screens.open(ChangePasswordActivity.class);
        Screens.type(change, R.id.et_old_pass, "old-pass4b");
        Screens.type(change, R.id.et_new_pass, "new-pass4b");
        Screens.type(change, R.id.et_new_pass_again, "new-pass4b");
        Screens.click(change.findViewById(R.id.btn_submit));

        // The success toast comes first; the session is cleared and the login screen opens only
        // after it.
        Screens.toast("密码更换成功!");
        Screens.next(YiBanLoginActivity.class);
        // An empty stored session shows the change really signed the user out.
        assertEquals("", JsonResponse.loadSession(RuntimeEnvironment.getApplication()));
        Screens.login("13700004002", "new-pass4b");
    }

    @Test
    public void aWrongOldPasswordChangesNothing() throws Exception {
        ChatServer.signInApp(ChatServer.register("13700004003", "old-pass4c"));
        ChangePasswordActivity change = Screens.open(ChangePasswordActivity.class);
        // The old password is wrong here while both new fields match, so the backend's refusal is
        // the only thing that can stop the change.
        Screens.type(change, R.id.et_old_pass, "not-mine4c");
        Screens.type(change, R.id.et_new_pass, "new-pass4c");
        Screens.type(change, R.id.et_new_pass_again, "new-pass4c");
        Screens.click(change.findViewById(R.id.btn_submit));

        Screens.toast("原密码错误");
        // The original password must still log in, showing nothing was changed on the server.
        Screens.login("13700004003", "old-pass4c");
    }

    @Test
    public void theSettingsChangeThePhoneNumberBySmsCode() throws Exception {
        ChatServer.signInApp(ChatServer.register("13700004004", "old-pass4d"));
        ChangePhoneNumberActivity change = Screens.open(ChangePhoneNumberActivity.class);
        Screens.type(change, R.id.et_phone_number, "13700004005");
        Screens.type(change, R.id.et_password, "old-pass4d");
        Screens.click(change.findViewById(R.id.btn_sms_code));
        // The SMS button opens a dialog with a list of choices; the test takes the ListView inside
        // that dialog's window.
        ListView choices = Screens.first(
                ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // Clicks the first entry of the list.
        choices.performItemClick(null, 0, 0);
        Screens.toast("短信验证码已发送");
        // The code is the one sent to the new number (13700004005), not the old one.
        Screens.type(change, R.id.et_vce_editor,
                Screens.printed("backend SMS: to 13700004005 \\(change-mobile\\) code (\\d+)"));
        Screens.click(change.findViewById(R.id.btn_submit));

        Screens.toast("手机号更换成功");
        Screens.next(YiBanLoginActivity.class);
        // Only the new number logs in afterwards, still with the same password.
        Screens.login("13700004005", "old-pass4d");
    }
    @Test
    public void theAccountIsDismissedByPasswordImageCodeAndSmsCode() throws Exception {
        ChatServer.Account me = ChatServer.register("13700004006", "old-pass4f");
        ChatServer.signInApp(me);
        SettingMainActivity settings = Screens.open(SettingMainActivity.class);
        Screens.click(settings.findViewById(R.id.setting_main_secret_and_filter_layout));
        PrivacyAndFilterActivity privacy = Screens.next(PrivacyAndFilterActivity.class);
        TextView hint = privacy.findViewById(R.id.spf_permission_hint);
        // The dismiss entry is clicked only once the permission hint has text, so the privacy
        // screen has finished loading its choices.
        Screens.waitUntil("choices loaded", () -> hint.getText().length() > 0);
        Screens.click(privacy.findViewById(R.id.spf_logout));

        DismissAccountNewActivity dismiss = Screens.next(DismissAccountNewActivity.class);
        Screens.type(dismiss, R.id.et_password, "old-pass4f");
        Screens.click(dismiss.findViewById(R.id.btn_sms_code));
        // Asking for the SMS code first opens an image-code dialog; its captcha is drawn for the
        // sign "dismiss:" followed by the account id.
        Dialog image = ShadowDialog.getLatestDialog();
        ((TextView) image.findViewById(R.id.et_reg_imgvalidate)).setText(
                Screens.printed("backend captcha: sign dismiss:" + me.id + " code (\\w+)"));
        Screens.click(image.findViewById(R.id.btn_confirm));
        Screens.type(dismiss, R.id.et_vce_editor,
                Screens.printed("backend SMS: to " + me.mobile + " \\(dismiss\\) code (\\d+)"));
        Screens.click(dismiss.findViewById(R.id.btn_dismiss));
        // The final confirmation is a DialogFragment found by its tag, and its OK button is what
        // actually dismisses the account.
        DialogFragment confirm = (DialogFragment) dismiss.getSupportFragmentManager()
                .findFragmentByTag("DismissAccountDialog");
        Screens.click(confirm.getDialog().findViewById(R.id.btn_ok));

        Screens.next(YiBanLoginActivity.class);
        assertEquals("", JsonResponse.loadSession(RuntimeEnvironment.getApplication()));
        // The login must throw IllegalStateException; if it returns instead, the AssertionError is
        // thrown, and the catch does not take it, so the test fails.
        try {
            Screens.login(me.mobile, "old-pass4f");
            throw new AssertionError("the dismissed account still logs in");
        } catch (IllegalStateException refused) {
            // 180: the mobile is no longer registered
        }
    }
}
