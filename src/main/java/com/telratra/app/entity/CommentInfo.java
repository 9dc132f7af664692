/*
 * Builds CommentInfo items from the "list" array of a comment page, filling the inherited
 * RemarkInfo fields through its setters. The private single-item parser is reached only from the
 * list method, which skips entries that are not objects.
 */
package com.telratra.app.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A comment on a feed in "my comments" (to me / by me). It is a RemarkInfo, so the comment list
 * adapter shows it; the feed it belongs to opens the feed detail.
 */
public class CommentInfo extends RemarkInfo {

    private static final long serialVersionUID = -3121765346960571204L;

    /**
     * An alias of the inherited getFeedId, so callers using either name read the same value.
     */
    public int getFeedsId() {
        return getFeedId();
    }

    private static CommentInfo getCommentInfoFromJsonObj(JSONObject jsonObject) {
        CommentInfo info = new CommentInfo();
        // optInt gives 0 for a missing or non-numeric key, so an absent id, kind, feedId or userId
        // reads as 0; missing strings read as empty.
        info.setId(jsonObject.optInt("id"));
        info.setKind(jsonObject.optInt("kind"));
        info.setFeedId(jsonObject.optInt("feedId"));
        info.setUserId(jsonObject.optInt("userId"));
        info.setUserName(jsonObject.optString("userName"));
        info.setUserAvatar(jsonObject.optString("userAvatar"));
        info.setComment(jsonObject.optString("comment"));
        info.setContent(jsonObject.optString("content"));
        info.setCreateAt(jsonObject.optString("createAt"));
        // The server's "image" key fills the first-image field.
        info.setFirstImage(jsonObject.optString("image"));
        return info;
    }

    /** The "list" array of a comment page; an empty list when there is none. */
    public static List<CommentInfo> getCommentInfoListJsonObj(JSONObject jsonObject) {
        List<CommentInfo> infos = new ArrayList<CommentInfo>();
        // Unlike Banner3, a null page or a missing array yields an empty list, never null.
        JSONArray jsonArray = jsonObject == null ? null : jsonObject.optJSONArray("list");
        if (jsonArray == null) {
            return infos;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject item = jsonArray.optJSONObject(i);
            if (item != null) {
                infos.add(getCommentInfoFromJsonObj(item));
            }
        }
        return infos;
    }
}
