/*
 * Parses message arrays from a JSON reply into YiBanMessageInfo objects, each carrying sender,
 * type, time, id, delete and read markers, a summary string and a nested YiBanMessageContent.
 * getYiBanMessageInfoList takes the array under a caller-given key, converts each element through
 * getYiBanMessageInfo and sorts the result by time, oldest first; toString reads the nested
 * content, which the parser always creates.
 */
package com.telratra.app.entity;

import com.telratra.framework.model.BaseObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 亿班消息
 */

public class YiBanMessageInfo extends BaseObject {

    /* 消息类型 */
    public static final int MESSAGE_KIND = 15;
    /**
     * MESSAGE_TYPE and the kind constants are plain values here; no method in this class compares
     * against them.
     */
    public static final int MESSAGE_TYPE = 2;
    /** 校长信箱中回复给用户 */
    public static final int MESSAGE_KIND_BBS_1 = 8;
    /** 校长信箱中用户发送和回复对话的默认小圆圈 */
    public static final int MESSAGE_KIND_BBS_2 = 9;

    private int from;
    private int type;
    private long time;
    private int id;
    private int delete;
    private int read;
    private String contentInfo;
    /**
     * Never null on objects built by getYiBanMessageInfo, even when the JSON has no content
     * object.
     */
    private YiBanMessageContent content;

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDelete() {
        return delete;
    }

    public void setDelete(int delete) {
        this.delete = delete;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public String getContentInfo() {
        return contentInfo;
    }

    public void setContentInfo(String contentInfo) {
        this.contentInfo = contentInfo;
    }

    public YiBanMessageContent getContent() {
        return content;
    }

    public void setContent(YiBanMessageContent content) {
        this.content = content;
    }

    public static List<YiBanMessageInfo> getYiBanMessageInfoList(JSONObject jsonObject, String name) {
        // An empty list, not null, is returned for a null object or a missing or non-array key.
        List<YiBanMessageInfo> list = new ArrayList<YiBanMessageInfo>();

        if (null == jsonObject) {
            return list;
        }

        JSONArray msgsArray = jsonObject.optJSONArray(name);
        if (null == msgsArray) {
            return list;
        }

        for (int i = 0; i < msgsArray.length(); i++) {
            // A non-object element becomes a default object with time 0, which the sort places
            // first.
            YiBanMessageInfo info = getYiBanMessageInfo(msgsArray.optJSONObject(i));
            list.add(info);
        }

        //排序
        Collections.sort(list, new Comparator<YiBanMessageInfo>() {
            @Override
            public int compare(YiBanMessageInfo o1, YiBanMessageInfo o2) {
                // Orders by time ascending, e.g. times 300, 100, 200 become 100, 200, 300; equal
                // times return 0, and since Collections.sort is stable they keep their array
                // order.
                if(o1.time >= o2.time){
                    return o1.time == o2.time ? 0 : 1;
                }
                else{
                    return -1;
                }
            }

        });

        return list;
    }

    public static YiBanMessageInfo getYiBanMessageInfo(JSONObject obj) {

        YiBanMessageInfo yiBanMessageInfo = new YiBanMessageInfo();
        // Content is attached before the null check so every result, even for null input, has a
        // content object that the setters below and toString can use.
        yiBanMessageInfo.setContent(new YiBanMessageContent());
        if (null == obj) {
            return yiBanMessageInfo;
        }

        yiBanMessageInfo.setFrom(obj.optInt("from"));
        yiBanMessageInfo.setType(obj.optInt("type"));
        // optLong keeps values beyond the int range; missing numeric keys become 0 and a missing
        // contentInfo becomes an empty string.
        yiBanMessageInfo.setTime(obj.optLong("time"));
        yiBanMessageInfo.setId(obj.optInt("id"));
        yiBanMessageInfo.setDelete(obj.optInt("delete"));
        yiBanMessageInfo.setRead(obj.optInt("read"));
        yiBanMessageInfo.setContentInfo(obj.optString("contentInfo"));

        //content
        JSONObject contentJsonObj = obj.optJSONObject("content");
        // Without a content object the defaults of the fresh YiBanMessageContent remain.
        if(null != contentJsonObj){
            yiBanMessageInfo.getContent().setKind(contentJsonObj.optInt("kind"));
            yiBanMessageInfo.getContent().setContent(contentJsonObj.optString("content"));
            yiBanMessageInfo.getContent().setType(contentJsonObj.optInt("type"));
            yiBanMessageInfo.getContent().setLink(contentJsonObj.optString("link"));
            yiBanMessageInfo.getContent().setLinkTitle(contentJsonObj.optString("linkTitle"));
        }


        return yiBanMessageInfo;
    }

    @Override
    public String toString() {
        // Prints every numeric field quoted except from, then the nested content fields, then the
        // inherited toString.
        return "YiBanMessageInfo{" +
                "from=" + from +
                ", type='" + type + '\'' +
                ", time='" + time + '\'' +
                ", id='" + id + '\'' +
                ", delete='" + delete + '\'' +
                ", read='" + read + '\'' +
                ", contentInfo='" + contentInfo + '\'' +
                ", Content{" +
                "kind='" + content.getKind() + '\'' +
                ", content='" + content.getContent() + '\'' +
                ", link='" + content.getLink() + '\'' +
                ", linkTitle='" + content.getLinkTitle() + '\'' +
                ", type='" + content.getType() + '\'' +
                "}} " + super.toString();

    }
}
