/*
 * Turns a JSON array of provinces into Province items of id and name, which are read through
 * getters only. Parsing is all or nothing: a bad element throws inside the loop and the whole
 * result becomes null.
 */
package com.telratra.app.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 省份: id and name, from the "provinces" array of the province list.
 */
public class Province implements Serializable {

    private static final long serialVersionUID = -5105640927102346517L;

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Null for a null or empty array, or when an element is no JSON object (as
     * School.parseJsonArray). A missing id becomes "0", a missing name "".
     */
    public static List<Province> parseJsonArray(JSONArray array) {
        if (array == null || array.length() == 0) {
            return null;
        }
        List<Province> list = new ArrayList<Province>();
        try {
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws JSONException for an element that is not an object, and the
                // catch turns that into null.
                JSONObject object = array.getJSONObject(i);
                Province province = new Province();
                // A present numeric id becomes its text, so 31 gives "31".
                province.id = object.has("id") ? object.optString("id") : "0";
                province.name = object.optString("name");
                list.add(province);
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
