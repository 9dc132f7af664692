/*
 * Shows a user's personal home page on top of MainPageActivity: after injection it loads the
 * profile for mUserId, puts a single detail item into the adapter, then pages that user's posts in
 * after it as news items. Each profile load that returns a body stores mPersonalInfo, resets the
 * post offset to 0 and starts fetchNews; every post response moves the offset to the server's next
 * value, so onLoadMore continues from there. Click handlers branch on whether the loaded profile
 * id equals the current user's id, and several of them stop early unless
 * LoginUtil.checkSchoolVerify passes. Avatar and background changes arrive as EventBus events
 * between the register in onCreate and the unregister in onDestroy.
 */
package com.telratra.app.minehome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.telratra.app.R;
import com.telratra.app.activity.ReportCategoryActivity;
import com.telratra.app.bean.School;
import com.telratra.app.bean.User.UserProfile;
import com.telratra.app.databinding.ViewClickReportMoreBinding;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.dialog.BottomSheetDialog;
import com.telratra.app.entity.User;
import com.telratra.app.eventbus.EventBusHelper;
import com.telratra.app.eventbus.event.AvatarEvent;
import com.telratra.app.eventbus.event.BackgroundEvent;
import com.telratra.app.helper.GotoHelper;
import com.telratra.app.helper.GsonHelper;
import com.telratra.app.login.utils.LoginUtil;
import com.telratra.app.contacts.bean.ActionResultBean;
import com.telratra.app.minehome.bean.MainPageDetailItem;
import com.telratra.app.minehome.bean.MainPageItem;
import com.telratra.app.minehome.bean.MainPageNewsItem;
import com.telratra.app.minehome.bean.PersonalMainPageBean;
import com.telratra.app.minehome.fragment.qrcode.QrCodeFragment;
import com.telratra.app.minehome.fragment.transition.SwatchMineHomePageSettingFragment;
import com.telratra.app.minehome.fragment.transition.SwatchQrCodeFragment;
import com.telratra.app.minehome.helper.SaveSignatureHelper;
import com.telratra.app.minehome.helper.SinglePageHelper;
import com.telratra.app.minehome.setting.MineHomePageSettingFragment;
import com.telratra.app.mm.bean.MinePublishBean;
import com.telratra.app.mm.bean.MinePublishListBean;
import com.telratra.app.mm.bean.UserPublishPostBean;
import com.telratra.app.settings.message.activity.MessageChatActivity;
import com.telratra.app.settings.message.bean.ChatItemBean;
import com.telratra.app.settings.message.bean.RecUserInfoBean;
import com.telratra.app.settings.message.bean.SendUserInfoBean;
import com.telratra.app.utils.SPUtil;
import com.telratra.arouter.ARouterHelper;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/yiban/PersonalMainPage")
public class PersonalMainPageActivity extends MainPageActivity {
    /**
     * Kept so that a second tap can dismiss a sheet that is still showing before a new one
     * replaces it.
     */
    private BottomSheetDialog mClickMoreDialog;

    /**
     * Request body for the post list; its offset is the paging cursor, reset to 0 on each profile
     * load and advanced from each post response.
     */
    private final UserPublishPostBean mPostBean = new UserPublishPostBean();
    public static final int ACTIVITY_TYPE = 50;

