/*
 * Describes a light app by its icon, id, name, URL, brief and delete flag, all held as public
 * strings with matching accessors. The static parser reads the "applications" array of a server
 * JSON object into a list, keeping array order.
 */
package com.telratra.app.db.entity;

import com.telratra.framework.database.entity.BaseModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LightApps extends BaseModel {

    public String app_icon;// 应用图标
    public String app_id;// 应用id
    public String app_name;// 应用名字
    public String app_url;// 应用url
    public String noDel;// 是否真实删除
    public String app_brief;// 应用简介

    public String getApp_brief() {
        return app_brief;
    }

    public void setApp_brief(String app_brief) {
        this.app_brief = app_brief;
    }

    public String getNoDel() {
        return noDel;
    }

    public void setNoDel(String noDel) {
        this.noDel = noDel;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getApp_url() {
        return app_url;
    }

    public void setApp_url(String app_url) {
        this.app_url = app_url;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getApp_icon() {
        return app_icon;
    }

    public void setApp_icon(String app_icon) {
        this.app_icon = app_icon;
    }

    /**
     * The argument must not be null. The result is never null: a missing or non-array
     * "applications" key makes optJSONArray return null, the loop condition stops at once, and an
     * empty list comes back.
     */
    public static List<LightApps> parseJsonForApps(JSONObject json) {
        List<LightApps> ret = new ArrayList<LightApps>();
        JSONArray data = json.optJSONArray("applications");
        for (int i = 0; data != null && i < data.length(); i++) {
            // The try is inside the loop, so a bad element is printed and skipped while the rest
            // are kept. For example, [{...}, 5, {...}] yields two entries.
            try {
                JSONObject dJson = data.getJSONObject(i);
                LightApps tmp = new LightApps();
                // Only four keys are read here. app_brief and noDel are left null on parsed
                // objects, and an absent key becomes "".
                tmp.setApp_icon(dJson.has("app_icon") ? dJson
                        .optString("app_icon") : "");
                tmp.setApp_id(dJson.has("app_id") ? dJson
                        .optString("app_id") : "");
                tmp.setApp_name(dJson.has("app_name") ? dJson
                        .optString("app_name") : "");
                tmp.setApp_url(dJson.has("app_url") ? dJson
                        .optString("app_url") : "");
                ret.add(tmp);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }
}
