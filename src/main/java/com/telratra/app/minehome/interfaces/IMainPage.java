/*
 * Contract a "my home page" view offers to the code that drives it. The view supplies a Context
 * and a Handler and reports its page type. It also receives callbacks for taps on the QR code,
 * settings, news items, thin apps, organization entries, follow and unfollow, and chat.
 */
package com.telratra.app.minehome.interfaces;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.mm.bean.MinePublishListBean;

/**
 * 我的首页对外接口
 */

public interface IMainPage {
    Context context();
    Handler handler();

    void clickQRCode();

    void clickSetting();

    void clickNews(MinePublishListBean news);

    void clickThinApp(ThinApp app);

    void clickBriefInfo();

    void clickSchool();

    void clickCollege();

    void clickMember();

    void clickClass();

    void follow(View view);

    void gotoChat();

    void unFollow(View view);

    void clickSubOrg();

    void clickManageredGroup();

    void clickOwnedSchool();

    int mainPageType();

    void clickTeachersRecommend();
}
