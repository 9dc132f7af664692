/*
 * Reads a group's posts from the "forum" array into Forum items and turns one post into a ThinApp
 * for the dynamic list. parseJsonObjList walks the array and hands each object to parseJsonObj;
 * toThinApp then copies title, image, summary and url onto a new ThinApp. Every field is a string,
 * ids and times included.
 */
package com.telratra.app.entity;

import android.app.Activity;

import com.telratra.app.db.entity.ThinApp;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 话题: a forum post of a group's dynamics (the "forum" array beside "vote"): id, title, summary,
 * first image, url, poster and time.
 */
public class Forum implements Serializable {

    private static final long serialVersionUID = -7301520623410585412L;

    private String id;
    private String title;
    private String summary;
    private String firstImage;
    private String url;
    private String userId;
    private String createTime;

    /** The "forum" array of the object; an empty list when missing or object is null. */
    public static List<Forum> parseJsonObjList(JSONObject object) {
        List<Forum> list = new ArrayList<Forum>();
        JSONArray array = object == null ? null : object.optJSONArray("forum");
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            // Elements that are not objects are dropped instead of failing the whole list.
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                list.add(parseJsonObj(item));
            }
        }
        return list;
    }

    private static Forum parseJsonObj(JSONObject object) {
        Forum forum = new Forum();
        // optString turns a numeric id into its text, so 7 becomes "7"; missing keys give empty
        // strings.
        forum.id = object.optString("id");
        forum.title = object.optString("title");
        forum.summary = object.optString("summary");
        forum.firstImage = object.optString("firstImage");
        forum.url = object.optString("url");
        forum.userId = object.optString("userId");
        forum.createTime = object.optString("createTime");
        return forum;
    }

    /** The post as a page of the group's dynamic list, as Vote.toThinApp does for a vote. */
    public static ThinApp toThinApp(Activity activity, Forum forum) {
        // forum must be non-null; a null one throws NullPointerException at the first field read.
        ThinApp t = new ThinApp();
        t.setAppName(forum.title);
        t.setPhotoUrl(forum.firstImage);
        t.setDetail(forum.summary);
        // Source is set to 0 for every post; the post's id, poster and time are not carried over.
        t.setSource(0);
        t.setLinkUrl(forum.url);
        return t;
    }
}
