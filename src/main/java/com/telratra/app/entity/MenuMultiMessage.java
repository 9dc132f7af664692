/*
 * Turns a pushed menu frame into a list of MenuMultiMessage entries, which are read only through
 * getters. The parser goes from the frame's "args" array to its first object, parses that object's
 * "multiArr" value, and maps each object in it to one entry. No path returns null.
 */
package com.telratra.app.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of a menu reply (chat message type 11) from a public account: title, source, image,
 * link, description and its corner mark ("superScript").
 */
public class MenuMultiMessage {

    private String title;
    private String source;
    private String image;
    private String link;
    private String desc;
    /**
     * Filled from the "superScript" key.
     */
    private String script;

    public String getTitle() {
        return title;
    }

    public String getSource() {
        return source;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    public String getDesc() {
        return desc;
    }

    public String getScript() {
        return script;
    }

    /**
     * The entries of a pushed frame: the "multiArr" of its first "args" element, given as a
     * JSON array or as its text. An empty list when there is none or it does not parse.
     */
    public static List<MenuMultiMessage> getMultiMessageListFromPush(JSONObject json) {
        List<MenuMultiMessage> list = new ArrayList<MenuMultiMessage>();
        JSONArray args = json == null ? null : json.optJSONArray("args");
        // Only the first element of args is read; any later events in the same frame are ignored.
        JSONObject event = args == null ? null : args.optJSONObject(0);
        // A frame with no args, with a non-object first element, or with no multiArr returns the
        // empty list before any parsing.
        if (event == null || !event.has("multiArr")) {
            return list;
        }
        try {
            // optString yields the text of the value, so a real JSON array is turned into text and
            // parsed again, while a value already sent as text parses the same way.
            JSONArray multiArr = new JSONArray(event.optString("multiArr"));
            for (int i = 0; i < multiArr.length(); i++) {
                JSONObject item = multiArr.optJSONObject(i);
                if (item != null) {
                    MenuMultiMessage message = new MenuMultiMessage();
                    message.title = item.optString("title");
                    message.source = item.optString("source");
                    message.image = item.optString("image");
                    message.link = item.optString("link");
                    message.desc = item.optString("desc");
                    message.script = item.optString("superScript");
                    list.add(message);
                }
            }
        } catch (JSONException e) {
            // Only the parse above can throw, and it throws before the loop, so a malformed
            // multiArr returns an empty list.
            e.printStackTrace();
        }
        return list;
    }
}
