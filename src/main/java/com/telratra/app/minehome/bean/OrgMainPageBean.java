/*
 * Serializable data for an organisation's main page: its profile, school name, sub-organisation
 * and member counts, follow and membership flags, and its apps. Every field has a plain getter and
 * setter, and no value is derived.
 */
package com.telratra.app.minehome.bean;

import com.google.gson.annotations.SerializedName;
import com.telratra.app.bean.Org.OrgProfile;

import java.io.Serializable;
import java.util.List;

public class OrgMainPageBean implements Serializable {
    private static final long serialVersionUID = 729285466499903126L;

    /**
     * Gson reads and writes the profile under the JSON key "basic", not "profile".
     */
    @SerializedName("basic")
    private OrgProfile profile;
    private String schoolName;

    /**
     * Both counts default to 0 and the flags default to false when they are never set.
     */
    private int subOrgCount;
    private int memberCount;
    private boolean hasFollow;
    /**
     * May be null when not supplied, because nothing here defaults it to an empty list.
     */
    private List<UserHomeAppBean> apps;

    public OrgProfile getProfile() {
        return profile;
    }

    public void setProfile(OrgProfile profile) {
        this.profile = profile;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public int getSubOrgCount() {
        return subOrgCount;
    }

    public void setSubOrgCount(int subOrgCount) {
        this.subOrgCount = subOrgCount;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public boolean isHasFollow() {
        return hasFollow;
    }

    public void setHasFollow(boolean hasFollow) {
        this.hasFollow = hasFollow;
    }

    public List<UserHomeAppBean> getApps() {
        return apps;
    }

    public void setApps(List<UserHomeAppBean> apps) {
        this.apps = apps;
    }

    /**
     * This field has no SerializedName, so Gson maps it by its own name, isMember. The accessors
     * follow the boolean bean pattern as isMember/setMember.
     */
    private boolean isMember;

    public boolean isMember() {
        return isMember;
    }

    public void setMember(boolean member) {
        isMember = member;
    }
}
