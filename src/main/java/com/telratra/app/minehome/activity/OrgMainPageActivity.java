/*
 * Shows an organization's home page. On create it injects the organization id from the intent and
 * starts a refresh. The refresh loads the profile, rebuilds the adapter around a single detail
 * item, and then pages news items in below it. The follow, unfollow, QR code, brief, member and
 * "more apps" actions read the cached mOrganizationInfo, which stays null until a profile request
 * returns a non-null body. News is requested after the profile call ends, whether that call
 * succeeded or failed, and mPage moves forward each time a news list is accepted.
 */
package com.telratra.app.minehome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.telratra.app.bean.Org.OrgProfile;
import com.telratra.app.contacts.activity.OrgMemberActivity;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.dialog.PromptDialog;
import com.telratra.app.helper.GotoHelper;
import com.telratra.app.home.bean.NewsDataBean;
import com.telratra.app.login.utils.LoginUtil;
import com.telratra.app.contacts.bean.ActionResultBean;
import com.telratra.app.minehome.bean.MainPageDetailItem;
import com.telratra.app.minehome.bean.MainPageItem;
import com.telratra.app.minehome.bean.OrgMainPageBean;
import com.telratra.app.minehome.bean.OrgMainPageNewsItem;
import com.telratra.app.minehome.bean.OrgNewBean;
import com.telratra.app.minehome.bean.UserHomeAppBean;
import com.telratra.app.minehome.fragment.qrcode.QrCodeFragment;
import com.telratra.app.minehome.fragment.transition.SwatchQrCodeFragment;
import com.telratra.app.minehome.helper.SinglePageHelper;
import com.telratra.arouter.ARouterHelper;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/yiban/OrgMainPageActivity")
public class OrgMainPageActivity extends MainPageActivity {
    public static final int ACTIVITY_TYPE = 0x33;

    /**
     * Stays -1 when the intent has no "extra_id". fetchInfo and fetchNews reject any value of 0 or
     * below with a warning toast and send no request.
     */
    @Autowired(name = "extra_id")
    int mOrgId = -1;

