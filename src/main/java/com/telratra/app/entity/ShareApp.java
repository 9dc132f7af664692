/*
 * Parses share payloads into lists of items, each holding title, source, image, link, description
 * and content strings. Two payload shapes are accepted: a "multiArr" field holding a JSON array
 * with plain keys such as "title", or flat objects whose keys are written as "multi[title]" and so
 * on. getShareAppListFromPush looks for these inside the "args" array of a push message, while
 * getShareAppListFromOFL reads the object it is given. Both return an empty list rather than null
 * when the input is null or lacks what they need.
 */
package com.telratra.app.entity;

import com.telratra.framework.model.BaseObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareApp extends BaseObject {

    private static final long serialVersionUID = 3679117745892958861L;

    private String title;
    private String source;
    private String image;
    private String link;
    private String desc;
    private String content;

    public ShareApp() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public static List<ShareApp> getShareAppListFromPush(
            JSONObject json) {
        // This same list is returned on every path. A JSONException raised midway leaves in place
        // the items already added, so a partly bad array yields a partial list.
        List<ShareApp> shareAppList = new ArrayList<ShareApp>();
        if (json == null) {
            return shareAppList;
        }
        JSONArray jsonArrPush = json.optJSONArray("args");
        if (jsonArrPush == null) {
            return shareAppList;
        }
        try {
            // Only the first element of args is checked for multiArr. When it has one, any further
            // args elements are ignored.
            JSONObject jsonObj = jsonArrPush.optJSONObject(0);
            if (jsonObj != null && jsonObj.has("multiArr")) {// 多条分享内容
                String multiArr = jsonObj.optString("multiArr");
                // optString returns array text whether the field holds a real array or a string
                // containing one, and that text is parsed again here. Text that is not a JSON
                // array throws JSONException, which is caught below.
                JSONArray jsonArrMulti = new JSONArray(multiArr);
                for (int i = 0; i < jsonArrMulti.length(); i++) {
                    JSONObject jsonObjMulti = jsonArrMulti.optJSONObject(i);
                    if (jsonObjMulti != null) {
                        ShareApp shareApp = new ShareApp();
                        // optString yields "" for a missing key, so absent fields become empty
                        // strings, never null.
                        shareApp.setTitle(jsonObjMulti.optString("title"));
                        shareApp.setSource(jsonObjMulti.optString("source"));
                        shareApp.setImage(jsonObjMulti.optString("image"));
                        shareApp.setLink(jsonObjMulti.optString("link"));
                        shareApp.setDesc(jsonObjMulti.optString("desc"));
                        shareApp.setContent(jsonObjMulti.optString("content"));
                        shareAppList.add(shareApp);
                    }
                }
            } else {// 单条分享内容
                // Without multiArr, each object element of args becomes one item, and elements
                // that are not objects are skipped. For example, args holding two objects yields
                // two items read from their multi[...] keys.
                for (int i = 0; i < jsonArrPush.length(); i++) {
                    JSONObject jsonObjMulti = jsonArrPush.optJSONObject(i);
                    if (jsonObjMulti != null) {
                        ShareApp shareApp = new ShareApp();
                        shareApp.setTitle(jsonObjMulti.optString("multi[title]"));
                        shareApp.setSource((jsonObjMulti.optString("multi[source]")));
                        shareApp.setImage((jsonObjMulti.optString("multi[image]")));
                        shareApp.setLink((jsonObjMulti.optString("multi[link]")));
                        shareApp.setDesc((jsonObjMulti.optString("multi[desc]")));
                        shareApp.setContent((jsonObjMulti.optString("multi[content]")));
                        shareAppList.add(shareApp);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return shareAppList;
    }

    public static List<ShareApp> getShareAppListFromOFL(
            JSONObject jsonObjMulti) {
        List<ShareApp> shareAppList = new ArrayList<ShareApp>();
        if (jsonObjMulti == null) {
            return shareAppList;
        }
        try {
            if (jsonObjMulti.has("multiArr")) {// 多条分享内容
                String multiArr = jsonObjMulti.optString("multiArr");
                JSONArray jsonArrMulti = new JSONArray(multiArr);
                for (int i = 0; i < jsonArrMulti.length(); i++) {
                    JSONObject jsonObjMulti1 = jsonArrMulti.optJSONObject(i);
                    if (jsonObjMulti1 != null) {
                        ShareApp shareApp = new ShareApp();
                        shareApp.setTitle(jsonObjMulti1.optString("title"));
                        shareApp.setSource(jsonObjMulti1.optString("source"));
                        shareApp.setImage(jsonObjMulti1.optString("image"));
                        shareApp.setLink(jsonObjMulti1.optString("link"));
                        shareApp.setDesc(jsonObjMulti1.optString("desc"));
                        shareApp.setContent(jsonObjMulti1.optString("content"));
                        shareAppList.add(shareApp);
                    }
                }
            } else {// 单条分享内容
                // The passed object itself is the single item, so this branch always adds exactly
                // one entry. That entry holds empty strings when no multi[...] keys are present.
                ShareApp shareApp = new ShareApp();
                shareApp.setTitle(jsonObjMulti.optString("multi[title]"));
                shareApp.setSource(jsonObjMulti.optString("multi[source]"));
                shareApp.setImage(jsonObjMulti.optString("multi[image]"));
                shareApp.setLink(jsonObjMulti.optString("multi[link]"));
                shareApp.setDesc(jsonObjMulti.optString("multi[desc]"));
                shareApp.setContent(jsonObjMulti.optString("multi[content]"));
                shareAppList.add(shareApp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return shareAppList;
    }
}
