/*
 * Holds the privacy settings returned as the body of GET /api/v4/config/permissions, with one
 * plain getter and setter per field and no checks or defaults. Every setting is kept as a String,
 * so its value is passed through exactly as received, and a field that is absent from the response
 * stays null.
 */
package com.telratra.app.setting.bean;

import java.io.Serializable;

/**
 * 信息保密设置信息
 */
public class PrivacyConfigBean implements Serializable {

    
	/**
	 * Fixed serialization id; changing it makes instances serialized earlier unreadable as this
	 * class.
	 */
	private static final long serialVersionUID = 7566019841575397574L;
	/**
     * 粉丝可见
     */
    private String profileToFan;
    /**
     * 访客可见
     */
    private String profileToStranger;
    /**
     * 无法找到手机号
     */
    private String findByPhone;
    /**
     * 无法找到姓名
     */
    private String findByName;
    /**
     * 无法找到学长学姐
     */
    private String recommend;
    /**
     * 无法找到粉丝
     */
    private String followMe;

    public String getProfileToFan() {
        return profileToFan;
    }

    public void setProfileToFan(String profileToFan) {
        this.profileToFan = profileToFan;
    }

    public String getProfileToStranger() {
        return profileToStranger;
    }

    public void setProfileToStranger(String profileToStranger) {
        this.profileToStranger = profileToStranger;
    }

    public String getFindByPhone() {
        return findByPhone;
    }

    public void setFindByPhone(String findByPhone) {
        this.findByPhone = findByPhone;
    }

    public String getFindByName() {
        return findByName;
    }

    public void setFindByName(String findByName) {
        this.findByName = findByName;
    }

    public String getRecommend() {
        return recommend;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public String getFollowMe() {
        return followMe;
    }

    public void setFollowMe(String followMe) {
        this.followMe = followMe;
    }
}
