package com.telratra.app.aim.bean;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一条易瞄：发布人、标题与内容、图片或视频（isVideo 为 "1"）、赞、打赏、分享与评论数，以及发布后
 * 服务器返回的加分提示（addMoney 为 "true" 时显示 addMoneyMsg）。
 */
public class AimInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id = "";
    private String article_id = "";
    private String user_id = "";
    private String usernick = "";
    private String avatar = "";
    private String school_name = "";
    private String title = "";
    private String content = "";
    private String createTimeF = "";
    private String commentNum = "0";
    private String likeNum = "0";
    private String rewardNum = "0";
    private String shareNum = "0";
    private String isLike = "false";
    private String isVideo = "0";
    private String status = "";
    private String tag = "";
    private String type = "";
    private String device = "";
    private String h5Url = "";
    private String addMoney = "";
    private String addMoneyMsg = "";
    private int artWork;
    private boolean showDelete;
    private List<ImageInfo> imageList = new ArrayList<>();
    private List<ImageInfo> videoList = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getArticle_id() {
        return article_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUsernick() {
        return usernick;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSchool_name() {
        return school_name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTimeF() {
        return createTimeF;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public String getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    public String getRewardNum() {
        return rewardNum;
    }

    public String getShareNum() {
        return shareNum;
    }

    public String getIsLike() {
        return isLike;
    }

    public void setIsLike(String isLike) {
        this.isLike = isLike;
    }

    public String getIsVideo() {
        return isVideo;
    }

    public String getStatus() {
        return status;
    }

    public String getTag() {
        return tag;
    }

    public String getType() {
        return type;
    }

    public String getDevice() {
        return device;
    }

    public String getH5Url() {
        return h5Url;
    }

    public String getAddMoney() {
        return addMoney;
    }

    public String getAddMoneyMsg() {
        return addMoneyMsg;
    }

    /**
     * 1 表示以原图发布
     */
    public void setArtWork(int artWork) {
        this.artWork = artWork;
    }

    /**
     * 自己的易瞄列表中显示删除按钮
     */
    public boolean isShowDelete() {
        return showDelete;
    }

    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
    }

    /**
     * 从不为 null
     */
    public List<ImageInfo> getImageList() {
        return imageList;
    }

    /**
     * 从不为 null
     */
    public List<ImageInfo> getVideoList() {
        return videoList;
    }

    /**
     * jsonArray 为 null 时返回 null；不是对象的项被跳过。
     */
    public static List<AimInfo> getListCircleJsonArray(Context context, JSONArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }
        List<AimInfo> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                AimInfo info = getDiscoverInfoFromJsonObj(context, jsonArray.optJSONObject(i));
                if (info != null) {
                    list.add(info);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * jsonObject 为 null 时返回 null；缺少的字段保持默认值。
     */
    public static AimInfo getDiscoverInfoFromJsonObj(Context context, JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }
        AimInfo info = new AimInfo();
        info.id = jsonObject.optString("id", info.id);
        info.article_id = jsonObject.optString("article_id", info.article_id);
        info.user_id = jsonObject.optString("user_id", info.user_id);
        info.usernick = jsonObject.optString("usernick", info.usernick);
        info.avatar = jsonObject.optString("avatar", info.avatar);
        info.school_name = jsonObject.optString("school_name", info.school_name);
        info.title = jsonObject.optString("title", info.title);
        info.content = jsonObject.optString("content", info.content);
        info.createTimeF = jsonObject.optString("createTimeF", info.createTimeF);
        info.commentNum = jsonObject.optString("commentNum", info.commentNum);
        info.likeNum = jsonObject.optString("likeNum", info.likeNum);
        info.rewardNum = jsonObject.optString("rewardNum", info.rewardNum);
        info.shareNum = jsonObject.optString("shareNum", info.shareNum);
        info.isLike = jsonObject.optString("isLike", info.isLike);
        info.isVideo = jsonObject.optString("isVideo", info.isVideo);
        info.status = jsonObject.optString("status", info.status);
        info.tag = jsonObject.optString("tag", info.tag);
        info.type = jsonObject.optString("type", info.type);
        info.device = jsonObject.optString("device", info.device);
        info.h5Url = jsonObject.optString("h5Url", info.h5Url);
        info.addMoney = jsonObject.optString("addMoney", info.addMoney);
        info.addMoneyMsg = jsonObject.optString("addMoneyMsg", info.addMoneyMsg);
        info.imageList = readImages(jsonObject.optJSONArray("imageList"));
        info.videoList = readImages(jsonObject.optJSONArray("videoList"));
        return info;
    }

    private static List<ImageInfo> readImages(JSONArray array) {
        List<ImageInfo> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                list.add(ImageInfo.fromJson(item));
            }
        }
        return list;
    }
}
