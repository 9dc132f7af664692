/*
 * Checks that signing in caches the light apps list. The test first asks ChatServer for the list
 * with kind 1 to know what to expect, then signs the app in as me and runs initData. It waits
 * until the cached count equals the list's length, then looks up each app by app_id and compares
 * its name and URL.
 */
package com.telratra.app.db;

import static org.junit.Assert.assertEquals;

import com.telratra.app.application.YibanApplication;
import com.telratra.app.chat.ChatServer;
import com.telratra.app.db.entity.ThinApp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job: the thin (light) apps cache. After sign-in the app fetches the light apps list and keeps
 * it in the local database, where the group and user home pages look apps up by id.
 */
@RunWith(RobolectricTestRunner.class)
public class ThinAppCacheTest {

    @BeforeClass
    public static void server() throws Exception {
        ChatServer.start();
    }

    private static ChatDatabaseManager db() {
        return ChatDatabaseManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void afterSignInTheLightAppsListIsCached() throws Exception {
        ChatServer.Account me = ChatServer.register("13700000221", "secret1");
        JSONArray apps = ChatServer.call(me, "/api/v3/light/app/list", "kind", "1").getJSONArray("apps");
        ChatServer.signInApp(me);

        YibanApplication.getInstance().initData();

        // The count must match exactly, so a list only partly written keeps the wait going.
        ChatServer.waitUntil("apps cached", () -> db().readAllThinApp().size() == apps.length());
        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            ThinApp cached = db().readOneThinApp(app.getInt("app_id"));
            assertEquals(app.getString("app_name"), cached.getAppName());
            // The server's app_url is what the cached app returns as its link URL.
            assertEquals(app.getString("app_url"), cached.getLinkUrl());
        }
    }
}
