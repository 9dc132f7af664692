/*
 * Serializable record of one school account in a list. It holds publicName, brief,
 * isAdministrative, school_id, avatar, user_id and verifySum, and each field has a plain getter
 * and setter.
 */
package com.telratra.app.minehome.bean;

import java.io.Serializable;

public class HisSchoolBean implements Serializable {
    /**
     * This value is the same as HisSchoolInfoBean's. Each class checks its own id, so changing it
     * stops previously serialized instances from being read back.
     */
    private static final long serialVersionUID = -3024731721145732137L;


    /**
     * "is_administrative":"是否校管理中心",1是,0否
     */

    private String publicName;
    private String brief;
    /**
     * The flag is kept as a raw string, and nothing in this class turns it into a boolean.
     */
    private String isAdministrative;
    private String school_id;
    private AvatarBean avatar;
    /**
     * Defaults to 0 when never set, while the String fields default to null.
     */
    private int user_id;
    private String verifySum;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getPublicName() {
        return publicName;
    }

    public void setPublicName(String publicName) {
        this.publicName = publicName;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getIsAdministrative() {
        return isAdministrative;
    }

    public void setIsAdministrative(String isAdministrative) {
        this.isAdministrative = isAdministrative;
    }

    public String getSchool_id() {
        return school_id;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }

    public AvatarBean getAvatar() {
        return avatar;
    }

    public void setAvatar(AvatarBean avatar) {
        this.avatar = avatar;
    }

    public String getVerifySum() {
        return verifySum;
    }

    public void setVerifySum(String verifySum) {
        this.verifySum = verifySum;
    }
}
