/*
 * Parses the home data's "apps" array into serializable beans and converts one into a ThinApp for
 * opening. getAppListFromJsonObj walks the array and builds each object with getAppFromJsonObj.
 * parseToThinApp then maps name, url, icon, type and id onto the ThinApp.
 */
package com.telratra.app.entity;

import com.telratra.app.db.entity.ThinApp;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A hot app of the home page ("apps" of the home data): name, icon, url, app id and type, and
 * whether it opens in a transparent (hyaline) page.
 */
public class App3 implements Serializable {

    private static final long serialVersionUID = 4383219962318250171L;

    private String name;
    private String icon;
    private String url;
    private String app_id;
    private String app_type;
    private boolean hyaline;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getApp_type() {
        return app_type;
    }

    public void setApp_type(String app_type) {
        this.app_type = app_type;
    }

    public boolean isHyaline() {
        return hyaline;
    }

    public void setHyaline(boolean hyaline) {
        this.hyaline = hyaline;
    }

    /**
     * Needs a non-null object; each string field is an empty string when its key is absent.
     */
    public static App3 getAppFromJsonObj(JSONObject obj) {
        App3 app = new App3();
        app.setName(obj.optString("name"));
        app.setIcon(obj.optString("icon"));
        app.setUrl(obj.optString("url"));
        app.setApp_id(obj.optString("app_id"));
        app.setApp_type(obj.optString("app_type"));
        // sent as true/false or as 1/0
        app.setHyaline(obj.optBoolean("hyaline") || obj.optInt("hyaline") == 1);
        return app;
    }

    /** The "apps" array of the home data; null when there is none. */
    public static List<App3> getAppListFromJsonObj(JSONObject data) {
        JSONArray array = data == null ? null : data.optJSONArray("apps");
        if (array == null) {
            return null;
        }
        List<App3> list = new ArrayList<App3>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            // A non-object entry is skipped instead of producing an empty app, so the list may be
            // shorter than the array.
            if (obj != null) {
                list.add(getAppFromJsonObj(obj));
            }
        }
        return list;
    }

    /** The app as a light app to open: name, url, icon and id (0 when the id is no number). */
    public ThinApp parseToThinApp() {
        ThinApp app = new ThinApp();
        app.setAppName(name);
        app.setLinkUrl(url);
        app.setPhotoUrl(icon);
        app.setType(app_type);
        try {
            // The id is trimmed before parsing, so " 12 " gives 12; a null id gives 0 directly,
            // and a non-numeric one such as "abc" throws NumberFormatException and is caught
            // below, also giving 0.
            app.setAppId(app_id == null ? 0 : Integer.parseInt(app_id.trim()));
        } catch (NumberFormatException e) {
            app.setAppId(0);
        }
        return app;
    }
}
