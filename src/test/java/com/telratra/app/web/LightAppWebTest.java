/*
 * Robolectric tests that sign a user in, open a light app the way the app's lists do, build the
 * web screen that GotoHelper picks, and then act as the page's script by calling the JavaScript
 * interfaces the screen registered on its system WebView. systemWebView finds that WebView under
 * any root view and unwraps an X5WebView on the way. pageCalls invokes a bridge method by
 * reflection and then drains the main looper. Each test then reads the shadow's last loaded URL or
 * last evaluated script to see what the app sent back. The @Before login sets the account every
 * test runs as, and @After resets WebUtil.ONION_ENABLE, which decides the container that
 * openLightApp starts, so a test that switches it on does not change the next test.
 */
package com.telratra.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.telratra.app.R;
import com.telratra.app.activity.LightAppActivity;
import com.telratra.app.activity.PhotoActivity;
import com.telratra.app.activity.YibanLightAppActivity;
import com.telratra.app.chat.ChatServer;
import com.telratra.app.common.GlobalSetting;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.entity.User;
import com.telratra.app.helper.GotoHelper;
import com.telratra.app.helper.GsonHelper;
import com.telratra.app.javascript.interfaces.JavaScriptBaseInterface;
import com.telratra.app.login.bean.LoginUser;
import com.telratra.app.stepcount.StepActivity;
import com.telratra.app.web.activity.YiBanWebActivity;
import com.telratra.app.web.helper.WebUtil;
import com.telratra.onion.view.X5WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * A light app opens in a web view and its page talks to the app: through the cordova
 * plugin (YibanLightAppActivity, the default) and through the JS bridge of the X5 web view
 * (YiBanWebActivity, when WebUtil.ONION_ENABLE).
 */
@RunWith(RobolectricTestRunner.class)
public class LightAppWebTest {

    /** The app's hosts point at the backend stand-in on this machine, before the app reads them. */
    @BeforeClass
    public static void backend() throws Exception {
        ChatServer.start();
    }

    /**
     * Tests compare this address with the URL each screen loads. It is off the app's own domains,
     * so the cordova screen loads it through the server's short link and the access-token test
     * expects no token in the answer.
     */
    private static final String APP_URL = "http://127.0.0.1:9/lightapp/42";


    @Before
    public void login() {
        // The parsed user is stored with the token "token-1001";
        // aPageOffTheAppsDomainsGetsNoAccessToken checks that this exact string never reaches an
        // off-domain page.
        LoginUser user = GsonHelper.fromJson("{\"user_id\":\"1001\",\"nick\":\"小易\",\"name\":\"xiaoyi\","
                + "\"pic\":{\"s\":\"\",\"b\":\"\"},\"phone\":\"13800000000\",\"isSchoolVerify\":\"1\"}", LoginUser.class);
        // The stored login and the current user are both set from the same parsed user and token,
        // so any screen that reads either one sees the same account.
        User.storeLoginUser(user, "token-1001");
        User.setCurrentUser(User.parseUserBy(user, "token-1001"));
    }

    @After
    public void defaultContainer() {
        // ONION_ENABLE is a static field, so a test that turned it on would otherwise change the
        // container for every later test in the run.
        WebUtil.ONION_ENABLE = false;
    }

    /** Opens the light app the way the app's lists do (GotoHelper from a screen, with the ThinApp extra). */
    private static Intent openLightApp() {
        // A plain activity acts as the launching list, so its shadow records the intent that
        // GotoHelper starts.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ThinApp app = new ThinApp();
        app.setAppName("课表");
        app.setLinkUrl(APP_URL);
        Intent intent = new Intent();
        // The ThinApp goes in under the key the app's lists use; GotoHelper reads it to choose and
        // fill the target screen.
        intent.putExtra("intent_extra_lightapp_obj", app);
        GotoHelper.gotoActivity(list, intent);
        // getNextStartedActivity also removes the intent from the shadow's queue, so each call of
        // this helper returns the intent for its own launch only.
        Intent started = shadowOf(list).getNextStartedActivity();
        assertNotNull(started);
        return started;
    }

