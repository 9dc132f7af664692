/*
 * Parses the "list" array of a search reply into WebNews items of title, image, content and url,
 * which are read through getters only. A null reply or a missing list gives an empty list, never
 * null.
 */
package com.telratra.app.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A news page found by the search: title, image, text and url ("list" of the search reply).
 */
public class WebNews {

    private String title;
    private String image;
    private String content;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    /** The "list" array of the reply; an empty list when there is none. */
    public static List<WebNews> parseJsonObjList(JSONObject json) {
        List<WebNews> list = new ArrayList<WebNews>();
        JSONArray array = json == null ? null : json.optJSONArray("list");
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            // Entries that are not objects are skipped; missing keys become empty strings through
            // optString.
            JSONObject obj = array.optJSONObject(i);
            if (obj != null) {
                WebNews news = new WebNews();
                news.title = obj.optString("title");
                news.image = obj.optString("image");
                news.content = obj.optString("content");
                news.url = obj.optString("url");
                list.add(news);
            }
        }
        return list;
    }
}
