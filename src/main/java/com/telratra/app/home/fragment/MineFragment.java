/*
 * Shows the signed-in user's page on the home screen: a header with name, nickname, balance and
 * avatar, a middle grid and a bottom list of menu entries, and a title bar that fades in as the
 * page scrolls. The menu is first drawn from a per-user cached JSON or the bundled menu.json
 * asset, then replaced when HomeMineRequest returns a fresh menu, which is cached again.
 * HomeMineRequest answers through the IHomeMineResultListener methods, which update the header,
 * the school-verified badge and the red-dot tips on middleList items. Red dots and the profile are
 * refreshed after each menu response, on every resume except the first, and on Mine tab clicks no
 * more often than the configured pull interval. Menu taps go to DispatcherHelper, and QR-code
 * items carry the latest QR data.
 */
package com.telratra.app.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.telratra.app.R;
import com.telratra.app.activity.SettingMainActivity;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.bean.BottomBean;
import com.telratra.app.bean.MenuBean;
import com.telratra.app.bean.MiddleBean;
import com.telratra.app.bean.School;
import com.telratra.app.bean.UserProfileBean;
import com.telratra.app.entity.User;
import com.telratra.app.glide.GlideUtil;
import com.telratra.app.helper.AppConfigHelper;
import com.telratra.app.helper.AssetHelper;
import com.telratra.app.helper.DispatcherHelper;
import com.telratra.app.helper.GsonHelper;
import com.telratra.app.helper.NavigationHelper;
import com.telratra.app.home.activity.HomeActivityV2;
import com.telratra.app.home.callback.IHomeMineResultListener;
import com.telratra.app.home.request.HomeMineRequest;
import com.telratra.app.home.view.CustomNestScrollView;
import com.telratra.app.minehome.bean.PersonQrCodeBean;
import com.telratra.app.minehome.bean.QrCodeBean;
import com.telratra.app.myview.YiBanBottomRecyclerView;
import com.telratra.app.myview.YiBanMiddleRecyclerView;
import com.telratra.app.myview.YiBanTitleBar;
import com.telratra.app.utils.SPUtil;
import com.telratra.framework.log.LogManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 首页我的fragment
 */
public class MineFragment extends AbstractHomeFragment implements View.OnClickListener, IHomeMineResultListener {
    private final List<MiddleBean> middleList = new ArrayList<>();
    private final List<BottomBean> bottomList = new ArrayList<>();
    /**
     * Sends the menu, school, profile, notice and message requests; each result comes back through
     * the IHomeMineResultListener methods at the end of the class.
     */
    private final HomeMineRequest mRequest = new HomeMineRequest(this, this);
    ImageView ivAvatar;
    TextView tvNetMoney;
    FrameLayout flBack;
    TextView tvName;
    TextView tvIdentification;
    TextView tvNickName;
    TextView tvUserId;
    YiBanMiddleRecyclerView mmRecyclerView;
    YiBanBottomRecyclerView miRecyclerView;
    YiBanTitleBar mcTitleBar;
    LinearLayout llUserInfo;
    CustomNestScrollView mScrollView;
    FrameLayout mTitleBarParent;
    HomeActivityV2 mHomeActivity;
    /**
     * Time in ms of the last tab-click refresh; 0 means none yet, so the first clickMineTab always
     * passes.
     */
    private long lastNoticeAndMessageTime;
    /**
     * QR data for the QR-code menu item: built from the cached User in onCreate, then replaced by
     * each profile response.
     */
    private QrCodeBean mQrCodeBean;
    /**
     * False until the first onResume finishes, so that first resume skips the red-dot refresh,
     * which the menu response triggers instead.
     */
    private boolean mFirstNoExec;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assumes the host is HomeActivityV2; any other activity makes this cast throw
        // ClassCastException.
        mHomeActivity = (HomeActivityV2) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        User user = User.getCurrentUser();
        mQrCodeBean = new QrCodeBean(true, user.getSmallAvatar(), user.getQrCodeName(), "", "", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ivAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
        tvNetMoney = (TextView) view.findViewById(R.id.tv_net_money);
        flBack = (FrameLayout) view.findViewById(R.id.fl_back);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        tvIdentification = (TextView) view.findViewById(R.id.tv_identification);
        tvNickName = (TextView) view.findViewById(R.id.tv_nick_name);
        tvUserId = (TextView) view.findViewById(R.id.tv_user_id);
        mmRecyclerView = (YiBanMiddleRecyclerView) view.findViewById(R.id.mm_recycler_view);
        miRecyclerView = (YiBanBottomRecyclerView) view.findViewById(R.id.mi_recycler_view);
        mcTitleBar = (YiBanTitleBar) view.findViewById(R.id.mc_title_bar);
        llUserInfo = (LinearLayout) view.findViewById(R.id.ll_user_info);
        mScrollView = (CustomNestScrollView) view.findViewById(R.id.nsv_scroll_view);
        mTitleBarParent = (FrameLayout) view.findViewById(R.id.home_fragment_title_bar);
        llUserInfo.setOnClickListener(this);
        ivAvatar.setOnClickListener(this);
        tvNetMoney.setOnClickListener(this);

        initScrollViewScrollListener();
    }

