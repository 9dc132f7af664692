/*
 * Parses the head object of a list reply into a plain holder of avatar, name, id and url. The two
 * static factories walk a chain of optional JSON objects, one starting at a news wrapper and one
 * starting at list directly, and return null as soon as any link is missing.
 */
package com.telratra.app.entity;

import org.json.JSONObject;

/**
 * 请求消息返回的list参数中的第二级参数
 */

public class ArgsHead {
    private String avatar;
    private String name;
    private int id;
    private String url;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public static ArgsHead getArgsHeadFromJsonObj(JSONObject obj){
        if (null == obj){
            return null;
        }

        // Each step uses optJSONObject, which yields null for a missing or non-object key, so a
        // malformed reply ends in null instead of an exception.
        JSONObject news = obj.optJSONObject("news");
        JSONObject list = null == news ? null : news.optJSONObject("list");
        JSONObject head = null == list ? null : list.optJSONObject("head");
        if (null == head){
            return null;
        }

        ArgsHead argsHead = new ArgsHead();
        // Missing keys fall back to org.json defaults: id becomes 0 and the strings become empty.
        argsHead.setId(head.optInt("id"));
        argsHead.setAvatar(head.optString("avatar"));
        argsHead.setName(head.optString("name"));
        argsHead.setUrl(head.optString("url"));

        return argsHead;
    }

    /**
     * 不含有news属性，直接为list
     * @param obj
     * @return
     */
    public static ArgsHead getArgsHeadFromJsonObj2(JSONObject obj){
        if (null == obj){
            return null;
        }

        // Same as getArgsHeadFromJsonObj but the path is list.head, e.g. {"list":{"head":{...}}},
        // without the news level.
        JSONObject list = obj.optJSONObject("list");
        JSONObject head = null == list ? null : list.optJSONObject("head");
        if (null == head){
            return null;
        }

        ArgsHead argsHead = new ArgsHead();
        argsHead.setId(head.optInt("id"));
        argsHead.setAvatar(head.optString("avatar"));
        argsHead.setName(head.optString("name"));
        argsHead.setUrl(head.optString("url"));

        return argsHead;
    }
}
