/*
 * Holds one school entry and turns a JSON array of school objects into a list of them through
 * parseJsonArray.
 */
package com.telratra.app.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学校
 */
public class School implements Serializable {

    private String id;
    private String name;
    private String pinyin;
    private String fistPinyin;
    private String provinceId;
    private String cityId;

    public School() {

    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getFistPinyin() {
        return fistPinyin;
    }

    public void setFistPinyin(String fistPinyin) {
        this.fistPinyin = fistPinyin;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    /**
     * Returns null, not an empty list, for a null or empty array, so callers must null-check
     * before iterating.
     */
    public static List<School> parseJsonArray(JSONArray array) {
        if (array == null || array.length() == 0) {
            return null;
        }
        List<School> schoolList = new ArrayList<School>();
        try {
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws JSONException when an element is not an object; the catch
                // then returns null for the whole array, dropping schools already parsed.
                JSONObject object = array.getJSONObject(i);
                School school = new School();
                // A missing id becomes the string "0" while every other missing field becomes an
                // empty string; a present id is read as text, so 42 becomes "42".
                school.setId(object.has("id") ? object.optString("id") : "0");
                school.setName(object.has("name") ? object.optString("name")
                        : "");
                school.setProvinceId(object.has("provinceId") ? object
                        .optString("provinceId") : "");
                school.setCityId(object.has("cityId") ? object
                        .optString("cityId") : "");
                school.setPinyin(object.has("pinyin") ? object
                        .optString("pinyin") : "");
                school.setFistPinyin(object.has("fistPinyin") ? object
                        .optString("fistPinyin") : "");
                schoolList.add(school);
            }

            return schoolList;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