    /**
     * Depth-first search that returns the first WebView found in child order, or null when the
     * tree has none.
     */
    private static WebView systemWebView(View root) {
        if (root instanceof WebView) {
            return (WebView) root;
        }
        // An X5WebView is searched through getView(), so the WebView the shadows track is found
        // beneath the wrapper.
        if (root instanceof X5WebView) {
            return systemWebView(((X5WebView) root).getView());
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = systemWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** What a page's script does: call a method of an object the app put into the page. */
    private static void pageCalls(WebView webView, String object, String method, Object... args) throws Exception {
        // The shadow returns the object the screen registered under this name with
        // addJavascriptInterface; a null result means the screen never put that object into the
        // page.
        Object bridge = shadowOf(webView).getJavascriptInterface(object);
        assertNotNull("no " + object + " in the page", bridge);
        // Every parameter type is String, so getMethod matches only a method with exactly this
        // many String parameters. For example, exec with four strings looks up exec(String,
        // String, String, String), and yibanhtml5location with no arguments looks up the
        // no-argument method.
        Class<?>[] types = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            types[i] = String.class;
        }
        Method m = bridge.getClass().getMethod(method, types);
        // The bridge's class may not be public; without setAccessible, invoking even a public
        // method through it from this package throws IllegalAccessException.
        m.setAccessible(true);
        m.invoke(bridge, args);
        // The main looper is idled ten times so that work the bridge call posts, and work those
        // tasks post in turn, can run before the test reads the result.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void cordovaPluginAnswersThePage() throws Exception {
        Intent intent = openLightApp();
        // With ONION_ENABLE false, the default cordova container must be the one started.
        assertEquals(YibanLightAppActivity.class.getName(), intent.getComponent().getClassName());
        YibanLightAppActivity activity = Robolectric.buildActivity(YibanLightAppActivity.class, intent).setup().get();
        // This extra idle lets the page load that setup posts run before the test reads the last
        // loaded URL.
        ShadowLooper.idleMainLooper();
        WebView webView = systemWebView(activity.getWindow().getDecorView());
        assertNotNull(webView);
        // a link outside the app's own domains goes through the server's short link
        assertEquals(GlobalSetting.getInstance().getShortLinkUrl(APP_URL), shadowOf(webView).getLastLoadedUrl());

        // The arguments are service "yiban", action "getDeviceInfo", callback id "yiban1" and an
        // empty JSON argument array. The answer must come back through cordova.callbackFromNative
        // under the same id "yiban1".
        pageCalls(webView, "_cordovaNative", "exec", "yiban", "getDeviceInfo", "yiban1", "[]");

        String js = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("cordova.callbackFromNative(\"yiban1\",true,1,"));
    }

