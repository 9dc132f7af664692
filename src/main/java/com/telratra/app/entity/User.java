package com.telratra.app.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.telratra.app.bean.School;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.Group;
import com.telratra.app.helper.GsonHelper;
import com.telratra.app.login.bean.LoginUser;
import com.telratra.app.utils.BeanUtil;
import com.telratra.app.utils.SPUtil;
import com.telratra.framework.model.BaseObject;

import org.json.JSONObject;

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

    @Override
    public int hashCode() {
        return mUserId;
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
                            parseUserBy(loginUser, SPUtil.instance().App().getString("access_token", ""));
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

    /** The school the user belongs to as an organization (its public name, ids, background). */
    private OrgSchool mOrgSchool;
    private String mQrCode;
    private String mGender;
    private boolean mCollegeVerify;
    private boolean mIsPublic;
    private boolean mIsOrganization;
    private String mVoiceAppUrl;
    /** 动态 (feeds) closed: posts default to the private scope. */
    private boolean mFeedsClose;
    /** Strangers may not see the user's feeds. */
    private boolean mShieldFeeds;
    /** Nobody finds the user by phone number. */
    private boolean mShieldMobile;
    /** Nobody finds the user by real name. */
    private boolean mShieldName;
    private Group mSchool;
    private Group mCollege;
    private Group mMyClass;

    public OrgSchool getOrgSchool() {
        return mOrgSchool;
    }

    public void setOrgSchool(OrgSchool orgSchool) {
        mOrgSchool = orgSchool;
    }

    public String getQrCode() {
        return mQrCode;
    }

    public void setQrCode(String qrCode) {
        mQrCode = qrCode;
    }

    public String getGender() {
        return mGender;
    }

    public boolean isCollegeVerify() {
        return mCollegeVerify;
    }

    public void setCollegeVerify(boolean collegeVerify) {
        mCollegeVerify = collegeVerify;
    }

    public boolean isPublic() {
        return mIsPublic;
    }

    public boolean isOrganization() {
        return mIsOrganization;
    }

    public String getVoice_app_url() {
        return mVoiceAppUrl;
    }

    public boolean isFeedsClose() {
        return mFeedsClose;
    }

    public void setFeedsClose(boolean feedsClose) {
        mFeedsClose = feedsClose;
    }

    public boolean isShieldFeeds() {
        return mShieldFeeds;
    }

    public void setShieldFeeds(boolean shieldFeeds) {
        mShieldFeeds = shieldFeeds;
    }

    public boolean isShieldMobile() {
        return mShieldMobile;
    }

    public void setShieldMobile(boolean shieldMobile) {
        mShieldMobile = shieldMobile;
    }

    public boolean isShieldName() {
        return mShieldName;
    }

    public void setShieldName(boolean shieldName) {
        mShieldName = shieldName;
    }

    public Group getSchool() {
        return mSchool;
    }

    public void setSchool(Group school) {
        mSchool = school;
    }

    public Group getCollege() {
        return mCollege;
    }

    public void setCollege(Group college) {
        mCollege = college;
    }

    public Group getMyClass() {
        return mMyClass;
    }

    public void setMyClass(Group myClass) {
        mMyClass = myClass;
    }

    /** Whether the user is in the local contacts (the chat database holds his contact row). */
    public boolean isFriend(Context context, int userId) {
        return ChatDatabaseManager.getInstance(context).readOneContact(userId) != null;
    }

    /** 1 or "1" (as the server sends flags) is true. */
    private static boolean flag(JSONObject obj, String key) {
        return obj.optInt(key) == 1 || obj.optBoolean(key);
    }

    /**
     * A user object of the login / register replies: user_id, user_name (or name), nick, pic_s /
     * pic_b, phone, email, sex, qrIndex, access_token, the flags isSchoolVerify,
     * isCollegeVerify, isPublic, isOrganization, feedsClose, shieldFeeds, shieldMobile,
     * shieldName, and the school as "schoolOrganization". Null for a null object or one without
     * a user id.
     */
    public static User getUserFromJsonObj(JSONObject obj) {
        if (obj == null || !(obj.has("user_id") || obj.has("id"))) {
            return null;
        }
        User user = new User();
        user.mUserId = obj.has("user_id") ? obj.optInt("user_id") : obj.optInt("id");
        user.mUserName = obj.has("user_name") ? obj.optString("user_name") : obj.optString("name");
        user.mNickName = obj.optString("nick");
        user.mSmallAvatar = obj.optString("pic_s");
        user.mLargerAvatar = obj.optString("pic_b");
        user.mPhone = obj.optString("phone");
        user.mEmail = obj.optString("email");
        user.mGender = obj.optString("sex");
        user.mQrCode = obj.optString("qrIndex");
        user.access_token = obj.optString("access_token");
        user.isSchoolVerify = flag(obj, "isSchoolVerify");
        user.mCollegeVerify = flag(obj, "isCollegeVerify");
        user.mIsPublic = flag(obj, "isPublic");
        user.mIsOrganization = flag(obj, "isOrganization");
        user.mFeedsClose = flag(obj, "feedsClose");
        user.mShieldFeeds = flag(obj, "shieldFeeds");
        user.mShieldMobile = flag(obj, "shieldMobile");
        user.mShieldName = flag(obj, "shieldName");
        JSONObject school = obj.optJSONObject("schoolOrganization");
        if (school != null) {
            user.mOrgSchool = OrgSchool.getOrgSchoolFromJsonObj(school);
        }
        return user;
    }

    /** The "user" of an auto-login (token) reply; same shape as getUserFromJsonObj. */
    public static User getAutoLoginUserFromJsonObj(JSONObject obj) {
        return getUserFromJsonObj(obj);
    }

    /** The registered user of an account check reply ({"status":..,"user":{..}}), or null. */
    public static User getOldUserFromJsonObj(JSONObject reply) {
        return reply == null ? null : getUserFromJsonObj(reply.optJSONObject("user"));
    }

    /**
     * The current user with the personal configuration of the reply applied: phone,
     * voice_app_url, isCollegeVerify and isPublic. Null for a null reply.
     */
    public static User getPersonalConfigInfo(JSONObject json) {
        if (json == null) {
            return null;
        }
        User user = getCurrentUser();
        if (json.has("phone")) {
            user.mPhone = json.optString("phone");
        }
        user.mVoiceAppUrl = json.optString("voice_app_url");
        user.mCollegeVerify = flag(json, "isCollegeVerify");
        user.mIsPublic = flag(json, "isPublic");
        return user;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
