/*
 * Link targets embedded in notice, topic and BBS text. Each Target ties a placeholder string, mId,
 * found in the content to a URL, user, class or activity. getTargetFromJson and the list readers
 * build targets from JSON. parseContent then swaps each placeholder for an HTML anchor, and
 * parseContentForColor swaps it for a colored font span. Names, ids and links are HTML-escaped
 * before insertion.
 */
package com.telratra.app.entity;

import android.text.TextUtils;

import com.telratra.app.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 接口参数说明 Target ID:targetid Target name:targetname Target
 * Type:type(0:外链，1:用户，2:班级，3:活动，其他类型待定)
 */
public class Target {
    private static final String TAG = Target.class.getSimpleName();

    /**
     * These are the values of mType. getTargetFromJson uses -1 when the type key is missing or
     * empty, and -1 matches none of them, so parseContent leaves such placeholders untouched.
     */
    public static final int LINK_TYPE_URL = 0;
    public static final int LINK_TYPE_USER = 1;
    public static final int LINK_TYPE_CLASS = 2;
    public static final int LINK_TYPE_ACTIVE = 3;
    private static final long serialVersionUID = -5517547999481799072L;
    /**
     * This is the text searched for in the content. An empty id turns off replacement for that
     * target.
     */
    public String mId;
    public String mTargetId;
    public String mTargetName;
    public int mType;
    public String mTargetLink;

    // 替换/转义
    public static String parseContent(String content, List<Target> targetList) {

        // Targets are applied in list order, and String.replace swaps every occurrence. Later
        // targets therefore also search the markup inserted by earlier ones.
        if (targetList != null && targetList.size() > 0) {
            for (int i = 0, iLen = targetList.size(); i < iLen; i++) {
                Target target = targetList.get(i);
                switch (target.mType) {
                    case LINK_TYPE_URL:
                        // The href is "type#link". For example, type 0, link L and name N produce
                        // &nbsp;<a href="0#L">N</a>&nbsp;. String concatenation turns a null value
                        // into the text null.
                        StringBuffer strTypeUrl = new StringBuffer(
                                "&nbsp;<a href=\"")
                                .append(target.mType + "#")
                                .append(htmlEncode(target.mTargetLink) + "\">")
                                .append(htmlEncode(target.mTargetName) + "</a>&nbsp;");
                        content = TextUtils.isEmpty(target.mId) ? content : content.replace(target.mId,
                                strTypeUrl.toString());
                        break;
                    case LINK_TYPE_USER:
                    case LINK_TYPE_CLASS:
                    case LINK_TYPE_ACTIVE:
                        // The href is "type#id#name". For example, type 1, id 42 and name N
                        // produce &nbsp;<a href="1#42#N">N</a>&nbsp;.
                        StringBuffer strUser = new StringBuffer(
                                "&nbsp;<a href=\"")
                                .append(target.mType + "#")
                                .append(htmlEncode(target.mTargetId) + "#")
                                .append(htmlEncode(target.mTargetName) + "\">")
                                .append(htmlEncode(target.mTargetName) + "</a>&nbsp;");
                        content = TextUtils.isEmpty(target.mId) ? content : content.replace(target.mId,
                                strUser.toString());
                        break;
                }
            }
        }

        return content;
    }

    // 转义成颜色
    public static String parseContentForColor(String content,
                                              ArrayList<Target> targetList) {
        if (targetList != null && targetList.size() > 0) {
            for (int i = 0, iLen = targetList.size(); i < iLen; i++) {
                Target target = targetList.get(i);
                // The type is ignored here, so every target gets the same color span around its
                // escaped name.
                StringBuffer strUser = new StringBuffer("<font color=\"#005D7D\">")
                        .append(htmlEncode(target.mTargetName) + "</font>");
                content = TextUtils.isEmpty(target.mId) ? content : content.replace(target.mId, strUser.toString());
            }
        }
        return content;
    }

    private static String htmlEncode(String value) {
        // Passes null through, so callers can escape fields that were never set.
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    @Override
    public String toString() {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        return false;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    // 通知部分
    public static ArrayList<Target> getNoticeTargetListFromJson(JSONArray json) {
        if (json == null) {
            return null;
        }

        // Each array slot yields one entry. A slot that is not an object gives a null element, so
        // the list length always equals the array length.
        ArrayList<Target> targetList = new ArrayList<Target>();
        for (int i = 0, iLen = json.length(); i < iLen; i++) {
            JSONObject item = json.optJSONObject(i);
            targetList.add(getTargetFromJson(item));
        }

        return targetList;
    }

    public static Target getNoticeTargetFromJson(JSONObject json) {
        if (json == null) {
            return null;
        }

        // Unlike getTargetFromJson, this builds the object through GsonUtil's Gson instance, so
        // the keys it reads depend on that instance's mapping to the m-prefixed fields rather than
        // on the "id"/"targetid" names.
        return GsonUtil.create().fromJson(json.toString(), Target.class);
    }

    // 回应部分
    public static ArrayList<Target> getTopicTargetListFromJson(JSONArray json) {
        if (json == null) {
            return null;
        }

        ArrayList<Target> targetList = new ArrayList<Target>();
        for (int i = 0, iLen = json.length(); i < iLen; i++) {
            JSONObject item = json.optJSONObject(i);
            targetList.add(getTargetFromJson(item));
        }

        return targetList;
    }

    public static Target getTopicTargetFromJson(JSONObject json) {
        if (json == null) {
            return null;
        }

        return GsonUtil.create().fromJson(json.toString(), Target.class);
    }

    public static Target getBBSTargetFromJson(JSONObject json) {
        if (json == null) {
            return null;
        }

        return GsonUtil.create().fromJson(json.toString(), Target.class);
    }

    public static ArrayList<Target> getBBSTargetListFromJson(JSONArray json) {
        if (json == null) {
            return null;
        }

        ArrayList<Target> targetList = new ArrayList<Target>();
        for (int i = 0, iLen = json.length(); i < iLen; i++) {
            JSONObject item = json.optJSONObject(i);
            targetList.add(getTargetFromJson(item));
        }

        return targetList;
    }

    // Markup comment notice
    public static ArrayList<Target> getTargetListFromJson(JSONArray json) {
        if (json == null) {
            return null;
        }

        ArrayList<Target> targetList = new ArrayList<Target>();
        for (int i = 0, iLen = json.length(); i < iLen; i++) {
            JSONObject item = json.optJSONObject(i);
            targetList.add(getTargetFromJson(item));
        }

        return targetList;
    }

    public static Target getTargetFromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        Target target = new Target();
        target.mId = json.optString("id");
        target.mTargetId = json.optString("targetid");
        target.mTargetName = json.optString("targetname");
        target.mTargetLink = json.optString("targetlink");
        // A missing or empty type gives -1. A non-numeric type makes Integer.parseInt throw
        // NumberFormatException, which is not caught here and also ends the list readers that call
        // this method.
        target.mType = TextUtils.isEmpty(json.optString("type")) ? -1
                : Integer.parseInt(json.optString("type"));

        return target;
    }
}
