package com.telratra.app.home.callback;

/**
 * Request hooks for the user's own page: profile, school info, menu, and checks for new notices
 * and messages. Each returns nothing, so results have to arrive through another path.
 */
public interface IHomeMineCallback {
    /**
     * 请求个人信息
     */
    public void requestUserProfile(int type);

    /**
     * 请求学校信息
     * @param schoolId
     */
    public void requestUserSchoolInfo(int schoolId);

    /**
     * 请求我的菜单
     */
    public void requestUserMenu();

    /**
     * 检查是否有新通知
     */
    public void checkNewNotice();

    /**
     * 检查是否有新消息
     */
    public void checkNewMessage();

}
