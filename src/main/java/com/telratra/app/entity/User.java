package com.telratra.app.entity;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.telratra.app.bean.School;
import com.telratra.app.helper.GsonHelper;
import com.telratra.app.login.bean.LoginUser;
import com.telratra.app.utils.BeanUtil;
import com.telratra.app.utils.SPUtil;
import com.telratra.framework.model.BaseObject;

/**
 * @see <div class="zh">用户实体</div> <div class="en"></div>
 */

public class User extends BaseObject {

    private static final long serialVersionUID = 8740638847954179531L;

    private int mUserId;
    private String mNickName;
    private String mUserName;
    private boolean isSchoolVerify;
    private String SchoolName;
    /**
     * Defaults to true for every new User, and parseUserBy does not change it.
     */
    private boolean allowRecommend = true;
    public String getSchoolName() {
        return SchoolName;
    }

    public void setSchoolName(String schoolName) {
        SchoolName = schoolName;
    }
    private School mNewSchool;


    private String mEmail;
    private String mSmallAvatar;
    private String mLargerAvatar;
    private String mPhone;
    private boolean mGroupChatisCheck = false;
    private String access_token;



    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    private int schoolId;

    public boolean isBind() {
        return isBind;
    }

    public void setBind(boolean bind) {
        isBind = bind;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    private boolean isBind;
    private String token;
    private int type;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    /**
     * @return the mGroupChatisCheck
     */
    public boolean isGroupChatisCheck() {
        return mGroupChatisCheck;
    }

    /**
     * @param groupChatisCheck the mGroupChatisCheck to set
     */
    public void setGroupChatisCheck(boolean groupChatisCheck) {
        mGroupChatisCheck = groupChatisCheck;
    }

    private static User mCurrentUser;

    /**
     * @return the mUserId
     */
    public int getUserId() {
        return mUserId;
    }

    /**
     * @param userId the mUserId to set
     */
    public void setUserId(int userId) {
        mUserId = userId;
    }

    /**
     * @return the mNickName
     */
    public String getNickName() {
        return mNickName;
    }

    /**
     * @param nickName the mNickName to set
     */
    public void setNickName(String nickName) {
        mNickName = nickName;
    }

    /**
     * @return the mUserName
     */
    public String getUserName() {
        // Falls back to the nickname when the username is empty or the literal text "null".
        // getPriorityName applies the same rule.
        if (TextUtils.isEmpty(mUserName) || mUserName.equals("null"))
            return getNickName();
        return mUserName;
    }

    /**
     * @param userName the mUserName to set
     */
    public void setUserName(String userName) {
        mUserName = userName;
    }

    /**
     * @return the mEmail
     */
    public String getEmail() {
        return mEmail;
    }

    /**
     * @param email the mEmail to set
     */
    public void setEmail(String email) {
        mEmail = email;
    }

    /**
     * @return the mSmallAvatar
     */
    public String getSmallAvatar() {
        return mSmallAvatar;
    }

    /**
     * @param smallAvatar the mSmallAvatar to set
     */
    public void setSmallAvatar(String smallAvatar) {
        mSmallAvatar = smallAvatar;
    }

    /**
     * @return the mLargerAvatar
     */
    public String getLagerAvatar() {
        return mLargerAvatar;
    }

    /**
     * @param largerAvatar the mLargerAvatar to set
     */
    public void setLagerAvatar(String largerAvatar) {
        mLargerAvatar = largerAvatar;
    }

    /**
     * @return the mPhone
     */
    public String getPhone() {
        return mPhone;
    }

    /**
     * @param phone the mPhone to set
     */
    public void setPhone(String phone) {
        mPhone = phone;
    }

    /**
     * Identity is the numeric user id alone, so any two users with id 0 are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o instanceof User) {
            User u = (User)o;
            if (mUserId == u.getUserId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * @Title: getPriorityName
     * @Description: 获取优先显示的名字 如果用户名存在优先显示用户名，不存在显示昵称
     * @return
     * @return String
     * @throws
     */
    public String getPriorityName() {
        if (TextUtils.isEmpty(mUserName) || mUserName.equals("null")) {
            return getNickName();
        }
        return mUserName;
    }

    /**
     * @return the mCurrentUser
     */
    public static User getCurrentUser() {
        // Reloads from preferences whenever no user is cached or the cached one has id 0. A blank
        // user therefore triggers a fresh read on every call.
        if (null == mCurrentUser || mCurrentUser.getUserId() == 0)
            restoreCurrentUser();

        return mCurrentUser;
    }

    /**
     * Reads the stored login_user JSON from the per-user preferences. An empty entry or any parse
     * exception leaves a blank User with id 0. A null Gson result leaves mCurrentUser unchanged,
     * and it may still be null.
     */
    private static void restoreCurrentUser() {
        SharedPreferences sp = SPUtil.instance().User();

        String json = sp.getString("login_user", "");
        if (!TextUtils.isEmpty(json)) {

            try {
                LoginUser loginUser = GsonHelper.fromJson(json, LoginUser.class);
                if (loginUser != null) {
                    mCurrentUser =
                            parseUserBy(loginUser, sp.getString("access_token", ""));
                }
            } catch (Exception e) {
                mCurrentUser = new User();
            }

        } else {
            mCurrentUser = new User();
        }
    }

    /**
     * @param currentUser the mCurrentUser to set
     */
    public static void setCurrentUser(User currentUser) {
        // Null users and users with id 0 are ignored, so this can neither clear nor blank the
        // cached user.
        if (currentUser != null && currentUser.getUserId() != 0)
            mCurrentUser = currentUser;
    }

    /**
     * @Title: parseUserBy
     * @Description: 解析LoginUser返回被User对象
     * @param access_token2
     * @param loginUser
     * @return
     * @return User
     * @throws
     */
    public static User parseUserBy(LoginUser loginUser, String access_token2) {
        // Returns null only for a null loginUser. The token is stored as given. schoolId, type,
        // token, isBind, email and SchoolName are not filled here.
        User user = null;
        if (loginUser != null) {
            user = new User();
            user.mUserId = BeanUtil.toInt(loginUser.getUser_id());// 用户id
            user.mNickName = BeanUtil.toString(loginUser.getNick());// 昵称
            user.mUserName = BeanUtil.toString(loginUser.getName());// 用户名
            user.mSmallAvatar = BeanUtil.toString(loginUser.getPic().getS());
            user.mLargerAvatar = BeanUtil.toString(loginUser.getPic().getB());
            user.mPhone = BeanUtil.toString(loginUser.getPhone());
            user.isSchoolVerify = BeanUtil.toBoolean(loginUser.getIsSchoolVerify());
            user.access_token = access_token2;// 登录后获得的token凭证
            user.mNewSchool = loginUser.getSchool();


        }
        return user;
    }


    /**
     * @Title: storeLoginUser
     * @Description: 存储登录的用户信息（存到sp里面）
     * @return void
     * @throws
     */
    public static void storeLoginUser(LoginUser loginUser, String access_token) {
        // An empty token leaves any previously saved token in place.
        if (!TextUtils.isEmpty(access_token)) {
            SPUtil.instance().App().edit().putString("access_token", access_token).apply();
        }

        if (loginUser != null) {
            // The user is persisted only when the id is nonzero. USERID is saved and createUser
            // runs before User() is fetched, so login_user goes to the preferences returned after
            // that call.
            int _id = BeanUtil.toInt(loginUser.getUser_id());
            if (_id != 0) {
                SPUtil.putInt(SPUtil.instance().App(), "USERID", _id);
                SPUtil.instance().createUser(_id);
                SharedPreferences sp = SPUtil.instance().User();
                //把登录用户保存为json格式
                String json = GsonHelper.toJson(loginUser);
                sp.edit().putString("login_user", json).apply();
            }
        }
    }

    public User() {

    }

    public String getQrCodeName() {
        StringBuilder nickName = new StringBuilder();
        // When both names are set they are joined with a dot: userName "ab" and nickname "cd" give
        // "ab.cd". Otherwise the result is the username if set, else the nickname. Unlike
        // getUserName, the text "null" is not treated as missing here.
        if (!TextUtils.isEmpty(this.mUserName) && !TextUtils.isEmpty(this.mNickName)) {
            nickName.append(this.mUserName).append(".").append(this.mNickName);
        } else if (TextUtils.isEmpty(this.mUserName)) {
            nickName.append(this.mNickName);
        } else {
            nickName.append(this.mUserName);
        }

        return nickName.toString();
    }
    public boolean isAllowRecommend() {
        return allowRecommend;
    }

    public void setAllowRecommend(boolean allowRecommend) {
        this.allowRecommend = allowRecommend;
    }

    public School getNewSchool() {
        return mNewSchool;
    }

    public void setNewSchool(School mNewSchool) {
        this.mNewSchool = mNewSchool;
    }

    public boolean isSchoolVerify() {
        return isSchoolVerify;
    }

    public void setSchoolVerify(boolean schoolVerify) {
        isSchoolVerify = schoolVerify;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
