/*
 * Builds tabs from the "tabs" array of a JSON object, keeping array order, with each tab pairing a
 * name with an API URL.
 */
package com.telratra.app.index.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TabBean {


    public String name;//tab名字

    public String apiUrl;//tab对应的api接口地址

    public static TabBean getTabBeanFromNewsJsonObj(JSONObject obj) {
        if (obj == null)
            return null;
        TabBean tab = new TabBean();
        tab.name = obj.optString("name");
        tab.apiUrl = obj.optString("apiUrl");
        return tab;
    }

    /**
     * Returns null for a null object, and an array element that is not an object becomes a null
     * entry in the list.
     */
    public static List<TabBean> getTabListFromNewsJsonObj(JSONObject obj) {
        if (obj == null)
            return null;
        List<TabBean> tabList = new ArrayList<>();
        JSONArray array = obj.optJSONArray("tabs");
        for (int i = 0;i<array.length();i++) {
            tabList.add(getTabBeanFromNewsJsonObj(array.optJSONObject(i)));
        }
        return tabList;
    }
}
