/*
 * Shared helpers for the feeds tests: signing an account into the app and the server, raw server
 * calls, taps that run the work they post, view lookup by type or text, and generated photos.
 * signIn comes first in each test, since it starts ChatServer and points the app and ARouter at
 * the current Application. Accounts are cached per mobile number for the whole JVM, so a number
 * used by two tests means the same account.
 */
package com.telratra.app.feeds;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telratra.app.chat.ChatServer;

import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Test support for the feeds jobs: signed-in accounts on the backend stand-in, taps by text, photos. */
final class Feeds {
    /**
     * Static, so it lives across tests in one JVM; a mobile is registered only on its first
     * signIn.
     */
    private static final Map<String, ChatServer.Account> accounts = new HashMap<>();

    private Feeds() {
    }

    /** Registers the account once on the backend stand-in and makes it the app's signed-in user. */
    static ChatServer.Account signIn(String mobile) throws Exception {
        ChatServer.start();
        ChatServer.Account a = accounts.get(mobile);
        if (a == null) {
            a = ChatServer.register(mobile, "feeds-" + mobile);
            accounts.put(mobile, a);
        }
        ChatServer.signInApp(a);
        // Storage permissions are granted again because each test runs with a new Application.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // ARouter keeps the Application of its first init (static, once per JVM); each test has a new
        // one, so a context-less navigation of a later test would start from the previous test's.
        java.lang.reflect.Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        // mContext is static, so the write below targets null as the instance. setAccessible lets
        // reflection write the field whatever its declared access.
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
        return a;
    }

    /** The raw answer of a server call made as the account (for answers whose data is a list). */
    static String answer(ChatServer.Account as, String path, String... params) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        // Params are read as name/value pairs, and an odd trailing name is dropped: ("a","1","b")
        // sends only a=1.
        for (int i = 0; i + 1 < params.length; i += 2) form.add(params[i], params[i + 1]);
        Request request = new Request.Builder().url(System.getProperty("telratra.server") + path)
                .header("loginToken", as.token).post(form.build()).build();
        // try-with-resources closes the response after its body has been read as a string.
        try (Response r = new OkHttpClient().newCall(request).execute()) {
            return r.body().string();
        }
    }

    /**
     * Taps the view and lets the main thread run what the tap posted (ButterKnife's click guard
     * turns itself on again through a posted task; left pending, it would swallow later taps).
     */
    static void click(View view) {
        view.performClick();
        // idle runs every task currently due on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view that shows the text (a dialog's item, a button). */
    static void tap(View root, String text) {
        View view = find(root, text);
        // An AssertionError naming the missing text fails the test at the tap instead of later.
        if (view == null) throw new AssertionError("nothing shows " + text);
        click(view);
    }

    /** The first view of the type under root. */
    static <T extends View> T first(View root, Class<T> type) {
        // Depth-first search that checks root itself before its children; returns null when no
        // view of the type exists.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A real JPEG photo on the device's storage. */
    static File photo(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        // mkdirs creates the app's external files directory when it is missing, so the write
        // doesn't fail.
        file.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        // Red grows with x and green with y, while blue stays 0. For example, x = 160 gives red
        // 160*255/320 = 127. The shifts put red in bits 16 and up and green in bits 8 to 15.
        for (int x = 0; x < 320; x++) for (int y = 0; y < 240; y++) image.setRGB(x, y, (x * 255 / 320) << 16 | (y * 255 / 240) << 8);
        ImageIO.write(image, "jpg", file);
        return file;
    }
}