    @Test
    public void jsBridgeAnswersThePage() throws Exception {
        // With ONION_ENABLE set, GotoHelper starts the X5 container, and that container loads
        // APP_URL as it is, without a short link.
        WebUtil.ONION_ENABLE = true;
        Intent intent = openLightApp();
        assertEquals(YiBanWebActivity.class.getName(), intent.getComponent().getClassName());
        YiBanWebActivity activity = Robolectric.buildActivity(YiBanWebActivity.class, intent).setup().get();
        WebView webView = systemWebView(activity.webView());
        assertNotNull(webView);
        assertEquals(APP_URL, shadowOf(webView).getLastLoadedUrl());

        // The bridge takes one JSON message naming the handler and a callbackId. The answer is
        // evaluated as _handleMessageFromNative and must carry responseId equal to that
        // callbackId.
        pageCalls(webView, "X5JsBridge", "send", "{\"handlerName\":\"getDeviceInfo\",\"callbackId\":\"cb_1\"}");

        String js = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("javascript:WebViewJavascriptBridge._handleMessageFromNative("));
        // The response JSON arrives inside the script as a string literal, so its quotes appear
        // backslash-escaped, as in \"responseId\":\"cb_1\".
        assertTrue(js, js.contains("\\\"responseId\\\":\\\"cb_1\\\""));
        assertTrue(js, js.contains("deviceModel"));
    }

    /** A second light app asks for the device id after the first: it gets its answer too. */
    @Test
    public void eachPageThatAsksForTheDeviceIdIsAnswered() throws Exception {
        WebUtil.ONION_ENABLE = true;
        // The first screen's answer is not checked. This step only makes sure one page has already
        // asked for the id before the second page asks.
        YiBanWebActivity first = Robolectric.buildActivity(YiBanWebActivity.class, openLightApp()).setup().get();
        pageCalls(systemWebView(first.webView()), "X5JsBridge", "send", "{\"handlerName\":\"getUUID\",\"callbackId\":\"cb_4\"}");
        YiBanWebActivity second = Robolectric.buildActivity(YiBanWebActivity.class, openLightApp()).setup().get();
        WebView webView = systemWebView(second.webView());

        pageCalls(webView, "X5JsBridge", "send", "{\"handlerName\":\"getUUID\",\"callbackId\":\"cb_5\"}");

        String js = shadowOf(webView).getLastEvaluatedJavascript();
        // The second page must get an answer under its own id cb_5; a null script would mean that
        // page got no answer at all.
        assertTrue(js, js != null && js.contains("\\\"responseId\\\":\\\"cb_5\\\""));
    }

    @Test
    public void pageClosesTheScreenThroughTheBridge() throws Exception {
        WebUtil.ONION_ENABLE = true;
        YiBanWebActivity activity = Robolectric.buildActivity(YiBanWebActivity.class, openLightApp()).setup().get();

        // The close message needs no callbackId; the only observable result is that the screen
        // finishes.
        pageCalls(systemWebView(activity.webView()), "X5JsBridge", "send", "{\"handlerName\":\"close\"}");

        assertTrue(activity.isFinishing());
    }

    @Test
    public void answersWaitUntilThePageIsLoaded() throws Exception {
        WebUtil.ONION_ENABLE = true;
        YiBanWebActivity activity = Robolectric.buildActivity(YiBanWebActivity.class, openLightApp()).setup().get();
        X5WebView x5 = activity.webView();
        WebView webView = systemWebView(x5);
        // Calling onPageStarted marks the page as loading, so an answer that arrives now has to be
        // held back rather than evaluated.
        x5.getX5WebViewClient().onPageStarted(x5, APP_URL, null);

        pageCalls(webView, "X5JsBridge", "send", "{\"handlerName\":\"getDeviceInfo\",\"callbackId\":\"cb_2\"}");
        String before = shadowOf(webView).getLastEvaluatedJavascript();
        // The result is null when nothing has been evaluated yet; either null or a script without
        // cb_2 shows the answer was held back.
        assertTrue(before == null || !before.contains("cb_2"));

        // Once the page finishes loading, the held answer is delivered, and the startup message
        // queue must be cleared (null) so the same answers are not sent twice.
        x5.getX5WebViewClient().onPageFinished(x5, APP_URL);
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("cb_2"));
        assertNull(x5.getStartupMessage());
    }

    @Test
    public void unknownHandlerAnswersWithAFailure() throws Exception {
        WebUtil.ONION_ENABLE = true;
        YiBanWebActivity activity = Robolectric.buildActivity(YiBanWebActivity.class, openLightApp()).setup().get();
        WebView webView = systemWebView(activity.webView());

        // The handler name matches no registered handler, so the answer must still carry the
        // responseId and mark responseStatus as fail.
        pageCalls(webView, "X5JsBridge", "send", "{\"handlerName\":\"noSuchCall\",\"callbackId\":\"cb_3\"}");

        String js = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("cb_3") && js.contains("\\\"responseStatus\\\":\\\"fail\\\""));
    }

    /** An image tapped in the page opens full-screen, where the viewer's page loads it. */
    @Test
    public void anImageTappedInThePageLoadsInTheViewer() throws Exception {
        WebUtil.ONION_ENABLE = true;
        YiBanWebActivity activity = Robolectric.buildActivity(YiBanWebActivity.class, openLightApp()).setup().get();

        // The image tap arrives through the "demo" interface, not the bridge, and must start
        // PhotoActivity with the tapped URL.
        pageCalls(systemWebView(activity.webView()), "demo", "onImageClick", "http://127.0.0.1:9/img.com/campus.png");

        Intent photo = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), photo.getComponent().getClassName());
        PhotoActivity viewer = Robolectric.buildActivity(PhotoActivity.class, photo).setup().get();
        ViewPager pager = viewer.findViewById(R.id.page_photo_hvp);
        // The pager's first page is expected to be an ImageView. A null drawable means the viewer
        // never loaded the image passed in the intent.
        assertNotNull("the page loads no image", ((ImageView) pager.getChildAt(0)).getDrawable());
    }

    /** A page's yiban_sport opens the step screen, in each container that hands it on. */
    @Test
    public void pageOpensTheStepScreen() throws Exception {
        // The same js2mobile action is sent through the "local_obj" interface of three containers,
        // and each one must start StepActivity.
        String sport = "{\"action\":\"yiban_sport\"}";
        Intent intent = openLightApp();
        YibanLightAppActivity cordova = Robolectric.buildActivity(YibanLightAppActivity.class, intent).setup().get();
        pageCalls(systemWebView(cordova.getWindow().getDecorView()), "local_obj", "js2mobile", sport);
        assertStartsSteps(cordova);

        // The older container is built from the same intent that was made for the cordova screen,
        // since buildActivity takes the screen class explicitly.
        LightAppActivity older = Robolectric.buildActivity(LightAppActivity.class, intent).setup().get();
        pageCalls(systemWebView(older.getWindow().getDecorView()), "local_obj", "js2mobile", sport);
        assertStartsSteps(older);

        // The flag is switched only here because it affects only which class openLightApp targets;
        // the two earlier screens are built by class.
        WebUtil.ONION_ENABLE = true;
        YiBanWebActivity bridge = Robolectric.buildActivity(YiBanWebActivity.class, openLightApp()).setup().get();
        pageCalls(systemWebView(bridge.webView()), "local_obj", "js2mobile", sport);
        assertStartsSteps(bridge);
    }

    /** A page off the app's own domains that asks for the access token gets none, in each container that answers it. */
    @Test
    public void aPageOffTheAppsDomainsGetsNoAccessToken() throws Exception {
        // The cordova screen answers by loading a URL, while the X5 container answers by
        // evaluating script. Both answers must name the action but must not contain the stored
        // token "token-1001".
        String ask = "{\"action\":\"m_access_token\"}";
        YibanLightAppActivity cordova = Robolectric.buildActivity(YibanLightAppActivity.class, openLightApp()).setup().get();
        WebView cordovaPage = systemWebView(cordova.getWindow().getDecorView());
        pageCalls(cordovaPage, "local_obj", "js2mobile", ask);
        String answer = shadowOf(cordovaPage).getLastLoadedUrl();
        assertTrue(answer, answer.contains("m_access_token") && !answer.contains("token-1001"));

        WebUtil.ONION_ENABLE = true;
        YiBanWebActivity bridge = Robolectric.buildActivity(YiBanWebActivity.class, openLightApp()).setup().get();
        WebView bridgePage = systemWebView(bridge.webView());
        pageCalls(bridgePage, "local_obj", "js2mobile", ask);
        answer = shadowOf(bridgePage).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("m_access_token") && !answer.contains("token-1001"));
    }

    /** A page's script asks for the call menu, from the web view's own thread: the menu shows and dials the page's number. */
    @Test
    public void thePagesCallMenuDialsItsNumber() throws Exception {
        LightAppActivity older = Robolectric.buildActivity(LightAppActivity.class, openLightApp()).setup().get();
        Object demo = shadowOf(systemWebView(older.getWindow().getDecorView())).getJavascriptInterface("demo");
        // WebView calls JavaScript interface methods on a thread of its own, so the call is made
        // from a separate thread. Joining that thread and then idling the main looper lets any
        // dialog posted back to the main thread appear.
        Thread bridge = new Thread(() -> ((JavaScriptBaseInterface) demo).showCallDialog("10086"));
        bridge.start();
        bridge.join();
        ShadowLooper.idleMainLooper();

        // Clicking the call row must start an intent whose data is the page's number as a tel:
        // URI.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_call_ll).performClick();
        assertEquals("tel:10086", shadowOf(older).getNextStartedActivity().getDataString());
    }

    /**
     * Reading the next started activity removes it from the queue, so each container's check sees
     * only the intent that container started.
     */
    private static void assertStartsSteps(Activity page) {
        Intent started = shadowOf(page).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(StepActivity.class.getName(), started.getComponent().getClassName());
    }

    /** The page asks for the location and the user refuses it: the page is told. */
    @Test
    public void aRefusedLocationIsToldToThePage() throws Exception {
        YibanLightAppActivity activity = Robolectric.buildActivity(YibanLightAppActivity.class, openLightApp()).setup().get();
        WebView webView = systemWebView(activity.getWindow().getDecorView());

        // yibanhtml5location takes no arguments, so pageCalls looks up the method with no
        // parameters.
        pageCalls(webView, "local_obj", "yibanhtml5location");
        View refuse = null;
        // The refuse button is found by its text among the dialog's touchable views; if several
        // match, the last one wins.
        for (View v : ShadowDialog.getLatestDialog().getWindow().getDecorView().getTouchables()) {
            if (v instanceof TextView && "拒绝".contentEquals(((TextView) v).getText())) refuse = v;
        }
        assertNotNull(refuse);
        refuse.performClick();
        ShadowLooper.idleMainLooper();

        String js = shadowOf(webView).getLastLoadedUrl();
        // The failure reaches the page as a loaded URL that carries the refusal text.
        assertTrue(js, js.contains("定位失败-用户拒绝授权"));
    }

    /** A page opens iBeacon with Bluetooth on and the user refuses the location: no scan is left running. */
    @Test
    public void aRefusedLocationLeavesNoBeaconScanRunning() throws Exception {
        WebUtil.ONION_ENABLE = true;
        // Bluetooth is turned on so that ibeacon_open goes as far as asking for the location
        // permission instead of stopping early.
        BluetoothAdapter bluetooth = ((BluetoothManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(bluetooth).setEnabled(true);
        YiBanWebActivity activity = Robolectric.buildActivity(YiBanWebActivity.class, openLightApp()).setup().get();

        pageCalls(systemWebView(activity.webView()), "local_obj", "js2mobile", "{\"action\":\"ibeacon_open\"}");
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(asked);
        // Every requested permission is answered as denied, in an array the same length as the
        // request, as the system would report it.
        int[] refused = new int[asked.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused);

        // After the refusal, no LE scan callback may stay registered with the adapter.
        assertTrue(shadowOf(bluetooth).getLeScanCallbacks().isEmpty());
    }

    /** The bridge script goes in once the page has loaded far enough, the page's API once the bridge stands. */
    @Test
    public void bridgeAndPageScriptsAreInjected() throws Exception {
        WebUtil.ONION_ENABLE = true;
        YiBanWebActivity activity = Robolectric.buildActivity(YiBanWebActivity.class, openLightApp()).setup().get();
        X5WebView x5 = activity.webView();
        WebView webView = systemWebView(x5);

        // Progress 100 makes the chrome client evaluate the check script that sets up
        // window.WebViewJavascriptBridge.
        x5.getX5WebChromeClient().onProgressChanged(x5, 100);
        String check = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(check, check.startsWith("javascript:") && check.contains("window.WebViewJavascriptBridge"));

        // The page reports BridgeInjected through the bridge. Only after that must the app
        // evaluate the API script that sets window.yiban and mentions 'YiBanJSInjected'.
        pageCalls(webView, "X5JsBridge", "send", "{\"handlerName\":\"BridgeInjected\"}");
        String api = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(api, api.startsWith("javascript:") && api.contains("window.yiban = yiban")
                && api.contains("'YiBanJSInjected'"));
    }
}