    private void initScrollViewScrollListener() {
        mScrollView.setListener((NestedScrollView scrollView, int scrollY) -> {
            if (flBack != null && mTitleBarParent != null && llUserInfo != null) {
                // The bar reaches full colour once the header has scrolled by the back area's
                // height minus the user-info row's height; if that range is zero or less, no
                // scrollY of zero or more is below it and the bar stays fully coloured.
                int scrollRange = flBack.getHeight() - llUserInfo.getHeight();
                int primaryColor = ContextCompat.getColor(mContext, R.color.colorPrimary);
                // fade the title bar background in while scrolling through the header
                if (scrollY < scrollRange) {
                    if (scrollY == 0) {
                        // At the very top the bar is fully transparent (colour 0).
                        primaryColor = 0;
                    } else {
                        // Linear fade: with a range of 200 px and scrollY 50, alpha is 0.25 and
                        // the alpha byte is (int)(0.25 * 255) = 63.
                        float alpha = scrollY * 1.0f / scrollRange;
                        int cr = primaryColor;
                        int red = Color.red(cr);
                        int green = Color.green(cr);
                        int blue = Color.blue(cr);
                        primaryColor = Color.argb((int) (alpha * 255), red, green, blue);
                    }
                }
                mTitleBarParent.setBackgroundColor(primaryColor);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The recycler views get the shared lists before handlerDataLogic fills them, and
        // handlerDataLogic needs the recycler views already found in onViewCreated.
        initMiddleRecyclerView();
        initBottomRecyclerView();
        handlerDataLogic();
        initUserIdView();
        initViewListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mFirstNoExec) {
            handlerRedDotLogic();
        }
        mFirstNoExec = true;
    }

    private void handlerRedDotLogic() {
        // Responses touch views, so nothing is requested once the view is gone or the fragment is
        // detached.
        if (getView() == null || !isAdded()) return;
        requestUserInfo();
        mRequest.checkNewNotice();
        mRequest.checkNewMessage();
    }

    public void clickMineTab() {
        long currentTimeMillis = System.currentTimeMillis();
        // The interval is in seconds. With 60 s, a click 59 000 ms after the last one does
        // nothing, and a click at 60 000 ms refreshes and starts a new window.
        if (lastNoticeAndMessageTime == 0
                || (currentTimeMillis - lastNoticeAndMessageTime) >= (AppConfigHelper.pullMessageInterval() * 1000)) {
            lastNoticeAndMessageTime = currentTimeMillis;
            handlerRedDotLogic();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_user_info:
            case R.id.iv_avatar:
                //个人信息资料页面
                NavigationHelper.pageToUserInfoPage(User.getCurrentUser().getUserId());
                break;
            case R.id.tv_net_money:
                // The balance tap is routed through DispatcherHelper with a fixed scheme string
                // rather than an explicit Intent.
                DispatcherHelper.pushInDispatcher(mHomeActivity, "yiban://myNetPay");
                break;
        }
    }

    @Override
    public void initTitleBar() {
    }

    private void initViewListener() {
        mcTitleBar.setMoreListener(view -> {
            //点击 进入设置页面
            Intent intent_to_setting = new Intent(mContext, SettingMainActivity.class);
            startActivity(intent_to_setting);
        });
    }

    private void initUserIdView() {
        User currentUser = User.getCurrentUser();
        // Puts the current user id into the user_id format string, using Chinese locale
        // formatting.
        tvUserId.setText(String.format(Locale.CHINA, getString(R.string.user_id), currentUser.getUserId()));
    }

    private void handlerDataLogic() {
        // The menu cache is keyed per user id, so another account's cached menu is not reused;
        // with no cache the bundled menu.json asset is used.
        String cache = SPUtil.instance().User().getString(getSaveKey(), "");
        if (!TextUtils.isEmpty(cache)) {
            handlerJsonData(cache);
        } else {
            String assetJson = AssetHelper.getStringFormAsset("menu.json");
            if (!TextUtils.isEmpty(assetJson)) {
                handlerJsonData(assetJson);
            }
            // Logs the asset text whenever the cache was empty, even when the asset itself was
            // empty.
            LogManager.getInstance().w(TAG, assetJson);
        }
        // The network request always follows, so a cached or asset menu is shown only until the
        // server menu arrives.
        initNetWorkRequest();
    }

    private void initNetWorkRequest() {
        if (mRequest == null) return;
        mRequest.requestUserMenu();
        mRequest.requestUserSchoolInfo(User.getCurrentUser().getUserId());
    }

    private void requestUserInfo() {
        if (mRequest == null) return;
        mRequest.requestUserProfile(User.getCurrentUser().getUserId());
    }

    //handler  user info
    private void handlerUserInfoSuccessLogin(UserProfileBean userProfileBean) {
        if (userProfileBean == null) return;
        updateUserInfoView(userProfileBean);
    }

    //update  userInfo
    private void updateUserInfoView(UserProfileBean userProfileBean) {
        if (userProfileBean == null) return;
        UserProfileBean.ProfileBean profileBean = userProfileBean.getProfile();
        if (profileBean == null) return;

        if (tvName != null) {
            // An empty name or nickname hides the matching view; the text is set either way.
            if (TextUtils.isEmpty(profileBean.getName())) tvName.setVisibility(View.GONE);
            tvName.setText(profileBean.getName());
        }
        if (tvNickName != null) {
            if (TextUtils.isEmpty(profileBean.getNick())) tvNickName.setVisibility(View.GONE);
            tvNickName.setText(profileBean.getNick());
        }
        if (tvNetMoney != null) {
            // Growth money is shown through the net_money format string with Chinese locale
            // formatting.
            tvNetMoney.setText(String.format(Locale.CHINA, getString(R.string.net_money), profileBean.getGrowthMoney()));
        }
        if (mHomeActivity != null && profileBean.getAvatar() != null) {
            GlideUtil.loadMineAvatar(YibanApplication.getInstance(),profileBean.getAvatar().getM(), ivAvatar);
        }

        // The medium avatar URL is written to app-wide preferences only when it is non-empty, so
        // an empty value never overwrites a stored one.
        if (profileBean.getAvatar() != null && !TextUtils.isEmpty(profileBean.getAvatar().getM())) {
            SPUtil.putString(SPUtil.instance().App(), "self_avatar_url", profileBean.getAvatar().getM());
        }
        // Keeps the QR-code menu item in step with the newest profile.
        mQrCodeBean = userProfileBean.toQrCodeBean();
    }

    private void handlerSuccessLogic(MenuBean menuBean) {
        if (menuBean == null) return;
        // The menu is turned back into JSON so that cached and fresh menus go through the same
        // parser, and that JSON is what gets cached under getSaveKey.
        String json = GsonHelper.toString(menuBean);
        if (TextUtils.isEmpty(json)) return;
        handlerJsonData(json);
        SPUtil.putString(SPUtil.instance().User(), getSaveKey(), json);
    }

    private String getSaveKey() {
        // Example: user id 123 gives the key user_menu123.
        return "user_menu" + User.getCurrentUser().getUserId();
    }

    private void handlerJsonData(String json) {
        MenuBean menuBean = GsonHelper.fromJson(json, MenuBean.class);
        if (menuBean == null || menuBean.getList() == null) return;
        List<MiddleBean> middle_tempList = menuBean.getList().getMiddle();
        List<BottomBean> bottom_tempList = menuBean.getList().getBottom();
        // A section that arrives empty leaves the items already shown; only a non-empty section
        // replaces its list.
        if (middle_tempList.size() > 0) {
            // The final lists are changed in place, so they stay the same instances that were
            // passed to setData, and the view is then told to refresh.
            middleList.clear();
            middleList.addAll(middle_tempList);
            mmRecyclerView.refreshView();
        }
        if (bottom_tempList.size() > 0) {
            bottomList.clear();
            bottomList.addAll(bottom_tempList);
            miRecyclerView.refreshView();
        }
    }

    private void initBottomRecyclerView() {
        miRecyclerView.setData(bottomList, (frontView, position, item) -> DispatcherHelper.pushInDispatcher(mHomeActivity, item.getUrl()));
    }

    private void initMiddleRecyclerView() {
        mmRecyclerView.setData(middleList, (frontView, position, item) -> {
            // A QR-code item opens with a PersonQrCodeBean built from the latest QR data; every
            // other item is dispatched as the menu item itself.
            if (item.isQrCode() && mQrCodeBean != null) {
                PersonQrCodeBean dataBean = new PersonQrCodeBean(mQrCodeBean);
                DispatcherHelper.pushInDispatcher(mHomeActivity, dataBean);
            } else {
                DispatcherHelper.pushInDispatcher(mHomeActivity, item);
            }
        });
    }

    @Override
    public void showUserMenuSuccess(MenuBean menuBean) {
        // The new menu is rendered and cached first, so the red-dot results that follow mark the
        // new items.
        handlerSuccessLogic(menuBean);
        //菜单请求完成,请求相关小红点
        handlerRedDotLogic();
    }

    @Override
    public void showUserMenuFailure(int responseCode, String msg) {
        // A failed menu request still refreshes the red dots, which then mark items of the cached
        // or asset menu.
        handlerRedDotLogic();
    }

    @Override
    public void showUserProfileSuccess(UserProfileBean userProfileBean) {
        if (userProfileBean == null) return;
        handlerUserInfoSuccessLogin(userProfileBean);
    }

    @Override
    public void showUserSchoolInfo(School school) {
        if (school == null || tvIdentification == null) return;
        // The badge shows only for verified users, while the school-verify item's tip shows only
        // for unverified ones.
        tvIdentification.setVisibility(school.getIsVerified() ? View.VISIBLE : View.GONE);
        // Only the first matching item is updated, and refreshViewChanged(i, 1) redraws that
        // single position.
        for (int i = 0; i < middleList.size(); i++) {
            MiddleBean middleBean = middleList.get(i);
            if (middleBean.isSchoolVerify()) {
                middleBean.setShowTip(!school.getIsVerified());
                mmRecyclerView.refreshViewChanged(i, 1);
                break;
            }
        }
    }

    /**
     * Sets the tip on the first notice item only; if middleList has no notice item, the call
     * changes nothing.
     */
    @Override
    public void showNewNotice(boolean hasNewNotice) {
        //通知红点处理
        for (int i = 0; i < middleList.size(); i++) {
            MiddleBean middleBean = middleList.get(i);
            if (middleBean.isNotice()) {
                middleBean.setShowTip(hasNewNotice);
                mmRecyclerView.refreshViewChanged(i, 1);
                break;
            }
        }
    }

    /**
     * Same as showNewNotice, but for the first message item; with no such item nothing changes.
     */
    @Override
    public void showNewMessage(boolean hasNewMessage) {
        for (int i = 0; i < middleList.size(); i++) {
            MiddleBean middleBean = middleList.get(i);
            if (middleBean.isMessage()) {
                middleBean.setShowTip(hasNewMessage);
                mmRecyclerView.refreshViewChanged(i, 1);
                break;
            }
        }
    }
}
