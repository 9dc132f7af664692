package com.telratra.app.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telratra.app.R;
import com.telratra.app.activity.WelcomeActivity;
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
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/**
 * Job: the app's set-up at start. The manifest's application starts the router, the welcome
 * screen runs its page steps (content, then the start flow), and route paths open their screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.alibaba.android.arouter.utils", shadows = ShadowRouteClassUtils.class)
public class AppStartTest {

    @BeforeClass
    public static void localServer() {
        // Nothing listens there: requests fail on this machine instead of leaving it.
        System.setProperty("yiban.server", "http://127.0.0.1:9");
    }

    /**
     * ARouter keeps its start in static state, which outlives the application of an earlier test
     * in this JVM: start it again for this test's application, as YibanApplication.onCreate does.
     */
    @Before
    public void routerOfThisApplication() throws Exception {
        Field hasInit = ARouter.class.getDeclaredField("hasInit");
        hasInit.setAccessible(true);
        hasInit.set(null, false);
        ARouter.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void welcomeScreenRunsItsStepsAndOpensTheLoginPage() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof YibanApplication);
        // A returning user without a session: protocol accepted, guide seen.
        SPUtil.instance().App().edit().putString("save_privacy_policy", "{\"version\":\"3\"}")
                .putBoolean("app_guide", false).putString("access_token", "").commit();
        ServiceProtocolHelper.saveUserProtocol();

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

        assertNotNull(welcome.findViewById(R.id.img_splash_ad));
        assertEquals(3, GlobalSetting.getInstance().getServerType());
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(YiBanLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void routePathOpensItsScreen() {
        NavigationHelper.pageToSearchPage();

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen for /yiban/Search", next);
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
    }
}
