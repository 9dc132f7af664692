/*
 * Parses server JSON into posts and carries them through the feed as serializable beans.
 * getListCircleJsonObj walks the "list" array and hands each object to getDiscoverInfoFromJsonObj.
 * That method fills the fields directly and delegates images to readImages, the like, sympathy and
 * comment arrays to readUsers, and share targets to ToUser.fromJson. Missing scalar keys fall back
 * to org.json defaults, so strings become empty and numbers zero rather than null. The user lists
 * and shareObj are never null, while toUserList and the three image strings stay null when their
 * arrays are absent.
 */
package com.telratra.app.dynamic.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一条动态：发布人、内容、时间、地点、可见范围（0 所有人，1 部分好友，2 公开，3 仅自己）、图片（S/B/O
 * 三种尺寸，逗号分隔且顺序一致）、分享链接，以及赞、同情、评论和分享给的用户。
 */
public class CircleInfo extends BaseBean {

    private static final long serialVersionUID = 1L;

    private int id;
    private int userId;
    private String name;
    private String userAvatar = "";
    private String content;
    private String createAt;
    private String address;
    private String lat;
    private String lng;
    private int hiddenAddress;
    private int visibleScope;
    private String toUserIds = "";
    private int artWork;
    private boolean share;
    /**
     * Created eagerly and only filled in place by the parser, so a post without "shareObj" still
     * has an object whose fields are null except shareImage.
     */
    private ShareObj shareObj = new ShareObj();
    private String releaseSAlbumUrls;
    private String releaseBAlbumUrls;
    private String releaseOAlbumUrls;
    /**
     * upCount and downCount are read from their own keys and are not derived from the sizes of
     * upList and downList, so the two can differ.
     */
    private int upCount;
    private int downCount;
    private boolean hasMoreComments;
    private List<CommentUser> upList = new ArrayList<>();
    private List<CommentUser> downList = new ArrayList<>();
    private List<CommentUser> commentUserList = new ArrayList<>();
    /**
     * Unlike the other lists this one has no default: it stays null unless the JSON carries a
     * "toUserList" array.
     */
    private List<ToUser> toUserList;

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateAt() {
        return createAt;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    /**
     * 1 表示发布时隐藏具体地址
     */
    public int getHiddenAddress() {
        return hiddenAddress;
    }

    public void setHiddenAddress(int hiddenAddress) {
        this.hiddenAddress = hiddenAddress;
    }

    public int getVisibleScope() {
        return visibleScope;
    }

    public void setVisibleScope(int visibleScope) {
        this.visibleScope = visibleScope;
    }

    /**
     * 可见好友的 id，逗号分隔
     */
    public String getToUserIds() {
        return toUserIds;
    }

    public void setToUserIds(String toUserIds) {
        this.toUserIds = toUserIds;
    }

    /**
     * 1 表示图片以原图发布
     */
    public int getArtWork() {
        return artWork;
    }

    public void setArtWork(int artWork) {
        this.artWork = artWork;
    }

    public boolean getShare() {
        return share;
    }

    public void setShare(boolean share) {
        this.share = share;
    }

    /**
     * 从不为 null
     */
    public ShareObj getShareObj() {
        return shareObj;
    }

    public String getReleaseSAlbumUrls() {
        return releaseSAlbumUrls;
    }

    public String getReleaseBAlbumUrls() {
        return releaseBAlbumUrls;
    }

    public String getReleaseOAlbumUrls() {
        return releaseOAlbumUrls;
    }

    public int getUpCount() {
        return upCount;
    }

    public int getDownCount() {
        return downCount;
    }

    public boolean isHasMoreComments() {
        return hasMoreComments;
    }

    /**
     * 赞、同情和评论三个列表从不为 null（可以为空）
     */
    public List<CommentUser> getUpList() {
        return upList;
    }

    public void setUpList(List<CommentUser> upList) {
        this.upList = upList == null ? new ArrayList<CommentUser>() : upList;
    }

    public List<CommentUser> getDownList() {
        return downList;
    }

    public void setDownList(List<CommentUser> downList) {
        this.downList = downList == null ? new ArrayList<CommentUser>() : downList;
    }

    public List<CommentUser> getCommentUserList() {
        return commentUserList;
    }

    public void setCommentUserList(List<CommentUser> commentUserList) {
        this.commentUserList = commentUserList == null ? new ArrayList<CommentUser>() : commentUserList;
    }

    public List<ToUser> getToUserList() {
        return toUserList;
    }

    /**
     * 解析动态列表：取 json 中的 "list" 数组；没有该数组时返回 null。
     */
    public static List<CircleInfo> getListCircleJsonObj(JSONObject json) {
        // A null json and a json without a "list" array both yield null, while an empty array
        // yields an empty list.
        JSONArray array = json == null ? null : json.optJSONArray("list");
        if (array == null) {
            return null;
        }
        List<CircleInfo> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // optJSONObject returns null for entries that are not objects, and those entries are
            // dropped, so a three-entry array with one number in it gives two posts.
            CircleInfo info = getDiscoverInfoFromJsonObj(array.optJSONObject(i));
            if (info != null) {
                list.add(info);
            }
        }
        return list;
    }

