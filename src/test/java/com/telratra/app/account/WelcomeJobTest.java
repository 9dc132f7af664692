/*
 * Drives the start screen on its later runs and on a first run without permissions. Tests write to
 * preferences what an earlier run would have left (protocol accepted, guide seen, a stored login
 * and possibly a launch ad booked under the user's id) and then open the screen to see where it
 * goes. The first-run tests answer the protocol dialog, then each permission hint and request in
 * turn, feeding the results back to the screen by hand. The protocol tests also check that a
 * recreated screen holds just one protocol dialog and that a declined protocol is asked again.
 */
package com.telratra.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.telratra.app.R;
import com.telratra.app.TestBackend;
import com.telratra.app.activity.GuideActivity;
import com.telratra.app.activity.WelcomeActivity;
import com.telratra.app.base.helper.PermissionGroup;
import com.telratra.app.chat.ChatServer;
import com.telratra.app.dialog.ServiceProtocolDialog;
import com.telratra.app.entity.User;
import com.telratra.app.helper.ServiceProtocolHelper;
import com.telratra.app.home.activity.HomeActivityV2;
import com.telratra.app.login.bean.LoginUser;
import com.telratra.app.utils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

/**
 * The later runs of the start screen: a stored session logs in again by itself and goes
 * straight home, no skip button showing (or first shows a booked launch ad, which can be
 * skipped); on the first run each permission is explained before it is asked; the service
 * protocol, once declined, is asked again on the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeJobTest {

    @Before
    public void server() throws Exception {
        // Runs before every test, so each test starts from Screens.start and then writes its own
        // preferences.
        Screens.start();
    }

    @Test
    public void aStoredSessionGoesStraightHome() throws Exception {
        // The login gives the real user JSON and token that are stored below as the earlier run's
        // login answer.
        ChatServer.Account me = Screens.login(TestBackend.MOBILE, TestBackend.PASSWORD);
        // What an earlier run left: protocol accepted, guide seen, the login answer stored.
        ServiceProtocolHelper.saveUserProtocol();
        // app_guide false marks the guide as seen; removing this user's ad duration leaves no ad
        // to show.
        SPUtil.instance().App().edit().putBoolean("app_guide", false)
                .remove("k_splash_advertisement_duration" + me.id).commit();
        User.storeLoginUser(new Gson().fromJson(me.user.toString(), LoginUser.class), me.token);

        WelcomeActivity welcome = Screens.open(WelcomeActivity.class);

        // The stored session alone is enough to start the home screen; no login screen comes
        // first.
        assertEquals(HomeActivityV2.class.getName(), Screens.nextIntent().getComponent().getClassName());
        assertEquals(me.id, User.getCurrentUser().getUserId());
        // With no ad booked, the skip button stays hidden.
        assertEquals(View.GONE, welcome.findViewById(R.id.btn_splash_ad).getVisibility());
    }

    /** A 2x2 PNG as a data URL (the ad image the home page booked on an earlier run). */
    private static String adImage() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A default 2x2 RGB image is written as PNG into memory, small enough to put in a
        // preference.
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        return "data:image/png;base64," + Base64.getEncoder().encodeToString(png.toByteArray());
    }

    /** Signs in and books a 3 s launch ad running from yesterday to tomorrow, its dates written in dates. */
    private static void bookAd(SimpleDateFormat dates) throws Exception {
        ChatServer.Account me = Screens.login(TestBackend.MOBILE, TestBackend.PASSWORD);
        ServiceProtocolHelper.saveUserProtocol();
        User.storeLoginUser(new Gson().fromJson(me.user.toString(), LoginUser.class), me.token);
        // One day is 86,400,000 ms, so the ad runs from now minus a day to now plus a day and
        // covers the moment of the test.
        long now = System.currentTimeMillis();
        // Each ad key ends with the user's id, so the booking belongs to the signed-in user only.
        SPUtil.instance().App().edit().putBoolean("app_guide", false)
                .putString("k_splash_advertisement_img_url" + me.id, adImage())
                .putString("k_splash_advertisement_title" + me.id, "开学季")
                .putInt("k_splash_advertisement_duration" + me.id, 3)
                .putString("k_splash_advertisement_date_start" + me.id, dates.format(new Date(now - 86_400_000L)))
                .putString("k_splash_advertisement_date_end" + me.id, dates.format(new Date(now + 86_400_000L)))
                .commit();
    }

    @Test
    public void aBookedLaunchAdShowsItsCountdownAndIsSkipped() throws Exception {
        bookAd(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE));

        WelcomeActivity welcome = Screens.open(WelcomeActivity.class);
        Button skip = welcome.findViewById(R.id.btn_splash_ad);
        Screens.waitUntil("ad shown", () -> skip.getVisibility() == View.VISIBLE);
        // The skip label must end in a one-digit count such as "(3s)", fed by the 3 s duration
        // booked above.
        Screens.waitUntil("countdown on the skip button", () -> skip.getText().toString().matches(".*\\(\\ds\\)"));
        // While the ad counts down nothing has been started yet.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Skipping goes home at once, without waiting for the countdown to end.
        Screens.click(skip);
        assertEquals(HomeActivityV2.class.getName(), Screens.nextIntent().getComponent().getClassName());
    }

    /** A booked ad whose dates the start screen cannot read is skipped: the start still goes home. */
    @Test
    public void aLaunchAdWithUnreadableDatesStillGoesHome() throws Exception {
        // The dates are written with slashes instead of the dashes of the other ad test, which the
        // start screen cannot read, so it drops the ad.
        bookAd(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINESE));

        Screens.open(WelcomeActivity.class);

        assertEquals(HomeActivityV2.class.getName(), Screens.nextIntent().getComponent().getClassName());
    }

    /**
     * First run without the permissions: after "使用", each permission group is explained
     * first (the hint dialog), then asked for; a refused phone permission does not stop the start.
     */
    @Test
    public void eachPermissionIsExplainedBeforeItIsAsked() throws Exception {
        // Without the protocol flag and with app_guide true, the screen behaves as on a first run:
        // protocol first, then the guide.
        SPUtil.instance().App().edit().remove("user_protocol").putBoolean("app_guide", true).commit();
        WelcomeActivity welcome = Screens.open(WelcomeActivity.class);
        DialogFragment protocol = (DialogFragment) welcome.getSupportFragmentManager()
                .findFragmentByTag(ServiceProtocolDialog.class.getSimpleName());
        Screens.click(protocol.getDialog().findViewById(R.id.btn_use));

        List<String> asked = new ArrayList<>();
        // Two passes, one for each hint shown: the first refuses every permission of its request,
        // the second grants every one.
        for (int answer : new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}) {
            Dialog hint = ShadowDialog.getLatestDialog();
            assertTrue(((TextView) hint.findViewById(R.id.tv_message)).getText().toString().startsWith("登录前易班需要"));
            // The protocol is not recorded while permission hints are still pending.
            assertFalse(ServiceProtocolHelper.hasClickUserProtocol());
            Screens.click(hint.findViewById(R.id.tv_positive));
            ShadowActivity.PermissionsRequest request = shadowOf(welcome).getLastRequestedPermission();
            asked.addAll(Arrays.asList(request.requestedPermissions));
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, answer);
            // The results are handed to the screen directly, since no system dialog answers the
            // request under Robolectric.
            welcome.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            Screens.idle();
        }

        assertTrue(asked.containsAll(PermissionGroup.STORAGE.permissions()));
        assertTrue(asked.containsAll(PermissionGroup.PHONE.permissions()));
        // Only after both hints are handled is the protocol recorded and the guide started.
        assertTrue(ServiceProtocolHelper.hasClickUserProtocol());
        assertEquals(GuideActivity.class.getName(), Screens.nextIntent().getComponent().getClassName());
    }

    /** A start screen recreated (a rotation) while asking for the protocol shows one dialog, which reports the choice. */
    @Test
    public void aRecreatedStartScreenShowsOneProtocolDialog() throws Exception {
        SPUtil.instance().App().edit().remove("user_protocol").commit();
        // setup runs the whole create-to-resume sequence; recreate then rebuilds the screen as a
        // rotation would.
        ActivityController<WelcomeActivity> start = Robolectric.buildActivity(WelcomeActivity.class).setup();
        start.recreate();
        Screens.idle();
        WelcomeActivity welcome = start.get();
        List<DialogFragment> protocols = new ArrayList<>();
        // Every ServiceProtocolDialog in the fragment manager is counted, not just the one found
        // by tag, so a second copy would show.
        for (Fragment f : welcome.getSupportFragmentManager().getFragments()) {
            if (f instanceof ServiceProtocolDialog) protocols.add((DialogFragment) f);
        }

        assertEquals(1, protocols.size());
        // Declining in the surviving dialog must still reach the screen and finish it.
        Screens.click(protocols.get(0).getDialog().findViewById(R.id.btn_no_use));
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void aDeclinedProtocolIsAskedAgain() throws Exception {
        SPUtil.instance().App().edit().remove("user_protocol").commit();
        WelcomeActivity welcome = Screens.open(WelcomeActivity.class);
        DialogFragment protocol = (DialogFragment) welcome.getSupportFragmentManager()
                .findFragmentByTag(ServiceProtocolDialog.class.getSimpleName());
        Screens.click(protocol.getDialog().findViewById(R.id.btn_no_use));

        assertTrue(welcome.isFinishing());
        assertFalse(ServiceProtocolHelper.hasClickUserProtocol());
        // A declined protocol starts no other screen and leaves the flag unset.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // With the flag still unset, the next start shows the protocol dialog again.
        WelcomeActivity again = Screens.open(WelcomeActivity.class);
        assertNotNull(again.getSupportFragmentManager()
                .findFragmentByTag(ServiceProtocolDialog.class.getSimpleName()));
    }
}
