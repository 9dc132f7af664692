/*
 * Flat model for one ranking or red-packet record, with string fields copied from a JSON object
 * plus the list view type that decides how the row is drawn. getPacketRangeData walks the "data"
 * array of a response and parses each element with getPacketRangeBeanFromJsonObj, stamping every
 * bean with the same type.
 */
package com.telratra.app.packetRange.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PacketRangeBean {

    public String index;        //排名
    public String userID;       //用户id
    public String avatar;
    public String name;
    public String amount;
    public String school;
    public String count;
    public String type;
    public String createdAt;
    public String from;
    public String condition;
    public String receivedAmount;

    /**
     * The view type the adapter uses to pick this row's holder class; it comes from the caller,
     * not from the JSON.
     */
    public int rangeType;


    /**
     * Returns null for a null object or one that is empty. Otherwise each listed key that is
     * present is copied with optString, and each absent key stays null, so views can tell a
     * missing field apart from a present one.
     */
    public static PacketRangeBean getPacketRangeBeanFromJsonObj(JSONObject data,int type) {
        if (data == null) {
            return null;
        }
        // Spaces are removed only for this emptiness check; the field values below are read from
        // the JSONObject itself.
        String temp = data.toString().replace(" ", "");
        if (temp.equals("{}") || temp.equals("[]")) {
            return null;
        }

        PacketRangeBean bean = new PacketRangeBean();
        bean.index = data.has("index") ? data.optString("index") : null;
        bean.userID = data.has("userId") ? data.optString("userId") : null;
        bean.avatar = data.has("avatar") ? data.optString("avatar") : null;
        bean.name = data.has("name") ? data.optString("name") : null;
        bean.amount = data.has("amount") ? data.optString("amount") : null;
        bean.school = data.has("school") ? data.optString("school") : null;
        bean.count = data.has("count") ? data.optString("count") : null;
        bean.type = data.has("type") ? data.optString("type") : null;
        bean.createdAt = data.has("createdAt") ? data.optString("createdAt") : null;
        bean.from = data.has("from") ? data.optString("from") : null;
        bean.condition = data.has("condition") ? data.optString("condition") : null;
        bean.receivedAmount = data.has("receivedAmount") ? data.optString("receivedAmount") : null;
        bean.rangeType = type;
        return bean;
    }

    //将"data"数组中的每一项解析后加入数据源返回
    public static List<PacketRangeBean> getPacketRangeData(JSONObject data, int type) {
        if (data == null) {
            return null;
        }

        List<PacketRangeBean> beans = new ArrayList<>();
        // optJSONArray returns null both when the key is absent and when its value is not an
        // array.
        JSONArray array = data.optJSONArray("data");
        if (array == null) {
            return null;
        }
        for (int i = 0; i < array.length(); i++) {
            // Elements that are not objects, or are empty objects, are skipped and do not go
            // into the list.
            JSONObject object = array.optJSONObject(i);
            //这里跳过null
            PacketRangeBean bean = getPacketRangeBeanFromJsonObj(object,type);
            if (bean != null) {
                beans.add(bean);
            }
        }
        return beans;
    }


}
