/*
 * Runs the requests behind the "mine" screen: user menu, profile, school info, new-notice check
 * and new-message check. Each sends its call through RetrofitUtil tied to the LifecycleOwner and
 * reports to the IHomeMineResultListener. Each only runs when the service, listener and owner are
 * all non-null. Only the menu request passes failures on; the other four reply only on success,
 * and the two checks turn their replies into a single boolean.
 */
package com.telratra.app.home.request;

import androidx.lifecycle.LifecycleOwner;

import com.telratra.app.activity.NotificationActivity;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.bean.MenuBean;
import com.telratra.app.bean.School;
import com.telratra.app.bean.UserProfileBean;
import com.telratra.app.db.NoticeHandler;
import com.telratra.app.home.callback.IHomeMineCallback;
import com.telratra.app.home.callback.IHomeMineResultListener;
import com.telratra.app.home.service.HomeMineService;
import com.telratra.app.settings.message.bean.MessageBean;
import com.telratra.app.settings.message.bean.UnReadCountsBean;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;

import retrofit2.Call;

public class HomeMineRequest implements IHomeMineCallback {
    private final HomeMineService mService;
    private final IHomeMineResultListener listener;
    private final LifecycleOwner mOwner;

    public HomeMineRequest(IHomeMineResultListener listener, LifecycleOwner owner) {
        this.mService = RetrofitUtil.createService(HomeMineService.class);

        this.listener = listener;
        this.mOwner = owner;
    }

    @Override
    public void requestUserMenu() {
        // Like every request here, it does nothing when the service, listener or owner is null.
        if (mService != null && listener != null && mOwner != null) {
            Call call = mService.requestUserMenu();
            RetrofitUtil.request(mOwner, call, new CallBack<MenuBean>() {
                @Override
                public void onResponse(MenuBean menuBean) {
                    listener.showUserMenuSuccess(menuBean);
                }

                @Override
                public void onFailure(int code, String errorMsg) {
                    // This is the only request in the class that reports failure to the listener.
                    listener.showUserMenuFailure(code, errorMsg);
                }
            });
        }

    }

    @Override
    public void requestUserProfile(int userId) {
        if (mService != null && listener != null && mOwner != null) {
            Call call = mService.requestUserProfile(userId);
            RetrofitUtil.request(mOwner, call, new CallBack<UserProfileBean>() {
                @Override
                public void onResponse(UserProfileBean userProfileBean) {
                    listener.showUserProfileSuccess(userProfileBean);
                }

                // On failure the listener is not called, so the profile shown is left as it was.
                @Override
                public void onFailure(int code, String errorMsg) {
                }
            });
        }
    }

    @Override
    public void requestUserSchoolInfo(int userId) {
        if (mService != null && listener != null && mOwner != null) {
            Call call = mService.requestUserSchoolInfo(userId);
            RetrofitUtil.request(mOwner, call, new CallBack<School>() {
                @Override
                public void onResponse(School school) {
                    listener.showUserSchoolInfo(school);
                }

                @Override
                public void onFailure(int code, String errorMsg) {
                }
            });
        }
    }

    @Override
    public void checkNewNotice() {
        if (mService != null && listener != null && mOwner != null) {
            // The two query times come from NotificationActivity's minimum group and public times,
            // turned into strings; the type is always "all".
            Call call = mService.checkNewNotice(
                    NotificationActivity.getMinTimeFromGroup().toString(),
                    NotificationActivity.getMinTimeFromPublic().toString(), "all");
            RetrofitUtil.request(mOwner, call, new CallBack<Boolean>() {
                @Override
                public void onResponse(Boolean isNew) {
                    // A null server value is treated as "no new notice".
                    boolean isNewNotice = isNew != null ? isNew : false;
                    // New notices show if either the server or the local NoticeHandler reports
                    // them. For example, if the server says false but a local notice is unread,
                    // the listener gets true.
                    listener.showNewNotice(isNewNotice || NoticeHandler.getInstance(YibanApplication.getInstance()).hasUnReadNotice());

                }

                @Override
                public void onFailure(int code, String errorMsg) {
                }
            });
        }
    }

    @Override
    public void checkNewMessage() {
        if (mService != null && listener != null && mOwner != null) {
            Call call = mService.checkNewMessage();
            RetrofitUtil.request(mOwner, call, new CallBack<MessageBean>() {
                @Override
                public void onResponse(MessageBean messageBean) {
                    // Sums the comment, like, reward and ybmsg counts; for example 0+2+0+0 = 2 > 0
                    // means true. If the bean or its count object is null, the listener is not
                    // called at all.
                    if (messageBean != null) {
                        UnReadCountsBean unCount = messageBean.getUnReadCounts();
                        if (unCount != null) {
                            listener.showNewMessage(unCount.getComment() + unCount.getLike() + unCount.getReward() + unCount.getYbmsg() > 0);
                            return;
                        }
                    }
                }

                @Override
                public void onFailure(int code, String errorMsg) {
                }
            });

        }
    }
}
