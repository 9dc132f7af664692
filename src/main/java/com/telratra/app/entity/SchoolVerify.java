/*
 * Holds a user's school verification state and the school, college and class it names, built from
 * one JSON object by getParseJsonObj.
 */
package com.telratra.app.entity;

import org.json.JSONObject;

/**
 * 认证信息
 */
public class SchoolVerify {

    /**
     * Set from "isVerified"; independent of isCollegeVerified, which comes from its own key, so
     * either can be true without the other.
     */
    private boolean isVerified;
    private boolean isCollegeVerified;
    private String schoolName;
    private int schoolId;
    private String collegeName;
    private int collegeId;
    private String className;
    private int classId;

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public String getCollegeName() {
        return collegeName;
    }

    public void setCollegeName(String collegeName) {
        this.collegeName = collegeName;
    }

    public int getCollegeId() {
        return collegeId;
    }

    public void setCollegeId(int collegeId) {
        this.collegeId = collegeId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public boolean isVerified() {
        return isVerified;
    }

    public void setVerified(boolean isVerified) {
        this.isVerified = isVerified;
    }

    public boolean isCollegeVerified() {
        return isCollegeVerified;
    }

    public void setCollegeVerified(boolean isCollegeVerified) {
        this.isCollegeVerified = isCollegeVerified;
    }

    /**
     * Returns null for null input or if an exception escapes parsing; otherwise each absent key
     * gives false, an empty string or 0, so {"schoolId":3} yields schoolId 3, both flags false and
     * empty names.
     */
    public static SchoolVerify getParseJsonObj(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        try {
            SchoolVerify schoolVerify = new SchoolVerify();
            // Every key matches its field name; a present value of the wrong type still reads
            // through optX without throwing, so "abc" for schoolId gives 0.
            schoolVerify
                    .setVerified(jsonObject.has("isVerified") ? jsonObject
                            .optBoolean("isVerified") : false);
            schoolVerify.setCollegeVerified(jsonObject
                    .has("isCollegeVerified") ? jsonObject
                    .optBoolean("isCollegeVerified") : false);
            schoolVerify
                    .setSchoolName(jsonObject.has("schoolName") ? jsonObject
                            .optString("schoolName") : "");
            schoolVerify.setSchoolId(jsonObject.has("schoolId") ? jsonObject
                    .optInt("schoolId") : 0);
            schoolVerify
                    .setCollegeName(jsonObject.has("collegeName") ? jsonObject
                            .optString("collegeName") : "");
            schoolVerify.setCollegeId(jsonObject.has("collegeId") ? jsonObject
                    .optInt("collegeId") : 0);
            schoolVerify
                    .setClassName(jsonObject.has("className") ? jsonObject
                            .optString("className") : "");
            schoolVerify.setClassId(jsonObject.has("classId") ? jsonObject
                    .optInt("classId") : 0);

            return schoolVerify;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
