/*
 * Drives registration and the profile screens against the test backend: a new mobile passes the
 * image code, the SMS code and a password, then completes the profile with a school from the
 * server's search list. Other tests set province, school, college and class through the user info
 * pickers, check how the class picker pages and searches, check how the province adapter draws
 * rows with missing fields, and check the bind and registration web pages. The private helpers
 * open a screen and wait for it to load before a test touches it; a list is tapped only after its
 * rows exist. Activity results and permission-free flows are wired by hand with Robolectric
 * shadows.
 */
package com.telratra.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.activity.AuthActivity;
import com.telratra.app.activity.BindActivity;
import com.telratra.app.activity.RegProvinceActivity;
import com.telratra.app.activity.RegisterSinaActivity;
import com.telratra.app.activity.RegSchoolActivity;
import com.telratra.app.activity.SetCollegeOrClassActivity;
import com.telratra.app.activity.UserInfoActivity;
import com.telratra.app.adapter.ProvinceAdapter;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.chat.ChatServer;
import com.telratra.app.common.GlobalSetting;
import com.telratra.app.entity.Province;
import com.telratra.app.entity.User;
import com.telratra.app.helper.UniqueSignHelper;
import com.telratra.app.javascript.interfaces.JavaScriptBaseInterface;
import com.telratra.app.home.activity.HomeActivityV2;
import com.telratra.app.login.activity.SearchSchoolActivity;
import com.telratra.app.login.activity.YiBanCompleteInfoActivity;
import com.telratra.app.login.activity.YiBanRegisterActivity;
import com.telratra.app.login.activity.YiBanSetPasswordActivity;
import com.telratra.app.login.activity.YiBanVerifyCodeActivity;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.app.widget.EditTextWithDelete;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Register an account (image code, SMS code, password), which logs in and asks for the
 * profile; the profile is completed with a school picked from the server's list. The user info
 * screen's pickers set province and school, then college and class.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobTest {

    @Before
    public void server() throws Exception {
        // Runs before every test, so each test starts from Screens.start and then sets up its own
        // account.
        Screens.start();
    }

    /** The register screen, filled with the mobile and the image code the server drew. */
    private static YiBanVerifyCodeActivity askCode(String mobile) throws Exception {
        YiBanRegisterActivity register = Screens.open(YiBanRegisterActivity.class);
        // The sign is quoted so that any regex characters in it are matched as they are when the
        // captcha is read.
        String captcha = Screens.printed("backend captcha: sign "
                + Pattern.quote(UniqueSignHelper.getUniqueSign()) + " code (\\w+)");
        ((EditTextWithDelete) register.findViewById(R.id.et_register_account)).editor().setText(mobile);
        Screens.type(register, R.id.et_register_verify, captcha);
        // The agreement box is clicked before the next step, which the next step needs in order to
        // go on to the code screen.
        Screens.click(register.findViewById(R.id.fl_register_agreement_container));
        Screens.click(register.findViewById(R.id.tv_register_next_step));
        return Screens.next(YiBanVerifyCodeActivity.class);
    }

    @Test
    public void registerThenCompleteTheProfileWithASchool() throws Exception {
        String mobile = "13700003001";
        YiBanVerifyCodeActivity code = askCode(mobile);
        // The SMS code is read after askCode, since the register screen's next step is what asks
        // the backend to send it.
        String sms = Screens.printed("backend SMS: to " + mobile + " \\(register\\) code (\\d+)");
        Screens.type(code, R.id.et_vce_editor, sms);
        Screens.click(code.findViewById(R.id.tv_vc_next_step));

        YiBanSetPasswordActivity password = Screens.next(YiBanSetPasswordActivity.class);
        Screens.type(password, R.id.et_sp_password, "abc12345");
        Screens.click(password.findViewById(R.id.tv_sp_next_step));

        YiBanCompleteInfoActivity info = Screens.next(YiBanCompleteInfoActivity.class);
        Screens.type(info, R.id.tv_ci_nickname, "新同学");
        Screens.click(info.findViewById(R.id.tv_ci_school));
        // The click only starts an intent; the test opens the search screen from that same intent
        // and later hands the chosen school back to the profile screen itself with receiveResult,
        // since Robolectric does not carry the result between the two screens.
        Intent searchIntent = Screens.nextIntent();
        SearchSchoolActivity search = Screens.open(SearchSchoolActivity.class, searchIntent);
        ListView schools = search.findViewById(R.id.lv_ss_listview);
        // Row 0 is clicked only after the adapter holds at least one school.
        Screens.waitUntil("schools listed", () -> schools.getAdapter().getCount() > 0);
        schools.performItemClick(null, 0, 0);
        shadowOf(info).receiveResult(searchIntent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        Screens.click(info.findViewById(R.id.tv_ci_date));
        // The date field opens a picker dialog; its positive button accepts the date it shows.
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton));
        Screens.click(info.findViewById(R.id.tv_ci_done));

        // Finishing the profile starts the home screen.
        assertEquals(HomeActivityV2.class.getName(), Screens.nextIntent().getComponent().getClassName());
        ChatServer.Account me = Screens.login(mobile, "abc12345");
        assertEquals("新同学", me.user.getString("nick"));
        // The app's current user must be the one just registered, so registration also signed it
        // in.
        assertEquals(me.id, User.getCurrentUser().getUserId());
    }

    @Test
    public void aWrongSmsCodeIsRefused() throws Exception {
        String mobile = "13700003002";
        YiBanVerifyCodeActivity code = askCode(mobile);
        String sms = Screens.printed("backend SMS: to " + mobile + " \\(register\\) code (\\d+)");
        // A code that cannot match is chosen: 000000 unless the real code is 000000, in which case
        // 111111.
        Screens.type(code, R.id.et_vce_editor, sms.equals("000000") ? "111111" : "000000");
        Screens.click(code.findViewById(R.id.tv_vc_next_step));

        Screens.toast("验证码错误或已过期");
        // After the refused code no further screen has been started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
    /** The user's info screen, as the home page opens it for the signed-in user, once it has loaded. */
    private static UserInfoActivity userInfo(ChatServer.Account me) throws Exception {
        // The user id is passed as the extra the info screen reads to load that user.
        UserInfoActivity info = Screens.open(UserInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class)
                        .putExtra("intent_extra_user_id", me.id));
        // A non-empty nickname marks the user's data as loaded.
        Screens.waitUntil("user info loaded",
                () -> ((TextView) info.findViewById(R.id.tvNickName)).getText().length() > 0);
        return info;
    }

    /** Taps the row part with the id in the first row of the list that has one. */
    private static void tapRow(Activity screen, int itemId) throws Exception {
        // The rows live in the refreshable view inside the pull-to-refresh wrapper.
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Each pass builds every row anew with getView and clicks the first view with the id that
        // has a click listener; returning true ends the wait, so the click happens only once.
        Screens.waitUntil("rows listed", () -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View item = list.getAdapter().getView(i, null, list).findViewById(itemId);
                if (item != null && item.hasOnClickListeners()) {
                    Screens.click(item);
                    return true;
                }
            }
            return false;
        });
    }

    /** Picks the first college or class of the list and saves it (confirming the once-only hint). */
    private static void pickGroup(SetCollegeOrClassActivity screen) throws Exception {
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_college_or_class)).getRefreshableView();
        // The first real group follows the header rows; with one header, first is 1.
        int first = list.getHeaderViewsCount();
        Screens.waitUntil("groups listed",
                () -> list.getAdapter().getCount() > first + list.getFooterViewsCount());
        list.performItemClick(list.getAdapter().getView(first, null, list), first, 0);
        // Earlier toasts are cleared, so the set-success toast checked afterwards can only come
        // from this save.
        ShadowToast.reset();
        Screens.click(((CustomTitleBar) screen.findViewById(R.id.widget_custom_titlebar)).getRightBtn());
        // Saving shows a once-only hint dialog; its positive button confirms the save.
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton));
        Screens.toast(screen.getString(R.string.set_success));
    }

    @Test
    public void theUserInfoPickersSetProvinceSchoolCollegeAndClass() throws Exception {
        ChatServer.Account me = ChatServer.register("13700003003", "secret3c");
        ChatServer.signInApp(me);
        Screens.click(userInfo(me).findViewById(R.id.school_layout));
        tapRow(Screens.next(RegProvinceActivity.class), R.id.l_province_item);
        RegSchoolActivity schools = Screens.next(RegSchoolActivity.class);
        tapRow(schools, R.id.l_school_item);
        // The school screen finishing marks that the chosen school was saved.
        Screens.waitUntil("school set", schools::isFinishing);

        // The info screen is opened again for each picker, so each one starts from freshly loaded
        // data.
        Screens.click(userInfo(me).findViewById(R.id.academy_layout));
        pickGroup(Screens.next(SetCollegeOrClassActivity.class));
        Screens.click(userInfo(me).findViewById(R.id.class_layout));
        pickGroup(Screens.next(SetCollegeOrClassActivity.class));

        // The server must now hold an id above 0 for each of school, college and class.
        JSONObject school = ChatServer.call(me, "/api/v4/users/" + me.id + "/school");
        assertTrue(school.getInt("schoolId") > 0);
        assertTrue(school.getInt("collegeId") > 0);
        assertTrue(school.getInt("classId") > 0);
    }

    /** The classes listed by the college or class picker, its header and footer left out. */
    private static int groups(ListView list) {
        // Adapter rows minus header and footer rows, e.g. 22 rows with one header and one footer
        // give 20 groups.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The class picker of a new user of a college with more classes than a page (东南大学 外国语学院), opened from the user's info. */
    private static SetCollegeOrClassActivity classPicker(String mobile) throws Exception {
        // The password is "secret" plus the number from its ninth digit on: "13700003004" gives
        // "secret004".
        ChatServer.Account me = ChatServer.register(mobile, "secret" + mobile.substring(8));
        // Sets the student info on the server before the app signs in, so the info screen already
        // shows that school and college.
        ChatServer.call(me, "/api/v3/set/student/info", "id", "402");
        ChatServer.call(me, "/api/v3/set/student/info", "groupId", "4023");
        ChatServer.signInApp(me);
        Screens.click(userInfo(me).findViewById(R.id.class_layout));
        return Screens.next(SetCollegeOrClassActivity.class);
    }

    /** Pulling up the class picker adds the next page at the end; a pull-up once its last page is listed ends at once. */
    @Test
    public void theClassPickerAddsItsNextPageToTheList() throws Exception {
        PullToRefreshListView pull = classPicker("13700003004").findViewById(R.id.lv_college_or_class);
        // The first page lists 20 classes.
        Screens.waitUntil("the first page", () -> groups(pull.getRefreshableView()) == 20);

        // setRefreshing starts the pull-up, which loads the next page.
        pull.setRefreshing();
        // The second page adds the last 5 classes: 20 + 5 = 25.
        Screens.waitUntil("both pages", () -> groups(pull.getRefreshableView()) == 25);

        // With all 25 classes listed there is nothing more to load, so the refresh must already be
        // over when the next line checks it.
        pull.setRefreshing();
        assertFalse(pull.isRefreshing());
    }

    /** After a search of the class picker was pulled up, emptying the search box lists the classes from their first page. */
    @Test
    public void emptyingTheClassSearchListsTheFirstPageAgain() throws Exception {
        SetCollegeOrClassActivity screen = classPicker("13700003005");
        PullToRefreshListView pull = screen.findViewById(R.id.lv_college_or_class);
        EditText box = screen.findViewById(R.id.et_group_search);
        box.setText("外国");
        // The search runs on the keyboard's search action, not on each typed letter.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screens.waitUntil("the first page found", () -> groups(pull.getRefreshableView()) == 20);
        pull.setRefreshing();
        Screens.waitUntil("both pages found", () -> groups(pull.getRefreshableView()) == 25);

        // Emptying the box with no search action is enough to list all classes again, from their
        // first page only (20, not 25).
        box.setText("");
        Screens.waitUntil("the first page of all classes", () -> groups(pull.getRefreshableView()) == 20);
    }

    /** The province list draws a province that has no name (its row hidden) or no id. */
    @Test
    public void provincesWithoutANameOrAnIdAreDrawn() throws Exception {
        RegProvinceActivity screen = Screens.open(RegProvinceActivity.class);
        // The adapter starts with no list; setmList gives it three provinces: one whole, one with
        // an empty name, one with an empty id.
        ProvinceAdapter adapter = new ProvinceAdapter(screen, android.R.layout.simple_list_item_1, null);
        adapter.setmList(Province.parseJsonArray(new JSONArray(
                "[{\"id\":\"1\",\"name\":\"上海\"},{\"id\":\"2\",\"name\":\"\"},{\"id\":\"\",\"name\":\"北京\"}]")));
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, new ListView(screen));
            // Only rows whose item layout is visible count as shown, so the row with no name drops
            // out.
            if (row.findViewById(R.id.contactitem_layout).getVisibility() == View.VISIBLE) {
                shown.add(((TextView) row.findViewById(R.id.txt_citynames)).getText().toString());
            }
        }
        // 北京, which has no id, is still shown, and the expected order differs from the input
        // order, so the check also fixes how the adapter orders them.
        assertEquals(Arrays.asList("北京", "上海"), shown);
    }

    /** The bind and school certification pages, which carry the phone number and the password, load over https. */
    @Test
    public void theBindAndCertificationPagesLoadOverHttps() {
        BindActivity bind = Screens.open(BindActivity.class, new Intent(RuntimeEnvironment.getApplication(), BindActivity.class)
                .putExtra("intent_extra_bind_phone", "13700003009"));
        WebView bindPage = bind.findViewById(R.id.webView);
        // The URL is the failure message, so a failing test shows what was loaded.
        assertTrue(shadowOf(bindPage).getLastLoadedUrl(), shadowOf(bindPage).getLastLoadedUrl().startsWith("https://"));
        WebView certPage = Screens.open(AuthActivity.class).findViewById(R.id.webView);
        assertTrue(shadowOf(certPage).getLastLoadedUrl(), shadowOf(certPage).getLastLoadedUrl().startsWith("https://"));
    }

    /** The registration page hands its account to the app in a cookie; its password is not kept once the login has read it. */
    @Test
    public void theRegistrationPagesPasswordIsNotKeptAfterItsLogin() throws Exception {
        RegisterSinaActivity register = Screens.open(RegisterSinaActivity.class, new Intent(RuntimeEnvironment.getApplication(), RegisterSinaActivity.class)
                .putExtra("intent_extra_register_phone", "13700003010"));
        WebView page = register.findViewById(R.id.webView);
        // The success URL is built from the configured server domain, the address the page's
        // client watches for.
        String success = "https://" + GlobalSetting.getInstance().getServerDomain() + "/api/passport/register/success";
        CookieManager.getInstance().setCookie(success, "phone=13700003010");
        // The account reaches the app as two cookies on the success URL, the phone and the
        // password.
        CookieManager.getInstance().setCookie(success, "password=abc12345");

        // The client must take over loading of the success URL and must not leave the password in
        // the user preferences.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, success));
        assertFalse(YibanApplication.getInstance().getUserPreferences().contains("user_pwd"));
        // Waits for either a toast or the screen finishing, which shows the login started from the
        // cookies has answered.
        Screens.waitUntil("the login's reply", () -> ShadowToast.getTextOfLatestToast() != null || register.isFinishing());
    }

    /** The registration page, which has no title bar of its own in its bridge, turns the screen to landscape and back. */
    @Test
    public void theRegistrationPageTurnsTheScreenAndBack() {
        RegisterSinaActivity register = Screens.open(RegisterSinaActivity.class, new Intent(RuntimeEnvironment.getApplication(), RegisterSinaActivity.class)
                .putExtra("intent_extra_register_phone", "13700003011"));
        // The page's bridge is the JavaScript interface registered under "demo".
        JavaScriptBaseInterface demo = (JavaScriptBaseInterface) shadowOf((WebView) register.findViewById(R.id.webView)).getJavascriptInterface("demo");

        demo.horzFullScreen();
        // The main looper is idled so that work the bridge call posted runs before the orientation
        // is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, register.getRequestedOrientation());
        demo.vertNormalScreen();
        ShadowLooper.idleMainLooper();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, register.getRequestedOrientation());
    }
}
