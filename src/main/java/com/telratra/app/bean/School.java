/*
 * Read-only apart from college and class: only those have setters, so the page can change them
 * locally while school id, name and org id stay as the server sent them.
 */
package com.telratra.app.bean;

import java.io.Serializable;

/**
 * The user's school as the server reports it: school (and its org page id), college and class,
 * whether the user is verified there, and whether the page may save a changed college/class.
 */
public class School implements Serializable {

    private static final long serialVersionUID = 2457110325046734170L;

    private int schoolId;
    private String schoolName;
    private int schoolOrgId;
    private int collegeId;
    private String collegeName;
    private int classId;
    private String className;
    /**
     * Read through getIsVerified.
     */
    private boolean isVerified;
    /**
     * Read through saveButtonVisible; false unless the reply sets it.
     */
    private boolean saveButton;

    public int getSchoolId() {
        return schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public int getSchoolOrgId() {
        return schoolOrgId;
    }

    public int getCollegeId() {
        return collegeId;
    }

    /**
     * The setters change only this object; nothing here sends the change anywhere.
     */
    public void setCollegeId(int collegeId) {
        this.collegeId = collegeId;
    }

    public String getCollegeName() {
        return collegeName;
    }

    public void setCollegeName(String collegeName) {
        this.collegeName = collegeName;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public boolean getIsVerified() {
        return isVerified;
    }

    /** Whether the server lets the user change college and class. */
    public boolean saveButtonVisible() {
        return saveButton;
    }
}