    /**
     * 解析一条动态；item 为 null 时返回 null。
     */
    public static CircleInfo getDiscoverInfoFromJsonObj(JSONObject item) {
        if (item == null) {
            return null;
        }
        CircleInfo info = new CircleInfo();
        info.id = item.optInt("id");
        info.userId = item.optInt("userId");
        info.name = item.optString("name");
        info.userAvatar = item.optString("userAvatar");
        info.content = item.optString("content");
        info.createAt = item.optString("createAt");
        info.address = item.optString("address");
        // Coordinates fall back to the text "0" when absent, so a missing location reads as zero
        // latitude and longitude.
        info.lat = item.optString("lat", "0");
        info.lng = item.optString("lng", "0");
        info.hiddenAddress = item.optInt("hiddenAddress");
        info.visibleScope = item.optInt("visibleScope");
        info.toUserIds = item.optString("toUserIds");
        info.artWork = item.optInt("artWork");
        // Both encodings are accepted: share is true when the key holds the number 1 or the
        // boolean true; a missing key gives false.
        info.share = item.optInt("share") == 1 || item.optBoolean("share");
        JSONObject share = item.optJSONObject("shareObj");
        // The nested fields are written into the existing shareObj instead of replacing it, which
        // keeps getShareObj non-null; shareSource has no setter, so it is assigned directly.
        if (share != null) {
            info.shareObj.setShareTitle(share.optString("shareTitle"));
            info.shareObj.setShareUrl(share.optString("shareUrl"));
            info.shareObj.setShareContent(share.optString("shareContent"));
            info.shareObj.setShareImage(share.optString("shareImage"));
            info.shareObj.shareSource = share.optString("shareSource");
        }
        // readImages leaves all three url strings null when "images" is missing or empty, so
        // readers must handle null as well as an empty value.
        readImages(item.optJSONArray("images"), info);
        info.upCount = item.optInt("upCount");
        info.downCount = item.optInt("downCount");
        info.hasMoreComments = item.optBoolean("hasMoreComments");
        // readUsers always returns a fresh list, so each of these three lists is non-null even
        // when its key is missing.
        info.upList = readUsers(item.optJSONArray("upList"));
        info.downList = readUsers(item.optJSONArray("downList"));
        info.commentUserList = readUsers(item.optJSONArray("commentUserList"));
        // Every object entry is converted and added, including ones whose userId came back null
        // from ToUser.fromJson; only non-object entries are skipped.
        JSONArray toUsers = item.optJSONArray("toUserList");
        if (toUsers != null) {
            info.toUserList = new ArrayList<>();
            for (int i = 0; i < toUsers.length(); i++) {
                JSONObject user = toUsers.optJSONObject(i);
                if (user != null) {
                    info.toUserList.add(ToUser.fromJson(user));
                }
            }
        }
        return info;
    }

    private static List<CommentUser> readUsers(JSONArray array) {
        List<CommentUser> list = new ArrayList<>();
        // The null check sits in the loop condition, so a null array still ends with the empty
        // list being returned.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject user = array.optJSONObject(i);
            if (user != null) {
                list.add(CommentUser.fromJson(user));
            }
        }
        return list;
    }

    /**
     * "images" 每项有 s、b、o 三种尺寸，合成三个逗号分隔的串，下标一一对应。
     */
    private static void readImages(JSONArray images, CircleInfo info) {
        if (images == null || images.length() == 0) {
            return;
        }
        // Each image contributes one entry to all three builders in the same step, so the i-th
        // small, big and original url belong to the same picture.
        StringBuilder s = new StringBuilder(), b = new StringBuilder(), o = new StringBuilder();
        for (int i = 0; i < images.length(); i++) {
            JSONObject image = images.optJSONObject(i);
            if (image == null) {
                continue;
            }
            // A comma is written to all three builders together, once the small-size builder
            // already holds text, keeping the separator counts equal; for {s:a1,b:a2,o:a3} and
            // {s:c1,b:c2,o:c3} the results are "a1,c1", "a2,c2" and "a3,c3".
            if (s.length() > 0) {
                s.append(',');
                b.append(',');
                o.append(',');
            }
            s.append(image.optString("s"));
            b.append(image.optString("b"));
            o.append(image.optString("o"));
        }
        info.releaseSAlbumUrls = s.toString();
        info.releaseBAlbumUrls = b.toString();
        info.releaseOAlbumUrls = o.toString();
    }

    /**
     * 动态里分享的链接
     */
    public static class ShareObj implements Serializable {

        private static final long serialVersionUID = 1L;

        private String shareTitle;
        private String shareUrl;
        private String shareContent;
        private String shareImage = "";
        private String shareSource;

        public String getShareTitle() {
            return shareTitle;
        }

        public void setShareTitle(String shareTitle) {
            this.shareTitle = shareTitle;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        public String getShareContent() {
            return shareContent;
        }

        public void setShareContent(String shareContent) {
            this.shareContent = shareContent;
        }

        public String getShareImage() {
            return shareImage;
        }

        public void setShareImage(String shareImage) {
            this.shareImage = shareImage;
        }

        public String getShareSource() {
            return shareSource;
        }
    }
}