    /**
     * Filled by ARouterHelper.inject from the "extra_id" extra and left at -1 when the extra is
     * missing; fetchInfo only sends ids above 0.
     */
    @Autowired(name = "extra_id")
    int mUserId = -1;//用户id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to come before initPostDefaultData and the refresh, or the post body and
        // the profile request would both carry -1.
        ARouterHelper.inject(this);
        initPostDefaultData();
        mRefresh.refresh();
        // On any profile other than the current user's, the settings button becomes a "more" icon,
        // and clickSetting then opens the report sheet instead of settings.
        if (mUserId != (User.getCurrentUser().getUserId())) {
            ImageView moreBtn = findViewById(R.id.mp_setting);
            moreBtn.setImageResource(R.mipmap.icon_hp_app_more);
            SaveSignatureHelper.updateSignature(mUserId + "");
        }
        EventBusHelper.register(this);
    }

    /**
     * First page of posts: offset 0, 10 per page. Platform 0 and status 1 are sent unchanged.
     */
    private void initPostDefaultData() {
        mPostBean.setUserId(mUserId);
        mPostBean.setPlatform(0);
        mPostBean.setStatus(1);
        mPostBean.setOffset(0);
        mPostBean.setCount(10);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears a loading indicator that a follow request may still be showing when the activity
        // closes.
        hideLoading();
        EventBusHelper.unregister(this);
    }

    @Override
    public void onRefresh() {
        // A refresh reloads the profile, and a successful load restarts the post list at offset 0.
        fetchInfo();
    }

    @Override
    protected void updateTitle(TextView mTvTitle) {
        super.updateTitle(mTvTitle);
        // Uses getUserName, so the title is empty while mPersonalInfo is null.
        mTvTitle.setText(getUserName());
    }

    @Override
    public int mainPageType() {
        return 1;
    }

    @Override
    public void clickSetting() {
        super.clickSetting();
        int userId = User.getCurrentUser().getUserId();
        // videoUrlId is 0 while the profile has not loaded, so on an unloaded page the comparison
        // is between the current user id and 0.
        int videoUrlId = mPersonalInfo != null ? mPersonalInfo.getProfile().getId() : 0;
        // Own page opens the settings fragment through SinglePageHelper with the current user id;
        // any other page opens the report sheet.
        if (userId == videoUrlId) {
            SinglePageHelper.of().
                    goTargetFragment(
                            SwatchMineHomePageSettingFragment.class,
                            new MineHomePageSettingFragment.BundleBuilder.Builder().setUserId(userId).create().builder()
                    );
        } else {
            showClickAvatarLogic();
        }
    }

    /**
     * 个人中心举报逻辑
     */
    public void showClickAvatarLogic() {
        //如果已经显示，先取消
        if (mClickMoreDialog != null && mClickMoreDialog.isShowing()) {
            mClickMoreDialog.dismiss();
        }
        // The sheet is rebuilt from view_click_report_more on every call and can be dismissed with
        // back or by touching outside it.
        BottomSheetDialog.Builder builder = new BottomSheetDialog.Builder(mContext);
        ViewClickReportMoreBinding binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.view_click_report_more, null, false);
        mClickMoreDialog = builder.setContentView(binding.getRoot())
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .build();

        binding.tvReport.setOnClickListener(v -> {
            // The report targets mUserId, the id from the intent, not the loaded profile's id.
            ReportCategoryActivity.goReportCategoryActivityForUser(PersonalMainPageActivity.this, String.valueOf(mUserId));
            mClickMoreDialog.dismiss();
        });

        binding.tvCancel.setOnClickListener(v -> mClickMoreDialog.dismiss());
        mClickMoreDialog.show();
    }


    @Override
    public void gotoChat() {
        super.gotoChat();
        MessageChatActivity.goMessageChatActivity(this, getChatItem());
    }

    /***
     * 发消息需要的条目
     */
    private ChatItemBean getChatItem() {
        ChatItemBean chatItemBean = new ChatItemBean();
        chatItemBean.setSendUserId(User.getCurrentUser().getUserId());
        chatItemBean.setRecUserId(mPersonalInfo.getProfile().getId());
        chatItemBean.setRecUserInfo(RecUserInfoBean.toRecUserInfoFromProfile(mPersonalInfo.getProfile()));
        chatItemBean.setSendUserInfo(SendUserInfoBean.toSendUserInfo());
        chatItemBean.setIsToMe(0);
        chatItemBean.setStatus(1);
        chatItemBean.setSendUserInfoPeer(GsonHelper.jsonString(chatItemBean.getSendUserInfo()));
        chatItemBean.setRecUserInfoPeer(GsonHelper.jsonString(chatItemBean.getRecUserInfo()));
        chatItemBean.setChatRoomId(mPersonalInfo.getProfile().getId() + "");
        return chatItemBean;
    }

    @Override
    public void follow(View v) {
        // Follow and unfollow do nothing until school verification passes.
        if (!LoginUtil.checkSchoolVerify(null)) {
            return;
        }
        super.follow(v);
        // true selects memberFollow in followManager.
        followManager(v, true);
    }

    /**
     * Sends follow or unfollow for the loaded profile. On a successful response it updates the
     * following flag and changes the icon on the tapped view, which has to be an ImageView for the
     * cast to work.
     */
    private void followManager(View v, boolean follow) {
        showLoading();
        if (mPersonalInfo == null || mPersonalInfo.getProfile() == null)
            return;
        Map<String, String> map = new HashMap<>();
        // The target is the loaded profile's id, not mUserId.
        map.put("to_user_id", String.valueOf(mPersonalInfo.getProfile().getId()));
        RetrofitUtil.request(PersonalMainPageActivity.this,
                follow ? mService.memberFollow(map) : mService.unFollow(map), new CallBack<ActionResultBean>() {
                    @Override
                    public void onResponse(ActionResultBean r) {
                        hideLoading();
                        // A null body or a false status ends the call quietly, after the loading
                        // indicator is hidden.
                        if (r == null || !r.isStatus()) {
                            return;
                        }
                        mPersonalInfo.setFollowing(follow);
                        // After a follow the icon depends on needStake: if the other user already
                        // follows back, the sms icon shows, otherwise the done icon. After an
                        // unfollow the add icon shows.
                        boolean needStake = mPersonalInfo.isFollower();
                        if (follow && needStake) {
                            ((ImageView) v).setImageResource(R.mipmap.icon_hp_sms);
                        } else if (follow) {
                            ((ImageView) v).setImageResource(R.mipmap.icon_hp_done);
                        } else {
                            ((ImageView) v).setImageResource(R.mipmap.icon_hp_add);
                        }
                        showToast(follow ? "关注成功" : "已取消关注");
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        hideLoading();
                        showWarnToast(msg);
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateAvatar(AvatarEvent event) {
        // Events are delivered on the main thread and are ignored until the adapter exists.
        if (mAdapter == null || event == null)
            return;
        mAdapter.updateAvatar(event.getUrl());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateBackground(BackgroundEvent event) {
        if (mAdapter == null || event == null)
            return;
        mAdapter.updateBackground(event.getUrl());
    }

    @Override
    public void unFollow(View v) {
        if (!LoginUtil.checkSchoolVerify(null)) {
            return;
        }
        super.unFollow(v);
        // false selects unFollow in followManager.
        followManager(v, false);
    }

    @Override
    public void clickQRCode() {
        super.clickQRCode();
        // Does nothing until the profile has loaded.
        if (mPersonalInfo != null) {
            UserProfile profile = mPersonalInfo.getProfile();
            int userId = User.getCurrentUser().getUserId();
            int vID = profile.getId();
            String logoUrl = profile.getAvatar().getM();
            // On the user's own page the logo uses the stored "self_avatar_url" and falls back to
            // the profile avatar when that value is empty. Other users' codes open only after
            // school verification.
            if (vID == userId) {
                String avatarUrl = SPUtil.instance().App().getString("self_avatar_url", "");
                if (!TextUtils.isEmpty(avatarUrl)) {
                    logoUrl = avatarUrl;
                }
            } else {
                if (!LoginUtil.checkSchoolVerify(null)) {
                    return;
                }
            }
            String userName = getUserName();
            String recUserQRIndex = profile.getQrIndex();
            // A null or empty QR index is passed on as "".
            if (TextUtils.isEmpty(recUserQRIndex)) {
                recUserQRIndex = "";
            }
            String schoolName = "";
            // A missing school or an empty name becomes the fixed fallback text. If an exception
            // is thrown first, schoolName stays "".
            try {
                School schoolBean = mPersonalInfo.getSchool();
                if (schoolBean != null) {
                    schoolName = schoolBean.getSchoolName();
                }
                if (TextUtils.isEmpty(schoolName)) {
                    schoolName = "未知";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            SinglePageHelper.of()
                    .goTargetFragment(
                            SwatchQrCodeFragment.class,
                            new QrCodeFragment.BundleBuilder.Builder()
                                    .setLogo(logoUrl).setName(userName).setSchoolName(schoolName).setQrCodeString(recUserQRIndex).create().builder()
                    );
        }
    }

    @Override
    public void clickManageredGroup() {
        super.clickManageredGroup();
    }

    @Override
    public void clickSchool() {
        if (!LoginUtil.checkSchoolVerify(null)) {
            return;
        }
        super.clickSchool();
        // After verification and the base handling, a missing profile or school ends the click
        // without any message.
        if (mPersonalInfo == null || mPersonalInfo.getSchool() == null)
            return;
        School schoolBean = mPersonalInfo.getSchool();
        Intent intent = new Intent(mContext, OrgMainPageActivity.class);
        // School, college and class each open OrgMainPageActivity with the matching id under
        // "extra_id", the same key this activity reads.
        intent.putExtra("extra_id", schoolBean.getSchoolOrgId());
        startActivity(intent);
    }

    @Override
    public void clickCollege() {
        if (!LoginUtil.checkSchoolVerify(null)) {
            return;
        }
        super.clickCollege();
        if (mPersonalInfo == null || mPersonalInfo.getSchool() == null)
            return;
        School college = mPersonalInfo.getSchool();
        Intent intent = new Intent(mContext, OrgMainPageActivity.class);
        intent.putExtra("extra_id", college.getCollegeId());
        startActivity(intent);
    }

    @Override
    public void clickClass() {
        if (!LoginUtil.checkSchoolVerify(null)) {
            return;
        }
        super.clickClass();
        if (mPersonalInfo == null || mPersonalInfo.getSchool() == null)
            return;
        School college = mPersonalInfo.getSchool();
        Intent intent = new Intent(mContext, OrgMainPageActivity.class);
        intent.putExtra("extra_id", college.getClassId());
        startActivity(intent);
    }

    @Override
    public void clickThinApp(ThinApp app) {

        // Unverified users get no response at all. A null app opens the full list of this user's
        // thin apps.
        if (LoginUtil.checkSchoolVerify(null)) {
            super.clickThinApp(app);
            if (app != null) {
                // Stops when handleSpecialThinApp returns true or checkThinAppUrl returns false.
                // Otherwise the app goes to GotoHelper as the "intent_extra_lightapp_obj" extra.
                if (handleSpecialThinApp(app))
                    return;
                if (!checkThinAppUrl(app))
                    return;

                Intent intent = new Intent();
                intent.putExtra("intent_extra_lightapp_obj", app);
                GotoHelper.gotoActivity(this, intent);
            } else {
                PersonalThinAppActivity.goPersonalThinAppActivity(mContext, mUserId);
            }

        }


    }

    /**
     * On the user's own page or with a mutual follow, the real name is preferred and the nick is
     * the fallback. Otherwise the nick comes first. Example: name "A", nick "B", one-way follow
     * gives "B". Returns "" while mPersonalInfo is null.
     */
    private String getUserName() {
        int userId = User.getCurrentUser().getUserId();
        String userName;
        if (mPersonalInfo != null) {
            UserProfile profile = mPersonalInfo.getProfile();
            if (userId == profile.getId() || (mPersonalInfo.isFollowing() && mPersonalInfo.isFollower())) {
                userName = TextUtils.isEmpty(profile.getName()) ? profile.getNick() : profile.getName();
            } else {
                userName = TextUtils.isEmpty(profile.getNick()) ? profile.getName() : profile.getNick();
            }
        } else {
            userName = "";
        }
        return userName;
    }

    /**
     * Replaces all adapter data with one detail item (type 100) that holds the profile and its
     * thin apps, and also keeps it in mDetailItem. Posts are appended after it, so a data size of
     * 1 means no posts are shown.
     */
    private void buildAdapterDatas(PersonalMainPageBean personalInfo) {
        List<MainPageItem> datas = new ArrayList<>();
        MainPageDetailItem detailItem = new MainPageDetailItem();
        detailItem.setItemType(100);
        detailItem.setThinApps(personalInfo.userHome2ThinApp());
        detailItem.setData(personalInfo);
        datas.add(detailItem);
        mDetailItem = detailItem;
        mAdapter.setDatas(datas);
        mAdapter.notifyDataSetChanged();
    }

    private void fetchInfo() {
        // Only ids above 0 are requested. Any other id shows a warning toast instead.
        if (mUserId > 0) {
            RetrofitUtil.request(PersonalMainPageActivity.this,
                    mService.getPersonalMainPageInfo(mUserId),
                    new CallBack<PersonalMainPageBean>() {
                        @Override
                        public void onResponse(PersonalMainPageBean personalMainPageBean) {
                            if (personalMainPageBean != null) {
                                mPersonalInfo = personalMainPageBean;
                                buildAdapterDatas(mPersonalInfo);
                                mPostBean.setOffset(0);
                                fetchNews();
                            }
                            // Runs for both a null and a non-null body.
                            fetchDone(true);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            showWarnToast(msg);
                            fetchDone(false);
                        }
                    });
        } else {
            showWarnToast("个人Id非法");
        }
    }

    private void fetchNews() {
        // Posts load only when the profile allows them to be displayed. Otherwise the list keeps
        // only the detail item.
        if (mPersonalInfo == null || !mPersonalInfo.isEnableDisplay())
            return;
        String postJson = mPostBean.toJson();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postJson);
        RetrofitUtil.request(mService.getUserPostList(requestBody),
                new CallBack<MinePublishBean>() {
                    @Override
                    public void onResponse(MinePublishBean minePublishBean) {
                        if (minePublishBean != null) {
                            // The server's next value becomes the offset for the following
                            // onLoadMore.
                            mPostBean.setOffset(minePublishBean.getNext());
                            buildAdapterNews(minePublishBean);
                        } else {
                            // Size 1 means only the detail item is present, so the empty view is
                            // shown.
                            if (mAdapter.getDatas().size() == 1) {
                                showEmptyDataView();
                            }
                        }
                        finishLoading();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        showWarnToast(msg);
                        finishLoading();
                        if (mAdapter.getDatas().size() == 1) {
                            showEmptyDataView();
                        }
                    }
                });
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        fetchNews();
    }

    private void buildAdapterNews(MinePublishBean minePublishBean) {
        if (minePublishBean != null && minePublishBean.getList() != null) {
            // An empty page shows the empty view only while no posts are listed. An empty page
            // after earlier pages falls through: load-more is turned off and 0 rows are inserted.
            if (minePublishBean.getList().size() <= 0 && mAdapter.getDatas().size() == 1) {
                showEmptyDataView();
                return;
            }
        } else {
            showEmptyDataView();
            return;
        }

        List<MainPageItem> items = new ArrayList<>();
        for (MinePublishListBean bean : minePublishBean.getList()) {
            MainPageNewsItem item = new MainPageNewsItem();
            item.setData(bean);
            items.add(item);
        }
        // The size is taken before addDatas so the inserted range starts at the first new row.
        // Example: 1 existing item and a page of 10 posts inserts positions 1 to 10.
        int lastSize = mAdapter.getDatas().size();
        mRefresh.enableLoadMore(minePublishBean.getList().size() > 0);
        mAdapter.addDatas(items);
        mAdapter.notifyItemRangeInserted(lastSize, minePublishBean.getList().size());
    }
}
