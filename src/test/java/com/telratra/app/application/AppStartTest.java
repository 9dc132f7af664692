/*
 * Runs the app's start under Robolectric with the real application class. One long test goes from
 * the launcher through the protocol, guide and login to home, then to a chat with a second
 * account. Shorter tests check the welcome screen's routing, push registration and a route path.
 * The long test moves between screens with follow, which waits for the current activity to start
 * another and builds that one from the captured intent. texts and rowWith collect shown text to
 * find tabs and list rows by label.
 */
package com.telratra.app.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telratra.app.R;
import com.telratra.app.TestBackend;
import com.telratra.app.YBPush.YibanPush;
import com.telratra.app.activity.GuideActivity;
import com.telratra.app.activity.WelcomeActivity;
import com.telratra.app.activity.YibanAgreementActivity;
import com.telratra.app.base.helper.PermissionGroup;
import com.telratra.app.chat.ChatServer;
import com.telratra.app.entity.User;
import com.telratra.app.minehome.activity.PersonalMainPageActivity;
import com.telratra.app.settings.message.activity.MessageChatActivity;
import com.telratra.app.dialog.ServiceProtocolDialog;
import com.telratra.app.home.activity.HomeActivityV2;
import com.telratra.app.home.view.HomeBottomBar;
import com.telratra.app.widget.EditTextWithDelete;
import com.telratra.app.common.GlobalSetting;
import com.telratra.app.helper.NavigationHelper;
import com.telratra.app.helper.ServiceProtocolHelper;
import com.telratra.app.login.activity.YiBanLoginActivity;
import com.telratra.app.search.activity.SearchActivity;
import com.telratra.app.utils.SPUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Job: the app's set-up at start. The manifest's application starts the router, the welcome
 * screen runs its page steps (content, then the start flow), and route paths open their screens.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * ARouter keeps its start in static state, which outlives the application of an earlier test
     * in this JVM: start it again for this test's application, as YibanApplication.onCreate does.
     */
    @BeforeClass
    public static void backend() throws Exception {
        // The chat server is started once and shared by every test in the class.
        ChatServer.start();
    }

    @Before
    public void routerOfThisApplication() throws Exception {
        // Clearing hasInit by reflection lets init run again against the current application. The
        // field name must match the ARouter class on the test classpath, or getDeclaredField
        // throws.
        Field hasInit = ARouter.class.getDeclaredField("hasInit");
        hasInit.setAccessible(true);
        hasInit.set(null, false);
        ARouter.init(RuntimeEnvironment.getApplication());
    }

    /**
     * The start as a user meets it, against the backend stand-in: the launcher, the service
     * protocol dialog on first run, the guide, the login screen, and after logging in the home
     * screen with its tabs. Each step prints the screen that shows (the README's start command).
     */
    @Test
    public void launcherLeadsThroughLoginToHome() throws Exception {
        // Both permission groups are granted up front, so the welcome screen has nothing to ask
        // and the flow moves on to the guide.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                PermissionGroup.STORAGE.permissions().toArray(new String[0]));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                PermissionGroup.PHONE.permissions().toArray(new String[0]));
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        show("launcher", welcome);

        DialogFragment protocol = (DialogFragment) welcome.getSupportFragmentManager()
                .findFragmentByTag(ServiceProtocolDialog.class.getSimpleName());
        assertNotNull("no service protocol dialog on first run", protocol);
        show("dialog", protocol);
        // Following the agreement link starts a screen from the welcome activity, and
        // readTheServiceAgreement takes that start off the queue, so follow(welcome) at 517 finds
        // the guide and not the agreement.
        readTheServiceAgreement(welcome, protocol.getDialog().findViewById(R.id.tv_content));
        protocol.getDialog().findViewById(R.id.btn_use).performClick();
        idle();
        assertTrue(ServiceProtocolHelper.hasClickUserProtocol());

        Activity guide = follow(welcome);
        assertTrue(guide instanceof GuideActivity);
        show("guide", guide);
        ViewPager pages = guide.findViewById(R.id.page_guide_vp);
        // The view jumps to the last guide page; clickFirstClickable then clicks its first view
        // with a listener, which must start login.
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        idle();
        assertTrue("the guide's last page takes no click", clickFirstClickable(pages));

        Activity login = follow(guide);
        assertTrue(login instanceof YiBanLoginActivity);
        show("login", login);
        ((EditTextWithDelete) login.findViewById(R.id.et_login_account)).editor().setText(TestBackend.MOBILE);
        ((EditTextWithDelete) login.findViewById(R.id.et_login_password)).editor().setText(TestBackend.PASSWORD);
        ((CheckedTextView) login.findViewById(R.id.cb_register_agreement)).setChecked(true);
        // The account, password and agreement checkbox are set directly on the views before the
        // login click.
        login.findViewById(R.id.tv_login).performClick();

        Activity home = follow(login);
        assertTrue(home instanceof HomeActivityV2);
        HomeBottomBar tabs = home.findViewById(R.id.home_bottom);
        List<String> labels = new ArrayList<>();
        texts(tabs, labels);
        assertFalse(labels.isEmpty());
        show("home", home);
        System.out.println("start: home tabs " + labels);

        chatWithASecondAccount(home);
    }

    /**
     * The protocol text names its pages as links (app_config.json); the service agreement's link
     * opens its page, a page that the app ships, in the agreement screen.
     */
    private static void readTheServiceAgreement(Activity welcome, TextView content) throws Exception {
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Exactly two links are expected; the loop keeps the one whose spanned text is exactly
        // "《服务协议》".
        assertEquals(2, links.length);
        ClickableSpan service = null;
        for (ClickableSpan link : links) {
            if ("《服务协议》".contentEquals(text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)))) service = link;
        }
        assertNotNull("no link on 《服务协议》 in " + text, service);
        service.onClick(content);
        // The span's click starts the agreement screen from the welcome activity, so the start is
        // read from that activity's shadow.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(YibanAgreementActivity.class.getName(), next.getComponent().getClassName());
        WebView page = Robolectric.buildActivity(YibanAgreementActivity.class, next).setup().get().findViewById(R.id.webView);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file:///android_asset/"));
        // open throws if the asset is absent; the stream is closed at once because only its
        // presence matters.
        RuntimeEnvironment.getApplication().getAssets().open(url.substring("file:///android_asset/".length())).close();
    }

    /**
     * From home: the search finds a second account among the people the user follows (they follow
     * each other), its page opens the chat (私信, over the server's letters), a text goes out,
     * and the second account's answer shows on the chat screen once the chat fetches new messages.
     */
    private static void chatWithASecondAccount(Activity home) throws Exception {
        // An Account is built from the app's current user so ChatServer.call can act as the
        // signed-in user; only id and token are set.
        ChatServer.Account me = new ChatServer.Account();
        me.id = User.getCurrentUser().getUserId();
        me.token = User.getCurrentUser().getAccess_token();
        ChatServer.Account peer = ChatServer.register("13700000201", "secret201");
        String nick = peer.user.getString("nick");
        ChatServer.call(me, "/api/v4/follow/follow", "user_id", String.valueOf(peer.id));
        ChatServer.call(peer, "/api/v4/follow/follow", "user_id", String.valueOf(me.id));

        home.findViewById(R.id.home_page_title_search).performClick();
        Activity search = follow(home);
        show("search", search);
        EditText box = search.findViewById(R.id.et_search_view);
        box.setText(nick);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = search.findViewById(R.id.search_recycler_view);
        // Results come from the server, so the row is polled for. rowWith sees only laid-out
        // children, so the match must be on screen.
        ChatServer.waitUntil("second account found", () -> rowWith(found, nick) != null);
        rowWith(found, nick).performClick();

        Activity page = follow(search);
        assertTrue(page instanceof PersonalMainPageActivity);
        show("user page", page);
        // The action view may be missing or hidden until the page has loaded; clicking before then
        // would start nothing.
        ChatServer.waitUntil("page loaded", () -> page.findViewById(R.id.hpd_action) != null
                && page.findViewById(R.id.hpd_action).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.hpd_action).performClick();

        Activity chat = follow(page);
        assertTrue(chat instanceof MessageChatActivity);
        show("chat", chat);
        EditText input = chat.findViewById(R.id.et_content);
        input.setText("今晚一起自习吗");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        RecyclerView messages = chat.findViewById(R.id.chat_recycler_view);
        ChatServer.waitUntil("text sent", () -> rowWith(messages, "今晚一起自习吗") != null);
        System.out.println("start: sent -> " + nick);

        // The reply is sent as the peer straight through the API to me.id, with org "0" and
        // message type "0".
        ChatServer.call(peer, "/api/v4/msg-2021/chat/send", "recUserId", String.valueOf(me.id), "recOrgId", "0",
                "title", "", "thumb", "", "content", "好的，七点图书馆", "msgType", "0");
        // This click makes the chat fetch new messages, after which the reply must appear among
        // the rows.
        chat.findViewById(R.id.tv_more).performClick();
        ChatServer.waitUntil("reply shown", () -> rowWith(messages, "好的，七点图书馆") != null);
        System.out.println("start: reply <- " + nick + ": 好的，七点图书馆");
    }

    /** The row on the screen (a laid-out child of the list) that shows the text, or null. */
    private static View rowWith(RecyclerView list, String text) {
        // Only children that are laid out are searched; a row scrolled off screen gives null.
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> shown = new ArrayList<>();
            texts(list.getChildAt(i), shown);
            if (shown.contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    private static void show(String step, Object screen) {
        System.out.println("start: " + step + " -> " + screen.getClass().getSimpleName());
    }

    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Opens the screen that the given one started, waiting (for the server) up to 30 s. */
    private static Activity follow(Activity from) {
        // A 30,000 ms deadline. Each pass idles the main looper so posted callbacks run, then
        // sleeps 50 ms, for about 600 passes at most.
        long end = System.currentTimeMillis() + 30_000;
        Intent next;
        while ((next = shadowOf(from).getNextStartedActivity()) == null
                && System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // On timeout the message names the screen and shows the latest toast, the text that screen
        // last reported.
        assertNotNull(from.getClass().getSimpleName() + " started no screen (last toast: "
                + ShadowToast.getTextOfLatestToast() + ")", next);
        try {
            // asSubclass throws if the component is not an Activity; a missing class is rethrown
            // as AssertionError so the test fails with it.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void texts(View view, List<String> into) {
        // A TextView with text is recorded and not searched further; an empty one is skipped.
        // Groups are walked depth-first, so texts come in view-tree order. EditTexts count as
        // TextViews.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    private static boolean clickFirstClickable(View view) {
        // A view must be both clickable and have a listener. The walk is depth-first and stops at
        // the first click, returning performClick's result.
        if (view.isClickable() && view.hasOnClickListeners()) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (clickFirstClickable(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void welcomeScreenRunsItsStepsAndOpensTheLoginPage() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof YibanApplication);
        // A returning user without a session: protocol accepted, guide seen.
        SPUtil.instance().App().edit().putString("save_privacy_policy", "{\"version\":\"3\"}")
                .putBoolean("app_guide", false).putString("access_token", "").commit();
        ServiceProtocolHelper.saveUserProtocol();

        // With an empty token and the guide already seen, the start is expected to open login and
        // finish the welcome screen.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

        assertNotNull(welcome.findViewById(R.id.img_splash_ad));
        assertEquals(3, GlobalSetting.getInstance().getServerType());
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(YiBanLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    /** The application's start registers the push client (on the mipush stand-in). */
    @Test
    public void applicationStartRegistersPush() {
        // Push registration leaves its app id in the "mipush" preferences; finding it here shows
        // registration ran during the application's start, before any test code.
        assertEquals(YibanPush.MI_PUSH_APP_ID, RuntimeEnvironment.getApplication()
                .getSharedPreferences("mipush", Context.MODE_PRIVATE).getString("appId", null));
    }

    @Test
    public void routePathOpensItsScreen() {
        // The router starts the screen through the application context, so the start is read from
        // the application's shadow.
        NavigationHelper.pageToSearchPage();

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen for /yiban/Search", next);
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
    }
}
