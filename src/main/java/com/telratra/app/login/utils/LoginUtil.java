/*
 * Static helpers for the session lifecycle. Password login and auto login fetch a LoginBean, turn
 * its user and access token into the current User, store them, save any redirect value in
 * preferences, and install a global session-invalid listener that runs local logout.
 * validateLoginProgress and checkSchoolVerify inspect the current User and navigate or show a
 * dialog when a step is missing. Local logout clears user data, cookies, the chat database, view
 * models and notifications, then restarts the login screen in a cleared task. The networked logout
 * asks the server first.
 */
package com.telratra.app.login.utils;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.telratra.app.application.YibanApplication;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.cache.DiskCacheManager;
import com.telratra.app.common.GlobalSetting;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.dialog.SchoolVerifyDialog;
import com.telratra.app.entity.User;
import com.telratra.app.helper.CookieManagerHelper;
import com.telratra.app.helper.EncryptionHelper;
import com.telratra.app.helper.NavigationHelper;
import com.telratra.app.helper.ViewModelHelper;
import com.telratra.app.login.activity.YiBanLoginActivity;
import com.telratra.app.login.bean.LoginBean;
import com.telratra.app.login.bean.LoginUser;
import com.telratra.app.login.bean.LogoutBean;
import com.telratra.app.login.interfaces.LoginService;
import com.telratra.app.utils.SPUtil;
import com.telratra.app.utils.UMengShare;
import com.telratra.app.utils.YiBanAppUtil;
import com.telratra.framework.net.retrofit.BaseResponse;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;
import com.telratra.framework.net.task.support.NetTaskGlobalConfigure;
import com.telratra.framework.net.util.NetworkUtil;
import com.telratra.push.YibanPush;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class LoginUtil {

    /**
     * Created once when the class is initialised and shared by every request in this class.
     */
    private static LoginService mService = RetrofitUtil.createService(LoginService.class);

    /**
     * callBack may be null; the login is still sent and stored, and only the forwarding is
     * skipped.
     */
    public static void login(
            CommonActivity context, String mobile, String password, final CallBack<LoginBean> callBack) {

        final GlobalSetting globalSetting = GlobalSetting.getInstance();
        // The parameter is reassigned, so only the encrypted form reaches the request map.
        password = EncryptionHelper.encryptPassword(password);

        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("password", password);
        // "ct" and "app" are fixed values. "token" and "authCode" go as empty strings, which keeps
        // the keys present, whereas null values would be rejected by @FieldMap.
        params.put("ct", String.valueOf(2));
        params.put("app", String.valueOf(1));
        // The remaining fields come from GlobalSetting, the current network type and the
        // application signature. Any of them returning null would make the request fail to build.
        params.put("v", String.valueOf(globalSetting.getAppVersion()));
        params.put("apn", NetworkUtil.getAPNType(context));
        params.put("identify", globalSetting.getIMEI());
        params.put("sig", YibanApplication.getSig());
        params.put("token", "");
        params.put("device", globalSetting.getDevice());
        params.put("sversion", String.valueOf(globalSetting.getSdkVersion()));
        params.put("authCode", "");

        Call<BaseResponse<LoginBean>> call = mService.login(params);
        RetrofitUtil.request(context, call, new CallBack<LoginBean>() {
            @Override
            public void onResponse(LoginBean response) {
                // The try wraps the whole success path, so an exception such as a null user or
                // token is reported to callBack as onFailure(101, message) rather than thrown.
                try {
                    // 将登录数据存储到本地
                    SharedPreferences sp = SPUtil.instance().App();
                    User currentUser = null;

                    String accessToken = response.getAccess_token();
                    LoginUser loginUser = response.getUser();

                    // parseUserBy may return null. In that case the current user and stored login
                    // stay unchanged, but the hooks below still run and callBack still gets
                    // onResponse.
                    currentUser = User.parseUserBy(loginUser, accessToken);
                    if (currentUser != null) {
                        User.setCurrentUser(currentUser);
                        User.storeLoginUser(loginUser, accessToken);
                    }

                    // The redirect is written only when non-empty, so an older value stays
                    // otherwise. logout resets it to "".
                    if (!TextUtils.isEmpty(response.getRedirect())) {
                        sp.edit().putString("k_login_show_organization_province_page", response.getRedirect()).apply();
                    }

                    // 登录后注册回调
                    registerSessionInvalidListener();
                    // These run after the user is stored, and registerSessionInvalidListener above
                    // makes a later invalid-session response trigger local logout. Only password
                    // login calls initData here.
                    UMengShare.onProfileSignIn();
                    YibanPush.setAlias();
                    YibanApplication.getInstance().initData();

                    if (null != callBack) {
                        callBack.onResponse(response);
                    }
                } catch (Exception e) {
                    if (null != callBack) {
                        callBack.onFailure(101, e.getMessage());
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errCode, String msg) {
                if (null != callBack) {
                    callBack.onFailure(errCode, msg);
                }
            }
        });
    }

    public static void autoLogin(
            CommonActivity context, boolean adjustTime, final CallBack<LoginBean> callBack) {

        // Both variants hit the same autologin path; adjustTime only selects the one carrying the
        // custom timeout annotation.
        Call<BaseResponse<LoginBean>> call = adjustTime ? mService.autoLoginTimeOut() : mService.autoLogin();
        RetrofitUtil.request(context, call, new CallBack<LoginBean>() {
            @Override
            public void onResponse(LoginBean response) {
                // All storing and hooks sit inside the null check, so an auto login with a null
                // callBack stores nothing. This path has no try, and unlike login it releases the
                // chat database and skips initData.
                if (null != callBack) {
                    // 将登录数据存储到本地
                    SharedPreferences sp = SPUtil.instance().App();
                    User currentUser = null;

                    String accessToken = response.getAccess_token();
                    LoginUser loginUser = response.getUser();

                    currentUser = User.parseUserBy(loginUser, accessToken);
                    if (currentUser != null) {
                        User.setCurrentUser(currentUser);
                        User.storeLoginUser(loginUser, accessToken);
                    }

                    registerSessionInvalidListener();
                    ChatDatabaseManager.release();
                    UMengShare.onProfileSignIn();
                    YibanPush.setAlias();

                    if (!TextUtils.isEmpty(response.getRedirect())) {
                        sp.edit().putString("k_login_show_organization_province_page", response.getRedirect()).apply();
                    }
                    callBack.onResponse(response);
                }
            }

            @Override
            public void onFailure(int errCode, String msg) {
                if (null != callBack) {
                    callBack.onFailure(errCode, msg);
                }
            }
        });
    }

    /**
     * @return true if login process has finished.
     */
    public static Boolean validateLoginProgress() {

        // No current user counts as finished: the method returns true without navigating.
        User loginUser = User.getCurrentUser();
        if (loginUser == null) {
            return true;
        }

        // 验证绑定手机步骤是否完成
        String bindPhoneNum = loginUser.getPhone();
        // Steps are checked in order, and only the first missing one navigates. For example, a
        // user with an empty phone and schoolId 0 is sent to the bind-mobile page only, and the
        // result is false.
        if (TextUtils.isEmpty(bindPhoneNum)) {
            NavigationHelper.pageToBindMobilePage();
            return false;
        }

        // 验证完善学校地址步骤是否完成
        if ((loginUser.getNewSchool() == null)
                || (loginUser.getNewSchool().getSchoolId() == 0)) {
            NavigationHelper.pageToCompleteInfoPage();
            return false;
        }

        return true;
    }

    /**
     * @return true if user have been verified.
     */
    public static Boolean checkSchoolVerify(String radio) {

        // The current user is dereferenced directly, so a logged-in user must exist. radio is
        // passed unchanged to the dialog when verification is missing.
        if (User.getCurrentUser().isSchoolVerify()) {
            return true;
        } else {
            SchoolVerifyDialog.showDialog(radio);
            return false;
        }
    }

    // 不需要网络轻退出
    public static void logout() {

        // This runs entirely on the device. Clearing the listener below means an invalid-session
        // response no longer calls this method until the next login registers it again.
        UMengShare.onProfileSignOff();

        // 取消会话失效监听
        NetTaskGlobalConfigure.setOnSessionInvalidListener(null);

        YibanApplication app = YibanApplication.getInstance();
        Context yibanContext = YibanApplication.getContext();

        DiskCacheManager.destroyInstance();

        // 清除用户相关的SharedPreferences
        SPUtil.instance().User().edit().clear().apply();

        // The User preferences are cleared entirely, but in the App preferences only these keys
        // are reset and the others survive. apply writes asynchronously.
        SPUtil.instance().App().edit()
                .putBoolean("k_web_cache_enable", false)
                .putString("k_login_show_organization_province_page", "")
                .putString("self_avatar_url", "")
                .putInt("USERID", 0)
                .putString("access_token", "")
                .apply();

        // 清除Cookies
        CookieManagerHelper.clearCookies();
        YibanPush.unsetAlias();

        ChatDatabaseManager.release();

        ViewModelHelper.of().clearAllViewModel();

        // getSystemService can return null, so notifications are cancelled only when the manager
        // is available.
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        if (null != nm) {
            nm.cancelAll();
        }

        // NEW_TASK allows starting from the application context, and with CLEAR_TASK the existing
        // task's activities are finished, so Back cannot return to signed-in screens.
        Intent intent = new Intent(yibanContext, YiBanLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // The top running activity is preferred as the starter, with the application as fallback
        // when none is found.
        Activity topRunningActivity = YiBanAppUtil.getTopRunningActivity();
        if (topRunningActivity != null) {
            topRunningActivity.startActivity(intent);
        } else {
            app.startActivity(intent);
        }
    }

    // 网络请求退出
    public static void logout(final CallBack<LogoutBean> callBack) {

        Call<BaseResponse<LogoutBean>> call = mService.logout();
        RetrofitUtil.request(call, new CallBack<LogoutBean>() {
            @Override
            public void onResponse(LogoutBean response) {
                // Local cleanup runs only when both the response and callBack are non-null, and
                // before callBack.onResponse. A failure forwards the error and leaves local data
                // in place.
                if ((null != response) && (null != callBack)) {
                    // 退出成功. 清除本地数据
                    logout();
                    callBack.onResponse(response);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                if (null != callBack) {
                    callBack.onFailure(errorCode, msg);
                }
            }
        });

        // With no callBack, local logout runs right after the request is handed to RetrofitUtil,
        // without waiting for the server's answer.
        if (null == callBack) {
            // 无回调时直接本地退出
            logout();
        }
    }

    private static void registerSessionInvalidListener() {
        // A single global listener is held, so each call replaces any previous one.
        NetTaskGlobalConfigure.setOnSessionInvalidListener(new NetTaskGlobalConfigure.OnSessionInvalidListener() {
            @Override
            public void showSessionResponseInvalidTip() {
                logout();
            }
        });
    }
}
