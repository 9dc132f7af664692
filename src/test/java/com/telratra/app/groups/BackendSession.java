package com.telratra.app.groups;

import com.telratra.app.TestBackend;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telratra.app.entity.User;
import com.telratra.app.helper.GsonHelper;
import com.telratra.app.login.bean.LoginUser;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

/**
 * Test support: the backend stand-in on this machine (stubs/com/telratra/backend), accounts made
 * on it through its passport calls (the image and SMS codes it prints are read from the console),
 * and a logged-in user stored in the app the way LoginUtil.login stores it. Start it before the
 * app's ServerUtil loads: test classes that use it share a sandbox of their own
 * (@Config(instrumentedPackages = BackendSession.SANDBOX)) whose classes load after beforeClass.
 */
public final class BackendSession {

    /** Marks the sandbox of the test classes that use this backend session. */
    public static final String SANDBOX = "com.telratra.app.groups";

    private static String base;
    private static final ByteArrayOutputStream console = new ByteArrayOutputStream();

    public final String token;
    public final int userId;
    final String mobile;
    final JsonObject loginUser;

    private BackendSession(String token, JsonObject loginUser, String mobile) {
        this.token = token;
        this.loginUser = loginUser;
        this.userId = Integer.parseInt(loginUser.get("user_id").getAsString());
        this.mobile = mobile;
    }

    private static String vmName;

    /**
     * For a test class: the backend, and retrofit's answers on the main thread as on a device
     * (retrofit picks its platform by java.vm.name; afterClass gives the name back).
     */
    public static void beforeClass() throws Exception {
        vmName = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        start();
    }

    public static void afterClass() {
        System.setProperty("java.vm.name", vmName);
    }

    /**
     * The backend the app is pointed at: the one the test run started (yiban.server on loopback
     * with its password key), or else one started here, before the app reads its server setting.
     */
    static synchronized void start() throws Exception {
        if (base != null) {
            return;
        }
        PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                synchronized (console) {
                    console.write(b);
                }
            }
        }, true));
        TestBackend.start();
        base = System.getProperty("yiban.server");
    }

    /** Registers a new school-verified account and logs it in (passport v4, as the register, login and certification screens do). */
    public static BackendSession register(String mobile, String nick) throws Exception {
        String sign = "sign" + mobile;
        call(null, "/api/v4/passport/register-captcha", "sign", sign);
        String captcha = printed("backend captcha: sign " + sign + " code (\\w+)");
        call(null, "/api/v4/passport/register-sms-code", "mobile", mobile, "sign", sign, "captcha", captcha);
        String code = printed("backend SMS: to " + mobile + " \\(register\\) code (\\d+)");
        call(null, "/api/v4/passport/register-check-code", "mobile", mobile, "code", code);
        call(null, "/api/v4/passport/register-complete", "mobile", mobile, "password", encrypt("pass1234"));
        JsonObject login = call(null, "/api/v4/passport/login", "mobile", mobile, "password", encrypt("pass1234"));
        BackendSession s = new BackendSession(login.get("access_token").getAsString(),
                login.getAsJsonObject("user"), mobile);
        call(s.token, "/api/v4/passport/registerinfo", "nick", nick, "school_id", "101");
        call(s.token, "/api/v4/passport/certification", "school_id", "101", "student_key", mobile, "student_name", nick);
        return s;
    }

    /** Stores this account as the app's logged-in user, as LoginUtil.login does on success. */
    public void storeInApp() {
        JsonObject again = call(token, "/api/v4/passport/autologin");
        LoginUser user = GsonHelper.fromJson(again.getAsJsonObject("user").toString(), LoginUser.class);
        User.storeLoginUser(user, token);
        User.setCurrentUser(User.parseUserBy(user, token));
    }

    /** One call to the server with this account's token; answers the envelope's data. */
    public static JsonObject call(String token, String path, String... params) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i + 1 < params.length; i += 2) {
                if (body.length() > 0) body.append('&');
                body.append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
            if (token != null) {
                body.append(body.length() > 0 ? "&" : "").append("access_token=").append(URLEncoder.encode(token, "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream o = c.getOutputStream()) {
                o.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                JsonObject env = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                if (env.get("response").getAsInt() != 100) {
                    throw new AssertionError(path + ": " + env);
                }
                return env.get("data").isJsonObject() ? env.getAsJsonObject("data") : new JsonObject();
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(path, e);
        }
    }

    private static String printed(String regex) throws InterruptedException {
        Pattern p = Pattern.compile(regex);
        for (int i = 0; i < 100; i++) {
            String text;
            synchronized (console) {
                text = new String(console.toByteArray(), StandardCharsets.UTF_8);
            }
            Matcher m = p.matcher(text);
            String found = null;
            while (m.find()) found = m.group(1);
            if (found != null) return found;
            Thread.sleep(20);
        }
        throw new AssertionError("not printed: " + regex);
    }

    private static String encrypt(String password) throws Exception {
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(Base64.getDecoder().decode(System.getProperty("yiban.server.key").replaceAll("\\s", ""))));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Base64.getEncoder().encodeToString(cipher.doFinal(password.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * ARouter keeps its start in static state, which outlives the application of an earlier test
     * in this sandbox: start it again for this test's application, as YibanApplication does.
     */
    public static void restartRouter() throws Exception {
        Field hasInit = ARouter.class.getDeclaredField("hasInit");
        hasInit.setAccessible(true);
        hasInit.set(null, false);
        ARouter.init(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until the condition holds: the app's answers arrive from other threads. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            // Advances the clock too, so that layout passes (choreographer frames) run.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out: " + what);
    }
}
