/*
 * Holds shared static state for tests: the backend URL, the IM host, an HTTP client and a copy of
 * everything printed to standard output. start() must run first, since every other method depends
 * on that state. Registration reads the captcha and SMS codes the backend prints to that copy.
 * Peer connects another user over socket.io and collects the frames that user receives.
 */
package com.telratra.app.chat;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.telratra.app.TestBackend;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.entity.User;
import com.telratra.app.helper.EncryptionHelper;
import com.telratra.app.login.bean.LoginUser;

import org.json.JSONObject;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Test support: the backend stand-in on this machine (one per test JVM), accounts registered on it
 * the way the app registers (image code, SMS code, RSA-encrypted password), and a second chat
 * client speaking the socket.io frames of the app.
 */
public final class ChatServer {
    /**
     * Read from the telratra.server property once the backend is running.
     */
    private static String base;
    /**
     * Kept as "host:port" for the socket.io handshake and WebSocket URLs.
     */
    private static String imHost;
    /**
     * A StringBuffer, because server threads append to it while tests search it.
     */
    private static final StringBuffer console = new StringBuffer();
    /** Made in start(), after the JVM is pointed at the server's trust store. */
    private static OkHttpClient http;

    /**
     * Filled by register(): the account's mobile number and access token, the user object from the
     * login answer, and the user_id taken from it.
     */
    public static final class Account {
        public int id;
        public String mobile;
        public String token;
        public JSONObject user;
    }

    private ChatServer() {
    }