    /**
     * The one-based news page to request next. Only buildAdapterNews increments it, and onRefresh
     * does not reset it.
     */
    private int mPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before mRefresh.refresh() so that mOrgId is already set for any fetch the refresh
        // starts.
        ARouterHelper.inject(this);
        mRefresh.refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Passing true chains fetchNews after the profile request, so one refresh loads both the
        // header and the first news page.
        fetchInfo(true);
    }

    @Override
    protected void updateTitle(TextView titleView) {
        super.updateTitle(titleView);
        // Until a profile has loaded, the title stays as the base class set it. A null profile or
        // an empty name gives empty title text.
        if(mOrganizationInfo != null){
            OrgProfile profile = mOrganizationInfo.getProfile();
            String name = profile != null ? profile.getName() : "";
            titleView.setText(!TextUtils.isEmpty(name) ? name : "");
        }
    }

    @Override
    public void follow(final View view) {
        // When the verification check fails, the method returns before super.follow, the loading
        // indicator and the request.
        if (!LoginUtil.checkSchoolVerify(null)) {
            return;
        }
        super.follow(view);
        showLoading();
        // If no profile is loaded, the request is still sent, with an empty parameter map.
        Map<String, String> param = new HashMap<>();
        if (mOrganizationInfo != null && mOrganizationInfo.getProfile() != null) {
            OrgProfile profile = mOrganizationInfo.getProfile();
            if (profile != null) {
                param.put("org_id", String.valueOf(profile.getId()));
            }
        }

        RetrofitUtil.request(this, mService.orgFollow(param), new CallBack<ActionResultBean>() {
            @Override
            public void onResponse(ActionResultBean response) {
                hideLoading();
                // A response whose status is false hides the loading indicator but changes nothing
                // and shows no message.
                if (response != null && response.isStatus()) {
                    mOrganizationInfo.setHasFollow(true);
                    // This toggles the view's selected state rather than setting it, so the button
                    // flips relative to whatever it currently shows.
                    view.setSelected(!view.isSelected());
                    showToast("关注成功");
                }
            }

            @Override
            public void onFailure(int code, String reason) {
                hideLoading();
                showWarnToast(reason);
            }
        });
    }

    @Override
    public void unFollow(final View view) {
        // Same guard and request shape as follow, but it calls the unfollow endpoint and clears
        // hasFollow on success.
        if (!LoginUtil.checkSchoolVerify(null)) {
            return;
        }
        super.unFollow(view);
        showLoading();
        Map<String, String> param = new HashMap<>();
        if (mOrganizationInfo != null && mOrganizationInfo.getProfile() != null) {
            OrgProfile profile = mOrganizationInfo.getProfile();
            if (profile != null) {
                param.put("org_id", String.valueOf(profile.getId()));
            }
        }

        RetrofitUtil.request(this, mService.orgUnfollow(param), new CallBack<ActionResultBean>() {
            @Override
            public void onResponse(ActionResultBean response) {
                hideLoading();
                if (response != null && response.isStatus()) {
                    mOrganizationInfo.setHasFollow(false);
                    view.setSelected(!view.isSelected());
                    showToast("已取消关注");
                }
            }

            @Override
            public void onFailure(int code, String reason) {
                hideLoading();
                showWarnToast(reason);
            }
        });
    }

    @Override
    public void clickQRCode() {
        if (!LoginUtil.checkSchoolVerify(null)) {
            return;
        }
        super.clickQRCode();
        // Does nothing until a profile has loaded. A null logo, name or QR index is replaced with
        // "" before the builder gets it.
        if(mOrganizationInfo != null && mOrganizationInfo.getProfile() != null){
            OrgProfile profile = mOrganizationInfo.getProfile();
            String logo = profile.getPic() != null ? profile.getPic().getM() : "";
            logo = TextUtils.isEmpty(logo) ? "" : logo;
            String name = profile.getName();
            name = TextUtils.isEmpty(name) ? "" : name;
            String qr = profile.getQrIndex();
            qr = TextUtils.isEmpty(qr) ? "" : qr;
            SinglePageHelper.of().goTargetFragment(SwatchQrCodeFragment.class, new QrCodeFragment.BundleBuilder
                            .Builder()
                            .setLogo(logo)
                            .setName(name)
                            .setQrCodeString(qr)
                            .create()
                            .builder());
        }
    }

    @Override
    public void clickBriefInfo() {
        super.clickBriefInfo();
        String brief = (mOrganizationInfo != null && mOrganizationInfo.getProfile() != null)
                ? mOrganizationInfo.getProfile().getDescription() : "";
        brief = TextUtils.isEmpty(brief) ? "" : brief;
        // The null case is turned into "" first, so trim cannot throw here.
        brief = brief.trim();
        // Dismisses any dialog still on screen before replacing the reference, so only one brief
        // dialog is shown at a time.
        if (mBriefInfoDialog != null && mBriefInfoDialog.isShowing()) {
            mBriefInfoDialog.dismiss();
        }
        mBriefInfoDialog = new PromptDialog.Builder(mContext).title("简介").message(brief).hideNegative().positive("关闭").build();
        mBriefInfoDialog.show();
    }

    @Override
    public void clickSubOrg() {
        super.clickSubOrg();
    }

    @Override
    public void clickOwnedSchool() {
        super.clickOwnedSchool();
    }

    @Override
    public void clickThinApp(ThinApp info) {
        if (!LoginUtil.checkSchoolVerify(null)) {
            return;
        }
        super.clickThinApp(info);
        // A null info means the "more" entry was tapped, and the full app list opens instead of a
        // single app.
        if (info != null) {
            // A true result means the app was handled, so the generic launch below is skipped. A
            // failed URL check also stops the launch.
            if (handleSpecialThinApp(info)) {
                return;
            }
            if (!checkThinAppUrl(info)){
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("intent_extra_lightapp_obj", info);
            GotoHelper.gotoActivity(this, intent);
        } else{
            if(mOrganizationInfo != null && mOrganizationInfo.getApps() != null){
                OrgThinAppActivity.goOrgThinAppActivity(mContext, mOrganizationInfo.getApps());
            }
        }
    }

    /**
     * Replaces all adapter data with one detail item of type 100, which drops any news rows
     * already shown. Thin apps are attached only when the list is non-empty. The item is also kept
     * in mDetailItem.
     */
    private void buildAdapterDatas(OrgMainPageBean info) {
        List<MainPageItem> datas = new ArrayList<>();

        MainPageDetailItem detailItem = new MainPageDetailItem();
        detailItem.setItemType(100);
        detailItem.setData(info);
        datas.add(detailItem);
        //轻应用
        List<UserHomeAppBean> bsApps = info.getApps();
        if(bsApps != null && !bsApps.isEmpty()){
            detailItem.setThinApps(ThinApp.parseBy(info.getApps()));
        }
        mDetailItem = detailItem;

        // After this, the adapter holds exactly one item. The checks of getDatas().size() == 1
        // elsewhere rely on this to mean that no news is shown.
        mAdapter.setDatas(datas);
        mAdapter.notifyDataSetChanged();
    }

    private void fetchInfo(final boolean fetchNews) {
        if (mOrgId <= 0) {
            showWarnToast("组织Id非法");
            return;
        }

        RetrofitUtil.request(this, mService.getOrgMainPageInfo(mOrgId), new CallBack<OrgMainPageBean>() {
            @Override
            public void onResponse(OrgMainPageBean response) {
                // A null body keeps the previous info and adapter contents but is still reported
                // to fetchDone as a success.
                if(response != null){
                    mOrganizationInfo = response;
                    buildAdapterDatas(response);
                }
                // fetchDone runs before news is requested, and the news request is made on both
                // the success and the failure path.
                fetchDone(true);
                if (fetchNews) {
                    fetchNews();
                }
            }

            @Override
            public void onFailure(int code, String reason) {
                showWarnToast(reason);
                fetchDone(false);
                if (fetchNews) {
                    fetchNews();
                }
            }
        });
    }

    @Override
    public void clickMember() {
        super.clickMember();
        if(mOrganizationInfo != null && mOrganizationInfo.getProfile() != null) {
            // Only direct members may open the member list; others get a warning toast. The member
            // activity receives the profile id under the same "extra_id" key.
            if(mOrganizationInfo.isMember()) {
                Intent intent = new Intent(mContext, OrgMemberActivity.class);
                String name = mOrganizationInfo.getProfile().getName();
                intent.putExtra("extra_name", TextUtils.isEmpty(name) ? "未知" : name);
                intent.putExtra("extra_id", mOrganizationInfo.getProfile().getId());
                startActivity(intent);
            }else{
                showWarnToast("当前用户不是该组织的直接成员，无法查看");
            }
        }
    }

    private void fetchNews() {
        if (mOrgId <= 0) {
            showWarnToast("组织Id非法");
            return;
        }

        // Requests page mPage. On the first load, mPage is 1.
        RetrofitUtil.request(this, mService.getOrgMainPageNews(mOrgId, mPage), new CallBack<OrgNewBean>() {
            @Override
            public void onResponse(OrgNewBean response) {
                // A missing list or data is treated as a successful load that has no news: the
                // empty view is shown and loading is finished.
                if (response == null || response.getList() == null || response.getList().getData() == null) {
                    showEmptyDataView();
                    fetchDone(true);//认为是成功获取的
                    finishLoading();
                    return;
                }
                buildAdapterNews(response.getList().getData());
                fetchDone(true);
                finishLoading();
            }

            @Override
            public void onFailure(int code, String reason) {
                showWarnToast(reason);
                fetchDone(false);
                finishLoading();
                // A size of 1 means only the detail item is present, so the empty view appears.
                // Otherwise the news already loaded stays visible.
                if(mAdapter.getDatas().size() == 1){
                    showEmptyDataView();
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Each load-more requests page mPage, which buildAdapterNews advanced after the last
        // accepted list.
        super.onLoadMore();
        //加载消息列表.
        fetchNews();
    }

    private void buildAdapterNews(List<NewsDataBean> dataBeen) {
        // An empty list shows the empty view only while no news is displayed. With news already
        // shown, an empty list falls through. For example, with 1 detail item and 10 news items,
        // an empty page 2 sets mPage to 3, turns load-more off and inserts nothing.
        if (dataBeen == null || (dataBeen.size() <= 0 && mAdapter.getDatas().size() == 1)) {
            showEmptyDataView();
            return;
        }

        mPage++;
        List<MainPageItem> datas = new ArrayList<>();
        for (NewsDataBean item : dataBeen) {
            // 资讯
            OrgMainPageNewsItem data = new OrgMainPageNewsItem();
            data.setData(item.toPublishBean());
            datas.add(data);
        }

        // The new rows start after the existing ones. For example, with 1 detail item and 10 news
        // items, insertion starts at position 11.
        int insertStart = mAdapter.getDatas().size();

        // Load-more stays enabled only while pages come back non-empty.
        mRefresh.enableLoadMore(dataBeen.size() > 0);
        mAdapter.addDatas(datas);
        mAdapter.notifyItemRangeInserted(insertStart, dataBeen.size());
    }

    @Override
    public int mainPageType() {
        return 2;
    }
}
