/*
 * Parses news items from two response shapes into serializable beans. Both public entry points
 * reduce their input to a "list" object and share getArgListFromList. That method reads the "data"
 * array and builds each object with getArgFromJsonObj. parseToThinApp turns one item into a
 * ThinApp for opening.
 */
package com.telratra.app.entity;

import com.telratra.app.db.entity.ThinApp;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A news item of the home page: its card type (0 is the head row the page adds itself, 1 to 4
 * the news cards), title, summary, images, source name and icon, publish time and url. The items
 * of a tab are in "list"."data", beside the "head" and "pagination" that ArgsHead and
 * ArgsPagination read.
 */
public class Args3 implements Serializable {

    private static final long serialVersionUID = 8113460912475590447L;

    private int type;
    private String title;
    private String summary;
    private List<String> images;
    private String from;
    private String fromIcon;
    private String publishedAt;
    private String url;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public String getFrom() {
        return from;
    }

    public String getFromIcon() {
        return fromIcon;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    private static Args3 getArgFromJsonObj(JSONObject obj) {
        Args3 args = new Args3();
        // A missing "type" reads as 0, the head-row type.
        args.type = obj.optInt("type");
        args.title = obj.optString("title");
        args.summary = obj.optString("summary");
        args.from = obj.optString("from");
        args.fromIcon = obj.optString("fromIcon");
        args.publishedAt = obj.optString("publishedAt");
        args.url = obj.optString("url");
        // images is always a fresh list after parsing, empty when the key is missing; only items
        // built with new and the setters can hold null here.
        args.images = new ArrayList<String>();
        JSONArray images = obj.optJSONArray("images");
        if (images != null) {
            for (int i = 0; i < images.length(); i++) {
                // optString turns each entry into text, so a number in the array is kept in string
                // form rather than dropped.
                args.images.add(images.optString(i));
            }
        }
        return args;
    }

    private static List<Args3> getArgListFromList(JSONObject list) {
        // Null input or a missing "data" array gives null, while an empty array gives an empty
        // list; non-object entries are skipped.
        JSONArray array = list == null ? null : list.optJSONArray("data");
        if (array == null) {
            return null;
        }
        List<Args3> result = new ArrayList<Args3>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj != null) {
                result.add(getArgFromJsonObj(obj));
            }
        }
        return result;
    }

    /** The first tab's items inside the home data ("news"."list"."data"); null when missing. */
    public static List<Args3> getArgListFromJsonObj(JSONObject data) {
        // A missing "news" or "list" object is passed on as null and ends in a null result.
        JSONObject news = data == null ? null : data.optJSONObject("news");
        return getArgListFromList(news == null ? null : news.optJSONObject("list"));
    }

    /** A tab's own page ("list"."data"); null when missing. */
    public static List<Args3> getArgListFromJsonObj2(JSONObject result) {
        return getArgListFromList(result == null ? null : result.optJSONObject("list"));
    }

    /** The item as a page to open: title, url and its first image. */
    public ThinApp parseToThinApp() {
        ThinApp app = new ThinApp();
        app.setAppName(title);
        app.setLinkUrl(url);
        // Only the first image becomes the photo. Without images the photo url is left unset, and
        // no id or type is set.
        if (images != null && !images.isEmpty()) {
            app.setPhotoUrl(images.get(0));
        }
        return app;
    }
}