    /**
     * The backend the app is pointed at: the one the test run started (TestBackend sets
     * telratra.server), or else one started here, before the app reads its server setting.
     */
    public static synchronized void start() throws Exception {
        // Idempotent and synchronized, so the backend and the output tee are set up once per JVM
        // whichever test class comes first.
        if (http != null) {
            return;
        }
        PrintStream out = System.out;
        // Tees standard output: every byte still reaches the real console and is also appended to
        // the buffer that printed() searches.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                console.append((char) b);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                out.write(b, off, len);
                // The byte range is decoded with the platform's default charset.
                console.append(new String(b, off, len));
            }
        }, true));
        // Started after the tee is in place, so the codes the backend prints are captured.
        TestBackend.start();
        base = System.getProperty("telratra.server");
        http = new OkHttpClient();
        // Asks the backend where its IM server listens; Peer connects there.
        JSONObject im = call("/api/v3/im/server");
        imHost = im.getString("host") + ":" + im.getInt("port");
    }

    private static JSONObject call(String path, String... params) throws Exception {
        return call(null, path, params);
    }

    /** A call of another user's app (signed in as that account). */
    public static JSONObject call(Account as, String path, String... params) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        // Params are read as name, value pairs; with an odd count the last name has no value and
        // is skipped.
        for (int i = 0; i + 1 < params.length; i += 2) form.add(params[i], params[i + 1]);
        Request.Builder builder = new Request.Builder().url(base + path).post(form.build());
        if (as != null) builder.header("loginToken", as.token);
        Request request = builder.build();
        try (Response r = http.newCall(request).execute()) {
            JSONObject body = new JSONObject(r.body().string());
            // Success is 100 in "response", or in "code" when "response" is absent; a body with
            // neither gives 0 and the call fails.
            if (body.optInt("response", body.optInt("code")) != 100) {
                throw new IllegalStateException(path + ": " + body);
            }
            // Returns null when the answer has no "data" object.
            return body.optJSONObject("data");
        }
    }

    /** What this JVM printed since start(): the server's console (the codes it "sends"). */
    public static CharSequence console() {
        return console;
    }

    /**
     * Polls up to 100 times with 20 ms pauses, about two seconds. It returns group 1 of the last
     * match, so a code printed twice for the same sign or number yields the newer one.
     */
    private static String printed(String regex) throws InterruptedException {
        Pattern p = Pattern.compile(regex);
        for (int i = 0; i < 100; i++) {
            Matcher m = p.matcher(console);
            String last = null;
            while (m.find()) last = m.group(1);
            if (last != null) return last;
            Thread.sleep(20);
        }
        throw new IllegalStateException("not printed: " + regex);
    }

    /** Registers a new account and signs it in on the server. */
    public static Account register(String mobile, String password) throws Exception {
        // The captcha sign is derived from the mobile number, so each account's code can be told
        // apart in the shared console.
        String sign = "s" + mobile;
        // The order matters: each step's code comes from the one before, captcha, then SMS code,
        // then the check. Only after the check can registration complete and the login follow.
        call("/api/v4/passport/register-captcha", "sign", sign);
        String captcha = printed("backend captcha: sign " + sign + " code (\\w+)");
        call("/api/v4/passport/register-sms-code", "mobile", mobile, "sign", sign, "captcha", captcha);
        String sms = printed("backend SMS: to " + mobile + " \\(register\\) code (\\d+)");
        call("/api/v4/passport/register-check-code", "mobile", mobile, "code", sms);
        // The same encrypted string serves both register-complete and login.
        String encrypted = EncryptionHelper.encryptPassword(password);
        call("/api/v4/passport/register-complete", "mobile", mobile, "password", encrypted);
        JSONObject login = call("/api/v4/passport/login", "mobile", mobile, "password", encrypted);
        Account a = new Account();
        a.mobile = mobile;
        a.token = login.getString("access_token");
        a.user = login.getJSONObject("user");
        a.id = a.user.getInt("user_id");
        return a;
    }

    /**
     * Makes the account the app's signed-in user, as LoginUtil does with a login answer, and lets
     * the local database follow it, as the sign-in screens do (ChatDatabaseManager.release()).
     */
    public static void signInApp(Account a) {
        // Gson maps the login answer's user object onto LoginUser, the type the app keeps for its
        // signed-in user.
        LoginUser loginUser = new Gson().fromJson(a.user.toString(), LoginUser.class);
        User.setCurrentUser(User.parseUserBy(loginUser, a.token));
        User.storeLoginUser(loginUser, a.token);
        ChatDatabaseManager.release();
    }

    /**
     * Runs the main looper until the condition holds: background threads post to it, and its
     * clock moves on so that delayed steps run too.
     */
    public static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        // Gives up with an AssertionError after 20 seconds.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out: " + what);
            // Runs due main-looper tasks while moving its clock 50 ms ahead, so posted and delayed
            // steps run. The real sleep that follows gives background threads time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** A second chat client (another user's phone): socket.io handshake, WebSocket, REG. */
    public static final class Peer {
        /**
         * Package-visible so tests can peek at frames in a wait condition; every text frame the
         * socket receives is added from the listener's thread.
         */
        final BlockingQueue<String> frames = new LinkedBlockingQueue<>();
        private final WebSocket socket;
        private final Account account;

        public Peer(Account account) throws Exception {
            this.account = account;
            String host = imHost;
            // socket.io handshake: the answer's body begins with the session id, ended by the
            // first ':'.
            Request hs = new Request.Builder().url("https://" + host + "/socket.io/1/").build();
            String sid;
            try (Response r = http.newCall(hs).execute()) {
                String body = r.body().string();
                sid = body.substring(0, body.indexOf(':'));
            }
            socket = http.newWebSocket(new Request.Builder().url("wss://" + host + "/socket.io/1/websocket/" + sid).build(),
                    new WebSocketListener() {
                        @Override
                        public void onMessage(WebSocket webSocket, String text) {
                            frames.add(text);
                        }
                    });
            // Registers the user on the IM server, and fails unless the acknowledging REG frame
            // contains 200.
            send(new JSONObject().put("order", "REG").put("userid", String.valueOf(account.id))
                    .put("access_token", account.token));
            String reg = next("\"REG\"");
            if (!reg.contains("200")) throw new IllegalStateException(reg);
        }

        void send(JSONObject args) {
            // Wraps the object in a socket.io event frame named ybmp: {"id":"x"} is sent as
            // 5:::{"args":[{"id":"x"}],"name":"ybmp"}.
            socket.send("5:::{\"args\":[" + args + "],\"name\":\"ybmp\"}");
        }

        /** Sends a one-to-one text message, as the app's MsgUser frame carries it. */
        public void sendText(int to, String id, String text) throws Exception {
            send(new JSONObject().put("id", id).put("poster", String.valueOf(account.id))
                    .put("access_token", account.token).put("userkind", "4").put("touser", String.valueOf(to))
                    .put("type", "1").put("text", text).put("username", account.user.optString("nick"))
                    .put("truename", "").put("avatar", ""));
        }

        /** The next event frame that contains the given text. */
        public String next(String contains) throws InterruptedException {
            // Frames taken here that don't match are dropped, so a later call can't find them
            // again.
            long end = System.currentTimeMillis() + 20000;
            while (System.currentTimeMillis() < end) {
                String f = frames.poll(100, TimeUnit.MILLISECONDS);
                // Only event frames, which start with "5:", are matched.
                if (f != null && f.startsWith("5:") && f.contains(contains)) return f;
            }
            throw new AssertionError("no frame with " + contains);
        }

        public void close() {
            // 1000 is the WebSocket code for a normal close.
            socket.close(1000, "bye");
        }
    }
}
