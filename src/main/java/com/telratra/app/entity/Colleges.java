/*
 * Parses a JSON array of colleges into Colleges items of id, name and first letters, which are
 * read through getters only. The result is all or nothing: one bad element discards every item
 * already read.
 */
package com.telratra.app.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 院系 of a school: id, name and the first letters of its pinyin ("firstL"), from the
 * "colleges" array.
 */
public class Colleges implements Serializable {

    private static final long serialVersionUID = 3347758921634780223L;

    private String id;
    private String name;
    private String firstL;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFirstL() {
        return firstL;
    }

    /**
     * Null for a null or empty array, or when an element is no JSON object (as
     * School.parseJsonArray). A missing id becomes "0", other missing fields "".
     */
    public static List<Colleges> parseJsonArray(JSONArray array) {
        if (array == null || array.length() == 0) {
            return null;
        }
        List<Colleges> list = new ArrayList<Colleges>();
        try {
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws JSONException for an element that is not an object, which
                // jumps to the catch and drops the partly built list.
                JSONObject object = array.getJSONObject(i);
                Colleges college = new Colleges();
                // A present numeric id comes back as its text, so 12 becomes "12".
                college.id = object.has("id") ? object.optString("id") : "0";
                college.name = object.optString("name");
                college.firstL = object.optString("firstL");
                list.add(college);
            }
            return list;
        } catch (JSONException e) {
            // The stack trace is the only record of the failure; the caller sees null, the same as
            // for an empty array.
            e.printStackTrace();
            return null;
        }
    }
}
