package com.telratra.app.home.callback;

import com.telratra.app.bean.MenuBean;
import com.telratra.app.bean.School;
import com.telratra.app.bean.UserProfileBean;

/**
 * Receives results for the user's own page. Profile, school and menu data come back as beans, a
 * menu failure as a code and message, and new message or notice status as booleans.
 */
public interface IHomeMineResultListener {
    public void showUserProfileSuccess(UserProfileBean bean);

    public void showUserSchoolInfo(School school);

    public void showUserMenuSuccess(MenuBean bean);

    public void showUserMenuFailure(int code, String message);

    public void showNewMessage(boolean isHasNewMessage);

    public void showNewNotice(boolean isHasNewNotice);
}
