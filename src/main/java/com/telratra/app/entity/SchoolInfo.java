/*
 * Holds a user's school record parsed from server JSON. getSchoolInfo calls
 * getUserListFormJsonObj, which reads the "schoolInfo" array and hands each element to
 * parseJSONFromSchoolInfopage. That parser then looks for another "schoolInfo" object nested
 * inside the element. parseJSONFromSchoolInfopage1 reads the same nested object but keeps only
 * school id, user id and school name.
 */
package com.telratra.app.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolInfo {

    private String studentKey;// the studentNum
    private int schoolId;
    private int userId;
    /**
     * Neither parser here sets importTime or verifyTime, so both stay 0 on parsed objects.
     */
    private long importTime;
    private int schoolUserInfoId; // "SchoolUserInfo_id"
    private String verifyCol;// "verifyCol"
    private long verifyTime;
    private int year; // "year"
    private String studentName;// 学生名字
    private int keyKind;// （学生)学号类型
    private String schoolName;//学校名称
    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public int getKeyKind() {
        return keyKind;
    }

    public void setKeyKind(int keyKind) {
        this.keyKind = keyKind;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getStudentKey() {
        return studentKey;
    }

    public void setStudentKey(String studentKey) {
        this.studentKey = studentKey;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getImportTime() {
        return importTime;
    }

    public void setImportTime(long importTime) {
        this.importTime = importTime;
    }

    public int getSchoolUserInfoId() {
        return schoolUserInfoId;
    }

    public void setSchoolUserInfoId(int schoolUserInfoId) {
        this.schoolUserInfoId = schoolUserInfoId;
    }

    public String getVerifyCol() {
        return verifyCol;
    }

    public void setVerifyCol(String verifyCol) {
        this.verifyCol = verifyCol;
    }

    public long getVerifyTime() {
        return verifyTime;
    }

    public void setVerifyTime(long verifyTime) {
        this.verifyTime = verifyTime;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    /**
     * Returns only the first record, or null when the array is missing or empty;
     * {"schoolInfo":[{"schoolInfo":{"school_id":7}}]} gives a SchoolInfo with schoolId 7 and other
     * fields at defaults.
     */
    public static SchoolInfo getSchoolInfo(JSONObject jsonObject) {
        List<SchoolInfo> infos = getUserListFormJsonObj(jsonObject);
        if (infos != null && infos.size() > 0)
            return infos.get(0);
        else
            return null;
    }

    /**
     * jsonObject must not be null; unlike the remark list parser, a missing or empty array gives
     * null rather than an empty list.
     */
    public static List<SchoolInfo> getUserListFormJsonObj(JSONObject jsonObject) {
        JSONArray jsonArray = jsonObject.optJSONArray("schoolInfo");
        if (jsonArray == null || jsonArray.length() <= 0)
            return null;
        List<SchoolInfo> infos = new ArrayList<SchoolInfo>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // An element that is not an object arrives through optJSONObject as null, and the
            // parser then adds a SchoolInfo with all defaults instead of skipping it.
            infos.add(parseJSONFromSchoolInfopage(jsonArray.optJSONObject(i)));
        }
        return infos;
    }

    /**
     * Never returns null: null input, or an element without a nested "schoolInfo" object, yields
     * an instance with 0 and null fields.
     */
    public static SchoolInfo parseJSONFromSchoolInfopage(JSONObject json) {
        SchoolInfo schoolinfo = new SchoolInfo();
        if (json == null) {
            return schoolinfo;
        }
        try {
            JSONObject schoolObj = json.optJSONObject("schoolInfo");
            if (schoolObj != null) {
                // has() guards only missing keys; getInt throws JSONException for a present value
                // it cannot read as an int, such as "abc", and the catch below keeps the fields
                // set so far while later ones stay at defaults.
                schoolinfo.setSchoolId(schoolObj.has("school_id") ? schoolObj
                        .getInt("school_id") : 0);
                schoolinfo
                        .setSchoolName(schoolObj.has("school_name") ? schoolObj
                                .getString("school_name") : "");
                schoolinfo
                        .setStudentKey(schoolObj.has("studentKey") ? schoolObj
                                .getString("studentKey") : "");
                schoolinfo
                        .setStudentName(schoolObj.has("studentName") ? schoolObj
                                .getString("studentName") : "");
                // The JSON key "kind" fills keyKind; "school_name", "user_id" and
                // "SchoolUserInfo_id" use different naming from studentKey and studentName, so
                // keys must match exactly.
                schoolinfo.setKeyKind(schoolObj.has("kind") ? schoolObj
                        .getInt("kind") : 0);
                schoolinfo
                        .setVerifyCol(schoolObj.has("verifyCol") ? schoolObj
                                .getString("verifyCol") : "");
                schoolinfo
                        .setSchoolUserInfoId(schoolObj
                                .has("SchoolUserInfo_id") ? schoolObj
                                .getInt("SchoolUserInfo_id") : 0);
                schoolinfo.setUserId(schoolObj.has("user_id") ? schoolObj
                        .getInt("user_id") : 0);

                schoolinfo.setYear(schoolObj.has("year") ? schoolObj
                        .getInt("year") : 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return schoolinfo;
    }

    /**
     * Lighter variant with the same null and missing-object handling that reads only school_id,
     * user_id and school_name; every other field keeps its default.
     */
    public static SchoolInfo parseJSONFromSchoolInfopage1(JSONObject json) {
        SchoolInfo schoolinfo = new SchoolInfo();
        if (json == null) {
            return schoolinfo;
        }
        try {
            JSONObject schoolObj = json.optJSONObject("schoolInfo");
            if (schoolObj != null) {
                schoolinfo.setSchoolId(schoolObj.has("school_id") ? schoolObj
                        .getInt("school_id") : 0);
                schoolinfo.setUserId(schoolObj.has("user_id") ? schoolObj
                        .getInt("user_id") : 0);
                schoolinfo
                        .setSchoolName(schoolObj.has("school_name") ? schoolObj
                                .getString("school_name") : "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return schoolinfo;
    }
}
