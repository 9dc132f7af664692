/*
 * Maps a JSON array of organization content items into read-only OrgGroupInfo objects, whose six
 * string fields are set only by the parser. Callers get null for a null array but an empty list
 * for an empty one.
 */
package com.telratra.app.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An item of an organization home page's content list: title, brief, source name, image,
 * banner and the url it opens.
 */
public class OrgGroupInfo implements Serializable {

    private static final long serialVersionUID = 6170982402713317780L;

    private String title;
    private String brief;
    private String from;
    private String image;
    private String banner;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getBrief() {
        return brief;
    }

    public String getFrom() {
        return from;
    }

    public String getImage() {
        return image;
    }

    public String getBanner() {
        return banner;
    }

    public String getUrl() {
        return url;
    }

    /** Every object of the array; null for a null array. */
    public static List<OrgGroupInfo> parseOrgGroupList(JSONArray array) {
        if (array == null) {
            return null;
        }
        List<OrgGroupInfo> list = new ArrayList<OrgGroupInfo>();
        for (int i = 0; i < array.length(); i++) {
            // Elements that are not objects are skipped, so an array of object, number, object
            // gives a list of two.
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                OrgGroupInfo info = new OrgGroupInfo();
                // optString returns an empty string for a missing key, so no getter returns null
                // for a parsed item.
                info.title = item.optString("title");
                info.brief = item.optString("brief");
                info.from = item.optString("from");
                info.image = item.optString("image");
                info.banner = item.optString("banner");
                info.url = item.optString("url");
                list.add(info);
            }
        }
        return list;
    }
}
