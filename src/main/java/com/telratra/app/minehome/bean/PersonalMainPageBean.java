/*
 * Serializable data for a user's main page: profile, school, managed-department count, a display
 * flag, two follow flags and the user's apps. isAdmin derives the admin badge from the department
 * count. userHome2ThinApp converts the apps into ThinApp entities.
 */
package com.telratra.app.minehome.bean;

import com.telratra.app.bean.School;
import com.telratra.app.bean.User.UserProfile;
import com.telratra.app.db.entity.ThinApp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人主页数据
 *
 */

public class PersonalMainPageBean implements Serializable {
    private static final long serialVersionUID = -6949545385655069889L;

    /**
     * 用户基础信息
     */
    private UserProfile basic;
    /**
     * 所在学校
     */
    private School school;
    /**
     * 管理的部门数量，>0 时视为管理员
     */
    private int adminNodesCount;
    private boolean enableDisplay;

    /**
     * The accessors are named for a profile but read and write the field basic. Anything that maps
     * by field name therefore sees basic.
     */
    public UserProfile getProfile() {
        return basic;
    }

    public void setProfile(UserProfile basic) {
        this.basic = basic;
    }

    public School getSchool() {
        return school;
    }

    public void setSchool(School school) {
        this.school = school;
    }

    public int getAdminNodesCount() {
        return adminNodesCount;
    }

    public void setAdminNodesCount(int adminNodesCount) {
        this.adminNodesCount = adminNodesCount;
    }

    /**
     * 是否已经关注
     */
    private boolean isFollowing;
    private boolean isFollower;

    public boolean isFollowing() {
        return isFollowing;
    }

    public void setFollowing(boolean following) {
        isFollowing = following;
    }

    public boolean isFollower() {
        return isFollower;
    }

    public void setFollower(boolean follower) {
        isFollower = follower;
    }

    /**
     * 应用列表
     */
    private List<UserHomeAppBean> apps;

    public List<UserHomeAppBean> getApps() {
        return apps;
    }

    public void setApps(List<UserHomeAppBean> apps) {
        this.apps = apps;
    }

    /**
     * 将 app转换为 ThinApp
     */
    public List<ThinApp> userHome2ThinApp() {
        // A new list is returned on every call. It is empty when apps is null or empty, so the
        // result is never null.
        List<ThinApp> appList = new ArrayList<>();
        if (apps != null && apps.size() > 0) {
            for (UserHomeAppBean bean : apps) {
                // Apps are converted one by one in list order. A null element in apps would throw
                // NullPointerException here.
                appList.add(bean.toThinApp());
            }
        }
        return appList;
    }

    /**
     * 是否显示管理员标识
     *
     * @return 管理的部门数量大于 0 时为 true
     */
    public boolean isAdmin() {
        // For example, adminNodesCount 2 gives true and 0 gives false. A negative count also gives
        // false.
        return adminNodesCount > 0;
    }

    public boolean isEnableDisplay() {
        return enableDisplay;
    }

    public void setEnableDisplay(boolean enableDisplay) {
        this.enableDisplay = enableDisplay;
    }
}
